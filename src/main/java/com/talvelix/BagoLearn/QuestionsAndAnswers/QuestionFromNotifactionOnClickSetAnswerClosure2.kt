/*
 * Submits a typed answer when clicked, then shows it at the top of the activity's answer list. The
 * listener trims and checks the EditText, shows a blocking progress dialog and posts a Volley
 * request whose fields travel in headers via notifaction.Jen.en. The reply passes through
 * notifaction.Jen.DC and is parsed as JSON. On success a ModelQuestionsAnswers is inserted at
 * index 0. It shares checkAnswer, progressDialog, the list, its adapter and incress with the
 * QuestionFromNotifaction activity.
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

/**
 * dialog is the answer-entry dialog closed on a reply; userId and questionId go out as the idUser
 * and idQuestion headers.
 */
class QuestionFromNotifactionOnClickSetAnswerClosure2(private val notifaction: QuestionFromNotifaction, private val text: EditText, private val userId: String, private val questionId: String, private val dialog: Dialog, private val button: Button) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The trimmed text drives the checks but the untrimmed text is sent: "  ab " trims to
        // "ab", 2 characters, and is rejected with a toast.
        notifaction.checkAnswer = text.text.toString().trim()
        if (notifaction.checkAnswer.isEmpty()) {
            notifaction.loadToast("\u064a\u0631\u062c\u0649 \u0643\u062a\u0627\u0628\u0629 \u0634\u064a\u0621")
        } else {
            if (notifaction.checkAnswer.length >= 3) {
                val answer = text.text.toString()

                // Created fresh for each submission and stored on the activity; callbacks dismiss
                // whichever progressDialog the activity holds when they run.
                notifaction.progressDialog = ProgressDialog(notifaction)

                // Not cancelable, so every response path below must dismiss it or the screen stays
                // blocked.
                notifaction.progressDialog.setCancelable(false)
                notifaction.progressDialog.setMessage("\u062c\u0627\u0631\u064a \u0637\u0631\u062d \u0627\u0644\u0627\u062c\u0627\u0628\u0629")
                notifaction.progressDialog.show()

                val intent = notifaction.intent
                // Requires the activity's intent to carry extras; the id extra becomes the
                // question id of the inserted model.
                val id = intent.extras!!.getString("id")


                val url = "${notifaction.ns}/qu_sr/answers_actions"

                val stringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener { response ->

                    try {

                        val jsondata = notifaction.Jen.DC(response)

                        val main_object = JSONObject(jsondata)

                        // The reply needs a responseState array; its first object's add flag
                        // decides success, and Message is shown when add is false.
                        val jsonArray = main_object.getJSONArray("responseState")

                        val state_object = jsonArray.getJSONObject(0)

                        val add = state_object.getBoolean("add")
                        val message = state_object.getString("Message")

                        if (add) {
                            notifaction.progressDialog.dismiss()
                            dialog.dismiss()

                            val json_answer = main_object.getJSONArray("answer")
                            val object_answer = json_answer.getJSONObject(0)


                            if (object_answer != null) {
                                val id_answ = object_answer.getString("id")
                                val answer_c = object_answer.getString("answer")
                                val time_answ = object_answer.getString("nameUser")
                                val img_answ = object_answer.getString("imgUser")
                                val time1 = object_answer.getString("time")
                                val id_user_answ = object_answer.getString("idUser")
                                val type_user = object_answer.getString("type_user")
                                val votes = object_answer.getString("votes")
                                val check_answ = object_answer.getString("checkVotes")
                                val comments = object_answer.getString("ncomments")

                                // time is epoch milliseconds; within a week it shows relative to
                                // now at second resolution, older values as a date.
                                val time = DateUtils.getRelativeDateTimeString(notifaction.applicationContext, time1.toLong(), DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL).toString()



                                // Inserting at 0 with notifyItemInserted(0) shows the answer first
                                // without reloading; incress counts answers added this way.
                                notifaction.modelQuestionsAnswers.add(0, ModelQuestionsAnswers(id_answ, answer_c, time, time_answ, img_answ, id_user_answ, id!!, type_user, votes, check_answ, comments))
                                notifaction.adapterQuestionsAnswers.notifyItemInserted(0)

                                notifaction.incress += 1
                            } else {
                                notifaction.refresh_answers(notifaction.orderAnswer)
                            }
                        } else {
                            if (!add) {
                                notifaction.SnackbarFun(message)

                                notifaction.progressDialog.dismiss()
                                dialog.dismiss()
                            } else {

                                notifaction.loadToast("\u062d\u062f\u062b \u062e\u0637\u0623 \u0645\u0627")
                                notifaction.progressDialog.dismiss()
                                dialog.dismiss()
                            }
                        }
                    } catch (e: JSONException) {
                        // Malformed JSON or a missing key keeps the answer dialog open so the user
                        // can submit again.
                        notifaction.SnackbarFun("\u062d\u062f\u062b \u062e\u0637\u0623 \u0645\u0627 \u064a\u0631\u062c\u0649 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0644\u0627\u062d\u0642\u0627\u064b")
                        notifaction.progressDialog.dismiss()
                    }
                }, Response.ErrorListener {
                    // A network failure, or a timeout after all retries, likewise closes only the
                    // progress dialog.
                    notifaction.SnackbarFun("\u062d\u062f\u062b \u062e\u0637\u0623 \u0645\u0627 \u064a\u0631\u062c\u0649 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0644\u0627\u062d\u0642\u0627\u064b")
                    notifaction.progressDialog.dismiss()
                }) {
                    // All data goes in headers, not a body: the five fields are put in a map,
                    // passed through notifaction.Jen.en, and sent as the single header SRT.
                    override fun getHeaders(): Map<String, String> {
                        val hashMap = HashMap<String, String>()

                        hashMap["typeRequest"] = "setAnswer"

                        hashMap["answer"] = answer

                        hashMap["idUser"] = userId
                        hashMap["idQuestion"] = questionId

                        hashMap["idUserQuestion"] = notifaction.idUserQuestion

                        val finalData = HashMap<String, String>()
                        finalData["SRT"] = notifaction.Jen.en(hashMap)


                        return finalData
                    }
                }


                val requestQueue = Volley.newRequestQueue(notifaction)
                requestQueue.add(stringRequest)

                // 20 s first timeout, up to 2 retries; with Volley's backoff multiplier of 1 each
                // retry doubles it, giving 20, 40 and 80 s.
                stringRequest.retryPolicy = DefaultRetryPolicy(
                        20000, // initial timeout

                        2,  // max number of retries

                        1f
                )
            } else {
                notifaction.loadToast("\u064a\u062c\u0628 \u0627\u0646 \u0644\u0627 \u062a\u0642\u0644 \u0627\u0644\u0627\u062c\u0627\u064a\u0629 \u0639\u0646 3 \u0627\u062d\u0631\u0641")
            }
        }
        // Runs after every branch, even a rejected one, so from the first click on, button's
        // listener only dismisses the dialog.
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
    }
}
