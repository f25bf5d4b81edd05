/*
 * Builds and shows the overflow popup menu for a text post when its more button is tapped. The
 * entries depend on the adapter's mTypePosts value and, in the home list, on whether the stored
 * user is registered and owns the post. Each menu gets a listener that matches the tapped item's
 * title and calls back into the adapter to copy text, edit, delete, favourite, unfavourite or
 * report. The post model and id are read from the AtomicReference holders only when an item is
 * tapped, so they must hold non-null values by then or the casts throw.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewPost.PostTextViewHolder
import java.util.concurrent.atomic.AtomicReference

/**
 * position is fixed when the listener is built and passed unchanged to the edit and delete calls,
 * not re-read from the holder at tap time.
 */
class RecyclerAdapterMultiViewPostSetItemContentPostTextClosure9(
    val adapter: RecyclerAdapterMultiViewPost,
    val holder: RecyclerView.ViewHolder,
    val modelRef: AtomicReference<ModelsMultiViewPost?>,
    val idRef: AtomicReference<String?>,
    val position: Int
    ) : View.OnClickListener {

    override fun onClick(view: View) {
        // The tap animation plays before any branching, so it also plays when mTypePosts matches
        // none of the three modes and no menu appears. The cast throws if this listener is
        // attached to a holder that is not a PostTextViewHolder.
        adapter.setAnimationClick((holder as PostTextViewHolder).more)
        val popupMenu: PopupMenu
        if (adapter.mTypePosts == "Home"){
            val listener: PopupMenu.OnMenuItemClickListener
            // A user who is not registered takes the else branch and gets a menu that can only
            // copy the text.
            if (adapter.sharePref.isRegisterUser){
                // The !! throws if the user is marked as registered but has no stored id.
                val idUser = adapter.sharePref.idUser!!
                // Ownership compares the stored user id with the post's idUserPost; a match gives
                // the same three entries as the myPosts mode.
                if (idUser == (modelRef.get() as ModelsMultiViewPost).idUserPost){
                    popupMenu = PopupMenu(adapter.mContext, (holder as PostTextViewHolder).more)
                    popupMenu.menu.add("نسخ النص")
                    popupMenu.menu.add("تعديل")
                    popupMenu.menu.add("حذف البوست")
                    // The owner's listener is a separate class that receives this closure, unlike
                    // the inline listeners in the other branches.
                    listener = RecyclerAdapterMultiViewPostSetItemContentPostTextClosure9x1(this)
                }else {
                    popupMenu = PopupMenu(adapter.mContext, (holder as PostTextViewHolder).more)
                    popupMenu.menu.add("نسخ النص")
                    popupMenu.menu.add("أضافة الى المفضلة")
                    popupMenu.menu.add("إبلاغ")
                    listener = object : PopupMenu.OnMenuItemClickListener{
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            // Titles are matched as exact strings, so each case must equal the
                            // text added to the menu above; a mismatch does nothing and raises no
                            // error.
                            when(item.title){
                                "نسخ النص"->{
                                    adapter.copyText((modelRef.get() as ModelsMultiViewPost).textPost)
                                }
                                "أضافة الى المفضلة"->{
                                    adapter.favoritePost((idRef.get() as String))
                                }
                                "إبلاغ"->{
                                    adapter.AlertDiloageReport("post", (modelRef.get() as ModelsMultiViewPost).id)
                                }
                            }
                            // Returning true marks every tap as handled, including a title that no
                            // case matches.
                            return true
                        }
                    }
                }
            }else{
                popupMenu = PopupMenu(adapter.mContext, (holder as PostTextViewHolder).more)
                popupMenu.menu.add("نسخ النص")
                listener = object : PopupMenu.OnMenuItemClickListener{
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        when(item.title){
                            "نسخ النص"->{
                                adapter.copyText((modelRef.get() as ModelsMultiViewPost).textPost)
                            }
                        }
                        return true
                    }
                }
            }
            // All three home sub-branches assign popupMenu and listener exactly once, so they
            // share this single attach-and-show step.
            popupMenu.setOnMenuItemClickListener(listener)
            popupMenu.show()
        }else if (adapter.mTypePosts == "myPosts"){
            popupMenu = PopupMenu(adapter.mContext, (holder as PostTextViewHolder).more)
            popupMenu.menu.add("نسخ النص")
            popupMenu.menu.add("تعديل")
            popupMenu.menu.add("حذف البوست")
            val listener = object :PopupMenu.OnMenuItemClickListener{
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when(item.title){
                        "نسخ النص"-> adapter.copyText((modelRef.get() as ModelsMultiViewPost).textPost)
                        "تعديل"->{
                            // The model reference is read separately for the text and the type, so
                            // both reflect whatever it holds at tap time.
                            adapter.editPost((modelRef.get() as ModelsMultiViewPost).textPost, (idRef.get() as String) ,position, (modelRef.get() as ModelsMultiViewPost).type)
                        }
                        "حذف البوست"->{
                            // Deletion passes the id and captured position to the adapter's
                            // confirmation dialog rather than deleting here.
                            adapter.AlertDiloageDeletePost((idRef.get() as String),position)
                        }
                    }
                    return true
                }
            }
            popupMenu.setOnMenuItemClickListener(listener)
            popupMenu.show()
        }else if (adapter.mTypePosts == "FavoritePosts"){
            // In favourites mode the menu offers only copying the text and removing the post from
            // favourites, keyed by the post id.
            popupMenu = PopupMenu(adapter.mContext, (holder as PostTextViewHolder).more)
            popupMenu.menu.add("نسخ النص")
            popupMenu.menu.add("حذف من المفضلة")
            val listener = object : PopupMenu.OnMenuItemClickListener{
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when(item.title){
                        "نسخ النص"-> adapter.copyText((modelRef.get() as ModelsMultiViewPost).textPost)
                        "حذف من المفضلة"-> adapter.favoritePostDelete((idRef.get() as String))
                    }
                    return true
                }
            }
            popupMenu.setOnMenuItemClickListener(listener)
            popupMenu.show()
        }
    }

}
