/*
 * Shows a question with three choices as a fragment. The JSON string given at construction is kept
 * in the fragment's arguments. onCreateView parses it to get the three labels and writes them onto
 * three RadioButtons. Each button's click listener restyles all three buttons, so the selection is
 * shown only by drawables and text colours set in those listeners. No choice is stored or reported
 * anywhere else.
 */
package com.talvelix.BagoLearn.Learns

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.talvelix.BagoLearn.R

import org.json.JSONObject

class LearnSliderSelectOne(
    json: String = ""
) : Fragment() {
    // kept in the arguments, which the system hands back when it recreates the fragment
    init { arguments = Bundle().apply { putString("json", json) } }
    val json: String get() = requireArguments().getString("json")!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.learn_slider_select_one, container, false)

        // Throws JSONException if json is not a JSON object. The getString calls below also throw
        // if any of select1, select2 or select3 is missing, so onCreateView fails instead of
        // showing blank labels.
        val params2 = JSONObject(json)
        val select1  = params2.getString("select1")
        val select2  = params2.getString("select2")
        val select3  = params2.getString("select3")
        val a = view.findViewById<RadioButton>(R.id.select1)
        val b = view.findViewById<RadioButton>(R.id.select2)
        val c = view.findViewById<RadioButton>(R.id.select3)

        a.text = select1
        b.text = select2
        c.text = select3


        // The clicked button gets the gnt_radio_mateial background and white text, and the other
        // two get the _false background and #555555 grey. After any click exactly one button looks
        // selected. Adding a fourth choice means updating every listener.
        a.setOnClickListener {
            a.background = ContextCompat.getDrawable(activity!!, R.drawable.gnt_radio_mateial)
            a.setTextColor(Color.parseColor("#FFFFFF"))
            b.background = ContextCompat.getDrawable(activity!!, R.drawable.gnt_radio_mateial_false)
            b.setTextColor(Color.parseColor("#555555"))
            c.background = ContextCompat.getDrawable(activity!!, R.drawable.gnt_radio_mateial_false)
            c.setTextColor(Color.parseColor("#555555"))
        }

        // Same restyling as above, with b as the selected button.
        b.setOnClickListener {
            a.background = ContextCompat.getDrawable(activity!!, R.drawable.gnt_radio_mateial_false)
            a.setTextColor(Color.parseColor("#555555"))
            b.background = ContextCompat.getDrawable(activity!!, R.drawable.gnt_radio_mateial)
            b.setTextColor(Color.parseColor("#FFFFFF"))
            c.background = ContextCompat.getDrawable(activity!!, R.drawable.gnt_radio_mateial_false)
            c.setTextColor(Color.parseColor("#555555"))
        }
        // Same restyling as above, with c as the selected button.
        c.setOnClickListener {
            a.background = ContextCompat.getDrawable(activity!!, R.drawable.gnt_radio_mateial_false)
            a.setTextColor(Color.parseColor("#555555"))
            b.background = ContextCompat.getDrawable(activity!!, R.drawable.gnt_radio_mateial_false)
            b.setTextColor(Color.parseColor("#555555"))
            c.background = ContextCompat.getDrawable(activity!!, R.drawable.gnt_radio_mateial)
            c.setTextColor(Color.parseColor("#FFFFFF"))

        }

        return view
    }

}
