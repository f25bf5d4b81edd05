package com.talvelix.BagoLearn.RecyclersView

import android.app.Dialog
import android.view.View

/**
 * Dismisses the given [Dialog] when registered as a click listener.
 */
class RecyclerAdapterQuestionsAnswersEditAnswerClosure3(val dialog: Dialog) : View.OnClickListener {

    /**
     * Closes the dialog without saving anything.
     */
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
