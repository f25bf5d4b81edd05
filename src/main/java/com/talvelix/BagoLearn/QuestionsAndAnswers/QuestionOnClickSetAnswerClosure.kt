/*
 * Text watcher that writes the watched text's current length into the given label after each
 * change.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class QuestionOnClickSetAnswerClosure(val textView: TextView) : TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The text is not trimmed, so typing "a b" shows 3 because the space counts.
        textView.text = s.length.toString()
    }

    override fun afterTextChanged(p0: Editable?) {

    }

}
