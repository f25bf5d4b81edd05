package com.talvelix.BagoLearn.Posts

import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.Classes.JEN
import kotlinx.android.synthetic.main.activity_upload_post.*

class UploadPost : AppCompatActivity() {

    lateinit var typePublish: String

    lateinit var images: MutableList<Uri>

    val jen = JEN()

    val ins = 8..18

    val cf = "YOUR_API_KEY_FRAGMENT"

    // Builds the encoded API key from its parts
    fun mk(): String {
        val sb = StringBuilder()
        val list = listOf(
            "YOUR_API_KEY_PART_1",
            "YOUR_API_KEY_PART_2",
            "YOUR_API_KEY_PART_3",
            "YOUR_API_KEY_PART_4"
        )
        var i = 0
        while (i < list.size) {
            sb.append(list[i])
            i++
        }
        return sb.toString()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) { window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY }
    }

    @Suppress("NON_EXHAUSTIVE_WHEN_STATEMENT")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        setContentView(R.layout.activity_upload_post)
        when (typePublish) {
            "Question" -> {
                ehelperUl.setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.subjectHeadline).text = "سؤال على موضوع"
            }
            "Image" -> {
                iconAddImages.setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.subjectHeadline).text = "صورة داعمة على موضوع"
            }
            "videoYoutube" -> {
                textClipVideo.setVisibility(View.VISIBLE)
                iconVideoYoutube.setVisibility(View.VISIBLE)
                findViewById<EditText>(R.id.textPostA).hint = "أضف وصف يوضح عن محتوى الفيديو"
                findViewById<TextView>(R.id.subjectHeadline).text = "أضف فيديو يوتيوب"
                ehelperYu.setVisibility(View.VISIBLE)
            }
        }
    }

    class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View?) { dialog.dismiss() }
    }

    fun PublishPostPolicyDialog(view: View) {
        val dialog = Dialog(this@UploadPost, R.style.MyDialogTheme)
        dialog.setContentView(R.layout.post_explanatory)
        val textPolicy: TextView =
            dialog.findViewById(R.id.postPublishPolicyExplantary) as TextView
        val configRef = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(
                0,
            )
            .build()
        configRef.setConfigSettingsAsync(configSettings)
        configRef.fetchAndActivate().addOnCompleteListener(PolicyTextListener(textPolicy, configRef))
        dialog.findViewById<LinearLayout>(R.id.closeExplanatory).setOnClickListener(DismissClickListener(
            dialog))
        dialog.show()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getWindowStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    private val sharedNew = "0.NOT"

    private fun checkNotificationEnable(): Int {
        val sharedData = this@UploadPost.getSharedPreferences(
            resources.getString(R.string.preference_file_key),
            MODE_PRIVATE
        )
        var stateNotify = -3
        with(sharedData) { stateNotify = getInt(sharedNew, -3) }
        return stateNotify
    }

    class PolicyTextListener(
        private val textView: TextView,
        private val configRef: FirebaseRemoteConfig
    ) : OnCompleteListener<Boolean> {
        override fun onComplete(task: Task<Boolean>) {
            if (task.isSuccessful) {
                try {
                    textView.text = configRef.getString("PublishPostPolicy")
                } catch (e: Exception) {
                }}}}

    private object NoOpDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {} }

    inner class PlayerStateListener(private val listener: VideoInitListener, private val player: YouTubePlayer) : YouTubePlayer.PlayerStateChangeListener {
        override fun onVideoStarted() {}
        override fun onLoading() {}
        override fun onAdStarted() {}
        override fun onError(arg0: YouTubePlayer.ErrorReason) {
            loadToast("حدث خطأ : الفيديو غير قابل للنشر")
            progressDialog.dismiss()
            finish()
            toUploadPostIntent()
        }
        override fun onLoaded(arg0: String) {
            val time = msToTimeVideo(
                player.getDurationMillis()
            )
            player.pause()
            uploadToServerDB_VideoYoutubePost(listener.postText, listener.videoId, time)
        }
        override fun onVideoEnded() {}
    }

    inner class VideoInitListener(val videoId: String, val postText: String) : YouTubePlayer.OnInitializedListener {
        override fun onInitializationFailure(provider: YouTubePlayer.Provider, youTubeInitializationResult: YouTubeInitializationResult) {
            progressDialog.dismiss()
            loadToast("حدث خطأ : تأكد من اتصالك بالانترنت او قد يكون الرابط الذي ادخلته غير صحيح")
        }
        override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
            if (!wasRestored) {
                player.loadVideo(videoId)

                player.setPlayerStateChangeListener(PlayerStateListener(
                    this,
                    player
                ))
            } else {
                loadToast("حدث خطأ : تأكد من اتصالك بالانترنت او قد يكون الرابط الذي ادخلته غير صحيح")
                progressDialog.dismiss()
                finish()
                toUploadPostIntent()
            }
        }
    }

    inner class ThumbnailLoadedListener(private val initListener: ThumbnailInitListener) : YouTubeThumbnailLoader.OnThumbnailLoadedListener {
        override fun onThumbnailError(youTubeThumbnailView: YouTubeThumbnailView, errorReason: YouTubeThumbnailLoader.ErrorReason) {
            loadToast("حدث خطأ : تأكد من اتصالك بالانترنت او قد يكون الرابط الذي ادخلته غير صحيح")
            progressDialog.dismiss()
        }
        override fun onThumbnailLoaded(youTubeThumbnailView: YouTubeThumbnailView, s: String) {

            // thumbnail loaded, now check the video and read its duration
            checkidVideoAndGetTime(initListener.videoId, initListener.postText)
        } }

    inner class ThumbnailInitListener(val videoId: String, val postText: String) : YouTubeThumbnailView.OnInitializedListener {
        override fun onInitializationFailure(thumbnailView: YouTubeThumbnailView?, result: YouTubeInitializationResult?) {
            progressDialog.dismiss()
            loadToast("حدث خطأ : تأكد من اتصالك بالانترنت او قد يكون الرابط الذي ادخلته غير صحيح")
        }
        override fun onInitializationSuccess(thumbnailView: YouTubeThumbnailView?, loader: YouTubeThumbnailLoader?) {
            loader!!.setVideo(videoId)
            // listen thumbnail listener
            loader.setOnThumbnailLoadedListener(
                ThumbnailLoadedListener(
                    this@ThumbnailInitListener
                ))
        }
    }

    inner class PublishClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            when (typePublish) {
                "videoYoutube" -> {
                    val videoText = idVideoText.text.trim().toString()
                    val textPost = textPostA.text.toString().trim()
                    if (videoText.isNotEmpty()) {
                        //"https://youtu.be/".length = 17
                        if (videoText.length > 18 && videoText.substring(
                                0,
                                17
                            ) == "https://youtu.be/") {
                            val idVideo = videoText.drop(17)
                            if (!idVideo.contains("&") && !idVideo.contains("/")) {
                                publishLoading.setVisibility(View.VISIBLE)
                                textPostA.clearFocus()
                                youTubeThumbnailView.initialize(jen.BD(mk().replaceRange(ins, cf)), ThumbnailInitListener(videoId = idVideo, postText = textPost))
                            } else loadToast("الرابط الذي ادخلته غير صحيح")
                        } else loadToast("الرابط الذي ادخلته غير صحيح")}
                }
                "Question" -> {
                    val editSelect1 = editSelect1.text.trim().toString()
                    val editSelect2 = editSelect2.text.trim().toString()
                    val mainQuestion = textPostA.text.toString().trim()
                    if (editSelect1.isNotEmpty() && editSelect2.isNotEmpty() && mainQuestion.isNotEmpty()) {
                        uploadToServerDB_Question(questionContext = mainQuestion, choose1 = editSelect1, choose2 = editSelect2) }
                }
                "Image" -> {
                    if (images.isEmpty()) {
                        val textPost =
                            findViewById<EditText>(R.id.textPostA).text.toString()
                        if (textPost.trim().length > 20) {
                            uploadToServerDB_TextPost()
                        } else {
                            loadToast("يسمح ب20 حرف على الاقل")
                        }
                    } else
                        checkUploadPost(images.size)
                }
            }
        }
    }

}
