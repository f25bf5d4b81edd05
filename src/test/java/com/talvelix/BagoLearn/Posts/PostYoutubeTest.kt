/*
 * Follows one video post end to end: a stored post with a video id and a "5:00" length is opened
 * from the home posts tab into the post screen and then into the player screen, whose controls,
 * seek bar and menu are driven in turn. The player's time moves only while the main looper is
 * idled, so each expected time is the sum of the idled seconds and the skips.
 */
package com.talvelix.BagoLearn.Posts

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PostYoutubeTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    @Test
    fun aVideoPostsThumbnailOpensThePlayerThatPlaysPausesSkipsTwentySecondsAndSharesTheLink() {
        login("بشرى")
        // The length is stored as the text "5:00". The post screen shows it as is, and the player
        // screen shows "05:00" with a seek maximum of 300000 ms (5 × 60 × 1000).
        Store.addPost(member("مالك"), "شرح الدوال", "y", "link_youtube" to "dQw4w9WgXcQ", "time_video" to "5:00")
        val (_, tap) = homeTab<Tap4>()
        // Posts load asynchronously, so the row index is looked up only after the video post has
        // arrived.
        idleUntil { tap.modelsPost.any { it.idVideo == "dQw4w9WgXcQ" } }
        val i = tap.modelsPost.indexOfFirst { it.idVideo == "dQw4w9WgXcQ" }
        row(tap.my_recyclerview, i).view<View>(R.id.clickComments).performClick()
        val post = next(tap.requireActivity(), Post::class.java)
        assertEquals(View.VISIBLE, post.findViewById<View>(R.id.LLPostVideo).visibility)
        assertEquals("5:00", post.findViewById<TextView>(R.id.timeVideoText).text.toString())
        post.findViewById<View>(R.id.FrameLayoutClick).performClick()
        val video = next(post, PostYoutube::class.java)
        val now = video.findViewById<TextView>(R.id.nowtime)
        val seek = video.findViewById<SeekBar>(R.id.seekBar)
        idleUntil { video.findViewById<TextView>(R.id.fullTime).text.toString() == "05:00" }
        assertEquals(300000, seek.max)
        val player = video.youTubePlayer2
        assertTrue(player.isPlaying)
        // Thirty seconds of looper time while playing should put the clock at 30000 ms, which is
        // checked after the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        video.findViewById<View>(R.id.btn_play).performClick()
        assertFalse(player.isPlaying)
        val at = player.currentTimeMillis
        assertEquals(30, at / 1000)
        idleUntil { now.text.toString() == "00:30" && seek.progress == at }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(at, player.currentTimeMillis)
        // Each skip moves 20000 ms: forward from 00:30 to 00:50, then back to 00:30.
        video.findViewById<View>(R.id.but_next).performClick()
        idleUntil { now.text.toString() == "00:50" && seek.progress == at + 20000 }
        video.findViewById<View>(R.id.btn_pre).performClick()
        idleUntil { now.text.toString() == "00:30" && seek.progress == at }
        video.findViewById<View>(R.id.btn_play).performClick()
        assertTrue(player.isPlaying)
        seek.progress = 120000
        // Setting the progress alone is not enough: the jump to 120000 ms, shown as 02:00, comes
        // from the stop-tracking callback, as when a finger lifts.
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        idleUntil { now.text.toString() == "02:00" }
        video.findViewById<View>(R.id.listPopup).performClick()
        assertEquals(listOf("نسخ رابط الفيديو", "مشاركة"), menu())
        // Both menu items yield the watch URL built from the video id. Copying writes it to the
        // clipboard, and sharing wraps it as EXTRA_TEXT in an intent inside a chooser.
        pick("نسخ رابط الفيديو")
        val clip = (video.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", clip.getItemAt(0).text.toString())
        pick("مشاركة")
        val chooser = shadowOf(video).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", shared.getStringExtra(Intent.EXTRA_TEXT))
        video.findViewById<View>(R.id.backActivity).performClick()
        assertTrue(video.isFinishing)
    }
}
