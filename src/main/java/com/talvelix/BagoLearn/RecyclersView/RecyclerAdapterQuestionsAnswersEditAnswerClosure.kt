package com.talvelix.BagoLearn.RecyclersView

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/**
 * Shows the current character count of the watched text in [counter].
 */
class RecyclerAdapterQuestionsAnswersEditAnswerClosure(val counter: TextView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Counts every character, including spaces and line breaks, and refreshes the counter on each
     * edit.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        counter.text = s.length.toString()
    }

    override fun afterTextChanged(s: Editable?) {}
}
