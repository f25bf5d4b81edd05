/*
 * Checks the lists of questions reached from Home's drawer: my questions, favourite questions and
 * search results. Each must load in pages and list questions in reverse order of adding. Every
 * test adds more than ten questions, so a second page is needed, and titles() lays the list out to
 * reach its end before waiting for the full count.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.app.Activity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.miguelcatalan.materialsearchview.MaterialSearchView
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuestionListsTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /** The titles of a list, loaded page after page as the member scrolls to its end. */
    private fun Activity.titles(count: Int): List<String> {
        val list = findViewById<RecyclerView>(R.id.my_recyclerview_list)
        // Up to ten rows come with the first page. For 12 expected rows, ten are waited for, then
        // the layout reaches the end and asks for the last two.
        idleUntil { list.adapter!!.itemCount >= minOf(count, 10) }
        rows(list)
        idleUntil { list.adapter!!.itemCount == count }
        return rows(list).map { it[0] }
    }

    @Test
    fun myQuestionsAndFavouriteQuestionsFromTheDrawerArePaged() {
        val other = login("منى")
        // Only the other member's questions are marked as favourites, so the favourites list shows
        // exactly those eleven.
        val theirs = (1..11).map { Store.addQuestion(other, "سؤال مفضل $it", "نص سؤال مفضل رقم $it", "kotlin") }
        val me = login("طارق")
        (1..12).forEach { Store.addQuestion(me, "سؤالي رقم $it", "نص سؤالي رقم $it", "kotlin") }
        theirs.forEach { Store.setMark("favQuestion", it.getString("id"), me) }
        assertEquals((12 downTo 1).map { "سؤالي رقم $it" }, fromDrawer(R.id.nav_myQuestions, ListMyQuestions::class.java).titles(12))
        assertEquals((11 downTo 1).map { "سؤال مفضل $it" }, fromDrawer(R.id.nav_favoriteQuestions, ListFavoriteQuestions::class.java).titles(11))
    }

    @Test
    fun searchFromMyQuestionsListsTheQuestionsFoundPageByPage() {
        val me = login("يوسف")
        (1..11).forEach { Store.addQuestion(me, "كوروتين رقم $it", "نص عن الكوروتين رقم $it", "coroutines") }
        Store.addQuestion(me, "سؤال آخر لا يطابق", "نص لا يطابق البحث أبداً", "java")
        val mine = fromDrawer(R.id.nav_myQuestions, ListMyQuestions::class.java)
        // The options menu is built by hand, as the action bar would build it, so its search item
        // can be clicked.
        val menu = RoboMenu(mine)
        mine.onCreateOptionsMenu(menu) // as the action bar shows the list's menu
        (menu.findItem(R.id.action_search) as RoboMenuItem).click()
        val search = mine.findViewById<MaterialSearchView>(R.id.search_view)
        val box = (search.getChildAt(0) as ViewGroup).getChildAt(0) as EditText
        box.setText("ك") // shorter than two letters: refused
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertNull(shadowOf(mine).nextStartedActivity)
        (menu.findItem(R.id.action_search) as RoboMenuItem).click()
        box.setText("كوروتين")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val found = next(mine, ListSearchQuestions::class.java)
        // The non-matching question is left out, and the eleven matches come in reverse order of
        // adding.
        assertEquals((11 downTo 1).map { "كوروتين رقم $it" }, found.titles(11))
    }
}
