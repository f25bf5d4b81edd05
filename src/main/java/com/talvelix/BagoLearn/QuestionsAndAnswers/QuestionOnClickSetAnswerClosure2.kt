/*
 * Submits an answer typed in a dialog on the Question screen. It validates the trimmed input,
 * posts it with Volley, and on success inserts the returned answer at the top of the Question's
 * answer list. All parameters travel in one header built by question.Jen.en, and the reply goes
 * through question.Jen.DC before JSON parsing. A blocking progress dialog stays up until a
 * success, refusal or failure path dismisses it. State is shared through the Question activity:
 * checkAnswer, progressDialog, the answer list and adapter, and incress.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.app.Dialog
import android.app.ProgressDialog
import android.text.format.DateUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Models.ModelQuestionsAnswers
import org.json.JSONException
import org.json.JSONObject

internal class QuestionOnClickSetAnswerClosure2(private val question: Question, private val input:EditText, private val idUser:String,private val idQuestion:String,private val dialog: Dialog,private val button: Button):
    View.OnClickListener {
    override fun onClick(v :View) {
        // The trimmed text is stored on the Question, so input made only of spaces counts as
        // empty.
        question.checkAnswer = input.text.toString().trim()
        if (question.checkAnswer.isEmpty()) {
            question.loadToast("يرجى كتابة شيء")
        } else if (question.checkAnswer.length >= 3) {
            // The untrimmed text is what gets sent, so leading and trailing spaces reach the
            // server.
            val answer = input.text.toString()
            question.progressDialog = ProgressDialog(question)
            // Not cancellable, so only the response paths below can close it.
            question.progressDialog.setCancelable(false)
            question.progressDialog.setMessage("جاري طرح الاجابة")
            question.progressDialog.show()
            val id :String? = question.intent.extras!!.getString("id")
            val url = question.ns + "/qu_sr/answers_actions"
            val request = object : StringRequest(Request.Method.POST, url,
                    Response.Listener<String> { response ->
                        try {
                            val decodedString = question.Jen.DC(response)
                            val jsonObject = JSONObject(decodedString)

                            // The first object of responseState holds the add flag and the
                            // server's Message. A missing key throws JSONException, which is
                            // handled by the catch below.
                            val jsonArrayResponseState = jsonObject.getJSONArray("responseState")
                            val questionsObject = jsonArrayResponseState.getJSONObject(0)
                            val add = questionsObject.getBoolean("add")
                            val message = questionsObject.getString("Message")
                            // On success, both the progress dialog and the answer dialog close
                            // before the new answer is parsed.
                            if (add) {
                                question.progressDialog.dismiss()
                                dialog.dismiss()
                                var jsonArray = jsonObject.getJSONArray("answer")
                                // From here on, this shadows the outer jsonObject. The new answer
                                // is the first element of the answer array.
                                var jsonObject = jsonArray.getJSONObject(0)
                                if (jsonObject != null) {
                                    val idAnswer = jsonObject.getString("id")
                                    val answer = jsonObject.getString("answer")
                                    val nameUser = jsonObject.getString("nameUser")
                                    val imgUser = jsonObject.getString("imgUser")
                                    val time = jsonObject.getString("time")
                                    val idUser = jsonObject.getString("idUser")
                                    val type_user = jsonObject.getString("type_user")
                                    val votes = jsonObject.getString("votes")
                                    val checkVotes = jsonObject.getString("checkVotes")
                                    val ncomments = jsonObject.getString("ncomments")
                                    // time is read as epoch milliseconds and shown relative to now
                                    // at one-second resolution. Times older than a week are shown
                                    // as a date instead.
                                    val presentTime = DateUtils.getRelativeDateTimeString(question.applicationContext, time.toLong(), DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString()
                                    // The answer is inserted at index 0 before
                                    // notifyItemInserted(0), so the adapter and its list agree on
                                    // position.
                                    question.modelQuestionsAnswers.add(0, ModelQuestionsAnswers(idAnswer, answer, presentTime, nameUser, imgUser,idUser, id!!,type_user,votes,checkVotes,ncomments))
                                    question.adapterQuestionsAnswers.notifyItemInserted(0)
                                    question.incress+=1
                                } else {
                                    question.refresh_answers(question.orderAnswer)

                                }
                            } else {
                                if (!add) {
                                    question.SnackbarFun(message)
                                    question.progressDialog.dismiss()
                                } else {
                                    question.loadToast("حدث خطأ ما")
                                    question.progressDialog.dismiss()
                                }
                                // The answer dialog also closes when the server refuses. After a
                                // network or parse failure it stays open.
                                dialog.dismiss()
                            }
                        } catch (e: JSONException) {
                            question.SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")
                            question.progressDialog.dismiss()
                        }
                    }, Response.ErrorListener { error ->
                question.SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")
                question.progressDialog.dismiss()
            }) {
                // Volley calls this when sending. The values are gathered into params and then
                // sent together as the single SRT header.
                override fun getHeaders(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    params["typeRequest"] = "setAnswer"
                    params["answer"] = answer
                    params["idUser"] = idUser
                    params["idQuestion"] = idQuestion
                    params["idUserQuestion"] = question.idUserQuestion
                    // all parameters are sent encoded in a single header
                    val debugValues = java.util.HashMap<String, String>()
                    debugValues["SRT"] = question.Jen.en(params)
                    return debugValues
                }
            }
            // A new request queue is created for each submission.
            val requestQueue = Volley.newRequestQueue(question)
            requestQueue.add(request)
            // With a backoff multiplier of 1, the 20 s timeout doubles on each of up to 2 retries:
            // 20 s, then 40 s, then 80 s.
            request.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
        } else {
            question.loadToast("يجب ان لا تقل الاجاية عن 3 احرف")
        }
        // This runs after every press, whatever the outcome, and sets a listener on button that
        // only closes the dialog.
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })
    }
}
