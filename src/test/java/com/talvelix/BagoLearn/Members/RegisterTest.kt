/*
 * Tests the email registration reached through the login screen's links, then a normal login with
 * the new password. The path runs from the register form through the email code check and the
 * avatar choice to Home. fromLogin opens a linked screen, and register fills and submits the form.
 * next waits for the next started activity, asserts its class and builds it, while verify submits
 * a code. Other tests cover skipping the avatar, each form refusal, a taken email, and the
 * password reset for known and unknown emails.
 */
package com.talvelix.BagoLearn.Members

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import com.talvelix.BagoLearn.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    companion object {
        /**
         * Runs once, before any test of the class.
         */
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /** A screen that LoginByCodeaty opens by one of its links. */
    private inline fun <reified T : android.app.Activity> fromLogin(link: Int): T {
        val login = Robolectric.buildActivity(LoginByCodeaty::class.java).setup().get()
        login.findViewById<View>(link).performClick()
        return Robolectric.buildActivity(T::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    /**
     * again defaults to password, so calls that omit it submit matching passwords.
     */
    private fun register(name: String, email: String, password: String, again: String = password) =
        fromLogin<LoginByCodeatyRegister>(R.id.register).apply {
            listOf(R.id.name_user to name, R.id.email_user to email, R.id.password_user to password, R.id.re_password_user to again)
                .forEach { (id, text) -> findViewById<EditText>(id).setText(text) }
            findViewById<View>(R.id.register).performClick()
        }

    private fun <T : android.app.Activity> next(screen: android.app.Activity, type: Class<T>): T {
        // Waits for any started activity, then asserts it is the expected type, so a wrong screen
        // fails here with a clear message.
        idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun verify(screen: LoginByCodeatyRegisterVerfy, code: String) {
        screen.findViewById<EditText>(R.id.codeEditText).setText(code)
        screen.findViewById<View>(R.id.verfyCode).performClick()
    }

    @Test
    fun newMemberRegistersVerifiesUploadsAnAvatarAndCanLogIn() {
        val email = "nour@mail.example"
        val verifying = next(register("نور الهدى", email, "secret9"), LoginByCodeatyRegisterVerfy::class.java)
        // A wrong code first, which must be refused with a toast.
        verify(verifying, "000000")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("رمز التحقق غير صحيح", ShadowToast.getTextOfLatestToast())
        // Store.code holds the code sent for this email; !! fails if none was sent.
        verify(verifying, Store.code(email)!!)
        val avatar = next(verifying, LoginChooseImageProfile::class.java)
        val member = Store.find("members", "email", email)!!
        // The member already exists and is saved as the current user before any avatar is chosen.
        assertEquals(member.getString("id"), SharePrefence(avatar).idUser)
        assertEquals("نور الهدى", SharePrefence(avatar).nameUser)

        pickAndCrop(avatar, avatar.findViewById(R.id.selectimage))
        runUpload()
        // The go button is waited for because it shows once the upload result is handled.
        idleUntil { avatar.findViewById<View>(R.id.go).visibility == View.VISIBLE }
        assertEquals("تم تغيير الصورة", ShadowToast.getTextOfLatestToast())
        val image = Store.find("members", "email", email)!!.getString("image")
        // The new image lies directly under Backend.IMAGES, checked as in the folder comparison
        // above.
        assertEquals(Backend.IMAGES, image.substringBeforeLast('/') + "/")
        assertEquals(image, SharePrefence(avatar).imageUser)
        // The uploaded file is looked up by the name after the image URL's last slash, and it must
        // not be empty.
        assertTrue(Store.file(image.substringAfterLast('/'))!!.isNotEmpty())
        avatar.findViewById<View>(R.id.go).performClick()
        assertEquals(Home::class.java.name, shadowOf(avatar).nextStartedActivity.component!!.className)
        shadowOf(avatar).clearNextStartedActivities() // the picker's and uCrop's intents

        // the new member logs in with the password given at registration
        SharePrefence(avatar).setRegisterUser(false)
        val login = Robolectric.buildActivity(LoginByCodeaty::class.java).setup().get()
        login.findViewById<EditText>(R.id.email_user).setText(email)
        login.findViewById<EditText>(R.id.password_user).setText("secret9")
        login.findViewById<View>(R.id.login).performClick()
        next(login, Home::class.java)
        assertEquals(true, SharePrefence(login).isRegisterUser)
    }

    @Test
    fun avatarCanBeSkipped() {
        val screen = Robolectric.buildActivity(LoginChooseImageProfile::class.java,
            android.content.Intent().putExtra("idUser", loggedInMember().getString("id"))).setup().get()
        screen.findViewById<View>(R.id.skip).performClick()
        assertEquals(Home::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Skipping must not queue any upload service.
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedService)
    }

    @Test
    fun registrationRefusesEmptyMalformedAndTakenEntries() {
        // Each case breaks one rule: an empty name, a malformed email, mismatched passwords, and a
        // 3-character password against the 6-character minimum.
        for ((fields, message) in listOf(
            listOf("", "x@mail.example", "secret9", "secret9") to "يجب ادخال كافة الحقول",
            listOf("نور الهدى", "not-an-email", "secret9", "secret9") to "يجب أدخال بريد صالح",
            listOf("نور الهدى", "x@mail.example", "secret9", "secret8") to "كلمتي السر غير متطابقتين",
            listOf("نور الهدى", "x@mail.example", "123", "123") to "يجب ان تكون كلمة السر على الاقل 6 احرف")) {
            val screen = register(fields[0], fields[1], fields[2], fields[3])
            // These refusals are checked right after the click, with no wait, and no next screen
            // may start.
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(screen).nextStartedActivity)
        }
        // A taken email passes the form checks and is refused only after the server answers, hence
        // the wait below.
        Store.addMember("سعاد", "suad@mail.example", "secret1")
        val taken = register("سعاد محمود", "suad@mail.example", "secret9")
        idleUntil { ShadowToast.getTextOfLatestToast() == "البريد الإلكتروني مسجل مسبقاً" }
        assertNull(shadowOf(taken).nextStartedActivity)
    }

    @Test
    fun resetPasswordMailsAKnownMemberAndRefusesAnUnknownEmail() {
        Store.addMember("رامي", "rami@mail.example", "secret1")
        val known = fromLogin<RestPassword>(R.id.forgetPassword)
        known.findViewById<EditText>(R.id.email_user).setText("rami@mail.example")
        known.findViewById<View>(R.id.sendRestPassword).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("طلب إعادة تعيين كلمة المرور"))
        // After the reset, the stored password equals the code Store keeps for the email.
        assertEquals(Store.code("rami@mail.example"), Store.find("members", "email", "rami@mail.example")!!.getString("password"))

        val unknown = fromLogin<RestPassword>(R.id.forgetPassword)
        unknown.findViewById<EditText>(R.id.email_user).setText("nobody@mail.example")
        unknown.findViewById<View>(R.id.sendRestPassword).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "البريد الإلكتروني الذي ادخلته لا يشير الى حسابك" }
        // An unknown email leaves the reset screen open.
        assertEquals(false, unknown.isFinishing)
    }
}
