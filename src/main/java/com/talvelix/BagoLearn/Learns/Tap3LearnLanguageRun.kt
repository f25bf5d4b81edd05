/*
 * The output tab reads its text from the hosting ListLearnContent each time its view is created,
 * so it must be hosted by that activity.
 */
package com.talvelix.BagoLearn.Learns

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.talvelix.BagoLearn.R

// Tab "المخرج" of ListLearnContent: the output of the lesson's code.
class Tap3LearnLanguageRun : Fragment() {

    private var run: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tap3_learn_language_run, container, false)
        // The cast, together with the !! below, throws if the host is another activity or the
        // fragment is detached.
        val listLearnContent = activity as ListLearnContent?
        run = listLearnContent!!.getMyDataToTap3()

        view.findViewById<TextView>(R.id.runText).text = run
        return view
    }

}
