/*
 * Drives Home, UploadPost and LoginByCodeaty under Robolectric against the Backend server,
 * checking texts the screens show and what a log-in passes to the OneSignal SDK. Each test first
 * creates a member in Store. For Home, it also writes that member's session into SharePrefence
 * before the activity is built. Replies come back through the main looper, so each check after a
 * click waits in idleUntil. The last test reads OneSignal's static fields by reflection to find
 * the member's id inside a task the SDK has queued.
 */
package com.talvelix.BagoLearn.ServicesAndNotifications

import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import backend.Backend
import backend.Store
import com.onesignal.OneSignal
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.Members.LoginByCodeaty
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Remote Config's in-app defaults (res/xml/remote_config_defaults.xml) on the screens that read them, and the
 *  OneSignal external id a log-in hands to the SDK. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    private fun memberAtHome(): Home {
        // Store.newId in the address keeps each member's e-mail distinct, even though every test
        // in the run shares one Store.
        val id = Store.addMember("سارة", "sara${Store.newId()}@mail.example", "secret1").getString("id")
        // The session is written before buildActivity, so it is already in place when setup runs.
        SharePrefence(RuntimeEnvironment.getApplication()).apply {
            setRegisterUser(true); setIdUser(id); setNameUser("سارة"); setImageUser(Backend.IMAGES + "user.png")
        }
        // setup() takes the activity through create, start and resume, so the returned Home is
        // already showing.
        return Robolectric.buildActivity(Home::class.java).setup().get()
    }

    @Test
    fun lessonCardOfALanguageNotYetOpenSaysItIsInDevelopment() {
        val home = memberAtHome()
        home.findViewById<CardView>(R.id.c_python).performClick()
        // The toast may only appear after queued work runs, so the test idles the looper until one
        // exists.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("لا يزال قيد التطوير", ShadowToast.getTextOfLatestToast())
        // A null next intent shows that the click opened no screen.
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun uploadPostShowsThePublishingPolicy() {
        val home = memberAtHome()
        home.findViewById<android.view.View>(R.id.nav_uploadPost).performClick()
        // Building UploadPost from the Intent Home started gives it the extras Home put there.
        val upload = Robolectric.buildActivity(com.talvelix.BagoLearn.Posts.UploadPost::class.java, shadowOf(home).nextStartedActivity).setup().get()
        upload.findViewById<android.view.View>(R.id.buttonPrivcy).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("يجب أن يكون البوست متعلقاً بالبرمجة، وخالياً من الإساءة والإعلانات.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.PublishPostPolicy).text.toString())
    }

    @Test
    fun logInHandsTheMembersExternalIdToTheInitialisedOneSignal() {
        val app = RuntimeEnvironment.getApplication()
        val m = Store.addMember("علي", "ali${Store.newId()}@mail.example", "secret2")
        val screen = Robolectric.buildActivity(LoginByCodeaty::class.java).setup().get()
        screen.findViewById<EditText>(R.id.email_user).setText(m.getString("email"))
        screen.findViewById<EditText>(R.id.password_user).setText("secret2")
        screen.findViewById<TextView>(R.id.login).performClick()
        // peek leaves the started intent in place; the test only needs it as a sign that the
        // log-in finished.
        idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertTrue(SharePrefence(app).isSetExternalIdOneSignal)
        // the SDK's own state: MyApplication started it with the app's id, and as its server is not reachable here, it
        // holds the call in its queue until its remote params come
        fun field(owner: Class<*>, of: Any?, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }.get(of)
        // A non-null delayedInitParams shows that initialisation is still deferred; its appId must
        // be the app's string resource.
        val start = field(OneSignal::class.java, null, "delayedInitParams")!!
        assertEquals(app.getString(R.string.onesignal_app_id), field(start.javaClass, start, "appId"))
        val tasks = field(OneSignal::class.java, null, "taskRemoteController")!!
        // Each queued entry wraps the real work in innerTask, which is unwrapped here.
        val queued = (field(tasks.javaClass.superclass, tasks, "taskQueueWaitingForInit") as Collection<*>).map { field(it!!.javaClass, it, "innerTask")!! }
        // declaredFields is checked first because getDeclaredField throws NoSuchFieldException on
        // tasks that lack val$externalId; the test passes when any queued task holds the member's
        // id.
        assertTrue(queued.any { t -> t.javaClass.declaredFields.any { it.name == "val\$externalId" } && field(t.javaClass, t, "val\$externalId") == m.getString("id") })
    }
}
