/*
 * Drives three activities under Robolectric against the in-process Backend, which is started once
 * for the class. RejectPublish is reached through the intent of a notification that
 * MyFirebaseMessagingService posts. ListUsers is fed by questions with set vote totals, and
 * NoteActivity is given an error code. Each test builds its data in Store, builds the activity
 * with setup(), then reads its views and the intents recorded by the shadows. A screen that fills
 * from the backend is awaited with idleUntil rather than read right after setup.
 */
package com.talvelix.BagoLearn.Members

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import br.tiagohm.markdownview.MarkdownView
import com.google.firebase.messaging.RemoteMessage
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.ServicesAndNotifications.MyFirebaseMessagingService
import com.talvelix.BagoLearn.idleUntil
import com.talvelix.BagoLearn.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** RejectPublish (opened by a notification) and the screens that nothing in this version starts, by intent. */
@RunWith(RobolectricTestRunner::class)
class UnstartedScreensTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /**
     * A getter, so each use asks Robolectric for the application of the running test instead of
     * holding one from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun rejectedQuestionIsExplainedAndClosingReturnsHome() {
        firebaseHost()
        val member = loggedInMember().getString("id")
        SharePrefence(app).editNotifactionNumber(3)
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("123456789012@fcm.googleapis.com").setData(mapOf("typeNotification" to "rejectQuestion", "title" to "t",
                "body" to "b", "time" to Store.now(), "idUserNotifaction" to member, "typePublish" to "question", "rejectORDelete" to "reject")).build())
        // The screen is opened with the exact intent saved in the posted notification's
        // PendingIntent; single() fails the test if the message posted no notification or more
        // than one.
        val opens = shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent).savedIntent
        val screen = Robolectric.buildActivity(RejectPublish::class.java, opens).setup().get()
        assertEquals("تم رفض المناقشة الخاصة بك لاحد الاسباب التالية :", screen.findViewById<TextView>(R.id.rejectTextTitle).text.toString())
        // MarkdownView renders into its first child, a WebView, and the WebView shadow keeps the
        // last HTML handed to loadDataWithBaseURL, so the reasons are read from there.
        val page = shadowOf(screen.findViewById<MarkdownView>(R.id.myMarkdown).getChildAt(0) as WebView).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("المناقشة غير متعلقة بالبرمجة"))
        // The count was set to 3 before the message arrived, so opening the screen is expected to
        // lower it by exactly one.
        assertEquals(2, SharePrefence(app).notifactionNumber)
        screen.findViewById<View>(R.id.close).performClick()
        assertEquals(Home::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun bestMembersAreListedAndOpenTheirProfiles() {
        // Member k gets 1,000,000 - k votes on one question, so member 1 leads with 999999, member
        // 2 has 999998, member 3 has 999997 and member 4 is last with 999996.
        val ids = (1..4).map { k ->
            val m = Store.addMember("الأفضل $k", "best${Store.newId()}@mail.example", "secret1")
            val q = Store.addQuestion(m.getString("id"), "سؤال", "وصف", "kotlin")
            Store.setMark("voteQuestion", q.getString("id"), "voter", 1_000_000 - k)
            m.getString("id")
        }
        val screen = Robolectric.buildActivity(ListUsers::class.java, Intent(app, ListUsers::class.java)).setup().get()
        idleUntil { screen.findViewById<TextView>(R.id.nameBest1).text.toString() == "الأفضل 1" }
        assertEquals(listOf("الأفضل 2", "999998", "الأفضل 3"), listOf(R.id.nameBest2, R.id.votesBest2, R.id.nameBest3).map { screen.findViewById<TextView>(it).text.toString() })
        // Measuring and laying out by hand makes the RecyclerView bind its rows, so a holder
        // exists at position 0; that row is the fourth member, because the first three fill the
        // best slots.
        val rv = screen.findViewById<RecyclerView>(R.id.my_recyclerview_main).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("4", "الأفضل 4", "999996"), texts(row))
        screen.findViewById<View>(R.id.imageBest1).performClick()
        assertEquals(ids[0], shadowOf(screen).nextStartedActivity.getStringExtra("id"))
        row.performClick()
        // The earlier nextStartedActivity call already took the start made by the image click, so
        // this one is the start made by the row click.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Profile::class.java.name, ids[3]), listOf(opened.component!!.className, opened.getStringExtra("id")))
    }

    @Test
    fun noteExplainsTheUnknownErrorAndCloses() {
        // Error code 0 is expected to select the text for an unknown error.
        val screen = Robolectric.buildActivity(NoteActivity::class.java, Intent(app, NoteActivity::class.java).putExtra("errorCode", 0)).setup().get()
        assertEquals("نأسف تم الغاء النشر بسبب خطأ غير معرف", screen.findViewById<TextView>(R.id.contentNote).text.toString())
        screen.findViewById<View>(R.id.close).performClick()
        assertTrue(screen.isFinishing)
    }
}
