/*
 * Handles a video post's favourites menu. Copy sends the post text to the adapter and removal from
 * favourites sends the post id, both read from the outer closure at tap time. Other titles are
 * ignored but still return true.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.widget.PopupMenu
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost

class RecyclerAdapterMultiViewPostSetItemContentPostVideoClosure9x5(private val outer: RecyclerAdapterMultiViewPostSetItemContentPostVideoClosure9) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when(item.title){
            "نسخ النص"-> outer.adapter.copyText((outer.modelRef.get() as ModelsMultiViewPost).textPost)
            "حذف من المفضلة"-> outer.adapter.favoritePostDelete((outer.idRef.get() as String))
        }
        return true
    }

}
