/*
 * Builds and posts system notifications, and records incoming notification data in
 * SharedPreferences and in a Room table through NotificationsDAO. Each show method follows the
 * same path: wrap an Intent in a one-shot PendingIntent with a random request code, configure a
 * NotificationCompat builder on channel "1", create that channel on Android O and above, then post
 * under an id taken from the clock. The two URL-based variants download images with blocking
 * network calls, so they must run off the main thread, since Android rejects network access there.
 */
package com.talvelix.BagoLearn.ServicesAndNotifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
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
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Database.AppDatabase
import com.talvelix.BagoLearn.Database.NotificationsDAO
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R

import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

public class Notifactions(context: Context) {
    var mContext: Context
    /**
     * Every show method builds on this channel id and registers a channel named "AppNotifications"
     * under it before posting.
     */
    private val channelId = "1"
    private var NotifactionID = 1
    var sharePref: SharePrefence
    var myNotificationsDAO: NotificationsDAO

    init {
        mContext = context
        sharePref = SharePrefence(context)
        myNotificationsDAO = AppDatabase.getDatabase(mContext).notificationsDAO()
    }

    /**
     * Stores a pending rate/share message under the flag key SGetMessagingServiceRateShare
     * together with its type and message text, using the editor from getNotifactionMessageEdit.
     */
    fun NotificationRateShareSession(type: String?, message: String?) {
        val editor = sharePref.getNotifactionMessageEdit()
        editor.putBoolean("SGetMessagingServiceRateShare", true)
        editor.putString("type", type)
        editor.putString("message", message)
        editor.apply()
        editor.commit()
    }

    /**
     * Stores a pending update notice, with its version code, version name and feature text, under
     * the flag key SGetMessagingServiceUpdate.
     */
    fun NotificationUpdateSession(
        feutreUpdate: String?,
        versionUpdateCode: String?,
        versionUpdateName: String?
    ) {
        val editor = sharePref.getNotifactionMessageEdit()
        editor.putBoolean("SGetMessagingServiceUpdate", true)
        editor.putString("SVersionUpdateCode", versionUpdateCode)
        editor.putString("SVersionUpdateName", versionUpdateName)
        editor.putString("SFeutreUpdate", feutreUpdate)
        editor.apply()
        editor.commit()
    }

    /**
     * The id is the current day, hour, minute and second as digits. For example, the 5th at
     * 14:07:09 formats to "05140709" and parses to 5140709. The largest value, 31235959, fits in
     * an Int. Two notifications posted in the same second get the same id, so the later one
     * replaces the earlier.
     */
    fun createID(): Int {
        val date = Date()
        val dateFormat = SimpleDateFormat("ddHHmmss", Locale.US)
        return Integer.parseInt(dateFormat.format(date))
    }

    /**
     * Returns null when opening or reading the connection throws an IOException, and also when
     * BitmapFactory cannot decode the stream. The call blocks until the whole image is read.
     */
    fun getBitmapFromURL(strURL: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val url = URL(strURL)
            val connection = url.openConnection()
            val input = connection.getInputStream()
            bitmap = BitmapFactory.decodeStream(input)
        } catch (e: IOException) {
        }
        return bitmap
    }

    /**
     * Draws a filled oval over the full bitmap bounds, then draws the source through SRC_IN, so
     * only the pixels inside the oval remain and the corners become transparent. A non-square
     * input gives an ellipse rather than a circle. The input bitmap is recycled, so callers must
     * not use it afterwards.
     */
    fun getCircleBitmap(bitmap: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val color = Color.RED
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        paint.isAntiAlias = true
        // Clears the canvas to fully transparent, so everything outside the oval stays empty.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawOval(rectF, paint)
        // With SRC_IN, the source is kept only where the oval was drawn, so the red fill acts only
        // as a mask and never shows.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        bitmap.recycle()
        return output
    }

    fun loadToast(content: String?) {
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show()
    }

    /**
     * Returns a value from 0 to 9999 inclusive. The show methods use it as the PendingIntent
     * request code, so separate notifications usually get separate PendingIntents, although two
     * calls can return the same value.
     */
    fun rd(): Int {
        val start = 0
        val end = 9999
        return (start..end).random()
    }

    /**
     * Increments the stored notification counter, then inserts a row keyed by the stored user id
     * with 0 as the final argument. A null argument or a null user id throws NullPointerException,
     * and a non-numeric user id throws NumberFormatException.
     */
    fun setNotificaiotnSqlite(
        type: String?,
        title: String?,
        imageUser: String?,
        nameUser: String?,
        time: String?,
        idType: String?,
    ) {
        // This local shadows the class field, so only the value saved in preferences changes.
        var NotifactionID = sharePref.notifactionNumber
        NotifactionID++
        sharePref.editNotifactionNumber(NotifactionID)
        myNotificationsDAO.insertNotification(
            sharePref.idUser!!.toInt(),
            type!!, title!!, imageUser!!, nameUser!!, time!!, idType!!, 0
        )
    }

    /**
     * The caller supplies the target Intent and an already-decoded bitmap, which is used as the
     * large icon and, when bigImageShow is true, as the expanded picture.
     */
    fun showNotification(
        title: String?,
        message: String?,
        image: Bitmap?,
        intent: Intent,
        bigImageShow: Boolean = false,
    ) {
        val requsetcode = rd()
        // CLEAR_TOP makes an existing instance of the target activity come forward and removes the
        // activities stacked above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(
            mContext,
            requsetcode, intent, PendingIntent.FLAG_ONE_SHOT
        )
        val defaultSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val mBuilder = NotificationCompat.Builder(mContext, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .addAction(requsetcode, "عرض", pendingIntent)
            .setLargeIcon(image)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(defaultSound)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(Notification.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
        // A true bigImageShow gives the expanded view the picture with the title. Otherwise the
        // expanded view shows the full message text.
        if (bigImageShow) {
            val style = NotificationCompat.BigPictureStyle()
            style.setBigContentTitle(title)
            style.bigPicture(image)
            mBuilder.setStyle(style)
        } else {
            mBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        }
        val notificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O. Creating a channel that is already registered does
        // not create a duplicate, so calling this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(channelId, "AppNotifications", importance)
            notificationManager.createNotificationChannel(mChannel)
        }

        val notificationID = createID()
        mBuilder.build().flags = mBuilder.build().flags or Notification.FLAG_AUTO_CANCEL
        notificationManager.notify(notificationID, mBuilder.build())
    }

    /**
     * Downloads the poster's avatar and turns it into a round large icon, downloads the post
     * image, and opens Home with isNotification set to true and the post id as idPostNotification.
     */
    fun showNotificationFollowPageNewPost(
        title: String?,
        message: String?,
        idPost: String?,
        imageUser: String?,
        imagePost: String? = null,
    ) {

        // Create Circle Image "User Image"
        val imageurlUser = imageUser
        val map = getBitmapFromURL(imageurlUser)
        // If the avatar download fails, map is null, the circle step is skipped and no large icon
        // is set.
        val finalBitmapImageUser = map?.let { getCircleBitmap(it) }

        // Create Big Image Post
        val imageUrlPost = imagePost
        val imagePostBitmap = getBitmapFromURL(imageUrlPost)

        val intent = Intent(mContext, Home::class.java)
        intent.putExtra("isNotification", true)
        intent.putExtra("idPostNotification", idPost)
        val requsetcode = rd()
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(
            mContext,
            requsetcode, intent, PendingIntent.FLAG_ONE_SHOT
        )
        val defaultSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val mBuilder = NotificationCompat.Builder(mContext, channelId)
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(finalBitmapImageUser)
            .addAction(requsetcode, "عرض", pendingIntent)
            .setContentTitle(title)
            .setAutoCancel(true)
            .setSound(defaultSound)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(Notification.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
        // The branch depends on whether a post URL was passed, not on whether its download
        // succeeded. A failed download therefore still takes the picture branch, with a null
        // bitmap.
        if (imagePost != null) {
            val style = NotificationCompat.BigPictureStyle()
            style.setBigContentTitle(title)
            style.bigPicture(imagePostBitmap)
            mBuilder.setStyle(style).setContentText(message)
        } else {
            mBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        }
        val notificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(channelId, "AppNotifications", importance)
            notificationManager.createNotificationChannel(mChannel)
        }
        val notificationID = createID()
        mBuilder.build().flags = mBuilder.build().flags or Notification.FLAG_AUTO_CANCEL
        notificationManager.notify(notificationID, mBuilder.build())
    }

    /**
     * Unlike showNotification, this sets no large icon. When bigImageShow is false, setStyle
     * receives null, so the notification keeps the default layout with just the title and message.
     */
    fun showNotificationFromCodeaty(
        title: String?,
        message: String?,
        image: Bitmap?,
        intent: Intent,
        bigImageShow: Boolean = false,
    ) {
        val requsetcode = rd()
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(
            mContext,
            requsetcode, intent, PendingIntent.FLAG_ONE_SHOT
        )
        val defaultSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The picture style is built before the builder so that it can be passed straight into the
        // setStyle call in the chain.
        val bigStyle =
            if (bigImageShow) NotificationCompat.BigPictureStyle().bigPicture(image).setBigContentTitle(
                title
            ) else null
        val mBuilder = NotificationCompat.Builder(mContext, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .addAction(requsetcode, "عرض", pendingIntent)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setStyle(bigStyle)
            .setSound(defaultSound)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(Notification.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
        val notificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(channelId, "AppNotifications", importance)
            notificationManager.createNotificationChannel(mChannel)
        }
        val notificationID = createID()
        mBuilder.build().flags = mBuilder.build().flags or Notification.FLAG_AUTO_CANCEL
        notificationManager.notify(notificationID, mBuilder.build())
    }

    /**
     * Follows the same download, style and posting steps as showNotificationFollowPageNewPost, but
     * the Home intent carries no extras, so opening it only brings Home forward.
     */
    fun showNotificationTopic(
        title: String?,
        message: String?,
        imageUser: String?,
        imagePost: String?,
    ) {

        // Create Circle Image "User Image"
        val imageurlUser = imageUser
        val map = getBitmapFromURL(imageurlUser)
        val finalBitmapImageUser = map?.let { getCircleBitmap(it) }


        // Create Big Image Post
        val imageUrlPost = imagePost
        val imagePostBitmap = getBitmapFromURL(imageUrlPost)

        val intent = Intent(mContext, Home::class.java)
        val requsetcode = rd()
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(
            mContext,
            requsetcode, intent, PendingIntent.FLAG_ONE_SHOT
        )
        val defaultSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val mBuilder = NotificationCompat.Builder(mContext, channelId)
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(finalBitmapImageUser)
                .addAction(requsetcode, "عرض", pendingIntent)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
        // A null imagePost skips the picture style and shows the message only as expanded big
        // text.
        if (imagePost != null) {
            val style = NotificationCompat.BigPictureStyle()
            style.setBigContentTitle(title)
            style.bigPicture(imagePostBitmap)
            mBuilder.setStyle(style).setContentText(message)
        } else {
            mBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        }
        val notificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(channelId, "AppNotifications", importance)
            notificationManager.createNotificationChannel(mChannel)
        }
        val notificationID = createID()
        mBuilder.build().flags = mBuilder.build().flags or Notification.FLAG_AUTO_CANCEL
        notificationManager.notify(notificationID, mBuilder.build())
    }
}
