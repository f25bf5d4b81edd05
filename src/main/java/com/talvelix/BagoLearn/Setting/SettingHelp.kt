/*
 * Displays the help screen by inflating its layout; it has no toolbar setup, menu or click
 * handling.
 */
package com.talvelix.BagoLearn.Setting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talvelix.BagoLearn.R

class SettingHelp : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_help)
    }
}
