/*
 * Collects a name, an email and the password twice, checks them locally, then posts them with
 * typeRequest sendCodeVerifyEmail. navClicks shows the first failing check as a toast, calls
 * sendCodeVerifyEmail, or routes to login, password reset, the privacy screen or the terms screen,
 * or closes the activity. sendCodeVerifyEmail shows a blocking progress dialog and queues a Volley
 * POST carrying all four values in the SRT header. The reply, handled on the main thread, opens
 * LoginByCodeatyRegisterVerfy with the email and name when send is true, and otherwise shows the
 * server's message. onCreate must run before any click, because the request uses Jen.
 */
package com.talvelix.BagoLearn.Members

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.Setting.PrivcyPolices

import org.json.JSONException
import org.json.JSONObject

class LoginByCodeatyRegister : AppCompatActivity() {

    /**
     * Set by each sendCodeVerifyEmail call and dismissed from its listeners.
     */
    lateinit var progressDialog: ProgressDialog
    lateinit var Jen: JEN


    lateinit var sharePref:SharePrefence

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_by_codeaty_register)
        Jen=JEN()
        sharePref= SharePrefence(this)
    }

    private fun isEmailValid(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun loadToast(content:String?){
        Toast.makeText(this,content,Toast.LENGTH_LONG).show()
    }


    /**
     * Branches on the clicked view's id. The register, backHome and unknown-id branches return
     * early, and every other known id assigns intent for the startActivity at the end.
     */
    fun navClicks(v:View){
            lateinit var intent:Intent
            when(v.id){
                R.id.register->{
                    val name_user=findViewById<EditText>(R.id.name_user).text.toString().trim()
                    val email_user=findViewById<EditText>(R.id.email_user).text.toString().trim()
                    // The two password fields are not trimmed, unlike name and email, so spaces
                    // count toward both the match and the length.
                    val password_user=findViewById<EditText>(R.id.password_user).text.toString()
                    val re_password_user=findViewById<EditText>(R.id.re_password_user).text.toString()
                    var msg=""
                    // The checks stop at the first failure, in this order: all fields filled,
                    // passwords equal, password of at least 6 characters, valid email, name of at
                    // least 7 characters. A 5-character name with everything else valid reaches
                    // the last check and gets the short-name toast.
                    if(name_user.isNotEmpty() && email_user.isNotEmpty() && password_user.isNotEmpty() && re_password_user.isNotEmpty()){
                        if(password_user==re_password_user){
                            if(password_user.length>=6){
                                if (isEmailValid(email_user)) {
                                    if(name_user.length>=7){
                                        // All local checks passed; the server reply decides what
                                        // happens next, and this branch shows no toast.
                                        sendCodeVerifyEmail(name_user,email_user,password_user)
                                        return
                                    }else{
                                        msg="الاسم قصير"
                                    }

                                }else{
                                    msg="يجب أدخال بريد صالح"
                                }
                            }else{
                                msg="يجب ان تكون كلمة السر على الاقل 6 احرف"
                            }
                        }else{
                            msg="كلمتي السر غير متطابقتين"
                        }
                    }else{
                        msg="يجب ادخال كافة الحقول"
                    }
                    loadToast(msg)
                    return
                }
                R.id.login->{
                    intent=Intent(applicationContext,LoginByCodeaty::class.java)
                }
                R.id.PrivacyPolices->{
                    intent=Intent(applicationContext, PrivcyPolices::class.java)
                    intent.putExtra("type","PrivacyPolices")
                }

                R.id.forgetPassword->{
                    intent=Intent(applicationContext,RestPassword::class.java)
                }
                R.id.TermsOfUse->{
                    intent=Intent(applicationContext, PrivcyPolices::class.java)
                    intent.putExtra("type","TermsOfUse")
                }
                R.id.backHome->{
                    finish()
                    return
                }
                else->{
                    return
                }
            }
            startActivity(intent)

    }



    fun sendCodeVerifyEmail(name:String,email:String,password:String ){
        // The dialog is non-cancelable; the reply path, the parse catch and the error listener
        // each dismiss it.
        val loading = ProgressDialog(this)
        this.progressDialog   = loading
        loading.setCancelable(false)
        progressDialog.setMessage("يرجى الإنتظار")
        progressDialog.show()

        val URL:String="https://auth-service.example/api/v1test/me_sr/login"
        val stringRequest = object : StringRequest(
            Request.Method.POST, URL,
            Response.Listener { response ->
                try {

                    // The raw body passes through Jen.DC, and the result must be non-null JSON
                    // text.
                    val decodeResponse = Jen.DC(response)

                    // Expects a top-level object with a boolean send and a string message, such as
                    // {"send":true,...}; a missing key throws JSONException and leads to the
                    // generic toast.
                    val jsonObject= JSONObject(decodeResponse!!)
                    val send:Boolean=jsonObject.getBoolean("send")
                    val message:String=jsonObject.getString("message")


                    if(send){
                        // Only the email and name go to the next screen, not the password, and
                        // this activity stays on the back stack.
                        val intent= Intent(applicationContext,LoginByCodeatyRegisterVerfy::class.java)
                        intent.putExtra("email",email)
                        intent.putExtra("name",name)
                        startActivity(intent)
                    }else if (!send){
                        loadToast(message)
                    }

                    // Runs after either branch, so the dialog closes whether or not the next
                    // screen opened.
                    progressDialog.dismiss()

                }catch (e: JSONException){
                    progressDialog.dismiss()
                    loadToast("حدث خطأ لم يتم التسجيل")
                }

            },
            Response.ErrorListener { error ->
                loadToast("حدث خطأ لم يتم التسجيل")
                // Network or HTTP errors get the same toast as an unreadable reply.
                progressDialog.dismiss()
            }) {
            // Rebuilt for every attempt. The password travels in the SRT header along with the
            // other values, and the request has no body.
            override fun getHeaders(): Map<String, String> {

                val params = HashMap<String, String>()
                params["typeRequest"] = "sendCodeVerifyEmail"
                params["email"] = email
                params["name"] = name
                params["password"] = password


                // the request parameters travel encoded in the SRT header
                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params);

                return headers
            }
        }


        // A fresh queue is created for each call.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)

        // 20000 ms for the first attempt and up to 2 retries, with the timeout doubled each retry
        // by the default multiplier of 1.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

    }

}
