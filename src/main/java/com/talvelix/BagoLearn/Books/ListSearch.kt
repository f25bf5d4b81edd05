/*
 * Shows a paged list of books matching a search term that arrives in the launching intent under
 * "q". onCreate builds the adapter over the shared models list and requests the first page with
 * offset "0". Later pages are requested from the endless scroll listener, using incress, the
 * running count of books received, as the next offset. Both request methods POST to the same
 * endpoint, pass their parameters in one SRT header built with Jen, run the response through
 * Jen.DC, parse its "alldata" array into ModelListBooks entries appended to models, and refresh
 * the adapter. Only the first request reacts to an empty result or a failure by changing the
 * screen.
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
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Models.ModelListBooks
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterListBooks
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.roundToInt

class ListSearch : AppCompatActivity() {

    /**
     * Number of books appended so far across every response, sent as the start offset of the next
     * page. After a first page of 10 books it is 10, so the next request asks for start "10", and
     * after 10 more it asks for "20".
     */
    var incress = 0
    lateinit var Jen: JEN
    /**
     * Base address that both request methods append the book_view path to.
     */
    var ns = "https://api.service.example/api/v1test"
    /**
     * Volley queue shared by both request methods. The first load creates it, later pages reuse it
     * if it exists, and onDestroy stops it.
     */
    var vol: RequestQueue? = null
    /**
     * Backing list handed to the adapter in onCreate. Both responses append to this same list
     * instance, so it must not be replaced after the adapter is built, or new rows would not reach
     * the adapter.
     */
    var models: ArrayList<ModelListBooks> = arrayListOf()
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    lateinit var LManager: LinearLayoutManager
    lateinit var adapter: RecyclerAdapterListBooks

    fun SnackbarFun(text: String) {
        Snackbar.make(findViewById(R.id.my_recyclerview_search), text, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show()
    }

    @SuppressLint("WrongConstant")
    fun getFirstBooksFavority(search: String, start: String) {

        vol = Volley.newRequestQueue(this)
        val url = "$ns/bo_sr/book_view"

        val sr: StringRequest =
            object : StringRequest(
                Method.POST, url,
                { response ->
                    try {
                        // The raw body goes through Jen.DC first. Parsing its result, or any
                        // missing or mistyped key below, throws JSONException, which the catch
                        // turns into an error toast.
                        val s = Jen.DC(response)
                        val jsonObject = JSONObject(s)
                        val array = jsonObject.getJSONArray("alldata")
                        val count = array.length()
                        var index = 0
                        // A zero-length array is the only case treated as no results. In that case
                        // the list and shimmer are hidden and the noSearch layout is shown
                        // instead.
                        if (count > 0) {
                            while (index < count) {

                                val individual = array.getJSONObject(index)
                                val id = individual.getString("id")
                                val nbook = individual.getString("namebook")
                                val npublish = individual.getString("namepublish")
                                val npages = individual.getString("npages")
                                val size = individual.getString("size")
                                val image = individual.getString("image")
                                val ndownloads = individual.getInt("ndownloads")
                                val review = individual.getString("review")
                                // The rating arrives as a string and is rounded to a whole number.
                                // For example, "3.6" becomes 4 and "2.5" becomes 3.
                                val insRev = review.toFloat().roundToInt()
                                models.add(
                                    ModelListBooks(
                                        "Books",
                                        id,
                                        image,
                                        ndownloads.toString(),
                                        nbook,
                                        npublish,
                                        npages,
                                        size,
                                        insRev
                                    )
                                )
                                // Counted per book, so the next offset equals the total number
                                // loaded, not a page number.
                                incress++
                                ++index
                            }
                            // Refreshes the whole list once after the batch. The shimmer
                            // placeholder is hidden only once real rows exist.
                            adapter.notifyDataSetChanged()

                            val shmW = findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
                            shmW.visibility = View.GONE
                        } else { // no search results

                            findViewById<RecyclerView>(R.id.my_recyclerview_search).visibility =
                                View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.noSearch).visibility = View.VISIBLE
                        }

                    } catch (e: JSONException) {
                        loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                        // close the screen shortly after showing the error
                        lifecycleScope.launch {
                            // The delay runs in lifecycleScope, so it is cancelled if the activity
                            // is destroyed before the three seconds pass.
                            delay(3000)
                            finish()
                        }
                    }
                },
                {
                    // Network or server errors get the same message and the same delayed close as
                    // a parsing error.
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    lifecycleScope.launch {
                        delay(3000)
                        finish()
                    }
                }
            ) {

                // Volley calls this when it sends the request. search and start are captured from
                // the method arguments, so each queued request carries its own offset.
                override fun getHeaders(): MutableMap<String, String> {
                    val hashmap = HashMap<String, String>()

                    hashmap["typeRequest"] = "BooksViewListClassSearch"
                    hashmap["search"] = search
                    hashmap["start"] = start

                    // the request parameters are sent encoded in a single header
                    val map: MutableMap<String, String> = HashMap()
                    map["SRT"] = Jen.en(hashmap)
                    return map
                }
            }
        vol!!.add(sr)
        vol!!.start()
        // Initial timeout of 20000 ms, with up to two retries.
        sr.retryPolicy = DefaultRetryPolicy(
            20000, 2, 1.0f
        )
        // The adapter is attached right after the request is queued. Volley delivers the response
        // later on the main thread, so rows appear once parsing finishes.
        findViewById<RecyclerView>(R.id.my_recyclerview_search).adapter = adapter
        findViewById<RecyclerView>(R.id.my_recyclerview_search).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.my_recyclerview_search).layoutManager = LinearLayoutManager(
            this
            , LinearLayoutManager.VERTICAL, false
        )
    }

    @SuppressLint("WrongConstant")
    fun getMoreBooksFavority(search: String, start: String) {

        // Reuses the queue from the first load when it exists; a new one is created only if none
        // does.
        if (vol == null) vol = Volley.newRequestQueue(this)
        val url = "$ns/bo_sr/book_view"

        val sr: StringRequest =
            object : StringRequest(
                Method.POST, url,
                { response ->
                    try {
                        val s = Jen.DC(response)
                        val jsonObject = JSONObject(s)
                        val array = jsonObject.getJSONArray("alldata")
                        val count = array.length()
                        var index = 0
                        // There is no empty-result branch here. An empty page adds nothing and
                        // only triggers a refresh, and the incress offset stays the same.
                        while (index < count) {

                            val individual = array.getJSONObject(index)
                            val id = individual.getString("id")
                            val nbook = individual.getString("namebook")
                            val npublish = individual.getString("namepublish")
                            val npages = individual.getString("npages")
                            val size = individual.getString("size")
                            val image = individual.getString("image")
                            val ndownloads = individual.getInt("ndownloads")
                            val review = individual.getString("review")
                            val insRev = review.toFloat().roundToInt()
                            models.add(
                                ModelListBooks(
                                    "Books",
                                    id,
                                    image,
                                    ndownloads.toString(),
                                    nbook,
                                    npublish,
                                    npages,
                                    size,
                                    insRev
                                )
                            )
                            incress++
                            ++index
                        }
                        adapter.notifyDataSetChanged()
                    } catch (e: JSONException) {
                    }
                },
                {
                }
            ) {

                override fun getHeaders(): MutableMap<String, String> {
                    val hashmap = HashMap<String, String>()

                    hashmap["typeRequest"] = "BooksViewListClassSearch"
                    hashmap["search"] = search
                    hashmap["start"] = start

                    val map: MutableMap<String, String> = HashMap()
                    map["SRT"] = Jen.en(hashmap)
                    return map
                }
            }
        vol!!.add(sr)
        vol!!.start()
        sr.retryPolicy = DefaultRetryPolicy(
            20000, 2, 1.0f
        )
    }

    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_search)
        setSupportActionBar(findViewById(R.id.toolbar))
        Jen = JEN()

        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.drawable.side_nav_bar)

        // The search term must be present in the extras under "q". It also becomes the toolbar
        // title.
        val q = intent.extras!!.getString("q")
        supportActionBar?.title = q
        // A fresh list is assigned before the adapter is built, so the activity and the adapter
        // share the same instance.
        models = arrayListOf()
        adapter = RecyclerAdapterListBooks(models, applicationContext)
        // adapter and Jen must be initialized before this call, because the method attaches the
        // adapter and its header builder reads Jen.
        getFirstBooksFavority(q!!, "0")

        LManager = LinearLayoutManager(this)
        // Replaces the layout manager set inside getFirstBooksFavority with LManager, the same
        // instance passed to the scroll listener below.
        findViewById<RecyclerView>(R.id.my_recyclerview_search).layoutManager = LManager
        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // page and totalItemsCount are not used. The offset comes from incress, which
                // grows only when a response is parsed.
                getMoreBooksFavority(q, incress.toString())
            }
        }
        findViewById<RecyclerView>(R.id.my_recyclerview_search).addOnScrollListener(scrollListener)

    }

    override fun onDestroy() {
        // Stops the shared queue's dispatchers so this activity's queue processes no further
        // requests.
        vol?.stop()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu! This adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.listcourses__icons, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The backFinish item closes the screen; any other item falls through to the default
            // handling.
            R.id.backFinish -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
