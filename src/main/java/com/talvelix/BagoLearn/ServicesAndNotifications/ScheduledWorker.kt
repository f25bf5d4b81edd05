/*
 * Runs as the WorkManager job that NotificationBroadcastReceiver enqueues. It reads the five input
 * strings and hands them to Notifactions to show a new-post notification, then always reports
 * success.
 */
package com.talvelix.BagoLearn.ServicesAndNotifications

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

class ScheduledWorker(appContext: Context, workerParams: WorkerParameters): Worker(appContext, workerParams) {
    val mContext = appContext

    lateinit var classNotifaction: Notifactions
    override fun doWork(): Result {
        classNotifaction = Notifactions(applicationContext)

        // These keys must match the ones the receiver writes, and a missing key yields null.
        val title = inputData.getString("title")
        val message = inputData.getString("message")
        val imageUser = inputData.getString("imageUser")
        val imagePost = inputData.getString("imagePost")
        val idPost = inputData.getString("idPost")

        // The order of the arguments differs from the order of the keys: idPost comes before the
        // two image values.
        classNotifaction.showNotificationFollowPageNewPost(title,message,idPost, imageUser, imagePost)


        return Result.success()
    }
}
