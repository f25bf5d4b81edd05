/*
 * Handles the non-owner menu of an image post: copy the text, add a favorite by the id in idRef,
 * or open a report of kind "post" using the post object's own id field.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.widget.PopupMenu

class RecyclerAdapterMultiViewPostSetItemContentPostImageClosure9x2(
        val parent: RecyclerAdapterMultiViewPostSetItemContentPostImageClosure9
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {

        val title = item.title

        when (title) {

            "نسخ النص" -> parent.adapter.copyText(parent.postRef.get()!!.textPost)
            "أضافة الى المفضلة" -> parent.adapter.favoritePost(parent.idRef.get() as String)
            "إبلاغ" -> parent.adapter.AlertDiloageReport("post", parent.postRef.get()!!.id)

        }

        return true
    }

}
