/*
 * Shows a paged feed of posts in a RecyclerView, filled by Volley POST requests whose parameters
 * travel in a header. RefreshPosts resets the shared list and offset, adds any stored update and
 * rate-share cards, starts getFirstRows and installs an endless-scroll listener that calls
 * getMoreRows with the running offset in incress. Both loaders turn each "alldata" entry into a
 * ModelsMultiViewPost chosen by type_post, append it to modelsPost (the same list the adapter
 * holds) and then notify the adapter. page4 must bind the views and adapter in onCreateView before
 * onResume triggers the first refresh, and Home calls back through the two listener interfaces to
 * scroll to the top or change a question post.
 */
package com.talvelix.BagoLearn.Posts

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.DefaultRetryPolicy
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

@SuppressLint("WrongConstant")
class Tap4 : Fragment(), Home.onScrollToTopPositions, Home.editItemPostQuestion {

    lateinit var sharePref: SharePrefence
    lateinit var adapterMultiViewPost: RecyclerAdapterMultiViewPost
    lateinit var responseState: JSONObject
    /**
     * Read from responseState on every first load; when true the feed stays hidden and the
     * server's message is shown in the no-server panel.
     */
    var stopView = false
    lateinit var textRepir: TextView
    var found = false
    /**
     * Created on the first request and reused by every later load.
     */
    var vol: RequestQueue? = null
    /**
     * Numbers ad rows in arrival order and is reset to 1 on refresh, so the first ad row after a
     * refresh gets the id "ad1", the next "ad2", and so on.
     */
    var countAd = 1
    var test = ""
    var n_image = 1
    /**
     * page4 replaces this with a new list and hands that same instance to the adapter;
     * RefreshPosts clears it in place, so fragment and adapter keep sharing one list.
     */
    var modelsPost = ArrayList<ModelsMultiViewPost>()
    /**
     * Base address; the loaders append "/po_sr/post_view" to it.
     */
    var ns = "https://api.posts.example/api/v1test"
    var type_post = ""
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
    var id = ""
    lateinit var getDataJson: StringRequest
    lateinit var LManager: LinearLayoutManager
    lateinit var LManagerPre: LinearLayoutManager
    /**
     * Offset sent as the "start" header. It grows by one for every non-ad entry received since the
     * last refresh; for example, a batch of 10 entries with 2 ads raises it by 8, because each ad
     * row subtracts one before the shared increment.
     */
    var incress = 0
    lateinit var response2: JSONObject
    lateinit var j: JSONArray
    lateinit var jes: JSONObject
    lateinit var shimmer_view_container: ShimmerFrameLayout
    lateinit var LoadingSwip_nonet: LinearLayout
    lateinit var LoadingSwip_noserver: LinearLayout
    lateinit var refresh: LinearLayout
    lateinit var my_recyclerview: RecyclerView
    lateinit var mySwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    private var postAttention = false
    lateinit var Jen: JEN
    /**
     * Makes onResume start the feed only once per fragment instance; later loads come from refresh
     * gestures or scrolling.
     */
    var refreshFirst = false
    /**
     * Resets paging state and the panels, then starts a new first page and a fresh scroll
     * listener.
     */
    fun RefreshPosts() {
        // 0 get First posts id
        countAd = 1
        incress = 0
        modelsPost.clear()
        shimmer_view_container.visibility = View.VISIBLE
        LoadingSwip_nonet.visibility = View.GONE
        LoadingSwip_noserver.visibility = View.GONE
        my_recyclerview.visibility = View.GONE
        // Unregistered users are identified to the server by the literal text "null".
        val idUser = "null"
        var getUserId: String
        if (sharePref.isRegisterUser) {
            getUserId = sharePref.idUser!!
        } else {
            getUserId = idUser
        }

        // 1 show Update App and show RateShare App
        showUpdateApp()
        showRateShareApp()
        // incress was just reset to 0, so the first page always starts at offset 0.
        getFirstRows(
            "$ns/po_sr/post_view",
            incress.toString(), getUserId
        )

        // 3 set Linear
        LManager = LinearLayoutManager(activity)
        my_recyclerview.layoutManager = LManager
        // 6 Endless Recycler View
        if (::scrollListener.isInitialized) my_recyclerview.removeOnScrollListener(scrollListener)
        scrollListener = object :
            EndlessRecyclerViewScrollListener(LManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // incress is read each time a load is triggered, so every page asks for the offset
                // reached so far; getUserId is fixed when the listener is created.
                getMoreRows("$ns/po_sr/post_view",incress.toString(),getUserId)
            }
        }
        my_recyclerview.addOnScrollListener(scrollListener)
    }

    /**
     * Forwards the new question values and selection for one row straight to the adapter.
     */
    override fun editItemPostQ(index: Int, value1: Long, value2: Long, selected_type: Int) {
        adapterMultiViewPost.changeSelectFromMainActivity(index, value1, value2, selected_type)
    }

    fun getAttentionRow() {}

    ///////////////////////////////////////////////// first get Posts
    fun getFirstRows(urlRequest: String, start: String, idUser: String) {
       val typeRequest = "postHome"
        if (vol == null) {
            vol = Volley.newRequestQueue(activity)
        }
        getDataJson = object :
            StringRequest(Method.POST, urlRequest, Response.Listener { response ->
                try {
                    // The raw body goes through Jen.DC before parsing; a JSONException from any
                    // step, including a missing required key, lands in the catch below and shows
                    // the no-network panel.
                    val decodedJson = Jen.DC(response)
                    response2 =JSONObject(decodedJson)
                    // The status is the first object of the "responseState" array.
                    responseState = response2.getJSONArray("responseState").getJSONObject(0)
                    stopView = responseState.getBoolean("stopView")
                    if (!stopView) {
                        j = response2.getJSONArray("alldata")
                        val numberPosts: Int = j.length()
                        var i = 0
                        // Each entry overwrites the shared scratch fields and then, depending on
                        // its type, may add one row.
                        while (i < numberPosts) {
                            jes = j.getJSONObject(i)
                            type_post = jes.getString("type_post")
                            id = jes.getString("id")
                            // A null or absent text_post becomes an empty string, which matters
                            // for the "t" case below.
                            if(!jes.isNull("text_post")) {
                                text_post = jes.getString("text_post")
                            } else {
                                text_post = ""
                            }
                            // These keys are read with getString, so an entry missing any of them
                            // throws and aborts the rest of the batch.
                            nlikes = jes.getString("nlikes")
                            ncomments = jes.getString("ncomments")
                            date = jes.getString("date")
                            checkLikes = jes.getString("checkLikes")
                            verfiy = jes.getString("verfiy")
                            nameUser = jes.getString("nameUser")
                            imageUser = jes.getString("imageUser")
                            idUserPost = jes.getString("idUserPost")
                            // Unknown type_post values add no row but still advance incress
                            // through the shared increment at the end of the loop.
                            when (type_post) {
                                "i" -> {
                                    img_post = jes.getString("img_post")
                                    // Image post: one image in the first image slot; the later
                                    // slots stay empty.
                                    val addList = ModelsMultiViewPost(
                                        "postImage", id, idUserPost, nameUser, imageUser, text_post,
                                        nlikes.toInt(), ncomments.toInt(), img_post, "", "", date,
                                        checkLikes, verfiy.toInt(), 0,  "", "", "",
                                        "",0,0,0
                                    )
                                    modelsPost.add(addList)
                                }
                                "m" -> {
                                    // Multi-image post: n_image and up to three image fields are
                                    // copied into the model's image slots.
                                    n_image = jes.getInt("n_image")
                                    img_post = jes.getString("img_post")
                                    img_post2 = jes.getString("img_post2")
                                    img_post3 = jes.getString("img_post3")
                                    val addList = ModelsMultiViewPost(
                                        "postMultiImage", id, idUserPost, nameUser, imageUser, text_post,
                                        nlikes.toInt(), ncomments.toInt(), img_post, "", "", date,
                                        checkLikes, verfiy.toInt(), n_image,  img_post2, img_post3, "",
                                        "",0,0,0
                                    )
                                    modelsPost.add(addList)
                                }
                                "y" -> {
                                    // YouTube post: the image slot is empty and the duration and
                                    // link take the next two slots.
                                    time_video = jes.getString("time_video")
                                    link_youtube = jes.getString("link_youtube")
                                    val addList = ModelsMultiViewPost(
                                        "postVideoYoutube", id, idUserPost, nameUser, imageUser, text_post,
                                        nlikes.toInt(), ncomments.toInt(), "", time_video, link_youtube, date,
                                        checkLikes, verfiy.toInt(), 0,  "", "", "",
                                        "",0,0,0
                                    )
                                    modelsPost.add(addList)
                                }

                                "s" -> {
                                    // Question post: each of the five question fields is assigned
                                    // only when the entry has a non-null value for it.
                                    if(!jes.isNull("sName1")) {
                                        sName1 = jes.getString("sName1")
                                    }
                                    if(!jes.isNull("sName2")) {
                                        sName2 = jes.getString("sName2")
                                    }
                                    if(!jes.isNull("sValue1")) {
                                        sValue1 = jes.getLong("sValue1")
                                    }
                                    if(!jes.isNull("sValue2")) {
                                        sValue2 = jes.getLong("sValue2")
                                    }
                                    if(!jes.isNull("selected")) {
                                        selected = jes.getInt("selected")
                                    }
                                    val addList = ModelsMultiViewPost(
                                        "postQuestion", id, idUserPost, nameUser, imageUser, text_post,
                                        nlikes.toInt(), ncomments.toInt(), img_post, "", "", date,
                                        checkLikes, verfiy.toInt(), 0, "", "",
                                        sName1,sName2,sValue1,sValue2,selected
                                    )
                                    modelsPost.add(addList)
                                }
                                "t" -> {
                                    // Text posts with no text add no row, but they are still
                                    // counted in incress.
                                    if (text_post.isNotEmpty()) {
                                        val addList = ModelsMultiViewPost(
                                            "postText", id, idUserPost, nameUser, imageUser, text_post,
                                            nlikes.toInt(), ncomments.toInt(), img_post, "", "", date,
                                            checkLikes, verfiy.toInt(), 0, "", "",
                                            "","",0,0,0
                                        )
                                        modelsPost.add(addList)
                                    }
                                }
                                "Ad" -> {
                                    // Cancels the increment at the end of the loop so ad entries
                                    // do not move the server offset.
                                    incress = incress - 1
                                    val nameAd = "ad$countAd"
                                    // Ad rows carry only their generated id; every other text
                                    // field is the placeholder "NULL" and the numbers are 0.
                                    val addList = ModelsMultiViewPost(
                                        "postAdmob", nameAd, "NULL", "NULL", "NULL", "NULL",
                                        0, 0, "NULL", "NULL", "NULL", "NULL",
                                        "NULL", 0, 0, "", "", "",
                                        "",0,0,0
                                    )
                                    modelsPost.add(addList)
                                    countAd++
                                }
                            }
                            i++
                            incress++
                        }

                        // The adapter is notified once after the whole batch, not per row.
                        adapterMultiViewPost.notifyDataSetChanged()
                        shimmer_view_container.visibility = View.GONE
                        LoadingSwip_nonet.visibility = View.GONE
                        LoadingSwip_noserver.visibility = View.GONE
                        my_recyclerview.visibility = View.VISIBLE
                    }else{
                        // Server-side stop: its message is shown in the no-server panel and the
                        // list stays hidden.
                        val getTextError =responseState.getString("message")
                        textRepir.setText(getTextError)
                        shimmer_view_container.visibility = View.GONE
                        LoadingSwip_nonet.visibility = View.GONE
                        LoadingSwip_noserver.visibility = View.VISIBLE
                        my_recyclerview.visibility = View.GONE
                    }
                } catch (e: JSONException) {
                    shimmer_view_container.visibility = View.GONE
                    LoadingSwip_nonet.visibility = View.VISIBLE
                    LoadingSwip_noserver.visibility = View.GONE
                    my_recyclerview.visibility = View.GONE
                    Log.d("vollyError:", e.toString())
                }
            }, Response.ErrorListener { error ->
                shimmer_view_container.visibility = View.GONE
                LoadingSwip_nonet.visibility = View.VISIBLE
                LoadingSwip_noserver.visibility = View.GONE
                my_recyclerview.visibility = View.GONE
                Log.d("vollyError:", error.toString())
            }) {
            // Parameters go out in one header, "SRT", holding the result of Jen.en applied to the
            // request type, offset and user id; the request body is not used.
            override fun getHeaders(): Map<String, String> {
                // typeRequest is always "postHome" for this feed.
                val params = hashMapOf("typeRequest" to typeRequest,"start" to start, "idUser" to idUser)
                val typeNetwork = hashMapOf("SRT" to Jen.en(params))
                return typeNetwork
            }
        }
        // Volley's DefaultRetryPolicy adds the current timeout times the multiplier on each retry,
        // so the three attempts wait 20, 40 and 80 seconds.
        getDataJson!!.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            1.0f
        )
        vol!!.add(getDataJson)
        vol!!.start()
       // Attaching the adapter here means the list already shows any update or rate-share cards
       // while the request is in flight, although the list is hidden until it succeeds.
       my_recyclerview.adapter = adapterMultiViewPost!!
        my_recyclerview.setHasFixedSize(true)
        my_recyclerview.setItemViewCacheSize(20)
        my_recyclerview.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL,
            false
        )
    }

    ///////////////////////////////////////////////// second get More Post
    fun getMoreRows(urlRequest: String, start: String ,idUser: String) {
        val typeRequest = "postHome"
        if (vol == null) {
            vol = Volley.newRequestQueue(activity)
        }
        getDataJson = object :
            StringRequest(Method.POST, urlRequest, Response.Listener { response2 ->
                try {
                    // The callback parameter shares its name with the response2 field but is a
                    // separate value, so the field keeps the first page's response.
                    val decodedJson = Jen.DC(response2)
                    val responseObject = JSONObject(decodedJson)
                    j = responseObject.getJSONArray("alldata")
                    // The entries go through the same per-type mapping and incress counting as in
                    // getFirstRows, so the offset stays consistent across pages.
                    val numberPosts: Int = j!!.length()
                    var i = 0
                    while (i < numberPosts) {
                        jes = j!!.getJSONObject(i)
                        type_post = jes.getString("type_post")
                        id = jes.getString("id")
                        if(!jes.isNull("text_post")) {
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
                        when (type_post) {
                            "i" -> {
                                img_post = jes.getString("img_post")
                                val addList = ModelsMultiViewPost(
                                    "postImage", id, idUserPost, nameUser, imageUser, text_post,
                                    nlikes.toInt(), ncomments.toInt(), img_post, "", "", date,
                                    checkLikes, verfiy.toInt(), 0,  "", "","","",
                                    0,0,0
                                )
                                modelsPost.add(addList)
                            }
                            "m" -> {
                                n_image = jes.getInt("n_image")
                                img_post = jes.getString("img_post")
                                img_post2 = jes.getString("img_post2")
                                img_post3 = jes.getString("img_post3")
                                val addList = ModelsMultiViewPost(
                                    "postMultiImage", id, idUserPost, nameUser, imageUser, text_post,
                                    nlikes.toInt(), ncomments.toInt(), img_post, "", "", date,
                                    checkLikes, verfiy.toInt(), n_image,  img_post2, img_post3, "",
                                    "",0,0,0
                                )
                                modelsPost.add(addList)
                            }
                            "y" -> {
                                time_video = jes.getString("time_video")
                                link_youtube = jes.getString("link_youtube")
                                val addList = ModelsMultiViewPost(
                                    "postVideoYoutube", id, idUserPost, nameUser, imageUser, text_post,
                                    nlikes.toInt(), ncomments.toInt(), "", time_video, link_youtube, date,
                                    checkLikes, verfiy.toInt(), 0,  "", "","","",
                                    0,0,0
                                )
                                modelsPost.add(addList)
                            }

                            "s" -> {
                                // Fields are assigned only when their value is present, as in the
                                // first load.
                                if(!jes.isNull("sName1")) {
                                    sName1 = jes.getString("sName1")
                                }
                                if(!jes.isNull("sName2")) {
                                             sName2 = jes.getString("sName2")
                                }
                                if(!jes.isNull("sValue1")) {
                                              sValue1 = jes.getLong("sValue1")
                                }
                                if(!jes.isNull("sValue2")) {
                                              sValue2 = jes.getLong("sValue2")
                                }
                                if(!jes.isNull("selected")) {
                                    selected = jes.getInt("selected")
                                }
                                val addList = ModelsMultiViewPost(
                                    "postQuestion", id, idUserPost, nameUser, imageUser, text_post,
                                    nlikes.toInt(), ncomments.toInt(), img_post, "", "", date,
                                    checkLikes, verfiy.toInt(), 0, "", "",
                                    sName1,sName2,sValue1,sValue2,selected
                                )
                                modelsPost.add(addList)
                            }
                            "t" -> {
                                // Empty text posts are skipped but still counted toward the
                                // offset.
                                if (text_post.isNotEmpty()) {
                                    val addList = ModelsMultiViewPost(
                                        "postText", id, idUserPost, nameUser, imageUser, text_post,
                                        nlikes.toInt(), ncomments.toInt(), img_post, "", "", date,
                                        checkLikes, verfiy.toInt(), 0, "", "",
                                        "","",0,0,0
                                    )
                                    modelsPost.add(addList)
                                }
                            }
                            "Ad" -> {

                                // Ad entries leave the offset unchanged, matching the first-load
                                // rule.
                                incress = incress - 1
                                val nameAd = "ad$countAd"
                                val addList = ModelsMultiViewPost(
                                    "postAdmob", nameAd, "NULL", "NULL", "NULL", "NULL",
                                    0, 0, "NULL", "NULL", "NULL", "NULL",
                                    "NULL", 0, 0, "", "", "",
                                    "",0,0,0
                                )
                                modelsPost.add(addList)
                                countAd++
                            }
                        }
                        i++
                        incress++
                    }

                    // Only rows added by this call are new, but the whole adapter is refreshed.
                    adapterMultiViewPost.notifyDataSetChanged()
                } catch (e: JSONException) { // Do nothing
                }
            }, Response.ErrorListener { }) {
            override fun getHeaders(): Map<String, String> {
                val params = hashMapOf("typeRequest" to typeRequest,"start" to start,"idUser" to idUser)
                val typeNetwork = hashMapOf("SRT" to Jen.en(params))
                return typeNetwork
            }
        }
        // Same timeouts as the first load: 20, 40 and 80 seconds over three attempts.
        getDataJson!!.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            1.0f
        )
        vol!!.add(getDataJson)
        vol!!.start()
    }
    /**
     * Shows a long toast in the host activity.
     */
    fun loadToast(content: String?) {
        Toast.makeText(activity, content, Toast.LENGTH_LONG).show()
    }

    /**
     * Sets up preferences and the JEN helper, then registers this fragment with Home for both
     * callbacks before binding the views.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        sharePref = SharePrefence(requireActivity().applicationContext)
        Jen = JEN()
        // The cast throws if the fragment is hosted by anything other than Home.
        val mainActivity = activity as Home
        mainActivity.setInitInterfaceListener(this)
        mainActivity.setInitInterfaceListener5(this)
        val viewTp4 = inflater.inflate(R.layout.fragment_tap4, container, false)
        // Views and the adapter must be bound here, before onResume calls RefreshPosts, which uses
        // them.
        page4(viewTp4)
        return viewTp4
    }

    /**
     * Starts the first load on the first resume only, so returning to the tab keeps the list and
     * its scroll position.
     */
    override fun onResume() {
        if (!refreshFirst) {
            RefreshPosts()
            refreshFirst = true
        }
        super.onResume()
    }

    /**
     * Binds the views, creates the shared list and adapter, and wires both refresh gestures to
     * RefreshPosts.
     */
    fun page4(viewt: View) {
        my_recyclerview = viewt.findViewById(R.id.my_recyclerview) as RecyclerView
        mySwipeRefreshLayout = viewt.findViewById(R.id.mySwipeRefresh) as SwipeRefreshLayout
        LoadingSwip_nonet = viewt.findViewById(R.id.LoadingSwip_nonet)
        shimmer_view_container = viewt.findViewById(R.id.shimmer_view_container)
        refresh = viewt.findViewById(R.id.refresh)
        LoadingSwip_noserver = viewt.findViewById(R.id.LoadingSwip_noserver) as LinearLayout
        textRepir = viewt.findViewById(R.id.textRepir) as TextView
        // A new list is created before the adapter so that the adapter holds the same instance the
        // loaders append to.
        modelsPost = ArrayList()
        adapterMultiViewPost = RecyclerAdapterMultiViewPost(
            modelsPost,
            requireActivity(),
            "Home"
        )
        // 1  when click refresh get First posts id
        refresh.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                RefreshPosts()
            }
        })
        mySwipeRefreshLayout.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() { RefreshPosts()
                // The spinner is hidden as soon as the request is queued, not when it finishes;
                // the shimmer panel shows progress instead.
                mySwipeRefreshLayout.isRefreshing = false
            } })
    }

    /**
     * Called from Home through onScrollToTopPositions.
     */
    override fun scrollPostsToTop() {
        my_recyclerview.smoothScrollToPosition(0)
    }

    /**
     * Adds a rate-share card from stored preferences. If any stored value is null, the !! throws,
     * the catch swallows it and no card is added. The stored type, image and message go into the
     * model's user-name, user-image and text slots.
     */
    fun showRateShareApp() {
        try {
            if (sharePref.isNotifactionRateShare) {
                val typeNotifaction = sharePref.notifactionRateShareType!!
                val getMessage = sharePref.notifactionRateShareMessgae!!
                val getImage = sharePref.notifactionRateShareImg!!
                val addList = ModelsMultiViewPost(
                    "postRateShare", "NULL", "NULL", typeNotifaction, getImage, getMessage,
                    0, 0, "NULL", "NULL", "NULL", "NULL",
                    "NULL", 0, 0, "NULL", "NULL", "",
                    "",0,0,0
                )
                modelsPost.add(addList)
            }
        } catch (e: Exception) { // pass
        }
    }

    /**
     * Adds an update card when the stored update flag is set and the stored version code is above
     * 61; otherwise it clears the flag. For example, a stored code of "62" adds the card, while
     * "61" turns the flag off. A missing or non-numeric code throws and is silently ignored.
     */
    fun showUpdateApp() {
        try {
            if (sharePref.isNotifactionUpdate) {
                val getVersionCode = sharePref.versionUpdateCode
                val getVersionName = sharePref.versionUpdateName
                val getFeatures = sharePref.feutresUpdate
                if (getVersionCode!!.toInt() > 61) {
                    val addList5 = ModelsMultiViewPost(
                        "postUpdate", "NULL", "NULL", "6.1", getVersionName!!,
                        getFeatures!!, 0, 0, "NULL", "NULL", "NULL", "NULL",
                        "NULL", 0, 0, "NULL", "NULL", "",
                        "",0,0,0
                    )
                    modelsPost.add(addList5)
                    // This runs synchronously inside RefreshPosts, so the adapter is told about
                    // the card at once rather than after the network response.
                    adapterMultiViewPost.notifyDataSetChanged()
                } else {
                    sharePref.editNotifactionUpdate(false)
                }
            }
        } catch (e: Exception) { // pass
        }
    }
}
