package com.talvelix.BagoLearn.RecyclersView

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.R

class RecyclerAdapterMultiViewPost :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * using viewHolder Post Text
     */
    class PostTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imagUser: ImageView = itemView.findViewById<ImageView>(R.id.imagUser)

        var nameUserV: TextView = itemView.findViewById<TextView>(R.id.nameUser)

        var verfy: ImageView = itemView.findViewById<ImageView>(R.id.verfy)

        var timeT: TextView = itemView.findViewById<TextView>(R.id.timeId)

        var nLikes: TextView = itemView.findViewById<TextView>(R.id.nLikes)

        var nComments: TextView = itemView.findViewById<TextView>(R.id.nComments)

        var like_dis: ImageView = itemView.findViewById<View>(R.id.like_dis) as ImageView

        var like_en: ImageView = itemView.findViewById<View>(R.id.like_en) as ImageView

        var commentPostLin: LinearLayout = itemView.findViewById<View>(R.id.commentPostLin) as LinearLayout

        var likeLin: LinearLayout = itemView.findViewById<View>(R.id.likeLin) as LinearLayout

        var more: LinearLayout = itemView.findViewById<LinearLayout>(R.id.more)

        var clickPostLin: LinearLayout = itemView.findViewById<View>(R.id.clickPostLin) as LinearLayout


        var textPostA: AutoLinkTextView = itemView.findViewById<AutoLinkTextView>(R.id.textPostA)
        var clickComments: LinearLayout = itemView.findViewById<LinearLayout>(R.id.clickComments)
        var clickLikes: LinearLayout = itemView.findViewById<LinearLayout>(R.id.clickLikes)
    }
}
