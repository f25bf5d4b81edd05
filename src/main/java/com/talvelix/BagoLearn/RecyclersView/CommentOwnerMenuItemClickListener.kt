/*
 * Handles the popup menu shown to a comment's author, passing the comment's ids and its bound list
 * position to the adapter's delete or edit method.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

class CommentOwnerMenuItemClickListener(
    private val owner: RecyclerAdapterCommentsBookOnBindViewHolderClosure3,
    private val view: View
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The match is on the item's visible title, so these strings must equal the ones added in
        // RecyclerAdapterCommentsBookOnBindViewHolderClosure3.
        when(item.title){
            "حذف" ->{
                owner.adapter.deleteCommentBook(owner.modelRef.get()!!.id,owner.modelRef.get()!!.id_book!!,owner.position,view)
            }
            "تعديل" ->{
                owner.adapter.editCommentBook(owner.modelRef.get()!!.comment!!,owner.modelRef.get()!!.rating!!,owner.modelRef.get()!!.id,owner.modelRef.get()!!.id_book!!,owner.position)
            }
        }
        return true
    }

}
