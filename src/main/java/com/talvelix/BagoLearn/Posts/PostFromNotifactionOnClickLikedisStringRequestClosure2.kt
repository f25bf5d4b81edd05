/*
 * Shared Volley success listener that receives the nullable response string and ignores it.
 */
package com.talvelix.BagoLearn.Posts

import com.android.volley.Response

object PostFromNotifactionOnClickLikedisStringRequestClosure2 : Response.Listener<String> {
    override fun onResponse(response: String?) {}
}
