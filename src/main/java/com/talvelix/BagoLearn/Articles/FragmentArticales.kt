/*
 * Builds an article home screen out of horizontal category rows, each filled by its own POST
 * request. onCreateView fills arrayList with ten title/type pairs, onResume triggers RefreshCode
 * once, and RefreshCode clears blocksContent and starts row 0. Each successful response in
 * getListCustom appends the next row while countMore is below 3, and then adds a "more" button
 * whose clicks append further rows. countMore is the shared cursor into arrayList for RefreshCode,
 * the response handler and the button.
 */
package com.talvelix.BagoLearn.Articles

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.util.Pair
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Models.ModelArticle
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMainArticale
import org.json.JSONException
import org.json.JSONObject

class FragmentArticales : Fragment() {

    //Codec Object
    lateinit var Jen: JEN

    //NEW Objects Lists
    val arrayList = ArrayList<Pair<String, String>>()

    //Request Queue
    var vol: RequestQueue? = null

    //String Objects
    var ns: String = "https://api.articles.example/api/v1test"
    val ADMOB_AD_UNIT_ID: String = "YOUR_ADMOB_AD_UNIT_ID"

    //Views Objects
    lateinit var m1: LinearLayout
    lateinit var m2: LinearLayout
    lateinit var m3: LinearLayout
    lateinit var mySwipeRefreshLayout: SwipeRefreshLayout
    lateinit var my_recyclerview_main: RecyclerView
    lateinit var ad_frame: FrameLayout
    lateinit var mAdView: AdView
    var currentNativeAd: UnifiedNativeAd? = null

    //Loads Views Objects
    lateinit var loadingList1: LinearLayout
    lateinit var loadingList2: LinearLayout
    lateinit var loadingList3: LinearLayout
    /**
     * Set once the first load for the current view has run; onCreateView resets it so a newly
     * created view loads again.
     */
    var refreshFirst: Boolean = false

    lateinit var content_scroll1: NestedScrollView
    lateinit var blocksContent: LinearLayout

    //Counter Objects
    var countMore = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        //Object Classes
        Jen = JEN()
        refreshFirst = false

        // Order matters: the first three entries load on their own and the rest only through the
        // more button. The second value of each pair is sent as typeCustom and passed to
        // ListArticles as "type".
        arrayList.add(0, Pair("الاكثر قراءة", "mostArticles"))
        arrayList.add(1, Pair("اخر المقالات", "last"))
        arrayList.add(2, Pair("عشوائية", "random"))
        arrayList.add(3, Pair("مقالات تقنية", "tech"))
        arrayList.add(4, Pair("برمجة وتطوير", "develop"))
        arrayList.add(5, Pair("تطبيقات وألعاب", "apps"))
        arrayList.add(6, Pair("اعمال حرة", "freelancer"))
        arrayList.add(7, Pair("حماية وأمان", "security"))
        arrayList.add(8, Pair("تصاميم", "design"))
        arrayList.add(9, Pair("مقالات عامة", "all"))

        val v = inflater.inflate(R.layout.fragment_artical, container, false)
        page1(v)
        return v
    }

    override fun onResume() {
        // Loads only on the first resume after the view is created; later resumes keep the rows
        // already shown.
        if (!refreshFirst) {
            RefreshCode()
            refreshFirst = !refreshFirst
        }
        super.onResume()
    }

    fun page1(viewt: View) {
        blocksContent = viewt.findViewById(R.id.blocksContent)
        //SwipeRefreshLayout
        mySwipeRefreshLayout = viewt.findViewById(R.id.swipeRefreshLayout)
        mySwipeRefreshLayout.setOnRefreshListener {
            RefreshCode()
            // The spinner is hidden at once rather than when the requests finish; the shimmer in
            // each row shows loading instead.
            mySwipeRefreshLayout.isRefreshing = false
        }
    }

    @SuppressLint("WrongConstant")
    fun RefreshCode() {
        // Clears the old rows and cancels requests tagged with this fragment, so late responses
        // from a previous load cannot chain extra rows. countMore then restarts the cursor at row
        // 0.
        blocksContent.removeAllViews()
        vol?.cancelAll(this)
        countMore = 0
        adViewBlockFun(arrayList[0].first!!, arrayList[countMore].second!!)
        countMore++
    }

    fun adViewBlockFun(title: String, type: String) {
        val v = LayoutInflater.from(activity).inflate(R.layout.item_block_article, null)

        //Object Create
        val shimmer_view_container = v.findViewById<ShimmerFrameLayout>(R.id.idShimmerView)

        val viewMore = v.findViewById<LinearLayout>(R.id.viewMore)
        val txTitle = v.findViewById<TextView>(R.id.titleTextView)
        val recycViewBlock = v.findViewById<RecyclerView>(R.id.recyclerview_block)

        //DATA
        txTitle.text = title

        viewMore.setOnClickListener {
            // The "random" row has no list screen, so its view-more tap does nothing.
            if (type != "random") {
                val intent = Intent(activity, ListArticles::class.java)
                intent.putExtra("title", title)
                intent.putExtra("type", type)
                startActivity(intent)
            }
        }

        blocksContent.addView(v)

        val list = ArrayList<ModelArticle>()
        // The adapter holds this same list, which the response handler fills in place before
        // calling notifyDataSetChanged.
        val adapterArticale = RecyclerAdapterMainArticale(list, requireActivity(), "main")

        getListCustom(type, adapterArticale, list, recycViewBlock, shimmer_view_container)
    }


    fun addViewButtonMoreFun() {
        val v = LayoutInflater.from(activity).inflate(R.layout.item_block_article_button, null)
        val buttonview = v.findViewById<LinearLayout>(R.id.buttonClick)

        buttonview.setOnClickListener {
            // Adds three rows per tap while possible. Starting from countMore 3, the first tap
            // adds rows 3 to 5 (cursor 6) and the second adds rows 6 to 8 (cursor 9). At 9 only
            // the single add below runs, adding row 9 and leaving the cursor at 10.
            if (countMore != 9) {
                adViewBlockFun(arrayList[countMore].first!!, arrayList[countMore].second!!)
                countMore++
                adViewBlockFun(arrayList[countMore].first!!, arrayList[countMore].second!!)
                countMore++
            }
            adViewBlockFun(arrayList[countMore].first!!, arrayList[countMore].second!!)
            countMore++

            if (countMore < 10) {
                // A fresh button is appended after the new rows so it stays last; once the cursor
                // reaches 10 no button is added.
                addViewButtonMoreFun()
            }
            // The tapped button is hidden so only the newest one remains usable.
            buttonview.visibility = View.GONE
        }
        blocksContent.addView(v)
    }


    @SuppressLint("WrongConstant")
    fun getListCustom(
        type: String,
        adapter: RecyclerAdapterMainArticale,
        models: ArrayList<ModelArticle>,
        my_recyclerview_main: RecyclerView,
        shimmer_view_container: ShimmerFrameLayout
    ) {
        // One queue is created lazily and shared by every row's request, which lets RefreshCode
        // cancel them all by tag.
        if (vol == null) vol = Volley.newRequestQueue(activity)
        // A zero initial timeout with zero retries means a failed request is not sent again.
        val ERROR_Mv = DefaultRetryPolicy(0, 0, 1F)
        val mRequert_Mv = object : StringRequest(Request.Method.POST, "$ns/ar_sr/articles_view",
            Response.Listener { response ->
                try {
                    // The raw response goes through Jen.DC first, and its result must be JSON with
                    // an "alldata" array. Each element needs id, title, subtitle, nviews, time and
                    // image, or a JSONException skips the rest and shows the error toast.
                    val decode = Jen.DC(response)
                    val jsonObject = JSONObject(decode)
                    val dataArray = jsonObject.getJSONArray("alldata")
                    val s = dataArray.length()
                    for (i in 0 until s) {
                        val getLastObject = dataArray.getJSONObject(i)
                        val post_id = getLastObject.getString("id")
                        val post_title = getLastObject.getString("title")
                        val post_subtitle = getLastObject.getString("subtitle")
                        val post_nview = getLastObject.getString("nviews")
                        val post_time = getLastObject.getString("time")
                        val post_image = getLastObject.getString("image")
                        models.add(
                            ModelArticle(
                                "H",
                                post_id,
                                post_title,
                                post_subtitle,
                                post_image,
                                "",
                                post_time,
                                post_nview
                            )
                        )
                    }
                    // The shimmer placeholder is swapped for the list only after all items have
                    // been added.
                    shimmer_view_container.visibility = View.GONE
                    my_recyclerview_main.visibility = View.VISIBLE
                    adapter.notifyDataSetChanged()

                    // Stops chaining once the fragment is detached, since adViewBlockFun calls
                    // requireActivity.
                    if (!isAdded) return@Listener
                    //Chain-load the next block until the first three are shown
                    if (countMore < 3) {
                        adViewBlockFun(arrayList[countMore].first!!, arrayList[countMore].second!!)
                        countMore++
                    } else if (countMore == 3) {
                        // Reached only by the response of the third automatic row, because by then
                        // countMore is 3. Responses for rows added by the button see a higher
                        // count and add nothing.
                        addViewButtonMoreFun()
                    }
                } catch (e: JSONException) {
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                }
            }, Response.ErrorListener { }) {
            // Sends no body. The request type and category go into a map that is passed through
            // Jen.en, and the result is sent as the single SRT header.
            override fun getHeaders(): Map<String, String> {
                val paramsRegister: MutableMap<String, String> = HashMap()
                paramsRegister["typeRequest"] = "ArticlesViewSimpleList"
                paramsRegister["typeCustom"] = type
                val paramsRegisterRetuen: MutableMap<String, String> = HashMap()
                paramsRegisterRetuen["SRT"] = Jen.en(paramsRegister)
                return paramsRegisterRetuen
            }
        }
        mRequert_Mv.retryPolicy = ERROR_Mv
        // The tag is what vol.cancelAll(this) in RefreshCode matches.
        mRequert_Mv.setTag(this)
        vol!!.add(mRequert_Mv)
        vol!!.start()
        // The adapter is attached right after the request is queued, and rows appear when the
        // response fills the list. Network errors are ignored, so a failed row keeps its shimmer
        // and no further row is chained.
        my_recyclerview_main.adapter = adapter
        my_recyclerview_main.setHasFixedSize(true)
        my_recyclerview_main.layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.HORIZONTAL, false
        )
    }

    fun loadToast(content: String?) {
        Toast.makeText(activity, content, Toast.LENGTH_LONG).show()
    }

}
