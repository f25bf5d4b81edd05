/*
 * Loads one profile's posts from a backend page by page and shows them in a RecyclerView.
 * onCreateView gets the profile id from the hosting Profile activity, creates the JEN helper and
 * calls getPosts. getPosts resets the list and offset, requests the first page through
 * getFirstRows and attaches a scroll listener that calls getMoreRows for later pages. Both request
 * methods send their parameters in one header and pass the response through Jen.DC. They read the
 * "alldata" array, add one ModelsMultiViewPost per row to the shared modelsPost list and then
 * notify the adapter. The incress field counts parsed rows, so each later request starts where the
 * parsed rows ended.
 */
package com.talvelix.BagoLearn.Posts

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewPost
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("IMPLICIT_CAST_TO_ANY", "IMPLICIT_CAST_TO_ANY", "IMPLICIT_CAST_TO_ANY", "IMPLICIT_CAST_TO_ANY",
    "IMPLICIT_CAST_TO_ANY", "IMPLICIT_CAST_TO_ANY", "IMPLICIT_CAST_TO_ANY", "IMPLICIT_CAST_TO_ANY"
)
/**
 * Must be hosted by a Profile activity, because onCreateView casts its activity to that type to
 * get the profile id.
 */
class TapProfile2_Posts: Fragment(){

    /**
     * Points at the "Session_users" preferences file; getPosts reads the logged-in user id from
     * it.
     */
    lateinit var prefget: SharedPreferences
    /**
     * Id of the profile whose posts are listed, taken from the Profile activity and sent as
     * "idUser". If it is null, toString() sends the text "null".
     */
    internal var idUserProfile: String? = null
    /**
     * The adapter holds this same list. Response handlers only append to it, and getPosts replaces
     * it only together with a new adapter, so the two never point at different lists.
     */
    var modelsPost = arrayListOf<ModelsMultiViewPost>()
    /**
     * Sent as "start" by the next request. Each parsed row adds one except "Ad" rows, which add
     * one and subtract one. A page of 10 rows with 2 ads moves it from 0 to 8. Rows of an unknown
     * type and "t" rows with no text still add one, though nothing is shown for them.
     */
    var incress = 0
    /**
     * Suffix for ad entry ids ("ad1", "ad2", ...). getPosts does not reset it, so ids stay
     * distinct across reloads in the same fragment instance.
     */
    var countAd = 1
    /**
     * Sent as "myIdUser". It stays the text "null" unless the session preferences show a
     * registered user.
     */
    var myIduser = "null"

    /**
     * getFirstRows always creates a new queue here; getMoreRows creates one only when none exists
     * yet.
     */
    var vol: RequestQueue? = null
    /**
     * Base address; both requests append "/po_sr/post_view" to it.
     */
    var ns = "https://backend.example/api/v1test"

    //Json data-------------------------------
    lateinit var getDataJson: StringRequest
    lateinit var responseState: JSONObject
    /**
     * Parse scratch shared by both response handlers: j holds the current "alldata" array and jes
     * the row being read.
     */
    lateinit var j: JSONArray
    lateinit var jes: JSONObject

    //Recycler
    lateinit var my_recyclerview_F4: RecyclerView
    /**
     * This listener watches LManager, so the recycler must keep LManager as its layout manager for
     * paging to fire.
     */
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    lateinit var adapterMultiViewPost: RecyclerAdapterMultiViewPost
    lateinit var LManager: LinearLayoutManager
    lateinit var progressDialog: ProgressDialog

    //Data From Json
    var type_post = ""
    /**
     * Per-row values are copied from each JSON row into a new ModelsMultiViewPost. They are fields
     * rather than locals, so a value read for one row stays until a later row overwrites it.
     */
    var id = ""
    var img_post = ""
    var text_post = ""
    /**
     * nlikes, ncomments and verfiy are read as strings and converted with Integer.parseInt when a
     * model is built. A non-numeric value throws NumberFormatException, which is not a
     * JSONException, so the catch in the handlers does not take it.
     */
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
    /**
     * Poll values for "s" rows, each read only when the row's field is non-null.
     */
    var sValue1:Long = 0
    var sValue2:Long = 0
    var selected = 0

    /**
     * Created in onCreateView before getPosts runs. Both requests use it to build the "SRT" header
     * and to turn the response text into the text that is parsed as JSON.
     */
    lateinit var Jen:JEN

    var time_video = ""
    var img_post2 = ""
    var img_post3 = ""
    /**
     * Image count for "m" rows, passed to the model along with the three image fields.
     */
    var n_image = 1

    /**
     * Sends the first-page request and attaches the adapter to the recycler. Volley delivers the
     * response on the main thread after this method returns, so the adapter set at the end is in
     * place before notifyDataSetChanged runs.
     */
    @SuppressLint("WrongConstant")
    fun getFirstRows(urlRequest: String, start:String, idUserProfile:String, myIduser:String) {
        // A new queue on each call; getMoreRows reuses the queue left here.
        vol = Volley.newRequestQueue(activity)
        getDataJson = object :
            StringRequest(
                Request.Method.POST,
                urlRequest,
                Response.Listener { it ->

                    it.let {
                        try {
                           // The response text goes through Jen.DC first. The result must be a
                           // JSON object with an "alldata" array; otherwise the JSONException is
                           // caught and nothing is added.
                           val jsonObjEnc = Jen.DC(it)
                            val jsonObjAll = JSONObject(jsonObjEnc)
                            j = jsonObjAll.getJSONArray("alldata")
                            //-----------------------------------------------------
                            for (i in 0 until j.length()) {
                                jes = j.getJSONObject(i)
                                type_post = jes.getString("type_post")
                                id = jes.getString("id")
                                // A JSON null text becomes "", so "t" rows without text are
                                // skipped below.
                                if (!jes.isNull("text_post"))
                                    text_post = jes.getString("text_post")
                                else
                                    text_post = ""
                                nlikes = jes.getString("nlikes")
                                ncomments = jes.getString("ncomments")
                                date = jes.getString("date")
                                checkLikes = jes.getString("checkLikes")
                                verfiy = jes.getString("verfiy")
                                nameUser = jes.getString("nameUser")
                                imageUser = jes.getString("imageUser")
                                idUserPost = jes.getString("idUserPost")

                                //------------------------------------------------------------
                                when(type_post){
                                    "i" ->{
                                        // Single-image row; the time and link slots get empty
                                        // strings.
                                        img_post = jes.getString("img_post")
                                        modelsPost.add(ModelsMultiViewPost("postImage", id, idUserPost, nameUser, imageUser, text_post, Integer.parseInt(nlikes), Integer.parseInt(ncomments), img_post, "", "", date, checkLikes, Integer.parseInt(verfiy),0,"","","","",0,0,0))
                                    }
                                    "m" ->{
                                        // All three image keys are read whatever n_image says. A
                                        // missing key throws JSONException and stops the loop at
                                        // that row; rows added before it stay in modelsPost, but
                                        // the notify call after the loop is skipped.
                                        n_image = jes.getInt("n_image")
                                        img_post = jes.getString("img_post")
                                        img_post2 = jes.getString("img_post2")
                                        img_post3 = jes.getString("img_post3")
                                        modelsPost.add(ModelsMultiViewPost("postMultiImage", id, idUserPost, nameUser, imageUser,text_post, Integer.parseInt(nlikes), Integer.parseInt(ncomments), img_post, "", "",date, checkLikes, Integer.parseInt(verfiy),n_image, img_post2, img_post3,"","",0,0,0))
                                    }
                                    "s" ->{
                                        // Each poll field is read only when non-null. A null
                                        // leaves the value from an earlier question row in place.
                                        if (!jes.isNull("sName1"))
                                            sName1 = jes.getString("sName1")
                                        if (!jes.isNull("sName2"))
                                            sName2 = jes.getString("sName2")
                                        if (!jes.isNull("sValue1"))
                                            sValue1 = jes.getLong("sValue1")
                                        if (!jes.isNull("sValue2"))
                                            sValue2 = jes.getLong("sValue2")
                                        if (!jes.isNull("selected"))
                                            selected = jes.getInt("selected")

                                        modelsPost.add(ModelsMultiViewPost("postQuestion", id, idUserPost, nameUser, imageUser,text_post, Integer.parseInt(nlikes), Integer.parseInt(ncomments), img_post, "", "", date, checkLikes, Integer.parseInt(verfiy), 0,"","",sName1,sName2,sValue1,sValue2,selected))

                                    }
                                    "y" ->{
                                        // Video row: the image slot gets "", and the time and link
                                        // go in the next two slots.
                                        time_video = jes.getString("time_video")
                                        link_youtube = jes.getString("link_youtube")
                                        modelsPost.add(ModelsMultiViewPost("postVideoYoutube", id, idUserPost, nameUser, imageUser,text_post, Integer.parseInt(nlikes), Integer.parseInt(ncomments), "", time_video, link_youtube, date, checkLikes, Integer.parseInt(verfiy), 0, "", "","","",0,0,0))
                                    }
                                    "t" ->{
                                        // A "t" row is added only when its text is non-empty, yet
                                        // it still counts toward incress.
                                        if(text_post.isNotEmpty())
                                            modelsPost.add(ModelsMultiViewPost("postText", id, idUserPost, nameUser, imageUser,text_post, Integer.parseInt(nlikes), Integer.parseInt(ncomments), img_post, "", "",date, checkLikes, Integer.parseInt(verfiy),0,"","","","",0,0,0))
                                    }
                                    "Ad" ->{
                                        // Ad placeholder: the id is "ad" plus countAd, and every
                                        // other field is "NULL" or zero. The decrement cancels the
                                        // increment after the when, so ads do not move the server
                                        // offset.
                                        modelsPost.add(ModelsMultiViewPost("postAdmob","ad$countAd","NULL","NULL","NULL","NULL",0,0,"NULL","NULL","NULL","NULL","NULL",0,0,"","","","",0,0,0))
                                        incress--
                                        countAd++
                                    }
                                }
                                // Runs once per row of every type; the total becomes the next
                                // request's "start".
                                incress++
                            }
                            // One full refresh after the whole page is appended.
                            adapterMultiViewPost.notifyDataSetChanged()
                        } catch (e: JSONException) {

                        }

                    }
                },
                TapProfile2PostsGetFirstRowsClosure3) {
            // Volley calls this when it sends the request. The four values go into a map that
            // Jen.en turns into the single "SRT" header, which is the only header sent. start and
            // the ids come from this method's arguments, captured when the request was built.
            override fun getHeaders(): MutableMap<String, String> {
                val hashMap = HashMap<String, String>()
                hashMap["typeRequest"] = "postProfile"
                hashMap["start"] = start
                hashMap["idUser"] = idUserProfile

                hashMap["myIdUser"] = myIduser
                var header: MutableMap<String, String> = HashMap()
                header["SRT"] = Jen.en(hashMap)
                return header
            }
        }
        vol!!.add(getDataJson)
        vol!!.start()
        // 20000 ms timeout and up to 2 retries. With a backoff multiplier of 1.0, Volley grows the
        // timeout by its own size on each retry: 20000, then 40000, then 80000 ms.
        getDataJson.setRetryPolicy(
            DefaultRetryPolicy(
                20000, 2,
                1.0f
            )
        )
        my_recyclerview_F4.adapter = adapterMultiViewPost
        my_recyclerview_F4.setHasFixedSize(true)
        // getPosts replaces this layout manager right after this call with LManager, the one the
        // scroll listener watches.
        my_recyclerview_F4.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)
    }

    /**
     * Sends the same request and parsing as getFirstRows but reuses the existing queue and leaves
     * the recycler setup alone. The scroll listener calls it with the current incress as start.
     */
    @SuppressLint("WrongConstant")
    fun getMoreRows(urlRequest: String, start:String, idUserProfile:String, myIduser:String){
        if (vol == null)
            vol = Volley.newRequestQueue(activity)
        getDataJson = object :
            StringRequest(
                Request.Method.POST,
                urlRequest,
                Response.Listener { it ->

                    it.let {
                        try {

                            // Row handling here copies getFirstRows line for line, so any change
                            // to parsing must be made in both methods.
                            val jsonObjEnc = Jen.DC(it)
                            val jsonObjAll = JSONObject(jsonObjEnc)
                            j = jsonObjAll.getJSONArray("alldata")
                            //-----------------------------------------------------
                            for (i in 0 until j.length()) {
                                jes = j.getJSONObject(i)
                                type_post = jes.getString("type_post")
                                id = jes.getString("id")
                                if (!jes.isNull("text_post"))
                                    text_post = jes.getString("text_post")
                                else
                                    text_post = ""
                                nlikes = jes.getString("nlikes")
                                ncomments = jes.getString("ncomments")
                                date = jes.getString("date")
                                checkLikes = jes.getString("checkLikes")
                                verfiy = jes.getString("verfiy")
                                nameUser = jes.getString("nameUser")
                                imageUser = jes.getString("imageUser")
                                idUserPost = jes.getString("idUserPost")

                                //------------------------------------------------------------
                                when(type_post){
                                    "i" ->{
                                        img_post = jes.getString("img_post")
                                        modelsPost.add(ModelsMultiViewPost("postImage", id, idUserPost, nameUser, imageUser, text_post, Integer.parseInt(nlikes), Integer.parseInt(ncomments), img_post, "", "", date, checkLikes, Integer.parseInt(verfiy),0,"","","","",0,0,0))
                                    }
                                    "m" ->{
                                        n_image = jes.getInt("n_image")
                                        img_post = jes.getString("img_post")
                                        img_post2 = jes.getString("img_post2")
                                        img_post3 = jes.getString("img_post3")
                                        modelsPost.add(ModelsMultiViewPost("postMultiImage", id, idUserPost, nameUser, imageUser,text_post, Integer.parseInt(nlikes), Integer.parseInt(ncomments), img_post, "", "",date, checkLikes, Integer.parseInt(verfiy),n_image, img_post2, img_post3,"","",0,0,0))
                                    }
                                    "s" ->{
                                        if (!jes.isNull("sName1"))
                                            sName1 = jes.getString("sName1")
                                        if (!jes.isNull("sName2"))
                                            sName2 = jes.getString("sName2")
                                        if (!jes.isNull("sValue1"))
                                            sValue1 = jes.getLong("sValue1")
                                        if (!jes.isNull("sValue2"))
                                            sValue2 = jes.getLong("sValue2")
                                        if (!jes.isNull("selected"))
                                            selected = jes.getInt("selected")

                                        modelsPost.add(ModelsMultiViewPost("postQuestion", id, idUserPost, nameUser, imageUser,text_post, Integer.parseInt(nlikes), Integer.parseInt(ncomments), img_post, "", "", date, checkLikes, Integer.parseInt(verfiy), 0,"","",sName1,sName2,sValue1,sValue2,selected))
                                    }
                                    "y" ->{
                                        time_video = jes.getString("time_video")
                                        link_youtube = jes.getString("link_youtube")
                                        modelsPost.add(ModelsMultiViewPost("postVideoYoutube", id, idUserPost, nameUser, imageUser,text_post, Integer.parseInt(nlikes), Integer.parseInt(ncomments), "", time_video, link_youtube, date, checkLikes, Integer.parseInt(verfiy), 0, "", "","","",0,0,0))
                                    }
                                    "t" ->{
                                        if(text_post.isNotEmpty())
                                            modelsPost.add(ModelsMultiViewPost("postText", id, idUserPost, nameUser, imageUser,text_post, Integer.parseInt(nlikes), Integer.parseInt(ncomments), img_post, "", "",date, checkLikes, Integer.parseInt(verfiy),0,"","","","",0,0,0))
                                    }
                                    "Ad" ->{
                                        modelsPost.add(ModelsMultiViewPost("postAdmob","ad$countAd","NULL","NULL","NULL","NULL",0,0,"NULL","NULL","NULL","NULL","NULL",0,0,"","","","",0,0,0))
                                        incress--
                                        countAd++
                                    }
                                }

                                incress++
                            }
                            // New rows appear after this refresh; earlier rows stay in place.
                            adapterMultiViewPost.notifyDataSetChanged()
                        } catch (e: JSONException) {

                        }

                    }
                },
                TapProfile2PostsGetMoreRowsClosure3) {
            override fun getHeaders(): MutableMap<String, String> {
                val hashMap = HashMap<String, String>()
                hashMap["typeRequest"] = "postProfile"
                hashMap["start"] = start
                hashMap["idUser"] = idUserProfile
                hashMap["myIdUser"] = myIduser
                var header: MutableMap<String, String> = HashMap()
                // Same single-header format as getFirstRows.
                header["SRT"] = Jen.en(hashMap)
                return header
            }
        }
        vol!!.add(getDataJson)
        vol!!.start()
        getDataJson.setRetryPolicy(
            DefaultRetryPolicy(
                20000, 2,
                1.0f
            )
        )

    }

    /**
     * Must run before any request, because the handlers use the modelsPost and
     * adapterMultiViewPost set here.
     */
    fun getPosts(viewt: View){
        my_recyclerview_F4 = viewt.findViewById(R.id.my_recyclerview_F4)
        // Offset, list and adapter are reset together, so a reload starts again from offset 0 with
        // an empty list.
        incress = 0
        modelsPost = arrayListOf()
        adapterMultiViewPost = RecyclerAdapterMultiViewPost(modelsPost, requireActivity(), "Home")
        prefget =requireActivity().applicationContext.getSharedPreferences("Session_users", 0)
        //Get User Id-----------------
        if (prefget.getBoolean("Session_Register", false))
            // getString returns "DefultNoId" when the key is missing; the !! covers a stored null.
            myIduser = prefget.getString("Session_IdUser", "DefultNoId")!!
        //----------------------------
        getFirstRows(ns+"/po_sr/post_view",incress.toString(), idUserProfile.toString(),myIduser)
        LManager = LinearLayoutManager(activity)
        my_recyclerview_F4.layoutManager = LManager
        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            // Here you call the method of the class to reach the data from the API
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                getMoreRows(ns+"/po_sr/post_view",incress.toString(),idUserProfile.toString(),myIduser)
            }
        }
        my_recyclerview_F4.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
    }

    /**
     * Shows the given text as a long toast.
     */
    fun loadToast(content:String?){
        Toast.makeText(activity,content, Toast.LENGTH_LONG).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Any host other than Profile makes this cast throw; a null activity fails at the !! on
        // the next line.
        val profile = activity as Profile?
        idUserProfile = profile!!.getIdProfileUser()
        // Must exist before getPosts, because the first request's header and response handling use
        // it.
        Jen = JEN()
        val viewt = inflater.inflate(R.layout.fragment_profile2_posts, container, false)
        //Public Info---------------------------------
        prefget = profile.applicationContext.getSharedPreferences("Session_users", 0)
        // Loading starts as soon as the view is inflated. The view is returned before any rows
        // arrive.
        getPosts(viewt)
        return viewt
    }
}
