package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.talvelix.BagoLearn.Books.ContentBook
import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Models.ModelListBooks
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

// Vertical list of books (ListBooks, ListSearch, ListFavorite): type "Books" = a book row, "Admob" = a native ad row.
class RecyclerAdapterListBooks(modelsList: ArrayList<ModelListBooks>, context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var modelsList = modelsList
    var mContext = context
    val ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

    override fun getItemCount(): Int {
        return modelsList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (modelsList[position].type == "Admob") 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layIn = LayoutInflater.from(parent.context)
        if (viewType == 1) {
            val holder = AdmobViewHolder(layIn.inflate(R.layout.item_post_admob, parent, false))
            loadNativeAd(holder.ad_frame)
            return holder
        }
        return CostomViewHolder(layIn.inflate(R.layout.item_list_books, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder !is CostomViewHolder) return
        val book = modelsList[i]
        holder.namebook.text = book.namebook
        holder.namepublish.text = book.namepublish
        holder.pages.text = book.npages
        holder.size.text = book.size
        holder.numDownload.text = book.ndownloads
        if (book.image != "") {
            Picasso.get().load(book.image).into(holder.imagBook)
        } else {
            Picasso.get().cancelRequest(holder.imagBook)
            holder.imagBook.setImageDrawable(null)
        }
        val stars = arrayOf(holder.star1v, holder.star2v, holder.star3v, holder.star4v, holder.star5v)
        for (s in stars.indices) {
            stars[s].setImageResource(if (s < book.review) R.drawable.ic_star_on else R.drawable.ic_star_off)
        }

        holder.setOnCostomItemClickListener(object : CostomItemClickListener {
            override fun onCostomItemClickListener(v: View, pos: Int) {
                val intent = Intent(mContext, ContentBook::class.java)
                intent.putExtra("id", book.id)
                v.context.startActivity(intent)
            }
        })
    }

    fun loadNativeAd(adFrame: FrameLayout) {
        val builder = AdLoader.Builder(mContext, ADMOB_AD_UNIT_ID)
        builder.forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
                val adView = LayoutInflater.from(adFrame.context)
                    .inflate(R.layout.item_native_ad_book_main, null) as UnifiedNativeAdView
                adView.headlineView = adView.findViewById(R.id.ad_headline)
                adView.bodyView = adView.findViewById(R.id.ad_body)
                adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
                adView.iconView = adView.findViewById(R.id.ad_app_icon)
                adView.mediaView = adView.findViewById(R.id.ad_media)
                (adView.headlineView as TextView).text = ad.headline
                (adView.callToActionView as TextView).text = ad.callToAction
                if (ad.body != null) (adView.bodyView as TextView).text = ad.body
                if (ad.icon != null) (adView.iconView as ImageView).setImageDrawable(ad.icon.drawable)
                adView.setNativeAd(ad)
                adFrame.removeAllViews()
                adFrame.addView(adView)
            }
        })
        builder.withAdListener(object : AdListener() {
        }).build().loadAd(AdRequest.Builder().build())
    }

    class AdmobViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ad_frame: FrameLayout = itemView.findViewById(R.id.ad_frame)
    }

    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imagBook = itemView.findViewById(R.id.imagBook) as ImageView
        var namebook = itemView.findViewById(R.id.namebook) as TextView
        var namepublish = itemView.findViewById(R.id.namepublish) as TextView
        var pages = itemView.findViewById(R.id.pages) as TextView
        var size = itemView.findViewById(R.id.size) as TextView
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
