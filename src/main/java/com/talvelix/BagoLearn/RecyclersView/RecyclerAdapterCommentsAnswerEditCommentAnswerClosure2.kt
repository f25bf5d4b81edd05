/*
 * Closes the edit dialog without sending anything, acting as its cancel button.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.app.Dialog
import android.view.View

class RecyclerAdapterCommentsAnswerEditCommentAnswerClosure2(val dialog: Dialog):View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
