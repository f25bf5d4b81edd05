/*
 * Text watcher that writes the character count into the given TextView whenever the text changes;
 * only onTextChanged does anything.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

// Shows the current length of the typed answer
class QuestionFromNotifactionOnClickSetAnswerClosure(private val view: TextView) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Counts UTF-16 chars of the whole text, so typing "abc" shows 3 and clearing the field
        // shows 0.
        val text = s.length
        view.text = text.toString()
    }

}
