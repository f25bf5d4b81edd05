/*
 * Binds a list of post comments into RecyclerView rows, showing author, text with clickable URLs,
 * a reply marker, a verified badge and a like toggle. The like state is kept per comment id in two
 * maps, so a recycled row redraws the user's local choice. Like and unlike clicks update the row
 * at once and then send a POST through a shared, lazily created Volley queue, with the request
 * parameters packed by JEN into a single SRT header. Edit, delete, copy and report helpers act on
 * the list by row index, and deletion reports back to the hosting Post or PostFromNotifaction
 * activity. onCreateViewHolder must run before any click or edit handler, because it initialises
 * sharePref and Jen.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkOnClickListener
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Members.ReportActivity
import com.talvelix.BagoLearn.Models.ModelCommentsPost
import com.talvelix.BagoLearn.Posts.Post
import com.talvelix.BagoLearn.Posts.PostFromNotifaction
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

import org.json.JSONObject

import java.util.concurrent.atomic.AtomicReference

/**
 * type_activity picks the host activity that the view context is cast to in the reply and delete
 * callbacks; values other than "PostImg" and "PostImgFN" make those callbacks do nothing.
 */
class RecyclerAdapterCommentsPost(modelsList: ArrayList<ModelCommentsPost>, context: Context, type_activity: String) : RecyclerView.Adapter<RecyclerAdapterCommentsPost.CostomViewHolder>() {


    /**
     * Holds the row's views, looked up once per inflated row; a click on the whole row goes to the
     * listener set through setOnCostomItemClickListener, together with the adapter position at
     * click time.
     */
    class CostomViewHolder(itemView: View): RecyclerView.ViewHolder( itemView)
           , View.OnClickListener {
        var costomItemClickListener: CostomItemClickListener? = null
        var verfy = itemView.findViewById(R.id.verfy) as ImageView;
        var comment = itemView.findViewById(R.id.comment) as AutoLinkTextView
        var timeT = itemView.findViewById(R.id.timeId) as TextView
        var nameUser = itemView.findViewById(R.id.nameUser) as TextView
        var imageuser = itemView.findViewById(R.id.imageuser) as ImageView
        var likeCommeentLL = itemView.findViewById(R.id.likeCommeentLL) as LinearLayout
        var enlikeCommeentLL = itemView.findViewById(R.id.enlikeCommeentLL) as LinearLayout
        var countLike = itemView.findViewById(R.id.countLike) as TextView
        var more = itemView.findViewById(R.id.more) as LinearLayout
        var replyComment = itemView.findViewById(R.id.replyComment) as TextView
        var LinearReplyShow = itemView.findViewById(R.id.LinearReplyShow) as LinearLayout
        var nameUserRepyIdT = itemView.findViewById(R.id.nameUserRepyIdT) as TextView

        init {
            itemView.setOnClickListener(this)
        }
        override fun onClick(v: View?) {
            // Throws if no listener was set; onBindViewHolder sets one on every bind, so a
            // listener is present on any row that has been bound.
            costomItemClickListener!!.onCostomItemClickListener(v!!, adapterPosition)
        }

        fun setOnCostomItemClickListener(itemClickListener: CostomItemClickListener) {
            this.costomItemClickListener= itemClickListener
        }
    }

    var modelsList = modelsList
    var mContext = context
    var mTypeActivity = type_activity
    lateinit var sharePref:SharePrefence
    lateinit var progressDialog: ProgressDialog
    /**
     * Base for every endpoint URL in this class; paths such as /po_sr/post_likes are appended to
     * it.
     */
    var ns: String = "https://comments-api.example/api/v1test"
    /**
     * Comment id to "true" or "false": whether the like button currently shows as liked, including
     * local toggles the server has not confirmed yet. It outlives row recycling, so a row scrolled
     * back into view keeps the user's choice.
     */
    var hashMapLikes :HashMap<String, String> = HashMap()
    /**
     * Comment id to "LikeActive" or "DislikeActive": the liked state the server reported on first
     * bind, used to work out the count shown from model.nlikes. Example: with nlikes 5 and
     * LikeActive, 5 already includes this user, so unliking shows 4 and liking again shows 5.
     */
    var hashMapLikesActive :HashMap<String, String> = HashMap()
    lateinit var Jen:JEN;
    /**
     * Shared by both like requests and created with mContext on first use.
     */
    private val requestQueue by lazy { Volley.newRequestQueue(mContext) }

    override fun onBindViewHolder(holder: CostomViewHolder, position :Int) {

        val model = modelsList!!.get(position);

        var commentId = model.id
        var comment = model.comment
        var nameUser = model.nameUser
        // A type_comment of "r" marks a reply; any other value shows the comment as top-level.
        val type_comment = model.type_comment
        val name_user_reply = model.name_user_reply
        val id_user_reply = model.id_user_reply
        val checkLikes = model.checkLikes;
        holder.countLike.setText(model.nlikes.toString())
        holder.comment.setText(comment)
        holder.nameUser.setText(nameUser)
        holder.timeT.setText(model.time)
        Picasso.get().load(model.imagUser).resize(120, 120).into(holder.imageuser);
        holder.imageuser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intenprofile = Intent(mContext, Profile::class.java)
                intenprofile.putExtra("id", model.idUser)
                v!!.context.startActivity(intenprofile)
            }
        })
        // reply comment
        if (type_comment == "r") { // type_comment =="r" reply
            holder.LinearReplyShow.visibility = LinearLayout.VISIBLE;
            holder.nameUserRepyIdT.setText(name_user_reply)
        }else{
            holder.LinearReplyShow.visibility = LinearLayout.GONE;
        }
        // Set even when the reply strip is hidden; it opens the profile of the user being replied
        // to, not the author.
        holder.nameUserRepyIdT.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intenprofile = Intent(mContext, Profile::class.java)
                intenprofile.putExtra("id", id_user_reply)
                v!!.context.startActivity(intenprofile)
            }
        })
        // replay comment action
        holder.replyComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The two host activities expose differently named methods for starting a reply,
                // so each one is cast and called separately.
                when (mTypeActivity) {
                    "PostImg" -> {
                        val showReplayLayout = v!!.context as Post
                        showReplayLayout.showReplayLayout(model.nameUser, model.idUser)
                    }
                    "PostImgFN" -> {
                        val showReplayLayout = v!!.context as PostFromNotifaction
                        showReplayLayout.insertCommentReply(model.nameUser, model.idUser)
                    }
                }



            }
        })

        var autoLinkMode = AutoLinkMode.MODE_URL
        holder.comment.addAutoLinkMode(autoLinkMode)
        // Only URLs become clickable; this call sets the comment text again, this time as
        // auto-link text.
        holder.comment.setAutoLinkText(model.comment);
        holder.comment.setAutoLinkOnClickListener(object : AutoLinkOnClickListener {
            override fun onAutoLinkTextClick(autoLinkMode: AutoLinkMode, matchedText: String) {
                var url = matchedText.replace("\\s".toRegex(), "")
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    mContext.startActivity(intent)
                } catch (e: Exception) {
                    // links that no activity can open are ignored
                }
            }

        });
        // set verfy user
        if (model.verfy == 1) {
            holder.verfy.visibility = LinearLayout.VISIBLE;
        } else {
            holder.verfy.visibility = LinearLayout.INVISIBLE;
        }


            // For a comment id seen before, the locally remembered state wins, so a toggle made
            // before scrolling away is not overwritten by model.checkLikes.
            if (hashMapLikes.containsKey(model.id)) {
                if (hashMapLikes.get(model.id) == "true") {
                   holder.enlikeCommeentLL?.visibility = LinearLayout.VISIBLE
                    holder.likeCommeentLL?.visibility = LinearLayout.GONE
                } else {
                  holder.enlikeCommeentLL?.visibility = LinearLayout.GONE
                    holder.likeCommeentLL?.visibility = LinearLayout.VISIBLE
                }
            } else {
                // First time this id is bound: the server's checkLikes seeds both maps.
                holder.countLike.setText(model.nlikes.toString());
                if (checkLikes == "true") {
                    holder.enlikeCommeentLL?.visibility =LinearLayout.VISIBLE;
                    holder.likeCommeentLL?.visibility =LinearLayout.GONE;
                    hashMapLikes.put(model.id, "true");
                    hashMapLikesActive.put(model.id, "LikeActive");
                } else {
                    holder.enlikeCommeentLL?.visibility =LinearLayout.GONE;
                    holder.likeCommeentLL?.visibility =LinearLayout.VISIBLE;
                    hashMapLikes.put(model.id, "false");
                    hashMapLikesActive.put(model.id, "DislikeActive");
                }
            }
        // Liking shows the liked button at once, then posts the change. The count is nlikes when
        // the server already counted this user, otherwise nlikes + 1. Guests get a sign-in
        // Snackbar and nothing is sent.
        holder.likeCommeentLL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (sharePref.isRegisterUser) {
                    holder.enlikeCommeentLL?.visibility =LinearLayout.VISIBLE;
                    holder.likeCommeentLL?.visibility =LinearLayout.GONE;
                    if (hashMapLikesActive.get(model.id) == "LikeActive") {
                        holder.countLike.setText(model.nlikes.toString());
                    } else {
                        holder.countLike.setText((model.nlikes + 1).toString());
                    }
                    hashMapLikes.put(model.id, "true");
                    onClickLikeEn(commentId)
                } else {
                    var snacktoat: Snackbar = Snackbar.make(v!!, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT);
                    snacktoat.setAction("Action", null).show();
                }
            }

        })
        // Unliking mirrors the like handler: nlikes - 1 when the server held this user's like,
        // otherwise nlikes, so a fresh like followed by an unlike returns to nlikes.
        holder.enlikeCommeentLL?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (sharePref.isRegisterUser) {
                holder?.likeCommeentLL?.visibility =LinearLayout.VISIBLE;
                holder?.enlikeCommeentLL?.visibility =LinearLayout.GONE;
                if (hashMapLikesActive.get(model.id) == "LikeActive") {
                    holder.countLike.setText((model.nlikes - 1).toString());
                } else {
                    holder.countLike.setText(model.nlikes.toString());
                }
                hashMapLikes.put(model.id, "false");
                onClickLikedis(commentId)

                } else {
                    var snacktoat: Snackbar = Snackbar.make(v!!, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT);
                    snacktoat.setAction("Action", null).show();
                }

            }

        })

        // The more-menu listener receives this adapter, the bound model wrapped in an
        // AtomicReference, the holder and the position at bind time.
        holder.more.setOnClickListener(
            RecyclerAdapterCommentsPostOnBindViewHolderClosure7(this, AtomicReference<ModelCommentsPost?>(model), holder, position))

        // A new row-click listener is set on every bind and replaces the one from the holder's
        // previous binding.
        holder.setOnCostomItemClickListener(RecyclerAdapterCommentsPostOnBindViewHolderClosure8())


    }

    override fun getItemCount(): Int {
        return modelsList!!.size;
    }

    /**
     * Each position is its own view type, so onCreateViewHolder receives the position as viewType
     * and holders are only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {

        val inflater = LayoutInflater.from(parent!!.context);
        // sharePref and Jen are created again each time a row is created; bind-time code and click
        // handlers rely on them existing.
        sharePref= SharePrefence(mContext!!)
        Jen = JEN()
        // Inflated without a parent, so the item layout's root layout_* attributes are not
        // resolved against the RecyclerView.
        val itemV = inflater.inflate(R.layout.item_comment_post,null);
        var item = modelsList!!.get(viewType);
        return  CostomViewHolder(itemV);

    }

    /**
     * Opens a dialog that cannot be cancelled, prefilled with the signed-in user's name, avatar
     * and the current comment text. Send and cancel are handled by listeners that receive the
     * dialog and, for send, the edit field, the comment id and the row index.
     */
    fun editCommentPost(comment:String,id_comment:String,index:Int){

        var nameUser=sharePref.nameUser;
        var imageUser=sharePref.imageUser;

        val dialog = Dialog(mContext)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_comment_post)
        val nameT = dialog.findViewById<TextView>(R.id.nameT)
        val imagT = dialog.findViewById<ImageView>(R.id.imagT)
        val postT = dialog.findViewById<EditText>(R.id.postET)
        val send = dialog.findViewById<Button>(R.id.send)
        val cancel = dialog.findViewById<Button>(R.id.cancel)
        nameT.setText(nameUser)
        Picasso.get().load(imageUser).into(imagT)
        postT.setText(comment)
        val window: Window = dialog.getWindow()!!
        window.getAttributes().windowAnimations =
            R.style.PauseDialogAnimation2;
        dialog.show()

        send.setOnClickListener(RecyclerAdapterCommentsPostEditCommentPostClosure(this, postT, id_comment, dialog, index));
        cancel.setOnClickListener(RecyclerAdapterCommentsPostEditCommentPostClosure2(dialog))

    }
    /**
     * The model is rebuilt rather than changed in place: a copy with only the comment text
     * replaced is stored at index, then rows from index onward are rebound.
     */
    fun editCommentItem(index:Int,commentChange:String){
        var model = modelsList.get(index);
        var modelNew = ModelCommentsPost(model.id,
            model.id_post,
            model.type_comment,
            model.name_user_reply,
            model.id_user_reply,
            model.imagUser,
            model.nameUser,
            model.idUser,
            commentChange,
            model.nlikes,
            model.time,
            model.checkLikes,model.verfy);
        modelsList.set(index, modelNew);
        notifyItemRangeChanged(index, modelsList.size);
    }
    /**
     * notifyItemRemoved keeps the removal animation; the range change that follows rebinds later
     * rows, so the positions their click listeners captured match the list again.
     */
    fun removCommentItem(index:Int){
        modelsList.removeAt(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, modelsList.size);
     }

    /**
     * Sends the like without touching the UI, because the click handler has already updated it;
     * the response and error go to fixed listeners. Every parameter travels in the SRT header as
     * the output of Jen.en, and none goes in the body.
     */
    fun onClickLikeEn(id_comment_post:String) {

        // Throws if the stored user id is null; callers reach this point only after the
        // isRegisterUser check.
        val id_user :String =sharePref.idUser!!;

        val url: String = "$ns/po_sr/post_likes";
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            RecyclerAdapterCommentsPostOnClickLikeEnStringRequestClosure2,
            RecyclerAdapterCommentsPostOnClickLikeEnStringRequestClosure3) {
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params.put("typeRequest", "likeCommentAdd")
                params.put("id_comment_post", id_comment_post)
                params.put("id_user", id_user)
                val headers: MutableMap<String, String> = HashMap()
                headers.put("SRT", Jen.en(params))
                return headers
            }
        }
        requestQueue.add(stringRequest);
        // Each attempt times out after 20000 ms, with up to 2 retries and the default backoff
        // multiplier.
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
    }
    /**
     * Same request as onClickLikeEn; only typeRequest differs, set to likeCommentDelete.
     */
    fun onClickLikedis(id_comment_post:String) {

        val id_user :String =sharePref.idUser!!;

        val url: String = "$ns/po_sr/post_likes";
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            RecyclerAdapterCommentsPostOnClickLikedisStringRequestClosure2,
            RecyclerAdapterCommentsPostOnClickLikedisStringRequestClosure3) {
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params.put("typeRequest", "likeCommentDelete")
                params.put("id_comment_post", id_comment_post)
                params.put("id_user", id_user)
                val headers: MutableMap<String, String> = HashMap()
                headers.put("SRT", Jen.en(params))
                return headers
            }
        }
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
    }
    /**
     * Deletes on the server first. The row is removed only when the response, passed through
     * Jen.DC and parsed as JSON, has add set to true; the host activity's comment count is then
     * decremented. A false add shows the server's Message.
     */
    fun deleteCommentPost(id_comment :String ,id_post:String,index:Int,view:View){
        val url: String = ns+"/po_sr/post_comments";
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                val jsonObject = JSONObject(Jen.DC(response))
                // getBoolean and getString throw JSONException if add or Message is missing from
                // the response.
                val add = jsonObject.getBoolean("add")
                val messageReq = jsonObject.getString("Message")
                if (add) {
                    // index is the one captured when the delete started, not looked up again when
                    // the response arrives.
                    removCommentItem(index)
                    when (mTypeActivity) {
                        "PostImg" -> {
                            val deleteCommentPostNumber = view.context as Post
                            deleteCommentPostNumber.deleteCommentPostNumber()
                        }
                        "PostImgFN" -> {
                            val deleteCommentPostNumberFN =
                                view.context as PostFromNotifaction
                            deleteCommentPostNumberFN.deleteCommentPostNumber()
                        }
                    }
                } else {
                    loadToast(messageReq)
                    progressDialog.dismiss()
                }



            },
            Response.ErrorListener { error ->
                loadToast("لم يتم الحذف , حدث خطأ ما")
            }
        ) {
            // As with the like requests, the delete parameters travel only in the SRT header.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap();
                params.put("typeRequest","commentPostDelete");
                params.put("idComment",id_comment);
                params.put("idPost",id_post);
                val header = HashMap<String, String>();
                header.put("SRT",Jen.en(params));
                return header;
            }
        }

        // Each delete creates its own queue instead of using the shared requestQueue that the
        // likes use.
        val requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )

    }
    fun loadToast(content: String?) {
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show()

    }
    /**
     * Puts the text on the system clipboard as plain text with the label "label", replacing any
     * current clip, then confirms with a toast.
     */
    fun copyText(textF:String){
        //Creating the instance of ClipboardManager
        val clipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

//Creating the ClipData
        val clipData = ClipData.newPlainText ("label",textF)

//Adding clip to the ClipboardManager
        clipboardManager.setPrimaryClip(clipData)

        loadToast("تم النسخ")
    }

    /**
     * Report Post and Comments post
     */
    fun Report(type_report: String, id_type_report: String) {
        // Both values are passed unchanged as extras of the same names, and the activity is
        // started from the adapter's context.
        val reportInten = Intent(mContext, ReportActivity::class.java)
        reportInten.putExtra("type_report", type_report)
        reportInten.putExtra("id_type_report", id_type_report)
        mContext.startActivity(reportInten)
    }

}
