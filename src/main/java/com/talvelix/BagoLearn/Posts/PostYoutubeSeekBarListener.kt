/*
 * Seeks the player only when the user lifts the finger from the seek bar, so dragging causes no
 * repeated seeks, and the progress value is used as milliseconds.
 */
package com.talvelix.BagoLearn.Posts

import android.widget.SeekBar

class PostYoutubeSeekBarListener constructor(internal val listener: PostYoutubeInitYoutubePlayClosure) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

        this.listener.youtube.youTubePlayer2.seekToMillis(seekBar.progress)


    }
}
