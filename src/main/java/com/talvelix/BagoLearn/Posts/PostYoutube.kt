/*
 * Plays the YouTube video of one post in an activity with its own seek bar and elapsed-time label,
 * both refreshed once per second by a java.util.Timer. onCreate reads the post and video details
 * from intent extras, prepares the sound players and a detached comments view, and starts player
 * initialization. The ticker is rebuilt in three places (portrait rotation, back press while
 * fullScreen, resume after a pause), and each time it pushes the player's currentTimeMillis to the
 * UI thread. timerWork and activityOnPause let onPause stop the ticker and onResume restart it. A
 * popup menu copies or shares the video's watch link, and increaseViewPost sends a POST request
 * tagged setViewPost through Volley.
 */
package com.talvelix.BagoLearn.Posts

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelCommentsPost
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterCommentsPost

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class PostYoutube : YouTubeBaseActivity() {
    lateinit var youTubePlayer2: YouTubePlayer
    var ns = "https://api.example/api/v1test"
    lateinit var sharePref: SharePrefence
    lateinit var progressDialog: ProgressDialog
    internal var idPost = ""
    var checkInput = ""
    internal var nlikesGet = 0
    internal lateinit var timer: Timer
    /**
     * Set in onCreate when timeVideo has three colon-separated parts, and it picks which format
     * msToTimeVideo uses.
     */
    var showHour = false
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    var vol: RequestQueue? = null
    var modelsCommentsPost = ArrayList<ModelCommentsPost>()
    lateinit var LManager: LinearLayoutManager
    lateinit var content_nav1_loading_progress: ProgressBar
    internal var fullScreen = false
    var play = true
    internal var ncomments = 0
    internal var IdVideo = ""
    /**
     * Inclusive range 0..2, so replaceRange in initYoutubePlay replaces the first three characters
     * of the string with cf.
     */
    var ins = IntRange(0, 2)
    var cf = "Q"
    var forwordTime = 0
    var backworddTime = 0
    var incress = 0
    lateinit var viewBS: View
    var checkLikesT = ""
    var hashMapLikes = ""
    var hashMapLikesActive = ""
    /**
     * True while a ticker Timer is scheduled, so onPause and the back button know whether there is
     * a timer to cancel.
     */
    internal var timerWork = false
    var idUserPostGet = ""
    /**
     * Set only when onPause actually stopped a running ticker, so onResume restarts the ticker
     * only in that case.
     */
    internal var activityOnPause = false
    /**
     * Tracks whether the top and bottom control bars are hidden, and the HideShow click flips it.
     */
    var HideLL = false
    private external fun mk(): String
    var timeVideo = ""
    lateinit var effectSoundLike: MediaPlayer
    lateinit var effectSoundComment: MediaPlayer
    lateinit var Jen: JEN
    lateinit var my_recyclerview_CommentsPost: RecyclerView
    lateinit var adaptercommentsPost: RecyclerAdapterCommentsPost

    init {
        // Native library providing mk()
        System.loadLibrary("keys")
    }

    private fun setAnimation(viewToAnimate: View) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.scalepost)
        viewToAnimate.startAnimation(animation)

    }

    fun copyText(textF: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", textF)
        clipboard.setPrimaryClip(clip)
        loadToast("تم النسخ")
    }

    /**
     * Splits the milliseconds into whole units with TimeUnit and subtracts the larger unit to get
     * each remainder. For example, 3725000 ms is 62 total minutes and 1 hour, which gives 2
     * minutes and 3725 - 3720 = 5 seconds.
     */
    fun msToTimeVideo(ms: Int): String {
        var hms = ""
        var ms = ms.toLong()
        // Without hours, the minute field is taken modulo the hour, so 3725000 ms shows as 02:05
        // and the hour is not shown at all.
        if (!showHour) {
            hms = java.lang.String.format(
                Locale.ENGLISH,
                "%02d:%02d",

                TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(
                        ms
                    )
                ),

                TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(
                        ms
                    )
                )
            )
        }
        else{
            // With showHour set, the same 3725000 ms shows as 01:02:05.
            hms = java.lang.String.format(
                Locale.ENGLISH,
                "%02d:%02d:%02d",

                TimeUnit.MILLISECONDS.toHours(
                    ms
                ),

                TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(
                        ms
                    )
                ),

                TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(
                        ms
                    )
                )
            )
        }

        return hms

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only portrait is handled here. Returning to portrait leaves full screen and restarts the
        // ticker.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                youTubePlayer2.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)
                youTubePlayer2.setFullscreen(false)
                timerWork = true
                // The TimerTask runs on the timer's background thread, so it hands the view
                // updates to the UI thread through runOnUiThread.
                val doAsyncTask = object : TimerTask() {
                    override fun run() {
                        this@PostYoutube.runOnUiThread(object : Runnable {
                            override fun run() {
                                findViewById<SeekBar>(R.id.seekBar).progress =
                                    youTubePlayer2.currentTimeMillis
                                findViewById<TextView>(R.id.nowtime).setText(
                                    this@PostYoutube.msToTimeVideo(
                                        youTubePlayer2.currentTimeMillis
                                    ).toString()
                                )
                            }
                        })
                    }
                }
                // A cancelled java.util.Timer cannot schedule new tasks, so the old timer is
                // cancelled and a new one is created before scheduling with no delay and a 1000 ms
                // period.
                timer.cancel()
                timer = Timer()
                timer.schedule(doAsyncTask, 0, 1000)
            }

        }

    }

    override fun onBackPressed() {
        // While fullScreen is set, back leaves full screen and restarts the ticker instead of
        // closing the activity.
        if (fullScreen) {
            youTubePlayer2.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)
            youTubePlayer2.setFullscreen(false)
            timerWork = true
            val doAsyncTask = object : TimerTask() {
                override fun run() {
                    this@PostYoutube.runOnUiThread(object : Runnable {
                        override fun run() {
                            findViewById<SeekBar>(R.id.seekBar).progress =
                                youTubePlayer2.currentTimeMillis
                            findViewById<TextView>(R.id.nowtime).setText(
                                this@PostYoutube.msToTimeVideo(
                                    youTubePlayer2.currentTimeMillis
                                ).toString()
                            )
                        }
                    })
                }
            }
            timer = Timer()
            timer.schedule(doAsyncTask, 0, 1000)
        } else {
            super.onBackPressed()
        }

    }


    public fun initYoutubePlay() {
        // The Jen.BD result is passed as the first argument of initialize, and
        // PostYoutubeInitYoutubePlayClosure receives the initialization callbacks.
        val youTubeView = findViewById<View>(R.id.player) as YouTubePlayerView

        // The player key is decoded from the native value after replacing its leading characters
        youTubeView.initialize(

            Jen.BD(mk().replaceRange(ins, cf).toString()),
            PostYoutubeInitYoutubePlayClosure(this))
    }

    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    private fun increaseViewPost(id_post: String) {
        // The request sends no body. The typeRequest and id_post values go into a map that is run
        // through Jen.en, and the result travels in the SRT header.
        val sendQuestion =
            object : StringRequest(Request.Method.POST, "$ns/po_sr/post_actions",
                PostYoutubeIncreaseViewPostSendQuestionClosure2(), PostYoutubeIncreaseViewPostSendQuestionClosure3) {
                override fun getHeaders(): MutableMap<String, String> {
                    val hashMapTowEntity = HashMap<String, String>()
                    hashMapTowEntity["typeRequest"] = "setViewPost"
                    hashMapTowEntity["id_post"] = id_post
                    val headers = HashMap<String, String>()
                    headers["SRT"] = Jen.en(hashMapTowEntity)
                    return headers
                }


            }
        // A new RequestQueue is created on every call instead of reusing the vol field.
        val queue = Volley.newRequestQueue(this)
        queue.add(sendQuestion)
        // Each attempt starts with a 20000 ms timeout, allows up to two retries, and uses a
        // backoff multiplier of 1.
        sendQuestion.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            1f
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_youtube)
        sharePref = SharePrefence(applicationContext)
        Jen=JEN()
        timer = Timer()
        // Each of these !! lookups throws NullPointerException if the launching intent has no
        // extras or lacks that string key.
        idPost = intent.extras!!.getString("id")!!

        IdVideo = intent.extras!!.getString("IdVideo")!!
        ncomments = intent.extras!!.getInt("nComments")
        nlikesGet = intent.extras!!.getInt("nLikes")
        checkLikesT = intent.extras!!.getString("checkLikes")!!
        idUserPostGet = intent.extras!!.getString("idUserPost")!!
        timeVideo = intent.extras!!.getString("timeVideo")!!
        // A duration such as 1:02:05 has three parts and turns on the hour display, while 12:30
        // has two parts and keeps the mm:ss format.
        if(timeVideo.split(":").size==3){
            showHour=true
        }

        effectSoundLike = MediaPlayer.create(applicationContext, R.raw.click_like)
        effectSoundComment = MediaPlayer.create(applicationContext, R.raw.click_comment)
        // Inflated with no parent, so the comments list, its progress bar and the insert row are
        // looked up in viewBS, not in the activity layout.
        viewBS = layoutInflater.inflate(R.layout.dialog_list_comment, null)
        initYoutubePlay()
        // Tints the seek bar's progress drawable white and its thumb with the app's primary
        // colour.
        findViewById<SeekBar>(R.id.seekBar).progressDrawable.setColorFilter(
            Color.WHITE,
            PorterDuff.Mode.SRC_IN
        );
        findViewById<SeekBar>(R.id.seekBar).thumb.setColorFilter(
            resources.getColor(R.color.colorPrimaryApp),
            PorterDuff.Mode.SRC_IN
        );
        content_nav1_loading_progress =
            viewBS.findViewById<ProgressBar>(R.id.content_nav1_loading_progress)!!
        val insertComment = viewBS.findViewById<View>(R.id.insertComment) as LinearLayout

        my_recyclerview_CommentsPost =
            viewBS.findViewById<RecyclerView>(R.id.my_recyclerview_CommentsPost)!!

        findViewById<LinearLayout>(R.id.HideShow).setOnClickListener { v: View? ->
            if (HideLL) {
                HideLL = false
                findViewById<LinearLayout>(R.id.LLtop).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.LLbttom).visibility = View.VISIBLE
            } else {
                HideLL = true
                findViewById<LinearLayout>(R.id.LLtop).visibility = View.GONE
                findViewById<LinearLayout>(R.id.LLbttom).visibility = View.GONE
            }
        }
        findViewById<ImageView>(R.id.backActivity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Cancels the ticker only when one is scheduled, then closes the activity.
                if(timerWork) {
                    timer.cancel()
                    timer.purge()
                }
                finish()
            }
        })
        findViewById<ImageView>(R.id.listPopup).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val popup = PopupMenu(this@PostYoutube,findViewById<ImageView>(R.id.listPopup))
                popup.getMenu().add("نسخ رابط الفيديو");
                popup.getMenu().add("مشاركة");
                // Items are matched by their title text, so the strings passed to add and the
                // strings compared here must stay identical. The lambda returns true to mark the
                // click as handled.
                popup.setOnMenuItemClickListener { item ->
                    val title = item.title
                    if (title == "نسخ رابط الفيديو") {
                        // Both actions build the standard watch URL from IdVideo. Copy puts it on
                        // the clipboard, and share sends it as plain text through a chooser.
                        copyText("https://www.youtube.com/watch?v="+IdVideo)
                    }else if(title == "مشاركة"){
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        sendIntent.type = "text/plain"
                        sendIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "https://www.youtube.com/watch?v="+IdVideo
                        )
                        startActivity(Intent.createChooser(sendIntent, "Share via"))
                    }
                    true
                }

                popup.show();
            }
        })



    }


    override fun onPause() {
        // Stops the ticker so that no UI updates run while the activity is paused, and records
        // that it must be restarted on resume.
        if (timerWork) {
            timer.cancel()
            timer.purge()
            timerWork = false
            activityOnPause = true
        }
        super.onPause()

    }

    override fun onResume() {
        // Returning from a pause leaves the player paused with the play icon shown and play set to
        // false, so the user has to resume playback.
        if (activityOnPause) {
            activityOnPause = false
            timerWork = true
            findViewById<ImageView>(R.id.btn_play).setImageDrawable(
                application.resources.getDrawable(
                    R.drawable.play
                )
            )

            youTubePlayer2.pause()
            play = false
            val doAsyncTask = object : TimerTask() {
                override fun run() {
                    this@PostYoutube.runOnUiThread(object : Runnable {
                        override fun run() {
                            findViewById<SeekBar>(R.id.seekBar).progress =
                                youTubePlayer2.currentTimeMillis
                            findViewById<TextView>(R.id.nowtime).setText(
                                this@PostYoutube.msToTimeVideo(
                                    youTubePlayer2.currentTimeMillis
                                ).toString()
                            )
                        }
                    })
                }
            }
            // A fresh Timer is required because the one cancelled in onPause cannot be reused.
            timer = Timer()
            timer.schedule(doAsyncTask, 0, 1000)
        }
        super.onResume()
    }
}
