/*
 * Copy-only menu handler for an image post; it ignores any other title and still returns true.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.widget.PopupMenu

class RecyclerAdapterMultiViewPostSetItemContentPostImageClosure9x3(
        val parent: RecyclerAdapterMultiViewPostSetItemContentPostImageClosure9
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {

        val title = item.title

        // The title must equal the literal used when the entry was added.
        if (title == "نسخ النص") {
            parent.adapter.copyText(parent.postRef.get()!!.textPost)
        }

        return true
    }

}
