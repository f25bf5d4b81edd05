/*
 * For registered users viewing someone else's comment, passes the report entry to adapter.Report
 * with the category commentBook and the comment's id. Every click returns true as handled.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.widget.PopupMenu

class ReportMenuItemClickListener(private val owner: RecyclerAdapterCommentsBookOnBindViewHolderClosure3): PopupMenu.OnMenuItemClickListener{
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when(item.title){
            "إبلاغ" ->{
                owner.adapter.Report("commentBook",owner.modelRef.get()!!.id)
            }
        }
        return true
    }
}
