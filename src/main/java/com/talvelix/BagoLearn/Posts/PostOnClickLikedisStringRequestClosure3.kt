/*
 * Volley error listener declared as an object; it drops each error it receives.
 */
package com.talvelix.BagoLearn.Posts

import com.android.volley.Response
import com.android.volley.VolleyError

object PostOnClickLikedisStringRequestClosure3 : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError?) {}
}
