package com.talvelix.BagoLearn.RecyclersView

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import com.talvelix.BagoLearn.Posts.ListFavoritePosts
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso
import org.json.JSONObject

class RecyclerAdapterMultiViewPost(var modelsList: ArrayList<ModelsMultiViewPost>,
                                   var mContext: Context,
                                   var mTypePosts: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var Jen: JEN
    var currentNativeAd: UnifiedNativeAd? = null
    lateinit var holderAll: RecyclerView.ViewHolder
    internal lateinit var onInitializedListener: YouTubePlayer.OnInitializedListener
    internal lateinit var playerView: YouTubePlayerView
    lateinit var progressDialog: ProgressDialog
    lateinit var sharePref: SharePrefence
    var cf: String
    var hashMapLikes: HashMap<String, String> = HashMap()
    var hashMapLikesActive: HashMap<String, String> = HashMap()
    var hashMapCount: HashMap<String, Int> = HashMap()
    var hashMapAd: HashMap<String, String> = HashMap()
    var hashMapQuestionStateSelect: HashMap<String, Int> = HashMap()
    var hashMapQuestionSelectValue1: HashMap<String, Long> = HashMap()
    var hashMapQuestionSelectValue2: HashMap<String, Long> = HashMap()
    var hashMapQuestionPostYoutube: HashMap<String, Boolean> = HashMap()
    var ns: String
    var colorLink: String
    val ADMOB_AD_UNIT_ID: String
    var ins: IntRange
    val effectSoundLike: MediaPlayer
    val effectSoundComment: MediaPlayer

    fun deleteSelectedQuestion(holder: RecyclerView.ViewHolder, id_post: String,
                               index: Int, value1: Long, value2: Long,
                               type: Int) {
        val instance = holder as PostQuestionViewHolder
        progressDialog = ProgressDialog(mContext)
        progressDialog.show()
        val idUser = sharePref.idUser!!
        val StringRequest = object : StringRequest(Request.Method.POST,

                ns + "/po_sr/post_actions",
                Response.Listener { response: String? ->


                    val item = modelsList[index]
                    if (type == 1) {
                        hashMapQuestionSelectValue1[item.id] = value1 - 1
                    } else if (type == 2) {
                        hashMapQuestionSelectValue2[item.id] = value2 - 1
                    }

                    hashMapQuestionStateSelect[item.id] = 0
                    holder.select.visibility = View.VISIBLE
                    holder.selected.visibility = View.GONE
                    holder.nSelectedL.visibility = View.GONE
                    holder.select1Active.visibility = View.GONE
                    holder.select2Active.visibility = View.GONE
                    progressDialog.dismiss()
                }, Response.ErrorListener { error: VolleyError? ->
            progressDialog.dismiss()
            loadToast("حدث خطأ")
        }) {
            override fun getHeaders(): MutableMap<String, String> {
                //Adding parameters request

                val map2 = HashMap<String, String>().apply {
                    put("typeRequest", "deleteSelectedQuestion")
                    put("id_post", id_post)
                    put("id_user", idUser)
                    put("selected_type", type.toString())
                }

                //returning parameters

                return HashMap<String, String>().apply {
                    put("SRT", Jen.en(map2))

                }

            }
        }

        // Adding request to the queue
        val requestQueue = Volley.newRequestQueue(mContext)
        requestQueue.add(StringRequest)
        StringRequest.retryPolicy = DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    fun editPost(textPost: String, idPost: String, position: Int, type_post: String) {
        val nameUser = sharePref.nameUser
        val imagUser = sharePref.imageUser

        val openDialog = Dialog(mContext)
        openDialog.setCancelable(false)
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        openDialog.setContentView(R.layout.dialog_edit_post)
        val nameT = openDialog.findViewById<View>(R.id.nameT) as TextView
        val textT = openDialog.findViewById<View>(R.id.textT) as EditText
        val imagT = openDialog.findViewById<View>(R.id.imagT) as ImageView
        Picasso.get().load(imagUser).into(imagT)
        val dialogButton = openDialog.findViewById<View>(R.id.edit) as TextView
        val cancel = openDialog.findViewById<View>(R.id.cancel) as ImageView
        val window = openDialog.window!!
        window.attributes.windowAnimations = R.style.PauseDialogAnimation2
        textT.setText(textPost)
        nameT.text = nameUser
        openDialog.show()
        dialogButton.setOnClickListener(RecyclerAdapterMultiViewPostEditPostClosure(this, type_post, textT, idPost, openDialog, position))
        cancel.setOnClickListener(RecyclerAdapterMultiViewPostEditPostClosure2(openDialog))
    }

    fun editPostItem(index: Int, postChange: String) {
        val imodelsItem = modelsList[index]
        modelsList[index] = ModelsMultiViewPost(imodelsItem.type,
                imodelsItem.id,
                imodelsItem.idUserPost,
                imodelsItem.nameUser,
                imodelsItem.imageUser,
                postChange,
                imodelsItem.nLikes,
                imodelsItem.nCommentsP,
                imodelsItem.imgPost,
                imodelsItem.timeVideo,
                imodelsItem.idVideo,
                imodelsItem.timeId,
                imodelsItem.checkLikes,
                imodelsItem.verfy,
                imodelsItem.nImages,
                imodelsItem.imgPost2,
                imodelsItem.imgPost3,
                imodelsItem.sName1,
                imodelsItem.sName2,
                imodelsItem.sValue1,
                imodelsItem.sValue2,
                imodelsItem.selected)
        this.notifyItemRangeChanged(index, modelsList.size)
    }

    fun editPostItemNumberComment(index: Int) {
        val imodelsItem = modelsList[index]
        modelsList[index] = ModelsMultiViewPost(imodelsItem.type,
                imodelsItem.id,
                imodelsItem.idUserPost,
                imodelsItem.nameUser,
                imodelsItem.imageUser,
                imodelsItem.textPost,
                imodelsItem.nLikes,
                imodelsItem.nCommentsP + 1,
                imodelsItem.imgPost,
                imodelsItem.timeVideo,
                imodelsItem.idVideo,
                imodelsItem.timeId,
                imodelsItem.checkLikes,
                imodelsItem.verfy,
                imodelsItem.nImages,
                imodelsItem.imgPost2,
                imodelsItem.imgPost3,
                imodelsItem.sName1,
                imodelsItem.sName2,
                imodelsItem.sValue1,
                imodelsItem.sValue2,
                imodelsItem.selected)
        this.notifyItemRangeChanged(index, modelsList.size)
    }

    fun favoritePost(id_post: String) {
        val idUser = sharePref.idUser!!
        val addPost = object : StringRequest(Request.Method.POST,

                ns + "/po_sr/post_actions",
                Response.Listener<String> { response ->
                    try {
                        val jsonObject = JSONObject(Jen
                                .DC(response))
                        val add = jsonObject.getBoolean("add")
                        when {
                            add -> loadToast("تم الاضافة")
                            !add -> {
                                val errorMessage = jsonObject.getString("errorMessage")
                                loadToast(errorMessage)
                            }
                            else -> loadToast("حدث خطأ ما")
                        }


                    } catch (ex: Exception) {
                        loadToast("حدث خطأ ما")


                    } }, Response.ErrorListener { error: VolleyError? ->
            loadToast(" حدث خطأ ما")
        }) {
            override fun getHeaders(): MutableMap<String, String> {

                val map2 = HashMap<String, String>().apply {
                    put("typeRequest", "favPostAdd")
                    put("id_post", id_post)
                    put("id_user", idUser)
                }

                return HashMap<String, String>().apply {
                    put("SRT", Jen.en(map2))
                }

            }
        }

        // Adding request to the queue
        val requestQueue = Volley.newRequestQueue(mContext)
        requestQueue.add(addPost)
        addPost.retryPolicy = DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)


    }


    fun favoritePostDelete(id_post: String) {

        val idUser = sharePref.idUser!!
        val addPost = object : StringRequest(Request.Method.POST,
                ns + "/po_sr/post_favor",
                Response.Listener<String> { response ->
                    try {
                        val jsonObject = JSONObject(Jen.DC(response))
                        val delete = jsonObject.getBoolean("delete")
                        when {
                            delete -> {
                                loadToast("تم الحذف")
                                (mContext as ListFavoritePosts).RefreshPosts(id_post)
                            }
                            else -> loadToast("حدث خطأ ما")
                        }

                    } catch (ex: Exception) {
                        loadToast("حدث خطأ ما")


                    }


                }

                , Response.ErrorListener { error: VolleyError ->
            loadToast(" حدث خطأ ما")
        }) {
            override fun getHeaders(): MutableMap<String, String> {
                //Adding parameters request
                val map2 = HashMap<String, String>().apply {
                    put("typeRequest", "favPostDelete")
                    put("id_post", id_post)
                    put("id_user", idUser)
                }

                //returning parameters
                return HashMap<String, String>().apply {
                    put("SRT", Jen.en(map2))
                }
            }
        }

        // Adding request to the queue
        val requestQueue = Volley.newRequestQueue(mContext)
        requestQueue.add(addPost)
        addPost.retryPolicy = DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

    }

    public override fun getItemViewType(position: Int): Int {
        when (modelsList[position].type) {
            "postText" -> return 0
            "postImage" -> return 1
            "postMultiImage" -> return 2
            "postVideoYoutube" -> return 3
            "postAdmob" -> return 4
            "postQuestion" -> return 5
            "postAttention_i" -> return 6
            "postUpdate" -> return 7
            "postRateShare" -> return 8
        }
        return -1
    }


    override fun getItemCount() = modelsList.size

    fun loadToast(text: String?) {
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show()
    }

}
