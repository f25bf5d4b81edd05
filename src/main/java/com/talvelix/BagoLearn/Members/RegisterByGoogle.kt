/*
 * Completes sign-up for an account whose email and name arrive in the launching intent: the user
 * picks a gallery image, crops it to a square, types an account name and submits. Submission runs
 * as a chain of network steps: checkInfoRegister asks the server whether the account name is
 * accepted, uploadToServerImg sends the cropped file as a multipart upload, and the upload
 * receiver's onCompleted passes the returned file and directory names to uploadToServerDB, which
 * saves the session in shared preferences and opens Home. The single progressDialog is created in
 * checkInfoRegister and dismissed by whichever later step ends the chain, so the later steps
 * depend on that call having run first.
 */
package com.talvelix.BagoLearn.Members

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.github.florent37.shapeofview.shapes.RoundRectView
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.ServicesAndNotifications.Tokens
import com.yalantis.ucrop.UCrop

import java.io.File

import net.gotev.uploadservice.MultipartUploadRequest
import net.gotev.uploadservice.ServerResponse
import net.gotev.uploadservice.UploadInfo
import net.gotev.uploadservice.UploadNotificationConfig
import net.gotev.uploadservice.UploadServiceBroadcastReceiver

import org.json.JSONException
import org.json.JSONObject

class RegisterByGoogle : AppCompatActivity() {

    /**
     * Every server response here is decoded through Jen (DC for the registration replies, DCImg
     * for the upload reply), and every request's parameters are encoded by Jen.en into the SRT
     * header.
     */
    lateinit var Jen:JEN
    /**
     * Base address shared by both registration requests; the image upload posts to its own
     * absolute address instead.
     */
    var ns : String = "https://api.learnapp.example/api/v1test"
    var NOTIFICATION_ID = 1
    /**
     * Starts empty and is filled from the account field only when the submit button is clicked;
     * uploadToServerDB's headers read it later.
     */
    lateinit var accountUser: String
    lateinit var sharePref: SharePrefence
    lateinit var progressDialog: ProgressDialog
    var destinationUri: Uri? = null
    var uCrop: UCrop? = null
    private lateinit var tokens: Tokens
    /**
     * Path of the cropped file, set when the crop result arrives under request code 69 and read by
     * uploadToServerImg; it stays null until a crop succeeds, which the imgSelected check on
     * submit covers.
     */
    private var filePath: String? = null
    /**
     * Request code for the gallery pick; it must differ from 69, under which the crop result comes
     * back to onActivityResult.
     */
    val numImageGallry = 50
    /**
     * One shared instance; the notificationConfig getter rewrites its fields on every read.
     */
    val config = UploadNotificationConfig()

    lateinit var nameUser:String
    lateinit var emailUser:String

    /**
     * Becomes true only after a crop result is shown, and submission is refused while it is false.
     */
    var imgSelected:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_login_show)

        sharePref = SharePrefence(applicationContext)

        this.tokens = Tokens(this)

        Jen = JEN()

        // The !! throws if the activity starts without extras, while toString turns a missing key
        // into the text "null" instead of failing.
        this.emailUser  = intent.extras!!.getString("personEmail").toString()
        this.nameUser   = intent.extras!!.getString("personName").toString()
        accountUser     = ""

        //اظهار اسم المستخدم
        val edtNameUser = findViewById<EditText>(R.id.name_user)
        edtNameUser.setText(nameUser)

        //اظهار اي امايل
        val edtEmailUser = findViewById<EditText>(R.id.email_user)
        edtEmailUser.setText(this.emailUser)


        // اختيار الصورة
        val SelImage:RelativeLayout = findViewById(R.id.selectimage)
        // Below M and from Q onward the picker opens at once; between those levels the storage
        // permission is requested first and, once granted, the user has to tap again to open the
        // picker.
        SelImage.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val intent: Intent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(this@RegisterByGoogle,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this@RegisterByGoogle,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1)
                    }else{
                        intent = Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        intent.type = "image/*"
                        startActivityForResult(intent, numImageGallry)
                    }
                }else{
                    intent = Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    intent.type = "image/*"
                    startActivityForResult(intent, numImageGallry)
                }
            }
        })

        // التحق من البيانات والتسجيل
        val btn_VC:RoundRectView = findViewById(R.id.createUser)
        btn_VC.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Both fields are re-read at click time so edits to the prefilled name count, and
                // trimmed so surrounding spaces don't count toward the length limits.
                accountUser = findViewById<EditText>(R.id.account_user).text.toString().trim()
                nameUser = findViewById<EditText>(R.id.name_user).text.toString().trim()

                val error:String
                // Checks run in order (connectivity, image, empty fields, account length, name
                // length) and the first failure becomes the snackbar text; for example account
                // "abcde" (5 chars) fails even with a valid name, while "abcdef" with name "Sam
                // Lee" (7 chars) reaches checkInfoRegister.
                if (checkinternet()){
                    if (imgSelected){
                        if (accountUser.isEmpty() || nameUser.isEmpty()){
                            error = "يرجى ادخال كافة الحقول"
                        }else{
                            if (accountUser.length < 6){
                                error = "اسم المستخدم قصير جدا"
                            }else{
                                if(nameUser.length < 7){
                                    error = "الاسم قصير جدا"
                                }else{
                                    checkInfoRegister(accountUser)
                                    // Returning here skips the snackbar, since error is left
                                    // unassigned on this path.
                                    return
                                }
                            }
                        }
                    }else{
                        error = "يرجى أختيار صورة"
                    }
                }else{
                    error = "يرجى التحقق من أتصالك بالأنترنت"
                }
                SnackbarT(error)
            }
        })


    }

    /**
     * Receives the upload's events: onError and onCancelled close the activity, while onCompleted
     * continues the registration chain.
     */
    private val broadcastReceiver = object : UploadServiceBroadcastReceiver() {

        override fun onProgress(context: Context?, uploadInfo: UploadInfo?) {
        }

        override fun onError(
            context: Context?,
            uploadInfo: UploadInfo?,
            serverResponse: ServerResponse?,
            exception: Exception?
        ) {
            loadToast("لم يتم انشاء الحساب يرجى التأكد من اتصالك بالانترنت")
            finish()
        }

        override fun onCompleted(
            context: Context?,
            uploadInfo: UploadInfo?,
            serverResponse: ServerResponse?
        ) {
            if (serverResponse != null) {
                try {
                    // The body is decoded by DCImg and parsed as JSON; the uS flag decides
                    // success, and fN and dN are the file and directory names handed to
                    // uploadToServerDB.
                    val dataImgRes = Jen.DCImg(serverResponse.bodyAsString)
                    val decodeJson = JSONObject(dataImgRes)
                    val uS = decodeJson.getBoolean("uS")
                    if (uS) {
                        uploadToServerDB(decodeJson.getString("fN"),decodeJson.getString("dN"))
                    }else{
                        progressDialog.dismiss()
                        loadToast("حدث خطأ لم يتم التسجيل")
                    }
                }catch (e : Exception){
                    // Any failure while decoding or reading the keys lands here and the activity
                    // is closed.
                    loadToast("حدث خطأ لم يتم التسجيل")
                    finish()
                }
            }else{
                // With no response body the dialog is dismissed and the user stays on the form
                // with no message.
                progressDialog.dismiss()
            }
        }

        override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {
            loadToast("لم يتم انشاء الحساب")
            finish()
        }
    }

    val notificationConfig: UploadNotificationConfig
        get() {
            // [[PROGRESS]] is a placeholder the upload service replaces with the upload's progress
            // in the notification title.
            config.setTitleForAllStatuses(" جاري انشاء الحساب  |  [[PROGRESS]]")
            config.completed.autoClear = true
            config.progress.message = ""
            config.error.message = "حدث خطأ ما , يرجى التأكد من اتصالك بالانترنت"
            config.error.iconResourceID  = R.drawable.notifaction_upload_error
            return config
        }

    /**
     * Only called from checkInfoRegister's success path, so progressDialog already exists; the
     * file is sent under the form field "image" with one retry, and the outcome arrives later in
     * broadcastReceiver, not as a return value.
     */
    fun uploadToServerImg(){
        progressDialog.setMessage("جاري التسجيل ")
        try {
            MultipartUploadRequest(this, "https://images.learnapp.example/api/v1/upimageuser")
                .addFileToUpload(filePath, "image")
                .setDelegate(broadcastReceiver)
                .setNotificationConfig(notificationConfig)
                .setMaxRetries(1)
                .setUtf8Charset()
                .startUpload()
        }catch (e:Exception){
            loadToast("لم يتم الرفع حدث خطأ ما")
        }
    }

    fun uploadToServerDB(fileName:String,dirName:String){
        // Read once when the request is built; getHeaders applies !! to it, so a null token throws
        // when Volley asks for the headers.
        val token = tokens.getToken()
        val url2 = "$ns/me_sr/member_account_google"

        // Same endpoint as checkInfoRegister; the operation is chosen by the typeRequest value
        // inside the encoded SRT header rather than by a request body.
        val stringRequest = object : StringRequest(
            Request.Method.POST, url2,
            Response.Listener { response ->
                try {
                    val decodeR = JSONObject(Jen.DC(response))

                    val insertState = decodeR.getBoolean("insertState")
                    val msg = decodeR.getString("message")

                    // On success the session keys are written to memberLogin and Home is opened;
                    // otherwise the server's message is shown and the activity closes.
                    if (insertState) {
                        val lastIdUser = decodeR.getString("lastIdUser")
                        val imageUser = decodeR.getString("imageUser")

                        val editor = sharePref.memberLogin.edit()

                        editor.putBoolean("Session_Register", true)
                        editor.putString("Session_NameUser", nameUser)
                        editor.putString("Session_EmailUser", emailUser)
                        editor.putString("Session_AccountUser", accountUser)
                        editor.putString("Session_IdUser", lastIdUser)
                        editor.putString("Session_ImageUser",imageUser)
                        editor.apply()
                        editor.commit()

                        progressDialog.dismiss()
                        loadToast("تم تسجيل الدخول")
                        showHome()
                    } else if (!insertState) {
                        loadToast(msg)
                        finish()
                    }
                } catch (e: JSONException) {
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    progressDialog.dismiss()
                }
            },
            Response.ErrorListener {
                loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                progressDialog.dismiss()
            }){
            // All parameters go into one map that Jen.en turns into a single SRT header value;
            // these requests carry no body parameters.
            override fun getHeaders(): MutableMap<String, String>? {
                val params = HashMap<String, String>()
                params["typeRequest"] = "setRegisterUser"
                params["email"] = emailUser
                params["name"] = nameUser
                params["account"] = accountUser
                params["token"] = token!!
                params["fileName"] = fileName
                params["dirName"] = dirName
                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }

        // A fresh request queue is created for every call.
        val requestQueue = Volley.newRequestQueue(this)
        // Volley adds the current timeout times the multiplier after each failure, so with 1.0 the
        // three possible attempts wait 20 s, 40 s and 80 s.
        stringRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
        requestQueue.add(stringRequest)
    }

    /**
     * Requests storage access only when it is missing; after a grant it finds the permission
     * present and does nothing, so the picker is not opened automatically.
     */
    fun getPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
            }
        }
    }

    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // Code 1 matches the request made by the image picker's click handler.
        if (requestCode == 1) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPermission()
            } else {
                loadToast("لأتمام عملية انشاء الحساب نحتاج الوصول الى معرض الصور")
            }
        }
    }

    fun checkInfoRegister(accountUser: String) {

        // Created here and made non-cancelable so the user cannot back out while the chain of
        // requests runs; later steps only dismiss this instance.
        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.show()
        progressDialog.setMessage("يرجى الأنتظار ")

        val url = "$ns/me_sr/member_account_google"

        val stringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                try {
                    val decodeR = JSONObject(Jen.DC(response))

                    val accept  = decodeR.getBoolean("accept")
                    val msg     = decodeR.getString("message")
                    // When the name is accepted the dialog stays up and the image upload starts; a
                    // refusal shows the server's message and leaves the user on the form.
                    if (accept) {
                        uploadToServerImg()
                    } else if (!accept) {
                        progressDialog.dismiss()
                        loadToast(msg)
                    }
                } catch (e: JSONException) {
                    progressDialog.dismiss()
                    loadToast("حدث خطأ ما ")
                }
            },
            Response.ErrorListener{
                loadToast("يرجى التأكد من أتصالك بالانترنت")
                progressDialog.dismiss()
            }){
            override fun getHeaders(): MutableMap<String, String>? {
                val params = HashMap<String, String>()
                // Only the account name is sent for this check; email and name are sent later by
                // uploadToServerDB.
                params["typeRequest"] = "checkUserRegister"
                params["account"] = accountUser
                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }

        val requestQueue = Volley.newRequestQueue(this)
        stringRequest.retryPolicy = DefaultRetryPolicy(20000,2,1.0f)
        requestQueue.add(stringRequest)

    }

    fun showHome(){
        progressDialog.dismiss()
        val refreshIntent = Intent(applicationContext, Home::class.java)
        // Clears any copy of Home above it on the back stack, and finish removes this activity as
        // well.
        refreshIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(refreshIntent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val error : String
        // Only OK results and crop errors are handled; any other result code, such as a cancelled
        // pick, returns with no message.
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode){
                numImageGallry -> {
                    // The !! throws if the picker reports OK without returning an intent.
                    val resultImage = data!!.data
                    if (resultImage !=  null) {
                        error = "لم يتم تحميل صورة"
                        try {
                            // A successful crop launch returns at once; the message set just above
                            // is shown only if startCrop throws.
                            startCrop(resultImage)
                            return
                        } catch(e: Exception) {
                        }
                    } else {
                        error = "لم يتم تحميل صورة "
                    }
                }
                // startCrop launches the crop screen from this activity, so its result arrives
                // here under 69.
                69 ->{
                    try {
                        destinationUri = UCrop.getOutput(data!!)
                        // Any failure in these steps, such as a missing output, falls through to
                        // the message below and leaves imgSelected unchanged.
                        filePath = destinationUri!!.path

                        findViewById<ImageView>(R.id.imageselected).setImageURI(destinationUri)
                        imgSelected = true
                        findViewById<ImageView>(R.id.defultimage).visibility = View.GONE
                        findViewById<RoundRectView>(R.id.imageselected_shape).visibility=View.VISIBLE

                        return
                    } catch(e: Exception) {
                    }
                    error = "لم يتم تحميل صورة "
                }
                else ->return
            }
        }else if(resultCode == UCrop.RESULT_ERROR){
            // The crop screen reports its failures with this result code rather than RESULT_OK.
            error = "لم يتم تحميل الصورة بسبب خطأ"
        }else{
            return
        }
        loadToast(error)
    }

    fun startCrop(uri: Uri) {
        // The suffix is a random number from 0 to 1000 inclusive, giving names like cropped417.jpg
        // in the app cache directory; the same number can come up again and reuse an earlier file
        // name.
        val destinationFileName = "cropped" + (0..1000).random() + ".jpg"
        // A 1:1 aspect ratio forces a square crop.
        val uCrop = UCrop.of(uri, Uri.fromFile(File(cacheDir, destinationFileName))).withAspectRatio(1f,1f)

        uCrop.start(this)
        this.uCrop = uCrop
    }

    fun checkinternet() : Boolean{
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Reports only that some network is connected, not that the server can be reached.
        @Suppress("DEPRECATION") val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    fun SnackbarT(text:String) {
        // Anchored to the cont_reg layout; the action has a null listener, so tapping it only
        // dismisses the snackbar.
        Snackbar.make(
            findViewById<LinearLayout>(R.id.cont_reg),
            text,
            Snackbar.LENGTH_SHORT
        ).setAction("Action", null)
            .show()
    }

}
