/*
 * Shows the lesson's code in a WebView page loaded from the app assets. onCreateView reads the
 * code from the hosting ListLearnContent and rewrites quotes and line breaks. It then loads the
 * local page and, once the page has finished loading, passes the text to the page's setValueT
 * function.
 */
package com.talvelix.BagoLearn.Learns

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.talvelix.BagoLearn.R

import org.json.JSONObject

class Tap2LearnLanguageCode : Fragment() {

    private var code: String? = null
    private var code1: String? = null
    private var code2: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view= inflater.inflate(R.layout.fragment_tap2_learn_language_code, container, false)
        // The host must be ListLearnContent. Its pager creates this fragment only after the code
        // has been loaded.
        val listLearnContent= activity as ListLearnContent?
        code= listLearnContent!!.getMyDataToTap2()
        // quotes and line breaks are encoded as placeholders for the page script
        code1 = code!!.replace("'","%sq%")
        // For example, "print('a')\nx" becomes "print(%sq%a%sq%)%nl%x"; the two replacements do
        // not overlap, so their order does not matter.
        code2 = code1!!.replace("\n","%nl%")

        val myWebView = view.findViewById(R.id.mWebview) as WebView
        myWebView.settings.javaScriptEnabled = true
        myWebView.settings.allowFileAccess = true
        myWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        myWebView.loadUrl("file:///android_asset/KotlinCode.html")
        // Loading runs asynchronously, so the client set after loadUrl still receives
        // onPageFinished. The injection waits for it so that setValueT exists.
        myWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // JSONObject.quote wraps and escapes the text as a double-quoted string literal
                // that JavaScript accepts.
                val script = "setValueT(" + JSONObject.quote(code2) + ")"
                if (Build.VERSION.SDK_INT >= 19) {
                    myWebView.evaluateJavascript(script, null)
                } else {
                    // Older WebViews run the script as a javascript: URL, percent-encoded by
                    // Uri.encode.
                    myWebView.loadUrl("javascript:" + Uri.encode(script))
                }
            }
        }
        // Transparent, so the activity background shows behind the page.
        myWebView.setBackgroundColor(Color.TRANSPARENT)
        if (Build.VERSION.SDK_INT >= 19) {
            // На API 19 и выше используем аппаратный режим
            myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            //Для API ниже 19 устанавливаем SOFTWARE
            myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        return view
    }

}
