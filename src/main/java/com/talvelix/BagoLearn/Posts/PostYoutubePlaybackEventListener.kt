/*
 * Playback event listener that reacts only to seeks and ignores all other playback events.
 */
package com.talvelix.BagoLearn.Posts

import android.widget.SeekBar
import android.widget.TextView
import com.google.android.youtube.player.YouTubePlayer
import com.talvelix.BagoLearn.R

class PostYoutubePlaybackEventListener constructor(
    internal val listener: PostYoutubeInitYoutubePlayClosure,
    internal val player: YouTubePlayer
) : YouTubePlayer.PlaybackEventListener {
    override fun onPlaying() {

    }

    override fun onPaused() {

    }

    override fun onStopped() {

    }

    override fun onBuffering(b: Boolean) {

    }

    /**
     * Uses the player's current position rather than the argument i, setting the seek bar to it
     * and showing it in nowtime through msToTimeVideo. The bar's max is the duration in
     * milliseconds, set on load.
     */
    override fun onSeekTo(i: Int) {
        this.listener.youtube.findViewById<SeekBar>(R.id.seekBar).progress =
            this.player.currentTimeMillis
        this.listener.youtube.findViewById<TextView>(R.id.nowtime).text =
            this.listener.youtube.msToTimeVideo(player.currentTimeMillis)

    }
}
