/*
 * Downloads book files into a downloads_books folder under the app's internal files directory
 * using FileDownloader, and mirrors each download in a progress notification and in the Room table
 * behind BooksDownloadsDAO. downloadFileDownloader starts new downloads and reports state to a
 * ContentBook screen, while resumeDownloadRecyclerView restarts one and drives a list row's
 * progress bar and text. Both listeners follow the same order: started calls createNotification,
 * progress calls updateNotificationProgress, and completed calls complete. The name, id,
 * notification id and builder fields are shared and overwritten by each download, so they describe
 * whichever download set them last.
 */
package com.talvelix.BagoLearn.Books

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.talvelix.BagoLearn.Database.AppDatabase
import com.talvelix.BagoLearn.Database.BooksDownloadsDAO
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterListDownloadsBooks

import java.io.File

/**
 * The constructor stores the context, initialises FileDownloader with it, and fetches the
 * notification service and the downloads DAO once for all later calls.
 */
class DownloadFileBook(context: Context){
    lateinit var mContext: Context
    lateinit var builder: NotificationCompat.Builder
    lateinit var notificationManager: NotificationManager
    lateinit var nameBook: String
    /**
     * Holds the FileDownloader task id, which serves as both the notification id and the
     * PendingIntent request code.
     */
    var idNotification = 0
    lateinit var channelId:String
    lateinit var myBooksDownloadsDAO: BooksDownloadsDAO
    /**
     * Stored as a String because the DAO's updateState takes it that way, although
     * downloadFileDownloader receives it as an Int.
     */
    lateinit var idBook:String

    init {
        mContext = context
        nameBook = ""
        idBook  = ""
        channelId = "NotificationDownloadBooks"
        // FileDownloader needs setup before getImpl() is used, so every method below depends on
        // this call having run.
        FileDownloader.setup(mContext)
        notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        myBooksDownloadsDAO = AppDatabase.getDatabase(mContext).booksDownloadsDAO()
    }


    /**
     * Marks the book row as "complete", then replaces the progress notification with a finished
     * one. It reads builder, which only createNotification assigns, so the try keeps an unbuilt
     * notification from breaking completion after the database update.
     */
    fun complete(){
        myBooksDownloadsDAO.updateState("complete",idBook)

        try{
            notificationManager.cancel(idNotification)
            builder.setContentText("تم تنزيل الكتاب")
            // Passing 0/0 with indeterminate false removes the progress bar from the notification.
            builder.setProgress(0,0,false)
            notificationManager.notify(idNotification, builder.build())

        }catch (e:Exception){
        }

    }

    /**
     * Must run before updateNotificationProgress or complete, because it is the only place builder
     * is assigned.
     */
    fun createNotification(id: Int){
        idNotification = id

            // Notification channels exist only from Android O onward. Creating one with an
            // existing id does not create a second channel, so calling this for every download is
            // harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(channelId, "NotificationDownloadBooks", NotificationManager.IMPORTANCE_LOW)
                notificationManager.createNotificationChannel(channel)
            }

        // A tap opens the downloads list. CLEAR_TOP reuses an existing instance instead of
        // stacking another one.
        val intent = Intent(mContext, ListDownloadsBooks::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The request code is the task id, so each download gets its own PendingIntent. ONE_SHOT
        // lets that intent fire only once.
        builder = NotificationCompat.Builder(mContext, channelId)
            .setSmallIcon(R.drawable.ic_logo)
            .setAutoCancel(true)
            .setContentTitle(nameBook)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(PendingIntent.getActivity(mContext, idNotification, intent, PendingIntent.FLAG_ONE_SHOT))
    }


    /**
     * The book metadata is written to the database only when isSaveToDatabase is true, which
     * happens on the started callback. Each ContentBook callback is wrapped in try, so a failure
     * in the screen does not stop the download from being tracked.
     */
    fun downloadFileDownloader(url:String,fileName:String,idBook_:Int,namebook:String,namepublish:String,npages:String,size:String,image:String,isSaveToDatabase:Boolean,myContentBook:ContentBook){
        nameBook = namebook
        idBook  = idBook_.toString()
        FileDownloader.getImpl().create(url)
                        .setPath(mContext.filesDir.path+ "/downloads_books/" + fileName)
                            .setListener(object : FileDownloadListener() {
                                override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                                }

                                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                                    // The percentage is converted to a float first so the integer
                                    // division does not truncate to zero. For example, 512 of 2048
                                    // bytes gives 0.25 × 100 = 25.
                                    var nProgress = (soFarBytes.toFloat() / totalBytes * 100).toInt()
                                try{
                                    // This also guards against builder still being unset if
                                    // progress arrives before started.
                                    updateNotificationProgress(nProgress)
                                    myContentBook.stateDownloadProgressUpdate(nProgress)
                                }catch (e:Exception){}

                                }

                                override fun completed(task: BaseDownloadTask) {
                                    complete()
                                    try{
                                        myContentBook.stateDownloadReturn("تم التنزيل",false)
                                    }catch (e:Exception){}
                                }

                                override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                                }

                                override fun error(task: BaseDownloadTask, e: Throwable) {
                                    loadToast("حدث خطأ لم يتم تنزيل الكتاب")
                                    try{
                                        myContentBook.stateDownloadReturn("إعادة التنزيل",false)
                                    }catch (e:Exception){}
                                }

                                override fun connected(task: BaseDownloadTask, etag: String,
                                                       isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                                }

                                override fun blockComplete(task: BaseDownloadTask) {
                                }

                                override fun retry(task: BaseDownloadTask, ex: Throwable, retryingTimes: Int, soFarBytes: Int) {
                                }

                                override fun warn(task: BaseDownloadTask) {
                                    loadToast("قيد التنزيل")
                                }

                                override fun started(task: BaseDownloadTask) {
                                    // The row is inserted with state "downloading", keyed by the
                                    // Int book id and the FileDownloader task id. complete later
                                    // switches it to "complete".
                                    if (isSaveToDatabase){
                                    myBooksDownloadsDAO.insertBookDownload(idBook_,task.id,namebook,namepublish,npages,size,fileName,url,image,"downloading")
                                    }
                                    // The task id is only known once the task has started, so the
                                    // notification is built here rather than earlier.
                                    createNotification(task.id)
                                    try{
                                        myContentBook.stateDownloadReturn("جاري التنزيل",true)
                                    }catch (e:Exception){}
                                }

                                 }
                        ).start()
    }

    fun loadToast(msg: String?){
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show()
    }

    fun pauseDownload(idDownloadRequest: Int){
        FileDownloader.getImpl().pause(idDownloadRequest)
    }

    /**
     * Returns one of the FileDownloadStatus byte constants. FileDownloader looks up the status by
     * both the task id and the full target path.
     */
    fun getStatusDownload(idDownloadRequest: Int,fileName: String):Byte{
        return FileDownloader.getImpl().getStatus(idDownloadRequest,mContext.filesDir.path+ "/downloads_books/" + fileName)
    }

    /**
     * For finished downloads it deletes the final file and returns early if that file is absent.
     * Otherwise it first pauses an active transfer so the file is no longer being written, then
     * deletes FileDownloader's temporary file for that path.
     */
    fun removeDownload(idDownloadRequest: Int,fileName: String,isComplete:Boolean){
        var fileremove:File
        if(isComplete){
            fileremove = File(mContext.filesDir.path+ "/downloads_books/" + fileName)
            if(!fileremove.exists()){return}
        }else{
            if (getStatusDownload(idDownloadRequest,fileName) == FileDownloadStatus.progress) {
                pauseDownload(idDownloadRequest)
            }

            fileremove = File(FileDownloadUtils.getTempPath(mContext.filesDir.path+ "/downloads_books/" + fileName))
        }
        fileremove.delete()
    }
    /**
     * The maximum is fixed at 100, so nprogress is expected to be a 0–100 percentage.
     */
    fun updateNotificationProgress(nprogress:Int){
        builder.setProgress(100,nprogress,false)
        builder.setContentText(nprogress.toString()+"%")
        notificationManager.notify(idNotification, builder.build())
    }


    /**
     * Unlike downloadFileDownloader, it writes nothing new to the database and updates the given
     * list row views directly. Only complete later changes the stored state, for the idBook set
     * here.
     */
    fun resumeDownloadRecyclerView(url:String,fileName:String,idBook:String,namebook:String,idDownloadRequest:Int,progressBar:ProgressBar,nProgressDownload:TextView,position:Int,rv:RecyclerAdapterListDownloadsBooks){
        nameBook = namebook
        this.idBook  = idBook
        FileDownloader.getImpl().create(url)
                    .setPath(mContext.filesDir.path+ "/downloads_books/" + fileName)
                        .setListener(object : FileDownloadListener() {
                            override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                            }

                            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                                var nProgress = (soFarBytes.toFloat() / totalBytes * 100).toInt()
                                // These view updates are not wrapped in try, unlike the
                                // ContentBook calls in downloadFileDownloader.
                                progressBar.progress = nProgress
                                nProgressDownload.text = ""+nProgress+"%"
                                updateNotificationProgress(nProgress)

                            }

                            override fun completed(task: BaseDownloadTask) {
                                complete()
                                // After the stored state becomes "complete", the adapter is told
                                // to refresh the row at this position.
                                rv.editItem(position)
                            }

                            override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                            }

                            override fun error(task: BaseDownloadTask, e: Throwable) {
                                loadToast("حدث خطأ لم يتم تنزيل الكتاب")
                            }

                            override fun connected(task: BaseDownloadTask, etag: String,
                                                   isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                            }

                            override fun blockComplete(task: BaseDownloadTask) {
                            }

                            override fun retry(task: BaseDownloadTask, ex: Throwable, retryingTimes: Int, soFarBytes: Int) {
                            }

                            override fun warn(task: BaseDownloadTask) {
                                loadToast("قيد التنزيل")
                            }

                            override fun started(task: BaseDownloadTask) {
                                createNotification(task.id)
                            }

                             }
                    ).start()
    }
}
