/*
 * Shows one feed post in full (a poll, a single image, a multi-image set or a video thumbnail),
 * built from intent extras, and lets the viewer like it, vote in the poll, read paged comments and
 * add comments or replies. Every server call is a Volley POST to a path under ns. Its parameters
 * travel only in the SRT header, built by passing a map through Jen.en, and comment responses go
 * through Jen.DC before JSON parsing. onCreate reads the extras, fills the layout, records a view
 * and calls refreshComments, which loads the first comment page and arms a scroll listener for
 * later pages. Shared fields such as incress, ncomments and modelsCommentsPost tie the loading,
 * inserting and counting paths together, and four view-state methods choose which comment panel is
 * visible.
 */
package com.talvelix.BagoLearn.Posts

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.snackbar.Snackbar
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkOnClickListener
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.MethodsStatic
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelCommentsPost
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterCommentsPost
import com.squareup.picasso.Picasso

import org.json.JSONException
import org.json.JSONObject

/**
 * Jen, sharePref, imm and both MediaPlayers are lateinit and assigned in onCreate, so no method
 * that uses them may run before it. adaptercommentsPost is first assigned by refreshComments,
 * which onCreate calls at its end, so comments can only be sent after that call.
 */
class Post : AppCompatActivity() {
    /**
     * Every request header and every comment response passes through this object.
     */
    lateinit var Jen: JEN
    lateinit var LManager: LinearLayoutManager
    lateinit var effectSoundComment: MediaPlayer
    lateinit var effectSoundLike: MediaPlayer
    lateinit var imm: InputMethodManager
    lateinit var sharePref: SharePrefence
    /**
     * Poll choice from the extras. Any value above 0 switches the poll straight to its results
     * view, and 1 or 2 decides which option's active icon appears.
     */
    var stateSelect = 0
    /**
     * Vote counts of the two poll options as received. A vote tap sends them with one added to the
     * chosen side, while these fields keep the values read in onCreate.
     */
    var v1: Long = 0
    var v2: Long = 0
    var extrasDate = false
    var checkInput = ""

    /**
     * Sends a setViewPost action for the given post and is called once from onCreate. Nothing on
     * screen waits for the outcome; the response and error listeners are the closure objects
     * passed below.
     */
    private fun increaseViewPost(idPost: String) {
        val q = ns + "/po_sr/post_actions"
        val jsonObjReq: StringRequest = object : StringRequest(
            Request.Method.POST,
            q,
            PostIncreaseViewPostSendQuestionClosure2(),
            PostIncreaseViewPostSendQuestionClosure3
        ) {
            // Volley asks for headers when it sends the request, so the map is built and encoded
            // here. The whole payload is the single SRT header, not a request body.
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["typeRequest"] = "setViewPost"
                params["id_post"] = idPost
                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }
        // Volley.newRequestQueue creates and starts a fresh queue that serves only this request.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(jsonObjReq)
        // Volley's DefaultRetryPolicy grows the timeout by timeout times the multiplier on each
        // retry. With 20000 ms, 2 retries and multiplier 1, the attempts wait 20 s, then 40 s,
        // then 80 s before the error listener runs.
        jsonObjReq.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }

    /**
     * Declared external, so it resolves against the native library loaded in the init block. Its
     * string is read only in the PostVideo branch of onCreate.
     */
    private external fun mk(): String
    /**
     * Like count from the extras, which already includes the viewer's own like when checkLikes was
     * true. The like handlers never change it; they display it plus or minus one instead.
     */
    var nlikes: Int = 0

    /**
     * Binds a loaded native ad into the inflated ad layout. The asset views must be registered on
     * adView before setNativeAd, so that call comes last. Body and icon are optional and their
     * views are left as inflated when the ad has none.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)


        val headlineTextView = adView.headlineView as TextView
        headlineTextView.text = nativeAd.headline
        val ctaTextView = adView.callToActionView as TextView
        ctaTextView.text = nativeAd.callToAction
        adView.callToActionView = adView.callToActionView
        // Set the secondary views.

        if (nativeAd.body != null) {
            val textView = adView.bodyView as TextView
            textView.text = nativeAd.body
        }
        if (nativeAd.icon != null) {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
        }
        adView.setNativeAd(nativeAd)
    }

    /**
     * Submits a poll vote and, on success, switches the poll to its results view. vt1 and vt2 are
     * the counts after the vote, already raised by one on the chosen side by the caller, and
     * selectedType is 1 or 2. The server's reply body is not read: the percentages come only from
     * these arguments.
     */
    private fun sendSelectedQuestion(
        idPost: String,
        vt1: Long,
        vt2: Long,
        selectedType: Int
    ) {
        // The dialog covers the whole round trip. Both the success and the error listener dismiss
        // it.
        progressDialog = ProgressDialog(this@Post)
        progressDialog!!.show()
        // The click handlers check isRegisterUser before calling this method; !! throws here if
        // idUser is null.
        val idMyUser = sharePref.idUser!!
        val q = ns + "/po_sr/post_actions"
        // The success listener first pushes the new counts to the feed lists, at the position
        // given by the intent's index extra, and then redraws the poll from vt1 and vt2.
        val jsonObjReq: StringRequest = object : StringRequest(Request.Method.POST, q, { _ ->
            editPostQuestionItemFromRecyclerView(intent.extras!!.getInt("index"), vt1, vt2, selectedType)
            // When the received counts are not negative, tAll is at least 1 because the caller
            // added one vote, so the percentage divisions below always have a positive divisor.
            val tAll = vt1 + vt2
            val sAll = findViewById<TextView>(R.id.nSelected)
            sAll.text = tAll.toString()

            val selectLin = findViewById<LinearLayout>(R.id.select)
            selectLin.visibility = View.GONE
            val selectedLin = findViewById<LinearLayout>(R.id.selected)
            selectedLin.visibility = View.VISIBLE
            val selectedLinN = findViewById<LinearLayout>(R.id.nSelectedL)
            selectedLinN.visibility = View.VISIBLE

            /*حساب النسبة المئوية*/
            var progress1 = ((vt1 * 100) / tAll).toInt()
            // Integer division truncates both shares, so their sum can fall short of 100 by 0 or
            // 1. The missing point goes to the smaller share, or to the first one through the else
            // branch. Example: 1 and 2 votes give 33 and 66, which sum to 99; progress1 is not
            // larger, so it becomes 34. With 1 and 1 the shares are 50 and 50 and nothing changes.
            var progress2 = ((vt2 * 100) / tAll).toInt()
            if (progress1 + progress2 < 100) {
                if (progress1 > progress2) {
                    progress2 += 1
                } else {
                    progress1 += 1
                }
            }

            /*وضع الرقم المخصص للنسبة المئوية*/
            val r1 = findViewById<TextView>(R.id.valueRatio1)
            val r2 = findViewById<TextView>(R.id.valueRatio2)
            r1.text = "$progress1%"
            r2.text = "$progress2%"
            /*الشريط وضع النسبة على الشريط*/
            val animation1 = ObjectAnimator.ofInt(findViewById<View>(R.id.ProgressBar1) as ProgressBar, "progress", progress1)
            animation1.duration = 400
            animation1.start()

            val animation2 = ObjectAnimator.ofInt(findViewById<View>(R.id.ProgressBar2) as ProgressBar, "progress", progress2)
            animation2.duration = 400
            animation2.start()

            /*حدث الوضع المحدد*/
            if (selectedType == 1) {
                // Only the chosen option's active icon is made visible; the other icon keeps
                // whatever visibility it already had.
                val img1Active = findViewById<ImageView>(R.id.select1Active)!!
                img1Active.visibility = View.VISIBLE

            } else if (selectedType == 2) {
                val img2Active = findViewById<ImageView>(R.id.select2Active)
                img2Active.visibility = View.VISIBLE
            }
            progressDialog!!.dismiss()
        }, {
                // On a network or server error the dialog closes, and the poll keeps showing its
                // choice buttons and old counts.
                progressDialog!!.dismiss()
            }) {

            // Same header scheme as the other requests, with the viewer id and the chosen side (1
            // or 2) as text.
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["typeRequest"] = "setSelectedQuestion"
                params["id_post"] = idPost
                params["id_user"] = idMyUser
                params["selected_type"] = "$selectedType"
                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(jsonObjReq)
        jsonObjReq.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }

    //*********************pop snackbar*********************
    fun SnackbarFun(text: String) {
        // Long Snackbar anchored on the root layout Apost. setAction with a null listener leaves
        // the action button hidden, so only the text shows.
        val view = findViewById<LinearLayout>(R.id.Apost)
        Snackbar.make(view, text, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show()
    }

    /**
     * Lowers the displayed comment count by one but never below zero, then rewrites nComments.
     * With ncomments at 0 it just displays 0 again.
     */
    fun deleteCommentPostNumber() {
        if (ncomments > 0) {
            ncomments--
        }
        val s = findViewById<TextView>(R.id.nComments)
        s.text = "$ncomments"
    }

    /**
     * Forwards new poll counts to up to three list screens through their static instances. Each
     * call sits in its own try block, so a screen that is absent or throws does not stop the
     * others. Home's instance is also null-checked with ?. first.
     */
    fun editPostQuestionItemFromRecyclerView(index: Int, value1: Long, value2: Long, selectedType: Int) {
        try {
            Home.activityInstance?.editItemPostQuestion(index, value1, value2, selectedType)
        } catch (e: Exception) {

        }
        try {
            ListMyPosts.getActivityInstance().editItemPostQuestion(index, value1, value2, selectedType)
        } catch (e: Exception) {

        }
        try {
            ListFavoritePosts.getActivityInstance().editItemPostQuestion(index, value1, value2, selectedType)
        } catch (e: Exception) {

        }
    }

    /*متغير لعرض اعلانات الجوجل ادمك*/
    lateinit var mAdView: AdView
    /**
     * 2 or 3 selects the two-image or three-image layout in onCreate. Any other value shows the
     * multiImage container with neither inner layout.
     */
    var nImages = 2  /*عدد الصور في بوست متعدد الصور*/
    /**
     * Post id from the extras. Every request reads this field, including the comment-page headers,
     * instead of taking the id as a parameter.
     */
    var id = ""

    /**
     * Queue shared by the comment page requests. getFirstRowsComment always replaces it, while
     * getMoreRowsComment creates one only when none exists yet.
     */
    var vol: RequestQueue? = null
    var colorLink = "#259B24"
    /**
     * Raw checkLikes extra. Only the exact string true counts as liked.
     */
    var checkLikesT = ""
    /**
     * Current like state as the string true or false. It is updated on each like tap and passed on
     * to PostYoutube.
     */
    var hashMapLikes = ""
    /**
     * Like state at launch, either LikeActive or DislikeActive, fixed in onCreate. The like
     * handlers compare against it to know whether nlikes already counts the viewer.
     */
    var hashMapLikesActive = ""
    var idVideoGet: String = ""
    var timeVideo: String = ""
    /**
     * Backing list of the comment adapter. refreshComments replaces the list and the adapter
     * together, so the adapter always points at the list that page loads and inserts modify.
     */
    var modelsCommentsPost = ArrayList<ModelCommentsPost>()

    /**
     * Loads the first page of comments and attaches the adapter. A non-empty alldata array fills
     * the list and shows it, and an empty one shows the no-comments panel. A parse failure or a
     * request error shows the no-internet panel. Only the success path sets firstLoadDone, which
     * the scroll listener needs before it will load more pages.
     */
    @SuppressLint("WrongConstant")
    fun getFirstRowsComment(urlRequest: String, start: String, idUser: String) {
        // Replaces any earlier queue, so later page requests also go through this one.
        vol = Volley.newRequestQueue(this)

        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, urlRequest, responseListener@{ response ->
            try {
                // Jen.DC is applied to the raw body before parsing, and the JSON must hold an
                // alldata array. A missing key throws JSONException, which leads to the
                // no-internet panel.
                val responseDecode = Jen.DC(response)
                val JO = JSONObject(responseDecode)
                val JA = JO.getJSONArray("alldata")
                if (JA != null && JA.length() > 0) {
                    val JASize = JA.length()
                    var JS: JSONObject
                    for (i in 0 until JASize) {
                        JS = JA.getJSONObject(i)
                        val id = JS.getString("id")
                        val name = JS.getString("name")
                        val image = JS.getString("image")
                        val comment = JS.getString("comment")
                        val time = JS.getString("time")
                        val nlikes = JS.getString("nlikes")
                        val idUser = JS.getString("id_user")
                        val typeComment = JS.getString("type_comment")
                        val nameUserReply = JS.getString("name_user_reply")
                        val idUserReply = JS.getString("id_user_reply")
                        val checkLikes = JS.getString("checkLikes")
                        val verfiy = JS.getInt("verfiy")
                        val idPost = JS.getString("id_post")

                        // time is read as milliseconds since the epoch. Within the last week it
                        // becomes relative text at one-second resolution; older times show as a
                        // date. All parts are abbreviated.
                        val time2 = DateUtils.getRelativeDateTimeString(
                            applicationContext,
                            time.toLong(),
                            DateUtils.SECOND_IN_MILLIS,
                            DateUtils.WEEK_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_ALL
                        )
                        // Items are appended in server order, and notifyDataSetChanged after the
                        // loop redraws the list once.
                        modelsCommentsPost.add(
                            ModelCommentsPost(id, idPost, typeComment, nameUserReply, idUserReply, image, name, idUser, comment, nlikes.toInt(), time2.toString(), checkLikes, verfiy)
                        )
                        // incress counts the comments held in the list and is sent as the start
                        // offset of the next page.
                        incress++
                    }
                    /*تحديث الرسائل*/
                    adaptercommentsPost.notifyDataSetChanged()
                } else {
                    // An empty first page shows the no-comments panel and returns before the ad
                    // and showComment steps. firstLoadDone stays false, so scrolling does not
                    // fetch more.
                    noComment()
                    return@responseListener
                }
            } catch (e: JSONException) {
                noInternet()
                return@responseListener
            }
            try {
                // The ad is requested only after a non-empty first page. Any exception while
                // starting the request is ignored, so the comments still appear.
                showAdNative()
            } catch (e: Exception) {
            }
            try {
                showComment()
                // Set only here. Until then the scroll listener ignores reaching the bottom of the
                // page.
                firstLoadDone = true
            } catch (e: JSONException) {
                noInternet()
            }
        }, {  /*حدث خطأ مهما كان لا توجد انترنت حسب الخادم الرئيسي*/
                noInternet()
            }) {
            // start is the page offset and idUser the viewer id, which is -1 for an unregistered
            // viewer, passed from myIdUser. idPost comes from the id field.
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["typeRequest"] = "viewCommentPost"
                params["start"] = start
                params["idUser"] = idUser
                params["idPost"] = id
                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }

        vol!!.add(stringRequest)
        vol!!.start()
        stringRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)

        // The adapter is attached after the request is queued, and the list stays hidden until
        // showComment runs. Nested scrolling is turned off, so the outer NestedScrollView, whose
        // bottom triggers paging, does the scrolling.
        val my_recyclerview_CommentsPost = findViewById<View>(R.id.my_recyclerview_CommentsPost) as RecyclerView
        my_recyclerview_CommentsPost.isNestedScrollingEnabled = false
        my_recyclerview_CommentsPost.adapter = adaptercommentsPost
        my_recyclerview_CommentsPost.setHasFixedSize(true)
        val lManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        my_recyclerview_CommentsPost.layoutManager = lManager
    }

    /**
     * Assigned by refreshComments. The insert methods call notifyItemInserted on it, so it must
     * exist before any comment is sent.
     */
    lateinit var adaptercommentsPost: RecyclerAdapterCommentsPost

    /**
     * Loads the next page from the given offset and appends it. While the request runs,
     * loadMoreView shows and getLoadWait blocks the scroll listener; an empty page sets
     * loadedAllItems so that paging stops. getLoadWait is cleared only on success. After a failure
     * the scroll listener therefore stays blocked, and a tap on failedLoadMoreView, which calls
     * this method directly, starts the next attempt.
     */
    @SuppressLint("WrongConstant")
    fun getMoreRowsComment(urlRequest: String, start: String, idUser: String) {
        if (vol == null) vol = Volley.newRequestQueue(this)
        val loadMoreView = findViewById<LinearLayout>(R.id.loadMoreView)
        loadMoreView.visibility = View.VISIBLE
        val failedLoadMoreView = findViewById<LinearLayout>(R.id.failedLoadMoreView)
        failedLoadMoreView.visibility = View.GONE
        // Set before the request is queued, so a scroll event during the request cannot start a
        // second page load.
        getLoadWait = true
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, urlRequest, { response ->
            try {
                val responseDecode = Jen.DC(response)
                val JO = JSONObject(responseDecode)
                val JA = JO.getJSONArray("alldata")
                // An empty alldata array marks the end of the comments: no further
                // scroll-triggered loads happen.
                if (JA.length() == 0) {
                    loadedAllItems = true
                } else {
                    val JASize = JA.length()
                    var JS: JSONObject
                    for (i in 0 until JASize) {
                        JS = JA.getJSONObject(i)
                        val id = JS.getString("id")
                        val name = JS.getString("name")
                        val image = JS.getString("image")
                        val comment = JS.getString("comment")
                        val time = JS.getString("time")
                        val nlikes = JS.getString("nlikes")
                        val idUser = JS.getString("id_user")
                        val typeComment = JS.getString("type_comment")
                        val nameUserReply = JS.getString("name_user_reply")
                        val idUserReply = JS.getString("id_user_reply")
                        val checkLikes = JS.getString("checkLikes")
                        val idPost = JS.getString("id_post")
                        val verfiy = JS.getInt("verfiy")

                        val time2 = DateUtils.getRelativeDateTimeString(
                            applicationContext,
                            time.toLong(),
                            DateUtils.SECOND_IN_MILLIS,
                            DateUtils.WEEK_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_ALL
                        )
                        modelsCommentsPost.add(
                            ModelCommentsPost(id, idPost, typeComment, nameUserReply, idUserReply, image, name, idUser, comment, nlikes.toInt(), time2.toString(), checkLikes, verfiy)
                        )
                        incress++
                    }
                    /*تحديث الرسائل*/
                    adaptercommentsPost.notifyDataSetChanged()
                }
                // Reached after both a full and an empty page, so in either case the spinner hides
                // and the wait flag clears.
                loadMoreView.visibility = View.GONE
                getLoadWait = false
            } catch (e: JSONException) {
                // A parse failure swaps the spinner for the retry view and leaves getLoadWait
                // true.
                loadMoreView.visibility = View.GONE
                failedLoadMoreView.visibility = View.VISIBLE
            }
        }, {

            // A network or server error makes the same swap as a parse failure.
            loadMoreView.visibility = View.GONE
            failedLoadMoreView.visibility = View.VISIBLE

        }) {
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["typeRequest"] = "viewCommentPost"
                params["start"] = start
                params["idUser"] = idUser
                params["idPost"] = id
                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }
        vol!!.add(stringRequest)
        vol!!.start()
        stringRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }

    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * Comment count shown in nComments. It starts from the extras, rises with each successful
     * insert and drops through deleteCommentPostNumber.
     */
    var ncomments = 0
    /**
     * 1 shows the verfyId badge; any other value makes it INVISIBLE, so it still takes its space.
     */
    var verfyGet: Int = 0
    var imgPostGet = ""
    var imgPostGet2 = ""
    var imgPostGet3 = ""
    var textPostGet = ""
    var imgUserGet = ""
    var nameUserGet = ""
    /**
     * Chooses which post layout onCreate fills: postQuestion, PostMultiImage, PostImage or
     * PostVideo. Any other value fills none of them.
     */
    var typePost = ""
    /**
     * Author id. It is sent with comment requests and parsed as an Int by the author image click.
     */
    var idUserPostGet = ""
    var time = ""
    /**
     * Target of the pending reply. showReplayLayout sets these, and the send click reads them
     * while commentForReply is true.
     */
    var nameUserReplyT = ""
    var idUserReplyT = ""
    /**
     * Number of comments in the list and the offset for the next page. It is reset to 0 by
     * refreshComments and raised by page loads and successful inserts.
     */
    var incress = 0
    var sName1 = ""
    var sName2 = ""

    /**
     * These replace the characters at indices 0 through 2 of the mk() string with cf before the
     * result goes to Jen.BD. As a generic example, abcdef would become Qdef.
     */
    var cf = "Q"
    var ins = 0..2
    /**
     * Posts a new top-level comment. Unregistered viewers get a Snackbar and no request is made.
     * On success the count rises, the returned comment goes to the top of the list, the input is
     * cleared, and an empty-state panel gives way to the list if this was the first comment. When
     * add is false, the server's Message is shown in a toast.
     */
    fun insertComment(comment: String) {
        if (sharePref.isRegisterUser) {
            val idMyUser = sharePref.idUser
            /*اطهار مربع حوار التحميل*/
            progressDialog = ProgressDialog(this@Post)
            progressDialog!!.setMessage("جاري ادراج تعليقك")
            progressDialog!!.show()
            // The comment path is shared by page loads, comments and replies; typeRequest in the
            // header tells the actions apart.
            val q = ns + "/po_sr/post_comments"
            val jsonObjReq: StringRequest = object : StringRequest(Request.Method.POST, q, { response ->
                try {
                    val responseDecode = Jen.DC(response)
                    val JO = JSONObject(responseDecode)
                    // responseState[0] carries add and Message. The new comment itself is
                    // comment[0], with the same fields as a page item.
                    val JS = JO.getJSONArray("responseState").getJSONObject(0)
                    val addState = JS.getBoolean("add")
                    val message = JS.getString("Message")
                    if (addState) {
                        progressDialog!!.dismiss()
                        ncomments++
                        val s = findViewById<TextView>(R.id.nComments)
                        s.text = "$ncomments"
                        val JA = JO.getJSONArray("comment")
                        val jsonObject = JA.getJSONObject(0)
                        if (jsonObject != null) {
                            val id = jsonObject.getString("id")
                            val name = jsonObject.getString("name")
                            val image = jsonObject.getString("image")
                            val comment = jsonObject.getString("comment")
                            val time = jsonObject.getString("time")
                            val nlikes = jsonObject.getString("nlikes")
                            val idUser = jsonObject.getString("id_user")
                            val typeComment = jsonObject.getString("type_comment")
                            val nameUserReply = jsonObject.getString("name_user_reply")
                            val idUserReply = jsonObject.getString("id_user_reply")
                            val checkLikes = jsonObject.getString("checkLikes")
                            val idPost = jsonObject.getString("id_post")
                            val verfiy = jsonObject.getInt("verfiy")
                            val time2 = DateUtils.getRelativeDateTimeString(
                                applicationContext,
                                time.toLong(),
                                DateUtils.SECOND_IN_MILLIS,
                                DateUtils.WEEK_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_ALL
                            )
                            // Index 0 puts the newest comment first, and notifyItemInserted(0)
                            // animates just that row instead of redrawing the whole list.
                            modelsCommentsPost.add(
                                0,
                                ModelCommentsPost(id, idPost, typeComment, nameUserReply, idUserReply, image, name, idUser, comment, nlikes.toInt(), time2.toString(), checkLikes, verfiy)
                            )
                            adaptercommentsPost.notifyItemInserted(0)
                            val editText = findViewById<EditText>(R.id.EditTextCommentPost)
                            editText.clearFocus()
                            editText.setText("")
                            // toggleSoftInput flips the keyboard's shown state; while it is up
                            // from typing, this hides it.
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                            /*اذا كان بدون تعليق نريد تعديل حالة التعليق من اشعار عدم وجود تعليق الى عرض التعليق*/
                            if (incress == 0) {
                                // incress is 0 when the first page was empty and the no-comments
                                // panel is showing. showComment then reveals the list, which now
                                // holds this comment.
                                showComment()
                            }
                            // Counted toward the paging offset, like every other comment held in
                            // the list.
                            incress++
                        } else {
                            /*جلب التعليقات وتحديث الحجم*/
                            refreshComments()
                        }
                    } else {
                        /*معالجةحالة النشر الغير ناجح*/
                        if (!addState) {
                            loadToast(message)
                        } else {
                            loadToast("حدث خطأ ما")
                        }
                        progressDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                }
            }, {
                // The error path shows two long toasts, first the error's text and then a
                // connection message, and closes the dialog.
                loadToast(it.toString())
                loadToast("حدث خطأ ما يرجى التأكد من اتصالك بالانترنت")
                progressDialog!!.dismiss()
            }) {
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["typeRequest"] = "commentPostAdd"
                    params["idUser"] = idMyUser!!
                    params["idUserPost"] = idUserPostGet
                    params["idPost"] = id
                    params["comment"] = comment
                    val headers = HashMap<String, String>()
                    headers["SRT"] = Jen.en(params)
                    return headers
                }
            }
            val requestQueue = Volley.newRequestQueue(this)
            val socketTimeout = 20000 // wait for timeout
            // Volley's DefaultRetryPolicy allows a retry only while the retry count stays at or
            // below the maximum. With a maximum of -1, the first 20-second timeout goes straight
            // to the error listener and the insert is never resent.
            val policyRequest: RetryPolicy = DefaultRetryPolicy(socketTimeout, -1, 1f)
            jsonObjReq.retryPolicy = policyRequest
            requestQueue.add(jsonObjReq)
        } else {
            SnackbarFun("يجب تسجيل الدخول لأضافة تعليق")
        }
    }

    /**
     * True while the reply bar is open, and it decides whether the send tap calls
     * insertCommentReply or insertComment. A successful reply or the closeReplyLayout tap clears
     * it.
     */
    var commentForReply: Boolean = false
    /**
     * Viewer id, which stays -1 unless onCreate finds a registered user. It is sent as idUser on
     * comment-page requests and compared in showReplayLayout.
     */
    var myIdUser = "-1"
    /**
     * Posts a reply to another user's comment. It makes no registration check itself; the only
     * code here that sets commentForReply, which routes the send tap to this method, is
     * showReplayLayout, after its own check. The myIdUser parameter shadows the field of the same
     * name, and the send tap passes the field. On success it does what insertComment does, and
     * also hides the reply bar and clears commentForReply, but it never calls showComment.
     */
    fun insertCommentReply(myComment: String, myIdUser: String, nameUserReply: String, idUserReply: String) {
        /*اطهار مربع حوار التحميل*/
        progressDialog = ProgressDialog(this@Post)
        progressDialog!!.setMessage("جاري ادراج تعليقك")
        progressDialog!!.show()
        val q = ns + "/po_sr/post_comments"
        val jsonObjReq: StringRequest = object : StringRequest(Request.Method.POST, q, { response ->
            try {
                val responseDecode = Jen.DC(response)
                val JO = JSONObject(responseDecode)
                val JS = JO.getJSONArray("responseState").getJSONObject(0)
                val addState = JS.getBoolean("add")
                val message = JS.getString("Message")
                if (addState) {
                    progressDialog!!.dismiss()
                    ncomments++
                    val s = findViewById<TextView>(R.id.nComments)
                    s.text = "$ncomments"
                    val JA = JO.getJSONArray("comment")
                    val jsonObject = JA.getJSONObject(0)
                    if (jsonObject != null) {
                        val id = jsonObject.getString("id")
                        val name = jsonObject.getString("name")
                        val image = jsonObject.getString("image")
                        val comment = jsonObject.getString("comment")
                        val time = jsonObject.getString("time")
                        val nlikes = jsonObject.getString("nlikes")
                        val idUser = jsonObject.getString("id_user")
                        val typeComment = jsonObject.getString("type_comment")
                        val nameUserReply = jsonObject.getString("name_user_reply")
                        val idUserReply = jsonObject.getString("id_user_reply")
                        val checkLikes = jsonObject.getString("checkLikes")
                        val verfiy = jsonObject.getInt("verfiy")

                        val idPost = jsonObject.getString("id_post")
                        val time2 = DateUtils.getRelativeDateTimeString(
                            applicationContext,
                            time.toLong(),
                            DateUtils.SECOND_IN_MILLIS,
                            DateUtils.WEEK_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_ALL
                        )
                        modelsCommentsPost.add(
                            0,
                            ModelCommentsPost(id, idPost, typeComment, nameUserReply, idUserReply, image, name, idUser, comment, nlikes.toInt(), time2.toString(), checkLikes, verfiy)
                        )
                        /*تحديث الرسائل*/
                        adaptercommentsPost.notifyItemInserted(0)

                        val editText = findViewById<EditText>(R.id.EditTextCommentPost)
                        editText.clearFocus()
                        editText.setText("")
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                        // Hides the reply bar, so the next send is a plain comment again.
                        findViewById<LinearLayout>(R.id.replyLayout).visibility = View.GONE
                        commentForReply = false
                        incress++
                    } else {
                        /*جلب التعليقات وتحديث الحجم*/
                        refreshComments()
                    }
                } else {
                    /*معالجة حالة النشر الغير ناجح*/
                    if (!addState) {
                        loadToast(message)
                    } else {
                        loadToast("حدث خطأ ما")
                    }
                    progressDialog!!.dismiss()
                }
            } catch (e: Exception) {
            }
        }, {
            loadToast("حدث خطأ ما يرجى التأكد من اتصالك بالانترنت")
            progressDialog!!.dismiss()
        }) {
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["typeRequest"] = "commentPostAddReply"
                params["myIdUser"] = myIdUser
                params["myComment"] = myComment
                params["idPost"] = id
                params["idUserPost"] = idUserPostGet
                params["nameUserReplayed"] = nameUserReply
                params["idUserReplayed"] = idUserReply
                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }
        val socketTimeout = 0 // wait for timeout
        // This first policy is replaced below before the request is queued. The request therefore
        // goes out with a 20-second timeout and no retries.
        val policyRequest: RetryPolicy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f)
        jsonObjReq.retryPolicy = policyRequest
        val requestQueue = Volley.newRequestQueue(this)
        val socketTimeout2 = 20000 // wait for timeout
        val policyRequest2: RetryPolicy = DefaultRetryPolicy(socketTimeout2, -1, 1f)
        jsonObjReq.retryPolicy = policyRequest2
        requestQueue.add(jsonObjReq)
    }

    /**
     * Long toast, used for server messages, login prompts and errors.
     */
    fun loadToast(content: String?) {
        Toast.makeText(this@Post, content, Toast.LENGTH_LONG).show()
    }

    /**
     * Four panel states share these views. Each of loadingComments, noComment, noInternet and
     * showComment shows exactly one of the shimmer, the no-comments panel, the no-internet panel
     * and the list, and hides the other three. This one is the loading state, used by the refresh
     * click.
     */
    fun loadingComments() {
        val shimmerViewContainer = findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
        shimmerViewContainer.visibility = View.VISIBLE
        val noCommentPost = findViewById<LinearLayout>(R.id.noCommentPost)
        noCommentPost.visibility = View.GONE
        val loadingSwipNonet = findViewById<LinearLayout>(R.id.LoadingSwip_nonet)
        loadingSwipNonet.visibility = View.GONE
        val my_recyclerview_CommentsPost = findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost)
        my_recyclerview_CommentsPost.visibility = View.GONE
    }

    /**
     * Empty state, chosen when the first page comes back empty.
     */
    fun noComment() {
        val shimmerViewContainer = findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
        shimmerViewContainer.visibility = View.GONE
        val noCommentPost = findViewById<LinearLayout>(R.id.noCommentPost)
        noCommentPost.visibility = View.VISIBLE
        val loadingSwipNonet = findViewById<LinearLayout>(R.id.LoadingSwip_nonet)
        loadingSwipNonet.visibility = View.GONE
        val my_recyclerview_CommentsPost = findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost)
        my_recyclerview_CommentsPost.visibility = View.GONE
    }

    /**
     * Error state, shown when the first page fails to parse, when its request fails, or when
     * showComment throws after a load.
     */
    fun noInternet() {
        val shimmerViewContainer = findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
        shimmerViewContainer.visibility = View.GONE
        val noCommentPost = findViewById<LinearLayout>(R.id.noCommentPost)
        noCommentPost.visibility = View.GONE
        val loadingSwipNonet = findViewById<LinearLayout>(R.id.LoadingSwip_nonet)
        loadingSwipNonet.visibility = View.VISIBLE
        val my_recyclerview_CommentsPost = findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost)
        my_recyclerview_CommentsPost.visibility = View.GONE
    }

    /*رسالة عند الضغط على الاعجاب*/
    fun onClickLikeEn(id_post: String) {
        // Sends likePostAdd for the post. The icons and count have already changed before this
        // call, and the response listeners are the closure objects passed in.
        val idMyUser = sharePref.idUser!!
        val q = ns + "/po_sr/post_likes"
        val jsonObjReq: StringRequest = object : StringRequest(
            Request.Method.POST,
            q,
            PostOnClickLikeEnStringRequestClosure2,
            PostOnClickLikeEnStringRequestClosure3
        ) {
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["typeRequest"] = "likePostAdd"
                params["id_post"] = id_post
                params["id_user"] = idMyUser
                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(jsonObjReq)
        jsonObjReq.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }

    //*****************************
    fun onClickLikedis(id_post: String) {
        // Sends likePostDelete. As with liking, the screen has already updated before the request
        // goes out.
        val idMyUser = sharePref.idUser!!
        val q = ns + "/po_sr/post_likes"
        val jsonObjReq: StringRequest = object : StringRequest(
            Request.Method.POST,
            q,
            PostOnClickLikedisStringRequestClosure2,
            PostOnClickLikedisStringRequestClosure3
        ) {
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["typeRequest"] = "likePostDelete"
                params["id_post"] = id_post
                params["id_user"] = idMyUser
                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(jsonObjReq)
        jsonObjReq.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }

    //*****************************
    lateinit var progressDialog: ProgressDialog
    /**
     * Requests one native ad. When it loads, item_comment_post_ad is inflated, filled by
     * populateUnifiedNativeAdView and appended to AdShowHide. Each call whose ad loads adds
     * another view; nothing here removes an earlier one.
     */
    fun showAdNative() {
        // Instantiate an AdLoader to load ads
        val builder = AdLoader.Builder(this, ADMOB_AD_UNIT_ID)
        builder.forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { unifiedNativeAd ->
            val mInflater = LayoutInflater.from(this)

            val adView: UnifiedNativeAdView = mInflater
                .inflate(R.layout.item_comment_post_ad, null) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            val AdShowHide = findViewById<LinearLayout>(R.id.AdShowHide)
            AdShowHide.addView(adView)
        }).withAdListener(PostShowAdNativeClosure2()).build().loadAd(AdRequest.Builder().build())
    }

    /**
     * The layout is set before any findViewById, and sharePref, imm and Jen are created before the
     * listeners and requests below use them. The comment load is the last step, so every flag and
     * view it touches is ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)
        Fresco.initialize(this)

        sharePref = SharePrefence(applicationContext)
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        Jen = JEN()
        // These extras are required: getString returns null for a missing key, and each !! then
        // throws.
        typePost = intent.extras!!.getString("typePost")!!
        id = intent.extras!!.getString("id")!!
        checkLikesT = intent.extras!!.getString("checkLikes")!!
        textPostGet = intent.extras!!.getString("textPost")!!
        imgUserGet = intent.extras!!.getString("imgUser")!!
        nameUserGet = intent.extras!!.getString("nameUser")!!
        idUserPostGet = intent.extras!!.getString("idUserPost")!!
        // getInt returns 0 for a missing key, so the badge flag and both counts fall back to 0
        // instead of failing.
        verfyGet = intent.extras!!.getInt("verfy")
        ncomments = intent.extras!!.getInt("nComments")
        nlikes = intent.extras!!.getInt("nLikes")
        time = intent.extras!!.getString("time")!!

        // When writeComment is set, the keyboard opens and the comment box takes focus
        // immediately.
        val writeComment = intent.extras!!.getBoolean("writeComment")
        if (writeComment) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
            findViewById<EditText>(R.id.EditTextCommentPost).requestFocus()
        }
        // An unregistered viewer keeps myIdUser at -1.
        if (sharePref.isRegisterUser) {
            myIdUser = sharePref.idUser!!
        }
        this.findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        /*تحديد نوع المنشور لأجل حشو مخطط التصميم المخصص له مع القيم*/
        if (typePost == "postQuestion") {
            // Only the poll branch reads the vote extras. getLong gives 0 for a missing count.
            val postQuestion = findViewById<LinearLayout>(R.id.postQuestion)
            postQuestion.visibility = View.VISIBLE
            v1 = intent.extras!!.getLong("sValue1")
            v2 = intent.extras!!.getLong("sValue2")
            stateSelect = intent.extras!!.getInt("stateSelect")
            sName1 = intent.extras!!.getString("sName1")!!
            sName2 = intent.extras!!.getString("sName2")!!
            findViewById<TextView>(R.id.textSName1).text = sName1
            findViewById<TextView>(R.id.textSName2).text = sName2
            // A positive stateSelect switches straight to the results view, the same view
            // sendSelectedQuestion shows after a vote.
            if (stateSelect > 0) {
                /*حساب المجموع ونسبة كل خيار وضع النسب المئوية على الشريط*/
                nValues = v1 + v2
                // Same rounding as in sendSelectedQuestion. Example: 2 and 1 votes give 66 and 33;
                // progress1 is larger, so progress2 becomes 34.
                var progress1 = ((v1 * 100) / nValues).toInt()
                var progress2 = ((v2 * 100) / nValues).toInt()
                if (progress1 + progress2 < 100) {
                    if (progress1 > progress2) {
                        progress2 += 1
                    } else {
                        progress1 += 1
                    }
                }
                val selectLin = findViewById<LinearLayout>(R.id.select)
                selectLin.visibility = View.GONE
                val selectedLin = findViewById<LinearLayout>(R.id.selected)
                selectedLin.visibility = View.VISIBLE
                val selectedLinN = findViewById<LinearLayout>(R.id.nSelectedL)
                selectedLinN.visibility = View.VISIBLE
                val sName1_Select = findViewById<TextView>(R.id.sName1_Select)
                sName1_Select.text = sName1
                val sName2_Select = findViewById<TextView>(R.id.sName2_Select)
                sName2_Select.text = sName2
                val nSelected = findViewById<TextView>(R.id.nSelected)
                // nValues holds the total shown above the bars.
                nSelected.text = "$nValues"
                /*وضع النسب المئوية على الشريط*/
                val r1 = findViewById<TextView>(R.id.valueRatio1)
                val r2 = findViewById<TextView>(R.id.valueRatio2)
                r1.text = "$progress1%"
                r2.text = "$progress2%"
                val animation1 = ObjectAnimator.ofInt(findViewById<View>(R.id.ProgressBar1) as ProgressBar, "progress", progress1)
                animation1.duration = 400
                animation1.start()

                val animation2 = ObjectAnimator.ofInt(findViewById<View>(R.id.ProgressBar2) as ProgressBar, "progress", progress2)
                animation2.duration = 400
                animation2.start()
                /*جعل الخيار المحدد مرئي*/
                if (stateSelect == 1) {
                    val img1Active = findViewById<ImageView>(R.id.select1Active)
                    img1Active.visibility = View.VISIBLE
                } else if (stateSelect == 2) {
                    val img1Active = findViewById<ImageView>(R.id.select2Active)
                    img1Active.visibility = View.VISIBLE
                }
            }
        } else if (typePost == "PostMultiImage") {
            val multiImage = findViewById<LinearLayout>(R.id.multiImage)
            multiImage.visibility = View.VISIBLE
            imgPostGet = intent.extras!!.getString("imgPost")!!
            imgPostGet2 = intent.extras!!.getString("imgPost2")!!
            imgPostGet3 = intent.extras!!.getString("imgPost3")!!
            nImages = intent.extras!!.getInt("nImages")
            // Only 2 and 3 have layouts. The third URL is read even for two images but is not
            // loaded.
            if (nImages == 2) {
                val towImage = findViewById<LinearLayout>(R.id.towImage)
                towImage.visibility = View.VISIBLE
                Picasso.get().load(imgPostGet).into(findViewById<ImageView>(R.id.firstImage2))
                Picasso.get().load(imgPostGet2).into(findViewById<ImageView>(R.id.secondImage2))
            } else if (nImages == 3) {
                val threeImage = findViewById<LinearLayout>(R.id.threeImage)
                threeImage.visibility = View.VISIBLE
                Picasso.get().load(imgPostGet).into(findViewById<ImageView>(R.id.firstImage3))
                Picasso.get().load(imgPostGet2).into(findViewById<ImageView>(R.id.secondImage3))
                Picasso.get().load(imgPostGet3).into(findViewById<ImageView>(R.id.thirdImage3))
            }
        } else if (typePost == "PostImage") {
            imgPostGet = intent.extras!!.getString("imgPost")!!
            val LLPostImage = findViewById<LinearLayout>(R.id.LLPostImage)
            LLPostImage.visibility = View.VISIBLE
            Picasso.get().load(imgPostGet).into(findViewById<ImageView>(R.id.imgPost))
        } else if (typePost == "PostVideo") {
            // Both the video id and the duration text must be present in the extras for a video
            // post.
            idVideoGet = intent.extras!!.getString("IdVideo")!!
            timeVideo = intent.extras!!.getString("timeVideo")!!
            val LLPostVideo = findViewById<LinearLayout>(R.id.LLPostVideo)
            LLPostVideo.visibility = View.VISIBLE
            val youTubeView = findViewById<View>(R.id.youTubeThumbnailView) as YouTubeThumbnailView
            val code = mk()
            // The initializer string is mk() with indices 0..2 replaced by cf, passed through
            // Jen.BD. On success the loader is pointed at idVideoGet; an initialization failure is
            // ignored and the thumbnail stays empty.
            youTubeView.initialize(Jen.BD(code.replaceRange(ins, cf)), object : YouTubeThumbnailView.OnInitializedListener {
                override fun onInitializationSuccess(p0: YouTubeThumbnailView?, p1: YouTubeThumbnailLoader?) {
                    p1!!.setVideo(idVideoGet)
                }

                override fun onInitializationFailure(p0: YouTubeThumbnailView?, p1: YouTubeInitializationResult?) {}
            })
            findViewById<TextView>(R.id.timeVideoText).text = timeVideo
        }
        // Opens the image viewer with imgPostGet only. The listener is set for every post type,
        // but the imgPost view is only made visible for PostImage.
        findViewById<ImageView>(R.id.imgPost).setOnClickListener {
            MethodsStatic.images.viewImage(this@Post, arrayOf(imgPostGet))
        }
        // Opens PostYoutube with the current counts and hashMapLikes, so a like toggled on this
        // screen carries over. nlikes itself is still the count from the extras.
        findViewById<FrameLayout>(R.id.FrameLayoutClick).setOnClickListener {
            val i = Intent(this@Post, PostYoutube::class.java)
            i.putExtra("id", id)
            i.putExtra("IdVideo", idVideoGet)
            i.putExtra("nLikes", nlikes)
            i.putExtra("nComments", ncomments)
            i.putExtra("checkLikes", hashMapLikes)
            i.putExtra("idUserPost", idUserPostGet)
            i.putExtra("timeVideo", timeVideo)
            this@Post.startActivity(i)
        }
        /*فتح الصورة في عرض مخصص*/
        findViewById<ImageView>(R.id.firstImage2).setOnClickListener {
            // Each image in a multi-image post opens the viewer with the whole set, two or three
            // URLs.
            MethodsStatic.images.viewImage(this@Post, arrayOf(imgPostGet, imgPostGet2))
        }
        /*فتح الصورة في عرض مخصص*/
        findViewById<ImageView>(R.id.secondImage2).setOnClickListener {
            MethodsStatic.images.viewImage(this@Post, arrayOf(imgPostGet, imgPostGet2))
        }
        /*فتح الصورة في عرض مخصص*/
        findViewById<ImageView>(R.id.firstImage3).setOnClickListener {
            MethodsStatic.images.viewImage(this@Post, arrayOf(imgPostGet, imgPostGet2, imgPostGet3))
        }
        /*فتح الصورة في عرض مخصص*/
        findViewById<ImageView>(R.id.secondImage3).setOnClickListener {
            MethodsStatic.images.viewImage(this@Post, arrayOf(imgPostGet, imgPostGet2, imgPostGet3))
        }
        /*فتح الصورة في عرض مخصص*/
        findViewById<ImageView>(R.id.thirdImage3).setOnClickListener {
            MethodsStatic.images.viewImage(this@Post, arrayOf(imgPostGet, imgPostGet2, imgPostGet3))
        }
        /*هنا يمكن للمستخدم تحديد الخيار الأول*/
        findViewById<TextView>(R.id.textSName1).setOnClickListener {
            // Voting sends the counts with one added to the first option. Unregistered viewers
            // only get a toast.
            if (sharePref.isRegisterUser) {
                sendSelectedQuestion(id, v1 + 1, v2, 1)
            } else {
                loadToast("يجب تسجيل الدخول")
            }
        }
        /*هنا يمكن للمستخدم تحديد الخيار الثاني*/
        findViewById<TextView>(R.id.textSName2).setOnClickListener {
            // Second option: the counts go out with one added to v2, and selectedType is 2.
            if (sharePref.isRegisterUser) {
                sendSelectedQuestion(id, v1, v2 + 1, 2)
            } else {
                loadToast("يجب تسجيل الدخول")
            }
        }
        // 1 shows the badge; any other value makes it INVISIBLE.
        if (verfyGet == 1) {
            val verfyId = findViewById<ImageView>(R.id.verfyId)
            verfyId.visibility = View.VISIBLE
        } else {
            val verfyId = findViewById<ImageView>(R.id.verfyId)
            verfyId.visibility = View.INVISIBLE
        }
        val nameUser = findViewById<TextView>(R.id.nameUser)
        nameUser.text = nameUserGet
        val imageView = findViewById<ImageView>(R.id.imagUser)
        Picasso.get().load(imgUserGet).into(imageView)
        val textPost = findViewById<AutoLinkTextView>(R.id.textPost)
        // Empty text hides the view. Otherwise URLs in it are coloured and made tappable.
        if (!textPostGet.isEmpty()) {
            /*وضع اللون على الروابط الموجودة في المنشور*/
            findViewById<AutoLinkTextView>(R.id.textPost).addAutoLinkMode(AutoLinkMode.MODE_URL)
            findViewById<AutoLinkTextView>(R.id.textPost).setUrlModeColor(ContextCompat.getColor(this, R.color.colorLinkPost))
            findViewById<AutoLinkTextView>(R.id.textPost).setAutoLinkText(textPostGet)
            findViewById<AutoLinkTextView>(R.id.textPost).setAutoLinkOnClickListener(object : AutoLinkOnClickListener {
                override fun onAutoLinkTextClick(autoLinkMode: AutoLinkMode, s: String) {
                    //****************************************************
                    val regex = "\\s".toRegex()
                    // All whitespace is removed from the tapped link before it is parsed. A
                    // failure to start the viewing activity, such as no app for the link, is
                    // ignored.
                    var link = s.replace(regex, "")
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                        this@Post.startActivity(intent)
                    } catch (e: Exception) {
                    }

                    //****************************************************
                }
            })

        } else {
            textPost.visibility = View.GONE
        }
        val timeId = findViewById<TextView>(R.id.timeId)
        timeId.text = time
        val s1 = findViewById<TextView>(R.id.nLikes)
        s1.text = "$nlikes"
        val s = findViewById<TextView>(R.id.nComments)
        s.text = "$ncomments"
        // Sound players for the like and comment effects. The like sound plays on each tap of
        // either like icon.
        effectSoundLike = MediaPlayer.create(applicationContext, R.raw.click_like)
        effectSoundComment = MediaPlayer.create(applicationContext, R.raw.click_comment)
        val editText: EditText = findViewById(R.id.EditTextCommentPost)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Trimmed text chooses the button. Any non-blank character shows addComment and hides
            // likeLin; empty or whitespace-only text does the reverse, so three spaces keep the
            // like button.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                /*اذا كان مربع المحادثة خالي من الحرف إظهار زر الاعجاب
         * واما اذا كان يحتوي على حرف اظهار زر ارسال التعليق*/
                if (s.trim().isNotEmpty()) {
                    val addComment = findViewById<LinearLayout>(R.id.addComment)
                    addComment.visibility = View.VISIBLE
                    val likeLin = findViewById<LinearLayout>(R.id.likeLin)
                    likeLin.visibility = View.GONE
                } else if (s.trim().isEmpty()) {
                    val likeLin = findViewById<LinearLayout>(R.id.likeLin)
                    likeLin.visibility = View.VISIBLE
                    val addComment = findViewById<LinearLayout>(R.id.addComment)
                    addComment.visibility = View.GONE
                }
            }
        })
        /*هنا نريد ارسال تعليق*/
        findViewById<LinearLayout>(R.id.addComment).setOnClickListener {
            // Send uses the trimmed text and routes by commentForReply. A reply also carries the
            // stored target name and id.
            val et = findViewById<EditText>(R.id.EditTextCommentPost)
            val commentText = et.text.trim().toString()
            if (!commentForReply) {
                insertComment(commentText)
            } else {
                insertCommentReply(commentText, myIdUser, nameUserReplyT, idUserReplyT)
            }
        }
        // Sets the starting icon and both like-state fields. Anything other than the exact string
        // true starts as not liked.
        if (checkLikesT == "true") {
            findViewById<ImageView>(R.id.like_en)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.like_dis)?.visibility = View.GONE
            hashMapLikes = "true"
            hashMapLikesActive = "LikeActive"
        } else {
            findViewById<ImageView>(R.id.like_en)?.visibility = View.GONE
            findViewById<ImageView>(R.id.like_dis)?.visibility = View.VISIBLE
            hashMapLikes = "false"
            hashMapLikesActive = "DislikeActive"
        }
        // An author id of 1 opens no profile; any other id opens Profile with that id.
        findViewById<ImageView>(R.id.imagUser).setOnClickListener { v: View ->
            if (idUserPostGet.toInt() != 1) {
                val i = Intent(this@Post, Profile::class.java)
                i.putExtra("id", idUserPostGet)
                v.context.startActivity(i)
            }
        }
        // One view is recorded per onCreate, so recreating the activity records another view.
        increaseViewPost(id)
        /*عند الضغط على الاعجاب المعطل*/
        findViewById<ImageView>(R.id.like_dis).setOnClickListener {
            // Tap on the unliked icon. The sound plays even for unregistered viewers. For
            // registered viewers the icons swap and the count updates before the request is sent.
            effectSoundLike.start()
            if (sharePref.isRegisterUser) {
                findViewById<ImageView>(R.id.like_en).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.like_dis).visibility = View.GONE
                val likeLin = findViewById<LinearLayout>(R.id.likeLin)
                setAnimation(likeLin)
                /*نظام اضافة واحد للعدد*/
                /*الاعجاب بالمنشور ويقوم بتسجيله في حساب المستخدم*/
                if (hashMapLikesActive == "LikeActive") {
                    // Example: with nlikes 5 received as liked, unliking shows 4 and liking again
                    // shows 5. Received as unliked, liking shows 6.
                    hashMapLikes = "true"
                    findViewById<TextView>(R.id.nLikes).text = "$nlikes"
                } else {
                    findViewById<TextView>(R.id.nLikes).text = "${nlikes + 1}"
                    hashMapLikes = "true"
                }
                onClickLikeEn(id)
            } else {
                val view = findViewById<LinearLayout>(R.id.Apost)
                Snackbar.make(view, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show()
            }
        }
        /*عند الضغط على الاعجاب المفعل*/
        findViewById<ImageView>(R.id.like_en).setOnClickListener {
            // Tap on the liked icon, mirroring the handler above.
            effectSoundLike.start()
            if (sharePref.isRegisterUser) {
                findViewById<ImageView>(R.id.like_dis).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.like_en).visibility = View.GONE
                val likeLin = findViewById<LinearLayout>(R.id.likeLin)
                setAnimation(likeLin)
                /*نظام طرح واحد من العدد*/
                if (hashMapLikesActive == "LikeActive") {
                    // Example: received liked with 5, this shows 4. Received unliked and liked
                    // here, this shows 5 again.
                    hashMapLikes = "false"
                    findViewById<TextView>(R.id.nLikes).text = "${nlikes - 1}"
                } else {
                    findViewById<TextView>(R.id.nLikes).text = "$nlikes"
                    hashMapLikes = "false"
                }
                onClickLikedis(id)
            } else {
                val view = findViewById<LinearLayout>(R.id.Apost)
                Snackbar.make(view, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show()
            }
        }
        // Closing the reply bar sends the next comment as a plain comment. The stored target stays
        // set but is unused until another reply opens.
        findViewById<ImageView>(R.id.closeReplyLayout).setOnClickListener {
            findViewById<LinearLayout>(R.id.replyLayout).visibility = View.GONE
            commentForReply = false
        }
        // Loads the first comment page after every view and flag above is set.
        refreshComments()
        // Manual reload: shows the shimmer, then rebuilds the list from offset 0.
        findViewById<LinearLayout>(R.id.refresh).setOnClickListener {
            loadingComments()
            refreshComments()
        }
        // Retries the failed page from the current offset. This call skips the getLoadWait check
        // that the scroll listener applies.
        findViewById<LinearLayout>(R.id.failedLoadMoreView).setOnClickListener {
            getMoreRowsComment(ns + "/po_sr/post_comments", incress.toString(), myIdUser)
        }

    }

    /**
     * firstLoadDone opens paging after a non-empty first page. getLoadWait blocks overlapping page
     * requests, and loadedAllItems stops paging after an empty page.
     */
    var firstLoadDone = false
    var getLoadWait = false
    var loadedAllItems = false
    /**
     * Restarts comments from offset 0 with a new list and a new adapter, then requests the first
     * page. firstLoadDone, loadedAllItems and getLoadWait keep the values they already had.
     */
    fun refreshComments() {
        incress = 0
        modelsCommentsPost = ArrayList()
        adaptercommentsPost = RecyclerAdapterCommentsPost(modelsCommentsPost, this, "PostImg")
        getFirstRowsComment(ns + "/po_sr/post_comments", incress.toString(), myIdUser)
        /*عند الوصول الى أسفل يتم احضار المزيد من المحادثات*/
        val nestedScrollView = findViewById<NestedScrollView>(R.id.nestedScrollView)
        // Registering again replaces the previous listener, so repeated refreshes leave one. A new
        // page is requested only when the first load has finished, no page load is pending and the
        // end has not been reached.
        nestedScrollView.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            val view = v.getChildAt(0) as View
            // The bottom is reached when scrollY equals the child's height minus the viewport
            // height. For example, 3000 px of content in a 1200 px view triggers at scrollY 1800,
            // and only when the scroll lands exactly there.
            val diff: Int = view.measuredHeight - v.measuredHeight
            //check if scrolled at the bottom
            if (scrollY == diff && firstLoadDone) {
                // Load more items
                if (!getLoadWait && !loadedAllItems) {
                    getMoreRowsComment(ns + "/po_sr/post_comments", incress.toString(), myIdUser)
                }
            }
        }
    }

    /*تاثيرات الاعجاب*/
    fun setAnimation(viewToAnimate: View) {
        // Plays the scalepost animation on the like row at each like or unlike tap.
        val anim = AnimationUtils.loadAnimation(this, R.anim.scalepost)
        viewToAnimate.startAnimation(anim)
    }

    /**
     * Ad unit passed to AdLoader.Builder in showAdNative.
     */
    val ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

    /**
     * Runs at construction, before onCreate, so the library behind mk() is loaded before the video
     * branch calls it.
     */
    init {
        System.loadLibrary("keys")
    }

    /**
     * List state: hides the shimmer and both message panels and shows the comments.
     */
    fun showComment() {
        val shimmerViewContainer = findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
        shimmerViewContainer.visibility = View.GONE
        val noCommentPost = findViewById<LinearLayout>(R.id.noCommentPost)
        noCommentPost.visibility = View.GONE
        val loadingSwipNonet = findViewById<LinearLayout>(R.id.LoadingSwip_nonet)
        loadingSwipNonet.visibility = View.GONE
        val my_recyclerview_CommentsPost = findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost)
        my_recyclerview_CommentsPost.visibility = View.VISIBLE
    }

    /**
     * Opens the reply bar for another user's comment. A registered viewer replying to their own
     * comment gets a toast instead. Otherwise the target is stored, its name is shown,
     * commentForReply is set and the input takes focus with the keyboard. Unregistered viewers get
     * a Snackbar.
     */
    fun showReplayLayout(nameUserR: String, idUserR: String) {
        if (sharePref.isRegisterUser) {
            if (myIdUser == idUserR) {
                loadToast("لا يمكن الرد على التعليق الخاص بك")
            } else {
                nameUserReplyT = nameUserR
                idUserReplyT = idUserR
                findViewById<LinearLayout>(R.id.replyLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.nameUserReply).text = nameUserR
                commentForReply = true
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
                findViewById<EditText>(R.id.EditTextCommentPost).requestFocus()
            }
        } else {
            SnackbarFun("يجب تسجيل الدخول لأضافة تعليق")
        }
    }

    /**
     * Base URL. Each request appends a path such as /po_sr/post_comments.
     */
    var ns = "https://backend.example/api/v1test"
    /**
     * Total votes shown in the results view that onCreate builds.
     */
    var nValues = 0L
}
