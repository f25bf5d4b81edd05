/*
 * Listener for setting up a YouTube thumbnail view. Once the thumbnail loader is ready, it loads
 * the video id of the post held in itemRef; a failed setup is ignored.
 */
package com.talvelix.BagoLearn.RecyclersView

import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost

import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterMultiViewPostOnBindViewHolderClosure2(private val itemRef: AtomicReference<ModelsMultiViewPost?>) : YouTubeThumbnailView.OnInitializedListener{
    override fun onInitializationSuccess(view: YouTubeThumbnailView?, loader: YouTubeThumbnailLoader?) {

        // itemRef is read when this callback runs, not when the listener is built; a null loader
        // or item throws.
        loader!!.setVideo(itemRef.get()!!.idVideo)

    }

    override fun onInitializationFailure(view: YouTubeThumbnailView?, result: YouTubeInitializationResult?) {
    }
}
