/*
 * Shows a mixed list of question rows and native ad rows in a RecyclerView. getItemViewType maps
 * each model's type string to a view type code, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills the row. Question rows are filled from the model, and
 * tapping the card opens Question with the model's fields as extras. Ad rows request a native ad,
 * and its view is built and put into the row's frame when it arrives. Only one native ad is held
 * at a time: populateUnifiedNativeAdView destroys the previous one before keeping the new one.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Models.ModelsMultiViewQuestions
import com.talvelix.BagoLearn.QuestionsAndAnswers.Question
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

import java.util.ArrayList

import me.gujun.android.taggroup.TagGroup

/**
 * Adapter over modelsList, where each model's type string decides whether its row is a question
 * card or an ad slot; mContext is used for toasts, intents, inflating ad views and building ad
 * loaders.
 */
class RecyclerAdapterMultiViewQuestion(
    var modelsList: ArrayList<ModelsMultiViewQuestions>,
    var mContext: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Ad unit id given to every AdLoader built in onBindViewHolder.
     */
    val ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID"
    /**
     * Latest native ad shown by any ad row, shared by all ad rows; it is replaced and the old one
     * destroyed in populateUnifiedNativeAdView.
     */
    var currentNativeAd: UnifiedNativeAd? = null

    lateinit var Jen: JEN

    /**
     * Looks up the views of item_question once per inflated row, so rebinding a recycled row only
     * sets values.
     */
    class QuestionViewHolder : RecyclerView.ViewHolder {
        var mTagGroup: TagGroup
        var title: TextView
        var numAnswar: TextView
        var nameUser: TextView
        var time: TextView
        var imagUser: ImageView
        var Supervisor: LinearLayout
        var active: LinearLayout
        var clickQuestion: CardView


        constructor(itemView: View) : super(itemView) {


            mTagGroup = itemView.findViewById<View>(R.id.tag_group) as TagGroup
            title = itemView.findViewById<View>(R.id.title) as TextView
            numAnswar = itemView.findViewById<View>(R.id.numAnswar) as TextView
            nameUser = itemView.findViewById<View>(R.id.nameUser) as TextView
            time = itemView.findViewById<View>(R.id.time) as TextView
            imagUser = itemView.findViewById<View>(R.id.imagUser) as ImageView

            Supervisor = itemView.findViewById<View>(R.id.Supervisor) as LinearLayout
            active = itemView.findViewById<View>(R.id.active) as LinearLayout
            clickQuestion = itemView.findViewById<View>(R.id.clickQuestion) as CardView


        }


    }


    override fun getItemCount(): Int {
        return modelsList.size
    }

    /**
     * Both question kinds return 0 so they share one layout, "Admob" returns 1, and any other type
     * returns -1; these codes must match the branches in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {

        when (modelsList[position].type) {
            "questionSimple", "questionAdvance" -> {
                return 0
            }
            "Admob" -> {

                return 1
            }
            else -> return -1
        }
    }


    /**
     * Shows content as a long toast on mContext.
     */
    fun loadToast(content: String?) {
        val toastContent =
            Toast.makeText(
                mContext,
                content,
                Toast.LENGTH_LONG
            )
        toastContent.show()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val itemView = modelsList[position]
        val item: ModelsMultiViewQuestions = modelsList[position]

        when (itemView.type) {

            "questionSimple", "questionAdvance" -> {

                // Splits on commas without trimming, so "java, kotlin" gives "java" and " kotlin",
                // and an empty string gives one empty tag.
                val tags: List<String> = item.tags.split(",")

                (holder as QuestionViewHolder).mTagGroup.setTags(tags)
                // The cast above holds because getItemViewType returns 0 for these two types, and
                // that code creates a QuestionViewHolder.
                holder.title.text = item.title
                holder.nameUser.text = item.nameUser
                holder.numAnswar.text = item.numAnswar
                holder.time.text = item.time

                // An empty url cancels any load still pending for this recycled ImageView, so an
                // earlier row's picture can't arrive later, then clears the image.
                if (item.imgUser != "") {
                    Picasso.get()
                        .load(item.imgUser)
                        .resize(120, 120)
                        .into(holder.imagUser)
                } else {
                    Picasso.get().cancelRequest(holder.imagUser)
                    holder.imagUser.setImageDrawable(null)
                }

                // Only type_user "m" shows the Supervisor badge; every other value sets it GONE,
                // so a recycled row does not keep a badge from an earlier item.
                if (item.type_user == "m") {
                    holder.Supervisor.visibility = View.VISIBLE
                } else {
                    holder.Supervisor.visibility = View.GONE
                }
                // The listener is replaced on every bind and captures this item and position, so a
                // tap always opens the row's current model.
                holder.clickQuestion.setOnClickListener(object : View.OnClickListener {

                    // Override the onClick() method
                    override fun onClick(view: View) {

                        var intent: Intent = Intent(mContext, Question::class.java)
                        intent.putExtra("offlineShow", true)
                        intent.putExtra("id", item.id)
                        intent.putExtra("title", item.title)
                        intent.putExtra("desc", item.desc)
                        intent.putExtra("checkVotes", item.checkVotes)
                        intent.putExtra("tags", item.tags)
                        intent.putExtra("imgUser", item.imgUser)
                        intent.putExtra("nameUser", item.nameUser)
                        intent.putExtra("idUser", item.idUser)
                        intent.putExtra("numAnswar", item.numAnswar)
                        intent.putExtra("time", item.time)
                        intent.putExtra("type_user", item.type_user)
                        intent.putExtra("votes", item.votes)
                        // Passes the adapter position as it was at bind time.
                        intent.putExtra("indexItemRecyclerView", position)
                        intent.putExtra("type_question", item.type)

                        // Starts the activity from the tapped view's context rather than mContext.
                        view.context.startActivity(intent)

                    }
                })

            }
            "Admob" -> {

                // Builds a new loader and sends a new request on every bind of an ad row, so an ad
                // row that scrolls back into view loads an ad again.
                var adLoader: AdLoader = AdLoader.Builder(mContext, ADMOB_AD_UNIT_ID)
                    .forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                        // Runs later, once the ad arrives, and inflates item_question_admob_ad
                        // with no parent. It fills the view, then replaces whatever the row's
                        // ad_frame held.
                        override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
                            // Show the ad.

                            val adView =
                                LayoutInflater.from(mContext).inflate(
                                    R.layout.item_question_admob_ad,
                                    null
                                ) as UnifiedNativeAdView

                            populateUnifiedNativeAdView(
                                unifiedNativeAd,
                                adView
                            );///put Admob in main unique UnifiedNativeAdView

                            (holder as AdmobViewHolder).ad_frame.removeAllViews()
                            (holder as AdmobViewHolder).ad_frame.addView(adView)

                        }
                    }).withAdListener(object : AdListener() {
                        // On failure nothing changes, so the frame keeps whatever it showed
                        // before.
                        override fun onAdFailedToLoad(errorCode: Int) {
                            // load failures are ignored
                        }
                    })
                    .build();

                // Starts the asynchronous load; the listeners above report the result.
                adLoader.loadAd(AdRequest.Builder().build())


            }
        }

    }


    /**
     * View type 0 gives a question row. Both 1 and any other code give an ad row with an empty
     * frame.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        Jen = JEN()


        return when (viewType) {
            0 -> {
                val v = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_question,
                    parent,
                    false
                )
                QuestionViewHolder(v)
            }
            1 -> {
                val v = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_question_admob,
                    parent,
                    false
                )
                AdmobViewHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_question_admob,
                    parent,
                    false
                )
                AdmobViewHolder(v)

            }
        }
    }

    /**
     * Holds only the frame that a loaded ad view is added into.
     */
    class AdmobViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ad_frame: FrameLayout

        init {


            ad_frame = itemView.findViewById<View>(R.id.ad_frame) as FrameLayout

        }
    }


    /**
     * Destroys the previously held ad before storing nativeAd, then wires the asset views into
     * adView and fills them from the ad.
     */
    private fun populateUnifiedNativeAdView(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {
        // You must call destroy on old ads when you are done with them,
        // otherwise you will have a memory leak.
        currentNativeAd?.destroy()
        currentNativeAd = nativeAd

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        // Marks every ad row with a single "AD" tag in its own tag group.
        var tagGroup = adView.findViewById<View>(R.id.tag_group_ad) as TagGroup
        tagGroup.setTags("AD")


        // The headline is guaranteed to be in every UnifiedNativeAd.
        (adView.headlineView as TextView).text = nativeAd.headline

        (adView.callToActionView as TextView).text = nativeAd.callToAction
        adView.callToActionView = adView.callToActionView

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body != null) {
            (adView.bodyView as TextView).text = nativeAd.body
        }

        // Body and icon are optional in a native ad, so their views are set only when present;
        // otherwise they keep the layout's defaults.
        if (nativeAd.icon != null) {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
        }

        // Registers the ad with the view after its asset views have been assigned.
        adView.setNativeAd(nativeAd)
    }
}
