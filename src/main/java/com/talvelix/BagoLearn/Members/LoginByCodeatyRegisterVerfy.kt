/*
 * Verifies an emailed registration code before finishing sign-up. onCreate reads the email and
 * name from the launching intent, starts a 59-second countdown and wires the buttons. checkVerify
 * then sends the code in one packed request header and reads the decoded JSON reply. On success it
 * stores the user's details in SharePrefence, registers the id with OneSignal and moves to
 * LoginChooseImageProfile. The helpers and the shared email and name fields are set in onCreate,
 * so checkVerify only works after it has run.
 */
package com.talvelix.BagoLearn.Members

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.MyOneSignal
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.R
import org.json.JSONException
import org.json.JSONObject

class LoginByCodeatyRegisterVerfy : AppCompatActivity() {

    /**
     * Set in onCreate; reading any of these four before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var Jen: JEN
    lateinit var progressDialog: ProgressDialog
    lateinit var sharePref: SharePrefence
    lateinit var myOneSignal: MyOneSignal

    var ns = "https://api.learning.example/api/v1test"

    var email = ""
    var name = ""
    var password = ""
    var filePath = ""
    var account = ""

    /**
     * The request body is empty: typeRequest, email and code go into a map that Jen.en packs into
     * the single SRT header.
     */
    private fun checkVerify(name:String , email:String ,password:String , code: String) {

        progressDialog.show()
        progressDialog.setMessage("جاري التأكيد ...")
        val url = "$ns/me_sr/login"
        val stringRequest: StringRequest = object :

            StringRequest(Method.POST, url, com.android.volley.Response.Listener { response ->
                try {
                    // The !! throws NullPointerException if Jen.DC returns null, and only
                    // JSONException is caught below.
                    val ob = JSONObject(Jen.DC(response)!!)
                    val checkState = ob.getBoolean("checkState")
                    val message = ob.getString("message")
                    if (checkState){
                        // These keys are read only on success; if either is missing, getString
                        // throws JSONException and the user sees the generic error toast.
                        val idUser = ob.getString("idUser")
                        val image = ob.getString("image")
                        sharePref.setRegisterUser(true)
                        sharePref.setIdUser(idUser)
                        sharePref.setNameUser(name)
                        sharePref.setEmailUser(email)
                        sharePref.setImageUser(image)
                        myOneSignal.setExternalIdToOneSignal(idUser)
                        progressDialog.dismiss()
                        val intent = Intent(applicationContext, LoginChooseImageProfile::class.java)
                        // finish() follows, so pressing back from the next screen does not return
                        // to this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtra("idUser", idUser)
                        startActivity(intent)
                        finish()

                    }else {
                        loadToast(message)
                        progressDialog.dismiss()
                    }

                } catch (e: JSONException) {
                    progressDialog.dismiss()
                    loadToast("حدث خطأ ")
                }
            }, com.android.volley.Response.ErrorListener { error ->
                loadToast("حدث خطأ ")
                progressDialog.dismiss()
            }) {

            override fun getHeaders(): Map<String, String> {

                val params = HashMap<String, String>()
                params["typeRequest"] = "checkVerificationCode"
                params["email"] = email
                params["code"] =code
                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }

        // Each call builds a new queue.
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest);
        // Allows 20 s per attempt and up to 2 retries; with Volley's default multiplier of 1, the
        // timeout grows 20000 → 40000 → 80000 ms.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }


    /**
     * Shows the timer and hides the code-not-sent link until the countdown ends, then swaps them
     * back.
     */
    fun countDownTimer(){

        var timerTextView = findViewById<TextView>(R.id.countDownTimer)
        timerTextView.visibility = View.VISIBLE

        var notTextView = findViewById<TextView>(R.id.codeNotSend)
        notTextView.visibility = View.GONE

        object : CountDownTimer(59000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 5400 ms shows "0:5" with no zero padding.
                timerTextView.text = ("0:${millisUntilFinished / 1000}").toString()

            }

            override fun onFinish() {
                timerTextView.visibility = View.GONE
                notTextView.visibility = View.VISIBLE
            }
        }.start()
    }



    fun loadToast(content: String?) {
        val toast = Toast.makeText(this, content, Toast.LENGTH_LONG)
        toast.show()
    }

    /**
     * Only the positive button leaves the screen; the negative one just closes the dialog. The
     * backActivity button below calls finish() without asking.
     */
    override fun onBackPressed() {

        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("الرجوع الى واجهة التسجيل")
        dialog.setMessage(" هل انت متأكد من  الغاء  عملية التسجيل , ستفقد فعالية الكود الذي ارسل الى البريد الإلكتروني الخاص بعملية التوثيق ؟ ")
        dialog.setPositiveButton(
            "رجوع"
        ){
                _, _ -> super.onBackPressed()

        }
        dialog.setNegativeButton(android.R.string.no) { _, _ -> }
        dialog.show()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_verfy)

        Jen = JEN()
        progressDialog = ProgressDialog(this)
        sharePref = SharePrefence(this)
        myOneSignal = MyOneSignal(this)

        // Both !! calls throw if the intent lacks extras or the email or name key, so the caller
        // must supply both.
        val extraEmail = this.intent.extras!!
        email = extraEmail!!.getString("email")!!

        val extraName = this.intent.extras!!
        name = extraName!!.getString("name")!!




        countDownTimer()

        val verfyCode = findViewById<Button>(R.id.verfyCode)
        verfyCode.setOnClickListener {
            val codeVerifyText = findViewById<EditText>(R.id.codeEditText)
            var code = codeVerifyText.text.toString().trim()
            // Only emptiness is checked after trimming; length and format are left to the server.
            if (code.length > 0){
                checkVerify(name,email, password,code)
            }else {
                loadToast("يرجى ادخال الكود")
            }
        }


        val backActivity = findViewById<Button>(R.id.backActivity)
        backActivity.setOnClickListener {
            finish()
        }

        val codeNotSend = findViewById<TextView>(R.id.codeNotSend)
        codeNotSend.setOnClickListener {

            val dialog = Dialog(this )
            // With this set, only the send button below can dismiss the dialog.
            dialog.setCancelable(false); // prevent from cancelling dialog box when back or outside click
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE) //hide default title bar
            dialog.setContentView(R.layout.dialog_code_register)
            val sendDialog = dialog.findViewById<Button>(R.id.send)
            val window = dialog.getWindow()
            window!!.attributes.windowAnimations = R.style.PauseDialogAnimation2
            dialog.show()

            // Its only action is closing the dialog.
            sendDialog.setOnClickListener {
                dialog.dismiss()
            }


        }
    }


}
