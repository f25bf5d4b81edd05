/*
 * Plays one course video in an embedded YouTube player and adds its own seek bar, elapsed-time
 * label, show/hide control bars and a popup menu. onCreate reads the video, course and channel
 * details from the launching intent, reports a course view to the backend, and starts the player
 * through initYoutubePlay. A java.util.Timer drives a once-per-second ticker that copies the
 * player's position into the seek bar and the time label via msToTimeVideo. timerWork records
 * whether that ticker is scheduled: back, orientation change, pause, resume and the close button
 * stop or replace the ticker and update the flag. The popup menu opens the channel, copies the
 * watch link or shares it.
 */
package com.talvelix.BagoLearn.Courses

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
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
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.R

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class YoutubeVideoSub : YouTubeBaseActivity() {

    lateinit var youTubePlayer2: YouTubePlayer
    /**
     * Base address that increaseViewCouese appends its endpoint path to.
     */
    var ns: String = "https://learnapi.example/api/v1test"
    /**
     * Read by onBackPressed: while true, back leaves fullscreen instead of closing the activity.
     */
    internal var fullScreen: Boolean = false
    lateinit var my_recyclerview_CommentsPost: RecyclerView
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    lateinit var LManager: LinearLayoutManager
    lateinit var BSdiloag: BottomSheetDialog
    var vol: RequestQueue? = null
    lateinit var sharePref: SharePrefence
    /**
     * True while the top and bottom control bars are hidden; flipped by the HideShow click
     * handler.
     */
    var HideLL: Boolean = false
    internal var id: String = ""
    internal var IdVideo: String = ""
    var checkInput: String = ""
    /**
     * True while the current timer has a ticker scheduled; the stop paths check it before
     * cancelling.
     */
    internal var timerWork: Boolean = false
    lateinit var progressDialog: ProgressDialog

    init {
        System.loadLibrary("keys")
    }

    private external fun mk(): String
    /**
     * Set by onPause only when it actually stopped a running ticker, so onResume restarts the
     * ticker and pauses the player only in that case.
     */
    internal var activityOnPause: Boolean = false


    /**
     * Puts the text on the system clipboard as plain text, then confirms with a long toast.
     */
    fun copyText(textF: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", textF)
        clipboard.primaryClip = clip
        loadToast("تم النسخ")
    }

    lateinit var content_nav1_loading_progress: ProgressBar


    lateinit var Jen: JEN

    /**
     * Sends a POST with no body: the request type and course id are packed into a map, encoded by
     * Jen.en, and sent as the single SRT header. Success and error go to the two closure objects.
     * Each call builds a fresh request queue.
     */
    private fun increaseViewCouese(courseId: String) {
        val urlCO = "$ns/co_sr/course_view"
        val stringRequest1 = object : StringRequest(Request.Method.POST, urlCO,
                YoutubeVideoSubIncreaseViewCoueseSendQuestionClosure2,
                YoutubeVideoSubIncreaseViewCoueseSendQuestionClosure3) {

            override fun getHeaders(): Map<String, String> {
                val typeRequest1: MutableMap<String, String> = HashMap()
                typeRequest1["typeRequest"] = "setViewCourse"
                typeRequest1["idCourse"] = courseId
                val Params = HashMap<String, String>()
                Params["SRT"] = Jen.en(typeRequest1)
                return Params
            }
        }
        val queue = Volley.newRequestQueue(this)
        queue.add(stringRequest1)
        // Each attempt waits 20 seconds, with up to two retries and the default backoff
        // multiplier.
        stringRequest1.setRetryPolicy(DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ))
    }
    /**
     * The range is inclusive, so indexes 0, 1 and 2 (three characters) are replaced by the single
     * string cf.
     */
    var ins = IntRange(0, 2)
    var cf = "Q"
    /**
     * The player view must exist in the layout set by onCreate, and Jen must already be created.
     * Player callbacks are handled by the closure that receives this activity.
     */
    fun initYoutubePlay() {
        val youTubePlayerView: YouTubePlayerView = findViewById(R.id.player)
        var embedToken = mk()
        // The native key has its leading characters replaced before it is decoded
        embedToken = Jen.BD(embedToken.replaceRange(ins, cf).toString())
        youTubePlayerView.initialize(embedToken, YoutubeVideoSubInitYoutubePlayClosure(this))
    }

    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }


    var forwordTime = 0
    var backworddTime = 0
    var timeVideo = ""
    internal lateinit var timer: Timer
    var showHour : Boolean = false

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss when showHour is set. Minutes are taken modulo
     * the hour. Example: 3,725,000 ms is 1 h 2 min 5 s, which gives 01:02:05 with hours and 02:05
     * without them. So mm:ss output drops whole hours.
     */
    fun msToTimeVideo(ms: Int): String {
        var timeVideoIn = String()
        if(!showHour) {
            timeVideoIn = String.format(Locale.ENGLISH, "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(ms.toLong()) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms.toLong())),
                    TimeUnit.MILLISECONDS.toSeconds(ms.toLong()) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms.toLong()))
            )
        }else{
            timeVideoIn = String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(ms.toLong()),
                    TimeUnit.MILLISECONDS.toMinutes(ms.toLong()) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms.toLong())),
                    TimeUnit.MILLISECONDS.toSeconds(ms.toLong()) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms.toLong()))
            )
        }
        return timeVideoIn
    }

    /**
     * Tracks whether playback is considered running. onResume sets it to false when it pauses the
     * player and shows the play icon.
     */
    var play = true

    /**
     * In fullscreen, back returns the player to the chromeless inline style and restarts the
     * ticker. Otherwise it stops any running ticker before the default back handling closes the
     * activity.
     */
    override fun onBackPressed() {
        if (fullScreen) {
            youTubePlayer2.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)
            youTubePlayer2.setFullscreen(false)
            timerWork = true
            timer = Timer()
            // The task runs on the timer's background thread, so the view updates are posted to
            // the UI thread with runOnUiThread.
            val doAsynchronousTask = object : TimerTask() {
                override fun run() {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            findViewById<SeekBar>(R.id.seekBar).progress = youTubePlayer2.getCurrentTimeMillis()
                            findViewById<TextView>(R.id.nowtime).text = msToTimeVideo(youTubePlayer2.getCurrentTimeMillis())
                        }
                    })
                }
            }
            // The first tick runs immediately, then one runs every 1000 ms.
            timer.schedule(doAsynchronousTask, 0, 1000)
        } else {
            if (timerWork) {
                timer.cancel()
                timer.purge()
                timerWork = false
            }
            super.onBackPressed()
        }
    }

    private fun setAnimation(viewToAnimate: View) {
        val animation = AnimationUtils.loadAnimation(this@YoutubeVideoSub, com.talvelix.BagoLearn.R.anim.scalepost)
        viewToAnimate.startAnimation(animation)
    }


    /**
     * Only the switch to portrait is handled: the player leaves fullscreen and goes back to the
     * chromeless style. Any live ticker is cancelled and replaced by a new one.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                youTubePlayer2.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)
                youTubePlayer2.setFullscreen(false)
                if (timerWork) {
                    timer.cancel()
                    timer.purge()
                }
                timerWork = true
                // A cancelled java.util.Timer cannot schedule again; schedule would throw
                // IllegalStateException. That is why a new Timer is created before each restart.
                timer = Timer()
                val doAsynchronousTask = object : TimerTask() {
                    override fun run() {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                findViewById<SeekBar>(R.id.seekBar).progress = youTubePlayer2.getCurrentTimeMillis()
                                findViewById<TextView>(R.id.nowtime).text = msToTimeVideo(youTubePlayer2.getCurrentTimeMillis())
                            }
                        })
                    }
                }
                timer.schedule(doAsynchronousTask, 0, 1000)
            }
        }
    }

    var idCourse : String = ""
    var nameChannel : String = ""
    var idChannel : String = ""
    var titleVideo : String = ""

    /**
     * The intent must carry every string extra read below. A missing extra throws at its !! before
     * the layout is wired up.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_video_sub)
        sharePref = SharePrefence(this.applicationContext)
        Jen = JEN()
        // Created up front so the later cancel calls on timer always have an instance, even before
        // any ticker is scheduled.
        timer = Timer()
        id = intent!!.extras!!.getString("id")!!
        idCourse = intent!!.extras!!.getString("idCourse")!!
        IdVideo = intent!!.extras!!.getString("IdVideo")!!
        timeVideo = intent!!.extras!!.getString("timeVideo")!!
        nameChannel = intent!!.extras!!.getString("nameChannel")!!
        idChannel = intent!!.extras!!.getString("idChannel")!!
        titleVideo = intent!!.extras!!.getString("titleVideo")!!
        // The view is reported as soon as the screen opens, before the player is initialized.
        increaseViewCouese(idCourse)
        // A duration with three colon-separated parts, such as 1:02:05, switches the time label to
        // the hh:mm:ss format.
        if (timeVideo.split(":").size.equals(3)) {
            showHour = true
        }
        findViewById<TextView>(R.id.titleVideoTv).text = "$titleVideo"


        initYoutubePlay()
        // The seek bar track is tinted white and the thumb takes the app's primary color.
        findViewById<SeekBar>(R.id.seekBar).progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        findViewById<SeekBar>(R.id.seekBar).thumb.setColorFilter(resources.getColor(R.color.colorPrimaryApp), PorterDuff.Mode.SRC_IN)
        // Each click toggles both control bars together between visible and gone.
        findViewById<LinearLayout>(R.id.HideShow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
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
        })

        // The close button stops the ticker before finishing, so no timer task keeps touching this
        // activity's views.
        findViewById<ImageView>(R.id.backActivity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (timerWork) {
                    timer.cancel()
                    timer.purge()
                }
                finish()
            }
        })

        // A new menu is built on every click. The first item's title includes the current channel
        // name.
        findViewById<ImageView>(R.id.listPopup).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View) {
                val myPopupMenu: PopupMenu
                myPopupMenu = PopupMenu(this@YoutubeVideoSub, findViewById<ImageView>(R.id.listPopup))
                myPopupMenu.menu.add(" متابعة قناة" + nameChannel)
                myPopupMenu.menu.add("نسخ رابط الفيديو")
                myPopupMenu.menu.add("مشاركة")
                myPopupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {

                        var titleMenuItem = item.title

                        // Items are matched by title. The follow item is compared against the same
                        // concatenation used when it was added, so both strings must stay
                        // identical.
                        if (titleMenuItem == " متابعة قناة" + nameChannel) {
                            // Opens the channel page in whichever app handles ACTION_VIEW for that
                            // address.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/" + idChannel)))
                        } else if (titleMenuItem == "نسخ رابط الفيديو") {
                            copyText("https://www.youtube.com/watch?v=" + IdVideo)
                        } else if (titleMenuItem == "مشاركة") {
                            // Offers the watch link as plain text through the system chooser.
                            val shareIntent = Intent(Intent.ACTION_SEND)
                            shareIntent.type = "text/plain"
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=" + IdVideo)
                            startActivity(Intent.createChooser(shareIntent, "Share via"))
                        }
                        return true
                    }
                })
                myPopupMenu.show()
            }
        })

    }


    /**
     * Stopping the ticker here keeps the timer from updating views while the activity is paused.
     * activityOnPause records that the ticker should come back on resume.
     */
    public override fun onPause() {
        if (timerWork) {
            timer.cancel()
            timer.purge()
            timerWork = false
            activityOnPause = true
        }
        super.onPause()
    }

    /**
     * After a pause that stopped the ticker, the player is paused and shows the play icon, and a
     * fresh ticker restarts so the seek bar and time label follow the paused position.
     */
    public override fun onResume() {
        if (activityOnPause) {
            activityOnPause = false
            timerWork = true
            findViewById<ImageView>(R.id.btn_play).setImageDrawable(
                    application.resources.getDrawable(R.drawable.play)
            )
            youTubePlayer2.pause()
            play = false
            timer = Timer()
            val doAsynchronousTask = object : TimerTask() {
                override fun run() {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            findViewById<SeekBar>(R.id.seekBar).progress = youTubePlayer2.getCurrentTimeMillis()
                            findViewById<TextView>(R.id.nowtime).text = msToTimeVideo(youTubePlayer2.getCurrentTimeMillis())
                        }
                    })
                }
            }
            timer.schedule(doAsynchronousTask, 0, 1000)
        }
        super.onResume()
    }
}
