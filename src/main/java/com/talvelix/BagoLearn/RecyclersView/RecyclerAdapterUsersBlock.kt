/*
 * Shows the user's block list as rows built from ModelCommentsBook entries, where each row has a
 * Picasso-loaded avatar, a name and a cancel-block button. Pressing that button hands the row's id
 * to RemoveBlockUser on the adapter's context, so the context must be a BlockUsers activity or the
 * click throws ClassCastException. getItemViewType returns the position, and onCreateViewHolder
 * uses that value as an index into modelsList.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelCommentsBook
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.Setting.BlockUsers
import com.squareup.picasso.Picasso

public class RecyclerAdapterUsersBlock(
    var modelsList: ArrayList<ModelCommentsBook>,
    context: Context
) :
    RecyclerView.Adapter<RecyclerAdapterUsersBlock.CostomViewHolder>() {

    // Variables
    var mContext: Context = context
    /**
     * These four lateinit fields have no value until onCreateViewHolder runs, and only sharePref
     * and Jen are assigned there, so reading dialogRatingBook or progressDialog throws
     * UninitializedPropertyAccessException.
     */
    lateinit var Jen: JEN
    lateinit var dialogRatingBook: Dialog
    lateinit var progressDialog: ProgressDialog
    lateinit var sharePref: SharePrefence
    var ns: String = "https://api.service.example/api/v1test"

    /**
     * Puts the text on the system clipboard as plain text under the label "label", then confirms
     * with a long toast.
     */
    fun copyText(textF: String) {
        val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", textF)
        clipboard.setPrimaryClip(clip)
        loadToast("تم النسخ")

    }

    override fun getItemCount(): Int {
        return modelsList.size
    }

    /**
     * Each position becomes its own view type, so RecyclerView never reuses a holder across rows,
     * and the viewType that onCreateViewHolder receives is the row's index.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun loadToast(content: String?) {
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show()
    }

    /**
     * The click listener captures this row's model, so the id sent to RemoveBlockUser is the one
     * bound here, even if the list changes later without a rebind.
     */
    override fun onBindViewHolder(holder: CostomViewHolder, position: Int) {
        val model = modelsList[position]
        // Picasso loads the image asynchronously and scales it to 120 by 120 pixels before putting
        // it in the row's image view.
        Picasso.get().load(model.imageUser).resize(120, 120).into(holder.imageuser2)
        holder.nameUser2.setText(model.nameUser)
        holder.cancelBlock.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                (mContext as BlockUsers).RemoveBlockUser(model.id)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val mInflater = LayoutInflater.from(parent.context)
        // A new SharePrefence and JEN replace the previous ones each time a holder is created.
        sharePref = SharePrefence(mContext)
        Jen = JEN()
        val mainGroup: View = mInflater.inflate(
            R.layout.item_users_block,
            null
        )
        val book = modelsList[viewType]

        return CostomViewHolder(
            mainGroup
        )
    }

    /**
     * The holder looks up its three child views once in init and keeps them for every later bind.
     */
    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        // Variables
        var imageuser2: ImageView
        var nameUser2: TextView
        var cancelBlock: TextView

        init {
            // Casting
            imageuser2 = itemView.findViewById(R.id.imageUser)
            nameUser2 = itemView.findViewById<TextView>(R.id.txtNameUser)
            cancelBlock = itemView.findViewById(R.id.cancelBlock)
        }

        override fun onClick(v: View?) {}
    }
}
