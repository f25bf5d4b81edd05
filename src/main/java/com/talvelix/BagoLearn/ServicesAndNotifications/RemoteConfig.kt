/*
 * Configures the shared Firebase Remote Config instance when the class is constructed. It sets the
 * fetch interval and registers in-app defaults from an XML resource. Neither asynchronous task is
 * awaited, and the stored context is never used here.
 */
package com.talvelix.BagoLearn.ServicesAndNotifications

import android.content.Context

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.talvelix.BagoLearn.R

class RemoteConfig(context: Context) {
    var mContext: Context
    var myRemoteConfig: FirebaseRemoteConfig
    init {
        mContext = context
        myRemoteConfig = Firebase.remoteConfig
        myRemoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            // A zero interval means later fetches are not throttled by cached results.
            minimumFetchIntervalInSeconds = 0
        })
        myRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }
}
