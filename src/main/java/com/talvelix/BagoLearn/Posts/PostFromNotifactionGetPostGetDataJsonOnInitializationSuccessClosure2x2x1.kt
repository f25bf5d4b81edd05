/*
 * YouTube thumbnail listener whose two callbacks both return at once, so a loaded thumbnail or a
 * load error, whatever its reason, triggers no further action.
 */
package com.talvelix.BagoLearn.Posts

import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView

class PostFromNotifactionGetPostGetDataJsonOnInitializationSuccessClosure2x2x1 : YouTubeThumbnailLoader.OnThumbnailLoadedListener {
    override fun onThumbnailError(youTubeThumbnailView: YouTubeThumbnailView, errorReason: YouTubeThumbnailLoader.ErrorReason) {}
    override fun onThumbnailLoaded(youTubeThumbnailView: YouTubeThumbnailView, s: String) {}
}
