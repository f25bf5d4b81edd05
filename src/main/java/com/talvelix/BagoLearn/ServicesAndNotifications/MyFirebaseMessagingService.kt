/*
 * Turns incoming Firebase Cloud Messaging data messages into one of four outcomes: a notification
 * shown at once, a notification deferred through an alarm, a preference change, or a forced
 * sign-out. The outcome is chosen by the "typeNotification" entry. onMessageReceived builds fresh
 * SharePrefence and Notifactions helpers for every message, then runs one branch of a when block.
 * Most branches confirm with isNullOrEmpty that each key they need is present before reading it
 * with !!. Deferred feed messages go through scheduleAlarm to NotificationBroadcastReceiver.
 * Personal messages are shown only to a registered user whose stored idUser equals the message's
 * "idUserNotifaction".
 */
package com.talvelix.BagoLearn.ServicesAndNotifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.widget.Toast

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.Members.RejectPublish
import com.talvelix.BagoLearn.Posts.ListMyPosts
import com.talvelix.BagoLearn.Posts.PostFromNotifaction
import com.talvelix.BagoLearn.QuestionsAndAnswers.ListMyQuestions
import com.talvelix.BagoLearn.QuestionsAndAnswers.QuestionFromNotifaction
import com.talvelix.BagoLearn.R

import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.Calendar
import kotlin.system.exitProcess

/**
 * Firebase calls onMessageReceived for each data message and onNewToken when the registration
 * token changes; the other methods are helpers that these two call.
 */
@Suppress("DEPRECATION")
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Assigned at the start of onMessageReceived and of onNewToken, so either entry point can run
     * first without reading an uninitialised lateinit.
     */
    lateinit var sharePref: SharePrefence
    /**
     * Assigned only in onNewToken; onMessageReceived never reads it.
     */
    lateinit var tokens: Tokens
    /**
     * Rebuilt at the start of every onMessageReceived call, so a new message never reuses one from
     * an earlier call.
     */
    lateinit var classNotifaction:Notifactions
    /**
     * These fields carry whatever values the most recent message wrote; a branch that skips a key
     * leaves the value from an earlier message in place. The postsTopic branch declares local vals
     * named imageUser and imagePost, so it leaves these fields unchanged.
     */
    var typeNotif = ""
    var title = ""
    var message = ""
    var imageURL = ""
    var imageUser = ""
    var imagePost = ""
    var idUser = ""
    var idPost = ""



    /**
     * Blocks the calling thread until the whole response has been read, and runs on whatever
     * thread calls it. Any IOException, including MalformedURLException for a bad address, yields
     * null. A response that BitmapFactory cannot decode also yields null. Callers therefore pass a
     * nullable image on to the notification helpers.
     */
    fun getBitmapFromURL(strURL: String?): Bitmap? {
        return try {
            val url = URL(strURL)
            val connection = url.openConnection()
            val input: InputStream = connection.getInputStream()
            BitmapFactory.decodeStream(input)
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Crops the image to the oval inscribed in its own bounds. A 100×100 input gives a circle; a
     * 200×100 input gives an ellipse 200 wide and 100 tall. The result is a new ARGB_8888 bitmap,
     * and the input is recycled, so the caller must not touch the passed bitmap afterwards.
     */
    fun getCircleBitmap(bitmap: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)
        val color = Color.RED
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        paint.isAntiAlias = true
        // Clears the output to fully transparent, so pixels outside the oval stay see-through in
        // the result.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        // The red oval only marks coverage. Under SRC_IN, the next draw keeps the source image's
        // pixels where this oval is opaque, so no red reaches the output.
        canvas.drawOval(rectF, paint)
        // With SRC_IN, each pixel of the drawn bitmap is kept only where the destination, the
        // oval, already has alpha; the corners drop out.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        // Frees the source pixels at once; the output bitmap is independent of them.
        bitmap.recycle()
        return output
    }



    /**
     * Uses the service as the Toast context with a long duration.
     */
    fun  loadToast(content:String?){
        Toast.makeText(this, content ,Toast.LENGTH_LONG).show()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Recreated on each message because the service may be started fresh for any delivery;
        // both helpers are used by nearly every branch below.
        sharePref = SharePrefence(application)
        classNotifaction = Notifactions(this)




        // A message without a non-empty type is ignored completely, and so is a type that matches
        // none of the branches below.
        if (!remoteMessage.data["typeNotification"].isNullOrEmpty()) {
            typeNotif = remoteMessage.data["typeNotification"]!!
            when (typeNotif) {
                "postsTopic" -> {
                    // All four keys must be non-empty; if any one is missing, the message is
                    // dropped without a notification or an alarm.
                    if (!remoteMessage.data["title"].isNullOrEmpty()) {
                            if (!remoteMessage.data["body"].isNullOrEmpty()) {
                                if (!remoteMessage.data["imageUser"].isNullOrEmpty()){
                                    if (!remoteMessage.data["imagePost"].isNullOrEmpty()){
                                                title = remoteMessage.data["title"]!!
                                                message = remoteMessage.data["body"]!!
                                                val imageUser = remoteMessage.data["imageUser"]!!
                                                val imagePost = remoteMessage.data["imagePost"]!!
                                                // Example: if random() picks 7, the delay is 7000 ms
                                                // and the alarm fires 7 seconds after the current
                                                // wall-clock time.
                                                val calendar = Calendar.getInstance()
                                                val currentTimeInMillis = calendar.timeInMillis
                                                val delayInMillis = (1..10).random() * 1000   // 1 to 10 seconds
                                                val triggerTimeInMillis = currentTimeInMillis+delayInMillis
                                                // No post id is passed for this type, so the
                                                // receiver gets a null "idPost" extra.
                                                scheduleAlarm(triggerTimeInMillis, title, message, null, imageUser,imagePost)

                                    }
                                }
                            }
                    }
                }

                "postsCodeaty" -> {
                    if (!remoteMessage.data["title"].isNullOrEmpty()) {
                        if (!remoteMessage.data["body"].isNullOrEmpty()) {
                            // Needs all three keys. The image is downloaded in this callback
                            // before anything is shown; if the download fails, the notification is
                            // shown with a null bitmap.
                            if (!remoteMessage.data["image"].isNullOrEmpty()) {
                                title = remoteMessage.data["title"]!!
                                message = remoteMessage.data["body"]!!
                                imageURL = remoteMessage.data["image"]!!
                                val image = getBitmapFromURL(imageURL)
                                // Tapping this notification opens Home; no extras are attached.
                                val intent = Intent(this, Home::class.java)
                                classNotifaction.showNotificationFromCodeaty(title,message,image,intent,true)
                            }
                        }
                    }
                }

                "FollowPageNewPostImage", "FollowPageNewPostText" -> {

                    // Six keys are required for both follow-page types; a missing one drops the
                    // message silently.
                    if (!remoteMessage.data["title"].isNullOrEmpty()) {
                        if (!remoteMessage.data["body"].isNullOrEmpty()) {
                            if (!remoteMessage.data["imageUser"].isNullOrEmpty()) {
                                if (!remoteMessage.data["idPost"].isNullOrEmpty()) {
                                    if (!remoteMessage.data["numberMinute"].isNullOrEmpty()) {
                                        if (!remoteMessage.data["numberRandom"].isNullOrEmpty()) {
                                                // toInt throws NumberFormatException on a
                                                // non-numeric value. That exception, and any other
                                                // thrown below, lands in the empty catch, so the
                                                // message is dropped with no trace.
                                                try {
                                                    title = remoteMessage.data["title"]!!
                                                    message = remoteMessage.data["body"]!!
                                                    imageUser = remoteMessage.data["imageUser"]!!
                                                    idPost = remoteMessage.data["idPost"]!!
                                                    val numberMinute = remoteMessage.data["numberMinute"]!!.toInt()
                                                    val numberRandom = remoteMessage.data["numberRandom"]!!.toInt()
                                                    val calendar = Calendar.getInstance()
                                                    val currentTimeInMillis = calendar.timeInMillis
                                                    // delay of numberMinute minutes, multiplied by a random factor in 1..numberRandom
                                                    val delayInMillis = ((1..numberRandom).random()) * (numberMinute * 60000)
                                                    // Example: numberMinute = 5 and numberRandom = 3,
                                                    // and random() picks 2. The delay is then 2 × 5 ×
                                                    // 60000 = 600000 ms, so the alarm fires ten minutes
                                                    // after now. If numberRandom is below 1, the range
                                                    // 1..numberRandom is empty, random() throws, and the
                                                    // catch drops the message.
                                                    val triggerTimeInMillis = currentTimeInMillis+delayInMillis
                                                    // The image variant also needs "imagePost" and
                                                    // schedules nothing without it. The text variant
                                                    // omits that argument, so the receiver gets a null
                                                    // "imagePost".
                                                    if (typeNotif == "FollowPageNewPostImage"){
                                                        if (!remoteMessage.data["imagePost"].isNullOrEmpty()){
                                                            imagePost = remoteMessage.data["imagePost"]!!
                                                            scheduleAlarm(triggerTimeInMillis, title, message,idPost, imageUser, imagePost)
                                                        }
                                                    }else{
                                                        scheduleAlarm(triggerTimeInMillis, title, message,idPost, imageUser)
                                                    }
                                                } catch (e: Exception) {

                                                }

                                        }
                                    }
                                }
                            }
                        }
                    }

                }

                "PostUpdateSet" -> {
                    // No presence checks here: any of these three values may be null and is passed
                    // on unchanged.
                    val feature = remoteMessage.data["featureUpdate"]
                    val versionCode = remoteMessage.data["versionUpdateCode"]
                    val versionName = remoteMessage.data["versionUpdateName"]

                    classNotifaction.NotificationUpdateSession(feature,versionCode,versionName)
                }

                "PostUpdateCancel" ->{
                    // Only clears the stored update flag; nothing is shown to the user.
                    if (sharePref.isNotifactionUpdate){
                        sharePref.editNotifactionUpdate(false)
                    }
                }
                "PostRateShareSet" ->{
                    // Only "body" is required; "RateOrShare" may be null when it reaches the
                    // helper.
                    if (!remoteMessage.data["body"].isNullOrEmpty()) {
                        message = remoteMessage.data["body"]!!
                        val type = remoteMessage.data["RateOrShare"]
                        classNotifaction.NotificationRateShareSession(type,message)
                    }
                }
                "PostRateShareCancel" ->{
                    // Mirrors PostUpdateCancel, but for the rate/share flag.
                    if (sharePref.isNotifactionRateShare){
                        sharePref.editNotifactionRateShare(false)
                    }
                }
                "acceptPost" -> {
                    // The personal branches from here on act only for a registered user. Every one
                    // of them also compares the message's "idUserNotifaction" with the stored
                    // session id, so a broadcast meant for another user shows nothing on this
                    // device.
                    if (sharePref.isRegisterUser){
                        if (!remoteMessage.data["title"].isNullOrEmpty()) {
                            if (!remoteMessage.data["body"].isNullOrEmpty()) {
                                title = remoteMessage.data["title"]!!
                                message = remoteMessage.data["body"]!!
                                val timeFull = remoteMessage.data["time"]
                                val idSession = sharePref.idUser
                                // Unlike title and body, "idPost" and "time" are not checked and
                                // may be null.
                                val idPost = remoteMessage.data["idPost"]
                                val idUserNotification = remoteMessage.data["idUserNotifaction"]
                                if (idUserNotification == idSession){
                                    val imageLarge = BitmapFactory.decodeResource(this.resources, R.drawable.accept)
                                    val intent =  Intent(this, ListMyPosts::class.java)
                                    // Uses a bundled drawable as the large icon, so this branch
                                    // needs no network access. A tap opens the user's own post
                                    // list.
                                    classNotifaction.showNotification(title,message,imageLarge,intent)
                                    // The literal text "null" fills the image and name columns for
                                    // this record, rather than a null reference.
                                    classNotifaction.setNotificaiotnSqlite("acceptPost",title,"null","null",timeFull,idPost)
                                }
                            }
                        }
                    }

                }
                "rejectPost" -> {
                    if (sharePref.isRegisterUser){
                        if (!remoteMessage.data["title"].isNullOrEmpty()) {
                            if (!remoteMessage.data["body"].isNullOrEmpty()) {
                                if (!remoteMessage.data["typePublish"].isNullOrEmpty()) {
                                    if (!remoteMessage.data["rejectORDelete"].isNullOrEmpty()) {
                                        title = remoteMessage.data["title"]!!
                                        message = remoteMessage.data["body"]!!
                                        imageURL = remoteMessage.data["image"] ?: ""
                                        val idUserNotification = remoteMessage.data["idUserNotifaction"]
                                        val idSession = sharePref.idUser
                                        if (idUserNotification == idSession){
                                            val imageLarge = BitmapFactory.decodeResource(this.resources, R.drawable.reject)
                                            // The reject screen learns what was published and
                                            // whether it was rejected or deleted from these
                                            // extras. "fromInApp" set to false marks the launch as
                                            // coming from a notification. Unlike deletePost, this
                                            // branch stores no SQLite record.
                                            val intent =  Intent(this,RejectPublish::class.java)
                                            intent.putExtra("typePublish",remoteMessage.data["typePublish"])
                                            intent.putExtra("rejectORDelete",remoteMessage.data["rejectORDelete"])
                                            intent.putExtra("fromInApp",false)
                                            classNotifaction.showNotification(title,message,imageLarge,intent)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                "rejectQuestion" -> {
                    // Same flow as rejectPost with the same RejectPublish extras; it shows a
                    // notification but writes no SQLite record.
                    if (sharePref.isRegisterUser){
                        if (!remoteMessage.data["title"].isNullOrEmpty()) {
                            if (!remoteMessage.data["body"].isNullOrEmpty()) {
                                if (!remoteMessage.data["typePublish"].isNullOrEmpty()) {
                                    if (!remoteMessage.data["rejectORDelete"].isNullOrEmpty()) {
                                        title = remoteMessage.data["title"]!!
                                        message = remoteMessage.data["body"]!!
                                        val idUserNotification = remoteMessage.data["idUserNotifaction"]
                                        val idSession = sharePref.idUser
                                        if (idUserNotification == idSession){
                                            val imageLarge = BitmapFactory.decodeResource(this.resources, R.drawable.reject)
                                            val intent =  Intent(this,RejectPublish::class.java)
                                            intent.putExtra("typePublish",remoteMessage.data["typePublish"])
                                            intent.putExtra("rejectORDelete",remoteMessage.data["rejectORDelete"])
                                            intent.putExtra("fromInApp",false)
                                            classNotifaction.showNotification(title,message,imageLarge,intent)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                "deletePost" -> {
                    if (sharePref.isRegisterUser){
                        if (!remoteMessage.data["title"].isNullOrEmpty()) {
                            if (!remoteMessage.data["body"].isNullOrEmpty()) {
                                if (!remoteMessage.data["typePublish"].isNullOrEmpty()) {
                                    if (!remoteMessage.data["rejectORDelete"].isNullOrEmpty()) {
                                        title = remoteMessage.data["title"]!!
                                        message = remoteMessage.data["body"]!!
                                        val timeFull = remoteMessage.data["time"]
                                        val idUserNotification = remoteMessage.data["idUserNotifaction"]
                                        val idSession = sharePref.idUser
                                        // Same presence checks and extras as rejectPost. This
                                        // branch also stores a record with the message time and
                                        // the text "null" for the id.
                                        if (idUserNotification == idSession){
                                            val imageLarge = BitmapFactory.decodeResource(this.resources, R.drawable.reject)
                                            val intent =  Intent(this,RejectPublish::class.java)
                                            intent.putExtra("typePublish",remoteMessage.data["typePublish"])
                                            intent.putExtra("rejectORDelete",remoteMessage.data["rejectORDelete"])
                                            intent.putExtra("fromInApp",false)
                                            classNotifaction.showNotification(title,message,imageLarge,intent)
                                            classNotifaction.setNotificaiotnSqlite("deletePost",title,"null","null",timeFull,"null")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                "acceptQuestion" -> {
                    // Only title and body are required; "idQuestion" and "time" may be null. Both
                    // are stored in the record below.
                    if (sharePref.isRegisterUser){
                        if (!remoteMessage.data["title"].isNullOrEmpty()) {
                            if (!remoteMessage.data["body"].isNullOrEmpty()) {
                                title = remoteMessage.data["title"]!!
                                message = remoteMessage.data["body"]!!
                                val timeFull = remoteMessage.data["time"]
                                val idQuestion = remoteMessage.data["idQuestion"]
                                val idUserNotification = remoteMessage.data["idUserNotifaction"]
                                val idSession = sharePref.idUser

                                if (idUserNotification == idSession){
                                    val imageLarge = BitmapFactory.decodeResource(this.resources, R.drawable.question3)
                                    // A tap opens the user's own question list.
                                    val intent =  Intent(this,ListMyQuestions::class.java)
                                    classNotifaction.showNotification(title,message,imageLarge,intent)
                                    classNotifaction.setNotificaiotnSqlite("acceptQuestion",title,"null","null",timeFull,idQuestion)
                                }
                            }
                        }
                    }
                }
                "deleteQuestion" -> {
                    if (sharePref.isRegisterUser){
                        if (!remoteMessage.data["title"].isNullOrEmpty()) {
                            if (!remoteMessage.data["body"].isNullOrEmpty()) {
                                if (!remoteMessage.data["typePublish"].isNullOrEmpty()) {
                                    if (!remoteMessage.data["rejectORDelete"].isNullOrEmpty()) {
                                        title = remoteMessage.data["title"]!!
                                        message = remoteMessage.data["body"]!!
                                        val timeFull = remoteMessage.data["time"]
                                        val idUserNotification = remoteMessage.data["idUserNotifaction"]
                                        val idSession = sharePref.idUser
                                        if (idUserNotification == idSession){
                                            // Opens the shared RejectPublish screen with the same
                                            // three extras as the post branches, then stores a
                                            // record with "null" as its id.
                                            val imageLarge = BitmapFactory.decodeResource(this.resources, R.drawable.question4)
                                            val intent =  Intent(this,RejectPublish::class.java)
                                            intent.putExtra("typePublish",remoteMessage.data["typePublish"])
                                            intent.putExtra("rejectORDelete",remoteMessage.data["rejectORDelete"])
                                            intent.putExtra("fromInApp",false)
                                            classNotifaction.showNotification(title,message,imageLarge,intent)
                                            classNotifaction.setNotificaiotnSqlite("deleteQuestion",title,"null","null",timeFull,"null")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                "CommentPost" -> {
                    // Requires a non-empty "image" URL in addition to title and body. "name",
                    // "time" and "idPost" are optional.
                    if (sharePref.isRegisterUser){
                        if (!remoteMessage.data["title"].isNullOrEmpty()) {
                            if (!remoteMessage.data["body"].isNullOrEmpty()) {
                                if (!remoteMessage.data["image"].isNullOrEmpty()) {
                                    title = remoteMessage.data["title"]!!
                                    message = remoteMessage.data["body"]!!
                                    imageURL = remoteMessage.data["image"]!!
                                    val timeFull = remoteMessage.data["time"]
                                    val nameUser = remoteMessage.data["name"]
                                    val idUserNotification = remoteMessage.data["idUserNotifaction"]
                                    val idSession = sharePref.idUser
                                    if (idUserNotification == idSession){
                                        // Downloads only after the recipient check passes, so
                                        // other users' messages cause no network fetch. If the
                                        // download fails, imageLarge is null and the notification
                                        // is shown without it.
                                        val image = getBitmapFromURL(imageURL)
                                        val imageLarge = image?.let { getCircleBitmap(it) }
                                        val idPost = remoteMessage.data["idPost"]
                                        // PostFromNotifaction receives the post id under "id";
                                        // "fromInApp" is false.
                                        val intent = Intent(this,PostFromNotifaction::class.java)
                                        intent.putExtra("id",idPost)
                                        intent.putExtra("fromInApp",false)
                                        classNotifaction.showNotification(title, message, imageLarge, intent)
                                        // The record keeps the image URL text, not the bitmap,
                                        // with the commenter's name and the message time.
                                        classNotifaction.setNotificaiotnSqlite("CommentPost",title,imageURL,nameUser,timeFull,idPost)
                                    }
                                }
                            }
                        }
                    }
                }

                "CommentAnswer" -> {
                    // Same flow as CommentPost, but keyed on "idQuestion", and a tap opens
                    // QuestionFromNotifaction instead of the post screen.
                    if (sharePref.isRegisterUser){
                        if (!remoteMessage.data["title"].isNullOrEmpty()) {
                            if (!remoteMessage.data["body"].isNullOrEmpty()) {
                                if (!remoteMessage.data["image"].isNullOrEmpty()) {
                                    title = remoteMessage.data["title"]!!
                                    message = remoteMessage.data["body"]!!
                                    imageURL = remoteMessage.data["image"]!!
                                    val timeFull = remoteMessage.data["time"]
                                    val nameUser = remoteMessage.data["name"]
                                    val idUserNotification = remoteMessage.data["idUserNotifaction"]
                                    val idSession = sharePref.idUser
                                    if (idUserNotification == idSession){
                                        val image = getBitmapFromURL(imageURL)
                                        val imageLarge = image?.let { getCircleBitmap(it) }
                                        val idQuestion = remoteMessage.data["idQuestion"]
                                        val intent = Intent(this,QuestionFromNotifaction::class.java)
                                        intent.putExtra("id",idQuestion)
                                        intent.putExtra("fromInApp",false)
                                        classNotifaction.showNotification(title, message, imageLarge, intent)
                                        classNotifaction.setNotificaiotnSqlite("CommentAnswer",title,imageURL,nameUser,timeFull,idQuestion)
                                    }
                                }
                            }
                        }
                    }
                }
                "CommentPostReply" -> {
                    // Same flow as CommentPost; only the type tag written to the SQLite record
                    // differs.
                    if (sharePref.isRegisterUser){
                        if (!remoteMessage.data["title"].isNullOrEmpty()) {
                            if (!remoteMessage.data["body"].isNullOrEmpty()) {
                                if (!remoteMessage.data["image"].isNullOrEmpty()) {
                                    title = remoteMessage.data["title"]!!
                                    message = remoteMessage.data["body"]!!
                                    imageURL = remoteMessage.data["image"]!!
                                    val timeFull = remoteMessage.data["time"]
                                    val nameUser = remoteMessage.data["name"]
                                    val idUserNotification = remoteMessage.data["idUserNotifaction"]
                                    val idSession = sharePref.idUser
                                    if (idUserNotification == idSession){
                                        val image = getBitmapFromURL(imageURL)
                                        val imageLarge = image?.let { getCircleBitmap(it) }
                                        val idPost = remoteMessage.data["idPost"]
                                        val intent = Intent(this,PostFromNotifaction::class.java)
                                        intent.putExtra("id",idPost)
                                        intent.putExtra("fromInApp",false)
                                        classNotifaction.showNotification(title, message, imageLarge, intent)
                                        classNotifaction.setNotificaiotnSqlite("CommentPostReply",title,imageURL,nameUser,timeFull,idPost)
                                    }
                                }
                            }
                        }
                    }
                }

                "answerQuestion" ->{
                    // Needs title, body and an image URL; "idQuestion", "time" and "name" may be
                    // null.
                    if (sharePref.isRegisterUser){
                        if (!remoteMessage.data["title"].isNullOrEmpty()) {
                            if (!remoteMessage.data["body"].isNullOrEmpty()) {
                                if (!remoteMessage.data["image"].isNullOrEmpty()) {
                                    title = remoteMessage.data["title"]!!
                                    message = remoteMessage.data["body"]!!
                                    imageURL = remoteMessage.data["image"]!!
                                    val idQuestion = remoteMessage.data["idQuestion"]
                                    val timeFull = remoteMessage.data["time"]
                                    val nameUser = remoteMessage.data["name"]
                                    val idUserNotification = remoteMessage.data["idUserNotifaction"]
                                    val idSession = sharePref.idUser

                                    if (idUserNotification == idSession){
                                        // Unlike the comment branches, the downloaded image is
                                        // passed as is without the circular crop, and it may be
                                        // null on failure.
                                        val image = getBitmapFromURL(imageURL)
                                        val intent = Intent(this,QuestionFromNotifaction::class.java)
                                        intent.putExtra("id",idQuestion)
                                        intent.putExtra("fromInApp",false)
                                        classNotifaction.showNotification(title, message, image, intent)
                                        classNotifaction.setNotificaiotnSqlite("answerQuestion",title,imageURL,nameUser,timeFull,idQuestion)
                                    }
                                }
                            }
                        }
                    }
                }

                "FCM_SignOut" ->{
                        // Removes every entry in the "Session_users" preferences file. It then
                        // resets the token-refreshed flag and ends the process with status 1, so
                        // no code after exitProcess runs in this process.
                        val sharedPreferences = applicationContext.getSharedPreferences("Session_users", Context.MODE_PRIVATE)
                        sharedPreferences.edit().clear().apply()
                        sharePref.setTokenRefreshed(false)
                        exitProcess(1)
                }
            }
        }
    }

    /**
     * Can run before any message has arrived, so it builds its own helpers instead of relying on
     * onMessageReceived. Both flags are set to false before the token is sent and the topic
     * subscription runs.
     */
    override fun onNewToken(token: String) {
        tokens = Tokens(this)
        sharePref = SharePrefence(application)
        // Reset here, ahead of the two Tokens calls below, so their outcome decides the flags from
        // now on.
        sharePref.SetsubscribeToTopic(false)
        sharePref.setTokenRefreshed(false)
        tokens.sendTokenToServer(token)
        tokens.subscribeToTopic()

    }

    // Schedule alarm to show notification at the given time
    fun scheduleAlarm(scheduledTimeString: Long, title: String? ,
                              message: String? ,
                              idPost: String? ,
                              imageUser: String?, imagePost: String? = null) {
        // scheduledTimeString is an epoch time in milliseconds, despite its name. The value is
        // compared with the wall clock because the alarm type is RTC_WAKEUP.
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm delivers a broadcast to NotificationBroadcastReceiver carrying the five extras
        // set below; any of them may be null.
        val alarmIntent = Intent(this, NotificationBroadcastReceiver::class.java)
        alarmIntent.putExtra("title", title)
        alarmIntent.putExtra("message", message)
        alarmIntent.putExtra("imageUser", imageUser)
        alarmIntent.putExtra("idPost", idPost)
        alarmIntent.putExtra("imagePost", imagePost)
        // A random request code in 0..9999 keeps pending alarms apart, because PendingIntents
        // whose intents differ only in extras count as the same. With flag 0, an existing match is
        // reused with its original extras. So if two calls draw the same code, the later set()
        // replaces the earlier alarm.
        val pendingIntent = PendingIntent.getBroadcast(this, (0..9999).random(), alarmIntent, 0)
        // RTC_WAKEUP wakes the device at the trigger time. Since API 19, set() is inexact, so
        // delivery may come somewhat later than the requested moment.
        alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledTimeString, pendingIntent)
    }

}
