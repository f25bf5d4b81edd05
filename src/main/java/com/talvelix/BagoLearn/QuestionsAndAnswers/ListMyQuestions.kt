/*
 * Shows the user's own questions as a paged RecyclerView list, loaded with Volley POST requests.
 * onCreate builds the shared list and adapter, requests the first page through getFirstRows, and
 * attaches an endless-scroll listener that calls getMoreRows with the running offset held in
 * incress. Both loaders parse an "alldata" array into ModelsMultiViewQuestions rows, append them
 * to modelsQuestions (the same list the adapter holds) and then notify the adapter. The options
 * menu sends search queries of two or more characters to ListSearchQuestions, and
 * removeItemQuestion drops a row by position; INST lets other code reach the current instance.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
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
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class ListMyQuestions : AppCompatActivity() {
    /**
     * Shown in onCreate before the first request and dismissed only by getFirstRows' callbacks;
     * later pages load without it.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Base address that onCreate prefixes to the question endpoint path for both loaders.
     */
    var ns = "https://questions-api.example/api/v1test"
    /**
     * Wraps modelsQuestions, so every change to that list must be followed by a notify call on
     * this adapter.
     */
    lateinit var adapterQuestions: RecyclerAdapterMultiViewQuestion
    /**
     * The layout manager the endless-scroll listener watches; onCreate attaches it after
     * getFirstRows returns, which replaces the layout manager getFirstRows sets.
     */
    lateinit var LManager: LinearLayoutManager
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    lateinit var sharePref: SharePrefence
    // offset of the loaded questions, sent to the server as the start of the next page
    var incress:Int = 0
    lateinit var Jen : JEN
    val adapter:RecyclerAdapterListBooks?=null
    /**
     * Request queue shared by both loaders; getFirstRows always creates a new one, while
     * getMoreRows reuses it when it is already set.
     */
    var vol : RequestQueue? =null

    companion object {
        /**
         * Set in onCreate to the most recently created instance; because it is lateinit, calling
         * getActivityInstance before any onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var INST : ListMyQuestions

        fun getActivityInstance() : ListMyQuestions {
            return INST
        }
    }

    /**
     * Long snackbar anchored to the question list view; used for search input messages.
     */
    fun SnackbarFun(text:String){
        val snack = Snackbar.make(findViewById(R.id.my_recyclerview_list), text, Snackbar.LENGTH_LONG).setAction("Action", null)
        snack.show()
    }

    fun loadToast(content:String?){
        Toast.makeText(this,content,Toast.LENGTH_LONG).show()
    }

    @SuppressLint("WrongConstant")
    fun getFirstRows(urlRequest: String, start: String, idUser:String){
        // Creates a fresh queue on every call and replaces any earlier one held in vol.
        vol = Volley.newRequestQueue(this)
        val stringRequest = object : StringRequest(Request.Method.POST, urlRequest,
                Response.Listener<String> { response ->
                    try {
                        // The raw response text is passed through Jen.DC, and the result must be a
                        // JSON object with an "alldata" array; anything else goes to the
                        // JSONException branch.
                        val responseDecode = Jen.DC(response)
                        val jsonObjResponse = JSONObject(responseDecode)
                        val jsonArray = jsonObjResponse.getJSONArray("alldata")
                        val length = jsonArray.length()
                        // Every field is read with getString, so a row missing any key throws
                        // JSONException and stops the loop; rows already appended stay in the
                        // list.
                        for(i in 0 until length){
                            val objJson = jsonArray.getJSONObject(i)
                            val idQuestion = objJson.getString("id")
                            val titleQuestion = objJson.getString("title")
                            val descrQuestion = objJson.getString("descr")
                            val tagsQuestion = objJson.getString("tags")
                            val timeQuestion = objJson.getString("time")
                            val nameUserQuestion = objJson.getString("nameUser")
                            val imgUserQuestion = objJson.getString("imgUser")
                            val numAnswar = objJson.getString("numAnswar")
                            val votesOfQuestion = objJson.getString("votes")
                            val typeUserQuestion = objJson.getString("type_user")
                            val idUserQuestion = objJson.getString("id_user")
                            val checkVotes = objJson.getString("checkVotes")

                            // time is read as epoch milliseconds; times less than a week old are
                            // shown relative at seconds resolution, older ones as an abbreviated
                            // absolute date.
                            val pastTimeConvint = DateUtils.getRelativeDateTimeString(this, timeQuestion.toLong(), DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
                            // type_question chooses the view type: "s" gives a simple row, "a" an
                            // advanced row, "admob" a placeholder row with all fields empty.
                            when(objJson.getString("type_question")){
                                "s"-> {
                                    modelsQuestions.add(ModelsMultiViewQuestions("questionSimple", idQuestion, titleQuestion,
                                            descrQuestion,tagsQuestion, pastTimeConvint.toString(), nameUserQuestion, imgUserQuestion, idUserQuestion,typeUserQuestion,numAnswar,votesOfQuestion,checkVotes))
                                }
                                "a"->{
                                    modelsQuestions.add(ModelsMultiViewQuestions("questionAdvance", idQuestion, titleQuestion,
                                            descrQuestion,tagsQuestion, pastTimeConvint.toString(), nameUserQuestion, imgUserQuestion, idUserQuestion,typeUserQuestion,numAnswar,votesOfQuestion,checkVotes))
                                }
                                "admob"->{
                                    modelsQuestions.add(ModelsMultiViewQuestions("Admob", "","",
                                            "","", "", "", "", "","","","",""))
                                    // Ad rows are not server questions, so this cancels the
                                    // increment below; a page of 12 rows with 2 ads raises incress
                                    // by 10. A type_question matching none of the three adds no
                                    // row but still advances incress.
                                    incress--
                                }
                            }
                            incress++
                        }
                        // A full refresh, because rows were appended to the list the adapter
                        // already holds.
                        adapterQuestions.notifyDataSetChanged()
                        progressDialog.dismiss()
                    }catch (e:JSONException){
                        // On a malformed response the noSearch empty-state layout replaces the
                        // list.
                        progressDialog.dismiss()
                        findViewById<LinearLayout>(R.id.noSearch).visibility= View.VISIBLE
                        findViewById<RecyclerView>(R.id.my_recyclerview_list).visibility= View.GONE
                    }
                },
                Response.ErrorListener {
                    // A network error or timeout, after the retries, shows a toast asking the user
                    // to check the connection and closes the activity.
                    loadToast("يرجى التأكد من أتصالك بالانترنت")
                    progressDialog.dismiss()
                    finish()
                }) {
            // Parameters travel as a header, not as a POST body: the three values are passed to
            // Jen.en and its result is sent as the only header, SRT.
            override fun getHeaders(): Map<String, String> {
                val paramsin = HashMap<String, String>()
                paramsin["typeRequest"] = "viewMyQuestion"
                paramsin["start"] = start
                paramsin["idUser"] = idUser
                val params = HashMap<String, String>()
                val SRT = Jen.en(paramsin)
                params["SRT"] = SRT
                return params
            }
        }
        vol!!.add(stringRequest)
        vol!!.start()
        // 20-second timeout, up to two retries, Volley's default backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // These run right after queuing and before the response arrives, so the list is bound to
        // the empty adapter and filled later by the callback.
        findViewById<RecyclerView>(R.id.my_recyclerview_list).adapter= adapterQuestions
        findViewById<RecyclerView>(R.id.my_recyclerview_list).setHasFixedSize(true)
        // onCreate replaces this layout manager with LManager as soon as this method returns.
        findViewById<RecyclerView>(R.id.my_recyclerview_list).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
    }

    @SuppressLint("WrongConstant")
    fun getMoreRows(urlRequest:String, start: String , idUser: String){
        vol = vol ?: Volley.newRequestQueue(this)
        val stringRequest = object : StringRequest(Request.Method.POST, urlRequest,
                Response.Listener<String> { response ->
                    try {
                        val responseDecode = Jen.DC(response)
                        val jsonObjResponse = JSONObject(responseDecode)
                        val jsonArray = jsonObjResponse.getJSONArray("alldata")
                        val length = jsonArray.length()
                        for(i in 0 until length){
                            val objJson = jsonArray.getJSONObject(i)
                            val idQuestion = objJson.getString("id")
                            val titleQuestion = objJson.getString("title")
                            val descrQuestion = objJson.getString("descr")
                            val tagsQuestion = objJson.getString("tags")
                            val timeQuestion = objJson.getString("time")
                            val nameUserQuestion = objJson.getString("nameUser")
                            val imgUserQuestion = objJson.getString("imgUser")
                            val numAnswar = objJson.getString("numAnswar")
                            val votesOfQuestion = objJson.getString("votes")
                            val typeUserQuestion = objJson.getString("type_user")
                            val idUserQuestion = objJson.getString("id_user")
                            val checkVotes = objJson.getString("checkVotes")

                            val pastTimeConvint = DateUtils.getRelativeDateTimeString(this, timeQuestion.toLong(), DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
                            when(objJson.getString("type_question")){
                                "s"-> {
                                    modelsQuestions.add(ModelsMultiViewQuestions("questionSimple", idQuestion, titleQuestion,
                                            descrQuestion,tagsQuestion, pastTimeConvint.toString(), nameUserQuestion, imgUserQuestion, idUserQuestion,typeUserQuestion,numAnswar,votesOfQuestion,checkVotes))
                                }
                                "a"->{
                                    modelsQuestions.add(ModelsMultiViewQuestions("questionAdvance", idQuestion, titleQuestion,
                                            descrQuestion,tagsQuestion, pastTimeConvint.toString(), nameUserQuestion, imgUserQuestion, idUserQuestion,typeUserQuestion,numAnswar,votesOfQuestion,checkVotes))
                                }
                                "admob"->{
                                    modelsQuestions.add(ModelsMultiViewQuestions("Admob", "","",
                                            "","", "", "", "", "","","","",""))
                                    incress--
                                }
                            }
                            incress++
                        }
                        // Rebinds all rows, including the earlier pages, after appending the new
                        // ones.
                        adapterQuestions.notifyDataSetChanged()
                    }catch (ignored:JSONException){}
                },
                ListMyQuestionsGetMoreRowsGetDataJsonClosure3) {
            override fun getHeaders(): Map<String, String> {
                val paramsin = HashMap<String, String>()
                paramsin["typeRequest"] = "viewMyQuestion"
                paramsin["start"] = start
                paramsin["idUser"] = idUser
                val params = HashMap<String, String>()
                val SRT = Jen.en(paramsin)
                params["SRT"] = SRT
                return params
            }
        }
        vol!!.add(stringRequest)
        vol!!.start()
        stringRequest.retryPolicy = DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    /**
     * onCreate reassigns this list before building the adapter, so the adapter and both loaders
     * share that one instance.
     */
    var modelsQuestions = ArrayList<ModelsMultiViewQuestions>()
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_my_questions)
        Jen = JEN()
        INST = this
        sharePref = SharePrefence(applicationContext)

        // Status bar colouring needs API level 21 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.statusBarColor = resources.getColor(R.color.style1StuteBar)
        }
        applicationContext.getSharedPreferences("Session_users", Context.MODE_PRIVATE)
        progressDialog = ProgressDialog(this)
        progressDialog.show()

        // An unregistered user sends the literal text "null" as idUser.
        var idUser = "null"
        if(sharePref.isRegisterUser!!){idUser = sharePref.idUser!!}
        modelsQuestions = ArrayList()
        adapterQuestions = RecyclerAdapterMultiViewQuestion(modelsQuestions, this)
        // incress is still 0 here, so the first request starts at offset 0.
        getFirstRows("${ns}/qu_sr/question_view", incress.toString(), idUser = idUser)
        LManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.my_recyclerview_list).layoutManager = LManager
        // onLoadMore ignores page and totalItemsCount and sends incress, which counts only server
        // question rows; after 10 questions and 2 ads have loaded, the next request starts at 10.
        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                getMoreRows("${ns}/qu_sr/question_view", incress.toString(), idUser = idUser)
            }
        }
        findViewById<RecyclerView>(R.id.my_recyclerview_list).addOnScrollListener(scrollListener)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.listbooks__icons, menu)
        // The search view belongs to the activity layout and is tied to the action_search menu
        // item below.
        val searchView = findViewById<View>(R.id.search_view) as MaterialSearchView
        searchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {return false                                                                                                                                                                                                                                                             }

            override fun onQueryTextSubmit(query: String): Boolean {
                if(query.length<2){
                    // the submitted query is shorter than two characters
                    SnackbarFun("يجب ان تكون القيمة المدخلة على الاقل حرفين")
                }else{
                    // Queries of two or more characters open ListSearchQuestions with the text in
                    // the "q" extra.
                    val intent = Intent(applicationContext, ListSearchQuestions::class.java)
                    intent.putExtra("q", query)
                    startActivity(intent)
                }
                return false
            }
        })
        searchView.setOnSearchViewListener(ListMyQuestionsOnCreateOptionsMenuClosure2())
        searchView.setMenuItem(menu.findItem(R.id.action_search))
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            // backFinish closes the screen and returns true to mark the event as handled.
            R.id.backFinish->{finish()
            true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Removes a row by adapter position; index must be in 0 until size or removeAt throws
     * IndexOutOfBoundsException. notifyItemRangeChanged rebinds the rows from index onward so
     * their positions refresh. incress is not lowered, so after 20 questions load and one is
     * removed, the next page request still starts at 20.
     */
    fun removeItemQuestion(index:Int){
        modelsQuestions.removeAt(index)
        adapterQuestions.notifyItemRemoved(index)
        adapterQuestions.notifyItemRangeChanged(index, modelsQuestions.size)
    }
}
