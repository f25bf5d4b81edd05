/*
 * Runs the first registration step: the user picks a gallery image, crops it to a square, fills in
 * name, email, account and two password fields, and taps create. The image pick and crop results
 * come back through onActivityResult, which sets imgSelected and filePath. The click handler reads
 * both and runs the field checks in a fixed order. When every check passes, checkInfoRegister
 * sends a Volley request. An accepting reply makes passValueTo open RegisterCodeaty2Verfy with the
 * fields and the cropped file path, so a crop must finish before the form can go through.
 */
package com.talvelix.BagoLearn.Members

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Patterns
import android.view.View
import android.widget.Button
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
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.R
import com.yalantis.ucrop.UCrop

import java.io.File

import org.json.JSONException
import org.json.JSONObject

class RegisterCodeaty1Start : AppCompatActivity() {

    /**
     * Builds the crop target in cacheDir as "cropped" plus a random number from 0 to 1000 plus
     * ".jpg", for example "cropped417.jpg". The 1:1 aspect ratio forces a square. The crop
     * screen's result comes back to onActivityResult under UCrop.REQUEST_CROP.
     */
    private fun startCrop(uri: Uri) {
        val destinationFileName: String = ((0..1000).random() ).toString() + ".jpg"
        uCrop = UCrop.of(uri, Uri.fromFile(File(cacheDir, "cropped" + destinationFileName)))
        uCrop!!.withAspectRatio(1F, 1F)
        uCrop!!.start(this@RegisterCodeaty1Start)
    }

    var uCrop: UCrop? = null
    lateinit var Jen: JEN
    /**
     * Null until a crop finishes; passed unchanged to the next screen as the "filePath" extra.
     */
    private var filePath: String? = null
     var destinationUri: Uri? = null
    /**
     * Base address; checkInfoRegister appends the endpoint path to it.
     */
    var ns: String = "https://api.registration.example/api/v1test"
    /**
     * Request code for the gallery pick, matched in onActivityResult; its value 50 is distinct
     * from permission request code 1.
     */
    val numImageGallry = 50

    /**
     * Set to true only by a finished crop; the create button refuses to go on while it is false.
     */
    var imgSelected = false

     /**
      * Created in onCreate, shown by checkInfoRegister and dismissed on each response path.
      */
     lateinit var progressDialog:ProgressDialog
    /**
     * Returns true only when there is an active network that reports itself connected; a null
     * active network gives false.
     */
    fun checkinternet():Boolean {
        val connectivityManager: ConnectivityManager =
            this@RegisterCodeaty1Start.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.getActiveNetworkInfo()
        val isConnected: Boolean = activeNetworkInfo != null && activeNetworkInfo.isConnected()
        if (isConnected) {
            return true
        } else {
            return false
        }
    }
    /**
     * On API 23 and later, requests write storage with request code 1 if it is not yet granted;
     * below API 23 it does nothing.
     */
    fun getPermission(){
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(
                    this@RegisterCodeaty1Start,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this@RegisterCodeaty1Start,
                    arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )

            }

        }

    }
    fun isEmailValid(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    fun loadToast(content:String?){

        Toast.makeText(this,content,Toast.LENGTH_LONG).show()
    }
    /**
     * Handles both the gallery pick and the crop result. Other result codes, such as a cancelled
     * pick, do nothing. The initial message value is always replaced before any toast is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var message:String="j"
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A null picked URI, or an exception while starting the crop, shows a toast and
                // leaves imgSelected unchanged.
                numImageGallry -> {
                    val resultUri: Uri? = data!!.data
                    if (resultUri != null) {
                        try {
                            startCrop(resultUri)
                        } catch (e: Exception) {
                            message = "لم يتم تحميل صورة"
                            loadToast(message)

                        }
                    } else {
                        message = "لم يتم تحميل صورة "
                        loadToast(message)

                    }
                }

                // The cropped URI feeds the preview and filePath. Setting imgSelected unlocks the
                // create button, and the placeholder is swapped for the rounded frame.
                UCrop.REQUEST_CROP -> {
                    destinationUri = UCrop.getOutput(data!!)
                    // For the file URI built in startCrop this is a filesystem path inside
                    // cacheDir.
                    filePath = destinationUri!!.path
                    findViewById<ImageView>(R.id.imageselected).setImageURI(destinationUri)
                    imgSelected = true
                    var selectedImage: ImageView = findViewById<ImageView>(R.id.defultimage)
                    selectedImage.visibility = View.GONE
                    var roundedImage: RoundRectView =
                        findViewById<RoundRectView>(R.id.imageselected_shape)
                    roundedImage.visibility = View.VISIBLE
                }

            }
        }else if(resultCode==UCrop.RESULT_ERROR){
            message="لم يتم تحميل الصورة بسبب خطأ"
            loadToast(message)

        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // Jen must exist before checkInfoRegister parses a response or builds headers with it.
        Jen=JEN()
        progressDialog = ProgressDialog(this@RegisterCodeaty1Start)
        findViewById<ImageView>(R.id.dogBlurImageView).setBackgroundResource(R.drawable.side_nav_bar)
findViewById<RoundRectView>(R.id.createUser).setBackgroundResource(R.drawable.side_nav_bar)
        // Name, email and account are trimmed, while passwords are taken as typed, so spaces count
        // toward their length and matching.
        findViewById<RoundRectView>(R.id.createUser).setOnClickListener { v->
            val name_user = findViewById<EditText>(R.id.name_user).text.toString().trim()
            val email_user = findViewById<EditText>(R.id.email_user).text.toString().trim()
            val password_user = findViewById<EditText>(R.id.password_user).text.toString()
            val re_password_user = findViewById<EditText>(R.id.re_password_user).text.toString()
            val account_user = findViewById<EditText>(R.id.account_user).text.toString().trim()
            val cont_reg = findViewById<LinearLayout>(R.id.cont_reg)

            // The nested if chain yields the Snackbar for the first failed check. The checks run
            // in this order: connectivity, image, empty fields, password match, password length of
            // at least 6, email format, name length of at least 7, account length of at least 6.
            // For example, a matching password "abc12" fails the length check, and its message
            // shows even if the email is also invalid.
            val snackBar =
                if (checkinternet()){
                    if (imgSelected) {
                        if (!(name_user.isEmpty() || account_user.isEmpty() || email_user.isEmpty() || password_user.isEmpty() || re_password_user.isEmpty())) {
                            if (password_user == re_password_user) {
                                if (password_user.length >= 6) {
                                    if (isEmailValid(email_user)) {
                                        if (name_user.length >= 7) {
                                            if (account_user.length >= 6) {
                                                checkInfoRegister(
                                                    account_user,
                                                    email_user,
                                                    name_user,
                                                    password_user
                                                )
                                                // Returns from the lambda so that no snackbar is
                                                // shown; the outcome arrives later through the
                                                // Volley listeners.
                                                return@setOnClickListener
                                            } else {
                                                Snackbar.make(
                                                    cont_reg,
                                                    "اسم المستخدم قصير جدا",
                                                    BaseTransientBottomBar.LENGTH_SHORT
                                                )
                                            }
                                        } else {
                                            Snackbar.make(
                                                cont_reg,
                                                "الاسم قصير جدا",
                                                BaseTransientBottomBar.LENGTH_SHORT
                                            )
                                        }
                                    } else {
                                        Snackbar.make(
                                            cont_reg,
                                            "يرجى أدخال بريد صالح",
                                            BaseTransientBottomBar.LENGTH_LONG
                                        )
                                    }
                                } else {
                                    Snackbar.make(
                                        cont_reg,
                                        "يجب ان تكون كلمة السر اكثر من 6 احرف",
                                        BaseTransientBottomBar.LENGTH_LONG
                                    )
                                }
                            } else {
                                Snackbar.make(
                                    cont_reg,
                                    "كلمتي السر غير متطابقتين",
                                    BaseTransientBottomBar.LENGTH_LONG
                                )
                            }

                        } else {
                            Snackbar.make(
                                cont_reg,
                                "يرجى ادخال كافة الحقول ",
                                BaseTransientBottomBar.LENGTH_LONG
                            )
                        }
                    } else {
                        Snackbar.make(cont_reg, "يرجى أختيار صورة", BaseTransientBottomBar.LENGTH_SHORT)
                    }
                }else{
                    Snackbar.make(
                        cont_reg,
                        "يرجى التحقق من أتصالك بالأنترنت",
                        BaseTransientBottomBar.LENGTH_SHORT
                    )

                }
            // Shows whichever snackbar the chain produced, with an "Action" label and no click
            // handler.
            snackBar.setAction("Action", null).show()
        }

        // On API 23 to 28, a missing storage grant triggers a request with code 1 and returns
        // without opening the gallery, so the user has to tap again after granting. On other API
        // levels the picker opens directly.
        findViewById<RelativeLayout>(R.id.selectimage).setOnClickListener { v->
            var getImg: Intent? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(
                        this@RegisterCodeaty1Start,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this@RegisterCodeaty1Start,
                        arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1
                    )
                    return@setOnClickListener
                }
                getImg = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            } else {
                getImg = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            }
            // Limits the picker to images; the result returns with request code numImageGallry.
            getImg.setType("image/*")
            startActivityForResult(getImg, numImageGallry)
        }

        findViewById<Button>(R.id.backActivity).setOnClickListener { finish() }

    }

      /**
       * Shows the progress dialog, then posts to ns plus the endpoint path. The only fields sent
       * go in the overridden headers; no body parameters are added.
       */
      fun checkInfoRegister(
        account_user: String,
        email_user: String,
        name_user: String,
        password_user: String
    ) {
        progressDialog.show()
        progressDialog.setMessage("يرجى الأنتظار يا $name_user")
        val url_request_server: String = ns + "/me_sr/member_account_codeaty"
        val m: StringRequest =
            object : StringRequest(
                Request.Method.POST,
                url_request_server,
                Response.Listener { response ->
                    try {

                        // The response text goes through Jen.DC before parsing. A result that is
                        // not JSON, or that lacks a boolean "accept" or a string "message", throws
                        // JSONException and lands in the catch.
                        val json = JSONObject(Jen.DC(response))
                        val success = json.getBoolean("accept")
                        var message = json.getString("message")
                        // An accepting reply moves on to passValueTo. A rejecting reply shows the
                        // server's message as a toast, and the dialog is dismissed in both cases.
                        if (success) {
                            passValueTo(
                                account_user,
                                email_user,
                                name_user,
                                password_user
                            )

                        } else {
                            if (!success) {
                                loadToast(message)

                            }

                        }

                        progressDialog.dismiss()
                    } catch (e: JSONException) {
                        progressDialog.dismiss()

                        var message = "حدث خطأ ما يرجى التأكد من اتصالك بالانترنت"

                        loadToast(message)

                    }
                },
                Response.ErrorListener { e ->
                    var message = "يرجى التأكد من أتصالك بالانترنت"
                    // Reached on network failure or an error status once the retries are used up.
                    loadToast(message)
                    progressDialog.dismiss()
                }
            ) {
                // the request fields are sent encrypted in the SRT header
                override fun getHeaders(): Map<String, String> {
                    // Only typeRequest, email and account go into the SRT value; the name and
                    // password are not sent by this request.
                    val params =
                        HashMap<String, String>()



                    params.put("typeRequest", "checkUserRegister")
                    params.put("email", email_user)
                    params.put("account", account_user)
                    val headers: MutableMap<String, String> = HashMap()
                    headers.put(
                        "SRT",
                        Jen.en(
                            params
                        )
                    )
                    return headers
                }
            }
        // A new request queue is created on every call.
        val que = Volley.newRequestQueue(this@RegisterCodeaty1Start)
        que.add(m)
        // Sets a 20000 ms timeout, 2 retries and the default backoff multiplier.
        m.setRetryPolicy(
            DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )

    }


    /**
     * Only request code 1 is handled. An empty grantResults, as when the request is interrupted,
     * counts as a denial and shows the toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        var message=""
        when (requestCode) {
            1 -> if (grantResults.size > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once the grant has gone through, getPermission finds it granted and requests
                // nothing; the picker does not open automatically.
                getPermission()
            } else {
                message = "لأتمام عملية انشاء الحساب نحتاج الوصول الى معرض الصور"

                loadToast(message)
            }
        }
    }

    /**
     * Starts the verification screen with five extras: email, name, account, password and
     * filePath. This activity is not finished, so it stays in the back stack. A failure to start
     * the screen shows a toast.
     */
    fun passValueTo(
        account_user: String,
        email_user: String,
        name_user: String,
        password_user: String
    ){
        try{
            val k = Intent(applicationContext, RegisterCodeaty2Verfy::class.java)

            k.putExtra("email", email_user)
            k.putExtra("name", name_user)
            k.putExtra("account", account_user)
            k.putExtra("password", password_user)
            k.putExtra("filePath", filePath)
            startActivity(k)
        }catch (e:Exception){
            loadToast("يوجد خطأ في تحميل الصورة يرجى اعادة المحاولة")
        }



    }
}
