/*
 * Shows a paged list of the user's favourite courses in a RecyclerView. onCreate builds the shared
 * list and adapter, then calls getFirstRows for offset 0. A scroll listener calls getMoreRows when
 * the user nears the end of the list. Each Volley POST sends its parameters only as an encoded
 * "SRT" header built by Jen.en. Each reply is decoded by Jen.DC and parsed as JSON; its "alldata"
 * items are appended to models1. The running count incress is then sent back as the next "start"
 * offset.
 */
package com.talvelix.BagoLearn.Courses

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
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
import com.talvelix.BagoLearn.Models.ModelCourseList
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterCourseChannels
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterListBooks
import org.json.JSONException
import org.json.JSONObject

class ListFavoriteCourses : AppCompatActivity() {
    /**
     * A getter, so each access calls findViewById again; it is only usable after setContentView in
     * onCreate.
     */
    private val my_recyclerview_list: RecyclerView get() = findViewById(R.id.my_recyclerview_list)
    private val back: View get() = findViewById(R.id.back)
    lateinit var progressDialog: ProgressDialog
    lateinit var Jen: JEN
    /**
     * Created by getFirstRows and reused by getMoreRows, which creates one only if it is still
     * null.
     */
    var vol: RequestQueue? = null
    /**
     * The adapter holds this exact list object, so rows must be added to it rather than replacing
     * it after onCreate builds the adapter.
     */
    var models1 = ArrayList<ModelCourseList>()
    lateinit var adapter1: RecyclerAdapterCourseChannels
    val adapter: RecyclerAdapterListBooks? = null
    /**
     * Base address; onCreate appends "/co_sr/course_view" to it for both the first and later
     * pages.
     */
    var ns = "https://courses.example/api/v1test"
    lateinit var sharePref: SharePrefence
    /**
     * Counts only "course" rows, not the inserted "Admob" row. For example, after a first page of
     * 5 items it is 5, and the next page is requested with start "5".
     */
    var incress: Int = 0
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    lateinit var LManager: LinearLayoutManager


    @SuppressLint("WrongConstant")
    fun getFirstRows(urlRequest: String, start: String, idUser: String) {
        // Replaces any existing queue with a new one on every call.
        vol = Volley.newRequestQueue(this)
        val req = object : StringRequest(Request.Method.POST, urlRequest, { response ->
            try {
                // The body is decoded first; a reply that does not parse as JSON or lacks
                // "alldata" lands in the JSONException branch below.
                val decode = Jen.DC(response)
                val jSonObject2 = JSONObject(decode)
                val arr1 = jSonObject2.getJSONArray("alldata")
                if (arr1 != null) {
                    for (i in 0 until arr1.length()) {
                        val jSonObject = arr1.getJSONObject(i)
                        val idCourse = jSonObject.getString("id")
                        val nameCourse = jSonObject.getString("nameCourse")
                        val nameChanel = jSonObject.getString("nameChanel")
                        val nCourse = jSonObject.getString("nCourse")
                        val nView = jSonObject.getString("nView")
                        val language = jSonObject.getString("language")
                        val imgbg = jSonObject.getString("imgbg")
                        val imgphoto = jSonObject.getString("imgphoto")
                        val linkSubscribe = jSonObject.getString("linkSubscribe")
                        val playlist = jSonObject.getString("playlist")

                        models1.add(
                            ModelCourseList(
                                "course",
                                idCourse,
                                playlist,
                                linkSubscribe,
                                imgbg,
                                imgphoto,
                                nameCourse,
                                nameChanel,
                                nCourse,
                                nView,
                                language
                            )
                        )
                        // incress only grows, so it equals 2 at most once. For example, a first
                        // page c1..c5 yields c1, c2, Admob, c3, c4, c5.
                        incress++
                        if (incress == 2) {
                            // The "Admob" row copies every field of the course just added; only
                            // its type string differs.
                            models1.add(
                                ModelCourseList(
                                    "Admob",
                                    idCourse,
                                    playlist,
                                    linkSubscribe,
                                    imgbg,
                                    imgphoto,
                                    nameCourse,
                                    nameChanel,
                                    nCourse,
                                    nView,
                                    language
                                )
                            )

                        }
                    }
                    // Tells the adapter that rows were appended to the shared models1 list.
                    adapter1.notifyDataSetChanged()
                }
                progressDialog.dismiss()

            } catch (ex: JSONException) {
                // A parse failure gets the same user message and dialog dismissal as a network
                // error.
                loadToast("يرجى التأكد من أتصالك بالانترنت")
                progressDialog.dismiss()
            }
        }, Response.ErrorListener { error -> loadToast("يرجى التأكد من أتصالك بالانترنت");progressDialog.dismiss() }) {
            // The request has no body parameters; typeRequest, start and idUser travel only inside
            // the SRT header token.
            override fun getHeaders(): MutableMap<String, String> {
                val relation = HashMap<String, String>()
                val inputString = HashMap<String, String>()
                inputString["typeRequest"] = "courseViewFavorite"
                inputString["start"] = start
                inputString["idUser"] = idUser
                val token = Jen.en(inputString)
                relation["SRT"] = token


                return relation
            }
        }
        vol!!.add(req)
        vol!!.start()
        // DefaultRetryPolicy arguments are a 20000 ms timeout, 2 retries and a backoff multiplier
        // of 1.0, so the timeout does not grow between tries.
        req.setRetryPolicy(
            DefaultRetryPolicy(
                20000,
                2,
                1.0f
            )
        )
        // This runs right after queuing, before any response arrives, so the list starts empty and
        // fills when notifyDataSetChanged fires.
        my_recyclerview_list.adapter = adapter1
        my_recyclerview_list.setHasFixedSize(true)
        // onCreate replaces this layout manager with LManager right after the call returns, so the
        // scroll listener watches the manager actually attached.
        my_recyclerview_list.layoutManager = LinearLayoutManager(this, android.widget.LinearLayout.VERTICAL, false)

    }

    @SuppressLint("WrongConstant")
    fun getMoreRows(urlRequest: String, start: String, idUser: String) {
        // If no queue exists yet, one is created so later pages work even without getFirstRows.
        if (vol == null) vol = Volley.newRequestQueue(this)
        val req = object : StringRequest(Request.Method.POST, urlRequest, { response ->
            try {
                // Unlike the first page, nothing here touches the progress dialog or shows a
                // message, and JSON or network errors are dropped silently.
                val decode = Jen.DC(response)
                val jSonObject2 = JSONObject(decode)
                val arr1 = jSonObject2.getJSONArray("alldata")
                if (arr1 != null) {

                    for (i in 0 until arr1.length()) {
                        val jSonObject = arr1.getJSONObject(i)
                        val idCourse = jSonObject.getString("id")
                        val nameCourse = jSonObject.getString("nameCourse")
                        val nameChanel = jSonObject.getString("nameChanel")
                        val nCourse = jSonObject.getString("nCourse")
                        val nView = jSonObject.getString("nView")
                        val language = jSonObject.getString("language")
                        val imgbg = jSonObject.getString("imgbg")
                        val imgphoto = jSonObject.getString("imgphoto")
                        val linkSubscribe = jSonObject.getString("linkSubscribe")
                        val playlist = jSonObject.getString("playlist")

                        models1.add(
                            ModelCourseList(
                                "course",
                                idCourse,
                                playlist,
                                linkSubscribe,
                                imgbg,
                                imgphoto,
                                nameCourse,
                                nameChanel,
                                nCourse,
                                nView,
                                language
                            )
                        )
                        // Advances the offset so the next onLoadMore asks for rows after these.
                        incress++

                    }
                    adapter1.notifyDataSetChanged()

                }

            } catch (ex: JSONException) {
            }
        }, Response.ErrorListener { error -> }) {
            // Same header scheme as getFirstRows; only the start offset varies between pages.
            override fun getHeaders(): MutableMap<String, String> {
                val relation = HashMap<String, String>()
                val inputString = HashMap<String, String>()
                inputString["typeRequest"] = "courseViewFavorite"
                inputString["start"] = start
                inputString["idUser"] = idUser
                val token = Jen.en(inputString)
                relation["SRT"] = token


                return relation
            }
        }
        vol!!.add(req)
        vol!!.start()
        req.setRetryPolicy(
            DefaultRetryPolicy(
                20000,
                2,
                1.0f
            )
        )
    }
    /**
     * Shared by both request paths to report failures, with a long display time.
     */
    fun loadToast(content: String?){
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    /**
     * Anchors the snackbar to the list view; the action label has no listener, so tapping it only
     * dismisses the bar.
     */
    fun SnackbarFun(text: String) {
        // - (1) get your recyclerview
        val recyc = findViewById<RecyclerView>(R.id.my_recyclerview_list)

        // - (1) show snakbar and set the text
        Snackbar.make(recyc, text, Snackbar.LENGTH_LONG)
            // - (2) this is the button User Clickes to take action
            .setAction("Action", null).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_favorite_courses)
        // Jen, models1, adapter1 and progressDialog must exist before getFirstRows, which uses
        // them directly and in its callbacks.
        Jen = JEN()
        models1 = ArrayList()
        adapter1 = RecyclerAdapterCourseChannels(models1, applicationContext)
        sharePref = SharePrefence(applicationContext)
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("جاري تحميل الكورسات ....")
        // The dialog stays up until the first page succeeds or fails; getMoreRows never closes it.
        progressDialog.show()
        // Throws if no user id is stored in SharePrefence.
        val idUser = sharePref.idUser!!
        getFirstRows("$ns/co_sr/course_view", "0", idUser)


        // Must be assigned after getFirstRows, since that call sets its own layout manager on the
        // list.
        LManager = LinearLayoutManager(this)

        my_recyclerview_list.layoutManager = LManager

        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // page and totalItemsCount are ignored; the offset comes from incress, the number
                // of course rows received so far.
                getMoreRows("$ns/co_sr/course_view", incress.toString(), idUser)
            }
        }
        my_recyclerview_list.addOnScrollListener(scrollListener)


        // The on-screen back view and the backFinish menu item both just close the activity.
        back.setOnClickListener {
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.listcourses__icons, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {

            // Consumes the selection by finishing the activity; other items go to the superclass.
            R.id.backFinish -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
