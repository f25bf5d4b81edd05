/*
 * Lets a signed-in member report a user or a comment, or block a user, through one server
 * endpoint. onCreate reads the report kind and target id from the intent extras, fits the single
 * layout to that kind, and wires the buttons: the report button builds a reason note and calls
 * ReportNow, and the block button calls BlockUser. Both senders show the loading panel and post to
 * the same URL with a typeRequest of setReport or setBlock. Each runs the reply through Jen.DC and
 * reads one boolean from the JSON, then switches panels on success or shows a toast and hides the
 * loading panel otherwise.
 */
package com.talvelix.BagoLearn.Members

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.R

import java.util.HashMap

import org.json.JSONObject

class ReportActivity : AppCompatActivity() {
    /**
     * Base address; both request methods append the same path to it, so the server tells the two
     * actions apart only by typeRequest.
     */
    var ns = "https://api.service.example/api/v1test"
    lateinit var Jen : JEN
    lateinit var type_report:String
    /**
     * The id of the reported item or, for "block", of the user to block; it is sent as
     * idTypeReport or idUserBlocked.
     */
    lateinit var id_type_report:String
    lateinit var sharePref : SharePrefence
    lateinit var radioButton : RadioButton
    var note :String = ""
    var idUserRegister = ""
    var nameUser:String = ""

    /**
     * Blocks the user whose id is given, with the id stored in sharePref as the blocker. Success
     * is judged only by the "isBlock" boolean in the decoded reply.
     */
    fun BlockUser(idUserBlocked:String) {
        findViewById<LinearLayout>(R.id.loading).visibility = LinearLayout.VISIBLE

        // Throws if no user id is stored, before any request is queued, which leaves the loading
        // panel visible.
        idUserRegister = sharePref.idUser!!

        val queue = Volley.newRequestQueue(this@ReportActivity)

        val url = ns + "/me_sr/member_reports_suggest"
        // POST request; its parameters travel encoded in the SRT header
        val stringReq: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                try {
                    // DC's result is asserted non-null, so a null here lands in the catch block
                    // below, as does JSON without an "isBlock" key.
                    val decodeResponse = Jen.DC(response)

                    val js = JSONObject(decodeResponse!!)

                    // On success the done panel replaces the edit and block panels, and the done
                    // subtitle is hidden, so only the title is shown for a block.
                    if (js.getBoolean("isBlock")) {
                        findViewById<TextView>(R.id.titleDone).text = "تم حظر المستخدم بنجاح"
                        findViewById<TextView>(R.id.subTitleDone).visibility = TextView.GONE
                        findViewById<LinearLayout>(R.id.loading).visibility = LinearLayout.GONE
                        findViewById<LinearLayout>(R.id.reportEdit).visibility = LinearLayout.GONE
                        findViewById<LinearLayout>(R.id.reportDone).visibility = LinearLayout.VISIBLE
                        findViewById<LinearLayout>(R.id.reportBlock).visibility = LinearLayout.GONE
                    } else {
                        loadToast("لم يتم الحظر , حدث خطأ ما")
                        findViewById<LinearLayout>(R.id.loading).visibility = LinearLayout.GONE
                    }
                } catch (e:Exception){
                    loadToast("لم يتم الحظر , حدث خطأ ما")
                    findViewById<LinearLayout>(R.id.loading).visibility = LinearLayout.GONE
                }

            },
            Response.ErrorListener { error ->
                loadToast(" حدث خطأ ما")
                // Reached on network failure, on timeout after the retries, or on an error HTTP
                // status; no response body is read.
                findViewById<LinearLayout>(R.id.loading).visibility = LinearLayout.GONE
            }) {

            // Volley calls this when the request is sent, so idUserRegister is read at that
            // moment. Only the SRT entry reaches the server as a header; the field map serves only
            // as input to Jen.en.
            override fun getHeaders(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val headers: MutableMap<String, String> = HashMap()
                headers["typeRequest"] = "setBlock"

                headers["idUserBlocked"] = idUserBlocked
                headers["idUserBlocker"] = this@ReportActivity.idUserRegister

                params["SRT"] = Jen.en(headers as Map<String, Any>)
                return params
            }
        }
        // The timeout starts at 20000 ms with up to 2 retries; with a multiplier of 1.0 Volley
        // doubles the timeout on each retry, giving 20 s, 40 s and 80 s over at most three
        // attempts.
        queue.add(stringReq)
        stringReq.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            1.0f
        )
    }
    /**
     * Sends a report of the given kind and target with the reason note; the parameters shadow the
     * fields of the same names. Success depends on the "report" boolean in the decoded reply.
     */
    fun ReportNow(type_report:String, id_type_report :String,note:String) {

        findViewById<LinearLayout>(R.id.loading).visibility = LinearLayout.VISIBLE

        idUserRegister = sharePref.idUser!!

        val queue = Volley.newRequestQueue(this@ReportActivity)

        val url = ns + "/me_sr/member_reports_suggest"
        // POST request; its parameters travel encoded in the SRT header
        val stringReq: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                try {
                    val decodeResponse = Jen.DC(response)

                    val js = JSONObject(decodeResponse!!)

                    // Unlike blocking, success here leaves the done subtitle as the layout sets
                    // it.
                    if (js.getBoolean("report")) {

                        findViewById<LinearLayout>(R.id.loading).visibility = LinearLayout.GONE
                        findViewById<LinearLayout>(R.id.reportEdit).visibility = LinearLayout.GONE
                        findViewById<LinearLayout>(R.id.reportDone).visibility = LinearLayout.VISIBLE
                    } else {
                        loadToast("لم يتم الابلاغ , حدث خطأ ما")
                        findViewById<LinearLayout>(R.id.loading).visibility = LinearLayout.GONE
                    }
                } catch (e:Exception){
                    loadToast("لم يتم الابلاغ , حدث خطأ ما")
                    findViewById<LinearLayout>(R.id.loading).visibility = LinearLayout.GONE
                }

            },
                Response.ErrorListener { error ->
                loadToast(" حدث خطأ ما")
                findViewById<LinearLayout>(R.id.loading).visibility = LinearLayout.GONE
            }) {

            override fun getHeaders(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val headers: MutableMap<String, String> = HashMap()
                headers["typeRequest"] = "setReport"

                headers["typeReport"] = type_report
                headers["idTypeReport"] = id_type_report
                headers["idUserReporter"] = this@ReportActivity.idUserRegister
                // Sent as the click handler built it; for example, reason "A" with an empty text
                // box gives "A , ".
                headers["note"] = note

                params["SRT"] = Jen.en(headers as Map<String, Any>)
                return params
            }
        }
        queue.add(stringReq)
        stringReq.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            1.0f
        )
    }


    /**
     * Shows the text as a long toast; every failure message in this activity goes through here.
     */
    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }
    /**
     * Requires the "type_report" and "id_type_report" extras; if either is missing the !! throws
     * and the activity fails to start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)

        sharePref = SharePrefence(this@ReportActivity)
        Jen = JEN()

        type_report = this@ReportActivity.intent!!.extras!!.getString("type_report")!!
        id_type_report = this@ReportActivity.intent!!.extras!!.getString("id_type_report")!!

        // Any type other than the four listed leaves the layout unchanged, and the report button
        // then does nothing for it.
        when(type_report){
            "user"->{
                findViewById<TextView>(R.id.titleText).text = "الإبلاغ عن المستخدم"
                findViewById<TextView>(R.id.subtitle).text = "لماذا ترغب بالإبلاغ عن هذا المستخدم ؟"
                findViewById<Button>(R.id.report_button).text = "الإبلاغ عن المستخدم"
                // Only "user" swaps the reason groups; the comment types keep the layout's default
                // visibility and read RadioGroup_comments.
                findViewById<RadioGroup>(R.id.RadioGroup_comments).visibility = RadioGroup.GONE
                findViewById<RadioGroup>(R.id.RadioGroup_users).visibility = RadioGroup.VISIBLE
            }
            "commentBook"->{
                findViewById<TextView>(R.id.titleText).text = "الإبلاغ عن التقييم"
                findViewById<TextView>(R.id.subtitle).text = "لماذا ترغب بالإبلاغ عن هذا التقييم ؟"
                findViewById<Button>(R.id.report_button).text = "الإبلاغ عن التقييم"
            }
            "block"->{
                // Blocking uses its own panel, so the report form and the done panel are hidden
                // before it is shown.
                findViewById<LinearLayout>(R.id.reportEdit).visibility = LinearLayout.GONE
                findViewById<LinearLayout>(R.id.reportDone).visibility = LinearLayout.GONE
                findViewById<LinearLayout>(R.id.reportBlock).visibility = LinearLayout.VISIBLE
                // "block" needs a third extra, nameUser, which is used only in the confirmation
                // question.
                nameUser = this@ReportActivity.intent!!.extras!!.getString("nameUser")!!
                findViewById<TextView>(R.id.nameUserText).text = "هل حقاً تريد حظر ${nameUser}؟"
            }
            "commentPost"->{
                // comment reports keep the layout's default texts
            }
        }

        findViewById<ImageView>(R.id.backActivity).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.done_button).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.block_button_close).setOnClickListener {
            finish()
        }

        // Reuses id_type_report as the id of the user to block; the button sits on the block
        // panel, which is shown only for "block".
        findViewById<Button>(R.id.block_button).setOnClickListener {
            this@ReportActivity.BlockUser(id_type_report)
        }

        findViewById<Button>(R.id.report_button).setOnClickListener {


            when(type_report){
                "user"->{
                    // -1 is RadioGroup's value for no selection, so nothing is sent until a reason
                    // is picked.
                    if (findViewById<RadioGroup>(R.id.RadioGroup_users).checkedRadioButtonId == -1){
                        loadToast("يرجى اختيار احد الاسباب")
                    } else {
                        radioButton = findViewById<RadioButton>(findViewById<RadioGroup>(
                            R.id.RadioGroup_users).checkedRadioButtonId)

                        // Joins the reason label and the free text with " , ", e.g. "A , more
                        // detail"; the separator appears even when the text box is empty.
                        note= radioButton.text.toString() + " , " + findViewById<EditText>(R.id.editTextT).text.toString()
                        ReportNow(type_report,id_type_report,note)
                    }
                }
                "commentBook"->{
                    if (findViewById<RadioGroup>(R.id.RadioGroup_comments).checkedRadioButtonId == -1){
                        loadToast("يرجى اختيار احد الاسباب")
                    } else {
                        radioButton = findViewById<RadioButton>(findViewById<RadioGroup>(
                            R.id.RadioGroup_comments).checkedRadioButtonId)
                        note= radioButton.text.toString() + " , " + findViewById<EditText>(R.id.editTextT).text.toString()
                        ReportNow(type_report,id_type_report,note)
                    }
                }
                "commentPost"->{
                    // Same reason group and note format as "commentBook"; only the typeReport
                    // value sent differs.
                    if (findViewById<RadioGroup>(R.id.RadioGroup_comments).checkedRadioButtonId == -1){
                        loadToast("يرجى اختيار احد الاسباب")
                    } else {
                        radioButton = findViewById<RadioButton>(findViewById<RadioGroup>(
                            R.id.RadioGroup_comments).checkedRadioButtonId)
                        note= radioButton.text.toString() + " , " + findViewById<EditText>(R.id.editTextT).text.toString()
                        ReportNow(type_report,id_type_report,note)
                    }
                }
            }
        }
    }

}
