/*
 * Shows a scrolling feed of questions fetched page by page over Volley, in a fragment hosted by
 * Home. RefreshCode resets the paging offset, list and adapter, sends the first-page request
 * through getFirstRows and attaches an endless-scroll listener whose onLoadMore calls getMoreRows
 * with the current offset. Both request methods send their parameters in one SRT header, pass the
 * reply to Jen.DC, parse the result as JSON and append one model per row to modelsQuestions before
 * notifying the adapter. The offset incress is shared state that both parsers advance. After each
 * first-page outcome, exactly one of the shimmer, the list and the two error panels is visible.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.shimmer.ShimmerFrameLayout
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.Models.ModelsMultiViewQuestions
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewQuestion
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements Home's two interfaces so that the host activity, once onCreateView has registered
 * this fragment, can call RefreshQuestionsFromHome and removeItemQ.
 */
@Suppress("DEPRECATION", "NAME_SHADOWING")
class Tap5 : Fragment(),Home.removeItemQuestion, Home.refreshQuestionsInterface {

    lateinit var my_recyclerview: RecyclerView
    lateinit var adapterQuestions: RecyclerAdapterMultiViewQuestion
    /**
     * Backing list for adapterQuestions. RefreshCode replaces it with a fresh ArrayList and builds
     * a new adapter around it; both parsers append rows to it and removeItemQ removes them.
     */
    var modelsQuestions: ArrayList<ModelsMultiViewQuestions> = ArrayList()
    /**
     * Queue for page requests. getFirstRows creates a new one on every call, while getMoreRows
     * creates one only if none exists yet.
     */
    var vol: RequestQueue? = null
    var volTotal: RequestQueue? = null
    var ns = "https://api.questions.example/api/v1test"
    lateinit var LoadingSwip_nonet: LinearLayout
    lateinit var LManager: LinearLayoutManager
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    lateinit var jes: JSONObject
    lateinit var mySwipeRefreshLayout: SwipeRefreshLayout
    lateinit var sharePref: SharePrefence
    lateinit var shimmer_view_container: ShimmerFrameLayout
    /**
     * Paging offset sent as the start header. It counts parsed rows except ad rows and is reset to
     * 0 by RefreshCode. Example: a first page of 10 rows, 2 of them of type admob, leaves it at 8,
     * so the next page is requested from start 8.
     */
    var incress = 0
    var id = ""
    var title = ""
    var desc = ""
    lateinit var LoadingSwip_noserver: LinearLayout
    var tags = ""
    var time = ""
    var nameUser = ""
    var imgUser = ""
    var numAnswar = ""
    var votes = ""
    var type_user = ""
    var id_user = ""
    var checkVotes = ""
    var typeView = ""
    lateinit var textRepir: TextView
    lateinit var refresh: LinearLayout
    var ago = ""
    lateinit var Jen: JEN
    /**
     * Set after the first RefreshCode in onResume, so later resumes keep the loaded list instead
     * of reloading it.
     */
    var refreshFirst=false

    /**
     * Starts a full reload: it shows only the shimmer, zeroes the offset, rebuilds the list and
     * adapter, and requests the first page. The user id sent is the literal text null unless
     * sharePref reports a registered user; in that case the !! operator requires idUser to be
     * non-null.
     */
    fun RefreshCode(){

        shimmer_view_container.visibility = View.VISIBLE
        LoadingSwip_nonet.visibility = View.GONE
        LoadingSwip_noserver.visibility = View.GONE
        my_recyclerview.visibility = View.GONE
        var userId = "null"
        incress = 0
        if (sharePref.isRegisterUser) {
            userId = sharePref.idUser!!
        }
        modelsQuestions = ArrayList()
        adapterQuestions = RecyclerAdapterMultiViewQuestion(this.modelsQuestions, requireActivity())
        getFirstRows("$ns/qu_sr/question_view", incress.toString(), userId)
        // These two lines run after getFirstRows, which sets a different LinearLayoutManager on
        // the list. Assigning LManager here makes the manager on screen the same one that the
        // scroll listener below observes.
        LManager = LinearLayoutManager(activity)
        my_recyclerview.layoutManager = LManager
        // Removing the previous listener keeps a single one attached, so repeated refreshes do not
        // fire several load-more requests for one scroll.
        scrollListener?.let { my_recyclerview.removeOnScrollListener(it) }
        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // incress is read when the listener fires, not when it is created, so each page is
                // requested from the number of non-ad rows loaded so far.
                getMoreRows("$ns/qu_sr/question_view", incress.toString(), userId)
            }
        }
        my_recyclerview.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)

    }

    /**
     * Called by Home through refreshQuestionsInterface; it performs the same reload as the retry
     * button.
     */
    override fun RefreshQuestionsFromHome() {

        RefreshCode()

    }


    /**
     * Queues the first-page request and then installs adapterQuestions on the list. Volley
     * delivers the reply later on its response callback, so the adapter is attached before any
     * rows arrive.
     */
    @SuppressLint("WrongConstant")
    fun getFirstRows(urlRequest: String, start: String, idUser: String) {
        vol = Volley.newRequestQueue(activity)
        val request: StringRequest = object : StringRequest(Method.POST, urlRequest,
            { s ->
                try {
                val decodeData = Jen.DC(s)

                val job = JSONObject(decodeData)

                // The first element of the responseState array decides the outcome. When its
                // stopView is true, the list stays hidden and its message is shown in the
                // no-server panel.
                val responseState=job.getJSONArray("responseState")

                val c0=responseState.getJSONObject(0)

                if (!c0.getBoolean("stopView")){

                    val ja = job.getJSONArray("alldata")

                    val anInt = ja.length()
                    for (loopRows in 0 until anInt) {
                        val jo = ja.getJSONObject(loopRows)
                        val id = jo.getString("id")
                        val title = jo.getString("title")
                        val desc = jo.getString("descr")
                        val tags = jo.getString("tags")
                        val time = jo.getString("time")
                        val nameUser = jo.getString("nameUser")
                        val imgUser = jo.getString("imgUser")
                        val numAnswar = jo.getString("numAnswar")
                        val votes = jo.getString("votes")
                        val type_user = jo.getString("type_user")
                        val id_user = jo.getString("id_user")
                        val checkVotes = jo.getString("checkVotes")

                        // time is parsed as epoch milliseconds. With these resolutions, times less
                        // than a week old read relative to now and older ones read as a date, both
                        // abbreviated by FORMAT_ABBREV_ALL.
                        val ago = DateUtils.getRelativeDateTimeString(my_recyclerview.context,
                            time.toLong(),DateUtils.SECOND_IN_MILLIS,
                            DateUtils.WEEK_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_ALL)

                        val typeQuestion = jo.getString("type_question")

                        // type_question picks the row layout: s gives questionSimple, a gives
                        // questionAdvance, and admob gives an empty Admob placeholder row. Any
                        // other value adds no row but still advances incress by one.
                        when (typeQuestion) {
                            "s" -> {
                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "questionSimple", id, title, desc, tags,
                                        ago.toString(), nameUser, imgUser, id_user, type_user, numAnswar, votes, checkVotes
                                    )
                                )
                            }
                            "a" -> {
                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "questionAdvance", id, title, desc, tags,
                                        ago.toString(), nameUser, imgUser, id_user, type_user, numAnswar, votes, checkVotes
                                    )
                                )
                            }
                            "admob" -> {
                                modelsQuestions.add(
                                    ModelsMultiViewQuestions(
                                        "Admob", "", "", "", "", "",
                                        "", "", "", "", "", "", ""
                                    )
                                )
                                // ad rows do not count toward the paging offset
                                incress--
                            }
                        }
                        // Together with the decrement above, an admob row nets zero here, while
                        // each other row adds one.
                        incress++
                    }

                    // notifyDataSetChanged rebinds every row; the appended rows are not reported
                    // individually.
                    adapterQuestions.notifyDataSetChanged()

                    shimmer_view_container.visibility = View.GONE
                    LoadingSwip_nonet.visibility = View.GONE
                    LoadingSwip_noserver.visibility = View.GONE


                    my_recyclerview.visibility = View.VISIBLE

                } else{

                    textRepir.text= c0.getString("message")

                    shimmer_view_container.visibility = View.GONE
                    LoadingSwip_nonet.visibility = View.GONE
                    LoadingSwip_noserver.visibility = View.VISIBLE


                    my_recyclerview.visibility = View.GONE

                }
                }
                catch (exeption: JSONException) {

                    // A reply that is not the expected JSON, or that lacks any required key, shows
                    // the no-network panel, just as a failed request does below.
                    shimmer_view_container.visibility = View.GONE
                    LoadingSwip_nonet.visibility = View.VISIBLE
                    LoadingSwip_noserver.visibility = View.GONE


                    my_recyclerview.visibility = View.GONE
                } },
            {
                // Error listener for network failures, including timeouts once all retries are
                // used up.
                shimmer_view_container.visibility = View.GONE
                LoadingSwip_nonet.visibility = View.VISIBLE
                LoadingSwip_noserver.visibility = View.GONE


                my_recyclerview.visibility = View.GONE
            }) {
            // Parameters travel as HTTP headers rather than in a body. typeRequest, start and
            // idUser are put in a map and passed to Jen.en, and the result is sent as the single
            // SRT header.
            override fun getHeaders(): Map<String, String> {
                val stringSrt: MutableMap<String, String> = HashMap()


                stringSrt["typeRequest"]="viewHomeQuestion"
                stringSrt["start"]=start
                stringSrt["idUser"]=idUser

            val srtParamsEncoded: String = Jen.en(stringSrt)



                val params = HashMap<String, String>()

                params["SRT"] =srtParamsEncoded


                return params
            }
        }
        vol!!.add(request)
        vol!!.start()
        // The initial timeout is 20 s with 2 retries. With a backoff multiplier of 1, Volley
        // doubles the timeout on each retry, so the attempts wait up to 20, 40 and 80 seconds.
        val socketTimeout = 20000 // 20 seconds
        val policy: RetryPolicy =
            DefaultRetryPolicy(socketTimeout, 2, 1f)
        request.retryPolicy = policy

        my_recyclerview.adapter = adapterQuestions

        // Tells RecyclerView that content changes do not alter the list's own size, so it can skip
        // relaying out the container.
        my_recyclerview.setHasFixedSize(true)

        my_recyclerview.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)


    }

    /**
     * Fetches the page beginning at start and appends it. Unlike getFirstRows, it reuses the
     * existing queue, reads no responseState and leaves the panels and list visibility unchanged.
     */
    @SuppressLint("WrongConstant")
    fun getMoreRows(urlRequest: String, start: String, idUser: String) {
        if (vol == null) vol = Volley.newRequestQueue(activity)
        val request: StringRequest = object : StringRequest(Method.POST, urlRequest,
            { s -> try {
                val decodeData = Jen.DC(s)

                // A reply without alldata, or a row missing any key, throws JSONException, which
                // the catch below ends without touching the views. Rows added before the failing
                // one stay in modelsQuestions.
                val ja = JSONObject(decodeData).getJSONArray("alldata")

                val anInt = ja.length()
                for (loopRows in 0 until anInt) {
                    val jo = ja.getJSONObject(loopRows)
                    val id = jo.getString("id")
                    val title = jo.getString("title")
                    val desc = jo.getString("descr")
                    val tags = jo.getString("tags")
                    val time = jo.getString("time")
                    val nameUser = jo.getString("nameUser")
                    val imgUser = jo.getString("imgUser")
                    val numAnswar = jo.getString("numAnswar")
                    val votes = jo.getString("votes")
                    val type_user = jo.getString("type_user")
                    val id_user = jo.getString("id_user")
                    val checkVotes = jo.getString("checkVotes")

                    val ago = DateUtils.getRelativeDateTimeString(my_recyclerview.context,
                        time.toLong(),DateUtils.SECOND_IN_MILLIS,
                        DateUtils.WEEK_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_ALL).toString()


                    val typeQuestion = jo.getString("type_question")

                    when (typeQuestion) {
                        "s" -> {
                            modelsQuestions.add(
                                ModelsMultiViewQuestions(
                                    "questionSimple", id, title, desc, tags,
                                    ago.toString(), nameUser, imgUser, id_user, type_user, numAnswar, votes, checkVotes
                                )
                            )
                        }
                        "a" -> {
                            modelsQuestions.add(
                                ModelsMultiViewQuestions(
                                    "questionAdvance", id, title, desc, tags,
                                    ago.toString(), nameUser, imgUser, id_user, type_user, numAnswar, votes, checkVotes
                                )
                            )
                        }
                        "admob" -> {
                            modelsQuestions.add(
                                ModelsMultiViewQuestions(
                                    "Admob", "", "", "", "", "",
                                    "", "", "", "", "", "", ""
                                )
                            )
                            // ad rows do not count toward the paging offset
                            incress--
                        }
                    }
                    incress++
                }
                adapterQuestions.notifyDataSetChanged()


            } catch (exeption: JSONException) {
            } },
            Tap5GetMoreRowsGetDataJsonClosure3) {
            override fun getHeaders(): Map<String, String> {
                val stringSrt: MutableMap<String, String> = HashMap()


                stringSrt["typeRequest"]="viewHomeQuestion"
                stringSrt["start"]=start
                stringSrt["idUser"]=idUser

                val srtParamsEncoded: String = Jen.en(stringSrt)



                val params = HashMap<String, String>()

                params["SRT"] =srtParamsEncoded


                return params
            }
        }
        vol!!.add(request)
        vol!!.start()

        val socketTimeout = 20000 // 20 seconds
        val policy: RetryPolicy =
            DefaultRetryPolicy(socketTimeout, 2, 1f)
        request.retryPolicy = policy

    }

    /**
     * Shows content as a long toast on the hosting activity.
     */
    fun loadToast(content: String?) {
        Toast.makeText(activity, content, Toast.LENGTH_LONG).show()
    }

    /**
     * Registers this fragment with Home through both listener setters before inflating the layout.
     * The cast throws ClassCastException if another activity hosts the fragment. Loading itself
     * waits for onResume.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

            sharePref = SharePrefence(requireActivity().applicationContext)
            Jen = JEN()


            val home = activity as Home
            home.setInitInterfaceListener2(this)
            home.setInitInterfaceListener3(this)

        val view = inflater.inflate(R.layout.fragment_tap5, container, false)

            page5(view)


        return view
    }

    /**
     * The first resume of this fragment instance triggers the initial load; later resumes keep the
     * current list.
     */
    override fun onResume() {
        if (!refreshFirst){
            RefreshCode()

            refreshFirst=true
        }

        super.onResume()
    }

    /**
     * Binds the views the loaders use and wires both the retry button and swipe-to-refresh to
     * RefreshCode. It must run before RefreshCode, which reads these lateinit views.
     */
    fun page5(viewt: View) {
        my_recyclerview = viewt.findViewById(R.id.my_recyclerview)
        mySwipeRefreshLayout = viewt.findViewById(R.id.swiperefresh)
        shimmer_view_container = viewt.findViewById(R.id.shimmer_view_container)
        LoadingSwip_nonet = viewt.findViewById(R.id.LoadingSwip_nonet)
        LoadingSwip_noserver = viewt.findViewById(R.id.LoadingSwip_noserver)
        textRepir = viewt.findViewById(R.id.textRepir)
        refresh = viewt.findViewById(R.id.refresh)
        refresh.setOnClickListener {
            RefreshCode()
        }

        mySwipeRefreshLayout.setOnRefreshListener {


                shimmer_view_container.visibility = View.VISIBLE
                LoadingSwip_nonet.visibility = View.GONE
                LoadingSwip_noserver.visibility = View.GONE

                RefreshCode()


            // The swipe spinner is dismissed at once; the shimmer shown by RefreshCode signals
            // loading instead.
            mySwipeRefreshLayout.isRefreshing = false
        }

    }

    /**
     * Called by Home to drop a row. indexPosition must lie within modelsQuestions, otherwise
     * removeAt throws IndexOutOfBoundsException. Removing a row does not change incress, so the
     * next page's start offset stays the same.
     */
    override fun removeItemQ(indexPosition: Int) {
        modelsQuestions.removeAt(indexPosition)
        adapterQuestions.notifyItemRemoved(indexPosition)
        adapterQuestions.notifyItemRangeChanged(
            indexPosition,
            modelsQuestions.size
        )
    }


}
