package com.talvelix.BagoLearn

import android.graphics.ImageDecoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowImageDecoder
import java.io.FileDescriptor
import java.io.FileInputStream

/** The host's ImageDecoder, with the file-descriptor source that SDK 31+ uses for file:// and content:// images
 *  (ImageView.setImageURI): Robolectric's legacy shadow covers it only up to SDK 30, so it reads the stream instead. */
@Implements(value = ImageDecoder::class, isInAndroidSdk = false, minSdk = 28)
class HostImageDecoder : ShadowImageDecoder() {
    companion object {
        /**
         * The decoder reads the descriptor as a stream, so length and preferAnimation are not
         * used.
         */
        @JvmStatic @Implementation(minSdk = 31)
        fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, source: ImageDecoder.Source): ImageDecoder =
            ImageDecoder_nCreateInputStream(FileInputStream(fd), ByteArray(0), source)
    }
}
