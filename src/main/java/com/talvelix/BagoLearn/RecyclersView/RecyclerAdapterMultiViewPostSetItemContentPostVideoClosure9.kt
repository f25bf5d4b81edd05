package com.talvelix.BagoLearn.RecyclersView

import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterMultiViewPostSetItemContentPostVideoClosure9(
    val adapter: RecyclerAdapterMultiViewPost,
    val holder: RecyclerView.ViewHolder,
    val modelRef: AtomicReference<ModelsMultiViewPost?>,
    val idRef: AtomicReference<String?>,
    val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.setAnimationClick((holder as RecyclerAdapterMultiViewPost.PostVideoYoutubeViewHolder).more)
        // The menu entries depend on the list type and on whether the post belongs to the user
        var popupMenu: PopupMenu? = null
        if (adapter.mTypePosts == "Home") {
            if (adapter.sharePref.isRegisterUser) {
                if (adapter.sharePref.idUser!! == (modelRef.get() as ModelsMultiViewPost).idUserPost) {
                    popupMenu = PopupMenu(adapter.mContext, holder.more)
                    popupMenu.menu.add("نسخ النص")
                    popupMenu.menu.add("تعديل")
                    popupMenu.menu.add("حذف البوست")
                    popupMenu.setOnMenuItemClickListener(RecyclerAdapterMultiViewPostSetItemContentPostVideoClosure9x1(this))
                } else {
                    popupMenu = PopupMenu(adapter.mContext, holder.more)
                    popupMenu.menu.add("نسخ النص")
                    popupMenu.menu.add("أضافة الى المفضلة")
                    popupMenu.menu.add("إبلاغ")
                    popupMenu.setOnMenuItemClickListener(RecyclerAdapterMultiViewPostSetItemContentPostVideoClosure9x2(this))
                }
            } else {
                popupMenu = PopupMenu(adapter.mContext, holder.more)
                popupMenu.menu.add("نسخ النص")
                popupMenu.setOnMenuItemClickListener(RecyclerAdapterMultiViewPostSetItemContentPostVideoClosure9x3(this))
            }
        } else if (adapter.mTypePosts == "myPosts") {
            popupMenu = PopupMenu(adapter.mContext, holder.more)
            popupMenu.menu.add("نسخ النص")
            popupMenu.menu.add("تعديل")
            popupMenu.menu.add("حذف البوست")
            popupMenu.setOnMenuItemClickListener(RecyclerAdapterMultiViewPostSetItemContentPostVideoClosure9x4(this))
        } else if (adapter.mTypePosts == "FavoritePosts") {
            popupMenu = PopupMenu(adapter.mContext, holder.more)
            popupMenu.menu.add("نسخ النص")
            popupMenu.menu.add("حذف من المفضلة")
            popupMenu.setOnMenuItemClickListener(RecyclerAdapterMultiViewPostSetItemContentPostVideoClosure9x5(this))
        }
        popupMenu?.show()
    }

}
