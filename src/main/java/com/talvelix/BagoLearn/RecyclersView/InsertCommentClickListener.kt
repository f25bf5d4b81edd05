/*
 * Click handler for a comment dialog's send button. Empty text stops with a toast. Otherwise it
 * swaps the dialog for a progress dialog stored on the adapter and posts the comment, with the
 * user, post and post-owner ids, in the SRT header. If the first responseState entry has add true,
 * it asks the adapter to raise that row's comment count. The server's Message is shown either way,
 * and parse or network failures show an error toast.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.app.Dialog
import android.app.ProgressDialog
import android.view.View
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

// "send" of the comment dialog opened by RecyclerAdapterMultiViewPost.onClickInsertComment:
// posts the comment (typeRequest commentPostAdd) and raises the post's comment count.
class InsertCommentClickListener(private val adapter: RecyclerAdapterMultiViewPost, private val text: CharSequence,
                                 private val id_user: String, private val id_post: String, private val idUserPost: String,
                                 private val dialog: Dialog, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The text is read at click time; whitespace alone counts as empty and leaves the comment
        // dialog open.
        if (text.toString().trim().isEmpty()) {
            adapter.loadToast("يرجى كتابة شيء")
            return
        }
        // A new progress dialog replaces the adapter's field; the response handlers below dismiss
        // that same field.
        adapter.progressDialog = ProgressDialog(adapter.mContext)
        adapter.progressDialog.setMessage("جاري ادراج تعليقك")
        adapter.progressDialog.show()
        dialog.dismiss()

        val postRequest = object : StringRequest(Request.Method.POST, adapter.ns + "/po_sr/post_comments",
            Response.Listener<String> { response ->
                adapter.progressDialog.dismiss()
                try {
                    // Only the first entry of responseState is read.
                    val obj = JSONObject(adapter.Jen.DC(response)).getJSONArray("responseState").getJSONObject(0)
                    if (obj.getBoolean("add")) {
                        // Uses the row position given when this listener was built.
                        adapter.editPostItemNumberComment(position)
                    }
                    adapter.loadToast(obj.getString("Message"))
                } catch (error: Exception) {
                    adapter.loadToast("حدث خطأ ما")
                }
            }, Response.ErrorListener {
                adapter.loadToast("حدث خطأ ما يرجى التأكد من اتصالك بالانترنت")
                adapter.progressDialog.dismiss()
            }) {
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["typeRequest"] = "commentPostAdd"
                params["idUser"] = id_user
                params["idUserPost"] = idUserPost
                params["idPost"] = id_post
                // Sends the trimmed text, the same value checked at the start of onClick.
                params["comment"] = text.toString().trim()
                val params2 = HashMap<String, String>()
                params2["SRT"] = adapter.Jen.en(params)
                return params2
            }
        }
        val queue = Volley.newRequestQueue(adapter.mContext)
        // The first timeout is 20 s, with 2 retries and Volley's default backoff multiplier.
        postRequest.retryPolicy = DefaultRetryPolicy(20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        queue.add(postRequest)
    }
}
