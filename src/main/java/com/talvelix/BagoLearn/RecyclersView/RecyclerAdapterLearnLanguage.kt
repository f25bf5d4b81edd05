package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.talvelix.BagoLearn.Learns.LearnContent
import com.talvelix.BagoLearn.Models.ModelLearnLanguage
import com.talvelix.BagoLearn.R

/**
 * Lists learns for one language. A row opens only when its lock is 1, and language is passed on to
 * the opened screen.
 */
class RecyclerAdapterLearnLanguage(modelsList: ArrayList<ModelLearnLanguage>, mlanguage: String, context: Context) : RecyclerView.Adapter<RecyclerAdapterLearnLanguage.CostomViewHolder>() {
    var modelsList: ArrayList<ModelLearnLanguage> = modelsList
    var mContext: Context = context
    var language: String = mlanguage
    /**
     * Starts at 6, so rows 0 to 6 bind without the slide-up animation. Only rows from position 7
     * on animate as they scroll in.
     */
    var lastPosition = 6
    var totolPosition=0;
    var nextItem=0;

    private fun setAnimation(viewToAnimate: View, position: Int) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            val animation: Animation = AnimationUtils.loadAnimation(mContext, R.anim.slider_up)
            viewToAnimate.startAnimation(animation)
            // Keeps the highest position animated so far, so scrolling back up over earlier rows
            // never replays the animation.
            lastPosition = position;
        }
    }


    fun loadToast(content: String?) {
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
    }

    /**
     * number is 1-based: number 1 edits index 0. Unlocking sets lock to 1 and keeps the level.
     * Otherwise the level is replaced and lock is kept.
     */
    fun editItemRecyclerView(isUnlock:Boolean,number:Int,level:Int){
        val content = modelsList[number - 1]
        if(isUnlock){
            modelsList[number-1]= ModelLearnLanguage(content.id,content.title,content.subtitle,content.filename,content.numberLearns,content.level,1)
        }else{
            modelsList[number-1]= ModelLearnLanguage(content.id,content.title,content.subtitle,content.filename,content.numberLearns,level,content.lock)
        }

        // Rebinds from the edited row onward. The count given is the whole list size, not the
        // number of rows left.
        notifyItemRangeChanged(number-1, modelsList.size)
    }

    override fun getItemCount(): Int {
        return modelsList.size
    }

    override fun onBindViewHolder(holder: CostomViewHolder, position: Int) {
        setAnimation(holder.itemView, position)
        val content = modelsList[position]
        holder.title.text= content.title
        holder.maxNumberLearn.text=""+content.level+" / "+content.numberLearns
        holder.desc.text= content.subtitle
        holder.numberLearns.text=content.id.toString()
        holder.progressBar.progress = content.level
        holder.progressBar.max=content.numberLearns
        // Shows the second bar only when the level is above zero and equals numberLearns. A learn
        // with zero steps and zero level still shows the plain bar.
        if(content.level>0 && content.level==content.numberLearns) {
            holder.progressBar2.visibility = View.VISIBLE;
            holder.progressBar.visibility=View.GONE
        }else {
            holder.progressBar.visibility = View.VISIBLE;
            holder.progressBar2.visibility=View.GONE
        }

        // A lock of 0 shows the lock icon in place of the id. The click listener below starts
        // nothing for such rows.
        if(content.lock==0){
            holder.imageLock.visibility=View.VISIBLE
            holder.numberLearns.visibility=View.GONE
        }else{
            holder.imageLock.visibility=View.GONE
            holder.numberLearns.visibility=View.VISIBLE
        }


        // The listener captures this row's content, so a new one is set on every bind.
        holder.cardViewItem.setOnClickListener(View.OnClickListener {
            if(content.lock==1){
                val intent = Intent(mContext, LearnContent::class.java)
                intent.putExtra("language", language)
                intent.putExtra("nameFile",content.filename)
                intent.putExtra("id",content.id.toString())
                mContext.startActivity(intent)
            }

        })
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val listView: LayoutInflater = LayoutInflater.from(parent.context)
        var view = listView.inflate(R.layout.item_learn, null)
        return CostomViewHolder(view)
    }

    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var desc: TextView = itemView.findViewById(R.id.desc)
        var numberLearns: TextView = itemView.findViewById(R.id.numberLearns)
        var maxNumberLearn: TextView = itemView.findViewById(R.id.maxNumberLearn)
        var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        var progressBar2: ProgressBar = itemView.findViewById(R.id.progressBar2)
        var cardViewItem: CardView = itemView.findViewById(R.id.cardViewItem)
        var imageLock: ImageView = itemView.findViewById(R.id.imageLock)
    }


}
