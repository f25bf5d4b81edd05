/*
 * Shows the about screen, filling the version label with a fixed text, and closes itself when the
 * shared menu's back item is chosen.
 */
package com.talvelix.BagoLearn.Setting

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.talvelix.BagoLearn.R
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

class SettingAbout : AppCompatActivity() {
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val textVersion: TextView get() = findViewById(R.id.textVersion)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_about)
        setSupportActionBar(toolbar)

        toolbar.setBackgroundResource(R.drawable.side_nav_bar)

        // The version is a literal here rather than read from the package info, so it changes only
        // when this line is edited.
        textVersion.text = "6.1"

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

            // Returning true marks the item handled; other items go to the superclass.
            R.id.backFinish -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)

        }
    }
    /////Options Menu

}
