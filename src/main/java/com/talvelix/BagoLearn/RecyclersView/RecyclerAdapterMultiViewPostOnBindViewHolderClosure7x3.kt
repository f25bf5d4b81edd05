/*
 * Popup menu listener whose only action is copying the post's text; other items are ignored but
 * still count as handled.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.widget.PopupMenu

import com.talvelix.BagoLearn.Models.ModelsMultiViewPost

import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterMultiViewPostOnBindViewHolderClosure7x3(private val post: RecyclerAdapterMultiViewPost,
                                                         private val itemRef: AtomicReference<ModelsMultiViewPost?>) : PopupMenu.OnMenuItemClickListener{
    override fun onMenuItemClick(item: MenuItem): Boolean {

        // itemRef must hold a post here, or the !! throws.
        if (item.title == "نسخ النص") {
            post.copyText(itemRef.get()!!.textPost)
        }

    return true
}
}
