/*
 * Shows a books screen with three horizontal lists filled from a server, three fixed category
 * lists, a native ad and a privacy panel that stays up until it is accepted. onCreateView inflates
 * the layout and page1 binds the views and listeners. The first onResume and every
 * swipe-to-refresh call RefreshCode, which starts an ad load, sends one POST per server list
 * through getListBooksCustom and fills the category lists directly. Each server response is passed
 * through Jen.DC, parsed into ModelMain rows with star icons and appended to the list its adapter
 * already holds. adNativeBook hands a loaded ad to populateUnifiedNativeAdView and swaps the
 * result into ad_frame.
 */
package com.talvelix.BagoLearn.Books

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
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
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelBook
import com.talvelix.BagoLearn.Models.ModelMain
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterBook
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMainBooks

import org.json.JSONException
import org.json.JSONObject

/**
 * Views are lateinit and bound in page1, so every method that touches them must run after
 * onCreateView; onResume and the swipe listener are the only callers of RefreshCode here.
 */
class FragmentBooks() : Fragment() {
    /**
     * Created on the first getListBooksCustom call and then shared by every later request, so all
     * three server lists use one queue.
     */
    var vol: RequestQueue? = null
    /**
     * Base address; getListBooksCustom appends "/bo_sr/book_view" to form the request URL.
     */
    var ns: String = "https://api.books.example/api/v1test"

    // Variables
    lateinit var my_recyclerview_main: androidx.recyclerview.widget.RecyclerView
    lateinit var my_recyclerview_main2: androidx.recyclerview.widget.RecyclerView
    lateinit var my_recyclerview_main3: androidx.recyclerview.widget.RecyclerView
    lateinit var my_recyclerview_main4: androidx.recyclerview.widget.RecyclerView
    lateinit var my_recyclerview_main5: androidx.recyclerview.widget.RecyclerView
    lateinit var my_recyclerview_main6: androidx.recyclerview.widget.RecyclerView
    lateinit var mySwipeRefreshLayout: SwipeRefreshLayout
    lateinit var content_loading: LinearLayout
    lateinit var content_noNet: LinearLayout
    lateinit var content_scroll1: NestedScrollView
    lateinit var LoadingSwip_noserver: LinearLayout
    lateinit var m1: TextView

    // Ads
    lateinit var adNativeBook: LinearLayout
    lateinit var ad_frame: FrameLayout
    lateinit var Jen: JEN
    /**
     * Passed to AdLoader.Builder in adNativeBook as the unit to load from.
     */
    val ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    /**
     * Holds the ad now on screen so populateUnifiedNativeAdView can destroy it when a newer ad
     * replaces it; null until the first ad loads.
     */
    var currentNativeAd: UnifiedNativeAd? = null
    /**
     * Created in onCreateView before page1 runs, because page1 reads the privacy flag from it
     * straight away.
     */
    lateinit var sharePref: SharePrefence

    lateinit var agree: TextView
    lateinit var booksPrivacy: RelativeLayout
    lateinit var mAdView: AdView
    /**
     * Set after the first RefreshCode so later onResume calls skip the reload; later reloads only
     * come from swipe-to-refresh.
     */
    var refreshBooksFirst = false

    /**
     * Populates a [UnifiedNativeAdView] object with data from a given
     * [UnifiedNativeAd].
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView the view to be populated
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: com.google.android.gms.ads.formats.UnifiedNativeAdView) {
        // Destroy the previously shown ad before replacing it.
        if (currentNativeAd != null) {
            // Releasing the old ad first means only one native ad is held by this fragment at a
            // time.
            currentNativeAd!!.destroy()
        }
        // Stored before the views are filled, so the next call can destroy it even if it is never
        // shown.
        currentNativeAd = nativeAd

        // Set the media view.
        adView.mediaView = adView.findViewById(R.id.ad_media)

        // populate the icon and text views.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        // The view slots must be registered on the ad view before setNativeAd, so that the SDK can
        // link these child views to the ad.
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)

        // Headline and call to action are always set.
        (adView.headlineView as TextView).setText(nativeAd.headline)
        (adView.callToActionView as TextView).setText(nativeAd.callToAction)

        // Body and icon are only set when the ad provides them.
        adView.callToActionView = adView.callToActionView
        // An ad without a body leaves whatever text the inflated layout already holds in the body
        // view.
        if (nativeAd.body == null) {
        } else {
            (adView.bodyView as TextView).setText(nativeAd.body)
        }
        // Same for the icon: with no icon the image view keeps its layout default.
        if (nativeAd.icon == null) {
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
        }

        // Attach the native ad to its view.
        adView.mediaView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            // Fires when the SDK adds its image or video view into the media view.
            override fun onChildViewAdded(parent: View?, child: View?) {
                // Let images inside the media view keep their aspect ratio.
                if (child is ImageView) {
                    // With adjustViewBounds the ImageView sizes itself to the image's aspect ratio
                    // instead of stretching to its bounds.
                    child.adjustViewBounds = true
                }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
            }
        })
        // Called last, after all slots are filled, so that the ad is bound to a fully populated
        // view.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Rebuilds every list on the screen. The order is: start an ad load, show the loading panel,
     * send the three server requests, fill the three fixed lists, then show the scroll content.
     * The requests are asynchronous, so the content is shown before their rows arrive and those
     * lists fill in later. Every call creates new lists and adapters, so rows from an earlier
     * refresh are not carried over.
     */
    @SuppressLint("WrongConstant")
    fun RefreshCode() {
        // An exception thrown while building or starting the ad load is swallowed, so list loading
        // still goes ahead.
        try {
            adNativeBook()
        } catch (e: java.lang.Exception) {
        }

        // Exactly one of the four panels is visible at a time; loading is shown first and replaced
        // by the scroll content at the end of this method.
        content_loading.setVisibility(View.VISIBLE)
        content_noNet.setVisibility(View.GONE)
        content_scroll1.setVisibility(View.GONE)
        LoadingSwip_noserver.setVisibility(View.GONE)


        // The list is handed to both the adapter and getListBooksCustom, so rows the response
        // appends later show up through this same adapter once it is notified.
        var models1 = ArrayList<ModelMain>()
        var adapter1 = RecyclerAdapterMainBooks(models1, requireActivity())
        // Each of the three server lists differs only in the type string, which travels to the
        // server inside the encoded SRT header built in getListBooksCustom.
        getListBooksCustom(
            "view_newbook",
            adapter1,
            models1,
            my_recyclerview_main
        )


        // Same flow as the first list, with the type "view_mostbook".
        var models2 = ArrayList<ModelMain>()
        var adapter2 = RecyclerAdapterMainBooks(models2, requireActivity())
        getListBooksCustom(
            "view_mostbook",
            adapter2,
            models2,
            my_recyclerview_main2
        )


        // Same flow again, with the type "view_randombook".
        var models3 = ArrayList<ModelMain>()
        var adapter3 = RecyclerAdapterMainBooks(models3, requireActivity())
        getListBooksCustom(
            "view_randombook",
            adapter3,
            models3,
            my_recyclerview_main3
        )


        // The fixed category list: 30 entries, each a key, a drawable and a display title, built
        // locally with no network call.
        var models4 = ArrayList<ModelBook>()
        var adapter4 = RecyclerAdapterBook(models4, requireActivity())
        models4.add(
            ModelBook(
                "security", R.drawable.security, "أمن البيانات"
            )
        )
        models4.add(
            ModelBook(
                "network", R.drawable.network, "شبكات"
            )
        )
        models4.add(
            ModelBook(
                "ai", R.drawable.ai, "الذكاء الأصطناعي"
            )
        )
        models4.add(
            ModelBook(
                "os", R.drawable.os, "أنظمة التشغيل"
            )
        )
        models4.add(
            ModelBook(
                "hardware", R.drawable.hardware, "صيانة Hardware"
            )
        )
        models4.add(
            ModelBook("web", R.drawable.b_web, "HTML + CSS")
        )
        models4.add(
            ModelBook("js", R.drawable.b_js, "JavaScript")
        )
        models4.add(
            ModelBook("cpp", R.drawable.b_cpp, "C++")
        )
        models4.add(
            ModelBook("chash", R.drawable.b_csh, "C#")
        )
        models4.add(
            ModelBook("vb.net", R.drawable.b_vb, "VB.net")
        )
        models4.add(
            ModelBook("asp", R.drawable.b_asp, "ASP.net")
        )
        models4.add(
            ModelBook("c", R.drawable.b_c, "C programming")
        )
        models4.add(
            ModelBook("python", R.drawable.b_python, "Python")
        )
        models4.add(
            ModelBook("php", R.drawable.b_php, "Php")
        )
        models4.add(
            ModelBook("android", R.drawable.b_andr, "Android")
        )
        models4.add(
            ModelBook("assemply", R.drawable.b_assm, "Assembly")
        )
        models4.add(
            ModelBook("java", R.drawable.b_java, "Java")
        )
        models4.add(
            ModelBook("sql", R.drawable.b_sql, "Sql")
        )
        models4.add(
            ModelBook("ruby", R.drawable.b_ruby, "Ruby")
        )
        models4.add(
            ModelBook("xml", R.drawable.b_xml, "Xml")
        )
        models4.add(
            ModelBook("ajax", R.drawable.b_ajax, "Ajax")
        )
        models4.add(
            ModelBook("matlab", R.drawable.b_mat, "Matlab")
        )
        models4.add(
            ModelBook("prolog", R.drawable.b_prolog, "Prolog")
        )
        models4.add(
            ModelBook("algorithms", R.drawable.b_algor, "Algorithms الخوارزميات")
        )
        models4.add(
            ModelBook("english", R.drawable.enlish, "تعلم الانكليزية")
        )
        models4.add(
            ModelBook("design", R.drawable.design, "تعلم التصميم")
        )
        models4.add(
            ModelBook("office", R.drawable.office, "Office")
        )
        models4.add(
            ModelBook("earn", R.drawable.money, "الأعمال الحرة")
        )
        models4.add(
            ModelBook("games", R.drawable.games, "برمجة الألعاب")
        )
        models4.add(
            ModelBook("other", R.drawable.books_other, "كتب اخرى")
        )

        // The adapter is set after all add calls, so it sees the full list on its first layout
        // without needing a notify.
        my_recyclerview_main4.setAdapter(adapter4)
        // setHasFixedSize fits here because this list never changes after it is attached.
        my_recyclerview_main4.setHasFixedSize(true)
        my_recyclerview_main4.setLayoutManager(
            androidx.recyclerview.widget.LinearLayoutManager(
                getActivity(), androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
            )
        )


        // Holds the first five entries of the full category list, from security to hardware, with
        // the same keys and images.
        var models5 = ArrayList<ModelBook>()
        var adapter5 = RecyclerAdapterBook(models5, requireActivity())
        models5.add(
            ModelBook(
                "security", R.drawable.security, "أمن البيانات"
            )
        )
        models5.add(
            ModelBook(
                "network", R.drawable.network, "شبكات"
            )
        )
        models5.add(
            ModelBook(
                "ai", R.drawable.ai, "الذكاء الأصطناعي"
            )
        )
        models5.add(
            ModelBook(
                "os", R.drawable.os, "أنظمة التشغيل"
            )
        )
        models5.add(
            ModelBook(
                "hardware", R.drawable.hardware, "صيانة Hardware"
            )
        )

        // Attached horizontally, like every other list on this screen.
        my_recyclerview_main5.setAdapter(adapter5)
        my_recyclerview_main5.setHasFixedSize(true)
        my_recyclerview_main5.setLayoutManager(
            androidx.recyclerview.widget.LinearLayoutManager(
                getActivity(), androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
            )
        )


        // Holds five entries of the full list, from english to games, which are its 25th to 29th
        // items.
        var models6 = ArrayList<ModelBook>()
        var adapter6 = RecyclerAdapterBook(models6, requireActivity())
        models6.add(
            ModelBook("english", R.drawable.enlish, "تعلم الانكليزية")
        )
        models6.add(
            ModelBook("design", R.drawable.design, "تعلم التصميم")
        )
        models6.add(
            ModelBook("office", R.drawable.office, "Office")
        )
        models6.add(
            ModelBook("earn", R.drawable.money, "الأعمال الحرة")
        )
        models6.add(
            ModelBook("games", R.drawable.games, "برمجة الألعاب")
        )


        my_recyclerview_main6.setAdapter(adapter6)
        my_recyclerview_main6.setHasFixedSize(true)
        my_recyclerview_main6.setLayoutManager(
            androidx.recyclerview.widget.LinearLayoutManager(
                getActivity(), androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
            )
        )


        // Reached as soon as the requests are queued, not when they finish, so the loading panel
        // disappears before any server rows are present.
        content_scroll1.setVisibility(View.VISIBLE)
        content_loading.setVisibility(View.GONE)
        content_noNet.setVisibility(View.GONE)
        LoadingSwip_noserver.setVisibility(View.GONE)

    }

    // For Ads
    fun adNativeBook() {
        // Builds a one-shot loader for a single unified native ad. A successful load shows the ad
        // container, and a failure hides it, so the container tracks the most recent result.
        val adLoader: AdLoader = AdLoader.Builder(getActivity(), ADMOB_AD_UNIT_ID)
            .forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
                    // The callback can arrive after the fragment has left its activity; then there
                    // is nothing to inflate into, so the ad is released and dropped.
                    if (getActivity() == null) { ad.destroy(); return }
                    // Inflated with no parent, because ad_frame becomes its parent through addView
                    // below.
                    @SuppressLint("InflateParams") val adView: com.google.android.gms.ads.formats.UnifiedNativeAdView =
                        LayoutInflater.from(getActivity())
                            .inflate(com.talvelix.BagoLearn.R.layout.item_native_ad_book_main, null) as UnifiedNativeAdView
                    populateUnifiedNativeAdView(ad, adView)
                    // Clearing the frame first keeps only one ad view in it when refreshes load
                    // ads back to back.
                    ad_frame.removeAllViews()
                    ad_frame.addView(adView)
                    adNativeBook.setVisibility(View.VISIBLE)
                }
            })
            .withAdListener(object : AdListener() {
                // On failure the whole ad container is hidden, including any ad shown by an
                // earlier load.
                override fun onAdFailedToLoad(errorCode: Int) {
                    adNativeBook.setVisibility(View.GONE)
                }
            }).build()


        // Loading is asynchronous; this returns at once and one of the two listeners above runs
        // later.
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Shows a long toast in the host activity.
     */
    fun loadToast(content: String?) {
        Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show()
    }

    /**
     * Sends one POST for a server list and, when the response arrives, appends one ModelMain per
     * element of "alldata" to models and notifies adapter. The RecyclerView is wired up right
     * away, before the response, so it starts empty. A JSONException at any element stops the loop
     * and skips the notify, which leaves rows that were already added unshown until something else
     * notifies the adapter.
     */
    @SuppressLint("WrongConstant")
    fun getListBooksCustom(
        type: String,
        adapter: RecyclerAdapterMainBooks,
        models: ArrayList<ModelMain>, my_recyclerview_main: androidx.recyclerview.widget.RecyclerView
    ) {
        // Star icons are shared by all rows of one request; a review outside 1..5 keeps the last values.
        var star1 = R.drawable.ic_star_on
        // All five start as on, so a row whose review matches no case before any matched row shows
        // five on stars.
        var star2 = R.drawable.ic_star_on
        var star3 = R.drawable.ic_star_on
        var star4 = R.drawable.ic_star_on
        var star5 = R.drawable.ic_star_on

        // The queue is created once, from the current activity, and then shared by later calls.
        if (vol == null) vol = Volley.newRequestQueue(getActivity());
        var url: String = ns + ("/bo_sr/book_view")
        val request: StringRequest =
            object : StringRequest(Request.Method.POST, url, Response.Listener { response ->
                try {
                    // The raw response body goes through Jen.DC, and its result is what gets
                    // parsed as JSON.
                    var json = Jen.DC(response as String)

                    val jsonObject1 = JSONObject(json)
                    // getJSONArray throws JSONException if the "alldata" key is missing, which
                    // ends up in the empty catch, so the list stays empty.
                    val jsonArray = jsonObject1.getJSONArray("alldata")


                    for (i in 0 until jsonArray.length()) {

                        val jsonObject = jsonArray.getJSONObject(i)


                        // Every field is read with getString, so a missing key throws and stops
                        // the loop at that row.
                        var id = jsonObject.getString("id")
                        var ndownloads = jsonObject.getString("ndownloads")
                        var npages = jsonObject.getString("npages")
                        var image = jsonObject.getString("image")


                        val getReview = jsonObject.getString("review")


                        // The review is parsed as a float and rounded to the nearest integer. For
                        // example, "3.6" rounds to 4, giving four on stars and one off. "0.4"
                        // rounds to 0 and text such as "n/a" gives null; neither matches a case,
                        // so that row reuses the icons from the previous row.
                        when (getReview.toFloatOrNull()?.let { Math.round(it) }) {
                            1 -> {
                                star1 = R.drawable.ic_star_on
                                star2 = R.drawable.ic_star_off
                                star3 = R.drawable.ic_star_off
                                star4 = R.drawable.ic_star_off
                                star5 = R.drawable.ic_star_off
                            }
                            2 -> {
                                star1 = R.drawable.ic_star_on
                                star2 = R.drawable.ic_star_on
                                star3 = R.drawable.ic_star_off
                                star4 = R.drawable.ic_star_off
                                star5 = R.drawable.ic_star_off
                            }
                            3 -> {
                                star1 = R.drawable.ic_star_on
                                star2 = R.drawable.ic_star_on
                                star3 = R.drawable.ic_star_on
                                star4 = R.drawable.ic_star_off
                                star5 = R.drawable.ic_star_off
                            }
                            4 -> {
                                star1 = R.drawable.ic_star_on
                                star2 = R.drawable.ic_star_on
                                star3 = R.drawable.ic_star_on
                                star4 = R.drawable.ic_star_on
                                star5 = R.drawable.ic_star_off
                            }
                            5 -> {
                                star1 = R.drawable.ic_star_on
                                star2 = R.drawable.ic_star_on
                                star3 = R.drawable.ic_star_on
                                star4 = R.drawable.ic_star_on
                                star5 = R.drawable.ic_star_on
                            }
                        }

                        // Field order matters: id, image, downloads and pages come before the five
                        // star drawables, in the order the ModelMain constructor takes them.
                        models.add(
                            ModelMain(
                                id,
                                image,
                                ndownloads,
                                npages,
                                star1,
                                star2,
                                star3,
                                star4,
                                star5
                            )
                        )
                    }
                    // One notify after the loop, so the list redraws once per response and not
                    // once per row.
                    adapter.notifyDataSetChanged()

                } catch (e: JSONException) {
                }
            }, Response.ErrorListener { }) {
                // Only the SRT header is sent; the three logical fields are collected in a
                // separate map and passed to Jen.en, whose result becomes that header's value.
                override fun getHeaders(): Map<String, String> {
                    val headers: HashMap<String, String> = HashMap()
                    // Together with typeCustom, this field is what sets the three server lists
                    // apart.
                    headers["typeRequest"] = "BooksViewCustom"
                    headers["typeCustom"] = type
                    // Sent as a string, since the map holds only strings.
                    headers["numberRows"] = "10"
                    val gheaders: MutableMap<String, String> = HashMap()
                    gheaders["SRT"] = Jen.en(headers)
                    // at last we are
                    // returning our params.
                    return gheaders
                }
            }

        // 20000 ms first timeout, up to 2 retries, backoff multiplier 1. Volley adds timeout times
        // multiplier on each retry, so the attempts time out after 20000, 40000 and 80000 ms.
        request!!.setRetryPolicy(
            DefaultRetryPolicy(
                20000, 2, 1f
            )
        )
        // The request runs on the queue's own threads, and the listener is delivered back on the
        // main thread.
        vol!!.add(request)
        vol!!.start()
        // The adapter is attached right after queuing, so the list shows its empty state until the
        // response arrives and notifies it.
        my_recyclerview_main.setAdapter(adapter)
        my_recyclerview_main.setHasFixedSize(true)
        my_recyclerview_main.setLayoutManager(
            androidx.recyclerview.widget.LinearLayoutManager(
                getActivity(), androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
            )
        )
    }

    /**
     * Creates the helpers, inflates the layout and binds it. Nothing is loaded here; the first
     * load waits for onResume.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Has to exist before onResume, because every request built in getListBooksCustom calls it
        // for the header and the response.
        Jen = JEN()
        sharePref = SharePrefence(requireContext())
        val viewt: View = inflater.inflate(R.layout.fragment_tap1_style1, container, false)
        // Binds all lateinit views before onResume can reach RefreshCode.
        page1(viewt)
        return viewt
    }


    /**
     * Loads the screen only the first time it resumes.
     */
    override fun onResume() {
        if (!refreshBooksFirst) {
            RefreshCode()
            // Set after RefreshCode returns. If RefreshCode throws, the flag stays false and the
            // next onResume tries again.
            refreshBooksFirst = true
        }
        super.onResume()
    }

    /**
     * Binds every view the other methods use, wires the accept button and swipe-to-refresh, and
     * shows the privacy panel while its stored flag is still true.
     */
    fun page1(viewt: View) {

        // Accept button on the privacy panel.
        agree = viewt.findViewById<TextView>(R.id.agree)
        booksPrivacy = viewt.findViewById<RelativeLayout>(R.id.booksPrivacy)

        // Ads
        adNativeBook = viewt.findViewById<LinearLayout>(R.id.ad_NativeBook)
        ad_frame = viewt.findViewById<FrameLayout>(R.id.ad_frame)

        // Books
        content_loading = viewt.findViewById<LinearLayout>(R.id.content_loading)
        content_noNet = viewt.findViewById<LinearLayout>(R.id.content_noNet)
        LoadingSwip_noserver = viewt.findViewById<LinearLayout>(R.id.LoadingSwip_noserver)
        content_scroll1 = viewt.findViewById<NestedScrollView>(R.id.content_scroll1)
        my_recyclerview_main =
            viewt.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.my_recyclerview_main)
        my_recyclerview_main2 =
            viewt.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.my_recyclerview_main2)
        my_recyclerview_main3 =
            viewt.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.my_recyclerview_main3)
        my_recyclerview_main4 =
            viewt.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.my_recyclerview_main4)
        my_recyclerview_main5 =
            viewt.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.my_recyclerview_main5)
        my_recyclerview_main6 =
            viewt.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.my_recyclerview_main6)
        mySwipeRefreshLayout = viewt.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

        // agree
        agree.setOnClickListener(object : View.OnClickListener {
            // Hides the panel and stores false, so page1 will not show it again on later launches.
            override fun onClick(v: View?) {
                booksPrivacy.setVisibility(View.GONE)
                sharePref.setFirstTimeLaunchPrivacyBooks(false)
            }
        })


        // privacy
        if (sharePref.isFirstTimeLaunchPrivacyBooks) {
            // The layout's own visibility applies when the flag is false; this only ever makes the
            // panel visible.
            booksPrivacy.setVisibility(View.VISIBLE)
        }

        // Pull-to-refresh rebuilds every list through RefreshCode.
        mySwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                RefreshCode()
                // The spinner is stopped as soon as RefreshCode returns, which is before the
                // server lists have answered.
                mySwipeRefreshLayout.setRefreshing(false)
            }
        })


    }//page1


}//end class
