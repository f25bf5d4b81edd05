/*
 * Handles a tap on an attention post's more button by building a popup menu whose entries depend
 * on the adapter's list type, on whether the user is registered and on whether they own the post.
 * Each branch assigns both the menu and an item-click listener that matches the clicked title to
 * an adapter action such as copy, edit, delete, favorite or report. Post and id are read from the
 * atomic references only when an item is clicked, so the values held at that moment are used.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import java.util.concurrent.atomic.AtomicReference

/**
 * The holder must be a PostAttentionViewHolder; every branch casts it, and any other holder type
 * throws ClassCastException.
 */
class RecyclerAdapterMultiViewPostSetItemContentPostAttentionClosure3(
        val adapter: RecyclerAdapterMultiViewPost,
        val holder: RecyclerView.ViewHolder,
        val postRef: AtomicReference<ModelsMultiViewPost?>,
        val idRef: AtomicReference<String?>,
        val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {

            // This runs before any branch, so the click animation plays even when the list type
            // matches none and no menu appears.
            adapter.setAnimationClick((holder as RecyclerAdapterMultiViewPost.PostAttentionViewHolder).more)

            // The menu entries depend on which list the post is shown in and on who owns it
            val popupMenu: PopupMenu
            val popupMenuItemClick: PopupMenu.OnMenuItemClickListener
            // Only "Home", "myPosts" and "FavoritePosts" produce a menu, and each of those
            // branches must assign both vals so the shared show code at the end compiles.
            if (adapter.mTypePosts == "Home") {

                // Users who are not registered fall to the else branch and get only the copy-text
                // entry.
                if (adapter.sharePref.isRegisterUser) {

                    // A registered user is expected to have an id; a null here throws before any
                    // menu is built.
                    val myId = adapter.sharePref.idUser!!

                    // When the ids are equal, the menu gets the copy, edit and delete entries; any
                    // other id gets copy, favorite and report.
                    if (myId==postRef.get()!!.idUserPost) {

                        popupMenu = PopupMenu(adapter.mContext, (holder as RecyclerAdapterMultiViewPost.PostAttentionViewHolder).more)
                        popupMenu.menu.add("نسخ النص")
                        popupMenu.menu.add("تعديل")
                        popupMenu.menu.add("حذف البوست")

                        // The owner's handler is a separate class that receives this closure, not
                        // an inline object.
                        popupMenuItemClick = RecyclerAdapterMultiViewPostSetItemContentPostAttentionClosure3x1(this)

                    } else {

                        popupMenu = PopupMenu(adapter.mContext, (holder as RecyclerAdapterMultiViewPost.PostAttentionViewHolder).more)
                        popupMenu.menu.add("نسخ النص")
                        popupMenu.menu.add("أضافة الى المفضلة")
                        popupMenu.menu.add("إبلاغ")
                        // Titles are matched against the exact literals added above, so a label
                        // changed in only one place stops being handled.
                        popupMenuItemClick = object : PopupMenu.OnMenuItemClickListener{

                            override fun onMenuItemClick(item: MenuItem): Boolean {

                                val title = item.title
                                when (title) {
                                    "نسخ النص" -> adapter.copyText(postRef.get()!!.textPost)
                                    "أضافة الى المفضلة" -> adapter.favoritePost(idRef.get() as String)
                                    "إبلاغ" -> adapter.AlertDiloageReport("post", postRef.get()!!.id)
                                }

                                // Returns true for every item, matched or not, so the click counts
                                // as consumed.
                                return true
                            }

                        }

                    }

                } else {

                    popupMenu = PopupMenu(adapter.mContext, (holder as RecyclerAdapterMultiViewPost.PostAttentionViewHolder).more)
                    popupMenu.menu.add("نسخ النص")
                    popupMenuItemClick = object : PopupMenu.OnMenuItemClickListener{

                        override fun onMenuItemClick(item: MenuItem): Boolean {

                            val title = item.title

                            if (title == "نسخ النص") {
                                adapter.copyText(postRef.get()!!.textPost)
                            }

                            return true
                        }

                    }

                }

            } else if (adapter.mTypePosts == "myPosts") {

                // In the myPosts list the owner menu is shown without checking registration or
                // comparing ids.
                popupMenu = PopupMenu(adapter.mContext, (holder as RecyclerAdapterMultiViewPost.PostAttentionViewHolder).more)
                popupMenu.menu.add("نسخ النص")
                popupMenu.menu.add("تعديل")
                popupMenu.menu.add("حذف البوست")

                popupMenuItemClick = object : PopupMenu.OnMenuItemClickListener{

                    override fun onMenuItemClick(item: MenuItem): Boolean {

                        val title = item.title
                        when (title) {

                            "نسخ النص" -> adapter.copyText(postRef.get()!!.textPost)
                            "تعديل" -> adapter.editPost(postRef.get()!!.textPost, idRef.get() as String, position, postRef.get()!!.type)
                            "حذف البوست" -> adapter.AlertDiloageDeletePost(idRef.get() as String, position)

                        }

                        return true
                    }

                }

            } else if (adapter.mTypePosts == "FavoritePosts") {

                popupMenu = PopupMenu(adapter.mContext, (holder as RecyclerAdapterMultiViewPost.PostAttentionViewHolder).more)
                popupMenu.menu.add("نسخ النص")
                popupMenu.menu.add("حذف من المفضلة")
                popupMenuItemClick = object : PopupMenu.OnMenuItemClickListener{

                    override fun onMenuItemClick(item: MenuItem): Boolean {

                        val title = item.title
                        when (title) {

                            "نسخ النص" -> adapter.copyText(postRef.get()!!.textPost)
                            "حذف من المفضلة" -> adapter.favoritePostDelete(idRef.get() as String)

                        }

                        return true
                    }

                }

            } else {

                // Any other list type leaves here with no menu and no listener.
                return
            }

            // The listener is attached before show, so the first tap on an entry is handled.
            popupMenu.setOnMenuItemClickListener(popupMenuItemClick)
            popupMenu.show()

    }

}
