/*
 * Shows one question and its answers, opened with a question id in the intent extras, and lets the
 * user vote, answer, copy, report, favorite, edit or delete it. onCreate sets up the views, loads
 * the question through getQuestion and the first page of answers through refresh_answers, then
 * attaches the click, menu, scroll and refresh handlers. Every server call is a Volley POST whose
 * parameters go into a header map; that map is handed to Jen.en and its result is sent as the
 * single SRT header, and each response passes through Jen.DC before JSON parsing. The fields that
 * getQuestion fills (author id, vote count and state, question type, title, text, tags) are shared
 * by the menus, the vote methods and editing, so until that response arrives they act on their
 * initial values.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.tiagohm.markdownview.MarkdownView
import br.tiagohm.markdownview.css.styles.Github

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkOnClickListener
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelQuestionsAnswers
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterQuestionsAnswers
import com.squareup.picasso.Picasso

import es.dmoral.toasty.Toasty

import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import me.gujun.android.taggroup.TagGroup
import com.luseen.autolinklibrary.AutoLinkTextView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads these intent extras: "id" (required, the question id as a String), "fromInApp" (Boolean,
 * chooses between a normal back and rebuilding Home) and "indexItemRecyclerView" (Int, the row to
 * remove from other lists after a delete).
 */
class QuestionFromNotifaction : AppCompatActivity() {
    /**
     * Each view property calls findViewById on every access and caches nothing, so these work only
     * after setContentView in onCreate.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val Apost: View get() = findViewById(R.id.Apost)
    private val textOrderBy: TextView get() = findViewById(R.id.textOrderBy)
    private val orderBy: ImageView get() = findViewById(R.id.orderBy)
    private val more: LinearLayout get() = findViewById(R.id.more)
    private val fab: FloatingActionButton get() = findViewById(R.id.fab)
    private val mySwipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.mySwipeRefreshLayout)
    private val imagUser: ImageView get() = findViewById(R.id.imagUser)
    private val nameUser: TextView get() = findViewById(R.id.nameUser)
    private val time: TextView get() = findViewById(R.id.time)
    private val numAnswar: TextView get() = findViewById(R.id.numAnswar)
    private val Supervisor: LinearLayout get() = findViewById(R.id.Supervisor)
    private val active: LinearLayout get() = findViewById(R.id.active)
    private val votes_text: TextView get() = findViewById(R.id.votes_text)
    private val votes_positive: ImageView get() = findViewById(R.id.votes_positive)
    private val votes_negative: ImageView get() = findViewById(R.id.votes_negative)
    private val votes_positive_code: ImageView get() = findViewById(R.id.votes_positive_code)
    private val votes_negative_code: ImageView get() = findViewById(R.id.votes_negative_code)
    private val questionViewSimple: LinearLayout get() = findViewById(R.id.questionViewSimple)
    private val questionViewCode: LinearLayout get() = findViewById(R.id.questionViewCode)
    private val tag_group: TagGroup get() = findViewById(R.id.tag_group)
    private val title_text: TextView get() = findViewById(R.id.title_text)
    private val desc_text: AutoLinkTextView get() = findViewById(R.id.desc_text)
    private val title_text_code: TextView get() = findViewById(R.id.title_text_code)
    private val tag_group_code: TagGroup get() = findViewById(R.id.tag_group_code)
    private val markdown_view: MarkdownView get() = findViewById(R.id.markdown_view)
    private val my_recyclerview_QuestionAnswers: RecyclerView get() = findViewById(R.id.my_recyclerview_QuestionAnswers)



    /**
     * Replaced on every refresh_answers. The old listener is removed first, so only one listener
     * at a time can trigger more loads.
     */
    private lateinit var   scrollListener       : EndlessRecyclerViewScrollListener
    lateinit var sharePref : SharePrefence
    lateinit var progressDialog: ProgressDialog
    /**
     * Number of answers appended since the last refresh, sent as the start offset of the next
     * page. Example: a first page of 10 rows leaves it at 10, so the next load asks for start
     * "10".
     */
    var incress : Int = 0

    /**
     * getQuestion and getFirstRowsComments assign a fresh queue on each call; getMoreRowsComments
     * creates one only when this is still null.
     */
    var vol: RequestQueue? = null
    var vol2: RequestQueue? = null
    /**
     * Created in onCreate and played on every tap of the add-answer button.
     */
    lateinit var effectSoundComment : MediaPlayer
    var nlikes : Int =0


    /**
     * Question time from the server as epoch milliseconds in text form; it is parsed with toLong
     * for the relative time label.
     */
    var   timeT :String = "0"
    var colorLink : String = "#259B24"

    lateinit var Jen : JEN

    /**
     * Last vote count confirmed by the server, kept as text. The vote methods overwrite it only in
     * their success listeners and rebuild the label from it on error.
     */
    var  votes : String =""
    /**
     * The current user's vote on the question: "pos", "neg" or "null" for no vote. getQuestion
     * sets it from checkVotes, and setVotesPos and setVotesNeg advance it after a successful
     * request.
     */
    var    checkVotesT         : String ="null"

    /**
     * Author id from getQuestion. It stays empty until that response arrives, so the ownership and
     * self-vote checks compare against an empty string until then.
     */
    var     idUserQuestion   :String =""

    var desc           :String =""
    private var questionTitle    :String =""
    var idQuestion    :String ="0"
    var tagsT           :String =""

    var    nameUserT        :String =""
    /**
     * Raw vote flag from the server. getQuestion maps "0" to an up vote and "1" to a down vote;
     * any other value means no vote.
     */
    var     checkVotes :String =""
    var     type_user       :String=""
    var     imgUser         :String=""
    var   numAnswarT      :String ="0"
    var     checkAnswer   :String=""

    /**
     * Base address that every endpoint path in this class is appended to.
     */
    var ns = "https://api.example/api/v1test"

    // For Answers
    var modelQuestionsAnswers: ArrayList<ModelQuestionsAnswers> = ArrayList()

    /**
     * Stylesheet for markdown_view. styleMarkdown swaps in a new object, so it has to run before
     * addStyleSheet.
     */
    var  css =  Github()

    /**
     * Rebuilt in refresh_answers together with modelQuestionsAnswers, so the adapter and the list
     * it shows always change together.
     */
    lateinit var  adapterQuestionsAnswers: RecyclerAdapterQuestionsAnswers
    lateinit var LManager: LinearLayoutManager
    /**
     * Either "date" or "votes". onCreate reads it from preferences, the order popup changes it,
     * and each answer request sends it as orderAnswer.
     */
    var     orderAnswer     :String="date"
    var myIdUser :String = ""
    /**
     * Overwritten from the server's type_question: "s" selects the plain layout and "a" the
     * markdown code layout. The initial value matches neither, so until getQuestion succeeds
     * editQuestionGet takes its plain branch.
     */
    var typeQuestion:String="simple"

    /**
     * Asks for confirmation before sending a report. Only the positive button calls reports, with
     * the same type and id; the negative button just cancels the dialog.
     */
    fun AlertDiloageReport(type_report:String,id_type_report:String){
        var alert = AlertDialog.Builder(this)
        alert.setTitle("إبلاغ عن المناقشة")
        alert.setMessage(" نقدر عملكم ونشكركم لجعل مجتمع المنصة خالي من كل ماهو سيء . هل حقاً ترغب في ارسال إبلاغ عن المناقشة ؟ ")
        alert.setPositiveButton("ارسال إبلاغ", DialogInterface.OnClickListener { dialog, which ->
            // When use click Ok Button
            reports(type_report,id_type_report);
        })
        alert.setNegativeButton(android.R.string.no, DialogInterface.OnClickListener { dialog, which ->
            // close dialog
            dialog.cancel()
        })
        alert.show()
    }

    /**
     * The snackbar is anchored to Apost. Its action has a null listener, so it shows only the
     * label.
     */
    fun SnackbarFun(text: String){
        Snackbar.make(Apost, text, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show()
    }


    /**
     * Replaces the primary clip on the system clipboard with the text as plain text, then confirms
     * with a toast.
     */
    fun copyText(textF :String){
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        //creating a new variable for our label and text
        val clipData = ClipData.newPlainText("label", textF)
        //calling set clipboard data method to set our copied data to our clip data. /
        clipboard.setPrimaryClip(clipData)
        loadToast("تم النسخ")

    }
    /**
     * Sends deleteQuestion for the given id together with the signed-in user id. When the delete
     * flag is true it shows the server message, removes the row from other screens' lists and
     * finishes. Otherwise it shows the message and dismisses progressDialog, but only if that
     * dialog was ever created.
     */
    fun deleteQuestion(id_question :String){

        // Read once here and captured by getHeaders, which Volley calls later when it builds the
        // request. It throws right away if no user id is stored.
        val myIdUser = sharePref.idUser!!


        val url = "$ns/qu_sr/question_actions"
        val postRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                val ResponseStr =        Jen.DC(response)
                val JS = JSONObject(ResponseStr)
                val DeleteOk          =   JS.getBoolean("delete")
                val DeleteMessage     =   JS.getString("Message")
                // The other screens' lists are updated before finish, so the deleted question is
                // gone when the user returns to them.
                if (DeleteOk){
                    loadToast(DeleteMessage)
                    removeQuestionItemFromRecyclerView()
                    finish()
                }else{
                    loadToast(DeleteMessage)
                    if (::progressDialog.isInitialized) progressDialog.dismiss()
                }



            },
            Response.ErrorListener {
                loadToast("لم يتم الحذف , حدث خطأ ما")
            }
        ) {
            // All request parameters travel in this header map. The map goes to Jen.en, and only
            // that result is sent, under the single header name SRT. Every request in this class
            // is built this way.
            override fun getHeaders(): MutableMap<String, String> {
                val objectPHearders             =  HashMap<String, String>()
                objectPHearders["typeRequest"]  =  "deleteQuestion"
                objectPHearders["idQuestion"]   = id_question
                objectPHearders["idUser"]       = myIdUser
                val parmasText = HashMap<String, String>()
                parmasText["SRT"] = Jen.en(objectPHearders)
                return parmasText
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(postRequest)
        // Initial timeout of 20000 ms, up to 2 retries and the default backoff multiplier. Every
        // request in this class uses these values.
        postRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    /**
     * Shows edited values: it stores the title, text and tags in the fields used by copy and edit,
     * then updates the code layout when typeQuestion is "a" and the plain layout otherwise. Tags
     * are split on commas, so "kotlin,android" gives two tags and an empty string gives one empty
     * tag.
     */
    fun editQuestionGet(titleF:String,descF:String,tagsF :String) {
        Toasty.custom(this, "تم التعديل", R.drawable.notifaction_upload_ok,
            R.color.colorPrimaryApp, Toast.LENGTH_SHORT, false, true).show()

        questionTitle = titleF
        desc          = descF
        tagsT         = tagsF

        if (typeQuestion=="a"){
            title_text_code.text=titleF
            findViewById<MarkdownView>(R.id.markdown_view).loadMarkdown(descF)
            tag_group_code.setTags(tagsF.split(","))

        }else{
            title_text.text=titleF
            desc_text.setAutoLinkText(descF)
            tag_group.setTags(tagsF.split(","))

        }
    }

    /**
     * Opens EditQuestion with the current id, title, tags, text and typeQuestion, plus an
     * "activity" extra naming this screen. Nothing here waits for a result.
     */
    fun editQuestionSet(titleF:String,descF:String,tagsF :String) {

        val intent = Intent(applicationContext, EditQuestion::class.java)
        intent.putExtra("id",idQuestion)
        intent.putExtra("title",titleF)
        intent.putExtra("tags",tagsF)
        intent.putExtra("desc",descF)
        intent.putExtra("typeQuestion",typeQuestion)
        intent.putExtra("activity","QuestionFromNotifaction")
        startActivity(intent)
    }
    /**
     * Sends setQuestionFavorite for the question and shows only the server's Message. The add flag
     * is still read, so a reply without it goes to the catch and shows the generic error toast.
     */
    fun favoriteQuestion(id_question :String){

        val myIdUser = sharePref.idUser

        val url = "$ns/qu_sr/question_actions"
        val postRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                try {
                    val ResponseStr =        Jen.DC(response)
                    val JS = JSONObject(ResponseStr)
                    val DeleteOk          =   JS.getBoolean("add")
                    val DeleteMessage     =   JS.getString("Message")
                    loadToast(DeleteMessage)
                }catch (ex: Exception){
                    loadToast("حدث خطأ ما")
                }



            },
            Response.ErrorListener {
                loadToast(" حدث خطأ ما")
            }
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                val objectPHearders             =  HashMap<String, String>()
                objectPHearders["typeRequest"]  =  "setQuestionFavorite"
                objectPHearders["idQuestion"]   = id_question
                // This assertion runs when Volley builds the headers, not when favoriteQuestion is
                // called, so a missing user id fails at that later point.
                objectPHearders["idUser"]       = myIdUser!!
                val parmasText = HashMap<String, String>()
                parmasText["SRT"] = Jen.en(objectPHearders)
                return parmasText
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(postRequest)
        postRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    /**
     * Loads the first page of answers, starting at offset start and sorted by orderAnswer. Each
     * row is appended to modelQuestionsAnswers, and the adapter is notified once after the loop.
     * The adapter is bound to the list right away, before the response, so the list stays empty
     * until rows arrive. A JSON error ends parsing without notifying the adapter; a network error
     * shows a connection toast.
     */
    @SuppressLint("WrongConstant")
    fun getFirstRowsComments(start :String,idUser:String,idQuestion: String,orderAnswer:String) {
        vol = Volley.newRequestQueue(this)
        val RequestPost: StringRequest = object : StringRequest(
            Method.POST,
            "$ns/qu_sr/answers_view",
            Response.Listener { response ->
                try {
                    val ResponseStr   = Jen.DC(response)
                    val JS = JSONObject(ResponseStr)
                    val itemArray     = JS.getJSONArray("alldata")
                    if (itemArray!=null) {
                        // Each row must have all ten keys read below. A missing key throws
                        // JSONException, which ends the loop for the rest of the page.
                        for (i in 0 until itemArray.length()) {
                            val objData = itemArray.getJSONObject(i)
                            val id = objData.getString("id")
                            val text = objData.getString("answer")
                            val nameUser = objData.getString("nameUser")
                            val imgUser = objData.getString("imgUser")
                            val time = objData.getString("time")
                            val idUser = objData.getString("idUser")
                            val type_user = objData.getString("type_user")
                            val votes = objData.getString("votes")
                            val checkVotes = objData.getString("checkVotes")
                            val ncomments = objData.getString("ncomments")
                            // Builds a relative label from epoch milliseconds, with one-second
                            // resolution and abbreviated wording. Times older than a week fall
                            // back to a date instead of an "ago" phrase.
                            val richTime = DateUtils.getRelativeDateTimeString(
                                applicationContext,
                                time.toLong(),
                                DateUtils.SECOND_IN_MILLIS,
                                DateUtils.WEEK_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_RELATIVE
                            )

                            // Each answer model gets the question id passed to this method, not a
                            // value taken from the row.
                            modelQuestionsAnswers.add(
                                ModelQuestionsAnswers(
                                    id,
                                    text,
                                    richTime.toString(),
                                    nameUser,
                                    imgUser,
                                    idUser,
                                    idQuestion,
                                    type_user,
                                    votes,
                                    checkVotes,
                                    ncomments
                                )
                            )
                            // Counts the appended rows; this count becomes the start offset of the
                            // next page.
                            incress++
                        }
                        adapterQuestionsAnswers.notifyDataSetChanged()
                    }
                }catch (ex: JSONException){

                }




            },
            Response.ErrorListener {
                loadToast("يرجى التأكد من أتصالك بالانترنت")
            }
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                val objectPHearders=  HashMap<String, String>()
                objectPHearders["typeRequest"]  = "viewAnswers"
                objectPHearders["orderAnswer"]  = orderAnswer
                objectPHearders["start"]        = start
                objectPHearders["idUser"]       = idUser
                objectPHearders["idQuestion"]   = idQuestion
                val parmasText = HashMap<String, String>()
                parmasText["SRT"] = Jen.en(objectPHearders)
                return parmasText
            }
        }
        vol!!.add(RequestPost)
        vol!!.start()
        RequestPost.setRetryPolicy(
            DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // Rebinds the list every time this runs. refresh_answers sets its own layout manager right
        // after this call returns, so the manager that the scroll listener watches is the one left
        // in place.
        my_recyclerview_QuestionAnswers.setNestedScrollingEnabled(false)
        my_recyclerview_QuestionAnswers.setAdapter(adapterQuestionsAnswers)
        my_recyclerview_QuestionAnswers.setHasFixedSize(true)
        my_recyclerview_QuestionAnswers.layoutManager=LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

    }


    /**
     * Same request and row parsing as getFirstRowsComments, but for later pages. It reuses vol
     * when it exists, does not touch the list's adapter or layout manager, and ignores network
     * errors without any toast.
     */
    public fun getMoreRowsComments(start :String,idUser:String,idQuestion: String,orderAnswer:String){
        if (vol == null) vol = Volley.newRequestQueue(this)
        val RequestPost: StringRequest = object : StringRequest(
            Method.POST,
            "$ns/qu_sr/answers_view",
            Response.Listener { response ->
                try {
                    val ResponseStr   = Jen.DC(response)
                    val JS = JSONObject(ResponseStr)
                    val itemArray     = JS.getJSONArray("alldata")
                    if (itemArray!=null) {
                        for (i in 0 until itemArray.length()) {
                            val objData = itemArray.getJSONObject(i)
                            val id = objData.getString("id")
                            val text = objData.getString("answer")
                            val nameUser = objData.getString("nameUser")
                            val imgUser = objData.getString("imgUser")
                            val time = objData.getString("time")
                            val idUser = objData.getString("idUser")
                            val type_user = objData.getString("type_user")
                            val votes = objData.getString("votes")
                            val checkVotes = objData.getString("checkVotes")
                            val ncomments = objData.getString("ncomments")

                            val richTime = DateUtils.getRelativeDateTimeString(
                                applicationContext,
                                time.toLong(),
                                DateUtils.SECOND_IN_MILLIS,
                                DateUtils.WEEK_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_RELATIVE
                            )

                            modelQuestionsAnswers.add(
                                ModelQuestionsAnswers(
                                    id,
                                    text,
                                    richTime.toString(),
                                    nameUser,
                                    imgUser,
                                    idUser,
                                    idQuestion,
                                    type_user,
                                    votes,
                                    checkVotes,
                                    ncomments
                                )
                            )
                            incress++
                        }
                        adapterQuestionsAnswers.notifyDataSetChanged()
                    }
                }catch (ex: JSONException){

                }




            },
            Response.ErrorListener { }
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                val objectPHearders=  HashMap<String, String>()
                objectPHearders["typeRequest"]  = "viewAnswers"
                objectPHearders["orderAnswer"]  = orderAnswer
                objectPHearders["start"]        = start
                objectPHearders["idUser"]       = idUser
                objectPHearders["idQuestion"]   = idQuestion
                val parmasText = HashMap<String, String>()
                parmasText["SRT"] = Jen.en(objectPHearders)
                return parmasText
            }
        }
        vol!!.add(RequestPost)
        vol!!.start()
        RequestPost.setRetryPolicy(
            DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
    }

    /**
     * Loads one question from urlRequest and fills the shared fields (title, text, tags, author,
     * vote count and state, type), then shows either the plain or the markdown layout. Only the
     * first element of alldata is used. A JSON error, including an empty alldata array, closes the
     * screen; a network error only shows a toast.
     */
    @SuppressLint("WrongConstant")
    fun getQuestion(urlRequest:String,idQuestion:String,idUser:String) {
        vol = Volley.newRequestQueue(this)
        val RequestPost: StringRequest = object : StringRequest(
            Method.POST,
            urlRequest,
            Response.Listener { response ->
                try {
                    val ResponseStr                 = Jen.DC(response)
                    val JS                         = JSONObject(ResponseStr)
                    val itemArray: JSONArray       =JS.getJSONArray("alldata")
                    val objData: JSONObject        =itemArray.getJSONObject(0)
                    val    id      =   objData.getString("id")
                    questionTitle    =   objData.getString("title")
                    desc             =   objData.getString("descr")
                    tagsT            =   objData.getString("tags")
                    timeT            =   objData.getString("time")
                    nameUserT        =   objData.getString("nameUser")
                    imgUser          =   objData.getString("imgUser")
                    numAnswarT       =   objData.getString("numAnswar")
                    votes            =   objData.getString("votes")
                    type_user        =   objData.getString("type_user")
                    idUserQuestion   =   objData.getString("id_user")
                    checkVotes       =   objData.getString("checkVotes")
                    typeQuestion     =   objData.getString("type_question")
                    val richTime = DateUtils.getRelativeDateTimeString(
                        this@QuestionFromNotifaction,
                        timeT.toLong(),
                        DateUtils.SECOND_IN_MILLIS,
                        DateUtils.WEEK_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_RELATIVE)

                    // "m" shows the Supervisor badge and "f" shows the active badge. Any other
                    // value leaves both badges as the layout set them.
                    if(type_user=="m"){
                        Supervisor.visibility=VISIBLE
                    }else if (type_user=="f"){
                        active.visibility=VISIBLE
                    }

                    // Positive counts get a plus sign: "3" shows "+3", while "0" and "-2" show
                    // unchanged.
                    votes_text.text               = if(votes.toInt()>0){"+$votes"}else{votes}
                    nameUser.text        = nameUserT
                    time.text            = richTime
                    numAnswar.text       = numAnswarT
                    Picasso.get().load(imgUser).into(imagUser)
                    val   listTags : List<String> = tagsT.split(",");


                    // Only "s" and "a" are handled. Any other type leaves both layouts as inflated
                    // and skips the vote highlight.
                    if (typeQuestion == "s"){
                        questionViewSimple.visibility=VISIBLE
                          questionViewCode.visibility=GONE
                        tag_group.setTags(listTags)
                        title_text.setText(questionTitle)
                        desc_text.addAutoLinkMode(*arrayOf<AutoLinkMode>(AutoLinkMode.MODE_URL))

                        desc_text.setUrlModeColor(ContextCompat.getColor(this@QuestionFromNotifaction, R.color.colorLinkPost))

                        desc_text.setAutoLinkText(desc)
                        desc_text.  setAutoLinkOnClickListener(
                            object : AutoLinkOnClickListener {
                                override fun onAutoLinkTextClick(autoLinkMode: AutoLinkMode, matchedText: String) {
                                    // Whitespace is removed from the matched link before it is
                                    // parsed into a URI. If no app can open it, the exception is
                                    // swallowed.
                                    val goodLink=matchedText.replace("\\s".toRegex(), "")
                                    try {
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(goodLink))
                                        startActivity(intent)
                                    }catch (ex: Exception){}

                                }
                            }
                        )

                        // A server flag of "0" highlights the up arrow and sets checkVotesT to
                        // "pos"; "1" highlights the down arrow and sets "neg". Any other flag
                        // leaves checkVotesT as "null".
                        if (checkVotes=="0"){
                            votes_positive.setColorFilter(Color.parseColor("#64b5f6"));   checkVotesT="pos"
                        } else if (checkVotes=="1"){
                            votes_negative.setColorFilter(Color.parseColor("#64b5f6"));checkVotesT="neg"}
                    }else if (typeQuestion == "a"){
                        questionViewSimple.visibility=GONE
                        questionViewCode.visibility  =VISIBLE
                        title_text_code.text=questionTitle
                        tag_group_code.setTags(listTags)
                        // Must come before addStyleSheet, because styleMarkdown replaces css with
                        // a new object.
                        styleMarkdown();
                        markdown_view.addStyleSheet(css)
                        markdown_view.loadMarkdown(desc)
                        // Same vote mapping as the plain layout, applied to the code layout's
                        // arrows.
                        if (checkVotes=="0"){
                            votes_positive_code.setColorFilter(Color.parseColor("#64b5f6"));   checkVotesT="pos"
                        } else if (checkVotes=="1"){
                            votes_negative_code.setColorFilter(Color.parseColor("#64b5f6"));checkVotesT="neg"}
                    }


                }catch (ex: JSONException){
                   // A question that cannot be parsed closes the screen instead of leaving it half
                   // filled.
                   finish()
                }
            },
            Response.ErrorListener {
                loadToast("تأكد من اتصالك بالانترنت")
            }
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                val objectPHearders             =  HashMap<String, String>()
                objectPHearders["typeRequest"]  = "viewSingleQuestion"
                objectPHearders["idQuestion"]   = idQuestion
                objectPHearders["idUser"]       = idUser
                val parmasText = HashMap<String, String>()
                parmasText["SRT"] = Jen.en(objectPHearders)
                return parmasText
            }
        }
        vol!!.add(RequestPost)
        vol!!.start()
        RequestPost.retryPolicy = DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    // Setters And Getters
    fun getTitle_2(): String {
        return questionTitle
    }

    /**
     * Changes only the stored title; the title already shown on screen is not updated.
     */
    fun setTitle(title: String) {
        questionTitle = title
    }

    fun loadToast( content:String?){
        Toast.makeText(this,content, Toast.LENGTH_LONG).show()
    }
    /**
     * Checks fromInApp in the extras. If true, back works normally. If false or absent, it starts
     * Home with CLEAR_TOP and finishes, so back from here always returns into the app. It throws
     * if the activity was started without extras.
     */
    public override fun onBackPressed() {
        val bundle = getIntent().extras!!
        val fromInApp           = bundle.getBoolean("fromInApp")
        if (fromInApp){
            super.onBackPressed()
        }else{
            startActivity(Intent(this, Home::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        }
    }



    /**
     * For signed-in users it opens an answer dialog with their name, picture and a live character
     * count; other users get a sign-in snackbar. The send button's handling goes to
     * QuestionFromNotifactionOnClickSetAnswerClosure2, which receives this activity, the input,
     * both ids, the dialog and the cancel button. The cancel button only dismisses.
     */
    fun onClickSetAnswer(id_question :String) {
        if(sharePref.isRegisterUser){


            val nameUserS :String? = sharePref.nameUser
            val idUser    :String  = sharePref.idUser!!
            val imgUserS  :String? = sharePref.imageUser


            val dialog = Dialog(this);
            // Back and taps outside the dialog do not close it; only the cancel button or the send
            // handler can.
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_set_question_answer);
            val name = dialog.findViewById<TextView>(R.id.nameT);
            val numDesc = dialog.findViewById<TextView>(R.id.numDescQuestion);

            val imgUserAnswer = dialog.findViewById<ImageView>(R.id.imagT);
            val send = dialog.findViewById<Button>(R.id.send);
            val descRequire = dialog.findViewById<EditText>(R.id.descQuestion);

            name.text=nameUserS
            Picasso.get().load(imgUserS).into(imgUserAnswer)
            // Shows how many characters the answer has
            descRequire.addTextChangedListener(
                    object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            // Counts every character, including spaces; null text counts as 0.
                            numDesc.text = (s?.length ?: 0).toString()
                        }

                        override fun afterTextChanged(s: Editable?) {}
                    }
            );

            val cancel = dialog.findViewById<Button>(R.id.cancel);
            val window: Window = dialog.getWindow()!!
            val wlp: WindowManager.LayoutParams = window.attributes;
            // Sets the dialog window's animation style before the dialog is shown.
            wlp.windowAnimations = R.style.PauseDialogAnimation2;

            dialog.show();

            send.setOnClickListener(QuestionFromNotifactionOnClickSetAnswerClosure2(this, descRequire, idUser, id_question, dialog, cancel));

            cancel.setOnClickListener { dialog.dismiss() };
        }else{
            SnackbarFun("يرجى تسجيل الدخول ")
        }

    }




    /**
     * The order of setup matters. sharePref and Jen must exist before getQuestion and
     * refresh_answers, because both use them. INST is set so code elsewhere can reach this
     * instance through activityInstance. The method needs extras with a non-null "id" and a stored
     * user id; if either is missing it throws.
     */
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)
        setSupportActionBar(toolbar)


        // Setting Shared Preferences
        sharePref = SharePrefence(applicationContext)
        //End Setting Shared Preferences

        // Init Activity
        Jen = JEN()
        INST = this
        // Created once here and reused for each tap of the add-answer button.
        effectSoundComment = MediaPlayer.create(applicationContext, R.raw.click_comment)
        myIdUser = sharePref.idUser!!
        //End Setting Activity


        //For Toolbar color Gradion Color
        toolbar.setBackgroundResource(R.drawable.side_nav_bar)
        // The status bar color is set only on Lollipop or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.statusBarColor = resources.getColor(R.color.style1StuteBar)
        }
        //EndToolbar color Gradion Color

        val bundle = intent.extras!!
        idQuestion = bundle.getString("id")!!

        // Intial and fun Show my Question
        val idUser            = sharePref.idUser!!
        // The question and the first page of answers are requested in parallel; nothing here waits
        // for getQuestion to finish.
        getQuestion("$ns/qu_sr/question_view",idQuestion,idUser)

         val fromInApp=intent.extras!!.getBoolean("fromInApp")
        // When the screen is not opened from inside the app, one pending notification is counted
        // as read, and the count never drops below zero. Example: 3 becomes 2, and 0 stays 0.
        if (!fromInApp) {

            var notifactionNumber:Int =sharePref.notifactionNumber!!
            if (notifactionNumber>0){
                notifactionNumber--
                sharePref.editNotifactionNumber(notifactionNumber)
            }
        }


        // Restores the saved answer order. Any value other than "votes" gets the date label but is
        // still sent to the server as stored.
        orderAnswer = sharePref.orderAnswer!!
        textOrderBy.text=if (orderAnswer=="votes"){"نقاط الخبرة"}else{"التاريخ"}
        refresh_answers(orderAnswer)



        // A two-entry popup matched by title. Either choice saves the order to preferences and
        // reloads the answers from offset 0.
        orderBy.setOnClickListener{
            setAnimationClick(more)
            val popupMenu = PopupMenu(this@QuestionFromNotifaction, it)
            popupMenu.menu.add("التاريخ")
            popupMenu.menu.add("نقاط الخبرة")

            popupMenu.setOnMenuItemClickListener { menutItem ->
                when (menutItem.title) {

                    "التاريخ" -> {
                        orderAnswer   =    "date"
                        textOrderBy.text=menutItem.title;sharePref.setOrderAnswer(orderAnswer); refresh_answers(orderAnswer)
                    }
                    "نقاط الخبرة" ->{
                        orderAnswer   =    "votes"
                        textOrderBy.text=menutItem.title;sharePref.setOrderAnswer(orderAnswer); refresh_answers(orderAnswer)
                    }
                }

                true
            }
            popupMenu.show()


        }

        // Plays the click sound on every tap, even when onClickSetAnswer only shows the sign-in
        // snackbar.
        fab.setOnClickListener { view ->

            effectSoundComment.start()
            onClickSetAnswer(idQuestion)

        }



        // Builds one of three menus. The author gets copy, delete and edit; other signed-in users
        // get copy, report and favorite; signed-out users get copy and report.
        more.setOnClickListener {
            setAnimationClick(more)
            val popupMenu : PopupMenu
                 if (sharePref.isRegisterUser){
                val idUser : String = sharePref.idUser!!


                // Until getQuestion responds, idUserQuestion is empty, so even the author sees the
                // non-author menu.
                if (idUser==idUserQuestion){
                    popupMenu = PopupMenu(this@QuestionFromNotifaction,more)
                    popupMenu.menu.add("نسخ النص")
                    popupMenu.menu.add("حذف")
                    popupMenu.menu.add("تعديل")

                    popupMenu.setOnMenuItemClickListener { menuItem ->
                        when (menuItem.title) {

                            "نسخ النص" -> { copyText(desc) }
                            "حذف" -> {  deleteQuestion(idQuestion) }
                            "تعديل" -> {editQuestionSet(questionTitle,desc,tagsT)}
                        }

                        true
                    }

                }else{
                    popupMenu = PopupMenu(this@QuestionFromNotifaction,more)
                    popupMenu.menu.add("نسخ النص")
                    popupMenu.menu.add("إبلاغ")
                    popupMenu.menu.add("اضافة الى المفضلة")
                    popupMenu.setOnMenuItemClickListener { menuItem ->
                        when (menuItem.title) {

                            "نسخ النص" -> { copyText(desc) }
                            "إبلاغ" -> {  AlertDiloageReport("question",idQuestion) }
                            "اضافة الى المفضلة" -> {favoriteQuestion(idQuestion)}
                        }

                        true
                    }
                }
            } else{
                popupMenu = PopupMenu(this@QuestionFromNotifaction,more)
                popupMenu.menu.add("نسخ النص")
                popupMenu.menu.add("إبلاغ")

                popupMenu.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.title) {

                        "نسخ النص" -> { copyText(desc) }
                        "إبلاغ" -> {  AlertDiloageReport("question",idQuestion) }
                    }

                    true
                }

            }
            popupMenu.show()
        }

        // Taps by the question's author send no vote, but they still play the click animation. The
        // author check uses myIdUser, which onCreate captures.
        votes_positive.setOnClickListener {
            if (idUserQuestion !=myIdUser){
                setVotesPos(idQuestion);
            }
            setAnimationClick(votes_positive)
        }
        votes_negative.setOnClickListener {
            if (idUserQuestion !=myIdUser){
                setVotesNeg(idQuestion);
            }
            setAnimationClick(votes_negative)
        }
        votes_positive_code.setOnClickListener {
            if (idUserQuestion !=myIdUser){
                setVotesPos(idQuestion);
            }
            setAnimationClick(votes_positive)
        }
        votes_negative_code.setOnClickListener {
            if (idUserQuestion !=myIdUser){
                setVotesNeg(idQuestion);
            }
            setAnimationClick(votes_negative)
        }

        // refresh_answers only queues the request, so the spinner hides at once instead of when
        // the new page arrives.
        mySwipeRefreshLayout.setOnRefreshListener(
                SwipeRefreshLayout.OnRefreshListener { // This method performs the actual data-refresh operation.
                    // The method calls setRefreshing(false) when it's finished.
                    refresh_answers(orderAnswer)
                    mySwipeRefreshLayout.isRefreshing = false
                }
        )

        // Opens the author's profile using the id from getQuestion, which is empty until that
        // response arrives.
        imagUser.setOnClickListener{
            val intent = Intent(applicationContext, Profile::class.java)
            intent.putExtra("id",idUserQuestion)
            startActivity(intent)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.listcourses__icons, menu)

        return true
    }
    /**
     * Like onBackPressed, it starts Home only when fromInApp is false or absent, but it finishes
     * the screen in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.backFinish     -> {
                val fromInApp           = intent.extras!!.getBoolean("fromInApp")
                if (!fromInApp){
                    startActivity(Intent(this, Home::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
                finish()
                return true
            }
            else ->         return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Starts the answer list over. It resets the offset to 0, installs a new list and adapter, and
     * requests the first page. It then attaches LManager and a new endless-scroll listener that
     * requests later pages from the current incress. The question id is read again from the extras
     * rather than from idQuestion.
     */
    fun refresh_answers(orderAnswerP:String){
        val idUser            = sharePref.idUser!!
        val idQuestionS :String      =  intent.extras!!.getString("id")!!
        incress=0
        // A new list and adapter together, so rows loaded under the previous order are not mixed
        // with the new ones.
        modelQuestionsAnswers = ArrayList()
        adapterQuestionsAnswers = RecyclerAdapterQuestionsAnswers(modelQuestionsAnswers,this)
        getFirstRowsComments(incress.toString(),idUser,idQuestionS,orderAnswerP);
        LManager = LinearLayoutManager(this)
        // Set after getFirstRowsComments so that this manager, the one the scroll listener
        // watches, replaces the one that method installs.
        my_recyclerview_QuestionAnswers.layoutManager = LManager
        if (::scrollListener.isInitialized) my_recyclerview_QuestionAnswers.removeOnScrollListener(scrollListener)
        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // incress is read when the listener fires, so each page starts where the rows
                // already appended end.
                getMoreRowsComments(incress.toString(),idUser,idQuestionS,orderAnswerP)
            }
        }
        my_recyclerview_QuestionAnswers.addOnScrollListener(scrollListener);
    }



    /**
     * Removes the deleted question's row from Home and from ListMyQuestions through their static
     * instances, using indexItemRecyclerView from the extras (0 when absent). Each screen gets its
     * own try, so an exception from one does not stop the other, and every error is ignored.
     */
    fun removeQuestionItemFromRecyclerView() {
        try {
            val homeObj: Home = Home.activityInstance
            val bundle = intent.extras
            homeObj.removeItemQuestion(bundle!!.getInt("indexItemRecyclerView"))
        } catch (e: Exception) {


        }
        try {
            val listMyQustions: ListMyQuestions =
                    ListMyQuestions.getActivityInstance()
            val bundle = intent.extras
            listMyQustions.removeItemQuestion(bundle!!.getInt("indexItemRecyclerView"))

        } catch (e: Exception) {
        }
    }
    //send user Reports
    fun reports(type_report:String,id_type_report:String){
        // Sends setReport with the report type, the reported id and the reporter's user id. A true
        // report flag shows a thank-you toast; a false flag or an unparsable reply shows the
        // failure toast.
        val myIdUser = sharePref.idUser!!
        val url = "$ns/me_sr/member_reports_suggest"
        val postRequest = object : StringRequest(
                Request.Method.POST, url,
                Response.Listener { response ->
                    try {
                        val ResponseStr = Jen.DC(response)
                        val JS = JSONObject(ResponseStr)

                        val result          =   JS.getBoolean("report")

                        if (result){
                            loadToast("تم الإبلاغ شكرا لكم")
                        }else{
                            loadToast("لم يتم الابلاغ , حدث خطأ ما")
                        }

                    }catch (ex: Exception){
                        loadToast("لم يتم الابلاغ , حدث خطأ ما")
                    }



                },
                Response.ErrorListener {
                    loadToast(" حدث خطأ ما")
                }
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                val objectPHearders             =  HashMap<String, String>()
                objectPHearders["typeRequest"]  =  "setReport"
                objectPHearders["typeReport"]   = type_report
                objectPHearders["idTypeReport"] = id_type_report
                objectPHearders["idUserReporter"]       = myIdUser
                val parmasText = HashMap<String, String>()
                parmasText["SRT"] = Jen.en(objectPHearders)
                return parmasText
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(postRequest)
        postRequest.retryPolicy = DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    /**
     * Plays fade_click once on the given view as tap feedback for the menus and vote arrows.
     */
    fun setAnimationClick(viewToAnimate: View){
        viewToAnimate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_click))
    }

    /**
     * Handles a tap on the down arrow according to checkVotesT. The arrows and label change first.
     * votes and checkVotesT are saved only in the success listener, and the error listener
     * restores the arrows and label from the unchanged votes. The three cases: undo a down vote
     * (+1, state "null"), switch from up to down (-2, state "neg"), or add a new down vote (-1,
     * state "neg"). Signed-out users get a toast and nothing is sent.
     */
    @SuppressLint("SetTextI18n")
    fun setVotesNeg(id_question : String){
        if(sharePref.isRegisterUser){
            var votesFuture=0
            val idUser : String = sharePref.idUser!!
            // Undoing a down vote. Example: votes "3" with an existing down vote gives votesFuture
            // 4, the label "+4" and a grey down arrow.
            if (checkVotesT == "neg") {
                votesFuture = votes.toInt() + 1
                votes_negative.setColorFilter(Color.parseColor("#999999"))
                votes_text.text             =  if (votesFuture>0){"+$votesFuture"}else{"" + votesFuture}

                val stringRequest = object : StringRequest(
                        Request.Method.POST,
                        "$ns/qu_sr/votes",
                        com.android.volley.Response.Listener { response ->
                            votes          = votesFuture.toString();checkVotesT = "null"

                        },
                        com.android.volley.Response.ErrorListener {
                            loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                            votes_negative.setColorFilter(Color.parseColor("#64b5f6"))
                            votes_text.text   =  if (votes.toInt()>0){ "+${votes.toInt()}" }else{"${votes.toInt()}"}
                        }
                )
                {
                    override fun getHeaders(): MutableMap<String, String> {
                        val objectPHearders             =  HashMap<String, String>()
                        objectPHearders["typeRequest"]  =  "setVotesQuestion"
                        objectPHearders["myIdUser"]  =  idUser
                        objectPHearders["questionIdUser"]  =  idUserQuestion
                        objectPHearders["idQuestion"]   = id_question
                        // Sends the new total together with typeVotes (the resulting state) and
                        // typeVotesValue (the change applied).
                        objectPHearders["votes"]        = "" + votesFuture
                        objectPHearders["typeVotes"]    = "null"
                        objectPHearders["typeVotesValue"]    = "add1"
                        val parmasText = HashMap<String, String>()
                        parmasText["SRT"] = Jen.en(objectPHearders)

                        return parmasText
                    }
                }
                val requestQueue = Volley.newRequestQueue(this)
                requestQueue.add(stringRequest)
                stringRequest.setRetryPolicy(
                        DefaultRetryPolicy(
                                20000,
                                2,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            } else if (checkVotesT == "pos") {
                // Switching from up to down removes the up vote and adds a down vote, hence -2.
                // Example: "3" becomes 1 with the label "+1"; "1" becomes -1 with the label "-1".
                votes_negative.setColorFilter(Color.parseColor("#64b5f6"));
                votes_positive.setColorFilter(Color.parseColor("#999999"));
                votesFuture = votes.toInt() - 2;
                votes_text.text  =  if (votesFuture>0){"+$votesFuture"}else{"" + votesFuture}

                val stringRequest = object : StringRequest(
                        Request.Method.POST,
                        "$ns/qu_sr/votes",
                        com.android.volley.Response.Listener { response ->
                            votes          = votesFuture.toString()
                            checkVotesT    = "neg"

                        },
                        com.android.volley.Response.ErrorListener { error ->
                            loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")

                            votes_positive.setColorFilter(Color.parseColor("#64b5f6"))
                            votes_negative.setColorFilter(Color.parseColor("#999999"))

                            votes_text.text =  if (votes.toInt()>0){ "+${votes.toInt()}" }else{"${votes.toInt()}"}
                        }
                )
                {
                    override fun getHeaders(): MutableMap<String, String> {
                        val objectPHearders             =  HashMap<String, String>()
                        objectPHearders["typeRequest"]  =  "setVotesQuestion"
                        objectPHearders["myIdUser"]  =  idUser
                        objectPHearders["questionIdUser"]  =  idUserQuestion
                        objectPHearders["idQuestion"]   = id_question
                        objectPHearders["votes"]        = "" + votesFuture
                        objectPHearders["typeVotes"]    = "neg"
                        objectPHearders["typeVotesValue"]    = "min2"
                        val parmasText = HashMap<String, String>()
                        parmasText["SRT"] = Jen.en(objectPHearders)

                        return parmasText
                    }
                }
                val requestQueue = Volley.newRequestQueue(this);requestQueue.add(stringRequest)
                stringRequest.setRetryPolicy(
                        DefaultRetryPolicy(
                                20000,
                                2,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            } else {

                // A new down vote. Example: "0" becomes -1 with the label "-1".
                votesFuture = votes.toInt() - 1;
                votes_negative.setColorFilter(Color.parseColor("#64b5f6"))
                votes_text.text =  if (votesFuture>0){ "+$votesFuture"}else{"" + votesFuture}

                val stringRequest = object : StringRequest(
                    Request.Method.POST,
                    "$ns/qu_sr/votes",
                    com.android.volley.Response.Listener { response ->
                        votes          = votesFuture.toString()
                        checkVotesT    = "neg"

                    },
                    com.android.volley.Response.ErrorListener {
                        loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                        votes_negative.setColorFilter(Color.parseColor("#999999"))
                        votes_text.text =  if (votes.toInt()>0){ "+${votes.toInt()}" }else{"${votes.toInt()}"}
                    }
                )
                {
                    override fun getHeaders(): MutableMap<String, String> {
                        val objectPHearders             =  HashMap<String, String>()
                        objectPHearders["typeRequest"]  =  "setVotesQuestion"
                        objectPHearders["myIdUser"]  =  idUser
                        objectPHearders["questionIdUser"]  =  idUserQuestion
                        objectPHearders["idQuestion"]   = id_question
                        objectPHearders["votes"]        = "" + votesFuture
                        objectPHearders["typeVotes"]    = "neg"
                        objectPHearders["typeVotesValue"]    = "min1"
                        val parmasText = HashMap<String, String>()
                        parmasText["SRT"] = Jen.en(objectPHearders)

                        return parmasText
                    }
                }
                val requestQueue = Volley.newRequestQueue(this);requestQueue.add(stringRequest)
                stringRequest.setRetryPolicy(
                    DefaultRetryPolicy(
                        20000,
                        2,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            }
        }else{
            loadToast("يرجى تسجيل الدخول")
        }


    }

    /**
     * The up-arrow counterpart of setVotesNeg: undo an up vote (-1, state "null"), switch from
     * down to up (+2, state "pos"), or add a new up vote (+1, state "pos"). The display changes
     * first and is rolled back the same way on error.
     */
    @SuppressLint("SetTextI18n")
    fun setVotesPos(id_question:String) {
        if (sharePref.isRegisterUser) {
            var votesFuture = 0
            val idUser: String = sharePref.idUser!!
            // Undoing an up vote. Example: votes "5" with an existing up vote gives 4 and the
            // label "+4".
            if (checkVotesT == "pos") {
                votesFuture = votes.toInt() - 1
                votes_positive.setColorFilter(Color.parseColor("#999999"))
                votes_text.text =   if (votesFuture > 0) {"+$votesFuture"} else {"" + votesFuture}

                val stringRequest = object : StringRequest(
                        Request.Method.POST,
                        "$ns/qu_sr/votes",
                        com.android.volley.Response.Listener { response ->
                            votes = votesFuture.toString();checkVotesT  = "null"
                        },
                        com.android.volley.Response.ErrorListener { error ->
                            loadToast("حدث خطأ")
                            votes_positive.setColorFilter(Color.parseColor("#64b5f6"))
                            votes_text.text = if (votes.toInt() > 0) {"+${votes.toInt()}"} else {""+ votes.toInt()}
                        }
                ) {
                    override fun getHeaders(): MutableMap<String, String> {
                        val objectPHearders = HashMap<String, String>()
                        objectPHearders["typeRequest"] = "setVotesQuestion"
                        objectPHearders["myIdUser"] = idUser
                        objectPHearders["questionIdUser"] = idUserQuestion
                        objectPHearders["idQuestion"] = id_question
                        objectPHearders["votes"] = "" + votesFuture
                        objectPHearders["typeVotes"] = "null"
                        objectPHearders["typeVotesValue"] = "min1"
                        val parmasText = HashMap<String, String>()
                        parmasText["SRT"] = Jen.en(objectPHearders)

                        return parmasText
                    }
                }
                val requestQueue = Volley.newRequestQueue(this)
                requestQueue.add(stringRequest)
                stringRequest.setRetryPolicy(
                        DefaultRetryPolicy(
                                20000,
                                2,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            }
            else if (checkVotesT == "neg") {
                votes_positive.setColorFilter(Color.parseColor("#64b5f6"))
                votes_negative.setColorFilter(Color.parseColor("#999999"))
                // Switching from down to up adds 2. Example: "-1" becomes 1 with the label "+1".
                votesFuture = votes.toInt() + 2
                votes_text.text =  if (votesFuture > 0) {"+" + votesFuture} else {"" + votesFuture}


                val stringRequest = object : StringRequest(
                        Request.Method.POST,
                        "$ns/qu_sr/votes",
                        com.android.volley.Response.Listener { response ->
                            votes = votesFuture.toString();checkVotesT = "pos"
                        },
                        com.android.volley.Response.ErrorListener { error ->
                            loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                            votes_negative.setColorFilter(Color.parseColor("#64b5f6"))
                            votes_positive.setColorFilter(Color.parseColor("#999999"))
                            votes_text.text =   if (votes.toInt() > 0) {"+" + votes.toInt()} else {"" + votes.toInt()}
                        }
                ) {
                    override fun getHeaders(): MutableMap<String, String> {
                        val objectPHearders = HashMap<String, String>()
                        objectPHearders["typeRequest"] = "setVotesQuestion"
                        objectPHearders["myIdUser"] = idUser
                        objectPHearders["questionIdUser"] = idUserQuestion
                        objectPHearders["idQuestion"] = id_question
                        objectPHearders["votes"] = "" + votesFuture
                        objectPHearders["typeVotes"] = "pos"
                        objectPHearders["typeVotesValue"] = "add2"
                        val parmasText = HashMap<String, String>()
                        parmasText["SRT"] = Jen.en(objectPHearders)
                        return parmasText
                    }
                }
                val requestQueue = Volley.newRequestQueue(this)
                requestQueue.add(stringRequest)
                stringRequest.setRetryPolicy(
                        DefaultRetryPolicy(
                                20000,
                                2,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            }
            else {

                // A new up vote. Example: "0" becomes 1 with the label "+1".
                votesFuture = votes.toInt() + 1;
                votes_positive.setColorFilter(Color.parseColor("#64b5f6"))
                votes_text.text = if (votesFuture > 0) {"+" + votesFuture} else {"" + votesFuture}

                val stringRequest = object : StringRequest(
                    Request.Method.POST,
                    "$ns/qu_sr/votes",
                    com.android.volley.Response.Listener { response ->
                        votes = votesFuture.toString();checkVotesT = "pos"
                    },
                    com.android.volley.Response.ErrorListener { error ->
                        loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                        votes_positive.setColorFilter(Color.parseColor("#999999"))
                        votes_text.text =   if (votes.toInt() > 0) {"+" + votes.toInt()} else {"" + votes.toInt()}
                    }
                ) {
                    override fun getHeaders(): MutableMap<String, String> {
                        val objectPHearders = HashMap<String, String>()
                        objectPHearders["typeRequest"] = "setVotesQuestion"
                        objectPHearders["myIdUser"] = idUser
                        objectPHearders["questionIdUser"] = idUserQuestion
                        objectPHearders["idQuestion"] = id_question
                        objectPHearders["votes"] = "" + votesFuture
                        objectPHearders["typeVotes"] = "pos"
                        objectPHearders["typeVotesValue"] = "add1"
                        val parmasText = HashMap<String, String>()
                        parmasText["SRT"] = Jen.en(objectPHearders)
                        return parmasText
                    }
                }
                val requestQueue = Volley.newRequestQueue(this)
                requestQueue.add(stringRequest)
                stringRequest.setRetryPolicy(
                    DefaultRetryPolicy(
                        20000,
                        2,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            }
        } else {
            loadToast("يرجى تسجيل الدخول")
        }


    }

    /**
     * Builds a new Github stylesheet with right-to-left page text and left-to-right code blocks
     * and blockquotes, so prose aligns right while code keeps its usual direction. In this class
     * it is called from getQuestion just before addStyleSheet.
     */
    fun  styleMarkdown(){

        css=  Github()
        css.addRule("html", "color:#333", "font-size: 15px", "background-color:#fff", "padding: 0px","margin : 0px","direction:rtl")
        css.addRule("body", "color:#333", "font-size: 15px", "background-color:#fff", "padding: 0px","margin : 0px","direction:rtl")
        css.addRule("h3", "color:orange", "font-weight: 700")
        css.addRule("p", "text-align: right", "padding: 0px","margin:0px")
        css.addRule("code","color:orange", "background-color: #333")
        // Preformatted code is forced left-to-right and left-aligned even though the page
        // direction is right-to-left.
        css.addRule("pre", "background-color:#eee", "text-align: left","border: 1px solid #ccc","direction:ltr")
        css.addRule("pre code", "text-align: left")
        css.addRule("blockquote", "  font-weight: 500","background-color:#eee","color:#111","direction:ltr","border-left: 5px solid orange")
        css.addRule("blockquote p", "text-align: left")
        css.addRule("strong", "padding-bottom: 2px", "border-bottom: 1px solid orange", "color:#fff","font-weight: 500")



    }

    /**
     * Holds the most recently created instance, and nothing here clears it. Reading
     * activityInstance before any onCreate has run throws, because INST is lateinit.
     */
    companion object {
        lateinit var INST : QuestionFromNotifaction
        val activityInstance: QuestionFromNotifaction
            get() = INST
    }


}
