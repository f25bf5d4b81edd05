/*
 * Handles YouTube player setup for the learning screen. On failure it shows a toast; on success it
 * stores the player on the activity and wires the custom chromeless controls. Play/pause,
 * 20-second skips, fullscreen and seek-bar drags all drive learn.youTubePlayer2. Player callbacks
 * update the seek bar, the time labels and learn's play, fullScreen and timerWork flags. Once a
 * video loads, a task on learn.timer copies the playback position into the UI every second, and
 * entering fullscreen cancels that timer.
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

class YoutubeVideoLearnInitYoutubePlayClosure(val learn:YoutubeVideoLearn): YouTubePlayer.OnInitializedListener {
    override fun onInitializationFailure(provider: YouTubePlayer.Provider, youTubeInitializationResult: YouTubeInitializationResult) {
        // Compares the result's string form, so only SERVICE_MISSING gets the update-the-app
        // message and every other failure gets the connectivity message.
        if (youTubeInitializationResult.toString() == "SERVICE_MISSING")
            Toast.makeText(
                learn.applicationContext,
                "المشغل لا يعمل , تأكد من تحديث تطبيق Youtube على جهازك",
                Toast.LENGTH_LONG
            )
                .show()
        else Toast.makeText(learn.applicationContext, "حدث خطأ ما يرجى التأكد من أتصالك بالانترنت", Toast.LENGTH_LONG)
            .show()

    }

    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider,
        youTubePlayer: YouTubePlayer,
        wasRestored: Boolean)
    {
        // On a restored player, loading, styling and the pause icon are skipped, and
        // learn.youTubePlayer2 is not reassigned, yet the listeners below still read it.
        if (!wasRestored) {
            // loadVideo() will auto play video
            // Use cueVideo() method, if you don't want to play it automatically
            learn.youTubePlayer2 = youTubePlayer
            learn.youTubePlayer2.loadVideo(learn.IdVideo)
            // Chromeless hides YouTube's own controls, so the layout's buttons are the only
            // controls until fullscreen switches to DEFAULT.
            learn.youTubePlayer2.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)
            // Shows the pause icon because loadVideo starts playback.
            learn.findViewById<ImageView>(R.id.btn_play).setImageDrawable(learn.application.resources.getDrawable(R.drawable.pause))

        }


        learn.findViewById<ImageView>(R.id.but_next).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Example: at 30000 ms the target becomes 50000 ms, which is stored on learn
                // before seeking.
                learn.forwordTime = learn.youTubePlayer2.currentTimeMillis +20000

                learn.youTubePlayer2.seekToMillis(learn.forwordTime)
            }
        })

        learn.findViewById<ImageView>(R.id.btn_pre).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Same 20-second step backwards, measured from the position at click time.
                learn.backworddTime = learn.youTubePlayer2.currentTimeMillis -20000

                learn.youTubePlayer2.seekToMillis(learn.backworddTime)
            }
        })


        learn.findViewById<ImageView>(R.id.btn_play).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Icon, player call and learn.play flip together, so the next click does the
                // opposite.
                if (learn.play){
                    learn.findViewById<ImageView>(R.id.btn_play).setImageDrawable(learn.application.resources.getDrawable(R.drawable.play))
                    learn.youTubePlayer2.pause()
                    learn.play = false}
                else{
                    learn.findViewById<ImageView>(R.id.btn_play).setImageDrawable(learn.application.resources.getDrawable(R.drawable.pause))
                    learn.youTubePlayer2.play()
                    learn.play = true
                }
            }
        })

        youTubePlayer.setOnFullscreenListener(object:YouTubePlayer.OnFullscreenListener{
            override fun onFullscreen(isFullscreen: Boolean) {
                // Mirrors the player's reported fullscreen state into learn.fullScreen.
                learn.fullScreen= isFullscreen
            }
        })

        learn.findViewById<ImageView>(R.id.but_full).setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                // Stops the once-a-second UI refresh before fullscreen; timerWork keeps this from
                // cancelling when onLoaded never scheduled the task.
                if (learn.timerWork) {
                    learn.timer.cancel()
                    learn.timer.purge()
                    learn.timerWork=false

                }
                learn.youTubePlayer2.setFullscreen(true)
                // DEFAULT style brings back YouTube's own controls while fullscreen.
                learn.youTubePlayer2.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)


            }
        })
        youTubePlayer.setPlayerStateChangeListener(object:YouTubePlayer.PlayerStateChangeListener{
            override fun onVideoStarted() {

            }

            override fun onLoading() {

            }

            override fun onVideoEnded() {

            }

            override fun onAdStarted() {

            }

            override fun onError(errorReason: YouTubePlayer.ErrorReason) {

            }

            override fun onLoaded(videoId: String) {

                // The seek bar range equals the video length in milliseconds, so a progress value
                // is directly a seekToMillis position.
                learn.findViewById<SeekBar>(R.id.seekBar).max = youTubePlayer.durationMillis
                learn.findViewById<TextView>(R.id.fullTime).setText(learn.msToTimeVideo(youTubePlayer.durationMillis ))
                // Marks the refresh as running so the fullscreen button knows to cancel it.
                learn.timerWork = true
                // refreshes the seek bar and the current time once a second
                val task:TimerTask= object :TimerTask (){

                    override fun run() {
                        // Timer tasks run off the main thread, so view updates are posted to the
                        // UI thread.
                        learn.runOnUiThread {
                            learn.findViewById<SeekBar>(R.id.seekBar).progress = youTubePlayer.currentTimeMillis
                            learn.findViewById<TextView>(R.id.nowtime).text = learn.msToTimeVideo(youTubePlayer.currentTimeMillis )
                        }
                    }
                }


                // First run immediately, then every 1000 ms; the task reads the callback's
                // youTubePlayer, not learn.youTubePlayer2.
                learn.timer.schedule(task, 0,1000)
            }

        })

        youTubePlayer.setPlaybackEventListener(object : YouTubePlayer.PlaybackEventListener{
            override fun onSeekTo(newPositionMillis: Int) {
                // Refreshes the bar and label right after a seek instead of waiting for the next
                // tick, reading currentTimeMillis rather than newPositionMillis.
                learn.findViewById<SeekBar>(R.id.seekBar).progress = youTubePlayer.currentTimeMillis
                learn.findViewById<TextView>(R.id.nowtime).text = learn.msToTimeVideo(youTubePlayer.currentTimeMillis )
            }

            override fun onPlaying() {

            }

            override fun onStopped() {

            }

            override fun onBuffering(isBuffering: Boolean) {

             }

            override fun onPaused() {

             }



        })
        learn.findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Seeks only when the user releases the thumb; onProgressChanged stays empty, so
            // timer-driven progress updates never trigger seeks.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                learn.youTubePlayer2.seekToMillis(seekBar.progress)
            }

        } )
    }
}
