/*
 * When a built link is tapped, writes the post's current text back into the attention holder's
 * text view through setAutoLinkText; the clicked text is ignored, and the holder must be a
 * PostAttentionViewHolder.
 */
package com.talvelix.BagoLearn.RecyclersView

import androidx.recyclerview.widget.RecyclerView
import com.klinker.android.link_builder.Link
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterMultiViewPostSetItemContentPostAttentionLinkClosure(
        val holder: RecyclerView.ViewHolder,
        val postRef: AtomicReference<ModelsMultiViewPost?>
) : Link.OnClickListener {

    override fun onClick(clickedText: String) {

        (holder as RecyclerAdapterMultiViewPost.PostAttentionViewHolder).textPostA.setAutoLinkText(postRef.get()!!.textPost)

    }

}
