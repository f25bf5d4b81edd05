/*
 * Shows a user's favorite questions in a paged RecyclerView and lets the user start a question
 * search from the action bar. onCreate builds the shared modelsQuestions list and its adapter,
 * then getFirstRows posts the first page request, and getMoreRows posts each later page when the
 * scroll listener asks. Both requests pack typeRequest, start and idUser into one SRT header
 * through Jen.en, and both pass the response through Jen.DC before turning its alldata array into
 * row models. The incress counter is the shared paging offset: it grows by one for each non-ad row
 * received and is sent back as start for the next page. adapterQuestions must exist before any
 * response arrives, because each handler notifies it after appending.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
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
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.talvelix.BagoLearn.Books.ListSearch
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelsMultiViewQuestions
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterListBooks
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewQuestion

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ListFavoriteQuestions : AppCompatActivity() {


    /**
     * Layout manager that onCreate installs and the scroll listener watches. It replaces the one
     * getFirstRows sets, because onCreate assigns it after getFirstRows has returned.
     */
    lateinit var LManager:LinearLayoutManager
    var adapter: RecyclerAdapterListBooks? = null
    /**
     * Bound to modelsQuestions in onCreate. Both response handlers append to that same list
     * instance and then notify this adapter, so assigning a new list to modelsQuestions later
     * would leave the adapter showing the old one.
     */
    lateinit var adapterQuestions: RecyclerAdapterMultiViewQuestion

    /**
     * Paging offset sent as the start header. Each parsed row adds one, but an admob row first
     * subtracts one, so ads do not count. Rows whose type_question matches no case still count,
     * even though no model is added for them. For example, a page of 10 rows with 2 admob rows
     * moves it from 0 to 8, and the next page asks for start 8.
     */
    var incress = 0
    /**
     * Shown in onCreate and dismissed only by the handlers of getFirstRows; getMoreRows loads
     * without it.
     */
    lateinit var progressDialog: ProgressDialog

    private var scrollListener: EndlessRecyclerViewScrollListener? = null

    lateinit var sharePref: SharePrefence
    lateinit var Jen: JEN
    /**
     * getFirstRows creates a new queue each time it runs; getMoreRows creates one only when none
     * exists yet and otherwise reuses it.
     */
    var vol: RequestQueue? = null
    var modelsQuestions = ArrayList<ModelsMultiViewQuestions>()
    /**
     * Base address; both request paths append /qu_sr/question_view to it.
     */
    var ns = "https://service.example/api/v1test"

    /**
     * Shows a long Snackbar anchored on the question list. Because the action listener is null,
     * Material's Snackbar does not show the Action button.
     */
    fun SnackbarFun(text: String){
        val view = findViewById<RecyclerView>(R.id.my_recyclerview_list)
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).setAction("Action", null).show()
    } //End Snackbar

    /**
     * Posts the first page request on a fresh queue. On success it appends each alldata item to
     * modelsQuestions and dismisses the progress dialog. A JSON failure swaps the list for the
     * noSearch layout, and a network error shows a toast and closes the activity. It also binds
     * adapterQuestions to the RecyclerView and sets a vertical layout manager, which onCreate then
     * replaces with LManager.
     */
    @SuppressLint("WrongConstant")
    fun getFirstRows(urlRequest:String,start:String,idUser:String){
        vol = Volley.newRequestQueue(this)
        var stringRequest = object : StringRequest(
            Request.Method.POST,
            urlRequest,
            Response.Listener { response ->
                try {
                    // The body is decoded before parsing. A JSONException here, or from any
                    // missing key below, lands in the catch that shows the empty-results layout.
                    var decodedText = Jen.DC(response)
                    var jsonObject = JSONObject(decodedText)
                    var alldata: JSONArray = jsonObject.getJSONArray("alldata")
                    var i: Int = 0
                    while (i < alldata.length()) {
                        var object_data: JSONObject = alldata.getJSONObject(i)
                        val id: String = object_data.getString("id")
                        val title: String = object_data.getString("title")
                        val desc: String = object_data.getString("descr")
                        val tags: String = object_data.getString("tags")
                        val time: String = object_data.getString("time")
                        val nameUser: String = object_data.getString("nameUser")
                        val imgUser: String = object_data.getString("imgUser")
                        val numAnswar: String = object_data.getString("numAnswar")
                        val votesCount: String = object_data.getString("votes")
                        val type_user: String = object_data.getString("type_user")
                        val id_user: String = object_data.getString("id_user")
                        val checkVotes: String = object_data.getString("checkVotes")
                        // time is read as a millisecond timestamp and shown relative to now in
                        // abbreviated form. Once it is older than a week it becomes a
                        // date-and-time string instead.
                        val simpleDateFormat = DateUtils.getRelativeDateTimeString(this@ListFavoriteQuestions,time.toLong(),DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)

                        // type_question picks the view type: s gives questionSimple, a gives
                        // questionAdvance, and admob gives an ad row with every other field empty.
                        // Any other value adds no row.
                        when (object_data.getString("type_question").toString()) {
                            "s" -> {
                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "questionSimple",
                                        id,
                                        title,
                                        desc,
                                        tags,
                                        simpleDateFormat.toString(),
                                        nameUser,
                                        imgUser,
                                        id_user,
                                        type_user,
                                        numAnswar,
                                        votesCount,
                                        checkVotes
                                    )
                                )
                            }
                            "a" -> {
                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "questionAdvance",
                                        id,
                                        title,
                                        desc,
                                        tags,
                                        simpleDateFormat.toString(),
                                        nameUser,
                                        imgUser,
                                        id_user,
                                        type_user,
                                        numAnswar,
                                        votesCount,
                                        checkVotes
                                    )
                                )
                            }
                            "admob" -> {
                                // Cancels the incress++ at the end of the loop, so ad rows do not
                                // move the server offset.
                                incress -= 1
                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "Admob",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                    )
                                )
                            }
                        }

                        i++
                        incress++
                    }
                    // A single full refresh after the loop, so the whole page appears at once
                    // rather than row by row.
                    adapterQuestions.notifyDataSetChanged()
                    progressDialog.dismiss()
                } catch (error: JSONException) {
                    progressDialog.dismiss()
                    // When the response cannot be parsed, the empty-results layout takes the
                    // list's place.
                    findViewById<LinearLayout>(R.id.noSearch).visibility=View.VISIBLE
                    findViewById<RecyclerView>(R.id.my_recyclerview_list).visibility=View.GONE
                } //End try catch
            },
            Response.ErrorListener { _ ->

                loadToast("يرجى التأكد من أتصالك بالانترنت")
                // The dialog is dismissed before finish, so a failed first page closes both the
                // dialog and the activity.
                progressDialog.dismiss()
                finish()
            }
        ) {
            // Parameters travel in no request body. typeRequest, start and idUser are encoded
            // together by Jen.en into the single SRT header, which is the only header this request
            // returns.
            override fun getHeaders(): Map<String, String> {

                var headers = HashMap<String, String>()
                headers["typeRequest"] = "viewFavoriteQuestion"
                headers["start"] = start
                headers["idUser"] = idUser
                var headers_token = HashMap<String, String>()
                headers_token.put("SRT",Jen.en(headers))
                return headers_token
            }
        } //End StringRequests
        vol!!.add(stringRequest)
        vol!!.start()
        // Timeout of 20 s with up to 2 retries. With multiplier 1.0, Volley's DefaultRetryPolicy
        // adds the current timeout to itself on each retry, giving 20 s, then 40 s, then 80 s.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000, // 20 seconds timeout
            2,   // 2 times retry
            1.0f // multiplier
        )

        // These lines run right after the request is enqueued and before any response arrives, so
        // the adapter is attached while its list is still empty.
        var my_recyclerview_list: RecyclerView =  findViewById(R.id.my_recyclerview_list)
        my_recyclerview_list.adapter = adapterQuestions
        findViewById<RecyclerView>(R.id.my_recyclerview_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.my_recyclerview_list).setLayoutManager(LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false))
    }

    /**
     * Works like getFirstRows, but it reuses the existing queue, touches no progress dialog and
     * does not replace the adapter or layout manager. A malformed page is dropped without changing
     * the list or the offset. Network errors go to
     * ListFavoriteQuestionsGetMoreRowsGetDataJsonClosure3 rather than to a toast and finish.
     */
    @SuppressLint("WrongConstant")
    fun getMoreRows(urlRequest:String,start:String,idUser:String){
        if (vol == null) vol = Volley.newRequestQueue(this)
        var stringRequest = object : StringRequest(
            Request.Method.POST,
            urlRequest,
            Response.Listener { response ->
                try {
                    val decodedText = Jen.DC(response)
                    var jsonObject = JSONObject(decodedText)
                    var alldata: JSONArray = jsonObject.getJSONArray("alldata")
                    var i: Int = 0
                    while (i < alldata.length()) {
                        var object_data: JSONObject = alldata.getJSONObject(i)
                        val id: String = object_data.getString("id")
                        val title: String = object_data.getString("title")
                        val desc: String = object_data.getString("descr")
                        val tags: String = object_data.getString("tags")
                        val time: String = object_data.getString("time")
                        val nameUser: String = object_data.getString("nameUser")
                        val imgUser: String = object_data.getString("imgUser")
                        val numAnswar: String = object_data.getString("numAnswar")
                        val votesCount: String = object_data.getString("votes")
                        val type_user: String = object_data.getString("type_user")
                        val id_user: String = object_data.getString("id_user")
                        val checkVotes: String = object_data.getString("checkVotes")
                        val simpleDateFormat = DateUtils.getRelativeDateTimeString(this@ListFavoriteQuestions,time.toLong(),DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
                        when (object_data.getString("type_question").toString()) {
                            "s" -> {

                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "questionSimple",
                                        id,
                                        title,
                                        desc,
                                        tags,
                                        simpleDateFormat.toString(),
                                        nameUser,
                                        imgUser,
                                        id_user,
                                        type_user,
                                        numAnswar,
                                        votesCount,
                                        checkVotes
                                    )
                                )
                            }
                            "a" -> {
                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "questionAdvance",
                                        id,
                                        title,
                                        desc,
                                        tags,
                                        simpleDateFormat.toString(),
                                        nameUser,
                                        imgUser,
                                        id_user,
                                        type_user,
                                        numAnswar,
                                        votesCount,
                                        checkVotes
                                    )
                                )
                            }
                            "admob" -> {
                                // As in getFirstRows, this cancels the increment below so ad rows
                                // leave the offset unchanged.
                                incress -= 1
                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "Admob",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                    )
                                )
                            }
                        }

                        i++
                        incress++
                    } //End while
                    // Nothing is dismissed here, because no progress dialog is shown for later
                    // pages.
                    adapterQuestions.notifyDataSetChanged()
                } catch (error: JSONException) {
                    // Malformed pages are ignored while loading more rows
                } //End try catch
            },
            ListFavoriteQuestionsGetMoreRowsGetDataJsonClosure3
        ) {
            override fun getHeaders(): Map<String, String> {

                var headers = HashMap<String, String>()
                headers["typeRequest"] = "viewFavoriteQuestion"
                headers["start"] = start
                headers["idUser"] = idUser
                var headers_token = HashMap<String, String>()
                headers_token.put("SRT",Jen.en(headers))
                return headers_token
            }
        } //End StringRequests
        vol!!.add(stringRequest)
        vol!!.start()
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000, // 20 seconds timeout
            2,   // 2 times retry
            1.0f // multiplier
        )

    }

    /**
     * Long toast on this activity; getFirstRows uses it when the network request fails.
     */
    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_favorite_questions)
        // sharePref and Jen must be set before getFirstRows runs: the request headers and response
        // decoding use Jen, and idUser comes from sharePref.
        sharePref = SharePrefence(applicationContext)
        Jen=JEN()
        //Change Color Status Bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // statusBarColor exists only from Lollipop onward, hence the version check.
            window.statusBarColor = resources.getColor(R.color.style1StuteBar)
        }

        progressDialog = ProgressDialog(this)
        progressDialog.show()

        // An unregistered user sends the literal text null as idUser. For a registered user the
        // stored id must be present, or the !! throws.
        var idUser = "null"
        if(sharePref.isRegisterUser){
            idUser = sharePref.idUser!!
        }

        // The list is created before the adapter that wraps it and before the first request, so
        // responses append into the list the adapter shows.
        modelsQuestions=ArrayList()
        adapterQuestions = RecyclerAdapterMultiViewQuestion(modelsQuestions, this);
        // incress is still 0 here, so the first page starts at offset 0.
        getFirstRows(ns+ "/qu_sr/question_view",incress.toString(),idUser)

          LManager  = LinearLayoutManager(this)

        // Replaces the vertical manager getFirstRows has just set. The scroll listener below
        // measures LManager, so this must be the manager attached to the RecyclerView.
        findViewById<RecyclerView>(R.id.my_recyclerview_list).layoutManager=LManager
          scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
              // page and totalItemsCount are ignored. The offset is whatever incress holds when
              // the scroll fires, which counts only non-ad rows received so far. idUser is the
              // value captured in onCreate.
              getMoreRows(ns+ "/qu_sr/question_view",incress.toString(),idUser)

            }
        }
          // Add the scroll listener to RecyclerView
findViewById<RecyclerView>(R.id.my_recyclerview_list).addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.listbooks__icons, menu)
        // search_view comes from the activity layout, not from the menu. The menu supplies only
        // action_search, which setMenuItem links to this view below.
        val searchView=findViewById<View>(R.id.search_view) as MaterialSearchView
        searchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {

                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // A query shorter than two characters only shows a Snackbar. Longer queries open
                // ListSearchQuestions with the text in the q extra.
                if(query.length < 2 ){
SnackbarFun("يجب ان تكون القيمة المدخلة على الاقل حرفين")
                }else{
                    var intent = Intent(applicationContext,ListSearchQuestions::class.java)
                    intent.putExtra("q", query)
                    startActivity(intent)
                } //End check query

                return false
            }
        })
        searchView.setOnSearchViewListener(ListFavoriteQuestionsOnCreateOptionsMenuClosure2())
        val item = menu.findItem(R.id.action_search)
        searchView.setMenuItem(item)
        return true
    } //End Create Option iTEM

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId
        // Only backFinish is handled here: it closes the activity and reports the click as
        // consumed. Every other item goes to the default handling.
        if (id != R.id.backFinish) {
            return super.onOptionsItemSelected(item)
        }
        finish()
        return true
    }
}
