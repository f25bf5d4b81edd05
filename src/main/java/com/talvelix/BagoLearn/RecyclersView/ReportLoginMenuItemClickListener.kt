/*
 * For users who are not registered, answers the report entry with a toast and sends nothing. Other
 * titles are ignored, and every click returns true as handled.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.widget.PopupMenu

class ReportLoginMenuItemClickListener(private val owner: RecyclerAdapterCommentsBookOnBindViewHolderClosure3): PopupMenu.OnMenuItemClickListener{
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when(item.title){
            "إبلاغ" ->{
                owner.adapter.loadToast("للإبلاغ يجب تسجيل الدخول")
            }
        }
        return true
    }
}
