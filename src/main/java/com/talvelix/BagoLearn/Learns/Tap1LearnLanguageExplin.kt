/*
 * The explanation tab reads its text from the hosting ListLearnContent each time its view is
 * created, so it must be hosted by that activity.
 */
package com.talvelix.BagoLearn.Learns

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.talvelix.BagoLearn.R

// Tab "الشرح" of ListLearnContent: the explanation of the lesson.
class Tap1LearnLanguageExplin : Fragment() {

    private var desc: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tap1_learn_language_explin, container, false)
        // The cast, together with the !! below, throws if the host is another activity or the
        // fragment is detached.
        val listLearnContent = activity as ListLearnContent?
        desc = listLearnContent!!.getMyDataToTap1()

        view.findViewById<TextView>(R.id.descText).text = desc
        return view
    }

}
