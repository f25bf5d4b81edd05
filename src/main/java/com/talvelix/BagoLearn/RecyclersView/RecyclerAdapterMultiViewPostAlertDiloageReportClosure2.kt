/*
 * Dialog button listener that ignores its click, doing nothing when pressed.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.DialogInterface

object RecyclerAdapterMultiViewPostAlertDiloageReportClosure2 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
    }
}
