/*
 * Click handler that seeks the shared player twenty seconds back and stores the target in
 * backworddTime first, so a position of 45000 ms becomes 25000 ms.
 */
package com.talvelix.BagoLearn.Posts

import android.view.View

class PostYoutubeBackwardClickListener constructor(internal val listener: PostYoutubeInitYoutubePlayClosure) : View.OnClickListener {
    override fun onClick(v: View?) {
        this.listener.youtube.backworddTime = this.listener.youtube.youTubePlayer2.currentTimeMillis - 20000
        this.listener.youtube.youTubePlayer2.seekToMillis(this.listener.youtube.backworddTime)

    }
}
