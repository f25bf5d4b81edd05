/*
 * Robolectric tests of the Post screen opened from a feed row. They cover its content, comments
 * paged ten at a time, likes, new comments and replies, the menu on one's own and on others'
 * comments, and poll votes. Each test resets the Store, seeds posts, members and comments
 * directly, opens the feed and taps a row's comments area. It then checks both the screen and what
 * the Store holds afterwards, so every user action is checked at the server too.
 */
package com.talvelix.BagoLearn.Posts

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.Members.ReportActivity
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import com.talvelix.BagoLearn.texts
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PostTest {
    companion object {
        /**
         * Runs once for the whole class, before any activity is built.
         */
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /**
     * Runs before every test, so comments, marks and reports from one test never appear in
     * another.
     */
    @Before fun clean() = Store.reset()

    /**
     * Adds a plain comment (type c, with no reply target) straight to the Store. The screen lists
     * comments by descending time, so a larger time means nearer the top.
     */
    private fun comment(post: String, user: String, text: String, time: Long) = Store.add("comments", JSONObject()
        .put("id_post", post).put("id_user", user).put("comment", text).put("time", time.toString()).put("type_comment", "c")
        .put("name_user_reply", "").put("id_user_reply", ""))

    /** Home's feed, then the post of row [i] opened as the user opens it (a tap on the row). */
    private fun open(i: Int = 0): Post {
        // Opens the feed and waits for its posts; the row's comments area is what opens the post.
        val (_, tap) = homeTab<Tap4>()
        idleUntil { tap.modelsPost.isNotEmpty() }
        row(tap.my_recyclerview, i).view<View>(R.id.clickComments).performClick()
        return next(tap.requireActivity(), Post::class.java)
    }

    private fun Post.comments(): RecyclerView = findViewById(R.id.my_recyclerview_CommentsPost)

    /**
     * Enters text in two edits, the first character and then the rest, as typing does, whereas a
     * single setText stands for a paste.
     */
    private fun Post.type(text: String) = findViewById<EditText>(R.id.EditTextCommentPost).apply {
        setText(text.take(1)); append(text.drop(1))
    }

    @Test
    fun postShowsItsContentAndItsCommentsPageByPage() {
        login("منى")
        val author = member("فارس")
        val post = Store.addPost(author, "صورة الفعالية", "i", "img_post" to Backend.IMAGES + "course.png").getString("id")
        val other = member("يزن")
        // Twelve comments with rising times: the first page shows the ten newest, comments 11 down
        // to 2.
        repeat(12) { comment(post, other, "تعليق $it", 1_000_000L + it) }
        val screen = open()
        assertEquals(View.VISIBLE, screen.findViewById<LinearLayout>(R.id.LLPostImage).visibility)
        val head = texts(screen.findViewById(R.id.Apost))
        // Besides the author and the text, the header shows the comment count, 12.
        assertTrue(head.containsAll(listOf("فارس", "صورة الفعالية", "12")))
        idleUntil { screen.modelsCommentsPost.size == 10 }
        assertEquals((11 downTo 2).map { "تعليق $it" }, rows(screen.comments()).map { it[1] })
        val scroll = screen.findViewById<NestedScrollView>(R.id.nestedScrollView)
        // The scroll view is measured and laid out at 480 by 800 so it has a scroll range;
        // scrolling to its bottom then loads the last two comments.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        scroll.layout(0, 0, 480, 800)
        scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight - scroll.measuredHeight)
        idleUntil { screen.modelsCommentsPost.size == 12 }
        assertEquals(listOf("تعليق 1", "تعليق 0"), rows(screen.comments()).drop(10).map { it[1] })
    }

    @Test
    fun likeAndUnlikeChangeTheCountAndTheServer() {
        val me = login("سامر").getString("id")
        val post = Store.addPost(member("هالة"), "منشور للإعجاب").getString("id")
        // One like from another member, so the count starts at 1.
        Store.setMark("likePost", post, member("أحد"))
        val screen = open()
        val count = screen.findViewById<TextView>(R.id.nLikes)
        assertEquals("1", count.text.toString())
        // The count changes at once on the click; the Store is waited for afterwards because the
        // request finishes later.
        screen.findViewById<View>(R.id.like_dis).performClick()
        assertEquals("2", count.text.toString())
        idleUntil { Store.mark("likePost", post, me) != null }
        // like_en is the view shown once the post is liked; tapping it removes the mark.
        screen.findViewById<View>(R.id.like_en).performClick()
        assertEquals("1", count.text.toString())
        idleUntil { Store.mark("likePost", post, me) == null }
    }

    @Test
    fun aCommentIsAddedOnTopOnlyWhenSomethingIsTypedAndARepliesToAnother() {
        val me = login("ريم").getString("id")
        val post = Store.addPost(member("أنس"), "منشور للنقاش").getString("id")
        val other = member("جمال")
        comment(post, other, "رأي جمال", 1_000_000L)
        // One of the two comments is the user's own, so the reply refusal can be checked below.
        comment(post, me, "رأيي السابق", 1_000_001L)
        val screen = open()
        idleUntil { screen.modelsCommentsPost.size == 2 }
        val send = screen.findViewById<LinearLayout>(R.id.addComment)
        // The send button stays hidden for blank text and appears for text that is pasted or
        // typed.
        assertEquals(View.GONE, send.visibility)
        screen.type("   ")
        assertEquals(View.GONE, send.visibility)
        screen.findViewById<EditText>(R.id.EditTextCommentPost).setText("نص ملصوق")
        assertEquals(View.VISIBLE, send.visibility)
        screen.type("تعليق جديد")
        assertEquals(View.VISIBLE, send.visibility)
        send.performClick()
        idleUntil { screen.modelsCommentsPost.size == 3 }
        // The new comment appears at the top and the count becomes 3.
        assertEquals("تعليق جديد", rows(screen.comments())[0][1])
        assertEquals("3", screen.findViewById<TextView>(R.id.nComments).text.toString())
        // The newest comment stored for this user holds the typed text.
        assertEquals("تعليق جديد", Store.rows("comments", "id_user", me).last().getString("comment"))
        // a reply to one's own comment is refused, to another's it is added as a reply
        row(screen.comments(), 1).view<View>(R.id.replyComment).performClick()
        assertEquals("لا يمكن الرد على التعليق الخاص بك", ShadowToast.getTextOfLatestToast())
        // Row 0 is now the new comment, so row 1 is the user's earlier comment and row 2 the other
        // member's.
        row(screen.comments(), 2).view<View>(R.id.replyComment).performClick()
        assertEquals("جمال", screen.findViewById<TextView>(R.id.nameUserReply).text.toString())
        screen.type("أوافقك")
        screen.findViewById<View>(R.id.addComment).performClick()
        idleUntil { screen.modelsCommentsPost.size == 4 }
        // The reply is the newest row and shows the name replied to; the reply bar closes after
        // sending.
        val reply = row(screen.comments(), 0)
        assertEquals(View.VISIBLE, reply.view<View>(R.id.LinearReplyShow).visibility)
        assertEquals("جمال", reply.view<TextView>(R.id.nameUserRepyIdT).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.replyLayout).visibility)
        val stored = Store.rows("comments").last()
        // The stored reply has type r and the other member's id as its reply target.
        assertEquals(listOf("r", other, "أوافقك"), listOf("type_comment", "id_user_reply", "comment").map { stored.getString(it) })
    }

    @Test
    fun ownCommentIsEditedAndDeletedAnothersIsReported() {
        val me = login("دانة").getString("id")
        val post = Store.addPost(member("حسن"), "منشور").getString("id")
        val theirs = comment(post, member("ليث"), "تعليق ليث", 1_000_000L).getString("id")
        val mine = comment(post, me, "تعليقي", 1_000_001L).getString("id")
        val screen = open()
        idleUntil { screen.modelsCommentsPost.size == 2 }
        // Row 0 is the user's own comment (the later time); its menu offers copy, delete and edit.
        row(screen.comments(), 0).view<View>(R.id.more).performClick()
        assertEquals(listOf("نسخ النص", "حذف", "تعديل"), menu())
        pick("تعديل")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.postET).setText("تعليقي بعد التعديل")
        dialog.findViewById<Button>(R.id.send).performClick()
        // The row is read again until it shows the edited text, and only then is the Store
        // checked.
        idleUntil { rows(screen.comments())[0][1] == "تعليقي بعد التعديل" }
        assertEquals("تعليقي بعد التعديل", Store.byId("comments", mine)!!.getString("comment"))
        row(screen.comments(), 0).view<View>(R.id.more).performClick()
        pick("حذف")
        // Deleting leaves one comment, the count 1 and no stored row for it.
        idleUntil { screen.modelsCommentsPost.size == 1 }
        assertEquals("1", screen.findViewById<TextView>(R.id.nComments).text.toString())
        assertNull(Store.byId("comments", mine))
        row(screen.comments(), 0).view<View>(R.id.more).performClick()
        // On another member's comment the menu offers only copy and report.
        assertEquals(listOf("نسخ النص", "إبلاغ"), menu())
        pick("إبلاغ")
        val report = next(screen, ReportActivity::class.java)
        val reasons = report.findViewById<RadioGroup>(R.id.RadioGroup_comments)
        // The first reason is chosen before sending the report.
        reasons.check(reasons.getChildAt(0).id)
        report.findViewById<Button>(R.id.report_button).performClick()
        idleUntil { report.findViewById<View>(R.id.reportDone).visibility == View.VISIBLE }
        val stored = Store.rows("reports").single()
        // The report records the comment type, the comment's id and the reporter.
        assertEquals(listOf("commentPost", theirs, me), listOf("typeReport", "idTypeReport", "idUserReporter").map { stored.getString(it) })
    }

    @Test
    fun aVoteInAPollShowsThePercentagesAndReachesTheFeedRow() {
        val me = login("عبير").getString("id")
        val poll = Store.addPost(member("زيد"), "أي لغة تفضل؟", "s", "sName1" to "Kotlin", "sName2" to "Swift").getString("id")
        Store.setMark("poll", poll, member("أ"), 1)
        Store.setMark("poll", poll, member("ب"), 2)
        // Three earlier votes: one for the first choice, two for the second.
        Store.setMark("poll", poll, member("ج"), 2)
        Store.addPost(member("زيد"), "منشور أحدث من الاستطلاع")
        // A newer post and an older poll put the voted poll at row 1, between them; the older poll
        // shows whether the vote leaks onto another poll's row.
        Store.addPost(member("زيد"), "استطلاع أقدم", "s", "sName1" to "C", "sName2" to "Go").put("date", "1")
        val (_, tap) = homeTab<Tap4>()
        idleUntil { tap.modelsPost.size == 3 }
        row(tap.my_recyclerview, 1).view<View>(R.id.clickComments).performClick()
        val screen = next(tap.requireActivity(), Post::class.java)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.select).visibility)
        screen.findViewById<TextView>(R.id.textSName2).performClick()
        idleUntil { screen.findViewById<View>(R.id.selected).visibility == View.VISIBLE }
        // With the user's vote for the second choice there are 4 votes, 1 against 3, giving 25%
        // and 75%.
        assertEquals(listOf("25%", "75%", "4"), listOf(R.id.valueRatio1, R.id.valueRatio2, R.id.nSelected)
            .map { screen.findViewById<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.select2Active).visibility)
        assertEquals(2, Store.mark("poll", poll, me)!!.getInt("value"))
        // The feed's adapter keeps the chosen side per poll id, which is how the row finds the
        // vote when it is bound again.
        assertEquals(2, tap.adapterMultiViewPost.hashMapQuestionStateSelect[poll])
        assertNotNull(tap.adapterMultiViewPost.hashMapQuestionSelectValue2[poll])
        // the feed shows the vote on the poll's own row, not on the poll bound last
        assertEquals("75%", row(tap.my_recyclerview, 1).view<TextView>(R.id.valueRatio2).text.toString())
        // Row 2, the older poll, still shows no result.
        assertEquals(View.GONE, row(tap.my_recyclerview, 2).view<View>(R.id.selected).visibility)
    }
}
