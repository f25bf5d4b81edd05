/*
 * Loads a user's posts from a server page by page and shows them in a RecyclerView through
 * RecyclerAdapterMultiViewPost. onCreate builds the adapter over modelsPost and calls getFirstRows
 * for offset 0. It then attaches an EndlessRecyclerViewScrollListener whose onLoadMore calls
 * getMoreRows, using the current value of incress as the next offset. Both fetch methods send
 * their parameters, encoded by Jen.en, in an "SRT" header, pass the reply through Jen.DC and read
 * its "alldata" array. They append one ModelsMultiViewPost per row, chosen by the row's type_post
 * code, using scratch fields that both response handlers share; Volley delivers these replies on
 * the main thread, so the handlers run one after another.
 */
package com.talvelix.BagoLearn.Posts

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterListBooks
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewPost
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity stores itself in INST during onCreate, and every other member depends on fields
 * that onCreate initialises first.
 */
class ListMyPosts : AppCompatActivity() {

    val adapter: RecyclerAdapterListBooks? = null
    /**
     * Created in onCreate over LManager; its onLoadMore is the only caller of getMoreRows.
     */
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    lateinit var sharePref: SharePrefence
    /**
     * Created in onCreate; used by both fetch methods to encode the request parameters and to
     * decode the reply text before parsing.
     */
    lateinit var Jen: JEN
    lateinit var progressDialog: ProgressDialog
    lateinit var responseState: JSONObject
    /**
     * getFirstRows always replaces this with a new queue, while getMoreRows creates one only if
     * none exists yet, so later pages reuse the first page's queue.
     */
    var vol: RequestQueue? = null
    lateinit var LManager: LinearLayoutManager
    lateinit var adapterMultiViewPost: RecyclerAdapterMultiViewPost
    /**
     * Rows for the adapter; both response handlers only append to it and never clear it, so pages
     * build up in the order their replies arrive.
     */
    var modelsPost: ArrayList<ModelsMultiViewPost> = ArrayList()
    /**
     * j and jes hold the current "alldata" array and the row being read; each reply overwrites
     * them, so they only mean something inside a handler.
     */
    lateinit var j: JSONArray
    lateinit var jes: JSONObject
    lateinit var getDataJson: StringRequest
    /**
     * Offset sent as "start" with the next request. It grows by one for every row read except ad
     * rows, which cancel their own increment. Example: a page of 10 rows with 2 ad rows moves
     * incress from 0 to 8, so the next onLoadMore asks for start "8".
     */
    var incress = 0
    /**
     * Numbers ad rows as "ad1", "ad2" and so on; it is never reset, so ad ids stay distinct across
     * pages.
     */
    var countAd = 1
    /**
     * Scratch fields filled from the current JSON row before its model is built. Only text_post
     * and the question fields are reset at the start of each row; the others keep their last
     * assigned value until a later row sets them.
     */
    var type_post = ""
    var id:String = ""
    var img_post:String = ""
    var text_post:String = ""
    var nlikes:String = ""
    var ncomments:String = ""
    var date:String = ""
    var checkLikes:String = ""
    var verfiy:String = ""
    var nameUser:String = ""
    var imageUser:String = ""
    var idUserPost:String = ""
    var link_youtube:String = ""
    /**
     * Question-post values; the loop sets them to empty strings and zero before each row, so a row
     * that lacks them or holds null gets those defaults.
     */
    var sName1:String = ""
    var sName2:String = ""
    var sValue1:Long = 0
    var sValue2:Long = 0
    var selected:Int = 0
    var time_video:String = ""
    var img_post2:String = ""
    var img_post3:String = ""
    /**
     * Image count for multi-image rows; it starts at 1 and only an "m" row's n_image replaces it.
     */
    var n_image:Int = 1

    companion object{
        /**
         * Set to the running activity in onCreate. Because it is lateinit, reading it through
         * getActivityInstance before any onCreate has run throws
         * UninitializedPropertyAccessException. If another ListMyPosts is created, this points to
         * the newest one.
         */
        lateinit var INST : ListMyPosts
        fun getActivityInstance(): ListMyPosts {
            return INST
        }
    }

    // Passes the updated selection of a question post on to the adapter
    fun editItemPostQuestion(indexAdapter:Int,value1:Long,value2:Long,selected:Int){
        // adapterMultiViewPost is created in onCreate, so this may only be called after onCreate;
        // the four arguments are forwarded unchanged and in the same order.
        adapterMultiViewPost.changeSelectFromMainActivity(indexAdapter,value1,value2,selected)
    }

    /**
     * Fetches the first page and fills modelsPost; on any failure it swaps the list for the
     * noSearch layout. It must run after onCreate has created Jen, progressDialog and
     * adapterMultiViewPost, because the header builder and both listeners use them. The lint
     * suppression covers the RecyclerView.VERTICAL orientation passed at the end.
     */
    @SuppressLint("WrongConstant")
    fun getFirstRows(urlRequest:String,start:String,idUser:String) {
        // A new queue on every call, replacing any earlier one stored in vol.
        vol = Volley.newRequestQueue(this@ListMyPosts)
        // POST with no parameters in its body, because getParams is not overridden; the request
        // data travels only in the header built by getHeaders below.
        getDataJson = object : StringRequest(Method.POST, urlRequest, Response.Listener { response ->
            try {
                // If the decoded text is not a JSON object holding an "alldata" array, org.json
                // throws JSONException and control goes to the catch below.
                j = JSONObject(Jen.DC(response)).getJSONArray("alldata")
                // Rows are handled in the order the server sent them, so the list order matches
                // the reply.
                for (i in 0 until j.length()) {
                    jes = j.getJSONObject(i)

                    // These common keys are read with getString, which throws JSONException when a
                    // key is missing. That stops the rest of the page: rows already appended stay
                    // in modelsPost, but notifyDataSetChanged is skipped.
                    type_post = jes.getString("type_post")
                    id = jes.getString("id")
                    text_post = ""
                    sName1 = ""
                    sName2 = ""
                    sValue1 = 0
                    sValue2 = 0
                    selected = 0
                    // text_post is optional; a missing key or JSON null leaves the empty string
                    // set just above.
                    if (!jes.isNull("text_post")) {
                        text_post = jes.getString("text_post")
                    }
                    // Counts and verfiy arrive as strings and are turned into ints with
                    // Integer.parseInt when the model is built.
                    nlikes = jes.getString("nlikes")
                    ncomments = jes.getString("ncomments")
                    date = jes.getString("date")
                    checkLikes = jes.getString("checkLikes")
                    verfiy = jes.getString("verfiy")
                    nameUser = jes.getString("nameUser")
                    imageUser = jes.getString("imageUser")
                    idUserPost = jes.getString("idUserPost")
                    // type_post picks the view-type string passed first to ModelsMultiViewPost:
                    // "t" text, "i" image, "y" video with time and link, "s" question, "m" up to
                    // three images and "Ad" an ad placeholder. Any other code adds nothing but
                    // still advances incress.
                    when (type_post) {
                        "t" -> {
                            // Text rows with empty text are not added, but incress still counts
                            // them, so the next offset moves past them.
                            if(!text_post.isNullOrEmpty()) {
                                modelsPost.add(
                                    ModelsMultiViewPost(
                                        "postText",
                                        id,
                                        idUserPost,
                                        nameUser,
                                        imageUser,
                                        text_post,
                                        Integer.parseInt(nlikes),
                                        Integer.parseInt(ncomments),
                                        img_post,
                                        "",
                                        "",
                                        date,
                                        checkLikes,
                                        Integer.parseInt(verfiy),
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
                        "i" -> {
                            // Image rows read img_post here, and the value stays in the field
                            // after this row.
                            img_post = jes.getString("img_post")
                            modelsPost.add(
                                ModelsMultiViewPost(
                                    "postImage",
                                    id,
                                    idUserPost,
                                    nameUser,
                                    imageUser,
                                    text_post,
                                    Integer.parseInt(nlikes),
                                    Integer.parseInt(ncomments),
                                    img_post,
                                    "",
                                    "",
                                    date,
                                    checkLikes,
                                    Integer.parseInt(verfiy),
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
                        "y" -> {
                            // Video rows leave the image slot empty and fill the time and link
                            // slots instead.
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
                                    Integer.parseInt(nlikes),
                                    Integer.parseInt(ncomments),
                                    "",
                                    time_video,
                                    link_youtube,
                                    date,
                                    checkLikes,
                                    Integer.parseInt(verfiy),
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
                        "s" -> {
                            // Each question field is optional; a missing or null entry keeps the
                            // default set at the top of the loop.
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
                                    Integer.parseInt(nlikes),
                                    Integer.parseInt(ncomments),
                                    img_post,
                                    "",
                                    "",
                                    date,
                                    checkLikes,
                                    Integer.parseInt(verfiy),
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
                        "m" -> {
                            // "m" rows must carry n_image and all three image keys; a missing one
                            // throws JSONException.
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
                                    Integer.parseInt(nlikes),
                                    Integer.parseInt(ncomments),
                                    img_post,
                                    "",
                                    "",
                                    date,
                                    checkLikes,
                                    Integer.parseInt(verfiy),
                                    n_image,
                                    img_post2,
                                    img_post3,
                                    "",
                                    "",
                                    0,
                                    0,
                                    0
                                )
                            )
                        }
                        "Ad" -> {
                            // Ad rows carry no post data: their text slots hold the string "NULL",
                            // their counts are zero and their id comes from countAd.
                            modelsPost.add(
                                ModelsMultiViewPost(
                                    "postAdmob",
                                    "ad$countAd",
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
                                    0
                                )
                            )
                            // Cancels the increment at the end of the loop, so ad rows do not
                            // count toward the server offset.
                            incress--
                            countAd++
                        }
                    }
                    // Counts every non-ad row read, whether or not a model was added for it.
                    incress++
                }
                // Called once after the whole page has been appended, so the adapter picks up all
                // new rows together.
                adapterMultiViewPost.notifyDataSetChanged()
                progressDialog.dismiss()
            } catch (exception: JSONException) {
                // On a parse error the loading dialog closes and the empty-state layout takes the
                // place of the list.
                progressDialog.dismiss()
                findViewById<LinearLayout>(R.id.noSearch).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.my_recyclerview_list).visibility = View.GONE
            }
        }, Response.ErrorListener { error ->
            progressDialog.dismiss()
            findViewById<LinearLayout>(R.id.noSearch).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.my_recyclerview_list).visibility = View.GONE
        }) {
            // Volley calls this when it sends the request. It builds the parameters from the start
            // and idUser passed to this call, encodes them with Jen.en and sends the result as the
            // single "SRT" header.
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                val params = HashMap<String, String>()
                params["typeRequest"] = "postMy"
                params["start"] = start
                params["idUser"] = idUser
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }
        vol!!.add(getDataJson)
        vol!!.start()
        (getDataJson as StringRequest).retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
        // These lines run right after the request is queued, before any reply arrives, so the list
        // is bound to the adapter while modelsPost is still empty.
        findViewById<RecyclerView>(R.id.my_recyclerview_list).adapter = adapterMultiViewPost
        findViewById<RecyclerView>(R.id.my_recyclerview_list).setHasFixedSize(true)
        // onCreate later replaces this layout manager with LManager.
        findViewById<RecyclerView>(R.id.my_recyclerview_list).setLayoutManager(LinearLayoutManager(this@ListMyPosts,RecyclerView.VERTICAL,false))
    }

    /**
     * Fetches a later page for the endless scroll. It parses rows exactly as getFirstRows does and
     * appends them to the same modelsPost. It does not touch the progress dialog or the
     * empty-state views, and its error and parse-failure handlers do nothing.
     */
    @SuppressLint("WrongConstant")
    fun getMoreRows(urlRequest:String,start:String,idUser:String) {
        // Reuses the queue from getFirstRows when there is one.
        if (vol == null) vol = Volley.newRequestQueue(this@ListMyPosts)
        getDataJson = object : StringRequest(Method.POST, urlRequest, Response.Listener { response ->
            try {
                // Decoding and row handling match getFirstRows; only the end of the handler
                // differs.
                j = JSONObject(Jen.DC(response)).getJSONArray("alldata")
                for (i in 0 until j.length()) {
                    jes = j.getJSONObject(i)

                    type_post = jes.getString("type_post")
                    id = jes.getString("id")
                    text_post = ""
                    sName1 = ""
                    sName2 = ""
                    sValue1 = 0
                    sValue2 = 0
                    selected = 0
                    if (!jes.isNull("text_post")) {
                        text_post = jes.getString("text_post")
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
                        "t" -> {
                            if(!text_post.isNullOrEmpty()) {
                                modelsPost.add(
                                    ModelsMultiViewPost(
                                        "postText",
                                        id,
                                        idUserPost,
                                        nameUser,
                                        imageUser,
                                        text_post,
                                        Integer.parseInt(nlikes),
                                        Integer.parseInt(ncomments),
                                        img_post,
                                        "",
                                        "",
                                        date,
                                        checkLikes,
                                        Integer.parseInt(verfiy),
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
                                    Integer.parseInt(nlikes),
                                    Integer.parseInt(ncomments),
                                    img_post,
                                    "",
                                    "",
                                    date,
                                    checkLikes,
                                    Integer.parseInt(verfiy),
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
                                    Integer.parseInt(nlikes),
                                    Integer.parseInt(ncomments),
                                    "",
                                    time_video,
                                    link_youtube,
                                    date,
                                    checkLikes,
                                    Integer.parseInt(verfiy),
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
                                    Integer.parseInt(nlikes),
                                    Integer.parseInt(ncomments),
                                    img_post,
                                    "",
                                    "",
                                    date,
                                    checkLikes,
                                    Integer.parseInt(verfiy),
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
                                    Integer.parseInt(nlikes),
                                    Integer.parseInt(ncomments),
                                    img_post,
                                    "",
                                    "",
                                    date,
                                    checkLikes,
                                    Integer.parseInt(verfiy),
                                    n_image,
                                    img_post2,
                                    img_post3,
                                    "",
                                    "",
                                    0,
                                    0,
                                    0
                                )
                            )
                        }
                        "Ad" -> {
                            modelsPost.add(
                                ModelsMultiViewPost(
                                    "postAdmob",
                                    "ad$countAd",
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
                                    0
                                )
                            )
                            incress--
                            countAd++
                        }
                    }
                    incress++
                }
                // There is no dialog to dismiss here, because only the handlers in getFirstRows
                // close it.
                adapterMultiViewPost.notifyDataSetChanged()
            } catch (exception: JSONException) { }
        }, Response.ErrorListener { }) {
            // Same header as for the first page, carrying the offset read when onLoadMore fired.
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                val params = HashMap<String, String>()
                params["typeRequest"] = "postMy"
                params["start"] = start
                params["idUser"] = idUser
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }
        vol!!.add(getDataJson)
        vol!!.start()
        (getDataJson as StringRequest).retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }

    /**
     * Shows content as a long toast over this activity.
     */
    fun loadToast(content:String?){
        Toast.makeText(this@ListMyPosts,content,Toast.LENGTH_LONG).show()
    }
    /**
     * Order matters here: Jen, progressDialog and adapterMultiViewPost must exist before
     * getFirstRows is called, because its header builder and listeners use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_my_posts)
        setSupportActionBar(findViewById(R.id.toolbar))
        sharePref = SharePrefence(applicationContext)
        Jen = JEN()
        // Publishes this instance for getActivityInstance.
        INST = this
        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.drawable.side_nav_bar)
        progressDialog = ProgressDialog(this)
        // Shown before the first request; only getFirstRows's success, parse-failure or error
        // handler closes it.
        progressDialog.show()
        // A new list, so that the adapter built next and both response handlers work on the same
        // instance.
        modelsPost = ArrayList()
        adapterMultiViewPost = RecyclerAdapterMultiViewPost(modelsPost, this,"myPosts")
        // The literal string "null" is sent when the user is not registered; a registered user
        // with no stored id throws at the !! below.
        var idUser = "null"
        if(sharePref.isRegisterUser){
            idUser = sharePref.idUser!!
        }
        // The first page starts at incress, which is 0 in a new activity.
        getFirstRows("https://api.posts.example/api/v1test/po_sr/post_view",incress.toString(),idUser)
        // Built after getFirstRows has set its own layout manager and then attached in its place,
        // so the scroll listener below watches the manager the list actually uses.
        LManager = LinearLayoutManager(this@ListMyPosts)
        findViewById<RecyclerView>(R.id.my_recyclerview_list).layoutManager = LManager
        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // Reads incress at the moment the listener fires, so each load starts after the
                // non-ad rows counted so far; page and totalItemsCount are not used.
                getMoreRows("https://api.posts.example/api/v1test/po_sr/post_view",incress.toString(),idUser)
            }
        }
        findViewById<RecyclerView>(R.id.my_recyclerview_list).addOnScrollListener((scrollListener as EndlessRecyclerViewScrollListener))
    }

    /**
     * Inflates listcourses__icons into the toolbar set up in onCreate; returning true makes the
     * menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.listcourses__icons, menu)
        return true
    }

    /**
     * backFinish closes the activity; any other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.backFinish -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
