package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.widget.PopupMenu

class RecyclerAdapterMultiViewPostSetItemContentPostAttentionClosure3x1(
        val parent: RecyclerAdapterMultiViewPostSetItemContentPostAttentionClosure3
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {

        when (item.title) {

            "نسخ النص" -> parent.adapter.copyText(parent.postRef.get()!!.textPost)
            "تعديل" -> parent.adapter.editPost(parent.postRef.get()!!.textPost, parent.idRef.get() as String, parent.position, parent.postRef.get()!!.type)
            "حذف البوست" -> parent.adapter.AlertDiloageDeletePost(parent.idRef.get() as String, parent.position)

        }

        return true
    }

}
