/*
 * Robolectric tests of downloading a book's PDF from its page with FileDownloader. They cover
 * showing the book in the downloads list, reading it and deleting it, and a PDF missing on the
 * server. `setUp` resets the store and clears the database singleton, then switches FileDownloader
 * to run its service inside the app. `downloadState` moves the main clock forward, runs any
 * services the app started and reads the page's download label. Each download test calls it
 * repeatedly until the label reaches its final text.
 */
package com.talvelix.BagoLearn.Books

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.github.barteksc.pdfviewer.PDFView
import com.liulishuo.filedownloader.services.FileDownloadService
import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.liulishuo.filedownloader.util.FileDownloadProperties
import com.talvelix.BagoLearn.Database.AppDatabase
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DownloadBookTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    @Before
    fun setUp() {
        Store.reset()
        // The field is static, so the receiver is `null`, and the second `null` clears it.
        // `AppDatabase.getDatabase` then builds a new instance for this test.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)   // this test's app data
        // FileDownloader runs its download service in a process of its own (":filedownloader"); Robolectric has one
        // process: the service runs in the app's (the library's "process.non-separate" mode).
        FileDownloadHelper.holdContext(RuntimeEnvironment.getApplication())
        // Set through reflection on the singleton from `getImpl()` before any download starts, so
        // the library does not expect a separate process.
        FileDownloadProperties::class.java.getField("processNonSeparate").apply { isAccessible = true }.setBoolean(FileDownloadProperties.getImpl(), true)
    }

    /** Runs the service the app started, as the platform does (Robolectric only records the start). */
    private fun runStartedServices() {
        // Drains every recorded service start. Each service class is built by name, created and
        // given one start command (flags 0, start id 1), and the loop returns when none are left.
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return
            Robolectric.buildService(Class.forName(intent.component!!.className) as Class<android.app.Service>, intent).create().startCommand(0, 1)
        }
    }

    /** The download's state on the book's page (FileDownloader hands its news to the screen every few ms). */
    private fun ContentBook.downloadState(): String {
        // The 50 ms step lets progress messages posted to the main thread run before the label is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        runStartedServices()
        return findViewById<TextView>(R.id.TVdownloadbook).text.toString()
    }

    @Test
    fun aDownloadedBookStandsInTheDownloadsListOpensInTheReaderAndIsDeleted() {
        val book = addBook("كتاب للتنزيل", pdf = "java_to_kotlin.pdf")
        val page = bookPage(book)
        page.findViewById<View>(R.id.download).performClick()
        // Each check advances the clock and runs services, so this wait gets a larger limit of its
        // own (30000).
        idleUntil(30000) { page.downloadState() == "تم التنزيل" }
        assertTrue(page.findViewById<View>(R.id.progressBarDisable).isShown) // the download's bars stand in LLDownload
        val file = File(page.filesDir, "downloads_books/java_to_kotlin.pdf")
        // The saved file must match the backend's file byte for byte.
        assertArrayEquals(File("stubs/backend/files/java_to_kotlin.pdf").readBytes(), file.readBytes())
        // The server counts the download separately, so `ndownloads` is awaited rather than read
        // once.
        idleUntil { Store.byId("books", book.getString("id"))!!.optInt("ndownloads") == 1 }

        // A fresh Home reaches the downloads list through the drawer, the way a member would.
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        home.findViewById<View>(R.id.nav_books_downloads).performClick()
        val downloads = next(home, ListDownloadsBooks::class.java)
        val rv = downloads.findViewById<RecyclerView>(R.id.my_recyclerview_list)
        // One row with the name, publisher, page count and size stored when the download finished.
        assertEquals(listOf(listOf("كتاب للتنزيل", "BagoLearn", "2", "1 KB")), rows(rv))
        row(rv, 0).findViewById<View>(R.id.BookClick).performClick()
        val reader = next(downloads, PdfViewActivity::class.java)
        assertEquals(file, reader.file)
        assertEquals(2, reader.nPages)
        val pdf = reader.findViewById<PDFView>(R.id.pdfView)
        pdf.measure(0, 0); pdf.layout(0, 0, 1000, 2000)   // the viewer loads once it has a size
        // `getScrollHandle` is not public, so reflection is used to check which scroll handle the
        // viewer has.
        val handle = PDFView::class.java.getDeclaredMethod("getScrollHandle").apply { isAccessible = true }
        assertTrue(handle.invoke(pdf) is PdfViewScrollHandleV)
        // Tapping `typeScroll` swaps the vertical scroll handle for the horizontal one.
        reader.findViewById<View>(R.id.typeScroll).performClick()
        assertTrue(handle.invoke(pdf) is PdfViewScrollHandleH)

        row(rv, 0).findViewById<View>(R.id.more).performClick()
        pick("حذف")
        // Deletion is local, so the row count is checked without waiting.
        assertEquals(0, rv.adapter!!.itemCount)
        assertFalse(file.exists())
        // Removing the row also removes the file on disk and the database record.
        assertEquals(emptyList<Any>(), AppDatabase.getDatabase(page).booksDownloadsDAO().getAll())
    }

    @Test
    fun aBookWhosePdfIsMissingOnTheServerIsNotDownloaded() {
        val page = bookPage(addBook("كتاب بلا ملف", pdf = "missing.pdf"))
        page.findViewById<View>(R.id.download).performClick()
        // A failed download leaves the retry text on the label instead of the done text.
        idleUntil(30000) { page.downloadState() == "إعادة التنزيل" }
        assertEquals("حدث خطأ لم يتم تنزيل الكتاب", ShadowToast.getTextOfLatestToast())
        // No partial file is left in the downloads folder.
        assertFalse(File(page.filesDir, "downloads_books/missing.pdf").exists())
    }
}
