/*
 * Shows a list of comment rows under an answer and handles the actions on them: reporting,
 * copying, editing and deleting. Each network call builds a Volley POST whose parameters go
 * encoded into one SRT header through Jen.en, and whose response is decoded with Jen.DC before
 * JSON parsing. sharePref and Jen are only assigned in onCreateViewHolder, so reports,
 * deleteCommentAnswer and editCommentAnswer need at least one row to have been created first.
 * Edits and deletions change modelsList in place and then notify the RecyclerView, so the list
 * stays the single source for the rows shown.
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

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkOnClickListener
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelCommentsAnswer
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

import org.json.JSONObject

import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterCommentsAnswer(
    var modelsList: ArrayList<ModelCommentsAnswer>,
    context: Context
) : RecyclerView.Adapter<RecyclerAdapterCommentsAnswer.CostomViewHolder>() {
    /**
     * Assigned in the init block at the end of the class, not at declaration.
     */
    var mContext: Context
    lateinit var sharePref: SharePrefence
    var ns = "https://api.learning.example/api/v1test"
    /**
     * Replaced by a new dialog on each delete, so only the latest delete's dialog is reachable
     * here.
     */
    lateinit var progressDialog: ProgressDialog

    var hashMapLikes =
        HashMap<String, String>()
    var hashMapLikesActive =
        HashMap<String, String>()

    lateinit var Jen: JEN
    /**
     * Returning the position gives every row its own view type, so onCreateViewHolder receives the
     * position as viewType and views are only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun loadToast(content: String?) {
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show()
    }

    /**
     * Sends a report of type_report for the item id_type_report, on behalf of the stored user id;
     * sharePref.idUser must be non-null or the !! throws before any request is built.
     */
    fun reports(type_report: String, id_type_report: String) {
        val id_user = sharePref.idUser!!
        val url = "$ns/me_sr/member_reports_suggest"
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url,
            Response.Listener { response ->
                try {
                    // A decode failure, bad JSON or a missing "report" key all throw and land in
                    // the catch below, so they show the same message as a false result.
                    val jsonObject =
                        JSONObject(Jen.DC(response))
                    val report = jsonObject.getBoolean("report")
                    if (report) {
                        loadToast("تم الإبلاغ شكرا لكم")
                    } else {
                        loadToast("لم يتم الابلاغ , حدث خطأ ما")
                    }
                } catch (e: Exception) {
                    loadToast("لم يتم الابلاغ , حدث خطأ ما")
                }
            },
            Response.ErrorListener { loadToast(" حدث خطأ ما") }) {
            // Volley reads headers when the request is sent, so the four values captured above are
            // encoded at that moment.
            override fun getHeaders(): MutableMap<String, String> {
                val hashMap =
                    HashMap<String, String>()
                hashMap["typeRequest"] = "setReport"
                hashMap["typeReport"] = type_report
                hashMap["idTypeReport"] = id_type_report
                hashMap["idUserReporter"] = id_user
                // the request parameters travel encoded in the SRT header
                val paramsRequest =
                    HashMap<String, String>()
                paramsRequest["SRT"] = Jen.en(hashMap)
                return paramsRequest
            }
        }
        // A new queue is created on every call rather than shared across calls.
        val requestQueue = Volley.newRequestQueue(mContext)

        //add the request to the request queue
        requestQueue.add(stringRequest)

        //set a retry policy
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    /**
     * Puts textF on the system clipboard as plain text and confirms with a toast.
     */
    fun copyText(textF: String) {
        val clipboard: ClipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE)
                as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("label", textF)
        clipboard.setPrimaryClip(clip)
        loadToast("تم النسخ")
    }

    /**
     * Asks the server to delete the comment id_comment under id_answer, and on success removes row
     * index from the list; the dialog blocks the user until a response or error arrives.
     */
    fun deleteCommentAnswer(
        id_comment: String,
        id_answer: String,
        index: Int,
        view: View
    ) {
        progressDialog = ProgressDialog(mContext)
        progressDialog.setCancelable(false)
        progressDialog.setMessage("جاري الحذف")
        progressDialog.show()
        val url = "$ns/qu_sr/answers_comments"
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url,
            Response.Listener { response ->
                try {
                val jsonObjectResponse =
                    JSONObject(Jen.DC(response))
                // "Message" is read before "add" is checked, so a response without "Message" goes
                // to the catch even when add is true.
                val add = jsonObjectResponse.getBoolean("add")
                val Message = jsonObjectResponse.getString("Message")
                if (add == true) {
                    removCommentItem(index)
                } else if (add == false) {
                    loadToast(Message)
                } else {
                    loadToast("حدث خطأ ما")
                }
                } catch (e: Exception) {
                    loadToast("لم يتم الحذف , حدث خطأ ما")
                }
                // Placed after the try/catch so the dialog closes whether parsing succeeded or
                // failed.
                progressDialog.dismiss()
            },
            Response.ErrorListener {
                loadToast("لم يتم الحذف , حدث خطأ ما")
                progressDialog.dismiss()
            }) {
            override fun getHeaders(): MutableMap<String, String> {
                val hashMap =
                    HashMap<String, String>()
                hashMap["typeRequest"] = "commentAnswerDelete"
                hashMap["idComment"] = id_comment
                hashMap["idAnswer"] = id_answer
                val paramsRequest =
                    HashMap<String, String>()
                paramsRequest["SRT"] = Jen.en(hashMap)
                return paramsRequest
            }
        }
        val requestQueue = Volley.newRequestQueue(mContext)
        //add the request to the request queue
        requestQueue.add(stringRequest)
        //set a retry policy
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    /**
     * Opens a non-cancelable dialog prefilled with the current comment as plain text and the
     * stored user's name and image; the send and cancel listeners get the dialog, and send also
     * gets the adapter, text field, comment id and row index.
     */
    fun editCommentAnswer(
        comment: String,
        id_comment: String,
        index: Int
    ) {
        val nameUser = sharePref.nameUser
        val imageUser = sharePref.imageUser
        val dialog = Dialog(mContext)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_comment_post)
        val nameT =
            dialog.findViewById<TextView>(R.id.nameT)
        val imageUserI =
            dialog.findViewById<ImageView>(R.id.imagT)
        val commentView =
            dialog.findViewById<EditText>(R.id.postET)
        val send =
            dialog.findViewById<Button>(R.id.send)
        val cancel =
            dialog.findViewById<Button>(R.id.cancel)
        nameT.text = nameUser
        Picasso.get().load(imageUser).into(imageUserI)
        // The stored comment is HTML, so it is converted to plain text for editing.
        commentView.setText(htmlToStr(comment))
        dialog.window!!.attributes.windowAnimations = R.style.PauseDialogAnimation2
        dialog.show()
        send.setOnClickListener(
            RecyclerAdapterCommentsAnswerEditCommentAnswerClosure(this, commentView, id_comment, dialog, index)
        )
        cancel.setOnClickListener(RecyclerAdapterCommentsAnswerEditCommentAnswerClosure2(dialog))
    }

    /**
     * Rebuilds the model at index with the new text, copying every other field from the old model.
     */
    fun editCommentItem(index: Int, commentChange: String) {
        val oldModel =
            modelsList[index]
        modelsList[index] = ModelCommentsAnswer(
            oldModel.id,
            oldModel.id_answer,
            oldModel.imagUser,
            oldModel.nameUser,
            oldModel.idUser,
            commentChange,
            oldModel.time
        )
        // Rebinds from index onward so the rows show the new text.
        notifyItemRangeChanged(index, modelsList.size)
    }

    /**
     * Newlines become <br> first because HTML parsing collapses raw newlines; for example "a\nb"
     * becomes "a<br>b" and comes back as text with the line break kept.
     */
    fun htmlToStr(str: String): String {
        return HtmlCompat.fromHtml(str.replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    }

    /**
     * After removeAt, later rows shift down by one; rebinding from index onward refreshes the
     * position each bound row passed to its more-button listener, which would otherwise still hold
     * the old value.
     */
    fun removCommentItem(index: Int) {
        modelsList.removeAt(index)
        notifyItemRemoved(index)
        notifyItemRangeChanged(index, modelsList.size)
    }

    override fun getItemCount(): Int {
        return modelsList.size
    }

    override fun onBindViewHolder(holder: CostomViewHolder, position: Int) {
        val model =
            AtomicReference<ModelCommentsAnswer?>(modelsList[position])
        val nameUser = model.get()!!.nameUser
        val id = model.get()!!.id
        holder.nameUser.text = nameUser
        holder.timeT.text = model.get()!!.time
        // Profile images are resized to 120 by 120 pixels before display.
        Picasso.get().load(model.get()!!.imagUser).resize(120, 120).into(holder.imageuser)
        // Opens Profile with the comment author's idUser as the "id" extra.
        holder.imageuser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent =
                    Intent(mContext, Profile::class.java)
                intent.putExtra("id", model.get()!!.idUser)
                v.context.startActivity(intent)
            }
        })
        // Only URLs in the comment become clickable.
        holder.comment.addAutoLinkMode(AutoLinkMode.MODE_URL)
        holder.comment.autoLinkText =
            htmlToStr(model.get()!!.comment)
        holder.comment.setAutoLinkOnClickListener(object : AutoLinkOnClickListener {
            override fun onAutoLinkTextClick(
                autoLinkMode: AutoLinkMode,
                matchedText: String
            ) {
                //do remove "\s" from text if is contain(enter to New line)
                var matchedText = matchedText
                val pattern = "\\s"
                matchedText = pattern.toRegex().replace(matchedText, "")
                // Exceptions from parsing or starting the view intent, such as when no app handles
                // it, are swallowed, so a bad link does nothing.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(matchedText))
                    mContext.startActivity(intent)
                } catch (ex: Exception) {
                }
            }
        })
        // The more button's listener gets the adapter, the model reference, the holder and this
        // bind's position.
        holder.more.setOnClickListener(
            RecyclerAdapterCommentsAnswerOnBindViewHolderClosure3(this, model, holder, position)
        )
        // Set on every bind, which the holder's onClick relies on.
        holder.setOnCostomItemClickListener(RecyclerAdapterCommentsAnswerOnBindViewHolderClosure4())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Both helpers are created here on every call, which is what makes them available to the
        // request methods.
        sharePref =
            SharePrefence(mContext)
        Jen =
            JEN()
        // Inflated with a null parent, so the root's layout params from the XML are not applied by
        // a parent.
        val v = inflater.inflate(R.layout.item_comment_answer, null)
        val model =
            modelsList[viewType]
        return CostomViewHolder(v)
    }

    /**
     * Holds the views of one comment row and forwards clicks on the whole row to
     * costomItemClickListener with the current adapter position.
     */
    class CostomViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var costomItemClickListener: CostomItemClickListener? = null
        var comment: AutoLinkTextView
        var timeT: TextView
        var nameUser: TextView
        var imageuser: ImageView
        var more: LinearLayout
        var nameUserRepyIdT: TextView
        var LinearReplyShow: LinearLayout

        init {
            comment = itemView.findViewById(R.id.comment)
            timeT = itemView.findViewById(R.id.timeId)
            nameUser = itemView.findViewById(R.id.nameUser)
            imageuser = itemView.findViewById(R.id.imageuser)
            more = itemView.findViewById(R.id.more)
            LinearReplyShow = itemView.findViewById(R.id.LinearReplyShow)
            nameUserRepyIdT = itemView.findViewById(R.id.nameUserRepyIdT)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Throws if no listener was set; onBindViewHolder sets one on every bind, so a bound
            // row has one.
            costomItemClickListener!!.onCostomItemClickListener(v!!, adapterPosition)
        }

        fun setOnCostomItemClickListener(itemClickListener: CostomItemClickListener) {
            this.costomItemClickListener = itemClickListener
        }

    }

    /**
     * Supplies mContext, which the property declaration leaves without an initializer.
     */
    init {
        mContext = context
    }
}
