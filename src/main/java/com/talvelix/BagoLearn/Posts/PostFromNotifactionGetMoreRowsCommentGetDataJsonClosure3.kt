/*
 * Volley error listener object that does nothing on a failed request, so no message or retry
 * follows.
 */
package com.talvelix.BagoLearn.Posts

import com.android.volley.Response
import com.android.volley.VolleyError

object PostFromNotifactionGetMoreRowsCommentGetDataJsonClosure3 : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {}
}
