/*
 * Handles a click on the second star. It sets the shared rating reference to 2, which a later
 * EditCommentRequest reads. It lights stars one and two and dims stars three to five, replacing
 * whatever state an earlier star click left.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.View
import android.widget.ImageView
import com.talvelix.BagoLearn.R
import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterCommentsBookEditCommentBookClosure2(
    private val rating: AtomicReference<Int?>,
    private val star1: ImageView,
    private val star2: ImageView,
    private val star3: ImageView,
    private val star4: ImageView,
    private val star5: ImageView
) : View.OnClickListener {
    override fun onClick(v: View) {
        rating.set(2)
        star1.setImageResource(R.drawable.ic_star_on)
        star2.setImageResource(R.drawable.ic_star_on)
        star3.setImageResource(R.drawable.ic_star_off)
        star4.setImageResource(R.drawable.ic_star_off)
        star5.setImageResource(R.drawable.ic_star_off)
    }
}
