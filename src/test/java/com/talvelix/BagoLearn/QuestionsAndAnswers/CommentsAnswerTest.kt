/*
 * Checks the screen listing the comments on one answer. It is reached as a member reaches it, from
 * a search to the question and then to the first answer's comments button. Comments are written
 * straight into the Store, and a second login switches the session to another member, so the
 * screen's menus can be checked both for someone else's comment and for the member's own. One test
 * covers paging a long list; the other covers adding, editing and deleting, along with the
 * empty-state view and the refusal of an empty comment.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommentsAnswerTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /**
     * Writes a comment row straight into the Store, bypassing the app, stamped with Store.now().
     */
    private fun comment(a: JSONObject, user: String, text: String) = Store.add("answerComments", JSONObject()
        .put("id_answer", a.getString("id")).put("id_user", user).put("comment", text).put("time", Store.now()))

    /** The comments screen as the answer's comments button opens it on the question's screen. */
    private fun openComments(word: String): CommentsAnswer {
        // Goes from search to question to the first answer's comments button, building each screen
        // from the intent the previous one started.
        val question = openFromSearch(word)
        val answers = question.findViewById<RecyclerView>(R.id.my_recyclerview_QuestionAnswers)
        idleUntil { answers.adapter!!.itemCount > 0 }
        row(answers, 0).findViewById<View>(R.id.commentAnswer).performClick()
        return next(question, CommentsAnswer::class.java)
    }

    private fun CommentsAnswer.comments() = findViewById<RecyclerView>(R.id.my_recyclerview_list)
    private fun CommentsAnswer.commentTexts() = comments().let { rv ->
        rows(rv).indices.map { row(rv, it).findViewById<TextView>(R.id.comment).text.toString() } }

    @Test
    fun commentsAreListedPageByPageAndOthersCommentsCanOnlyBeCopied() {
        val author = login("أنس")
        // The title ends with a word unique to this test, so the search in openComments puts this
        // question in its first row.
        val q = Store.addQuestion(author, "سؤال كثير التعليقات تعليقات6", "نص السؤال كثير التعليقات", "kotlin")
        val a = answer(q, author, "إجابة عليها تعليقات", 1000)
        for (i in 1..12) comment(a, author, "تعليق $i")
        login("ريم")
        val screen = openComments("تعليقات6")
        // Twelve comments span two pages: at least ten load first, and laying out the list reaches
        // its end, which asks for the other two.
        idleUntil { screen.comments().adapter!!.itemCount >= 10 }
        rows(screen.comments()) // reaching the end of the page asks for the next
        idleUntil { screen.comments().adapter!!.itemCount == 12 }
        assertEquals((1..12).map { "تعليق $it" }, screen.commentTexts())

        row(screen.comments(), 0).findViewById<View>(R.id.more).performClick()
        // Row 0 is another member's comment, so its menu offers only copying.
        assertEquals(listOf("نسخ النص"), ShadowPopupMenu.getLatestPopupMenu().menu.let { m -> (0 until m.size()).map { m.getItem(it).title } })
    }

    @Test
    fun memberAddsEditsAndDeletesTheirCommentButAnEmptyOneIsRefused() {
        val author = login("مها")
        val q = Store.addQuestion(author, "سؤال بلا تعليقات فارغ7", "نص السؤال الذي لا تعليقات عليه", "kotlin")
        val a = answer(q, author, "إجابة بلا تعليقات", 1000)
        val me = login("عادل")
        val screen = openComments("فارغ7")
        // With no comments yet, the empty-state view shows.
        idleUntil { screen.findViewById<View>(R.id.noComment).visibility == View.VISIBLE }

        screen.findViewById<View>(R.id.fab).performClick()
        val form = dialog()
        // Sending the empty form is refused with a toast.
        form.findViewById<View>(R.id.send).performClick()
        assertEquals("يرجى كتابة شيء", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.postET).text.append("تعليقي على الإجابة") // typed into the field
        form.findViewById<View>(R.id.send).performClick()
        idleUntil { screen.comments().adapter!!.itemCount == 1 }
        assertEquals(listOf("تعليقي على الإجابة"), screen.commentTexts())
        val stored = Store.rows("answerComments", "id_answer", a.getString("id")).single()
        // The stored row belongs to the logged-in member, whose id login returned.
        assertEquals(me, stored.getString("id_user"))

        // As the writer of this comment, the member gets edit and delete in its menu.
        row(screen.comments(), 0).findViewById<View>(R.id.more).performClick()
        pick("تعديل")
        val edit = dialog()
        assertEquals("تعليقي على الإجابة", edit.findViewById<EditText>(R.id.postET).text.toString())
        edit.findViewById<EditText>(R.id.postET).setText("تعليقي بعد التعديل")
        edit.findViewById<View>(R.id.send).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "تم تعديل التعليق" }
        // After the toast, both the list row and the stored row hold the new text.
        assertEquals(listOf("تعليقي بعد التعديل"), screen.commentTexts())
        assertEquals("تعليقي بعد التعديل", Store.byId("answerComments", stored.getString("id"))!!.getString("comment"))

        row(screen.comments(), 0).findViewById<View>(R.id.more).performClick()
        pick("حذف")
        // Deleting empties the list and removes the row from the Store.
        idleUntil { screen.comments().adapter!!.itemCount == 0 }
        assertNull(Store.byId("answerComments", stored.getString("id")))
    }
}
