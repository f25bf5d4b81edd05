package com.talvelix.BagoLearn.RecyclersView

import android.content.DialogInterface

/**
 * No-op click listener for the report dialog's button.
 */
object RecyclerAdapterQuestionsAnswersAlertDiloageReportClosure2 : DialogInterface.OnClickListener {

    /**
     * Leaves the dialog's default behaviour unchanged; a click does nothing extra here.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
