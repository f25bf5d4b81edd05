/*
 * Drives the email-and-password login screen under Robolectric. Each test adds a member through
 * Store, then fills both fields and clicks login through the login helper, and then checks the
 * screen's outcome. A success must start Home and save the member's name in SharePrefence, and the
 * Home built from that intent must show the name and email in its header. A wrong password must
 * toast the server's message and leave the screen open, and an empty field must be refused at
 * once.
 */
package com.talvelix.BagoLearn.Members

import android.widget.EditText
import android.widget.TextView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginByCodeatyTest {
    companion object {
        /**
         * Runs once, before any test of the class.
         */
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /**
     * Builds and sets up a new LoginByCodeaty, types both fields and clicks login. It returns
     * without waiting, so each caller waits for its own outcome.
     */
    private fun login(email: String, password: String) = Robolectric.buildActivity(LoginByCodeaty::class.java).setup().get().apply {
        findViewById<EditText>(R.id.email_user).setText(email)
        findViewById<EditText>(R.id.password_user).setText(password)
        findViewById<TextView>(R.id.login).performClick()
    }

    @Test
    fun memberLogsInAndHomeShowsTheirName() {
        Store.addMember("سارة", "sara@mail.example", "secret1")
        val screen = login("sara@mail.example", "secret1")
        idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(Home::class.java.name, next.component!!.className)
        assertEquals("سارة", SharePrefence(screen).nameUser)
        // Home is built from the intent the login screen started, as the platform would launch it.
        val home = Robolectric.buildActivity(Home::class.java, next).setup().get()
        assertEquals("سارة", home.findViewById<TextView>(R.id.nameUserNav).text.toString())
        assertEquals("sara@mail.example", home.findViewById<TextView>(R.id.emailUserNav).text.toString())
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        Store.addMember("علي", "ali@mail.example", "secret2")
        val screen = login("ali@mail.example", "nope")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("كلمة المرور غير صحيحة", ShadowToast.getTextOfLatestToast())
        // Neither a started activity nor a closing screen is allowed after the refusal.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun emptyFieldIsRefusedByTheScreen() {
        val screen = login("", "secret")
        // No idleUntil here, because the refusal is expected right after the click.
        assertEquals("يجب ادخال كافة الحقول", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
