/*
 * Cancel-button listener that just closes the dialog it was given.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.app.Dialog
import android.view.View

class RecyclerAdapterMultiViewPostEditPostClosure2(private val dialog : Dialog): View.OnClickListener{
    override fun onClick(view: View?) {

        dialog.dismiss()

    }
}
