/*
 * Volley success listener whose onResponse ignores the response body.
 */
package com.talvelix.BagoLearn.Posts

import com.android.volley.Response

class PostYoutubeIncreaseViewPostSendQuestionClosure2 : Response.Listener<String> {
    override fun onResponse(response: String) {

    }
}
