/*
 * Shows the signed-in user's downloaded books in a two-column grid, fetched once from a JSON
 * endpoint when the screen opens. onCreate builds an empty model list and adapter, reads the user
 * id from SharePrefence, shows a progress dialog and hands everything to requestFromMysql. That
 * method queues a Volley GET, attaches the adapter and grid layout to the RecyclerView, and on
 * response turns each "alldata" item into a ModelDownload carrying five star drawables derived
 * from its like count. Each handled outcome (rows, no array, parse error, network error) dismisses
 * the progress dialog, and both error paths also close the screen.
 */
package com.talvelix.BagoLearn.Books

import android.app.ProgressDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelDownload
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterListDownloads

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class ListDownloads : AppCompatActivity() {
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    var adapter: RecyclerAdapterListDownloads? =
        null
        private set
    lateinit var sharePref: SharePrefence
    lateinit var Jen: JEN
    lateinit var progressDialog: ProgressDialog
    /**
     * Created fresh inside requestFromMysql, so it is only non-null once a request has been
     * started.
     */
    var vol: RequestQueue? = null

    /**
     * Anchored to the book list view, so the layout must contain my_recyclerview_list for this to
     * work.
     */
    fun SnackbarFun(text: String) {
        Snackbar.make(findViewById(R.id.my_recyclerview_list), text, Snackbar.LENGTH_LONG).setAction("Action", null).show()
      }

    fun loadToast(content: String?) {
    Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    /**
     * Base address; onCreate appends the endpoint path and query string to it to form the request
     * URL.
     */
    var ns = "https://backend.example/api/v1test"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_downloads)
        setSupportActionBar(findViewById(R.id.toolbar))
        sharePref = SharePrefence(this@ListDownloads.applicationContext)
        Jen = JEN()
        // The user id is placed directly into the query string, so whatever SharePrefence stores
        // is sent as is.
        val id = sharePref.idUser
        progressDialog = ProgressDialog(this)
        // Stays visible until one of the response or error branches in requestFromMysql dismisses
        // it.
        progressDialog.show()
        val models : ArrayList<ModelDownload> =
            ArrayList()
        // The same models list is given to the adapter and filled later by the response listener,
        // so adding to it and notifying is how rows appear.
        val adapter = RecyclerAdapterListDownloads(models,applicationContext)
        val lan = "/keyjsonfilessr/bo_sr/g_d_bs_sr.php?id_user=$id"
        val urls = "$ns$lan"
        val my_recyclerview_main =
            findViewById<RecyclerView>(R.id.my_recyclerview_list)
        requestFromMysql(urls, adapter, models, my_recyclerview_main)


    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.listcourses__icons, menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The backFinish menu item simply closes this screen; any other item goes to the default
        // handling.
        return if (item.itemId == R.id.backFinish) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    fun requestFromMysql(
        url: String,
        adapter: RecyclerAdapterListDownloads,
        models: ArrayList<ModelDownload>,
        my_recyclerview_main: RecyclerView
    ) {
        // Declared here rather than inside the loop because the listener object captures and
        // reassigns them for every book.
        var star11 = R.drawable.ic_star_black_24dp
        var star22 = R.drawable.ic_star_black_24dp
        var star33 = R.drawable.ic_star_black_24dp
        var star44 = R.drawable.ic_star_black_24dp
        var star55 = R.drawable.ic_star_black_24dp
        vol = Volley.newRequestQueue(this@ListDownloads)
        val jor = JsonObjectRequest(Request.Method.GET, url, null,
                object : Response.Listener<JSONObject?> {
                    override fun onResponse(fullJson: JSONObject?) {
                        try {
                            //getting json Array from the main json object
                            val jsonArray = fullJson!!.optJSONArray("alldata")
                            // A response without an "alldata" array is treated as an empty result
                            // and shows the noSearch layout instead of the grid.
                            if (jsonArray != null) {
                                var i = 0
                                val count = jsonArray.length()
                                while (i < count) {
                                    // each book starts with all stars on
                                    star11 = R.drawable.ic_star_black_24dp
                                    star22 = R.drawable.ic_star_black_24dp
                                    star33 = R.drawable.ic_star_black_24dp
                                    star44 = R.drawable.ic_star_black_24dp
                                    star55 = R.drawable.ic_star_black_24dp
                                    val jsonItem = jsonArray.getJSONObject(i)
                                    // getString and getInt throw JSONException when a key is
                                    // missing or of the wrong type, which jumps to the catch below
                                    // and closes the screen.
                                    val id = jsonItem.getString("id")
                                    val namebook = jsonItem.getString("namebook")
                                    val namepublish = jsonItem.getString("namepublish")
                                    val npages = jsonItem.getString("npages")
                                    val size = jsonItem.getString("size")
                                    val image = jsonItem.getString("image")
                                    val nlikes = jsonItem.getInt("nlikes")
                                    val ndownloads = jsonItem.getInt("ndownloads")

                                    // one star per 3 likes
                                    if (nlikes <= 0) {
                                        star11 = R.drawable.ic_star_off
                                    }
                                    if (nlikes - 3 <= 0) {
                                        star22 = R.drawable.ic_star_off
                                    }
                                    if (nlikes - 6 <= 0) {
                                        star33 = R.drawable.ic_star_off
                                    }
                                    if (nlikes - 9 <= 0) {
                                        star44 = R.drawable.ic_star_off
                                    }
                                    if (nlikes - 12 <= 0) {
                                        star55 = R.drawable.ic_star_off
                                    }
                                    models.add(ModelDownload(
                                        id,
                                        namebook,
                                        image,
                                        ndownloads.toString(),
                                        star11,
                                        star22,
                                        star33,
                                        star44,
                                        star55

                                    ))
                                    // Called once per parsed item, so the whole list is redrawn
                                    // after every book rather than once after the loop.
                                    adapter.notifyDataSetChanged()

                                    i++
                                }
                                progressDialog.dismiss()

                            } else {
                                progressDialog.dismiss()
                                val noSearch = findViewById<LinearLayout>(R.id.noSearch)
                                noSearch.visibility = View.VISIBLE
                                val my_recyclerview_list =
                                    findViewById<RecyclerView>(R.id.my_recyclerview_list)
                                my_recyclerview_list.visibility = View.GONE
                            }
                        } catch (e: JSONException) {
                            // Shows an error message, then closes the activity and dismisses the
                            // dialog when the JSON cannot be parsed.
                            this@ListDownloads.SnackbarFun("حدث خطأ ما يرجى المحاولة لاحقاً")
                            finish()
                            progressDialog.dismiss()
                        }
                    }
                }, object : Response.ErrorListener {
                        override fun onErrorResponse(volleyError: VolleyError?) {
                            // A ServerError (a response with an error status) gets its own
                            // message; any other failure, such as a timeout or no connection, gets
                            // the connectivity message.
                            if (volleyError is ServerError) {
                                loadToast("التطبيق في حالة صيانة سريعة يرجى الانتظار")
                            } else {
                                loadToast("يرجى التأكد من أتصالك بالانترنت")
                            }
                            finish()
                            progressDialog.dismiss()
                        }
                    })
            vol!!.add(jor)
            vol!!.start()
            // 20000 ms timeout with up to 2 retries; a backoff multiplier of 1.0 keeps the timeout
            // the same on each retry.
            jor.retryPolicy = DefaultRetryPolicy(
                20000,
                2, 1.0f
            )
            // The adapter is attached right after queuing; the response listener runs later on the
            // main thread, so rows added then appear in this view.
            my_recyclerview_main.adapter = adapter
            my_recyclerview_main.setHasFixedSize(true)
            my_recyclerview_main.layoutManager = GridLayoutManager(this, 2)

    }



}
