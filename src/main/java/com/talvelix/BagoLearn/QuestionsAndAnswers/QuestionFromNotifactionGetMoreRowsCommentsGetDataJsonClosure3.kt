/*
 * Volley error listener that ignores every failed request, shared as one object instance.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import com.android.volley.Response
import com.android.volley.VolleyError

object QuestionFromNotifactionGetMoreRowsCommentsGetDataJsonClosure3 : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {

    }
}
