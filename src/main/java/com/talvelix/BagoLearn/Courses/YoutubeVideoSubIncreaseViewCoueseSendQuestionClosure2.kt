/*
 * Volley string-response listener singleton whose callback does nothing with the body.
 */
package com.talvelix.BagoLearn.Courses

import com.android.volley.Response

object YoutubeVideoSubIncreaseViewCoueseSendQuestionClosure2 : Response.Listener<String> {
    override fun onResponse(response: String?) {
    }
}
