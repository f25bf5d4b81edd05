/*
 * Shows the learn_slider_select_more layout as a fragment. The JSON string it is built with is
 * stored in its arguments and read back through the json getter, but nothing here parses or uses
 * it.
 */
package com.talvelix.BagoLearn.Learns

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.talvelix.BagoLearn.R

class LearnSliderSelectMore(
    json: String = ""
) : Fragment() {
    // kept in the arguments, which the system hands back when it recreates the fragment
    init { arguments = Bundle().apply { putString("json", json) } }
    /**
     * requireArguments throws if arguments are null. The !! throws if the "json" key is missing.
     * The init block sets both, so this holds.
     */
    val json: String get() = requireArguments().getString("json")!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.learn_slider_select_more, container, false)
        return view
    }

}
