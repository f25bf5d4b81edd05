/*
 * Shows the popup menu for a multi-image post row when its more view is clicked, choosing the menu
 * the same way as the single-image listener: first by the list type in adapter.mTypePosts, then
 * for "Home" by registration and ownership. Here the click handling for each menu is written
 * inline. Every handler reads the post from modelRef and the id from postIdRef when an item is
 * chosen, not when the menu is built, so it uses the values those references hold at that moment.
 * Handlers dispatch on the item title and forward to adapter methods such as copyText, editPost,
 * AlertDiloageDeletePost, favoritePost, AlertDiloageReport and favoritePostDelete.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView

import com.talvelix.BagoLearn.Models.ModelsMultiViewPost

import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterMultiViewPostSetItemContentPostMultiImageClosure11(
    val adapter: RecyclerAdapterMultiViewPost,
    val holder: RecyclerView.ViewHolder,
    val modelRef: AtomicReference<ModelsMultiViewPost?>,
    val postIdRef: AtomicReference<String?>,
    val position: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Casting the holder to PostMultiImageViewHolder assumes this listener is set only on that
        // row type; the same cast repeats in each branch.
        adapter.setAnimationClick(
            (holder as RecyclerAdapterMultiViewPost.PostMultiImageViewHolder).more
        )
        // The menu entries depend on the list type and on whether the post belongs to the user
        var popupMenu: PopupMenu? = null
        if (adapter.mTypePosts == "Home") {
            if (adapter.sharePref.isRegisterUser) {
                // The ownership test needs idUser to be non-null and modelRef to hold a model,
                // otherwise the call fails; when the ids match, the owner's menu offers the
                // entries that lead to edit and delete.
                if (adapter.sharePref.idUser!! == (modelRef.get() as ModelsMultiViewPost).idUserPost) {
                    popupMenu = PopupMenu(
                        adapter.mContext,
                        (holder as RecyclerAdapterMultiViewPost.PostMultiImageViewHolder).more
                    )
                    popupMenu.getMenu().add("\u0646\u0633\u062e \u0627\u0644\u0646\u0635")
                    popupMenu.getMenu().add("\u062a\u0639\u062f\u064a\u0644")
                    popupMenu.getMenu().add("\u062d\u0630\u0641 \u0627\u0644\u0628\u0648\u0633\u062a")
                    // The listener uses position as it was captured when this closure was built,
                    // so editPost and AlertDiloageDeletePost get that value even if the row has
                    // moved since.
                    popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem?): Boolean {
                            var adapter = adapter
                            // Dispatch is by title text, so each when label must stay identical to
                            // the string passed to add; a title that matches no label does nothing
                            // but is still reported as handled.
                            when (item!!.getTitle()) {
                                "\u0646\u0633\u062e \u0627\u0644\u0646\u0635" -> adapter.copyText((modelRef.get() as ModelsMultiViewPost).textPost)
                                "\u062a\u0639\u062f\u064a\u0644" -> adapter.editPost(
                                    (modelRef.get() as ModelsMultiViewPost).textPost,
                                    postIdRef.get() as String,
                                    position,
                                    (modelRef.get() as ModelsMultiViewPost).type
                                )
                                "\u062d\u0630\u0641 \u0627\u0644\u0628\u0648\u0633\u062a" -> adapter.AlertDiloageDeletePost(
                                    postIdRef.get() as String,
                                    position
                                )
                            }
                            // Returning true marks every item click as consumed, including clicks
                            // on titles that matched nothing.
                            return true
                        }
                    })
                } else {
                    popupMenu = PopupMenu(
                        adapter.mContext,
                        (holder as RecyclerAdapterMultiViewPost.PostMultiImageViewHolder).more
                    )
                    popupMenu.getMenu().add("\u0646\u0633\u062e \u0627\u0644\u0646\u0635")
                    popupMenu.getMenu().add("\u0623\u0636\u0627\u0641\u0629 \u0627\u0644\u0649 \u0627\u0644\u0645\u0641\u0636\u0644\u0629")
                    popupMenu.getMenu().add("\u0625\u0628\u0644\u0627\u063a")
                    // Non-owners get handling for copy, favourite and report. The report passes
                    // the literal "post" and the model's own id field, whereas favoritePost uses
                    // the id held in postIdRef.
                    popupMenu.setOnMenuItemClickListener(object :
                        PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem?): Boolean {
                            var adapter = adapter
                            when (item!!.getTitle()) {
                                "\u0646\u0633\u062e \u0627\u0644\u0646\u0635" -> adapter.copyText((modelRef.get() as ModelsMultiViewPost).textPost)
                                "\u0623\u0636\u0627\u0641\u0629 \u0627\u0644\u0649 \u0627\u0644\u0645\u0641\u0636\u0644\u0629" -> adapter.favoritePost(postIdRef.get() as String)
                                "\u0625\u0628\u0644\u0627\u063a" -> adapter.AlertDiloageReport(
                                    "post",
                                    (modelRef.get() as ModelsMultiViewPost).id
                                )
                            }
                            return true
                        }
                    })
                }
            } else {
                // Users who are not registered see one entry, and its handler still checks the
                // title before copying.
                popupMenu = PopupMenu(
                    adapter.mContext,
                    (holder as RecyclerAdapterMultiViewPost.PostMultiImageViewHolder).more
                )
                popupMenu.getMenu().add("\u0646\u0633\u062e \u0627\u0644\u0646\u0635")
                popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem?): Boolean {
                        if (item!!.getTitle() == "\u0646\u0633\u062e \u0627\u0644\u0646\u0635") {
                            val adapter = adapter
                            adapter.copyText((modelRef.get() as ModelsMultiViewPost).textPost)
                        }
                        return true
                    }
                })
            }
        } else if (adapter.mTypePosts == "myPosts") {
            // For "myPosts" the edit and delete entries are offered without the ownership check
            // used in "Home".
            popupMenu = PopupMenu(
                adapter.mContext,
                (holder as RecyclerAdapterMultiViewPost.PostMultiImageViewHolder).more
            )
            popupMenu.getMenu().add("\u0646\u0633\u062e \u0627\u0644\u0646\u0635")
            popupMenu.getMenu().add("\u062a\u0639\u062f\u064a\u0644")
            popupMenu.getMenu().add("\u062d\u0630\u0641 \u0627\u0644\u0628\u0648\u0633\u062a")

            popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem?): Boolean {
                    val adapter = adapter
                    when (item!!.getTitle()) {
                        "\u0646\u0633\u062e \u0627\u0644\u0646\u0635" -> adapter.copyText((modelRef.get() as ModelsMultiViewPost).textPost)
                        "\u062a\u0639\u062f\u064a\u0644" -> adapter.editPost(
                            (modelRef.get() as ModelsMultiViewPost).textPost,
                            postIdRef.get() as String,
                            position,
                            (modelRef.get() as ModelsMultiViewPost).type
                        )
                        "\u062d\u0630\u0641 \u0627\u0644\u0628\u0648\u0633\u062a" -> adapter.AlertDiloageDeletePost(
                            postIdRef.get() as String,
                            position
                        )
                    }
                    return true
                }
            })
        } else if (adapter.mTypePosts == "FavoritePosts") {
            // Favourite lists pair copy with a removal entry that calls favoritePostDelete with
            // the id from postIdRef.
            popupMenu = PopupMenu(
                adapter.mContext,
                (holder as RecyclerAdapterMultiViewPost.PostMultiImageViewHolder).more
            )
            popupMenu.getMenu().add("\u0646\u0633\u062e \u0627\u0644\u0646\u0635")
            popupMenu.getMenu().add("\u062d\u0630\u0641 \u0645\u0646 \u0627\u0644\u0645\u0641\u0636\u0644\u0629")

            popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem?): Boolean {
                    val adapter = adapter
                    when (item!!.getTitle()) {
                        "\u0646\u0633\u062e \u0627\u0644\u0646\u0635" -> adapter.copyText((modelRef.get() as ModelsMultiViewPost).textPost)
                        "\u062d\u0630\u0641 \u0645\u0646 \u0627\u0644\u0645\u0641\u0636\u0644\u0629" -> adapter.favoritePostDelete(
                            postIdRef.get() as String
                        )
                    }
                    return true
                }
            })
        }
        // popupMenu stays null when mTypePosts matches none of the three values, so nothing is
        // shown.
        popupMenu?.show()
    }

}
