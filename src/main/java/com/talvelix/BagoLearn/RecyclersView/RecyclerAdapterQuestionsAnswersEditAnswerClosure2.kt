/*
 * Edits an answer on the server when its save button is clicked, after checking that the new text
 * is long enough. A valid click shows a non-cancelable progress dialog and stores it in the
 * adapter's shared progressDialog field. It then POSTs to ns plus "/qu_sr/answers_actions" and
 * carries the request fields in a single "SRT" header. The response is passed through
 * answers.Jen.DC, parsed as JSON, and its "add" flag picks the success or failure path. Every path
 * that ends the request dismisses the progress dialog through that shared field.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.app.Dialog
import android.app.ProgressDialog
import android.view.View
import android.widget.EditText
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

/**
 * Sends the edited answer to the server; on success updates the list item
 * and closes the edit dialog.
 */
class RecyclerAdapterQuestionsAnswersEditAnswerClosure2(
    val answers: RecyclerAdapterQuestionsAnswers,
    val answerInput: EditText,
    val anchor: View,
    val answerId: String,
    val dialog: Dialog,
    val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The length is the Editable's character count, spaces included, so "ab" is rejected with
        // a toast and no request, while "abc" goes through.
        if (answerInput.getText().length < 3) {
            answers.loadToast("يجب ان لا تقل الاجاية عن 3 احرف");
        } else {
            // The text is read once here, so the header and the later list update use the same
            // value.
            val answerText = answerInput.getText().toString()
            answers.progressDialog = ProgressDialog(anchor.context)
            answers.progressDialog.setCancelable(false)
            answers.progressDialog.setMessage("جاري التعديل ...")
            answers.progressDialog.show()
            val url: String = answers.ns.toString() + "/qu_sr/answers_actions"
            val stringRequest: StringRequest =
                object : StringRequest(Request.Method.POST, url, Response.Listener<String?> { response ->
                    val json: JSONObject = JSONObject(answers.Jen.DC(response!!))
                    val ok: Boolean = json.getBoolean("add")
                    val s: String = json.getString("Message")
                    if (ok) {
                        answers.progressDialog.dismiss()
                        answers.loadToast(s)
                        dialog.dismiss()
                        // The item is updated at the position captured when this listener was
                        // built, after the edit dialog is closed.
                        answers.editAnswerItem(position, answerText)
                    } else {
                        answers.loadToast(s)
                        answers.progressDialog.dismiss()
                    }
                }, Response.ErrorListener {
                    // Network failures and timeouts come here once the retries are used up,
                    // leaving the edit dialog open for another try.
                    answers.loadToast("حدث خطأ ما يرجى المحاولة لاحقاً");
                    answers.progressDialog.dismiss()
                }) {
                    // Volley asks for the headers when it sends the request. The three fields are
                    // packed through answers.Jen.en into one "SRT" value, and the POST has no body
                    // parameters.
                    override fun getHeaders(): Map<String, String> {
                        val js: HashMap<String, String> = HashMap()
                        js.put("typeRequest", "editAnswer")
                        js.put("answer", answerText)
                        js.put("idAnswer", answerId)
                        val map: MutableMap<String, String> = HashMap()
                        map.put("SRT", answers.Jen.en(js))
                        return map
                    }
                }
            // A new queue is created on each valid click from the adapter's mContext.
            val requestQueue: RequestQueue = Volley.newRequestQueue(answers.mContext)
            requestQueue.add(stringRequest)
            // Volley's DefaultRetryPolicy grows the timeout by timeout times the multiplier on
            // each retry, so 1.0f doubles it. That gives attempts of 20 s, 40 s and 80 s.
            stringRequest.setRetryPolicy(
                DefaultRetryPolicy(
                    20000,
                    2,
                    1.0f
                )
            )
        }
    }
}
