/*
 * Player state listener whose only work happens on load: it sizes the seek bar and total-time
 * label to the video and starts the one-second progress refresh.
 */
package com.talvelix.BagoLearn.Posts

import android.widget.SeekBar
import android.widget.TextView
import com.google.android.youtube.player.YouTubePlayer
import com.talvelix.BagoLearn.R

class PostYoutubePlayerStateListener constructor(
    internal val listener: PostYoutubeInitYoutubePlayClosure,
    internal val player: YouTubePlayer
) : YouTubePlayer.PlayerStateChangeListener {
    override fun onLoading() {

    }


    /**
     * Setting the seek bar max to durationMillis keeps progress in milliseconds, matching
     * currentTimeMillis and seekToMillis, so a 90000 ms video gives a bar from 0 to 90000.
     */
    override fun onLoaded(s: String) {

        this.listener.youtube.findViewById<SeekBar>(R.id.seekBar)
            .setMax(player.durationMillis)
        this.listener.youtube.findViewById<TextView>(R.id.fullTime).text =
            this.listener.youtube.msToTimeVideo(player.durationMillis)
        // timerWork tells the fullscreen button that there is a timer to cancel, and each load
        // schedules another task on the same timer.
        this.listener.youtube.timerWork = true

        // Refresh the progress display once per second
        this.listener.youtube.timer.schedule(
            PostYoutubeProgressTimerTask(this),
            0,
            1000
        )

    }

    override fun onAdStarted() {

    }

    override fun onVideoStarted() {

    }

    override fun onVideoEnded() {

    }

    override fun onError(errorReason: YouTubePlayer.ErrorReason) {

    }
}
