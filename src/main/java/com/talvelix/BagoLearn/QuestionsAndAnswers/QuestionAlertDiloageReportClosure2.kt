/*
 * Dialog click listener that does nothing, whichever button was pressed.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.content.DialogInterface

internal object QuestionAlertDiloageReportClosure2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
