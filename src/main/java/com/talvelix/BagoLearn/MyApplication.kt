package com.talvelix.BagoLearn

import android.app.Application
import com.onesignal.OneSignal

// The app's start: OneSignal (the external id and the opened-notification handler) needs its context and app id.
open class MyApplication : Application() {
    /**
     * Runs before any activity, so OneSignal is set up before the first screen or notification
     * needs it.
     */
    override fun onCreate() {
        super.onCreate()
        OneSignal.initWithContext(this)
        OneSignal.setAppId(getString(R.string.onesignal_app_id))
    }
}
