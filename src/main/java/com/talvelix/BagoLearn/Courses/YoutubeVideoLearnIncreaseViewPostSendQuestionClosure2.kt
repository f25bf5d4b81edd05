/*
 * Volley success listener that ignores the response body.
 */
package com.talvelix.BagoLearn.Courses

import com.android.volley.Response

class YoutubeVideoLearnIncreaseViewPostSendQuestionClosure2: Response.Listener<String> {
    override fun onResponse(response: String) {
    }
}
