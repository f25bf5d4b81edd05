/*
 * Plays a course's YouTube videos in an embedded player above a list of the course's videos
 * fetched from the course server. onCreate reads the course fields from the launching intent,
 * posts a courseSetShowView request, fills the list through getJsonVideos and then starts the
 * player through initYoutubePlay, whose success callback wires the play/pause, seek and fullscreen
 * buttons to the shared youTubePlayer2. Every server call is a Volley POST to the same course_view
 * endpoint that sends its parameters in an SRT header built by Jen.en and names the operation in
 * typeRequest, and replies are read through Jen.DC. A support dialog offers subscribing, sharing,
 * adding a favourite and a star rating, and the back key leaves fullscreen before it closes the
 * screen.
 */
package com.talvelix.BagoLearn.Courses

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelCourseListVideoSub
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterCourseListVideo

import org.json.JSONException
import org.json.JSONObject

/**
 * Extends YouTubeBaseActivity because a YouTubePlayerView can only be initialized inside that
 * activity type.
 */
class YoutubeList : YouTubeBaseActivity() {

    /**
     * Holds a reference to modelsllistvideo, so rows appended to that list show up once
     * notifyDataSetChanged runs.
     */
    lateinit var adapterlistvideo: RecyclerAdapterCourseListVideo

    /**
     * Assigned only in onInitializationSuccess, so reading it earlier throws; onClickVideo checks
     * isInitialized first, and onBackPressed reaches it only after the player's fullscreen
     * listener has set fullScreen.
     */
    lateinit var youTubePlayer2: YouTubePlayer
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * Last seek targets in milliseconds, recomputed from the current position on each seek click.
     */
    var backworddTime: Int = 0
    var forwordTime: Int = 0

    lateinit var Jen: JEN
    lateinit var sharePref: SharePrefence

    /**
     * Mirrors the player's fullscreen state: the OnFullscreenListener sets it and onBackPressed
     * clears it when it leaves fullscreen.
     */
    internal var fullScreen: Boolean = false
    internal var position: Int = 0

    private external fun mk(): String
    lateinit var number: TextView


    /**
     * Replaced by a new queue each time getJsonVideos or setFavoriteCourse runs.
     */
    var vol: RequestQueue? = null

    /**
     * Runs at construction, before onCreate, so the native library is loaded and the external
     * function above is bound by the time initYoutubePlay calls it.
     */
    init {
        System.loadLibrary("keys")
    }

    /**
     * Filled from intent extras in onCreate, then read by the dialog handlers, request headers and
     * each list row model.
     */
    internal var firstIdVideo = ""
    internal var linkSubscribe = ""
    internal var tableName: String = ""
    internal var nameChanel: String = ""
    internal var playlist: String = ""
    internal var title: String = ""
    internal var idCourse: String = ""

    var ins = (0..2)
    internal var v1: String = ""
    internal var v2: String = ""
    internal var v3: String = ""
    internal var v4: String = ""
    internal var v5: String = ""

    /**
     * Starts at "5" to match the dialog, which opens with all five stars shown full.
     */
    var numStarsComment = "5"
    var cf = "Q"
    /**
     * True while the play button shows the pause icon; each btn_play tap flips it and the player
     * state together.
     */
    var play: Boolean = true


    /**
     * Filled in place by getJsonVideos because the adapter keeps this exact list instance.
     */
    var modelsllistvideo = ArrayList<ModelCourseListVideoSub>()

    /**
     * Base URL; every request in this class appends "/co_sr/course_view" to it.
     */
    var ns = "https://courses.example/api/v1test"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_youtube_list)

        // init class
        Jen = JEN()
        sharePref = SharePrefence(this.applicationContext)

        // init ads
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        // get extras
        firstIdVideo = intent.extras!!.getString("firstIdVideo")
        // Each extra is read with !!, so the activity needs an extras bundle; without one it
        // throws here.
        linkSubscribe = intent.extras!!.getString("linkSubscribe")
        tableName = intent.extras!!.getString("tableName")
        nameChanel = intent.extras!!.getString("nameChanel")
        playlist = intent.extras!!.getString("playlist")
        title = intent.extras!!.getString("title")
        idCourse = intent.extras!!.getString("idCourse")

        // Sent on its own queue, separately from the list request, with nothing in this class
        // reading its result.
        setShowNumber(tableName)


        // A fresh list is created before the adapter so that the adapter and the response handler
        // share it.
        modelsllistvideo = ArrayList()
        adapterlistvideo = RecyclerAdapterCourseListVideo(modelsllistvideo, this)

        // Must follow the adapter creation, since getJsonVideos attaches adapterlistvideo to the
        // RecyclerView and appends to its list.
        getJsonVideos(tableName)

        // The support dialog and all its listeners are built anew on every tap, each capturing
        // that dialog's own views.
        findViewById<ImageView>(R.id.supportCourse).setOnClickListener(View.OnClickListener {

            val dialog = Dialog(this@YoutubeList)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_support_course)

            val subscribeLayout: LinearLayout = dialog.findViewById(R.id.d1)
            val shareLayout: LinearLayout = dialog.findViewById(R.id.d2)
            val favoriteLayout: LinearLayout = dialog.findViewById(R.id.d3)
            val b4: Button = dialog.findViewById(R.id.d4)
            val t1: TextView = dialog.findViewById(R.id.t1)
            val t2: TextView = dialog.findViewById(R.id.t2)
            val t3: TextView = dialog.findViewById(R.id.t3)
            val t4: TextView = dialog.findViewById(R.id.t4)

            // The font is loaded from assets on each opening and applied to the four texts and the
            // button.
            val fontArabic1 = Typeface.createFromAsset(assets, "fonts/bein-ar-normal.ttf")
            t1.setTypeface(fontArabic1)
            t2.setTypeface(fontArabic1)
            t3.setTypeface(fontArabic1)
            t4.setTypeface(fontArabic1)
            b4.setTypeface(fontArabic1)

            // The window animation is set before show so that it applies to the dialog's entrance.
            dialog.window.getAttributes().windowAnimations = R.style.PauseDialogAnimation2
            dialog.show()

            subscribeLayout.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {

                    // linkSubscribe is used as the channel id in the YouTube channel URL opened by
                    // an ACTION_VIEW intent.
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/channel/$linkSubscribe")
                    )
                    startActivity(intent)
                }
            })
            shareLayout.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {

                    // Shares the playlist URL as plain text with the course title as subject,
                    // through a chooser so the user picks the app.
                    val i = Intent(Intent.ACTION_SEND)
                    i.type = "text/plain"
                    val u = "https://www.youtube.com/playlist?list=$playlist"
                    i.putExtra(Intent.EXTRA_SUBJECT, title)
                    i.putExtra(Intent.EXTRA_TEXT, u)
                    startActivity(Intent.createChooser(i, "Share via"))
                }
            })
            favoriteLayout.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {

                    // Only registered users may add a favourite; others get a login-required toast
                    // and no request is sent.
                    if (sharePref.isRegisterUser) {

                        val idUser = sharePref.idUser!!

                        setFavoriteCourse(idUser, idCourse)
                    } else {
                        loadToast("يجب تسجيل الدخول ")
                    }
                }
            })

            // rating .
            val s1 = dialog.findViewById<ImageView>(R.id.star1bt)
            val s2 = dialog.findViewById<ImageView>(R.id.star2bt)
            val s3 = dialog.findViewById<ImageView>(R.id.star3bt)
            val s4 = dialog.findViewById<ImageView>(R.id.star4bt)
            val s5 = dialog.findViewById<ImageView>(R.id.star5bt)

            val starFull = R.drawable.ic_star_enable
            val starEmpty = R.drawable.ic_star_disable

            // All stars start full so the display matches the default rating of "5" held in
            // numStarsComment.
            s1.setImageDrawable(resources.getDrawable(starFull))
            s2.setImageDrawable(resources.getDrawable(starFull))
            s3.setImageDrawable(resources.getDrawable(starFull))
            s4.setImageDrawable(resources.getDrawable(starFull))
            s5.setImageDrawable(resources.getDrawable(starFull))

            // Star n fills stars 1 to n, empties the rest and stores n as text; for example
            // tapping s3 leaves s1 to s3 full, s4 and s5 empty, and sets numStarsComment to "3".
            s1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    s1.setImageDrawable(resources.getDrawable(starFull))
                    s2.setImageDrawable(resources.getDrawable(starEmpty))
                    s3.setImageDrawable(resources.getDrawable(starEmpty))
                    s4.setImageDrawable(resources.getDrawable(starEmpty))
                    s5.setImageDrawable(resources.getDrawable(starEmpty))
                    numStarsComment = "1"
                }
            })

            s2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    s1.setImageDrawable(resources.getDrawable(starFull))
                    s2.setImageDrawable(resources.getDrawable(starFull))
                    s3.setImageDrawable(resources.getDrawable(starEmpty))
                    s4.setImageDrawable(resources.getDrawable(starEmpty))
                    s5.setImageDrawable(resources.getDrawable(starEmpty))
                    numStarsComment = "2"
                }
            })
            s3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    s1.setImageDrawable(resources.getDrawable(starFull))
                    s2.setImageDrawable(resources.getDrawable(starFull))
                    s3.setImageDrawable(resources.getDrawable(starFull))
                    s4.setImageDrawable(resources.getDrawable(starEmpty))
                    s5.setImageDrawable(resources.getDrawable(starEmpty))
                    numStarsComment = "3"
                }
            })

            s4.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    s1.setImageDrawable(resources.getDrawable(starFull))
                    s2.setImageDrawable(resources.getDrawable(starFull))
                    s3.setImageDrawable(resources.getDrawable(starFull))
                    s4.setImageDrawable(resources.getDrawable(starFull))
                    s5.setImageDrawable(resources.getDrawable(starEmpty))
                    numStarsComment = "4"
                }
            })
            s5.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    s1.setImageDrawable(resources.getDrawable(starFull))
                    s2.setImageDrawable(resources.getDrawable(starFull))
                    s3.setImageDrawable(resources.getDrawable(starFull))
                    s4.setImageDrawable(resources.getDrawable(starFull))
                    s5.setImageDrawable(resources.getDrawable(starFull))
                    numStarsComment = "5"
                }
            })
        })
        // Started last, after the list request, since nothing in onCreate needs the player.
        initYoutubePlay()
    }


    // end create

    @SuppressLint("WrongConstant")
    fun getJsonVideos(tableCourse: String) {

        // The queue is stored in vol so that the later add and start calls below use it.
        vol = Volley.newRequestQueue(this)

        val stringRequest = object : StringRequest(Request.Method.POST,
            ns + "/co_sr/course_view",
            Response.Listener { response ->
                try {
                    // Replies are passed through Jen.DC before being parsed, so the body must
                    // decode to a JSON object with an "alldata" array.
                    val response_answer = JSONObject(Jen.DC(response))
                    val array_response_alldata = response_answer.getJSONArray("alldata")

                    if (array_response_alldata != null) {

                        // Each element becomes one row; channel name, subscribe link and course id
                        // come from this activity, not from the reply.
                        for (i in 0 until array_response_alldata.length()) {

                            val object_alldata = array_response_alldata.getJSONObject(i)
                            val id = object_alldata.getString("id")
                            val title = object_alldata.getString("title")
                            val number = object_alldata.getString("number")
                            val time = object_alldata.getString("time")
                            val id_video = object_alldata.getString("id_video")
                            modelsllistvideo.add(ModelCourseListVideoSub(id, number, title, time, id_video, nameChanel, linkSubscribe, idCourse))

                        }
                        // One notify after the loop redraws the list once for the whole batch.
                        adapterlistvideo.notifyDataSetChanged()
                    }
                } catch (e: JSONException) {
                    // A reply that fails to parse or misses a field shows an error toast and
                    // closes the screen, while a network error only shows a toast.
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    finish()
                }
            }, Response.ErrorListener { error ->
                loadToast("يرجى التأكد من أتصالك بالانترنت")
            }) {

            // The parameters travel in the SRT request header rather than the POST body: the map
            // is passed through Jen.en and the result is the only header value.
            override fun getHeaders(): MutableMap<String, String> {

                val pData = HashMap<String, String>()

                val map = HashMap<String, Any>()
                map.put("tableCourse", tableCourse)
                map.put("typeRequest", "courseViewVideos")

                val data = Jen.en(map)

                pData.put("SRT", data)

                return pData
            }

        }

        vol!!.add(stringRequest)

        vol!!.start()

        // With a 20000 ms timeout, 2 retries and the default multiplier of 1, Volley grows the
        // timeout each retry, so attempts wait 20 s, 40 s and 80 s.
        val socketTimeout = 20000

        val policy = DefaultRetryPolicy(
            socketTimeout,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        );

        stringRequest.retryPolicy = policy

        // Volley delivers responses on the main thread, so the adapter attached here, in the same
        // call, is in place before the response handler runs.
        val my_recyclerview_list = findViewById<RecyclerView>(R.id.my_recyclerview_list)
        my_recyclerview_list.adapter = adapterlistvideo

        val my_recyclerview = findViewById<RecyclerView>(R.id.my_recyclerview_list)
        my_recyclerview.setHasFixedSize(true)

        // 1 is LinearLayoutManager.VERTICAL given as a literal, which is why the method carries
        // SuppressLint("WrongConstant"); false keeps the order top to bottom.
        val myManager = LinearLayoutManager(this, 1, false)

        val my_recyclerviw_Manager = findViewById<RecyclerView>(R.id.my_recyclerview_list)
        my_recyclerviw_Manager.layoutManager = myManager
    }

    fun initYoutubePlay() {
        val player = findViewById<YouTubePlayerView>(R.id.player)
        // The string returned by mk has the range ins replaced by cf and is then passed through
        // Jen.BD; the result is the first argument of initialize.
        player.initialize(Jen.BD(mk().replaceRange(ins, cf).toString()),
            object : YouTubePlayer.OnInitializedListener {

                override fun onInitializationFailure(
                    provider: YouTubePlayer.Provider,
                    youTubeInitializationResult: YouTubeInitializationResult
                ) {
                    // Initialization failure only shows a toast, leaving youTubePlayer2 unassigned
                    // so the playback buttons stay unwired.
                    Toast.makeText(
                        applicationContext,
                        "حدث خطأ ما يرجى التأكد من أتصالك بالانترنت",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }

                override fun onInitializationSuccess(
                    provider: YouTubePlayer.Provider,
                    youTubePlayer: YouTubePlayer,
                    b: Boolean
                ) {
                    // The player is kept in a field so that the button listeners, onBackPressed
                    // and onClickVideo can reach it after this callback ends.
                    youTubePlayer2 = youTubePlayer
                    // b is the wasRestored flag: only a fresh player loads firstIdVideo, while a
                    // restored one keeps the video it had.
                    if (!b) {
                        youTubePlayer2.loadVideo(firstIdVideo)
                        youTubePlayer2.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                        findViewById<ImageView>(R.id.btn_play).setImageDrawable(application.resources.getDrawable(
                            R.drawable.pause
                        ))
                    }


                    // skip forward 20 seconds
                    val btNextVideo = findViewById<ImageView>(R.id.but_next)
                    btNextVideo.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Seeks 20 s ahead of the current position; for example from 65000 ms
                            // it seeks to 85000 ms.
                            forwordTime = youTubePlayer2.currentTimeMillis + 20000
                            youTubePlayer2.seekToMillis(forwordTime)
                        }
                    })

                    // skip back 20 seconds
                    val btPreviousVideo = findViewById<ImageView>(R.id.btn_pre)
                    btPreviousVideo.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {

                            // Seeks 20 s back; from 65000 ms it seeks to 45000 ms.
                            backworddTime = youTubePlayer2.currentTimeMillis - 20000
                            youTubePlayer2.seekToMillis(backworddTime)

                        }
                    })

                    // init full screen
                    val fullScreen2 = findViewById<ImageView>(R.id.but_full)
                    fullScreen2.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Only enters fullscreen; leaving it is handled by onBackPressed.
                            youTubePlayer2.setFullscreen(true)

                        }
                    })

                    val btPlay = findViewById<ImageView>(R.id.btn_play)
                    btPlay.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {

                            // The icon shows the action the next tap will take: pausing swaps in
                            // the play icon, resuming swaps in the pause icon.
                            if (play) {
                                findViewById<ImageView>(R.id.btn_play).setImageDrawable(
                                    application.resources.getDrawable(
                                        R.drawable.play
                                    )
                                )
                                youTubePlayer2.pause()
                                play = false
                            } else {
                                findViewById<ImageView>(R.id.btn_play).setImageDrawable(
                                    application.resources.getDrawable(
                                        R.drawable.pause
                                    )
                                )
                                youTubePlayer2.play()
                                play = true
                            }
                        }
                    })
                    // Keeps fullScreen in step with the player, including fullscreen changes the
                    // player makes by itself.
                    youTubePlayer.setOnFullscreenListener(object :
                        YouTubePlayer.OnFullscreenListener {
                        override fun onFullscreen(b: Boolean) {
                            fullScreen = b
                        }
                    })
                }

            })
    }

    /**
     * Shows the text as a long toast using this activity's context.
     */
    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    /**
     * The first back press in fullscreen only leaves fullscreen and is consumed; a later press
     * shows the interstitial if it has loaded and then closes the activity.
     */
    override fun onBackPressed() {
        if (fullScreen) {
            youTubePlayer2.setFullscreen(false)
            fullScreen = false
        } else {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            }
            super.onBackPressed()
        }
    }

    /**
     * Switches the player to the given video id and shows the pause icon; taps made before the
     * player initializes are ignored.
     */
    fun onClickVideo(video_id2: String) {
        if (this::youTubePlayer2.isInitialized) {
            youTubePlayer2.loadVideo(video_id2)
            findViewById<ImageView>(R.id.btn_play).setImageDrawable(
                application.resources.getDrawable(
                    R.drawable.pause
                )
            )
        }
    }

    /**
     * Posts a courseSetShowView request for the course table through a queue of its own, with the
     * same header encoding and retry policy as the list request.
     */
    fun setShowNumber(tableCourse: String) {

        val stringRequest = object : StringRequest(Request.Method.POST,
            ns + "/co_sr/course_view",
            YoutubeListSetShowNumberStringRequestClosure2,
            YoutubeListSetShowNumberStringRequestClosure3) {

            override fun getHeaders(): MutableMap<String, String> {

                val map = HashMap<String, Any>()

                map["tableCourse"] = tableCourse
                map["typeRequest"] = "courseSetShowView"

                val data = Jen.en(map)

                val params = HashMap<String, String>()

                params["SRT"] = data

                return params
            }
        }

        // The queue is created inline and not stored, unlike vol in getJsonVideos.
        Volley.newRequestQueue(this).add(stringRequest)

        val socketTimeout = 20000

        val policy = DefaultRetryPolicy(
            socketTimeout,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        );

        stringRequest.retryPolicy = policy
    }

    /**
     * Posts a courseSetFavorite request carrying the user and course ids and shows the server's
     * message as a toast.
     */
    fun setFavoriteCourse(idUser: String, idCourse: String) {

        vol = Volley.newRequestQueue(this)

        val stringRequest = object : StringRequest(Request.Method.POST,
            ns + "/co_sr/course_view",
            Response.Listener { response ->

                try {
                    val response_answer = JSONObject(Jen.DC(response))
                    // The decoded reply must hold a boolean "add" and a string "Message"; a
                    // missing key throws JSONException and falls to the generic error toast.
                    val added = response_answer.getBoolean("add")
                    val message_answer = response_answer.getString("Message")

                    if (added || !added) {
                        loadToast(message_answer)
                    } else {
                        loadToast("حدث خطأ ما حاول لاحقاً")
                    }
                } catch (e: JSONException) {
                    loadToast("حدث خطأ ما حاول لاحقاً")
                }

            }, Response.ErrorListener { error ->
                loadToast("حدث خطأ ما حاول لاحقاً")
            }) {

            override fun getHeaders(): MutableMap<String, String> {

                val pData = HashMap<String, String>()

                val map = HashMap<String, Any>()
                map.put("idUser", idUser)
                map.put("idCourse", idCourse)
                map.put("typeRequest", "courseSetFavorite")

                val data = Jen.en(map)

                pData.put("SRT", data)

                return pData
            }

        }

        // The request goes on a newly created queue, not on the vol queue made at the start of
        // this method.
        Volley.newRequestQueue(this).add(stringRequest)

        val socketTimeout = 20000

        val policy = DefaultRetryPolicy(
            socketTimeout,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        );

        stringRequest.retryPolicy = policy
    }
}
