/*
 * Shows the paged results of a question search: it reads the query from the launching intent,
 * posts it to a remote endpoint with Volley, and fills a RecyclerView from the JSON reply.
 * onCreate sends the first page through getFirstRows. An endless-scroll listener then calls
 * getMoreRows for each further page. Both calls append to the shared modelsQuestions list and
 * advance the shared incress counter, which becomes the next request's start offset. The options
 * menu's search view starts a new instance of this screen for a new query, and a back item closes
 * it.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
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
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import com.miguelcatalan.materialsearchview.MaterialSearchView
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

class ListSearchQuestions : AppCompatActivity() {
    lateinit var Jen: JEN
    lateinit var LManager: LinearLayoutManager
    lateinit var progressDialog: ProgressDialog;
    lateinit var sharePref:SharePrefence

    /**
     * Request queue shared by both loaders; getFirstRows always replaces it with a new queue,
     * while getMoreRows only creates one when none exists yet.
     */
    var vol: RequestQueue? = null
    val adapter: RecyclerAdapterListBooks? = null
    lateinit var adapterQuestions: RecyclerAdapterMultiViewQuestion
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * Running count of real question rows received so far, sent as the "start" value of the next
     * request. Ad rows are not counted, so a page of 10 entries with one "admob" entry moves it
     * from 0 to 9.
     */
    var incress:Int = 0
    /**
     * Backing list for adapterQuestions. Both loaders only append to it and then notify the
     * adapter; onCreate replaces it once, before the adapter is built over it.
     */
    var modelsQuestions: ArrayList<ModelsMultiViewQuestions> = ArrayList()
    /**
     * Base address; onCreate appends "/qu_sr/question_view" to it for every page request.
     */
    var ns: String = "https://qa-api.example/api/v1test"



    /**
     * The snackbar is anchored on the results RecyclerView, so it needs setContentView to have run
     * first.
     */
    fun SnackbarFun(text:String){
        Snackbar.make(findViewById(R.id.my_recyclerview_list), text, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show()
    }

    /**
     * Loads the first page. On success it appends the rows and dismisses the progress dialog
     * opened in onCreate. If the reply can't be parsed, it swaps the list for the "noSearch" view.
     * On a network error it shows a toast and closes the screen. It also attaches the adapter to
     * the RecyclerView, so the list can't show anything before this call.
     */
    @SuppressLint("WrongConstant")
    fun getFirstRows(urlRequest: String, start: String, idUser: String,search:String) {
        vol = Volley.newRequestQueue(this@ListSearchQuestions)
        val request: StringRequest = object : StringRequest(Request.Method.POST, urlRequest, object : Response.Listener<String> {
            override fun onResponse(response: String) {
                try {
                    // The response body is encoded; decode it before parsing
                    val payload = Jen.DC(response)
                    // The reply must be an object with an "alldata" array. If the key is missing
                    // or the payload isn't JSON, a JSONException is thrown and the catch block
                    // below shows the empty-results view.
                    val array: JSONArray = JSONObject(payload).getJSONArray("alldata")
                    for (i in 0 until array.length()) {
                        val o: JSONObject = array.getJSONObject(i)
                        val id = o.getString("id")
                        val title = o.getString("title")
                        val descr = o.getString("descr")
                        val tags = o.getString("tags")
                        val time = o.getString("time")
                        val nameUser = o.getString("nameUser")
                        val imgUser = o.getString("imgUser")
                        val numAnswar = o.getString("numAnswar")
                        val votes = o.getString("votes")
                        val typeUser = o.getString("type_user")
                        val idUser = o.getString("id_user")
                        val checkVotes = o.getString("checkVotes")

                        // "time" is read as epoch milliseconds. Times within a week are shown
                        // relative at a one-second resolution; older ones fall back to a date-time
                        // string.
                        val timeAgo: CharSequence =
                            DateUtils.getRelativeDateTimeString(this@ListSearchQuestions, (time.toLong()), 1000L, 60L * 60L * 24L * 7L * 1000L, 524288)

                        // Each "type_question" value picks the view type the adapter shows: "s"
                        // and "a" become the two question layouts, and "admob" becomes an ad row
                        // with every field empty. Any other value adds nothing to the list.
                        when (o.getString("type_question")) {
                            "s" -> {
                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "questionSimple",
                                        id,
                                        title,
                                        descr,
                                        tags,
                                        timeAgo.toString(),
                                        nameUser,
                                        imgUser,
                                        idUser,
                                        typeUser,
                                        numAnswar,
                                        votes,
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
                                        descr,
                                        tags,
                                        timeAgo.toString(),
                                        nameUser,
                                        imgUser,
                                        idUser,
                                        typeUser,
                                        numAnswar,
                                        votes,
                                        checkVotes
                                    )
                                )
                            }
                            "admob" -> {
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
                                        "", "", "", ""
                                    )
                                )
                                // Cancels the increment below so an ad row doesn't move the server
                                // offset.
                                incress--
                            }
                        }
                        // This runs for every array entry, including entries whose type matched no
                        // branch, so those still advance the offset.
                        incress++

                    }
                    // A single full refresh after the whole page is appended, not one per row.
                    adapterQuestions.notifyDataSetChanged()
                    progressDialog.dismiss()
                } catch (ex: JSONException) {
                    // Dismissing the dialog here too keeps it from staying on screen when the
                    // first page fails to parse.
                    progressDialog.dismiss()

                    val linear = findViewById<LinearLayout>(R.id.noSearch)
                    linear.visibility = View.VISIBLE
                    val content: RecyclerView =findViewById(R.id.my_recyclerview_list)
                    content.visibility = View.GONE
                }
            }
        }, object : Response.ErrorListener {
            // Any Volley error on the first page, after the retry policy below gives up, shows the
            // message in a toast and finishes the activity.
            override fun onErrorResponse(error: VolleyError) {
                loadToast("يرجى التأكد من أتصالك بالانترنت")
                progressDialog.dismiss()
                finish()
            }
        }) {
            // The request parameters go in no body or query string. The whole map is passed to
            // Jen.en, and its result is sent as the single header "SRT".
            override fun getHeaders(): MutableMap<String, String> {

                val params1: MutableMap<String, String> = HashMap()
                params1["typeRequest"] = "viewSearchQuestion"
                params1["start"] = start
                params1["search"] = search
                params1["idUser"] = idUser
                val mapHeader: MutableMap<String, String> = HashMap()
                mapHeader["SRT"] = Jen.en(params1)
                return mapHeader
            }
        }
        vol!!.add(request)
        vol!!.start()
        // The request times out after 20000 ms and is retried up to 2 times with a backoff
        // multiplier of 1, so the wait doesn't grow between tries.
        request.retryPolicy = DefaultRetryPolicy(
            20000,
            2, 1.toFloat()
        )
        // This runs synchronously inside onCreate, before onCreate sets LManager. That later
        // assignment replaces the LinearLayoutManager set here (vertical, not reversed), so the
        // scroll listener watches the manager that is actually in use.
        findViewById<RecyclerView>(R.id.my_recyclerview_list).adapter = adapterQuestions
        findViewById<RecyclerView>(R.id.my_recyclerview_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.my_recyclerview_list).layoutManager =
                LinearLayoutManager(this, 1, false)
    }


    /**
     * Loads a further page for the endless-scroll listener. It parses and counts rows exactly as
     * getFirstRows does, but leaves the progress dialog and the adapter binding alone. A reply
     * that fails to parse is ignored, and the list stays as it was.
     */
    @SuppressLint("WrongConstant")
    fun getMoreRows(urlRequest: String, start: String, idUser: String,search:String) {
        // Reuses the queue made by getFirstRows, so later pages don't each create a new queue.
        vol = vol ?: Volley.newRequestQueue(this@ListSearchQuestions)
        val request: StringRequest = object : StringRequest(Request.Method.POST, urlRequest, object : Response.Listener<String> {
            override fun onResponse(response: String) {
                try {
                    // The response body is encoded; decode it before parsing
                    val payload = Jen.DC(response)
                    val array: JSONArray = JSONObject(payload).getJSONArray("alldata")
                    for (i in 0 until array.length()) {
                        val o: JSONObject = array.getJSONObject(i)
                        val id = o.getString("id")
                        val title = o.getString("title")
                        val descr = o.getString("descr")
                        val tags = o.getString("tags")
                        val time = o.getString("time")
                        val nameUser = o.getString("nameUser")
                        val imgUser = o.getString("imgUser")
                        val numAnswar = o.getString("numAnswar")
                        val votes = o.getString("votes")
                        val typeUser = o.getString("type_user")
                        val idUser = o.getString("id_user")
                        val checkVotes = o.getString("checkVotes")

                        val timeAgo: CharSequence =
                            DateUtils.getRelativeDateTimeString(this@ListSearchQuestions, (time.toLong()), 1000L, 60L * 60L * 24L * 7L * 1000L, 524288)

                        // The mapping must stay the same as in getFirstRows, or pages loaded by
                        // scrolling would show rows differently from the first page.
                        when (o.getString("type_question")) {
                            "s" -> {
                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "questionSimple",
                                        id,
                                        title,
                                        descr,
                                        tags,
                                        timeAgo.toString(),
                                        nameUser,
                                        imgUser,
                                        idUser,
                                        typeUser,
                                        numAnswar,
                                        votes,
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
                                        descr,
                                        tags,
                                        timeAgo.toString(),
                                        nameUser,
                                        imgUser,
                                        idUser,
                                        typeUser,
                                        numAnswar,
                                        votes,
                                        checkVotes
                                    )
                                )
                            }
                            "admob" -> {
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
                                        "", "", "", ""
                                    )
                                )
                                incress--
                            }
                        }
                        incress++
                    }
                    // The adapter already holds earlier pages, so after this refresh the new rows
                    // appear below them.
                    adapterQuestions.notifyDataSetChanged()
                } catch (ex: JSONException) {

                }


            }
        }, ListSearchQuestionsGetMoreRowsGetDataJsonClosure3
        ) {
            override fun getHeaders(): MutableMap<String, String> {

                val params1: MutableMap<String, String> = HashMap()
                params1["typeRequest"] = "viewSearchQuestion"
                params1["start"] = start
                params1["search"] = search
                params1["idUser"] = idUser
                val mapHeader: MutableMap<String, String> = HashMap()
                mapHeader["SRT"] = Jen.en(params1)
                return mapHeader
            }
        }
        // Errors on this request go to the separate listener object passed to the constructor
        // above, not to the toast-and-finish handling of the first page.
        vol!!.add(request)
        vol!!.start()
        request.retryPolicy = DefaultRetryPolicy(
                20000,
                2, 1.toFloat()
        )
    }

    /**
     * A long toast on this activity; the first-page error handler uses it.
     */
    fun loadToast(content:String?){
        Toast.makeText(this@ListSearchQuestions, content, Toast.LENGTH_LONG).show()
    }

    /**
     * The order of steps matters: the dialog opens before the first request so getFirstRows can
     * dismiss it, and the adapter is built before getFirstRows attaches it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_search_questions)

        /**
         * SharePref
         * */
        sharePref = SharePrefence(applicationContext)
        Jen = JEN()
        progressDialog  = ProgressDialog(this@ListSearchQuestions);
        progressDialog.show();
        // The screen requires a launching intent with extras. The "q" entry is both the action-bar
        // title and the search term; if it is missing, no request is sent and the progress dialog
        // stays open.
        val search:String? = intent.extras!!.getString("q")

        val actionBar = supportActionBar
        if (actionBar!=null){
            actionBar.title = search
        }

        // Users who are not registered are sent the literal string "null" as idUser.
        var idUser = "null"
        if (sharePref.isRegisterUser) {
            idUser = sharePref.idUser!!
        }

        // The list is replaced before the adapter is created, so the adapter and both loaders
        // share this one instance.
        modelsQuestions = ArrayList<ModelsMultiViewQuestions>()

        adapterQuestions = RecyclerAdapterMultiViewQuestion(modelsQuestions, this@ListSearchQuestions)
        // incress is still 0 here, so the first request asks for offset "0".
        if (search != null) {
            getFirstRows("$ns/qu_sr/question_view",incress.toString(),idUser,search)
        }
        LManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.my_recyclerview_list).layoutManager  = LManager
        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {

            // The page number and item count are ignored; the offset comes from incress, which the
            // previous reply advanced.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                if (search != null) {
                    getMoreRows("$ns/qu_sr/question_view",incress.toString(),idUser,search)
                }


            }


        }
        // Adds the scroll listener to RecyclerView
        findViewById<RecyclerView>(R.id.my_recyclerview_list).addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener);
    }

    /**
     * Inflates the menu and wires the search view to the R.id.action_search item; returning true
     * makes the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean{
        val inflater = menuInflater
        inflater.inflate(R.menu.listbooks__icons, menu)
        // Search View Instance
        val searchView = findViewById<MaterialSearchView>(R.id.search_view)

        searchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {

                // Queries shorter than two characters only show a snackbar and do not start a
                // search.
                if (query.length<2){
                    SnackbarFun("يجب ان تكون القيمة المدخلة على الاقل حرفين")
                }else{
                    // The current screen finishes and a new instance starts with the new "q", so
                    // the counter, list and queue all begin from zero again.
                    val intent = Intent(applicationContext, ListSearchQuestions::class.java)
                    intent.putExtra("q",query)
                    finish()
                    startActivity(intent)
                }
                // Returning false leaves the search view's own submit handling in place after this
                // listener runs.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }

        })

        searchView.setOnSearchViewListener(ListSearchQuestionsOnCreateOptionsMenuClosure2())

        searchView.setMenuItem(menu.findItem(R.id.action_search))
        return true
    }

    /**
     * The backFinish item closes the screen; any other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean{
        return when (item.itemId) {
            R.id.backFinish -> {
                finish()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
