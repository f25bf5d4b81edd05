/*
 * Shows a screen telling the user that one of their discussions or posts was rejected or deleted,
 * with a title and a markdown list of reasons chosen from the launching intent's extras. onCreate
 * reads the extras, lowers the stored notification count, builds a right-to-left stylesheet
 * through styleMarkdown and attaches it before any markdown is loaded. Leaving by the back key or
 * the close icon returns to Home with the activities above it cleared.
 */
package com.talvelix.BagoLearn.Members

import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import br.tiagohm.markdownview.MarkdownView
import br.tiagohm.markdownview.css.styles.Github

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.auth.FirebaseAuth
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Classes.ShowMessage
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.ServicesAndNotifications.Tokens

class RejectPublish: AppCompatActivity() {
    var ns = "https://api.example/api/v1test"
    var css = Github()
    lateinit var sharePref : SharePrefence
    lateinit var showMessage: ShowMessage
    lateinit var progressDialog : ProgressDialog
    private var mAuth: FirebaseAuth? = null
    internal lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var pref : SharedPreferences.Editor
    lateinit var Jen: JEN
    lateinit var tokens: Tokens
    /**
     * Returns true only when the whole input fits the platform email pattern, because matches()
     * needs a full match rather than a partial find.
     */
    private fun isEmailValid(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun loadToast(content : String?){
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    /**
     * CLEAR_TOP finishes any activities above an existing Home instance, and this activity is then
     * finished as well.
     */
    override fun onBackPressed() {
        val intent = Intent(this, Home::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_reject)

        sharePref = SharePrefence(applicationContext)
        showMessage = ShowMessage(this)
        tokens = Tokens(this)
        tokens.getToken()
        Jen = JEN()
        // Opened from a notification: lower the pending notification count
        if(!intent.extras!!.getBoolean("fromInApp")){
            var number = sharePref.notifactionNumber
            // The guard keeps the count at zero or above: 3 becomes 2, while 0 stays 0.
            if (number > 0){
                number -=1
                sharePref.editNotifactionNumber(number)
            }
        }
        // Either extra may be null; a null or unknown typePublish falls to the post branch, and
        // any rejectORDelete other than "reject" shows the deletion title.
        val type = intent.extras!!.getString("typePublish")
        val rejectORDelete = intent.extras!!.getString("rejectORDelete")
        // styleMarkdown replaces css with a new object, so it must run before addStyleSheet or the
        // view would get the plain Github style without the added rules.
        styleMarkdown()
        findViewById<MarkdownView>(R.id.myMarkdown).addStyleSheet(css)
        if (type == "question"){
            if (rejectORDelete == "reject"){
                findViewById<TextView>(R.id.rejectTextTitle).text = "تم رفض المناقشة الخاصة بك لاحد الاسباب التالية :"
            }else{
                findViewById<TextView>(R.id.rejectTextTitle).text = "تم حذف المناقشة الخاصة بك لاحد الاسباب التالية :"
            }
            // The asset depends only on the type, so rejection and deletion show the same list of
            // reasons.
            findViewById<MarkdownView>(R.id.myMarkdown).loadMarkdownFromAsset("markdown_reject_question.md")
        }else{
            if (rejectORDelete == "reject"){
                findViewById<TextView>(R.id.rejectTextTitle).text = "تم رفض البوست الخاص بك لاحد الاسباب التالية :"
            }else{
                findViewById<TextView>(R.id.rejectTextTitle).text = "تم حذف البوست الخاصة بك لاحد الاسباب التالية :"
            }
            findViewById<MarkdownView>(R.id.myMarkdown).loadMarkdownFromAsset("markdown_reject_post.md")
        }
        // Does the same as the back key but does not call the superclass back handling.
        findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@RejectPublish, Home::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * Builds a fresh Github stylesheet on each call: html and body get the same grey background,
     * 15px text and rtl direction, and paragraphs are right-aligned.
     */
    fun styleMarkdown(){
        css = Github()
        css.addRule("html", "color:#333","font-size: 15px","background-color:#f5f5f5","padding: 0px","margin-top:20px","direction:rtl")
        css.addRule("body", "color:#333","font-size: 15px","background-color:#f5f5f5","padding: 0px","margin-top:20px","direction:rtl")
        css.addRule("p", "text-align: right","padding: 0px","margin-top:20px")
    }
}
