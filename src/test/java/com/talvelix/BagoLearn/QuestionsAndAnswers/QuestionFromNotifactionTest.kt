/*
 * Opens a question screen by id alone, with the extras the notifications list puts, and checks
 * that it loads the question from the server and then takes an answer and a vote. Checks wait with
 * idleUntil wherever the server answers asynchronously, while plain assertions cover what the
 * screen shows at once.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Questions
import backend.Store
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import me.gujun.android.taggroup.TagGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuestionFromNotifactionTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    @Test
    fun questionLoadedByIdTakesAnAnswerAndAVote() {
        val author = login("فادي")
        // The tags are stored as one comma-separated string and the body as markdown. The screen
        // is expected to split the one and render the other to HTML.
        val q = Store.addQuestion(author, "سؤال من إشعار", "### عنوان\nنص **مهم** في السؤال", "kotlin,android", "a")
        val me = login("جنى")
        // as the notifications list opens it
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionFromNotifaction::class.java)
            .putExtra("id", q.getString("id")).putExtra("fromInApp", true)
        val screen = Robolectric.buildActivity(QuestionFromNotifaction::class.java, intent).setup().get()
        val title = screen.findViewById<TextView>(R.id.title_text_code)
        // The title arriving marks the end of the load by id.
        idleUntil { title.text.toString() == "سؤال من إشعار" }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.questionViewCode).visibility)
        assertEquals(listOf("kotlin", "android"), screen.findViewById<TagGroup>(R.id.tag_group_code).tags.toList())
        val page = (screen.findViewById<ViewGroup>(R.id.markdown_view).getChildAt(0) as WebView)
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("<strong>مهم</strong>"))

        screen.findViewById<View>(R.id.fab).performClick()
        val form = dialog()
        // An empty answer is refused with a toast.
        form.findViewById<View>(R.id.send).performClick()
        assertEquals("يرجى كتابة شيء", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.descQuestion).setText("جواب من شاشة الإشعار")
        form.findViewById<View>(R.id.send).performClick()
        val answers = screen.findViewById<RecyclerView>(R.id.my_recyclerview_QuestionAnswers)
        idleUntil { answers.adapter!!.itemCount == 1 }
        assertEquals("جواب من شاشة الإشعار", row(answers, 0).findViewById<TextView>(R.id.answer).text.toString())
        // The answer is stored under the question's id, with the second member, not the author, as
        // its writer.
        assertEquals(me, Store.rows("answers", "id_question", q.getString("id")).single().getString("id_user"))

        screen.findViewById<View>(R.id.votes_positive_code).performClick()
        // The +1 shows on the screen at once, while the stored vote count reaches 1 only after the
        // request completes.
        assertEquals("+1", screen.findViewById<TextView>(R.id.votes_text).text.toString())
        idleUntil { Questions.votes("voteQuestion", q) == 1 }
    }
}
