/*
 * Lets a registered user compose and publish one of three post kinds, chosen by typePublish: text
 * with up to three images, a YouTube video, or a two-option question. Image posts take three
 * steps. First, checkUploadPost asks the post_publish endpoint whether posting is allowed. Next,
 * uploadToServerImage sends the 1 to 3 files as a multipart upload, and the receiver that matches
 * the file count reads the reply and calls the uploadToServerDB_* method that registers the post.
 * Text, question and video posts go to post_publish in one request, a video only after a YouTube
 * player has loaded it and its duration has been read. Each request to post_publish hands its
 * field map to Jen.en and sends only the returned string under the SRT header, and each reply goes
 * through Jen.DC before JSON parsing. The paths share the images list, the slot flags and
 * positions, isUploaded and the publishLoading overlay, and sharePref and Jen must be set in
 * onCreate before any path runs.
 */
package com.talvelix.BagoLearn.Posts

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.github.florent37.shapeofview.shapes.RoundRectView
import com.google.android.material.snackbar.Snackbar
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.nguyenhoanglam.imagepicker.model.Image
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

import net.gotev.uploadservice.MultipartUploadRequest
import net.gotev.uploadservice.ServerResponse
import net.gotev.uploadservice.UploadInfo
import net.gotev.uploadservice.UploadNotificationConfig
import net.gotev.uploadservice.UploadServiceBroadcastReceiver

import org.json.JSONException
import org.json.JSONObject
import androidx.annotation.RequiresApi
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Extends YouTubeBaseActivity because the YouTubePlayerView in this layout can only be initialized
 * inside an activity of that type.
 */
class UploadPost : YouTubeBaseActivity() {

    /**
     * Created in onCreate; the video error paths and the check request's failure paths dismiss it.
     */
    lateinit var progressDialog : ProgressDialog
    /**
     * Supplies the user id, the registration flag, the name and avatar, and the first-launch flag.
     * Every request builder reads idUser with !!, so a missing id throws before the request is
     * sent.
     */
    lateinit var sharePref: SharePrefence
    /**
     * Created in onCreate. Its en wraps every outgoing field map, DC and DCImg are applied to
     * replies, and BD is applied to the player key string.
     */
    lateinit var Jen: JEN
    /**
     * Assigned only when the player in checkidVideoAndGetTime initializes; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var youTubePlayer2: YouTubePlayer

    /**
     * Current picker selection, in slot order. Its size picks the upload endpoint and the
     * receiver, index 0..2 feeds the multipart fields image, image2 and image3, and it is handed
     * back to the picker as the preselection.
     */
    private var images = ArrayList<Image>()
    private var filePath: Uri? = null
    /**
     * One shared instance that getNotificationConfig overwrites and returns on every upload, so
     * all uploads show the same notification texts.
     */
    val config = UploadNotificationConfig()
    /**
     * True while the matching image slot is visible. onActivityResult sets the flags, the close
     * buttons clear them, and the publish button reads them to choose between an image post and a
     * text-only post.
     */
    var imageViewState1 = false
    var imageViewState2 = false
    var imageViewState3 = false
    var imgSelected=false
    var isUploaded=false

    /**
     * Index in images that each slot's picture currently occupies. Closing a slot lowers the
     * indexes of the slots after it, so removeAt keeps hitting the right element: with three
     * pictures, closing slot 1 makes imagePos2=0 and imagePos3=1.
     */
    var imagePos1 = 0
    var imagePos2 = 1
    var imagePos3 = 2

    /**
     * One of "Image", "videoYoutube" or "Question". It is set by the three mode buttons and by the
     * intent extra in onCreate, and it picks the validation branch on publish.
     */
    var typePublish="Image"

    /**
     * Request code passed to the image picker; onActivityResult handles only results carrying this
     * code.
     */
    val numImageGallry = 50

    var textPost = ""

    /**
     * Id for the next status-bar notification. Both notification helpers post with the current
     * value and then increment it, so a new notification never replaces the previous one.
     */
    var NOTIFICATION_ID = 1

    /**
     * Base address that every post_publish request appends "/po_sr/post_publish" to.
     */
    var ns = "https://posts-api.example/api/v1test"


    /**
     * Holds the typeUploadPost value from the last successful publish reply, for example "add" or
     * "addWait".
     */
    var stateUpload = ""


    /**
     * Delegate for single-image uploads. The upload service calls one of its methods when the
     * multipart upload started in uploadToServerImage progresses, fails, completes or is
     * cancelled.
     */
    private val getResponseUpload_ImagePost : UploadServiceBroadcastReceiver =object : UploadServiceBroadcastReceiver() {

        override fun onProgress(context: Context?, uploadInfo: UploadInfo?) {
        }

        // Transport failure of the file upload: posts a failure notification and removes the
        // loading overlay so the form can be used again.
        override fun onError(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?, exception: java.lang.Exception?) {
            NotifactionNotAddPost("حدث خطأ ,لم يتم النشر")
            val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
            publishLoading.visibility = View.GONE
        }

        // The file upload finished and the server replied. Only a reply whose decoded JSON has uS
        // true moves on to registering the post; any other reply, and any parse error or missing
        // key, ends the attempt.
        override fun onCompleted(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?) {


            if (serverResponse != null) Jen.apply {
                try {
                    // Inside Jen.apply, DCImg is called on Jen. The file-upload reply goes through
                    // DCImg, not the DC used for post_publish replies.
                    val isOsObj = JSONObject(this.DCImg(serverResponse.getBodyAsString()))
                    if (isOsObj.getBoolean("uS")){
                        // The two strings returned by the upload server are forwarded unchanged,
                        // and uploadToServerDB_ImagePost sends them as fileName and dirName.
                        val fN = isOsObj.getString("fN")
                        val dN = isOsObj.getString("dN")
                        uploadToServerDB_ImagePost(fN,dN)
                    }else{
                        NotifactionNotAddPost("لم يتم النشر :  قد يكون حجم الصورة كبير او اتصالك ضعيف")
                        val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                        publishLoading.visibility = View.GONE
                    }

                } catch (e: Exception){
                    NotifactionNotAddPost("لم يتم النشر ")
                    val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                    publishLoading.visibility = View.GONE
                }
            }
        }

        // Cancelling from the upload notification is handled like a failure, but with its own
        // notification text.
        override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {
            NotifactionNotAddPost("تم الغاء النشر ")
            val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
            publishLoading.visibility = View.GONE
        }
    }



    /**
     * Delegate for two-image uploads. It mirrors the single-image receiver but also expects a
     * second file-name key and calls uploadToServerDB_MultiImagePost2.
     */
    private val getResponseUpload_MultiImagePost2  : UploadServiceBroadcastReceiver = object : UploadServiceBroadcastReceiver(){
        override fun onProgress(context: Context?, uploadInfo: UploadInfo?) {
        }

        override fun onError(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?, exception: Exception?) {
            NotifactionNotAddPost("حدث خطأ ,لم يتم النشر")
            val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
            publishLoading.visibility = View.GONE
        }

        override fun onCompleted(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?) {

            if (serverResponse != null) {
                Jen.apply {
                    try {
                        // DCImg is called on Jen, which is the receiver inside the apply block.
                        val isOsObj = JSONObject(DCImg(serverResponse.getBodyAsString()))
                        if (isOsObj.getBoolean("uS")){
                            val fN = isOsObj.getString("fN")
                            // A reply without fN2 throws here and lands in the catch below, so a
                            // one-file answer to a two-file upload is reported as a failed post.
                            val fN2 = isOsObj.getString("fN2")
                            val dN = isOsObj.getString("dN")
                            uploadToServerDB_MultiImagePost2(fN,fN2,dN)

                        }else{
                            val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                            publishLoading.visibility = View.GONE
                            NotifactionNotAddPost("لم يتم النشر :  قد يكون حجم الصورة كبير او اتصالك ضعيف")

                        }
                    } catch (e: Exception){
                        NotifactionNotAddPost("لم يتم النشر ")
                        val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                        publishLoading.visibility = View.GONE
                    }
                }
            }
        }

        override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {
            NotifactionNotAddPost("تم الغاء النشر ")
            val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
            publishLoading.visibility = View.GONE
        }

    }


    /**
     * Delegate for three-image uploads. It needs fN, fN2, fN3 and dN in the reply before it calls
     * uploadToServerDB_MultiImagePost3.
     */
    private val getResponseUpload3_MultiImagePost3  : UploadServiceBroadcastReceiver = object : UploadServiceBroadcastReceiver() {
        override fun onProgress(context: Context?, uploadInfo: UploadInfo?) {
        }

        override fun onError(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?, exception: Exception?) {
            NotifactionNotAddPost("حدث خطأ ,لم يتم النشر")
            val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
            publishLoading.visibility = View.GONE
        }

        override fun onCompleted(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?) {

            if (serverResponse != null) {
                Jen.apply {
                    try {
                        val isOsObj = JSONObject(DCImg(serverResponse.getBodyAsString()))
                        if (isOsObj.getBoolean("uS")){
                            val fN = isOsObj.getString("fN")
                            val fN2 = isOsObj.getString("fN2")
                            val fN3 = isOsObj.getString("fN3")
                            val dN = isOsObj.getString("dN")
                            uploadToServerDB_MultiImagePost3(fN,fN2,fN3,dN)
                        }else{
                            NotifactionNotAddPost("لم يتم النشر :  قد يكون حجم الصورة كبير او اتصالك ضعيف")
                            val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                            publishLoading.visibility = View.GONE
                        }
                    } catch (e: Exception){
                        val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                        publishLoading.visibility = View.GONE
                        NotifactionNotAddPost("لم يتم النشر ")
                    }
                }
            }
        }

        override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {
            NotifactionNotAddPost("تم الغاء النشر ")
            val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
            publishLoading.visibility = View.GONE
        }
    }



    /**
     * Posts the success notification. Tapping it opens ListMyPosts with CLEAR_TOP, so an existing
     * instance of that screen is brought forward and the activities above it are closed.
     */
    private fun NotifactionAddPostComplete(textSmal:String){
        // Start Notifaction to Menu
        val mNotificationManager :NotificationManager
        val mBuilder:NotificationCompat.Builder
        val ii: Intent = Intent(this@UploadPost, ListMyPosts::class.java)

        ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the pending intent can fire only once, so the notification opens the
        // post list a single time.
        val pendingIntent = PendingIntent.getActivity(this, 0, ii, PendingIntent.FLAG_ONE_SHOT)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Uses channel id "1". The same id is created below and used by the failure notification,
        // so both kinds share one channel and one set of user settings.
        mBuilder= NotificationCompat.Builder(this,"1")
            .setAutoCancel(true)
            .setContentTitle("تم النشر | 100%")
            .setContentIntent(pendingIntent)
            .setSound(soundUri)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.notifaction_upload_ok)
            .setContentText(textSmal)


            mNotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Android 8.0 and later drop notifications whose channel does not exist. Creating a
        // channel again with the same id is harmless and leaves the user's settings unchanged, so
        // doing it on every call is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel:NotificationChannel = NotificationChannel(
                "1",
                "AppNotifications",
                NotificationManager.IMPORTANCE_DEFAULT
            );
            mNotificationManager.createNotificationChannel(channel)
        }
        // Wraps the id back to 0 once it passes 1073741824 (2^30), so the post-increment below
        // stays far from Int overflow.
        if (NOTIFICATION_ID > 1073741824) {
            NOTIFICATION_ID = 0
        }
        val notification = mBuilder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        // Post-increment: this notification uses the current id, and the next one gets id+1.
        mNotificationManager.notify(NOTIFICATION_ID++, notification)
        //End Notifaction
    }

    /**
     * Posts a failure notification with the error icon and textSmal as body. It has no tap action,
     * and its title is the activity's own title property.
     */
    private fun NotifactionNotAddPost(textSmal:String){
        // Start Notifaction to Menu
        val mNotificationManager :NotificationManager
        val mBuilder:NotificationCompat.Builder

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        mBuilder= NotificationCompat.Builder(this,"1")
            .setAutoCancel(true)
            .setContentTitle(title)
            .setSound(soundUri)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.notifaction_upload_error)
            .setContentText(textSmal)


        mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel:NotificationChannel = NotificationChannel(
                "1",
                "AppNotifications",
                NotificationManager.IMPORTANCE_DEFAULT
            );
            mNotificationManager.createNotificationChannel(channel)
        }
        if (NOTIFICATION_ID > 1073741824) {
            NOTIFICATION_ID = 0
        }
        val notification = mBuilder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        mNotificationManager.notify(NOTIFICATION_ID++, notification)
        //End Notifaction
    }

    init {
        // Runs when the activity object is constructed and loads the native library "keys". The
        // external function below needs that library loaded before its first call.
        System.loadLibrary("keys")
    }
    external fun mk():String
    /**
     * Used together with ins in mk().replaceRange(ins, cf). The inclusive range 0..2 replaces the
     * first three characters with "Q", so for example "abcdef" becomes "Qdef".
     */
    var cf="Q"
    var ins=0..2

    //Check Post
    internal fun checkUploadPost(nImage:Int) {
        // Asks post_publish (typeRequest PostPublishCheck) whether the user may publish. The
        // multipart upload of nImage files starts only when the decoded reply's check field is
        // "add" or "addWait". Any other check value shows the server message as a toast and ends
        // the attempt. The overlay is shown first so the user sees progress during both network
        // steps.
        val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
        publishLoading.visibility = View.VISIBLE
        val textPostA =findViewById<EditText>(R.id.textPostA)
        textPostA.clearFocus()
        val idUser=sharePref.idUser
        val url = "$ns/po_sr/post_publish"
        val mStringRequest = object :
            StringRequest(Request.Method.POST, url, Response.Listener<String> {

                try {
                    // The check reply uses the lowercase key "message", while the publish replies
                    // later in this class read "Message".
                    val mJsonDecode = JSONObject(Jen.DC(it))
                    val check = mJsonDecode.getString("check")
                    val Message = mJsonDecode.getString("message")

                    when(check){
                        "add","addWait"->{
                            // Only after the server accepts the check do the files leave the
                            // device, so a refused user never uploads images.
                            uploadToServerImage(nImage)
                        }
                        else ->{
                            loadToast(Message)
                            val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                            publishLoading.visibility = View.GONE
                        }
                    }
                } catch (e : JSONException){
                    SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")
                    progressDialog.dismiss()
                    findViewById<LinearLayout>(R.id.publishLoading).visibility = View.GONE

                }

            }, Response.ErrorListener {
                SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")
                progressDialog.dismiss()
                findViewById<LinearLayout>(R.id.publishLoading).visibility = View.GONE

            })
        {
            @SuppressLint("HardwareIds")
            override fun getHeaders(): MutableMap<String, String> {
                // Volley sends the map returned from getHeaders as HTTP headers. Every field is
                // first gathered here, and only the single SRT entry built from Jen.en leaves the
                // device.
                val headers= HashMap<String,String>()
                headers["typeRequest"] = "PostPublishCheck"
                // The !! throws inside Volley's request handling when no user id is stored.
                headers["idUser"] = idUser!!
                val paramSecureCodec= HashMap<String,String>()
                paramSecureCodec["SRT"] = Jen.en(headers)
                return paramSecureCodec
            }
        }

        // Add the request to the RequestQueue.
        val queue = Volley.newRequestQueue(this)
        queue.add(mStringRequest)
        // Volley timeout of 20 s with up to 2 retries. A backoff multiplier of 1.0 adds the
        // current timeout again on each retry, so the attempts wait 20 s, 40 s and then 80 s.
        mStringRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }


    /**
     * The upload service fills the [[PROGRESS]] and [[UPLOAD_RATE]] placeholders at run time with
     * the percentage and the transfer rate. With autoClear set, the progress notification is
     * removed once the upload completes, which leaves the delegate's own notifications.
     */
    private fun getNotificationConfig(): UploadNotificationConfig {

        config.setTitleForAllStatuses( " جاري الرفع  |  [[PROGRESS]]")
        config.getCompleted().autoClear = true
        config.getProgress().message = "[[UPLOAD_RATE]]"
        config.getProgress().iconResourceID = R.mipmap.ic_launcher
        config.getError().message = "حدث خطأ ما , تأكد من اتصالك بالانترنت"
        config.getError().iconResourceID = R.drawable.notifaction_upload_error
        config.getCancelled().message = "تم الغاء النشر"
        config.getCancelled().iconResourceID = R.drawable.notifaction_upload_stop

        return config
    }

    // Shows the publishing policy, refreshed from Firebase Remote Config
    fun PublishPostPolicyDialog(){
        // Update Data
        val remoteConfig = Firebase.remoteConfig
        // With a minimum fetch interval of 3600 s, a fetch made within an hour of the last one
        // returns the cached values instead of contacting Remote Config.
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // Before the fetch below completes, this returns the last activated value or the default
        // from remote_config_defaults.
        val PublishPostPolicy = remoteConfig.getString("PublishPostPolicy")
        // End

        val dialog = Dialog(this)
        // Not cancelable, so back presses and outside taps do nothing; only the close icon removes
        // the dialog.
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE) //Remove default Title for dialog
        dialog.setContentView((R.layout.dialog_privcy_post)) //My custom dialog

        val closeDiloge=dialog.findViewById<ImageView>(R.id.closeDiloge)
        val PublishPostPolicy_Text=dialog.findViewById<TextView>(R.id.PublishPostPolicy)

        closeDiloge.setOnClickListener{
            dialog.dismiss()
        }


        dialog.window!!.attributes.windowAnimations = R.style.PauseDialogAnimation2
        PublishPostPolicy_Text.text=PublishPostPolicy
        // The dialog appears at once with the cached text. If the fetch and activation succeed,
        // the text is swapped for the fresh value. The listener is scoped to this activity, so it
        // is removed when the activity stops.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val PublishPostPolicy = remoteConfig.getString("PublishPostPolicy")
                    PublishPostPolicy_Text.text=PublishPostPolicy

                }
            }
        dialog.show()
    }

    fun SnackbarFun(text:String){
        // Anchored to the view with id c1, which must be present in activity_upload_post.
        val snackbar = Snackbar
            .make(findViewById<LinearLayout>(R.id.c1), text, Snackbar.LENGTH_LONG)
            .setAction("Action", null)

        snackbar.show()
    }
    fun checkidVideoAndGetTime(IdVideo:String,textPost:String){
        // Initializes the hidden player with the key string built from mk(), replaceRange and
        // Jen.BD. The post is sent from inside the player callbacks: first the video is cued, then
        // onLoaded supplies the duration, so nothing is published until YouTube has accepted
        // IdVideo.
        val player = findViewById<YouTubePlayerView>(R.id.player)
        val apikey =Jen.BD(mk().replaceRange(ins,cf)
        )

        player.initialize(apikey, object : YouTubePlayer.OnInitializedListener {
            override fun onInitializationSuccess(
                provider: YouTubePlayer.Provider?,
                youTubePlayer: YouTubePlayer?,
                b: Boolean) {
                // Keeps the player in the field so it can be reached after this callback returns.
                youTubePlayer2 = youTubePlayer!!
                //set the player style
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)

                // The duration is known once the video has been loaded
                youTubePlayer.setPlayerStateChangeListener(object : YouTubePlayer.PlayerStateChangeListener {
                    override fun onLoading() {}

                    // onLoaded fires once the cued video's metadata is available, which is the
                    // first point where durationMillis is valid. Publishing here is what ties the
                    // sent duration to the real video.
                    override fun onLoaded(videoId: String?) {
                        uploadToServerDB_VideoYoutubePost(
                            textPost,
                            IdVideo,
                            msToTimeVideo(youTubePlayer.durationMillis)
                        )
                    }

                    override fun onAdStarted() {}

                    override fun onVideoStarted() {}

                    override fun onVideoEnded() {}

                    override fun onError(reason: YouTubePlayer.ErrorReason?) {}
                })
                // cueVideo loads the video and its thumbnail without starting playback, and that
                // loading is what leads to onLoaded.
                youTubePlayer.cueVideo(IdVideo)


            }

            // Key problems, service errors and a missing YouTube app all end here with a toast.
            // The overlay is not changed because it has not been shown yet on this path.
            override fun onInitializationFailure(provider: YouTubePlayer.Provider?, p1: YouTubeInitializationResult?) {
                loadToast("حدث خطأ ما لا يمكن تحميل الفيديو")
            }
        })

    }

    fun loadToast(text:String?){
        Toast.makeText(this,text,Toast.LENGTH_LONG).show()
    }

    /**
     * Formats a duration in ms as "mm:ss" or "hh:mm:ss", truncating the leftover ms. For example
     * 3725000 ms gives 3725 s, 62 min and 1 h; then seconds 3725%60=5 becomes "05", minutes
     * 62%60=2 becomes "02", and hours becomes "01", giving "01:02:05". 65000 ms gives "01:05".
     */
    fun msToTimeVideo(milliseconds: Int): String {
        val seconds = milliseconds/1000
        val minutes = seconds/60
        val hours = minutes/60
        val seconds2 = seconds%60
        var seconds3 = seconds2.toString()
        var hours2 = hours.toString()
        val minutes2 = minutes%60
        var minutes3 = minutes2.toString()


        // Both zero and values from 1 to 9 are padded to two digits. Values of 10 and above keep
        // their own two digits.
        if(seconds2 == 0) seconds3 = "00"
        if(seconds2 <10 && seconds2 >0) seconds3 = "0$seconds3"
        if(minutes2 == 0) minutes3 = "00"
        if(minutes2 < 10 && minutes2 > 0) minutes3 = "0$minutes3"
        // Hours of 10 and above are printed as they are, so 36000000 ms gives "10:00:00".
        if(hours < 10 && hours > 0) hours2 = "0$hours2"
        if(hours == 0) {return "$minutes3:$seconds3"}
        else {
            return "$hours2:$minutes3:$seconds3"
        }
    }


    /**
     * Handles the image picker result. The picker returns the whole selection, since the current
     * one was passed in as the preselection, so every slot, flag and position is reset before the
     * new list is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // check if filechooser resultCode is ok and then check which request we are having.

        if (requestCode == numImageGallry && resultCode == Activity.RESULT_OK && data != null) {
            try{
                findViewById<LinearLayout>(R.id.blockImage1).visibility=View.GONE
                findViewById<LinearLayout>(R.id.blockImage2).visibility=View.GONE
                findViewById<LinearLayout>(R.id.blockImage3).visibility=View.GONE
                imageViewState1 = false
                imageViewState2 = false
                imageViewState3 = false
                imagePos1 = 0
                imagePos2 = 1
                imagePos3 = 2

                images.clear()
                // Replaces the list object with the picker's extra. A missing extra makes !!
                // throw, and the catch below turns that into a toast.
                images = data.getParcelableArrayListExtra<Image>("ImagePickerImages")!!

                // Only sizes 1, 2 and 3 fill slots. setMaxSize(3) on the picker keeps larger
                // selections out, and an empty selection leaves all slots hidden.
                if (images.size==1){
                    findViewById<LinearLayout>(R.id.blockImage1).visibility=View.VISIBLE
                    imageViewState1 =true

                    Picasso.get()
                        .load("file://${images[0].path}")
                        .into(findViewById<ImageView>(R.id.imageView1))
                }
                else if(images.size==2){
                    findViewById<LinearLayout>(R.id.blockImage1).visibility=View.VISIBLE
                    findViewById<LinearLayout>(R.id.blockImage2).visibility=View.VISIBLE

                    imageViewState1 =true
                    imageViewState2 =true

                    Picasso.get()
                        .load("file://${images[0].path}")
                        .into(findViewById<ImageView>(R.id.imageView1))

                    Picasso.get()
                        .load("file://${images[1].path}")
                        .into(findViewById<ImageView>(R.id.imageView2))
                }
                else if(images.size==3){
                    findViewById<LinearLayout>(R.id.blockImage1).visibility=View.VISIBLE
                    findViewById<LinearLayout>(R.id.blockImage2).visibility=View.VISIBLE
                    findViewById<LinearLayout>(R.id.blockImage3).visibility=View.VISIBLE

                    imageViewState1 =true
                    imageViewState2 =true
                    imageViewState3 =true

                    Picasso.get()
                        .load("file://${images[0].path}")
                        .into(findViewById<ImageView>(R.id.imageView1))
                    Picasso.get()
                        .load("file://${images[1].path}")
                        .into(findViewById<ImageView>(R.id.imageView2))
                    Picasso.get()
                        .load("file://${images[2].path}")
                        .into(findViewById<ImageView>(R.id.imageView3))


                }
            }
            catch (e:Exception){
                loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
            }
        }
        // Called for every result, handled or not, so other request codes still reach the base
        // class.
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * The lint suppression is needed because super.onBackPressed is only reached through the
     * dialog's positive button. After a successful publish (isUploaded) the screen closes without
     * asking; before that the user must confirm leaving.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (isUploaded) finish() else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("الغاء عملية النشر ")
            builder.setMessage(" هل انت متأكد من  الغاء  عملية النشر  ؟ ")
            builder.setPositiveButton("نعم", DialogInterface.OnClickListener { _, p1 ->
                super.onBackPressed()
            })

            builder.setNegativeButton("لا", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
            builder.show()
        }
    }
    /**
     * Sets up shared objects before any listener can fire, applies the video mode when the intent
     * asks for it, fills in the user header, and wires every button. The order matters because the
     * click handlers and receivers use sharePref and Jen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_post)

        sharePref= SharePrefence(this.applicationContext)
        Jen = JEN()
        progressDialog = ProgressDialog(this)

        try {
            val intentGetMessage = intent.extras
            if (intentGetMessage!=null) {
                // toUploadPostIntent puts the value "videoYoutube" under the key "videoYoutube".
                // If extras exist but lack this key, !! throws, the empty catch swallows it, and
                // the screen stays in Image mode.
                val loadMessage : String = intentGetMessage.getString("videoYoutube")!!
                when (loadMessage) {
                    //Action
                    "videoYoutube"          -> {
                        typePublish = "videoYoutube"
                        val textPost = findViewById<EditText>(R.id.textPostA)
                        textPost.hint="اكتب وصفك حول الفيديو...."
                        val videoYoutubeL = findViewById<LinearLayout>(R.id.videoYoutubeL)
                        videoYoutubeL.visibility = View.VISIBLE
                        val imagesL = findViewById<LinearLayout>(R.id.imagesL)
                        imagesL.visibility = View.GONE
                        val QuestionL = findViewById<LinearLayout>(R.id.QuestionL)
                        QuestionL.visibility = View.GONE

                    }
                    //End Action

                }
            }
        }catch(e :Exception){
        }


        ////------ Start Section User Info

        if(sharePref.isRegisterUser){
            val nameUser=sharePref.nameUser
            val urlImage=sharePref.imageUser
            val nameUserTextView = findViewById<TextView>(R.id.nameUser)
            nameUserTextView.text=nameUser
            Picasso.get().load(urlImage)
                .into(findViewById<ImageView>(R.id.imagUser))
        }else{
            // Unregistered users are sent away. finish() does not return, so the rest of onCreate
            // still runs and wires the listeners on an activity that is already closing.
            finish()
        }
        ////End Section User Info




        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }

        findViewById<RoundRectView>(R.id.buttonPrivcy).setOnClickListener {

            PublishPostPolicyDialog()
        }


        // Main publish handler. It checks the input for the current typePublish, and in each mode
        // the first failed check marks a field with an error and sends nothing.
        findViewById<RoundRectView>(R.id.buttonPublish).setOnClickListener {
            try {
                val textPost = findViewById<EditText>(R.id.textPostA)
                val stringTextPost = textPost.text.toString().trim()

                when (typePublish) {
                    //Action

                    "videoYoutube" -> {
                        // The trimmed description needs at least 8 characters: "Nice vid" (8)
                        // passes, "Nice" (4) fails.
                        if (stringTextPost.isNotEmpty()&&stringTextPost.length>7) {
                            val idVideo = findViewById<EditText>(R.id.idVideoText)
                            val stringidVideo = idVideo.text.toString().trim()
                            if (stringidVideo.isNotEmpty()) {
                                try {
                                    // Anything thrown while starting player initialization is
                                    // ignored here; later player failures report through the
                                    // callbacks.
                                    checkidVideoAndGetTime(stringidVideo, stringTextPost)
                                } catch (e: Exception) {
                                }

                            } else {
                                idVideo.error = "لم يتم كتابة ID الفيديو"
                                idVideo.requestFocus()
                                idVideo.clearFocus()
                            }
                        } else {
                            textPost.error = "اكتب ملاحظة على راحتك"
                            textPost.requestFocus()
                            textPost.clearFocus()
                        }

                    }


                    "Image" -> {
                        val stringTextPost2= stringTextPost

                        // If any slot is visible the post goes through the check-and-upload path,
                        // with images.size choosing the number of files whether or not text was
                        // typed. Only when no slot is visible is non-empty text required, and that
                        // is sent as a text post.
                        if (imageViewState1 || imageViewState2 || imageViewState3) {

                                if (stringTextPost2.isNotEmpty()) {
                                    checkUploadPost(images.size)
                                } else {
                                    checkUploadPost(images.size)
                                }
                        } else {
                        val stringTextPost2 = stringTextPost

                            if (stringTextPost2.isEmpty()) {
                                textPost.error = "لم يتم كتابة الرسالة"
                                textPost.requestFocus()
                                textPost.clearFocus()
                            } else {
                                uploadToServerDB_TextPost()

                            }

                        }
                    }

                    "Question" -> {
                        val select1 = findViewById<EditText>(R.id.editSelect1)
                        val stringSelect1 = select1.text.toString().trim()

                        val select2 = findViewById<EditText>(R.id.editSelect2)
                        val stringSelect2 = select2.text.toString().trim()

                        // The three fields are checked in a fixed order (question text, first
                        // option, second option), and only the first empty one gets an error.
                        if (stringTextPost.isEmpty()) {
                            textPost.error =
                                "يجب كتابة نص توضحي...! (يُفضل بعد باسم %1\$s) بالشكل التالي |لدي %1\$s من PHP في $1|"
                        } else if (stringSelect1.isEmpty()) {
                            select1.error = "أكتب الخيار الاول  (يفضُل أن تكتب فقط رقم او Y)"
                        } else if (stringSelect2.isEmpty()) {
                            select2.error = "أكتب الخيار الثاني  (يفضُل أن تكتب فقط رقم او N)"
                        } else {
                            uploadToServerDB_Question(stringTextPost, stringSelect1, stringSelect2)
                        }
                    }
                }
            }catch(e:Exception){
                loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
            }
        }

        // Switches to image mode and opens the picker for up to three images from folders, camera
        // hidden. The result comes back through onActivityResult under request code
        // numImageGallry.
        findViewById<LinearLayout>(R.id.buttonUploadImage)
            .setOnClickListener {
                findViewById<LinearLayout>(R.id.QuestionL).visibility = View.GONE
                findViewById<LinearLayout>(R.id.imagesL).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.videoYoutubeL).visibility = View.GONE
                val textPost = findViewById<EditText>(R.id.textPostA)
                textPost.hint="شارك التقنية هنا...."
                typePublish = "Image"
                ImagePicker.with(this)
                    .setToolbarColor("#212121")
                    .setStatusBarColor("#000000")
                    .setToolbarTextColor("#FFFFFF")
                    .setToolbarIconColor("#FFFFFF")
                    .setProgressBarColor("#4CAF50")
                    .setBackgroundColor("#212121")
                    .setCameraOnly(false)
                    .setMultipleMode(true)
                    .setFolderMode(true)
                    .setShowCamera(false)
                    .setFolderTitle("مجلدات الصور")
                    .setImageTitle("مكتبة الصور")
                    .setDoneTitle("تم")
                    .setLimitMessage("فقط 3 صور مسموح بها")
                    .setMaxSize(3)
                    .setSavePath("ImagePicker")
                    .setAlwaysShowDoneButton(false)
                    .setRequestCode(numImageGallry)
                    .setKeepScreenOn(true)
                    .setSelectedImages(images)
                    .start()
            }

        // Switches the form to question mode by showing the option fields and hiding the image and
        // video sections. Existing image selections stay in images.
        findViewById<LinearLayout>(R.id.buttonUploadQuestion).setOnClickListener {
            typePublish = "Question"
            val textPost = findViewById<EditText>(R.id.textPostA)
            textPost.hint="اكتب ما ترغب في الاستطلاع عنه...."
            findViewById<LinearLayout>(R.id.QuestionL).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.imagesL).visibility = View.GONE
            findViewById<LinearLayout>(R.id.videoYoutubeL).visibility = View.GONE
        }
        // Switches the form to video mode. Publish then reads the id field inside videoYoutubeL.
        findViewById<LinearLayout>(R.id.buttonUploadVideoYoutube).setOnClickListener {
            typePublish = "videoYoutube"
            val textPost = findViewById<EditText>(R.id.textPostA)
            textPost.hint="اكتب وصفك حول الفيديو...."
            findViewById<LinearLayout>(R.id.videoYoutubeL).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.imagesL).visibility = View.GONE
            findViewById<LinearLayout>(R.id.QuestionL).visibility = View.GONE
        }



        // The policy dialog is shown on the first visit only. The flag is cleared right after the
        // dialog is opened, not when it is closed.
        if (sharePref.isFirstTimeLaunchPrivacyPost) {
            PublishPostPolicyDialog()
            sharePref.setFirstTimeLaunchPrivacyPost(false)
        }


        // CheckPermission
        if(Build.VERSION.SDK_INT >= 23
            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            && !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // Asks for storage access on API 23+ only when it is not granted and no rationale is
            // due, which is the case on the first request or after "don't ask again". Request code
            // 1 is used.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),1)
        }

        // Removes the first picture. Any visible later slots move down one index so their
        // positions match the shortened list. For example, with slots 1 and 3 visible, imagePos3
        // becomes 0 before index 0 is removed.
        findViewById<RoundRectView>(R.id.closeImage1)
            .setOnClickListener {
                findViewById<LinearLayout>(R.id.blockImage1).visibility=View.GONE

                if(imageViewState2&&imageViewState3){
                    imagePos2 = 0
                    imagePos3 = 1
                }
                else if(imageViewState2&&!imageViewState3){
                    imagePos2 = 0
                }
                else if(!imageViewState2&&imageViewState3){
                    imagePos3 = 0
                }
                imageViewState1 = false
                try {
                    // An out-of-range index throws here, and the empty catch leaves the list as it
                    // is.
                    images.removeAt(imagePos1)
                }catch (e : Exception){}
            }
        // Removes the second picture. Only slot 3 can sit after it, but slot 1 is also reset to 0,
        // where it already is. For example, with all three visible the list [a,b,c] loses index 1
        // and slot 3 moves to index 1.
        findViewById<RoundRectView>(R.id.closeImage2)
            .setOnClickListener {
                findViewById<LinearLayout>(R.id.blockImage2).visibility=View.GONE
                if(imageViewState1&&imageViewState3){
                    imagePos1 = 0
                    imagePos3 = 1

                }
                else if(imageViewState1&&!imageViewState3){
                    imagePos1 = 0

                }
                else if(!imageViewState1&&imageViewState3){
                    imagePos3 = 0
                }
                imageViewState2 = false
                try {
                    images.removeAt(imagePos2)
                }catch (e:Exception){}
            }
        // Removes the third picture. Earlier slots keep their lower indexes; they are reset to 0
        // and 1, or to 0 alone, to match what remains in front of it.
        findViewById<RoundRectView>(R.id.closeImage3)
            .setOnClickListener {
                findViewById<LinearLayout>(R.id.blockImage3).visibility=View.GONE
                if(imageViewState1&&imageViewState2){
                    imagePos1 = 0
                    imagePos2 = 1

                }
                else if(imageViewState1&&!imageViewState2){
                    imagePos1 = 0

                }
                else if(!imageViewState1&&imageViewState2){
                    imagePos2 = 0
                }
                imageViewState3 = false
                try {
                    images.removeAt(imagePos3)
                }catch (e:Exception){}


            }


        val goToHome= findViewById<TextView>(R.id.goToHome)
        // Closes the screen.
        goToHome.setOnClickListener {

            finish()
        }
        val goToMyPosts= findViewById<TextView>(R.id.goToMyPosts)
        // Opens the user's post list and closes this screen so Back from the list does not return
        // to a finished form.
        goToMyPosts.setOnClickListener {

            val intent = Intent(applicationContext, ListMyPosts::class.java)
            startActivity(intent)
            finish()
        }

    }

    /**
     * Restarts this screen in video mode with a fresh form, after a failed video publish. finish()
     * runs first and the new instance is then started with the extra that onCreate reads.
     */
    fun toUploadPostIntent(){
        finish()
        val intent = Intent(applicationContext, UploadPost::class.java)
        intent.putExtra("videoYoutube", "videoYoutube")
        startActivity(intent)
    }

    /**
     * Second step of a one-image post. It registers the uploaded file with post_publish
     * (PostPublishAdd_ImagePost), sending the trimmed text and the two strings from the upload
     * reply as fileName and dirName.
     */
    fun uploadToServerDB_ImagePost(fN:String,dN:String) {

        val idUser = sharePref.idUser!!
        val textPost = findViewById<EditText>(R.id.textPostA)
        // The text is read now, when the file upload has finished, so edits made during the upload
        // are included.
        val postText = textPost.text.toString().trim()
        val url = "$ns/po_sr/post_publish"
        val mStringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener<String> {
                try {
                    val mJsonDecode = JSONObject(Jen.DC(it))
                    // These publish replies use the capitalized key "Message". A missing key
                    // throws JSONException and leads to the snackbar below.
                    val uploadState = mJsonDecode.getBoolean("uploadState")
                    val Message = mJsonDecode.getString("Message")
                    val typeUploadPost = mJsonDecode.getString("typeUploadPost")
                    if(uploadState){
                        // Once set, Back closes the screen without the confirmation dialog.
                        isUploaded = true

                        stateUpload = typeUploadPost
                        NotifactionAddPostComplete(Message)
                        // "add" shows the publishAdd panel and "addWait" the publishAddWait panel,
                        // each with the server message. Any other type only sends the
                        // notification.
                        if (typeUploadPost == "add") {
                            findViewById<TextView>(R.id.textAdd).text = Message
                            findViewById<LinearLayout>(R.id.publishAdd).visibility = View.VISIBLE
                        } else if (typeUploadPost == "addWait") {
                            findViewById<TextView>(R.id.textAddWait).text = Message
                            findViewById<LinearLayout>(R.id.publishAddWait).visibility =
                                View.VISIBLE
                        }


                    }
                    else if(!uploadState){

                        NotifactionNotAddPost(Message)
                    }
                    else{

                        NotifactionNotAddPost("لم يتم النشر :  قد يكون حجم الصورة كبير او اتصالك ضعيف")
                    }
                    // The overlay is hidden after both success and refusal, leaving the result
                    // panel or the notification.
                    val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                    publishLoading.visibility = View.GONE



                } catch (e : JSONException){

                    SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")
                    val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                    publishLoading.visibility = View.GONE

                }

            }, Response.ErrorListener {
                SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")

                val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                publishLoading.visibility = View.GONE
            })
        {
            @SuppressLint("HardwareIds")
            override fun getHeaders(): MutableMap<String, String> {
                val headers= HashMap<String,String>()
                headers["typeRequest"] ="PostPublishAdd_ImagePost"
                headers["textPost"] =postText
                headers["idUser"] =idUser
                headers["fileName"] =fN
                headers["dirName"] =dN

                val paramSecureCodec=HashMap<String,String>()
                paramSecureCodec["SRT"]= Jen.en(headers)
                return paramSecureCodec
            }
        }

        // Add the request to the RequestQueue.
        val queue = Volley.newRequestQueue(this)
        queue.add(mStringRequest)
        mStringRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)

    }
    /**
     * Registers a two-image post after the multipart upload, sending fileName and fileName2 in the
     * order the upload server returned them.
     */
    fun uploadToServerDB_MultiImagePost2(fN:String,fN2:String,dN:String) {

        val idUser = sharePref.idUser!!
        val textPost = findViewById<EditText>(R.id.textPostA)
        val postText = textPost.text.toString().trim()

        val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
        // The overlay is shown again here, although it is normally still visible from
        // checkUploadPost.
        publishLoading.visibility = View.VISIBLE
        val textPostA =findViewById<EditText>(R.id.textPostA)
        textPostA.clearFocus()
        val url = "$ns/po_sr/post_publish"
        val mStringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener<String> {
            try {
                val mJsonDecode = JSONObject(Jen.DC(it))
                val uploadState = mJsonDecode.getBoolean("uploadState")
                val Message = mJsonDecode.getString("Message")
                val typeUploadPost = mJsonDecode.getString("typeUploadPost")

                if(uploadState){
                    isUploaded = true

                    stateUpload = typeUploadPost
                    NotifactionAddPostComplete(Message)
                    if (typeUploadPost == "add") {
                        findViewById<TextView>(R.id.textAdd).text = Message
                        findViewById<LinearLayout>(R.id.publishAdd).visibility = View.VISIBLE
                    } else if (typeUploadPost == "addWait") {
                        findViewById<TextView>(R.id.textAddWait).text = Message
                        findViewById<LinearLayout>(R.id.publishAddWait).visibility =
                            View.VISIBLE
                    }


                }
                else if(!uploadState){

                    NotifactionNotAddPost(Message)
                }
                else{

                    NotifactionNotAddPost("لم يتم النشر :  قد يكون حجم الصورة كبير او اتصالك ضعيف")
                }
                val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                publishLoading.visibility = View.GONE


            } catch (e : JSONException){
                SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")
                val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                publishLoading.visibility = View.GONE

            }

        }, Response.ErrorListener {
            SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")

            val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
            publishLoading.visibility = View.GONE
        })
        {
            @SuppressLint("HardwareIds")
            override fun getHeaders(): MutableMap<String, String> {
                val headers= HashMap<String,String>()
                headers["typeRequest"] ="PostPublishAdd_MultiImagePost2"
                headers["textPost"] =postText
                headers["idUser"] =idUser
                headers["fileName"] =fN
                headers["fileName2"] =fN2
                headers["dirName"] =dN

                val paramSecureCodec=HashMap<String,String>()
                paramSecureCodec["SRT"]= Jen.en(headers)
                return paramSecureCodec
            }
        }

        // Add the request to the RequestQueue.
        val queue = Volley.newRequestQueue(this)
        queue.add(mStringRequest)
        mStringRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }
    /**
     * Registers a three-image post, sending fileName, fileName2 and fileName3 together with the
     * shared dirName.
     */
    fun uploadToServerDB_MultiImagePost3(fN:String,fN2:String,fN3:String,dN:String) {

        val idUser = sharePref.idUser!!
        val textPost = findViewById<EditText>(R.id.textPostA)
        val postText = textPost.text.toString().trim()

        val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
        publishLoading.visibility = View.VISIBLE
        val textPostA =findViewById<EditText>(R.id.textPostA)
        textPostA.clearFocus()

        val url = "$ns/po_sr/post_publish"
        val mStringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener<String> {
            try {
                val mJsonDecode = JSONObject(Jen.DC(it))
                val uploadState = mJsonDecode.getBoolean("uploadState")
                val Message = mJsonDecode.getString("Message")
                val typeUploadPost = mJsonDecode.getString("typeUploadPost")

                if(uploadState){
                    isUploaded = true

                    stateUpload = typeUploadPost
                    NotifactionAddPostComplete(Message)
                    if (typeUploadPost == "add") {
                        findViewById<TextView>(R.id.textAdd).text = Message
                        findViewById<LinearLayout>(R.id.publishAdd).visibility = View.VISIBLE
                    } else if (typeUploadPost == "addWait") {
                        findViewById<TextView>(R.id.textAddWait).text = Message
                        findViewById<LinearLayout>(R.id.publishAddWait).visibility =
                            View.VISIBLE
                    }


                }
                else if(!uploadState){

                    NotifactionNotAddPost(Message)
                }
                else{

                    NotifactionNotAddPost("لم يتم النشر :  قد يكون حجم الصورة كبير او اتصالك ضعيف")
                }
                val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                publishLoading.visibility = View.GONE


            } catch (e : JSONException){
                SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")
                val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                publishLoading.visibility = View.GONE

            }

        }, Response.ErrorListener {
            SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")

            val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
            publishLoading.visibility = View.GONE
        })
        {
            @SuppressLint("HardwareIds")
            override fun getHeaders(): MutableMap<String, String> {
                val headers= HashMap<String,String>()
                headers["typeRequest"] ="PostPublishAdd_MultiImagePost3"
                headers["textPost"] =postText
                headers["idUser"] =idUser
                headers["fileName"] =fN
                headers["fileName2"] =fN2
                headers["fileName3"] =fN3
                headers["dirName"] =dN

                val paramSecureCodec=HashMap<String,String>()
                paramSecureCodec["SRT"] = Jen.en(headers)
                return paramSecureCodec
            }
        }

        // Add the request to the RequestQueue.
        val queue = Volley.newRequestQueue(this)
        queue.add(mStringRequest)
        mStringRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }
    /**
     * Publishes a question with two options in one request (PostPublishAdd_QuestionPost). Results
     * appear as panels or toasts, without status-bar notifications.
     */
    fun uploadToServerDB_Question(textPost:String,select1:String,select2:String) {

        val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
        publishLoading.visibility = View.VISIBLE
        val textPostA =findViewById<EditText>(R.id.textPostA)
        textPostA.clearFocus()
        // Focus is cleared from all three inputs so the keyboard goes away while the request runs.
        val editSelect1=findViewById<EditText>(R.id.editSelect1)
        editSelect1.clearFocus()
        val editSelect2=findViewById<EditText>(R.id.editSelect2)
        editSelect2.clearFocus()

        val url = "$ns/po_sr/post_publish"
        val idUser = sharePref.idUser!!
        val mStringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener<String> {

            try {
                val mJsonDecode = JSONObject(Jen.DC(it))
                    val uploadState = mJsonDecode.getBoolean("uploadState")
                    val Message = mJsonDecode.getString("Message")
                    val typeUploadPost = mJsonDecode.getString("typeUploadPost")
                if(uploadState){
                    isUploaded = true
                    stateUpload = typeUploadPost

                    if (typeUploadPost == "add") {
                        findViewById<TextView>(R.id.textAdd).text = Message
                        findViewById<LinearLayout>(R.id.publishAdd).visibility = View.VISIBLE
                    } else if (typeUploadPost == "addWait") {
                        findViewById<TextView>(R.id.textAddWait).text = Message
                        findViewById<LinearLayout>(R.id.publishAddWait).visibility =
                            View.VISIBLE
                    }


                }
                else if(!uploadState){
                    // The server's refusal text is shown as a toast; the form keeps its content
                    // for another try.
                    loadToast(Message)
                }
                else{
                    loadToast("لم يتم النشر :  حدث خطأ ما يرجى المحاولة لاحقاً")
                }
                val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                publishLoading.visibility = View.GONE


                } catch (e : JSONException){
                    SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")
                    val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                    publishLoading.visibility = View.GONE

                }

            }, Response.ErrorListener {
            SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")

            val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
            publishLoading.visibility = View.GONE
            })
        {
            @SuppressLint("HardwareIds")
            override fun getHeaders(): MutableMap<String, String> {
                val headers= HashMap<String,String>()
                headers["typeRequest"] = "PostPublishAdd_QuestionPost"
                headers["textPost"] = textPost
                headers["idUser"] = idUser
                headers["select1"] = select1
                headers["select2"] = select2
                val paramSecureCodec= HashMap<String,String>()
                paramSecureCodec["SRT"] = Jen.en(headers)

                return paramSecureCodec
            }
        }

        // Add the request to the RequestQueue.
        val queue = Volley.newRequestQueue(this)
        queue.add(mStringRequest)
        mStringRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }
    /**
     * Publishes a text-only post (PostPublishAdd_TextPost) with the trimmed content of textPostA.
     * Like the question path, it reports through panels and toasts instead of notifications.
     */
    fun uploadToServerDB_TextPost() {

        val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
        publishLoading.visibility = View.VISIBLE
        val TextPost =findViewById<EditText>(R.id.textPostA)
        TextPost.clearFocus()
        val Post = TextPost.text.toString()
        val postRemoveSpace = Post.trim()
        val url = "$ns/po_sr/post_publish"
        val idUser = sharePref.idUser!!
        val mStringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener<String> {
            try {
                val mJsonDecode = JSONObject(Jen.DC(it))
                val uploadState = mJsonDecode.getBoolean("uploadState")
                val Message = mJsonDecode.getString("Message")
                val typeUploadPost = mJsonDecode.getString("typeUploadPost")
                if(uploadState){
                    stateUpload = typeUploadPost
                    isUploaded = true

                    if (typeUploadPost == "add") {
                        findViewById<TextView>(R.id.textAdd).text = Message
                        findViewById<LinearLayout>(R.id.publishAdd).visibility = View.VISIBLE
                    } else if (typeUploadPost == "addWait") {
                        findViewById<TextView>(R.id.textAddWait).text = Message
                        findViewById<LinearLayout>(R.id.publishAddWait).visibility =
                            View.VISIBLE
                    }


                }
                else if(!uploadState){
                    loadToast(Message)

                }
                else{
                    loadToast("لم يتم النشر :  حدث خطأ ما يرجى المحاولة لاحقاً")

                }
                val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                publishLoading.visibility = View.GONE


            } catch (e : JSONException){
                SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")
                val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                publishLoading.visibility = View.GONE

            }

        }, Response.ErrorListener {
            SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")

            val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
            publishLoading.visibility = View.GONE
        })
        {
            @SuppressLint("HardwareIds")
            override fun getHeaders(): MutableMap<String, String> {
                val headers= HashMap<String,String>()
                headers["typeRequest"] ="PostPublishAdd_TextPost"
                headers["textPost"] = postRemoveSpace
                headers["idUser"] =idUser
                val paramSecureCodec=HashMap<String,String>()
                paramSecureCodec["SRT"] = Jen.en(headers)
                return paramSecureCodec
            }
        }

        // Add the request to the RequestQueue.
        val queue = Volley.newRequestQueue(this)
        queue.add(mStringRequest)
        mStringRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }
    /**
     * Publishes a video post with its description, id and formatted duration
     * (PostPublishAdd_VideoYoutubePost). Unlike the other publish methods, a refusal, a bad reply
     * or a network error restarts the screen in video mode through toUploadPostIntent.
     */
    fun uploadToServerDB_VideoYoutubePost(textPost:String,idVideo:String,timeVideo:String) {
        val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
        publishLoading.visibility = View.VISIBLE
        val textPostX =findViewById<EditText>(R.id.textPostA)
        textPostX.clearFocus()
        val textPostY =findViewById<EditText>(R.id.idVideoText)
        textPostY.clearFocus()


        val url = "$ns/po_sr/post_publish"
        val idUser = sharePref.idUser!!
        val mStringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener<String> {

                try {
                    val mJsonDecode = JSONObject(Jen.DC(it))
                    val uploadState = mJsonDecode.getBoolean("uploadState")
                    val typeUploadPost = mJsonDecode.getString("typeUploadPost")
                    val Message = mJsonDecode.getString("Message")

                    if(uploadState){
                        isUploaded = true
                        stateUpload = typeUploadPost

                        if (typeUploadPost == "add") {
                            findViewById<TextView>(R.id.textAdd).text = Message
                            findViewById<LinearLayout>(R.id.publishAdd).visibility = View.VISIBLE
                        } else if (typeUploadPost == "addWait") {
                            findViewById<TextView>(R.id.textAddWait).text = Message
                            findViewById<LinearLayout>(R.id.publishAddWait).visibility =
                                View.VISIBLE
                        }



                        // On success only the overlay is hidden. The failure branches below do not
                        // hide it because toUploadPostIntent replaces the whole screen.
                        val publishLoading = findViewById<LinearLayout>(R.id.publishLoading)
                        publishLoading.visibility = View.GONE

                    }
                    else {
                        if(!uploadState){
                            loadToast(Message)

                        }
                        else{
                            loadToast("لم يتم النشر :  حدث خطأ ما يرجى المحاولة لاحقاً")

                        }
                        toUploadPostIntent()
                    }
                } catch (e : JSONException){
                    SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")
                    toUploadPostIntent()

                }

            }, Response.ErrorListener {
                SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")
                toUploadPostIntent()

            })
        {
            @SuppressLint("HardwareIds")
            override fun getHeaders(): MutableMap<String, String> {
                val headers= HashMap<String,String>()
                headers["typeRequest"] ="PostPublishAdd_VideoYoutubePost"
                headers["textPost"] =textPost
                headers["idVideo"] =idVideo
                headers["timeVideo"] =timeVideo
                headers["idUser"] = idUser

                val paramSecureCodec=HashMap<String,String>()
                paramSecureCodec["SRT"] = Jen.en(headers)
                return paramSecureCodec
            }
        }

        // Add the request to the RequestQueue.
        val queue = Volley.newRequestQueue(this)
        queue.add(mStringRequest)
        // With zero retries the video post is sent only once, so a slow reply cannot register the
        // same video twice.
        mStringRequest.retryPolicy = DefaultRetryPolicy(0, 0, 1.0f)


    }





    /**
     * Starts the multipart upload for the given number of selected images. Each count has its own
     * endpoint and its own delegate, the files go into fields image, image2 and image3 in list
     * order, and a count of 0 publishes text instead. Other values do nothing.
     */
    fun uploadToServerImage(nImage:Int){
        when(nImage){
            1 ->{
                try {
                    // setMaxRetries(1) lets the upload service try once more after a failure. The
                    // shared notification config is refreshed on every call.
                    MultipartUploadRequest(this, "https://images-api.example/api/v1/upimagepost")
                        .addFileToUpload(images[0].path, "image")
                        .setDelegate(getResponseUpload_ImagePost)
                        .setNotificationConfig(getNotificationConfig())
                        .setMaxRetries(1)
                        .setUtf8Charset()
                        .startUpload()
                } catch (e: Exception){
                    // Building or starting the upload can throw, for example when a path can no
                    // longer be read. That ends with a snackbar instead of a crash.
                    SnackbarFun("لم يتم الرفع حدث خطأ ما")
                }
            }
            2 ->{
                try {
                    MultipartUploadRequest(this, "https://images-api.example/api/v1/up_multi_2image_post")
                        .addFileToUpload(images[0].path, "image")
                        .addFileToUpload(images[1].path, "image2")
                        .setDelegate(getResponseUpload_MultiImagePost2)
                        .setNotificationConfig(getNotificationConfig())
                        .setMaxRetries(1)
                        .setUtf8Charset()
                        .startUpload()
                } catch (e: Exception){
                    SnackbarFun("لم يتم الرفع حدث خطأ ما")
                }
            }
            3 ->{
                try {
                    MultipartUploadRequest(this, "https://images-api.example/api/v1/up_multi_3image_post")
                        .addFileToUpload(images[0].path, "image")
                        .addFileToUpload(images[1].path, "image2")
                        .addFileToUpload(images[2].path, "image3")
                        .setDelegate(getResponseUpload3_MultiImagePost3)
                        .setNotificationConfig(getNotificationConfig())
                        .setMaxRetries(1)
                        .setUtf8Charset()
                        .startUpload()

                } catch (e: Exception){
                    SnackbarFun("لم يتم الرفع حدث خطأ ما")
                }
            }
            0 ->{
                uploadToServerDB_TextPost()
            }
        }
    }

    /**
     * Each getter calls findViewById on every access, so these always return the views in the
     * current layout. PublishClickListener reads its inputs through them.
     */
    private val idVideoText: EditText get() = findViewById(R.id.idVideoText)
    private val textPostA: EditText get() = findViewById(R.id.textPostA)
    private val publishLoading: LinearLayout get() = findViewById(R.id.publishLoading)
    private val youTubeThumbnailView: YouTubeThumbnailView get() = findViewById(R.id.youTubeThumbnailView)
    private val editSelect1: EditText get() = findViewById(R.id.editSelect1)
    private val editSelect2: EditText get() = findViewById(R.id.editSelect2)

    /**
     * Reapplies immersive sticky full screen each time the window gains focus, for example after a
     * dialog or the picker closes, because the system can reset these flags while focus is
     * elsewhere.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) { window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY }
    }

    /**
     * Click listener that closes the dialog it was built with; the second policy dialog uses it
     * for its close button.
     */
    class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View?) { dialog.dismiss() }
    }

    /**
     * Shows the policy text in the post_explanatory layout. It takes a View, so it fits the
     * signature of an XML onClick handler. With a minimum fetch interval of 0, every call contacts
     * Remote Config, and PolicyTextListener fills in the text when the fetch succeeds.
     */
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
        // getIdentifier returns 0 when the platform has no status_bar_height dimen, and the method
        // then returns 0 instead of failing.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    /**
     * Preference key read by checkNotificationEnable.
     */
    private val sharedNew = "0.NOT"

    /**
     * Reads the int stored under sharedNew in the preference file named by preference_file_key,
     * returning -3 when nothing is stored.
     */
    private fun checkNotificationEnable(): Int {
        val sharedData = this@UploadPost.getSharedPreferences(
            resources.getString(R.string.preference_file_key),
            MODE_PRIVATE
        )
        var stateNotify = -3
        with(sharedData) { stateNotify = getInt(sharedNew, -3) }
        return stateNotify
    }

    /**
     * Puts the fetched PublishPostPolicy value into the given TextView after a successful fetch.
     * It is not tied to an activity lifecycle, so it can still run after the dialog is closed.
     */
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

    /**
     * Click listener that does nothing, for dialog buttons that only need to close the dialog.
     */
    private object NoOpDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {} }

    /**
     * Player state listener for the VideoInitListener path. When the video loads it reads the
     * duration, pauses, and publishes with the id and text held by that listener. A player error
     * closes this screen and reopens it in video mode.
     */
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
            // getDurationMillis is valid only after loading, which is why the formatting happens
            // in onLoaded.
            val time = msToTimeVideo(
                player.getDurationMillis()
            )
            // loadVideo starts playback, so the video is paused before the post is sent.
            player.pause()
            uploadToServerDB_VideoYoutubePost(listener.postText, listener.videoId, time)
        }
        override fun onVideoEnded() {}
    }

    /**
     * Player init listener that carries the video id and post text. A fresh player loads the video
     * and attaches PlayerStateListener. A restored player is treated as a failure and reopens the
     * form.
     */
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

    /**
     * Second stage of the link check in PublishClickListener. A thumbnail that loads means YouTube
     * knows the id, so the flow moves on to the player, which reads the duration. A thumbnail
     * error ends with a toast.
     */
    inner class ThumbnailLoadedListener(private val initListener: ThumbnailInitListener) : YouTubeThumbnailLoader.OnThumbnailLoadedListener {
        override fun onThumbnailError(youTubeThumbnailView: YouTubeThumbnailView, errorReason: YouTubeThumbnailLoader.ErrorReason) {
            loadToast("حدث خطأ : تأكد من اتصالك بالانترنت او قد يكون الرابط الذي ادخلته غير صحيح")
            progressDialog.dismiss()
        }
        override fun onThumbnailLoaded(youTubeThumbnailView: YouTubeThumbnailView, s: String) {

            // thumbnail loaded, now check the video and read its duration
            checkidVideoAndGetTime(initListener.videoId, initListener.postText)
        } }

    /**
     * Thumbnail init listener that carries the id and text. On success it asks the loader for this
     * video's thumbnail and waits for ThumbnailLoadedListener. The !! throws if no loader is
     * supplied.
     */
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
                    // An empty link field does nothing: no toast and no field error.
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
                                // Starts the chain ThumbnailInitListener, ThumbnailLoadedListener,
                                // checkidVideoAndGetTime, uploadToServerDB_VideoYoutubePost, using
                                // the same key string that the player uses.
                                youTubeThumbnailView.initialize(Jen.BD(mk().replaceRange(ins, cf)), ThumbnailInitListener(videoId = idVideo, postText = textPost))
                            } else loadToast("الرابط الذي ادخلته غير صحيح")
                        } else loadToast("الرابط الذي ادخلته غير صحيح")}
                }
                "Question" -> {
                    val editSelect1 = editSelect1.text.trim().toString()
                    val editSelect2 = editSelect2.text.trim().toString()
                    val mainQuestion = textPostA.text.toString().trim()
                    if (editSelect1.isNotEmpty() && editSelect2.isNotEmpty() && mainQuestion.isNotEmpty()) {
                        uploadToServerDB_Question(textPost = mainQuestion, select1 = editSelect1, select2 = editSelect2) }
                }
                "Image" -> {
                    if (images.isEmpty()) {
                        val textPost =
                            findViewById<EditText>(R.id.textPostA).text.toString()
                        // Text-only posts here need more than 20 characters after trimming, so 21
                        // or more; shorter text only shows a toast.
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
