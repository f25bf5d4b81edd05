/*
 * Opens a book given by URL in a WebView through Google's online document viewer, while an
 * interstitial ad is requested and shown as soon as it loads. onCreate configures the WebView,
 * starts the load and installs the clients. The chrome client swaps the loading and no-internet
 * views for the content once progress reaches 100. Any load error shows a message and closes the
 * activity.
 */
package com.talvelix.BagoLearn.Books

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.ShowMessage
import com.talvelix.BagoLearn.R

class ReadPdf : AppCompatActivity() {
    var ns: String = "https://books-api.example/api/v1test"
    private var webview: WebView? = null
    lateinit var showMessage: ShowMessage
    private var frameLayout: FrameLayout? = null
    lateinit var mInterstitialAd: InterstitialAd
    private var progressBar: ProgressBar? = null
    lateinit var Jen: JEN
    private var mAdView: AdView? = null


    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }



    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_pdf)


       Jen = JEN()


        // Required extra; the whole value is appended as the viewer's url query parameter.
        val urlBook = intent.extras!!.getString("urlBook")

        showMessage = ShowMessage(this)

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        // Only installs the listener; the ad is displayed from onAdLoaded whenever the request
        // started above completes.
        showAdInterstitialAd()

        val view1 = findViewById<WebView>(R.id.webview)
        // Settings are applied before loadUrl so that the first page load already uses them.
        view1.getSettings().setJavaScriptEnabled(true)
        view1.getSettings().setAllowFileAccess(true)

        view1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)

        view1.setWebViewClient(Helpclient())

        view1.setBackgroundColor(Color.TRANSPARENT)

        // The book is not downloaded; the viewer fetches and renders it remotely from urlBook.
        view1.loadUrl("https://docs.google.com/viewer?url=$urlBook")



        view1.setWebViewClient(object : WebViewClient() {
            // Any reported load error ends the reader after showing a message, returning the user
            // to the previous screen.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {

                showMessage.Toast("حدث خطأ , يرجى المحاولة لاحقاً")
                finish()

            }
        })




        view1.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, progress: Int) {

                // Progress reaches 100 when the page finishes; later loads may repeat the swap,
                // which only sets visibility again.
                if (progress == 100) {

                    findViewById<LinearLayout>(R.id.progr).setVisibility(View.GONE)
                    findViewById<SwipeRefreshLayout>(R.id.noInternet).setVisibility(View.GONE)
                    findViewById<LinearLayout>(R.id.show).setVisibility(View.VISIBLE)

                }
                super.onProgressChanged(view, progress)
            }
        }

    }

    inner class Helpclient : WebViewClient() {
        /**
         * Every link is loaded in this same WebView, and returning true marks the load as handled
         * here, keeping navigation inside the app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    fun showAdInterstitialAd() {
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                mInterstitialAd.show()
            }

            // Load failures are ignored, and reading continues without an ad.
            override fun onAdFailedToLoad(errorCode: Int) {}
        }
    }
}
