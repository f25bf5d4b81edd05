/*
 * Shows one of three documents in a WebView, picked by the "type" string extra: two remote pages
 * or one bundled asset file. onCreate reads that extra, turns on JavaScript and file access and
 * disables caching. It then sets the title and URL for the matching case and installs a client
 * that replaces a failed load with an offline asset page, shows a toast and closes. The toolbar's
 * back menu item also closes the activity.
 */
package com.talvelix.BagoLearn.Setting

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.talvelix.BagoLearn.Classes.ShowMessage
import com.talvelix.BagoLearn.R
import androidx.appcompat.widget.Toolbar

class PrivcyPolices : AppCompatActivity() {
    /**
     * Each access runs findViewById again, so onCreate copies the WebView into a local once and
     * reuses it.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val mWebview: WebView get() = findViewById(R.id.mWebview)
    lateinit var showMessage: ShowMessage
    lateinit var type: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pp)

        setSupportActionBar(toolbar)

        showMessage = ShowMessage(this)

        toolbar.setBackgroundResource(R.drawable.side_nav_bar)

        // Both !! operators throw if the intent has no extras or no "type" string; an unknown
        // value matches no branch below, leaving the WebView empty and the title unchanged.
        type = intent.extras!!.getString("type")!!

        val webView = mWebview
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.setAppCacheEnabled(false)
        // LOAD_NO_CACHE together with the disabled app cache makes every opening fetch the page
        // afresh instead of reusing a stored copy.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE


        when (type) {
            "PrivacyPolices" -> {
                title = "سياسة الخصوصية"
                webView.loadUrl("https://app.example/p/privacy_policy")
            }
            "PrivacyBooks" -> {
                title = "حقوق ملكية الكتب"
                webView.loadUrl("file:///android_asset/privacy_books.html")
            }
            "TermsOfUse" -> {
                title = "إتفاقية الإستخدام"
                webView.loadUrl("https://app.example/p/terms_of_use")
            }
        }

        webView.webViewClient = object: WebViewClient(){

            // On a load failure show the offline page, notify the user and close
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // The toast outlives the activity, which finish() closes right after this offline
                // page starts loading.
                webView.loadUrl("file:///android_asset/no_internet.html")
                showMessage.Toast("تأكد من أتصالك بالانترنت")
                finish()
            }
        }
    }

    /////Options Menu
    //    Menu method
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.listcourses__icons, menu)

        return true
    }

    //    Menu item selected method
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            // Only the backFinish item from the shared menu resource is handled; any other item
            // goes to the superclass.
            R.id.backFinish -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)

        }
    }
    /////Options Menu
}
