/*
 * Shows a list of ModelBook entries as rows, each with a name and a cover image loaded by Picasso,
 * and opens the ListBooks screen when a row is tapped. onCreateViewHolder inflates item_book, and
 * the holder finds its views and sets itself as the row's click handler. onBindViewHolder fills
 * the views and installs a CostomItemClickListener. A tap passes from the holder's onClick to that
 * listener, which starts ListBooks with the row's name and type as the "title" and "type" extras.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvelix.BagoLearn.Books.ListBooks
import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Models.ModelBook
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

import java.util.ArrayList

class RecyclerAdapterBook(var modelsList: ArrayList<ModelBook>, context: Context) : RecyclerView.Adapter<RecyclerAdapterBook.CostomViewHolder>() {

    var mContext: Context = context

    override fun getItemCount(): Int = modelsList.size

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: CostomViewHolder, position: Int) {
        val models = modelsList[position]
        val name = models.name
        val type = models.type

        holder.name.setText(name)
        Picasso.get().load(models.imagBook).into(holder.imagBookV)

        // The listener captures name and type from this bind, so the extras match the row that was
        // bound last.
        holder.setOnCostomItemClickListener(object : CostomItemClickListener {
            override fun onCostomItemClickListener(v: View, pos: Int) {
                val intent = Intent(mContext, ListBooks::class.java)

                intent.putExtra("title",name)
                intent.putExtra("type",type)

                v.context.startActivity(intent)

            }

        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val untie: LayoutInflater = LayoutInflater.from(parent.context)
        val rowCont = untie.inflate(R.layout.item_book, null)

        return CostomViewHolder(rowCont)
    }

    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {
        var costomItemClickListener: CostomItemClickListener? = null
        var name: TextView =  itemView.findViewById(R.id.numDownload)
        var imagBookV: ImageView = itemView.findViewById<View>(R.id.imagView) as ImageView

        override fun onClick(p0: View?) {

            // A listener must be set before a tap; onBindViewHolder sets one on every bind.
            this.costomItemClickListener!!.onCostomItemClickListener(p0!!, this.adapterPosition)

        }

        init {
            itemView.setOnClickListener (this)

        }
        fun setOnCostomItemClickListener(itemClickListener: CostomItemClickListener) {
            this.costomItemClickListener = itemClickListener

        }

    }
}
