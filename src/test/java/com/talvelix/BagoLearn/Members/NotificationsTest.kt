/*
 * Tests the notification list screen. Notifications are fed in as Firebase data messages through
 * MyFirebaseMessagingService.onMessageReceived, and the screen then lists the rows kept in
 * AppDatabase. The main test checks the paging, the newest-first order, the text for each
 * notification type and what a tap opens. It also checks that tapped rows come back from the
 * database marked as viewed. The guest test checks that the screen refuses and closes when no one
 * is logged in.
 */
package com.talvelix.BagoLearn.Members

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.google.firebase.messaging.RemoteMessage
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Database.AppDatabase
import com.talvelix.BagoLearn.Posts.PostFromNotifaction
import com.talvelix.BagoLearn.QuestionsAndAnswers.QuestionFromNotifaction
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.ServicesAndNotifications.MyFirebaseMessagingService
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /**
     * A getter, so each use fetches the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A data message for [member], as Firebase's messaging host delivers it to the app's service. */
    private fun deliver(member: String, type: String, name: String, id: String) =
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("123456789012@fcm.googleapis.com").setData(mapOf("typeNotification" to type, "title" to "t", "body" to "b",
                "image" to Backend.IMAGES + "user.png", "time" to Store.now(), "name" to name, "idUserNotifaction" to member,
                "idPost" to id, "idQuestion" to id)).build())

    /** ListNotifications as Home's bell opens it, laid out. */
    private fun list(): Pair<ListNotifications, RecyclerView> {
        // Started with an explicit intent, as Home's bell would start it.
        val screen = Robolectric.buildActivity(ListNotifications::class.java, Intent(app, ListNotifications::class.java)).setup().get()
        // Gives the RecyclerView a real size of 1000 by 2000 so its layout manager creates row
        // views.
        return screen to screen.findViewById<RecyclerView>(R.id.my_recyclerview_list).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
    }

    @Test
    fun storedRowsAreListedTenAtATimeAndOpenTheirPostOrQuestion() {
        // The service and screen ask FirebaseMessaging for the device token, so a default
        // FirebaseApp must exist first.
        firebaseHost()
        val member = loggedInMember().getString("id")
        // Eleven comment notifications, p1 to p11, delivered oldest first.
        for (i in 1..11) deliver(member, "CommentPost", "عضو $i", "p$i")
        // Delivered last, so this answer notification q12 is the newest.
        deliver(member, "answerQuestion", "خالد", "q12")
        val (screen, rv) = list()
        // the first ten, and (the end in sight) the next page from the tenth on; each layout asks for one more
        assertEquals(12, rv.adapter!!.itemCount)
        // Re-lays the list 20000 px tall so that every row, position 11 included, has a view to
        // return.
        fun row(i: Int): View { rv.measure(0, 0); rv.layout(0, 0, 1000, 20000); return rv.layoutManager!!.findViewByPosition(i)!! }
        // Position 11 holds the first comment delivered, which shows the list runs newest first.
        assertTrue(texts(row(11)).first().contains("تم التعليق على منشورك من قبل عضو 1"))
        assertTrue(texts(row(0)).first().contains("إجابة جديدة على مناقشتك من قبل خالد"))
        // Row 0 must open QuestionFromNotifaction with q12, and row 1 PostFromNotifaction with
        // p11, each with fromInApp true.
        for ((pos, screenClass, id) in listOf(Triple(0, QuestionFromNotifaction::class.java, "q12"), Triple(1, PostFromNotifaction::class.java, "p11"))) {
            row(pos).performClick()
            val opened = shadowOf(screen).nextStartedActivity
            assertEquals(listOf(screenClass.name, id, true), listOf(opened.component!!.className, opened.getStringExtra("id"), opened.getBooleanExtra("fromInApp", false)))
        }
        // Reads the first page from the database: the two tapped rows have viewUser 1 and the
        // untouched third has 0.
        assertEquals(listOf(1, 1, 0), AppDatabase.getDatabase(app).notificationsDAO().getLimits(member.toInt(), 0).take(3).map { it.viewUser })
    }

    @Test
    fun guestIsToldToLogIn() {
        // Logs out by clearing only the registered flag.
        SharePrefence(app).setRegisterUser(false)
        val (screen, _) = list()
        assertEquals("ستظهر الاشعارات عند تسجيل الدخول ", ShadowToast.getTextOfLatestToast())
        // The screen closes itself after the toast.
        assertTrue(screen.isFinishing)
    }
}
