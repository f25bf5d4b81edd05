package com.talvelix.BagoLearn.Learns

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import br.tiagohm.markdownview.MarkdownView
import br.tiagohm.markdownview.css.styles.Github

import com.talvelix.BagoLearn.R

// One page of a lesson in LearnContent: the markdown text of the page (the lesson file is cut at "#CUT#")
// with the buttons back (hidden on the first page) and next (finishes the lesson on the last page).
class LearnSliderMarkdown(
    var markdown: String,
    var position: Int,
    var isFirst: Boolean,
    var isLast: Boolean
) : Fragment() {

    var css: Github = Github()
    lateinit var btnNext: Button
    lateinit var btnBack: Button

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.learn_slider_markdown, container, false)

        val markdownView = view.findViewById<MarkdownView>(R.id.markdownView)
        markdownView.addStyleSheet(css)
        markdownView.loadMarkdown(markdown)

        btnBack = view.findViewById(R.id.btnBack)
        btnNext = view.findViewById(R.id.btnNext)

        // A single-page lesson is both first and last: it has no back button, and next ends the
        // lesson.
        if (isFirst) {
            btnBack.visibility = View.GONE
        }
        if (isLast) {
            btnNext.text = "إنهاء الدرس"
        }

        // The host must be LearnContent; in any other activity these casts throw on click.
        btnBack.setOnClickListener {
            (activity as LearnContent).Back()
        }
        btnNext.setOnClickListener {
            (activity as LearnContent).Next()
        }

        return view
    }

}
