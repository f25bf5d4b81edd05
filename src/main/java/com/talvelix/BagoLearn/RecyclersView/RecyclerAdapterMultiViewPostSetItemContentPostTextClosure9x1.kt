/*
 * Menu-item handler that reads adapter, modelRef, idRef and position from the text-post closure it
 * was built with. It dispatches on the item title to copyText, editPost or AlertDiloageDeletePost,
 * and it returns true for every item.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.widget.PopupMenu

import com.talvelix.BagoLearn.Models.ModelsMultiViewPost

class RecyclerAdapterMultiViewPostSetItemContentPostTextClosure9x1(private val outer: RecyclerAdapterMultiViewPostSetItemContentPostTextClosure9) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // The item must be non-null; titles not listed here are ignored but still count as
        // handled.
        when (item!!.title) {
            "\u0646\u0633\u062e \u0627\u0644\u0646\u0635" -> {
                val adapter = outer.adapter
                adapter.copyText((outer.modelRef.get() as ModelsMultiViewPost).textPost)
            }
            "\u062a\u0639\u062f\u064a\u0644"  -> {
                outer.adapter.editPost(
                    (outer.modelRef.get() as ModelsMultiViewPost).textPost,
                    outer.idRef.get() as String,
                    outer.position,
                    (outer.modelRef.get() as ModelsMultiViewPost).type
                )
            }
            "\u062d\u0630\u0641 \u0627\u0644\u0628\u0648\u0633\u062a" -> {
                val adapter = outer.adapter
                adapter.AlertDiloageDeletePost(outer.idRef.get() as String, outer.position)
            }
        }
        return true
    }
}
