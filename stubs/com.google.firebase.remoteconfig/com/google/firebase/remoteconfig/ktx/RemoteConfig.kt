// Stand-in for the Kotlin extensions of Firebase Remote Config (com.google.firebase.remoteconfig.ktx, not
// served by any registry here): Firebase.remoteConfig gives the FirebaseRemoteConfig stand-in instance, and
// remoteConfigSettings { ... } builds FirebaseRemoteConfigSettings with its Builder as receiver.
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings {
    val builder = FirebaseRemoteConfigSettings.Builder()
    builder.init()
    return builder.build()
}
