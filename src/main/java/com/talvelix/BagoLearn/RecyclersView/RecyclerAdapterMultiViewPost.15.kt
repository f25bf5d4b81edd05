/*
 * A RecyclerView adapter for a feed of mixed rows: posts, notices, update prompts, rate-and-share
 * cards and ad slots. It keeps a selected position, and reads a billing manager and coin price
 * from the context when it is built. PostType gives each kind of row its own integer code. Each
 * nested holder looks up its child views by ID once, when the holder is created.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.R

class RecyclerAdapterMultiViewPost(
    var context: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts at RecyclerView.NO_POSITION, so no row counts as selected until this is set.
     */
    var selectedPosition = RecyclerView.NO_POSITION

    var rate = 0
    private val mBillingClientManager = BillingClientManager.getInstance(context)
    /**
     * Property initializers run in declaration order, so mBillingClientManager already exists
     * here; the price is read once, when the adapter is built.
     */
    var coinPrice = mBillingClientManager.coinPrice
    /**
     * The codes are all distinct but not consecutive (0, 2, 3, 4, 6, 7), so nothing should assume
     * they run in order.
     */
    private object PostType {
        const val Post = 0
        const val Attentions = 2
        const val Admob7 = 3
        const val Admob8 = 4
        const val Update= 6
        const val ShareRate= 7
    }

    /**
     * Card with an image, a close icon, a message and an action button.
     */
    class PostRateShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgRateShare: ImageView = itemView.findViewById(R.id.imgRateShare)
        var close: ImageView = itemView.findViewById(R.id.close)
        var textRateShare: TextView = itemView.findViewById(R.id.textRateShare)
        var buttonuRateShare: TextView = itemView.findViewById(R.id.buttonuRateShare )
    }

    class PostUpdateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Uses the same textPostA ID as PostAttentionViewHolder, so both layouts must declare it.
         */
        var textAtt: AutoLinkTextView = itemView.findViewById(R.id.textPostA)
        var buttonuUpdate: TextView = itemView.findViewById(R.id.buttonuUpdate)
        var Vnow: TextView = itemView.findViewById(R.id.Vnow)
        var Vnew: TextView = itemView.findViewById(R.id.Vnew)
    }




    class PostAttentionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imagUser: ImageView = itemView.findViewById(R.id.imagUser)
        var nameUserV: TextView = itemView.findViewById(R.id.nameUser)
        var verfy: ImageView = itemView.findViewById(R.id.verfy)
        var timeT: TextView = itemView.findViewById(R.id.timeId)
        var more: LinearLayout = itemView.findViewById(R.id.more)
        /**
         * The explicit cast throws if clickPostLin is not a LinearLayout in the inflated layout.
         */
        var clickPostLin: LinearLayout = itemView.findViewById<View>(R.id.clickPostLin) as LinearLayout
        var textPostA: AutoLinkTextView = itemView.findViewById(R.id.textPostA)
        var mainLayout: LinearLayout = itemView.findViewById(R.id.mainLayout)
        var imgPost: ImageView = itemView.findViewById(R.id.imgPost)
        var button_show: LinearLayout = itemView.findViewById(R.id.button_show)
        var button_text: TextView = itemView.findViewById(R.id.button_text)

    }

    // Holds the frame that an ad view is placed into
    class PostAdmobViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ad_frame: FrameLayout = itemView.findViewById(R.id.ad_frame)
    }

}
