/*
 * Tests the Setting screen and every screen it opens, under Robolectric, with the Backend server
 * and its Store answering network calls. login() writes a member session into SharePrefence before
 * an activity is built; a test that skips it opens the screens as a visitor. open() clicks a view,
 * checks which activity was started, and builds that activity from the same Intent, so tests walk
 * the app screen by screen. idleUntil then runs the main looper until server replies produce
 * toasts, dialogs or list rows. Many tests finish by reading Store to confirm what the server
 * kept.
 */
package com.talvelix.BagoLearn.Setting

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.Members.EditProfile
import com.talvelix.BagoLearn.Members.LoginByCodeaty
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import com.talvelix.BagoLearn.texts
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val pref get() = SharePrefence(app)

    /**
     * Returns the Store row so tests can compare ids, e-mails and passwords. The password defaults
     * to secret1, which is the old password the changePassword callers pass.
     */
    private fun login(name: String, password: String = "secret1") = Store.addMember(name, "m${Store.newId()}@mail.example", password).also { m ->
        pref.apply { setRegisterUser(true); setIdUser(m.getString("id")); setNameUser(name); setEmailUser(m.getString("email")); setImageUser(m.getString("image")) }
    }

    /** Setting as Home's drawer opens it. */
    private fun setting() = Robolectric.buildActivity(Setting::class.java, Intent(app, Setting::class.java)).setup().get()
        .also { assertEquals("الاعدادات", it.findViewById<Toolbar>(R.id.toolbar).title.toString()) }

    /** Clicks a view and opens the screen the app starts from it. */
    private fun <T : Activity> open(from: Activity, id: Int, screen: Class<T>): T {
        from.findViewById<View>(id).performClick()
        // nextStartedActivity removes the intent it returns, so each click's intent is read
        // exactly once. If nothing was started, next is null and the next line throws.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, next.component!!.className)
        // Building from next gives the new screen the extras the click put into its Intent.
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    @Test
    fun drawerOpensSettingWhoseEntriesOpenTheirScreens() {
        val m = login("هدى")
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        val setting = open(home, R.id.nav_setting, Setting::class.java)
        // Both member-only sections are visible because login() stored a session before Home was
        // built.
        assertEquals(View.VISIBLE, setting.findViewById<View>(R.id.hideWhenLogin).visibility)
        assertEquals(View.VISIBLE, setting.findViewById<View>(R.id.editProfile).visibility)
        // Three ids lead to PrivcyPolices, so only the keys are distinct. Every entry is clicked
        // in turn on the same Setting instance.
        val entries = mapOf(R.id.changePassword to ChangePassword::class.java, R.id.users_blocks to BlockUsers::class.java,
            R.id.Setting_pp to PrivcyPolices::class.java, R.id.Setting_TermsOfUse to PrivcyPolices::class.java,
            R.id.Setting_pb to PrivcyPolices::class.java, R.id.suggest to SettingSuggestions::class.java,
            R.id.help to SettingHelp::class.java, R.id.about to SettingAbout::class.java, R.id.editProfile to EditProfile::class.java)
        for ((id, screen) in entries) {
            setting.findViewById<View>(id).performClick()
            val next = shadowOf(setting).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            // EditProfile is the only entry whose intent is checked for the member's id.
            if (id == R.id.editProfile) assertEquals(m.getString("id"), next.getStringExtra("id"))
        }
    }

    @Test
    fun visitorDoesNotSeeTheMemberEntries() {
        val setting = setting()
        // Without login() the session is empty, so both member sections are GONE.
        assertEquals(View.GONE, setting.findViewById<View>(R.id.hideWhenLogin).visibility)
        assertEquals(View.GONE, setting.findViewById<View>(R.id.editProfile).visibility)
        assertTrue(texts(setting.window.decorView).containsAll(listOf("سياسة الخصوصية", "اقتراحات", "مساعدة", "حول التطبيق")))
        // texts() skips views that are not VISIBLE, so the log-out label is absent from the
        // visitor's view.
        assertFalse("تسجيل الخروج" in texts(setting.window.decorView))
    }

    /**
     * Shared setup for the unblock tests. It logs in a member, writes one block row straight into
     * Store, opens BlockUsers through Setting, and waits until the server's list fills the
     * adapter.
     */
    private fun blockedList(): Pair<BlockUsers, RecyclerView> {
        val me = login("كريم").getString("id")
        val other = Store.addMember("ياسر", "m${Store.newId()}@mail.example", "x")
        Store.add("blocks", JSONObject().put("blocker", me).put("blocked", other.getString("id")))
        val screen = open(setting(), R.id.users_blocks, BlockUsers::class.java)
        val rv = screen.findViewById<RecyclerView>(R.id.my_recyclerview_comments)
        idleUntil { rv.adapter!!.itemCount == 1 }
        // measure and layout give the RecyclerView a size so it binds row 0; otherwise
        // findViewHolderForAdapterPosition has no holder to return.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        assertEquals(listOf("ياسر", "إلغاء الحظر"), texts(rv.findViewHolderForAdapterPosition(0)!!.itemView))
        assertEquals("المستخدمون المحظورون (1)", screen.findViewById<TextView>(R.id.nusersblockText).text.toString())
        return screen to rv
    }

    @Test
    fun blockedMembersAreListedAndUnblockingRemovesTheRowAndTheBlock() {
        val (_, rv) = blockedList()
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cancelBlock).performClick()
        idleUntil { toast() != null }
        assertEquals("تم الغاء الحظر", toast())
        idleUntil { rv.adapter!!.itemCount == 0 }
        // Reading Store shows the server deleted the block row, not just the row on screen.
        assertTrue(Store.rows("blocks", "blocker", pref.idUser!!).isEmpty())
    }

    @Test
    fun unblockRefusedByTheServerKeepsTheRow() {
        val (_, rv) = blockedList()
        Store.remove("blocks") { it.optString("blocker") == pref.idUser } // already gone on the server
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cancelBlock).performClick()
        idleUntil { toast() != null }
        // The expected text begins with a space, so it must match the toast exactly, space
        // included.
        assertEquals(" حدث خطأ ما", toast())
        // After the refusal the adapter still holds its one row.
        assertEquals(1, rv.adapter!!.itemCount)
    }

    /**
     * Opens ChangePassword from a new Setting, fills the three fields and presses send. new2
     * defaults to new1, so callers pass it only to test a mismatch. It returns without waiting, so
     * each caller waits for its own expected outcome.
     */
    private fun changePassword(old: String, new1: String, new2: String = new1) = open(setting(), R.id.changePassword, ChangePassword::class.java).apply {
        findViewById<EditText>(R.id.passwordOld).setText(old)
        findViewById<EditText>(R.id.passwordNew1).setText(new1)
        findViewById<EditText>(R.id.passwordNew2).setText(new2)
        // This lookup searches ChangePassword's own layout, so the id finds its send button, not
        // Setting's entry of the same name.
        findViewById<View>(R.id.changePassword).performClick()
    }

    @Test
    fun changedPasswordIsConfirmedAndThenLogsIn() {
        val m = login("رنا", "old-pass1")
        val screen = changePassword("old-pass1", "new-pass2")
        // The confirmation dialog appears only once the server has answered, so the test waits for
        // an AlertDialog.
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("تم تغيير كلمة المرور", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button finishes the screen; the test waits for that before trying the new
        // password.
        idleUntil { screen.isFinishing }
        // A new login screen reaching Home with new-pass2 shows that the server stored the new
        // password.
        val loginScreen = Robolectric.buildActivity(LoginByCodeaty::class.java).setup().get().apply {
            findViewById<EditText>(R.id.email_user).setText(m.getString("email"))
            findViewById<EditText>(R.id.password_user).setText("new-pass2")
            findViewById<TextView>(R.id.login).performClick()
        }
        idleUntil { shadowOf(loginScreen).peekNextStartedActivity() != null }
        assertEquals(Home::class.java.name, shadowOf(loginScreen).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongOldPasswordIsRefusedWithTheServersMessage() {
        val m = login("سلمى", "right1")
        val screen = changePassword("wrong1", "new-pass2")
        idleUntil { toast() != null }
        assertEquals("كلمة المرور الحالية غير صحيحة", toast())
        // After the refusal the screen stays open.
        assertFalse(screen.isFinishing)
        // Store still holds right1, so a refused change leaves the password unchanged.
        assertEquals("right1", Store.byId("members", m.getString("id"))!!.getString("password"))
    }

    @Test
    fun emptyOrUnmatchedNewPasswordsAreRefusedOnTheScreen() {
        login("نور")
        changePassword("secret1", "")
        // No idleUntil here: both refusals are toasted during the click itself, without a request,
        // so toast() already holds the text.
        assertEquals("يرجى ادخال كافة الحقول", toast())
        // Each call opens a new Setting and ChangePassword; here new2 differs from new1, which
        // triggers the mismatch message.
        changePassword("secret1", "new-pass2", "new-pass3")
        assertEquals("كلمتي المرور غير متطابقتين", toast())
    }

    @Test
    fun policiesTermsAndBookRightsOpenInTheWebView() {
        // Two pages are https URLs served by Backend, and one is a bundled asset; only the https
        // pages are fetched below.
        val pages = listOf(Triple(R.id.Setting_pp, "سياسة الخصوصية", "https://app.example/p/privacy_policy"),
            Triple(R.id.Setting_TermsOfUse, "إتفاقية الإستخدام", "https://app.example/p/terms_of_use"),
            Triple(R.id.Setting_pb, "حقوق ملكية الكتب", "file:///android_asset/privacy_books.html"))
        val setting = setting()
        for ((id, title, url) in pages) {
            val page = open(setting, id, PrivcyPolices::class.java)
            assertEquals(title, page.findViewById<Toolbar>(R.id.toolbar).title.toString())
            // The shadow records the URL passed to loadUrl; the WebView itself loads nothing under
            // Robolectric.
            assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.mWebview)).lastLoadedUrl)
            // The test fetches the page itself. Backend serves /p/<name> as <name>.html and the
            // hosts file maps app.example to loopback, so the body must carry the title as its h1.
            if (url.startsWith("https:")) (java.net.URL(url).openConnection() as java.net.HttpURLConnection).run { // what the WebView gets
                assertEquals(listOf(200, "text/html"), listOf(responseCode, contentType))
                assertTrue(inputStream.reader().readText().contains("<h1>$title</h1>"))
            }
        }
    }

    @Test
    fun suggestionCountsItsLettersAndIsSentWithTheMembersEmail() {
        val m = login("عمر")
        val screen = open(setting(), R.id.suggest, SettingSuggestions::class.java)
        val email = screen.findViewById<EditText>(R.id.email)
        // The e-mail field is filled from the session that login() wrote.
        assertEquals(m.getString("email"), email.text.toString())
        val text = "أقترح إضافة دروس في لغة Rust مع أمثلة عملية وتمارين في نهاية كل درس"
        screen.findViewById<EditText>(R.id.desc).setText(text)
        // numDesc shows the description's length in characters, so it must equal text.length.
        assertEquals(text.length.toString(), screen.findViewById<TextView>(R.id.numDesc).text.toString())
        screen.findViewById<View>(R.id.buttonSend).performClick()
        idleUntil { toast() != null }
        assertEquals("شكراً لك، وصلنا اقتراحك", toast())
        // A successful send clears the e-mail field.
        assertEquals("", email.text.toString())
        // last() takes the newest suggestions row, which is the one this test just sent.
        val sent = Store.rows("suggestions").last()
        assertEquals(listOf(text, m.getString("email"), m.getString("id")), listOf(sent.getString("suggest"), sent.getString("email"), sent.getString("idUser")))
    }

    @Test
    fun shortSuggestionIsRefused() {
        val screen = open(setting(), R.id.suggest, SettingSuggestions::class.java)
        // The row count taken before the click shows that the refused suggestion added nothing.
        val before = Store.rows("suggestions").size
        screen.findViewById<EditText>(R.id.desc).setText("قصير")
        screen.findViewById<View>(R.id.buttonSend).performClick()
        // The four-letter text falls short of the 50-letter minimum, so the refusal toast shows
        // without waiting.
        assertEquals("يرجى الوصف بشكل واضح 50 حرف على الاقل", toast())
        assertEquals(before, Store.rows("suggestions").size)
    }

    @Test
    fun helpAndAboutShowTheirPagesWithTheVersion() {
        val setting = setting()
        assertTrue("للمساعدة تواصل معنا عبر صفحة الاقتراحات." in texts(open(setting, R.id.help, SettingHelp::class.java).window.decorView))
        // Reusing the same Setting works because each open() reads only the intent its own click
        // started.
        assertEquals("6.1", open(setting, R.id.about, SettingAbout::class.java).findViewById<TextView>(R.id.textVersion).text.toString())
    }

    @Test
    fun logOutClearsTheSessionAndHomeOpensAsAVisitor() {
        login("فادي")
        val setting = setting()
        // Log-out starts Home; open() checks that and builds Home from the same Intent.
        val home = open(setting, R.id.Setting_logout, Home::class.java)
        assertTrue(setting.isFinishing)
        assertFalse(pref.isRegisterUser)
        // A cleared session reads "0" for the id and empty strings for name and e-mail.
        assertEquals(listOf("0", "", ""), listOf(pref.idUser, pref.nameUser, pref.emailUser))
        // Home built after log-out shows its visitor views and hides the logged-in ones and the
        // profile entry.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.noLogin).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.Login).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.nav_profile).visibility)
    }
}
