/*
 * Sends a POST request with form parameters to a URL through Volley and parses the response body
 * into a JSONObject. The success and error listeners each set a local result and show a toast, and
 * the method returns result after queuing the request.
 */
package com.talvelix.BagoLearn.Classes

import android.content.Context
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

class VollyGetAndSet(context: Context) {


    var mContext: Context = context;
    var vol: RequestQueue? = null; // Request Queue


    fun jsonObjectWithParams(url: String, paramsget: HashMap<String, String>): JSONObject? {
        var result: JSONObject? = null;

        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener<String> { s ->

                    result = JSONObject(s)
                    Toast.makeText(mContext, " Class", Toast.LENGTH_LONG).show()

                }, Response.ErrorListener { volleyError ->
                    Toast.makeText(mContext, " Classnull", Toast.LENGTH_LONG).show()
                    result = null;

                }) {
            // Volley sends this map as the form-encoded POST body.
            public override fun getParams(): Map<String, String> {
                return paramsget

            }
        }
        // Each call builds its own request queue from the stored context.
        val queue = Volley.newRequestQueue(this.mContext)

        queue.add(stringRequest)


        return result;

    }
}
