/*
 * Registers a new member in two network steps, with no input on this screen. onCreate reads the
 * user's details from the launching intent and starts a multipart upload of the chosen image. When
 * that upload completes, the JSON reply supplies the fN and dN values for a Volley POST, which
 * creates the account. A successful POST stores the session in preferences and opens Home. Every
 * failure along the chain shows a toast and closes the activity.
 */
package com.talvelix.BagoLearn.Members

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.ServicesAndNotifications.Tokens
import net.gotev.uploadservice.MultipartUploadRequest
import net.gotev.uploadservice.ServerResponse
import net.gotev.uploadservice.UploadInfo
import net.gotev.uploadservice.UploadNotificationConfig
import net.gotev.uploadservice.UploadServiceBroadcastReceiver
import net.gotev.uploadservice.UploadStatusDelegate
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class RegisterCodeaty3Done : AppCompatActivity() {

    /**
     * Base address; uploadToServerDB appends the endpoint path to it.
     */
    var ns = "https://api-server.example/api/v1test"

    lateinit var tokens : Tokens
    lateinit var Jen : JEN
    lateinit var sharePref : SharePrefence

    lateinit var nameUser : String
    lateinit var emailUser : String
    lateinit var passwordUser : String
    lateinit var accountUser : String

    /**
     * A single instance that is reconfigured each time notificationConfig is read.
     */
    val config = UploadNotificationConfig()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_step2)

        tokens = Tokens(this)
        Jen = JEN()
        sharePref = SharePrefence(this.applicationContext)

        // All four extras must be present, because a missing bundle or key makes !! throw here
        // before the upload starts.
        emailUser = this.intent.extras!!.getString("email")!!
        nameUser = this.intent.extras!!.getString("name")!!
        passwordUser = this.intent.extras!!.getString("password")!!
        accountUser = this.intent.extras!!.getString("account")!!

        // Starts the first step at once, so each launch of this activity makes one registration
        // attempt.
        uploadToServerImg()
    }

    // back navigation is disabled while the account is being created
    override fun onBackPressed() {

    }

    /**
     * Receives the image upload callbacks. onCompleted chains into the account request, and
     * onError and onCancelled end the attempt.
     */
    private val broadcastReceiver: UploadServiceBroadcastReceiver = object : UploadServiceBroadcastReceiver() {

        override fun onProgress(context : Context?, uploadInfo : UploadInfo?) {

        }

        override fun onError(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?, exception: Exception?) {
            loadToast("لم يتم انشاء الحساب يرجى التأكد من اتصالك بالانترنت")
            finish()
        }

        // The reply body goes through Jen.DCImg before it is parsed. The account request is sent
        // only when uS is true.
        override fun onCompleted(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?) {
            if(serverResponse != null){
                try {
                    val json = JSONObject(Jen.DCImg(serverResponse.bodyAsString))
                    val uS: Boolean = json.getBoolean("uS")
                    if(uS){
                        val fN: String = json.getString("fN")
                        val dN: String = json.getString("dN")
                        uploadToServerDB(fN,dN)
                    }else{
                        loadToast("حدث خطأ لم يتم التسجيل")
                        finish()
                    }
                }catch (ex: Exception){
                    loadToast("حدث خطأ لم يتم التسجيل")
                    finish()
                }
            }
        }

        override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {
            loadToast("لم يتم انشاء الحساب يرجى التأكد من اتصالك بالانترنت")
            finish()
        }

    }

    /**
     * This is the second step, reached only from onCompleted. fN and dN are forwarded as the
     * fileName and dirName header fields.
     */
    fun uploadToServerDB(fN: String, dN: String) {
        // The token is read once when the request is built and is captured by getHeaders.
        val token = tokens.getToken()
        val url = "$ns/me_sr/member_account"
        val request = object : StringRequest(Request.Method.POST, url,Response.Listener {
                response ->
            try {
                 // The reply must pass through Jen.DC before parsing. A JSONException from either
                 // step takes the catch branch.
                 val json = JSONObject(Jen.DC(response))
                val insertState = json.getBoolean("insertState")
                val message = json.getString("message")
                // When insertState is false, the server's own message is shown instead of the
                // generic one.
                if (insertState) {
                    val lastId = json.getString("lastIdUser")
                    val image  = json.getString("imageUser")

                    // The session combines the server's id and image with the name, email and
                    // account from the intent. The password is not written.
                    val editMemeverLogin = sharePref.memberLogin.edit()

                    editMemeverLogin.putBoolean("Session_Register", true)
                    editMemeverLogin.putString("Session_NameUser", nameUser)
                    editMemeverLogin.putString("Session_EmailUser", emailUser)
                    editMemeverLogin.putString("Session_AccountUser", accountUser)
                    editMemeverLogin.putString("Session_IdUser", lastId)
                    editMemeverLogin.putString("Session_ImageUser", image)

                    editMemeverLogin.apply()
                    editMemeverLogin.commit()

                    loadToast("تمت عملية التسجيل بنجاح")

                    showHome()
                }else{
                    loadToast(message)
                    finish()
                }
            }catch (ex: JSONException){
                loadToast("حدث خطأ لم يتم التسجيل")
                finish()
            }

        } , Response.ErrorListener { error ->
            loadToast("حدث خطأ لم يتم التسجيل")
            finish()
        }){
            // The registration fields travel as request headers rather than a body. The eight
            // entries, typeRequest plus seven values, are collapsed through Jen.en into the single
            // header SRT.
            override fun getHeaders(): MutableMap<String, String> {

                val params: MutableMap<String, String> = HashMap()
                params["typeRequest"] = "setRegisterUser"
                params["email"] = emailUser
                params["name"] = nameUser
                params["password"] = passwordUser
                params["account"] = accountUser
                // If getToken returns null, this throws while the headers are being built.
                params["token"] = token!!
                params["fileName"] = fN
                params["dirName"] = dN

                val params2 : MutableMap<String,String> = HashMap()
                params2["SRT"] = Jen.en(params)

                return params2
            }
        }
        Volley.newRequestQueue(this).add(request)
        // Asks for a 20000 ms timeout, two retries and a backoff multiplier of 1.0.
        request.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }

    /**
     * First step of the registration.
     */
    fun uploadToServerImg() {
        // A missing filePath extra makes the !! below throw inside the try, so it ends in the
        // catch with a toast and finish.
        val filePath: String? = this.intent.extras!!.getString("filePath")
        try {
            // Sends the file under the form field "image", with up to two retries. Progress is
            // shown through notificationConfig, and results are reported to broadcastReceiver.
            MultipartUploadRequest(this, "https://image-server.example/api/v1/upimageuser")
                //adding the file to upload
                .addFileToUpload(filePath!!, "image")
                //receiving the upload status callbacks
                .setDelegate(broadcastReceiver as UploadStatusDelegate?)
                .setNotificationConfig(notificationConfig)
                .setMaxRetries(2) //عدد مرات إعادة المحاولة في حال فشلت عملية الرفع
                .setUtf8Charset()
                //starting the upload
                .startUpload()
        } catch (e: Exception) {
            finish()
            loadToast("لم يتم التسجيل حدث خطأ")
        }
    }

    /**
     * The getter reapplies the title, messages and error icon to the shared config on every read.
     * The library fills in the [[PROGRESS]] placeholder in the title, and the completed
     * notification clears itself.
     */
    val notificationConfig: UploadNotificationConfig
        get() {
            config.setTitleForAllStatuses(" جاري انشاء الحساب  |  [[PROGRESS]]") //نص الإعلام الرئيسي
                .completed.autoClear = true
            config.progress.message = ""  //نص العمل الجاري (Uploadimg.....)
            config.error.message = "حدث خطأ ما , تأكد من اتصالك بالانترنت"
            config.error.iconResourceID = R.drawable.notifaction_upload_error

            return config
        }

    /**
     * CLEAR_TOP, together with finish, keeps this screen from remaining behind Home.
     */
    fun showHome(){
        val Homes = Intent(applicationContext, Home::class.java)
        Homes.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        this.startActivity(Homes)
        this.finish()//اغلاق الاكتفتي
    }

    /**
     * content may be null, such as a server message that is passed through.
     */
    fun loadToast(content : String?){
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }
}
