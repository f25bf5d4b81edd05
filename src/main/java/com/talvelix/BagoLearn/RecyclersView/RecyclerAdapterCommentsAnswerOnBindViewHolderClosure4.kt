/*
 * Implements CostomItemClickListener with an empty handler, so clicking any item does nothing.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.View

import com.talvelix.BagoLearn.Classes.CostomItemClickListener

class RecyclerAdapterCommentsAnswerOnBindViewHolderClosure4 : CostomItemClickListener {
    override fun onCostomItemClickListener(v: View, pos: Int) {
    }

}
