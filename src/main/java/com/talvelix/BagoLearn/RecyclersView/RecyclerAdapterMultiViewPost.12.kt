/*
 * Shows a list of post maps as rows of two layouts, picking the layout for each position from a
 * status value stored in that row's map. RecyclerView asks getItemViewType for a position first.
 * It then passes that type to onCreateViewHolder, which inflates post_image_layout or
 * post_select_layout. The inflated view is wrapped in a holder that looks up its child views once,
 * at construction. The constructor's list is the one piece of state every callback shares: it is
 * indexed by position and its size is the item count.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.R

/**
 * Entries in allPostArray are nullable by type, but getItemViewType fails on a null entry at any
 * position it is asked about.
 */
class RecyclerAdapterMultiViewPost(private val allPostArray:ArrayList<MutableMap<String, Any>?>, private val context: Context, private val itemTypePostStatus:Int)  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns only these two values, and they are the only ones onCreateViewHolder
     * accepts.
     */
    companion object{

        const val VIEW_TYPE1 = 1
        const val VIEW_TYPE2 = 2

    }
    /**
     * The map at the position is force-unwrapped, so a null entry throws a NullPointerException
     * before any type is chosen.
     */
    override fun getItemViewType(position: Int): Int {
        // Define the view type for each position
       return when (allPostArray[position]!![DirectoryPost.TypeOfPostStatusInt] ) {
            // Matching is by equality against Int literals. A stored Int 0 or 1 gives VIEW_TYPE1,
            // while a missing key (null), a Long 0L or a value such as 2 falls to VIEW_TYPE2.
            0, 1 -> VIEW_TYPE1
           else -> VIEW_TYPE2
       }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)

        return  when (viewType) {
            // Passing parent with attachToRoot false lets the layout's params resolve against the
            // RecyclerView, which attaches the row itself.
            VIEW_TYPE1 ->  PostPollViewHolder(
                layoutInflater.inflate(
                    R.layout.post_image_layout,
                    parent,
                    false
                )
            )
            VIEW_TYPE2 ->  PostQuestionViewHolder(
                layoutInflater.inflate(
                    R.layout.post_select_layout,
                    parent,
                    false
                )
            )
            else -> {
                // Reached only when a view type other than the two constants arrives.
                throw  IllegalStateException("Unsupported view type")
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        // Null entries count too, so every index from 0 to size-1 reaches getItemViewType.
        return allPostArray.size
    }

    /**
     * Although the fields are lateinit, init assigns all twelve from the row inflated in
     * onCreateViewHolder, so each one is set before the holder is returned.
     */
    class PostPollViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        lateinit var imagUser:ImageView
        lateinit var nameUserV:TextView
        lateinit var verfy:ImageView
        lateinit var timeT:TextView
        lateinit var nLikes:TextView
        lateinit var nComments:TextView
        lateinit var like_dis:ImageView
        lateinit var like_en:ImageView
        lateinit var commentPostLin: LinearLayout
        lateinit var likeLin: LinearLayout
        lateinit var more: LinearLayout
        lateinit var clickPostLin: LinearLayout
        init {

            imagUser=itemView.findViewById(R.id.imagUser)
            nameUserV=itemView.findViewById(R.id.nameUserV)
            verfy=itemView.findViewById(R.id.verfy)
            timeT=itemView.findViewById(R.id.timeT)
            nLikes=itemView.findViewById(R.id.nLikes)
            nComments=itemView.findViewById(R.id.nComments)
            like_dis=itemView.findViewById(R.id.like_dis)
            like_en=itemView.findViewById(R.id.like_en)
            commentPostLin=itemView.findViewById(R.id.commentPostLin)
            likeLin=itemView.findViewById(R.id.likeLin)
            more=itemView.findViewById(R.id.more)
            clickPostLin=itemView.findViewById(R.id.clickPostLin)

        }
    }






    /**
     * Holds the same twelve header and footer fields as PostPollViewHolder, but two of them come
     * from different ids (nameUser and timeId rather than nameUserV and timeT). The remaining
     * fields are the text view and views paired by the suffixes 1 and 2.
     */
    class PostQuestionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        var imagUser:ImageView
        var nameUserV:TextView
        var verfy:ImageView
        var timeT:TextView
        var nLikes:TextView
        var nComments:TextView
        var like_dis:ImageView
        var like_en:ImageView
        var commentPostLin: LinearLayout
        var likeLin: LinearLayout
        var more: LinearLayout
        var clickPostLin: LinearLayout

        var textPostA: AutoLinkTextView

        var textSName1: TextView
        var textSName2: TextView
        var valueRatio1: TextView
        var valueRatio2: TextView
        var sName1_Select: TextView
        var sName2_Select: TextView
        var ProgressBar1: ProgressBar
        var ProgressBar2: ProgressBar
        var nSelected: TextView
        var select: LinearLayout
        var selected: LinearLayout
        var nSelectedL: LinearLayout
        var select1Active: ImageView
        var select2Active: ImageView
        var clickComments: LinearLayout
        var clickLikes: LinearLayout
        /**
         * These vars are not lateinit, so the compiler requires init to assign every one of them
         * before the holder exists.
         */
        init {

            imagUser=itemView.findViewById(R.id.imagUser)
            nameUserV=itemView.findViewById(R.id.nameUser)
            verfy=itemView.findViewById(R.id.verfy)
            timeT=itemView.findViewById(R.id.timeId)
            nLikes=itemView.findViewById(R.id.nLikes)
            nComments=itemView.findViewById(R.id.nComments)
            like_dis=itemView.findViewById(R.id.like_dis)
            like_en=itemView.findViewById(R.id.like_en)
            commentPostLin=itemView.findViewById(R.id.commentPostLin)
            likeLin=itemView.findViewById(R.id.likeLin)
            more=itemView.findViewById(R.id.more)
            clickPostLin=itemView.findViewById(R.id.clickPostLin)


             textPostA=itemView.findViewById(R.id.textPostA)

             textSName1=itemView.findViewById(R.id.textSName1)
             textSName2=itemView.findViewById(R.id.textSName2)
             valueRatio1=itemView.findViewById(R.id.valueRatio1)
             valueRatio2=itemView.findViewById(R.id.valueRatio2)
             sName1_Select=itemView.findViewById(R.id.sName1_Select)
             sName2_Select=itemView.findViewById(R.id.sName2_Select)
             ProgressBar1=itemView.findViewById(R.id.ProgressBar1)
             ProgressBar2=itemView.findViewById(R.id.ProgressBar2)
             nSelected=itemView.findViewById(R.id.nSelected)
             select=itemView.findViewById(R.id.select)
             selected=itemView.findViewById(R.id.selected)
             nSelectedL=itemView.findViewById(R.id.nSelectedL)
             select1Active=itemView.findViewById(R.id.select1Active)
             select2Active=itemView.findViewById(R.id.select2Active)
             clickComments=itemView.findViewById(R.id.clickComments)
             clickLikes=itemView.findViewById(R.id.clickLikes)

        }

    }

}
