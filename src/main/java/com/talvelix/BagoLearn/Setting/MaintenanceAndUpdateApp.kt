/*
 * Shows either a maintenance notice or an update prompt, chosen by the MaintenanceAndUpdate intent
 * extra. The message texts and the choice to offer a skip are read from remote config. The skip
 * link opens Home, and the update button opens the app's store page.
 */
package com.talvelix.BagoLearn.Setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.ServicesAndNotifications.RemoteConfig

class MaintenanceAndUpdateApp : AppCompatActivity() {
    lateinit var myRemoteConfigClass: RemoteConfig
    /**
     * Guards the skip link so that repeated taps start Home only once.
     */
    var skipped = true

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        myRemoteConfigClass = RemoteConfig(applicationContext)

        val b = intent.extras
        // The extra must be present, because a missing bundle or value throws. Any value other
        // than the two cases leaves both sections hidden.
        when (b!!.getString("MaintenanceAndUpdate")!!){
            "Maintenance" -> {
                findViewById<LinearLayout>(R.id.Maintenance).visibility = View.VISIBLE
                val mTextView = findViewById<TextView>(R.id.mTextView)
                mTextView.text = myRemoteConfigClass.myRemoteConfig.getString("maintenanceAppText")
            }
            "Update" -> {
                findViewById<LinearLayout>(R.id.Update).visibility = View.VISIBLE
                val mTextViewUpdate = findViewById<TextView>(R.id.mTextViewUpdate)
                mTextViewUpdate.text = myRemoteConfigClass.myRemoteConfig.getString("updateActivityStartText")
                val mVersion = findViewById<TextView>(R.id.mVersion)
                mVersion.text = "6.1"
                // Remote config decides whether the user may bypass the update; when the flag is
                // false, the skip row stays hidden.
                val skipOrNot = myRemoteConfigClass.myRemoteConfig.getBoolean("updateActivityStartSkip")
                if (skipOrNot){
                    findViewById<LinearLayout>(R.id.skip).visibility = View.VISIBLE
                }
            }
        }

        // The listener is attached in both modes, but it can only be reached where the skip row is
        // visible.
        findViewById<TextView>(R.id.skip2).setOnClickListener {
            if (skipped){
                skipped = false
                val intent = Intent(this, Home::class.java)
                startActivity(intent)
                finish()
            }
        }
        findViewById<LinearLayout>(R.id.update).setOnClickListener {
            // ACTION_VIEW lets the system pick an app that can open the store listing.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.BagoLearn")))
        }

    }

}
