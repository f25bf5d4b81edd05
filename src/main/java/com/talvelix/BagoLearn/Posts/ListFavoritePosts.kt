/*
 * Loads a paged list of posts from the server with typeRequest "postFav" and shows them in a
 * RecyclerView that mixes several post types. onCreate builds the adapter over modelsPost and
 * calls getFirstRows for the first page. It then attaches an EndlessRecyclerViewScrollListener
 * whose onLoadMore calls getMoreRows with the running offset incress. Both loaders put their
 * parameters through Jen.en into one header, pass the reply through Jen.DC, turn each entry of its
 * "alldata" array into a ModelsMultiViewPost appended to modelsPost, and then notify the adapter.
 * The activity stores itself in the companion INST so other code can reach it, for example to
 * update a question item or to reload the list.
 */
package com.talvelix.BagoLearn.Posts

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterListBooks
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewPost
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ListFavoritePosts : AppCompatActivity() {


    lateinit var getDataJson : StringRequest
    lateinit var j  : JSONArray
    lateinit var jes : JSONObject
    lateinit var Jen : JEN
    lateinit var LManager : LinearLayoutManager
    lateinit var sharePref : SharePrefence

    /**
     * Backing list handed to adapterMultiViewPost. onCreate replaces it with a new list before
     * building the adapter, and both loaders only ever append to it.
     */
    var modelsPost : ArrayList<ModelsMultiViewPost> = ArrayList()
    /**
     * Offset sent as "start". It rises by one for each entry parsed, except "Ad" entries, whose
     * decrement cancels the increment. For example, a page of 10 entries with 2 ads moves it from
     * 0 to 8, so the next request asks for start 8. Entries of an unmatched type, and "t" entries
     * with empty text, still count even though no item is added.
     */
    var incress = 0
    var n_image = 1
    var stopView = false
    /**
     * Numbers the ad placeholders so each one gets a distinct id ("ad1", "ad2", ...) across all
     * pages, because it is never reset between loads.
     */
    var countAd = 1

    lateinit var adapterMultiViewPost : RecyclerAdapterMultiViewPost

    lateinit var response2: JSONObject

    lateinit var responseState : JSONObject
    var ns = "https://api.example/api/v1test"
    lateinit var progressDialog : ProgressDialog
    /**
     * Created by getFirstRows and reused by getMoreRows.
     */
    var vol : RequestQueue? = null
    private var scrollListener : EndlessRecyclerViewScrollListener? = null
    var adapter: RecyclerAdapterListBooks? = null
        private set
    /**
     * Scratch fields that both loaders reuse for every array entry. Only text_post and the
     * question fields are reset before they are read; the others, such as img_post, keep the last
     * value written until another entry overwrites them.
     */
    var type_post = ""
    var id = ""
    var img_post = ""
    var text_post = ""
    var nlikes = ""
    var ncomments = ""
    var date = ""
    var checkLikes = ""
    var verfiy = ""
    var nameUser = ""
    var imageUser = ""
    var idUserPost = ""
    var link_youtube = ""
    var sName1 = ""
    var sName2 = ""
    var sValue1 : Long = 0
    var sValue2 : Long = 0
    var selected = 0
    var time_video = ""
    var img_post2 = ""
    var img_post3 = ""

    companion object {
        /**
         * Set to the latest instance in onCreate. Because it is lateinit, reading it through
         * getActivityInstance before any onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var INST : ListFavoritePosts
        fun getActivityInstance(): ListFavoritePosts {
            return INST
        }
    }

    /**
     * Reloads from scratch by finishing this instance and starting a new one. The new instance's
     * onCreate begins again with an empty list and incress at 0.
     */
    fun RefreshPosts(id : String){
        finish()
        startActivity(Intent(applicationContext , ListFavoritePosts::class.java))
    }
    /**
     * Lets code outside the adapter update a question item by its index, passing the two values
     * and the selected option straight through to the adapter.
     */
    fun editItemPostQuestion( index : Int , value1 : Long , value2 : Long , selected_type : Int){
        adapterMultiViewPost.changeSelectFromMainActivity(index, value1 , value2  , selected_type)
    }


    /**
     * Requests the first page and sets up the RecyclerView. On success it appends the parsed
     * posts, notifies the adapter and dismisses the progress dialog opened in onCreate. A
     * JSONException or a network error also dismisses the dialog and swaps the list for the
     * noSearch view. The RecyclerView setup at the end runs at once, before the reply arrives, so
     * the adapter is attached while the list is still empty.
     */
    @SuppressLint("WrongConstant")
    fun getFirstRows(urlRequest : String , start : String , idUser: String) {

        // Creates a new queue on each call; getMoreRows reuses this one instead of making its own.
        vol = Volley.newRequestQueue(this)
        getDataJson = object : StringRequest(Method.POST, urlRequest,
            Response.Listener { response ->
                try {

                    /*Decrypt the response*/
                    val response_encrypt = Jen.DC(response)

                    // The reply passed through Jen.DC must parse as a JSON object holding an
                    // "alldata" array. Anything else throws JSONException, which leads to the
                    // empty view.
                    j = JSONObject(response_encrypt).getJSONArray("alldata")

                    for (i in 0 until j.length()) {
                        jes = j.getJSONObject(i)
                        type_post = jes.getString("type_post")
                        id = jes.getString("id")
                        // Reset for each entry because text_post is optional, and it would
                        // otherwise carry over the previous entry's text.
                        text_post = ""

                        if(!jes.isNull("text_post")){
                            text_post = jes.getString("text_post")
                        }

                        nlikes = jes.getString("nlikes")
                        ncomments = jes.getString("ncomments")
                        date = jes.getString("date")
                        checkLikes = jes.getString("checkLikes")
                        verfiy = jes.getString("verfiy")

                        nameUser = jes.getString("nameUser")
                        imageUser = jes.getString("imageUser")
                        idUserPost = jes.getString("idUserPost")

                        // Maps the one-letter type to the view-type string given to the adapter.
                        // Types matched by no branch add no item.
                        when(type_post){
                            "t" -> {

                                // Text posts with empty text are skipped but still advance
                                // incress.
                                if(text_post.isNotEmpty()){
                                    modelsPost.add(ModelsMultiViewPost("postText" , id , idUserPost , nameUser , imageUser
                                        , text_post , Integer.parseInt(nlikes) , Integer.parseInt(ncomments) , img_post , "" , "" , date , checkLikes , Integer.parseInt(verfiy) , 0 , "" , "" , "" , "" , 0 , 0 , 0))
                                }
                            }
                            "i" -> {
                                img_post = jes.getString("img_post")
                                modelsPost.add(ModelsMultiViewPost("postImage" , id , idUserPost , nameUser , imageUser
                                    , text_post , Integer.parseInt(nlikes) , Integer.parseInt(ncomments) , img_post , "" , "" , date , checkLikes , Integer.parseInt(verfiy) , 0 , "" , "" , "" , "" , 0 , 0 , 0))
                            }
                            "y" -> {
                                time_video = jes.getString("time_video")
                                link_youtube = jes.getString("link_youtube")
                                // Video posts pass an empty image and put time_video and
                                // link_youtube into the two slots that the other types leave
                                // empty.
                                modelsPost.add(ModelsMultiViewPost("postVideoYoutube" , id , idUserPost , nameUser , imageUser
                                    , text_post , Integer.parseInt(nlikes) , Integer.parseInt(ncomments) , "" , time_video , link_youtube , date , checkLikes , Integer.parseInt(verfiy) , 0 , "" , "" , "" , "" , 0 , 0 , 0))
                            }
                            "m" -> {
                                n_image = jes.getInt("n_image")
                                img_post = jes.getString("img_post")
                                img_post2 = jes.getString("img_post2")
                                img_post3 = jes.getString("img_post3")
                                // Multi-image posts carry n_image and the second and third images.
                                // All three image keys must be present, or getString throws
                                // JSONException.
                                modelsPost.add(ModelsMultiViewPost("postMultiImage" , id , idUserPost , nameUser , imageUser
                                    , text_post , Integer.parseInt(nlikes) , Integer.parseInt(ncomments) , img_post , "" , "" , date , checkLikes , Integer.parseInt(verfiy) , n_image , img_post2 , img_post3 , "" , "" , 0 , 0 , 0))
                            }
                            "s" -> {
                                // The question fields are reset first because each one may be null
                                // in the JSON, and this entry must not reuse the previous
                                // question's values.
                                sName1 = ""
                                sName2 = ""
                                sValue1 = 0
                                sValue2 = 0
                                selected = 0
                                if(!jes.isNull("sName1")){
                                    sName1 = jes.getString("sName1")
                                }
                                if(!jes.isNull("sName2")){
                                    sName2 = jes.getString("sName2")
                                }
                                if(!jes.isNull("sValue1")){
                                    sValue1 = jes.getLong("sValue1")
                                }
                                if(!jes.isNull("sValue2")){
                                    sValue2 = jes.getLong("sValue2")
                                }
                                if(!jes.isNull("selected")){
                                    selected = jes.getInt("selected")
                                }
                                modelsPost.add(ModelsMultiViewPost("postQuestion" , id , idUserPost , nameUser , imageUser
                                    , text_post , Integer.parseInt(nlikes) , Integer.parseInt(ncomments) , img_post , "" , "" , date , checkLikes , Integer.parseInt(verfiy) , 0 , "" , "" , sName1 , sName2 , sValue1  , sValue2 , selected))
                            }

                            "Ad" -> {
                                // Ad placeholder built from fixed "NULL" strings and zeros, with
                                // its id made unique by countAd.
                                modelsPost.add(ModelsMultiViewPost("postAdmob" , "ad"+countAd , "NULL" , "NULL" , "NULL"
                                    , "NULL" , 0 , 0 , "NULL" , "NULL" , "NULL" , "NULL" , "NULL" , 0 , 0 , "" , "" , "" , "" , 0  , 0 , 0))
                                // Cancels the increment after the when block, so ads do not count
                                // toward the server offset.
                                incress--
                                countAd++
                            }

                        }

                        incress++
                    }

                    // The whole list is refreshed because items were appended in bulk without
                    // tracking their positions.
                    adapterMultiViewPost.notifyDataSetChanged()
                    progressDialog.dismiss()


                } catch (e: JSONException) {
                    progressDialog.dismiss()
                    // On a parse failure, the list is hidden and the noSearch layout is shown in
                    // its place.
                    findViewById<LinearLayout>(R.id.noSearch).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.my_recyclerview_list).visibility = View.GONE

                }
            }, Response.ErrorListener { error ->

                progressDialog.dismiss()
                findViewById<LinearLayout>(R.id.noSearch).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.my_recyclerview_list).visibility = View.GONE

            }) {

            // Parameters travel in request headers, not in the POST body. The three values are
            // combined by Jen.en into a single "SRT" header.
            override fun getHeaders(): Map<String, String> {
                //Adding parameters to request
                val params_enc = HashMap<String , String>()
                params_enc.put("typeRequest", "postFav")
                params_enc.put("start", start)
                params_enc.put("idUser", idUser)

                //Returning parameters
                val params = HashMap<String, String>()
                params["SRT"] = Jen.en(params_enc)
                return params

            }
        }


        //Adding the request to the queue
        vol!!.add(getDataJson)
        vol!!.start()
        // Sets a 20,000 ms timeout, up to 2 retries and a backoff multiplier of 1.0.
        getDataJson.retryPolicy = DefaultRetryPolicy(20000 ,2 ,1.0f)


        //adding the adapter to recyclerview
        findViewById<RecyclerView>(R.id.my_recyclerview_list).adapter = adapterMultiViewPost
        findViewById<RecyclerView>(R.id.my_recyclerview_list).setHasFixedSize(true);
        // This layout manager is replaced in onCreate by LManager right after this call returns.
        findViewById<RecyclerView>(R.id.my_recyclerview_list).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL , false)

    }


    /**
     * Fetches the next page starting at offset start and appends it, parsing it the same way as
     * getFirstRows. It does not touch the progress dialog or the empty view, and it drops parse
     * and network failures, so a failed page simply adds nothing.
     */
    @SuppressLint("WrongConstant")
    fun getMoreRows(urlRequest : String , start : String , idUser : String) {


        // Reuses the queue from getFirstRows when it exists.
        vol = vol ?: Volley.newRequestQueue(this)
        getDataJson = object : StringRequest(Method.POST, urlRequest,
            Response.Listener { response ->
                try {

                    /*Decrypt the response*/
                    val response_encrypt = Jen.DC(response)
                    j = JSONObject(response_encrypt).getJSONArray("alldata")

                    for (i in 0 until j.length()) {
                        jes = j.getJSONObject(i)
                        type_post = jes.getString("type_post")
                        id = jes.getString("id")
                        text_post = ""

                        if(!jes.isNull("text_post")){
                            text_post = jes.getString("text_post")
                        }

                        nlikes = jes.getString("nlikes")
                        ncomments = jes.getString("ncomments")
                        date = jes.getString("date")
                        checkLikes = jes.getString("checkLikes")
                        verfiy = jes.getString("verfiy")

                        nameUser = jes.getString("nameUser")
                        imageUser = jes.getString("imageUser")
                        idUserPost = jes.getString("idUserPost")

                        when(type_post){
                            "t" -> {

                                if(text_post.isNotEmpty()){
                                    modelsPost.add(ModelsMultiViewPost("postText" , id , idUserPost , nameUser , imageUser
                                        , text_post , Integer.parseInt(nlikes) , Integer.parseInt(ncomments) , img_post , "" , "" , date , checkLikes , Integer.parseInt(verfiy) , 0 , "" , "" , "" , "" , 0 , 0 , 0))
                                }
                            }
                            "i" -> {
                                img_post = jes.getString("img_post")
                                modelsPost.add(ModelsMultiViewPost("postImage" , id , idUserPost , nameUser , imageUser
                                    , text_post , Integer.parseInt(nlikes) , Integer.parseInt(ncomments) , img_post , "" , "" , date , checkLikes , Integer.parseInt(verfiy) , 0 , "" , "" , "" , "" , 0 , 0 , 0))
                            }
                            "y" -> {
                                time_video = jes.getString("time_video")
                                link_youtube = jes.getString("link_youtube")
                                modelsPost.add(ModelsMultiViewPost("postVideoYoutube" , id , idUserPost , nameUser , imageUser
                                    , text_post , Integer.parseInt(nlikes) , Integer.parseInt(ncomments) , "" , time_video , link_youtube , date , checkLikes , Integer.parseInt(verfiy) , 0 , "" , "" , "" , "" , 0 , 0 , 0))
                            }
                            "m" -> {
                                n_image = jes.getInt("n_image")
                                img_post = jes.getString("img_post")
                                img_post2 = jes.getString("img_post2")
                                img_post3 = jes.getString("img_post3")
                                modelsPost.add(ModelsMultiViewPost("postMultiImage" , id , idUserPost , nameUser , imageUser
                                    , text_post , Integer.parseInt(nlikes) , Integer.parseInt(ncomments) , img_post , "" , "" , date , checkLikes , Integer.parseInt(verfiy) , n_image , img_post2 , img_post3 , "" , "" , 0 , 0 , 0))
                            }
                            "s" -> {
                                sName1 = ""
                                sName2 = ""
                                sValue1 = 0
                                sValue2 = 0
                                selected = 0
                                if(!jes.isNull("sName1")){
                                    sName1 = jes.getString("sName1")
                                }
                                if(!jes.isNull("sName2")){
                                    sName2 = jes.getString("sName2")
                                }
                                if(!jes.isNull("sValue1")){
                                    sValue1 = jes.getLong("sValue1")
                                }
                                if(!jes.isNull("sValue2")){
                                    sValue2 = jes.getLong("sValue2")
                                }
                                if(!jes.isNull("selected")){
                                    selected = jes.getInt("selected")
                                }
                                modelsPost.add(ModelsMultiViewPost("postQuestion" , id , idUserPost , nameUser , imageUser
                                    , text_post , Integer.parseInt(nlikes) , Integer.parseInt(ncomments) , img_post , "" , "" , date , checkLikes , Integer.parseInt(verfiy) , 0 , "" , "" , sName1 , sName2 , sValue1  , sValue2 , selected))

                            }
                            "Ad" -> {
                                modelsPost.add(ModelsMultiViewPost("postAdmob" , "ad"+countAd , "NULL" , "NULL" , "NULL"
                                    , "NULL" , 0 , 0 , "NULL" , "NULL" , "NULL" , "NULL" , "NULL" , 0 , 0 , "" , "" , "" , "" , 0  , 0 , 0))
                                // Same ad rule as in getFirstRows: ads leave the offset unchanged.
                                incress--
                                countAd++
                            }
                        }
                        incress++
                    }

                    adapterMultiViewPost.notifyDataSetChanged()

                } catch (e: JSONException) {
                }

            }, Response.ErrorListener { }) {

            override fun getHeaders(): Map<String, String> {
                //Adding parameters to request
                val params_enc = HashMap<String , String>()
                params_enc.put("typeRequest", "postFav")
                params_enc.put("start", start)
                params_enc.put("idUser", idUser)

                //Returning parameters
                val params = HashMap<String, String>()
                params["SRT"] = Jen.en(params_enc)
                return params
            }
        }


        //Adding the request to the queue
        vol!!.add(getDataJson)
        vol!!.start()
        getDataJson.retryPolicy = DefaultRetryPolicy(20000 ,2 ,1.0f)
    }


    /**
     * Order matters here: the dialog, Jen, sharePref and the adapter must exist before
     * getFirstRows, which attaches the adapter at once and dismisses the dialog when the reply
     * arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_favorite_posts)
        setSupportActionBar(findViewById(R.id.toolbar))
        Jen = JEN()
        INST = this
        sharePref = SharePrefence(applicationContext)


        // Set the toolbar background
        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.drawable.side_nav_bar)
        //showing progress dialog
        progressDialog = ProgressDialog(this)
        progressDialog.show()


        // A fresh list, so the adapter built next and both loaders work on this same instance.
        modelsPost = ArrayList()
        adapterMultiViewPost = RecyclerAdapterMultiViewPost(modelsPost, this , "FavoritePosts" )

        // Users who are not registered are sent as the literal string "null". If a registered user
        // has no stored id, the !! throws.
        var userId = "null"
        if(sharePref.isRegisterUser){
            userId = sharePref.idUser!!
        }

        getFirstRows(ns + "/po_sr/post_view" , incress.toString() , userId)

        // creating the linear lauoutmanger
        LManager = LinearLayoutManager(this)
        // Replaces the layout manager set in getFirstRows, so the manager on screen is the same
        // LManager that the scroll listener is given.
        findViewById<RecyclerView>(R.id.my_recyclerview_list).layoutManager = LManager

        // adding the scroll listener to the layoutmanger and on scroll it is invoking getMoreRows in iteself.
        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            // Reads incress at the time of the call, so each new page starts after the entries
            // counted so far.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) { getMoreRows(ns + "/po_sr/post_view" , (incress).toString() , userId)
            }
        }
        // adding the scroll listener ot the recyclerview
        findViewById<RecyclerView>(R.id.my_recyclerview_list).addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)



    }



    // Menu icons are inflated just as they were with actionbar
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the toolbar menu; returning true makes it show.
        menuInflater.inflate(R.menu.listcourses__icons, menu)
        return true
    }

    //Handle clicks in the menu item
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            //  Back Button
            R.id.backFinish -> {
                // The back item closes this activity; other items fall through to the default
                // handling.
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)

        }
    }


}
