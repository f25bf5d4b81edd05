/*
 * Shows a book's ratings and comments as a list that loads page by page from a remote endpoint
 * using Volley POST requests. The request parameters are passed through Jen.en and sent as a
 * single "SRT" header. Each response is passed through Jen.DC, parsed, and appended to
 * modelsCommentsBook, the list the adapter displays. onCreate reads the book id and comment count
 * from the intent, loads the first page, and attaches an endless-scroll listener that requests
 * later pages. incress counts the items received so far and supplies the start offset for each
 * request.
 */
package com.talvelix.BagoLearn.Books

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.format.DateUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelCommentsBook
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterCommentsBook

import android.view.View
import android.widget.TextView

import org.json.JSONException
import org.json.JSONObject

class ListCommentsBook : AppCompatActivity() {
    /**
     * These getters call findViewById on every access; nothing is cached, so the layout must be
     * set before any of them is read.
     */
    private val my_recyclerview_comments: RecyclerView get() = findViewById(R.id.my_recyclerview_comments)
    private val ncommentsText: TextView get() = findViewById(R.id.ncommentsText)
    private val back: View get() = findViewById(R.id.back)
    lateinit var adaptercommentsBook: RecyclerAdapterCommentsBook
    lateinit var LManager: LinearLayoutManager
    lateinit var Jen: JEN
    var vol: RequestQueue? = null
    /**
     * Counts every comment appended so far and is sent as "start". After a first page of 10 items
     * it is 10, so the next request asks for items from offset 10.
     */
    var incress = 0
    var idBook = ""
    /**
     * Stays "-1" in requests unless SharePrefence reports a registered user.
     */
    var myIdUser = "-1"
    var nCommentsRating = 0
    lateinit var sharePref:SharePrefence
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * onCreate replaces this with a new list before building the adapter, so the activity and the
     * adapter share one instance and appends here are what the adapter shows.
     */
    var modelsCommentsBook = ArrayList<ModelCommentsBook>()

    @SuppressLint("WrongConstant")
    fun getFirstCommentsBook(idBook: String, start: Int, idUser: String) {
        // Builds a fresh queue on every call and overwrites vol, which getMoreCommentsBook then
        // reuses.
        vol = Volley.newRequestQueue(this)
        val request: StringRequest = object : StringRequest(
            Request.Method.POST, "https://api.example/api/v1test/bo_sr/book_rating",
            Response.Listener<String> { response ->
                try {

                    // The body must become a JSON object holding an "alldata" array once passed
                    // through Jen.DC. A missing key or field throws JSONException and the whole
                    // page is dropped.
                    val data = JSONObject(Jen.DC(response))
                    val allData = data.getJSONArray("alldata")
                    for (i in 0 until allData.length()) {
                        val jsonObject = allData.getJSONObject(i)
                        val id = jsonObject.getString("id")
                        val conName = jsonObject.getString("name")
                        val imgPath = jsonObject.getString("image")
                        val comment = jsonObject.getString("comment")
                        val time = jsonObject.getString("time")
                        val rating = jsonObject.getInt("rating")
                        val idUser = jsonObject.getString("id_user")
                        val idBook = jsonObject.getString("id_book")
                        // "time" must be a numeric millisecond timestamp. Times within the last
                        // week are shown as a relative span with the time of day, and older ones
                        // fall back to a date.
                        val date: CharSequence =
                            DateUtils.getRelativeDateTimeString(applicationContext, time.toLong(), DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)
                        modelsCommentsBook!!.add(ModelCommentsBook(id,idBook,imgPath,conName,idUser,comment,date.toString(),rating))
                        // Advancing per item, not per page, keeps the next offset correct even
                        // when a page comes back short.
                        incress++
                    }
                    // Refreshes the whole list, because items were appended straight into the
                    // shared list.
                    adaptercommentsBook.notifyDataSetChanged()
                } catch (e: JSONException) {
                }
            },
            Response.ErrorListener { error -> }
        ) {
            // Volley calls this when sending the request. start and idUser are captured from this
            // call's arguments, and the four values travel only inside the single "SRT" header.
            override fun getHeaders(): MutableMap<String, String> {
                val value = HashMap<String, String>()
                value["typeRequest"] = "BooksViewCommentsAll"
                value["start"] = "" + start
                value["idBook"] = idBook
                value["idUser"] = "" + idUser
                val encryptedValues: MutableMap<String, String> = HashMap()
                encryptedValues["SRT"] = Jen.en(value)
                return encryptedValues
            }
        }
        vol!!.add(request)
        vol!!.start()
        val socketTimeout = 20000 // 20 seconds
        // Each attempt times out after 20 seconds, and up to 2 retries are made. The 1.0 backoff
        // multiplier keeps the same timeout on every retry.
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 2, 1.0f)
        request.retryPolicy = policy
        // The adapter is attached here. The layout manager set below is replaced in onCreate by
        // LManager, which the scroll listener depends on.
        my_recyclerview_comments.isNestedScrollingEnabled = false
        my_recyclerview_comments.adapter = adaptercommentsBook
        my_recyclerview_comments.setHasFixedSize(true)
        my_recyclerview_comments.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    @SuppressLint("WrongConstant")
    fun getMoreCommentsBook(idBook: String, start: Int, idUser: String) {
        // Reuses the queue created by the first load, and only builds one if none exists.
        vol = vol ?: Volley.newRequestQueue(this)
        val request: StringRequest = object : StringRequest(
            Request.Method.POST, "https://api.example/api/v1test/bo_sr/book_rating",
            Response.Listener<String> { response ->
                try {

                    // Parsing matches getFirstCommentsBook, so both calls append to the same list
                    // in the same format.
                    val data = JSONObject(Jen.DC(response))
                    val allData = data.getJSONArray("alldata")
                    for (i in 0 until allData.length()) {
                        val jsonObject = allData.getJSONObject(i)
                        val id = jsonObject.getString("id")
                        val conName = jsonObject.getString("name")
                        val imgPath = jsonObject.getString("image")
                        val comment = jsonObject.getString("comment")
                        val time = jsonObject.getString("time")
                        val rating = jsonObject.getInt("rating")
                        val idUser = jsonObject.getString("id_user")
                        val idBook = jsonObject.getString("id_book")
                        val date: CharSequence =
                            DateUtils.getRelativeDateTimeString(applicationContext, time.toLong(), DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)
                        modelsCommentsBook!!.add(ModelCommentsBook(id,idBook,imgPath,conName,idUser,comment,date.toString(),rating))
                        incress++
                    }
                    adaptercommentsBook.notifyDataSetChanged()
                } catch (e: JSONException) {
                }
            },
            Response.ErrorListener { error -> }
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                val value = HashMap<String, String>()
                value["typeRequest"] = "BooksViewCommentsAll"
                value["start"] = "" + start
                value["idBook"] = idBook
                value["idUser"] = "" + idUser
                val encryptedValues: MutableMap<String, String> = HashMap()
                encryptedValues["SRT"] = Jen.en(value)
                return encryptedValues
            }
        }
        vol!!.add(request)
        vol!!.start()
    }

    fun loadToast(content:String?){
        // LENGTH_LONG keeps the message visible for the platform's long toast duration.
        Toast.makeText(this,content,Toast.LENGTH_LONG).show()
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_comments_book)
        Jen = JEN()
        sharePref= SharePrefence(applicationContext)
        modelsCommentsBook = ArrayList()
        adaptercommentsBook = RecyclerAdapterCommentsBook(modelsCommentsBook!!,this)

        // The launching intent must carry "idBook"; without it these !! assertions throw and the
        // activity fails to start.
        idBook = this.intent.extras!!.getString("idBook")!!
        nCommentsRating = this.intent.extras!!.getInt("nCommentsRating")
        // The heading shows the count passed in by the caller, not the number of comments actually
        // loaded.
        ncommentsText.text = "تقييمات ($nCommentsRating)"
        if(sharePref.isRegisterUser!!){
            myIdUser = sharePref.idUser!!
        }
        back.setOnClickListener {
            finish()
        }
        // Runs with incress still 0, so the first page starts at offset 0.
        getFirstCommentsBook(idBook, incress,myIdUser)
        LManager = LinearLayoutManager(this)
        // The endless listener reads item positions from this same LManager, so it must be the
        // manager attached to the RecyclerView.
        my_recyclerview_comments.layoutManager = LManager
        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // Passes incress rather than the listener's page number, so the offset always
                // equals the number of items actually received.
                getMoreCommentsBook(idBook, incress,myIdUser)
            }
        }
        my_recyclerview_comments.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
    }

    override fun onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are not processed after the
        // activity is destroyed.
        vol?.stop()
        super.onDestroy()
    }
}
