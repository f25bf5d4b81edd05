/*
 * Timer task that fires each second on the timer's thread and passes the view update to the UI
 * thread through runOnUiThread.
 */
package com.talvelix.BagoLearn.Posts

import java.util.TimerTask

class PostYoutubeProgressTimerTask constructor(internal val stateListener: PostYoutubePlayerStateListener) : TimerTask() {
    override fun run() {
        this.stateListener.listener.youtube.runOnUiThread(PostYoutubeProgressRunnable(this))
    }
}
