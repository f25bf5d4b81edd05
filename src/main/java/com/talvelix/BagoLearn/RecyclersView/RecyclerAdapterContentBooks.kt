/*
 * Shows a list of books as rows, each with a cover image loaded by Picasso, and opens ContentBook
 * for the tapped book. getItemViewType returns the position itself, so onCreateViewHolder can read
 * the model at that index and load its cover once, when the row is inflated. onBindViewHolder
 * plays a scale animation on each bind and installs a click listener on the holder, and the holder
 * routes taps on its itemView to that listener. A tap starts ContentBook with the book id, calls
 * showAd on the current screen and then finishes that screen.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvelix.BagoLearn.Books.ContentBook
import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Models.ModelListBookInContent
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

class RecyclerAdapterContentBooks(modelsList: ArrayList<ModelListBookInContent>, context: Context) : RecyclerView.Adapter<RecyclerAdapterContentBooks.CostomViewHolder>() {
    var modelsList = modelsList
    var mContext = context
    lateinit var prefStyle: SharedPreferences

    /**
     * Returning the position makes each index its own view type, so the RecyclerView never reuses
     * a holder across indexes, and onCreateViewHolder treats viewType as a list index. For
     * example, the row at index 3 gets viewType 3 and is created with the cover of modelsList[3].
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    private fun setAnimation(viewToAnimate: View, position: Int) {
        val animation = AnimationUtils.loadAnimation(mContext, R.anim.scale)
        viewToAnimate.startAnimation(animation)
    }

    override fun getItemCount(): Int {
        return modelsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val layIn = LayoutInflater.from(parent.context)
        val view = layIn.inflate(R.layout.item_list_books_h, null)
        val categories = modelsList.get(viewType)
        Picasso.get().load(categories.imagBook).into(view.findViewById(R.id.imagBook) as ImageView)
        return CostomViewHolder(view)
    }
    var ns = "https://api.courses.example/api/v1test"
    override fun onBindViewHolder(viewHolder: CostomViewHolder, i: Int) {
        setAnimation(viewHolder.itemView, i)
        val categories = modelsList.get(i);
        val idHolder = categories.id

        // The book id is captured at bind time, so a tap sends the id of the model this row was
        // last bound to as the "id" extra.
        viewHolder.setOnCostomItemClickListener(object : CostomItemClickListener {
            override fun onCostomItemClickListener(v: View, pos: Int) {
                var intent = Intent(mContext, ContentBook::class.java)
                intent.putExtra("id", idHolder)
                v.context.startActivity(intent)
                (v.context as ContentBook).showAd()
                (v.context as Activity).finish()
            }
        })

    }

    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var numDownload = itemView.findViewById(R.id.numDownload) as TextView
        var star1v = itemView.findViewById(R.id.star1v) as ImageView
        var star2v = itemView.findViewById(R.id.star2v) as ImageView
        var star3v = itemView.findViewById(R.id.star3v) as ImageView
        var star4v = itemView.findViewById(R.id.star4v) as ImageView
        var star5v = itemView.findViewById(R.id.star5v) as ImageView

        var costomItemClickListener: CostomItemClickListener? = null

        override fun onClick(v: View?) {
            this.costomItemClickListener!!.onCostomItemClickListener(v!!, adapterPosition)

        }

        fun setOnCostomItemClickListener(itemClickListener: CostomItemClickListener) {
            this.costomItemClickListener = itemClickListener
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

}
