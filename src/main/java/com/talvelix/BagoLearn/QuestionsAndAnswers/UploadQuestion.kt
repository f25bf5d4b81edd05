/*
 * Lets a registered user write a discussion question and send it to the server, either as a new
 * question or as an edit of an existing one. A question is either simple, or advanced with a
 * Markdown toolbar for its description. onCreate wires every control: the two type buttons swap
 * layouts and set typeQuestion, and the toolbar buttons call the insert helpers, which splice
 * Markdown into descQuestionCode at its caret. The publish button calls publishQuestion. The
 * shared fields typeQuestion and idQuestionEdit decide which description field is read and which
 * request type is sent. After a successful edit, the new values go back to the activity named in
 * the "activity" extra before this screen closes.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.github.florent37.shapeofview.shapes.RoundRectView
import com.talvelix.BagoLearn.Classes.CheckInternet
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Classes.ShowMessage
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

import java.util.HashMap

import me.gujun.android.taggroup.TagGroup

import net.gotev.uploadservice.UploadNotificationConfig

import org.json.JSONException
import org.json.JSONObject

open class UploadQuestion : AppCompatActivity() {
    lateinit var sharePref : SharePrefence
    lateinit var showMessage : ShowMessage
    lateinit var checkInternet : CheckInternet
    lateinit var Jen : JEN
    /**
     * Used only by showKeyboard to force the soft keyboard open for the toolbar actions.
     */
    lateinit var imm : InputMethodManager
    /**
     * Created fresh by publishQuestion on each send; the response and error listeners dismiss it,
     * so it is only touched after a send has started.
     */
    lateinit var progressDialog : ProgressDialog
    /**
     * Set to true once insertList has put a list into the advanced description.
     */
    var listPoints = false
    var tags : Void? = null
    /**
     * Base address to which publishQuestion appends the question endpoint path.
     */
    var ns = "https://service.example/api/v1test"
    val config = UploadNotificationConfig()
    /**
     * Comma-joined tag names, rebuilt from the tag group by both the preview button and
     * publishQuestion; for example, tags ["kotlin","android"] become "kotlin,android" with no
     * trailing comma.
     */
    var strTags = ""
    /**
     * Trimmed title as last read from the form; after a successful edit publishQuestion hands it,
     * with descQuestionT and strTags, to the calling screen.
     */
    var titleQuestionT = ""
    var descQuestionT = ""
    var textPost = ""
    /**
     * "s" means the simple layout and descQuestionSimple, "a" the advanced layout and
     * descQuestionCode; the two type buttons set it, and publishQuestion maps it to the request
     * type.
     */
    var typeQuestion = "s"
    /**
     * Language name typed in the code dialog; it is stored before the page is asked for its code,
     * so showCode can tag the fenced block with it.
     */
    private var codeLanguage = ""
    var idQuestionEdit: String? = null // EditQuestion: the id of the question being edited
    /**
     * Builds the helpers and shows the user's name and picture from shared preferences, or closes
     * the screen for an unregistered user, then attaches every listener. The edit-mode prefill
     * runs last because it fires the type-button listeners attached above.
     */
    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_question)
        sharePref = SharePrefence(applicationContext)
        showMessage = ShowMessage(this)
        checkInternet = CheckInternet(this)
        Jen = JEN()
        val windowAPI = Build.VERSION.SDK_INT
        // The status bar colour can only be set from API 21 on.
        if (windowAPI >= 21) {
            val window = window
            window.statusBarColor = this.resources.getColor(R.color.style1StuteBar)
        }
        // Keyboard
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if(sharePref.isRegisterUser) {
            val nameUser = sharePref.nameUser
            val imageUser = sharePref.imageUser
            val nameUserTxt = findViewById<TextView>(R.id.nameUser)
            nameUserTxt.text = nameUser
            Picasso.get().load(imageUser).into(findViewById<ImageView>(R.id.imagUser))
        }else{
            finish()
        }

        findViewById<EditText>(R.id.titleQuestion).requestFocus()

        // Simple mode hides the code editor, toolbar and preview icon and shows the privacy icon;
        // later sends read descQuestionSimple.
        findViewById<LinearLayout>(R.id.buttonUploadQuestionSimple).setOnClickListener{
            findViewById<LinearLayout>(R.id.question_simple).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.question_code).visibility = View.GONE
            findViewById<LinearLayout>(R.id.toolButtons).visibility = View.GONE
            findViewById<LinearLayout>(R.id.iconPrivcy).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.iconPreview).visibility = View.GONE
            typeQuestion = "s"
            findViewById<EditText>(R.id.descQuestionSimple).hint = "وصف بسيط"
        }

        // Advanced mode is the mirror image: code editor, toolbar and preview shown, privacy icon
        // hidden, and descQuestionCode becomes the field that is sent.
        findViewById<LinearLayout>(R.id.buttonUploadQuestionCode).setOnClickListener{
            findViewById<LinearLayout>(R.id.question_simple).visibility = View.GONE
            findViewById<LinearLayout>(R.id.question_code).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.toolButtons).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.iconPrivcy).visibility = View.GONE
            findViewById<LinearLayout>(R.id.iconPreview).visibility = View.VISIBLE
            typeQuestion = "a"
            findViewById<EditText>(R.id.descQuestionCode).hint = "وصف متقدم"
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }

        // Reachable only in advanced mode, since iconPreview is visible only there; it hands the
        // current title, advanced description, joined tags and the user's name and picture to
        // QuestionPreview as extras without sending anything.
        findViewById<LinearLayout>(R.id.iconPreview).setOnClickListener{
            titleQuestionT = findViewById<EditText>(R.id.titleQuestion).text.toString().trim()
            descQuestionT = findViewById<EditText>(R.id.descQuestionCode).text.toString().trim()
            val tags = findViewById<TagGroup>(R.id.tag_group).tags
            strTags = ""
            // The last tag gets no comma, so ["a","b","c"] joins to "a,b,c"; an empty tag group
            // gives "".
            for (i in tags.indices) {
                strTags += if (i == tags.size - 1) tags[i] else tags[i] + ","
            }
            val nameUser = sharePref.nameUser
            val imageUser = sharePref.imageUser
            val intent = Intent(this, QuestionPreview::class.java)
            intent.putExtra("title",titleQuestionT)
            intent.putExtra("desc",descQuestionT)
            intent.putExtra("tags",strTags)
            intent.putExtra("imgUser",imageUser)
            intent.putExtra("nameUser",nameUser)
            startActivity(intent)
        }

        findViewById<RoundRectView>(R.id.buttonPublish).setOnClickListener{
            publishQuestion()
        }

        // The dialog is not cancelable, so only its close icon dismisses it.
        findViewById<RoundRectView>(R.id.buttonPrivcy).setOnClickListener{
            val customize_dialog = Dialog(this)
            customize_dialog.setCancelable(false)
            customize_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            customize_dialog.setContentView(R.layout.dialog_privcy_question)
            val closeDiloge = customize_dialog.findViewById<ImageView>(R.id.closeDiloge)
            closeDiloge.setOnClickListener { customize_dialog.dismiss() }
            customize_dialog.window!!.attributes.windowAnimations = R.style.PauseDialogAnimation2
            customize_dialog.show()
        }

        // On first entry the same privacy dialog opens by itself. The flag is cleared as soon as
        // it shows, so it appears once, even if the screen closes before the dialog is dismissed.
        if(sharePref.isFirstTimeLaunchPrivacyQuestion){
            val customize_dialog = Dialog(this)
            customize_dialog.setCancelable(false)
            customize_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            customize_dialog.setContentView(R.layout.dialog_privcy_question)
            val closeDiloge = customize_dialog.findViewById<ImageView>(R.id.closeDiloge)
            closeDiloge.setOnClickListener { customize_dialog.dismiss() }
            customize_dialog.window!!.attributes.windowAnimations = R.style.PauseDialogAnimation2
            customize_dialog.show()
            sharePref.setFirstTimeLaunchPrivacyQuestion(false)
        }

        // Number character
        findViewById<EditText>(R.id.titleQuestion).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Counts the trimmed length, matching the trim used by publishQuestion's length
            // checks; "  abc " shows 3.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.numTitleQuestion).text = s.trim().length.toString()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        findViewById<EditText>(R.id.descQuestionSimple).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.numDescQuestionSimple).text = s.trim().length.toString()

            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        findViewById<EditText>(R.id.descQuestionCode).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.numDescQuestionCode).text = s.trim().length.toString()
            }
            override fun afterTextChanged(editable: Editable?) {}
        })

        // Button Tag
        findViewById<LinearLayout>(R.id.AddTag).setOnClickListener{
            // submitTag commits the text typed in the tag box as a new tag; the tag count limit is
            // enforced only at publish time.
            findViewById<TagGroup>(R.id.tag_group).submitTag()
        }

        // Editor
        findViewById<LinearLayout>(R.id.editor_icon__title).setOnClickListener{
            // Each toolbar action first focuses descQuestionCode, because every insert helper
            // reads that field's caret. Any exception is swallowed, so a failing insert leaves the
            // text as it was.
            try {
                showKeyboard()
                insertTitleStr("### العنوان")
            }catch (ex : Exception){

            }
        }

        findViewById<LinearLayout>(R.id.editor_icon_italic).setOnClickListener{
            try {
                showKeyboard()
                // "*اكتب هنا*" is 10 characters. With numS 1 the selection runs from position+1 to
                // position+9, covering only the placeholder between the asterisks, so typing
                // replaces it.
                insertConstantStr("*اكتب هنا*", 1)
            }catch (ex : Exception){

            }

        }

        findViewById<LinearLayout>(R.id.editor_icon_bold).setOnClickListener{
            try {
                showKeyboard()
                // "**اكتب هنا**" is 12 characters. With numS 2 the selection is position+2 to
                // position+10, the placeholder without the double asterisks.
                insertConstantStr("**اكتب هنا**", 2)
            }catch (ex : Exception){

            }
        }

        findViewById<LinearLayout>(R.id.editor_icon_inlinecode).setOnClickListener{
            try {
                showKeyboard()
                // Same pattern as italic: 10 characters with one backtick on each side, so numS 1
                // selects the inner placeholder.
                insertConstantStr("`اكتب هنا`", 1)
            }catch (ex : Exception){

            }
        }

        findViewById<LinearLayout>(R.id.editor_icon__quote).setOnClickListener{
            try {
                showKeyboard()
                insertQuoteStr("> العنوان")
            }catch (ex : Exception){

            }
        }

        findViewById<LinearLayout>(R.id.editor_icon__underlined).setOnClickListener{
            try {
                showKeyboard()
                // Horizontal rule; insertLineStr does nothing when the caret is at the very start
                // of the field.
                insertLineStr("---")
            }catch (ex : Exception){

            }
        }

        findViewById<LinearLayout>(R.id.editor_icon_list1).setOnClickListener{
            try {
                showKeyboard()
                // false gives the bulleted list with ordinal words, true the numbered one.
                insertList(false)
            }catch (ex : Exception){

            }
        }

        findViewById<LinearLayout>(R.id.editor_icon_list2).setOnClickListener{
            try {
                showKeyboard()
                insertList(true)
            }catch (ex : Exception){

            }
        }

        findViewById<LinearLayout>(R.id.editor_icon__table).setOnClickListener{
            try {
                showKeyboard()
                // Inserts an empty two-column table with a header row and divider.
                insertTable()
            }catch (ex : Exception){

            }
        }

        // Image dialog: both trimmed fields must be filled before insertImage runs and the dialog
        // closes; otherwise a toast asks for all fields and the dialog stays open.
        findViewById<LinearLayout>(R.id.editor_icon_img).setOnClickListener{
            val customize_dialog = Dialog(this)
            customize_dialog.setCancelable(false)
            customize_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            customize_dialog.setContentView(R.layout.dialog_editior_question)
            val titleDialog = customize_dialog.findViewById<TextView>(R.id.titleDialog)
            val title = customize_dialog.findViewById<EditText>(R.id.title)
            val link = customize_dialog.findViewById<EditText>(R.id.link)
            val add = customize_dialog.findViewById<TextView>(R.id.add)
            val cancel = customize_dialog.findViewById<TextView>(R.id.cancel)
            customize_dialog.window!!.attributes.windowAnimations = R.style.PauseDialogAnimation2
            customize_dialog.show()
            add.setOnClickListener{
                val title1 = title.text.toString().trim()
                val link1 = link.text.toString().trim()
                if (title1.isNotEmpty() && link1.isNotEmpty()){
                    insertImage(title1,link1)
                    customize_dialog.dismiss()
                }else{
                    loadToast("يجب ادخال كافة الحقول")
                }
            }
            cancel.setOnClickListener { customize_dialog.dismiss() }
        }

        // Reuses the image dialog layout with its title and hints replaced, then follows the same
        // rule that both fields are required.
        findViewById<LinearLayout>(R.id.editor_icon_link).setOnClickListener{
            val customize_dialog = Dialog(this)
            customize_dialog.setCancelable(false)
            customize_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            customize_dialog.setContentView(R.layout.dialog_editior_question)
            val titleDialog = customize_dialog.findViewById<TextView>(R.id.titleDialog)
            val title = customize_dialog.findViewById<EditText>(R.id.title)
            val link = customize_dialog.findViewById<EditText>(R.id.link)
            val add = customize_dialog.findViewById<TextView>(R.id.add)
            val cancel = customize_dialog.findViewById<TextView>(R.id.cancel)
            titleDialog.text = "ادراج رابط"
            title.hint = "عنوان الرابط"
            link.hint = "الرابط"
            customize_dialog.window!!.attributes.windowAnimations = R.style.PauseDialogAnimation2
            customize_dialog.show()
            add.setOnClickListener{
                val title1 = title.text.toString().trim()
                val link1 = link.text.toString().trim()
                if (title1.isNotEmpty() && link1.isNotEmpty()){
                    insertLink(title1,link1)
                    customize_dialog.dismiss()
                }else{
                    loadToast("يجب ادخال كافة الحقول")
                }
            }
            cancel.setOnClickListener { customize_dialog.dismiss() }
        }

        // Code dialog: only the language name is a native EditText; the code itself is typed into
        // a local HTML page in the WebView and comes back through WebAppInterface.
        findViewById<LinearLayout>(R.id.editor_icon__code).setOnClickListener{
            val customize_dialog = Dialog(this)
            customize_dialog.setCancelable(false)
            customize_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            customize_dialog.setContentView(R.layout.dialog_editior_question_code)
            val name = customize_dialog.findViewById<EditText>(R.id.name)
            val code = customize_dialog.findViewById<EditText>(R.id.code)
            val add = customize_dialog.findViewById<TextView>(R.id.add)
            val cancel = customize_dialog.findViewById<TextView>(R.id.cancel)
            customize_dialog.window!!.attributes.windowAnimations = R.style.PauseDialogAnimation2

            val mWebview: WebView = customize_dialog.findViewById(R.id.mWebview)
            // JavaScript must be enabled both for the page and for the javascript: URL that the
            // add button loads later.
            mWebview.settings.javaScriptEnabled = true
            mWebview.settings.allowFileAccess = true
            mWebview.settings.javaScriptCanOpenWindowsAutomatically = true
            mWebview.loadUrl("file:///android_asset/insertCode.html");
            mWebview.webViewClient = object : WebViewClient() {}
            mWebview.setBackgroundColor(Color.TRANSPARENT)
            // KITKAT and later render the WebView on a hardware layer, older versions in software.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            mWebview.requestFocus(View.FOCUS_DOWN)
            mWebview.setOnTouchListener { _, _ -> false }

            //JS interface
            mWebview.addJavascriptInterface(WebAppInterface(this), "Android")

            customize_dialog.show()
            add.setOnClickListener{
                val title1 = name.text.toString().trim()
                if (title1.isNotEmpty()){
                    codeLanguage = title1
                    // Loading a javascript: URL runs getValueT inside the page. codeLanguage is
                    // assigned first because showCode reads it when the page passes the code back.
                    mWebview.loadUrl("javascript:getValueT()");
                    customize_dialog.dismiss()
                }else{
                    loadToast("يجب ادخال اسم اللغة البرمجية")
                }
            }
            cancel.setOnClickListener { customize_dialog.dismiss() }
        }

        // Edit mode (EditQuestion): the extras of Question / QuestionFromNotifaction fill the form
        idQuestionEdit = intent.getStringExtra("id")
        // Edit mode is entered only when an "id" extra is present; the id is then sent as
        // idQuestion and selects the edit request types.
        if (idQuestionEdit != null) {
            // performClick runs the matching type listener, which sets typeQuestion and switches
            // layouts. The next line relies on this to fill the right description field.
            findViewById<LinearLayout>(if (intent.getStringExtra("typeQuestion") == "a") R.id.buttonUploadQuestionCode else R.id.buttonUploadQuestionSimple).performClick()
            findViewById<EditText>(R.id.titleQuestion).setText(intent.getStringExtra("title"))
            findViewById<EditText>(if (typeQuestion == "a") R.id.descQuestionCode else R.id.descQuestionSimple).setText(intent.getStringExtra("desc"))
            // Splitting at commas reverses the join done by publishQuestion; in edit mode the
            // "tags" extra must be present.
            findViewById<TagGroup>(R.id.tag_group).setTags(intent.getStringExtra("tags")!!.split(","))
        }
    }
    inner class WebAppInterface(internal var mContext: Context) {
        @JavascriptInterface
        fun showCode(code: String) {
            runOnUiThread { insertCodeStr(codeLanguage, code) }
        }
    }

    /**
     * Reads the form, then validates in this order: network, title of at least 10 characters,
     * description of at least 20, and one to five tags. The first failure shows a Snackbar and
     * stops. If all pass, it POSTs the question and closes the screen when the server reports
     * success.
     */
    private fun publishQuestion(){
        val typeResquest: String
        val listTages: Array<String>
        titleQuestionT = findViewById<EditText>(R.id.titleQuestion).text.toString().trim()
        listTages = findViewById<TagGroup>(R.id.tag_group).tags
        if(typeQuestion == "a"){
            // Four request types come from the mode and the presence of idQuestionEdit:
            // "setQuestion", "editQuestion", "setQuestionAdvance" and "editQuestionAdvance".
            typeResquest = if (idQuestionEdit == null) "setQuestionAdvance" else "editQuestionAdvance"
            descQuestionT = findViewById<EditText>(R.id.descQuestionCode).text.toString().trim()
        }else{
            typeResquest = if (idQuestionEdit == null) "setQuestion" else "editQuestion";
            descQuestionT = findViewById<EditText>(R.id.descQuestionSimple).text.toString().trim()
        }

        if (checkInternet.checkinternet()){
            // Lengths are measured after trimming, so surrounding spaces never count toward the
            // minimum.
            if (titleQuestionT.isNotEmpty() && titleQuestionT.length >= 10 ){
                if (descQuestionT.isNotEmpty() && descQuestionT.length >= 20 ){
                    if (listTages.isEmpty()){
                        showMessage.Snackbar(findViewById(R.id.Snackbar),"يجب على الاقل وضع علامة واحدة Tags")
                    }else if (listTages.size > 5) {
                        showMessage.Snackbar(findViewById(R.id.Snackbar),"أقصى حد للعلامات Tags هو 5")
                    }else{
                        strTags = ""
                        for (i in listTages.indices) {
                            strTags += if (i == listTages.size - 1) listTages[i] else listTages[i] + ","
                        }
                        // Get ID User
                        val idUser = sharePref.idUser
                        // A non-cancelable progress dialog blocks the form until a response or
                        // error listener dismisses it; every outcome path below dismisses it.
                        progressDialog = ProgressDialog(this)
                        progressDialog.setCancelable(false)
                        progressDialog.setMessage("جاري طرح المناقشة")
                        progressDialog.show()

                        val questionUrl = "$ns/qu_sr/question_actions"
                        val strRequest: StringRequest =
                            object : StringRequest(Method.POST, questionUrl, Response.Listener { response ->
                                try{
                                    // The result of Jen.DC is parsed as JSON. Only the first
                                    // object of "responseState" is read, and its "add" boolean and
                                    // "Message" string decide the outcome.
                                    val responseDecode = Jen.DC(response)
                                    val jsonRes = JSONObject(responseDecode)
                                    val responseState =
                                        jsonRes.getJSONArray("responseState").getJSONObject(0)
                                    val status = responseState.getBoolean("add")
                                    val msg = responseState.getString("Message")
                                    if (status) {
                                        progressDialog.dismiss()
                                        // The server message is toasted only for new questions; an
                                        // edit closes after notifying the caller.
                                        if (idQuestionEdit == null) loadToast("$msg")
                                        // The "activity" extra names the screen that opened this
                                        // one, and its static instance receives the new title,
                                        // description and tags. A missing or other value skips the
                                        // callback.
                                        when (intent.getStringExtra("activity")) {
                                            "Question" -> Question.getActivityInstance().editQuestionGet(titleQuestionT, descQuestionT, strTags)
                                            "QuestionFromNotifaction" -> QuestionFromNotifaction.activityInstance.editQuestionGet(titleQuestionT, descQuestionT, strTags)
                                        }
                                        finish()
                                    } else if (!status) {
                                        showMessage.Snackbar(findViewById(R.id.Snackbar), msg);
                                        progressDialog.dismiss()
                                    } else {
                                        showMessage.Snackbar(findViewById(R.id.Snackbar), getString(R.string.messageError))
                                        progressDialog.dismiss()
                                    }
                                }catch (ex : JSONException){
                                    showMessage.Snackbar(findViewById(R.id.Snackbar), "حدث خطأ");
                                    progressDialog.dismiss()
                                }
                            }, Response.ErrorListener {
                                // Network failures and HTTP error statuses come here.
                                showMessage.Snackbar(findViewById(R.id.Snackbar), getString(R.string.messageError))
                                progressDialog.dismiss()
                            }) {
                                // The question data is sent encoded in the "SRT" header
                                override fun getHeaders(): Map<String, String> {
                                    // Every field travels as a request header rather than in a
                                    // body; idQuestion is added only in edit mode.
                                    val headers: MutableMap<String, String> = HashMap()
                                    headers["typeRequest"] = typeResquest
                                    headers["idUser"] = idUser!!
                                    headers["title"] = titleQuestionT.trim()
                                    headers["descr"] = descQuestionT.trim()
                                    headers["tags"] = strTags
                                    idQuestionEdit?.let { headers["idQuestion"] = it }
                                    val parms: MutableMap<String, String> = HashMap()
                                    parms["SRT"] = Jen.en(headers)
                                    return parms
                                }
                            }

                        // A new request queue is created for each send.
                        val queue = Volley.newRequestQueue(this)
                        queue.add(strRequest)
                        val socketTimeout = 20000
                        // 20 000 ms initial timeout, two retries and a backoff multiplier of 1.
                        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 2, 1f)
                        strRequest.setRetryPolicy(policy)

                    }
                }else{
                    showMessage.Snackbar(findViewById(R.id.Snackbar), "يجب ان يحتوي الوصف 20 حرف على الاقل")
                }
            }else{
                showMessage.Snackbar(findViewById(R.id.Snackbar), "يجب ان يحتوي العنوان 10 احرف على الاقل")
            }
        }else{
            showMessage.Snackbar(findViewById(R.id.Snackbar), "لا يوجد اتصال بالشبكة")
        }



    }

    //Editor
    fun showKeyboard(){
        val textFiled = findViewById<EditText>(R.id.descQuestionCode)
        textFiled.requestFocus()
        // SHOW_FORCED opens the keyboard even though focus was set in code rather than by a touch.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * Inserts a Markdown image "![name](link)" followed by a line separator. When the caret is
     * past the start, two separators come first so the image sits in its own paragraph. At
     * position 0 with name "a" and link "b", "![a](b)\n" is inserted and the caret lands at 8.
     */
    fun insertImage(name: String, link: String) {
        var insertString = ""
        val edittextString = findViewById<EditText>(R.id.descQuestionCode)
        val edittexTd = edittextString.text.toString()
        var position = edittextString.selectionStart
        // selectionStart is -1 when the field has no caret, so the insert falls back to the start
        // of the text.
        if (position < 0) {
            position = 0
        }
        val sb = StringBuilder(edittexTd)
        if (edittextString.selectionStart > 0) {
            insertString += System.lineSeparator()
            insertString += System.lineSeparator()
        }
        insertString += ("![" + name + "](" + link + ")" + System.lineSeparator())
        sb.insert(position, insertString)
        edittextString.setText(sb.toString())
        edittextString.setSelection(position + insertString.length)
    }

    /**
     * Inserts an inline link with no separators and leaves the caret after it; "[a](b)" inserted
     * at 5 moves the caret to 11.
     */
    fun insertLink(name: String, link: String) {
        val insertString = "[$name]($link)"
        val edittextString = findViewById<EditText>(R.id.descQuestionCode)
        val edittexTd = edittextString.text.toString()
        var position = edittextString.selectionStart
        if (position < 0) {
            position = 0
        }
        val sb = StringBuilder(edittexTd)
        sb.insert(position, insertString)
        edittextString.setText(sb.toString())
        edittextString.setSelection(position + insertString.length)
    }

    /**
     * Inserts a fixed snippet and selects its inner placeholder by trimming numS marker characters
     * from each end of the inserted text.
     */
    fun insertConstantStr(insertStr: String, numS: Int) {
        val edittextString = findViewById<EditText>(R.id.descQuestionCode)
        val edittexTd = edittextString.text.toString()
        var position = edittextString.selectionStart
        if (position < 0) {
            position = 0
        }
        val sb = StringBuilder(edittexTd)
        sb.insert(position, insertStr)
        edittextString.setText(sb.toString())
        edittextString.setSelection(position + numS, position + insertStr.length - numS)
    }

    /**
     * Wraps the code from the page in a fenced block whose opening fence carries the language
     * name. The block is inserted with a separator before and after so the fences start on their
     * own lines.
     */
    fun insertCodeStr(nameLanguage: String, code: String) {
        val opTag = "```$nameLanguage" + System.lineSeparator()
        val cTag = System.lineSeparator() + "```"
        val codeStr = opTag + code + cTag
        val edittextString = findViewById<EditText>(R.id.descQuestionCode)
        val edittexTd = edittextString.text.toString()
        var position = edittextString.selectionStart
        if (position < 0) {
            position = 0
        }
        val sb = StringBuilder(edittexTd)
        sb.insert(position, System.lineSeparator() + codeStr + System.lineSeparator())
        edittextString.setText(sb.toString())
        edittextString.setSelection(position + codeStr.length)
    }

    /**
     * The rule gets two separators before it and one after so it stands alone. At caret position 0
     * the text is left unchanged.
     */
    fun insertLineStr(insertStr: String) {
        val fullStr = System.lineSeparator() + System.lineSeparator() + insertStr + System.lineSeparator()
        val edittextString = findViewById<EditText>(R.id.descQuestionCode)
        val edittexTd = edittextString.text.toString()
        var position = edittextString.selectionStart
        if (position < 0) {
            position = 0
        }
        val sb = StringBuilder(edittexTd)
        if (edittextString.selectionStart > 0) {
            sb.insert(position, fullStr)
            edittextString.setText(sb.toString())
            edittextString.setSelection(position + fullStr.length)
        }
    }

    /**
     * At the start of the text the quote marker is followed by a separator; elsewhere a separator
     * comes first. The selection starts past "> ", at position+2 or position+3 respectively.
     */
    fun insertQuoteStr(insertStr: String) {
        val edittextString = findViewById<EditText>(R.id.descQuestionCode)
        val edittexTd = edittextString.text.toString()
        var position = edittextString.selectionStart
        if (position < 0) {
            position = 0
        }
        val sb = StringBuilder(edittexTd)
        if (edittextString.selectionStart == 0) {
            sb.insert(position, insertStr + System.lineSeparator())
            edittextString.setText(sb.toString())
            edittextString.setSelection(position + 2, position + insertStr.length + 1)
        } else {
            sb.insert(position, System.lineSeparator() + insertStr)
            edittextString.setText(sb.toString())
            edittextString.setSelection(position + 3, position + insertStr.length + 1)
        }
    }

    /**
     * Elsewhere than the start, two separators precede "### العنوان" (11 characters). The
     * selection from position+6 to position+13 then covers the heading word after "### ". At the
     * start, selection begins at position+4, past "### ".
     */
    fun insertTitleStr(insertStr: String) {
        val edittextString = findViewById<EditText>(R.id.descQuestionCode)
        val edittexTd = edittextString.text.toString()
        var position = edittextString.selectionStart
        if (position < 0) {
            position = 0
        }
        val sb = StringBuilder(edittexTd)
        if (edittextString.selectionStart == 0) {
            sb.insert(position, insertStr + System.lineSeparator())
            edittextString.setText(sb.toString())
            edittextString.setSelection(position + 4, position + insertStr.length + 1)
        } else {
            sb.insert(position, System.lineSeparator() + System.lineSeparator() + insertStr)
            edittextString.setText(sb.toString())
            edittextString.setSelection(position + 6, position + insertStr.length + 2)
        }
    }

    /**
     * The table is framed by blank lines. The caret goes to position+3, just after the first "|"
     * of the header row, because the two leading separators take positions 0 and 1.
     */
    fun insertTable() {
        val str1 = System.lineSeparator() + System.lineSeparator() + "|   |   |" + System.lineSeparator()
        val str2 = "|---|---|" + System.lineSeparator()
        val str3 = "|   |   |" + System.lineSeparator() + System.lineSeparator()
        val insertStr1 = str1 + str2 + str3
        val edittextString = findViewById<EditText>(R.id.descQuestionCode)
        val edittexTd = edittextString.text.toString()
        var position = edittextString.selectionStart
        if (position < 0) {
            position = 0
        }
        val sb = StringBuilder(edittexTd)
        sb.insert(position, insertStr1)
        edittextString.setText(sb.toString())
        edittextString.setSelection(position + 3)
    }

    /**
     * Builds five items, either " 1. " to " 5. " or bulleted ordinal words. Every item but the
     * last ends in a separator, and the last gets one through strList. A leading separator is
     * added only when the caret is past the start, which is why the caret offset is 4 in one case
     * and 5 in the other; for the numbered list both land just after " 1. ".
     */
    fun insertList(number: Boolean) {
        val strList = StringBuilder()
        val str1: String
        val str2: String
        val str3: String
        val str4: String
        val str5: String
        if (number) {
            str1 = " 1. " + System.lineSeparator()
            str2 = " 2. " + System.lineSeparator()
            str3 = " 3. " + System.lineSeparator()
            str4 = " 4. " + System.lineSeparator()
            str5 = " 5. "
        } else {
            str1 = " - اولاً" + System.lineSeparator()
            str2 = " - ثانياُ" + System.lineSeparator()
            str3 = " - ثالثاُ" + System.lineSeparator()
            str4 = " - رابعاً" + System.lineSeparator()
            str5 = " - خامساً"
        }
        val fullStr = str1 + str2 + str3 + str4 + strList.append(str5).append(System.lineSeparator()).toString()
        listPoints = true
        val edittextString = findViewById<EditText>(R.id.descQuestionCode)
        val edittexTd = edittextString.text.toString()
        var position = edittextString.selectionStart
        if (position < 0) {
            position = 0
        }
        val sb = StringBuilder(edittexTd)
        if (edittextString.selectionStart == 0) {
            sb.insert(position, fullStr + System.lineSeparator())
            edittextString.setText(sb.toString())
            edittextString.setSelection(position + 4)
        } else {
            sb.insert(position, System.lineSeparator() + fullStr + System.lineSeparator())
            edittextString.setText(sb.toString())
            edittextString.setSelection(position + 5)
        }
    }

    /**
     * Long toast used for the dialog field checks and the success message of a new question.
     */
    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }
}
