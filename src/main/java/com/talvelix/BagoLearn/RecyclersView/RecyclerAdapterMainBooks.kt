package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvelix.BagoLearn.Books.ContentBook
import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Models.ModelMain
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

// Horizontal strip of books on the books home (FragmentBooks): cover, downloads and the five star icons.
class RecyclerAdapterMainBooks(modelsList: ArrayList<ModelMain>, context: Context) : RecyclerView.Adapter<RecyclerAdapterMainBooks.CostomViewHolder>() {
    var modelsList = modelsList
    var mContext = context

    override fun getItemCount(): Int {
        return modelsList.size
    }

    private fun setAnimation(viewToAnimate: View) {
        val animation = AnimationUtils.loadAnimation(mContext, R.anim.scale)
        viewToAnimate.startAnimation(animation)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val layIn = LayoutInflater.from(parent.context)
        val view = layIn.inflate(R.layout.item_list_books_h, null)
        return CostomViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: CostomViewHolder, i: Int) {
        setAnimation(viewHolder.itemView)
        val book = modelsList[i]
        if (book.image != "") {
            Picasso.get().load(book.image).into(viewHolder.imagBook)
        } else {
            Picasso.get().cancelRequest(viewHolder.imagBook)
            viewHolder.imagBook.setImageDrawable(null)
        }
        viewHolder.numDownload.text = book.ndownloads
        viewHolder.star1v.setImageResource(book.star1)
        viewHolder.star2v.setImageResource(book.star2)
        viewHolder.star3v.setImageResource(book.star3)
        viewHolder.star4v.setImageResource(book.star4)
        viewHolder.star5v.setImageResource(book.star5)

        viewHolder.setOnCostomItemClickListener(object : CostomItemClickListener {
            override fun onCostomItemClickListener(v: View, pos: Int) {
                val intent = Intent(mContext, ContentBook::class.java)
                intent.putExtra("id", book.id)
                v.context.startActivity(intent)
            }
        })
    }

    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imagBook = itemView.findViewById(R.id.imagBook) as ImageView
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
