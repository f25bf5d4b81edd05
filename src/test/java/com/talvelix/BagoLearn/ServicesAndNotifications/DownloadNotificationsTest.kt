/*
 * Runs one resumed book download from start to end. It binds FileDownloader's separate-process
 * service by hand, seeds a logged-in member, a 64 KiB file on the backend and a Room row in the
 * "downloading" state, then opens the downloads list from Home and clicks resume on row 0. The
 * main looper is idled in 50 ms steps until the done notification appears. The checks then cover
 * every progress text the row showed, the one notification left with its title and target, the
 * row's "complete" state and the file's size on disk.
 */
package com.talvelix.BagoLearn.ServicesAndNotifications

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.liulishuo.filedownloader.services.FileDownloadService
import com.talvelix.BagoLearn.Books.ListDownloadsBooks
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Database.AppDatabase
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Books.DownloadFileBook's notifications while a book downloads (FileDownloader against the backend's files). */
@RunWith(RobolectricTestRunner::class)
class DownloadNotificationsTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    @Test
    fun resumedDownloadEndsWithTheDoneNotificationAndTheBookOnTheDevice() {
        val app = RuntimeEnvironment.getApplication()
        // the host's part: the platform binds FileDownloader's service that the manifest declares
        val service = Intent(app, FileDownloadService.SeparateProcessService::class.java)
        // Registers the binder from the service's onBind for that component, so the app's
        // bindService call receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FileDownloadService.SeparateProcessService::class.java),
            Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java, service).create().get().onBind(service))
        // newId keeps the email unique, since the backend is shared across tests.
        val id = Store.addMember("سارة", "sara${Store.newId()}@mail.example", "secret1").getString("id")
        SharePrefence(app).apply { setRegisterUser(true); setIdUser(id); setNameUser("سارة"); setImageUser(Backend.IMAGES + "user.png") }
        // a download ContentBook started and that stopped before its end, of a book large enough for FileDownloader to
        // report progress (it reports none once all bytes are in)
        Store.putFile("kotlin_book.pdf", ByteArray(64 * 1024) { it.toByte() })
        AppDatabase.getDatabase(app).booksDownloadsDAO().insertBookDownload(5, 0, "أساسيات كوتلن", "BagoLearn", "2", "64 KB",
            "kotlin_book.pdf", "https://books.example/files/kotlin_book.pdf", Backend.IMAGES + "cover_kotlin.png", "downloading")

        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        home.findViewById<View>(R.id.nav_books_downloads).performClick()
        // nextStartedActivity is the intent Home started on the click, used here to build the list
        // screen.
        val list = Robolectric.buildActivity(ListDownloadsBooks::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Measuring and laying out the RecyclerView creates its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        val rv = list.findViewById<RecyclerView>(R.id.my_recyclerview_list).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        val shown = mutableListOf<String>() // every progress the row shows (the notification gets the same number)
        row.findViewById<TextView>(R.id.nProgressDownload).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Records each new text of the progress view.
            override fun afterTextChanged(s: Editable) { shown += s.toString() }
        })
        row.findViewById<View>(R.id.ResumeDownload).performClick()

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { // FileDownloader hands its callbacks to the main looper a few ms apart
            // Each pass advances the looper 50 ms before checking for the done text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "تم تنزيل الكتاب" }
        }
        // Each shown value must be a number followed by "%" within 0..100, e.g. "37%" gives 37;
        // toInt throws on anything else.
        assertTrue(shown.toString(), shown.isNotEmpty() && shown.all { it.removeSuffix("%").toInt() in 0..100 })
        // single() requires that the done notification is the only one remaining.
        val done = notifications.allNotifications.single()
        assertEquals("أساسيات كوتلن", done.extras.getCharSequence(Notification.EXTRA_TITLE))
        // Tapping the done notification opens the downloads list.
        assertEquals(ListDownloadsBooks::class.java.name, shadowOf(done.contentIntent).savedIntent.component!!.className)
        assertEquals("complete", AppDatabase.getDatabase(app).booksDownloadsDAO().getAll().single().state)
        // 64 * 1024 = 65536 bytes, the full file, saved under filesDir/downloads_books.
        assertEquals(64 * 1024L, File(app.filesDir, "downloads_books/kotlin_book.pdf").length())
    }
}
