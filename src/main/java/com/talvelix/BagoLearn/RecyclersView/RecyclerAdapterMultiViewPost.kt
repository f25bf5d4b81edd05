package com.talvelix.BagoLearn.RecyclersView

import android.animation.ObjectAnimator
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.snackbar.Snackbar
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import com.talvelix.BagoLearn.Posts.Post
import com.talvelix.BagoLearn.R

class RecyclerAdapterMultiViewPost( modelsList: ArrayList<ModelsMultiViewPost>,
                                   context: Context, typePosts: String):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var modelsList: ArrayList<ModelsMultiViewPost> = modelsList
    private var mContext: Context = context
    private var mTypePosts: String = typePosts
    private var replacementText = "Q"

    private var hashMapLikes: HashMap<String, String> = HashMap()
    private var hashMapLikesActive: HashMap<String, String> = HashMap()
    private var hashMapCount: HashMap<String, Int> = HashMap()
    private var hashMapAd: HashMap<String, String> = HashMap()
    private var hashMapQuestionStateSelect: HashMap<String, Int> = HashMap()
    private var hashMapQuestionSelectValue1: HashMap<String, Long> = HashMap()
    private var hashMapQuestionSelectValue2: HashMap<String, Long> = HashMap()
    lateinit var holderAll: RecyclerView.ViewHolder
    lateinit var Jen: JEN
    lateinit var sharePref: SharePrefence
    lateinit var progressDialog: ProgressDialog
    private var apiBaseUrl: String = "https://api.example/api/v1test"
    private var colorLink: String = "#259B24"
    private val ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"



    var indexRange = 0..2

    private val effectSoundLike: MediaPlayer = MediaPlayer.create(mContext, R.raw.click_like)
    private val effectSoundComment: MediaPlayer= MediaPlayer.create(mContext, R.raw.click_comment)

    init {
        System.loadLibrary("keys")
    }

    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        currentNativeAd?.destroy()
        currentNativeAd = nativeAd

        adView.setMediaView(adView.findViewById(R.id.ad_media))
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline))
        adView.setBodyView(adView.findViewById(R.id.ad_body))
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action))
        adView.setIconView(adView.findViewById(R.id.ad_app_icon))


        // The headline is guaranteed to be in every UnifiedNativeAd.
        (adView.headlineView as TextView).text = nativeAd.headline
        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.

        (adView.callToActionView as Button).text = nativeAd.callToAction

        adView.setCallToActionView(adView.callToActionView)

        if (nativeAd.body != null) {
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.icon != null) {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable)
        }

        adView.mediaView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                if (child is ImageView) {
                    child.adjustViewBounds = true
                }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)

    }

    private var currentNativeAd: UnifiedNativeAd? = null

    private fun setAnimation(viewToAnimate: View)
    {
        val animation =
            AnimationUtils.loadAnimation(mContext, R.anim.scalepost)
        viewToAnimate.startAnimation(animation)
    }

    fun AlertDiloageDeletePost(id_post: String, position: Int) {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("حذف المنشور")
        builder.setMessage(" هل انت متأكد من عملية الحذف ؟ ")
        builder.setPositiveButton("حذف",
            DialogInterface.OnClickListener {
                    dialog, which -> myPostDelete(id_post, position)})
        builder.setNegativeButton(android.R.string.no,
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })

        builder.show()

    }
    fun AlertDiloageReport(type_report: String, id_type_report: String) {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("إبلاغ عن المنشور")
        builder.setMessage(" نقدر عملكم ونشكركم لجعل مجتمع أفق خالي من كل ماهو سيء . هل حقاً ترغب في ارسال إبلاغ عن المنشور ؟ ")
        builder.setPositiveButton("ارسال إبلاغ",
            DialogInterface.OnClickListener {
                    dialog, which -> reports(type_report, id_type_report)})
        builder.setNegativeButton(android.R.string.no,
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })

        builder.show()

    }
    fun SnackbarFun(text: String, view: View) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show()
    }
    fun changeSelectFromMainActivity(index: Int, value1: Long,
                                     value2: Long, selected_type: Int) {
        val post = modelsList[index]

        (holderAll as PostQuestionViewHolder).nSelected.text = (value1 + value2).toString()
        (holderAll as PostQuestionViewHolder).select.visibility = View.GONE
        (holderAll as PostQuestionViewHolder).selected.visibility = View.VISIBLE
        (holderAll as PostQuestionViewHolder).nSelectedL.visibility = View.VISIBLE

        var po1: Int = ((value1 * 100) / (value1 + value2)).toInt()
        var po2: Int = ((value2 * 100) / (value1 + value2)).toInt()

        // Round up the larger share's counterpart so the two percentages add up to 100
        if ((po1 + po2) < 100){
            if (po1 > po2){
                po2++
            }else{
                po1++
            }
        }

        (holderAll as PostQuestionViewHolder).valueRatio1.text = "$po1%"
        (holderAll as PostQuestionViewHolder).valueRatio2.text = "$po2%"

        ObjectAnimator.ofInt((holderAll as PostQuestionViewHolder).progressBar1,"progress",po1).setDuration(400).start()
        ObjectAnimator.ofInt((holderAll as PostQuestionViewHolder).progressBar2,"progress",po2).setDuration(400).start()

        if (selected_type == 1){
            (holderAll as PostQuestionViewHolder).select1Active.visibility = View.VISIBLE
            hashMapQuestionStateSelect[post.id] = 1
            hashMapQuestionSelectValue1[post.id] = value1
        }else if (selected_type == 2){
            (holderAll as PostQuestionViewHolder).select2Active.visibility = View.VISIBLE
            hashMapQuestionStateSelect[post.id] = 2
            hashMapQuestionSelectValue2[post.id] = value2
        }
    }


    private var hashMapQuestionPostYoutube: HashMap<String, Boolean> = HashMap()
    lateinit var playerView: YouTubePlayerView
    lateinit var onInitializedListener: YouTubePlayer.OnInitializedListener

    fun clickPostStartActivity(typePost:String, item: ModelsMultiViewPost,
                               ago: String, writeComment: Boolean = false, position:Int = 0) {
        val i = Intent(mContext, Post::class.java)

        i.putExtra("id", item.id)
        i.putExtra("checkLikes", hashMapLikes[item.id])
        i.putExtra("textPost", item.textPost)
        i.putExtra("imgUser", item.imageUser)
        i.putExtra("nameUser", item.nameUser)
        i.putExtra("idUserPost", item.idUserPost)
        i.putExtra("verfy", item.verfy)
        i.putExtra("nLikes", hashMapCount[item.id])
        i.putExtra("nComments", item.nCommentsP)
        i.putExtra("time", ago)
        i.putExtra("writeComment", writeComment)


        when (typePost) {
            "postImage" -> {
                i.putExtra("typePost","PostImage")
                i.putExtra("imgPost", item.imgPost)
            }
            "postMultiImage" -> {
                i.putExtra("typePost","PostMultiImage")

                i.putExtra("imgPost", item.imgPost)
                i.putExtra("imgPost2", item.imgPost2)
                i.putExtra("imgPost3", item.imgPost3)
                i.putExtra("nImages", item.nImages)
            }
            "postText" -> {
                i.putExtra("typePost","PostText")
           }
            "postVideoYoutube" -> {
                i.putExtra("typePost","PostVideo")
                i.putExtra("IdVideo", item.idVideo)
                i.putExtra("timeVideo", item.timeVideo)
            }

            "postSelect" -> {
                i.putExtra("typePost","postQuestion")
                i.putExtra("sName1", item.sName1)
                i.putExtra("sName2", item.sName2)
                i.putExtra("sValue1", hashMapQuestionSelectValue1[item.id]!!)
                i.putExtra("sValue2", hashMapQuestionSelectValue2[item.id]!!)
                i.putExtra("stateSelect", hashMapQuestionStateSelect[item.id]!!)
                i.putExtra("index", position.toString())

            }
        }
        mContext.startActivity(i)
    }

    private external fun mk(): String



    fun copyText(textF: String) {
        val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", textF)
        clipboard.setPrimaryClip(clip)
        loadToast("تم النسخ")
    }

}
