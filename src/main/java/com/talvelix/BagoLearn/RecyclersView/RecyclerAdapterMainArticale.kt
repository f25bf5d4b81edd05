package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvelix.BagoLearn.Articles.ArticleContentNotification
import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Models.ModelArticle
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

// Article rows: type "H" = card of a horizontal block (FragmentArticales), "V" = row of the full list (ListArticles).
// A click opens the article (ArticleContentNotification finds it by its id).
class RecyclerAdapterMainArticale(modelsList: ArrayList<ModelArticle>, context: Context, typeView: String) : RecyclerView.Adapter<RecyclerAdapterMainArticale.CostomViewHolder>() {
    var modelsList = modelsList
    var mContext = context
    var mTypeView = typeView

    override fun getItemCount(): Int {
        return modelsList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (modelsList[position].type == "H") 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val layIn = LayoutInflater.from(parent.context)
        val view = if (viewType == 0) layIn.inflate(R.layout.item_article_h, parent, false)
                   else layIn.inflate(R.layout.item_article_v, parent, false)
        return CostomViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: CostomViewHolder, i: Int) {
        val article = modelsList[i]
        viewHolder.titleArticle.text = article.title
        viewHolder.subtitleArticle.text = article.desc
        viewHolder.timeArticle.text = article.timeId
        viewHolder.nviewsArticle.text = article.nview
        if (article.image != "") {
            Picasso.get().load(article.image).into(viewHolder.imageArticle)
        } else {
            Picasso.get().cancelRequest(viewHolder.imageArticle)
            viewHolder.imageArticle.setImageDrawable(null)
        }

        viewHolder.setOnCostomItemClickListener(object : CostomItemClickListener {
            override fun onCostomItemClickListener(v: View, pos: Int) {
                val intent = Intent(mContext, ArticleContentNotification::class.java)
                intent.putExtra("id", article.id)
                v.context.startActivity(intent)
            }
        })
    }

    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageArticle = itemView.findViewById(R.id.imageArticle) as ImageView
        var titleArticle = itemView.findViewById(R.id.titleArticle) as TextView
        var subtitleArticle = itemView.findViewById(R.id.subtitleArticle) as TextView
        var timeArticle = itemView.findViewById(R.id.timeArticle) as TextView
        var nviewsArticle = itemView.findViewById(R.id.nviewsArticle) as TextView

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
