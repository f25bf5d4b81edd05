/*
 * Click listener that closes the dialog it was given when the view is pressed.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.app.Dialog
import android.view.View

class QuestionFromNotifactionOnClickSetAnswerClosure3(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
