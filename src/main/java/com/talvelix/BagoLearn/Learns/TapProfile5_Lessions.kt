/*
 * Shows a user's lesson progress on a profile screen. onCreateView takes the user id from the host
 * Profile activity, creates the JEN encoder and inflates the layout, then getProfileUser binds
 * every counter and progress bar and posts a Volley request. The request's headers carry the
 * encoded user id, and its JSON reply fills only the Kotlin counters and bar. The id and Jen must
 * both be set before the request is sent, because getHeaders reads them.
 */
package com.talvelix.BagoLearn.Learns

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.R

import org.json.JSONException
import org.json.JSONObject

class TapProfile5_Lessions : Fragment() {

    /**
     * Assigned in onCreateView before getProfileUser runs; getHeaders uses it to encode the header
     * map.
     */
    lateinit var Jen:JEN
    var ns:String = "https://lessons-api.example/api/v1test"
    lateinit var numLearn_kotlin: TextView; lateinit var ProgressBar_kotlin: ProgressBar
    lateinit var numLearn_cpp: TextView; lateinit var ProgressBar_cpp: ProgressBar
    lateinit var numLearn_java: TextView; lateinit var ProgressBar_java: ProgressBar
    lateinit var numLearn_php: TextView; lateinit var ProgressBar_php: ProgressBar
    lateinit var numLearn_python: TextView; lateinit var ProgressBar_python: ProgressBar
    lateinit var numLearn_html: TextView; lateinit var ProgressBar_html: ProgressBar
    lateinit var numLearn_css: TextView; lateinit var ProgressBar_css: ProgressBar
    lateinit var numLearn_js: TextView; lateinit var ProgressBar_js: ProgressBar
    lateinit var numLearn_csh: TextView; lateinit var ProgressBar_csh: ProgressBar
    lateinit var numLearn_sql: TextView; lateinit var ProgressBar_sql: ProgressBar
    /**
     * Stays null until onCreateView sets it. If it is still null, id.toString() puts the text
     * "null" into the header.
     */
    private  var  id: String? =null
    lateinit var full_num_kotlin: TextView

    /**
     * Must get the inflated layout: each lateinit view is bound here before the response listener
     * writes to any of them.
     */
    fun getProfileUser(view:View){
        ProgressBar_kotlin= view.findViewById(R.id.ProgressBar_kotlin); ProgressBar_cpp=view.findViewById(R.id.ProgressBar_cpp); ProgressBar_java=view.findViewById(R.id.ProgressBar_java)
        ProgressBar_php= view.findViewById(R.id.ProgressBar_php); ProgressBar_python=view.findViewById(R.id.ProgressBar_python); ProgressBar_html=view.findViewById(R.id.ProgressBar_html)
        ProgressBar_css= view.findViewById(R.id.ProgressBar_css); ProgressBar_js=view.findViewById(R.id.ProgressBar_js); ProgressBar_csh=view.findViewById(R.id.ProgressBar_csh)
        ProgressBar_sql=view.findViewById(R.id.ProgressBar_sql)

        numLearn_kotlin= view.findViewById(R.id.numLearn_kotlin); numLearn_cpp=view.findViewById(R.id.numLearn_cpp); numLearn_java=view.findViewById(R.id.numLearn_java)
        numLearn_php= view.findViewById(R.id.numLearn_php); numLearn_python=view.findViewById(R.id.numLearn_python); numLearn_html=view.findViewById(R.id.numLearn_html)
        numLearn_css= view.findViewById(R.id.numLearn_css); numLearn_js=view.findViewById(R.id.numLearn_js); numLearn_csh=view.findViewById(R.id.numLearn_csh)
        numLearn_sql=view.findViewById(R.id.numLearn_sql)
        full_num_kotlin= view.findViewById(R.id.full_num_kotlin)

        // Appends the endpoint path to the base address in ns.
        val url = "$ns/le_sr/learn_view"
        val stringRequestBP  = object : StringRequest(Method.POST, url, Response.Listener {
                response->
            try {
                // Expects an object whose "alldata" array holds the values in its first element.
                // If the key is missing or the array is empty, a JSONException is thrown and the
                // empty catch drops it.
                val jsonObject = JSONObject(response)
                val jsonArray  = jsonObject.getJSONArray("alldata")
                val jsonObjectAccount = jsonArray.getJSONObject(0)
                val strKotlin = jsonObjectAccount.getString("kotlin")
                val strKotlinFull = jsonObjectAccount.getString("kotlinFull")
                full_num_kotlin.text = strKotlinFull
                numLearn_kotlin.text = strKotlin
                // Sets max before progress so the progress value is measured against the new
                // total. For example, kotlinFull "40" and kotlin "12" give a bar at 12 of 40.
                ProgressBar_kotlin.max = strKotlinFull.toInt()
                ProgressBar_kotlin.progress = strKotlin.toInt()


            } catch (e: JSONException) { }
        }, Response.ErrorListener { error -> }) {
            // Request parameters are sent encrypted in the single "SRT" header
            override fun getHeaders(): MutableMap<String, String> {
                // Packs the request type and user id into one map, which Jen.en turns into the
                // value of the single header.
                val headerInfo = hashMapOf<String,String>(
                    "typeRequest" to "LearnListMaxNumberAll",
                    "idUser" to id.toString()
                )
                // The map holds only SRT, so typeRequest and idUser never go out as plain headers.
                val headerSRTList = mapOf<String, String>("SRT" to Jen.en(headerInfo))
                return HashMap(headerSRTList)
            }
        }
        // Builds a new request queue on each call, using the host activity as the Context.
        val requestQueue = Volley.newRequestQueue(activity as Context)
        requestQueue.add(stringRequestBP)
        // Sets a 20 s initial timeout with up to 2 retries. With multiplier 1.0, each retry adds
        // the current timeout to itself, so the tries wait 20 s, 40 s and 80 s.
        stringRequestBP.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }

    fun loadToast(content: String?){
        // Casts activity to Context, so it needs the fragment to be attached.
        Toast.makeText(activity as Context, content, Toast.LENGTH_LONG).show()
    }
    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // The host must be a Profile. The !! throws if the fragment has no activity.
        val profile = activity as Profile?
        id = profile!!.getIdProfileUser()
        Jen = JEN()
        val view = inflater.inflate(R.layout.fragment_profile5_lessions, container, false)
        getProfileUser(view)
        return view
    }


}
