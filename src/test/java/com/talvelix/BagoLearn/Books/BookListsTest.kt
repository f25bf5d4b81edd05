/*
 * Robolectric tests of the book screens. Each test seeds the in-process Store, then opens Home on
 * its books tab or starts a list activity directly. It waits with idleUntil until the adapters
 * hold the server's rows, reads the rows' texts and follows a click into the activity it starts,
 * read from the shadow's next started activity. Backend.start runs once per class and Store.reset
 * runs before every test, so the seeded books (with 3, 7 and 12 downloads) and the counts below
 * hold whatever ran before.
 */
package com.talvelix.BagoLearn.Books

import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookListsTest {
    companion object {
        /**
         * Runs once for the whole class, before any activity is built.
         */
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /**
     * Runs before every test, so books, marks or users added by one test never reach another
     * test's lists or counts.
     */
    @Before fun catalogue() = Store.reset()

    /** The book names of a books list once [count] rows arrived (ad rows left out). */
    private fun names(rv: RecyclerView, count: Int): List<String> {
        // Waits for at least count adapter items, not an exact number, so a page or ad row
        // arriving later does not make the wait fail.
        idleUntil { rv.adapter!!.itemCount >= count }
        // Ad rows have no texts, so filtering out empty text lists leaves only the books, and each
        // book's first text is its name.
        return rows(rv).filter { it.isNotEmpty() }.map { it[0] }
    }

    @Test
    fun booksTabShowsItsRowsFromTheServerAndMoreOpensThatList() {
        val (home, tab) = homeTab(4, FragmentBooks::class.java)
        // Each of the three horizontal lists comes from its own request, so the test waits until
        // all three hold their three rows before reading any of them.
        idleUntil { listOf(tab.my_recyclerview_main, tab.my_recyclerview_main2, tab.my_recyclerview_main3).all { it.adapter!!.itemCount == 3 } }
        assertEquals(listOf("3", "7", "12"), rows(tab.my_recyclerview_main).map { it[0] })   // newest first, downloads shown
        assertEquals(listOf("12", "7", "3"), rows(tab.my_recyclerview_main2).map { it[0] })  // most downloaded first
        // The fourth list holds the 30 section icons that the next test opens by position.
        assertEquals(30, tab.my_recyclerview_main4.adapter!!.itemCount)
        assertEquals(listOf("أمن البيانات"), rows(tab.my_recyclerview_main5)[0])
        // The m2 title opens the full list behind the most-downloaded row, which shows the same
        // three books, compared here by name.
        home.findViewById<TextView>(R.id.m2).performClick()
        val list = next(home, ListBooks::class.java)
        assertEquals("الأكثر تحميلاً", list.supportActionBar!!.title)
        assertEquals(listOf("أساسيات لغة Kotlin", "البداية مع Python", "من Java إلى Kotlin"), names(list.findViewById(R.id.my_recyclerview_list), 3))
    }

    @Test
    fun aSectionIconOpensTheBooksOfThatSection() {
        (1..6).forEach { addBook("أندرويد $it") }
        // Six extra books are added before Home loads, so the Android section's answer already
        // contains them after the seeded Kotlin book.
        val (_, tab) = homeTab(4, FragmentBooks::class.java)
        row(tab.my_recyclerview_main4, 14).performClick()   // Android
        val list = next(tab.requireActivity(), ListBooks::class.java)
        assertEquals("Android", list.supportActionBar!!.title)
        val rv = list.findViewById<RecyclerView>(R.id.my_recyclerview_list)
        assertEquals(listOf("أساسيات لغة Kotlin") + (1..6).map { "أندرويد $it" }, names(rv, 8))
        // Seven books plus one ad row make eight adapter items; names waited for 8 and then
        // dropped the ad row.
        assertEquals(8, rv.adapter!!.itemCount)   // an ad row follows the sixth book
    }

    /**
     * Opens the search box through the options menu and submits q with the IME search action, as
     * the keyboard's search key does. The EditText is reached by child position inside
     * MaterialSearchView, so a change in that view's layout breaks this helper.
     */
    private fun search(home: Home, q: String) {
        home.openOptionsMenu()
        shadowOf(home).clickMenuItem(R.id.action_search)
        val box = ((home.findViewById<MaterialSearchView>(R.id.search_view)).getChildAt(0) as android.view.ViewGroup).getChildAt(0) as EditText
        box.setText(q)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun searchFromTheBooksTabListsMatchesPageByPageOrSaysNothingFound() {
        (1..12).forEach { addBook("دليل Kotlin رقم $it") }
        // The twelve extra books are added before Home loads.
        val (home, _) = homeTab(4, FragmentBooks::class.java)
        search(home, "ك")   // one letter: refused on Home
        assertNull(shadowOf(home).nextStartedActivity)
        search(home, "دليل")
        val found = next(home, ListSearch::class.java)
        assertEquals("دليل", found.supportActionBar!!.title)
        val rv = found.findViewById<RecyclerView>(R.id.my_recyclerview_search)
        // Waiting for ten rows before asking for twelve follows the paging: ten results on the
        // first page, two on the next.
        names(rv, 10)
        assertEquals((1..12).map { "دليل Kotlin رقم $it" }, names(rv, 12))
        search(home, "لا يوجد كتاب بهذا الاسم")
        val none = next(home, ListSearch::class.java)
        // With no match, the empty message is shown and the list is hidden.
        idleUntil { none.findViewById<View>(R.id.noSearch).visibility == View.VISIBLE }
        assertEquals(View.GONE, none.findViewById<View>(R.id.my_recyclerview_search).visibility)
    }

    @Test
    fun favouriteBooksFromTheDrawerArePaged() {
        val me = login("ريم")
        val books = (1..12).map { addBook("كتاب مفضل $it") }
        // Each book gets a favBook mark for this user directly in the Store.
        books.forEach { Store.setMark("favBook", it.getString("id"), me) }
        val (home, _) = homeTab(4, FragmentBooks::class.java)
        home.findViewById<View>(R.id.nav_favorite).performClick()
        val favs = next(home, ListFavorite::class.java)
        val rv = favs.findViewById<RecyclerView>(R.id.my_recyclerview_list)
        names(rv, 10)
        // The newest favourite comes first. The 14 items are twelve books plus an ad row after
        // every sixth book (after the 6th and the 12th).
        assertEquals((12 downTo 1).map { "كتاب مفضل $it" }, names(rv, 14))
    }

    @Test
    fun theDownloadsGridStartedByIntentShowsTheServersRowsAndOpensADownloadedBook() {
        // A single favBook mark on book 1, the first row of the grid, is shown further down as one
        // filled star and one star off.
        Store.setMark("favBook", "1", login("سارة"))
        // Started from an empty Intent, so the activity must work without any extras.
        val grid = Robolectric.buildActivity(ListDownloads::class.java, Intent()).setup().get()
        val rv = grid.findViewById<RecyclerView>(R.id.my_recyclerview_list)
        idleUntil { rv.adapter!!.itemCount == 3 }
        assertEquals(listOf(listOf("12"), listOf("7"), listOf("3")), rows(rv))   // most downloaded first
        val stars = listOf(R.id.star1v, R.id.star2v).map { shadowOf(row(rv, 0).findViewById<ImageView>(it).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.ic_star_black_24dp, R.drawable.ic_star_off), stars)   // one like: one star
        // A file named after the book, with a PDF header, is written to the public Downloads
        // folder, so the click finds the book already downloaded.
        val pdf = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "أساسيات لغة Kotlin.pdf")
        pdf.parentFile!!.mkdirs(); pdf.writeText("%PDF-1.4")
        row(rv, 0).performClick()
        // The started intent carries the viewing intent in EXTRA_INTENT, as a chooser does.
        val view = shadowOf(grid).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW to "application/pdf", view.action to view.type)
        // a reader is handed the file through the app's provider, as Android 7 and later require
        assertEquals("content", view.data!!.scheme)
        // Masking with the flag keeps only the read-grant bit, so other flags on the intent don't
        // affect the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Reading through the content resolver checks that the URI leads back to the very file
        // written above.
        assertEquals("%PDF-1.4", grid.contentResolver.openInputStream(view.data!!)!!.reader().readText())
    }
}
