/*
 * Lets the user rename the two choices of a poll post. onCreate fills the fields and the vote
 * summary from the extras, then validates both choices on publish before calling editQuestion.
 * editQuestion shows a blocking progress dialog and posts the post id and both choices inside the
 * SRT header. When the answer arrives, it shows the server's message and closes only if "edit" is
 * true. A malformed answer or a network error dismisses the dialog and leaves the form open for
 * another try.
 */
package com.talvelix.BagoLearn.Posts

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.R

import org.json.JSONException
import org.json.JSONObject

// Edits the two choices of a poll post (opened from the post's menu in RecyclerAdapterMultiViewPost)
class PostSharingQuestionEdit : AppCompatActivity() {

    /**
     * Encodes the request header and decodes the answer; it is set in onCreate before any request.
     */
    lateinit var Jen: JEN
    lateinit var progressDialog: ProgressDialog

    var ns = "https://posts-api.example/api/v1test"

    /**
     * Post id taken from the extras and sent as idPost.
     */
    var id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_sharing_question_edit)

        Jen = JEN()
        progressDialog = ProgressDialog(this)

        // Throws if the screen is started without an "id" extra.
        id = intent.extras!!.getString("id")!!
        val editSelect1 = findViewById<EditText>(R.id.editSelect1)
        val editSelect2 = findViewById<EditText>(R.id.editSelect2)
        // A missing choice extra is null, which leaves the field empty.
        editSelect1.setText(intent.extras!!.getString("s_name_1"))
        editSelect2.setText(intent.extras!!.getString("s_name_2"))

        /*عدد المصوتين والخيار المحدد*/
        val v1 = intent.extras!!.getLong("s_value_1")
        val v2 = intent.extras!!.getLong("s_value_2")
        // getLong gives 0 for a missing key, so the total counts only the values present; for
        // example, 3 and 5 show 8.
        findViewById<TextView>(R.id.nSelected).text = (v1 + v2).toString()
        // getInt gives 0 when absent, so neither check mark shows; only 1 or 2 marks a choice.
        when (intent.extras!!.getInt("selected")) {
            1 -> findViewById<ImageView>(R.id.select1Active).visibility = View.VISIBLE
            2 -> findViewById<ImageView>(R.id.select2Active).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.buttonPublish).setOnClickListener {
            // Trimming makes a choice of only spaces count as empty.
            val stringSelect1 = editSelect1.text.toString().trim()
            val stringSelect2 = editSelect2.text.toString().trim()
            // The fields are checked in order, so only the first empty one gets an error per tap.
            if (stringSelect1.isEmpty()) {
                editSelect1.error = "أكتب الخيار الاول  (يفضُل أن تكتب فقط رقم او Y)"
            } else if (stringSelect2.isEmpty()) {
                editSelect2.error = "أكتب الخيار الثاني  (يفضُل أن تكتب فقط رقم او N)"
            } else {
                editQuestion(stringSelect1, stringSelect2)
            }
        }
    }

    fun editQuestion(select1: String, select2: String) {
        // Not cancelable, so no second edit can start while one is pending.
        progressDialog.setCancelable(false)
        progressDialog.setMessage("جاري التعديل")
        progressDialog.show()

        val url = "$ns/po_sr/post_publish"
        val mStringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener<String> {
            try {
                val mJsonDecode = JSONObject(Jen.DC(it))
                // Both keys must be present; a missing one falls into the catch below.
                val edit = mJsonDecode.getBoolean("edit")
                val message = mJsonDecode.getString("message")
                progressDialog.dismiss()
                loadToast(message)
                // A refused edit keeps the screen open after showing the server's message.
                if (edit) finish()
            } catch (e: JSONException) {
                progressDialog.dismiss()
                loadToast("حدث خطأ ما")
            }
        }, Response.ErrorListener {
            progressDialog.dismiss()
            loadToast("تأكد من اتصالك بالانترنت")
        }) {
            // The names typeRequest, idPost, select1 and select2 are never sent as their own
            // headers; they are wrapped into the single SRT header.
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["typeRequest"] = "PostPublishEdit_QuestionPost"
                headers["idPost"] = id
                headers["select1"] = select1
                headers["select2"] = select2
                val paramSecureCodec = HashMap<String, String>()
                paramSecureCodec["SRT"] = Jen.en(headers)
                return paramSecureCodec
            }
        }

        // A new request queue is created for each edit.
        val queue = Volley.newRequestQueue(this)
        queue.add(mStringRequest)
        mStringRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1.0f)
    }

    fun loadToast(text: String?) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }
}
