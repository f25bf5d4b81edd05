/*
 * Puts the player in fullscreen with the minimal style after stopping the progress timer if
 * timerWork says it is running, so no more seek bar updates are scheduled.
 */
package com.talvelix.BagoLearn.Posts

import android.view.View
import com.google.android.youtube.player.YouTubePlayer

class PostYoutubeMinimalClickListener constructor(internal val listener: PostYoutubeInitYoutubePlayClosure) : View.OnClickListener {
    override fun onClick(v: View?) {
        // purge drops the cancelled tasks from the timer's queue, and clearing timerWork records
        // that no updates are running.
        if (this.listener.youtube.timerWork) {

            this.listener.youtube.timer.cancel()
            this.listener.youtube.timer.purge()

            this.listener.youtube.timerWork = false
        }
        this.listener.youtube.youTubePlayer2.setFullscreen(true)
        this.listener.youtube.youTubePlayer2.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL)

    }
}
