/*
 * Shows learning videos as cards with a title, a duration, the channel name, a view count label, a
 * YouTube thumbnail and a channel image, and opens the YoutubeVideoLearn screen when a card is
 * tapped. onCreateViewHolder sets the lateinit fields prefStyle and Jen. RecyclerView always
 * creates a holder before it binds one, so onBindViewHolder can use Jen safely. Each bind starts
 * the thumbnail view with a key built from mk() and Jen.BD, and releases the thumbnail loader
 * after one result. The channel image is loaded through Picasso only when a URL is present.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Courses.YoutubeVideoLearn
import com.talvelix.BagoLearn.Models.ModelCourseVideoLearn
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

class RecyclerAdapterCourseVideosLearn(modelsList: ArrayList<ModelCourseVideoLearn>, var mContext: Context, var typeActivity:String) : RecyclerView.Adapter<RecyclerAdapterCourseVideosLearn.CostomViewHolder>(){

    private external fun mk(): String
    lateinit var Jen :JEN
    var modelsList = ArrayList<ModelCourseVideoLearn>()
    lateinit var prefStyle: SharedPreferences
    var ns = "https://backend.example/api/v1test"
    var ins = 0..2
    var cf = "Q"
    /**
     * System.loadLibrary must run before the external mk is first called, and the first call
     * happens in onBindViewHolder.
     */
    init {
        System.loadLibrary("keys")
        this.modelsList = modelsList

    }
    private fun setAnimation(viewToAnimate: View, position: Int){
        val animation: Animation = AnimationUtils.loadAnimation(mContext, R.anim.scale)
        viewToAnimate.startAnimation(animation)
    }
    override fun getItemCount(): Int {
        return modelsList.size
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only rebound to the
     * position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    override fun onBindViewHolder(holder: CostomViewHolder, position: Int) {
        val itemView = holder.itemView
        setAnimation(itemView,position)
        val cours = modelsList[position]
        holder.title.text = cours.title
        holder.timeVideoText.text = cours.timeVideo
        holder.nameChannel.text = cours.nameChanel
        // The count is joined with a space and an Arabic label. For example, nView "120" becomes
        // "120 مشاهدة".
        val s = cours.nView + " مشاهدة"
        holder.view.text = s
        // Key from the native library, with the characters in ins replaced by cf before decoding
        holder.youTubeThumbnailView.initialize(Jen.BD(mk().replaceRange(ins,cf).toString()),object :YouTubeThumbnailView.OnInitializedListener{
            // Failures are ignored, so the thumbnail simply stays empty.
            override fun onInitializationFailure(p0: YouTubeThumbnailView?,p1: YouTubeInitializationResult?) {
            }
            override fun onInitializationSuccess(p0: YouTubeThumbnailView?, p1: YouTubeThumbnailLoader?) {
                // The listener is set before setVideo so the result is not missed. The loader is
                // released on success and on error alike, which frees each bind's loader after one
                // thumbnail.
                p1!!.setOnThumbnailLoadedListener(object : YouTubeThumbnailLoader.OnThumbnailLoadedListener{
                    override fun onThumbnailLoaded(p2: YouTubeThumbnailView?, p3: String?) {
                        p1.release()
                    }
                    override fun onThumbnailError(p2: YouTubeThumbnailView?, p3: YouTubeThumbnailLoader.ErrorReason?) {
                        p1.release()
                    }
                })
                p1.setVideo(cours.idVideo)
            }
        })

        // If the URL is null or empty, nothing is loaded and the ImageView keeps whatever it held
        // before.
        if(!cours.imgChanel.isNullOrEmpty()){
            Picasso.get().load(cours.imgChanel).into(holder.imgChanel)
        }

        holder.cv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(mContext, YoutubeVideoLearn::class.java)
                intent.putExtra("id",cours.id)
                intent.putExtra("IdVideo",cours.idVideo)
                intent.putExtra("timeVideo",cours.timeVideo)
                intent.putExtra("nameChannel",cours.nameChanel)
                // Here the idChannel extra carries linkChanel.
                intent.putExtra("idChannel",cours.linkChanel)
                intent.putExtra("titleVideo",cours.title)
                mContext.startActivity(intent)
            }
        })

    }
    class CostomViewHolder(itemView: View,) : RecyclerView.ViewHolder(itemView) {
        val imgChanel = itemView.findViewById<View>(R.id.imgChanel) as ImageView
        val title = itemView.findViewById<View>(R.id.title) as TextView
        val view = itemView.findViewById<View>(R.id.view) as TextView
        val nameChannel = itemView.findViewById<View>(R.id.nameChannel) as TextView
        val timeVideoText = itemView.findViewById<View>(R.id.timeVideoText) as TextView
        val cv = itemView.findViewById<View>(R.id.cv) as CardView
        var youTubeThumbnailView: YouTubeThumbnailView = itemView.findViewById(R.id.youTubeThumbnailView)
    }

    /**
     * prefStyle and Jen are reassigned on every holder creation. Both are lateinit, so any read of
     * them before the first call here would throw UninitializedPropertyAccessException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        prefStyle = mContext.getSharedPreferences("StyleSharedPreferences", Context.MODE_PRIVATE)
        Jen = JEN()
        val view: View? = when (viewType) {
            else -> inflater.inflate(R.layout.item_course_video_learn, null)
        }
        return CostomViewHolder(view!!)
    }
}
