/*
 * Opens PostFromNotifaction with a post id, as the notification path does. It checks that the
 * screen loads the post and its comments and takes a like, a new comment and a poll vote, each
 * confirmed against Store. A post id that doesn't exist must make the screen finish. open builds
 * the intent with the id and fromInApp set and runs setup, and text reads a TextView's string by
 * id.
 */
package com.talvelix.BagoLearn.Posts

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import com.talvelix.BagoLearn.texts
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PostFromNotifactionTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    @Before fun clean() = Store.reset()

    private fun open(id: String): PostFromNotifaction = Robolectric.buildActivity(PostFromNotifaction::class.java,
        Intent(RuntimeEnvironment.getApplication(), PostFromNotifaction::class.java).putExtra("id", id).putExtra("fromInApp", true))
        .setup().get()

    private fun text(screen: PostFromNotifaction, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun notifiedPostIsLoadedByIdAndTakesALikeACommentAndAVote() {
        val me = login("إيناس").getString("id")
        val poll = Store.addPost(member("طارق"), "ما محرر الأكواد المفضل؟", "s", "sName1" to "VS Code", "sName2" to "Vim").getString("id")
        // One earlier vote for option 2, so after this member picks option 1 the split is one vote
        // each.
        Store.setMark("poll", poll, member("س"), 2)
        Store.add("comments", JSONObject().put("id_post", poll).put("id_user", member("ع")).put("comment", "Vim طبعاً")
            .put("time", "1000000").put("type_comment", "c").put("name_user_reply", "").put("id_user_reply", ""))
        val screen = open(poll)
        idleUntil { text(screen, R.id.nameUser) == "طارق" }
        assertTrue(texts(screen.findViewById(R.id.Apost)).containsAll(listOf("ما محرر الأكواد المفضل؟", "VS Code", "Vim", "0", "1")))
        idleUntil { screen.modelsCommentsPost.size == 1 }
        assertEquals("Vim طبعاً", rows(screen.findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost))[0][1])
        // The like count changes at once, before the server write that is awaited next.
        screen.findViewById<View>(R.id.like_dis).performClick()
        assertEquals("1", text(screen, R.id.nLikes))
        idleUntil { Store.mark("likePost", poll, me) != null }
        screen.findViewById<View>(R.id.commentPostLin).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Sending with an empty field must only show the please-write-something toast and add
        // nothing.
        dialog.findViewById<Button>(R.id.send).performClick()
        assertEquals("يرجى كتابة شيء", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.postET).append("أستخدم VS Code")
        dialog.findViewById<Button>(R.id.send).performClick()
        idleUntil { screen.modelsCommentsPost.size == 2 }
        assertEquals("2", text(screen, R.id.nComments))
        assertEquals("أستخدم VS Code", Store.rows("comments", "id_user", me).single().getString("comment"))
        screen.findViewById<View>(R.id.textSName1).performClick()
        idleUntil { screen.findViewById<View>(R.id.selected).visibility == View.VISIBLE }
        // Option 1 and option 2 have one vote each out of 2, hence 50% and 50% with a total of 2.
        assertEquals(listOf("50%", "50%", "2"), listOf(R.id.valueRatio1, R.id.valueRatio2, R.id.nSelected).map { text(screen, it) })
        assertEquals(listOf("VS Code", "Vim"), listOf(R.id.sName1_Select, R.id.sName2_Select).map { text(screen, it) })
        assertEquals(1, Store.mark("poll", poll, me)!!.getInt("value"))
    }

    @Test
    fun aPostThatNoLongerExistsClosesTheScreen() {
        login("خالد")
        // No post has this id after the reset, so the load fails and the screen is expected to
        // close itself.
        val screen = open("987654")
        idleUntil { screen.isFinishing }
    }
}
