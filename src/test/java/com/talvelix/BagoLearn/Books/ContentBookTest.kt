/*
 * Robolectric tests of a book's page (`ContentBook`) and of its full ratings list. Each test seeds
 * the store with `addBook`, `rate` and `login`, then opens the page through `bookPage`. That
 * helper goes through `ListBooks` for the book's type and waits for `getBookData`, so the page
 * shows the server's answer before any click. Toasts shown at once are checked directly. Toasts
 * that follow a server round trip are awaited with `toast`, and store changes are read back
 * through `Store`.
 */
package com.talvelix.BagoLearn.Books

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContentBookTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    @Before fun catalogue() = Store.reset()

    /**
     * Writes a rating straight into the store, with `time` kept as a string. It returns the stored
     * row so a test can later look it up or check it by id.
     */
    private fun rate(book: JSONObject, user: String, comment: String, rating: Int, time: Long) = Store.add("ratings", JSONObject()
        .put("id_book", book.getString("id")).put("id_user", user).put("comment", comment).put("rating", rating).put("time", time.toString()))

    private fun ContentBook.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ContentBook.comments() = findViewById<RecyclerView>(R.id.my_recyclerview_comments)
    /**
     * Waits rather than asserts, for messages that appear only after the server answers.
     */
    private fun toast(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun aBooksPageShowsItsDetailsAndItsFirstRatings() {
        val book = addBook("كتاب الشبكات", type = "network")
        val others = (1..4).map { Store.addMember("قارئ $it", "r$it@mail.example", "secret1").getString("id") }
        // Times grow with the index, so reader 4's rating is the newest. Only the three newest
        // show on the page, which is why reader 1 is missing from the rows below.
        others.forEachIndexed { i, u -> rate(book, u, "رأي القارئ ${i + 1}", 4, 1_700_000_000_000 + i) }
        val page = bookPage(book)
        // The labels read `BagoLearn`, `2` and `1 KB` exactly as `addBook` stored them, and `0`
        // for downloads. The count label gives all four ratings even though the list holds three.
        assertEquals(listOf("كتاب الشبكات", "BagoLearn", "2", "1 KB", "0", "العربية", "تقييمات (4)"),
            listOf(R.id.tooltext, R.id.namepublishTextview, R.id.pages, R.id.sizetText, R.id.downloadsText, R.id.languageText, R.id.ncommentsText).map { page.text(it) })
        // With four ratings and only three rows on the page, the link to the full list is visible.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.commentsMore).visibility)
        idleUntil { page.comments().adapter!!.itemCount == 3 }
        assertEquals(listOf("قارئ 4", "قارئ 3", "قارئ 2"), rows(page.comments()).map { it[0] })
        assertEquals(true, rows(page.comments())[0].contains("رأي القارئ 4"))
    }

    @Test
    fun aMemberAddsTheBookToFavouritesOnceAndAGuestIsAskedToLogIn() {
        val book = addBook("كتاب مفضل")
        val guestPage = bookPage(book)
        // A guest's click is refused at once with no server call, so the toast is read without
        // waiting.
        guestPage.findViewById<View>(R.id.fav_button).performClick()
        assertEquals("يجب تسجيل الدخول لإضافة الكتاب الى المفضلة", ShadowToast.getTextOfLatestToast())
        val me = login("هدى")
        // A new page is opened after `login`, so this page is built with the stored session.
        val page = bookPage(book)
        page.findViewById<View>(R.id.fav_button).performClick()
        toast("تم الإضافة")
        // Exactly one favourite mark, holding this book's id, exists for the member after the
        // first click.
        assertEquals(listOf(book.getString("id")), Store.marked("favBook", me))
        page.findViewById<View>(R.id.fav_button).performClick()
        // A second click is answered with a different toast instead of a second mark.
        toast("الكتاب موجود في المفضلة")
    }

    @Test
    fun aMemberRatesTheBookWithACommentOnceAndAnEmptyCommentIsRefused() {
        val book = addBook("كتاب للتقييم")
        // As a guest, the rating button only shows a toast and opens no dialog.
        bookPage(book).findViewById<View>(R.id.ratingBook).performClick()
        assertEquals("يرجى تسجيل الدخول حتى يتسنى لك تقييم الكتاب", ShadowToast.getTextOfLatestToast())
        val me = login("سلمى")
        val page = bookPage(book)
        page.findViewById<View>(R.id.ratingBook).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog shows the logged-in member's name taken from the session.
        assertEquals("سلمى", dialog.findViewById<TextView>(R.id.nameT).text.toString())
        // Sending with an empty comment is refused on the spot, so no toast wait is needed.
        dialog.findViewById<View>(R.id.send).performClick()
        assertEquals("يرجى كتابة رأيك حول الكتاب", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.star4).performClick()
        // The padding spaces test trimming: the row below shows the text without them.
        dialog.findViewById<EditText>(R.id.editTextT).setText("  كتاب مفيد جداً  ")
        dialog.findViewById<View>(R.id.send).performClick()
        toast("شكراً لتقييمك")
        assertFalse(dialog.isShowing)
        idleUntil { page.comments().adapter!!.itemCount == 1 }
        assertEquals(listOf("سلمى", "كتاب مفيد جداً"), rows(page.comments())[0].take(2))
        assertEquals("تقييمات (1)", page.text(R.id.ncommentsText))
        // The member has exactly one rating, and its value comes from the fourth star.
        assertEquals(4, Store.rows("ratings", "id_user", me).single().getInt("rating"))
        // `ratingBook2` is a second entry point. Once the member has rated, a new comment is
        // refused with a toast.
        page.findViewById<View>(R.id.ratingBook2).performClick()
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.editTextT).setText("مرة ثانية") }.findViewById<View>(R.id.send).performClick()
        toast("لقد قيّمت هذا الكتاب مسبقاً")
    }

    @Test
    fun allRatingsListWhereTheMemberEditsAndDeletesTheirOwn() {
        val book = addBook("كتاب التعليقات")
        (1..3).forEach { rate(book, Store.addMember("قارئ $it", "q$it@mail.example", "secret1").getString("id"), "رأي $it", 3, 1_700_000_000_000 + it) }
        val me = login("نور")
        // Timed +100, later than every other rating, so the member's own row comes first in the
        // list.
        val mine = rate(book, me, "رأيي الأول", 2, 1_700_000_000_100)
        val page = bookPage(book)
        page.findViewById<View>(R.id.commentsMore).performClick()
        // Only the full list, reached through `commentsMore`, offers the edit and delete menu.
        val all = next(page, ListCommentsBook::class.java)
        val rv = all.findViewById<RecyclerView>(R.id.my_recyclerview_comments)
        idleUntil { rv.adapter!!.itemCount == 4 }
        assertEquals("تقييمات (4)", all.findViewById<TextView>(R.id.ncommentsText).text.toString())
        assertEquals(listOf("نور", "قارئ 3", "قارئ 2", "قارئ 1"), rows(rv).map { it[0] })
        row(rv, 0).findViewById<View>(R.id.more).performClick()
        // `pick` clicks the item with this title in the latest popup, here the edit item.
        pick("تعديل")
        val dialog = ShadowDialog.getLatestDialog()
        // The edit dialog opens with the existing comment already filled in.
        assertEquals("رأيي الأول", dialog.findViewById<EditText>(R.id.editTextT).text.toString())
        dialog.findViewById<View>(R.id.star5).performClick()
        dialog.findViewById<EditText>(R.id.editTextT).setText("رأيي بعد القراءة")
        dialog.findViewById<View>(R.id.send).performClick()
        toast("تم تعديل التقييم")
        assertEquals(true, rows(rv)[0].contains("رأيي بعد القراءة"))
        // The fifth star changes the stored rating from 2 to 5.
        assertEquals(5, Store.byId("ratings", mine.getString("id"))!!.getInt("rating"))
        row(rv, 0).findViewById<View>(R.id.more).performClick()
        pick("حذف")
        // The row count drops from 4 to 3 once the server has deleted the rating.
        idleUntil { rv.adapter!!.itemCount == 3 }
        assertEquals(null, Store.byId("ratings", mine.getString("id")))
        assertEquals("تم تعديل التقييم", ShadowToast.getTextOfLatestToast())   // no error shown for the deletion
        row(rv, 0).findViewById<View>(R.id.more).performClick()   // another member's rating: report only
        // With the member's own rating gone, row 0 belongs to another member, and its menu offers
        // a single item.
        assertEquals(listOf("إبلاغ"), org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().menu.let { m -> (0 until m.size()).map { m.getItem(it).title.toString() } })
    }

    @Test
    fun readingOnlineOpensTheBooksPdfInTheViewerAndCountsTheRead() {
        val book = addBook("كتاب للقراءة", pdf = "python_start.pdf")
        val page = bookPage(book)
        page.findViewById<View>(R.id.readBook).performClick()
        // The read button opens `ReadPdf`, whose WebView loads an online viewer with the book's
        // PDF link as a query parameter.
        val reader = next(page, ReadPdf::class.java)
        assertEquals("https://docs.google.com/viewer?url=https://books.example/files/python_start.pdf",
            shadowOf(reader.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // The read is counted on the server, so the test waits until the book's `nreads` goes from
        // 0 to 1.
        idleUntil { Store.byId("books", book.getString("id"))!!.optInt("nreads") == 1 }
    }
}
