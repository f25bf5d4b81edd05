/*
 * Callback for a tapped list row, receiving the clicked view and the row's adapter position.
 */
package com.talvelix.BagoLearn.Classes

import android.view.View

interface CostomItemClickListener {
    fun onCostomItemClickListener(v: View, pos: Int)
}
