/*
 * On a failed edit-comment request, shows a toast and dismisses the progress dialog that
 * RecyclerAdapterCommentsBookEditCommentBookClosure7 opened before sending.
 */
package com.talvelix.BagoLearn.RecyclersView

import com.android.volley.Response
import com.android.volley.VolleyError

class EditCommentErrorListener(private val owner: RecyclerAdapterCommentsBookEditCommentBookClosure7): Response.ErrorListener{
    override fun onErrorResponse(error: VolleyError?) {
        owner.adapter.loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
        owner.adapter.progressDialog.dismiss()
    }
}
