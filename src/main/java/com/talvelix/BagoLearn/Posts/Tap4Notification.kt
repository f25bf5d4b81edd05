/*
 * Shows one notified post above a paged feed of posts fetched from a server. onCreateView binds
 * the views through page4, and the first onResume calls RefreshPosts. RefreshPosts resets the
 * paging state, puts locally stored update and rate/share cards into a fresh list, and requests
 * the single notified post; only when that response succeeds does getFirstRows fetch the first
 * feed page. Scrolling the NestedScrollView to its very bottom then calls getMoreRows for each
 * further page. Every request is a POST to the same path, and a Jen-encoded SRT header with a
 * typeRequest entry selects what the server returns. Responses pass through Jen.DC before JSON
 * parsing into ModelsMultiViewPost rows, and the shared list, the incress offset and the flags
 * firstLoadDone, getLoadWait and loadedAllItems tie the calls together.
 */
package com.talvelix.BagoLearn.Posts

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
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
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewPost
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Home calls scrollPostsToTop and editItemPostQ on this fragment once onCreateView has registered
 * it with setInitInterfaceListener and setInitInterfaceListener5. The constructor parameters only
 * fill the arguments bundle, and the rest of the class reads them back through the isNotification
 * and idPostNotification getters.
 */
class Tap4Notification(misNotification: Boolean = false, midPost: String = "0") : Fragment(),
    Home.onScrollToTopPositions, Home.editItemPostQuestion {
    // kept in the arguments, which the system hands back when it recreates the fragment
    init { arguments = Bundle().apply { putBoolean("isNotification", misNotification); putString("idPostNotification", midPost) } }
    /**
     * These are the retry targets wired in page4. refresh reruns the whole load through
     * RefreshPosts, while refresh_sub reruns only the feed part through RefreshPostsSub.
     */
    lateinit var refresh: LinearLayout
    lateinit var refresh_sub: LinearLayout
    /**
     * showPosts wraps the post area. getPostNotification shows it after a usable response and
     * hides it on a stop message or a failure. postNotificationFound is hidden when the
     * notified-post response carries no rows.
     */
    lateinit var showPosts: LinearLayout
    lateinit var postNotificationFound: LinearLayout
    /**
     * There are two placeholders because there are two loads: shimmer_view_container covers the
     * notified-post request and shimmer_view_container_sub covers the feed request. Each is hidden
     * only by the callbacks of its own request.
     */
    lateinit var shimmer_view_container_sub: ShimmerFrameLayout
    lateinit var shimmer_view_container: ShimmerFrameLayout
    /**
     * This list shows only the notified post, through a separate list and adapter built in
     * getPostNotification. my_recyclerview shows modelsPost.
     */
    lateinit var my_recyclerview_single: RecyclerView
    lateinit var sharePref: SharePrefence
    /**
     * Receives the server's message text whenever a response sets stopView to true.
     */
    lateinit var textRepir: TextView
    val isNotification: Boolean get() = requireArguments().getBoolean("isNotification")
    /**
     * This is parse scratch reused by every loop in the class. Each row's type is written here
     * before the when block picks the model kind.
     */
    var type_post = ""
    /**
     * Image count read from "m" rows and passed into the model's multi-image slot.
     */
    var n_image = 1
    /**
     * A new instance is created over the new modelsPost on each refresh and attached to
     * my_recyclerview inside getFirstRows. editItemPostQ and the notify calls need it to be
     * initialised by a refresh first.
     */
    lateinit var adapterMultiViewPost: RecyclerAdapterMultiViewPost
    /**
     * Suffix for ad row ids. It is reset to 1 by each refresh and raised after every "Ad" row, so
     * one load yields ids "ad1", "ad2", and so on.
     */
    var countAd = 1
    /**
     * The feed list. Cards from showUpdateApp and showRateShareApp go in first, then attention
     * rows and feed rows are appended in whatever order their responses arrive.
     */
    var modelsPost = ArrayList<ModelsMultiViewPost>()
    /**
     * Start offset sent to the server as "start". It rises by 1 for every non-ad row parsed and
     * nets 0 for ad rows. For example, from 10, a page of t, i, Ad, s, y gives 10+1+1+(−1+1)+1+1 =
     * 14 for the next request.
     */
    var incress = 0
    /**
     * response2, responseState, j and jes are overwritten by each response handler. Volley
     * delivers responses on the main thread by default, so handlers run one after another, not at
     * once.
     */
    lateinit var response2: JSONObject
    lateinit var j: JSONArray
    /**
     * Hosts both recycler views. Its scroll-change listener, set by each refresh, drives the
     * paging.
     */
    lateinit var nestedScrollView: NestedScrollView
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    private var postAttention: Boolean = false

    /**
     * Current JSON row inside a parse loop.
     */
    lateinit var jes: JSONObject
    lateinit var responseState: JSONObject
    /**
     * loadMoreView is the spinner below the feed while getMoreRows waits. failedLoadMoreView
     * replaces it after a failed page and acts as the retry button.
     */
    lateinit var failedLoadMoreView: LinearLayout
    lateinit var loadMoreView: LinearLayout
    lateinit var my_recyclerview: RecyclerView
    /**
     * Pull-to-refresh container. Its listener in page4 restarts the whole load.
     */
    lateinit var mySwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Error panels. LoadingSwip_nonet and LoadingSwip_noserver belong to the notified-post request
     * (failure versus server stop message), and LoadingSwip_nonet_sub belongs to the feed request.
     */
    lateinit var LoadingSwip_nonet: LinearLayout
    lateinit var LoadingSwip_noserver: LinearLayout
    lateinit var LoadingSwip_nonet_sub: LinearLayout
    /**
     * Neither manager is assigned in this class. getFirstRows and getPostNotification each give
     * their recycler view a new vertical LinearLayoutManager instead.
     */
    lateinit var LManager: LinearLayoutManager
    lateinit var LManagerPre: LinearLayoutManager
    /**
     * Created in onCreateView before any request. It builds every SRT header and turns every raw
     * response into the JSON text that gets parsed.
     */
    lateinit var Jen: JEN

    /**
     * One request queue shared by all requests, created lazily by whichever request runs first.
     */
    var vol: RequestQueue? = null
    var test = ""
    /**
     * Set to true when getMoreRows starts and back to false only after a parsed page. After a
     * failure it stays true, so scrolling no longer loads and only a tap on failedLoadMoreView
     * calls getMoreRows again.
     */
    var getLoadWait = false

    /**
     * Holds the request built most recently. Each fetch method overwrites it before adding it to
     * the queue.
     */
    lateinit var getDataJson: StringRequest
    /**
     * Set when getMoreRows receives an empty page, which stops further scroll loads until a
     * refresh clears it.
     */
    var loadedAllItems = false
    /**
     * Read from the attention response. Rows are added only when it is true.
     */
    var found = false
    /**
     * Server flag from responseState. When it is true, the server's message is shown instead of
     * posts.
     */
    var stopView = false

    /**
     * Base address. Every request here appends "/po_sr/post_view" to it, and the header decides
     * the operation.
     */
    var ns = "https://api.server.example/api/v1test"
    /**
     * The per-row fields from here down are shared scratch. A row fills them and they are copied
     * into a model. The question fields are written only when their keys are present and non-null,
     * so otherwise they keep an earlier row's value.
     */
    var sName1 = ""
    var sName2 = ""
    var sValue1: Long = 0
    var sValue2: Long = 0
    var selected = 0
    var time_video = ""
    var img_post = ""
    var img_post2 = ""
    var img_post3 = ""
    var text_post = ""
    var nlikes = ""
    var ncomments = ""
    var date = ""
    var checkLikes = ""
    var verfiy = ""
    var nameUser = ""
    var imageUser = ""
    var idUserPost = ""
    var link_youtube = ""
    /**
     * The !! requires the key to be in the arguments. The init block puts it for every instance
     * built through this constructor.
     */
    val idPostNotification: String get() = requireArguments().getString("idPostNotification")!!
    /**
     * Becomes true once the first feed page is shown. Scroll-triggered paging waits for it, so no
     * page request is made before the first one has succeeded.
     */
    var firstLoadDone = false
    var id = ""
    /**
     * The literal text "null" is sent as the user id unless page4 finds a registered user and
     * replaces it with the stored id.
     */
    var idUserq = "null"

    /**
     * Full reload. It resets paging state and visibility, builds a fresh list and adapter, adds
     * local cards, requests the notified post (which then chains the first feed page), optionally
     * requests attention rows, and re-arms the scroll paging listener. It is called on first
     * resume, from the refresh view and from pull-to-refresh.
     */
    @SuppressLint("WrongConstant")
    fun RefreshPosts() {
        // Resetting countAd and incress together makes the next load start at server offset 0 with
        // ad ids from "ad1".
        countAd = 1
        incress = 0
        loadMoreView?.setVisibility(View.GONE)
        failedLoadMoreView?.setVisibility(View.GONE)
        shimmer_view_container.setVisibility(View.VISIBLE)
        shimmer_view_container_sub.setVisibility(View.VISIBLE)
        LoadingSwip_nonet.setVisibility(View.GONE)
        LoadingSwip_noserver.setVisibility(View.GONE)
        // The feed list stays hidden until getFirstRows succeeds, so the old content is not shown
        // while the new adapter is still unattached.
        my_recyclerview.setVisibility(View.GONE)
        // Clearing all three flags stops the scroll listener from loading pages until the new
        // first page arrives.
        loadedAllItems = false
        getLoadWait = false
        firstLoadDone = false

        // The old list is replaced, not cleared. The old adapter keeps its own list, and the new
        // adapter goes onto my_recyclerview only when getFirstRows runs.
        modelsPost = ArrayList()
        adapterMultiViewPost = RecyclerAdapterMultiViewPost(modelsPost, requireActivity(), "Home")
        // The cards are added before any request, so they sit at the top of modelsPost, above
        // every server row.
        showUpdateApp()
        showRateShareApp()
        // Feed loading is not started here. getPostNotification calls getFirstRows from its
        // success path, so the first page's offset already counts the notified post.
        getPostNotification(idUserq)

        // Attention rows are appended when their response arrives, so their position in modelsPost
        // depends on whether that happens before or after the feed page.
        if (sharePref.postAttention) {
            getAttentionRow(ns + "/po_sr/post_view")
        }

        // Setting the listener again replaces the previous one, so repeated refreshes do not stack
        // listeners.
        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val view = v.getChildAt(0) as View
            // The load fires only at the exact maximum scroll, which is the content height minus
            // the viewport height. For example, with a 3000 px child and a 1200 px viewport it
            // fires at scrollY 1800 once the first page is done and no page is pending.
            if (scrollY == view.measuredHeight - v.measuredHeight && firstLoadDone == true && getLoadWait == false) {
                if (loadedAllItems == false) {
                    getMoreRows(
                        ns + "/po_sr/post_view",
                        incress.toString(),
                        idUserq
                    )
                }
            }
        })
    }

    /**
     * Feed-only reload used by refresh_sub after a feed failure. It skips the notified post, the
     * local cards and the attention rows, and calls getFirstRows directly.
     */
    fun RefreshPostsSub() {
        countAd = 1
        // Because incress is reset here and not recomputed, this reload asks the server for offset
        // "0".
        incress = 0
        loadMoreView?.setVisibility(View.GONE)
        failedLoadMoreView?.setVisibility(View.GONE)
        // Only the feed placeholder is shown. The notified-post area keeps its current state.
        shimmer_view_container_sub.setVisibility(View.VISIBLE)
        LoadingSwip_nonet.setVisibility(View.GONE)
        LoadingSwip_noserver.setVisibility(View.GONE)
        my_recyclerview.setVisibility(View.GONE)
        loadedAllItems = false
        getLoadWait = false
        firstLoadDone = false
        // A new list and adapter again, so rows from the failed load are dropped.
        modelsPost = java.util.ArrayList<ModelsMultiViewPost>()
        adapterMultiViewPost = RecyclerAdapterMultiViewPost(modelsPost, requireActivity(), "Home")
        // Unlike RefreshPosts, this makes the feed request right away, with start "0".
        getFirstRows(ns + "/po_sr/post_view", incress.toString(), idUserq)
        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val view = v.getChildAt(0) as View
            if (scrollY == view.measuredHeight - v.measuredHeight && firstLoadDone == true && getLoadWait == false) {
                if (loadedAllItems == false) {
                    getMoreRows(
                        ns + "/po_sr/post_view",
                        incress.toString(),
                        idUserq
                    )
                }
            }
        })
    }

    /**
     * Called by Home to update a question post's values at a given position. index refers to a
     * position in modelsPost, since the call goes to the feed adapter, and that adapter must
     * already exist from a refresh.
     */
    override fun editItemPostQ(index: Int, value1: Long, value2: Long, selected_type: Int) {
        adapterMultiViewPost?.changeSelectFromMainActivity(index, value1, value2, selected_type)
    }

    /**
     * Fetches promoted rows with typeRequest "postAttention" and appends the "i" ones to
     * modelsPost as "postAttention_i" items. It runs only when sharePref.postAttention is set and
     * does not touch incress, so these rows do not shift the feed offset.
     */
    @SuppressLint("WrongConstant")
    fun getAttentionRow(urlRequest: String) {
        // The queue is created on first use and then reused by every request.
        if (vol == null) vol = Volley.newRequestQueue(getActivity())
        getDataJson = object : StringRequest(Request.Method.POST,
            urlRequest,
            Response.Listener { response ->
                try {
                    // The raw body goes through Jen.DC first. Only its result is parsed as JSON,
                    // and a JSONException at any point is caught and leaves the list unchanged.
                    val decResp: String = Jen.DC(response)
                    response2 = JSONObject(decResp)
                    responseState =
                        (response2.getJSONArray("responseState") as JSONArray).getJSONObject(
                            0
                        )

                    // responseState is a one-element array, and its first object carries the
                    // flags.
                    found = responseState.getBoolean("found")
                    if (found == true) {
                        j = response2.getJSONArray("alldata")
                        // Each element fills the shared scratch fields. link_youtube here comes
                        // from the "link" key and button text from "button_text".
                        for (i in 0 until j.length()) {
                            jes = j.getJSONObject(i)
                            type_post = jes.getString("type_post")
                            id = jes.getString("id")
                            if (!jes.isNull("text_post")) {
                                text_post = jes.getString("text_post")
                            } else {
                                text_post = ""
                            }
                            verfiy = jes.getString("verfiy")
                            nameUser = jes.getString("nameUser")
                            imageUser = jes.getString("imageUser")
                            idUserPost = jes.getString("idUserPost")
                            link_youtube = jes.getString("link")
                            // In these models, button_show takes the slot that other rows use for
                            // the like count, button_text takes the fourth text slot, and
                            // title_post takes the slot used for checkLikes.
                            var link = jes.getString("button_text")
                            var button_show = jes.getInt("button_show")
                            var titel = jes.getString("title_post")
                            // Only type "i" produces a row, and any other type in this response is
                            // skipped.
                            when (type_post) {
                                "i" -> {
                                    img_post = jes.getString("img_post")
                                    modelsPost.add(
                                        ModelsMultiViewPost(
                                            "postAttention_i",
                                            id,
                                            idUserPost,
                                            nameUser,
                                            imageUser,
                                            text_post,
                                            button_show,
                                            0,
                                            img_post,
                                            link,
                                            link_youtube,
                                            date,
                                            titel,
                                            verfiy.toInt(),
                                            0,
                                            "",
                                            "",
                                            "",
                                            "",
                                            0,
                                            0,
                                            0
                                        )
                                    )
                                }
                            }
                        }
                        // Notifies the feed adapter current at the time the response arrives.
                        adapterMultiViewPost.notifyDataSetChanged()
                    }
                } catch (e: JSONException) {

                }
            },
            Tap4NotificationGetAttentionRowClosure3) {
            // The request has no body parameters of its own. The operation travels in the SRT
            // header, built from a map through Jen.en when Volley sends the request.
            @Override
            override fun getHeaders(): MutableMap<String, String> {
                val enJson = HashMap<String, String>()
                enJson["typeRequest"] = "postAttention"
                lateinit var b64: String
                b64 = Jen.en(enJson)
                val headers = HashMap<String, String>()
                headers["SRT"] = b64
                return headers
            }
        }
        // Adding to the queue schedules the request, and start makes sure the queue's dispatchers
        // run.
        vol!!.add(getDataJson)
        vol!!.start()
        // The retry policy gives a 20 000 ms initial timeout and up to 2 retries. With the default
        // backoff multiplier of 1 the timeout doubles, so the attempts wait 20 s, 40 s and 80 s.
        getDataJson.retryPolicy = DefaultRetryPolicy(
            (20 * 1000),
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    /**
     * Requests the first feed page with typeRequest "postHomeNotification" at offset start, maps
     * each row into modelsPost, and then sets firstLoadDone so scrolling can page further. It also
     * attaches adapterMultiViewPost and a vertical layout manager to my_recyclerview, which
     * happens while the request is still pending.
     */
    @SuppressLint("WrongConstant")
    fun getFirstRows(urlRequest: String, start: String, idUser: String) {
        if (vol == null) vol = Volley.newRequestQueue(getActivity())
        getDataJson = object : StringRequest(Request.Method.POST,
            urlRequest,
            Response.Listener { response ->
                try {
                    // A failed Jen.DC result or missing keys surface as JSONException, which
                    // switches to the feed's no-network panel below.
                    val decResp: String = Jen.DC(response)
                    response2 = JSONObject(decResp)
                    responseState =
                        (response2.getJSONArray("responseState") as JSONArray).getJSONObject(
                            0
                        )
                    // A true stopView means the server sent a message instead of rows.
                    stopView = responseState.getBoolean("stopView")
                    if (stopView == false) {
                        j = response2.getJSONArray("alldata")
                        // The row order in alldata is kept in modelsPost. Rows with an unknown
                        // type_post add nothing but still raise incress at the end of the loop.
                        for (i in 0 until j.length()) {
                            //Parse Json Code
                            jes = j.getJSONObject(i)
                            type_post = jes.getString("type_post")
                            id = jes.getString("id")
                            if (!jes.isNull("text_post")) {
                                text_post = jes.getString("text_post")
                            } else {
                                text_post = ""
                            }
                            // Counts and the verified flag arrive as strings and are turned into
                            // Int with toInt when the model is built.
                            nlikes = jes.getString("nlikes")
                            ncomments = jes.getString("ncomments")
                            date = jes.getString("date")
                            checkLikes = jes.getString("checkLikes")
                            verfiy = jes.getString("verfiy")
                            nameUser = jes.getString("nameUser")
                            imageUser = jes.getString("imageUser")
                            idUserPost = jes.getString("idUserPost")

                            //Add PostText , PostImage , PostQuestion to arraylist to view in recycleView
                            when (type_post) {
                                "t" -> {
                                    // A text post with empty text is skipped, but incress still
                                    // rises, so the server offset moves past it.
                                    if (text_post.length != 0) {
                                        modelsPost.add(
                                            ModelsMultiViewPost(
                                                "postText",
                                                id,
                                                idUserPost,
                                                nameUser,
                                                imageUser,
                                                text_post,
                                                nlikes.toInt(),
                                                ncomments.toInt(),
                                                img_post,
                                                "",
                                                "",
                                                date,
                                                checkLikes,
                                                verfiy.toInt(),
                                                0,
                                                "",
                                                "",
                                                "",
                                                "",
                                                0,
                                                0,
                                                0,
                                            )
                                        )
                                    }
                                }
                                "i" -> {
                                    // Single-image post: img_post is overwritten by this row
                                    // before the model is built.
                                    img_post = jes.getString("img_post")
                                    modelsPost.add(
                                        ModelsMultiViewPost(
                                            "postImage",
                                            id,
                                            idUserPost,
                                            nameUser,
                                            imageUser,
                                            text_post,
                                            nlikes.toInt(),
                                            ncomments.toInt(),
                                            img_post,
                                            "",
                                            "",
                                            date,
                                            checkLikes,
                                            verfiy.toInt(),
                                            0,
                                            "",
                                            "",
                                            "",
                                            "",
                                            0,
                                            0,
                                            0,
                                        )
                                    )
                                }
                                "s" -> {
                                    // Question posts take their two option names, two Long values
                                    // and selected index from the row when present.
                                    if (!jes.isNull("sName1")) {
                                        sName1 = jes.getString("sName1")
                                    }
                                    if (!jes.isNull("sName2")) {
                                        sName2 = jes.getString("sName2")
                                    }
                                    if (!jes.isNull("sValue1")) {
                                        sValue1 = jes.getLong("sValue1")
                                    }
                                    if (!jes.isNull("sValue2")) {
                                        sValue2 = jes.getLong("sValue2")
                                    }
                                    if (!jes.isNull("selected")) {
                                        selected = jes.getInt("selected")
                                    }
                                    // The question fields fill the last five slots, which every
                                    // other row type leaves empty or 0.
                                    modelsPost.add(
                                        ModelsMultiViewPost(
                                            "postQuestion",
                                            id,
                                            idUserPost,
                                            nameUser,
                                            imageUser,
                                            text_post,
                                            nlikes.toInt(),
                                            ncomments.toInt(),
                                            img_post,
                                            "",
                                            "",
                                            date,
                                            checkLikes,
                                            verfiy.toInt(),
                                            0,
                                            "",
                                            "",
                                            sName1,
                                            sName2,
                                            sValue1,
                                            sValue2,
                                            selected
                                        )
                                    )
                                }
                                "Ad" -> {
                                    // Ad rows carry no server data: "NULL" placeholders and an id
                                    // built from countAd. For example, the third ad since the last
                                    // refresh gets "ad3".
                                    modelsPost.add(
                                        ModelsMultiViewPost(
                                            "postAdmob",
                                            "ad" + countAd,
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            0,
                                            0,
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            0,
                                            0,
                                            "",
                                            "",
                                            "",
                                            "",
                                            0,
                                            0,
                                            0,
                                        )
                                    )
                                    // ads do not count towards the server offset
                                    incress--
                                    countAd++
                                }
                                "y" -> {
                                    // YouTube rows put time_video and link_youtube in the slots
                                    // that image rows use for extra text, and leave the image
                                    // empty.
                                    time_video = jes.getString("time_video")
                                    link_youtube = jes.getString("link_youtube")
                                    modelsPost.add(
                                        ModelsMultiViewPost(
                                            "postVideoYoutube",
                                            id,
                                            idUserPost,
                                            nameUser,
                                            imageUser,
                                            text_post,
                                            nlikes.toInt(),
                                            ncomments.toInt(),
                                            "",
                                            time_video,
                                            link_youtube,
                                            date,
                                            checkLikes,
                                            verfiy.toInt(),
                                            0,
                                            "",
                                            "",
                                            "",
                                            "",
                                            0,
                                            0,
                                            0,
                                        )
                                    )
                                }
                                "m" -> {
                                    // Multi-image rows carry up to three image fields plus
                                    // n_image, stored in the slots after the verified flag.
                                    n_image = jes.getInt("n_image")
                                    img_post = jes.getString("img_post")
                                    img_post2 = jes.getString("img_post2")
                                    img_post3 = jes.getString("img_post3")
                                    modelsPost.add(
                                        ModelsMultiViewPost(
                                            "postMultiImage",
                                            id,
                                            idUserPost,
                                            nameUser,
                                            imageUser,
                                            text_post,
                                            nlikes.toInt(),
                                            ncomments.toInt(),
                                            img_post,
                                            "",
                                            "",
                                            date,
                                            checkLikes,
                                            verfiy.toInt(),
                                            n_image,
                                            img_post2,
                                            img_post3,
                                            "",
                                            "",
                                            0,
                                            0,
                                            0,
                                        )
                                    )
                                }
                            }
                            // Counting here, after the when block, includes ad rows, whose earlier
                            // decrement cancels this increment.
                            incress++
                        }
                        // A full reload of the adapter, since rows were added in bulk.
                        adapterMultiViewPost!!.notifyDataSetChanged()
                        // This is set only on success, so after a failed first page the scroll
                        // listener never pages.
                        firstLoadDone = true

                        shimmer_view_container_sub.setVisibility(View.GONE)
                        LoadingSwip_nonet_sub.setVisibility(View.GONE)
                        my_recyclerview.setVisibility(View.VISIBLE)
                    } else {
                        // The message is shown in textRepir while the feed stays hidden.
                        var message = responseState.getString("message")
                        textRepir.setText(message)
                        shimmer_view_container_sub.setVisibility(View.GONE)
                        LoadingSwip_nonet_sub.setVisibility(View.GONE)
                        my_recyclerview.setVisibility(View.GONE)
                    }
                } catch (e: JSONException) {
                    // A parse error is shown as the feed's no-network panel, the same as a
                    // transport error.
                    shimmer_view_container_sub.setVisibility(View.GONE)
                    LoadingSwip_nonet_sub.setVisibility(View.VISIBLE)
                    my_recyclerview.setVisibility(View.GONE)
                }
            },
            Response.ErrorListener {
                // Transport errors after retries end here with the same panel, and refresh_sub
                // retries from offset 0.
                shimmer_view_container_sub.setVisibility(View.GONE)
                LoadingSwip_nonet_sub.setVisibility(View.VISIBLE)
                my_recyclerview.setVisibility(View.GONE)
            }) {
            @Override
            override fun getHeaders(): MutableMap<String, String> {
                // Same operation as getMoreRows. Only start differs between the first page and
                // later pages.
                val enJson = HashMap<String, String>()
                enJson["typeRequest"] = "postHomeNotification"
                // start was captured as text when this method was called, so later changes to
                // incress do not alter this request. For example, incress 1 gives "1".
                enJson["start"] = start
                enJson["idUser"] = idUser
                // Sending the notified post id alongside lets the server shape the feed around
                // that post.
                enJson["idPostNotification"] = idPostNotification
                lateinit var b64: String
                b64 = Jen.en(enJson)
                val headers = HashMap<String, String>()
                headers["SRT"] = b64
                return headers
            }
        }
        vol!!.add(getDataJson)
        vol!!.start()
        getDataJson.retryPolicy = DefaultRetryPolicy(
            (20 * 1000),
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        //Set Adapter
        my_recyclerview!!.adapter = adapterMultiViewPost
        // Fixed size and a 20-item view cache only affect layout and view reuse, not the list
        // content.
        my_recyclerview!!.setHasFixedSize(true)
        my_recyclerview!!.setItemViewCacheSize(20)
        //Set LayoutManager
        my_recyclerview!!.layoutManager = LinearLayoutManager(
            getActivity(),
            LinearLayoutManager.VERTICAL,
            false
        )
    }

    /**
     * Loads the next page at offset start and appends it to modelsPost. It is called by the scroll
     * listener and by the failedLoadMoreView retry, and getLoadWait blocks overlapping scroll
     * calls.
     */
    @SuppressLint("WrongConstant")
    fun getMoreRows(urlRequest: String, start: String, idUser: String) {
        // The spinner shows while waiting, and any earlier failure view is hidden so the user sees
        // the retry in progress.
        loadMoreView!!.visibility = View.VISIBLE
        failedLoadMoreView!!.visibility = View.GONE
        // Raised before the request is queued, so further scroll events at the bottom are ignored
        // until this page resolves.
        getLoadWait = true
        if (vol == null) vol = Volley.newRequestQueue(getActivity())
        getDataJson = object : StringRequest(Request.Method.POST,
            urlRequest,
            Response.Listener { response ->
                try {
                    val decResp: String = Jen.DC(response)
                    // Pages read alldata directly, without checking responseState.
                    j = JSONObject(decResp).getJSONArray("alldata")
                    // An empty page marks the end of the feed, after which the listener makes no
                    // further requests until a refresh.
                    if (j.length() == 0) {
                        loadedAllItems = true
                    } else {
                        // Row mapping matches getFirstRows: t, i, s, Ad, y and m produce the same
                        // model kinds, with the same offset and ad id counting.
                        for (i in 0 until j.length()) {
                            //Parse Json Code
                            jes = j.getJSONObject(i)
                            type_post = jes.getString("type_post")
                            id = jes.getString("id")
                            if (!jes.isNull("text_post")) {
                                text_post = jes.getString("text_post")
                            } else {
                                text_post = ""
                            }
                            nlikes = jes.getString("nlikes")
                            ncomments = jes.getString("ncomments")
                            date = jes.getString("date")
                            checkLikes = jes.getString("checkLikes")
                            verfiy = jes.getString("verfiy")
                            nameUser = jes.getString("nameUser")
                            imageUser = jes.getString("imageUser")
                            idUserPost = jes.getString("idUserPost")

                            //Add PostText , PostImage , PostQuestion to arraylist to view in recycleView
                            when (type_post) {
                                "t" -> {
                                    if (text_post.length != 0) {
                                        modelsPost.add(
                                            ModelsMultiViewPost(
                                                "postText",
                                                id,
                                                idUserPost,
                                                nameUser,
                                                imageUser,
                                                text_post,
                                                nlikes.toInt(),
                                                ncomments.toInt(),
                                                img_post,
                                                "",
                                                "",
                                                date,
                                                checkLikes,
                                                verfiy.toInt(),
                                                0,
                                                "",
                                                "",
                                                "",
                                                "",
                                                0,
                                                0,
                                                0,
                                            )
                                        )
                                    }
                                }
                                "i" -> {
                                    img_post = jes.getString("img_post")
                                    modelsPost.add(
                                        ModelsMultiViewPost(
                                            "postImage",
                                            id,
                                            idUserPost,
                                            nameUser,
                                            imageUser,
                                            text_post,
                                            nlikes.toInt(),
                                            ncomments.toInt(),
                                            img_post,
                                            "",
                                            "",
                                            date,
                                            checkLikes,
                                            verfiy.toInt(),
                                            0,
                                            "",
                                            "",
                                            "",
                                            "",
                                            0,
                                            0,
                                            0,
                                        )
                                    )
                                }
                                "s" -> {
                                    if (!jes.isNull("sName1")) {
                                        sName1 = jes.getString("sName1")
                                    }
                                    if (!jes.isNull("sName2")) {
                                        sName2 = jes.getString("sName2")
                                    }
                                    if (!jes.isNull("sValue1")) {
                                        sValue1 = jes.getLong("sValue1")
                                    }
                                    if (!jes.isNull("sValue2")) {
                                        sValue2 = jes.getLong("sValue2")
                                    }
                                    if (!jes.isNull("selected")) {
                                        selected = jes.getInt("selected")
                                    }
                                    modelsPost.add(
                                        ModelsMultiViewPost(
                                            "postQuestion",
                                            id,
                                            idUserPost,
                                            nameUser,
                                            imageUser,
                                            text_post,
                                            nlikes.toInt(),
                                            ncomments.toInt(),
                                            img_post,
                                            "",
                                            "",
                                            date,
                                            checkLikes,
                                            verfiy.toInt(),
                                            0,
                                            "",
                                            "",
                                            sName1,
                                            sName2,
                                            sValue1,
                                            sValue2,
                                            selected
                                        )
                                    )
                                }
                                "Ad" -> {
                                    modelsPost.add(
                                        ModelsMultiViewPost(
                                            "postAdmob",
                                            "ad" + countAd,
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            0,
                                            0,
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            0,
                                            0,
                                            "",
                                            "",
                                            "",
                                            "",
                                            0,
                                            0,
                                            0,
                                        )
                                    )
                                    // ads do not count towards the server offset
                                    incress--
                                    countAd++
                                }
                                "y" -> {
                                    time_video = jes.getString("time_video")
                                    link_youtube = jes.getString("link_youtube")
                                    modelsPost.add(
                                        ModelsMultiViewPost(
                                            "postVideoYoutube",
                                            id,
                                            idUserPost,
                                            nameUser,
                                            imageUser,
                                            text_post,
                                            nlikes.toInt(),
                                            ncomments.toInt(),
                                            "",
                                            time_video,
                                            link_youtube,
                                            date,
                                            checkLikes,
                                            verfiy.toInt(),
                                            0,
                                            "",
                                            "",
                                            "",
                                            "",
                                            0,
                                            0,
                                            0,
                                        )
                                    )
                                }
                                "m" -> {
                                    n_image = jes.getInt("n_image")
                                    img_post = jes.getString("img_post")
                                    img_post2 = jes.getString("img_post2")
                                    img_post3 = jes.getString("img_post3")
                                    modelsPost.add(
                                        ModelsMultiViewPost(
                                            "postMultiImage",
                                            id,
                                            idUserPost,
                                            nameUser,
                                            imageUser,
                                            text_post,
                                            nlikes.toInt(),
                                            ncomments.toInt(),
                                            img_post,
                                            "",
                                            "",
                                            date,
                                            checkLikes,
                                            verfiy.toInt(),
                                            n_image,
                                            img_post2,
                                            img_post3,
                                            "",
                                            "",
                                            0,
                                            0,
                                            0,
                                        )
                                    )
                                }
                            }
                            // Every parsed row advances the offset here, and ad rows net to zero.
                            incress++
                        }
                        adapterMultiViewPost.notifyDataSetChanged()
                    }
                    // Reached on both a full and an empty page, so the wait flag is released
                    // either way.
                    loadMoreView.visibility = View.GONE
                    getLoadWait = false
                } catch (e: JSONException) {
                    // The wait flag is left raised on failure, so only failedLoadMoreView can
                    // start the next attempt.
                    loadMoreView.visibility = View.GONE
                    failedLoadMoreView.visibility = View.VISIBLE

                }
            },
            Response.ErrorListener {
                // Network failure after retries is handled the same way as a parse failure.
                loadMoreView.visibility = View.GONE
                failedLoadMoreView.visibility = View.VISIBLE
            }) {
            @Override
            override fun getHeaders(): MutableMap<String, String> {
                val enJson = HashMap<String, String>()
                // The header contents match getFirstRows, including the notified post id.
                enJson["typeRequest"] = "postHomeNotification"
                enJson["start"] = start
                enJson["idUser"] = idUser
                enJson["idPostNotification"] = idPostNotification
                lateinit var b64: String
                b64 = Jen.en(enJson)
                val headers = HashMap<String, String>()
                headers["SRT"] = b64
                return headers
            }
        }
        vol!!.add(getDataJson)
        vol!!.start()
        getDataJson.retryPolicy = DefaultRetryPolicy(
            (20 * 1000),
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    //Get PostNotification
    @SuppressLint("WrongConstant")
    fun getPostNotification(idUser: String) {
        // Requests the notified post with typeRequest "postSingleNotification" and shows only the
        // first row of the reply in my_recyclerview_single, using a list and adapter local to this
        // call. On a usable reply it reveals the post area and chains getFirstRows. On a stop
        // message or a failure the feed is never requested.
        var modelsPost2 = ArrayList<ModelsMultiViewPost>()
        // This local adapter shadows the field, so the single post never enters modelsPost. The
        // notify call in the listener also targets this local adapter.
        var adapterMultiViewPost =
            RecyclerAdapterMultiViewPost(modelsPost2, requireActivity(), "Home")

        if (vol == null) vol = Volley.newRequestQueue(getActivity())
        // Same path as the feed, and only the header's typeRequest tells the requests apart.
        val postParamaters = ns + "/po_sr/post_view"
        var responseListener = Response.Listener<String> { response ->
            try {
                val decResp: String = Jen.DC(response)
                response2 = JSONObject(decResp)
                responseState =
                    (response2.getJSONArray("responseState") as JSONArray).getJSONObject(0)
                // A true stopView shows the server message in the no-server panel and skips the
                // feed.
                stopView = responseState.getBoolean("stopView")
                if (stopView == false) {
                    val allData = response2.getJSONArray("alldata")
                    // An empty alldata is not an error. The notified-post area is hidden and the
                    // feed still loads.
                    if (allData.length() > 0) {
                        // Only index 0 is read, so extra rows in the reply are ignored.
                        for (i in 0 until 1) {
                            //Parse Json Code
                            jes = allData.getJSONObject(i)
                            type_post = jes.getString("type_post")
                            id = jes.getString("id")
                            if (!jes.isNull("text_post")) {
                                text_post = jes.getString("text_post")
                            } else {
                                text_post = ""
                            }
                            nlikes = jes.getString("nlikes")
                            ncomments = jes.getString("ncomments")
                            date = jes.getString("date")
                            checkLikes = jes.getString("checkLikes")
                            verfiy = jes.getString("verfiy")
                            nameUser = jes.getString("nameUser")
                            imageUser = jes.getString("imageUser")
                            idUserPost = jes.getString("idUserPost")

                            //Add PostText , PostImage , PostQuestion to arraylist to view in recycleView
                            when (type_post) {
                                "t" -> {
                                    if (text_post.length != 0) {
                                        modelsPost2.add(
                                            ModelsMultiViewPost(
                                                "postText",
                                                id,
                                                idUserPost,
                                                nameUser,
                                                imageUser,
                                                text_post,
                                                nlikes.toInt(),
                                                ncomments.toInt(),
                                                img_post,
                                                "",
                                                "",
                                                date,
                                                checkLikes,
                                                verfiy.toInt(),
                                                0,
                                                "",
                                                "",
                                                "",
                                                "",
                                                0,
                                                0,
                                                0,
                                            )
                                        )
                                    }
                                }
                                "i" -> {
                                    img_post = jes.getString("img_post")
                                    modelsPost2.add(
                                        ModelsMultiViewPost(
                                            "postImage",
                                            id,
                                            idUserPost,
                                            nameUser,
                                            imageUser,
                                            text_post,
                                            nlikes.toInt(),
                                            ncomments.toInt(),
                                            img_post,
                                            "",
                                            "",
                                            date,
                                            checkLikes,
                                            verfiy.toInt(),
                                            0,
                                            "",
                                            "",
                                            "",
                                            "",
                                            0,
                                            0,
                                            0,
                                        )
                                    )
                                }
                                "s" -> {
                                    if (!jes.isNull("sName1")) {
                                        sName1 = jes.getString("sName1")
                                    }
                                    if (!jes.isNull("sName2")) {
                                        sName2 = jes.getString("sName2")
                                    }
                                    if (!jes.isNull("sValue1")) {
                                        sValue1 = jes.getLong("sValue1")
                                    }
                                    if (!jes.isNull("sValue2")) {
                                        sValue2 = jes.getLong("sValue2")
                                    }
                                    if (!jes.isNull("selected")) {
                                        selected = jes.getInt("selected")
                                    }
                                    modelsPost2.add(
                                        ModelsMultiViewPost(
                                            "postQuestion",
                                            id,
                                            idUserPost,
                                            nameUser,
                                            imageUser,
                                            text_post,
                                            nlikes.toInt(),
                                            ncomments.toInt(),
                                            img_post,
                                            "",
                                            "",
                                            date,
                                            checkLikes,
                                            verfiy.toInt(),
                                            0,
                                            "",
                                            "",
                                            sName1,
                                            sName2,
                                            sValue1,
                                            sValue2,
                                            selected
                                        )
                                    )
                                }
                                "Ad" -> {
                                    modelsPost2.add(
                                        ModelsMultiViewPost(
                                            "postAdmob",
                                            "ad" + countAd,
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            0,
                                            0,
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            "NULL",
                                            0,
                                            0,
                                            "",
                                            "",
                                            "",
                                            "",
                                            0,
                                            0,
                                            0,
                                        )
                                    )
                                    // ads do not count towards the server offset
                                    incress--
                                    countAd++
                                }
                                "y" -> {
                                    time_video = jes.getString("time_video")
                                    link_youtube = jes.getString("link_youtube")
                                    modelsPost2.add(
                                        ModelsMultiViewPost(
                                            "postVideoYoutube",
                                            id,
                                            idUserPost,
                                            nameUser,
                                            imageUser,
                                            text_post,
                                            nlikes.toInt(),
                                            ncomments.toInt(),
                                            "",
                                            time_video,
                                            link_youtube,
                                            date,
                                            checkLikes,
                                            verfiy.toInt(),
                                            0,
                                            "",
                                            "",
                                            "",
                                            "",
                                            0,
                                            0,
                                            0,
                                        )
                                    )
                                }
                                "m" -> {
                                    n_image = jes.getInt("n_image")
                                    img_post = jes.getString("img_post")
                                    img_post2 = jes.getString("img_post2")
                                    img_post3 = jes.getString("img_post3")
                                    modelsPost2.add(
                                        ModelsMultiViewPost(
                                            "postMultiImage",
                                            id,
                                            idUserPost,
                                            nameUser,
                                            imageUser,
                                            text_post,
                                            nlikes.toInt(),
                                            ncomments.toInt(),
                                            img_post,
                                            "",
                                            "",
                                            date,
                                            checkLikes,
                                            verfiy.toInt(),
                                            n_image,
                                            img_post2,
                                            img_post3,
                                            "",
                                            "",
                                            0,
                                            0,
                                            0,
                                        )
                                    )
                                }
                            }
                            // This raises the shared offset, so the following getFirstRows call
                            // starts past the notified post. For example, one text post makes
                            // start "1", while an Ad row leaves it at "0".
                            incress++
                        }
                        // Refreshes the local single-post adapter, not the feed adapter.
                        adapterMultiViewPost.notifyDataSetChanged()
                    } else {
                        // When no notified row came back, its area is hidden while the rest of the
                        // page still shows.
                        postNotificationFound.setVisibility(View.GONE)
                    }
                    // The main placeholder and both error panels are cleared before the post area
                    // is shown.
                    shimmer_view_container.setVisibility(View.GONE)
                    LoadingSwip_nonet.setVisibility(View.GONE)
                    LoadingSwip_noserver.setVisibility(View.GONE)
                    showPosts.setVisibility(View.VISIBLE)

                    // The chained first-page request. It always uses idUserq, whatever idUser this
                    // method received.
                    getFirstRows(ns + "/po_sr/post_view", incress.toString(), idUserq)
                } else {
                    // The server message replaces the content, and only the no-server panel is
                    // visible.
                    val message = responseState.getString("message")
                    textRepir.setText(message)
                    shimmer_view_container.setVisibility(View.GONE)
                    LoadingSwip_nonet.setVisibility(View.GONE)
                    LoadingSwip_noserver.setVisibility(View.VISIBLE)
                    showPosts.setVisibility(View.GONE)
                }
            } catch (e: JSONException) {
                //JSON error
                shimmer_view_container.setVisibility(View.GONE)
                // Parse failures and network failures both show the no-network panel, from which
                // refresh restarts the whole load.
                LoadingSwip_nonet.setVisibility(View.VISIBLE)
                LoadingSwip_noserver.setVisibility(View.GONE)
                showPosts.setVisibility(View.GONE)
            }
        }

        // Called after the retry policy gives up and leaves the same state as a parse failure.
        val errorListener = Response.ErrorListener { error ->
            shimmer_view_container.setVisibility(View.GONE)
            LoadingSwip_nonet.setVisibility(View.VISIBLE)
            LoadingSwip_noserver.setVisibility(View.GONE)
            showPosts.setVisibility(View.GONE)
        }

        getDataJson =
            object : StringRequest(Request.Method.POST, postParamaters, responseListener, errorListener) {
                @Override
                override fun getHeaders(): MutableMap<String, String> {
                    val enJson = HashMap<String, String>()
                    // Unlike the feed requests, no start offset is sent for the single post.
                    enJson["typeRequest"] = "postSingleNotification"
                    enJson["idUser"] = idUser
                    enJson["idPostNotification"] = idPostNotification
                    var b64: String
                    b64 = Jen.en(enJson)
                    val headers = HashMap<String, String>()
                    headers["SRT"] = b64
                    return headers
                }
            }
        vol!!.add(getDataJson)
        vol!!.start()
        getDataJson.retryPolicy = DefaultRetryPolicy(
            (20 * 1000),
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // The single-post list is wired while the request is pending. The safe calls do nothing
        // only if the field were null, and page4 has set it from the layout.
        my_recyclerview_single?.adapter = adapterMultiViewPost
        my_recyclerview_single?.setHasFixedSize(true)
        my_recyclerview_single?.setItemViewCacheSize(20)
        //Set LayoutManager
        my_recyclerview_single?.layoutManager = LinearLayoutManager(
            getActivity(),
            LinearLayoutManager.VERTICAL,
            false
        )
    }

    /**
     * Shows content as a long toast on the current activity.
     */
    fun loadToast(content: String?) {
        val toast = Toast.makeText(getActivity(), content, Toast.LENGTH_LONG)
        toast.show()
    }

    /**
     * Creates the preference and Jen helpers, registers this fragment with Home for scroll-to-top
     * and question edits, inflates the layout and binds the views. The activity must be a Home, or
     * the cast fails.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both helpers must exist before page4 reads registration data and before any request
        // builds its header.
        sharePref = SharePrefence(requireActivity().applicationContext)
        Jen = JEN()
        (activity as Home?)!!.setInitInterfaceListener(this)
        (activity as Home?)!!.setInitInterfaceListener5(this)

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_tap4_notification, container, false)
        // View binding happens here, before the first onResume triggers RefreshPosts, which relies
        // on every view field being set.
        page4(view)
        return view
    }

    /**
     * Guards the automatic first load, which is tied to this fragment instance, not to its view.
     */
    var refreshFirst = false
    override fun onResume() {
        // Only the first resume loads. Later resumes keep the current content, and the user
        // reloads through refresh or pull-to-refresh.
        if (refreshFirst == false) {
            RefreshPosts()
            refreshFirst = true
        }
        super.onResume()
    }

    /**
     * Binds every view field from the inflated layout, picks the user id, and wires the retry and
     * refresh handlers.
     */
    fun page4(viewt: View) {
        loadMoreView = viewt.findViewById(R.id.loadMoreView)
        failedLoadMoreView = viewt.findViewById(R.id.failedLoadMoreView)
        nestedScrollView = viewt.findViewById(R.id.my_nestedScrollView)
        my_recyclerview_single = viewt.findViewById(R.id.my_recyclerview_single)
        my_recyclerview = viewt.findViewById(R.id.my_recyclerview)
        mySwipeRefreshLayout = viewt.findViewById(R.id.swipe_container)
        LoadingSwip_nonet = viewt.findViewById(R.id.LoadingSwip_nonet)
        postNotificationFound = viewt.findViewById(R.id.postNotificationFound)
        LoadingSwip_nonet_sub = viewt.findViewById(R.id.LoadingSwip_nonet_sub)
        shimmer_view_container = viewt.findViewById(R.id.shimmer_view_container)
        shimmer_view_container_sub = viewt.findViewById(R.id.shimmer_view_container_sub)
        refresh = viewt.findViewById(R.id.refresh)
        refresh_sub = viewt.findViewById(R.id.refresh_sub)
        LoadingSwip_noserver = viewt.findViewById(R.id.LoadingSwip_noserver)
        textRepir = viewt.findViewById(R.id.textRepir)
        showPosts = viewt.findViewById(R.id.showPosts)
        // For registered users the stored id replaces the "null" text. The !! requires an id to be
        // stored whenever isRegisterUser is true.
        if (sharePref.isRegisterUser) {
            idUserq = sharePref.idUser!!
        }

        // Retrying a failed page reuses the current incress, so the same offset is requested
        // again.
        if (failedLoadMoreView != null) failedLoadMoreView.setOnClickListener {
            getMoreRows(
                ns + "/po_sr/post_view",
                incress.toString(),
                idUserq
            )
        }//end onClick  failedLoadMoreView

        // refresh restarts everything, while refresh_sub restarts only the feed from offset 0.
        refresh.setOnClickListener { RefreshPosts() }//end setOnClickListener
        refresh_sub.setOnClickListener { RefreshPostsSub() }//end setOnClickListener

        // The spinner is dismissed at once, and the shimmer that RefreshPosts shows indicates
        // progress instead.
        mySwipeRefreshLayout.setOnRefreshListener {
            RefreshPosts()
            // to keep showing the loading indicator set it to true otherwise set it to false
            mySwipeRefreshLayout.isRefreshing = false
        }

    }

    /**
     * Home calls this through onScrollToTopPositions, and it scrolls the shared NestedScrollView,
     * so both lists return to the top.
     */
    override fun scrollPostsToTop() {
        nestedScrollView.smoothScrollTo(0, 0)
    }

    /**Start Custom Cards**/
    fun showRateShareApp() {
        // Adds a rate/share card built from stored notification settings. Any exception, such as a
        // missing stored value hitting !!, is swallowed and no card is added.
        try {
            // The card is added only while the stored flag is set. This method never clears it.
            if (sharePref.isNotifactionRateShare) {
                val type =
                    sharePref.notifactionRateShareType!!
                val msg =
                    sharePref.notifactionRateShareMessgae!!
                val imgFirebase =
                    sharePref.notifactionRateShareImg!!
                // The card reuses the generic model: the stored type goes in the user-name slot,
                // the image in the user-image slot, and the message in the text slot.
                modelsPost.add(
                    ModelsMultiViewPost(
                        "postRateShare",
                        "NULL",
                        "NULL",
                        type,
                        imgFirebase,
                        msg,
                        0,
                        0,
                        "NULL",
                        "NULL",
                        "NULL",
                        "NULL",
                        "NULL",
                        0,
                        0,
                        "NULL",
                        "NULL",
                        "",
                        "",
                        0,
                        0,
                        0,
                    )
                )
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Adds an update card when stored update data names a version code above 61, and otherwise
     * clears the stored update flag. Any exception while reading or parsing, such as a non-numeric
     * code, is swallowed without adding a card.
     */
    fun showUpdateApp() {
        try {
            if (sharePref.isNotifactionUpdate) {
                val version =
                    sharePref.versionUpdateCode
                val version_name =
                    sharePref.versionUpdateName
                val feutres =
                    sharePref.feutresUpdate
                // The stored code is text and is parsed with Integer.parseInt. For example, "62"
                // adds the card and "61" takes the else branch.
                if (Integer.parseInt(version!!) > 61) {
                    modelsPost.add(
                        ModelsMultiViewPost(
                            "postUpdate",
                            "NULL",
                            "NULL",
                            "6.1",
                            version_name!!,
                            feutres!!,
                            0,
                            0,
                            "NULL",
                            "NULL",
                            "NULL",
                            "NULL",
                            "NULL",
                            0,
                            0,
                            "NULL",
                            "NULL",
                            "",
                            "",
                            0,
                            0,
                            0,
                        )
                    )
                    // Notifies the adapter created just before this call in RefreshPosts.
                    adapterMultiViewPost!!.notifyDataSetChanged()
                } else {
                    // Clearing the flag stops later refreshes from checking this update again.
                    sharePref.editNotifactionUpdate(false)
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }
    /**End Custom Cards**/
}
