/*
 * Builds a popup menu, anchored on the row's more view, whose entries depend on login state and
 * ownership. The owner of the comment gets copy, delete and edit. Other registered users get copy
 * and report. Guests also see copy and report, but report only shows a login-required toast.
 * Clicks are matched by title text, so each title string must be identical in both the add call
 * and the when branch.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import com.talvelix.BagoLearn.Models.ModelCommentsPost
import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterCommentsPostOnBindViewHolderClosure7(private val post: RecyclerAdapterCommentsPost, private val ref: AtomicReference<ModelCommentsPost?>, private val holder: RecyclerAdapterCommentsPost.CostomViewHolder, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (post.sharePref.isRegisterUser) {
            val idUser = post.sharePref.idUser!!
            // The model is read from ref at click time. The !! operators throw if the reference or
            // the stored user id is null.
            if (idUser == ref.get()!!.idUser) {
                val menu = PopupMenu(post.mContext, holder.more)
                menu.menu.add("نسخ النص")
                menu.menu.add("حذف")
                menu.menu.add("تعديل")
                // Returning true marks the menu click as handled, including titles that match no
                // branch.
                menu.setOnMenuItemClickListener { item: MenuItem ->
                    when {
                        item.title == "نسخ النص" -> {
                            post.copyText(ref.get()!!.comment)
                        }
                        item.title == "حذف" -> {
                            // v!! passes the clicked view on for the delete flow. It throws if
                            // onClick received a null view.
                            post.deleteCommentPost(ref.get()!!.id, ref.get()!!.id_post, position, v!!)
                        }
                        item.title == "تعديل" -> {
                            post.editCommentPost(ref.get()!!.comment,ref.get()!!.id, position)
                        }
                    }
                    true
                }
                menu.show()
            } else {
                val menu = PopupMenu(post.mContext, holder.more)
                menu.menu.add("نسخ النص")
                menu.menu.add("إبلاغ")
                menu.setOnMenuItemClickListener { item: MenuItem ->
                    when {
                        item.title == "نسخ النص" -> {
                            post.copyText(ref.get()!!.comment)
                        }
                        item.title == "إبلاغ" -> {
                            // The report is tagged "commentPost" with this comment's id.
                            post.Report("commentPost", ref.get()!!.id)
                        }
                    }
                    true
                }
                menu.show()
            }
        } else {
            val menu = PopupMenu(post.mContext, holder.more)
            menu.menu.add("نسخ النص")
            menu.menu.add("إبلاغ")
            menu.setOnMenuItemClickListener { item: MenuItem ->
                when {
                    item.title == "نسخ النص" -> {
                        post.copyText(ref.get()!!.comment)
                    }
                    item.title == "إبلاغ" -> {
                        // Guests are never sent to the report flow and only receive this toast.
                        post.loadToast("للإبلاغ عن هذا التعليق يجب تسجيل الدخول اولاُ")
                    }
                }
                true
            }
            menu.show()
        }
    }
}
