/*
 * Shows a paged list of articles of one type fetched from a remote endpoint. onCreate reads the
 * title and type from the launching intent, builds the adapter, and calls getListCustom for the
 * first page at offset 0. An EndlessRecyclerViewScrollListener on LManager then calls
 * getListCustomMore whenever more rows are needed, passing incress as the next offset. Both
 * loaders send the same POST with their parameters packed into an SRT header through Jen.en. They
 * run the reply through Jen.DC, parse its "alldata" array into ModelArticle rows appended to
 * models, and notify the adapter.
 */
package com.talvelix.BagoLearn.Articles

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Models.ModelArticle
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMainArticale

import org.json.JSONException
import org.json.JSONObject

class ListArticles : AppCompatActivity() {
    lateinit var adapter: RecyclerAdapterMainArticale
    /**
     * Rows shown by the list. onCreate replaces it with a fresh list before building the adapter,
     * and the loaders only append to it after that.
     */
    var models = ArrayList<ModelArticle>()
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    lateinit var Jen: JEN
    /**
     * Shared Volley queue. getListCustom always creates a new one, while getListCustomMore creates
     * one only when none exists yet.
     */
    var vol: RequestQueue? = null
    /**
     * Number of articles parsed so far across all pages, sent as the start offset of the next
     * request. For example, after a first page of 20 items the next call sends "20".
     */
    var incress=0;
    /**
     * Layout manager that the endless scroll listener observes, so it must be the one attached to
     * the RecyclerView.
     */
    lateinit var LManager: LinearLayoutManager;
    lateinit var progressDialog: ProgressDialog

    /**
     * Shows a long snackbar anchored on the article list, with an "Action" button that has no
     * click handler.
     */
    fun SnackbarFun(text:String){
        Snackbar.make(findViewById(R.id.my_recyclerview_list),text, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show()
    }
    /**
     * Loads the first page of type at offset start, hides the loading panel and refreshes the
     * whole adapter once. On a network error it hides the panel and shows a toast, and malformed
     * JSON shows the same toast. It also attaches the adapter, fixed size and a vertical layout
     * manager to the list.
     */
    @SuppressLint("WrongConstant")
    fun getListCustom(type: String,start: String) {
        vol= Volley.newRequestQueue(this)
        val request: StringRequest = object : StringRequest(
            Method.POST,
            "https://api.learning-service.example/api/v1test/ar_sr/articles_view",
            Response.Listener {
                try {
                    // The raw response text goes through Jen.DC, and the result is parsed as JSON.
                    val json=Jen.DC(it)
                    val jsonObject = JSONObject(json)//استخلاص البيانات من الجسم الرئيسي للجيسون
                    val jsonArray = jsonObject.getJSONArray("alldata")// وجلب البيانات الرئيسية ثم كشفها في مصفف.
                    // An empty alldata array adds no rows but still hides the loading panel and
                    // notifies the adapter.
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)// استخلاص العنصر بعدد دوار المصفوفة من البيانات

                        // getString throws JSONException for a missing key, which abandons the
                        // rest of the page, while rows already added stay in models.
                        val idlist: String = jsonObject.getString("id")
                        val title: String = jsonObject.getString("title")
                        val subtitle: String = jsonObject.getString("subtitle")
                        val view: String = jsonObject.getString("nviews")
                        val date: String = jsonObject.getString("time")
                        val image: String = jsonObject.getString("image")

                        // The first argument "V" and the empty sixth argument are the same for
                        // every row; the other values come from the JSON item.
                        models.add(ModelArticle("V", idlist,title,subtitle,image,"",date,view))
                        incress+=1;
                    }
                    val loadingLayout: LinearLayout = findViewById(R.id.loadingList)
                    loadingLayout.visibility=View.GONE;
                    adapter.notifyDataSetChanged()

                } catch (ex: JSONException) {
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً");
                }
            },
            Response.ErrorListener { error ->
                findViewById<LinearLayout>(R.id.loadingList).visibility = View.GONE
                loadToast("حدث خطأ ما يرجى المحاولة لاحقاً");
            }) {
            override fun getHeaders(): Map<String, String> {
                val headerData: MutableMap<String, String> =
                    HashMap()
                val tokeFull: MutableMap<String, String> =
                    HashMap()

                // All request parameters travel in this map and are packed into the single SRT
                // header rather than a POST body. typeRequest is fixed, and start is the offset as
                // a decimal string.
                tokeFull["typeRequest"]="ArticlesViewFullList";
                tokeFull["typeCustom"]=type;
                tokeFull["start"]= start;


                headerData["SRT"] =Jen.en(tokeFull)

                return headerData
            }
        }
        // Zero retries, so a failed request goes straight to the error listener instead of being
        // repeated.
        request.setRetryPolicy(DefaultRetryPolicy(0, 0, 1f))
        vol?.add(request)
        vol!!.start()
        // onCreate later replaces the layout manager set here with LManager, which the scroll
        // listener depends on.
        findViewById<RecyclerView>(R.id.my_recyclerview_list).adapter = adapter
        findViewById<RecyclerView>(R.id.my_recyclerview_list).setHasFixedSize(true);
    findViewById<RecyclerView>(R.id.my_recyclerview_list).layoutManager =
        LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    /**
     * Loads a further page at offset start and inserts each row on its own. Errors are not shown
     * to the user, and the loading panel is not touched.
     */
    @SuppressLint("WrongConstant")
    fun getListCustomMore(type: String,start: String) {
        // Reuses the queue from the first load when one exists.
        if (vol == null) vol= Volley.newRequestQueue(this)
        val request: StringRequest = object : StringRequest(
            Method.POST,
            "https://api.learning-service.example/api/v1test/ar_sr/articles_view",
            Response.Listener {
                try {
                    val json=Jen.DC(it)
                    val jsonObject = JSONObject(json)//استخلاص البيانات من الجسم الرئيسي للجيسون
                    val jsonArray = jsonObject.getJSONArray("alldata")// وجلب البيانات الرئيسية ثم كشفها في مصفف.
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)// استخلاص العنصر بعدد دوار المصفوفة من البيانات

                        val idlist: String = jsonObject.getString("id")
                        val title: String = jsonObject.getString("title")
                        val subtitle: String = jsonObject.getString("subtitle")
                        val view: String = jsonObject.getString("nviews")
                        val date: String = jsonObject.getString("time")
                        val image: String = jsonObject.getString("image")

                        models.add(ModelArticle("V", idlist,title,subtitle,image,"",date,view))
                        incress+=1;
                        // The position is the index of the row just appended; with 20 rows already
                        // present, the new item goes to position 20.
                        adapter.notifyItemInserted(models.size - 1);
                    }

                } catch (ex: JSONException) {
                    // Errors while loading further pages are ignored
                }
            },
            Response.ErrorListener { error ->

            }) {
            override fun getHeaders(): Map<String, String> {
                val headerData: MutableMap<String, String> =
                    HashMap()
                val tokeFull: MutableMap<String, String> =
                    HashMap()

                // Same parameters as the first page, so consecutive requests differ only in start.
                tokeFull["typeRequest"]="ArticlesViewFullList";
                tokeFull["typeCustom"]=type;
                tokeFull["start"]= start;


                headerData["SRT"] =Jen.en(tokeFull)

                return headerData
            }
        }
        request.setRetryPolicy(DefaultRetryPolicy(0, 0, 1f))
        vol?.add(request)
        vol!!.start()
    }

    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    /**
     * The launching intent must carry extras with a title and a non-null type string, otherwise
     * the !! assertions throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_articles)

        Jen= JEN()
        val intentOne: Intent = intent
        var bundle: Bundle = intentOne.extras!!
        var title:String? = bundle.getString("title")
        var actionBar: ActionBar? = getSupportActionBar();
        actionBar?.setTitle(title)
        findViewById<TextView>(R.id.nameTitle).setText(title);
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Reset before the adapter is built, so the adapter receives the list the loaders append
        // to.
        models = ArrayList()
        adapter = RecyclerAdapterMainArticale(this.models,this,"main")
        val intentOneFull: Intent = intent
        val typeF = intentOneFull.extras!!.getString("type")!!
        // The first request starts here with offset "0" before LManager exists. getListCustom sets
        // its own layout manager, which the next lines then replace.
        getListCustom(typeF, "0");
        LManager = LinearLayoutManager(this);
        findViewById<RecyclerView>(R.id.my_recyclerview_list).layoutManager = LManager

        scrollListener= object : EndlessRecyclerViewScrollListener(LManager){
            // Ignores page and totalItemsCount and uses incress as the offset, so the next request
            // starts right after the last parsed article.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                getListCustomMore(typeF,incress.toString());
            }

        }
        findViewById<RecyclerView>(R.id.my_recyclerview_list).addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
    }




    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.listcourses__icons, menu)
        return true
    }

    /**
     * Closes the activity for the backFinish item; any other item falls through to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.backFinish -> {
                finish();
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
