/*
 * Play and pause toggle for the custom play button: the play flag picks the action, and the last
 * expression of the chosen branch becomes the new flag.
 */
package com.talvelix.BagoLearn.Posts

import android.view.View
import android.widget.ImageView
import com.talvelix.BagoLearn.R

class PostYoutubePlayClickListener constructor(internal val listener: PostYoutubeInitYoutubePlayClosure) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Toggles between playing and paused, updating the button icon
        this.listener.youtube.play = if (this.listener.youtube.play) {
            // When play is true the icon changes to play, the player pauses and the flag becomes
            // false.
            this.listener.youtube.findViewById<ImageView>(R.id.btn_play).setImageDrawable(
                listener.youtube.application.resources.getDrawable(
                    R.drawable.play
                )
            )
            this.listener.youtube.youTubePlayer2.pause()
            false
        } else {
            this.listener.youtube.findViewById<ImageView>(R.id.btn_play).setImageDrawable(
                listener.youtube.application.resources.getDrawable(
                    R.drawable.pause
                )
            )
            // Yielding true records that playback resumed, so the next click takes the pause
            // branch.
            this.listener.youtube.youTubePlayer2.play()
            true
        }
    }
}
