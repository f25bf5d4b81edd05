/*
 * Handles a tap on a comment's more button by choosing which popup menu to show, anchored at
 * holder.more. A registered user who wrote the comment gets two entries routed to
 * CommentOwnerMenuItemClickListener. Other registered users get one report entry handled by
 * ReportMenuItemClickListener. Users who are not registered get the same entry handled by
 * ReportLoginMenuItemClickListener. The public fields of this class are read by those listeners.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.View
import android.widget.PopupMenu
import com.talvelix.BagoLearn.Models.ModelCommentsBook
import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterCommentsBookOnBindViewHolderClosure3(
    val adapter: RecyclerAdapterCommentsBook,
    val modelRef: AtomicReference<ModelCommentsBook?>,
    val holder: RecyclerAdapterCommentsBook.CostomViewHolder,
    val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (adapter.sharePref.isRegisterUser){
            // Ownership is decided by comparing the stored user id with the model's idUser.
            if (adapter.sharePref.idUser!! == modelRef.get()!!.idUser){
                val popupMenu = PopupMenu(adapter.mContext,holder.more)
                popupMenu.menu.add("حذف")
                popupMenu.menu.add("تعديل")
                popupMenu.setOnMenuItemClickListener(CommentOwnerMenuItemClickListener(this,v))
                popupMenu.show()
            }else{
                val popupMenu = PopupMenu(adapter.mContext,holder.more)
                popupMenu.menu.add("إبلاغ")
                popupMenu.setOnMenuItemClickListener(ReportMenuItemClickListener(this))
                popupMenu.show()
            }
        }else{
            val popupMenu = PopupMenu(adapter.mContext,holder.more)
            popupMenu.menu.add("إبلاغ")
            popupMenu.setOnMenuItemClickListener(ReportLoginMenuItemClickListener(this))
            popupMenu.show()
        }
    }
}
