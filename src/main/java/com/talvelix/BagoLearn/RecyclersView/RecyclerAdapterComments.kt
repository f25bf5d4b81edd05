/*
 * Shows ModelComments entries as rows, each with the comment text, user name, time, a user image
 * and five star images. onCreateViewHolder inflates item_comment, and the holder finds all of its
 * views and sets itself as the row's click handler. onBindViewHolder then fills those views. The
 * user image URL is ns followed by "/users_img/" and the model's imagUser value. Each star image
 * is a drawable resource id taken from star1 to star5 on the model. The click listener installed
 * for each row does nothing.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Models.ModelComments
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

import java.util.ArrayList

class RecyclerAdapterComments(var modelsList: ArrayList<ModelComments>, context: Context) : RecyclerView.Adapter<RecyclerAdapterComments.CostomViewHolder>() {

    var mContext: Context = context

/**
 * Base address for user images; onBindViewHolder appends "/users_img/" and the image name to it.
 */
var ns= "https://backend.example/api/v1test"

    override fun getItemCount(): Int = modelsList.size

    /**
     * Every position gets its own view type, so onCreateViewHolder receives the position as
     * viewType, and holders are reused only for the same row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: CostomViewHolder, position: Int) {
        val models = modelsList[position]
        val comment = models.comment
        val nameUser = models.nameUser
        val ids = models.id



        holder.comment.setText(comment)
        holder.nameUser.setText(nameUser)
        holder.timeT.setText(models.time)
        Picasso.get().load(ns+"/users_img/"+models.imagUser).into(holder.imageuser)


        if (holder.star1v!=null) {
            // star1 to star5 are drawable resource ids held on the model; Resources.getDrawable
            // throws if any of these ids does not exist.
            holder.star1v.setImageDrawable(mContext.resources.getDrawable(models.star1))
        }
        if (holder.star2v!=null) {
            holder.star2v.setImageDrawable(mContext.resources.getDrawable(models.star2))
        }
        if (holder.star3v!=null) {
            holder.star3v.setImageDrawable(mContext.resources.getDrawable(models.star3))
        }
        if (holder.star4v!=null) {
            holder.star4v.setImageDrawable(mContext.resources.getDrawable(models.star4))
        }
        if (holder.star5v!=null) {
            holder.star5v.setImageDrawable(mContext.resources.getDrawable(models.star5))
        }


        // Tapping a comment row does nothing, but a listener must still be set because the
        // holder's onClick dereferences it without a check.
        holder.setOnCostomItemClickListener(object : CostomItemClickListener {
            override fun onCostomItemClickListener(v: View, pos: Int) {

            }

        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val untie: LayoutInflater = LayoutInflater.from(parent.context)
        val rowCont = untie.inflate(R.layout.item_comment, null)

        val models = modelsList[viewType]
        return CostomViewHolder(rowCont)
    }

    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {
        var costomItemClickListener: CostomItemClickListener? = null
        var comment: TextView = itemView.findViewById(R.id.comment)
        var timeT: TextView = itemView.findViewById(R.id.timeId)
        var nameUser: TextView = itemView.findViewById(R.id.nameUser)
        var imageuser: ImageView = itemView.findViewById<View>(R.id.imagView) as ImageView
        var star1v: ImageView = itemView.findViewById<View>(R.id.grade1) as ImageView
        var star2v: ImageView = itemView.findViewById<View>(R.id.grade2) as ImageView
        var star3v: ImageView = itemView.findViewById<View>(R.id.grade3) as ImageView
        var star4v: ImageView = itemView.findViewById<View>(R.id.grade4) as ImageView
        var star5v: ImageView = itemView.findViewById<View>(R.id.grade5) as ImageView

        override fun onClick(p0: View?) {

            // adapterPosition is the row's current position at the time of the tap, not the
            // position used when it was bound.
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
