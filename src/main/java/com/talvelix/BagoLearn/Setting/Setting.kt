/*
 * Builds the settings screen as a list of clickable rows, each opening another screen or acting on
 * the login state kept in SharePrefence. Rows for profile editing, blocked users and password
 * change check isRegisterUser first and show a toast to guests. The three document rows open
 * PrivcyPolices with a "type" extra that selects its page, and logout clears the stored user
 * fields and returns to Home. After the listeners are set, the login-only sections are made
 * visible for registered users, and a back menu item closes the screen.
 */
package com.talvelix.BagoLearn.Setting

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.Members.EditProfile
import com.talvelix.BagoLearn.R
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar

class Setting : AppCompatActivity() {
    /**
     * Each view getter calls findViewById on every use, so it works only after setContentView in
     * onCreate.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val editProfile: LinearLayout get() = findViewById(R.id.editProfile)
    private val hideWhenLogin: LinearLayout get() = findViewById(R.id.hideWhenLogin)
    private val changePassword: LinearLayout get() = findViewById(R.id.changePassword)
    private val users_blocks: LinearLayout get() = findViewById(R.id.users_blocks)
    private val Setting_logout: LinearLayout get() = findViewById(R.id.Setting_logout)
    private val notification: LinearLayout get() = findViewById(R.id.notification)
    private val Setting_pp: LinearLayout get() = findViewById(R.id.Setting_pp)
    private val Setting_TermsOfUse: LinearLayout get() = findViewById(R.id.Setting_TermsOfUse)
    private val Setting_pb: LinearLayout get() = findViewById(R.id.Setting_pb)
    private val suggest: LinearLayout get() = findViewById(R.id.suggest)
    private val help: LinearLayout get() = findViewById(R.id.help)
    private val about: LinearLayout get() = findViewById(R.id.about)

    lateinit var sharePref: SharePrefence
    var ns = "https://api.app.example/api/v1test"

    /**
     * Shows content as a long toast; used for the login-required messages.
     */
    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        // Created before any listener is set, since every login check and the logout read or write
        // it.
        sharePref = SharePrefence(applicationContext)

        setSupportActionBar(toolbar)

        title = "الاعدادات"
        toolbar.setBackgroundResource(R.drawable.side_nav_bar)

        editProfile.setOnClickListener {
            if (sharePref.isRegisterUser){
                // The stored user id is forwarded as the "id" extra for EditProfile.
                val id = sharePref.idUser
                val i = Intent(applicationContext, EditProfile::class.java)
                i.putExtra("id", id)
                startActivity(i)
            }else{
                loadToast("يرجى تسجيل الدخول")
            }
        }

        Setting_logout.setOnClickListener {

            // Resets each stored user field to its logged-out value: the registered flag false,
            // the id "0", the text fields empty, and both the token-refreshed and OneSignal
            // external-id flags false.
            sharePref.setRegisterUser(false)
            sharePref.setIdUser("0")
            sharePref.setNameUser("")
            sharePref.setEmailUser("")
            sharePref.setAccountUser("")
            sharePref.setImageUser("")
            sharePref.setTokenRefreshed(false)
            sharePref.setSetExternalIdOneSignal(false)

            val i = Intent(this, Home::class.java)
            // CLEAR_TOP removes any activities stacked above an existing Home, and finish() drops
            // this screen, so back does not return to settings after logout.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
            finish()
        }

        users_blocks.setOnClickListener {
            if (sharePref.isRegisterUser){
                val i = Intent(applicationContext, BlockUsers::class.java)
                startActivity(i)
            }else{
                loadToast("يجب تسجيل الدخول")
            }
        }

        Setting_pp.setOnClickListener {
            val i = Intent(applicationContext, PrivcyPolices::class.java)
            // The value must match one of the when cases in PrivcyPolices exactly, or that screen
            // loads nothing and keeps its default title.
            i.putExtra("type", "PrivacyPolices")
            startActivity(i)
        }

        Setting_TermsOfUse.setOnClickListener {
            val i = Intent(applicationContext, PrivcyPolices::class.java)
            i.putExtra("type", "TermsOfUse")
            startActivity(i)
        }

        Setting_pb.setOnClickListener {
            val i = Intent(applicationContext, PrivcyPolices::class.java)
            i.putExtra("type", "PrivacyBooks")
            startActivity(i)
        }

        changePassword.setOnClickListener {
            if (sharePref.isRegisterUser) {
                val i = Intent(applicationContext, ChangePassword::class.java)
                startActivity(i)
            }else{
                loadToast("يجب تسجيل الدخول")
            }
        }

        notification.setOnClickListener {

        }

        suggest.setOnClickListener {
            val i = Intent(applicationContext, SettingSuggestions::class.java)
            startActivity(i)
        }

        help.setOnClickListener {
            val i = Intent(applicationContext, SettingHelp::class.java)
            startActivity(i)
        }

        about.setOnClickListener {
            val i = Intent(applicationContext, SettingAbout::class.java)
            startActivity(i)
        }

        // Nothing here hides these sections, so for guests they keep the visibility set in the
        // layout.
        if (sharePref.isRegisterUser) {
            hideWhenLogin.visibility = View.VISIBLE
            editProfile.visibility = View.VISIBLE
        }

    }

    /////Options Menu
    //    Menu method
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.listcourses__icons, menu)

        return true
    }

    //    Menu item selected method
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            R.id.backFinish -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)

        }
    }
    /////Options Menu
}
