/*
 * Shows a list of course video entries as cards with a title, a duration and a number, and opens
 * the YoutubeVideoSub screen when a card is tapped. The constructor loads the native "keys"
 * library and stores the list it is given. onCreateViewHolder inflates one row layout and builds a
 * new JEN each time it runs. onBindViewHolder reads the entry at its position, fills the holder's
 * views and sets a click listener that sends the entry's fields as intent extras.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Courses.YoutubeVideoSub
import com.talvelix.BagoLearn.Models.ModelCourseListVideoSub
import com.talvelix.BagoLearn.R

class RecyclerAdapterCourseListVideo(modelsListSub: ArrayList<ModelCourseListVideoSub>, var mContext: Context) : RecyclerView.Adapter<RecyclerAdapterCourseListVideo.CostomViewHolder>(){

    private external fun mk(): String
    var modelsListSub = ArrayList<ModelCourseListVideoSub>()
    var AD_TYPE = 1
    var CONTENT_TYPE = 2
    var LIST_AD_DELTA = 15
    /**
     * Kotlin runs property initializers and init blocks in the order they are declared, so
     * modelsListSub starts as an empty list and is replaced here. The library must be loaded
     * before any call to the external mk, because the JVM links it from that library.
     */
    init {
        System.loadLibrary("keys")
        this.modelsListSub = modelsListSub

    }
    private fun setAnimation(viewToAnimate: View, position: Int){
        val animation: Animation = AnimationUtils.loadAnimation(mContext, R.anim.scale)
        viewToAnimate.startAnimation(animation)
    }
    var rowIndex = 0
    var holderT: RecyclerAdapterCourseListVideo.CostomViewHolder? = null
    var posT = 0
    lateinit var Jen :JEN
    var UpdateScroll = true
    override fun getItemCount(): Int {
        return modelsListSub.size
    }
    var ins = 0..2
    var cf = "Q"
    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the position
     * it was created for. onCreateViewHolder still inflates the same layout for every type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    fun loadToast(content:String?){
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show()
    }
    var lastPosition = 0
    /**
     * Each click listener captures this position's entry, so the extras always match the tapped
     * card.
     */
    override fun onBindViewHolder(holder: CostomViewHolder, position: Int) {
        val cours = modelsListSub[position]
        holder.title.text = cours.title
        holder.timeText.text = cours.timeT
        holder.numberVideo.text = cours.number
        holder.cv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(mContext, YoutubeVideoSub::class.java)
                intent.putExtra("id",cours.id)
                intent.putExtra("IdVideo",cours.videoId)
                intent.putExtra("timeVideo",cours.timeT)
                intent.putExtra("nameChannel",cours.nameChanel)
                intent.putExtra("idChannel",cours.idChanel)
                intent.putExtra("titleVideo",cours.title)
                intent.putExtra("idCourse",cours.idCourse)
                mContext.startActivity(intent)
                // The badge is recoloured after the screen starts. onBindViewHolder never resets
                // these colours, so the highlight stays on the holder for as long as RecyclerView
                // keeps it.
                holder.numberLearnsLL.setBackgroundColor(Color.parseColor("#64b5f6"))
                holder.numberLearnsLL.setAlpha(1.0F)
                holder.numberVideo.setTextColor(Color.parseColor("#ffffff"))
            }
        })
    }
    /**
     * The child views are found once, when the holder is made, and binding reuses them.
     */
    class CostomViewHolder(itemView: View, ) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var timeText: TextView = itemView.findViewById(R.id.timeText)
        var numberVideo: TextView = itemView.findViewById(R.id.numberVideo)
        val cv = itemView.findViewById<View>(R.id.cv) as CardView
        val numberLearnsLL = itemView.findViewById<View>(R.id.numberLearnsLL) as LinearLayout
    }

    /**
     * Jen is assigned again for every holder that is created. Inflating with a null root means the
     * row root's layout_* attributes are not applied against the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        Jen = JEN()
        val inflater = LayoutInflater.from(parent.context)
        val view: View? = when (viewType) {
            else -> inflater.inflate(R.layout.item_list_course_sub, null)
        }
        return CostomViewHolder(view!!)
    }

}
