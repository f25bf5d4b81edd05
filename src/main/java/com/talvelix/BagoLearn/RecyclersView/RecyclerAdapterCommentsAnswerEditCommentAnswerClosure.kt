/*
 * Handles the confirm button of the edit-comment dialog: it checks the edited text, shows a
 * non-cancelable progress dialog on the adapter and posts a Volley request whose fields go in a
 * header built by adapter.Jen.en. The reply is passed through adapter.Jen.DC and read as JSON with
 * an "add" flag and a "Message". On success the edit dialog closes and adapter.editCommentItem
 * updates the row at position. Every request outcome, including a parse or network error,
 * dismisses adapter.progressDialog, which the adapter holds and this class replaces on each send.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.app.Dialog
import android.app.ProgressDialog
import android.view.View
import android.widget.EditText

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.util.HashMap

import org.json.JSONObject

class RecyclerAdapterCommentsAnswerEditCommentAnswerClosure(val adapter: RecyclerAdapterCommentsAnswer,
                                     val editText: EditText,
                                     val commentId: String,
                                     val dialog: Dialog, val position:Int,
):View.OnClickListener {
    override fun onClick(v: View?) {

        val text =editText.text

        // The check uses the raw text, so input of only spaces passes here and is then sent as an
        // empty string after the trim below.
        if (text.isEmpty()){
            adapter.loadToast("يرجى كتابة شيء")
        }else{
            // The callbacks dismiss this dialog through adapter.progressDialog rather than a
            // local, so they act on whatever that field holds when they run.
            adapter.progressDialog =ProgressDialog(adapter.mContext)
            adapter.progressDialog.setCancelable(false)
            adapter.progressDialog.setMessage("جاري التحديث")
            adapter.progressDialog.show()


            // comment is captured once here, and both getHeaders and the success path reuse it, so
            // the row shows exactly the text that was sent.
            val comment = editText.text.toString().trim()

            val url = "${adapter.ns}/qu_sr/answers_comments"

            val request = object : StringRequest(
                Request.Method.POST, url,
                object : Response.Listener<String> {
                    override fun onResponse(response: String) {
                        val myJson: JSONObject
                        val add: Boolean
                        var message: String
                        try {
                            // A parse failure, or a missing "add" or "Message" key, lands in the
                            // catch, which shows a generic toast and returns before the branches
                            // below.
                            myJson = JSONObject(adapter.Jen.DC(response))
                            add = myJson.getBoolean("add")

                            message = myJson.getString("Message")
                        } catch (e: Exception) {
                            adapter.loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                            adapter.progressDialog.dismiss()
                            return
                        }

                        if (add) {

                            adapter.progressDialog.dismiss()

                            adapter.loadToast(message)

                            dialog.dismiss()

                            // The list is updated only after the server reports add=true, so a
                            // rejected edit leaves the row unchanged.
                            adapter.editCommentItem(position,comment)

                        } else if (!add) {
                            adapter.loadToast(message)
                            adapter.progressDialog.dismiss()

                        } else {
                            message = "حدث خطأ ما"
                            adapter.loadToast(message)
                            adapter.progressDialog.dismiss()
                        }
                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {

                        adapter.loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")

                        adapter.progressDialog.dismiss()

                    }
                }) {

                // the request fields travel encrypted in the single "SRT" header
                override fun getHeaders(): MutableMap<String, String> {
                    val params = HashMap<String, String>()

                    params["typeRequest"] = "commentAnswerEdit"

                    params["comment"] = comment

                    params["idComment"] = commentId

                    val params1 = HashMap<String, String>()
                    params1["SRT"] = adapter.Jen.en(params)

                    return params1

                }
            }

            val queue = Volley.newRequestQueue(adapter.mContext)
            queue.add(request)

            // With a multiplier of 1, Volley grows the timeout by its own value on each retry: 20
            // s, then 40 s, then 80 s, for up to three attempts.
            request.retryPolicy = DefaultRetryPolicy(
                20000, 2,
                1f
            )


        }

    }
}
