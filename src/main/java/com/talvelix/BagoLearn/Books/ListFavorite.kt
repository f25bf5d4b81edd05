/*
 * Shows the stored user's favorite books as a paged vertical list fetched with Volley from the
 * book_view endpoint. onCreate reads the user id from SharePrefence, builds the adapter over the
 * shared models list and asks getFirstBooksFavority for the first page at offset "0". After that,
 * EndlessRecyclerViewScrollListener calls getMoreBooksFavority with incress, the number of book
 * rows received so far, as the next offset. Both loaders send their parameters through Jen.en in
 * an "SRT" header and pass the reply through Jen.DC. They parse "alldata" into ModelListBooks
 * rows, interleave "Admob" rows and refresh the adapter, while only the first page drives the
 * shimmer placeholder and the empty-result view.
 */
package com.talvelix.BagoLearn.Books

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelListBooks
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterListBooks
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.roundToInt

class ListFavorite : AppCompatActivity() {

    lateinit var Jen: JEN
    lateinit var sharePref: SharePrefence
    /**
     * getFirstBooksFavority creates a new queue on every call, while getMoreBooksFavority creates
     * one only when this is still null.
     */
    var vol : RequestQueue?=null
    var ns = "https://api.example/api/v1test"
    /**
     * onCreate hands this same list instance to the adapter, so rows appended by the loaders
     * appear once notifyDataSetChanged runs.
     */
    var models: ArrayList<ModelListBooks> = ArrayList()
    lateinit var adapter: RecyclerAdapterListBooks
    /**
     * Counts book rows only, never the "Admob" rows, and is sent as the start offset; e.g. a first
     * page of 12 books leaves it at 12 while models holds 14 rows.
     */
    var incress:Int = 0
    lateinit var LManager: LinearLayoutManager

    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    /**
     * Anchors an indefinite snackbar to the list, so it stays until dismissed or replaced.
     */
    fun SnackbarFun(text:String) {
        Snackbar.make(findViewById<RecyclerView>(R.id.my_recyclerview_list), text, Snackbar.LENGTH_INDEFINITE)
                .setAction("Action", null).show()
    }



    /**
     * Loads the first page, shows it or the empty view, and on any failure shows an error toast
     * and closes the activity.
     */
    @SuppressLint("WrongConstant")
    fun getFirstBooksFavority(idUser:String,start: String){
        vol = Volley.newRequestQueue(this)
        val url = "$ns/bo_sr/book_view"
        val stringRequest: StringRequest = object :
                StringRequest(
                        Request.Method.POST, url,
                        Response.Listener { response ->
                            try {
                                // The reply goes through Jen.DC before parsing; a result that is
                                // not a JSON object, or one without "alldata", raises the
                                // JSONException handled below.
                                val responseJson = Jen.DC(response)!!
                                val responseServer = JSONObject(responseJson)

                                val resultData = responseServer.getJSONArray("alldata")
                                if(resultData.length() > 0) {
                                    for (showCoureses in 0 until resultData.length()) {
                                        val dataJson = resultData.getJSONObject(showCoureses)
                                        val idBooks = dataJson.getString("id")
                                        val Name = dataJson.getString("namebook")
                                        val NPublish = dataJson.getString("namepublish")
                                        val NPages = dataJson.getString("npages")
                                        val Size = dataJson.getString("size")
                                        val ImageStudent = dataJson.getString("image")
                                        val Number = dataJson.getInt("ndownloads")
                                        val getReview = dataJson.getString("review")
                                        // The review arrives as a string and is rounded to a whole
                                        // number, e.g. "3.6" becomes 4.
                                        val practicalNumber = getReview.toFloat().roundToInt()

                                        models.add(ModelListBooks("Books",idBooks, ImageStudent,Number.toString(), Name, NPublish,
                                                NPages, Size, practicalNumber))

                                        // On the first page an ad row follows indices greater than
                                        // 4 that are multiples of 5, i.e. 5, 10, 15; with 12
                                        // books, ad rows follow the 6th and 11th book.
                                        if(showCoureses > 4) {
                                            if(showCoureses % 5 == 0){
                                                models.add(ModelListBooks("Admob",idBooks, ImageStudent, Number.toString(), Name, NPublish,
                                                        NPages, Size, practicalNumber))
                                            }
                                        }
                                        incress++
                                    }
                                    // Refreshes the whole list and removes the loading placeholder
                                    // only after every row of the page is added.
                                    adapter.notifyDataSetChanged()
                                    val shimerView: ShimmerFrameLayout = findViewById(R.id.shimmer_view_container)
                                    shimerView.visibility = View.GONE
                                } else {
                                    // An empty first page shows the no-results view and hides both
                                    // the placeholder and the list.
                                    val noSearch: LinearLayout = findViewById(R.id.noSearch)
                                    noSearch.visibility = View.VISIBLE
                                    val shimerView: ShimmerFrameLayout = findViewById(R.id.shimmer_view_container)
                                    shimerView.visibility = View.GONE
                                    val idRecycler: RecyclerView = findViewById(R.id.my_recyclerview_list)
                                    idRecycler.visibility = View.GONE
                                }
                            } catch (e: JSONException) {
                                loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                                // The delay lets the toast be seen before the activity closes;
                                // lifecycleScope cancels this coroutine if the activity is
                                // destroyed first.
                                lifecycleScope.launch {
                                    delay(3000)
                                    finish()
                                }
                            }
                        },
                        Response.ErrorListener { error ->
                            loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                            lifecycleScope.launch {
                                delay(3000)
                                finish()
                            }
                        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["typeRequest"] = "BooksViewListClassFavorite"
                params["idUser"] = idUser
                params["start"] = start
                val paramsFinals: MutableMap<String, String> = HashMap()
                paramsFinals["SRT"] = Jen.en(params)
                return paramsFinals
            }
        }
        vol!!.add(stringRequest)
        vol!!.start()
        // Allows a 20-second timeout and up to 2 retries with the default backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Attaches the adapter and a vertical layout manager; onCreate later replaces this layout
        // manager with LManager.
        val idRecycler: RecyclerView = findViewById(R.id.my_recyclerview_list)
        idRecycler.adapter = adapter
        idRecycler.setHasFixedSize(true)
        idRecycler.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
    }

    /**
     * Appends the next page for the scroll listener; unlike the first loader it leaves the
     * placeholder and empty view untouched and shows nothing on failure.
     */
    @SuppressLint("WrongConstant")
    fun getMoreBooksFavority(idUser:String, start: String){
        if (vol == null) vol = Volley.newRequestQueue(this)
        val url = "$ns/bo_sr/book_view"
        val stringRequest: StringRequest = object :
                StringRequest(
                        Request.Method.POST, url,
                        Response.Listener { response ->
                            try {
                                val responseJson = Jen.DC(response)
                                val responseServer = JSONObject(responseJson)

                                val resultData = responseServer.getJSONArray("alldata")
                                for (showCoureses in 0 until resultData.length()) {
                                    val dataJson = resultData.getJSONObject(showCoureses)
                                    val idBooks = dataJson.getString("id")
                                    val Name = dataJson.getString("namebook")
                                    val NPublish = dataJson.getString("namepublish")
                                    val NPages = dataJson.getString("npages")
                                    val Size = dataJson.getString("size")
                                    val ImageStudent = dataJson.getString("image")
                                    val Number = dataJson.getInt("ndownloads")
                                    val getReview = dataJson.getString("review")
                                    val practicalNumber = getReview.toFloat().roundToInt()

                                    models.add(ModelListBooks("Books",idBooks, ImageStudent,Number.toString(), Name, NPublish,
                                            NPages, Size, practicalNumber))

                                    // Without the "greater than 4" guard, indices 0, 5 and 10 each
                                    // get an ad row, so every appended page begins with a book
                                    // followed by an ad row.
                                    if(showCoureses % 5 == 0){
                                        models.add(ModelListBooks("Admob",idBooks, ImageStudent,Number.toString(), Name, NPublish,
                                                NPages, Size, practicalNumber))
                                    }
                                    incress ++
                                }
                                // An empty page still calls notifyDataSetChanged, leaving the list
                                // unchanged and incress unmoved.
                                adapter.notifyDataSetChanged()

                            } catch (e: JSONException) {

                            }
                        },
                        Response.ErrorListener { error ->

                        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["typeRequest"] = "BooksViewListClassFavorite"
                params["idUser"] = idUser
                params["start"] = start
                val paramsFinals: MutableMap<String, String> = HashMap()
                paramsFinals["SRT"] = Jen.en(params)
                return paramsFinals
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
     * Shows a long toast; both loaders use it for the error message.
     */
    fun loadToast(content:String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_favorite)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Jen must exist before the first request is built, because getHeaders and both response
        // listeners call it.
        Jen = JEN()
        sharePref = SharePrefence(applicationContext)
        // The `!!` throws if no user id has been stored.
        val idUser = sharePref.idUser!!
        models = ArrayList()
        // The adapter must exist before getFirstBooksFavority runs, since that method attaches it
        // to the list.
        adapter = RecyclerAdapterListBooks(models,applicationContext)
        // The request runs asynchronously, so the lines below execute before any rows arrive.
        getFirstBooksFavority(idUser,"0")

        LManager = LinearLayoutManager(this)

        // Replaces the layout manager set in getFirstBooksFavority; the scroll listener tracks
        // LManager, so LManager must be the one the list actually uses.
        findViewById<RecyclerView>(R.id.my_recyclerview_list).apply {
            layoutManager = LManager
        }

        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // The page number is ignored; the offset comes from incress, which counts book
                // rows only.
                getMoreBooksFavority(idUser,incress.toString())
            }

        }

        findViewById<RecyclerView>(R.id.my_recyclerview_list).addOnScrollListener(scrollListener)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.listcourses__icons, menu)
        // Returning true makes the inflated menu show in the action bar.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The backFinish item closes the activity; every other item goes to the default
            // handling.
            R.id.backFinish -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
