/*
 * Shows the about page of one language. The title embeds typeLanguage, and the text is markdown
 * loaded from that language's asset folder with GitHub-style CSS. The back icon closes the screen.
 */
package com.talvelix.BagoLearn.Learns

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import br.tiagohm.markdownview.MarkdownView
import br.tiagohm.markdownview.css.styles.Github

import com.talvelix.BagoLearn.R

// "About the language" page opened from LearnHome (extra "typeLanguage");
// the text is the asset markdownLearn/<typeLanguage>/about.md
class ListContentLearnAbout : AppCompatActivity() {

    var typeLanguage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_content_learn_about)

        // Throws when the "typeLanguage" extra is missing.
        typeLanguage = intent.extras!!.getString("typeLanguage")!!

        findViewById<TextView>(R.id.titleAbout).text = "نبذة عن $typeLanguage"

        val markdownAbout = findViewById<MarkdownView>(R.id.markdownAbout)
        markdownAbout.addStyleSheet(Github())
        // The extra goes into the path verbatim, so its case must match the asset folder name.
        markdownAbout.loadMarkdownFromAsset("markdownLearn/$typeLanguage/about.md")

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }
}
