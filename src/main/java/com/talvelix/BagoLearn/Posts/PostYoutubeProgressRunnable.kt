/*
 * Posted to the UI thread by PostYoutubeProgressTimerTask, it copies the player's current position
 * in milliseconds to the seek bar and the nowtime label.
 */
package com.talvelix.BagoLearn.Posts

import android.widget.SeekBar
import android.widget.TextView
import com.talvelix.BagoLearn.R

class PostYoutubeProgressRunnable constructor(internal val task: PostYoutubeProgressTimerTask) : Runnable {
    override fun run() {
        this.task.stateListener.listener.youtube.findViewById<SeekBar>(R.id.seekBar)
            .progress =
            this.task.stateListener.player.currentTimeMillis
        this.task.stateListener.listener.youtube.findViewById<TextView>(R.id.nowtime).text =
            this.task.stateListener.listener.youtube.msToTimeVideo(task.stateListener.player.currentTimeMillis)

    }
}
