package com.talvelix.BagoLearn.ServicesAndNotifications

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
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
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FileDownloadService.SeparateProcessService::class.java),
            Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java, service).create().get().onBind(service))
        val id = Store.addMember("سارة", "sara${Store.newId()}@mail.example", "secret1").getString("id")
        SharePrefence(app).apply { setRegisterUser(true); setIdUser(id); setNameUser("سارة"); setImageUser(Backend.IMAGES + "user.png") }
        // a download ContentBook started and that stopped before its end
        AppDatabase.getDatabase(app).booksDownloadsDAO().insertBookDownload(5, 0, "أساسيات كوتلن", "BagoLearn", "2", "1 KB",
            "kotlin_basics.pdf", "https://books.example/files/kotlin_basics.pdf", Backend.IMAGES + "cover_kotlin.png", "downloading")

        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        home.findViewById<View>(R.id.nav_books_downloads).performClick()
        val list = Robolectric.buildActivity(ListDownloadsBooks::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.my_recyclerview_list).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.ResumeDownload).performClick()

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { // FileDownloader hands its callbacks to the main looper a few ms apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "تم تنزيل الكتاب" }
        }
        val done = notifications.allNotifications.single()
        assertEquals("أساسيات كوتلن", done.extras.getCharSequence(Notification.EXTRA_TITLE))
        assertEquals(ListDownloadsBooks::class.java.name, shadowOf(done.contentIntent).savedIntent.component!!.className)
        assertEquals("complete", AppDatabase.getDatabase(app).booksDownloadsDAO().getAll().single().state)
        assertEquals(Store.file("kotlin_basics.pdf")!!.size.toLong(), File(app.filesDir, "downloads_books/kotlin_basics.pdf").length())
    }
}
