/*
 * Feeds data messages directly into a freshly created MyFirebaseMessagingService and checks what
 * follows: notifications in the shadow NotificationManager and the intents they open, rows in the
 * Room notifications table, counters and flags in SharePrefence, alarms set with AlarmManager and
 * values saved by the backend. Before each test a default FirebaseApp is set up and a new member
 * is logged in, so idUserNotifaction can target that member. deliver builds one RemoteMessage from
 * key-value pairs, opens reads the intent saved in a notification's PendingIntent, and title reads
 * its title extra.
 */
package com.talvelix.BagoLearn.ServicesAndNotifications

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Database.AppDatabase
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.Posts.ListMyPosts
import com.talvelix.BagoLearn.Members.ListNotifications
import com.talvelix.BagoLearn.Members.RejectPublish
import com.talvelix.BagoLearn.Posts.PostFromNotifaction
import com.talvelix.BagoLearn.Posts.Tap4Notification
import com.talvelix.BagoLearn.QuestionsAndAnswers.ListMyQuestions
import com.talvelix.BagoLearn.QuestionsAndAnswers.QuestionFromNotifaction
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import com.talvelix.BagoLearn.texts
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

/** Data messages as Firebase's messaging host delivers them to the app's MyFirebaseMessagingService. */
@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each access reads the notifications as they are at that moment.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * Set in host() before every test; messages aimed at this member are shown, and others are
     * dropped.
     */
    private lateinit var member: String

    @Before
    fun host() {
        // the messaging host's part: a default FirebaseApp on this test's application (not one kept from an earlier test)
        FirebaseApp.clearInstancesForTest()
        FirebaseApp.initializeApp(context)
        member = Store.addMember("سارة", "sara${Store.newId()}@mail.example", "secret1").getString("id")
        SharePrefence(context).apply { setRegisterUser(true); setIdUser(member); setNameUser("سارة"); setImageUser(Backend.IMAGES + "user.png") }
    }

    /**
     * Each delivery creates a new service instance and passes the pairs as the message's data map.
     */
    private fun deliver(vararg data: Pair<String, String>) =
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("123456789012@fcm.googleapis.com").setData(mapOf(*data)).build())

    private fun opens(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent

    private fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun commentOnMyPostIsShownListedAndCounted() {
        deliver("typeNotification" to "CommentPost", "title" to "تعليق جديد", "body" to "أحسنت", "image" to Backend.IMAGES + "user.png",
            "time" to Store.now(), "name" to "علي", "idUserNotifaction" to member, "idPost" to "77")
        val n = notifications.single()
        assertEquals("تعليق جديد", title(n))
        assertEquals(PostFromNotifaction::class.java.name, opens(n).component!!.className)
        assertEquals("77", opens(n).getStringExtra("id"))

        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        // The home badge counts the stored notification as 1.
        idleUntil { home.textCartItemCount.text.toString() == "1" }
        // The notification action's view opens ListNotifications; its first row names the
        // commenter.
        home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_notification).actionView!!.performClick()
        val list = Robolectric.buildActivity(ListNotifications::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.my_recyclerview_list).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        assertTrue(texts(rv.findViewHolderForAdapterPosition(0)!!.itemView).first().contains("تم التعليق على منشورك من قبل علي"))
    }

    @Test
    fun eachMemberMessageOpensItsScreenAndTheListedOnesAreStored() {
        // linkedMapOf keeps insertion order, so the messages are delivered in the order listed.
        val screens = linkedMapOf("acceptPost" to ListMyPosts::class.java, "rejectPost" to RejectPublish::class.java,
            "deletePost" to RejectPublish::class.java, "acceptQuestion" to ListMyQuestions::class.java,
            "rejectQuestion" to RejectPublish::class.java, "deleteQuestion" to RejectPublish::class.java,
            "CommentPostReply" to PostFromNotifaction::class.java, "CommentAnswer" to QuestionFromNotifaction::class.java,
            "answerQuestion" to QuestionFromNotifaction::class.java)
        val nm = context.getSystemService(NotificationManager::class.java)
        for ((type, screen) in screens) {
            // Clearing before each message lets single() see only that message's notification.
            nm.cancelAll()
            deliver("typeNotification" to type, "title" to type, "body" to "…", "image" to Backend.IMAGES + "user.png", "time" to Store.now(),
                "name" to "علي", "idUserNotifaction" to member, "idPost" to "5", "idQuestion" to "6", "typePublish" to "post", "rejectORDelete" to "reject")
            // The type is the assertion message, so a failure names the message type.
            assertEquals(type, screen.name, opens(notifications.single()).component!!.className)
        }
        // getLimits returns newest first, so reversing gives delivery order.
        val rows = AppDatabase.getDatabase(context).notificationsDAO().getLimits(member.toInt(), 0).map { it.type }.reversed()
        // The two reject messages open RejectPublish but are not stored: 9 delivered minus 2 gives
        // the 7 rows listed and the counter of 7.
        assertEquals(listOf("acceptPost", "deletePost", "acceptQuestion", "deleteQuestion", "CommentPostReply", "CommentAnswer", "answerQuestion"), rows)
        assertEquals(7, SharePrefence(context).notifactionNumber)
    }

    @Test
    fun messageForAnotherMemberOrAGuestIsDropped() {
        val comment = arrayOf("typeNotification" to "CommentPost", "title" to "t", "body" to "b", "image" to Backend.IMAGES + "user.png",
            "time" to Store.now(), "name" to "علي", "idPost" to "7")
        // First drop: the message targets an id that is not the logged-in member.
        deliver(*comment, "idUserNotifaction" to "999999")
        SharePrefence(context).setRegisterUser(false)
        // Second drop: the right member, but the session is no longer registered.
        deliver(*comment, "idUserNotifaction" to member)
        assertTrue(notifications.isEmpty())
        assertEquals(0, SharePrefence(context).notifactionNumber)
    }

    @Test
    fun updateAndRateMessagesSetAndClearWhatTheFeedShows() {
        val pref = SharePrefence(context)
        deliver("typeNotification" to "PostUpdateSet", "featureUpdate" to "وضع ليلي", "versionUpdateCode" to "70", "versionUpdateName" to "7.0")
        deliver("typeNotification" to "PostRateShareSet", "body" to "قيّمنا", "RateOrShare" to "Rate")
        // Each Set message raises its flag and stores its fields; the matching Cancel message
        // clears the flag.
        assertTrue(pref.isNotifactionUpdate && pref.isNotifactionRateShare)
        assertEquals(listOf("70", "7.0", "وضع ليلي", "Rate", "قيّمنا"),
            listOf(pref.versionUpdateCode, pref.versionUpdateName, pref.feutresUpdate, pref.notifactionRateShareType, pref.notifactionRateShareMessgae))
        deliver("typeNotification" to "PostUpdateCancel")
        deliver("typeNotification" to "PostRateShareCancel")
        assertFalse(pref.isNotifactionUpdate || pref.isNotifactionRateShare)
    }

    @Test
    fun codeatyPostShowsItsPictureAndOpensHome() {
        deliver("typeNotification" to "postsCodeaty", "title" to "جديد كوداتي", "body" to "درس جديد", "image" to Backend.IMAGES + "user.png")
        val n = notifications.single()
        assertEquals("جديد كوداتي", title(n))
        // EXTRA_PICTURE is present on a big-picture notification.
        assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE))
        assertEquals(Home::class.java.name, opens(n).component!!.className)
    }

    @Test
    fun signOutMessageClearsTheSession() {
        var exit: Int? = null
        // checkExit records the status and throws, so the JVM keeps running; the permission checks
        // accept everything, so the rest of the run is unaffected.
        System.setSecurityManager(object : SecurityManager() { // the app ends its process after clearing: stopped here
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkPermission(perm: java.security.Permission, context: Any?) {}
            override fun checkExit(status: Int) { exit = status; throw SecurityException("exit $status") }
        })
        try {
            // The SecurityException thrown from checkExit leaves deliver and is swallowed here;
            // finally removes the manager in either case.
            deliver("typeNotification" to "FCM_SignOut")
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        val pref = SharePrefence(context)
        assertEquals(1, exit)
        assertFalse(pref.isRegisterUser)
        // Clearing the session resets idUser to "0".
        assertEquals("0", pref.idUser)
    }

    @Test
    fun newTokenIsSentToTheServerForTheMember() {
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("token-42")
        // The token is sent asynchronously; isTokenRefreshed is set once the backend has it.
        idleUntil { SharePrefence(context).isTokenRefreshed }
        assertEquals("token-42", Store.byId("members", member)!!.getString("token"))
    }

    @Test
    fun scheduledPostNotificationsComeThroughAlarmAndWorker() {
        val page = Store.addMember("صفحة بايثون", "page${Store.newId()}@mail.example", "secret1").getString("id")
        val post = Store.addPost(page, "منشور من صفحة تتابعها").getString("id")
        // t1 and t2 mark each delivery, so the alarm delays are measured from their own message.
        val t1 = System.currentTimeMillis()
        deliver("typeNotification" to "postsTopic", "title" to "منشور مميز", "body" to "اقرأ", "imageUser" to Backend.IMAGES + "user.png",
            "imagePost" to Backend.IMAGES + "user.png")
        val t2 = System.currentTimeMillis()
        deliver("typeNotification" to "FollowPageNewPostImage", "title" to "منشور جديد", "body" to "من صفحة تتابعها", "idPost" to post,
            "imageUser" to Backend.IMAGES + "user.png", "imagePost" to Backend.IMAGES + "user.png", "numberMinute" to "1", "numberRandom" to "1")
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.sortedBy { it.triggerAtMs }
        assertEquals(2, alarms.size) // the topic's in 1 to 10 s, the followed page's in numberMinute x (1..numberRandom) min
        // The topic's delay of 1 to 10 s plus margin gives 1000..15000 ms; 1 minute times a random
        // 1 gives 60000 ms, with up to 5 s of margin.
        assertTrue(alarms[0].triggerAtMs - t1 in 1000L..15000L && alarms[1].triggerAtMs - t2 in 60000L..65000L)
        val shown = alarms.map { alarm -> // one at a time: a notification's id is the second it is shown in
            context.getSystemService(NotificationManager::class.java).cancelAll()
            // Firing the alarm's PendingIntent runs the path that shows the notification.
            alarm.operation!!.send()
            idleUntil { notifications.size == 1 }
            notifications.single()
        }.associateBy { title(it) }
        assertEquals(Home::class.java.name, opens(shown.getValue("منشور مميز")).component!!.className)
        val onPost = opens(shown.getValue("منشور جديد"))
        // Starting Home with the post notification's intent adds a Tap4Notification fragment that
        // shows that one post.
        val home = Robolectric.buildActivity(Home::class.java, onPost).setup().get()
        idleUntil { home.supportFragmentManager.fragments.any { it is Tap4Notification } }
        val pinned = home.supportFragmentManager.fragments.filterIsInstance<Tap4Notification>().single().my_recyclerview_single
        idleUntil { pinned.adapter?.itemCount == 1 }
        // Laying out the list creates the holder for row 0, so its texts can be read.
        pinned.measure(0, 0); pinned.layout(0, 0, 1000, 2000)
        assertTrue(texts(pinned.findViewHolderForAdapterPosition(0)!!.itemView).contains("منشور من صفحة تتابعها"))
    }
}
