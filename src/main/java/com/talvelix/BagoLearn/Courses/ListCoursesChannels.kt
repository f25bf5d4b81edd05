/*
 * Shows a paged list of course channels for one course type and loads more rows as the user
 * scrolls. onCreate builds adapter1 over the shared models1 list, shows a progress dialog and
 * calls getFirstRows with start "0". After that, the scroll listener calls getMoreRows with the
 * current incress count as the next start. Both loaders POST to the same endpoint with their
 * parameters carried in an SRT header built by Jen.en, pass the reply through Jen.DC, parse its
 * "alldata" array into ModelCourseList rows and notify the adapter. Rows of type "Admob" are mixed
 * in among the "course" rows.
 */
package com.talvelix.BagoLearn.Courses

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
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
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Models.ModelCourseList
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterCourseChannels
import org.json.JSONException
import org.json.JSONObject

class ListCoursesChannels : AppCompatActivity() {
    lateinit var adapter1: RecyclerAdapterCourseChannels
    lateinit var progressDialog: ProgressDialog
    var vol: RequestQueue? = null
    /**
     * Backing list handed to adapter1 in onCreate; both loaders append to this same instance, so
     * replacing it after the adapter is built would detach the adapter from new rows.
     */
    var models1  = ArrayList<ModelCourseList>()
    /**
     * Counts course rows added so far across all pages, with ad rows excluded. It is sent as the
     * start of the next page, so after a first page of 10 courses the next request asks for start
     * "10".
     */
    var incress = 0
    lateinit var LManager : LinearLayoutManager
    lateinit var Jen: JEN
    /**
     * Registered on the RecyclerView in onCreate; its onLoadMore is what drives paging.
     */
    private var scrollListener: EndlessRecyclerViewScrollListener? = null

    @SuppressLint("WrongConstant")
    fun getFirstRows(urlRequest: String,start:String,typeCourse:String) {
        vol = Volley.newRequestQueue(this)
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST,urlRequest , object : Response.Listener<String> {
            override fun onResponse(response: String) {
                val jsonObj : JSONObject
                try {
                    // Jen.DC is applied to the raw body before parsing. A JSONException anywhere
                    // in this block shows a toast and closes the activity, so a malformed first
                    // page leaves nothing on screen.
                    val s = Jen.DC(response)
                    jsonObj = org.json.JSONObject(s)
                    val array = jsonObj.getJSONArray("alldata")
                    if (array == null){
                        progressDialog.dismiss()
                        return
                    }
                    // Each element becomes a "course" row with the eleven string fields in this
                    // fixed order; a missing key throws JSONException and takes the catch below.
                    for (i in 0 until array.length()){
                        val objs = array.getJSONObject(i)
                            models1.add(ModelCourseList("course",objs.getString("id"),
                                objs.getString("playlist"),objs.getString("linkSubscribe"),
                                objs.getString("imgbg"),objs.getString("imgphoto"),
                                objs.getString("nameCourse"),objs.getString("nameChanel"),
                                objs.getString("nCourse"),objs.getString("nView"),
                                objs.getString("language")
                            ))
                        incress+=1
                        try {
                            // Only when the counter reaches exactly 2 is an "Admob" row inserted,
                            // carrying the second course's fields. A page of 5 courses therefore
                            // yields course, course, Admob, course, course, course.
                            if (incress==2){
                                models1.add(ModelCourseList("Admob",objs.getString("id"),
                                    objs.getString("playlist"),objs.getString("linkSubscribe"),
                                    objs.getString("imgbg"),objs.getString("imgphoto"),
                                    objs.getString("nameCourse"),objs.getString("nameChanel"),
                                    objs.getString("nCourse"),objs.getString("nView"),
                                    objs.getString("language")
                                ))
                            }

                        }catch (e:Exception){
                        }
                    }
                    // The adapter is refreshed once, after the whole page has been appended.
                    adapter1.notifyDataSetChanged()
                }catch (e: JSONException){
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    finish()
                    return
                }
                // Reached only on success; the error listener dismisses the dialog on its own
                // path.
                progressDialog.dismiss()
            }
        },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    // On a network or server error the activity stays open with an empty list.
                    loadToast("لا تتوفر بيانات , تأكد من إتصالك بالانترنت")
                    progressDialog.dismiss()
                }

            })
        {

            // Request parameters travel in a header rather than the body: the typeRequest, start
            // and typeCourse map is passed to Jen.en and sent as the single SRT header.
            override fun getHeaders(): Map<String, String> {
                var headers = HashMap<String, String>()
                val v = HashMap<String, String>()
                v.apply {
                    put("typeRequest","courseViewChannels")
                    put("start",start)
                    put("typeCourse",typeCourse)
                }
                headers = hashMapOf("SRT" to Jen.en(v))
                return headers
            }
        }
        vol!!.add(stringRequest)
        vol!!.start()
        // Allows a 20000 ms timeout, two retries and the default backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        val recyclerView1: RecyclerView = findViewById(R.id.my_recyclerview_list)
        recyclerView1.adapter = this.adapter1
        findViewById<RecyclerView>(R.id.my_recyclerview_list).setHasFixedSize(true)
        val recyclerView: RecyclerView = findViewById(R.id.my_recyclerview_list)
        // onCreate sets LManager on the same list right after this call returns, so that manager,
        // which the scroll listener tracks, is the one left in place.
        val layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        recyclerView.layoutManager = layoutManager
    }

    @SuppressLint("WrongConstant")
    fun getMoreRows(urlRequest: String, positionRowToGet:String,typeCourse: String) {
        if (vol == null) vol = Volley.newRequestQueue(this)
        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST,
            urlRequest,
            object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    val jsonObj : JSONObject
                    try {
                        val s = Jen.DC(response)
                        jsonObj = org.json.JSONObject(s)
                        val array = jsonObj.getJSONArray("alldata")
                        if (array == null)return
                        for (i in 0 until array.length()){
                            try {
                                val objs = array.getJSONObject(i)
                                // A malformed element ends the whole handler. Rows already added
                                // stay in models1, but notifyDataSetChanged is skipped for them.
                                models1.add(
                                    ModelCourseList(
                                        "course",objs.getString("id"),
                                        objs.getString("playlist"),objs.getString("linkSubscribe"),
                                        objs.getString("imgbg"),objs.getString("imgphoto"),
                                        objs.getString("nameCourse"),objs.getString("nameChanel"),
                                        objs.getString("nCourse"),objs.getString("nView"),
                                        objs.getString("language")
                                    )
                                )

                                incress+=1

                            }catch (e: JSONException){
                                return
                            }
                            try {
                                // Unlike the first page, an empty "Admob" row is appended after
                                // the last course of every page, so a page of 3 courses adds
                                // course, course, course, Admob.
                                if (i == array.length() - 1) models1.add(
                                    ModelCourseList(
                                        "Admob","","","","","","","","","",""
                                    )
                                )
                            }catch (e:Exception){
                            }

                        }
                        adapter1.notifyDataSetChanged()

                    }catch (e: JSONException){
                        return
                    }
                }
            },
            object : Response.ErrorListener {
                // Errors are ignored here: no toast appears and nothing is retried beyond the
                // retry policy.
                override fun onErrorResponse(error: VolleyError) {}
            })
        {

            // Builds the same SRT header as getFirstRows, with start set to the requested
            // position.
            override fun getHeaders(): Map<String, String> {
                var headers = HashMap<String, String>()
                val v = HashMap<String, String>()
                v.apply {
                    put("typeRequest","courseViewChannels")
                    put("start",positionRowToGet)
                    put("typeCourse",typeCourse)
                }
                headers = hashMapOf("SRT" to Jen.en(v))
                return headers
            }
        }
        vol!!.add(stringRequest)
        vol!!.start()
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }
    /**
     * Shows a long toast using the activity as context.
     */
    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }
    /**
     * Order matters here. Jen and models1 must exist before the adapter is built, and the adapter
     * must exist before getFirstRows attaches it and before any response calls
     * notifyDataSetChanged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_courses)
        Jen = JEN()
        models1 = ArrayList<ModelCourseList>()
        val applicationContext: Context = getApplicationContext()
        this.adapter1 = RecyclerAdapterCourseChannels(models1,applicationContext)
        // Both extras are required; the !! operators throw if the activity is started without
        // extras or without "typeCourse".
        val title = intent.extras!!.getString("title")
        val typeCourse = intent.extras!!.getString("typeCourse")!!
        findViewById<TextView>(R.id.nameCourse).text = title
        this.progressDialog = ProgressDialog(this)
        this.progressDialog.setMessage("جاري تحميل الكورسات ....")
        this.progressDialog.show()
        // The first page always starts at "0".
        this.getFirstRows("https://api.example/api/v1test/course_view", "0",typeCourse)
        this.LManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.my_recyclerview_list).setLayoutManager(this.LManager)
        this.scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
             override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // The page and totalItemsCount arguments are unused. The start comes from incress,
                // which counts only course rows, so ad rows in the list do not shift the offset.
                this@ListCoursesChannels.getMoreRows(
                    "https://api.example/api/v1test/course_view",
                    incress.toString(),
                    typeCourse
                )
            }
        }
        findViewById<RecyclerView>(R.id.my_recyclerview_list).addOnScrollListener(this.scrollListener!!)

        // The back image closes the activity.
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            } })
    }
    /**
     * Inflates the toolbar icons; returning true makes the menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflate: MenuInflater = getMenuInflater()
        inflate.inflate(R.menu.listcourses__icons, menu)
        return true
    }
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Only the backFinish item is handled here, by closing the activity; every other item goes
        // to the default handling.
        if (menuItem.itemId != R.id.backFinish) {
            return super.onOptionsItemSelected(menuItem)
        }
        finish()
        return true
    }
}
