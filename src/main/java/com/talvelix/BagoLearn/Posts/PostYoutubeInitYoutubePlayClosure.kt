/*
 * Connects a YouTube player to a PostYoutube screen and its custom controls once the player
 * library finishes initializing. On failure it shows one of two long toasts. On success it stores
 * the player in youtube.youTubePlayer2, which the listeners created here read through this
 * object's youtube reference. It then attaches the button, seek bar, state and playback listeners.
 */
package com.talvelix.BagoLearn.Posts

import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.talvelix.BagoLearn.R

class PostYoutubeInitYoutubePlayClosure constructor(internal val youtube: PostYoutube) : YouTubePlayer.OnInitializedListener {

    /**
     * The message is chosen by comparing the result's string form with SERVICE_MISSING, and every
     * other reason gets the second message.
     */
    override fun onInitializationFailure(provider: YouTubePlayer.Provider, youTubeInitializationResult: YouTubeInitializationResult) {
        if (youTubeInitializationResult.toString() == "SERVICE_MISSING") {
            Toast.makeText(
                this.youtube.applicationContext,
                "المشغل لا يعمل , تأكد من تحديث تطبيق Youtube على جهازك", Toast.LENGTH_LONG
            ).show()
        } else
            Toast.makeText(
                this.youtube.applicationContext,
                "حدث خطأ ما يرجى التأكد من أتصالك بالانترنت", Toast.LENGTH_LONG
            ).show()

    }


    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, youTubePlayer: YouTubePlayer, wasRestored: Boolean) {


        // Only a fresh initialization stores the player, loads IdVideo and hides the built-in
        // controls, and the pause icon is set because loadVideo starts playback.
        if (!wasRestored) {
            this.youtube.youTubePlayer2 = youTubePlayer
            this.youtube.youTubePlayer2.loadVideo(this.youtube.IdVideo)
            this.youtube.youTubePlayer2.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)
            this.youtube.findViewById<ImageView>(R.id.btn_play).setImageDrawable(youtube.application.resources.getDrawable(R.drawable.pause))

        }

        // Listeners are attached on every success, restored or not, and the button listeners use
        // youtube.youTubePlayer2 rather than the youTubePlayer parameter.
        this.youtube.findViewById<ImageView>(R.id.but_next).setOnClickListener(PostYoutubeForwardClickListener(this))
        this.youtube.findViewById<ImageView>(R.id.btn_pre).setOnClickListener(PostYoutubeBackwardClickListener(this))
        this.youtube.findViewById<ImageView>(R.id.btn_play).setOnClickListener(PostYoutubePlayClickListener(this))

        youTubePlayer.setOnFullscreenListener(PostYoutubeFullscreenListener(this@PostYoutubeInitYoutubePlayClosure))
        this.youtube.findViewById<ImageView>(R.id.but_full).setOnClickListener(
            PostYoutubeMinimalClickListener(this@PostYoutubeInitYoutubePlayClosure)
        )

        // The state listener starts the progress timer when a video loads, so seek bar updates
        // depend on this registration.
        youTubePlayer.setPlayerStateChangeListener(PostYoutubePlayerStateListener(this@PostYoutubeInitYoutubePlayClosure, youTubePlayer))
        youTubePlayer.setPlaybackEventListener(PostYoutubePlaybackEventListener(this@PostYoutubeInitYoutubePlayClosure, youTubePlayer))
        this.youtube.findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(PostYoutubeSeekBarListener(this@PostYoutubeInitYoutubePlayClosure))

    }

}
