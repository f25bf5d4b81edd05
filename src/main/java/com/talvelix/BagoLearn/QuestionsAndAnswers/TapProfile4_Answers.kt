/*
 * Shows a profile's question list in a paged RecyclerView, loading rows from a POST endpoint as
 * the user scrolls. onCreateView reads the profile id, preferences and JEN helper, then
 * getQuestions builds a fresh list and adapter, requests the first page through getFirstRows and
 * attaches an endless scroll listener that calls getMoreRows for later pages. Both loaders send
 * their parameters through getHeaders, decode the reply with Jen, append one
 * ModelsMultiViewQuestions row per recognised "alldata" entry to the shared modelsQuestions list,
 * and refresh the adapter. The shared counter incress is the start offset sent with each request,
 * and it advances with every entry received except ad entries.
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

import com.android.volley.Response
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelsMultiViewQuestions
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewQuestion

import org.json.JSONObject

class TapProfile4_Answers  : Fragment() {

    lateinit var LManager: LinearLayoutManager
    lateinit var LoadingSwip : LinearLayout
    lateinit var LoadingSwip_noserver : LinearLayout
    lateinit var LoadingSwip_nonet : LinearLayout
    lateinit var adapterQuestions: RecyclerAdapterMultiViewQuestion
    lateinit var mySwipeRefreshLayout: SwipeRefreshLayout
    lateinit var my_recyclerview_list: RecyclerView
    lateinit var sharePref : SharePrefence
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * Profile id taken from the host activity in onCreateView; both loaders dereference it with
     * id!!, so it must be set before getQuestions runs.
     */
    internal var id : String? = null
    lateinit var Jen: JEN


    var idUserq: String = "null"


    /**
     * Base address; the loaders append the path "/qu_sr/question_view" to it.
     */
    var ns = "https://qa-api.example/api/v1test"


    /**
     * Paging offset sent as "start". Each received entry adds one, and ad entries subtract one
     * first, so only non-ad entries move it.
     */
    var incress: Int = 0
    /**
     * Backing list for adapterQuestions; getQuestions replaces both together so the adapter and
     * the loaders share the same list.
     */
    var modelsQuestions: ArrayList<ModelsMultiViewQuestions> = ArrayList()
    /**
     * Request queue shared by both loaders; getFirstRows replaces it, getMoreRows creates it only
     * if still null.
     */
    var vol: com.android.volley.RequestQueue? = null


    @SuppressLint("WrongConstant")
    fun getFirstRows(urlRequest: String, start: String, myIdUser: String, idUserProfile: String) {

        vol = com.android.volley.toolbox.Volley.newRequestQueue(activity)


        val stringRequest = object : com.android.volley.toolbox.StringRequest(
            com.android.volley.Request.Method.POST, urlRequest,
            Response.Listener { response ->
                try {

                    // The raw body is passed to Jen.DC and the result parsed as a JSON object; a
                    // JSONException here drops the whole page silently.
                    val decoded = Jen.DC(response as String)
                    val jobj = JSONObject(decoded)


                    val arr = jobj.getJSONArray("alldata")

                    // Runs from 0 to length-1; an empty "alldata" array adds no rows and only
                    // triggers the refresh below.
                    for (i in 0..arr.length() - 1) {
                        val obj = arr.getJSONObject(i)

                        var id: String = obj.getString("id")
                        var title: String = obj.getString("title")
                        var descr: String = obj.getString("descr")
                        var tags: String = obj.getString("tags")
                        var time: String = obj.getString("time")
                        var name: String = obj.getString("nameUser")
                        var imagUrl: String = obj.getString("imgUser")
                        var numAnswar: String = obj.getString("numAnswar")
                        var votes: String = obj.getString("votes")
                        var type_user: String = obj.getString("type_user")
                        var userId: String = obj.getString("id_user")
                        var myVot: String = obj.getString("checkVotes")

                        // "time" is read as epoch milliseconds and shown relative to now, in
                        // seconds resolution up to a week, then as a date.
                        val time2 = DateUtils.getRelativeDateTimeString(
                            activity, time.toLong(), DateUtils.SECOND_IN_MILLIS,
                            DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE
                        )
                        val typeQ = obj.getString("type_question")
                        // Entries whose type is not "admob", "a" or "s" add no row but still
                        // increase incress below.
                        when (typeQ) {
                            "admob" -> {

                                // Ad rows carry only the "Admob" label; every other field is
                                // blank.
                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "Admob", "", "", "", "", "",
                                        "", "", "", "", "", "", ""
                                    )
                                )

                                // Ad rows don't advance the paging offset
                                incress -= 1
                            }
                            "a" -> {

                                // The first argument labels the row kind ("questionAdvance" here,
                                // "questionSimple" for "s"); the remaining fields come straight
                                // from the entry.
                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "questionAdvance", id, title, descr, tags,
                                        time2.toString(), name, imagUrl, userId, type_user, numAnswar, votes, myVot
                                    )
                                )
                            }
                            "s" -> {

                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "questionSimple", id, title, descr, tags,
                                        time2.toString(), name, imagUrl, userId, type_user, numAnswar, votes, myVot
                                    )
                                )
                            }
                        }






                        // Example: a page of 10 entries with 2 ads raises incress by 8, so the
                        // next request starts 8 rows further on.
                        incress += 1

                    }

                    // Redraws the whole list, since rows were appended without position
                    // notifications.
                    adapterQuestions.notifyDataSetChanged()


                } catch (e: org.json.JSONException) {
                }


            }, com.android.volley.Response.ErrorListener {

                // On any Volley error the user gets a fixed long toast and no rows are added.
                loadToast("يرجى التأكد من أتصالك بالانترنت")

            }) {



            // Volley asks for headers when sending; the four values go into one map that Jen.en
            // turns into the only header sent.
            override fun getHeaders(): MutableMap<String, String> {
                val params: HashMap<String, String> = HashMap<String, String>()
                params["typeRequest"] = "viewProfileQuestionAnswers"

                // start is the incress value captured when the loader was called, not when the
                // request is sent.
                params["start"] = start
                params["idUserProfile"] = idUserProfile
                params["myIdUser"] = myIdUser

                // All parameters travel encrypted in the single SRT header
                val SRT = Jen.en(params)
                return hashMapOf<String, String>("SRT" to SRT)
            }
        }


        // The request is queued before its retry policy of 20000 ms timeout, 2 retries and backoff
        // multiplier 1.0 is set.
        vol!!.add(stringRequest)
        vol!!.start()
        stringRequest.setRetryPolicy(com.android.volley.DefaultRetryPolicy(20000, 2, 1.0f))


        // Binds the adapter and a vertical layout manager; getQuestions later replaces that
        // manager with LManager.
        my_recyclerview_list.adapter = adapterQuestions
        my_recyclerview_list.setHasFixedSize(true)
        my_recyclerview_list.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL,
            false
        )


    }




    @SuppressLint("WrongConstant")
    fun getMoreRows(urlRequest: String, start: String, myIdUser: String, idUserProfile: String) {

        // Reuses the queue from getFirstRows when it exists, so further pages share one queue.
        if (vol == null) vol = com.android.volley.toolbox.Volley.newRequestQueue(activity)


        val stringRequest = object : com.android.volley.toolbox.StringRequest(
            com.android.volley.Request.Method.POST, urlRequest,
            Response.Listener { response ->
                try {

                    // Parsing matches getFirstRows: same fields, same row kinds, same offset rule.
                    val decoded = Jen.DC(response as String)
                    val jobj = JSONObject(decoded)

                    val arr = jobj.getJSONArray("alldata")

                    for (i in 0..arr.length() - 1) {
                        val obj = arr.getJSONObject(i)

                        var id: String = obj.getString("id")
                        var title: String = obj.getString("title")
                        var descr: String = obj.getString("descr")
                        var tags: String = obj.getString("tags")
                        var time: String = obj.getString("time")
                        var name: String = obj.getString("nameUser")
                        var imagUrl: String = obj.getString("imgUser")
                        var numAnswar: String = obj.getString("numAnswar")
                        var votes: String = obj.getString("votes")
                        var type_user: String = obj.getString("type_user")
                        var userId: String = obj.getString("id_user")
                        var myVot: String = obj.getString("checkVotes")

                        val time2 = DateUtils.getRelativeDateTimeString(
                            activity, time.toLong(), DateUtils.SECOND_IN_MILLIS,
                            DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE
                        )
                        val typeQ = obj.getString("type_question")
                        when (typeQ) {
                            "admob" -> {

                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "Admob", "", "", "", "", "",
                                        "", "", "", "", "", "", ""
                                    )
                                )

                                // Ad rows don't advance the paging offset
                                incress -= 1
                            }
                            "a" -> {

                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "questionAdvance", id, title, descr, tags,
                                        time2.toString(), name, imagUrl, userId, type_user, numAnswar, votes, myVot
                                    )
                                )
                            }
                            "s" -> {

                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "questionSimple", id, title, descr, tags,
                                        time2.toString(), name, imagUrl, userId, type_user, numAnswar, votes, myVot
                                    )
                                )
                            }
                        }


                        // Counts this entry toward the offset the next scroll will send.
                        incress += 1

                    }

                    // Full refresh after appending the page.
                    adapterQuestions.notifyDataSetChanged()


                } catch (e: org.json.JSONException) {
                }


            }, TapProfile4AnswersGetMoreRowsGetDataJsonClosure3) {


            // Same header building as in getFirstRows, with this call's start value.
            override fun getHeaders(): MutableMap<String, String> {
                val params: HashMap<String, String> = HashMap<String, String>()
                params["typeRequest"] = "viewProfileQuestionAnswers"

                params["start"] = start
                params["idUserProfile"] = idUserProfile
                params["myIdUser"] = myIdUser

                // All parameters travel encrypted in the single SRT header
                val SRT = Jen.en(params)
                return hashMapOf<String, String>("SRT" to SRT)
            }

        }


        vol!!.add(stringRequest)
        vol!!.start()
        stringRequest.setRetryPolicy(com.android.volley.DefaultRetryPolicy(20000, 2, 1.0f))



    }




    /**
     * Order matters: the list and adapter are created before getFirstRows binds the adapter, and
     * the scroll listener is added last.
     */
    fun getQuestions(viewt: View) {
        my_recyclerview_list = viewt.findViewById(R.id.my_recyclerview_list)

        // The literal string "null" is sent as the viewer id when the user is not registered.
        var myIdUser = "null"

        if (sharePref.isRegisterUser) {
            myIdUser = sharePref.idUser!!
        }

        // A new list resets the rows on each call, but incress is not reset here.
        modelsQuestions = ArrayList<ModelsMultiViewQuestions>()
        adapterQuestions = RecyclerAdapterMultiViewQuestion(modelsQuestions, requireActivity())


        // The first request uses the current incress, which is 0 on a newly created fragment.
        getFirstRows(ns + "/qu_sr/question_view", incress.toString(), myIdUser, id!!)



        LManager = LinearLayoutManager(requireActivity())



        my_recyclerview_list.setLayoutManager(LManager)
        // onLoadMore reads incress at scroll time, so each later page starts after the rows
        // counted so far.
        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {


                getMoreRows(ns + "/qu_sr/question_view", incress.toString(), myIdUser, id!!)


            }
        }


        // Adds the scroll listener to RecyclerView
        my_recyclerview_list.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)


    }

    /**
     * Long toast on the fragment's activity; activity must still be attached.
     */
    fun loadToast(content: String?) {
        Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
    }


    /**
     * Fills id, sharePref and Jen before getQuestions, since the loaders and headers read all
     * three.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container:
        ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The host must be a Profile activity; any other host fails on the cast or the !!.
        val profileActivity = activity as Profile?
        id =  profileActivity!!.getIdProfileUser()
        sharePref = SharePrefence(profileActivity.applicationContext)

        Jen = JEN()
        val myView =  inflater.inflate(R.layout.fragment_profile4_answers, container, false)

        getQuestions(myView)


        return myView
    }



}
