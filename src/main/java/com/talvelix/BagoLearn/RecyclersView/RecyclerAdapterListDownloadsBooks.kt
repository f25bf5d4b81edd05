/*
 * Shows book download records in a RecyclerView, with one row layout for records whose state is
 * "complete" and a layout with progress controls for all others. onCreateViewHolder sets up the
 * DownloadFileBook helper and the DAO, which onBindViewHolder, removeItem and manualProgress then
 * use. A finished row opens its stored PDF in PdfViewActivity. An unfinished row can resume, pause
 * or delete its download, and while its status reads 3 a poller writes the progress into the row
 * once a second. When the poller then sees status -3 it calls editItem, which moves the row to the
 * complete layout; isDestroy makes pollers stop at their next check.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.filedownloader.FileDownloader
import com.talvelix.BagoLearn.Books.DownloadFileBook
import com.talvelix.BagoLearn.Books.PdfViewActivity
import com.talvelix.BagoLearn.Database.AppDatabase
import com.talvelix.BagoLearn.Database.BooksDownloadsDAO
import com.talvelix.BagoLearn.Database.Tables.BooksDownloadsTable
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext

/**
 * modelsList is the adapter's only data source and is changed in place by editItem and removeItem,
 * so row positions always index into it directly.
 */
class RecyclerAdapterListDownloadsBooks(var modelsList: ArrayList<BooksDownloadsTable>, context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mContext: Context = context

    var ns = "https://books-api.example/api/v1test"

    /**
     * Both lateinit fields are assigned in onCreateViewHolder, so removeItem and manualProgress
     * throw if they run before any view holder has been created.
     */
    lateinit var myDownloadFileBook: DownloadFileBook
    lateinit var myBooksDownloadsDAO: BooksDownloadsDAO
    /**
     * Holds the download ids that already have a poller; manualProgress adds ids and never removes
     * them, so each id gets at most one poller for this adapter's lifetime.
     */
    var listDownloadsProgressCoroutine = ArrayList<Int>()

    /**
     * Read by the polling loop on a background thread; once isDestroy sets it, each running loop
     * stops after its current tick.
     */
    internal var isDestroyActivity: Boolean = false

    override fun getItemViewType(position: Int): Int {
        // Any state other than the exact string "complete" maps to view type 1, so a record with
        // "paused" or any other value gets the progress layout.
        return when (modelsList[position].state) {
            "complete" -> 0
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Runs for every new holder and replaces the previous helper and DAO, so all rows share
        // whichever instances were created last.
        this.myDownloadFileBook = DownloadFileBook(mContext)
        this.myBooksDownloadsDAO = AppDatabase.getDatabase(mContext).booksDownloadsDAO()

        return when (viewType) {
            // View type 0 pairs with CostomViewHolderComplete and 1 with
            // CostomViewHolderNotComplete; onBindViewHolder casts on the record's state, so the
            // two mappings must stay in step.
            0 -> { val v = LayoutInflater.from(parent.context).inflate(R.layout.item_list_books_downloads, parent, false); CostomViewHolderComplete(v)}
            1 -> { val v = LayoutInflater.from(parent.context).inflate(R.layout.item_list_books_downloads_progress, parent, false); CostomViewHolderNotComplete(v)}
            else ->{ val v = LayoutInflater.from(parent.context).inflate(R.layout.item_list_books_downloads, parent, false); CostomViewHolderComplete(v)}
        }

    }

    override fun getItemCount(): Int {
        return modelsList.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        var MyBooksDownloadsTable = modelsList[position]

        if (MyBooksDownloadsTable != null) {

            when (MyBooksDownloadsTable.state) {

                "complete" -> {

                    // This cast holds only because getItemViewType gave this row view type 0 for
                    // the same state string.
                    holder as CostomViewHolderComplete
                    holder.apply {


                        this.namebook.text = MyBooksDownloadsTable.namebook
                        this.namepublish.text = MyBooksDownloadsTable.namepublish
                        this.pages.text = MyBooksDownloadsTable.npages.toString()
                        this.size.text = MyBooksDownloadsTable.size

                        // Picasso scales the cover to 340×458 pixels before putting it in the
                        // view.
                        Picasso.get()
                                .load(MyBooksDownloadsTable.image)
                                .resize(340, 458)
                                .into(this.imageBook)

                        this.BookClick.setOnClickListener {
                            // The PDF is expected at <filesDir>/downloads_books/<name_pdfbook>;
                            // only the file name and page count reach PdfViewActivity, which
                            // builds the path itself.
                            val mainDirPath: String = mContext.filesDir.path + "/downloads_books/";
                            val nameBookDownload: String? = MyBooksDownloadsTable.name_pdfbook
                            val BookPath: String? = mainDirPath + nameBookDownload
                            val fileBook = File(BookPath)
                            if (fileBook.exists()) {
                                val intent = Intent(this@RecyclerAdapterListDownloadsBooks.mContext, PdfViewActivity::class.java)
                                intent.putExtra("fileNameBook", MyBooksDownloadsTable.name_pdfbook)
                                intent.putExtra("nPages", MyBooksDownloadsTable.npages)
                                // Starting an Activity from a context that is not an Activity
                                // needs FLAG_ACTIVITY_NEW_TASK, so this flag keeps the launch
                                // working for any context.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                it.context.startActivity(intent)
                            } else {
                                loadToast("الملف غير متوفر قم بإعادة تحميله")
                            }

                        }

                        // The menu handler receives this adapter, the holder, the bound position
                        // and the record wrapped in an AtomicReference.
                        this.more.setOnClickListener(RecyclerAdapterListDownloadsBooksOnBindViewHolderClosure2(this@RecyclerAdapterListDownloadsBooks, holder, position, AtomicReference<BooksDownloadsTable?>(MyBooksDownloadsTable)))
                    }

                }

                else -> {

                    holder as CostomViewHolderNotComplete
                    holder.apply {

                        this.namebook.text = MyBooksDownloadsTable.namebook
                        this.namepublish.text = MyBooksDownloadsTable.namepublish
                        Picasso.get()
                                .load(MyBooksDownloadsTable.image)
                                .resize(340, 458)
                                .into(this.imageBook)

                        // Status is read again on every bind, so a recycled row that shows an
                        // active download restarts its progress display right away.
                        var StatusDownload =  myDownloadFileBook.getStatusDownload(MyBooksDownloadsTable.idDownloadRequest, MyBooksDownloadsTable.name_pdfbook)

                        if (StatusDownload.toInt() == 3) {
                            this.stateStop.visibility = View.GONE
                            this.stateResume.visibility = View.VISIBLE
                            // Safe to call on every bind, because manualProgress ignores ids that
                            // already have a poller.
                            manualProgress(MyBooksDownloadsTable.idDownloadRequest, MyBooksDownloadsTable.name_pdfbook, this, position)
                        }

                        this.ResumeDownload.setOnClickListener {

                            // A row whose status is already 3 gets only a toast, which keeps a
                            // second resume from starting for the same download.
                            if (myDownloadFileBook.getStatusDownload(MyBooksDownloadsTable.idDownloadRequest, MyBooksDownloadsTable.name_pdfbook).toInt() == 3){
                                loadToast("قيد التنزيل")
                            }

                            else {

                                // The holder's progress bar, percent label, position and this
                                // adapter go to the helper, so it can update this row while the
                                // download runs.
                                myDownloadFileBook.resumeDownloadRecyclerView(MyBooksDownloadsTable.url_pdfbook,
                                        MyBooksDownloadsTable.name_pdfbook,
                                        MyBooksDownloadsTable.idBook.toString(),
                                        MyBooksDownloadsTable.namebook,
                                        MyBooksDownloadsTable.idDownloadRequest,
                                        this.progressBar, this.nProgressDownload, position, this@RecyclerAdapterListDownloadsBooks)

                                this.stateStop.visibility = View.GONE
                                this.stateResume.visibility = View.VISIBLE
                            }

                        }

                        this.stopDownload.setOnClickListener {

                            // Pausing only toggles the two state panels here; the poller sees the
                            // status change and ends its loop by itself.
                            myDownloadFileBook.pauseDownload(MyBooksDownloadsTable.idDownloadRequest)
                            this.stateStop.visibility = View.VISIBLE
                            this.stateResume.visibility = View.GONE

                        }

                        this.deleteDownload.setOnClickListener {
                            // isComplete is false because this button exists only on unfinished
                            // rows. The position is the one captured when the row was bound.
                            this@RecyclerAdapterListDownloadsBooks.removeItem(position, MyBooksDownloadsTable.idBook, MyBooksDownloadsTable.idDownloadRequest, MyBooksDownloadsTable.name_pdfbook, false)
                        }

                    }

                }

            }
        }
    }



    fun editItem(index: Int){
        // Copies every field of the record unchanged except the state, which becomes "complete".
        // notifyItemChanged then makes getItemViewType return 0, and the row is rebound with the
        // complete layout.
        val oldTable = modelsList[index]
        val newTable = BooksDownloadsTable(oldTable.id, oldTable.idBook, oldTable.idDownloadRequest,
                                        oldTable.namebook, oldTable.namepublish, oldTable.npages,
                                        oldTable.size, oldTable.name_pdfbook, oldTable.url_pdfbook,
                                        oldTable.image, "complete")
        modelsList[index] = newTable
        notifyItemChanged(index)
    }


    fun removeItem(index: Int, idBook: Int, idDownload: Int, fileName: String, isComplete: Boolean){

        // The database row, the download and its file, and the list entry are removed in that
        // order, all on the calling thread.
        myBooksDownloadsDAO.deleteBookDownload(idBook)
        myDownloadFileBook.removeDownload(idDownload, fileName, isComplete)
        modelsList.removeAt(index)
        notifyItemRemoved(index)
        // Rebinds every row after the removed one, so their click handlers capture their new
        // positions. For example, removing index 1 from five items gives notifyItemRangeChanged(1,
        // 4).
        notifyItemRangeChanged(index, modelsList.size)
    }

    // Polls the download progress once a second while the download is running
    fun manualProgress(idDownload: Int, fileName: String, holder: CostomViewHolderNotComplete, position: Int) {

            if (!(listDownloadsProgressCoroutine.contains(idDownload))) {

                listDownloadsProgressCoroutine.add(idDownload)
                // The total size is read once, before polling starts, and used as the divisor on
                // every tick.
                val totalFile: Long = FileDownloader.getImpl().getTotal(idDownload)
                var currentProgress: Long = 0

                // The loop runs on the IO dispatcher so that delay and the status reads stay off
                // the main thread; view writes switch back to Main.
                MainScope().launch(Dispatchers.IO) {

                    if ((myDownloadFileBook.getStatusDownload(idDownload, fileName).toInt() == 3) and !(isDestroyActivity)) {

                        do {
                                delay(1000)
                                currentProgress = FileDownloader.getImpl().getSoFar(idDownload).toLong()
                                // Integer percent from float division, for example 2,500,000 of
                                // 10,000,000 bytes gives 0.25 × 100 = 25, shown as "25%".
                                val progress: Int = (((currentProgress.toFloat() / totalFile.toFloat()) * 100).toInt())
                            withContext(Dispatchers.Main) {
                                val boundPosition = holder.adapterPosition
                                // The holder may have been recycled for another row, so the view
                                // is written only while the holder is still bound to a record with
                                // this download id.
                                if (boundPosition != RecyclerView.NO_POSITION && boundPosition < modelsList.size && modelsList[boundPosition].idDownloadRequest == idDownload) {
                                    holder.progressBar.progress = progress
                                    holder.nProgressDownload.text =
                                        "$progress" + "%"
                                }
                            }


                            } while ((myDownloadFileBook.getStatusDownload(idDownload, fileName).toInt() == 3) and !(isDestroyActivity))


                        }

                        // Checked once after the loop ends; any other final status leaves the row
                        // in its progress layout.
                        if (myDownloadFileBook.getStatusDownload(idDownload, fileName).toInt() == -3){
                            withContext(Dispatchers.Main) {
                                // Uses the position passed in when polling began, not the holder's
                                // current position.
                                editItem(position);
                            }
                        }
                    }

            }

    }

    /**
     * Field names match the view ids in item_list_books_downloads, and each lookup runs once per
     * holder.
     */
    class CostomViewHolderComplete(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var namebook: TextView = itemView.findViewById(R.id.namebook)
        var namepublish: TextView = itemView.findViewById(R.id.namepublish)
        var imageBook: ImageView = itemView.findViewById(R.id.imagBook)
        var pages: TextView = itemView.findViewById(R.id.pages)
        var size: TextView = itemView.findViewById(R.id.size)
        var BookClick: CardView = itemView.findViewById(R.id.BookClick)
        var more: LinearLayout = itemView.findViewById(R.id.more)
    }

    /**
     * Every view listed here must exist in item_list_books_downloads_progress, or findViewById
     * returns null and holder creation fails.
     */
    class CostomViewHolderNotComplete(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var namebook: TextView = itemView.findViewById(R.id.namebook)
        var namepublish: TextView = itemView.findViewById(R.id.namepublish)
        var imageBook: ImageView = itemView.findViewById(R.id.imagBook)
        var BookClick: CardView = itemView.findViewById(R.id.BookClick)
        var stateStop: LinearLayout = itemView.findViewById(R.id.stateStop)
        var stateResume: LinearLayout = itemView.findViewById(R.id.stateResume)
        var ResumeDownload: LinearLayout = itemView.findViewById(R.id.ResumeDownload)
        var stopDownload: LinearLayout = itemView.findViewById(R.id.stopDownload)
        var deleteDownload: LinearLayout = itemView.findViewById(R.id.deleteDownload)
        var nProgressDownload: TextView = itemView.findViewById(R.id.nProgressDownload)
        var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    }

    /**
     * Only sets the flag; each running poller stops at its next status check.
     */
    fun isDestroy(){

        isDestroyActivity = true

    }

    /**
     * Uses the adapter's context, so toasts work even from click handlers whose own view context
     * differs.
     */
    fun loadToast(content: String?){
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show()
    }
}
