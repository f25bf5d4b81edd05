/*
 * Connects a YouTube player to the YoutubeVideoSub screen once the player finishes initializing,
 * and reports failed initialization with a toast. On a fresh, not restored, initialization it
 * stores the player in sub, loads sub.IdVideo without built-in controls and shows the pause icon.
 * It then attaches click handlers for skipping, play and pause, and fullscreen, along with player
 * and seek bar listeners. These share state through fields of sub: play tracks the toggle, timer
 * and timerWork drive a once-a-second progress refresh that starts when the video loads, and
 * fullScreen mirrors the player's fullscreen state.
 */
package com.talvelix.BagoLearn.Courses

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.talvelix.BagoLearn.R
import java.util.TimerTask

class YoutubeVideoSubInitYoutubePlayClosure(val sub: YoutubeVideoSub) : YouTubePlayer.OnInitializedListener {

    override fun onInitializationFailure(
        provider: YouTubePlayer.Provider,
        youTubeInitializationResult: YouTubeInitializationResult
    ) {
        // Compares the result's text form with the enum constant name, so only a missing YouTube
        // service gets its own message and every other failure gets the generic one.
        if (youTubeInitializationResult.toString() == "SERVICE_MISSING")
            Toast.makeText(sub.applicationContext, "المشغل لا يعمل , تأكد من تحديث تطبيق Youtube على جهازك", Toast.LENGTH_LONG).show()

        else
            Toast.makeText(
                sub.applicationContext,
                "حدث خطأ ما يرجى التأكد من أتصالك بالانترنت", Toast.LENGTH_LONG
            ).show()

    }

    override fun onInitializationSuccess(
         provider: YouTubePlayer.Provider,
         youTubePlayer: YouTubePlayer,
         b: Boolean
    ) {
        // b is the restored flag; the player is stored, loaded and styled only on a fresh
        // initialization, while the listeners below are attached in both cases.
        if (!b) {
             sub.youTubePlayer2 = youTubePlayer
            sub.youTubePlayer2.loadVideo(sub.IdVideo)
            // CHROMELESS hides YouTube's own controls, so the ImageView buttons below are the only
            // playback controls until fullscreen switches the style back.
            sub.youTubePlayer2.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)
            sub.findViewById<ImageView>(R.id.btn_play).setImageDrawable(
                sub.application.resources.getDrawable(
                    R.drawable.pause
                )
            )
        }
        sub.findViewById<ImageView>(R.id.but_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Skips 20 seconds ahead of the current position, for example 65000 ms becomes
                // 85000 ms; the target is kept in sub.forwordTime.
                sub.forwordTime = sub.youTubePlayer2.currentTimeMillis + 20000
                sub.youTubePlayer2.seekToMillis(sub.forwordTime)
            }
        })
        sub.findViewById<ImageView>(R.id.btn_pre).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Steps 20 seconds back, for example 65000 ms becomes 45000 ms.
                sub.backworddTime = sub.youTubePlayer2.currentTimeMillis - 20000
                sub.youTubePlayer2.seekToMillis(sub.backworddTime)
            }
        })
        sub.findViewById<ImageView>(R.id.btn_play).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // sub.play holds the current toggle state, so the icon always shows the action the
                // next tap will perform: play while paused, pause while playing.
                if (sub.play) {
                    sub.findViewById<ImageView>(R.id.btn_play).setImageDrawable(
                        sub.application.resources.getDrawable(
                            R.drawable.play
                        )
                    )
                    sub.youTubePlayer2.pause()
                    sub.play = false
                } else {
                    sub.findViewById<ImageView>(R.id.btn_play).setImageDrawable(
                        sub.application.resources.getDrawable(
                            R.drawable.pause
                        )
                    )
                    sub.youTubePlayer2.play()
                    sub.play = true

                }
            }
        })
        youTubePlayer.setOnFullscreenListener(object : YouTubePlayer.OnFullscreenListener {
            override fun onFullscreen(b: Boolean) {
                // Mirrors whether the player is in fullscreen, including exits made from the
                // player itself.
                sub.fullScreen = b
            }
        })
        sub.findViewById<ImageView>(R.id.but_full).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The progress timer is stopped before entering fullscreen, and timerWork is
                // cleared so it is not cancelled twice.
                if (sub.timerWork) {
                    sub.timer.cancel()
                    sub.timer.purge()
                    sub.timerWork = false
                }
                sub.youTubePlayer2.setFullscreen(true)


                // DEFAULT restores YouTube's built-in controls, which fullscreen needs because the
                // custom buttons are not shown there.
                sub.youTubePlayer2.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)


            }
        })
        youTubePlayer.setPlayerStateChangeListener(object :
            YouTubePlayer.PlayerStateChangeListener {
            override fun onLoading() {

            }

            override fun onLoaded(videoId: String) {
                // The seek bar's max is the duration in milliseconds, so its progress values are
                // positions in milliseconds that can be passed straight to seekToMillis.
                sub.findViewById<SeekBar>(R.id.seekBar).max = youTubePlayer.durationMillis
                sub.findViewById<TextView>(R.id.fullTime).text =
                    sub.msToTimeVideo(youTubePlayer.durationMillis)
               sub.timerWork = true
                // refresh the seek bar and the elapsed time once a second
                var timerTask = object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the timer's background thread, so the view updates are
                        // posted to the UI thread.
                        sub.runOnUiThread(object : Runnable {
                            override fun run() {
                                sub.findViewById<SeekBar>(R.id.seekBar).progress = youTubePlayer.currentTimeMillis
                                sub.findViewById<TextView>(R.id.nowtime).text =
                                    sub.msToTimeVideo(youTubePlayer.currentTimeMillis)
                            }
                        })
                    }
                }
                // A delay of 0 and a period of 1000 ms make the first refresh happen immediately.
                sub.timer.schedule(timerTask, 0, 1000)
            }

            // The remaining state callbacks are required by the interface and have empty bodies.
            override fun onAdStarted() {


            }

            override fun onVideoStarted() {


            }

            override fun onVideoEnded() {


            }

            override fun onError(errorReason: YouTubePlayer.ErrorReason) {
            }

        })
        youTubePlayer.setPlaybackEventListener(object : YouTubePlayer.PlaybackEventListener {
            override fun onPlaying() {


            }

            override fun onStopped() {
            }

            override fun onBuffering(isBuffering: Boolean) {


            }

            override fun onSeekTo(newPositionMillis: Int) {
                // Updates the seek bar and clock right after any seek instead of waiting for the
                // next timer tick; it reads currentTimeMillis rather than newPositionMillis.
                sub.findViewById<SeekBar>(R.id.seekBar).progress = youTubePlayer.currentTimeMillis
                sub.findViewById<TextView>(R.id.nowtime).text =
                    sub.msToTimeVideo(youTubePlayer.currentTimeMillis)
            }

            override fun onPaused() {


            }

        })
        sub.findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {


            }

            // The player seeks only when the finger is lifted, because onProgressChanged is empty
            // and dragging alone changes nothing.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                sub.youTubePlayer2.seekToMillis(seekBar.progress)

            }

        })
    }
}
