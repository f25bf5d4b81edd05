/*
 * Shows a book's comments in a RecyclerView and offers actions on single comments.
 * onCreateViewHolder inflates a row and also creates the sharePref and Jen helpers that the other
 * methods need, so rows must exist before editing or deleting. onBindViewHolder fills each row
 * with name, time, avatar, a linkified comment and a one-to-five star display, then gives the
 * row's model, holder and position to the listener of the "more" view. editCommentBook opens a
 * rating dialog whose star and send listeners share one rating holder. deleteCommentBook sends a
 * Volley request with its parameters packed into one header and removes the row by index when the
 * reply confirms.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.Books.ContentBook
import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Members.ReportActivity
import com.talvelix.BagoLearn.Models.ModelCommentsBook
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

/**
 * Both the rows and the delete logic rely on modelsList, and rows are addressed by position rather
 * than by comment id.
 */
@SuppressLint("InflateParams", "SetTextI18n")
class RecyclerAdapterCommentsBook(
    var modelsList: ArrayList<ModelCommentsBook>,
    var mContext: Context
) :
    RecyclerView.Adapter<RecyclerAdapterCommentsBook.CostomViewHolder>() {

    var ns = "https://api.example/api/v1test"
    /**
     * Reassigned in every onCreateViewHolder call, so editCommentBook, which reads it, must not
     * run before the first row has been created.
     */
    lateinit var sharePref: SharePrefence
    var hashMapLikes: HashMap<String, String> = HashMap()
    var hashMapLikesActive: HashMap<String, String> = HashMap()
    lateinit var progressDialog: ProgressDialog
    /**
     * Like sharePref, this is only set in onCreateViewHolder, and deleteCommentBook uses it both
     * for the request header and for the reply.
     */
    lateinit var Jen: JEN


    /**
     * Starts ReportActivity and passes both arguments as string extras under the same names as the
     * parameters.
     */
    fun Report(type_report: String, id_type_report: String) {
        val intent = Intent(mContext, ReportActivity::class.java)
        intent.putExtra("type_report", type_report)
        intent.putExtra("id_type_report", id_type_report)
        mContext.startActivity(intent)
    }

    /**
     * Replaces the clipboard's primary clip with textF as plain text under the fixed label
     * "label", then confirms with a long toast.
     */
    fun copyText(textF: String) {
        val clipboard: ClipboardManager =
            mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("label", textF)
        clipboard.setPrimaryClip(clip)
        loadToast("تم النسخ")


    }

    /**
     * Asks the server to delete one comment and removes the row at index on a positive reply.
     * index must still point at this comment in modelsList when the reply arrives, because removal
     * is by position and not by id.
     */
    fun deleteCommentBook(id_comment: String, id_book: String, index: Int, view: View) {

        val urls = "$ns/bo_sr/book_rating"
        val stringRequest: StringRequest =
            object : StringRequest(Method.POST, urls, object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    try {


                        // The raw body goes through Jen.DC before it is parsed. A body that fails
                        // to parse, or that lacks "delete" or "Message", ends in the catch and
                        // shows the failure toast.
                        val obj = JSONObject(Jen.DC(response))
                        val get = obj.getBoolean("delete")
                        val message = obj.getString("Message")

                        if (get == true) {
                            // The removal is followed by a removed notice and a changed notice
                            // from index to the end, so the rows after the removed one rebind and
                            // their captured positions match the shorter list. If the view sits in
                            // a ContentBook screen, that screen is also told through
                            // deleteCommentBookNumber.
                            modelsList.removeAt(index)
                            notifyItemRemoved(index)
                            notifyItemRangeChanged(index, modelsList.size)
                            (view.context as? ContentBook)?.deleteCommentBookNumber()
                        } else {
                            loadToast(message)
                            progressDialog.dismiss()
                        }
                    } catch (_: Exception) {
                        loadToast("لم يتم الحذف , حدث خطأ ما")
                    }
                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(e: VolleyError) {
                    loadToast("لم يتم الحذف , حدث خطأ ما")
                }
            }) {
                // Parameters travel as headers, not as a body. All three fields go into one map,
                // which Jen.en turns into the value of the single SRT header.
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["typeRequest"] = "DeleteCommentRatingBook"
                    params["idComment"] = id_comment
                    params["idBook"] = id_book
                    val newParams = HashMap<String, String>()
                    newParams["SRT"] = Jen.en(params)
                    return newParams
                }
            }
        Volley.newRequestQueue(mContext).add(stringRequest)

        // Each attempt has a 20000 ms timeout with up to 2 retries. With multiplier 1.0, Volley
        // adds the current timeout to itself on each retry, giving 20000, then 40000, then 80000
        // ms.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2, 1.0f
        )

    }

    /**
     * Replaced by each editCommentBook call; the cancel button dismisses whichever dialog is
     * current.
     */
    lateinit var dialogRatingBook: Dialog

    /**
     * Opens a dialog that the back button and outside taps cannot close, prefilled with the user's
     * name and image from sharePref, the existing comment text and ratingALL as the initial stars.
     */
    @SuppressLint("SetTextI18n")
    fun editCommentBook(
        comment: String, ratingALL: Int,
        id_comment: String, id_book: String, index: Int
    ) {
        val nameUser = sharePref.nameUser
        val imageUser = sharePref.imageUser
        sharePref.accountUser
        // Selected rating, shared with the star and send listeners
        val rating = AtomicReference<Int?>(ratingALL)


        dialogRatingBook = Dialog(mContext)
        dialogRatingBook.setCancelable(false)
        dialogRatingBook.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogRatingBook.setContentView(R.layout.dialog_rating_book)

        val name = dialogRatingBook.findViewById<TextView>(R.id.nameT)
        val imaget = dialogRatingBook.findViewById<ImageView>(R.id.imagT)
        val editText = dialogRatingBook.findViewById<EditText>(R.id.editTextT)

        val send = dialogRatingBook.findViewById<Button>(R.id.send)
        val cancel = dialogRatingBook.findViewById<Button>(R.id.cancel)

        val star1 = dialogRatingBook.findViewById<ImageView>(R.id.star1)
        val star2 = dialogRatingBook.findViewById<ImageView>(R.id.star2)
        val star3 = dialogRatingBook.findViewById<ImageView>(R.id.star3)
        val star4 = dialogRatingBook.findViewById<ImageView>(R.id.star4)
        val star5 = dialogRatingBook.findViewById<ImageView>(R.id.star5)

        name.text = nameUser
        Picasso.get().load(imageUser).into(imaget)
        editText.setText(comment)


        val wlp: WindowManager.LayoutParams =
            dialogRatingBook.window!!.attributes
        wlp.windowAnimations = R.style.PauseDialogAnimation2
        dialogRatingBook.show()


        // Each star listener gets the shared rating holder and all five star views, so any one of
        // them can see and repaint the full row.
        star1.setOnClickListener(
            RecyclerAdapterCommentsBookEditCommentBookClosure(rating, star1, star2, star3, star4, star5)
        )
        star2.setOnClickListener(
            RecyclerAdapterCommentsBookEditCommentBookClosure2(rating, star1, star2, star3, star4, star5)
        )
        star3.setOnClickListener(
            RecyclerAdapterCommentsBookEditCommentBookClosure3(rating, star1, star2, star3, star4, star5)
        )
        star4.setOnClickListener(
            RecyclerAdapterCommentsBookEditCommentBookClosure4(rating, star1, star2, star3, star4, star5)
        )
        star5.setOnClickListener(
            RecyclerAdapterCommentsBookEditCommentBookClosure5(rating, star1, star2, star3, star4, star5)
        )
        // Paints the initial stars. A rating of n lights stars 1 to n and dims the rest; for
        // example, 3 gives on, on, on, off, off. A value outside 1 to 5 matches no branch and
        // leaves the drawables from the layout.
        when (ratingALL) {
            5 -> {
                star1.setImageResource(R.drawable.ic_star_on)
                star2.setImageResource(R.drawable.ic_star_on)
                star3.setImageResource(R.drawable.ic_star_on)
                star4.setImageResource(R.drawable.ic_star_on)
                star5.setImageResource(R.drawable.ic_star_on)
            }
            4 -> {
                star1.setImageResource(R.drawable.ic_star_on)
                star2.setImageResource(R.drawable.ic_star_on)
                star3.setImageResource(R.drawable.ic_star_on)
                star4.setImageResource(R.drawable.ic_star_on)
                star5.setImageResource(R.drawable.ic_star_off)
            }
            3 -> {
                star1.setImageResource(R.drawable.ic_star_on)
                star2.setImageResource(R.drawable.ic_star_on)
                star3.setImageResource(R.drawable.ic_star_on)
                star4.setImageResource(R.drawable.ic_star_off)
                star5.setImageResource(R.drawable.ic_star_off)
            }
            2 -> {
                star1.setImageResource(R.drawable.ic_star_on)
                star2.setImageResource(R.drawable.ic_star_on)
                star3.setImageResource(R.drawable.ic_star_off)
                star4.setImageResource(R.drawable.ic_star_off)
                star5.setImageResource(R.drawable.ic_star_off)
            }
            1 -> {
                star1.setImageResource(R.drawable.ic_star_on)
                star2.setImageResource(R.drawable.ic_star_off)
                star3.setImageResource(R.drawable.ic_star_off)
                star4.setImageResource(R.drawable.ic_star_off)
                star5.setImageResource(R.drawable.ic_star_off)
            }
        }
        cancel.setOnClickListener {

            dialogRatingBook.dismiss()


        }
        // The send listener gets this adapter, the edit field, the same rating holder the stars
        // use, and the comment id, book id and row index passed into this call.
        send.setOnClickListener(
            RecyclerAdapterCommentsBookEditCommentBookClosure7(this, editText, rating, id_comment, id_book, index)
        )


    }

    /**
     * Follows modelsList directly, so removeAt in deleteCommentBook shrinks the count at once.
     */
    override fun getItemCount(): Int {

            return modelsList.size

    }

    fun loadToast(content: String?) {
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show()
    }


    /**
     * Fills one row from modelsList[position]. The model is wrapped in an AtomicReference so the
     * same holder object can be handed to the "more" listener together with the holder and the
     * position.
     */
    @SuppressLint("ShowToast", "SetTextI18n", "InflateParams")
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onBindViewHolder(holder: CostomViewHolder, position: Int) {
        val listModel = AtomicReference<ModelCommentsBook?>(modelsList[position])
        val message = listModel.get()!!.comment
        val nameUser = listModel.get()!!.nameUser
        listModel.get()!!.id


        // Plain text is set first, and setAutoLinkText below sets the same comment again with URL
        // detection.
        holder.comment.setText(message)
        holder.nameUser.text = nameUser
        holder.timeT.text = listModel.get()!!.time

        // Uses the same mapping as the edit dialog: rating n turns stars 1 to n on. Any other
        // rating leaves these star views as they were.
        when (listModel.get()!!.rating) {
            5 -> {


                holder.star1v.setImageResource(R.drawable.ic_star_on)
                holder.star2v.setImageResource(R.drawable.ic_star_on)
                holder.star3v.setImageResource(R.drawable.ic_star_on)
                holder.star4v.setImageResource(R.drawable.ic_star_on)
                holder.star5v.setImageResource(R.drawable.ic_star_on)


            }
            4 -> {


                holder.star1v.setImageResource(R.drawable.ic_star_on)
                holder.star2v.setImageResource(R.drawable.ic_star_on)
                holder.star3v.setImageResource(R.drawable.ic_star_on)
                holder.star4v.setImageResource(R.drawable.ic_star_on)
                holder.star5v.setImageResource(R.drawable.ic_star_off)

            }
            3 -> {


                holder.star1v.setImageResource(R.drawable.ic_star_on)
                holder.star2v.setImageResource(R.drawable.ic_star_on)
                holder.star3v.setImageResource(R.drawable.ic_star_on)
                holder.star4v.setImageResource(R.drawable.ic_star_off)
                holder.star5v.setImageResource(R.drawable.ic_star_off)

            }
            2 -> {


                holder.star1v.setImageResource(R.drawable.ic_star_on)
                holder.star2v.setImageResource(R.drawable.ic_star_on)
                holder.star3v.setImageResource(R.drawable.ic_star_off)
                holder.star4v.setImageResource(R.drawable.ic_star_off)
                holder.star5v.setImageResource(R.drawable.ic_star_off)

            }
            1 -> {


                holder.star1v.setImageResource(R.drawable.ic_star_on)
                holder.star2v.setImageResource(R.drawable.ic_star_off)
                holder.star3v.setImageResource(R.drawable.ic_star_off)
                holder.star4v.setImageResource(R.drawable.ic_star_off)
                holder.star5v.setImageResource(R.drawable.ic_star_off)

            }
        }



        // The avatar is scaled to 120 by 120 pixels before display. Tapping it opens Profile with
        // the commenter's idUser as the "id" extra.
        Picasso.get().load(listModel.get()!!.imageUser).resize(120, 120)
            .into(holder.imageuser)
        holder.imageuser.setOnClickListener {
            val intent = Intent(mContext, Profile::class.java)
            intent.putExtra("id", listModel.get()!!.idUser)
            it.context.startActivity(intent)

        }

        holder.comment.addAutoLinkMode(
            AutoLinkMode.MODE_URL
        )

        holder.comment.setAutoLinkText(listModel.get()!!.comment)


        // All whitespace is stripped from the matched link before opening, so "a b/c" becomes
        // "ab/c". If no app can handle the VIEW intent, the exception is swallowed and nothing
        // happens.
        holder.comment.setAutoLinkOnClickListener { _, matchedText ->

            val str = matchedText.replace("\\s".toRegex(), "")
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(str)
                )
                mContext.startActivity(intent)

            } catch (_: Exception) {

            }
        }



        // The position passed here is the one at bind time. After a deletion it stays correct only
        // because deleteCommentBook notifies the changed range and forces a rebind.
        holder.more.setOnClickListener(
            RecyclerAdapterCommentsBookOnBindViewHolderClosure3(this, listModel, holder, position)
        )


        // A fresh listener is installed on every bind, so CostomViewHolder.onClick always finds
        // one set on bound rows.
        holder.setOnCostomItemClickListener(RecyclerAdapterCommentsBookOnBindViewHolderClosure4())

    }


    /**
     * Looks up every view of a comment row once and forwards taps on the whole row. init registers
     * the holder itself as the row's click listener. onClick then passes the tapped view and
     * adapterPosition to the listener from setOnCostomItemClickListener. That listener must be set
     * before a tap, since onClick asserts it is not null. adapterPosition can be
     * RecyclerView.NO_POSITION, which is -1, while the row is being removed.
     */
    class CostomViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var verfy: ImageView = itemView.findViewById(R.id.verfy)
        var star1v: ImageView = itemView.findViewById(R.id.star1)
        var star2v: ImageView = itemView.findViewById(R.id.star2)
        var star3v: ImageView = itemView.findViewById(R.id.star3)
        var star4v: ImageView = itemView.findViewById(R.id.star4)
        var star5v: ImageView = itemView.findViewById(R.id.star5)
        var comment: AutoLinkTextView = itemView.findViewById(R.id.comment)

        @SuppressLint("StaticFieldLeak")
        var timeT: TextView = itemView.findViewById(R.id.timeId)
        var nameUser: TextView = itemView.findViewById(R.id.nameUser)
        var imageuser: ImageView = itemView.findViewById(R.id.imageuser)

        var more: LinearLayout = itemView.findViewById(R.id.more)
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

    /**
     * Each call also replaces sharePref and Jen with new instances, which the edit and delete
     * methods then use. Because getItemViewType returns the position, viewType here equals the
     * position of the row being created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        sharePref = SharePrefence(mContext)
        Jen = JEN()

        val view = inflater.inflate(R.layout.item_comment_book, null)
        modelsList[viewType]
        return CostomViewHolder(view)
    }


    // Every position gets its own view type
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
