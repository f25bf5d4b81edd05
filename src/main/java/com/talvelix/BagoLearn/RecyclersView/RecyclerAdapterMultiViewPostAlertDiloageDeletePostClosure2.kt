/*
 * Dialog button listener whose click handler takes no action at all.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.DialogInterface

object RecyclerAdapterMultiViewPostAlertDiloageDeletePostClosure2 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
    }
}
