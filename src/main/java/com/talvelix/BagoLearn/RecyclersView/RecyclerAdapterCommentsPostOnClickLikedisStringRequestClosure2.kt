/*
 * Volley success listener that discards the response body, so the reply updates nothing.
 */
package com.talvelix.BagoLearn.RecyclersView

import com.android.volley.Response

object RecyclerAdapterCommentsPostOnClickLikedisStringRequestClosure2: Response.Listener<String> {
    override fun onResponse(response: String?) {
        //DO Nothing
    }
}
