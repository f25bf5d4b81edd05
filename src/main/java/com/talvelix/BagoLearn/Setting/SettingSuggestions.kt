/*
 * Lets the user write a suggestion and send it to a server together with an email address.
 * onCreate wires a live character counter and the send button. For registered users it also fills
 * the email and idUser from SharePrefence. The button checks the text length and then calls
 * setSuggest, which posts through Volley with every parameter packed by Jen.en and reads the reply
 * through Jen.DC as JSON. idUser is the state shared between them: onCreate sets it and getHeaders
 * reads it when the request is built.
 */
package com.talvelix.BagoLearn.Setting

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Classes.ShowMessage
import com.talvelix.BagoLearn.R
import android.widget.EditText
import android.widget.TextView
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import org.json.JSONObject

class SettingSuggestions : AppCompatActivity() {
    /**
     * Each view is looked up again on every access through findViewById, so these work only after
     * setContentView has run in onCreate.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val desc: EditText get() = findViewById(R.id.desc)
    private val numDesc: TextView get() = findViewById(R.id.numDesc)
    private val email: EditText get() = findViewById(R.id.email)
    private val buttonSend: Button get() = findViewById(R.id.buttonSend)

    lateinit var sharePref: SharePrefence
    lateinit var showMessage: ShowMessage
    lateinit var progressDialog: ProgressDialog
    /**
     * Stays 0 unless SharePrefence reports a registered user, and that value is what the request
     * carries.
     */
    var idUser = 0
    lateinit var Jen: JEN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_suggestions)
        setSupportActionBar(toolbar)
        toolbar.setBackgroundResource(R.drawable.side_nav_bar)

        sharePref = SharePrefence(applicationContext)
        showMessage = ShowMessage(this)
        Jen = JEN()

        desc.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The counter shows the trimmed length, so typing "  hi " displays 2.
                numDesc.text = s.trim().length.toString()
            }

        })

        if (sharePref.isRegisterUser) {
            email.setText(sharePref.emailUser)
            // The stored id is converted from text to Int here so getHeaders can send it later.
            idUser = sharePref.idUser!!.toInt()
        }


        buttonSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Compares the untrimmed text length against 50; shorter text only shows a toast
                // and no request is made.
                if (desc.text.length < 50) {
                    showMessage.Toast("يرجى الوصف بشكل واضح 50 حرف على الاقل")
                } else {
                    // Both values are trimmed before they reach setSuggest.
                    setSuggest(desc.text.toString().trim(), email.text.toString().trim())
                }


            }
        })
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.listcourses__icons, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the backFinish item is handled here, by closing the activity; any other item
            // falls through to the superclass.
            R.id.backFinish -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun setSuggest(suggest2: String, email2: String) {
        // A new dialog is created on each call and kept in the field, so both response callbacks
        // can dismiss it.
        progressDialog = ProgressDialog(this@SettingSuggestions)
        progressDialog.setMessage("يرجى الأنتظار")
        progressDialog.show()

        val stringRequest = object : StringRequest(
            Request.Method.POST,
            "https://api.example/api/v1test/me_sr/member_reports_suggest",
            Response.Listener<String> { response ->
                try {
                    var jsonObject: JSONObject? = null
                    // The raw response goes through Jen.DC before parsing, and the result must
                    // contain a boolean "add" and a string "Message".
                    val decodeToken = Jen.DC(response)
                    jsonObject = JSONObject(decodeToken)
                    val add = jsonObject.getBoolean("add")
                    val message = jsonObject.getString("Message")
                    // When add is true the server message is shown and both input fields are
                    // cleared; when false only the message is shown.
                    if (add) {
                        showMessage.Toast(message)
                        email.setText("")
                        desc.setText("")
                    } else if (!add) {
                        showMessage.Toast(message)
                    } else showMessage.Toast("حدث خطأ ما")
                    // The dialog is dismissed here only after the reply has parsed.
                    progressDialog.dismiss()
                } catch (e: Exception) {
                }
            },
            Response.ErrorListener { error ->
                progressDialog.dismiss()
                showMessage.Toast("حدث خطأ ما")
            }) {
            // Volley calls this when it sends the request, so the map is built from the arguments
            // of this setSuggest call and the current idUser.
            override fun getHeaders(): Map<String, String> {
                val map = HashMap<String, String>()
                map["typeRequest"] = "setSuggest"
                map["email"] = email2
                map["suggest"] = suggest2
                // Unregistered users send "0" here.
                map["idUser"] = idUser.toString()

                // the parameters travel encoded in a single header
                val newHead = HashMap<String, String>()
                newHead["SRT"] = Jen.en(map)
                return newHead
            }
        }
        // A new request queue is created on every send.
        val requestQueue = Volley.newRequestQueue(this@SettingSuggestions)
        requestQueue.add(stringRequest)
        // Sets a 20000 ms timeout, up to 2 retries and the default backoff multiplier.
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
    }
}
