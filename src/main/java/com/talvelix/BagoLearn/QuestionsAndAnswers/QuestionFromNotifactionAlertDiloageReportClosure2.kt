/*
 * Click listener for a dialog button that does nothing when pressed.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.content.DialogInterface

object QuestionFromNotifactionAlertDiloageReportClosure2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
