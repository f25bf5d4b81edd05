/*
 * Plays one course video in an embedded YouTube player wrapped in the activity's own controls.
 * onCreate reads the video details from the launching intent, starts the player with a key built
 * from the native library, wires the show/hide toggle, the back button and the options menu, and
 * then records a view with a POST request. While a Timer is running, it copies the player's
 * position into the seek bar and the time label once a second. timerWork records whether that
 * Timer is live, so onPause, onBackPressed and the back button can cancel it, and onResume,
 * onBackPressed and onConfigurationChanged can start a fresh one.
 */
package com.talvelix.BagoLearn.Courses

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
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

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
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

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class YoutubeVideoLearn : YouTubeBaseActivity() {
    /**
     * Implemented in the native library loaded by the init block. It is private, and its result is
     * used only to build the player key in initYoutubePlay.
     */
    private external fun mk():String

    lateinit var progressDialog: ProgressDialog
    var vol: RequestQueue? = null
    var modelsCommentsPost = arrayListOf<ModelCommentsPost>()
    lateinit var adaptercommentsPost: RecyclerAdapterCommentsPost
    lateinit var LManager: LinearLayoutManager
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    lateinit var sharePref: SharePrefence
    lateinit var Jen: JEN
    var ns = "https://api.courses.example/api/v1test"
    lateinit var content_nav1_loading_progress: ProgressBar
    internal var id = ""
    internal var IdVideo = ""
    var checkInput = ""
    internal var fullScreen = false
    /**
     * A new Timer is created every time polling restarts, because a cancelled java.util.Timer can
     * never schedule tasks again.
     */
    internal lateinit var timer: Timer
    /**
     * True while the one-second polling task is scheduled. onPause, onBackPressed and the back
     * button check it before cancelling the Timer.
     */
    internal var timerWork = false
    var HideLL = false
    /**
     * Set only when onPause stopped a running poll, so onResume restarts polling in that case and
     * no other.
     */
    internal var activityOnPause = false
    init {
        // Runs as each instance is built, so the native method mk() is bound before onCreate calls
        // it.
        System.loadLibrary("keys")
    }
    private fun increaseViewPost(idVideo : String)
    {
        val url = "$ns/co_sr/course_view"
        val request: StringRequest =
            object : StringRequest(
                Method.POST,
                url,
                YoutubeVideoLearnIncreaseViewPostSendQuestionClosure2(),
                YoutubeVideoLearnIncreaseViewPostSendQuestionClosure3
            ) {


                // The request carries its data in headers rather than a body. typeRequest and
                // idVideo are collected in one map, which is passed through Jen.en and sent as the
                // single SRT header.
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["typeRequest"] = "setViewCourseVideoLearn"
                    params["idVideo"] = idVideo
                    val map: MutableMap<String, String> = HashMap()
                    map["SRT"] = Jen.en(params)
                    return map
                }
            }

        // Each call builds a new Volley queue for this one request.
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.add(request)
        // Gives the request a 20000 ms timeout and up to 2 retries, with the default backoff
        // multiplier.
        val policy: RetryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.retryPolicy = policy
    }
    var forwordTime = 0
    var backworddTime = 0
    var showHour = false
    var cf = "Q"
    /**
     * Plays the scalepost animation resource on the given view.
     */
    private fun setAnimation(viewToAnimate: View) {
        viewToAnimate.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.scalepost
            )
        )
    }
    var timeVideo = ""
    var nameChannel = ""
    var idChannel = ""
    var titleVideo = ""
    /**
     * Puts the text on the clipboard as a plain-text clip, then confirms with a long toast.
     */
    fun copyText(textF: String) {
        val clipboard =
            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip =
            ClipData.newPlainText("label", textF)
        clipboard.setPrimaryClip(clip)
        loadToast("تم النسخ")
    }
    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }
     /**
      * The range is inclusive, so replaceRange replaces the three characters at indices 0, 1 and 2
      * with cf.
      */
     var ins=0 .. 2

    lateinit var youTubePlayer2: YouTubePlayer
    fun initYoutubePlay(){
        val youTubeView = findViewById<YouTubePlayerView>(R.id.player)

        // The player key comes from the native library with the characters in `ins` replaced by `cf` before decoding
        youTubeView.initialize(Jen.BD(mk().replaceRange(ins,cf)),
            YoutubeVideoLearnInitYoutubePlayClosure(this))
    }
    /**
     * Formats a position as mm:ss, or as hh:mm:ss when showHour is set. Minutes and seconds are
     * taken modulo the next unit by subtracting the whole hours or minutes. For example, 3725000
     * ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so the result is "02:05"
     * without hours or "01:02:05" with them.
     */
    fun msToTimeVideo(ms: Int): String {
        val hms = if(!showHour){
        String.format(
            Locale.ENGLISH, "%02d:%02d",
        TimeUnit.MILLISECONDS.toMinutes(ms.toLong()) - TimeUnit.HOURS.toMinutes(
            TimeUnit.MILLISECONDS.toHours(
                ms.toLong()
            )
        ),
        TimeUnit.MILLISECONDS.toSeconds(ms.toLong()) - TimeUnit.MINUTES.toSeconds(
            TimeUnit.MILLISECONDS.toMinutes(ms.toLong())

        )
        )
    }else{
            String.format(
                Locale.ENGLISH, "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(ms.toLong()),
            TimeUnit.MILLISECONDS.toMinutes(ms.toLong()) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(
                    ms.toLong()
                )
            ),
            TimeUnit.MILLISECONDS.toSeconds(ms.toLong()) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(ms.toLong())
            )
        )
        }
        return hms
    }
    override fun onBackPressed() {
        // In fullscreen, Back leaves fullscreen and stays in the activity. It returns the player
        // to the chromeless style and restarts the one-second poll that drives the seek bar and
        // time label.
        if(fullScreen){
            youTubePlayer2.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)
            youTubePlayer2.setFullscreen(false)
            timerWork=true
            timer = Timer()
            // No first delay and a 1000 ms period. The task runs on the Timer's thread, so the
            // view updates are posted to the UI thread.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread(object : Runnable{
                        override fun run() {
                            findViewById<SeekBar>(R.id.seekBar).progress=youTubePlayer2.currentTimeMillis
                            findViewById<TextView>(R.id.nowtime).text=msToTimeVideo(youTubePlayer2.currentTimeMillis)
                        }
                    })
                }
            }, 0, 1000)
        }else{
            // Outside fullscreen, polling is stopped before the activity closes, so no task keeps
            // posting updates afterwards.
            if(timerWork){
                timer.cancel()
                timer.purge()
                timerWork=false
            }
            super.onBackPressed()
        }

    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Acts only on a return to portrait. The isInitialized check skips this until the player
        // callback has assigned youTubePlayer2.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && ::youTubePlayer2.isInitialized) {

            youTubePlayer2.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)
            youTubePlayer2.setFullscreen(false)
            // Cancels the current Timer unconditionally and replaces it, so only one polling task
            // runs after the switch.
            timer.cancel()
            timerWork=true
            timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread(object : Runnable{
                        override fun run() {
                            findViewById<SeekBar>(R.id.seekBar).progress=youTubePlayer2.currentTimeMillis
                            findViewById<TextView>(R.id.nowtime).text=msToTimeVideo(youTubePlayer2.currentTimeMillis)
                        }
                    })
                }
            }, 0, 1000)
        }
        // Checks orientation of the screen

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_video_learn)
        sharePref = SharePrefence(applicationContext)
        Jen = JEN()
        timer=Timer()
        // Each of these extras must be present. A missing one makes the !! throw, and onCreate
        // stops there.
        id= intent.extras!!.getString("id")!!
        IdVideo=intent.extras!!.getString("IdVideo")!!
        timeVideo=intent.extras!!.getString("timeVideo")!!
        nameChannel=intent.extras!!.getString("nameChannel")!!
        idChannel=intent.extras!!.getString("idChannel")!!
        titleVideo=intent.extras!!.getString("titleVideo")!!
        findViewById<TextView>(R.id.titleVideoTv).text=titleVideo
        // A duration with two colons, such as "1:02:05", splits into 3 parts and switches
        // msToTimeVideo to the hour format. "12:30" splits into 2 parts and keeps mm:ss.
        if(timeVideo.split(":").size==3){
            showHour=true
        }
        initYoutubePlay()
        // Tints the seek bar track white and its thumb with the app's primary color.
        findViewById<SeekBar>(R.id.seekBar).progressDrawable.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN)
        findViewById<SeekBar>(R.id.seekBar).thumb.setColorFilter(resources.getColor(R.color.colorPrimaryApp), android.graphics.PorterDuff.Mode.SRC_IN)
        findViewById<LinearLayout>(R.id.HideShow).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Each tap flips HideLL and shows or hides the top and bottom control rows
                // together.
                if(HideLL){
                    HideLL=false
                    findViewById<LinearLayout>(R.id.LLtop).visibility=View.VISIBLE
                    findViewById<LinearLayout>(R.id.LLbttom).visibility=View.VISIBLE
                }else{
                    HideLL=true
                    findViewById<LinearLayout>(R.id.LLtop).visibility=View.GONE
                    findViewById<LinearLayout>(R.id.LLbttom).visibility=View.GONE
                }
            }

        })
        findViewById<ImageView>(R.id.backActivity).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Stops polling if it is running, then finishes directly. This skips
                // onBackPressed, so its fullscreen handling does not apply here.
                if(timerWork){
                    timer.cancel()
                    timer.purge()
                }
                finish()
            }

        })
        findViewById<ImageView>(R.id.listPopup).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Builds the three menu entries at each tap. The first entry's title includes
                // nameChannel.
                val popup = PopupMenu(this@YoutubeVideoLearn, findViewById<ImageView>(R.id.listPopup))
                popup.menu.add(" متابعة قناة"+nameChannel)               /* Sets choices for menu options */
                popup.menu.add("نسخ رابط الفيديو")  /* Sets choices for menu options */
                popup.menu.add("مشاركة")
                popup.setOnMenuItemClickListener(object :
                    PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem?): Boolean {
                        // Items are matched by their title text, so each title here must equal the
                        // text used when the entry was added. The first entry opens the channel
                        // page built from idChannel, the second copies the video's watch URL, and
                        // the third shares that URL through a chooser.
                        if(item!!.title==" متابعة قناة"+nameChannel){
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://www.youtube.com/"+idChannel)
                                )
                            )
                        }else if(item!!.title=="نسخ رابط الفيديو"){
                            copyText("https://www.youtube.com/watch?v="+IdVideo)
                        }else if(item!!.title=="مشاركة"){
                            val shareIntent = Intent(Intent.ACTION_SEND)
                            shareIntent.type = "text/plain"
                            shareIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                "https://www.youtube.com/watch?v="+IdVideo
                            )
                            startActivity(Intent.createChooser(shareIntent, "Share via"))
                        }

                        // Returns true for any item, so every click counts as handled.
                        return true
                    }
                })
                popup.show()
            }

        })
        // Records the view using the id extra, which is sent in the idVideo header.
        increaseViewPost(id)
    }

    override fun onPause() {
        // Polling stops whenever the activity leaves the foreground. activityOnPause is set only
        // if a Timer was actually running.
        if(timerWork){
            timer.cancel()
            timer.purge()
            timerWork=false
            activityOnPause=true
        }
        super.onPause()
    }
    var play = true
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onResume() {
        // After a pause that stopped polling, the video is paused, the button shows the play icon
        // and play is set to false. Polling restarts so the seek bar and time label still show the
        // paused position.
        if(activityOnPause){
            activityOnPause=false
            timerWork=true
            findViewById<ImageView>(R.id.btn_play).setImageDrawable(
                application.getResources().getDrawable(R.drawable.play)
            )
            youTubePlayer2.pause()
            play=false
            timer=Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread(object : Runnable{
                        override fun run() {
                            findViewById<SeekBar>(R.id.seekBar).progress=youTubePlayer2.currentTimeMillis
                            findViewById<TextView>(R.id.nowtime).text=msToTimeVideo(youTubePlayer2.currentTimeMillis)
                        }
                    })
                }
            }, 0, 1000)
        }
        super.onResume()
    }
}
