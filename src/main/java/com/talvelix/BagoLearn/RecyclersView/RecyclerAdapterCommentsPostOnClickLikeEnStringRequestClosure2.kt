/*
 * Volley success listener that ignores the response, so the reply changes no state.
 */
package com.talvelix.BagoLearn.RecyclersView

import com.android.volley.Response

object RecyclerAdapterCommentsPostOnClickLikeEnStringRequestClosure2: Response.Listener<String> {
    override fun onResponse(response: String?) {
        // Do nothing
    }
}
