/*
 * Robolectric tests that drive the Question screen against the in-process backend, which the
 * companion starts once for the whole class. Each test seeds members, questions, answers and marks
 * through Store, logs in a viewer and opens the screen by searching a token that only that test's
 * question title carries, such as "ترتيب1". It then clicks views and checks both the rendered text
 * and the rows Store holds. Loads finish asynchronously, so every read of the answers list waits
 * in idleUntil for the expected item count. openMine covers the owner's path into the screen
 * through the My Questions list.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Questions
import backend.Store
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import com.talvelix.BagoLearn.pullToRefresh
import me.gujun.android.taggroup.TagGroup
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuestionTest {
    companion object {
        /**
         * Runs before any test. All tests in the class share this backend and its Store, which is
         * why each question needs its own search token.
         */
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    private fun Question.answers() = findViewById<RecyclerView>(R.id.my_recyclerview_QuestionAnswers)
    /**
     * Reads each row's answer TextView in adapter order, so comparing the resulting list checks
     * the sort order as well as the contents.
     */
    private fun Question.answerTexts() = answers().let { rv ->
        rows(rv).indices.map { row(rv, it).findViewById<TextView>(R.id.answer).text.toString() } }
    private fun Question.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Casts the latest dialog to AlertDialog and clicks its positive button; the report and delete
     * prompts need this after their menu item.
     */
    private fun confirm() = (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun questionShowsItsTextTagsVotesAndAnswersByDateOrByVotes() {
        val author = login("رامي")
        val other = login("كريم")
        val q = Store.addQuestion(author, "لماذا نستخدم data class؟ ترتيب1", "ما الفرق بينها وبين الصنف العادي", "kotlin,oop")
        // One +1 from another member makes votes_text read "+1", with the sign shown.
        Store.setMark("voteQuestion", q.getString("id"), other, 1)
        val old = answer(q, author, "الإجابة الأقدم", 1000)
        answer(q, other, "الإجابة الأحدث", 2000)
        Store.setMark("voteAnswer", old.getString("id"), other, 1)
        // A third member views the question, so no vote state of the viewer's own is shown.
        login("ليلى")
        val screen = openFromSearch("ترتيب1")
        assertEquals("لماذا نستخدم data class؟ ترتيب1", screen.text(R.id.title_text))
        assertEquals("ما الفرق بينها وبين الصنف العادي", screen.findViewById<AutoLinkTextView>(R.id.desc_text).text.toString())
        assertEquals(listOf("kotlin", "oop"), screen.findViewById<TagGroup>(R.id.tag_group).tags.toList())
        assertEquals("+1", screen.text(R.id.votes_text))
        assertEquals("رامي", screen.text(R.id.nameUser))
        idleUntil { screen.answers().adapter!!.itemCount == 2 }
        assertEquals(listOf("الإجابة الأحدث", "الإجابة الأقدم"), screen.answerTexts())

        screen.findViewById<View>(R.id.orderBy).performClick()
        pick("نقاط الخبرة")
        idleUntil { screen.answers().adapter!!.itemCount == 2 }
        assertEquals(listOf("الإجابة الأقدم", "الإجابة الأحدث"), screen.answerTexts())
        assertEquals("نقاط الخبرة", screen.text(R.id.textOrderBy))
        // The picked order is persisted as "votes" in SharePrefence, which is where a reload reads
        // it from.
        assertEquals("votes", SharePrefence(screen).orderAnswer)
        // a pull to refresh keeps the order picked
        val before = screen.adapterQuestionsAnswers
        pullToRefresh(screen.findViewById(R.id.mySwipeRefreshLayout))
        // Waits for a new adapter that is attached to the RecyclerView and holds two rows, so the
        // rows read next come from the refreshed list and not from the old adapter.
        idleUntil { screen.adapterQuestionsAnswers !== before && screen.answers().adapter === screen.adapterQuestionsAnswers && screen.adapterQuestionsAnswers.itemCount == 2 }
        assertEquals(listOf("الإجابة الأقدم", "الإجابة الأحدث"), screen.answerTexts())
    }

    @Test
    fun memberVotesTheQuestionAndAnAnswerOnceEachAndTheCountsAreStored() {
        val author = login("سامر")
        val q = Store.addQuestion(author, "سؤال للتصويت تصويت2", "نص السؤال الذي نصوت عليه", "kotlin")
        val a = answer(q, author, "إجابة للتصويت", 1000)
        login("نور")
        val screen = openFromSearch("تصويت2")
        screen.findViewById<View>(R.id.votes_positive).performClick()
        // The count changes at once on click; checkVotesT only takes its value once the vote has
        // been saved.
        assertEquals("+1", screen.text(R.id.votes_text))
        idleUntil { screen.checkVotesT == "pos" }
        // Trace: +1, then + again withdraws to 0 and the state becomes the string "null", then −
        // sets "neg", and the stored total is -1.
        screen.findViewById<View>(R.id.votes_positive).performClick() // again: the vote is taken back
        assertEquals("0", screen.text(R.id.votes_text))
        idleUntil { screen.checkVotesT == "null" }
        screen.findViewById<View>(R.id.votes_negative).performClick()
        idleUntil { screen.checkVotesT == "neg" }
        assertEquals(-1, Questions.votes("voteQuestion", q))

        idleUntil { screen.answers().adapter!!.itemCount == 1 }
        // hashMapVotesActive is keyed by answer id and holds the viewer's vote per answer.
        val adapter = screen.adapterQuestionsAnswers
        row(screen.answers(), 0).findViewById<View>(R.id.votes_positive).performClick()
        idleUntil { adapter.hashMapVotesActive[a.getString("id")] == "pos" }
        // Unlike clicking the same button twice, moving from + to − replaces the vote, so the
        // count goes straight from +1 to -1 and not to 0.
        row(screen.answers(), 0).findViewById<View>(R.id.votes_negative).performClick()
        assertEquals("-1", row(screen.answers(), 0).findViewById<TextView>(R.id.votes_text).text.toString())
        idleUntil { adapter.hashMapVotesActive[a.getString("id")] == "neg" }
        assertEquals(-1, Questions.votes("voteAnswer", a))
        adapter.notifyItemChanged(0) // the row bound again, as when it scrolls back into view
        // After rebinding the row still shows -1, so binding reads the vote kept by the adapter
        // rather than the count first loaded.
        assertEquals("-1", row(screen.answers(), 0).findViewById<TextView>(R.id.votes_text).text.toString())

        // A new screen reads both counts back from the backend.
        val again = openFromSearch("تصويت2")
        assertEquals("-1", again.text(R.id.votes_text))
        idleUntil { again.answers().adapter!!.itemCount == 1 }
        assertEquals("-1", row(again.answers(), 0).findViewById<TextView>(R.id.votes_text).text.toString())
    }

    @Test
    fun memberAnswersAndTheAnswerIsListedButAnEmptyAnswerIsRefused() {
        val author = login("هشام")
        Store.addQuestion(author, "سؤال ينتظر إجابة جواب3", "نص السؤال الذي ينتظر إجابة", "kotlin")
        login("دانة")
        val screen = openFromSearch("جواب3")
        // The fab opens the answer form as a dialog.
        screen.findViewById<View>(R.id.fab).performClick()
        val form = dialog()
        form.findViewById<View>(R.id.send).performClick()
        assertEquals("يرجى كتابة اجابتك أولاً", ShadowToast.getTextOfLatestToast())
        assertTrue(form.isShowing)
        form.findViewById<EditText>(R.id.descQuestion).setText("استخدم sortedDescending")
        form.findViewById<View>(R.id.send).performClick()
        assertFalse(form.isShowing)
        idleUntil { ShadowToast.getTextOfLatestToast() == "تم إضافة الإجابة" }
        // Choosing the date order and then waiting for one row shows the newly added answer in the
        // list.
        screen.findViewById<View>(R.id.orderBy).performClick()
        pick("التاريخ")
        idleUntil { screen.answers().adapter!!.itemCount == 1 }
        assertEquals(listOf("استخدم sortedDescending"), screen.answerTexts())
    }

    @Test
    fun memberFavouritesAndReportsAnotherMembersQuestion() {
        val author = login("وليد")
        val q = Store.addQuestion(author, "سؤال يستحق الحفظ مفضلة4", "نص السؤال الذي نحفظه ونبلغ عنه", "kotlin")
        val me = login("رنا")
        val screen = openFromSearch("مفضلة4")
        screen.findViewById<View>(R.id.more).performClick()
        pick("اضافة الى المفضلة")
        idleUntil { ShadowToast.getTextOfLatestToast() == "تمت الإضافة إلى المفضلة" }
        // Store.marked returns the ids the member has marked with favQuestion; here it holds only
        // this question.
        assertEquals(listOf(q.getString("id")), Store.marked("favQuestion", me)) // what the favourites list shows

        screen.findViewById<View>(R.id.more).performClick()
        pick("إبلاغ")
        confirm()
        idleUntil { ShadowToast.getTextOfLatestToast() == "تم الإبلاغ شكرا لكم" }
        // single() also requires that exactly one report row exists for the question.
        val report = Store.rows("reports", "idTypeReport", q.getString("id")).single()
        assertEquals(listOf("question", me), listOf(report.getString("typeReport"), report.getString("idUserReporter")))
    }

    /**
     * Opens My Questions from the drawer, waits for its list, clicks row 0 and returns the list
     * activity together with the Question screen it started.
     */
    private fun openMine(): Pair<ListMyQuestions, Question> {
        val mine = fromDrawer(R.id.nav_myQuestions, ListMyQuestions::class.java)
        val list = mine.findViewById<RecyclerView>(R.id.my_recyclerview_list)
        idleUntil { list.adapter!!.itemCount > 0 }
        // Row 0 is the newest question: in the delete test the second question added is the one
        // opened and removed.
        row(list, 0).performClick()
        return mine to next(mine, Question::class.java)
    }

    @Test
    fun ownerCannotVoteAndDeletesTheQuestionWhichLeavesMyQuestions() {
        val me = login("عمر")
        Store.addQuestion(me, "سؤالي الأول الباقي", "نص السؤال الذي يبقى في القائمة", "kotlin")
        val q = Store.addQuestion(me, "سؤالي الذي سأحذفه", "نص السؤال الذي سيحذف من القائمة", "kotlin")
        val (mine, screen) = openMine()
        screen.findViewById<View>(R.id.votes_positive).performClick()
        // The owner's click on + leaves the count at 0.
        assertEquals("0", screen.text(R.id.votes_text))
        screen.findViewById<View>(R.id.more).performClick()
        pick("حذف")
        idleUntil { screen.isFinishing }
        assertEquals("تم حذف المناقشة", ShadowToast.getTextOfLatestToast())
        // The My Questions list drops the deleted question, leaving only the first one; it[0] is
        // each row's first text.
        assertEquals(listOf("سؤالي الأول الباقي"), rows(mine.findViewById(R.id.my_recyclerview_list)).map { it[0] })
        assertNull(Store.byId("questions", q.getString("id")))
    }

    @Test
    fun ownerEditsTheQuestionInEditQuestionAndTheScreenShowsTheChange() {
        val me = login("زياد")
        val q = Store.addQuestion(me, "عنوان قبل التعديل", "نص السؤال الذي لن يتغير هنا", "kotlin,java")
        val (_, screen) = openMine()
        screen.findViewById<View>(R.id.more).performClick()
        pick("تعديل")
        // The edit form opens pre-filled from the question, with "kotlin,java" split into two
        // tags.
        val edit = next(screen, EditQuestion::class.java)
        assertEquals("عنوان قبل التعديل", edit.findViewById<EditText>(R.id.titleQuestion).text.toString())
        assertEquals("نص السؤال الذي لن يتغير هنا", edit.findViewById<EditText>(R.id.descQuestionSimple).text.toString())
        assertEquals(listOf("kotlin", "java"), edit.findViewById<TagGroup>(R.id.tag_group).tags.toList())
        edit.findViewById<EditText>(R.id.titleQuestion).setText("عنوان بعد التعديل")
        edit.findViewById<View>(R.id.buttonPublish).performClick()
        idleUntil { edit.isFinishing }
        assertEquals("تم التعديل", ShadowToast.getTextOfLatestToast())
        // The Question screen shows the new title without being opened again.
        assertEquals("عنوان بعد التعديل", screen.text(R.id.title_text))
        val stored: JSONObject = Store.byId("questions", q.getString("id"))!!
        // Only the title changes; the edit went through the simple description field, and
        // type_question is stored as "s".
        assertEquals(listOf("عنوان بعد التعديل", "نص السؤال الذي لن يتغير هنا", "s"),
            listOf(stored.getString("title"), stored.getString("descr"), stored.getString("type_question")))
    }

    @Test
    fun memberEditsAndDeletesTheirAnswerAndReportsAnothersOnly() {
        val author = login("باسل")
        val q = Store.addQuestion(author, "سؤال بإجابات متعددة إجابات5", "نص السؤال ذي الإجابات المتعددة", "kotlin")
        val theirs = answer(q, author, "إجابة صاحب السؤال", 1000)
        val me = login("سحر")
        // Added at 2000, this answer sorts first, so row 0 is the member's own answer.
        val mine = answer(q, me, "إجابتي الأولى", 2000)
        val screen = openFromSearch("إجابات5")
        idleUntil { screen.answers().adapter!!.itemCount == 2 }

        row(screen.answers(), 0).findViewById<View>(R.id.more).performClick()
        val menu = dialog()
        // On an answer of their own, the member sees edit and delete but not report.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(R.id.editAnswer, R.id.deleteAnswer, R.id.reporQuAnswer).map { menu.findViewById<View>(it).visibility })
        menu.findViewById<View>(R.id.editAnswer).performClick()
        val form = dialog()
        // The edit form opens pre-filled with the current answer text.
        assertEquals("إجابتي الأولى", form.findViewById<EditText>(R.id.descQuestion).text.toString())
        form.findViewById<EditText>(R.id.descQuestion).setText("إجابتي بعد التعديل")
        form.findViewById<View>(R.id.send).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "تم تعديل الإجابة" }
        assertEquals("إجابتي بعد التعديل", screen.answerTexts()[0])
        // The edit shows in the row and is also saved in the answers table.
        assertEquals("إجابتي بعد التعديل", Store.byId("answers", mine.getString("id"))!!.getString("answer"))

        row(screen.answers(), 0).findViewById<View>(R.id.more).performClick()
        dialog().findViewById<View>(R.id.deleteAnswer).performClick()
        // Deleting needs the confirmation too; afterwards only the author's answer remains, in row
        // 0.
        confirm()
        idleUntil { ShadowToast.getTextOfLatestToast() == "تم حذف الإجابة" }
        assertEquals(listOf("إجابة صاحب السؤال"), screen.answerTexts())
        assertNull(Store.byId("answers", mine.getString("id")))

        row(screen.answers(), 0).findViewById<View>(R.id.more).performClick()
        val other = dialog()
        // On another member's answer only report is offered.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.editAnswer, R.id.deleteAnswer).map { other.findViewById<View>(it).visibility })
        other.findViewById<View>(R.id.reporQuAnswer).performClick()
        confirm()
        idleUntil { ShadowToast.getTextOfLatestToast() == "تم الإبلاغ شكرا لكم" }
        // An answer report stores typeReport "answer", keyed by the answer's id.
        assertEquals("answer", Store.rows("reports", "idTypeReport", theirs.getString("id")).single().getString("typeReport"))
    }
}
