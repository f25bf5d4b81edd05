/*
 * Favorites-list menu handler for an image post: it copies the post text or removes the favorite
 * keyed by the id in idRef, and ignores other titles while still returning true.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.widget.PopupMenu

class RecyclerAdapterMultiViewPostSetItemContentPostImageClosure9x5(
        val parent: RecyclerAdapterMultiViewPostSetItemContentPostImageClosure9
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {

        val title = item.title
        when (title) {

            "نسخ النص" -> parent.adapter.copyText(parent.postRef.get()!!.textPost)
            "حذف من المفضلة" -> parent.adapter.favoritePostDelete(parent.idRef.get() as String)

        }

        return true
    }

}
