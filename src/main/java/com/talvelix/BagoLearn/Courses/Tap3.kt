/*
 * Builds a course home screen: nine horizontal lists of fixed course entries, one horizontal list
 * of videos fetched from a server, and two native ad slots. onCreateView inflates the layout and
 * calls page3, which binds the views, fills the fixed lists and starts both ad loads. The first
 * onResume then sends a POST request, and its response fills the video list. currentNativeAd and
 * currentNativeAd2 hold the ad currently shown in each slot, so populateUnifiedNativeAdView can
 * destroy the ad it replaces. The frame and container fields must be bound before any ad callback
 * or response arrives.
 */
package com.talvelix.BagoLearn.Courses

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Models.ModelCourse1
import com.talvelix.BagoLearn.Models.ModelCourseVideoLearn
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterCourseHome
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterCourseVideosLearn

import org.json.JSONException
import org.json.JSONObject

/**
 * The layout fields below are lateinit and are assigned in page3 or the group methods, so reading
 * them before onCreateView has run throws UninitializedPropertyAccessException.
 */
class Tap3 : Fragment(){


    /**
     * Container around the video list; the response handler makes it visible only after every row
     * has parsed.
     */
    lateinit var videosLearnLL: LinearLayout
    lateinit var my_recyclerview_videos_learn: RecyclerView
    lateinit var my_recyclerview_courseHome4: RecyclerView
    lateinit var my_recyclerview_courseHome5: RecyclerView
    lateinit var rv_group_LanguageHuman: RecyclerView
    lateinit var rv_group_programming: RecyclerView
    lateinit var rv_group_web: RecyclerView
    lateinit var rv_group_apps: RecyclerView
    lateinit var rv_group_db: RecyclerView
    lateinit var rv_group_office: RecyclerView
    lateinit var rv_group_other: RecyclerView
    /**
     * Assigned in onCreateView before page3 runs and before onResume can send the request whose
     * headers and response use it.
     */
    lateinit var Jen: JEN

    /**
     * Shared by both ad loaders, so the two slots request ads from the same unit.
     */
    val ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    lateinit var adNativeBook: LinearLayout
    /**
     * Ad now shown in the first slot; kept so that the next populate call can destroy it before
     * replacing it.
     */
    var currentNativeAd: UnifiedNativeAd? = null
    /**
     * Ad now shown in the second slot; adNativeBook2 swaps it into currentNativeAd for the length
     * of one populate call.
     */
    var currentNativeAd2: UnifiedNativeAd? = null


    lateinit var adNativeBook2: LinearLayout
    lateinit var ad_frame2: FrameLayout

    /**
     * Set to true on the first onResume and never cleared in this class, so later resumes of the
     * same instance send no request.
     */
    var refreshFirst = false
    /**
     * Base address; getListVideosLearn appends the endpoint path to it.
     */
    var ns :String = "https://courses.example/api/v1test"
    /**
     * Replaced with a new queue on each getListVideosLearn call.
     */
    var vol : RequestQueue? = null
    lateinit var mAdView1: AdView
    lateinit var mAdView2: AdView
    lateinit var cardAd1: CardView
    lateinit var cardAd2: CardView
    lateinit var ad_frame: FrameLayout
    /**
     * Fills an inflated ad layout from one loaded ad and records that ad in currentNativeAd,
     * destroying whatever that field held before.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {



        // Frees the ad this slot showed before, since the field is about to drop its only
        // reference here.
        if (currentNativeAd != null) {
            currentNativeAd!!.destroy()
        }

        currentNativeAd = nativeAd
        // Maps each child view to an asset role; setNativeAd below relies on these mappings being
        // in place first.
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)

        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.callToActionView as TextView).text = nativeAd.callToAction

        adView.callToActionView = adView.callToActionView

        // Body and icon are optional in a native ad; when either is null, its view keeps whatever
        // the layout defines.
        if (nativeAd.body == null) {
        } else {
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.icon == null) {
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
        }

        (adView.mediaView).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
            }
        })

        // Called last, after every asset view has been assigned and filled, so the SDK registers
        // the finished view.
        adView.setNativeAd(nativeAd)

    }
    /**
     * Loads one native ad into the first slot: on success it is inflated into ad_frame and the
     * container is shown, and on failure the container is hidden.
     */
    fun adNativeBook() {


        val builder = AdLoader.Builder(activity, ADMOB_AD_UNIT_ID)
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            val act = activity ?: return@forUnifiedNativeAd
            val adView = LayoutInflater.from(act)
                .inflate(R.layout.item_native_ad_book_main, null) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)

            // Clears any earlier ad view so the frame holds one ad at a time.
            ad_frame.removeAllViews()
            ad_frame.addView(adView)

            adNativeBook.visibility = View.VISIBLE
        }
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                adNativeBook.visibility = View.GONE
            }
        }).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }


    /**
     * Same flow as adNativeBook, but for the second slot, ad_frame2 and adNativeBook2.
     */
    fun adNativeBook2() {


        val builder = AdLoader.Builder(activity, ADMOB_AD_UNIT_ID)
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            val act = activity ?: return@forUnifiedNativeAd
            val adView = LayoutInflater.from(act)
                .inflate(R.layout.item_native_ad_book_main, null) as UnifiedNativeAdView
            // populateUnifiedNativeAdView only knows currentNativeAd, so the second slot's ad is
            // swapped in around the call. Trace: with A in slot one and B in slot two, firstAd =
            // A, the field becomes B, populate destroys B and stores new ad C, currentNativeAd2 =
            // C, and the field is set back to A.
            val firstAd = currentNativeAd
            currentNativeAd = currentNativeAd2
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            currentNativeAd2 = currentNativeAd
            currentNativeAd = firstAd

            ad_frame2.removeAllViews()
            ad_frame2.addView(adView)

            adNativeBook2.visibility = View.VISIBLE
        }
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                adNativeBook2.visibility = View.GONE
            }
        }).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    fun loadToast(content: String?) {
        Toast.makeText(activity, content, Toast.LENGTH_LONG).show()
    }
    /**
     * Creates Jen before page3, then returns the root unattached (attachToRoot false), because the
     * fragment manager adds it to the container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Jen = JEN()
        val root = inflater.inflate(R.layout.fragment_tap3_style1, container, false)
        page3(root)
        return root
    }
    override fun onResume() {
        // the videos list is only requested on the first resume
        if (!refreshFirst) {
            courseHowLearn()

            refreshFirst = true
        }
        super.onResume()
    }

    /**
     * Runs once per view creation: it binds the ad frames first, so that ad callbacks find them
     * assigned, then fills the fixed lists, then starts both ad loads.
     */
    fun page3(viewt: View) {


        my_recyclerview_videos_learn = viewt.findViewById(R.id.my_recyclerview_videos_learn)
        videosLearnLL = viewt.findViewById(R.id.videosLearnLL)

        adNativeBook = viewt.findViewById(R.id.adNativeBook)
        ad_frame = viewt.findViewById(R.id.ad_frame)


        adNativeBook2 = viewt.findViewById(R.id.adNativeBook2)
        ad_frame2 = viewt.findViewById(R.id.ad_frame2)



        // Each group method binds its own RecyclerView and gives it a hard-coded list; the order
        // of calls does not affect the layout.
        groupProgramming(viewt)
        courseApps(viewt)
        courseWeb(viewt)
        courseGames(viewt)
        courseDB(viewt)
        courseAdobe(viewt)
        courseOffice(viewt)
        courseLanguageHuman(viewt)
        courseOther(viewt)

        // An exception thrown while starting either load is swallowed; if adNativeBook throws,
        // adNativeBook2 is not attempted.
        try {
            adNativeBook()


            adNativeBook2()
        }catch (e: Exception){

        }
    }
    /**
     * Attaches an empty adapter at once and sends one POST request; the response fills that same
     * list, and the adapter then refreshes.
     */
    @SuppressLint("WrongConstant")
    fun getListVideosLearn(){
        val courseHomeLearn : ArrayList<ModelCourseVideoLearn> = ArrayList()
        val recyclerAdapter1 = RecyclerAdapterCourseVideosLearn(courseHomeLearn,requireActivity(),"main")

        // A new queue is created on every call; onResume gates this method, so it runs once per
        // fragment instance.
        vol = Volley.newRequestQueue(activity)
        val url: String = ns+"/co_sr/course_view"

        val stringRequest3: StringRequest = object :
            StringRequest(Method.POST, url, Response.Listener { response ->
                try {
                    // The raw response goes through Jen.DC, and the result must parse as a JSON
                    // object with an "alldata" array; otherwise a JSONException reaches the empty
                    // catch.
                    val dataOwner = JSONObject(Jen.DC(response)).getJSONArray("alldata")

                    // Each element needs all eight string keys; a missing key throws, so the rows
                    // after it are not added and the container stays hidden.
                    for (i in 0 until dataOwner.length()) {
                        val model = dataOwner.getJSONObject(i)

                        courseHomeLearn.add(
                            ModelCourseVideoLearn(
                                model.getString("id"),
                                model.getString("id_video"),
                                model.getString("time_video"),
                                model.getString("id_chanel"),
                                model.getString("img_chanel"),
                                model.getString("title_video"),
                                model.getString("name_chanel"),
                                model.getString("n_views")
                            )
                        )

                    }
                    // A single refresh after all rows are added, instead of one per row.
                    recyclerAdapter1.notifyDataSetChanged()
                    videosLearnLL.visibility = View.VISIBLE

                } catch (e: JSONException) {

                }


            }, Response.ErrorListener { }) {
            // The request sends no body parameters; its only custom header is SRT, built from a
            // one-entry map naming the request type.
            override fun getHeaders(): Map<String, String> {
                val paramsEncrypt = HashMap<String, String>()
                val paramsDecrypt = HashMap<String, String>()
                paramsDecrypt["typeRequest"] = "courseVideosLearn"


                // the request type travels encoded in the SRT header
                paramsEncrypt["SRT"] = Jen.en(paramsDecrypt)
                return paramsEncrypt
            }
        }
        // A max retry count of 0 means Volley makes one attempt and then calls the empty error
        // listener.
        stringRequest3.retryPolicy = DefaultRetryPolicy(0, 0, 1f)

        vol!!.add(stringRequest3)
        vol!!.start()



        // Volley delivers responses on the main thread, so attaching the adapter after queuing the
        // request still happens before the response handler can touch the list.
        my_recyclerview_videos_learn.adapter = recyclerAdapter1
        // The list's size does not depend on its contents, so RecyclerView can skip re-measuring
        // when items change.
        my_recyclerview_videos_learn.setHasFixedSize(true)
        my_recyclerview_videos_learn.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)


    }

    /**
     * Entry point used by onResume; it only delegates to getListVideosLearn.
     */
    @SuppressLint("WrongConstant")
    fun courseHowLearn() {
        getListVideosLearn()

    }
    /**
     * Each entry holds a key, a drawable and a label. The list is filled before the adapter is
     * attached, so the first layout reads the full contents and no notify call is needed. The
     * order of the adds is the display order from left to right.
     */
    @SuppressLint("WrongConstant")
    fun groupProgramming(viewt: View) {

        rv_group_programming = viewt.findViewById(R.id.rv_group_programming)
        val courseHome0: ArrayList<ModelCourse1> = ArrayList()
        val recyclerAdapter0 = RecyclerAdapterCourseHome(courseHome0, requireActivity())

        courseHome0.add(ModelCourse1("kotlin", R.drawable.c_kotlin,"Kotlin"))
        courseHome0.add(ModelCourse1("java", R.drawable.c_java,"Java"))
        courseHome0.add(ModelCourse1("swift", R.drawable.c_swift,"Swift"))
        courseHome0.add(ModelCourse1("js", R.drawable.c_js,"JavaScript"))
        courseHome0.add(ModelCourse1("php", R.drawable.c_php,"Php"))
        courseHome0.add(ModelCourse1("csharp", R.drawable.c_csharp,"#C"))
        courseHome0.add(ModelCourse1("python", R.drawable.c_python,"Python"))
        courseHome0.add(ModelCourse1("cpp", R.drawable.c_cpp,"++C"))
        courseHome0.add(ModelCourse1("vb", R.drawable.c_vb,"VB.net"))
        courseHome0.add(ModelCourse1("ruby", R.drawable.ruby,"Ruby"))
        courseHome0.add(ModelCourse1("dart", R.drawable.dart,"Dart"))

        rv_group_programming.adapter = recyclerAdapter0
        rv_group_programming.setHasFixedSize(true)
        rv_group_programming.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)


    }
    /**
     * Same pattern as groupProgramming for the web list, thirteen entries bound to rv_group_web.
     */
    @SuppressLint("WrongConstant")
    fun courseWeb(viewt: View) {

        rv_group_web = viewt.findViewById(R.id.rv_group_web)
        val courseHome0: ArrayList<ModelCourse1> = ArrayList()
        val recyclerAdapter0 = RecyclerAdapterCourseHome(courseHome0, requireActivity())

        courseHome0.add(ModelCourse1("htmlcss", R.drawable.c_html_css,"HTML CSS"))
        courseHome0.add(ModelCourse1("asp.net", R.drawable.asp,"Asp.Net"))
        courseHome0.add(ModelCourse1("larvel", R.drawable.larvel,"Larvel"))
        courseHome0.add(ModelCourse1("angular", R.drawable.angular,"Angular"))
        courseHome0.add(ModelCourse1("bootstrap", R.drawable.bootstrap,"Bootstrap"))
        courseHome0.add(ModelCourse1("bulma", R.drawable.bulma,"Bulma"))
        courseHome0.add(ModelCourse1("materialize", R.drawable.materialize,"Materialize"))
        courseHome0.add(ModelCourse1("nodejs", R.drawable.nodejs,"Node JS"))
        courseHome0.add(ModelCourse1("vuejs", R.drawable.vuejs,"Vue JS"))
        courseHome0.add(ModelCourse1("reactjs", R.drawable.reactjs,"React JS"))
        courseHome0.add(ModelCourse1("ajax", R.drawable.ajax,"Ajax"))
        courseHome0.add(ModelCourse1("jquery", R.drawable.jquery, "jQuery"))
        courseHome0.add(ModelCourse1("sass", R.drawable.sass,"Sass"))


        rv_group_web.adapter = recyclerAdapter0
        rv_group_web.setHasFixedSize(true)
        rv_group_web.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)


    }
    /**
     * Same pattern for the apps list, six entries bound to rv_group_apps.
     */
    @SuppressLint("WrongConstant")
    fun courseApps(viewt: View) {

        rv_group_apps = viewt.findViewById(R.id.rv_group_apps)
        val courseHome0: ArrayList<ModelCourse1> = ArrayList()
        val recyclerAdapter0 = RecyclerAdapterCourseHome(courseHome0, requireActivity())

        courseHome0.add(ModelCourse1("android", R.drawable.c_androaid,"Android Studio"))
        courseHome0.add(ModelCourse1("xcode", R.drawable.xcode,"Xcode ios"))
        courseHome0.add(ModelCourse1("flutter", R.drawable.flutter,"Flutter"))
        courseHome0.add(ModelCourse1("reactnative", R.drawable.reactnative,"React Native"))
        courseHome0.add(ModelCourse1("xamarin", R.drawable.xamarin,"Xamarin"))
        courseHome0.add(ModelCourse1("ionic", R.drawable.ionic,"Ionic"))

        rv_group_apps.adapter = recyclerAdapter0
        rv_group_apps.setHasFixedSize(true)
        rv_group_apps.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)


    }
    /**
     * Same pattern for the database list, five entries bound to rv_group_db.
     */
    @SuppressLint("WrongConstant")
    fun courseDB(viewt: View) {

        rv_group_db = viewt.findViewById(R.id.rv_group_db)
        val courseHome0: ArrayList<ModelCourse1> = ArrayList()
        val recyclerAdapter0 = RecyclerAdapterCourseHome(courseHome0, requireActivity())

        courseHome0.add(ModelCourse1("mysql", R.drawable.c_mysql,"MySql"))
        courseHome0.add(ModelCourse1("sqlserver", R.drawable.sqlserver,"Sql Server"))
        courseHome0.add(ModelCourse1("oracle", R.drawable.oracle,"Oracle"))
        courseHome0.add(ModelCourse1("sqlite", R.drawable.sqlite,"SQLite"))
        courseHome0.add(ModelCourse1("mongodb", R.drawable.mongodb,"MongoDB"))

        rv_group_db.adapter = recyclerAdapter0
        rv_group_db.setHasFixedSize(true)
        rv_group_db.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)


    }
    /**
     * Same pattern, but the list is bound to my_recyclerview_courseHome5, with eight entries.
     */
    @SuppressLint("WrongConstant")
    fun courseAdobe(viewt: View) {

        my_recyclerview_courseHome5 = viewt.findViewById(R.id.my_recyclerview_courseHome5)
        val courseHome5: ArrayList<ModelCourse1> = ArrayList()
        val recyclerAdapter5 = RecyclerAdapterCourseHome(courseHome5, requireActivity())

        courseHome5.add(ModelCourse1("photoshop", R.drawable.c_photoshp2,"Photoshop"))
        courseHome5.add(ModelCourse1("illustrator", R.drawable.c_illustor,"Illustrator"))
        courseHome5.add(ModelCourse1("aftereffect", R.drawable.c_aftereffect,"After Effect"))
        courseHome5.add(ModelCourse1("premiere", R.drawable.premiere,"Premiere"))
        courseHome5.add(ModelCourse1("xd", R.drawable.xd,"Adobe XD"))
        courseHome5.add(ModelCourse1("animate", R.drawable.animate,"Adobe Animate"))
        courseHome5.add(ModelCourse1("dreamweaver", R.drawable.dreamweaver,"Dreamweaver"))
        courseHome5.add(ModelCourse1("audition", R.drawable.audition,"Adobe Audition"))

        my_recyclerview_courseHome5.adapter = recyclerAdapter5
        my_recyclerview_courseHome5.setHasFixedSize(true)
        my_recyclerview_courseHome5.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)


    }
    /**
     * Same pattern, but the list is bound to my_recyclerview_courseHome4, with five entries.
     */
    @SuppressLint("WrongConstant")
    fun courseGames(viewt: View) {

        my_recyclerview_courseHome4 = viewt.findViewById(R.id.my_recyclerview_courseHome4)
        val courseHome4: ArrayList<ModelCourse1> = ArrayList()
        val recyclerAdapter4 = RecyclerAdapterCourseHome(courseHome4, requireActivity())

        courseHome4.add(ModelCourse1("unity", R.drawable.c_unity,"Unity"))
        courseHome4.add(ModelCourse1("unreal", R.drawable.c_unrel,"Unreal"))
        courseHome4.add(ModelCourse1("buildbox", R.drawable.c_buildbox,"BuildBox"))
        courseHome4.add(ModelCourse1("godot", R.drawable.godot,"Godot"))
        courseHome4.add(ModelCourse1("lumberyard", R.drawable.lumberyard,"Lumberyard"))

        my_recyclerview_courseHome4.adapter = recyclerAdapter4
        my_recyclerview_courseHome4.setHasFixedSize(true)
        my_recyclerview_courseHome4.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)


    }
    /**
     * Same pattern for rv_group_other, nine entries; the labels are shown exactly as written,
     * including the trailing space in one of them.
     */
    @SuppressLint("WrongConstant")
    fun courseOther(viewt: View) {

        rv_group_other = viewt.findViewById(R.id.rv_group_other)
        val courseHome0: ArrayList<ModelCourse1> = ArrayList()
        val recyclerAdapter0 = RecyclerAdapterCourseHome(courseHome0, requireActivity())

        courseHome0.add(ModelCourse1("xml", R.drawable.xml,"Xml"))
        courseHome0.add(ModelCourse1("firebase", R.drawable.firebase,"Firebase"))
        courseHome0.add(ModelCourse1("network", R.drawable.network2,"Network"))
        courseHome0.add(ModelCourse1("security", R.drawable.security2,"Security"))
        courseHome0.add(ModelCourse1("ai", R.drawable.ai2,"Artificial Intelligence"))
        courseHome0.add(ModelCourse1("algorithms", R.drawable.algorithms,"Algorithms"))
        courseHome0.add(ModelCourse1("os", R.drawable.os2,"Operating Systems "))
        courseHome0.add(ModelCourse1("arduino", R.drawable.arduino,"Arduino"))
        courseHome0.add(ModelCourse1("matlab", R.drawable.matlab,"matlab"))


        rv_group_other.adapter = recyclerAdapter0
        rv_group_other.setHasFixedSize(true)
        rv_group_other.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)


    }
    /**
     * Same pattern for the office list, four entries bound to rv_group_office.
     */
    @SuppressLint("WrongConstant")
    fun courseOffice(viewt: View) {

        rv_group_office = viewt.findViewById(R.id.rv_group_office)
        val courseHome0: ArrayList<ModelCourse1> = ArrayList()
        val recyclerAdapter0 = RecyclerAdapterCourseHome(courseHome0, requireActivity())

        courseHome0.add(ModelCourse1("excel", R.drawable.excel,"Excel"))
        courseHome0.add(ModelCourse1("access", R.drawable.access,"Access"))
        courseHome0.add(ModelCourse1("word", R.drawable.word,"Word"))
        courseHome0.add(ModelCourse1("powerpoint", R.drawable.powerpoint,"PowerPoint"))

        rv_group_office.adapter = recyclerAdapter0
        rv_group_office.setHasFixedSize(true)
        rv_group_office.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)


    }
    /**
     * Same pattern for rv_group_LanguageHuman; here the labels are Arabic text, while the keys
     * stay in English.
     */
    @SuppressLint("WrongConstant")
    fun courseLanguageHuman(viewt: View) {

        rv_group_LanguageHuman = viewt.findViewById(R.id.rv_group_LanguageHuman)
        val courseHome0: ArrayList<ModelCourse1> = ArrayList()
        val recyclerAdapter0 = RecyclerAdapterCourseHome(courseHome0, requireActivity())

        courseHome0.add(ModelCourse1("english", R.drawable.english,"اللغة الإنجليزية"))
        courseHome0.add(ModelCourse1("spanish", R.drawable.spanish,"اللغة الإسبانية"))
        courseHome0.add(ModelCourse1("russian", R.drawable.russian,"اللغة الروسية"))
        courseHome0.add(ModelCourse1("french", R.drawable.french,"اللغة الفرنسية"))
        courseHome0.add(ModelCourse1("turkish", R.drawable.turkish,"اللغة التركية"))
        courseHome0.add(ModelCourse1("japanese", R.drawable.japanese,"اللغة اليابانية"))

        rv_group_LanguageHuman.adapter = recyclerAdapter0
        rv_group_LanguageHuman.setHasFixedSize(true)
        rv_group_LanguageHuman.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)


    }

}
