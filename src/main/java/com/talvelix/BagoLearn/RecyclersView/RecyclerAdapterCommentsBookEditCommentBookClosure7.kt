/*
 * Handles a tap on submit in the edit-comment dialog. If the text field is not empty, it shows a
 * non-cancellable progress dialog on the adapter and then sends an EditCommentRequest. Its
 * response and error listeners both receive this object and read its public adapter, rating, ids
 * and index fields.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.app.ProgressDialog
import android.view.View
import android.widget.EditText
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.Volley
import java.util.concurrent.atomic.AtomicReference

class RecyclerAdapterCommentsBookEditCommentBookClosure7(
    val adapter: RecyclerAdapterCommentsBook,
    val editTextT: EditText,
    val rating: AtomicReference<Int?>,
    val idComment: String,
    val idBook: String,
    val index: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // An empty field only shows a toast; no progress dialog or request is created.
        if (editTextT.text.length == 0) {
            adapter.loadToast("يرجى كتابة شيء")
        } else {
            adapter.progressDialog = ProgressDialog(adapter.mContext)
            adapter.progressDialog.setCancelable(false)
            adapter.progressDialog.setMessage("جاري تحديث تقييمك ..")
            adapter.progressDialog.show()
            // The trimmed text is captured once and given to both the request and the response
            // listener, so the updated list entry shows exactly what was sent.
            val comment = editTextT.text.toString().trim()
            val url = adapter.ns + "/bo_sr/book_rating"
            val stringRequest = EditCommentRequest(
                this, comment, url, Request.Method.POST,
                EditCommentResponseListener(this, comment), EditCommentErrorListener(this)
            )

            val queue = Volley.newRequestQueue(adapter.mContext)
            queue.add(stringRequest)
            // Each send gets a 20000 ms timeout and up to 2 retries with the default backoff
            // multiplier.
            stringRequest.setRetryPolicy(
                DefaultRetryPolicy(
                    20000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
            )
        }
    }
}
