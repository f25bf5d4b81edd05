/*
 * A Volley string-response listener object whose onResponse ignores every response, null included.
 */
package com.talvelix.BagoLearn.Courses

import com.android.volley.Response

object YoutubeListSetShowNumberStringRequestClosure2 : Response.Listener<String> {
        override fun onResponse(response: String?) {

        }
    }
