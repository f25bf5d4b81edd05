/*
 * Sends an edited comment to the server when the dialog's confirm button is clicked, then updates
 * the list row once the server accepts it. The click handler checks the field, shows a blocking
 * progress dialog, and queues a Volley POST. The request carries its fields only in a header. The
 * success listener reads the JSON reply, and the error listener handles network failures. Both
 * listeners share the adapter's progressDialog field and dismiss it when they finish.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.app.Dialog
import android.app.ProgressDialog
import android.view.View
import android.widget.EditText
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

class RecyclerAdapterCommentsPostEditCommentPostClosure(val post: RecyclerAdapterCommentsPost, val editText: EditText, val commentId: String, val dialog: Dialog, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // An empty field stops here with a toast, and no progress dialog or request is created.
        if (editText.text.isEmpty()) {
            post.loadToast("يرجى كتابة شيء")
        } else {
            // The dialog is stored on the adapter so that either listener can dismiss it later.
            // Setting it as non-cancelable keeps the user waiting until a reply or an error
            // arrives.
            post.progressDialog = ProgressDialog(post.mContext)
            post.progressDialog.setCancelable(false)
            post.progressDialog.setMessage("جاري التحديث")
            post.progressDialog.show()
            // The trimmed text is captured once, so the header and the local list update both use
            // the same value.
            val comment = editText.text.toString().trim()
            val url = post.ns + "/po_sr/post_comments"
            val stringRequest: StringRequest = object : StringRequest(
                Request.Method.POST, url,
                Response.Listener { response ->
                    val jsonObject = JSONObject(post.Jen.DC(response))
                    // getBoolean and getString throw if the reply lacks "add" or "Message". Such
                    // an exception happens inside the listener and is not handled here.
                    val add = jsonObject.getBoolean("add")
                    var message = jsonObject.getString("Message")
                    // On success the progress dialog and the edit dialog both close. The row at
                    // position then takes the new text locally, without a reload.
                    if (add) {
                        post.progressDialog.dismiss()
                        post.loadToast(message)
                        dialog.dismiss()
                        post.editCommentItem(position, comment)
                    } else {
                        if (!add) {
                            post.loadToast(message)
                        } else {
                            message = "حدث خطأ ما"
                            post.loadToast(message)
                        }
                        // On a rejected edit the edit dialog stays open, so the user can change
                        // the text and try again.
                        post.progressDialog.dismiss()
                    }
                },
                Response.ErrorListener {
                    post.loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    post.progressDialog.dismiss()
                }) {
                // The edited comment is sent encrypted in the "SRT" header
                override fun getHeaders(): Map<String, String> {
                    val map = HashMap<String, String>()
                    map["typeRequest"] = "commentPostEdit"
                    map["comment"] = comment
                    map["idComment"] = commentId
                    // Only the SRT entry is returned, so typeRequest, comment and idComment are
                    // never sent as separate headers.
                    val sendRequest = HashMap<String, String>()
                    sendRequest["SRT"] = post.Jen.en(map)
                    return sendRequest
                }
            }
            val requestQueue = Volley.newRequestQueue(post.mContext)
            requestQueue.add(stringRequest)
            // The timeout is 20000 ms with 2 retries and a backoff multiplier of 1. In Volley the
            // timeout grows by itself on each retry, so the attempts wait 20 s, 40 s and 80 s.
            stringRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1F)
        }
    }
}
