/*
 * Item click listener that ignores the view and the position it receives, so clicks have no
 * effect.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.View
import com.talvelix.BagoLearn.Classes.CostomItemClickListener

class RecyclerAdapterCommentsPostOnBindViewHolderClosure8:CostomItemClickListener {
    override fun onCostomItemClickListener(v: View, pos: Int) {
         // do nothing
    }
}
