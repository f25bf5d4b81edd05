package com.talvelix.BagoLearn.RecyclersView

import android.view.View
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView

import com.talvelix.BagoLearn.Database.Tables.BooksDownloadsTable

import java.util.concurrent.atomic.AtomicReference

// Shows a popup with a delete entry for the downloaded book
class RecyclerAdapterListDownloadsBooksOnBindViewHolderClosure2(val adapter: RecyclerAdapterListDownloadsBooks, val holder: RecyclerView.ViewHolder, val position: Int, val bookRef: AtomicReference<BooksDownloadsTable?>) : View.OnClickListener{

    override fun onClick(view: View?) {
        // The holder must be a CostomViewHolderComplete, or this cast throws.
        val popup = PopupMenu(adapter.mContext, (holder as RecyclerAdapterListDownloadsBooks.CostomViewHolderComplete).more)
        popup.menu.add("حذف")

        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.title) {
                "حذف" -> {
                    // The item is matched by its title, so this string must match the one added
                    // above. bookRef must hold a book by now, or the !! throws. position is the
                    // one captured when the listener was made.
                    adapter.removeItem(position,bookRef.get()!!.idBook,bookRef.get()!!.idDownloadRequest,bookRef.get()!!.name_pdfbook,true)
                }
            }
            true
        }
        popup.show()
    }
}
