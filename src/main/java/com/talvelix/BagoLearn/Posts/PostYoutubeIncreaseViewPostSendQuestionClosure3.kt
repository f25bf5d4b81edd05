/*
 * Singleton Volley error listener whose onErrorResponse does nothing, so a failed request has no
 * effect here.
 */
package com.talvelix.BagoLearn.Posts

import com.android.volley.Response
import com.android.volley.VolleyError

object PostYoutubeIncreaseViewPostSendQuestionClosure3 : Response.ErrorListener  {
    override fun onErrorResponse(e: VolleyError?) {
    }
}
