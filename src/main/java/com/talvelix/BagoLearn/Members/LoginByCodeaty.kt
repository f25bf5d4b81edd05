/*
 * Signs a member in with email and password. navClicks checks the two fields and then either shows
 * a toast or calls loginByCodeaty. Its other branches open registration, password reset, the
 * privacy screen or the terms screen, or close the activity. loginByCodeaty shows a blocking
 * progress dialog and queues one Volley POST whose parameters travel only in the SRT header.
 * Volley runs the reply listeners later on the main thread. When the reply has login true, the
 * user fields are saved through sharePref, the id goes to myOneSignal and Home takes over; every
 * other outcome ends in a toast. onCreate must run before any click, since the request path uses
 * Jen, sharePref and myOneSignal.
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
import com.talvelix.BagoLearn.Classes.MyOneSignal
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.Setting.PrivcyPolices

import org.json.JSONException
import org.json.JSONObject

class LoginByCodeaty : AppCompatActivity() {

    /**
     * Set by each loginByCodeaty call, and the listeners dismiss the dialog through this field.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Built in onCreate; its en builds the outgoing header, and its DC result is what the response
     * listener parses.
     */
    lateinit var Jen: JEN

    lateinit var sharePref:SharePrefence

    lateinit var myOneSignal:MyOneSignal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_by_codeaty)
        Jen=JEN()
        sharePref=SharePrefence(this)
        myOneSignal= MyOneSignal(this)
    }



    /**
     * Android's email pattern must match the whole input, so surrounding spaces would fail;
     * navClicks trims the text first.
     */
    private fun isEmailValid(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun loadToast(content:String?){
        Toast.makeText(this,content,Toast.LENGTH_LONG).show()
    }



    /**
     * Branches on the clicked view's id. The login, backHome and unknown-id branches return early,
     * and each remaining branch assigns intent for the single startActivity at the end.
     */
    fun navClicks(v:View){
        lateinit var intent:Intent
        when(v.id){
            R.id.login->{
                // Both fields are trimmed, so a field holding only spaces counts as empty.
                val email_user=findViewById<EditText>(R.id.email_user).text.toString().trim()
                val password_user=findViewById<EditText>(R.id.password_user).text.toString().trim()
                var msg=""
                // The checks run in order: empty fields first, then email format. For example, an
                // email with a blank password gets the all-fields toast without any email check.
                if(email_user.isNotEmpty() && password_user.isNotEmpty()){
                    if (isEmailValid(email_user)) {
                        // Only exceptions thrown while building and queuing the request land here;
                        // the server reply is handled later in the listeners.
                        try{
                            loginByCodeaty(email_user,password_user)
                            // Returns early so that a started request shows no toast here.
                            return
                        }catch (e:Exception){
                            msg=e.toString()
                        }
                    }else{
                        msg="يجب أدخال بريد صالح"
                    }

                }else{
                    msg="يجب ادخال كافة الحقول"
                }
                loadToast(msg)
                return
            }
            R.id.register->{
                intent=Intent(applicationContext,LoginByCodeatyRegister::class.java)
            }
            R.id.PrivacyPolices->{
                intent=Intent(applicationContext,PrivcyPolices::class.java)
                intent.putExtra("type","PrivacyPolices")
            }

            R.id.forgetPassword->{
                intent=Intent(applicationContext,RestPassword::class.java)
            }
            R.id.TermsOfUse->{
                intent=Intent(applicationContext,PrivcyPolices::class.java)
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


    fun loginByCodeaty(email:String,password:String){
        // The dialog is non-cancelable, so the user cannot close it; every branch of both
        // listeners dismisses it.
        val loading = ProgressDialog(this)
        this.progressDialog   = loading
        loading.setCancelable(false)
        progressDialog.setMessage("جاري تسجيل الدخول")
        progressDialog.show()

        val URL:String="https://auth-service.example/api/v1test/me_sr/login"
        val stringRequest = object : StringRequest(
            Request.Method.POST, URL,
            Response.Listener { response ->
                try {

                    // The raw body passes through Jen.DC and the result is parsed as JSON;
                    // non-JSON text or a missing key throws JSONException, which becomes the
                    // generic failure toast.
                    val decodeResponse = Jen.DC(response)

                    val jsonObject=JSONObject(decodeResponse!!)
                    // Expects responseState to be an array whose first object holds login and
                    // message; for {"login":false,...} only that message is shown.
                    val responseState=jsonObject.getJSONArray("responseState").getJSONObject(0)
                    val login:Boolean=responseState.getBoolean("login")
                    val message:String=responseState.getString("message")

                    if(login){
                        // Only the first user object is read, and it must carry id, name, email
                        // and image as strings.
                        val user_array=jsonObject.getJSONArray("user")
                        val user_data=user_array.getJSONObject(0)

                        if(user_data!=null){

                            sharePref.setRegisterUser(true)
                            sharePref.setIdUser(user_data.getString("id"))
                            sharePref.setNameUser(user_data.getString("name"))
                            sharePref.setEmailUser(user_data.getString("email"))
                            sharePref.setImageUser(user_data.getString("image"))

                            // The same id that was just stored in sharePref.
                            myOneSignal.setExternalIdToOneSignal(user_data.getString("id"))

                            loadToast("تم تسجيل الدخول")
                            val intent= Intent(applicationContext,Home::class.java)
                            // CLEAR_TOP removes any activities above an existing Home in the task;
                            // finish() then drops this screen, so back does not return to the
                            // form.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            progressDialog.dismiss()
                            finish()
                        }else{
                            loadToast(message)
                            progressDialog.dismiss()
                        }
                    }else{
                        loadToast(message)
                        progressDialog.dismiss()
                    }



                }catch (e: JSONException){
                    loadToast("حدث خطأ ما , لم تتم عملية التسجيل")
                    progressDialog.dismiss()
                }

            },
            Response.ErrorListener { error ->
                loadToast("حدث خطأ ما , لم تتم عملية التسجيل")
                // Network failures and HTTP error statuses get the same toast as an unreadable
                // reply.
                progressDialog.dismiss()
            }) {
            // Volley calls this when it sends the request, so the map is rebuilt for every
            // attempt, retries included; nothing goes in the body.
            override fun getHeaders(): Map<String, String> {

                val params = HashMap<String, String>()
                params["typeRequest"] = "loginByCodeaty"
                params["email"] = email
                params["password"] = password

                // the request parameters travel encoded in the SRT header
                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params);

                return headers
            }
        }


        // A new queue is created for every login attempt.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)

        // The first attempt has a 20000 ms timeout, with up to 2 retries; Volley's default
        // multiplier of 1 doubles the timeout on each retry, giving 20 s, 40 s and 80 s.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

    }

}
