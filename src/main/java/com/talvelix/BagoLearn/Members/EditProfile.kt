/*
 * Lets a signed-in member edit their profile and replace their profile picture. onCreate reads the
 * member id, creates Jen and calls getProfileInfo, which fills the form from a POST response; the
 * update button sends the edited fields back. The picture flow runs in a chain: the gallery picker
 * launcher calls startCrop, the crop result reaches onActivityResult, uploadToServerImg sends the
 * file, and broadcastReceiver passes the server's file name to uploadToServerDB. The id, Jen,
 * countrySpin and the shared progressDialog link these steps, so id and Jen must be set before any
 * request is built.
 */
package com.talvelix.BagoLearn.Members

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.isapanah.awesomespinner.AwesomeSpinner
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso
import com.yalantis.ucrop.UCrop
import me.gujun.android.taggroup.TagGroup
import net.gotev.uploadservice.MultipartUploadRequest
import net.gotev.uploadservice.ServerResponse
import net.gotev.uploadservice.UploadInfo
import net.gotev.uploadservice.UploadNotificationConfig
import net.gotev.uploadservice.UploadServiceBroadcastReceiver
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.HashMap

/**
 * Every Volley request here posts to the same endpoint path, and the kind of request is chosen
 * only by the typeRequest value inside the SRT header.
 */
class EditProfile : AppCompatActivity() {
    /**
     * Holds the name from the last profile response, which is also what the name field is filled
     * with.
     */
    lateinit var nameUser: String
    /**
     * Comes from the launching intent's "id" extra and is put into every request header, as idUser
     * or id.
     */
    lateinit var id: String
    lateinit var sharePref:SharePrefence
    /**
     * Created in getProfileInfo and created again in uploadToServerImg; the update button reuses
     * whichever instance was assigned last, so getProfileInfo must run first.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Only assigned in startCrop; no code here reads it back.
     */
    var uCrop: UCrop?=null
    val numImageGallry=50
    /**
     * Starts as the literal text "null", is replaced by the loaded country and by any spinner
     * pick, and is sent as the country field as it stands.
     */
    var countrySpin:String="null"
    /**
     * Registered near the end of onCreate; it is only launched from a click handler, which cannot
     * fire until onCreate has returned.
     */
    lateinit var ForActivityResultSelectedImage:ActivityResultLauncher<Intent>



    /**
     * Crops the picked image to a square of at most 620x620 into the cache directory, and UCrop
     * returns the result to onActivityResult with UCrop.REQUEST_CROP. The name uses a random
     * number from 0 to 1000 inclusive, such as "cropped417.jpg", so drawing the same number again
     * overwrites the older file.
     */
    private fun startCrop(uri: Uri) {
        val destinationFileName = "cropped" + (0..1000).random() + ".jpg"
        val uCrop =
            UCrop.of(uri, Uri.fromFile(File(cacheDir, destinationFileName)))
        uCrop.withAspectRatio(1f, 1f)
        uCrop.withMaxResultSize(620, 620)

        uCrop.start(this@EditProfile)
        this.uCrop = uCrop
    }
    /**
     * Created in onCreate; all request headers and all response bodies go through it.
     */
    lateinit var Jen:JEN

    /**
     * Base address for the three Volley requests, which all add "/me_sr/member_profile".
     */
    var ns = "https://api.service.example/api/v1test"

    var destinationUri: Uri? = null

    private var filePath: String? = null

    /**
     * One shared instance; each call to getNotificationConfig changes this same object and returns
     * it.
     */
    val config = UploadNotificationConfig()


    /**
     * Uses one title for all upload states, with the library's [[PROGRESS]] placeholder. A
     * finished notification is cleared automatically, and failures show their own message and
     * icon.
     */
    fun getNotificationConfig(): UploadNotificationConfig {

        config.setTitleForAllStatuses(" جاري تحديث الصورة  |  [[PROGRESS]]")
        config.completed.autoClear = true
        config.progress.message = ""
        config.error.message = "حدث خطأ ما , يرجى التأكد من اتصالك بالانترنت"
        config.error.iconResourceID = R.drawable.notifaction_upload_error

        return config


    }

    /**
     * On API 23 and up, asks for write storage access with request code 1 when the check does not
     * return 0 (granted); on older versions it does nothing.
     */
    fun getPermission(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                    1
                )
                return
            }
        }

    }
    /**
     * Shows a non-cancelable dialog, queues the profile POST and attaches the length counters to
     * the name and about fields. The response arrives later on the main thread, after the watchers
     * are attached, so the setText calls in it also update both counters.
     */
    fun getProfileInfo()    {
        progressDialog= ProgressDialog(this)
        progressDialog.setMessage("يرجى الانتظار ...")
        progressDialog.show()
        progressDialog?.setCancelable(false)
        var url = "$ns/me_sr/member_profile"

        // Request a string response from the provided URL.
        val stringRequest = object : StringRequest(Method.POST, url,
            Response.Listener<String> { response ->
                try {

                    // The raw response goes through Jen.DC, and the result is parsed as an object
                    // whose "alldata" array holds the profile as its first element; a missing key
                    // raises JSONException and lands in the catch below.
                    val decResponse= Jen.DC(response)

                    val mArr = JSONObject(decResponse).getJSONArray("alldata")
                    val itemDataJSON = mArr.getJSONObject(0)
                    val name = itemDataJSON.getString("name")
                    nameUser = name;
                    val image = itemDataJSON.getString("image")
                    val link_facebook = itemDataJSON.getString("link_facebook")
                    val link_twitter = itemDataJSON.getString("link_twiter")
                    val link_youtube = itemDataJSON.getString("link_youtube");
                    val link_websie = itemDataJSON.getString("link_websie");
                    val about_user = itemDataJSON.getString("about");
                    val country_user = itemDataJSON.getString("country");
                    val list_skill = itemDataJSON.getString("skills");

                    Picasso.get()
                        .load(image)
                        .into(findViewById<ImageView>(R.id.imageselected))

                    findViewById<EditText>(R.id.name_userText).setText(nameUser)
                    // org.json's getString turns a JSON null into the text "null", so each
                    // optional field is checked for that text and shown as empty instead.
                    if (about_user == "null") {
                        findViewById<EditText>(R.id.aboutText).setText("")
                    } else {
                        findViewById<EditText>(R.id.aboutText).setText(about_user)
                    }
                    if (link_facebook == "null") {
                        findViewById<EditText>(R.id.link_facebook).setText("")
                    } else {
                        findViewById<EditText>(R.id.link_facebook).setText(link_facebook)
                    }
                    if (link_twitter == "null") {
                        findViewById<EditText>(R.id.link_twitter).setText("")
                    } else {
                        findViewById<EditText>(R.id.link_twitter).setText(link_twitter)
                    }
                    if (link_youtube == "null") {
                        findViewById<EditText>(R.id.link_youtube).setText("")
                    } else {
                        findViewById<EditText>(R.id.link_youtube).setText(link_youtube)
                    }
                    if (link_websie == "null") {
                        findViewById<EditText>(R.id.link_website).setText("")
                    } else {
                        findViewById<EditText>(R.id.link_website).setText(link_websie)
                    }
                    // Only stored; the spinner is not moved to this country, so unless the user
                    // picks one, the loaded value is sent back unchanged.
                    countrySpin = country_user


                    // Skills arrive as one comma-separated string, e.g. "java,php" becomes two
                    // tags; an empty or "null" value leaves the tag group as it is.
                    if(list_skill!="" && list_skill !="null") {
                        val newWordls=list_skill.split(",")
                        findViewById<TagGroup>(R.id.mTagGroup).setTags(newWordls)
                    }

                    progressDialog?.dismiss()


                } catch (e: JSONException) {
                    progressDialog?.dismiss()
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                }
            },
            Response.ErrorListener { e ->
                progressDialog?.dismiss()
                loadToast("حدث خطأ ما يرجى التأكد من اتصالك بالانترنت")
            }
        ){
            // request data is sent encrypted in the "SRT" header
            override fun getHeaders(): MutableMap<String, String> {
                // The params are built each time Volley asks for headers, and only the single SRT
                // entry is returned as a header.
                val params=HashMap<String,String>()
                params["typeRequest"]="MemberViewEditProfile"
                params["idUser"]=id


                val sRTJson=HashMap<String,String>()
                sRTJson["SRT"]=Jen.en(params)

                return sRTJson
            }
        }
        val requestQueue= Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
        // Each attempt waits 20000 ms, with up to 2 retries; a multiplier of 1 keeps the timeout
        // the same for each retry.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            1f
        )


        findViewById<EditText>(R.id.aboutText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Shows the current character count, e.g. "Sara Ali" gives 8.
                findViewById<TextView>(R.id.numTextAbout).setText(s.length.toString())
            }
        })

        findViewById<EditText>(R.id.name_userText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                findViewById<TextView>(R.id.numTextName).setText(s.length.toString())
            }
        })


    }

    /**
     * Shows a long toast; used for every success and error message on this screen.
     */
    fun loadToast(content:String?){
        Toast.makeText(this,content,Toast.LENGTH_LONG).show()

    }


    /**
     * Request code 1 matches both permission requests in this class. On a grant, getPermission
     * runs again, sees the permission is granted and returns, so the picker only opens when the
     * user taps the image area again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode==1)
        {
            if(grantResults.isNotEmpty() && grantResults[0]==PackageManager.PERMISSION_GRANTED)
            {

                getPermission()
            }
            else{
                loadToast("لأتمام عملية تغيير الصورة نحتاج الوصول الى معرض الصور")

            }
        }

    }
    /**
     * Only a successful UCrop result is handled: the cropped file is shown in the image view and
     * then uploaded from its path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK)
        {
            if (requestCode == UCrop.REQUEST_CROP) {
                try {
                    // A null intent or output makes the !! throw, and the empty catch ends the
                    // flow with no message.
                    destinationUri = UCrop.getOutput(data!!)

                    findViewById<ImageView>(R.id.imageselected).setImageURI(destinationUri)
                    filePath = destinationUri!!.path
                    uploadToServerImg(filePath!!)
                }catch (ex:Exception){

                }
            }else if (resultCode == UCrop.RESULT_ERROR){
                loadToast("لم يتم تحميل الصورة بسبب خطأ")
            }
        }



    }
    /**
     * The order matters: the layout, prefs, id and Jen must all exist before getProfileInfo builds
     * its request and headers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        sharePref= SharePrefence(applicationContext)
        val mIntent = intent
        // A missing "id" extra throws here and closes the activity.
        id=mIntent.extras!!.getString("id")!!

        Jen= JEN()
        var adapter = ArrayAdapter.createFromResource(this,
            R.array.country, android.R.layout.simple_spinner_item)

        // Fills the spinner from the country string array, starting at position 0.
        findViewById<AwesomeSpinner>(R.id.my_spinner).setAdapter(adapter, 0)

        findViewById<AwesomeSpinner>(R.id.my_spinner).setOnSpinnerItemClickListener(object :AwesomeSpinner.onSpinnerItemClickListener<String?> {

            override fun onItemSelected(position: Int, itemAtPosition: String?) {

                countrySpin=itemAtPosition!!
            }

        })


        getProfileInfo()
        // Storage permission is checked only on API 23 to 28; on older versions and on API 29 and
        // up, the gallery picker opens at once.
        findViewById<RelativeLayout>(R.id.selectimage).setOnClickListener{
            var intent: Intent?
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, Array(1){"android.permission.WRITE_EXTERNAL_STORAGE"}, 1)
                }else{
                    intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

                    intent.type = "image/*"

                    ForActivityResultSelectedImage.launch(intent)
                }
            }else{
                intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

                intent.type = "image/*"
                ForActivityResultSelectedImage.launch(intent)
            }
        }

        findViewById<Button>(R.id.updateUser).setOnClickListener{
            // Joins the tags with commas and no trailing comma: ["java","php","sql"] gives
            // "java,php,sql", and no tags give "".
            val tags=findViewById<TagGroup>(R.id.mTagGroup).tags
            var listTages=""
            for (count in tags.indices) {
                listTages+=if (count==tags.size-1) tags.get(count) else tags.get(count)+","
            }

            val nameText=findViewById<EditText>(R.id.name_userText).text.toString()
            val aboutText=findViewById<EditText>(R.id.aboutText).text.toString()
            val countryText=  countrySpin
            val link_facebook=findViewById<EditText>(R.id.link_facebook).text.toString()
            val link_twitter=findViewById<EditText>(R.id.link_twitter).text.toString()
            val link_website=findViewById<EditText>(R.id.link_website).text.toString()
            val link_youtube=findViewById<EditText>(R.id.link_youtube).text.toString()
            // Names shorter than 7 characters are rejected before any request, e.g. "Omar Al" (7)
            // passes and "Omar" (4) does not.
            if(nameText.length<7){
                loadToast("الاسم : يسمح على الاقل 7 احرف")
                return@setOnClickListener
            }
            else{
                // Reuses the dialog created in getProfileInfo or uploadToServerImg.
                progressDialog?.show()
                progressDialog?.setMessage("يرجى الأنتظار ")
                progressDialog?.setCancelable(false)
                var url = "$ns/me_sr/member_profile"


                val stringRequest = object : StringRequest(Method.POST, url,
                    Response.Listener<String> { response ->
                        try {
                        // The body goes through Jen.DC and must contain "edit" and "message"; a
                        // missing key lands in the catch.
                        val jsonObject=JSONObject(Jen.DC(response))
                        val editTrue=jsonObject.getBoolean("edit")
                        var message:String= jsonObject.getString("message")

                        // On success, the new name is saved to prefs and Home is opened with
                        // CLEAR_TOP; the server message is shown as a toast either way.
                        if(editTrue){
                            sharePref.setNameUser(nameText)
                            val gotoNextScreen = Intent(applicationContext, Home::class.java)
                            gotoNextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(gotoNextScreen)
                        }else if (editTrue){
                            message="حدث خطأ ما"
                        }
                        loadToast(message)
                        progressDialog?.dismiss()
                        } catch (ex: Exception) {
                            progressDialog?.dismiss()
                            loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                        }



                    },
                    Response.ErrorListener { e ->
                        progressDialog?.dismiss()
                        loadToast("حدث خطأ ما يرجى التأكد من اتصالك بالانترنت")
                    }
                ){
                    // request data is sent encrypted in the "SRT" header
                    override fun getHeaders(): MutableMap<String, String> {
                        // All values were read into vals when the button was clicked, so edits
                        // made while the request is pending do not change what is sent.
                        val params=HashMap<String,String>()

                        params["typeRequest"]="MemberEditProfile"
                        params["name"]=nameText
                        params["aboutText"]=aboutText
                        params["country"]=countryText
                        params["link_facebook"]=link_facebook
                        params["link_twitter"]=link_twitter
                        params["link_website"]=link_website
                        params["link_youtube"]=link_youtube
                        params["skills"]=listTages.toString()
                        params["idUser"]=id

                        val sRTJson=HashMap<String,String>()
                        sRTJson["SRT"]=Jen.en(params)
                        return sRTJson
                    }
                }
                val requestQueue= Volley.newRequestQueue(this)
                requestQueue.add(stringRequest)
                stringRequest.retryPolicy = DefaultRetryPolicy(
                    20000,
                    2,
                    1f
                )


            }
        }

        // A result with no intent returns silently; an intent with no Uri shows a toast; otherwise
        // the image goes to startCrop, and any exception there shows a toast.
        ForActivityResultSelectedImage=registerForActivityResult(ActivityResultContracts.StartActivityForResult(), object: ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                val dataImg = result.data ?: return
                val imageUri: Uri? = dataImg.data
                if (imageUri != null) {
                    try {
                        startCrop(imageUri)



                    }catch (ex:Exception){
                        loadToast("لم يتم تحميل صورة")
                    }
                }else{
                    loadToast("لم يتم تحميل صورة ")
                }


            }

        })


    }
    /**
     * Called by broadcastReceiver after the file upload succeeds, with the file name the image
     * server returned. On "insertState" true, it stores the returned "imageUser" in prefs, and it
     * dismisses the dialog opened by uploadToServerImg. It sets no retries, so each change is sent
     * once.
     */
    fun uploadToServerDB(file_name:String){

        var url = "$ns/me_sr/member_profile"


        val stringRequest = object : StringRequest(Method.POST, url,
            Response.Listener<String> { response ->
                try {
                    // decoded!! throws if Jen.DC returns null, and the generic catch then shows a
                    // toast.
                    val decoded=Jen.DC(response)
                    val jsonObject= JSONObject(decoded!!)


                    val insertState = jsonObject.getBoolean("insertState")
                    val message = jsonObject.getString("message")

                    if (insertState) {

                        loadToast(message)
                        val imageUser= jsonObject.getString("imageUser")
                        sharePref.setImageUser(imageUser)

                    }
                    else{
                        if (insertState==false) loadToast(message)
                    }
                    progressDialog?.dismiss()

                }catch (ex:Exception){

                    loadToast("حدث خطأ غير معرف")
                    progressDialog?.dismiss()
                }



            },
            Response.ErrorListener { e ->
                progressDialog?.dismiss()
                loadToast("حدث خطأ لم يتم التسجيل")
            }
        ){
            // request data is sent encrypted in the "SRT" header
            override fun getHeaders(): MutableMap<String, String> {
                val params=HashMap<String,String>()

                params["typeRequest"]="MemberChangeImageProfile"
                params["id"]=id
                params["fileName"]=file_name
                val sRTJson=HashMap<String,String>()
                sRTJson["SRT"]=Jen.en(params)
                return sRTJson
            }
        }
        val requestQueue= Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            0,
            1f
        )
    }
    /**
     * Delegate for the multipart upload; progress events are ignored and the dialog stays up until
     * a final callback.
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
                progressDialog?.dismiss()
                loadToast("لم يتم تحديث الصورة ")
            }

            override fun onCompleted(
                context: Context?,
                uploadInfo: UploadInfo?,
                serverResponse: ServerResponse?
            ) {

                if (serverResponse != null) {
                    try {
                        // The upload response goes through Jen.DCImg rather than Jen.DC, then "uS"
                        // decides whether the file name in "fN" is passed on to uploadToServerDB.
                        val resBody =  serverResponse.bodyAsString
                        val decodedBody = Jen.DCImg(resBody)
                        val jsonObject = JSONObject(decodedBody)
                        val uS = jsonObject.getBoolean("uS")
                        if (uS) {
                            val fileName = jsonObject.getString("fN")
                            // The dialog is left open here; uploadToServerDB dismisses it when its
                            // own request finishes.
                            uploadToServerDB(fileName)
                        } else {
                            progressDialog?.dismiss()
                            loadToast("حدث خطأ لم يتم تحديث الصورة")
                        }
                    }catch (ex:Exception){
                        progressDialog?.dismiss()
                        loadToast("حدث خطأ لم يتم تحديث الصورة")
                    }


                }
            }

            override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {
                progressDialog?.dismiss()
                loadToast("لم يتم تحديث الصورة ")

            }
        }


    /**
     * Sends the cropped file in the multipart field "image" with up to 2 retries and a UTF-8
     * charset, reporting through broadcastReceiver. An exception while building or starting the
     * upload only shows a toast.
     */
    fun uploadToServerImg(mfilePath: String) {
        progressDialog= ProgressDialog(this)
        progressDialog?.setMessage("يرجى الانتظار ...")
        progressDialog?.show()
        progressDialog?.setCancelable(false)

        try {
            MultipartUploadRequest(this, "https://img.service.example/api/v1/upimageuser")
                .addFileToUpload(mfilePath, "image")
                .setDelegate(broadcastReceiver)
                .setNotificationConfig(getNotificationConfig())
                .setMaxRetries(2).setUtf8Charset()
                .startUpload()

        }catch (ex:Exception){
            loadToast("لم يتم تحديث الصورة ")
        }

    }
}
