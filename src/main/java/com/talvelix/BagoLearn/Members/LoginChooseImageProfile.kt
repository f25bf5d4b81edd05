/*
 * Lets a member pick a gallery image, crop it to a square, upload it, and then record the new file
 * name against the member's account before offering the way on to Home. Control runs from the
 * select button, through a storage permission check made only on API 23 up to below Q, to the
 * picker launcher, whose result is handed to UCrop. UCrop's result arrives in onActivityResult,
 * which starts a multipart upload. On success the upload's delegate passes the server-issued file
 * name to uploadToServerDB, whose response stores the image name in SharePrefence and reveals the
 * go button. progressDialog is created in uploadToServerImg and dismissed by whichever callback
 * ends this chain, so it must exist before any of those callbacks run.
 */
package com.talvelix.BagoLearn.Members

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.yalantis.ucrop.UCrop

import java.io.File
import java.util.HashMap

import net.gotev.uploadservice.MultipartUploadRequest
import net.gotev.uploadservice.ServerResponse
import net.gotev.uploadservice.UploadInfo
import net.gotev.uploadservice.UploadNotificationConfig
import net.gotev.uploadservice.UploadServiceBroadcastReceiver

import org.json.JSONObject

class LoginChooseImageProfile : AppCompatActivity() {
    /**
     * Filesystem path of the cropped image, taken from destinationUri; it is set only after UCrop
     * returns RESULT_OK.
     */
    private var filePath: String? = null
    var destinationUri: Uri? = null
    /**
     * Read from the "idUser" extra in onCreate, where the !! makes the activity throw if that
     * extra is absent; it is later sent as "id" in uploadToServerDB's header.
     */
    lateinit var idUser:String
    lateinit var Jen:JEN
    lateinit var sharePref:SharePrefence

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_choose_image_profile)
        sharePref=SharePrefence(applicationContext)
        idUser=intent.extras!!.getString("idUser")!!
        Jen= JEN()
        var skip=findViewById<TextView>(R.id.skip)
        // Skip and go both open Home and call finish, so pressing back from Home does not return
        // to this screen.
        skip.setOnClickListener {
            val intent=Intent(applicationContext,Home::class.java)
            startActivity(intent)
            finish()
        }
        var selectimage=findViewById<LinearLayout>(R.id.selectimage)
        selectimage.setOnClickListener {
            val intent:Intent
            // The permission is requested only from API 23 up to below Q; other versions go
            // straight to the picker. When permission is missing the click just requests it and
            // returns, so the user has to tap again after granting.
            if (android.os.Build.VERSION.SDK_INT >= 23 && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if ((ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED)
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        numImageGallry
                    )
                    return@setOnClickListener
                } else {
                    intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                }
            } else {
                intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            }
            intent.type = "image/*"
            ForActivityResultSelectedImage.launch(intent)
        }
        var go=findViewById<TextView>(R.id.go)
        go.setOnClickListener {
            val intent=Intent(applicationContext,Home::class.java)
            startActivity(intent)
            finish()
        }

    }


    /**
     * Registered in a property initializer, so registration happens during construction, before
     * onCreate, as the Activity Result API requires. A cancelled pick leaves result.data null, so
     * intent2!! throws and the outer catch shows the failure toast.
     */
    var ForActivityResultSelectedImage: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            try {
                val intent2 = result.data
                val imageUri =intent2!!.data
                if (null == imageUri) {
                    loadToast("لم يتم تحميل صورة ")
                } else {
                    try {
                        startCrop(imageUri)
                    } catch (e: Exception) {
                        loadToast("لم يتم تحميل صورة")
                    }
                }
            } catch (e: Exception) {
                loadToast("لم يتم تحميل صورة ")
            }
        }

    var uCrop: UCrop? = null
    private fun startCrop(uri: Uri) {
        // The random key in 0..1000 gives cache file names such as cropped42.jpg.
        val randomKey=(0..1000).random()
        val destinationFileName:String= "cropped$randomKey.jpg"
        val uCrop = UCrop.of(uri, Uri.fromFile(File(cacheDir, destinationFileName)))
        val factor:Float =1.toFloat()
        // A 1:1 aspect ratio with a cap of 620×620 px, so the uploaded image is a square of at
        // most that size.
        uCrop.withAspectRatio(factor, factor)
        uCrop.withMaxResultSize(620, 620)
        // UCrop.start delivers its result through onActivityResult with UCrop.REQUEST_CROP, not
        // through the launcher above. That is why both result paths exist.
        uCrop.start(this)
        this.uCrop = uCrop
    }
    fun loadToast(content:String?){
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }
    lateinit var progressDialog:ProgressDialog
    /**
     * Only crop results are handled. RESULT_OK triggers the preview and upload, UCrop.RESULT_ERROR
     * shows a toast, and any other result code, such as a cancelled crop, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                destinationUri = UCrop.getOutput(data!!)
                var imageProfile=findViewById<ImageView>(R.id.imageProfile)
                imageProfile.setImageURI(destinationUri)
                // The output is a file URI inside cacheDir, so its path is the absolute file path
                // that MultipartUploadRequest takes.
                filePath=destinationUri!!.path
                uploadToServerImg(filePath!!)
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            loadToast("لم يتم تحميل الصورة بسبب خطأ")
        }
    }
    /**
     * Request code shared by both permission requests and matched in onRequestPermissionsResult.
     */
    val numImageGallry=1
    /**
     * On API 23 and above, requests the storage permission if it is missing; otherwise it does
     * nothing.
     */
    fun getPermission(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    numImageGallry
                )
                return
            }
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode==numImageGallry){
            // If request is cancelled, the result arrays are empty.
            if (!grantResults.isEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                // When the permission has just been granted, getPermission finds it held and
                // returns, so the picker is not reopened here.
                getPermission()
            }else{
                loadToast("لأتمام عملية تغيير الصورة نحتاج الوصول الى معرض الصور")
            }
        }
    }
    /**
     * Second upload step, reached only from onCompleted when the upload reports uS true. The POST
     * carries no body: the request type, the member id and the file name go through Jen.en into
     * the single SRT header.
     */
    fun uploadToServerDB(fN:String){
        val request: StringRequest = object : StringRequest(
            Method.POST,
            "https://api.example/api/v1test/me_sr/member_profile",
            Response.Listener { responseEncode ->
                try {
                    // The response goes through Jen.DC before parsing. A null result fails the !!,
                    // and a missing key fails in JSONObject; both land in the catch, which
                    // dismisses the dialog.
                    var responseData=Jen.DC(responseEncode)!!
                    val jsonObject = JSONObject(responseData)
                    val insertState:Boolean=jsonObject.getBoolean("insertState")
                    val message=jsonObject.getString("message")
                    // Both branches dismiss the dialog, but only success saves imageUser and shows
                    // go, so go stays hidden until the server confirms the change.
                    if (insertState){
                        loadToast(message)
                        // get imageUser
                        val imageUser=jsonObject.getString("imageUser")
                        sharePref.setImageUser(imageUser)
                        progressDialog.dismiss()
                        var go=findViewById<TextView>(R.id.go)
                        go.visibility=View.VISIBLE
                    }else if (!insertState){
                        loadToast(message)
                        progressDialog.dismiss()
                    }
                } catch (e: Exception) {
                    loadToast("حدث خطأ")
                    progressDialog.dismiss()

                }
            },
            Response.ErrorListener {
                loadToast("حدث خطأ")
                progressDialog.dismiss()
            }) {
            override fun getHeaders(): Map<String, String> {
                val encodedParams=Jen.en(hashMapOf("typeRequest" to "MemberChangeImageProfile","id" to idUser,"fileName" to fN))
                val params: MutableMap<String, String> = HashMap()
                params["SRT"] = encodedParams
                return params
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(request)
        // 20 000 ms timeout, 0 retries and backoff multiplier 1.0, so a timeout goes straight to
        // the ErrorListener.
        request.retryPolicy = DefaultRetryPolicy(
            20000,
            0,
            1.0f)
    }

    /**
     * A single shared instance that getNotificationConfig mutates and returns on every upload.
     */
    val config: UploadNotificationConfig = UploadNotificationConfig()
    fun getNotificationConfig(): UploadNotificationConfig {
        // [[PROGRESS]] is a placeholder token that the upload library fills in with the current
        // progress.
        config.setTitleForAllStatuses(" جاري تحديث الصورة " +" |  [[PROGRESS]]")
        // autoClear removes the notification once the upload completes.
        config.getCompleted().autoClear = true
        config.getProgress().message = ""
        config.getError().message = "حدث خطأ ما , يرجى التأكد من اتصالك بالانترنت"
        config.getError().iconResourceID = R.drawable.notifaction_upload_error
        return config
    }
    /**
     * Upload delegate. The error, cancel and failed-response paths each dismiss the dialog
     * themselves. A successful upload leaves the dialog open and hands off to uploadToServerDB,
     * which dismisses it.
     */
    private val broadcastReceiver: UploadServiceBroadcastReceiver =
        object : UploadServiceBroadcastReceiver() {
            override fun onProgress(context: Context?, uploadInfo: UploadInfo?) {}
            override fun onError(
                context: Context?,
                uploadInfo: UploadInfo?,
                serverResponse: ServerResponse?,
                exception: Exception?
            ) {
                loadToast("لم يتم تحديث الصورة ")
                progressDialog.dismiss()
            }

            override fun onCompleted(
                context: Context?,
                uploadInfo: UploadInfo?,
                serverResponse: ServerResponse?
            ) {
                if (serverResponse!=null) {
                    try {
                        // The body goes through Jen.DCImg and is then parsed as JSON with a uS
                        // flag and, when uS is true, the stored file name fN.
                        val responseData = Jen.DCImg(serverResponse.bodyAsString)
                        val jsonObject: JSONObject = JSONObject(responseData)
                        val uS: Boolean = jsonObject.getBoolean("uS")
                        if (uS) {
                            val fN: String = jsonObject.getString("fN")
                            uploadToServerDB(fN)
                        } else {
                            loadToast("حدث خطأ لم يتم تحديث الصورة")
                            progressDialog.dismiss()
                        }

                    } catch (e: Exception) {
                        loadToast("حدث خطأ لم يتم تحديث الصورة")
                        progressDialog.dismiss()
                    }
                } else {
                    // A null response only dismisses the dialog, without showing a toast.
                    progressDialog.dismiss()
                }
            }

            override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {
                loadToast("لم يتم تحديث الصورة ")
                progressDialog.dismiss()
            }
        }
    /**
     * The dialog is shown, and made non-cancelable, before the upload starts, because every later
     * callback dismisses it. The file goes up as the multipart part "image" with up to 2 retries
     * and a UTF-8 charset.
     */
    fun uploadToServerImg(mfilePath:String){
        progressDialog=ProgressDialog(this@LoginChooseImageProfile)
        progressDialog.setMessage("يرجى الانتظار ...")
        progressDialog.show()
        progressDialog.setCancelable(false)
        try {
            MultipartUploadRequest(
                this@LoginChooseImageProfile,
                "https://images.example/api/v1/upimageuser"
            )
                .addFileToUpload(
                    mfilePath,
                    "image"
                )
                .setDelegate(broadcastReceiver).setNotificationConfig(getNotificationConfig())
                .setMaxRetries(2).setUtf8Charset().startUpload()
        } catch (e: java.lang.Exception) {
            loadToast("لم يتم تحديث الصورة ")
        }
    }
}
