/*
 * Shows a note screen whose text is replaced when the integer "errorCode" extra is 0, with a close
 * button that finishes the activity.
 */
package com.talvelix.BagoLearn.Members

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.talvelix.BagoLearn.R

class NoteActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note)
        val intent = intent
        // The activity must be started with extras or this throws. A missing "errorCode" key reads
        // as 0, so it also shows the error text.
        val btn = intent.extras!!
        val er = btn.getInt("errorCode")
        if (er == 0) {
            val c = findViewById<View>(R.id.contentNote) as TextView
            c.text = "نأسف تم الغاء النشر بسبب خطأ غير معرف"
        }
        findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@NoteActivity.finish()
            }
        })
    }
}
