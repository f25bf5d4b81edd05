package com.talvelix.BagoLearn

import android.os.Environment
import androidx.startup.InitializationProvider
import backend.Backend
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs

/** The host's part (robolectric.properties): installs the content providers of the manifest before the app's own
 *  start (MyApplication), as the platform does for an installed app (Robolectric does not), lets its media
 *  player play any sound and gives its storage free room and the platform's layout. It starts stubs/backend before them. */
class HostApplication : MyApplication() {
    override fun onCreate() {
        // the backend replacement first: it writes the trust store that the JVM reads once, at its first TLS use,
        // which the libraries' providers below may make (whichever test class runs first)
        Backend.start()
        // the platform names the app's process after its package (WorkManager runs work in that process only)
        applicationInfo.processName = packageName
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        // the device's storage has room (Robolectric's StatFs reports none; FileDownloader checks it for a known length)
        ShadowStatFs.registerStats(dataDir, 1 shl 20, 1 shl 19, 1 shl 19)
        // the public directories (Download...) lie in the external storage, as on the platform (FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "$packageName.firebaseinitprovider")
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "$packageName.FacebookInitProvider")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "$packageName.com.squareup.picasso")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "$packageName.androidx-startup")
        super.onCreate()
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
