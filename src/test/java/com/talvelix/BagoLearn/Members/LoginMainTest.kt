/*
 * Tests the social login screen, reached as Home's register button opens it, with Google's and
 * Facebook's answers injected as activity results. Each successful path ends in loggedIn. That
 * helper waits for Home to start, reads the member back from Store by email, and requires all five
 * SharePrefence values to match that row and the screen to be finishing. For Facebook,
 * GraphMe.account holds the profile (id, name, email, picture URL) set before the click. A
 * cancelled Google result must toast an error and leave the user unregistered.
 */
package com.talvelix.BagoLearn.Members

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import backend.Backend
import backend.Store
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import facebookgraph.GraphMe
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LoginMainTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /** LoginMain as Home's "register" opens it. */
    private fun loginScreen(): LoginMain {
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        home.findViewById<View>(R.id.RegisterClick).performClick()
        // Under Robolectric the register click only records the started intent, so LoginMain is
        // built from that intent by hand.
        return Robolectric.buildActivity(LoginMain::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    /** The member the app now holds, and the Home it opened as that member. */
    private fun loggedIn(screen: Activity, email: String) {
        // Waits until the next started activity is Home specifically, compared by class name.
        idleUntil { shadowOf(screen).peekNextStartedActivity()?.component?.className == Home::class.java.name }
        val m = Store.find("members", "email", email)!!
        val pref = SharePrefence(screen)
        // Pairs each expected value with one preference in order (registered flag, id, name,
        // email, image), so one assertEquals shows every mismatch together.
        assertEquals(listOf(true, m.getString("id"), m.getString("name"), email, m.getString("image")),
            listOf(pref.isRegisterUser, pref.idUser, pref.nameUser, pref.emailUser, pref.imageUser))
        // The login screen must close itself once Home is started.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun googleAccountLogsInAsANewMember() {
        val screen = loginScreen()
        screen.findViewById<View>(R.id.google_login).performClick()
        // The Google click starts a sign-in activity for result, and the test answers it in place
        // of Google's UI.
        val signIn = shadowOf(screen).nextStartedActivityForResult.intent
        // Google's answer: the account the user picked
        val account = GoogleSignInAccount.zaa("g-1", null, "huda@gmail.example", "هدى سالم", "هدى", "سالم",
            Uri.parse("https://lh3.example/a/photo=s96-c"), 0L, "g-1", emptySet())
        // The result intent carries the account under the googleSignInAccount extra key.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        loggedIn(screen, "huda@gmail.example")
        // The stored image is the account's photo URL with its size suffix changed from s96-c to
        // s200-c: the photo=s96-c URL passed in is stored as photo=s200-c.
        assertEquals("https://lh3.example/a/photo=s200-c", Store.find("members", "email", "huda@gmail.example")!!.getString("image"))
    }

    @Test
    fun facebookAccountLogsInAnExistingMember() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // as facebook-common's manifest declares it
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply { name = FacebookActivity::class.java.name; packageName = app.packageName })
        // A member already exists under the email Facebook reports, so this path must log in that
        // row rather than create a new one.
        Store.addMember("كريم", "karim@fb.example", "secret1")
        GraphMe.account = JSONObject().put("id", "fb-7").put("name", "Karim F").put("email", "karim@fb.example")
            .put("picture", JSONObject().put("data", JSONObject().put("url", "https://graph.facebook.com/fb-7/picture")))
        val screen = loginScreen()
        screen.findViewById<View>(R.id.facebook_login).performClick()
        val started = shadowOf(screen).nextStartedActivityForResult.intent
        // Reads back the request LoginFragment packed into the started intent, so the token is
        // granted exactly those permissions and the result answers that request.
        val request = started.getBundleExtra(LoginFragment.REQUEST_KEY)!!.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
        // Facebook's answer: a token for the permissions asked
        val token = AccessToken("fb-token-7", FacebookSdk.getApplicationId(), "fb-7", request.permissions, null, null,
            AccessTokenSource.FACEBOOK_APPLICATION_WEB, Date(System.currentTimeMillis() + 3600000), Date(), Date(System.currentTimeMillis() + 3600000))
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK,
            Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)))
        loggedIn(screen, "karim@fb.example")
        // The stored name is the existing member's, not the Facebook profile's name Karim F.
        assertEquals("كريم", SharePrefence(screen).nameUser)
    }

    @Test
    fun cancelledGoogleSignInSaysSoAndStays() {
        val screen = loginScreen()
        screen.findViewById<View>(R.id.google_login).performClick()
        // RESULT_CANCELED with no data stands for the user backing out of Google's picker.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("حدث خطأ ما , تأكد من تحديث  Google Play Services الى اخر اصدار", ShadowToast.getTextOfLatestToast())
        // The registered flag must stay false, so no member was stored.
        assertEquals(false, SharePrefence(screen).isRegisterUser)
    }
}
