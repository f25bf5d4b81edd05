/*
 * Lists the blocked users of the current user on one screen and lets each block be removed. Both
 * actions are POSTs to the same endpoint, told apart by a typeRequest parameter. Parameters go
 * through Jen.en into an SRT header, and each response goes through Jen.DC before JSON parsing.
 * onCreate must build the helper objects, the shared list and the adapter before the first fetch,
 * because both callbacks use them. After a successful unblock, the list is emptied and fetched
 * again in full.
 */
package com.talvelix.BagoLearn.Setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelCommentsBook
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterUsersBlock

import android.widget.ImageView
import android.widget.TextView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BlockUsers : AppCompatActivity() {
    /**
     * Each of these properties calls findViewById on every access and does not cache the view, so
     * they can be read only after setContentView in onCreate.
     */
    private val back: ImageView get() = findViewById(R.id.back)
    private val nusersblockText: TextView get() = findViewById(R.id.nusersblockText)
    private val progressBar: ProgressBar get() = findViewById(R.id.progressBar)
    private val my_recyclerview_comments: RecyclerView get() = findViewById(R.id.my_recyclerview_comments)
    lateinit var Jen: JEN
    lateinit var adaptercommentsBook:RecyclerAdapterUsersBlock
    var incress:Int=0
    var  nCommentsRating = 0
    lateinit var sharePref:SharePrefence
    var vol : RequestQueue? = null
    /**
     * onCreate replaces this list and passes that same instance to the adapter, so rows change by
     * mutating this list and then calling notifyDataSetChanged.
     */
    var modelsCommentsBook: ArrayList<ModelCommentsBook> = ArrayList()
    var idBook=""
    /**
     * Keeps "-1" for users who are not registered, and that value is then sent as idUser.
     */
    var myIdUser="-1"

    /**
     * idBlock is the value read from a fetched row's "idBlock" field.
     */
    fun RemoveBlockUser(idBlock:String)
    {
        progressBar.visibility=View.VISIBLE
        val request: StringRequest = object : StringRequest(
            Method.POST,
            "https://service.example/api/v1test/me_sr/member_reports_suggest",
            Response.Listener { response ->
                try {
                    //Processing your data from response
                    val json = JSONObject(Jen.DC(response.toString())!!)
                    val isRemoveBlock:Boolean=  json.getBoolean("isRemoveBlock")
                    if(isRemoveBlock){
                        loadToast("تم الغاء الحظر")
                        progressBar.visibility=View.GONE
                        // The list is cleared before the refetch because getListUsersBlock only
                        // appends; without this, the remaining rows would appear twice.
                        modelsCommentsBook.clear()
                        adaptercommentsBook.notifyDataSetChanged()
                        getListUsersBlock()
                    }
                    else{
                        loadToast(" حدث خطأ ما" )
                        progressBar.visibility=View.GONE
                    }
                }
                catch (e: Exception){
                    loadToast(" حدث خطأ ما")
                    progressBar.visibility=View.GONE
                }
            },
            Response.ErrorListener { error ->
                loadToast(" حدث خطأ ما" )
                progressBar.visibility=View.GONE
            }
        ) {
            // Request parameters are sent encoded in the SRT header
            override fun getHeaders(): Map<String, String> {
                // The parameters are not sent as form fields; the map is passed to Jen.en and the
                // result becomes the SRT header value.
                val params = HashMap<String, String>()
                params["typeRequest"] = "removeBlock"
                params["idBlock"] = idBlock

                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }
        val queue = Volley.newRequestQueue(this)
        queue.add(request)
        // Volley's DefaultRetryPolicy takes a timeout in milliseconds, a retry count and a backoff
        // multiplier. With the default multiplier of 1, each retry doubles the timeout: 20000,
        // then 40000, then 80000 ms.
        request.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }
    @SuppressLint("WrongConstant")
    fun getListUsersBlock(){
        // Only registered users replace the "-1" default, and sharePref.idUser is asserted
        // non-null in that case.
        if (sharePref.isRegisterUser){
            myIdUser = sharePref.idUser!!
        }
        vol = Volley.newRequestQueue(this)
        val request: StringRequest = object : StringRequest(
            Method.POST,
            "https://service.example/api/v1test/me_sr/member_reports_suggest",
            Response.Listener { response ->
                try {
                    //Processing your data from response
                    val json = JSONObject(Jen.DC(response.toString())!!)
                    val jsonArray:JSONArray= json.getJSONArray("alldata")
                    // An empty array adds no rows and leaves the header text as the layout set it.
                    if(jsonArray.length()>0){
                        // For example, three blocked users give the header text followed by "
                        // (3)".
                        nusersblockText.text="المستخدمون المحظورون"+" ("+jsonArray.length()+")"
                        // Every row is appended to the existing list, so callers must clear the
                        // list first to avoid duplicates.
                        for (i in 0..jsonArray.length()-1){
                            val jsonObject:JSONObject=jsonArray.getJSONObject(i)
                            val idBlock:String=jsonObject.getString("idBlock")
                            val userName:String=jsonObject.getString("name")
                            val userImage:String=jsonObject.getString("image")
                            // Only idBlock, image and name are filled; the other five constructor
                            // arguments are null.
                            modelsCommentsBook.add(ModelCommentsBook(idBlock,null, userImage, userName, null,null,null,null))

                        }
                    }
                    adaptercommentsBook.notifyDataSetChanged()
                }
                catch (e: JSONException){
                    loadToast("حدث خطأ")
                }

            },
            Response.ErrorListener { error ->
                loadToast("حدث خطأ")
            }
        ) {
            // Request parameters are sent encoded in the SRT header
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["typeRequest"] = "getUsersBlock"
                params["idUser"] = myIdUser

                val headers = HashMap<String, String>()
                headers["SRT"] = Jen.en(params)
                return headers
            }
        }
        vol!!.add(request)
        vol!!.start()

        request.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // The RecyclerView is configured after the request is queued. Volley delivers the response
        // on the main thread only after this method returns, so the adapter is attached before any
        // rows arrive.
        my_recyclerview_comments.setNestedScrollingEnabled(false)
        my_recyclerview_comments.adapter=adaptercommentsBook
        my_recyclerview_comments.setHasFixedSize(true)
        my_recyclerview_comments.setLayoutManager(LinearLayoutManager(this,LinearLayoutManager.VERTICAL,
            false)
        )
    }

    fun loadToast(content: String?) {
        val toast = Toast.makeText(
            this,
            content,
            Toast.LENGTH_LONG
        )
        toast.show()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_block_users)

        Jen= JEN()
        sharePref= SharePrefence(applicationContext)
        // This list must exist before the adapter on the next line is built, because the adapter
        // receives this exact instance.
        modelsCommentsBook= ArrayList()
        adaptercommentsBook=RecyclerAdapterUsersBlock(modelsCommentsBook,this)
        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
        // The first fetch runs only after Jen, sharePref and the adapter are set, since
        // getListUsersBlock reads all three.
        getListUsersBlock()
    }
}
