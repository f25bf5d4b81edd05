/*
 * Volley error listener singleton; its callback accepts a failure and takes no action.
 */
package com.talvelix.BagoLearn.Courses

import com.android.volley.Response
import com.android.volley.VolleyError

object YoutubeVideoSubIncreaseViewCoueseSendQuestionClosure3 : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
    }
}
