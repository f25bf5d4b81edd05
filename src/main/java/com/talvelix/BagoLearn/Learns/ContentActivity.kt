/*
 * Shows one lesson: onCreate reads the lesson number and title from the launching intent, shows
 * the title, and loads the matching bundled HTML page into a WebView with JavaScript on. The
 * activity also loads a banner ad and an interstitial ad at startup, and pressing back uses that
 * interstitial. Pressing back shows the interstitial if it has loaded and returns to ListLearn. If
 * the ad has not loaded, back returns to ListLearn at once. rating and share take a View, so
 * layout click handlers can call them.
 */
package com.talvelix.BagoLearn.Learns

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.talvelix.BagoLearn.Classes.DataBaseHelper
import com.talvelix.BagoLearn.Models.Model
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterLearnLanguage

class ContentActivity : AppCompatActivity() {
    internal var helper = DataBaseHelper(this)
    var dataModel:ArrayList<Model> = ArrayList()
    var adapter: RecyclerAdapterLearnLanguage?  =  null
    lateinit var value: String
    lateinit var mAdView: AdView
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * Loads the asset font and applies it to the lessonTitle view; it must run after
     * setContentView, because findViewById needs the inflated layout.
     */
    fun changeFont() {
        val custom_font = Typeface.createFromAsset(assets, "fonts/29talic.ttf")
        Typeface.createFromAsset(assets, "fonts/29talic.ttf")
        val lessonTitle =  findViewById<TextView>(R.id.lessonTitle)
        lessonTitle.typeface = custom_font
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kotlin_content)
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        val adView1 = AdView(this)
        adView1.adSize = AdSize.MEDIUM_RECTANGLE
        adView1.adUnitId = "YOUR_BANNER_AD_UNIT_ID"
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Both extras are required: `!!` throws if the intent carries no extras. The "key" string
        // selects the asset page, so "3" loads wv3.html.
        value = intent.extras!!.getString("key")
        val title = intent.extras!!.getString("title")
        findViewById<TextView>(R.id.lessonTitle).text = title
        // parseInt throws NumberFormatException unless "key" holds an integer; for "3" this yields
        // "4".
        val currentLesson = (Integer.parseInt(value) + 1).toString()

        // content
        val webView = findViewById<WebView>(R.id.mWebview)
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.loadUrl("file:///android_asset/wv" +value + ".html")
        // 0x00000000 has zero alpha, so the WebView's background is fully transparent.
        webView.setBackgroundColor(0x00000000)
        // Uses a hardware layer from KitKat onward and a software layer on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        else
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        changeFont()
    }

    /**
     * Opens the store listing through an ACTION_VIEW intent, which the system routes to an app
     * that can handle the link.
     */
    fun rating(view: View) {
        val rate =
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.learnkotlin")
            )
        startActivity(rate)
    }

    /**
     * Sends the subject and store link as plain text through a system chooser titled "Share via".
     */
    fun share(view: View) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_SUBJECT, "التطبيق العربي الأفضل لتعلم الكوتلن بالعربية")
        share.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=com.example.learnkotlin"
        )
        startActivity(Intent.createChooser(share, "Share via"))
    }


    /**
     * Both branches end by starting ListLearn and finishing this activity. With a loaded
     * interstitial, that navigation waits until the ad is closed.
     */
    override fun onBackPressed() {
        if (mInterstitialAd.isLoaded){
            mInterstitialAd.show()
            mInterstitialAd.adListener = object : AdListener() {
                override fun onAdClosed() {
                    val intent = Intent(applicationContext, ListLearn::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        }else{
            val intent = Intent(applicationContext, ListLearn::class.java)
            startActivity(intent)
            finish()
        }

    }

}
