/*
 * Opens the popup menu anchored on a comment row's more view when that row is clicked. Only a
 * registered user whose idUser equals the comment's idUser gets the delete and edit entries, and
 * everyone else gets copy only. Clicks are routed by comparing each item's title to the literal
 * used when adding it, and then call the adapter's copyText, deleteCommentAnswer or
 * editCommentAnswer. The model is read from the AtomicReference when the item is clicked, not when
 * the listener is built.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

import com.talvelix.BagoLearn.Models.ModelCommentsAnswer

import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterCommentsAnswerOnBindViewHolderClosure3(

    val adapter: RecyclerAdapterCommentsAnswer,
    val model: AtomicReference<ModelCommentsAnswer?>,
    val holder: RecyclerAdapterCommentsAnswer.CostomViewHolder?,
    val position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {

        if (adapter.sharePref.isRegisterUser) {

            // idUser is asserted non-null once isRegisterUser is true, so a registered profile
            // without an id throws here.
            val id = adapter.sharePref.idUser!!
            if (id == model.get()!!.idUser) {

                val popUpMenu = PopupMenu(adapter.mContext, holder!!.more)
                popUpMenu.menu.add("نسخ النص")
                popUpMenu.menu.add("حذف")
                popUpMenu.menu.add("تعديل")

                // Dispatch needs an exact title match, so changing a title in add() without
                // changing its comparison leaves that entry doing nothing.
                popUpMenu.setOnMenuItemClickListener { item ->
                    val title = item.title
                    if (title == "نسخ النص")
                        adapter.copyText(model.get()!!.comment)
                    else if (title == "حذف")
                        // position is the value captured when this listener was built, so it is
                        // passed on unchanged even if the list has shifted since.
                        adapter.deleteCommentAnswer(
                            model.get()!!.id,
                            model.get()!!.id_answer,
                            position,
                            view!!
                        )
                    else if (title == "تعديل")
                        adapter.editCommentAnswer(
                            model.get()!!.comment,
                            model.get()!!.id,
                            position
                        )

                    // Returning true marks every click as handled, whether or not a title matched.
                    true
                }

                popUpMenu.show()
            } else {

                val popUpMenu = PopupMenu(adapter.mContext, holder!!.more)
                popUpMenu.menu.add("نسخ النص")

                popUpMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item2: MenuItem): Boolean {
                        if (item2.title == "نسخ النص")
                            adapter.copyText(model.get()!!.comment)

                        return true
                    }
                })

                popUpMenu.show()
            }
        } else {

            val idUser = model.get()!!.idUser
            val popUpMenu = PopupMenu(adapter.mContext, holder!!.more)
            popUpMenu.menu.add("نسخ النص")

            popUpMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item2: MenuItem): Boolean {
                    if (item2.title == "نسخ النص")
                        adapter.copyText(model.get()!!.comment)

                    return true
                }
            })

            popUpMenu.show()

        }
    }

}
