/*
 * Runs the email-verification step of member registration. On start it asks the server to email a
 * code to the address it was given, starts a 59-second countdown, and then checks whatever code
 * the user types. Both calls are Volley POSTs to the same member_verification endpoint. Their
 * fields go into a map that is handed to Jen.en, and the result travels in the SRT header. Each
 * reply passes through Jen.DC and is then parsed as JSON. The five intent extras are kept in
 * fields so that a successful check can forward them to RegisterCodeaty3Done.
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
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.R

import org.json.JSONException
import org.json.JSONObject

import kotlin.system.exitProcess

class RegisterCodeaty2Verfy : AppCompatActivity() {
    /**
     * Must be assigned in onCreate before either request is built, because both header builders
     * and both response listeners use it.
     */
    lateinit var Jen : JEN
    lateinit var progressDialog: ProgressDialog
    /**
     * Base address shared by both requests. Each request appends the same path, so the server
     * tells them apart by the typeRequest field.
     */
    var ns="https://api.example/api/v1test"

    var email: String=""
    /**
     * name, password, filePath and account are not used on this screen; they are only forwarded to
     * the next one when the code is accepted.
     */
    var name: String=""
    var password: String=""
    var filePath: String=""
    var account: String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_verfy)
        Jen=JEN()
        progressDialog= ProgressDialog(this)
        // Each extra is force-unwrapped, so starting this activity without extras, or without any
        // one of these five keys, throws.
        email=intent.extras!!.getString("email")!!
       name=intent.extras!!.getString("name")!!
          password=intent.extras!!.getString("password")!!
          filePath=intent.extras!!.getString("filePath")!!
         account=intent.extras!!.getString("account")!!
        // The send request and the countdown start together, so the timer shows while the send is
        // still pending. A reply with send false hides the timer again.
        sendVerify(email)
        countDownTimer()

findViewById<Button>(R.id.verfyCode).setOnClickListener {
 // The code is sent exactly as typed, with no emptiness or length check, so an empty field still
 // produces a server request.
 val code=findViewById<EditText>(R.id.codeEditText).text.toString()

checkVerify(email,code)

}
// This text becomes visible only after the countdown ends or a send fails. It opens a dialog that
// cannot be cancelled, and that dialog's send button only dismisses it without requesting a new
// code.
findViewById<TextView>(R.id.codeNotSend).setOnClickListener {

    val dialog = Dialog(this)

    dialog.setCancelable(false)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.dialog_code_register)
    val yesBtn = dialog.findViewById(R.id.send) as Button

    val window = dialog.window

    window!!.attributes.windowAnimations = R.style.PauseDialogAnimation2

    dialog.show()


    yesBtn.setOnClickListener {
        dialog.dismiss()



    }

}

findViewById<Button>(R.id.backActivity).setOnClickListener {

  finish()

}
    }
    /**
     * Shows progress, submits the code, and branches on checkVerification from the decoded reply.
     * A value outside 0 to 2 matches no branch.
     */
    private fun checkVerify(emailAddress: String, code: String ){
        progressDialog.show()
        progressDialog.setMessage("جاري التأكيد ...")

        val url="${ns}/me_sr/member_verification"
        val request= object : StringRequest(Method.POST,url,
            Response.Listener {
           response->
                try {
                    val dec=Jen.DC(response) //To Decode the response From the Server
                       val mainObj = JSONObject(dec)
                       // getInt throws JSONException if the key is missing or not numeric; the
                       // catch below then shows the generic error snackbar.
                       val checkVerification=mainObj.getInt("checkVerification")

                       // 0: code accepted, 1: wrong code, 2: too many attempts
                       when (checkVerification) {
                       0 -> {
                           progressDialog.dismiss()
                           val intent1 = Intent(applicationContext, RegisterCodeaty3Done::class.java)
                           intent1.putExtra("email",emailAddress)
                           intent1.putExtra("name",name)
                           intent1.putExtra("password",password)
                           intent1.putExtra("filePath",filePath)
                           intent1.putExtra("account",account)

                           startActivity(intent1)
                               // Finishing removes this screen, so going back from the next step
                               // does not return to code entry.
                               finish()
                       }
                       1 -> {
                           SnackbarFun("الرمز الذي أدخلته غير صحيح, يرجى إعادة المحاولة")
                           progressDialog.dismiss()
                       }
                       2 -> {
                           loadToast("تم تجاوز عدد المحاولات المسموح بها للتأكيد")
                           progressDialog.dismiss()
                           // Too many attempts ends the whole process, not just this screen. The
                           // exit runs after a short delay, during which the toast is shown.
                           closeApp()
                       }
                   }
                }catch (e: JSONException){

                    progressDialog.dismiss()
                    SnackbarFun("حدث خطأ ")
                }

        }, Response.ErrorListener {

            SnackbarFun("حدث خطأ ")
            progressDialog.dismiss()

        }
        ){
            // Volley reads the headers when it sends, so this map is rebuilt with the same email
            // and code on every attempt, including retries.
            override fun getHeaders(): MutableMap<String, String> {
                val headers=HashMap<String,String>()
                val Body=HashMap<String,String>()

                Body.put("typeRequest","checkVerificationCode")
                Body.put("email",emailAddress)
                Body.put("code",code)
                val enc=Jen.en(Body)
                headers.put("SRT",enc)
                return headers
            }
        }
        val queue= Volley.newRequestQueue(this)
        queue.add(request)
        // First timeout is 20000 ms with up to 2 retries. With the default multiplier of 1, the
        // timeouts grow 20 s, 40 s, 80 s, giving three attempts in all.
        request.retryPolicy= DefaultRetryPolicy(
            20000, 2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

    }
    /**
     * Asks the server to email a code. Only a reply with send false changes the screen: the
     * countdown is replaced by codeNotSend showing the server's message.
     */
    private fun sendVerify(emailAddress: String){

        val url="${ns}/me_sr/member_verification"
        val request= object : StringRequest(Method.POST,url,
            Response.Listener {
                    response->
                try {
                    val dec=Jen.DC(response) //To Decode the response From the Server
                    val mainObj = JSONObject(dec)                    //    mainObj  إذا كانت البيانات كائن json ضعها في

                    // Both keys are required. A missing message throws even when send is true,
                    // which shows the failure snackbar.
                    val send=mainObj.getBoolean("send")  // Gets the Boolean value from the object
                    val message=mainObj.getString("message")  // Gets the String value from the object
                    if (send==false){
                        findViewById<TextView>(R.id.countDownTimer).visibility=View.GONE
                        findViewById<TextView>(R.id.codeNotSend).visibility=View.VISIBLE
                        findViewById<TextView>(R.id.codeNotSend).text=message


                    }

                }catch (e: JSONException){

                    SnackbarFun("حدث خطأ لم يتم الارسال , تأكد من أتصالك بالانترنت")
                }

            }, Response.ErrorListener {

                SnackbarFun("حدث خطأ لم يتم الارسال , تأكد من أتصالك بالانترنت")

            }
        ){
            override fun getHeaders(): MutableMap<String, String> {
                val headers=HashMap<String,String>()
                val Body=HashMap<String,String>()

                Body.put("typeRequest","sendVerificationCode")
                Body.put("email",emailAddress)
                val enc=Jen.en(Body)
                headers.put("SRT",enc)
                return headers
            }
        }
        // Each call creates a new request queue instead of sharing one.
        val queue= Volley.newRequestQueue(this)
        queue.add(request)
        request.retryPolicy= DefaultRetryPolicy(
            20000, 2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

    }
    fun SnackbarFun(text: String) {
        // Anchored on the cont_reg view, so that view must exist in activity_register_verfy. The
        // action is given no listener.
        val snackbar = Snackbar.make(findViewById<LinearLayout>(R.id.cont_reg), text, Snackbar.LENGTH_LONG)
        snackbar.setAction("Action", null).show()
    }
    fun closeApp(){
        // The 900 ms wait runs off the UI thread so the screen stays responsive. The catch covers
        // only an interruption during the sleep.
        val thread: Thread = object : Thread() {
            override fun run() {
                try {
                    sleep(900)
                    finish()
                    exitProcess(0)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        thread.start()
    }
    /**
     * Shows the timer and hides codeNotSend. When the timer finishes they swap, so the user can
     * reach the resend dialog.
     */
    fun countDownTimer(){

        findViewById<TextView>(R.id.countDownTimer).visibility=View.VISIBLE
        findViewById<TextView>(R.id.codeNotSend).visibility=View.GONE
        val  counttime:Long = 59000
        val countInterval:Long  = 1000
        val timer=object: CountDownTimer(counttime, countInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // Remaining time is truncated to whole seconds without zero padding; for example,
                // 4300 ms left shows as 0:4.
                findViewById<TextView>(R.id.countDownTimer).text="0:${millisUntilFinished/1000}"
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.countDownTimer).visibility=View.GONE
                findViewById<TextView>(R.id.codeNotSend).visibility=View.VISIBLE
            }
        } .start()
    }

   fun loadToast(content: String?) {
        val toast= Toast.makeText(this,content,Toast.LENGTH_LONG)
       toast.show()
    }
    /**
     * Back first asks for confirmation. Only the positive button runs the default back handling,
     * which closes this screen; the negative button does nothing.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("الرجوع الى واجهة التسجيل")
        builder.setMessage(" هل انت متأكد من  الغاء  عملية التسجيل , ستفقد فعالية الكود الذي ارسل الى البريد الإلكتروني الخاص بعملية التوثيق ؟ ")
        builder.setPositiveButton("رجوع") { dialog, which ->
            super.onBackPressed()
        }
        builder.setNegativeButton(android.R.string.no) { dialog, which ->
            // Do nothing
        }
        builder.show()
    }
}
