/*
 * Volley success listener object that takes a nullable response and does nothing with it.
 */
package com.talvelix.BagoLearn.Posts

import com.android.volley.Response

object PostOnClickLikeEnStringRequestClosure2: Response.Listener<String> {
    override fun onResponse(response: String?) {}
}
