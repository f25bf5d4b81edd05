/*
 * Copies each fullscreen change the player reports into the fullScreen field of the PostYoutube
 * screen.
 */
package com.talvelix.BagoLearn.Posts

import com.google.android.youtube.player.YouTubePlayer

class PostYoutubeFullscreenListener constructor(internal val listener: PostYoutubeInitYoutubePlayClosure) : YouTubePlayer.OnFullscreenListener {
    override fun onFullscreen(b: Boolean) {
        this.listener.youtube.fullScreen = b

    }
}
