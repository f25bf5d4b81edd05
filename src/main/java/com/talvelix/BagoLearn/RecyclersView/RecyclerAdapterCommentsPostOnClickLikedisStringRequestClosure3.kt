/*
 * Volley error listener that swallows every error silently, with no message and no state change.
 */
package com.talvelix.BagoLearn.RecyclersView

import com.android.volley.Response
import com.android.volley.VolleyError

object RecyclerAdapterCommentsPostOnClickLikedisStringRequestClosure3: Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        //Do Nothing
    }
}
