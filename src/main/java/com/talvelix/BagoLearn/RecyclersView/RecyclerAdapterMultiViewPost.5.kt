package com.talvelix.BagoLearn.RecyclersView

import android.animation.ObjectAnimator
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso
import org.json.JSONObject

class RecyclerAdapterMultiViewPost : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var modelsList: ArrayList<ModelsMultiViewPost>
    private lateinit var mContext: Context
    private lateinit var hashMapQuestionSelectValue1: HashMap<String, Long>
    private lateinit var colorLink: String

    private lateinit var cf: String
    private lateinit var ns: String
    private lateinit var hashMapCount: HashMap<String, Int>
    private lateinit var hashMapLikes: HashMap<String, String>
    private lateinit var hashMapAd: HashMap<String, String>

    fun setHashMapCount(hashMapCount: HashMap<String, Int>) {
        this.hashMapCount = hashMapCount
    }

    fun setCurrentNativeAd(currentNativeAd: UnifiedNativeAd?) {
        this.currentNativeAd = currentNativeAd
    }

    fun setHashMapLikes(hashMapLikes: HashMap<String, String>) {
        this.hashMapLikes = hashMapLikes
    }

    private var currentNativeAd: UnifiedNativeAd? = null
    lateinit var sharePref: SharePrefence
    lateinit var Jen: JEN
    fun setHashMapAd(hashMapAd: HashMap<String, String>) {
        this.hashMapAd = hashMapAd
    }

    lateinit var progressDialog: ProgressDialog
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        Fresco.initialize(mContext)
        sharePref = SharePrefence(mContext)
        Jen = JEN()
        return when (viewType) {
            0 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_text, parent, false)
                PostTextViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_img, parent, false)
                PostImageViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_multi_img, parent, false)
                PostMultiImageViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_video_youtube, parent, false)
                PostVideoYoutubeViewHolder(view)
            }
            4 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_admob, parent, false)
                PostAdmobViewHolder(view)
            }
            5 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_question, parent, false)
                PostQuestionViewHolder(view)
            }

            6 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_attention, parent, false)
                PostAttentionViewHolder(view)
            }

            7 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_update, parent, false)
                PostUpdateViewHolder(view)
            }

            8 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_rate_share, parent, false)
                PostRateShareViewHolder(view)
            }
            else -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_admob, parent, false)
                PostAdmobViewHolder(view)
            }
        }
    }



    fun removeAt(index: Int) {
        modelsList.removeAt(index)
        notifyItemRemoved(index)
        notifyItemRangeChanged(index, modelsList.size)
    }

    class PostAdmobViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ad_frame: FrameLayout =
            itemView.findViewById(R.id.ad_frame)


    }


    fun reports(type_report: String, id_type_report: String) {
        val id_user_reporter: String
        id_user_reporter = sharePref.getIdUser()!!

        val stringRequest: StringRequest =
        object : StringRequest(
            Method.POST,
            "$ns/me_sr/member_reports_suggest",
            Response.Listener { response: String ->
                try {
                    val jsonObject = JSONObject(
                        Jen.DC(
                            response
                        )
                    )
                    val report: Boolean = jsonObject.getBoolean("report")
                    if (report) {
                        loadToast("تم الإبلاغ شكرا لكم")
                    } else {
                        loadToast("لم يتم الابلاغ , حدث خطأ ما")
                    }
                } catch (e: Exception) {
                    loadToast("لم يتم الابلاغ , حدث خطأ ما")
                }
            }, Response.ErrorListener {
                loadToast(" حدث خطأ ما")
            }
            ) {
            // Request parameters are sent encoded in a single SRT header
            override fun getHeaders(): Map<String, String> {


                var map = HashMap<String, String>()
                map["typeRequest"] = "setReport"
                map["typeReport"] = type_report
                map["idTypeReport"] = id_type_report
                map["idUserReporter"] = id_user_reporter

                var mapReturn = HashMap<String, String>()
                mapReturn["SRT"] = Jen.en(map)
                return mapReturn
            }
        }

        val requestQueue: RequestQueue = Volley.newRequestQueue(mContext)
        requestQueue.add(stringRequest)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    fun sendSelectedQuestion(
        holder: RecyclerView.ViewHolder,
        id_post: String,
        index: Int,
        value1: Long,
        value2: Long,
        selectedType: Int
    ) {
        progressDialog = ProgressDialog(mContext)
        progressDialog.show()

        val id_user: String = sharePref.getIdUser()!!
        val modelsMultiViewPost: ModelsMultiViewPost = modelsList[index]

        val holderQuestion: PostQuestionViewHolder = holder as PostQuestionViewHolder
        val stringRequest: StringRequest =
        object : StringRequest(
            Method.POST,
            "$ns/po_sr/post_actions",
            Response.Listener { response: String ->

                val allCounts = value1 + value2
                (holder as PostQuestionViewHolder).nSelected.text =
                    allCounts.toString()
                holder.select.visibility = View.GONE
                holder.selected.visibility = View.VISIBLE
                holder.nSelectedL.visibility = View.VISIBLE
                var perc1 = (value1 * 100 / allCounts).toInt()
                var perc2 = (value2 * 100 / allCounts).toInt()
                // Truncation can leave the two shares one short of 100
                if (perc1 + perc2 < 100) {
                    if (perc1 > perc2) {
                        perc2 += 1
                    } else {
                        perc1 += 1
                    }
                }
                holder.valueRatio1.text = "$perc1%"
                holder.valueRatio2.text = "$perc2%"
                val anim1 =
                    ObjectAnimator.ofInt(holder.progressBar1, "progress", perc1)
                anim1.duration = 400
                anim1.start()

                val anim2 =
                    ObjectAnimator.ofInt(holder.progressBar2, "progress", perc2)
                anim2.duration = 400
                anim2.start()
                if (selectedType == 1) {
                    holder.select1Active.visibility = View.VISIBLE
                    hashMapQuestionStateSelect[modelsMultiViewPost.getId()] = 1
                    hashMapQuestionSelectValue1[modelsMultiViewPost.getId()] = value1
                } else if (selectedType == 2) {
                    holder.select2Active.visibility = View.VISIBLE
                    hashMapQuestionStateSelect[modelsMultiViewPost.getId()] = 2
                    hashMapQuestionSelectValue2[modelsMultiViewPost.getId()] = value2

                }
                progressDialog.dismiss()


            }, Response.ErrorListener {
                progressDialog.dismiss()
            }
            ) {
            override fun getHeaders(): Map<String, String> {


                var map = HashMap<String, String>()
                map["typeRequest"] = "setSelectedQuestion"
                map["id_post"] = id_post

                map["id_user"] = id_user
                map["selected_type"] = selectedType.toString()


                var mapReturn = HashMap<String, String>()
                mapReturn["SRT"] = Jen.en(map)
                return mapReturn
            }
        }

        val requestQueue: RequestQueue = Volley.newRequestQueue(mContext)
        requestQueue.add(stringRequest)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }


    fun setAnimationClick(viewToAnimate: View) {
        val animation: Animation =
            AnimationUtils.loadAnimation(mContext, R.anim.fade_click)
        viewToAnimate.startAnimation(animation)
    }

    fun onClickInsertComment(
        id_post: String,
        idUserPost: String,
        view: View,
        position: Int
    ) {

        if (sharePref.isRegisterUser()) {

            val name_user: String? = sharePref.getNameUser()

            val id_user: String = sharePref.getIdUser()!!
            val image_url: String? = sharePref.getImageUser()
            val dialog = Dialog(mContext)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_comment_post)

            val nameT = dialog.findViewById<TextView>(R.id.nameT)
            val imagT = dialog.findViewById<ImageView>(R.id.imagT)
            nameT.text = name_user
            Picasso.get().load(image_url).into(imagT)
            val sendC = dialog.findViewById<Button>(R.id.send)
            val textCommentInput = dialog.findViewById<EditText>(R.id.textComment_input)
            val cancelC = dialog.findViewById<Button>(R.id.cancel)
            dialog.window!!
                .attributes.windowAnimations = R.style.PauseDialogAnimation2
            dialog.show()
            var text:CharSequence = ""
            text = textCommentInput.text

            sendC.setOnClickListener(
                InsertCommentClickListener(
                    this,
                    text,
                    id_user,
                    id_post,
                    idUserPost,
                    dialog,

                    position
                )
            )

            cancelC.setOnClickListener(CancelCommentClickListener(dialog))
        } else {
            SnackbarFun("يجب تسجيل الدخول لأضافة تعليق", view)

        }
    }

    fun setCf(cf: String) {
        this.cf = cf
    }

    fun setColorLink(colorLink: String) {
        this.colorLink = colorLink
    }


    fun onClickLikeEn(
        id_post: String
    ) {
        val id_user: String = sharePref.getIdUser()!!

        val stringRequest: StringRequest =
        object : StringRequest(
            Method.POST,
            "$ns/po_sr/post_likes",
            Response.Listener {
            },
            Response.ErrorListener {
            }
        ) {
            override fun getHeaders(): Map<String, String> {


                var map = HashMap<String, String>()
                map["typeRequest"] = "likePostAdd"
                map["id_post"] = id_post
                map["id_user"] = id_user

                var mapReturn = HashMap<String, String>()
                mapReturn["SRT"] = Jen.en(map)
                return mapReturn
            }
        }

        val requestQueue: RequestQueue = Volley.newRequestQueue(mContext)
        requestQueue.add(stringRequest)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }


    fun onClickLikedis(
        id_post: String
    ) {
        val id_user: String = sharePref.getIdUser()!!

        val stringRequest: StringRequest =
        object : StringRequest(
            Method.POST,
            "$ns/po_sr/post_likes"
            ,
            Response.Listener {
            },
            Response.ErrorListener {
            }
        ) {
            override fun getHeaders(): Map<String, String> {


                var map = HashMap<String, String>()
                map["typeRequest"] = "likePostDelete"
                map["id_post"] = id_post
                map["id_user"] = id_user

                var mapReturn = HashMap<String, String>()
                mapReturn["SRT"] = Jen.en(map)
                return mapReturn
            }
        }

        val requestQueue: RequestQueue = Volley.newRequestQueue(mContext)
        requestQueue.add(stringRequest)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }


}
