/*
 * Handles a tapped item in a video post's owner popup menu. The title is matched exactly against
 * the copy, edit and delete entries, and the matching adapter call receives the post text, id,
 * position and type. These are read from the outer closure at tap time.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.widget.PopupMenu
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost

class RecyclerAdapterMultiViewPostSetItemContentPostVideoClosure9x1(private val outer: RecyclerAdapterMultiViewPostSetItemContentPostVideoClosure9) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when(item.title){
            "نسخ النص"-> outer.adapter.copyText((outer.modelRef.get() as ModelsMultiViewPost).textPost)
            "تعديل"->{
                outer.adapter.editPost((outer.modelRef.get() as ModelsMultiViewPost).textPost, (outer.idRef.get() as String) ,outer.position, (outer.modelRef.get() as ModelsMultiViewPost).type)
            }
            "حذف البوست"->{
                outer.adapter.AlertDiloageDeletePost(
                    (outer.idRef.get() as String),outer.position)
            }
        }
        return true
    }
}
