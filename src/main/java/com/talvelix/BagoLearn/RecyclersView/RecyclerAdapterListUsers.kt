package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelListUsers
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

class RecyclerAdapterListUsers(modelsList: ArrayList<ModelListUsers>, context: Context) : RecyclerView.Adapter<RecyclerAdapterListUsers.CostomViewHolder>() {
    var modelsList: ArrayList<ModelListUsers> = modelsList
    var mContext: Context = context
    var ns: String = "https://api.example/api/v1test"

    override fun getItemCount(): Int {
        return modelsList.size
    }

    /**
     * Each position gets its own view type, so onCreateViewHolder receives the row index as
     * viewType. Holders are then never reused between rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: CostomViewHolder, position: Int) {
        val content = modelsList[position]
        holder.nameUser.text = content.nameUser
        holder.number.text = content.number
        holder.votes.text = content.votes

        Picasso.get().load(content.imgUser).into(holder.imagUser)

        // Replaces any listener left on the holder. It ignores pos and opens the profile for the
        // id captured from this row.
        holder.setOnCostomItemClickListener(object : CostomItemClickListener {
            override fun onCostomItemClickListener(v: View, pos: Int) {
                val intent = Intent(mContext, Profile::class.java)
                intent.putExtra("id", content.id)
                mContext.startActivity(intent)
            }
        })
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val listView: LayoutInflater = LayoutInflater.from(parent.context)
        var view = listView.inflate(R.layout.item_list_user, null)
        val content = modelsList[viewType]




        return CostomViewHolder(view)
    }


    /**
     * Routes clicks on the whole row to the listener set during binding.
     */
    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var costomItemClickListener: CostomItemClickListener? = null
        var number: TextView = itemView.findViewById(R.id.number)
        var nameUser: TextView = itemView.findViewById(R.id.nameUser)
        var votes: TextView = itemView.findViewById(R.id.votes)
        var imagUser: ImageView = itemView.findViewById(R.id.imagUser)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(p0: View?) {
            // Throws if the row is clicked before a listener is set. onBindViewHolder always sets
            // one first.
            costomItemClickListener!!.onCostomItemClickListener(p0!!, adapterPosition)
        }

        fun setOnCostomItemClickListener(itemClickListener: CostomItemClickListener) {
            costomItemClickListener = itemClickListener
        }
    }

}
