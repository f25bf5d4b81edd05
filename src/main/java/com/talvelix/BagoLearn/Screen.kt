/*
 * Splash activity that checks the running package, sets up preferences, token and push helpers,
 * reads remote config flags, then routes the user onward. onCreate calls the setup methods in a
 * fixed order, and startHome then posts a two-second delayed step on the main thread. That step
 * reads the shared fields goHome, maintenanceApp and updateActivityStart, which the
 * notification-opened handler and the remote config callback may change in the meantime. A tapped
 * notification of a known type opens its own screen, clears goHome and finishes this activity, so
 * the delayed step then does nothing.
 */
package com.talvelix.BagoLearn

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.onesignal.OneSignal
import com.talvelix.BagoLearn.Articles.ArticleContentNotification
import com.talvelix.BagoLearn.Books.ContentBook
import com.talvelix.BagoLearn.Classes.MyOneSignal
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Posts.PostFromNotifaction
import com.talvelix.BagoLearn.ServicesAndNotifications.RemoteConfig
import com.talvelix.BagoLearn.ServicesAndNotifications.Tokens
import com.talvelix.BagoLearn.Setting.MaintenanceAndUpdateApp

import kotlinx.coroutines.launch
import kotlin.system.exitProcess

class Screen : AppCompatActivity() {
    /**
     * Routes to the maintenance screen when true; stays false unless the remote config fetch
     * succeeds before the delayed step in startHome runs.
     */
    var maintenanceApp: Boolean = false
    lateinit var myOneSignal: MyOneSignal
    lateinit var myRemoteConfigClass: RemoteConfig
    lateinit var sharePref: SharePrefence
    lateinit var tokens: Tokens
    /**
     * Same timing rule as maintenanceApp, but checked after it, so maintenance wins when both are
     * true.
     */
    var updateActivityStart: Boolean = false
   /**
    * These five pieces are filled only by ph() and are empty until then.
    */
   private var expectedPackageHead = ""
    private var expectedPackageSecond = ""
    private var expectedPackageThird = ""
   private var expectedPackageFourth = ""
    private var expectedPackageTail = ""
    var token = "null"


    /**
     * Cleared by every handled notification type so the delayed step does not also open a screen;
     * set back to true if handling throws.
     */
    var goHome = true

    /**
     * Only registered users are linked, and only while isSetExternalIdOneSignal is false; idUser
     * must be non-null whenever isRegisterUser is true, or the !! throws.
     */
    fun checkIsSetExternalIdOneSignal() {
        if (sharePref.isRegisterUser) {
            if (!sharePref.isSetExternalIdOneSignal) {
                myOneSignal.setExternalIdToOneSignal(sharePref.idUser!!)
            }
        }
    }


    /**
     * Registers a tap handler for push notifications that reads typeNotification from
     * additionalData and passes idPost, idArticle or idBook to the target screen as the "id"
     * extra.
     */
    fun checkNotificationFromOneSignal() {
        OneSignal.setNotificationOpenedHandler { result ->
            try {
                // An unmatched type returns early without finish(), so goHome stays true and the
                // splash continues normally.
                when (result.notification.additionalData["typeNotification"].toString()) {
                    "PostNotification" -> {
                        goHome = false
                        val intent = Intent(this, PostFromNotifaction::class.java)
                        intent.putExtra("id",result.notification.additionalData["idPost"].toString())
                        intent.putExtra("fromInApp", false)
                        startActivity(intent)
                    }
                    "ArticleNotification" -> {
                        goHome = false
                        val intent = Intent(this, ArticleContentNotification::class.java)
                        intent.putExtra("id",result.notification.additionalData["idArticle"].toString())
                        startActivity(intent)
                    }
                    "BookNotification" -> {
                        goHome = false
                        val intent = Intent(this, ContentBook::class.java)
                        intent.putExtra("id",result.notification.additionalData["idBook"].toString())
                        startActivity(intent)
                    }
                    "storeApps" -> {
                        goHome = false
                        val idApp = result.notification.additionalData["idApp"].toString()
                        val intent = Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=${idApp}")
                        )
                        startActivity(intent)
                    }
                    "rateApp"->{
                        goHome = false
                        val intent = Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=com.talvelix.BagoLearn")
                        )
                        startActivity(intent)
                    }

                    "facebook"->{
                        goHome = false
                        // Assigns the activity's own intent property, not a local; the https page
                        // is used only if building the app-scheme Intent throws.
                        intent = try{
                            Intent( Intent.ACTION_VIEW,
                                Uri.parse("fb://page/1000000000000000"))
                        }catch (e:Exception){
                            Intent( Intent.ACTION_VIEW,
                                Uri.parse("https://www.facebook.com/1000000000000000"))
                        }
                        startActivity(intent)
                    }
                    else -> return@setNotificationOpenedHandler
                }
                // Reached only after one of the six handled types has started its activity.
                finish()
            } catch (e: Exception) {
                // An exception while reading the payload or starting the activity lets the delayed
                // step in startHome route normally.
                goHome = true
            }
        }
    }


    /**
     * Runs only until the first-run flag is stored: it requests a token, whose result is
     * discarded, sets the flag and resets the stored subscribe flag, all before subscribeToTopic()
     * is called in onCreate.
     */
    fun checkTokenValueFirst() {
        if (!sharePref.isTokenValueFirst) {
            tokens.getToken()
            sharePref.SetTokenValueFirst(true)
            sharePref.SetsubscribeToTopic(false)
        }
    }

    /**
     * For registered users whose token is not marked refreshed, fetches the token and sends it to
     * the server; getToken() must not return null here, or the !! throws.
     */
    fun checkUpdateToken() {
        if (sharePref.isRegisterUser) {
            if (!sharePref.isTokenRefreshed) {
                val token = tokens.getToken()!!
                tokens.sendTokenToServer(token)
            }
        }
    }
    fun loadToast(content:String?){
        Toast.makeText(this,content,Toast.LENGTH_SHORT).show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen)
        // Runs before any setup, so a mismatched package exits before preferences or tokens are
        // touched.
        ph()
        // The lateinit helpers must be assigned here, before the check methods below read them.
        sharePref = SharePrefence(this)

        tokens = Tokens(this)
        myOneSignal = MyOneSignal(this)
        myRemoteConfigClass = RemoteConfig(applicationContext)
        // Depends on setContentView above, since it looks up the logo views by id.
        setAnimation()
        checkTokenValueFirst()
        checkUpdateToken()
        checkIsSetExternalIdOneSignal()
        subscribeToTopic()
        remotConfigFirebase()
        // A notification tap delivered before the two-second delay ends can still stop the home
        // route through goHome.
        checkNotificationFromOneSignal()

        // startHome only posts a delayed runnable, so this coroutine ends at once; the wait
        // happens on the main-thread Handler.
        lifecycleScope.launch {
            startHome()
        }
    }

    // Closes the app when it runs under a package name other than the expected one
    fun ph() {
        expectedPackageSecond = "aifra"
        expectedPackageThird = "heem.B"
        expectedPackageHead = "com.s"
        expectedPackageFourth = "agoL"
         expectedPackageTail = "earn"
        // The pieces are joined head, second, third, fourth, tail, not in the order assigned
        // above; exitProcess(0) after finish() ends the process, so nothing later in onCreate
        // runs.
        if (packageName.compareTo(expectedPackageHead+expectedPackageSecond+expectedPackageThird+expectedPackageFourth+expectedPackageTail) != 0)
        {
            finish()
            exitProcess(0)
        }
    }

    fun remotConfigFirebase() {
        // The fetch is asynchronous, and its flags only matter if it completes before the delayed
        // step in startHome reads them.
        myRemoteConfigClass.myRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    try {
                        maintenanceApp =
                            myRemoteConfigClass.myRemoteConfig.getBoolean("maintenanceApp")
                        updateActivityStart =
                            myRemoteConfigClass.myRemoteConfig.getBoolean("updateActivityStart")

                        // Only a true value is written, so this method never turns a stored true
                        // back to false.
                        if (myRemoteConfigClass.myRemoteConfig.getBoolean("postAttention")) {
                            sharePref.setPostAttention(
                                myRemoteConfigClass.myRemoteConfig
                                    .getBoolean("postAttention")
                            )
                        }

                        myRemoteConfigClass.myRemoteConfig.getBoolean("registerUserByCodeatyButtonShow")
                    } catch (e: Exception) {

                    }
                }
            }

    }

    fun setAnimation() {
        val img = findViewById<ImageView>(R.id.imageView)
        val imgLayout = findViewById<LinearLayout>(R.id.textLogo)
        img.startAnimation(
            AnimationUtils.loadAnimation(
                this, R.anim.logo_screen
            )
        )
        imgLayout.startAnimation(
            AnimationUtils.loadAnimation(
                this, R.anim.logotext_screen
            )
        )
    }

    fun startHome() {
        // Example: with goHome true, maintenanceApp false and updateActivityStart true after 2000
        // ms, this opens MaintenanceAndUpdateApp with the extra "Update".
        Handler(Looper.getMainLooper()).postDelayed({
            if (goHome) {
                val intent = if (maintenanceApp) {
                    Intent(
                        applicationContext,
                        MaintenanceAndUpdateApp::class.java
                    ).putExtra("MaintenanceAndUpdate", "Maintenance")
                } else if (updateActivityStart) {
                    Intent(
                        this@Screen,
                        MaintenanceAndUpdateApp::class.java
                    ).putExtra("MaintenanceAndUpdate", "Update")
                } else {

                    // Reached only when both remote flags are false, so the stored preference
                    // alone picks between Home and SliderIntro.
                    if (!sharePref.isFirstTimeIntroSlider) {
                        Intent(this@Screen, Home::class.java)
                    } else {
                        Intent(this@Screen, SliderIntro::class.java)
                    }
                }
                startActivity(intent)
                // Removes the splash from the back stack, so pressing Back on the next screen does
                // not return here.
                finish()
            }


        }, 2000)
    }

    /**
     * Called in onCreate after checkTokenValueFirst has reset the stored subscribe flag on first
     * launch.
     */
    fun subscribeToTopic() {
        tokens.subscribeToTopic()
    }


}
