/*
 * Builds Remote Config settings with a zero minimum fetch interval, so cached values never count
 * as fresh enough to skip a fetch.
 */
package com.talvelix.BagoLearn.Members

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

internal object HomeLoginRegisterUserByCodeatyButtonShowConfigSettingsClosure : (com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder) -> Unit {
    override fun invoke(builder: FirebaseRemoteConfigSettings.Builder) {
        builder.setMinimumFetchIntervalInSeconds(0)
    }
}
