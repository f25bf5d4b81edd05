/*
 * Shows another member's profile. On creation it reads the target member id from the launching
 * intent and posts a profile request. When the reply arrives, it fills the header views, stores
 * the about fields in arrAboutUser, and only then builds the two-tab pager. The isGetInfo flag
 * keeps the image viewer and the report and block menu inactive until a reply has been parsed.
 * getAboutrofileUser and getIdProfileUser expose the loaded state, and the request queue is kept
 * so onDestroy can cancel pending work.
 */
package com.talvelix.BagoLearn.Members

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.tabs.TabLayout
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.MethodsStatic
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Posts.TapProfile2_Posts
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

import org.json.JSONException
import org.json.JSONObject

class Profile : AppCompatActivity() {
    lateinit var sharePref: SharePrefence
    internal lateinit var adapterViewPager: FragmentPagerAdapter
    /**
     * After a successful reply, slot 0 is cleared and slots 1 to 6 hold country, skills and the
     * four links; slots 7 to 9 stay empty strings.
     */
    var arrAboutUser = Array(10) { "" }
    var ns = "https://api.learning-app.example/api/v1test"
    var image = ""
    /**
     * Becomes true only after a non-empty reply is parsed. Until then, image taps and the report
     * and block actions do nothing.
     */
    var isGetInfo=false
    var nameUserGet = ""
    /**
     * Stays "-1" when the viewer is not registered, and that value is sent as myIdUser in the
     * request.
     */
    var myIdUser = "-1"
    lateinit var progressDialog: ProgressDialog
    private var requestQueue: RequestQueue? = null
    /**
     * Opens ReportActivity with the report kind ("user" or "block" from the menu) and the target
     * id. nameUserGet is empty unless the profile has loaded, which is why the menu checks
     * isGetInfo before calling this.
     */
    fun Report(type_report: String, id_type_report: String) {
        val s = Intent(this, ReportActivity::class.java)
        s.putExtra("type_report", type_report)
        s.putExtra("id_type_report", id_type_report)
        s.putExtra("nameUser", nameUserGet)
        startActivity(s)

    }

    /**
     * Overwritten in onCreate from the "id" extra before getProfileUser runs, so the request
     * carries the launched id.
     */
    var idUserProfile = "-1"
    fun finishT(view: View) {
        finish()
    }

    fun getAboutrofileUser(): Array<String> {
        return arrAboutUser
    }

    fun getIdProfileUser(): String {

        return idUserProfile
    }

    lateinit var Jen: JEN
    /**
     * Shows a non-cancelable progress dialog, then posts to member_profile. Every outcome
     * dismisses the dialog, and every failure path also closes the activity with a toast.
     */
    fun getProfileUser() {
        if (sharePref.isRegisterUser) {
            myIdUser = sharePref.idUser!!
        }
        progressDialog = ProgressDialog(this@Profile)
        progressDialog.setMessage("يرجى الانتظار ...")
        progressDialog.show()
        progressDialog.setCancelable(false)
        val nsloc = "$ns/me_sr/member_profile"
        val requst: StringRequest = object : StringRequest(

            Method.POST, nsloc,
            Response.Listener { response ->
                try {
                    // The raw body goes through Jen.DC, and the result must parse as a JSON object
                    // containing an "alldata" array; otherwise the JSONException branch closes the
                    // screen.
                    val actual = Jen.DC(response)
                    val jsonObject = JSONObject(actual)
                    val jsonArrayMyPodt = jsonObject.getJSONArray("alldata")
                    // An empty alldata array is treated as a missing member: the screen shows a
                    // toast and closes. Only the first element of the array is read.
                    if (jsonArrayMyPodt.length() > 0) {
                        val Data = jsonArrayMyPodt.getJSONObject(0)
                        nameUserGet = Data.getString("name")
                        image = Data.getString("image")
                        val about = Data.getString("about")
                        val posts = Data.getString("posts")

                        arrAboutUser[1] =
                            (Data.getString("country"))
                        arrAboutUser[2] =
                            (Data.getString("skills"))
                        arrAboutUser[3] =
                            (Data.getString("link_facebook"))
                        arrAboutUser[4] =
                            (Data.getString("link_twiter"))
                        arrAboutUser[5] =
                            (Data.getString("link_youtube"))
                        arrAboutUser[6] =
                            (Data.getString("link_websie"))
                        // Set before the views are filled, so the image tap and the menu work as
                        // soon as this reply has been handled.
                        isGetInfo=true
                        Picasso.get()
                            .load(image).into(
                            findViewById<View>(R.id.imagUser) as ImageView
                        )
                        (findViewById<View>(R.id.nameUser) as TextView).setText(nameUserGet)
                        arrAboutUser[0] = ""
                        // getString returns the text "null" for a JSON null, so both that and an
                        // empty value leave the about view blank.
                        if (about != "" && about != "null") {
                            (findViewById<View>(R.id.aboutUser) as TextView).setText(about)
                        } else {
                            (findViewById<View>(R.id.aboutUser) as TextView).setText("")
                        }
                        (findViewById<View>(R.id.postsUser) as TextView).setText(posts)

                        // The pager is built only after arrAboutUser and the ids are filled, so
                        // the tabs created here see loaded data.
                        init()
                        progressDialog.dismiss()
                    } else {
                        progressDialog.dismiss()
                        loadToast("حدث خطأ ما , المستخدم غير متوفر")
                        finish()
                    }
                } catch (e: JSONException) {
                    progressDialog.dismiss()
                    finish()
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                }
            },
            Response.ErrorListener { error ->
                loadToast("يرجى التأكد من أتصالك بالانترنت")
                finish()
                progressDialog.dismiss()
            }) {
            // The request parameters are sent encoded in the single "SRT" header
            override fun getHeaders(): Map<String, String> {
                // For example, viewing member 42 while logged out sends typeRequest
                // "MemberViewProfile", idUser "42" and myIdUser "-1".
                val params: HashMap<String, String> = HashMap()
                params["typeRequest"] = "MemberViewProfile"
                params["idUser"] = idUserProfile
                params["myIdUser"] = myIdUser
                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }
        // A new queue is created on each call and kept in requestQueue so onDestroy can cancel and
        // stop it.
        val queue = Volley.newRequestQueue(applicationContext)
        requestQueue = queue
        queue.add(requst)

        // Sets a 20-second timeout with up to 2 retries, using Volley's default backoff
        // multiplier.
        requst.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    fun init() {
        val fragmentManager = supportFragmentManager
        adapterViewPager = MyPagerAdapter(fragmentManager)
        val vpPager: ViewPager = findViewById(R.id.vpPager)
        vpPager.adapter = adapterViewPager
        // The limit of 5 is larger than the two pages, so both fragments stay alive while
        // switching tabs.
        vpPager.offscreenPageLimit = 5
        vpPager.currentItem = 0
        val tabLayout = findViewById<TabLayout>(R.id.view_pager_tab)
        tabLayout.setupWithViewPager(vpPager)
    }

    /**
     * Has a fixed two pages: position 0 is the about tab and position 1 the posts tab. Any other
     * position falls back to the about fragment with a null title.
     */
    class MyPagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int {
            return NUM_ITEMS
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> TapProfile1_About()
                1 -> TapProfile2_Posts()
                else -> TapProfile1_About()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "حول"
                1 -> "بوستات"
                else -> null
            }
        }

        companion object {
            private const val NUM_ITEMS = 2
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // Jen must exist before getProfileUser runs, because both getHeaders and the response
        // listener use it.
        Jen = JEN()
        Fresco.initialize(this)
        sharePref = SharePrefence(this)
        findViewById<View>(R.id.finishAc).setOnClickListener {
            finish()
        }
        val s: Intent = intent
        val b: Bundle? = s.getExtras()
        // b!! throws if the activity is started without extras. A missing "id" extra becomes the
        // string "null" through toString.
        idUserProfile = (b!!.getString("id").toString())
        getProfileUser()
        findViewById<View>(R.id.imagUser).setOnClickListener {
            // The viewer opens only after the image URL has been loaded from the reply.
            if(isGetInfo)
            MethodsStatic.images.viewImage(this@Profile, arrayOf(image))
        }
        findViewById<View>(R.id.more).setOnClickListener {
            val popup = PopupMenu(this@Profile, findViewById(R.id.more))
            popup.menu.add("إبلاغ")
            popup.menu.add("حظر")
            // Menu items are matched by their title text, so the two strings added above must
            // match these branches exactly. Both actions require a login, refuse the viewer's own
            // id, and open ReportActivity only once the profile has loaded.
            popup.setOnMenuItemClickListener { item ->
                when (item.title) {
                    "إبلاغ" -> if (!sharePref.isRegisterUser) {
                        loadToast("للإبلاغ يجب تسجيل الدخول")
                    } else {
                        if (sharePref.idUser != idUserProfile) {
                            if (isGetInfo) {
                                Report("user", idUserProfile)
                            }
                        } else {
                            loadToast("لا يمكن الإبلاغ على نفسك")
                        }
                    }
                    "حظر" -> if (!sharePref.isRegisterUser) {
                        loadToast("لحظر المستخدم يجب تسجيل الدخول")
                    } else {
                        if (sharePref.idUser != idUserProfile) {
                            if (isGetInfo) {
                                Report("block", idUserProfile)
                            }
                        } else {
                            loadToast("لا يمكن حظر نفسك")
                        }
                    }
                }
                // Returning true marks the click as handled.
                true
            }
            popup.show()


        }
    }

    override fun onDestroy() {
        // Cancels every pending request and stops the queue, so no response is delivered to the
        // destroyed activity.
        requestQueue?.cancelAll { true }
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    /**
     * Shows the message as a long toast on this activity.
     */
    fun loadToast(nodetext: String?) {
        Toast.makeText(this, nodetext, Toast.LENGTH_LONG).show()
    }
}
