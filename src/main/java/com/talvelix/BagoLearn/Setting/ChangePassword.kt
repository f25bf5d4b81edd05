/*
 * Lets a signed-in user change their account password. onCreate wires a button that reads three
 * trimmed fields, checks that none is empty and that the two new entries match, then calls
 * changePassword. That method posts to the member_account_app endpoint with every request detail
 * packed into a single SRT header built by Jen.en, and shows a non-cancelable progress dialog
 * while it waits. The reply passes through Jen.DC and is parsed as JSON: a true change flag leads
 * to changePasswordOk, whose dialog closes the activity, while a false flag, a parse failure or a
 * network error each shows a toast. onCreate must set up the preferences, the Jen helper and the
 * progress dialog before changePassword runs.
 */
package com.talvelix.BagoLearn.Setting

import android.app.ProgressDialog
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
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

class ChangePassword : AppCompatActivity() {

    lateinit var sharePref: SharePrefence
    lateinit var progressDialog: ProgressDialog
    lateinit var pref: SharedPreferences.Editor
    lateinit var tokens: Tokens
    private var mAuth: FirebaseAuth? = null
    lateinit var Jen: JEN
    lateinit var showMessage: ShowMessage
    internal lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Base address for the request URL built in changePassword; the endpoint path is appended to
     * it.
     */
    var ns = "https://coapi.example/api/v1test"


    fun changePassword(oldPass:String,newPass:String) {
        progressDialog.show()
        progressDialog.setMessage("جاري تغيير كلمة المرور ...")

        // The stored email is read once, before the request is built, and captured by getHeaders;
        // the !! throws if no email is saved.
        val email = sharePref.emailUser!!
        val url = "$ns/me_sr/member_account_app"
        val stringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener { response ->
            try {  //decode the response, then convert string to json
                val jsDecode = Jen.DC(response)
                val jsonObject = JSONObject(jsDecode)
                // getBoolean and getString throw JSONException when a key is absent, which sends
                // control to the catch below.
                val change = jsonObject.getBoolean("change")
                val message = jsonObject.getString("message")

                if (change) {
                    changePasswordOk(message)
                } else if (!change) {
                    loadToast(message)
                }
                // Dismissed after either branch, so the non-cancelable dialog does not stay up
                // once a reply has been parsed.
                progressDialog.dismiss()
            } catch (e: JSONException) {
                progressDialog.dismiss()
                loadToast("حدث خطأ ما")
            }
        }, Response.ErrorListener { error ->
            loadToast("تأكد من أتصالك بالانترنت")
            // This listener also handles timeouts and HTTP failures, so it releases the dialog as
            // well.
            progressDialog.dismiss()
        }) {
            // Volley calls this while sending. The four fields go into one map, which Jen.en turns
            // into the single SRT header value, so the server receives no separate email or
            // password headers and no body parameters.
            override fun getHeaders(): Map<String, String> {
                val params50 = HashMap<String, String>()
                params50["typeRequest"] = "changePasswordUser"
                params50["email"] = email
                params50["oldPassword"] = oldPass
                params50["newPassword"] = newPass

                val params = HashMap<String, String>()
                params["SRT"] = Jen.en(params50)
                return params
            }

        }
        // A new request queue is created on every call rather than reused.
        val requestQueue2 = Volley.newRequestQueue(this)
        requestQueue2.add(stringRequest)
        stringRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)

    }

    fun changePasswordOk(message:String){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("تغيير كلمة المرور")
        builder.setMessage(message)
        // Not cancelable, so the only way out is the button, which finishes the activity and
        // returns to the previous screen.
        builder.setCancelable(false)
        builder.setNegativeButton("موافق") { _, _ ->
            finish()
        }
        builder.show()
    }
    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_changepassword)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.drawable.side_nav_bar)

        if (Build.VERSION.SDK_INT >= 21) {
            //status bar
            window.statusBarColor = resources.getColor(R.color.style1StuteBar)
        }
        sharePref = SharePrefence(applicationContext)
        showMessage = ShowMessage(this)
        tokens = Tokens(this)
        tokens.getToken()
        Jen = JEN()
        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)

        findViewById<RoundRectView>(R.id.changePassword).setOnClickListener {
            val newPass1 = findViewById<EditText>(R.id.passwordNew1).text.toString().trim()
            val newPass2 = findViewById<EditText>(R.id.passwordNew2).text.toString().trim()
            val oldPass = findViewById<EditText>(R.id.passwordOld).text.toString().trim()
            // Whitespace-only entries fail here because each value was trimmed; for example, "  "
            // becomes empty and triggers the fill-all-fields toast.
            if (newPass1.isNotEmpty() && newPass2.isNotEmpty() && oldPass.isNotEmpty()) {
                // The comparison uses the trimmed text, so "abc " and "abc" count as equal; only
                // newPass1 is sent once they match.
                if (newPass1 == newPass2){
                    changePassword(oldPass,newPass1)
                }else{
                    loadToast("كلمتي المرور غير متطابقتين")
                }
            } else {
                loadToast("يرجى ادخال كافة الحقول")
            }




        }


    }



}
