/*
 * Shows a vertical list of books fetched from a remote endpoint, and closes itself if loading
 * fails. onCreate builds the shared models list and its adapter, then picks one of two loaders by
 * the intent's type extra: three type values use getListBooksCustom and every other value uses
 * getListBooks. Each loader packs its header fields into a single SRT header through Jen and
 * passes the reply through Jen before parsing its alldata array. It then appends books, with extra
 * Admob entries, to models and refreshes the adapter. On a failure it shows a toast and finishes
 * the activity three seconds later.
 */
package com.talvelix.BagoLearn.Books

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Models.ModelListBooks
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterListBooks
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.roundToInt

class ListBooks : AppCompatActivity() {




    /**
     * Holds the queue from the latest loader call; each call creates a fresh queue rather than
     * reusing this one.
     */
    var vol:RequestQueue?=null
    /**
     * Built in onCreate over models, but attached to the RecyclerView only inside the loaders.
     */
    lateinit var adapter:RecyclerAdapterListBooks
     /**
      * Replaced in onCreate before the adapter is built, so the adapter and the response listeners
      * share this one list; reassigning it later would leave the adapter showing the old list.
      */
     var models=ArrayList<ModelListBooks>()
     /**
      * Assigned in onCreate before either loader is called, because both the header builder and
      * the response listener use it.
      */
     lateinit var Jen:JEN


    /**
     * Shows the text in a long snackbar anchored to the book list.
     */
    public fun SnackbarFun(text: String) {
       Snackbar.make(findViewById<RecyclerView>(R.id.my_recyclerview_list),text, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show()
    }

   /**
    * Loads the general list: the encoded headers carry typeRequest BooksViewListClass and the
    * given type under the key type, with no row count.
    */
   @SuppressLint("WrongConstant")
    fun getListBooks(type:String){
        vol=Volley.newRequestQueue(this)

        var req=object :StringRequest(Request.Method.POST,"https://books-api.example/api/v1test/bo_sr/book_view",
            Response.Listener {
                try {
                    // The raw body goes through Jen.DC first and only its result is parsed as
                    // JSON; a JSONException from the parse or from any missing field lands in the
                    // catch below.
                    var decodeResponse=Jen!!.DC(it)
                    var json=JSONObject(decodeResponse)
                    var response=json!!.getJSONArray("alldata")
                    for (index in 0 until response!!.length()) {
                        val ChoiceItemArray: JSONObject = response.getJSONObject(index)
                        val id = ChoiceItemArray.getString("id")
                        val namebook = ChoiceItemArray.getString("namebook")
                        val namepublish = ChoiceItemArray.getString("namepublish")
                        val npages = ChoiceItemArray.getString("npages")
                        val size = ChoiceItemArray.getString("size")
                        val image =  ChoiceItemArray.getString("image")
                        val ndownloads =  ChoiceItemArray.getInt("ndownloads")
                        // review arrives as a string and is rounded to a whole number: "3.6"
                        // becomes 4 and "2.5" becomes 3.
                        val review =  ChoiceItemArray.getString("review").toFloat().roundToInt()

                        models.add(ModelListBooks("Books", id, image, ndownloads.toString(), namebook, namepublish, npages, size, review))
                        // every fifth book is followed by an ad entry
                        try{
                            // Index 0 is excluded because 0%5 is also 0. For 12 books (indices 0
                            // to 11), ads follow indices 5 and 10, giving 14 entries. Each ad
                            // entry copies that book's fields, and only the first argument changes
                            // to Admob.
                            if (index!=0 && index%5==0 ){
                                models.add(ModelListBooks("Admob", id, image, ndownloads.toString(), namebook, namepublish, npages, size, review))}}catch (ex:Exception){}
                    }
                    // Does one full refresh after the loop instead of a notification per item.
                    adapter!!.notifyDataSetChanged()

                    var shimmer_view_container = findViewById<FrameLayout>(R.id.shimmer_view_container)
                    // The shimmer placeholder is hidden only on success; on failure it stays until
                    // the activity finishes.
                    shimmer_view_container.visibility=View.GONE
                } catch (e: JSONException) {
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    // Waits 3000 ms so the toast can be read before closing; lifecycleScope
                    // cancels this wait if the activity is destroyed first.
                    lifecycleScope.launch {
                        delay(3000)
                        this@ListBooks.finish()
                    }
                }
            }, Response.ErrorListener {
                // Any Volley error, such as a timeout or no connection, takes this path and closes
                // the screen the same way.
                loadToast("يرجى التأكد من أتصالك بالانترنت")
                lifecycleScope.launch {
                    delay(3000)
                    this@ListBooks.finish()
                }
            }){
            // The header fields are not sent as they are: the whole map is passed to Jen.en, and
            // only its result goes out under the single header SRT.
            override fun getHeaders(): MutableMap<String, String> {
                var map = java.util.HashMap<String, String>()
                map.put("typeRequest", "BooksViewListClass" )
                map.put("type", type )
                var map_param=java.util.HashMap<String,String>()
                map_param["SRT"]= Jen!!.en(map)
                return map_param
            }
        }
        // The request is queued before the RecyclerView is set up. Volley delivers responses on
        // the main thread, so the listener cannot run until this method returns and the adapter is
        // attached.
        vol!!.add(req)
        vol!!.start()




        // Sets a 20000 ms initial timeout, 2 retries and a backoff multiplier of 1.
        req.setRetryPolicy(DefaultRetryPolicy(20000,2,1f))

        findViewById<RecyclerView>(R.id.my_recyclerview_list)!!.adapter=adapter
        // Fixed size tells the RecyclerView that changes to its items don't alter its own
        // dimensions.
        findViewById<RecyclerView>(R.id.my_recyclerview_list)!!.setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.my_recyclerview_list).layoutManager=LinearLayoutManager(this, RecyclerView.VERTICAL,false)

    }

    /**
     * Follows the same flow as getListBooks, but sends typeRequest BooksViewCustom, puts the type
     * under typeCustom and fixes numberRows at 20.
     */
    @SuppressLint("WrongConstant")
    fun getListBooksCustom(type:String){
        vol=Volley.newRequestQueue(this)

        var req=object :StringRequest(Request.Method.POST,"https://books-api.example/api/v1test/bo_sr/book_view",
            Response.Listener {
                try {
                    var decodeResponse=Jen!!.DC(it)
                    var json=JSONObject(decodeResponse)
                    var response=json!!.getJSONArray("alldata")
                    for (index in 0 until response!!.length()) {
                        val ChoiceItemArray: JSONObject = response.getJSONObject(index)
                        val id = ChoiceItemArray.getString("id")
                        val namebook = ChoiceItemArray.getString("namebook")
                        val namepublish = ChoiceItemArray.getString("namepublish")
                        val npages = ChoiceItemArray.getString("npages")
                        val size = ChoiceItemArray.getString("size")
                        val image =  ChoiceItemArray.getString("image")
                        val ndownloads =  ChoiceItemArray.getInt("ndownloads")
                        val review =  ChoiceItemArray.getString("review").toFloat().roundToInt()

                        models.add(ModelListBooks("Books", id, image, ndownloads.toString(), namebook, namepublish, npages, size, review))
                        // every fifth book is followed by an ad entry
                        try{
                        if (index!=0 && index%5==0 ){models.add(ModelListBooks("Admob", id, image, ndownloads.toString(), namebook, namepublish, npages, size, review))}}
                        catch (ex:Exception){}
                    }
                    adapter!!.notifyDataSetChanged()

                    var shimmer_view_container = findViewById<FrameLayout>(R.id.shimmer_view_container)
                    shimmer_view_container.visibility=View.GONE
                } catch (e: JSONException) {
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    lifecycleScope.launch {
                        delay(3000)
                        this@ListBooks.finish()
                    }
                }
            }, Response.ErrorListener {
                loadToast("يرجى التأكد من أتصالك بالانترنت")
                lifecycleScope.launch {
                    delay(3000)
                    this@ListBooks.finish()
                }
            }){
            override fun getHeaders(): MutableMap<String, String> {
                var map = java.util.HashMap<String, String>()
                map.put("typeRequest", "BooksViewCustom" )
                map.put("typeCustom", type )
                // Sent as the string "20" because every header value is a String.
                map.put("numberRows", "20" )
                var map_param=java.util.HashMap<String,String>()
                map_param["SRT"]= Jen!!.en(map)
                return map_param
            }
        }
        vol!!.add(req)
        vol!!.start()

        req.setRetryPolicy(DefaultRetryPolicy(20000,2,1f))

        findViewById<RecyclerView>(R.id.my_recyclerview_list)!!.adapter=adapter
        findViewById<RecyclerView>(R.id.my_recyclerview_list)!!.setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.my_recyclerview_list).layoutManager=LinearLayoutManager(this, RecyclerView.VERTICAL,false)

    }
     /**
      * Both loaders' failure paths use this to show their messages.
      */
     fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_books)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Created before the when below, because the loaders' headers and listeners need it.
        Jen= JEN()

        var intent=getIntent()
        // The title and type extras are both expected; a missing extras bundle or type throws
        // through the !! operators here and below.
        supportActionBar?.setTitle(intent.extras!!.getString("title"))
        models= ArrayList<ModelListBooks>()
        adapter= RecyclerAdapterListBooks(models,this.applicationContext)
        // view_newbook, view_mostbook and view_randombook go to the custom loader, and any other
        // type string goes to getListBooks. Either way the type is passed on unchanged.
        when(intent!!.extras!!.getString("type")!!){
            "view_newbook"-> getListBooksCustom(intent!!.extras!!.getString("type")!!)
            "view_mostbook"-> getListBooksCustom(intent!!.extras!!.getString("type")!!)
            "view_randombook"-> getListBooksCustom(intent!!.extras!!.getString("type")!!)
            else-> getListBooks(intent!!.extras!!.getString("type")!!)
        }


    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.listcourses__icons, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item!!.itemId) {

            // The backFinish item closes the list; any other item falls through to the default
            // handling.
            R.id.backFinish->{
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
