/*
 * Picasso callback for an image post: after the image loads, it hides the holder's mainLayout; a
 * failed load leaves it as it was.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Callback

class RecyclerAdapterMultiViewPostOnBindViewHolderClosure(private val holder: RecyclerView.ViewHolder) : Callback{
    override fun onError(e: Exception?) {

    }

    override fun onSuccess() {

        // The cast throws if the holder is not a PostImageViewHolder.
        val holderImage =holder as RecyclerAdapterMultiViewPost.PostImageViewHolder
        holderImage.mainLayout.visibility =View.GONE

    }
}
