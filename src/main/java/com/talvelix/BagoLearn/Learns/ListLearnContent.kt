/*
 * Shows one lesson entry across three swipeable pages and reports back to the screen that opened
 * it. onCreate sets a default result, reads the user id from SharePrefence and calls
 * updateItemRCV. That method POSTs a request whose parameters travel in one header and, on a valid
 * reply, stores the code, description and run text in activity fields. Only after that is the
 * pager adapter built, so the page fragments read those fields through the getMyDataToTap getters
 * when they are created. A network or parse failure closes the screen with a toast and a result
 * saying no update happened.
 */
package com.talvelix.BagoLearn.Learns

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdView
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.R

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ListLearnContent : AppCompatActivity() {
    /**
     * Assigned at the start of onCreate, before the request that uses it in getHeaders is queued.
     */
    lateinit var Jen:JEN
    var vol: RequestQueue? = null
    /**
     * The fields from here to number2 are copied from the launch extras in updateItemRCV, partly
     * sent as request headers and echoed back in the success result.
     */
    var state: String = ""
    var title: String = ""
    var subtitle: String = ""
    var number: String = ""
    var title2: String = ""
    var subtitle2: String = ""
    var number2: String = ""

    /**
     * These three stay empty until a successful reply fills them.
     */
    var code: String = ""
    var run: String = ""
    var desc: String = ""
    /**
     * Base of the request address that updateItemRCV builds.
     */
    var ns: String = "https://learn-api.example/api/v1test"

    /**
     * Each getter returns the field as it is at call time, which is empty before the reply
     * arrives.
     */
    fun getMyDataToTap1(): String {
        return desc
    }

    fun getMyDataToTap2(): String {
        return code
    }

    fun getMyDataToTap3(): String {
        return run
    }
    fun getTitle_2():String{
        return title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Jen=JEN()

        // The default result is set first, so if the user leaves before any reply, the caller
        // receives updateNumber "false".
        val intent = Intent()
        intent.putExtra("updateNumber", "false")
        setResult(RESULT_OK, intent)

        sharePref= SharePrefence(this.applicationContext)
        // Unregistered users are sent the literal text "null" as the idUser header value.
        var idLearnitem = "null"
        if(sharePref.isRegisterUser){
            idLearnitem = sharePref.idUser!!
        }

        // Volley delivers replies on the main thread, which stays busy until onCreate returns, so
        // the layout is in place before the callback looks up views.
        updateItemRCV(idLearnitem)

        setContentView(R.layout.activity_content_learn_language_black)
        var intent1 = getIntent()
        var bundle: Bundle = intent1.getExtras()!!
        var Stitle = bundle.getString("title")
        title = Stitle!!
        var title_Name : TextView = findViewById(R.id.content_learn_language_title)
        title_Name.setText(title)

    }
    fun loadToast(content:String?){
        Toast.makeText(this,content, Toast.LENGTH_LONG).show()
    }
    lateinit var  sharePref:SharePrefence

    /**
     * Requires the extras stateNow, title, subtitle, number, title2, subtitle2 and number2; a
     * missing one makes its !! throw.
     */
    fun updateItemRCV(idUser:String){
        var intent1 = getIntent()
        var bundle: Bundle = intent1.getExtras()!!
        state = bundle.getString("stateNow")!!
        title = bundle.getString("title")!!
        subtitle = bundle.getString("subtitle")!!
        number = bundle.getString("number")!!
        title2 = bundle.getString("title2")!!
        subtitle2 = bundle.getString("subtitle2")!!
        number2 = bundle.getString("number2")!!


        val url: String = ns+"/le_sr/learn_view"

        val jsonStringRequest = object: StringRequest(Request.Method.POST, url, Response.Listener { response ->
            try {
                val obj1=JSONObject(response)
                // The reply must be an object whose "alldata" array has a first element with code,
                // descr and run; an empty array or missing key throws JSONException, caught below.
                val arr: JSONArray = obj1.getJSONArray("alldata")
                val obj2=arr.getJSONObject(0)

                code = obj2.getString("code")
                desc = obj2.getString("descr")
                run = obj2.getString("run")

                val vpPager = this.findViewById<ViewPager>(R.id.vpPager)
                // The adapter is created only here, after the fields are filled, so a successful
                // load never shows empty pages.
                adapterViewPager = MyPagerAdapter(getSupportFragmentManager())
                vpPager.adapter = adapterViewPager
                // With three pages, a limit of 3 keeps every page alive, so none is rebuilt while
                // swiping.
                vpPager.offscreenPageLimit = 3 // total of your fragments
                val LO = this.findViewById<LinearLayout>(R.id.content_nav1_loading_progress)
                LO.visibility=View.INVISIBLE
                // Opens on position 1, which the adapter maps to Tap2LearnLanguageCode.
                vpPager.setCurrentItem(1)


                // Replaces the default result with updateNumber "true" plus the launch values
                // under S-prefixed keys; stateNow comes back as "state".
                val intent = Intent()
                intent.putExtra("updateNumber", "true")
                intent.putExtra("state", state)
                intent.putExtra("Stitle", title)
                intent.putExtra("Ssubtitle", subtitle)
                intent.putExtra("Snumber", number)
                intent.putExtra("Stitle2", title2)
                intent.putExtra("Ssubtitle2", subtitle2)
                intent.putExtra("Snumber2", number2)
                setResult(RESULT_OK, intent)

            }catch (e: JSONException) {
                // A malformed reply resets the result to "false" and closes the screen.
                var intent = Intent()
                intent.putExtra("updateNumber", "false")
                setResult(RESULT_OK, intent)
                finish()
                loadToast("حدث خطأ ما")
            }

        },
                Response.ErrorListener { error ->

                    var intent = Intent()
                    // A request that still fails after its retries is handled the same way as a
                    // parse failure.
                    intent.putExtra("updateNumber", "false")
                    setResult(RESULT_OK, intent)
                    finish()
                    loadToast("تأكد من اتصالك بالانترنت")

                }){
            // Puts every parameter into one map and sends only the value Jen.en returns for it,
            // under the header SRT. number and state are already set when Volley calls this.
            override fun getHeaders(): MutableMap<String, String> {
                var array = HashMap<String, String>()
                array.put("typeRequest", "LearnListContent")
                array.put("number", number)
                array.put("idUser", idUser)
                array.put("typeLanguage", "kotlin")
                array.put("state", state)
                // the request parameters are sent encrypted in a single header
                var cwx = HashMap<String, String>()
                cwx.put("SRT", Jen.en(array))
                return cwx
            }
        }
        Volley.newRequestQueue(this).add(jsonStringRequest)
        // Each attempt starts with a 20000 ms timeout, and up to 2 retries follow the first
        // attempt.
        jsonStringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                20000,
                2,
                1.0F)
        )
    }
    lateinit var mAdView : AdView

    /**
     * Serves a fixed count of three pages, and each getItem call builds a new fragment.
     */
    class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return NUM_ITEMS!!
        }

        // Returns the fragment to display for that page
        override fun getItem(position: Int): Fragment {
            // Position 0 gives Tap3LearnLanguageRun, 1 gives Tap2LearnLanguageCode and 2 gives
            // Tap1LearnLanguageExplin. getCount is 3, so the else branch is not reached by the
            // pager.
            return when (position) {
                0 -> { // This will be the first tab
                    Tap3LearnLanguageRun() // Tap3LearnLanguageRun is your first fragment
                }
                1 -> { // This will be the second tab
                    Tap2LearnLanguageCode()
                }
                2 -> { // This will be the third tab
                    Tap1LearnLanguageExplin()
                }
                else -> return Tap3LearnLanguageRun()
            }
        }


        // Returns the page title for the top indicator
        override fun getPageTitle(position: Int): CharSequence? {
            // These titles line up with getItem's positions; any other position gives null.
            return when (position) {
                0 -> {
                    "المخرج"
                }
                1 -> {
                    "الكود"
                }
                2 -> {
                    "الشرح"
                }
                else -> return null
            }
        }

        companion object {
            // Get the number of entries in the list
            private val NUM_ITEMS = 3
        }
    }
    internal lateinit var adapterViewPager: FragmentPagerAdapter
    /**
     * The View parameter fits a click-handler signature and is unused.
     */
    fun back(view: View){
        finish()
    }

    /**
     * Builds a one-item popup anchored on the more button; choosing it opens a store page with
     * ACTION_VIEW.
     */
    fun more(view: View){
        val popupMenu = PopupMenu(this.applicationContext, findViewById<Button>(R.id.more))
        popupMenu.getMenu().add("تنزيل offline")
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.title) {
                "تنزيل offline"-> {
                    val link: String = "https://play.google.com/store/apps/details?id=com.example.learnkotlin"
                    val myLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    this@ListLearnContent.startActivity(myLinkIntent)
                }
            }
            // Returning true marks the click as handled.
            true
        }
        popupMenu.show()
    }
}
