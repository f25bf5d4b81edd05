/*
 * Handles the popup menu of a post with copy, edit and delete actions, chosen by matching the
 * clicked item's title. The post comes from itemRef, while the position given to edit and delete
 * is fixed when the listener is built.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.widget.PopupMenu

import com.talvelix.BagoLearn.Models.ModelsMultiViewPost

import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterMultiViewPostOnBindViewHolderClosure7x4(private val post: RecyclerAdapterMultiViewPost,
                                                         private val itemRef: AtomicReference<ModelsMultiViewPost?>, private val position: Int) : PopupMenu.OnMenuItemClickListener{
    override fun onMenuItemClick(item: MenuItem): Boolean {

        val title = item.title
        if (title == "نسخ النص") {
            post.copyText(itemRef.get()!!.textPost)
        }
        else if (title == "تعديل") {
            // The id, position and type are passed to editPost, which later update that row.
            post.editPost(itemRef.get()!!.textPost, itemRef.get()!!.id, position,itemRef.get()!!.type)
        }
        else if (title == "حذف البوست") {
            post.AlertDiloageDeletePost(itemRef.get()!!.id,position)
        }
        // Returns true for every title, so unmatched items count as handled too.
        return true
    }
}
