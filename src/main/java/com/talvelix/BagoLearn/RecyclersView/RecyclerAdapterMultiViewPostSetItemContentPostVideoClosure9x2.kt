/*
 * Handles a tapped item in a video post's menu that offers copy, favourite and report. Each
 * exactly matched title calls the adapter with the post text, id or model id, read from the outer
 * closure's references at tap time. Every item counts as handled.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.widget.PopupMenu
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost

class RecyclerAdapterMultiViewPostSetItemContentPostVideoClosure9x2(private val outer: RecyclerAdapterMultiViewPostSetItemContentPostVideoClosure9) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when(item.title){
            "نسخ النص"->{
                outer.adapter.copyText((outer.modelRef.get() as ModelsMultiViewPost).textPost)
            }
            "أضافة الى المفضلة"->{
                outer.adapter.favoritePost(outer.idRef.get() as String)
            }
            "إبلاغ"->{
                outer.adapter.AlertDiloageReport("post", (outer.modelRef.get() as ModelsMultiViewPost).id)
            }
        }
        return true
    }
}
