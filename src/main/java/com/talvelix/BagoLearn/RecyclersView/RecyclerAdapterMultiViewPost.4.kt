package com.talvelix.BagoLearn.RecyclersView

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import com.luseen.autolinklibrary.AutoLinkMode
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import com.talvelix.BagoLearn.Posts.PostSharingQuestionEdit
import com.talvelix.BagoLearn.Posts.PostYoutube
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class RecyclerAdapterMultiViewPost(
    var modelsList: ArrayList<ModelsMultiViewPost>,
    var mContext: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var hashMapQuestionStateSelect: HashMap<String, Int> = HashMap()
    var hashMapQuestionSelectValue1: HashMap<String, Long> = HashMap()
    var hashMapQuestionSelectValue2: HashMap<String, Long> = HashMap()

    private val ADMOB_AD_UNIT_ID: String = "YOUR_ADMOB_AD_UNIT_ID"
    private var hashMapAd: HashMap<String, String> = HashMap()

    lateinit var Jen: JEN
    lateinit var holderAll: RecyclerView.ViewHolder
    private lateinit var ins: IntRange
    private lateinit var cf: String

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(mHolder: RecyclerView.ViewHolder, i: Int) {
        val modelsMultiViewPost = modelsList[i]
        if (modelsMultiViewPost != null) {
            when {
                modelsMultiViewPost.type == "postVideoYoutube" -> {

                    val mHolder1 = mHolder as PostVideoYoutubeViewHolder
                    // The player key is the native string with the range ins replaced by cf, decoded by Jen
                    mHolder1.youTubeThumbnailView
                            .initialize(
                                    Jen.BD(
                                        mk().replaceRange(
                                            ins,
                                            cf
                                        ).toString()),
                                        object : YouTubeThumbnailView.OnInitializedListener {
                                            override fun onInitializationSuccess(
                                                thumbnailView: YouTubeThumbnailView,
                                                thumbnailLoader: YouTubeThumbnailLoader
                                            ) {
                                                thumbnailLoader.setVideo(modelsMultiViewPost.idVideo)
                                            }

                                            override fun onInitializationFailure(
                                                thumbnailView: YouTubeThumbnailView,
                                                result: YouTubeInitializationResult
                                            ) {
                                            }
                                        })
                    mHolder1.timeVideo.text = modelsMultiViewPost.timeVideo
                    setItemContentPostVideo(mHolder, i)

                    mHolder1.frameLayoutClick.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val intentt = Intent(mContext, PostYoutube::class.java)
                            intentt.putExtra("id", modelsMultiViewPost.id!!)
                            intentt.putExtra("IdVideo", modelsMultiViewPost.idVideo)
                            intentt.putExtra("nLikes", hashMapCount[modelsMultiViewPost.id!!])
                            intentt.putExtra("nComments", modelsMultiViewPost.nCommentsP)
                            intentt.putExtra("checkLikes", hashMapLikes[modelsMultiViewPost.id])
                            intentt.putExtra("idUserPost", modelsMultiViewPost.idUserPost!!)
                            intentt.putExtra("timeVideo", modelsMultiViewPost.timeVideo)
                            mContext.startActivity(intentt)
                        }
                    })

                    mHolder1.imagUser.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (1 != Integer.parseInt(modelsMultiViewPost.idUserPost!!)) {
                                val intent = Intent(mContext, Profile::class.java)
                                intent.putExtra("id", modelsMultiViewPost.idUserPost!!)
                                view.context.startActivity(intent)
                            }
                        }
                    })
                }
                modelsMultiViewPost.type == "postAttention_i" -> {
                    val mHolder1 = mHolder as PostAttentionViewHolder
                    setItemContentPostAttention(mHolder, i)
                    try {
                        (mHolder as PostAttentionViewHolder).timeT.text = modelsMultiViewPost.checkLikes
                        Picasso.get()
                                .load(modelsMultiViewPost.imgPost)
                                .into(mHolder.imgPost, object : Callback {
                                    override fun onSuccess() {
                                    }

                                    override fun onError(e: Exception) {
                                    }
                                })
                        if (1 == modelsMultiViewPost.nLikes!!.toInt()) {
                            mHolder.button_show.visibility = View.VISIBLE
                            mHolder.button_text.text = modelsMultiViewPost.timeVideo
                        }
                        mHolder.button_text.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val intent1 = Intent(Intent.ACTION_VIEW, Uri.parse(modelsMultiViewPost.idVideo))
                                mContext.startActivity(intent1)
                            }
                        })
                    } catch (e: Exception) {
                    }
                }
                modelsMultiViewPost.type == "postImage" -> {
                    val mHolder1 = mHolder as PostImageViewHolder
                    setItemContentPostImage(mHolder, i)
                    try {
                        Picasso.get()
                                .load(modelsMultiViewPost.imgPost)
                                .into(mHolder.imgPost, object : Callback {
                                    override fun onSuccess() {
                                    }

                                    override fun onError(e: Exception) {
                                    }
                                })
                    } catch (e: Exception) {
                    }
                }
                modelsMultiViewPost.type == "postMultiImage" -> {
                    val mHolder1 = mHolder as PostMultiImageViewHolder
                    if (2 == modelsMultiViewPost.nImages!!.toInt()) {
                        try {
                            (mHolder as PostMultiImageViewHolder).towImage.visibility = View.VISIBLE
                            (mHolder as PostMultiImageViewHolder).threeImage.visibility = View.GONE
                            Picasso.get().load(modelsMultiViewPost.imgPost).into(mHolder.firstImage2)
                            Picasso.get().load(modelsMultiViewPost.imgPost2).into(mHolder.secondImage2)
                        } catch (e: Exception) {

                        }
                    } else if (3 == modelsMultiViewPost.nImages!!.toInt()) {
                        try {
                            (mHolder as PostMultiImageViewHolder).threeImage.visibility = View.VISIBLE
                            (mHolder as PostMultiImageViewHolder).towImage.visibility = View.GONE
                            Picasso.get().load(modelsMultiViewPost.imgPost).into(mHolder.firstImage3)
                            Picasso.get().load(modelsMultiViewPost.imgPost2).into(mHolder.secondImage3)
                            Picasso.get().load(modelsMultiViewPost.imgPost3).into(mHolder.thirdImage3)
                        } catch (e: Exception) {
                        }
                    }
                    setItemContentPostMultiImage(mHolder, i)
                }
                modelsMultiViewPost.type == "postText" -> setItemContentPostText(mHolder, i)
                modelsMultiViewPost.type == "postUpdate" -> {
                    var mHolder1 = mHolder as PostUpdateViewHolder
                    mHolder1.textAtt.addAutoLinkMode(AutoLinkMode.MODE_URL)
                    mHolder1.textAtt.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))
                    mHolder1.textAtt.autoLinkText = modelsMultiViewPost.textPost!!

                    mHolder1.buttonuUpdate.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val i = Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"))
                            mContext.startActivity(i)
                        }
                    })
                    mHolder1.vnow.setText(mHolder1.vnow.getText().toString().replace("Vnow", modelsMultiViewPost.nameUser!!))
                    mHolder1.vnew.setText(mHolder1.vnew.getText().toString().replace("Vnew", modelsMultiViewPost.imageUser!!))
                }
                modelsMultiViewPost.type == "postRateShare" -> {
                    val mHolder1 = mHolder as PostRateShareViewHolder
                    mHolder1.textRateShare.text = modelsMultiViewPost.textPost
                    mHolder1.close.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            modelsList.removeAt(i)
                            notifyItemRemoved(i)
                            notifyItemRangeChanged(i, modelsList.size)
                            if (sharePref.isNotifactionRateShare()) {
                                sharePref.editNotifactionRateShare(false)
                            }
                        }
                    })
                    mHolder1.buttonuRateShare.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (modelsMultiViewPost.nameUser == "Rate") {
                                val i = Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"))
                                mContext.startActivity(i)
                            } else if (modelsMultiViewPost.nameUser == "Share") {
                                val i = Intent(android.content.Intent.ACTION_SEND)
                                i.type = "text/plain"
                                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "كوداتي تطبيقك الأفضل عربيا لتعلم البرمجة بكافة مجالاتها ولغاتها (كتب , كورسات , دروس , شروحات , بوستات )")
                                var sAux = "https://play.google.com/store/apps/details?id=com.example.app"
                                i.putExtra(android.content.Intent.EXTRA_TEXT, sAux)
                                mContext.startActivity(Intent.createChooser(i, "Share via"))
                            }
                            modelsList.removeAt(i)
                            notifyItemRemoved(i)
                            notifyItemRangeChanged(i, modelsList.size)
                            if (sharePref.isNotifactionRateShare()) {
                                sharePref.editNotifactionRateShare(false)
                            }
                        }
                    })
                    if (modelsMultiViewPost.nameUser == "Rate") {
                        Picasso.get().load(R.drawable.winnerrate).into(mHolder1.imgRateShare)
                        mHolder1.buttonuRateShare.text = "تقييم التطبيق"
                    } else if (modelsMultiViewPost.nameUser == "Share") {
                        mHolder1.buttonuRateShare.text = "شارك الآن"
                    }
                }
                modelsMultiViewPost.type == "postQuestion" -> {
                    var mHolder1 = mHolder as PostQuestionViewHolder
                    holderAll = mHolder1
                    if (!hashMapQuestionStateSelect!!.containsKey(modelsMultiViewPost.id)) {
                        hashMapQuestionStateSelect!![modelsMultiViewPost.id!!] = modelsMultiViewPost.selected!!
                        hashMapQuestionSelectValue1!![modelsMultiViewPost.id!!] = modelsMultiViewPost.sValue1!!
                        hashMapQuestionSelectValue2!![modelsMultiViewPost.id!!] = modelsMultiViewPost.sValue2!!
                    }
                    mHolder1.textSName1.setText(modelsMultiViewPost.sName1!!)
                    mHolder1.textSName2.setText(modelsMultiViewPost.sName2!!)


                    mHolder1.sName1_Select.setText((modelsMultiViewPost.sName1!!))
                    mHolder1.sName2_Select.setText((modelsMultiViewPost.sName2!!))

                    if (hashMapQuestionStateSelect!![modelsMultiViewPost.id]!! > 0) {
                        var total = modelsMultiViewPost.sValue1!! + modelsMultiViewPost.sValue2!!
                        mHolder1.nSelected.setText((total).toString())
                        var va1 = ((modelsMultiViewPost.sValue1!! * 100) / total).toInt()
                        var va2 = ((modelsMultiViewPost.sValue2!! * 100) / total).toInt()
                        if (va1 + va2 < 100) {
                            if (va1 > va2) {
                                ++va2
                            } else {
                                ++va1
                            }
                        }
                        mHolder1.valueRatio1.setText((va1).toString() + "%")
                        mHolder1.valueRatio2.setText((va2).toString() + "%")

                        ObjectAnimator.ofInt(mHolder1.progressBar1, "progress", va1).setDuration(400).start()
                        ObjectAnimator.ofInt(mHolder1.progressBar2, "progress", va2).setDuration(400).start()

                        mHolder1.select.setVisibility(View.GONE)
                        mHolder1.selected.setVisibility(View.VISIBLE)
                        mHolder1.nSelectedL.setVisibility(View.VISIBLE)

                        if (hashMapQuestionStateSelect!![modelsMultiViewPost.id] == 1) {
                            mHolder1.select1Active.setVisibility(View.VISIBLE)
                            mHolder1.select2Active.setVisibility(View.GONE)
                        } else if (hashMapQuestionStateSelect!![modelsMultiViewPost.id] == 2) {
                            mHolder1.select1Active.setVisibility(View.GONE)
                            mHolder1.select2Active.setVisibility(View.VISIBLE)
                        }
                    }
                    mHolder1.textSName1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (sharePref.isRegisterUser()) {
                                var v1 = hashMapQuestionSelectValue1!![modelsMultiViewPost.id]!!
                                var v2 = hashMapQuestionSelectValue2!![modelsMultiViewPost.id]!!
                                sendSelectedQuestion(mHolder, modelsMultiViewPost.id!!, i, v1 + 1, v2, 1)
                            } else {
                                loadToast("يجب تسجيل الدخول")
                            }
                        }
                    })
                    mHolder1.textSName2.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (sharePref.isRegisterUser()) {
                                var v1 = hashMapQuestionSelectValue1!![modelsMultiViewPost.id]!!
                                var v2 = hashMapQuestionSelectValue2!![modelsMultiViewPost.id]!!
                                sendSelectedQuestion(mHolder, modelsMultiViewPost.id!!, i, v1, v2 + 1, 2)
                            } else {
                                loadToast("يجب تسجيل الدخول")
                            }
                        }
                    })

                    mHolder1.more.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            var popup = PopupMenu(mContext, v)
                            popup.menuInflater.inflate(R.menu.menu_post_question, popup.menu)
                            popup.setOnMenuItemClickListener(
                                    object : PopupMenu.OnMenuItemClickListener {
                                        override fun onMenuItemClick(item: MenuItem?): Boolean {
                                            when (item!!.itemId) {
                                                R.id.edit -> {
                                                    var i = Intent(mContext, PostSharingQuestionEdit::class.java)
                                                    i.putExtra("id", modelsMultiViewPost.id)
                                                    i.putExtra("s_name_1", modelsMultiViewPost.sName1)
                                                    i.putExtra("s_name_2", modelsMultiViewPost.sName2)
                                                    i.putExtra("selected", modelsMultiViewPost.selected)
                                                    i.putExtra("s_value_1", modelsMultiViewPost.sValue1)
                                                    i.putExtra("s_value_2", modelsMultiViewPost.sValue2)
                                                    mContext.startActivity(i)
                                                }
                                            }
                                            return true
                                        }
                                    }
                            )
                            popup.show()

                        }

                    })
                    setItemContentPostQuestion(mHolder, i)
                }
                modelsMultiViewPost.type == "postAdmob" -> {
                    if (!hashMapAd.containsKey(modelsMultiViewPost.id)) {
                        val builder = AdLoader.Builder(mContext, ADMOB_AD_UNIT_ID)
                        builder.forUnifiedNativeAd(
                                object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                                    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
                                        val adView = LayoutInflater.from(mContext)
                                                .inflate(R.layout.item_post_admob_ad, null) as UnifiedNativeAdView
                                        populateUnifiedNativeAdView(ad, adView)
                                        (mHolder as PostAdmobViewHolder).ad_frame.removeAllViews()
                                        (mHolder as PostAdmobViewHolder).ad_frame.addView(adView)
                                    }
                                })
                        builder.withAdListener(object : AdListener() {
                        }).build()
                                .loadAd(AdRequest.Builder().build())
                        hashMapAd[modelsMultiViewPost.id!!] = "activeAd"

                    }

                }

            }

        }

    }

    class PostAdmobViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ad_frame: FrameLayout

        init {
            ad_frame = itemView.findViewById(R.id.ad_frame) as FrameLayout
        }

    }
}
