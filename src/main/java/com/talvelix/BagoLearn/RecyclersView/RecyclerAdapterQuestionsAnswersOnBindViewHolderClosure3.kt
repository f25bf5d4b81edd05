/*
 * Supplies an item-click callback that ignores both the clicked view and its position, so the tap
 * has no effect.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.View
import com.talvelix.BagoLearn.Classes.CostomItemClickListener

/**
 * A [CostomItemClickListener] that intentionally does nothing.
 */
class RecyclerAdapterQuestionsAnswersOnBindViewHolderClosure3 : CostomItemClickListener {

    override fun onCostomItemClickListener(v: View, position: Int) {}
}
