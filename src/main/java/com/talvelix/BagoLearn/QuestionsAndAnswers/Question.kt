/*
 * Shows one question with its answers and lets the reader vote on it, answer it, and copy, report,
 * favourite, edit or delete it. onCreate copies the question from intent extras into fields and
 * renders either a plain linked-text view or a Markdown view, then calls refresh_answers.
 * refresh_answers resets the answer list and pages it in through getFirstRowsComments and
 * getMoreRowsComments, using incress as the running offset. Every server call is a Volley POST
 * whose parameters go into a map, pass through Jen.en and travel in one SRT header, and each
 * response goes through Jen.DC before JSON parsing. The vote display is updated optimistically,
 * while the confirmed state lives in votes and checkVotesT and changes only when the server
 * answers.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.tiagohm.markdownview.MarkdownView
import br.tiagohm.markdownview.css.styles.Github

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkOnClickListener
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelQuestionsAnswers
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterQuestionsAnswers
import com.squareup.picasso.Picasso

import es.dmoral.toasty.Toasty

import me.gujun.android.taggroup.TagGroup

import org.json.JSONException
import org.json.JSONObject

/**
 * Must be started with the string extras id, title, desc, checkVotes, tags, imgUser, nameUser,
 * idUser, numAnswar, time, type_user, votes and type_question, because onCreate unwraps each one
 * with !! and a missing key throws NullPointerException; indexItemRecyclerView is read as an Int
 * only after a successful delete.
 */
class Question : AppCompatActivity() {
    /**
     * Only read behind an isInitialized check in deleteQuestion, so the class works whether or not
     * it has been assigned.
     */
    lateinit var progressDialog: ProgressDialog
    lateinit var sharePref: SharePrefence
    lateinit var Jen: JEN
    /**
     * Rebuilt by every refresh_answers call around the fresh modelQuestionsAnswers list, so the
     * adapter and the list it shows are always swapped together.
     */
    lateinit var adapterQuestionsAnswers: RecyclerAdapterQuestionsAnswers
    /**
     * Created anew on each refresh and handed to both the RecyclerView and the endless scroll
     * listener, so both watch the same manager.
     */
    lateinit var LManager: LinearLayoutManager
    /**
     * Created once in onCreate from a raw resource and replayed on every tap of the answer button.
     */
    lateinit var effectSoundComment: MediaPlayer
    /**
     * Number of answers appended since the last refresh, sent as the start offset of the next
     * page; e.g. after two pages of 10 rows it holds 20 and the next request asks from "20".
     */
    var incress: Int = 0
    var nlikes: Int = 0
    /**
     * Queue used for answer paging: getFirstRowsComments replaces it on every call, while
     * getMoreRowsComments reuses it and only creates one when it is still null.
     */
    var vol: RequestQueue? = null
    var vol2: RequestQueue? = null
    /**
     * Shown exactly as received in the time view, unlike answer times, which are turned into
     * relative text.
     */
    var timeT: String = "0"
    var colorLink = "#259B24"
    /**
     * Question score as the last value the server accepted; it must parse as an Int, because the
     * vote methods and the header display call toInt() on it and their error listeners restore the
     * display from it.
     */
    var votes: String = ""
    /**
     * The current user's vote as tracked here: "pos", "neg" or "null". onCreate derives it from
     * checkVotes, and only a successful vote response moves it to a new state.
     */
    var checkVotesT: String = "null"
    var idUserQuestion: String = ""
    /**
     * Question body; read again by the copy and edit menu entries, so editQuestionGet must keep it
     * current.
     */
    var desc: String = ""
    var title: String = ""
    var idQuestion: String = "0"
    /**
     * Comma-separated tag list, split on "," each time it is shown in a TagGroup.
     */
    var tagsT: String = ""
    var nameUserT: String = ""
    var checkVotes: String = ""
    var type_user: String = ""
    var imgUser: String = ""
    /**
     * Answer count text shown as received; nothing in this class updates it after new answers are
     * sent.
     */
    var numAnswarT: String = "0"
    var checkAnswer: String = ""
    /**
     * Base prefix for every endpoint; each request appends its own path such as /qu_sr/votes.
     */
    var ns: String = "https://api.qa-platform.example/api/v1test"
    /**
     * Backing list shared with adapterQuestionsAnswers; both paging methods append to whichever
     * list this field holds when their response arrives.
     */
    var modelQuestionsAnswers: ArrayList<ModelQuestionsAnswers> = ArrayList()
    /**
     * Kept so refresh_answers can detach the previous listener before attaching a new one, leaving
     * exactly one attached after each refresh.
     */
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    /**
     * Replaced with a fresh instance inside styleMarkdown, so rules added there apply only if
     * styleMarkdown runs before addStyleSheet.
     */
    var css = Github()
    /**
     * Either "date" or "votes"; loaded from preferences in onCreate, changed by the order menu,
     * and reused by pull-to-refresh so a refresh keeps the chosen order.
     */
    var orderAnswer: String = "date"
    /**
     * Compared with idUserQuestion so the vote buttons ignore taps on the user's own question.
     */
    var myIdUser: String = ""
    /**
     * The default is always overwritten in onCreate by the type_question extra; only
     * "questionSimple" and "questionAdvance" select a layout.
     */
    var typeQuestion: String = "simple"
    companion object {
        /**
         * Points to the instance that last ran onCreate; reading it before any onCreate has run
         * throws UninitializedPropertyAccessException.
         */
        lateinit var INST: Question

        /**
         * Returns INST, which lets other screens reach this activity, for example to push edited
         * values back through editQuestionGet.
         */
        fun getActivityInstance(): Question {
            return INST
        }
    }
    /**
     * Reads the question from extras, shows the header and body, loads the first page of answers
     * and wires every button; the vote-icon colouring at the end depends on typeQuestion having
     * been read first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)
        setSupportActionBar(findViewById(R.id.toolbar))
        // Preferences must exist before the stored user id and answer order are read below; idUser
        // must be non-null here or !! throws.
        sharePref = SharePrefence(applicationContext)
        Jen = JEN()
        // Publishes this instance before any request is made, so callbacks and other screens that
        // use getActivityInstance see the current one.
        INST = this
        effectSoundComment = MediaPlayer.create(applicationContext, R.raw.click_comment)
        val idUserMy = sharePref.idUser!!
        myIdUser = idUserMy
        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.drawable.side_nav_bar)
        // Window.statusBarColor exists only from API 21, so older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.statusBarColor = resources.getColor(R.color.style1StuteBar)
        }
        // Each extra is copied into a field that later handlers read, so the whole question state
        // comes from the launching screen, not from the server.
        idQuestion = intent.extras!!.getString("id")!!
        title = intent.extras!!.getString("title")!!
        desc = intent.extras!!.getString("desc")!!
        checkVotes = intent.extras!!.getString("checkVotes")!!
        tagsT = intent.extras!!.getString("tags")!!
        imgUser = intent.extras!!.getString("imgUser")!!
        nameUserT = intent.extras!!.getString("nameUser")!!
        idUserQuestion = intent.extras!!.getString("idUser")!!
        numAnswarT = intent.extras!!.getString("numAnswar")!!
        timeT = intent.extras!!.getString("time")!!
        type_user = intent.extras!!.getString("type_user")!!
        votes = intent.extras!!.getString("votes")!!
        typeQuestion = intent.extras!!.getString("type_question")!!
        // A missing stored order throws here because of !!; any stored value other than "votes"
        // shows the date label but is still passed unchanged to the server.
        val typeAnswer: String = sharePref.orderAnswer!!
        orderAnswer = typeAnswer
        if (typeAnswer == "votes")
            findViewById<TextView>(R.id.textOrderBy).text = "نقاط الخبرة"
        else
            findViewById<TextView>(R.id.textOrderBy).text = "التاريخ"
        // Runs before any view is filled in so the first answers request starts as early as
        // possible; it also builds the adapter and scroll listener.
        refresh_answers(orderAnswer)
        findViewById<ImageView>(R.id.orderBy).setOnClickListener {
            setAnimationClick(findViewById(R.id.more))
            // Entries are matched by their exact title text: the first selects "date" and the
            // second "votes". Each choice is saved to preferences, stored in orderAnswer, and
            // reloads the list from offset 0.
            val popup = PopupMenu(this@Question, it)
            popup.menu.add("التاريخ")
            popup.menu.add("نقاط الخبرة")
            popup.setOnMenuItemClickListener {
                when {
                    it.title == "التاريخ" -> {
                        findViewById<TextView>(R.id.textOrderBy).text = it.title
                        sharePref.setOrderAnswer("date")
                        orderAnswer = "date"
                        refresh_answers("date")
                        true
                    }
                    it.title == "نقاط الخبرة" -> {
                        findViewById<TextView>(R.id.textOrderBy).text = it.title
                        sharePref.setOrderAnswer("votes")
                        orderAnswer = "votes"
                        refresh_answers("votes")
                        true
                    }
                    else -> {
                        true
                    }
                }
            }
            popup.show()
        }
        // Plays the click sound and opens the answer dialog; onClickSetAnswer itself turns guests
        // away with a snackbar.
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            effectSoundComment.start()
            onClickSetAnswer(idQuestion)
        }
        findViewById<LinearLayout>(R.id.more).setOnClickListener {
            setAnimationClick(findViewById(R.id.more))
            var popup: PopupMenu? = null
            // Builds one of three menus: the author gets copy, delete and edit; other signed-in
            // users get copy, report and favourite; guests get copy and report.
            if (sharePref.isRegisterUser) {
                val myIdUser = sharePref.idUser!!
                // This local value shadows the field of the same name and is re-read from
                // preferences on every tap.
                if (myIdUser == idUserQuestion) {
                    popup = PopupMenu(this@Question, findViewById(R.id.more))
                    popup.menu.add("نسخ النص")
                    popup.menu.add("حذف")
                    popup.menu.add("تعديل")
                    popup.setOnMenuItemClickListener {
                        when {
                            it.title == "نسخ النص" -> {
                                copyText(desc)
                                true
                            }
                            it.title == "حذف" -> {
                                deleteQuestion(idQuestion)
                                true
                            }
                            it.title == "تعديل" -> {
                                editQuestionSet(title, desc, tagsT)
                                true
                            }
                            else -> {
                                true
                            }
                        }
                    }
                } else {
                    popup = PopupMenu(this@Question, findViewById(R.id.more))
                    popup.menu.add("نسخ النص")
                    popup.menu.add("إبلاغ")
                    popup.menu.add("اضافة الى المفضلة")
                    popup.setOnMenuItemClickListener {
                        when {
                            it.title == "نسخ النص" -> {
                                copyText(desc)
                                true
                            }
                            it.title == "إبلاغ" -> {
                                AlertDiloageReport("question",idQuestion)
                                true
                            }
                            it.title == "اضافة الى المفضلة" -> {
                                favoriteQuestion(idQuestion)
                                true
                            }
                            else -> {
                                true
                            }
                        }
                    }
                }

            } else {
                popup = PopupMenu(this@Question, findViewById(R.id.more))
                popup.menu.add("نسخ النص")
                popup.menu.add("إبلاغ")
                popup.setOnMenuItemClickListener {
                    when {
                        it.title == "نسخ النص" -> {
                            copyText(desc)
                            true
                        }
                        it.title == "إبلاغ" -> {
                            AlertDiloageReport("question",idQuestion)
                            true
                        }
                        else -> {
                            true
                        }
                    }
                }
            }
            // Every branch above assigns popup, so Kotlin smart-casts it to non-null here.
            popup.show()
        }
        // Taps on the author's own question cast no vote, but the click animation still plays.
        findViewById<ImageView>(R.id.votes_positive).setOnClickListener {
            if (idUserQuestion != myIdUser) {
                setVotesPos(idQuestion)
            }
            setAnimationClick(findViewById(R.id.votes_positive))
        }
        findViewById<ImageView>(R.id.votes_negative).setOnClickListener {
            if (idUserQuestion != myIdUser) {
                setVotesNeg(idQuestion)
            }
            setAnimationClick(findViewById(R.id.votes_negative))
        }
        // The Markdown layout has its own vote icons that call the same vote methods as the plain
        // layout.
        findViewById<ImageView>(R.id.votes_positive_code).setOnClickListener {
            if (idUserQuestion != myIdUser) {
                setVotesPos(idQuestion)
            }
            setAnimationClick(findViewById(R.id.votes_positive))
        }
        findViewById<ImageView>(R.id.votes_negative_code).setOnClickListener {
            if (idUserQuestion != myIdUser) {
                setVotesNeg(idQuestion)
            }
            setAnimationClick(findViewById(R.id.votes_negative))
        }
        // Reloads answers in the current order; the spinner is cleared at once instead of when the
        // response arrives.
        findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout).setOnRefreshListener {
            refresh_answers(orderAnswer)
            findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout).isRefreshing = false
        }
        // Opens the author's profile, passing the author's id as the id extra.
        findViewById<ImageView>(R.id.imagUser).setOnClickListener {
            val intent = Intent(applicationContext, Profile::class.java)
            intent.putExtra("id", idUserQuestion)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.nameUser).text = nameUserT
        findViewById<TextView>(R.id.time).text = timeT
        findViewById<TextView>(R.id.numAnswar).text = numAnswarT

        // Only "m" and "f" reveal a badge; any other value changes neither badge's visibility.
        if (type_user == "m") {
            findViewById<LinearLayout>(R.id.Supervisor).visibility = View.VISIBLE
        } else if (type_user == "f") {
            findViewById<LinearLayout>(R.id.active).visibility = View.VISIBLE
        }
        // Positive scores get a plus sign: "3" shows "+3", while "0" and "-2" show as they are.
        if (votes.toInt() > 0)
            findViewById<TextView>(R.id.votes_text).text = "+" + votes + ""
        else
            findViewById<TextView>(R.id.votes_text).text = votes

        Picasso.get().load(imgUser).into(findViewById<ImageView>(R.id.imagUser))
        // Kotlin's split on "," turns "a,b" into two tags and an empty string into one empty tag.
        val lis = tagsT.split(",")
        // Only one of the two question layouts is made visible; a type_question other than these
        // two values leaves both as the layout defines them.
        if (typeQuestion == "questionSimple") {
            findViewById<LinearLayout>(R.id.questionViewSimple).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.questionViewCode).visibility = View.GONE
            findViewById<TagGroup>(R.id.tag_group).setTags(lis)
            findViewById<TextView>(R.id.title_text).text = title
            findViewById<AutoLinkTextView>(R.id.desc_text).addAutoLinkMode(AutoLinkMode.MODE_URL)
            findViewById<AutoLinkTextView>(R.id.desc_text).setUrlModeColor(ContextCompat.getColor(this, R.color.colorLinkPost))

            findViewById<AutoLinkTextView>(R.id.desc_text).setAutoLinkText(desc)
            // Strips every whitespace character from the tapped URL before parsing it, so a link
            // broken across spaces still opens.
            findViewById<AutoLinkTextView>(R.id.desc_text).setAutoLinkOnClickListener(AutoLinkOnClickListener { autoLinkMode, matchedText ->
                val text = matchedText.replace("\\s".toRegex(), "")
                // Any failure to start the viewer, such as no app handling the Uri, is swallowed
                // and nothing is shown.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(text))
                    startActivity(intent)
                } catch (e: Exception) {
                }
            })
            // checkVotes "0" means an existing up vote and "1" a down vote; any other value leaves
            // checkVotesT at "null" and both icons uncoloured.
            if (checkVotes == "0") {
                findViewById<ImageView>(R.id.votes_positive).setColorFilter(Color.parseColor("#64b5f6"))
                checkVotesT = "pos"
            } else if (checkVotes == "1") {
                findViewById<ImageView>(R.id.votes_negative).setColorFilter(Color.parseColor("#64b5f6"))
                checkVotesT = "neg"
            }
        } else if (typeQuestion == "questionAdvance") {
            findViewById<LinearLayout>(R.id.questionViewSimple).visibility = View.GONE
            findViewById<LinearLayout>(R.id.questionViewCode).visibility = View.VISIBLE
            findViewById<TextView>(R.id.title_text_code).text = title
            findViewById<TagGroup>(R.id.tag_group_code).setTags(lis)
            // styleMarkdown replaces css, so it must run before addStyleSheet or the added rules
            // would be lost.
            styleMarkdown()
            findViewById<MarkdownView>(R.id.markdown_view).addStyleSheet(css)
            findViewById<MarkdownView>(R.id.markdown_view).loadMarkdown(desc)
            if (checkVotes == "0") {
                findViewById<ImageView>(R.id.votes_positive_code).setColorFilter(Color.parseColor("#64b5f6"))
                checkVotesT = "pos"
            } else if (checkVotes == "1") {
                findViewById<ImageView>(R.id.votes_negative_code).setColorFilter(Color.parseColor("#64b5f6"))
                checkVotesT = "neg"
            }
        }
    }

    /**
     * Asks for confirmation first; only the positive button sends the report through reports, and
     * the negative button just closes the dialog.
     */
    fun AlertDiloageReport(type_report:String,id_type_report:String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("إبلاغ عن المناقشة")
        alertDialogBuilder
            .setMessage(" نقدر عملكم ونشكركم لجعل مجتمع نوفا خالي من كل ماهو سيء . هل حقاً ترغب في ارسال إبلاغ عن المناقشة ؟ ")
            .setPositiveButton("ارسال إبلاغ"
            ) { dialog, id ->
                reports(type_report,id_type_report)

            }.setNegativeButton(android.R.string.no) { dialog, which ->

            }
        alertDialogBuilder.show()
    }

    /**
     * Shows a long snackbar anchored on the Apost coordinator; the action has no click handler.
     */
    fun SnackbarFun(text: String) {
        Snackbar.make(findViewById<CoordinatorLayout>(R.id.Apost), text, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show()
    }

    /**
     * Puts the text on the system clipboard as plain text labelled "label", then shows a toast.
     */
    fun copyText(textF: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", textF)
        clipboard.setPrimaryClip(clip)
        val content = "تم النسخ"
        loadToast(content)
    }

    /**
     * Asks the server to delete the question with no further prompt. On success it removes the
     * item from the list screens, then finishes this activity so the user returns to an updated
     * list.
     */
    fun deleteQuestion(id_question: String) {
        val idUserP = sharePref.idUser!!
        val httpURL = "$ns/qu_sr/question_actions"
        val httpVolleyRequest: StringRequest = object : StringRequest(Method.POST, httpURL, Response.Listener<String?> { response ->
            val decode_data = Jen.DC(response!!)
            val jSO = JSONObject(decode_data)
            val delete = jSO.getBoolean("delete")
            val message = jSO.getString("Message")
            if (delete) {
                loadToast(message)
                // Must run before finish(), because it reads the index extra from this activity's
                // intent.
                removeQuestionItemFromRecyclerView()
                finish()
            } else if (!delete) {
                loadToast(message)
                // The isInitialized check avoids UninitializedPropertyAccessException when no
                // progress dialog was ever created.
                if (::progressDialog.isInitialized) progressDialog.dismiss()
            } else {
                loadToast("حدث خطأ ما")
                if (::progressDialog.isInitialized) progressDialog.dismiss()
            }
        }, Response.ErrorListener {
            loadToast("لم يتم الحذف , حدث خطأ ما")
        }){
            // Volley calls this when it builds the request, so the parameters are read then;
            // nothing is sent in a body because getParams is not overridden.
            override fun getHeaders(): Map<String, String> {
                val pairs: HashMap<String, String> = HashMap()
                pairs["typeRequest"] = "deleteQuestion"
                pairs["idQuestion"] = id_question
                pairs["idUser"] = idUserP
                val headers: MutableMap<String, String> = HashMap()
                headers["SRT"] = Jen.en(pairs)
                return headers
            }
        }
        // Each call builds a separate request queue instead of reusing vol.
        val volleyQueue = Volley.newRequestQueue(this)
        volleyQueue.add(httpVolleyRequest)
        // 20000 ms initial timeout, up to 2 retries, backoff multiplier 1.0 so the timeout stays
        // the same on each retry.
        httpVolleyRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }
    /**
     * Applies edited values: it stores them in the fields used by the copy and edit menus, then
     * redraws only the layout that matches typeQuestion.
     */
    fun editQuestionGet(titleF:String,descF:String,tagsF:String) {
        val content = "تم التعديل"
        val toast: Toast = Toasty.custom(
            this, content,
            R.drawable.notifaction_upload_ok,
            R.color.colorPrimaryApp,
            Toast.LENGTH_SHORT,
            false, true
        )
        toast.show()
        title = titleF
        desc = descF
        tagsT = tagsF
        // The Markdown view reloads with the stylesheet already added in onCreate, so
        // styleMarkdown need not run again here.
        if(typeQuestion == "questionAdvance") {
            findViewById<TextView>(R.id.title_text_code).text = title
            findViewById<MarkdownView>(R.id.markdown_view).loadMarkdown(desc)
            findViewById<TagGroup>(R.id.tag_group_code).setTags(tagsF.split(","))
        } else {
            findViewById<TextView>(R.id.title_text).text = title
            findViewById<AutoLinkTextView>(R.id.desc_text).setAutoLinkText(desc)
            findViewById<TagGroup>(R.id.tag_group).setTags(tagsF.split(","))
        }

    }
    /**
     * Opens the editor with the current values. typeQuestion "a" marks a Markdown question and "s"
     * any other, and activity tells the editor which screen launched it.
     */
    fun editQuestionSet(titleF:String,descF:String,tagsF:String) {
        if (typeQuestion == "questionAdvance") {
            val intent = Intent(applicationContext, EditQuestion::class.java)
            intent.putExtra("id", idQuestion)
            intent.putExtra("title", titleF)
            intent.putExtra("tags", tagsF)
            intent.putExtra("desc", descF)
            intent.putExtra("typeQuestion", "a")
            intent.putExtra("activity", "Question")
            startActivity(intent)
        } else {
            val intent = Intent(applicationContext, EditQuestion::class.java)
            intent.putExtra("id", idQuestion)
            intent.putExtra("title", titleF)
            intent.putExtra("tags", tagsF)
            intent.putExtra("desc", descF)
            intent.putExtra("typeQuestion", "s")
            intent.putExtra("activity", "Question")
            startActivity(intent)
        }
    }
    /**
     * Sends a request to add the question to the user's favourites and shows the server's message
     * whether or not it was added.
     */
    fun favoriteQuestion(id_question: String) {
        // Kept nullable here and unwrapped only inside getHeaders, when Volley builds the request.
        val idUserP = sharePref.idUser
        val httpURL = "$ns/qu_sr/question_actions"
        val httpVolleyRequest: StringRequest = object : StringRequest(Method.POST, httpURL, Response.Listener<String?> { response ->
            try {
                val decode_data = Jen.DC(response!!)
                val jSO = JSONObject(decode_data)
                val add = jSO.getBoolean("add")
                val message = jSO.getString("Message")
                if (add) {
                    loadToast(message)
                } else if (!add) {
                    loadToast(message)
                } else {
                    loadToast("حدث خطأ ما")
                }
            } catch (e: Exception) {
                loadToast("حدث خطأ ما")
            }
        }, Response.ErrorListener { error ->
            loadToast(" حدث خطأ ما")
        }){
            override fun getHeaders(): Map<String, String> {
                val pairs: HashMap<String, String> = HashMap()
                pairs["typeRequest"] = "setQuestionFavorite"
                pairs["idQuestion"] = id_question
                pairs["idUser"] = idUserP!!
                val headers: MutableMap<String, String> = HashMap()
                headers["SRT"] = Jen.en(pairs)
                return headers
            }
        }
        val volleyQueue = Volley.newRequestQueue(this)
        volleyQueue.add(httpVolleyRequest)
        httpVolleyRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }

    /**
     * Loads the first page of answers and attaches the adapter. Each row becomes a
     * ModelQuestionsAnswers appended to modelQuestionsAnswers, and incress grows by one per row.
     */
    @SuppressLint("WrongConstant")
    fun getFirstRowsComments(
        start: String,
        idUser: String,
        idQuestion: String,
        orderAnswer: String
    ) {
        val url = "$ns/qu_sr/answers_view"
        // A new queue is created on every call, so each refresh gets its own queue, and vol then
        // points to it for the following pages.
        vol = Volley.newRequestQueue(this)
        val httpVolleyRequest: StringRequest = object : StringRequest(Method.POST, url, Response.Listener<String?> { ServerResponse ->
            try {
                val decodeddata = Jen.DC(ServerResponse!!)
                val jSO = JSONObject(decodeddata)
                val jsonArray = jSO.getJSONArray("alldata")

                if (jsonArray != null) {
                    val length = jsonArray.length()
                    // Inside the loop, locals such as idUser and imgUser shadow the fields, so the
                    // row's own author data is used and not the question author's.
                    for (i in 0 until length) { // Creating JSONObject.
                        val jsonObject = jsonArray.getJSONObject(i)
                        val id = jsonObject.getString("id")
                        val answer = jsonObject.getString("answer")
                        val nameUser = jsonObject.getString("nameUser")
                        val imgUser = jsonObject.getString("imgUser")
                        val time = jsonObject.getString("time")
                        val idUser = jsonObject.getString("idUser")
                        val type_user = jsonObject.getString("type_user")
                        val votes = jsonObject.getString("votes")
                        val checkVotes = jsonObject.getString("checkVotes")
                        val nAnswers = jsonObject.getString("ncomments")
                        // time must be epoch milliseconds as text; DateUtils gives a short
                        // relative string such as minutes or hours ago, and older than a week it
                        // switches to a date.
                        val now: CharSequence = DateUtils.getRelativeDateTimeString(
                            applicationContext,
                            time.toLong(),
                            DateUtils.SECOND_IN_MILLIS,
                            DateUtils.WEEK_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_RELATIVE
                        )
                        val time1 = now.toString()

                        // Adding data into ArrayList.
                        modelQuestionsAnswers.add(
                            ModelQuestionsAnswers(
                                id, answer, time1, nameUser, imgUser,
                                idUser, idQuestion, type_user, votes, checkVotes,nAnswers
                            )
                        )
                        incress++
                    }

                    // The adapter is notified once per batch, after all rows in the response are
                    // appended.
                    adapterQuestionsAnswers.notifyDataSetChanged()
                }
            } catch (e: JSONException) {
            }
        }, Response.ErrorListener {
            // Only a network or HTTP failure reaches this listener and shows the connection toast.
            val content = "يرجى التأكد من أتصالك بالانترنت"
            loadToast(content)
        }){
            // Carries order, offset, user and question in the SRT header; start is the incress
            // value at call time.
            override fun getHeaders(): Map<String, String> {
                val pairs: HashMap<String, String> = HashMap()
                pairs["typeRequest"] = "viewAnswers"
                pairs["orderAnswer"] = orderAnswer
                pairs["start"] = start
                pairs["idUser"] = idUser
                pairs["idQuestion"] = idQuestion
                val headers: MutableMap<String, String> = HashMap()
                headers["SRT"] = Jen.en(pairs)
                return headers
            }
        }
        // Volley delivers responses on the main thread, so the listener cannot run before the
        // adapter is attached below.
        vol!!.add(httpVolleyRequest)
        vol!!.start()
        httpVolleyRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0F)

        // Creating RecyclerView.
        findViewById<RecyclerView>(R.id.my_recyclerview_QuestionAnswers).isNestedScrollingEnabled =
            false
        // Attaching the adapter here links the RecyclerView to the list that the listener above
        // fills.
        findViewById<RecyclerView>(R.id.my_recyclerview_QuestionAnswers).adapter = adapterQuestionsAnswers
        findViewById<RecyclerView>(R.id.my_recyclerview_QuestionAnswers).setHasFixedSize(true)
        // When called from refresh_answers, this manager is replaced right after by LManager,
        // which the scroll listener watches.
        findViewById<RecyclerView>(R.id.my_recyclerview_QuestionAnswers).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Fetches the next page at the given offset and appends it to the current list. Unlike the
     * first-page call, it reuses vol and shows nothing on a network error.
     */
    @SuppressLint("WrongConstant")
    fun getMoreRowsComments(
        start: String,
        idUser: String,
        idQuestion: String,
        orderAnswer: String
    ) {
        val url = "$ns/qu_sr/answers_view"
        // vol is normally set by getFirstRowsComments, so a new queue is made here only if paging
        // starts before any first-page request.
        if (vol == null) vol = Volley.newRequestQueue(this)
        val httpVolleyRequest: StringRequest = object : StringRequest(Method.POST, url, Response.Listener<String?> { ServerResponse ->
            try {
                val decodeddata = Jen.DC(ServerResponse!!)
                val jSO = JSONObject(decodeddata)
                val jsonArray = jSO.getJSONArray("alldata")

                if (jsonArray != null) {
                    val length = jsonArray.length()
                    for (i in 0 until length) { // Creating JSONObject.
                        val jsonObject = jsonArray.getJSONObject(i)
                        val id = jsonObject.getString("id")
                        val answer = jsonObject.getString("answer")
                        val nameUser = jsonObject.getString("nameUser")
                        val imgUser = jsonObject.getString("imgUser")
                        val time = jsonObject.getString("time")
                        val idUser = jsonObject.getString("idUser")
                        val type_user = jsonObject.getString("type_user")
                        val votes = jsonObject.getString("votes")
                        val checkVotes = jsonObject.getString("checkVotes")
                        val nAnswers = jsonObject.getString("ncomments")
                        val now: CharSequence = DateUtils.getRelativeDateTimeString(
                            applicationContext,
                            time.toLong(),
                            DateUtils.SECOND_IN_MILLIS,
                            DateUtils.WEEK_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_RELATIVE
                        )
                        val time1 = now.toString()

                        // Adding data into ArrayList.
                        modelQuestionsAnswers.add(
                            ModelQuestionsAnswers(
                                id, answer, time1, nameUser, imgUser,
                                idUser, idQuestion, type_user, votes, checkVotes,nAnswers
                            )
                        )
                        // Keeps the offset in step with the rows received, so the next onLoadMore
                        // asks for the rows after these.
                        incress++
                    }

                    adapterQuestionsAnswers.notifyDataSetChanged()
                }
            } catch (e: JSONException) {
            }
        }, Response.ErrorListener { }){
            override fun getHeaders(): Map<String, String> {
                val pairs: HashMap<String, String> = HashMap()
                pairs["typeRequest"] = "viewAnswers"
                pairs["orderAnswer"] = orderAnswer
                pairs["start"] = start
                pairs["idUser"] = idUser
                pairs["idQuestion"] = idQuestion
                val headers: MutableMap<String, String> = HashMap()
                headers["SRT"] = Jen.en(pairs)
                return headers
            }
        }
        vol!!.add(httpVolleyRequest)
        vol!!.start()
        httpVolleyRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0F)
    }

    /**
     * Shows a long toast; every server callback here reports through it.
     */
    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    /**
     * Signed-in users get a non-cancellable dialog for writing an answer, which is sent to
     * answer_add; guests get a snackbar instead.
     */
    fun onClickSetAnswer(id_question: String) {
        if (sharePref.isRegisterUser) {
            val NameUserP = sharePref.nameUser
            val IdUserP = sharePref.idUser!!
            val imgUserP = sharePref.imageUser
            val dialog = Dialog(this)
            // Back presses and outside taps do not close the dialog; only send and cancel do.
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_set_question_answer)
            val nameT: TextView = dialog.findViewById<View>(R.id.nameT) as TextView
            val imgT: ImageView = dialog.findViewById<View>(R.id.imagT) as ImageView
            val num_desQ: TextView = dialog.findViewById<View>(R.id.numDescQuestion) as TextView
            val button: Button = dialog.findViewById<View>(R.id.send) as Button
            val descQuestion: EditText = dialog.findViewById<View>(R.id.descQuestion) as EditText
            nameT.text = NameUserP
            Picasso.get().load(imgUserP).into(imgT)
            // keeps the character counter in step with the typed answer
            descQuestion.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                // Counts every character, including spaces, each time the text changes.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    num_desQ.text = "" + s.length
                }

                override fun afterTextChanged(s: Editable) {}
            })
            val cansel = dialog.findViewById<View>(R.id.cancel) as Button

            val window = dialog.getWindow()
            // Throws if the dialog has no window; the custom animation must be set before show()
            // to apply to the opening.
            window!!.attributes.windowAnimations = R.style.PauseDialogAnimation2
            dialog.show()
            button.setOnClickListener {
                val desq = descQuestion.editableText.toString()
                // Only the empty string and a single space are rejected; any other text, even
                // several spaces, is sent.
                if (desq != "" && desq != " ") {
                    // This toast appears before the request is made; the server's own message
                    // follows when the response arrives.
                    loadToast("تم ارسال الاجابة")
                    val httpURL = "$ns/qu_sr/answer_add"
                    val httpVolleyRequest: StringRequest = object : StringRequest(Method.POST, httpURL, Response.Listener<String?> { ServerResponse ->
                        val decode_data = Jen.DC(ServerResponse!!)
                        val jSO = JSONObject(decode_data)
                        val add = jSO.getBoolean("add")
                        val message = jSO.getString("Message")
                        if (add) {
                            loadToast(message)
                        } else {
                            loadToast("حدث خطأ ما")
                        }
                    }, Response.ErrorListener {
                        loadToast("لم يتم ارسال الإجابة")
                    }){
                        override fun getHeaders(): Map<String, String> {
                            val pairs: HashMap<String, String> = HashMap()
                            pairs["typeRequest"] = "setAnswerAdd"
                            pairs["idQuestion"] = id_question
                            pairs["answer"] = desq
                            pairs["idUser"] = IdUserP
                            val headers: MutableMap<String, String> = HashMap()
                            headers["SRT"] = Jen.en(pairs)
                            return headers
                        }
                    }
                    val volleyQueue = Volley.newRequestQueue(this)
                    volleyQueue.add(httpVolleyRequest)
                    httpVolleyRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
                    // The dialog closes right away; desq is captured, so getHeaders still sends
                    // the typed text after dismissal.
                    dialog.dismiss()
                } else {
                    loadToast("يرجى كتابة اجابتك أولاً")
                }
            }
            // if button is clicked, close the custom dialog
            cansel.setOnClickListener { dialog.dismiss() }
        } else {
            // Guests only see this snackbar; no dialog is built.
            Snackbar.make(findViewById<CoordinatorLayout>(R.id.Apost), "يرجى تسجيل الدخول ", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show()
        }
    }

    /**
     * Adds the toolbar icons from the menu resource; returning true makes the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.listcourses__icons, menu)
        return true
    }

    /**
     * The backFinish item closes the screen; every other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.backFinish -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Restarts the answer list: it clears the offset and list, builds a new adapter, requests the
     * first page, and swaps the scroll listener. The order of these steps matters because the
     * request reads incress and the adapter.
     */
    fun refresh_answers(orderAnswerP: String) {
        val idUser = sharePref.idUser!!
        // Reads the id extra again instead of the idQuestion field; both come from the same extra.
        val idQuestion = intent.extras!!.getString("id")!!
        // Reset before the request so the first page is asked for from offset "0".
        incress = 0
        modelQuestionsAnswers = ArrayList()
        adapterQuestionsAnswers = RecyclerAdapterQuestionsAnswers(modelQuestionsAnswers, this)
        getFirstRowsComments(incress.toString(), idUser, idQuestion, orderAnswerP)
        LManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.my_recyclerview_QuestionAnswers).layoutManager = LManager
        // Detaches the old listener so pages for an earlier order are not requested against the
        // new list.
        if (::scrollListener.isInitialized)
            findViewById<RecyclerView>(R.id.my_recyclerview_QuestionAnswers).removeOnScrollListener(scrollListener)
        // onLoadMore ignores page and totalItemsCount and uses incress; e.g. after 10 rows have
        // arrived it asks from "10". The order stays fixed to orderAnswerP until the next refresh.
        scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                getMoreRowsComments(incress.toString(), idUser, idQuestion, orderAnswerP)
            }
        }
        findViewById<RecyclerView>(R.id.my_recyclerview_QuestionAnswers).addOnScrollListener(scrollListener)
    }

    /**
     * Asks the home screen and the user's question list to drop this question at the index extra.
     * Each call has its own try so a failure in one, such as a screen that was never created, does
     * not skip the other.
     */
    fun removeQuestionItemFromRecyclerView() {
        try {
            Home.activityInstance
                .removeItemQuestion(intent.extras!!.getInt("indexItemRecyclerView"))
        } catch (e: Exception) {
        }
        try {
            ListMyQuestions.getActivityInstance()
                .removeItemQuestion(intent.extras!!.getInt("indexItemRecyclerView"))
        } catch (e: Exception) {
        }
    }

    /**
     * Sends a report for the given type and id to the member reports endpoint and shows a thanks
     * or failure toast from the report flag.
     */
    fun reports(type_report:String,id_type_report:String) {
        val idUserP = sharePref.idUser!!
        val httpURL = "$ns/me_sr/member_reports_suggest"
        val httpVolleyRequest: StringRequest = object : StringRequest(Method.POST, httpURL, Response.Listener<String?> { response ->
            try {
                val decode_data = Jen.DC(response!!)
                val jSO = JSONObject(decode_data)
                val add = jSO.getBoolean("report")
                if (add) {
                    loadToast("تم الإبلاغ شكرا لكم")
                } else {
                    loadToast("لم يتم الابلاغ , حدث خطأ ما")
                }
            } catch (e: Exception) {
                loadToast("لم يتم الابلاغ , حدث خطأ ما")
            }
        }, Response.ErrorListener { error ->
            loadToast(" حدث خطأ ما")
        }){
            override fun getHeaders(): Map<String, String> {
                val pairs: HashMap<String, String> = HashMap()
                pairs["typeRequest"] = "setReport"
                pairs["typeReport"] = type_report
                pairs["idTypeReport"] = id_type_report
                pairs["idUserReporter"] = idUserP
                val headers: MutableMap<String, String> = HashMap()
                headers["SRT"] = Jen.en(pairs)
                return headers
            }
        }
        val volleyQueue = Volley.newRequestQueue(this)
        volleyQueue.add(httpVolleyRequest)
        httpVolleyRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }

    /**
     * Plays the fade_click animation on the given view as tap feedback; it does not change any
     * state.
     */
    fun setAnimationClick(viewToAnimate: View) {
        val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.fade_click)
        viewToAnimate.startAnimation(animation)
    }

    /**
     * Handles a tap on the down icon as a three-state toggle driven by checkVotesT. The display
     * changes at once, while votes and checkVotesT change only when the server replies; on error
     * the display is restored from the unchanged votes.
     */
    @SuppressLint("SetTextI18n")
    fun setVotesNeg(id_question: String) {
        if (sharePref.isRegisterUser) {
            val idUserP = sharePref.idUser!!
            // Undoing a down vote: the score goes up by 1 (e.g. -2 becomes -1) and on success the
            // state returns to "null".
            if (checkVotesT == "neg") {
                findViewById<ImageView>(R.id.votes_negative).setColorFilter(Color.parseColor("#999999"))
                val votesP = votes.toInt()
                val votesInt = votesP + 1
                if (votesInt > 0) {
                    findViewById<TextView>(R.id.votes_text).text = "+$votesInt"
                } else {
                    findViewById<TextView>(R.id.votes_text).text = "" + votesInt
                }
                val httpURL = "$ns/qu_sr/votes"
                val httpVolleyRequest: StringRequest = object : StringRequest(Method.POST, httpURL, Response.Listener<String?> { response ->
                    votes = votesInt.toString()
                    checkVotesT = "null"
                }, Response.ErrorListener {
                    // The error path turns the down icon blue again and redraws the score from
                    // votes, which still holds the old value.
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    findViewById<ImageView>(R.id.votes_negative).setColorFilter(Color.parseColor("#64b5f6"))
                    val votesP1 = votes.toInt()
                    if (votesP1 > 0) {
                        findViewById<TextView>(R.id.votes_text).text = "+$votesP1"
                    } else {
                        findViewById<TextView>(R.id.votes_text).text = "" + votesP1
                    }
                }){
                    override fun getHeaders(): Map<String, String> {
                        val pairs: HashMap<String, String> = HashMap()
                        pairs["typeRequest"] = "setVotesQuestion"
                        pairs["myIdUser"] = idUserP
                        pairs["questionIdUser"] = idUserQuestion
                        pairs["idQuestion"] = id_question
                        pairs["votes"] = votesInt.toString()
                        pairs["typeVotes"] = "null"
                        pairs["typeVotesValue"] = "add1"
                        val headers: MutableMap<String, String> = HashMap()
                        headers["SRT"] = Jen.en(pairs)
                        return headers
                    }
                }
                val volleyQueue = Volley.newRequestQueue(this)
                volleyQueue.add(httpVolleyRequest)
                httpVolleyRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
            } else if (checkVotesT == "pos") {
                findViewById<ImageView>(R.id.votes_negative).setColorFilter(Color.parseColor("#64b5f6"))
                findViewById<ImageView>(R.id.votes_positive).setColorFilter(Color.parseColor("#999999"))
                val votesP = votes.toInt()
                val votesInt = votesP - 2
                if (votesInt > 0) {
                    findViewById<TextView>(R.id.votes_text).text = "+$votesInt"
                } else {
                    findViewById<TextView>(R.id.votes_text).text = "" + votesInt
                }
                val httpURL = "$ns/qu_sr/votes"
                val httpVolleyRequest: StringRequest = object : StringRequest(Method.POST, httpURL, Response.Listener<String?> { response ->
                    votes = votesInt.toString()
                    checkVotesT = "neg"
                }, Response.ErrorListener {
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    findViewById<ImageView>(R.id.votes_positive).setColorFilter(Color.parseColor("#64b5f6"))
                    findViewById<ImageView>(R.id.votes_negative).setColorFilter(Color.parseColor("#999999"))
                    val votesP1 = votes.toInt()
                    if (votesP1 > 0) {
                        findViewById<TextView>(R.id.votes_text).text = "+$votesP1"
                    } else {
                        findViewById<TextView>(R.id.votes_text).text = "" + votesP1
                    }
                }){
                    override fun getHeaders(): Map<String, String> {
                        val pairs: HashMap<String, String> = HashMap()
                        pairs["typeRequest"] = "setVotesQuestion"
                        pairs["myIdUser"] = idUserP
                        pairs["questionIdUser"] = idUserQuestion
                        pairs["idQuestion"] = id_question
                        pairs["votes"] = votesInt.toString()
                        pairs["typeVotes"] = "neg"
                        pairs["typeVotesValue"] = "min2"
                        val headers: MutableMap<String, String> = HashMap()
                        headers["SRT"] = Jen.en(pairs)
                        return headers
                    }
                }
                val volleyQueue = Volley.newRequestQueue(this)
                volleyQueue.add(httpVolleyRequest)
                httpVolleyRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
            } else {
                findViewById<ImageView>(R.id.votes_negative).setColorFilter(Color.parseColor("#64b5f6"))
                val votesP = votes.toInt()
                val votesInt = votesP - 1
                if (votesInt > 0) {
                    findViewById<TextView>(R.id.votes_text).text = "+$votesInt"
                } else {
                    findViewById<TextView>(R.id.votes_text).text = "" + votesInt
                }
                val httpURL = "$ns/qu_sr/votes"
                val httpVolleyRequest: StringRequest = object : StringRequest(Method.POST, httpURL, Response.Listener<String?> { response ->
                    votes = votesInt.toString()
                    checkVotesT = "neg"
                }, Response.ErrorListener {
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    findViewById<ImageView>(R.id.votes_negative).setColorFilter(Color.parseColor("#999999"))
                    val votesP1 = votes.toInt()
                    if (votesP1 > 0) {
                        findViewById<TextView>(R.id.votes_text).text = "+$votesP1"
                    } else {
                        findViewById<TextView>(R.id.votes_text).text = "" + votesP1
                    }
                }){
                    override fun getHeaders(): Map<String, String> {
                        val pairs: HashMap<String, String> = HashMap()
                        pairs["typeRequest"] = "setVotesQuestion"
                        pairs["myIdUser"] = idUserP
                        pairs["questionIdUser"] = idUserQuestion
                        pairs["idQuestion"] = id_question
                        pairs["votes"] = votesInt.toString()
                        pairs["typeVotes"] = "neg"
                        pairs["typeVotesValue"] = "min1"
                        val headers: MutableMap<String, String> = HashMap()
                        headers["SRT"] = Jen.en(pairs)
                        return headers
                    }
                }
                val volleyQueue = Volley.newRequestQueue(this)
                volleyQueue.add(httpVolleyRequest)
                httpVolleyRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
            }
        } else {
            loadToast("يرجى تسجيل الدخول")
        }
    }

    @SuppressLint("SetTextI18n")
    fun setVotesPos(id_question: String) {
        if (sharePref.isRegisterUser) {
            val idUserP = sharePref.idUser!!
            when (checkVotesT) {
                "pos" -> {
                    // Undoing an up vote: e.g. 4 becomes 3 and on success the state becomes
                    // "null"; the header sends the new total with typeVotes "null" and value
                    // "min1".
                    findViewById<ImageView>(R.id.votes_positive).setColorFilter(Color.parseColor("#999999"))
                    val votesP = votes.toInt()
                    val votesInt = votesP - 1
                    if (votesInt > 0) {
                        findViewById<TextView>(R.id.votes_text).text = "+$votesInt"
                    } else {
                        findViewById<TextView>(R.id.votes_text).text = "" + votesInt
                    }
                    val httpURL = "$ns/qu_sr/votes"
                    val httpVolleyRequest: StringRequest = object : StringRequest(Method.POST, httpURL, Response.Listener<String?> { response ->
                        votes = votesInt.toString()
                        checkVotesT = "null"
                    }, Response.ErrorListener {
                        loadToast("حدث خطأ")
                        findViewById<ImageView>(R.id.votes_positive).setColorFilter(Color.parseColor("#64b5f6"))
                        val votesP1 = votes.toInt()
                        if (votesP1 > 0) {
                            findViewById<TextView>(R.id.votes_text).text = "+$votesP1"
                        } else {
                            findViewById<TextView>(R.id.votes_text).text = "" + votesP1
                        }
                    }){
                        override fun getHeaders(): Map<String, String> {
                            val pairs: HashMap<String, String> = HashMap()
                            pairs["typeRequest"] = "setVotesQuestion"
                            pairs["myIdUser"] = idUserP
                            pairs["questionIdUser"] = idUserQuestion
                            pairs["idQuestion"] = id_question
                            pairs["votes"] = votesInt.toString()
                            pairs["typeVotes"] = "null"
                            pairs["typeVotesValue"] = "min1"
                            val headers: MutableMap<String, String> = HashMap()
                            headers["SRT"] = Jen.en(pairs)
                            return headers
                        }
                    }
                    val volleyQueue = Volley.newRequestQueue(this)
                    volleyQueue.add(httpVolleyRequest)
                    httpVolleyRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
                }
                "neg" -> {
                    // Switching from a down vote to an up vote: e.g. -1 becomes +1 and on success
                    // the state becomes "pos".
                    findViewById<ImageView>(R.id.votes_positive).setColorFilter(Color.parseColor("#64b5f6"))
                    findViewById<ImageView>(R.id.votes_negative).setColorFilter(Color.parseColor("#999999"))
                    val votesP = votes.toInt()
                    val votesInt = votesP + 2
                    if (votesInt > 0) {
                        findViewById<TextView>(R.id.votes_text).text = "+$votesInt"
                    } else {
                        findViewById<TextView>(R.id.votes_text).text = "" + votesInt
                    }
                    val httpURL = "$ns/qu_sr/votes"
                    val httpVolleyRequest: StringRequest = object : StringRequest(Method.POST, httpURL, Response.Listener<String?> { response ->
                        votes = votesInt.toString()
                        checkVotesT = "pos"
                    }, Response.ErrorListener {
                        loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                        findViewById<ImageView>(R.id.votes_negative).setColorFilter(Color.parseColor("#64b5f6"))
                        findViewById<ImageView>(R.id.votes_positive).setColorFilter(Color.parseColor("#999999"))
                        val votesP1 = votes.toInt()
                        if (votesP1 > 0) {
                            findViewById<TextView>(R.id.votes_text).text = "+$votesP1"
                        } else {
                            findViewById<TextView>(R.id.votes_text).text = "" + votesP1
                        }
                    }){
                        override fun getHeaders(): Map<String, String> {
                            val pairs: HashMap<String, String> = HashMap()
                            pairs["typeRequest"] = "setVotesQuestion"
                            pairs["myIdUser"] = idUserP
                            pairs["questionIdUser"] = idUserQuestion
                            pairs["idQuestion"] = id_question
                            pairs["votes"] = votesInt.toString()
                            pairs["typeVotes"] = "pos"
                            pairs["typeVotesValue"] = "add2"
                            val headers: MutableMap<String, String> = HashMap()
                            headers["SRT"] = Jen.en(pairs)
                            return headers
                        }
                    }
                    val volleyQueue = Volley.newRequestQueue(this)
                    volleyQueue.add(httpVolleyRequest)
                    httpVolleyRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
                }
                else -> {
                    // New up vote: e.g. 0 shows "+1" and on success votes becomes "1" and the
                    // state "pos".
                    findViewById<ImageView>(R.id.votes_positive).setColorFilter(Color.parseColor("#64b5f6"))
                    val votesP = votes.toInt()
                    val votesInt = votesP + 1
                    if (votesInt > 0) {
                        findViewById<TextView>(R.id.votes_text).text = "+$votesInt"
                    } else {
                        findViewById<TextView>(R.id.votes_text).text = "" + votesInt
                    }
                    val httpURL = "$ns/qu_sr/votes"
                    val httpVolleyRequest: StringRequest = object : StringRequest(Method.POST, httpURL, Response.Listener<String?> { response ->
                        votes = votesInt.toString()
                        checkVotesT = "pos"
                    }, Response.ErrorListener {
                        loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                        findViewById<ImageView>(R.id.votes_positive).setColorFilter(Color.parseColor("#999999"))
                        val votesP1 = votes.toInt()
                        if (votesP1 > 0) {
                            findViewById<TextView>(R.id.votes_text).text = "+$votesP1"
                        } else {
                            findViewById<TextView>(R.id.votes_text).text = "" + votesP1
                        }
                    }){
                        override fun getHeaders(): Map<String, String> {
                            val pairs: HashMap<String, String> = HashMap()
                            pairs["typeRequest"] = "setVotesQuestion"
                            pairs["myIdUser"] = idUserP
                            pairs["questionIdUser"] = idUserQuestion
                            pairs["idQuestion"] = id_question
                            pairs["votes"] = votesInt.toString()
                            pairs["typeVotes"] = "pos"
                            pairs["typeVotesValue"] = "add1"
                            val headers: MutableMap<String, String> = HashMap()
                            headers["SRT"] = Jen.en(pairs)
                            return headers
                        }
                    }
                    val volleyQueue = Volley.newRequestQueue(this)
                    volleyQueue.add(httpVolleyRequest)
                    httpVolleyRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
                }
            }
        } else {
            loadToast("يرجى تسجيل الدخول")
        }
    }

    /**
     * Builds the stylesheet for the Markdown question: a fresh Github base with extra rules. It
     * must be called before addStyleSheet(css), since it replaces the css field.
     */
    fun styleMarkdown() {
        // Create css
        css = Github()
        // html and body run right to left to suit the app's text, with zero padding and margin so
        // the page sits flush in its view.
        css.addRule("html", "color:#333", "font-size: 15px", "background-color:#fff", "padding: 0px", "margin : 0px", "direction:rtl")
        css.addRule("body", "color:#333", "font-size: 15px", "background-color:#fff", "padding: 0px", "margin : 0px", "direction:rtl")
        css.addRule("h1", "color:orange", "font-weight: 700")
        css.addRule("h2", "color:orange", "font-weight: 700")
        css.addRule("h3", "color:#64b5f6", "font-weight: 700")
        css.addRule("h4", "color:orange", "font-weight: 700")
        css.addRule("h5", "color:orange", "font-weight: 700")
        css.addRule("h6", "color:orange", "font-weight: 700")
        css.addRule("p", "text-align: right", "padding: 0px", "margin:0px")
        //------------------------------CODE STYLE--------------------------------------------------
        css.addRule("code", "color:orange", "background-color: #333")
        // Code blocks switch to left to right and left alignment so code keeps its reading order
        // inside the right-to-left page.
        css.addRule("pre", "background-color:#eee", "text-align: left", "border: 1px solid #ccc", "direction:ltr")
        css.addRule("pre code", "text-align: left")
        //-----------------------------BLOCKQUOUTE STYLE--------------------------------------------
        css.addRule("blockquote", "  font-weight: 500", "background-color:#eee", "color:#111", "direction:ltr", "border-left: 5px solid orange")
        css.addRule("blockquote p", "text-align: left")
        //-------------------------------STRONG STYLE-----------------------------------------------
        css.addRule("strong", "padding-bottom: 2px", "border-bottom: 0px solid orange", "color:#f44336", "font-weight: bold")
    }
}
