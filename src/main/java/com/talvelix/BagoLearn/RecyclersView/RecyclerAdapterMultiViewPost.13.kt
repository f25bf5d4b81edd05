package com.talvelix.BagoLearn.RecyclersView

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.R

class RecyclerAdapterMultiViewPost : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class PostImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //this is the Image View
        var imagUser: ImageView = itemView.findViewById(R.id.imagUser)
        var nameUserV: TextView = itemView.findViewById(R.id.nameUser)
        var verfy: ImageView = itemView.findViewById(R.id.verfy)
        var timeT: TextView = itemView.findViewById(R.id.timeId)
        var textPostA: AutoLinkTextView = itemView.findViewById(R.id.textPostA)
        var nLikes: TextView = itemView.findViewById(R.id.nLikes)
        var nComments: TextView = itemView.findViewById(R.id.nComments)
        var like_dis: ImageView = itemView.findViewById(R.id.like_dis)
        var like_en: ImageView = itemView.findViewById(R.id.like_en)
        var commentPostLin: LinearLayout = itemView.findViewById(R.id.commentPostLin)
        var likeLin: LinearLayout = itemView.findViewById(R.id.likeLin)
        var more: LinearLayout = itemView.findViewById(R.id.more)
        var clickPostLin: LinearLayout = itemView.findViewById(R.id.clickPostLin)
        var mainLayout: LinearLayout = itemView.findViewById(R.id.mainLayout)
        var imgPost: ImageView = itemView.findViewById(R.id.imgPost)
        var clickComments: LinearLayout = itemView.findViewById(R.id.clickComments)
        var clickLikes: LinearLayout = itemView.findViewById(R.id.clickLikes)
    }
    class PostMultiImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //this is the Multi Image View
        var imagUser: ImageView = itemView.findViewById(R.id.imagUser)
        var nameUserV: TextView = itemView.findViewById(R.id.nameUser)
        var verfy: ImageView = itemView.findViewById(R.id.verfy)
        var timeT: TextView = itemView.findViewById(R.id.timeId)
        var textPostA: AutoLinkTextView = itemView.findViewById(R.id.textPostA)
        var nLikes: TextView = itemView.findViewById(R.id.nLikes)
        var nComments: TextView = itemView.findViewById(R.id.nComments)
        var like_dis: ImageView = itemView.findViewById(R.id.like_dis)
        var like_en: ImageView = itemView.findViewById(R.id.like_en)
        var commentPostLin: LinearLayout = itemView.findViewById(R.id.commentPostLin)
        var likeLin: LinearLayout = itemView.findViewById(R.id.likeLin)
        var more: LinearLayout = itemView.findViewById(R.id.more)
        var clickPostLin: LinearLayout = itemView.findViewById(R.id.clickPostLin)
        var clickComments: LinearLayout = itemView.findViewById(R.id.clickComments)
        var clickLikes: LinearLayout = itemView.findViewById(R.id.clickLikes)

        // for two images in post.
        var towImage: LinearLayout = itemView.findViewById(R.id.towImage)
        var firstImage2: ImageView = itemView.findViewById(R.id.firstImage2)
        var secondImage2: ImageView = itemView.findViewById(R.id.secondImage2)

        // for three images in post.
        var threeImage: LinearLayout = itemView.findViewById(R.id.threeImage)
        var firstImage3: ImageView = itemView.findViewById(R.id.firstImage3)
        var secondImage3: ImageView = itemView.findViewById(R.id.secondImage3)
        var thirdImage3: ImageView = itemView.findViewById(R.id.thirdImage3)

    }
}
