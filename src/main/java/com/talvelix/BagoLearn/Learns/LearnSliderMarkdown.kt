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
    markdown: String = "",
    position: Int = 0,
    isFirst: Boolean = false,
    isLast: Boolean = false
) : Fragment() {
    // kept in the arguments, which the system hands back when it recreates the page
    init {
        arguments = Bundle().apply {
            putString("markdown", markdown); putInt("position", position); putBoolean("isFirst", isFirst); putBoolean("isLast", isLast)
        }
    }
    val markdown: String get() = requireArguments().getString("markdown")!!
    val position: Int get() = requireArguments().getInt("position")
    val isFirst: Boolean get() = requireArguments().getBoolean("isFirst")
    val isLast: Boolean get() = requireArguments().getBoolean("isLast")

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

        if (isFirst) {
            btnBack.visibility = View.GONE
        }
        if (isLast) {
            btnNext.text = "إنهاء الدرس"
        }

        btnBack.setOnClickListener {
            (activity as LearnContent).Back()
        }
        btnNext.setOnClickListener {
            (activity as LearnContent).Next()
        }

        return view
    }

}
