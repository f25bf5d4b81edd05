/*
 * Shows one post, opened either from a notification or from inside the app, and lets the user like
 * it, answer its two-option question, and add comments or replies. onCreate reads the post id from
 * the intent extras and wires every click listener. It then calls getPost to fill the post body,
 * and refreshComments to load the first page of comments through getFirstRowsComment. Later pages
 * come from getMoreRowsComment, which the endless scroll listener calls. Each request builds a
 * parameter map, passes it to Jen.en and sends the result as its only header, SRT; data-bearing
 * responses go through Jen.DC before JSON parsing. Volley callbacks update shared fields such as
 * id, nlikes, ncomments, incress and the comment list on the main thread.
 */
package com.talvelix.BagoLearn.Posts

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.shimmer.ShimmerFrameLayout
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

import java.util.ArrayList
import java.util.HashMap

import kotlin.ranges.IntRange

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PostFromNotifaction : AppCompatActivity() {
    /**
     * Post id, taken from the "id" extra in onCreate. The getHeaders overrides read it when Volley
     * builds each request, so it must be set before any request is queued.
     */
    var id: String = ""
    /**
     * Like count as last returned by getPost. The like handlers display nlikes, nlikes + 1 or
     * nlikes - 1 but never change this field, so the shown number is always derived from the
     * server value.
     */
    var nlikes: Int = 0
    /**
     * Comment count from getPost. insertComment raises it by one on success, and
     * deleteCommentPostNumber lowers it but not below zero.
     */
    var ncomments: Int = 0
    var colorLink: String = "#259B24"
    /**
     * Raw "checkLikes" value of the post; only the exact string "true" counts as liked.
     */
    var checkLikesT: String = ""
    /**
     * Like state as currently shown, "true" or "false". It is handed to PostYoutube as the
     * checkLikes extra.
     */
    var hashMapLikes: String = ""
    /**
     * Like state the server reported when getPost ran, "LikeActive" or "DislikeActive". It stays
     * fixed afterwards and is the baseline the like handlers use to work out the displayed count.
     */
    var hashMapLikesActive: String = ""
    /**
     * Trimmed text of the most recent comment or reply submit attempt; an empty value blocks
     * sending.
     */
    var checkInput: String = ""
    lateinit var sharePref: SharePrefence
    /**
     * Base address that every endpoint path in this class is appended to.
     */
    var ns: String = "https://backend.example/api/v1test"
    /**
     * Replaced by a new dialog each time an answer or comment is sent. Response callbacks dismiss
     * whatever dialog the field holds when they run.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Both players are created once in onCreate and restarted on every tap of the like or comment
     * control.
     */
    lateinit var effectSoundLike: MediaPlayer
    lateinit var effectSoundComment: MediaPlayer
    /**
     * URLs of the first, second and third images. Single-image posts fill only the first;
     * multi-image posts read all three. The viewers in onCreate pass them on.
     */
    var imgPostGet: String = ""
    var imgPostGet2: String = ""
    var imgPostGet3: String = ""
    var textPostGet: String = ""
    var imgUserGet: String = ""
    var nameUserGet: String = ""
    var idUserPostGet: String = ""
    /**
     * Post kind from the server. "i", "y", "s" and "m" each reveal one media section in getPost;
     * any other value reveals none.
     */
    var typePost: String = ""
    /**
     * Equal to 1 when the verification icon is shown.
     */
    var verfyGet: Int = 0
    var extrasDate: Boolean = false
    /**
     * Labels of the two question options, used both on the choice buttons and in the results view.
     */
    var sName1: String = ""
    var sName2: String = ""
    /**
     * Option the user already chose, 1 or 2, as reported by getPost. It stays 0 when the post has
     * no "selected" value, which keeps the choice buttons visible.
     */
    var stateSelect: Int = 0
    /**
     * Total votes, v1 + v2, computed only when the user has already answered.
     */
    var nValues: Long = 0
    /**
     * Per-option vote counts from getPost. The option click handlers pass them to
     * sendSelectedQuestion with one added to the chosen side.
     */
    var v1: Long = 0
    var v2: Long = 0
    /**
     * Image count of a multi-image post. Only 2 and 3 pick a layout.
     */
    var nImages: Int = 2
    /**
     * Queue used by getPost and the comment loaders. getPost and getFirstRowsComment create a new
     * one on each call; getMoreRowsComment reuses the current one when it exists.
     */
    var vol: RequestQueue? = null
    /**
     * List behind the comment adapter. refreshComments swaps in a new list and a new adapter
     * together, so the two always refer to the same list.
     */
    var modelsCommentsPost: ArrayList<ModelCommentsPost> = ArrayList()
    var idVideoGet: String = ""
    var timeVideo: String = ""
    /**
     * Number of comments loaded so far, sent as the "start" offset of the next page. For example,
     * if the first page returns 10 rows, incress becomes 10 and the next page asks for start "10".
     * refreshComments resets it to 0.
     */
    var incress: Int = 0
    /**
     * Held so refreshComments can remove the previous listener before adding a new one.
     */
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    lateinit var adaptercommentsPost: RecyclerAdapterCommentsPost
    lateinit var LManager: LinearLayoutManager
    /**
     * Declared external, so it binds to the native library loaded in the init block.
     */
    private external fun mk(): String
    lateinit var Jen: JEN
    var cf: String = "Q"
    /**
     * Used with cf in replaceRange. The closed range 0..2 covers three characters, and all three
     * are replaced by the one character in cf, so the string passed on is two characters shorter
     * than mk's result.
     */
    var ins: IntRange = 0..2

    /**
     * Runs while the activity object is built, so the native library is loaded before mk can be
     * called.
     */
    init {
        System.loadLibrary("keys")
    }

    /**
     * Posts setViewPost for the given post. Success and failure go to the listener objects passed
     * to the constructor; this method changes no view.
     */
    private fun increaseViewPost(postId: String) {
        val postRequest: StringRequest =
                object : StringRequest(Request.Method.POST, "$ns/po_sr/post_actions",
                        PostFromNotifactionIncreaseViewPostSendQuestionClosure2(),
                        PostFromNotifactionIncreaseViewPostSendQuestionClosure3) {
                    // Volley asks for headers when it sends the request, so the parameter map is
                    // built then and travels only in the SRT header, with no request body.
                    override fun getHeaders(): kotlin.collections.MutableMap<String, String> {
                        val params = HashMap<String, String>()
                        params["typeRequest"] = "setViewPost"
                        params["id_post"] = postId
                        val params2 = HashMap<String, String>()
                        params2["SRT"] = Jen.en(params)
                        return params2
                    }
                }
        // Each call creates its own request queue.
        val queue = Volley.newRequestQueue(this)
        queue.add(postRequest)
        // 20 s first timeout, at most 2 retries, backoff multiplier 1. DefaultRetryPolicy adds
        // timeout × multiplier on each retry, so the waits grow from 20 s to 40 s to 80 s.
        postRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1f);
    }

    /**
     * Records the user's choice. value1 and value2 already include the new vote, and on success
     * the results view is drawn from these local counts, not from counts in the response. The
     * response body itself is not read.
     */
    private fun sendSelectedQuestion(postId: String, value1: Long, value2: Long, selectedType: Int) {
        var ratio1: Int = 0
        var ratio2: Int = 0
        progressDialog = ProgressDialog(this)
        progressDialog.show()
        // Requires a stored user id; both callers check isRegisterUser before calling.
        val id_user: String = sharePref.idUser!!
        val postRequest: StringRequest =
                object : StringRequest(Request.Method.POST, "$ns/po_sr/post_actions", Response.Listener<String> { response ->
                    val value3: Long = value1 + value2
                    findViewById<TextView>(R.id.nSelected).text = value3.toString()
                    findViewById<TextView>(R.id.sName1_Select).text = sName1
                    findViewById<TextView>(R.id.sName2_Select).text = sName2
                    // Hides the option buttons and shows the results and the total-count row.
                    findViewById<LinearLayout>(R.id.select).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.selected).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.nSelectedL).visibility = View.VISIBLE
                    // Integer percentages. For value1 = 2 and value2 = 1 the total is 3, giving 66
                    // and 33; the sum is 99, so the check below raises ratio2 to 34. The two
                    // floored shares always add up to 99 or 100, so one increment is enough.
                    ratio1 = ((value1 * 100) / value3).toInt()
                    ratio2 = ((value2 * 100) / value3).toInt()
                    // Give the rounding remainder to the smaller share
                    if ((ratio1 + ratio2) < 100) {
                        if (ratio1 > ratio2) {
                            ratio2++;
                        } else {
                            ratio1++;
                        }
                    }
                    findViewById<TextView>(R.id.valueRatio1).text = "$ratio1%"
                    findViewById<TextView>(R.id.valueRatio2).text = "$ratio2%"
                    (ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.ProgressBar1), "progress", ratio1)).setDuration(400).start()
                    (ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.ProgressBar2), "progress", ratio2)).setDuration(400).start()

                    // Marks the chosen option; any selectedType other than 1 or 2 marks neither.
                    when {
                        selectedType == 1 -> {
                            findViewById<ImageView>(R.id.select1Active).visibility = View.VISIBLE
                        }
                        selectedType == 2 -> {
                            findViewById<ImageView>(R.id.select2Active).visibility = View.VISIBLE
                        }
                    }

                    progressDialog.dismiss()
                }, Response.ErrorListener {
                    progressDialog.dismiss()
                }) {
                    override fun getHeaders(): kotlin.collections.MutableMap<String, String> {
                        val params = HashMap<String, String>()
                        params["typeRequest"] = "setSelectedQuestion"
                        params["id_post"] = postId
                        params["id_user"] = id_user
                        params["selected_type"] = selectedType.toString()
                        val params2 = HashMap<String, String>()
                        params2["SRT"] = Jen.en(params)
                        return params2
                    }
                }
        val queue = Volley.newRequestQueue(this)
        queue.add(postRequest)
        postRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1f);
    }

    /**
     * Long snackbar anchored to the Apost view. The "Action" label has no click handler.
     */
    fun SnackbarFun(text: String) {
        Snackbar.make(findViewById(R.id.Apost), text, Snackbar.LENGTH_LONG).setAction("Action", null).show()
    }

    /**
     * Clamped at zero: with ncomments at 0 the label keeps showing 0.
     */
    fun deleteCommentPostNumber() {
        if (ncomments > 0) {
            ncomments -= 1
        }
        findViewById<TextView>(R.id.nComments).text = "$ncomments"
    }

    /**
     * Loads the first comment page and picks one of three states: list, empty or no connection. A
     * malformed response shows the same state as a network error. It also attaches the adapter to
     * the RecyclerView. refreshComments replaces the layout manager set here with LManager right
     * after this call, and the scroll listener watches that one.
     */
    @SuppressLint("WrongConstant")
    fun getFirstRowsComment(urlRequest: String, start: String, idUser: String) {
        // A fresh queue each time, stored in vol so getMoreRowsComment can reuse it.
        vol = Volley.newRequestQueue(this)
        val postSTRequester =
                object : StringRequest(Request.Method.POST, urlRequest, Response.Listener<String> { response ->
                    try {
                        val decodePayload = Jen.DC(response)
                        val jsonObject = JSONObject(decodePayload)
                        // getJSONArray throws when "alldata" is missing, which ends in noInternet.
                        // An empty array reaches the else branch and shows the empty state.
                        val arr: JSONArray = jsonObject.getJSONArray("alldata")

                        if (arr != null && arr.length() > 0) {
                            for (i in 0 until arr.length()) {
                                val obj: JSONObject = arr.getJSONObject(i)
                                val id: String = obj.getString("id")
                                val name: String = obj.getString("name")
                                val image: String = obj.getString("image")
                                val comment: String = obj.getString("comment")
                                val time: String = obj.getString("time")
                                val like: String = obj.getString("nlikes")
                                val idUser: String = obj.getString("id_user")
                                val typeCommnet: String = obj.getString("type_comment")
                                val nameUserReply: String = obj.getString("name_user_reply")
                                val idUserReply: String = obj.getString("id_user_reply")
                                val checkLikes: String = obj.getString("checkLikes")
                                val id_post: String = obj.getString("id_post")
                                val verfiy: Int = obj.getInt("verfiy")
                                // time is read as milliseconds since the epoch. Minimum resolution
                                // is one second, and times more than a week old show a date
                                // instead of a relative phrase.
                                val dateTimeAgo: CharSequence = DateUtils.getRelativeDateTimeString(applicationContext, java.lang.Long.valueOf(time), 1000L, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)
                                modelsCommentsPost.add(ModelCommentsPost(id, id_post, typeCommnet, nameUserReply, idUserReply, image, name, idUser, comment, Integer.parseInt(like), dateTimeAgo.toString(), checkLikes, verfiy))
                                // Counts every appended row so the next page offset matches what
                                // is on screen.
                                incress++
                            }
                            // Redraws the whole list, because rows were appended without position
                            // notifications.
                            adaptercommentsPost.notifyDataSetChanged()
                            showComment()
                        } else {
                            noComment()
                        }
                    } catch (e: JSONException) {
                        noInternet()
                    }
                }, Response.ErrorListener {
                    noInternet()
                }) {
                    override fun getHeaders(): kotlin.collections.MutableMap<String, String> {
                        val params = HashMap<String, String>()
                        params["typeRequest"] = "viewCommentPost"
                        params["start"] = start
                        params["idUser"] = idUser
                        params["idPost"] = id
                        val params2 = HashMap<String, String>()
                        params2["SRT"] = Jen.en(params)
                        return params2
                    }
                }

        vol!!.add(postSTRequester)
        vol!!.start()
        postSTRequester.retryPolicy = DefaultRetryPolicy(20000, 2, 1f);
        // Nested scrolling is turned off for the comment list.
        findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost).adapter = adaptercommentsPost
        findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    @SuppressLint("WrongConstant")
    fun getMoreRowsComment(urlRequest: String, start: String, idUser: String) {
        if (vol == null) vol = Volley.newRequestQueue(this)
        val postSTRequester =
                object : StringRequest(Request.Method.POST, urlRequest, Response.Listener<String> { response ->
                    try {
                        val decodePayload = Jen.DC(response)
                        val jsonObject = JSONObject(decodePayload)
                        val arr: JSONArray = jsonObject.getJSONArray("alldata")
                        // No empty check is needed here: an empty array skips the loop and
                        // notifyDataSetChanged redraws the same rows.
                        for (i in 0 until arr.length()) {
                            val obj: JSONObject = arr.getJSONObject(i)
                            val id: String = obj.getString("id")
                            val name: String = obj.getString("name")
                            val image: String = obj.getString("image")
                            val comment: String = obj.getString("comment")
                            val time: String = obj.getString("time")
                            val like: String = obj.getString("nlikes")
                            val idUser: String = obj.getString("id_user")
                            val typeCommnet: String = obj.getString("type_comment")
                            val nameUserReply: String = obj.getString("name_user_reply")
                            val idUserReply: String = obj.getString("id_user_reply")
                            val checkLikes: String = obj.getString("checkLikes")
                            val verfiy: Int = obj.getInt("verfiy")
                            val id_post: String = obj.getString("id_post")
                            val dateTimeAgo: CharSequence = DateUtils.getRelativeDateTimeString(applicationContext, java.lang.Long.valueOf(time), 1000L, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)
                            modelsCommentsPost.add(ModelCommentsPost(id, id_post, typeCommnet, nameUserReply, idUserReply, image, name, idUser, comment, Integer.parseInt(like), dateTimeAgo.toString(), checkLikes, verfiy))
                            incress++
                        }
                        adaptercommentsPost.notifyDataSetChanged()
                    } catch (e: JSONException) {

                    }
                }, PostFromNotifactionGetMoreRowsCommentGetDataJsonClosure3) {
                    override fun getHeaders(): kotlin.collections.MutableMap<String, String> {
                        val params = HashMap<String, String>()
                        params["typeRequest"] = "viewCommentPost"
                        params["start"] = start
                        params["idUser"] = idUser
                        params["idPost"] = id
                        val params2 = HashMap<String, String>()
                        params2["SRT"] = Jen.en(params)
                        return params2
                    }
                }

        vol!!.add(postSTRequester)
        vol!!.start()
        postSTRequester.retryPolicy = DefaultRetryPolicy(20000, 2, 1f);
    }

    /**
     * Fetches the single post and fills the header, counts, like state, verification mark, linked
     * text and one type-specific section. A malformed response closes the screen silently; a
     * network error shows a toast and closes it. A guest user is sent as the literal string
     * "null".
     */
    fun getPost() {
        var id_user: String = "null"
        if (sharePref.isRegisterUser) {
            id_user = sharePref.idUser!!
        }
        vol = Volley.newRequestQueue(this)
        val postSTRequester =
                object : StringRequest(Request.Method.POST, "$ns/po_sr/post_view", Response.Listener<String> { response ->
                    try {
                        val decodePayload = Jen.DC(response)
                        val jsonObject = JSONObject(decodePayload)
                        val arr: JSONArray = jsonObject.getJSONArray("alldata")
                        // Only the first element of "alldata" is used.
                        val obj: JSONObject = arr.getJSONObject(0)
                        // nlikes arrives as a string and is parsed, while ncomments is read as a
                        // number.
                        nlikes = Integer.parseInt(obj.getString("nlikes"))
                        ncomments = obj.getInt("ncomments")
                        val time: String = obj.getString("date")
                        typePost = obj.getString("type_post")
                        textPostGet = obj.getString("text_post")
                        checkLikesT = obj.getString("checkLikes")
                        verfyGet = obj.getInt("verfiy")
                        nameUserGet = obj.getString("nameUser")
                        imgUserGet = obj.getString("imageUser")
                        idUserPostGet = obj.getString("idUserPost")
                        val dateTimeAgo: CharSequence = DateUtils.getRelativeDateTimeString(this@PostFromNotifaction, java.lang.Long.valueOf(time), 1000L, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)
                        findViewById<TextView>(R.id.timeId).text = dateTimeAgo;
                        findViewById<TextView>(R.id.nLikes).text = "$nlikes"
                        findViewById<TextView>(R.id.nComments).text = "$ncomments"
                        findViewById<TextView>(R.id.nameUser).text = nameUserGet
                        // Picasso rejects an empty path, so an empty avatar URL skips loading.
                        if (imgUserGet.isNotEmpty()) {
                            Picasso.get().load(imgUserGet).into(findViewById<ImageView>(R.id.imagUser))
                        }

                        // Shows the filled or empty like icon and sets both like fields.
                        // hashMapLikesActive stays as set here for the life of the screen.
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

                        // INVISIBLE keeps the icon's space, so the layout does not shift when the
                        // post is not verified.
                        if (verfyGet == 1) {
                            findViewById<ImageView>(R.id.verfyId).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.verfyId).visibility = View.INVISIBLE
                        }

                        // Only URLs are turned into links, in the colorLinkPost color.
                        findViewById<AutoLinkTextView>(R.id.textPost).addAutoLinkMode(
                                AutoLinkMode.MODE_URL)
                        findViewById<AutoLinkTextView>(R.id.textPost)
                                .setUrlModeColor(
                                        ContextCompat.getColor(this@PostFromNotifaction, R.color.colorLinkPost))
                        findViewById<AutoLinkTextView>(R.id.textPost).setAutoLinkText(textPostGet)
                        findViewById<AutoLinkTextView>(R.id.textPost).setAutoLinkOnClickListener(
                                object : AutoLinkOnClickListener {
                                    override fun onAutoLinkTextClick(mode: AutoLinkMode?, matchedText: String?) {
                                        // The pattern \s matches spaces, tabs and line breaks, so
                                        // every whitespace character is removed from the matched
                                        // link before it is parsed as a Uri.
                                        val Url: String = Regex("\\s").replace(matchedText.toString(), "")
                                        // If no activity can handle the view intent, the exception
                                        // is swallowed and the tap does nothing.
                                        try {
                                            val intent =
                                                    Intent(Intent.ACTION_VIEW, Uri.parse(Url))
                                            startActivity(intent)
                                        } catch (e: Exception) {
                                        }
                                    }

                                })

                        when (typePost) {
                            "i" -> {
                                imgPostGet = obj.getString("img_post")
                                findViewById<LinearLayout>(R.id.LLPostImage).visibility =
                                        View.VISIBLE;

                                // The image section is shown even when the URL is empty; only
                                // loading is skipped.
                                if (imgPostGet.isEmpty()) {
                                } else {
                                    Picasso.get().load(imgPostGet).into(findViewById<ImageView>(R.id.imgPost))
                                }
                            }
                            "y" -> {
                                timeVideo = obj.getString("time_video")
                                idVideoGet = obj.getString("link_youtube")
                                findViewById<LinearLayout>(R.id.LLPostVideo).visibility =
                                        View.VISIBLE;
                                // The player key comes from the native library with its first characters replaced before decoding
                                findViewById<YouTubeThumbnailView>(R.id.youTubeThumbnailView)
                                        .initialize(
                                                Jen.BD(mk().replaceRange(ins, cf).toString()),
                                                object :
                                                        YouTubeThumbnailView.OnInitializedListener {
                                                    override fun onInitializationSuccess(
                                                            thumbnailView: YouTubeThumbnailView?,
                                                            loader: YouTubeThumbnailLoader?
                                                    ) {
                                                        // The thumbnail loader is handed the video id read
                                                        // above. Loaded thumbnails go to the listener object
                                                        // set next.
                                                        loader!!.setVideo(idVideoGet)
                                                        loader.setOnThumbnailLoadedListener(
                                                                PostFromNotifactionGetPostGetDataJsonOnInitializationSuccessClosure2x2x1()
                                                        )
                                                    }

                                                    // On failure the thumbnail stays blank and no
                                                    // message is shown.
                                                    override fun onInitializationFailure(
                                                            thumbnailView: YouTubeThumbnailView?,
                                                            initializationResult: YouTubeInitializationResult?
                                                    ) {
                                                    }

                                                })

                                findViewById<TextView>(R.id.timeVideoText).text = timeVideo;
                            }
                            "s" -> {
                                findViewById<LinearLayout>(R.id.postQuestion).visibility =
                                        View.VISIBLE;

                                sName1 = obj.getString("sName1")
                                sName2 = obj.getString("sName2")
                                v1 = obj.getLong("sValue1")
                                v2 = obj.getLong("sValue2")

                                // A missing or JSON-null "selected" leaves stateSelect unchanged,
                                // so an unanswered question keeps its option buttons.
                                if (!obj.isNull("selected")) {
                                    stateSelect = obj.getInt("selected")
                                }

                                findViewById<TextView>(R.id.textSName1).text = sName1
                                findViewById<TextView>(R.id.textSName2).text = sName2

                                // Results are drawn only when the user has already answered. They
                                // use the same rounding as sendSelectedQuestion: v1 = 3 and v2 = 4
                                // give 42 and 57, and the missing point goes to ratio1, giving 43%
                                // and 57%.
                                if (stateSelect > 0) {
                                    nValues = v1 + v2

                                    var ratio1: Int = ((v1 * 100) / nValues).toInt()
                                    var ratio2: Int = ((v2 * 100) / nValues).toInt()


                                    if ((ratio1 + ratio2) < 100) {
                                        if (ratio1 > ratio2) {
                                            ratio2++;
                                        } else {
                                            ratio1++;
                                        }
                                    }

                                    findViewById<LinearLayout>(R.id.select).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.selected).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.nSelectedL).visibility = View.VISIBLE

                                    findViewById<TextView>(R.id.sName1_Select).text = sName1
                                    findViewById<TextView>(R.id.sName2_Select).text = sName2

                                    findViewById<TextView>(R.id.nSelected).text = "$nValues"

                                    findViewById<TextView>(R.id.valueRatio1).text = "$ratio1%"
                                    findViewById<TextView>(R.id.valueRatio2).text = "$ratio2%"

                                    (ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.ProgressBar1), "progress", ratio1)).setDuration(400).start()
                                    (ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.ProgressBar2), "progress", ratio2)).setDuration(400).start()

                                    // Marks the option the user picked earlier.
                                    when {
                                        stateSelect == 1 -> {
                                            findViewById<ImageView>(R.id.select1Active).visibility = View.VISIBLE
                                        }
                                        stateSelect == 2 -> {
                                            findViewById<ImageView>(R.id.select2Active).visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                            "m" -> {
                                findViewById<LinearLayout>(R.id.multiImage).visibility =
                                        View.VISIBLE;
                                nImages = obj.getInt("n_image")

                                // All three image keys must be present even for a two-image post;
                                // a missing key throws JSONException and the screen closes.
                                imgPostGet = obj.getString("img_post")
                                imgPostGet2 = obj.getString("img_post2")
                                imgPostGet3 = obj.getString("img_post3")
                                // Two images use the towImage layout and three use threeImage. Any
                                // other count shows the multi-image container with neither layout.
                                when {
                                    nImages == 2 -> {
                                        findViewById<LinearLayout>(R.id.towImage).visibility =
                                                View.VISIBLE;

                                        Picasso.get().load(imgPostGet)
                                                .into(findViewById<ImageView>(R.id.firstImage2))
                                        Picasso.get().load(imgPostGet2)
                                                .into(findViewById<ImageView>(R.id.secondImage2))
                                    }
                                    nImages == 3 -> {
                                        findViewById<LinearLayout>(R.id.threeImage).visibility =
                                                View.VISIBLE;
                                        Picasso.get().load(imgPostGet)
                                                .into(findViewById<ImageView>(R.id.firstImage3))
                                        Picasso.get().load(imgPostGet2)
                                                .into(findViewById<ImageView>(R.id.secondImage3))
                                        Picasso.get().load(imgPostGet3)
                                                .into(findViewById<ImageView>(R.id.thirdImage3))
                                    }
                                    else -> {

                                    }
                                }
                            }
                        }

                    } catch (e: JSONException) {
                        // Any JSON problem, including a missing type-specific key, closes the
                        // screen without a message.
                        finish()
                    }
                }, Response.ErrorListener {
                    // Closes the screen after the toast, so a failed load never leaves an empty
                    // post visible.
                    loadToast("تأكد من اتصالك بالانترنت")
                    finish()
                }) {
                    override fun getHeaders(): kotlin.collections.MutableMap<String, String> {
                        val params = HashMap<String, String>()
                        // postSingle asks for the post by id; idUser is "null" for guests and lets
                        // the server report checkLikes and selected for that user.
                        params["typeRequest"] = "postSingle"
                        params["idPost"] = id
                        params["idUser"] = id_user
                        val params2 = HashMap<String, String>()
                        params2["SRT"] = Jen.en(params)
                        return params2
                    }
                }

        vol!!.add(postSTRequester)
        vol!!.start()
        postSTRequester.retryPolicy = DefaultRetryPolicy(20000, 2, 1f);
    }

    /**
     * Opens a comment dialog for a registered user. On a successful response the server's copy of
     * the new comment goes to the top of the list and the count is raised. Guests only get a
     * snackbar.
     */
    fun insertComment(id_post: String) {
        if (sharePref.isRegisterUser) {
            val name = sharePref.nameUser
            val id_user = sharePref.idUser
            val image_user = sharePref.imageUser
            val dialog = Dialog(this)
            // Not cancelable, so only the send and cancel buttons close it.
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_comment_post)

            val nameGave: TextView = dialog.findViewById(R.id.nameT)
            val imgGave: ImageView = dialog.findViewById(R.id.imagT)

            nameGave.text = name
            Picasso.get().load(image_user).into(imgGave)

            val btn_add: Button = dialog.findViewById(R.id.send)
            val btnCancel: Button = dialog.findViewById(R.id.cancel)
            val commentET: EditText = dialog.findViewById(R.id.postET)

            dialog.window!!.attributes.windowAnimations = R.style.PauseDialogAnimation2
            dialog.show()

            // The Editable is live, so later reads, including the one in getHeaders, see the text
            // the user typed even after the dialog is dismissed.
            val commentText: Editable = commentET.text;
            btn_add.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Whitespace-only input trims to empty and is rejected with a toast; no
                    // request is made.
                    checkInput = commentText.toString().trim()
                    if (checkInput.isEmpty()) {
                        loadToast("يرجى كتابة شيء")
                    } else {
                        progressDialog = ProgressDialog(this@PostFromNotifaction)
                        progressDialog.setMessage("جاري ادراج تعليقك")
                        progressDialog.show()
                        // The input dialog closes as soon as sending starts; only the progress
                        // dialog remains until the response.
                        dialog.dismiss()

                        val postRequest: StringRequest =
                                object : StringRequest(Request.Method.POST, "$ns/po_sr/post_comments", Response.Listener<String> { response ->

                                    try {
                                        val decodePayload = Jen.DC(response)
                                        val jsonObject = JSONObject(decodePayload)
                                        // The server reports the outcome in the first element of
                                        // "responseState": the "add" flag plus a "Message" shown
                                        // when adding was refused.
                                        val arr: JSONArray = jsonObject.getJSONArray("responseState")
                                        val obj: JSONObject = arr.getJSONObject(0)
                                        val valueAdd: Boolean = obj.getBoolean("add")
                                        val message: String = obj.getString("Message")
                                        if (valueAdd) {
                                            progressDialog.dismiss()
                                            ncomments += 1
                                            // The count label is raised before the comment row is
                                            // parsed, so it moves even if the row data is
                                            // incomplete.
                                            findViewById<TextView>(R.id.nComments).text = "$ncomments"
                                            val arrJsonObject: JSONArray = jsonObject.getJSONArray("comment");
                                            val obj: JSONObject = arrJsonObject.getJSONObject(0)
                                            if (obj != null) {
                                                val id: String = obj.getString("id")
                                                val name: String = obj.getString("name")
                                                val image: String = obj.getString("image")
                                                val comment: String = obj.getString("comment")
                                                val time: String = obj.getString("time")
                                                val like: String = obj.getString("nlikes")
                                                val idUser: String = obj.getString("id_user")
                                                val typeCommnet: String = obj.getString("type_comment")
                                                val nameUserReply: String = obj.getString("name_user_reply")
                                                val idUserReply: String = obj.getString("id_user_reply")
                                                val checkLikes: String = obj.getString("checkLikes")
                                                val id_post: String = obj.getString("id_post")
                                                val verfiy: Int = obj.getInt("verfiy")
                                                val dateTimeAgo: CharSequence = DateUtils.getRelativeDateTimeString(applicationContext, java.lang.Long.valueOf(time), 1000L, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)
                                                // Inserting at index 0 with notifyItemInserted(0)
                                                // shows the new comment on top without rebinding the
                                                // other rows.
                                                modelsCommentsPost.add(0, ModelCommentsPost(id, id_post, typeCommnet, nameUserReply, idUserReply, image, name, idUser, comment, Integer.parseInt(like), dateTimeAgo.toString(), checkLikes, verfiy))
                                                adaptercommentsPost.notifyItemInserted(0)
                                                // When nothing had been loaded, the empty state was
                                                // showing, so the list view is made visible for this
                                                // first row.
                                                if (incress == 0) {
                                                    showComment()
                                                }
                                                // Counts the inserted row, so the next page request
                                                // starts one position further.
                                                incress++
                                            } else {
                                                refreshComments()
                                            }
                                        } else if (!valueAdd) {
                                            loadToast(message)
                                            progressDialog.dismiss()
                                        } else {
                                            loadToast("حدث خطأ ما")
                                            progressDialog.dismiss()
                                        }


                                    } catch (error: Exception) {

                                    }
                                }, Response.ErrorListener {
                                    loadToast("حدث خطأ ما يرجى التأكد من اتصالك بالانترنت")
                                    progressDialog.dismiss()
                                }) {
                                    override fun getHeaders(): kotlin.collections.MutableMap<String, String> {
                                        val params = HashMap<String, String>()
                                        params["typeRequest"] = "commentPostAdd"
                                        // The registered-user check above ensures a stored id
                                        // here.
                                        params["idUser"] = id_user!!
                                        params["idUserPost"] = idUserPostGet
                                        params["idPost"] = id_post
                                        // Read again from the Editable when the headers are built,
                                        // trimmed the same way as the check.
                                        params["comment"] = commentText.toString().trim()
                                        val params2 = HashMap<String, String>()
                                        params2["SRT"] = Jen.en(params)
                                        return params2
                                    }
                                }
                        val queue = Volley.newRequestQueue(this@PostFromNotifaction)
                        postRequest.retryPolicy =
                                DefaultRetryPolicy(20000, -1, 1f)
                        queue.add(postRequest)
                    }
                }
            })
            // The cancel button gets a listener object built with this dialog.
            btnCancel.setOnClickListener(PostFromNotifactionInsertCommentClosure2(dialog))
        } else {
            SnackbarFun("يجب تسجيل الدخول لأضافة تعليق")
        }
    }

    /**
     * Sends a reply addressed to another user's comment. Replying to yourself is blocked by
     * comparing the stored id with idUserReply. A successful reply only closes the progress
     * dialog; the list and ncomments do not change, so the reply appears after the next refresh.
     */
    fun insertCommentReply(nameUserReply: String, idUserReply: String) {
        if (sharePref.isRegisterUser) {
            val name = sharePref.nameUser
            val id_user: String = sharePref.idUser!!
            val image_user = sharePref.imageUser
            // Comparing ids, not names, decides whether the comment is the user's own.
            if (id_user == idUserReply) {
                loadToast("لا يمكن الرد على التعليق الخاص بك")
            } else {
                val dialog = Dialog(this)
                dialog.setCancelable(false)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_comment_post_reply)

                val nameGave: TextView = dialog.findViewById(R.id.nameT)
                val nUserReply: TextView = dialog.findViewById(R.id.nameUserRepyId)
                val imgGave: ImageView = dialog.findViewById(R.id.imagT)

                nameGave.text = name
                nUserReply.text = nameUserReply
                Picasso.get().load(image_user).into(imgGave)

                val btn_add: Button = dialog.findViewById(R.id.send)
                val btnCancel: Button = dialog.findViewById(R.id.cancel)
                val commentET: EditText = dialog.findViewById(R.id.postET)

                dialog.window!!.attributes.windowAnimations = R.style.PauseDialogAnimation2
                dialog.show()

                val commentText: Editable = commentET.text;
                btn_add.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        checkInput = commentText.toString().trim()
                        if (checkInput.isEmpty()) {
                            loadToast("يرجى كتابة شيء")
                        } else {
                            progressDialog = ProgressDialog(this@PostFromNotifaction)
                            progressDialog.setMessage("جاري ادراج تعليقك")
                            progressDialog.show()
                            dialog.dismiss()

                            // The response body is not read; any success just ends the wait.
                            val postRequest: StringRequest =
                                    object : StringRequest(Request.Method.POST, "$ns/po_sr/post_comments", Response.Listener<String> { response ->
                                        progressDialog.dismiss()
                                    }, Response.ErrorListener {
                                        loadToast("حدث خطأ ما يرجى التأكد من اتصالك بالانترنت")
                                        progressDialog.dismiss()
                                    }) {
                                        override fun getHeaders(): kotlin.collections.MutableMap<String, String> {
                                            val params = HashMap<String, String>()
                                            params["typeRequest"] = "commentPostAddReply"
                                            params["myIdUser"] = id_user
                                            params["myComment"] = commentText.toString().trim()
                                            // id is the field holding the current post, not a
                                            // parameter of this method.
                                            params["idPost"] = id
                                            params["idUserPost"] = idUserPostGet
                                            params["nameUserReplayed"] = nameUserReply
                                            params["idUserReplayed"] = idUserReply
                                            val params2 = HashMap<String, String>()
                                            params2["SRT"] = Jen.en(params)
                                            return params2
                                        }
                                    }
                            val queue = Volley.newRequestQueue(this@PostFromNotifaction)
                            // Single attempt, as with new comments, so Volley does not resend a
                            // reply after a timeout.
                            postRequest.retryPolicy =
                                    DefaultRetryPolicy(20000, -1, 1f)
                            queue.add(postRequest)
                        }
                    }
                })
                btnCancel.setOnClickListener(PostFromNotifactionInsertCommentReplyClosure2(dialog))
            }
        } else {
            SnackbarFun("يجب تسجيل الدخول لأضافة تعليق")
        }
    }

    /**
     * Long toast; a null content is passed through to Toast.makeText as is.
     */
    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    /**
     * Each of the four state methods makes exactly one of shimmer, empty message, no-connection
     * view and list visible and hides the other three. This one shows the shimmer while loading.
     */
    fun loadingComments() {
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.noCommentPost).visibility = View.GONE
        findViewById<LinearLayout>(R.id.LoadingSwip_nonet).visibility = View.GONE
        findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost).visibility = View.GONE
    }

    /**
     * Shown when the first page comes back with no rows.
     */
    fun noComment() {
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
        findViewById<LinearLayout>(R.id.noCommentPost).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.LoadingSwip_nonet).visibility = View.GONE
        findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost).visibility = View.GONE
    }

    /**
     * Shown after a network error or a malformed first page. Its refresh control calls
     * refreshComments.
     */
    fun noInternet() {
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
        findViewById<LinearLayout>(R.id.noCommentPost).visibility = View.GONE
        findViewById<LinearLayout>(R.id.LoadingSwip_nonet).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost).visibility = View.GONE
    }


    /**
     * The intent must carry extras. When the screen was opened from a notification, back goes to
     * Home with CLEAR_TOP and this activity finishes; from inside the app, back behaves normally.
     */
    override fun onBackPressed() {
        if (intent.extras!!.getBoolean("fromInApp")) {
            super.onBackPressed()
        } else {
            val intent = Intent(this, Home::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Sends likePostAdd. The caller has already changed the icon and count, and this request does
     * not change them again. Results go to the listener objects passed in.
     */
    fun onClickLikeEn(id_post: String) {
        val id_user: String = sharePref.idUser!!
        val postRequest: StringRequest =
                object : StringRequest(Request.Method.POST, "$ns/po_sr/post_likes",
                        PostFromNotifactionOnClickLikeEnStringRequestClosure2,
                        PostFromNotifactionOnClickLikeEnStringRequestClosure3) {
                    override fun getHeaders(): kotlin.collections.MutableMap<String, String> {
                        val params = HashMap<String, String>()
                        params["typeRequest"] = "likePostAdd"
                        params["id_post"] = id_post
                        params["id_user"] = id_user
                        val params2 = HashMap<String, String>()
                        params2["SRT"] = Jen.en(params)
                        return params2
                    }
                }

        val queue = Volley.newRequestQueue(this)
        queue.add(postRequest)
        postRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1f);
    }

    /**
     * Sends likePostDelete; otherwise the same as onClickLikeEn.
     */
    fun onClickLikedis(id_post: String) {
        val id_user: String = sharePref.idUser!!
        val postRequest: StringRequest =
                object : StringRequest(Request.Method.POST, "$ns/po_sr/post_likes",
                        PostFromNotifactionOnClickLikedisStringRequestClosure2,
                        PostFromNotifactionOnClickLikedisStringRequestClosure3) {
                    override fun getHeaders(): kotlin.collections.MutableMap<String, String> {
                        val params = HashMap<String, String>()
                        params["typeRequest"] = "likePostDelete"
                        params["id_post"] = id_post
                        params["id_user"] = id_user
                        val params2 = HashMap<String, String>()
                        params2["SRT"] = Jen.en(params)
                        return params2
                    }
                }

        val queue = Volley.newRequestQueue(this)
        queue.add(postRequest)
        postRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1f);
    }

    /**
     * Setup order matters. Jen and id must exist before any request is queued, and sharePref
     * before any listener can run. Only then are increaseViewPost, getPost and refreshComments
     * started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)
        Jen = JEN()
        // The intent must carry a non-null "id" string extra; the double-bang assertion throws
        // otherwise.
        id = intent.extras!!.getString("id")!!

        effectSoundLike = MediaPlayer.create(applicationContext, R.raw.click_like)
        effectSoundComment = MediaPlayer.create(applicationContext, R.raw.click_comment)

        sharePref = SharePrefence(applicationContext);

        // Opening from a notification lowers the stored unread-notification count by one, never
        // below zero.
        if (!intent.extras!!.getBoolean("fromInApp")) {
            var nNumber: Int = sharePref.notifactionNumber
            if (nNumber > 0) {
                nNumber -= 1
                sharePref.editNotifactionNumber(nNumber)
            }
        }

        // Sends the counts with the first option raised by one. For v1 = 4 and v2 = 6 it sends 5
        // and 6: the total is 11, the floors are 45 and 54, and the missing point goes to ratio1,
        // giving 46% and 54%.
        findViewById<TextView>(R.id.textSName1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (sharePref.isRegisterUser) {
                    sendSelectedQuestion(id, v1 + 1, v2, 1);
                } else {
                    loadToast("يجب تسجيل الدخول")
                }
            }
        })

        // Same as the first option, with the second count raised instead.
        findViewById<TextView>(R.id.textSName2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (sharePref.isRegisterUser) {
                    sendSelectedQuestion(id, v1, v2 + 1, 2);
                } else {
                    loadToast("يجب تسجيل الدخول")
                }
            }
        })

        findViewById<ImageView>(R.id.imagUser).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Does nothing until getPost has filled idUserPostGet, and never opens a profile
                // for user id 1.
                if (idUserPostGet.isNotEmpty() && Integer.parseInt(idUserPostGet) != 1) {
                    val intent = Intent(this@PostFromNotifaction, Profile::class.java);
                    intent.putExtra("id", idUserPostGet)
                    view!!.context.startActivity(intent)
                }
            }
        })

        // Routes through onBackPressed, so the arrow follows the same Home rule as the system
        // back.
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }

        })

        // Records one view for each creation of this activity.
        increaseViewPost(id)

        // like_dis is the not-liked icon, and tapping it likes the post. The sound plays before
        // the login check, so guests hear it too. Worked case: with the server reporting not liked
        // and nlikes 7, this shows 8, and a later unlike shows 7 again.
        findViewById<ImageView>(R.id.like_dis).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                effectSoundLike.start()
                if (sharePref.isRegisterUser) {
                    findViewById<ImageView>(R.id.like_en).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.like_dis).visibility = View.GONE
                    setAnimation(findViewById(R.id.likeLin))
                    // If the server had already counted this user's like, nlikes includes it, so
                    // liking again shows nlikes unchanged.
                    if (hashMapLikesActive == "LikeActive") {
                        hashMapLikes = "true"
                        findViewById<TextView>(R.id.nLikes).text = nlikes.toString()
                    } else {
                        findViewById<TextView>(R.id.nLikes).text = (nlikes + 1).toString()
                        hashMapLikes = "true"
                    }
                    onClickLikeEn(id)
                } else {
                    Snackbar.make(findViewById(R.id.Apost), "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT).setAction("Action", null).show()
                }
            }
        })

        // Unliking subtracts one only when the server's count included this user's like. With the
        // server reporting liked and nlikes 7, this shows 6, and liking again shows 7.
        findViewById<ImageView>(R.id.like_en).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                effectSoundLike.start()
                if (sharePref.isRegisterUser) {
                    findViewById<ImageView>(R.id.like_dis).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.like_en).visibility = View.GONE
                    setAnimation(findViewById(R.id.likeLin))

                    if (hashMapLikesActive == "LikeActive") {
                        hashMapLikes = "false"
                        findViewById<TextView>(R.id.nLikes).text = (nlikes - 1).toString()
                    } else {
                        findViewById<TextView>(R.id.nLikes).text = nlikes.toString()
                        hashMapLikes = "false"
                    }
                    onClickLikedis(id)
                } else {
                    Snackbar.make(findViewById(R.id.Apost), "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT).setAction("Action", null).show()
                }
            }
        })

        // Opens the image viewer with the single post image.
        findViewById<ImageView>(R.id.imgPost).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                MethodsStatic.images.viewImage(this@PostFromNotifaction, arrayOf(imgPostGet))
            }
        })

        // Opens the video screen. The extras carry the current like state and counts as known
        // here, including hashMapLikes after any local toggling.
        findViewById<FrameLayout>(R.id.FrameLayoutClick).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val youtubeIntent = Intent(this@PostFromNotifaction, PostYoutube::class.java)
                    youtubeIntent.putExtra("id", this@PostFromNotifaction.id)
                    youtubeIntent.putExtra("IdVideo", idVideoGet)
                    youtubeIntent.putExtra("nLikes", nlikes)
                    youtubeIntent.putExtra("nComments", ncomments)
                    youtubeIntent.putExtra("checkLikes", hashMapLikes)
                    youtubeIntent.putExtra("idUserPost", idUserPostGet)
                    startActivity(youtubeIntent)
                }
            })
        }

        // Every thumbnail of a multi-image post opens the viewer with the full list, whichever
        // image was tapped.
        findViewById<ImageView>(R.id.firstImage2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                MethodsStatic.images.viewImage(this@PostFromNotifaction, arrayOf(imgPostGet, imgPostGet2))
            }
        })

        findViewById<ImageView>(R.id.secondImage2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                MethodsStatic.images.viewImage(this@PostFromNotifaction, arrayOf(imgPostGet, imgPostGet2))
            }
        })

        findViewById<ImageView>(R.id.firstImage3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                MethodsStatic.images.viewImage(this@PostFromNotifaction, arrayOf(imgPostGet, imgPostGet2, imgPostGet3))
            }
        })

        findViewById<ImageView>(R.id.secondImage3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                MethodsStatic.images.viewImage(this@PostFromNotifaction, arrayOf(imgPostGet, imgPostGet2, imgPostGet3))
            }
        })

        findViewById<ImageView>(R.id.thirdImage3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                MethodsStatic.images.viewImage(this@PostFromNotifaction, arrayOf(imgPostGet, imgPostGet2, imgPostGet3))
            }
        })

        // Plays the animation and sound before insertComment checks registration, so guests see
        // both before the snackbar.
        findViewById<LinearLayout>(R.id.commentPostLin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                setAnimation(findViewById(R.id.commentPostLin))
                effectSoundComment.start()
                insertComment(id)
            }
        })

        // Both loads start at once and finish independently; the comment area shows its own states
        // whatever happens to the post request.
        getPost()
        refreshComments()

        // Shows the shimmer first so the old state is hidden while the list is rebuilt.
        findViewById<LinearLayout>(R.id.refresh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                loadingComments()
                refreshComments()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.listcourses__icons, menu)
        return true
    }

    /**
     * backFinish follows the same rule as back, except that finish is always called after Home is
     * started.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.backFinish -> {
                if (!intent.extras!!.getBoolean("fromInApp")) {
                    val intent = Intent(this, Home::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Rebuilds comment loading from scratch. It resets the offset, creates a new list and adapter,
     * requests the first page, then installs a new layout manager and a single scroll listener for
     * later pages.
     */
    fun refreshComments() {
        incress = 0;
        // A new list rather than clearing the old one, because the new adapter is built around it
        // and the old adapter keeps the old list.
        modelsCommentsPost = ArrayList()
        adaptercommentsPost = RecyclerAdapterCommentsPost(modelsCommentsPost, this@PostFromNotifaction, "PostImgFN")
        var id_user: String = "null"
        if (sharePref.isRegisterUser) {
            id_user = sharePref.idUser!!
        }
        // incress was just set to 0, so the first page always starts at "0".
        getFirstRowsComment("$ns/po_sr/post_comments", incress.toString(), id_user)

        LManager = LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost).layoutManager = LManager
        // Removing the old listener keeps exactly one listener calling getMoreRowsComment after
        // repeated refreshes.
        scrollListener?.let { findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost).removeOnScrollListener(it) }
        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // incress is read when loading is triggered, so each page starts where the
                // previous one ended. id_user is fixed at refresh time.
                getMoreRowsComment("$ns/po_sr/post_comments", incress.toString(), id_user)
            }
        }
        (findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost)).addOnScrollListener(scrollListener!!)

    }


    /**
     * Plays the scalepost animation once on the given view.
     */
    fun setAnimation(viewToAnimate: View) {
        val animation: Animation = AnimationUtils.loadAnimation(
                this, R.anim.scalepost)
        viewToAnimate.startAnimation(animation)
    }

    /**
     * Shows the list and hides the shimmer, empty and no-connection views.
     */
    fun showComment() {
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
        findViewById<LinearLayout>(R.id.noCommentPost).visibility = View.GONE
        findViewById<LinearLayout>(R.id.LoadingSwip_nonet).visibility = View.GONE
        findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost).visibility = View.VISIBLE
    }
}
