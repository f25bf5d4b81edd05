/*
 * Shows one profile's questions in a list that loads more rows as the user scrolls. onCreateView
 * gets the profile id from the host activity and creates the stored-preferences and JEN helpers.
 * getQuestions then builds one shared list and adapter, sends the first POST through getFirstRows,
 * and attaches an endless scroll listener that calls getMoreRows. Both request methods parse the
 * same "alldata" array into ModelsMultiViewQuestions rows, append them to modelsQuestions and
 * refresh the adapter. The incress field carries the paging offset between calls, and
 * onDestroyView cancels and stops the shared Volley queue.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelsMultiViewQuestions
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewQuestion

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class TapProfile3_Questions : Fragment() {

    internal var id: String? = null
    var idUserq: String = "null"
    /**
     * Base address for requests; both loaders append "/qu_sr/question_view" to it.
     */
    var ns = "https://questions.example/api/v1test"
    /**
     * Paging offset sent as the start header. It grows by one for each question row received, so a
     * page of 10 rows holding 2 ads moves it from 0 to 8.
     */
    var incress = 0
    lateinit var my_recyclerview_list: RecyclerView
    lateinit var adapterQuestions: RecyclerAdapterMultiViewQuestion
    lateinit var LManager: LinearLayoutManager
    lateinit var mySwipeRefreshLayout: SwipeRefreshLayout
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    lateinit var LoadingSwip: LinearLayout
    lateinit var LoadingSwip_noserver: LinearLayout
    lateinit var LoadingSwip_nonet: LinearLayout
    var vol: RequestQueue? = null
    /**
     * getQuestions hands this same list instance to the adapter, so the request callbacks append
     * here and then notify the adapter instead of passing it new data.
     */
    var modelsQuestions = ArrayList<ModelsMultiViewQuestions>()
    lateinit var sharePref: SharePrefence
    /**
     * Must be created before getQuestions runs, because every response and every header map goes
     * through it.
     */
    lateinit var Jen: JEN
    @SuppressLint("WrongConstant")
    fun getFirstRows(urlRequest: String, start: String,myIdUser:String,idUserProfile:String) {
        // Builds a new queue on each first load; getMoreRows reuses whatever queue this leaves in
        // vol.
        vol = Volley.newRequestQueue(activity)
        val request: StringRequest = object : StringRequest(Method.POST, urlRequest,

            Response.Listener { response ->
                try {
                    // The response goes through Jen.DC before parsing and must then yield an
                    // object holding an "alldata" array. A JSONException from any row ends the
                    // loop in the empty catch, which keeps the rows already appended but skips the
                    // notify call.
                    val decoded = Jen.DC(response)
                    val rootObject = JSONObject(decoded)
                    val jsonArray = rootObject.getJSONArray("alldata")
                    val len = jsonArray.length()
                    // An empty array runs no iterations, so only the adapter refresh happens.
                    for (i in 0..len - 1) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val id = jsonObject.getString("id")
                        val title = jsonObject.getString("title")
                        val descr = jsonObject.getString("descr")
                        val tags = jsonObject.getString("tags")
                        val time = jsonObject.getString("time")
                        val nameUser = jsonObject.getString("nameUser")
                        val imgUser = jsonObject.getString("imgUser")
                        val numAnswar = jsonObject.getString("numAnswar")
                        val votes = jsonObject.getString("votes")
                        val type_user = jsonObject.getString("type_user")
                        val id_user= jsonObject.getString("id_user")
                        val checkVotes = jsonObject.getString("checkVotes")//دا متغير للتحقق من انه المستخدم صوت للسؤال ام لا
                        // The time is read as epoch milliseconds. With second resolution and a
                        // one-week transition, posts less than a week old show relative text, and
                        // older ones show a date.
                        var time_ago = DateUtils.getRelativeDateTimeString(
                                activity,
                                time.toLong(),
                                DateUtils.SECOND_IN_MILLIS,
                                DateUtils.WEEK_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_RELATIVE
                        )

                        val type_questions = jsonObject.getString("type_question")
                        // "s" picks the simple view type, "a" picks the advanced one and "admob"
                        // adds an empty placeholder row. Any other value adds no row but still
                        // advances incress.
                        when(type_questions){

                            "s"->{

                                modelsQuestions!!.add(ModelsMultiViewQuestions("questionSimple", id, title, descr,tags, time_ago.toString(), nameUser, imgUser, id_user, type_user, numAnswar,votes,checkVotes))
                            }
                            "a"->{

                                modelsQuestions!!.add(ModelsMultiViewQuestions("questionAdvance", id, title, descr,tags, time_ago.toString(), nameUser, imgUser, id_user, type_user, numAnswar,votes,checkVotes))
                            }
                            "admob"->{

                                // The ad row carries only its type string; every other field is
                                // empty.
                                modelsQuestions!!.add(ModelsMultiViewQuestions("Admob", "", "", "","", "", "", "", "", "", "","",""))
                                // Cancels the increment after the when block, so ads never count
                                // toward the offset.
                                incress--
                            }

                        }


                        incress++


                    }
                    // Runs once per response, after the whole batch is appended.
                    adapterQuestions!!.notifyDataSetChanged()
                } catch (e: JSONException) {
                }


            }, Response.ErrorListener {
                // Any Volley error from the first load shows this long toast, asking the user to
                // check their connection.
                loadToast("يرجى التأكد من أتصالك بالانترنت")

            }) {
            // The request parameters travel as headers rather than as a POST body. The four values
            // are put into a map, passed to Jen.en, and the result is sent as the single "SRT"
            // header. The !! throws if Jen.en returns null.
            override fun getHeaders(): MutableMap<String, String> {
                var params = HashMap<String, String>()
                params.put("typeRequest", "viewProfileQuestion")
                params.put("start", start)
                params.put("idUserProfile", idUserProfile)
                params.put("myIdUser", myIdUser)
                var params2 = HashMap<String, String>()

                params2.put("SRT",Jen.en(params)!!)
                return params2
            }


        }


        vol!!.add(request)
        vol!!.start()
        // Sets a 20-second timeout and 2 retries; the multiplier of 1.0 keeps every attempt at 20
        // seconds.
        request.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
        // Attaches the adapter with a vertical, non-reversed manager. getQuestions replaces that
        // manager right after this call with LManager, which the scroll listener watches.
        my_recyclerview_list.setAdapter(adapterQuestions)
        my_recyclerview_list!!.setHasFixedSize(true)
        my_recyclerview_list!!.setLayoutManager(LinearLayoutManager(activity, 1, false))
    }
    @SuppressLint("WrongConstant")
    fun getMoreRows(urlRequest: String, start: String,myIdUser:String,idUserProfile:String) {


        // Reuses the queue from the first load and creates one only if none exists.
        if (vol == null) vol = Volley.newRequestQueue(activity)
        val request: StringRequest = object : StringRequest(Method.POST, urlRequest,

            Response.Listener { response ->
                try {
                    // Parses the response the same way as getFirstRows, so the two must change
                    // together if the response format changes.
                    val decoded = Jen.DC(response)
                    val rootObject = JSONObject(decoded)
                    val jsonArray = rootObject.getJSONArray("alldata")
                    val len = jsonArray.length()
                    for (i in 0..len - 1) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val id = jsonObject.getString("id")
                        val title = jsonObject.getString("title")
                        val descr = jsonObject.getString("descr")
                        val tags = jsonObject.getString("tags")
                        val time = jsonObject.getString("time")
                        val nameUser = jsonObject.getString("nameUser")
                        val imgUser = jsonObject.getString("imgUser")
                        val numAnswar = jsonObject.getString("numAnswar")
                        val votes = jsonObject.getString("votes")
                        val type_user = jsonObject.getString("type_user")
                        val id_user= jsonObject.getString("id_user")
                        val checkVotes = jsonObject.getString("checkVotes")   //دا متغير للتحقق من انه المستخدم صوت للمشاركة ام لا
                        var time_ago = DateUtils.getRelativeDateTimeString(
                                activity,
                                time.toLong(),
                                DateUtils.SECOND_IN_MILLIS,
                                DateUtils.WEEK_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_RELATIVE
                        )

                        val type_questions = jsonObject.getString("type_question")
                        when(type_questions){

                            "s"->{

                                modelsQuestions!!.add(ModelsMultiViewQuestions("questionSimple", id, title, descr,tags, time_ago.toString(), nameUser, imgUser, id_user, type_user, numAnswar,votes,checkVotes))
                            }
                            "a"->{

                                modelsQuestions!!.add(ModelsMultiViewQuestions("questionAdvance", id, title, descr,tags, time_ago.toString(), nameUser, imgUser, id_user, type_user, numAnswar,votes,checkVotes))
                            }
                            "admob"->{

                                modelsQuestions!!.add(ModelsMultiViewQuestions("Admob", "", "", "", "","", "", "", "", "", "","",""))
                                incress--
                            }

                        }
                        incress++

                    }
                    adapterQuestions!!.notifyDataSetChanged()
                } catch (e: JSONException) {
                }


            }, TapProfile3QuestionsGetMoreRowsGetDataJsonClosure3) {
            // Sends the same headers as the first load; start is the value incress had when
            // onLoadMore fired.
            override fun getHeaders(): MutableMap<String, String> {
                var params = HashMap<String, String>()
                params.put("typeRequest", "viewProfileQuestion")
                params.put("start", start)
                params.put("idUserProfile", idUserProfile)
                params.put("myIdUser", myIdUser)
                var params2 = HashMap<String, String>()

                params2.put("SRT",Jen.en(params)!!)
                return params2
            }


        }


        vol!!.add(request)
        vol!!.start()
        request.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }

    /**
     * Wires the list for one view instance. It needs sharePref, Jen and id to be set already,
     * which onCreateView does before calling it.
     */
    fun getQuestions(viewt: View) {
        my_recyclerview_list = viewt!!.findViewById(R.id.question_recyclerview_list) as RecyclerView
        if (sharePref.isRegisterUser) {
            idUserq = sharePref!!.idUser!!
        }
        var myIdUser = "null"
        // Unregistered users keep the literal text "null", and that text is sent as myIdUser.
        if (sharePref.isRegisterUser) {
            myIdUser = sharePref!!.idUser!!
        }
        // Each call replaces the list and adapter, so rows from any earlier view are dropped.
        modelsQuestions = ArrayList<ModelsMultiViewQuestions>()
        adapterQuestions = RecyclerAdapterMultiViewQuestion(modelsQuestions, requireActivity())
        // id!! throws if the host activity supplied no profile id.
        getFirstRows(ns+"/qu_sr/question_view", incress.toString(),myIdUser,id!!)
        LManager = LinearLayoutManager(requireActivity())
        // Must stay after getFirstRows, which sets its own manager; the scroll listener below is
        // built on LManager, so LManager has to be the manager left attached.
        my_recyclerview_list.setLayoutManager(LManager)


        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            // page and totalItemsCount are ignored; the offset comes from incress, and myIdUser is
            // the value captured when getQuestions ran.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                getMoreRows(ns+"/qu_sr/question_view", incress.toString(),myIdUser,id!!)
            }
        }

        my_recyclerview_list.addOnScrollListener(scrollListener!!)

    }



    /**
     * Shows a long toast tied to the host activity.
     */
    fun loadToast(content: String?) {
        Toast.makeText(activity, content, Toast.LENGTH_LONG).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment


        var apct = activity as Profile
        // The cast requires the host to be Profile; any other activity throws ClassCastException
        // here.
        id = apct.getIdProfileUser()
        var apC = apct.getApplicationContext()
        // Uses the application context, so the preferences helper does not hold the activity.
        sharePref = SharePrefence(apC)
        Jen=JEN()
        val view = inflater.inflate(R.layout.fragment_profile3_questions, container, false)
        getQuestions(view)



        return view
    }

    override fun onDestroyView() {
        // The filter accepts every request, so all pending loads are cancelled and their listeners
        // are not called after the view is gone; then the queue is stopped.
        vol?.cancelAll(RequestQueue.RequestFilter { true })
        vol?.stop()
        super.onDestroyView()
    }

}
