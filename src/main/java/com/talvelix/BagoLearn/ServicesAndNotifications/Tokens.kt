/*
 * Handles the messaging token around a shared SharePrefence store. getToken saves the token once
 * Firebase delivers it. sendTokenToServer posts the token for a registered user and records
 * whether the server reports an update, and subscribeToTopic records a successful topic
 * subscription. Each call works asynchronously and reports its outcome only through preference
 * flags.
 */
package com.talvelix.BagoLearn.ServicesAndNotifications

import android.content.Context
import android.widget.Toast

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence

import org.json.JSONObject

class Tokens(context: Context) {
    var mContext: Context
    var sharePref:SharePrefence
    lateinit var Jen:JEN

    init {
        mContext = context
        sharePref = SharePrefence(context)
        Jen= JEN()
    }

    /**
     * The listener runs after this method returns, so the value returned is whatever was stored
     * before, possibly null on the first call.
     */
    fun getToken():String?{
        FirebaseMessaging.getInstance().token.addOnCompleteListener (
            OnCompleteListener { task->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                sharePref.setTokenValue(task.result)
            })
        return sharePref.getTokenValue()
    }

    fun loadToast(content:String?){
        Toast.makeText(mContext,content,Toast.LENGTH_LONG)
            .show()
    }

    fun sendTokenToServer(token:String){
        if(sharePref.isRegisterUser){
            // This throws if a registered user has no stored id.
            val idUser = sharePref.idUser!!
            val request = object : StringRequest(Request.Method.POST, "https://service.example/api/v1test/me_sr/member_account_google",
                Response.Listener { response ->
                    try {
                        val decoded = Jen.DC(response)
                        // A response that cannot be parsed, or that lacks an "update" key, throws
                        // and is handled by the catch below.
                        val boolModal = JSONObject(decoded).getBoolean("update")
                        if(boolModal){
                            sharePref.setTokenRefreshed(true)
                        }else{
                            sharePref.setTokenRefreshed(false)
                        }
                    }catch (e:Exception){
                        sharePref.setTokenRefreshed(false)
                    }
                },
                Response.ErrorListener { error ->
                    sharePref.setTokenRefreshed(false)
                })
            {

                // The request fields are encoded into a single "SRT" header
                override fun getHeaders(): MutableMap<String, String> {
                    // The three request fields are passed through Jen.en, never as a request body.
                    val hashMap1 = HashMap<String,String>()
                    hashMap1["typeRequest"] = "updateTokenUser"
                    hashMap1["idUser"] = idUser
                    hashMap1["token"] = token
                    val hashMap2 = HashMap<String,String>()
                    hashMap2["SRT"] = Jen.en(hashMap1)
                    return hashMap2
                }
            }
            // A new queue is created on each call.
            val queue = Volley.newRequestQueue(mContext)
            queue.add(request)
            // The request gets a 20000 ms timeout and up to 2 retries.
            request.retryPolicy = DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

    }

    }

    fun subscribeToTopic(){
        // When the subscription fails, the flag is left unchanged rather than set to false.
        FirebaseMessaging.getInstance().subscribeToTopic("all")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    sharePref.SetsubscribeToTopic(true)
                }
            }
    }
}
