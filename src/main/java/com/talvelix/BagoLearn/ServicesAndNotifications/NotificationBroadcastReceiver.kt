/*
 * Copies five string extras from a received broadcast into WorkManager input data and enqueues a
 * one-time ScheduledWorker with it, so the notification is built later by that worker rather than
 * inside onReceive.
 */
package com.talvelix.BagoLearn.ServicesAndNotifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class NotificationBroadcastReceiver:BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {

        // The intent!! assertion throws if the broadcast arrives with a null intent; an extra that
        // is absent is stored as a null string, which the worker then reads back as null.
        val data = Data.Builder()
            .putString("title",intent!!.getStringExtra("title"))
            .putString("message",intent.getStringExtra("message"))
            .putString("imageUser",intent.getStringExtra("imageUser"))
            .putString("imagePost",intent.getStringExtra("imagePost"))
            .putString("idPost",intent.getStringExtra("idPost"))
            .build()

        val work = OneTimeWorkRequest.Builder(ScheduledWorker::class.java)
            .setInputData(data)
            .build()

        // Only one request is enqueued, and it carries no constraints.
        WorkManager.getInstance(context).beginWith(work).enqueue()
    }
}
