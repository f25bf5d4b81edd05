/*
 * Shows the comments posted on one answer as a paged list and lets a signed-in user add a comment.
 * onCreate reads the answer, question and answer-author ids from the intent and calls
 * RefreshCommentAnswer. That method resets the list and adapter, fetches the first page through
 * getFirstRowsComment and installs a scroll listener that fetches later pages through
 * getMoreRowsComment. Both fetchers append to the shared modelsCommentsAnswer list and advance
 * incress, which is sent back as the start offset of the next page. insertComment posts a new
 * comment and, once the server reports it added, calls RefreshCommentAnswer to reload from offset
 * zero; all requests share one lazily created Volley queue that onDestroy stops.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelCommentsAnswer
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterCommentsAnswer
import com.talvelix.BagoLearn.ServicesAndNotifications.Notifactions
import com.squareup.picasso.Picasso
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import me.leolin.shortcutbadger.ShortcutBadger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CommentsAnswer : AppCompatActivity() {
    /**
     * These views are looked up with findViewById on every access rather than cached, so they must
     * only be read after setContentView in onCreate.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val fab: FloatingActionButton get() = findViewById(R.id.fab)
    private val noRecyclerView: View get() = findViewById(R.id.noRecyclerView)
    private val loading: View get() = findViewById(R.id.loading)
    private val noInternet: View get() = findViewById(R.id.noInternet)
    private val noComment: View get() = findViewById(R.id.noComment)
    private val my_recyclerview_list: RecyclerView get() = findViewById(R.id.my_recyclerview_list)
    lateinit var sharePref: SharePrefence
    lateinit var progressDialog : ProgressDialog
    lateinit var Jen : JEN
    lateinit var notifaction : Notifactions
    lateinit var LManager : LinearLayoutManager
    lateinit var adaptercommentsAnswer: RecyclerAdapterCommentsAnswer
    private lateinit var scrollListener : EndlessRecyclerViewScrollListener
    /**
     * Shared by all three request kinds; whichever method runs first creates it, and onDestroy
     * stops it.
     */
    var vol: RequestQueue?=null
    /**
     * Base address; every request appends /qu_sr/answers_comments and the operations are told
     * apart by the typeRequest value inside the SRT header.
     */
    var ns = "https://api.example/api/v1test"
    /**
     * Backing list of the adapter; RefreshCommentAnswer replaces it with a new list and builds a
     * new adapter around it, so rows from an earlier load are not mixed in.
     */
    var modelsCommentsAnswer = ArrayList<ModelCommentsAnswer>()
    var idAnswer="0"
    var idQuestion="0"
    var idUserAnswer="0"
    /**
     * Number of comment rows received since the last refresh, used as the start offset of the next
     * page. For example, after a first page of 10 rows it is 10, so the next request asks from
     * start "10".
     */
    var incress=0

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.activity_list_comment_answer)
        setSupportActionBar(toolbar)

        // sharePref must be set before RefreshCommentAnswer runs, since that method reads
        // isRegisterUser and idUser.
        sharePref=SharePrefence(this.applicationContext)
        notifaction= Notifactions(this)
        Jen= JEN()

        // All three extras are required; the !! operators throw if any of them is missing.
        idAnswer= intent.extras!!.getString("idAnswer")!!
        idQuestion= intent.extras!!.getString("idQuestion")!!
        idUserAnswer=intent.extras!!.getString("idUserAnswer")!!
        RefreshCommentAnswer()



        // A count of 0 clears the launcher icon badge; any exception here is swallowed so it
        // cannot stop the screen from opening.
        try {
            ShortcutBadger.applyCount(applicationContext, 0)
        } catch (ex: Exception) {
        }
        val sharestyle: SharedPreferences =applicationContext.getSharedPreferences("StyleSharedPreferences", Context.MODE_PRIVATE)
        this.toolbar.setBackgroundResource(R.drawable.side_nav_bar)
        // Window.statusBarColor exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= 21) {
            val window = this.window
            window.statusBarColor = this.resources.getColor(R.color.style1StuteBar)
        }

        // The button opens the comment dialog for the answer and question this screen was opened
        // with.
        fab.setOnClickListener { insertComment(idAnswer, idQuestion) }

    }
    /**
     * Starts a fresh load: shows the loading state, hides the list and message views, resets
     * incress to 0 and creates a new list and adapter, then requests the first page. Called from
     * onCreate and again after a comment is added.
     */
    @SuppressLint("RestrictedApi")
    fun RefreshCommentAnswer(){
        noRecyclerView.visibility = View.VISIBLE
        loading.visibility = View.VISIBLE
        fab.visibility = View.VISIBLE
        noInternet.visibility = View.GONE
        noComment.visibility = View.GONE
        my_recyclerview_list.visibility = View.GONE
        incress =0
        modelsCommentsAnswer=ArrayList()
        adaptercommentsAnswer= RecyclerAdapterCommentsAnswer(modelsCommentsAnswer,this@CommentsAnswer)
        // Unregistered users are sent the literal text "null" as idUser.
        var idUser="null"
        if(sharePref.isRegisterUser) {
           idUser =sharePref.idUser!!
        }

        getFirstRowsComment(ns+"/qu_sr/answers_comments", incress.toString(),idUser,idAnswer)
        LManager=
            LinearLayoutManager(this@CommentsAnswer.applicationContext)
        my_recyclerview_list.layoutManager=LManager
        // On a repeat refresh the earlier listener is removed, so only one listener requests
        // further pages.
        if (::scrollListener.isInitialized) {
            my_recyclerview_list.removeOnScrollListener(scrollListener)
        }
        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            // incress is read when the scroll reaches the end, so each request starts after the
            // rows already loaded; idUser stays as captured at refresh time.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                getMoreRowsComment(ns+"/qu_sr/answers_comments", incress.toString(),idUser,idAnswer)
            }
        }
        my_recyclerview_list.addOnScrollListener(scrollListener)

    }
    /**
     * Shows a long snackbar anchored to the list; its action has no click handler.
     */
    fun SnackbarFun(text :String){
        val snack = Snackbar.make(my_recyclerview_list, text, Snackbar.LENGTH_LONG)
            .setAction("Action", null)
         snack.show()
    }
    /**
     * Requests the first page of comments and attaches the adapter to the list. The adapter is
     * attached right after the request is queued, before any rows arrive. The response listener
     * later fills the shared list and calls notifyDataSetChanged. A parse failure or network error
     * shows the no-internet view and hides the button.
     */
    @SuppressLint("WrongConstant")
    fun getFirstRowsComment(urlRequest:String,start : String,idUser:String,idAnswer:String) {
        if (vol == null) vol= Volley.newRequestQueue(this@CommentsAnswer)
        val jsonrequest =
            object : StringRequest(Request.Method.POST,urlRequest, Response.Listener {
                try{
                    // The response string is handed to Jen.DC, and the result is parsed as a JSON
                    // object whose alldata array holds one object per comment.
                    var decodeResponse = Jen.DC(it)
                    var jsonResponse=JSONObject(decodeResponse)
                    val jsonAllData: JSONArray? = jsonResponse.getJSONArray("alldata")
                    if(jsonAllData==null){
                        noInternet.visibility = View.GONE
                        noComment.visibility = View.VISIBLE
                        loading.visibility = View.GONE
                        fab.visibility = View.GONE
                    }
                    else{
                        if(jsonAllData.length()>0) {
                            val allLen=jsonAllData.length()
                            // Each element must have all seven keys; getString throws
                            // JSONException for a missing key, which reaches the catch below and
                            // shows the no-internet view.
                            for (i in 0..(allLen-1)) {
                                val jsonArray = jsonAllData.getJSONObject(i)
                                val id: String = jsonArray.getString("id")
                                val name: String = jsonArray.getString("name")
                                val image: String = jsonArray.getString("image")
                                val comment: String = jsonArray.getString("comment")
                                val time: String = jsonArray.getString("time")
                                val id_user: String = jsonArray.getString("id_user")
                                val id_answer: String = jsonArray.getString("id_answer")
                                // time is parsed as epoch milliseconds. Times within the last week
                                // come out relative at second resolution, such as "5 minutes ago",
                                // while older ones come out as an abbreviated date and time.
                                val dateTime =android.text.format.DateUtils.getRelativeDateTimeString(applicationContext, time.toLong(), android.text.format.DateUtils.SECOND_IN_MILLIS, android.text.format.DateUtils.WEEK_IN_MILLIS, android.text.format.DateUtils.FORMAT_ABBREV_ALL)
                                val sdatetime=dateTime.toString()
                                modelsCommentsAnswer.add(ModelCommentsAnswer(id, id_answer,image,name, id_user,comment, sdatetime))
                                // Counted per row, so the next page request starts after the last
                                // row received.
                                incress++
                            }
                            adaptercommentsAnswer.notifyDataSetChanged()
                            noRecyclerView.visibility = View.GONE
                            my_recyclerview_list.visibility = View.VISIBLE
                        }
                        else{
                            noInternet.visibility = View.GONE
                            noComment.visibility = View.VISIBLE
                            loading.visibility = View.GONE
                        }
                    }
                } catch (e: JSONException) {
                    noInternet.visibility = View.VISIBLE
                    noComment.visibility = View.GONE
                    loading.visibility = View.GONE
                    fab.visibility = View.GONE
                }
            }, Response.ErrorListener {
                noInternet.visibility = View.VISIBLE
                noComment.visibility = View.GONE
                loading.visibility = View.GONE
                fab.visibility = View.GONE
            }) {
                // The parameters are not sent as form fields; the whole map is passed to Jen.en
                // and its result travels as the single SRT header.
                override fun getHeaders(): MutableMap<String, String> {
                    val mTheParams=HashMap<String,String>()
                    mTheParams["typeRequest"] = "viewCommentAnswer"
                    mTheParams["start"] = start
                    mTheParams["idUser"] = idUser
                    mTheParams["idAnswer"] = idAnswer
                    val mHeader=HashMap<String, String>()
                    mHeader["SRT"]= Jen.en(mTheParams)
                    return mHeader
                }
            }
        vol?.add(jsonrequest)
        vol?.start()
        // Sets a 20-second timeout and up to 2 retries. The backoff multiplier of 1 keeps each
        // retry at the same 20-second timeout.
        jsonrequest.retryPolicy=DefaultRetryPolicy(20000,2,1f)
        my_recyclerview_list.isNestedScrollingEnabled = false
        my_recyclerview_list.adapter = adaptercommentsAnswer
        my_recyclerview_list.setHasFixedSize(true)
        my_recyclerview_list.layoutManager = LinearLayoutManager(this@CommentsAnswer, LinearLayoutManager.VERTICAL, false)


    }
    /**
     * Requests the next page from offset start and appends its rows to the same list and adapter.
     * Unlike the first page, it changes no visibility, and a JSON failure leaves the list as it
     * is.
     */
    @SuppressLint("WrongConstant")
    fun getMoreRowsComment(urlRequest:String, start : String,idUser:String,idAnswer:String){
        if (vol == null) vol= Volley.newRequestQueue(this@CommentsAnswer)
        val jsonrequest =
            object : StringRequest(Request.Method.POST,urlRequest, Response.Listener {
                try{
                    var decodeResponse = Jen.DC(it)
                    var jsonResponse=JSONObject(decodeResponse)
                    val jsonAllData: JSONArray= jsonResponse.getJSONArray("alldata")
                    val allLen=jsonAllData.length()
                    for(i in 0..(allLen-1)){
                        val jsonArray=jsonAllData.getJSONObject(i)
                        val id:String=  jsonArray.getString("id")
                        val name:String=  jsonArray.getString("name")
                        val image:String=  jsonArray.getString("image")
                        val comment:String=  jsonArray.getString("comment")
                        val time:String=  jsonArray.getString("time")
                        val id_user:String=  jsonArray.getString("id_user")
                        val id_answer:String=  jsonArray.getString("id_answer")
                        val dateTime =        android.text.format.DateUtils.getRelativeDateTimeString(applicationContext, time.toLong(), android.text.format.DateUtils.SECOND_IN_MILLIS, android.text.format.DateUtils.WEEK_IN_MILLIS, android.text.format.DateUtils.FORMAT_ABBREV_ALL)
                        val sdatetime=dateTime.toString()
                        modelsCommentsAnswer.add(ModelCommentsAnswer(id, id_answer,image,name, id_user,comment, sdatetime))
                        incress++
                    }
                    // Notified once, after the whole page has been appended.
                    adaptercommentsAnswer.notifyDataSetChanged()
                }
                catch (e :JSONException){

                }
            }, CommentsAnswerGetMoreRowsCommentGetDataJsonClosure3)
            {
                override fun getHeaders(): MutableMap<String, String> {
                    val mTheParams=HashMap<String,String>()
                    mTheParams["typeRequest"]="viewCommentAnswer"
                    mTheParams["start"] = start
                    mTheParams["idUser"] = idUser
                    mTheParams["idAnswer"] = idAnswer
                    val mHeader=HashMap<String, String>()
                    mHeader["SRT"]= Jen.en(mTheParams)
                    return mHeader
                }

            }
        vol?.add(jsonrequest)
        vol?.start()
        jsonrequest.retryPolicy=DefaultRetryPolicy(20000,2,1f)
    }
    /**
     * Signed-in users get a non-cancelable dialog showing their name and picture, with a text
     * field and send and cancel buttons; anyone else only sees a snackbar.
     */
    fun insertComment(id_answer:String,id_question:String){
        if(sharePref.isRegisterUser) {
            val nameUser=sharePref.nameUser
            val idUser=sharePref.idUser
            val imageUser=sharePref.imageUser
            val dialog = Dialog(this@CommentsAnswer)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_comment_post)
            val name = dialog.findViewById(R.id.nameT) as TextView
            val iamge = dialog.findViewById(R.id.imagT) as ImageView
            name.text = nameUser
            Picasso.get().load(imageUser).into(iamge)
            val add = dialog.findViewById(R.id.send) as Button
            val commentTextField = dialog.findViewById(R.id.postET) as EditText
            val cancel = dialog.findViewById(R.id.cancel) as Button
            dialog.window!!.attributes.windowAnimations = R.style.PauseDialogAnimation2
            dialog.show()
            var commentText = commentTextField.text
            add.setOnClickListener {
                // The text is trimmed first, so input of only spaces is refused with a toast and
                // nothing is sent.
                if (commentText.toString().trim().length==0)
                    loadToast("يرجى كتابة شيء")
                else{
                    // The progress dialog replaces the input dialog while the request is in
                    // flight; every response path below dismisses it.
                    progressDialog = ProgressDialog(this@CommentsAnswer)
                    // Set progress dialog
                    progressDialog.setMessage("جاري ادراج تعليقك")
                    progressDialog.show()
                    dialog.dismiss()
                    val url=ns+"/qu_sr/answers_comments"
                    val jsonrequest = object:StringRequest(Request.Method.POST,url, Response.Listener { response->
                        try {
                        val decodeReponse= Jen.DC(response)
                        // Only the first object of responseState is read. Its add flag decides
                        // between reloading the list and showing the server's Message text.
                        val responses = JSONObject(decodeReponse).getJSONArray("responseState").getJSONObject(0)
                        val insert = responses.getBoolean("add")
                        val message = responses.getString("Message")
                        if (insert) {
                            progressDialog.dismiss()
                            // Reloads the whole list from offset 0 rather than inserting the new
                            // row locally.
                            RefreshCommentAnswer()
                        } else if (!insert) {
                            loadToast(message)
                            progressDialog.dismiss()
                        } else {
                            loadToast("حدث خطأ ما")
                            progressDialog.dismiss()
                        }
                        } catch (e: JSONException) {
                            loadToast("حدث خطأ ما")
                            progressDialog.dismiss()
                        }
                    }, Response.ErrorListener {
                        loadToast("حدث خطأ ما يرجى التأكد من اتصالك بالانترنت")
                        progressDialog.dismiss()
                    })
                    {
                        override fun getHeaders(): MutableMap<String, String> {
                            val mTheParams=HashMap<String,String>()
                            mTheParams["typeRequest"]="commentAnswerAdd"
                            // idUserAnswer comes from the intent, so the request carries both the
                            // commenter and the author of the answer.
                            mTheParams["idUser"]= idUser!!
                            mTheParams["idUserAnswer"]= idUserAnswer
                            mTheParams["idAnswer"]= id_answer
                            mTheParams["idQuestion"]= id_question
                            mTheParams["comment"]= commentText.toString().trim().toString()
                            val mHeader=HashMap<String, String>()
                            mHeader["SRT"]= Jen.en(mTheParams)
                            return mHeader
                        }
                    }
                    if (vol == null) vol = Volley.newRequestQueue(this@CommentsAnswer)
                    // With a retry count of -1, Volley gives up after the first attempt, so a
                    // timed-out post is sent only once.
                    jsonrequest.retryPolicy = DefaultRetryPolicy(20000,-1,1.0f)
                    vol!!.add(jsonrequest)
                }
            }
            cancel.setOnClickListener(CommentsAnswerInsertCommentClosure2(dialog))
        }
        else{
            SnackbarFun("يجب تسجيل الدخول لأضافة تعليق")
        }
    }
    /**
     * Shows content for the long toast duration; used for the validation, server and network
     * messages in insertComment.
     */
    fun loadToast(content:String?){
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }
    /**
     * Stopping the queue halts its dispatchers, so no further queued requests are processed once
     * the activity is gone.
     */
    override fun onDestroy() {
        vol?.stop()
        super.onDestroy()
    }
    /**
     * Inflates the menu that holds the back item handled below.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.listcourses__icons, menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The back item closes this screen; any other item goes to the default handling.
            R.id.backFinish->{
                this.finish()
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
