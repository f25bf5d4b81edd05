/*
 * Handles the popup menu of a post with vote-removal, copy, favourite and report actions. The
 * action is chosen by matching the clicked item's title, and the post is read from itemRef at
 * click time.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView

import com.talvelix.BagoLearn.Models.ModelsMultiViewPost

import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterMultiViewPostOnBindViewHolderClosure7x2(private val post: RecyclerAdapterMultiViewPost, private val holder: RecyclerView.ViewHolder,
                                                         private val itemRef: AtomicReference<ModelsMultiViewPost?>, private val position: Int) : PopupMenu.OnMenuItemClickListener{
    override fun onMenuItemClick(item: MenuItem): Boolean {

        val title = item.title
        if (title == "الغاء التصويت") {
            // Vote removal needs entries for this post id in all three question maps; if one is
            // missing, the !! throws.
            val value1 =post.hashMapQuestionSelectValue1[itemRef.get()!!.id]!!
            val value2 =post.hashMapQuestionSelectValue2[itemRef.get()!!.id]!!
            val state =post.hashMapQuestionStateSelect[itemRef.get()!!.id]!!
            post.deleteSelectedQuestion(holder,itemRef.get()!!.id,position,value1,value2,state)
        }
        else if (title == "نسخ النص") {
            post.copyText(itemRef.get()!!.textPost)
        }
        else if (title == "أضافة الى المفضلة") {
            post.favoritePost(itemRef.get()!!.id)
        }
        else if (title == "إبلاغ") {
            // The fixed "post" argument tells the report dialog which kind of item is being
            // reported.
            post.AlertDiloageReport("post",itemRef.get()!!.id)
        }

            // Returns true for every title, even when none matches.
            return true
    }
}
