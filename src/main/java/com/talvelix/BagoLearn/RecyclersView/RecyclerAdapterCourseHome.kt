/*
 * Shows course categories as rows with a cover image and a language label, and opens
 * ListCoursesChannels for the tapped category. getItemViewType returns the position, so each index
 * is its own view type, and onCreateViewHolder reads the model at viewType to load the cover right
 * after inflating. onBindViewHolder animates the row, sets the label, loads the cover again into
 * the holder's ImageView and installs a click listener. The holder forwards taps on its itemView
 * to that listener, which starts the next screen.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Courses.ListCoursesChannels
import com.talvelix.BagoLearn.Models.ModelCourse1
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

class RecyclerAdapterCourseHome(modelsList: ArrayList<ModelCourse1>, context: Context) : RecyclerView.Adapter<RecyclerAdapterCourseHome.CostomViewHolder>() {
    var lastPosition = 0
    var modelsList = modelsList
    var mContext = context

    override fun getItemViewType(position: Int): Int {
        return position
    }

    private fun setAnimation(viewToAnimate: View, position: Int) {
        val animation = AnimationUtils.loadAnimation(mContext, R.anim.scale)
        viewToAnimate.startAnimation(animation)
    }

    override fun getItemCount(): Int {
        return modelsList.size
    }

    /**
     * Here viewType equals the adapter position, so modelsList.get(viewType) returns the row's own
     * model. For example, viewType 2 loads the cover of modelsList[2].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val layIn = LayoutInflater.from(parent.context)
        val view = layIn.inflate(R.layout.item_course1_style1, null)
        val categories = modelsList.get(viewType)


        Picasso.get().load(categories.imagBook).into(view.findViewById(R.id.imagBook) as ImageView)
        return CostomViewHolder(view)
    }
    var ns = "https://api.courses.example/api/v1test"
    override fun onBindViewHolder(viewHolder: CostomViewHolder, i: Int) {
        setAnimation(viewHolder.itemView, i)
        val categories = modelsList.get(i);
        // Title and course type are captured at bind time, so a tap sends the values this row was
        // bound with as the "title" and "typeCourse" extras.
        val title = categories.langText;
        val typeCourse = categories.classT;
        viewHolder.langText.text = categories.langText
        Picasso.get().load(categories.imagBook).into(viewHolder.imagBook)
        viewHolder.setOnCostomItemClickListener(object : CostomItemClickListener {
            override fun onCostomItemClickListener(v: View, pos: Int) {
                try{
                val intent = Intent(mContext, ListCoursesChannels::class.java)
                intent.putExtra("title", title)
                intent.putExtra("typeCourse", typeCourse)
                v.context.startActivity(intent)

                }catch (e:Exception){
                }

            }
        })
    }

    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var langText = itemView.findViewById(R.id.langText) as TextView
        var imagBook = itemView.findViewById(R.id.imagBook) as ImageView

        var costomItemClickListener: CostomItemClickListener? = null

        override fun onClick(v: View?) {
            // onBindViewHolder sets the listener on every bind. The non-null assertions throw if a
            // click arrives before any listener has been set.
            this.costomItemClickListener!!.onCostomItemClickListener(v!!, adapterPosition)

        }

        fun setOnCostomItemClickListener(itemClickListener: CostomItemClickListener) {
            this.costomItemClickListener = itemClickListener
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

}
