/*
 * Click listener holding one Dialog, which any click dismisses, even when the clicked view is
 * null.
 */
package com.talvelix.BagoLearn.Posts

import android.app.Dialog
import android.view.View

class PostFromNotifactionInsertCommentReplyClosure2(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View?) { dialog.dismiss() }
}
