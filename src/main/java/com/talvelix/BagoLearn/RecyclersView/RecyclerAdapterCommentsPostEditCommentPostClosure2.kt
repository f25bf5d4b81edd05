/*
 * Closes the given dialog on click, with no request and no change to the list.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.app.Dialog
import android.view.View

class RecyclerAdapterCommentsPostEditCommentPostClosure2(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
