/*
 * Shows a list of downloaded books, one row per ModelDownload, with a download count, five star
 * images and a cover fetched by Picasso. Because getItemViewType returns the position,
 * onCreateViewHolder gets each row's position as its viewType and uses it to choose which model's
 * cover to load. onBindViewHolder fills the text and stars and gives the holder a click listener
 * tied to that row's model. A tap opens "<name>.pdf" from the public Downloads directory through a
 * FileProvider chooser; otherwise a toast explains why it could not.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Models.ModelDownload
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

import java.io.File

class RecyclerAdapterListDownloads(
    var modelsList: ArrayList<ModelDownload>,
    var mContext: Context
) : RecyclerView.Adapter<RecyclerAdapterListDownloads.CostomViewHolder>() {
    /**
     * Base that each cover path is joined to with a "/" between them, so an imagBook of "a.jpg"
     * loads ns + "/a.jpg".
     */
    var ns = "https://books.example/api/v1test"
    override fun getItemCount(): Int {
        return modelsList.size
    }

    // The view type is the position, so onCreateViewHolder knows which item's cover to load
    override fun getItemViewType(position: Int): Int {
        return position
    }
     /**
      * Shows content as a long toast using the adapter's context.
      */
     fun loadToast(content: String?) {
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show()
    }
    /**
     * The star fields hold drawable resource ids, which are resolved here and set on the five star
     * views.
     */
    override fun onBindViewHolder(holder: CostomViewHolder, position: Int) {
        val modelDownload: ModelDownload = modelsList[position]
        val numDownload = modelDownload.numDownload
        val idBook = modelDownload.id
        val imagBook = modelDownload.imagBook
        val star1r = modelDownload.star1
        val star2r = modelDownload.star2
        val star3r = modelDownload.star3
        val star4r = modelDownload.star4
        val star5r = modelDownload.star5
        holder.numDownload.setText(numDownload)
        if (holder.star1v != null) holder.star1v!!.setImageDrawable(mContext.resources.getDrawable(star1r))
        if (holder.star2v != null) holder.star2v!!.setImageDrawable(mContext.resources.getDrawable(star2r))
        if (holder.star3v != null) holder.star3v!!.setImageDrawable(mContext.resources.getDrawable(star3r))
        if (holder.star4v != null) holder.star4v!!.setImageDrawable(mContext.resources.getDrawable(star4r))
        if (holder.star5v != null) holder.star5v!!.setImageDrawable(mContext.resources.getDrawable(star5r))

        // The listener is replaced on every bind and captures this bind's modelDownload, so a
        // recycled holder opens the book it currently shows.
        holder.setOnCostomItemClickListener(object : CostomItemClickListener {
            override fun onCostomItemClickListener(v: View, pos: Int) {
                // For a name of "Algebra" this looks for "Algebra.pdf"; File(parent, child) joins
                // the leading-slash child under the Downloads directory rather than at the root.
                val tits: String = modelDownload.name + ".pdf"
                var content = ""
                val file = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        "/$tits"
                    )
                    if (file.exists()) {
                            val target = Intent(Intent.ACTION_VIEW)
                            // getUriForFile needs a provider registered under packageName +
                            // ".fileprovider" whose paths cover this file; otherwise it throws
                            // IllegalArgumentException, which is outside the try below.
                            target.setDataAndType(FileProvider.getUriForFile(mContext, mContext.packageName + ".fileprovider", file), "application/pdf")
                            // NO_HISTORY keeps the viewer off the back stack, and GRANT_READ lets
                            // the chosen app read the content URI.
                            target.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION
                            val intent = Intent.createChooser(
                                target,
                                "\u064a\u0631\u062c\u0649 \u0627\u062e\u062a\u064a\u0627\u0631 \u0623\u062d\u062f \u0627\u0644\u062a\u0637\u0628\u064a\u0642\u0627\u062a \u0644\u0639\u0631\u0636 \u0627\u0644\u0643\u062a\u0627\u0628"
                            )
                            // On a successful launch, the return skips the toast; if startActivity
                            // throws (for example, when no app can handle it), the error message
                            // is kept for the toast.
                            try {
                                v.context.startActivity(intent)
                                return
                            } catch (e: Exception) {
                                content = "\u0644\u0627 \u064a\u0648\u062c\u062f \u062a\u0637\u0628\u064a\u0642 \u0644\u062a\u0634\u063a\u064a\u0644 \u0627\u0644\u0643\u062a\u0628 \u064a\u0631\u062c\u0649 \u062a\u062b\u0628\u064a\u062a \u0645\u0634\u063a\u0644 pdf"
                            }
                    } else {
                        content = "\u0627\u0644\u0643\u062a\u0627\u0628 \u063a\u064a\u0631 \u0645\u0648\u062c\u0648\u062f \u0644\u0639\u0644 \u062a\u0645 \u0645\u0633\u062d\u0647 \u0627\u0648 \u062a\u063a\u064a\u064a\u0631 \u0645\u0648\u0642\u0639\u0647"
                    }

                // Runs only when the file is missing or the viewer could not be started.
                loadToast(content)
            }
        })
    }

    /**
     * viewType equals the position, so ends is the model at that position and its cover is loaded
     * once here rather than on each bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view: View = layoutInflater.inflate(R.layout.item_download, null)
        val ends: ModelDownload = modelsList[viewType]
        val imag: ImageView = view.findViewById(R.id.imagBook)
        Picasso.get().load(ns + "/" + ends.imagBook).into(imag)
        return CostomViewHolder(view)
    }

    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var costomItemClickListener: CostomItemClickListener? = null
        var numDownload: TextView
        var star1v: ImageView
        var star2v: ImageView
        var star3v: ImageView
        var star4v: ImageView
        var star5v: ImageView
        /**
         * Sends the tapped view and the current adapter position to the listener that
         * onBindViewHolder sets before any click can arrive.
         */
        override fun onClick(p0: View?) {
            costomItemClickListener!!.onCostomItemClickListener(p0!!, getAdapterPosition())
        }

        fun setOnCostomItemClickListener(itemClickListener: CostomItemClickListener) {
            costomItemClickListener = itemClickListener
        }

        /**
         * Looks up the row's views once from the item_download layout and makes the holder handle
         * clicks on the whole row.
         */
        init {
            numDownload = itemView.findViewById(R.id.numDownload)
            star1v = itemView.findViewById(R.id.star1v)
            star2v = itemView.findViewById(R.id.star2v)
            star3v = itemView.findViewById(R.id.star3v)
            star4v = itemView.findViewById(R.id.star4v)
            star5v = itemView.findViewById(R.id.star5v)
            itemView.setOnClickListener(this)
        }
    }
}
