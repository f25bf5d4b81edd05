/*
 * A password-reset screen that sends the user's email to the backend and reports whether a reset
 * request was sent. Tapping the send button trims the email field, rejects empty or malformed
 * input with a toast, and otherwise starts checkEmailIsMember. That method posts a request whose
 * only header is built by Jen.en from the request type and email. It passes the reply through
 * Jen.DC and reads its sendRestPassword flag, which chooses between a success dialog that closes
 * the activity and an error toast. A non-cancelable progress dialog covers the request and is
 * dismissed in each branch of the response and error listeners.
 */
package com.talvelix.BagoLearn.Members

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.github.florent37.shapeofview.shapes.RoundRectView
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.auth.FirebaseAuth
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Classes.ShowMessage
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.ServicesAndNotifications.Tokens

import org.json.JSONException
import org.json.JSONObject

class RestPassword : AppCompatActivity() {
    private var mAuth: FirebaseAuth? = null
    internal lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var tokens: Tokens
    lateinit var Jen: JEN
    var ns = "https://backend.example/api/v1test"
    lateinit var progressDialog: ProgressDialog
    lateinit var showMessage: ShowMessage
    lateinit var sharePref: SharePrefence
    lateinit var pref: SharedPreferences.Editor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rest_password)
        this.sharePref = SharePrefence(this.applicationContext)
        this.showMessage = ShowMessage(this)
        this.tokens = Tokens(this)
        this.tokens.getToken()
        this.Jen = JEN()
        this.progressDialog = ProgressDialog(this)
        // The user cannot dismiss the progress dialog by hand, so every path that ends the request
        // must call dismiss or the screen stays blocked.
        this.progressDialog.setCancelable(false)
        var op: RoundRectView? = this.findViewById<RoundRectView>(R.id.sendRestPassword)
        op!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var email = this@RestPassword.findViewById<EditText>(R.id.email_user).text.toString()
                email = email.trim()
                if (email.length > 0) {
                    if (this@RestPassword.isEmailValid(email)) {
                        // Only a non-empty address that matches the email pattern reaches the
                        // network.
                        this@RestPassword.checkEmailIsMember(email)
                    } else {
                        this@RestPassword.loadToast("يرجى كتابة البريد الإلكتروني بشكل صحيح")
                    }
                } else {
                    this@RestPassword.loadToast("يرجى ادخال البريد الإلكتروني")
                }
            }
        })
    }

    private fun checkEmailIsMember(email: String) {
        progressDialog.show()
        progressDialog.setMessage("جاري التأكيد ...")
        val value = "$ns/me_sr/login"
        val stringRequest = object : StringRequest(Request.Method.POST, value, object : Response.Listener<String> {
            override fun onResponse(response: String) {
                try {
                    val ss = Jen.DC(response)
                    val jsonObject = JSONObject(ss!!)
                    // getBoolean throws JSONException if the key is absent or not a boolean, and
                    // the catch below turns that into the generic error toast.
                    val sendRestPassword = jsonObject.getBoolean("sendRestPassword")

                    if (sendRestPassword) {
                        progressDialog.dismiss()
                        requestPasswordIsSend()
                    } else if (!sendRestPassword) {
                        loadToast("البريد الإلكتروني الذي ادخلته لا يشير الى حسابك")
                        progressDialog.dismiss()
                    }
                } catch (e: JSONException) {
                    progressDialog.dismiss()
                    loadToast("حدث خطأ ")
                }
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                loadToast("حدث خطأ ")
                progressDialog.dismiss()
            }
        }) {
            // The request sends no body parameters because getParams is not overridden, so the
            // email travels only inside the single header built here.
            override fun getHeaders(): Map<String, String> {
                val p = java.util.HashMap<String, String>()
                p["typeRequest"] = "sendRestPassword"
                p["email"] = email
                val params = HashMap<String, String>()
                // the request parameters travel encoded in the SRT header
                params["SRT"] = Jen.en(p)
                return params
            }
        }
        // Each tap creates a fresh request queue rather than reusing one.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
        // Volley's DefaultRetryPolicy adds timeout times multiplier after each failure, so with
        // multiplier 1 there are up to three attempts, timing out at 20, 40 and 80 seconds.
        stringRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1f)
    }

    /**
     * matches() requires the whole string to fit Android's email pattern, not just a substring of
     * it.
     */
    private fun isEmailValid(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    /**
     * The success dialog is non-cancelable, so its single button, which finishes the activity, is
     * the only way to leave it.
     */
    fun requestPasswordIsSend() {
        val b = AlertDialog.Builder(this)
        b.setTitle("طلب إعادة تعيين كلمة المرور")
        b.setMessage(" تم ارسال الطلب بنجاح الى البريد الالكتروني الخاص بك ")
        b.setCancelable(false)
        b.setNegativeButton("موافق", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                this@RestPassword.finish()
            }
        })
        b.show()
    }
}
