/*
 * Builds and shows a popup menu anchored to the more view of a post-image row when that view is
 * clicked. The entries are picked from adapter.mTypePosts, and for "Home" also from whether the
 * user is registered and whether adapter.sharePref.idUser equals the post's idUserPost. Each of
 * the five branches attaches its own listener class, built with this object so that listener can
 * read adapter, postRef, idRef and position. When mTypePosts matches none of the three checked
 * values, no menu is created and nothing is shown.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.View
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView

import com.talvelix.BagoLearn.Models.ModelsMultiViewPost

import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterMultiViewPostSetItemContentPostImageClosure9(
    val adapter: RecyclerAdapterMultiViewPost,
    val holder: RecyclerView.ViewHolder,
    val postRef: AtomicReference<ModelsMultiViewPost?>,
    val idRef: AtomicReference<String?>,
    val position: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The holder is cast to PostImageViewHolder here and again in each branch, so this
        // listener works only on that holder type; any other holder makes the cast throw before a
        // menu is built.
        adapter.setAnimationClick((holder as RecyclerAdapterMultiViewPost.PostImageViewHolder).more)
        // The menu entries depend on the list type and on whether the post belongs to the user
        var popupMenu: PopupMenu? = null
        // The comparisons are exact, case-sensitive string equality; for example "home" would fall
        // through every branch and leave popupMenu null.
        if (adapter.mTypePosts == "Home") {
            if (adapter.sharePref.isRegisterUser) {
                // This needs idUser to be non-null and postRef to hold a model; the owner gets one
                // set of three entries, while a registered non-owner gets a different three
                // handled by a separate listener class.
                if (adapter.sharePref.idUser!! == (postRef.get() as ModelsMultiViewPost).idUserPost) {
                    popupMenu = PopupMenu(
                        adapter.mContext, (holder as RecyclerAdapterMultiViewPost.PostImageViewHolder).more
                    )
                    popupMenu.getMenu().add("\u0646\u0633\u062e \u0627\u0644\u0646\u0635")
                    popupMenu.getMenu().add("\u062a\u0639\u062f\u064a\u0644")
                    popupMenu.getMenu().add("\u062d\u0630\u0641 \u0627\u0644\u0628\u0648\u0633\u062a")
                    popupMenu.setOnMenuItemClickListener(RecyclerAdapterMultiViewPostSetItemContentPostImageClosure9x1(this))
                } else {
                    popupMenu = PopupMenu(
                        adapter.mContext, (holder as RecyclerAdapterMultiViewPost.PostImageViewHolder).more
                    )
                    popupMenu.getMenu().add("\u0646\u0633\u062e \u0627\u0644\u0646\u0635")
                    popupMenu.getMenu().add("\u0623\u0636\u0627\u0641\u0629 \u0627\u0644\u0649 \u0627\u0644\u0645\u0641\u0636\u0644\u0629")
                    popupMenu.getMenu().add("\u0625\u0628\u0644\u0627\u063a")
                    popupMenu.setOnMenuItemClickListener(RecyclerAdapterMultiViewPostSetItemContentPostImageClosure9x2(this))
                }
            } else {
                // Users who are not registered get a single entry in the Home list.
                popupMenu = PopupMenu(
                    adapter.mContext, (holder as RecyclerAdapterMultiViewPost.PostImageViewHolder).more
                )
                popupMenu.getMenu().add("\u0646\u0633\u062e \u0627\u0644\u0646\u0635")
                popupMenu.setOnMenuItemClickListener(RecyclerAdapterMultiViewPostSetItemContentPostImageClosure9x3(this))
            }
        } else if (adapter.mTypePosts == "myPosts") {
            popupMenu = PopupMenu(
                adapter.mContext, (holder as RecyclerAdapterMultiViewPost.PostImageViewHolder).more
            )
            popupMenu.getMenu().add("\u0646\u0633\u062e \u0627\u0644\u0646\u0635")
            popupMenu.getMenu().add("\u062a\u0639\u062f\u064a\u0644")
            popupMenu.getMenu().add("\u062d\u0630\u0641 \u0627\u0644\u0628\u0648\u0633\u062a")

            popupMenu.setOnMenuItemClickListener(RecyclerAdapterMultiViewPostSetItemContentPostImageClosure9x4(this))
        } else if (adapter.mTypePosts == "FavoritePosts") {
            popupMenu = PopupMenu(
                adapter.mContext, (holder as RecyclerAdapterMultiViewPost.PostImageViewHolder).more
            )
            popupMenu.getMenu().add("\u0646\u0633\u062e \u0627\u0644\u0646\u0635")
            popupMenu.getMenu().add("\u062d\u0630\u0641 \u0645\u0646 \u0627\u0644\u0645\u0641\u0636\u0644\u0629")

            popupMenu.setOnMenuItemClickListener(RecyclerAdapterMultiViewPostSetItemContentPostImageClosure9x5(this))
        }
        // The safe call covers the unmatched list type, where popupMenu stays null.
        popupMenu?.show()
    }

}
