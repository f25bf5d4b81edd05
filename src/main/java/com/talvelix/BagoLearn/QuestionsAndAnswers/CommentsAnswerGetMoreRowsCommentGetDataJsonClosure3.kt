/*
 * Volley error listener that ignores every failed request: nothing is shown, logged or retried
 * here.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import com.android.volley.Response
import com.android.volley.VolleyError

internal object CommentsAnswerGetMoreRowsCommentGetDataJsonClosure3 : Response.ErrorListener {
    override fun onErrorResponse(volleyError: VolleyError) {

    }
}
