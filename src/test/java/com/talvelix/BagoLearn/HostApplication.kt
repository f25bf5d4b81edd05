package com.talvelix.BagoLearn

import android.app.Application
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer

/** The host's part (robolectric.properties): installs the libraries' content providers of the manifest, as the
 *  platform does for an installed app (Robolectric does not), and lets its media player play any sound. */
class HostApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "$packageName.firebaseinitprovider")
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "$packageName.FacebookInitProvider")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "$packageName.com.squareup.picasso")
    }
}
