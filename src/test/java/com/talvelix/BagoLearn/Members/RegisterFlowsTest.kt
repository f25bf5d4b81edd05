/*
 * Tests two registration paths started directly by their intents: RegisterByGoogle, prefilled with
 * a name and email, and the three steps RegisterCodeaty1Start, 2Verfy and 3Done. Each path must
 * refuse to go on without an avatar, then takes one through pickAndCrop. Each ends in registered,
 * which runs the queued avatar upload, waits for Home and checks the new Store row and the saved
 * preferences. Before each test, guest() sets up a new FirebaseApp and clears the registered flag.
 */
package com.talvelix.BagoLearn.Members

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The registration screens that nothing in this version starts: RegisterByGoogle, RegisterCodeaty1Start -> 2Verfy -> 3Done. */
@RunWith(RobolectricTestRunner::class)
class RegisterFlowsTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun guest() {
        firebaseHost()
        SharePrefence(app).setRegisterUser(false)
    }

    private fun snackbar(screen: Activity): String {
        // Idles the main looper first, so that the snackbar's text is in place when it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return screen.findViewById<TextView>(R.id.snackbar_text).text.toString()
    }

    /**
     * Sets each field id to its text, in the order given.
     */
    private fun type(screen: Activity, vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }

    /** The next screen that [screen] opened of this type (the picker's and uCrop's intents before it are passed over). */
    private fun opened(screen: Activity, type: Class<*>): Intent {
        var found: Intent? = null
        idleUntil {
            // Takes started intents one by one until one of the wanted class is found or none is
            // left. Others, such as the picker and uCrop, are dropped. Once found is set, later
            // passes of the condition return at once.
            while (found == null) shadowOf(screen).nextStartedActivity?.let { if (it.component?.className == type.name) found = it } ?: break
            found != null
        }
        return found!!
    }

    /** After the avatar's upload, the new member is created, stored as logged in, and Home opens. */
    private fun registered(screen: Activity, email: String, account: String) {
        // Runs the avatar upload the screen queued, before waiting for Home.
        runUpload()
        opened(screen, Home::class.java)
        val m = Store.find("members", "email", email)!!
        assertEquals(account, m.getString("account"))
        // The image must be a file directly under Backend.IMAGES. For IMAGES + "a.jpg", cutting at
        // the last slash and adding "/" gives IMAGES back.
        assertEquals(Backend.IMAGES, m.getString("image").substringBeforeLast('/') + "/")
        val pref = SharePrefence(app)
        assertEquals(listOf(true, m.getString("id"), m.getString("name"), m.getString("image")), listOf(pref.isRegisterUser, pref.idUser, pref.nameUser, pref.imageUser))
    }

    @Test
    fun googleAccountPicksAnAvatarAndAFreeAccountName() {
        // A member already holds the account name taken_name, so the first try with it must be
        // refused.
        Store.addMember("مستخدم قديم", "old${Store.newId()}@mail.example", "secret1", "taken_name")
        val email = "sami${Store.newId()}@gmail.example"
        val s = Robolectric.buildActivity(RegisterByGoogle::class.java, Intent(app, RegisterByGoogle::class.java)
            .putExtra("personEmail", email).putExtra("personName", "سامي الحسن")).setup().get()
        assertEquals(listOf("سامي الحسن", email), listOf(R.id.name_user, R.id.email_user).map { s.findViewById<EditText>(it).text.toString() })
        s.findViewById<View>(R.id.createUser).performClick()
        // Creating before an image is chosen is refused in a snackbar.
        assertEquals("يرجى أختيار صورة", snackbar(s))
        pickAndCrop(s, s.findViewById(R.id.selectimage))
        type(s, R.id.account_user to "taken_name")
        s.findViewById<View>(R.id.createUser).performClick()
        // The taken name is refused only after the server answers, hence the wait for the toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == "اسم الحساب مستخدم، اختر اسماً آخر" }
        type(s, R.id.account_user to "sami_hasan")
        s.findViewById<View>(R.id.createUser).performClick()
        // A queued upload service is the sign that the free name was accepted.
        idleUntil { shadowOf(app).peekNextStartedService() != null }
        registered(s, email, "sami_hasan")
    }

    @Test
    fun codeatyRegistrationVerifiesTheEmailThenCreatesTheMember() {
        val email = "walid${Store.newId()}@mail.example"
        val s = Robolectric.buildActivity(RegisterCodeaty1Start::class.java, Intent(app, RegisterCodeaty1Start::class.java)).setup().get()
        // The passwords match and the account name is unused, so only the missing image stops the
        // first click.
        type(s, R.id.name_user to "وليد عمر سعيد", R.id.email_user to email, R.id.password_user to "secret7", R.id.re_password_user to "secret7", R.id.account_user to "walid_o")
        s.findViewById<View>(R.id.createUser).performClick()
        assertEquals("يرجى أختيار صورة", snackbar(s))
        pickAndCrop(s, s.findViewById(R.id.selectimage))
        s.findViewById<View>(R.id.createUser).performClick()
        val v = Robolectric.buildActivity(RegisterCodeaty2Verfy::class.java, opened(s, RegisterCodeaty2Verfy::class.java)).setup().get()
        // Waits until Store holds a code for this email.
        idleUntil { Store.code(email) != null }
        // A wrong code is tried first.
        type(v, R.id.codeEditText to "000000")
        v.findViewById<View>(R.id.verfyCode).performClick()
        // Idles inside the condition, because the snackbar view only exists after the looper runs.
        idleUntil { shadowOf(Looper.getMainLooper()).idle(); v.findViewById<TextView>(R.id.snackbar_text) != null }
        assertEquals("الرمز الذي أدخلته غير صحيح, يرجى إعادة المحاولة", snackbar(v))
        type(v, R.id.codeEditText to Store.code(email)!!)
        v.findViewById<View>(R.id.verfyCode).performClick()
        // The last step is the one that starts Home, so registered waits on it.
        val done = Robolectric.buildActivity(RegisterCodeaty3Done::class.java, opened(v, RegisterCodeaty3Done::class.java)).setup().get()
        registered(done, email, "walid_o")
        // The password typed at the first step is the one stored for the member.
        assertEquals("secret7", Store.find("members", "email", email)!!.getString("password"))
    }
}
