package com.talvelix.BagoLearn

import android.app.Application
import backend.Backend
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer

/** The host's part (robolectric.properties): installs the libraries' content providers of the manifest, as the
 *  platform does for an installed app (Robolectric does not), and lets its media player play any sound. It starts
 *  stubs/backend before them. */
class HostApplication : Application() {
    override fun onCreate() {
        // the backend replacement first: it writes the trust store that the JVM reads once, at its first TLS use,
        // which the libraries' providers below may make (whichever test class runs first)
        Backend.start()
        super.onCreate()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "$packageName.firebaseinitprovider")
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "$packageName.FacebookInitProvider")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "$packageName.com.squareup.picasso")
    }

    /** At a test's end: answers still on their way from stubs/backend reach this test's main looper, which the host
     *  then clears, rather than the next test's start (where a late layout finds no ActivityThread). */
    override fun onTerminate() {
        val end = System.currentTimeMillis() + 5000
        while (Backend.busy.get() > 0 && System.currentTimeMillis() < end) Thread.sleep(10)
        Thread.sleep(50)
        super.onTerminate()
    }
}
