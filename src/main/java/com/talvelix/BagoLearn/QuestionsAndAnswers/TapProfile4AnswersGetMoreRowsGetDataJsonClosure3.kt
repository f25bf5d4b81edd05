/*
 * Volley error listener that discards each request error, so no failure reaches the calling code.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import com.android.volley.Response
import com.android.volley.VolleyError

object TapProfile4AnswersGetMoreRowsGetDataJsonClosure3 : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        // Errors are ignored
    }
}
