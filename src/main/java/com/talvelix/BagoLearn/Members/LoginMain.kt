/*
 * Runs a sign-in screen that takes a Facebook or Google identity and trades it for an app account
 * on a remote login endpoint. onCreate builds the helpers and registers both providers, and
 * navClicks starts a provider flow based on the tapped view's id. Each provider callback pulls the
 * name, email and picture URL, hands them to loginByThirdParty, then signs out of that provider.
 * loginByThirdParty shows a loading overlay and sends the values in a request header. On a
 * positive reply it stores the user in SharePrefence, sets the OneSignal external id and opens
 * Home.
 */
package com.talvelix.BagoLearn.Members

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.MyOneSignal
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.Setting.PrivcyPolices
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * All fields are lateinit and are set in onCreate or in the config methods it calls, so touching
 * any of them before onCreate runs throws UninitializedPropertyAccessException.
 */
class LoginMain : AppCompatActivity() {
    lateinit var callbackManager: CallbackManager
    internal lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var ForActivityResultGoogle: ActivityResultLauncher<Intent>
    lateinit var Jen: JEN
    lateinit var myOneSignal: MyOneSignal
    lateinit var sharePref: SharePrefence



     /**
      * Creates the CallbackManager that navClicks later passes to logInWithReadPermissions, and
      * registers one callback on the shared LoginManager. A successful login does not carry the
      * profile, so onSuccess issues a Graph me request to fetch it.
      */
     fun configFacebook(){
         callbackManager= CallbackManager.Factory.create()
          LoginManager.getInstance().apply {
             registerCallback(
                 callbackManager,
                 object : FacebookCallback<LoginResult> {
                     override fun onCancel() {
                         loadToast("تم الغاء عملية التسجيل")
                     }

                     override fun onError(error: FacebookException) {
                         loadToast("حدث خطأ لم تتم عملية تسجيل الدخول بنجاح")
                     }

                     override fun onSuccess(loginResult: LoginResult) {
                         // This lambda runs after executeAsync below has returned, and it reads
                         // the JSON from response rather than from obj.
                         val request = GraphRequest.newMeRequest(
                             AccessToken.getCurrentAccessToken()
                         ) { obj, response ->
                             try {

                                 val json = response?.jsonObject
                                 if (json != null) {
                                     // isNull is true when email is absent or JSON null, for
                                     // example when the user did not grant it. Such users only get
                                     // a toast, and the Facebook session is not logged out in that
                                     // branch.
                                     if (!json.isNull("email")) {

                                         json.run {
                                             val email=getString("email")
                                             val name=getString("name")
                                             // Reads picture.data.url, the nested shape produced
                                             // by the picture field requested below. A missing key
                                             // throws JSONException, which the catch below turns
                                             // into a toast.
                                             val picture=getJSONObject("picture").getJSONObject("data").getString("url")
                                             loginByThirdParty("facebook",name,email,picture)

                                         }
                                         // Logs out right after the handoff; loginByThirdParty has
                                         // only queued its request at this point.
                                         LoginManager.getInstance().logOut()
                                     }else{
                                         loadToast("لا يوجد بريد الكتروني صالح")
                                     }
                                 }else{

                                     loadToast("حدث خطأ لم تتم عملية تسجيل الدخول بنجاح")

                                 }
                             } catch (e: JSONException) {
                                 loadToast("حدث خطأ لم تتم عملية تسجيل الدخول بنجاح")
                             }
                         }
                         // The fields parameter limits the reply to id, name, email and a large
                         // picture, and id is requested but never read above.
                         val parameters = Bundle()
                         parameters.putString(
                             "fields",
                             "id,name,email,picture.type(large)"
                         )
                         request.parameters = parameters
                         request.executeAsync()
                     }
                 }
             )
         }
    }

    /**
     * Must run from onCreate, because registerForActivityResult has to be called before the
     * activity is started; navClicks fires the launcher later. requestEmail makes the email
     * available on the returned account.
     */
    fun configGoogle(){
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(
            R.string.default_web_client_id)).requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        ForActivityResultGoogle=registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback { result ->
                val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                try {
                    // getResult throws ApiException when sign-in fails or is cancelled, and that
                    // case lands in the catch below.
                    val account: GoogleSignInAccount? = task.getResult(ApiException::class.java)
                    if (account != null) {
                        // Calling toString on a null value yields the text "null", so a missing
                        // name, email or photo is sent as that string instead of failing.
                        var name= account?.displayName.toString()
                        var email= account?.email.toString()
                        // ask for a larger profile picture
                        var imgUrl= account?.photoUrl.toString().replace("s96-c","s200-c",true)
                        loginByThirdParty("google",
                            name,
                            email,
                            imgUrl
                        )
                        // Signs the Google client out after the handoff, mirroring the Facebook
                        // branch's logOut.
                        mGoogleSignInClient.signOut()
                    } else {
                        loadToast("حدث خطأ , لم تتم عملية التسجيل بنجاح")
                    }
                } catch (e: ApiException) {
                    loadToast("حدث خطأ ما , تأكد من تحديث  Google Play Services الى اخر اصدار")
                }
            })
    }

    fun loadToast(content:String?){
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }
    /**
     * Shows the loading overlay first. Each non-success path that reaches a listener hides it
     * again, while success leaves it visible until the activity finishes.
     */
    fun loginByThirdParty(
        typeLogin:String,
        name:String,
        email:String,
        picture:String) {
        findViewById<LinearLayout>(R.id.loading).visibility=View.VISIBLE
        val url = "https://login-api.example/api/v1test/me_sr/login"
        val stringReq: StringRequest =
                object : StringRequest(
                    Method.POST, url,
                    Response.Listener { response ->
                        try {
                            // The body is passed through Jen.DC, and the result must be non-null
                            // and parse as a JSON object. A JSONException goes to the catch below.
                            var data = JSONObject(Jen.DC(response)!!)

                           // Only the first element of responseState is read, and its login flag
                           // and message decide the outcome.
                           val  responseState =
                               data.getJSONArray("responseState").getJSONObject(0)
                           // Inside the listener, this boolean shadows the typeLogin parameter;
                           // getHeaders still sees the String parameter.
                           val  typeLogin = responseState.getBoolean("login")
                           val  message = responseState.getString("message")

                       if (typeLogin){
                           var user=data.getJSONArray("user").getJSONObject(0)
                           if (user!=null){
                               // Saves the registration flag, id, name, email and image from the
                               // first user entry, then links the same id to OneSignal.
                               sharePref.setRegisterUser(true)
                               sharePref.setIdUser(user.getString("id"))
                               sharePref.setNameUser(user.getString("name"))
                               sharePref.setEmailUser(user.getString("email"))
                               sharePref.setImageUser(user.getString("image"))
                               myOneSignal.setExternalIdToOneSignal(user.getString("id"))
                               loadToast("تم تسجيل الدخول")
                               val intent=Intent(applicationContext,Home::class.java)
                               intent.addFlags(67108864)
                               startActivity(intent)
                               finish()
                               // Returns from the listener lambda only, skipping the rest of the
                               // try block.
                               return@Listener
                           }else{
                               loadToast(message)
                               findViewById<LinearLayout>(R.id.loading).visibility=View.GONE
                           }


                       }else{
                           loadToast(message)
                           findViewById<LinearLayout>(R.id.loading).visibility=View.GONE
                       }


                        } catch (e: JSONException) {
                            loadToast("حدث خطأ ما , لم تتم عملية التسجيل")
                            findViewById<LinearLayout>(R.id.loading).visibility=View.GONE
                        }
                    },
                    Response.ErrorListener { error ->
                        loadToast("حدث خطأ ما , لم تتم عملية التسجيل")
                        findViewById<LinearLayout>(R.id.loading).visibility=View.GONE
                    }) {
                    // the request parameters travel encoded in a single header
                    override fun getHeaders(): MutableMap<String, String> {
                        // The map holds typeRequest plus the four arguments. Jen.en's result under
                        // SRT is the only header, and the POST carries no form parameters.
                        val map= HashMap<String,String>()
                        map["typeRequest"]="loginByThirdParty"
                        map["typeLogin"]=typeLogin
                        map["name"]=name
                        map["email"]=email
                        map["picture"]=picture
                        val headers = HashMap<String, String>()
                        headers["SRT"] = Jen.en(map)
                        return headers
                    }
                }
        // A new RequestQueue is created on each call, so each tap builds its own queue.
        val queue = Volley.newRequestQueue(this)
        queue.add(stringReq)
        // The timeout starts at 20000 ms with up to 2 retries. With multiplier 1.0, Volley grows
        // the timeout by its own size on each retry, giving attempts of 20 s, 40 s and 80 s.
        stringReq.retryPolicy = DefaultRetryPolicy(
            20000, 2,
            1.0f
        )

    }


    /**
     * Jen, myOneSignal and sharePref are created before either provider is configured, because
     * both provider callbacks end in loginByThirdParty, which uses all three.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        Jen= JEN()
        myOneSignal=MyOneSignal(this)
        sharePref= SharePrefence(this)
        configGoogle()
        configFacebook()

    }

    /**
     * Dispatches taps by view id and ignores any other id. The two provider branches rely on
     * callbackManager and the launcher set up in onCreate.
     */
    fun navClicks(v: View){
        when(v.id){
            R.id.back -> {
                finish()
            }
            R.id.email_login -> {
                startActivity(Intent(applicationContext,LoginByCodeaty::class.java))
            }
            // Both policy screens open PrivcyPolices and are told apart only by the type extra.
            R.id.PrivacyPolices ->{
                var intent= Intent(applicationContext,PrivcyPolices::class.java)
                intent.putExtra("type","PrivacyPolices")
                startActivity(intent)
            }
            R.id.TermsOfUse ->{
                var intent= Intent(applicationContext,PrivcyPolices::class.java)
                intent.putExtra("type","TermsOfUse")
                startActivity(intent)
            }
            R.id.facebook_login -> {
                // Requests public_profile and email; the result returns through callbackManager to
                // the callback registered in configFacebook.
                LoginManager.getInstance().logInWithReadPermissions(this, callbackManager, listOf("public_profile","email"))
            }
            R.id.google_login -> {
               ForActivityResultGoogle.launch(mGoogleSignInClient.signInIntent)
            }

        }
    }
}
