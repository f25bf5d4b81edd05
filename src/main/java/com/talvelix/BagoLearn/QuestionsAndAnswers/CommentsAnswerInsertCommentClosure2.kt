/*
 * Click listener that dismisses the dialog it was given, whichever view was clicked.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.app.Dialog
import android.view.View

class CommentsAnswerInsertCommentClosure2(val dialog :Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
