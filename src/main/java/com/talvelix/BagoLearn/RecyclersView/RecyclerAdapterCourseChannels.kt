/*
 * Adapter for a course list that mixes course rows with native ad rows. getItemViewType maps type
 * "Admob" to 1 and anything else to 0. onCreateViewHolder inflates the matching layout and starts
 * an ad load for each new ad holder, while onBindViewHolder fills only course holders. A click on
 * a course row passes through CostomViewHolder's own listener to the callback set at bind time,
 * which opens ListCourseVideos with the course's fields as extras.
 */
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
import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Courses.ListCourseVideos
import com.talvelix.BagoLearn.Models.ModelCourseList
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

// Courses of one language (ListCoursesChannels) or the favourite courses (ListFavoriteCourses):
// type "course" = a course row (a click opens ListCourseVideos), "Admob" = a native ad row.
class RecyclerAdapterCourseChannels(modelsList: ArrayList<ModelCourseList>, context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read by position in every callback; after changing it, the adapter must be notified for the
     * list to redraw.
     */
    var modelsList = modelsList
    var mContext = context
    /**
     * Ad unit passed to AdLoader for every ad row.
     */
    val ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

    override fun getItemCount(): Int {
        return modelsList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any type other than "Admob" is drawn as a course, so "course" gives 0.
        return if (modelsList[position].type == "Admob") 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layIn = LayoutInflater.from(parent.context)
        if (viewType == 1) {
            val holder = AdmobViewHolder(layIn.inflate(R.layout.item_post_admob, parent, false))
            // The ad is requested when the holder is created, not when it is bound, so a recycled
            // ad holder keeps its first ad.
            loadNativeAd(holder.ad_frame)
            return holder
        }
        return CostomViewHolder(layIn.inflate(R.layout.item_list_courses, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Ad holders need no binding; their content comes from loadNativeAd.
        if (holder !is CostomViewHolder) return
        val course = modelsList[i]
        holder.title.text = course.title
        holder.nameChanel.text = course.nameChanel
        holder.nCourse.text = course.nCourse
        holder.nView.text = course.nView
        holder.courseLanguage.text = course.courseLanguage
        // An empty URL skips Picasso for that image.
        if (course.imageCourse != "") {
            Picasso.get().load(course.imageCourse).into(holder.imageCourse)
        }
        if (course.imagUser != "") {
            Picasso.get().load(course.imagUser).into(holder.imagUser)
        }

        // Each bind sets a fresh callback that captures this row's course, so a recycled holder
        // opens the course it currently shows.
        holder.setOnCostomItemClickListener(object : CostomItemClickListener {
            override fun onCostomItemClickListener(v: View, pos: Int) {
                val intent = Intent(mContext, ListCourseVideos::class.java)
                intent.putExtra("idCourse", course.id)
                // linkSubscribe travels under the key idChanel, and imagUser under
                // imageUserChanel.
                intent.putExtra("idChanel", course.linkSubscribe)
                intent.putExtra("nameChanel", course.nameChanel)
                intent.putExtra("playlist", course.playlist)
                intent.putExtra("title", course.title)
                intent.putExtra("nView", course.nView)
                intent.putExtra("imageCourse", course.imageCourse)
                intent.putExtra("imageUserChanel", course.imagUser)
                intent.putExtra("nCourse", course.nCourse)
                intent.putExtra("courseLanguage", course.courseLanguage)
                // Started from the clicked view's context.
                v.context.startActivity(intent)
            }
        })
    }

    /**
     * Builds a loader for one unified native ad. Its callback inflates the ad layout, registers
     * the asset views, binds the ad and puts it into adFrame.
     */
    fun loadNativeAd(adFrame: FrameLayout) {
        val builder = AdLoader.Builder(mContext, ADMOB_AD_UNIT_ID)
        builder.forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
                val adView = LayoutInflater.from(adFrame.context)
                    .inflate(R.layout.item_native_ad_book_main, null) as UnifiedNativeAdView
                // The asset views are registered before setNativeAd so the SDK tracks clicks and
                // impressions on them.
                adView.headlineView = adView.findViewById(R.id.ad_headline)
                adView.bodyView = adView.findViewById(R.id.ad_body)
                adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
                adView.iconView = adView.findViewById(R.id.ad_app_icon)
                adView.mediaView = adView.findViewById(R.id.ad_media)
                (adView.headlineView as TextView).text = ad.headline
                (adView.callToActionView as TextView).text = ad.callToAction
                // Body and icon are optional in a native ad, so they are set only when present.
                if (ad.body != null) (adView.bodyView as TextView).text = ad.body
                if (ad.icon != null) (adView.iconView as ImageView).setImageDrawable(ad.icon.drawable)
                adView.setNativeAd(ad)
                // Clearing the frame first keeps exactly one ad view in it, even if the callback
                // fires again.
                adFrame.removeAllViews()
                adFrame.addView(adView)
            }
        })
        // The listener is empty, so load failures are ignored and the frame keeps its inflated
        // content.
        builder.withAdListener(object : AdListener() {
        }).build().loadAd(AdRequest.Builder().build())
    }

    /**
     * Holds only the frame into which loadNativeAd places the ad view.
     */
    class AdmobViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ad_frame: FrameLayout = itemView.findViewById(R.id.ad_frame)
    }

    /**
     * The whole row is clickable. The click passes adapterPosition, but the callback set in
     * onBindViewHolder uses its captured course instead.
     */
    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageCourse = itemView.findViewById(R.id.imageCourse) as ImageView
        var imagUser = itemView.findViewById(R.id.imagUser) as ImageView
        var title = itemView.findViewById(R.id.title) as TextView
        var nameChanel = itemView.findViewById(R.id.nameChanel) as TextView
        var nCourse = itemView.findViewById(R.id.nCourse) as TextView
        var nView = itemView.findViewById(R.id.nView) as TextView
        var courseLanguage = itemView.findViewById(R.id.courseLanguage) as TextView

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
