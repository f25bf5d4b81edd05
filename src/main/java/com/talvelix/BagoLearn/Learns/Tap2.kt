/*
 * Builds a grid of language cards for a fragment, loads a bundled icon into each card, and wires
 * each card's click to one of two actions. Kotlin, C++, Java, C#, and SQL cards start
 * LearnMainActivity with a "language" extra. Python, HTML, CSS, JS, and PHP cards first fetch
 * Firebase Remote Config, then either open an external page or show a toast. onCreateView inflates
 * the layout and hands it to page2, which does all of the lookup and wiring.
 */
package com.talvelix.BagoLearn.Learns

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

class Tap2 : Fragment() {

    /**
     * Assigned only inside page2, so reading any of these image fields before onCreateView has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var img_cpp: ImageView
    lateinit var img_php: ImageView
    lateinit var img_sql: ImageView
    lateinit var img_csh: ImageView
    lateinit var img_js: ImageView
    lateinit var img_css: ImageView
    lateinit var img_html: ImageView

    lateinit var img_kotlin: ImageView
    lateinit var img_java: ImageView
    lateinit var img_python: ImageView

    /**
     * Uses LENGTH_LONG and the hosting activity as the context. It is called only from the Remote
     * Config completion listeners below.
     */
    fun loadToast(content: String?) {
        Toast.makeText(activity, content, Toast.LENGTH_LONG).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val sharedPreferencesStyle1 = requireActivity().getSharedPreferences(
            "StyleSharedPreferences",
            Context.MODE_PRIVATE
        )

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val viewt = inflater.inflate(R.layout.fragment_tap2_style1, container, false)
        page2(viewt)
        return viewt
    }

    /**
     * The view must be the inflated fragment_tap2_style1 layout, since every findViewById here
     * assumes those ids exist. The remoteConfig captured here is shared by every gated card
     * listener below.
     */
    fun page2(viewt: View) {
        val remoteConfig = Firebase.remoteConfig
        // With a zero minimum interval, no cached values count as fresh, so each card tap triggers
        // a real network fetch instead of reusing earlier values.
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 0
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // The XML defaults supply the value getBoolean returns for any key the backend does not
        // define.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        img_kotlin = viewt.findViewById(R.id.img_kotlin)
        // Picasso loads the drawable resource asynchronously into the view that was just looked
        // up. The same lookup-then-load pair repeats for each icon below.
        Picasso.get().load(R.drawable.kotlin).into(img_kotlin)

        img_cpp = viewt.findViewById(R.id.img_cpp)
        Picasso.get().load(R.drawable.cpp).into(img_cpp)

        img_java = viewt.findViewById(R.id.img_java)
        Picasso.get().load(R.drawable.java).into(img_java)

        img_php = viewt.findViewById(R.id.img_php)
        Picasso.get().load(R.drawable.php).into(img_php)

        img_python = viewt.findViewById(R.id.img_python)
        Picasso.get().load(R.drawable.python).into(img_python)

        img_html = viewt.findViewById(R.id.img_html)
        Picasso.get().load(R.drawable.html).into(img_html)

        img_css = viewt.findViewById(R.id.img_css)
        Picasso.get().load(R.drawable.css).into(img_css)

        img_js = viewt.findViewById(R.id.img_js)
        Picasso.get().load(R.drawable.js).into(img_js)

        img_csh = viewt.findViewById(R.id.img_csh)
        Picasso.get().load(R.drawable.csh).into(img_csh)

        img_sql = viewt.findViewById(R.id.img_sql)
        Picasso.get().load(R.drawable.sql).into(img_sql)

        // Each direct card builds an explicit Intent to LearnMainActivity. Only the "language"
        // extra differs between cards, so that activity must recognise each of these exact
        // strings.
        viewt.findViewById<CardView>(R.id.c_kotlin).setOnClickListener {
            val i = Intent(requireActivity(), LearnMainActivity::class.java)
            i.putExtra("language", "kotlin")
            startActivity(i)
        }

        viewt.findViewById<CardView>(R.id.c_cpp).setOnClickListener {
            val i = Intent(requireActivity(), LearnMainActivity::class.java)
            i.putExtra("language", "cpp")
            startActivity(i)
        }

        viewt.findViewById<CardView>(R.id.c_java).setOnClickListener {
            val i = Intent(requireActivity(), LearnMainActivity::class.java)
            i.putExtra("language", "java")
            startActivity(i)
        }

        // Remote flag decides whether the store page opens or an "in development" notice is shown
        viewt.findViewById<CardView>(R.id.c_python).setOnClickListener {
            // The fetch runs on every tap, and the listener is bound to the activity so it is
            // dropped if the activity stops. If the task is unsuccessful, the tap produces no
            // visible result.
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(requireActivity()) { task ->
                    if (task.isSuccessful) {
                        try {
                            // isSuccessful stays true even when fetchAndActivate reports that
                            // nothing new was activated. In that case this reads the previously
                            // active value, or the XML default if the key was never fetched.
                            val active_python = remoteConfig.getBoolean("active_python")
                            if (active_python) {
                                val browserIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.python")
                                )
                                // This is an implicit ACTION_VIEW Intent, so the system chooses
                                // which app handles the URI.
                                startActivity(browserIntent)
                            } else {
                                loadToast("لا يزال قيد التطوير")
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
        }

        // The card id is c_csharp while the matching image id is img_csh. Both refer to the C#
        // entry.
        viewt.findViewById<CardView>(R.id.c_csharp).setOnClickListener {
            val i = Intent(requireActivity(), LearnMainActivity::class.java)
            i.putExtra("language", "csharp")
            startActivity(i)
        }

        viewt.findViewById<CardView>(R.id.c_html).setOnClickListener {
            // Follows the same fetch-then-check flow as the Python card, gated on the
            // "active_html" key.
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(requireActivity()) { task ->
                    if (task.isSuccessful) {
                        try {
                            // Example: if the backend sets active_html to false, a tap shows the
                            // toast. If the backend sets it to true, the HTML store page opens.
                            val active_html = remoteConfig.getBoolean("active_html")
                            if (active_html) {
                                val browserIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.html")
                                )
                                startActivity(browserIntent)
                            } else {
                                loadToast("لا يزال قيد التطوير")
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
        }

        // Follows the same gated flow, controlled by the "active_css" key and its matching store
        // URI.
        viewt.findViewById<CardView>(R.id.c_css).setOnClickListener {
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(requireActivity()) { task ->
                    if (task.isSuccessful) {
                        try {
                            val active_css = remoteConfig.getBoolean("active_css")
                            if (active_css) {
                                val browserIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.css")
                                )
                                startActivity(browserIntent)
                            } else {
                                loadToast("لا يزال قيد التطوير")
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
        }

        // Follows the same gated flow, controlled by the "active_js" key.
        viewt.findViewById<CardView>(R.id.c_js).setOnClickListener {
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(requireActivity()) { task ->
                    if (task.isSuccessful) {
                        try {
                            val active_js = remoteConfig.getBoolean("active_js")
                            if (active_js) {
                                val browserIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.js")
                                )
                                startActivity(browserIntent)
                            } else {
                                loadToast("لا يزال قيد التطوير")
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
        }

        // Follows the same gated flow, controlled by the "active_php" key. Each gated card
        // re-fetches on its own, so two quick taps start two fetches.
        viewt.findViewById<CardView>(R.id.c_php).setOnClickListener {
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(requireActivity()) { task ->
                    if (task.isSuccessful) {
                        try {
                            val active_php = remoteConfig.getBoolean("active_php")
                            if (active_php) {
                                val browserIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.php")
                                )
                                startActivity(browserIntent)
                            } else {
                                loadToast("لا يزال قيد التطوير")
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
        }

        // SQL goes straight to LearnMainActivity with "sql", the same as the Kotlin, C++, Java,
        // and C# cards, even though its icon sits among the gated web languages.
        viewt.findViewById<CardView>(R.id.c_sql).setOnClickListener {
            val i = Intent(requireActivity(), LearnMainActivity::class.java)
            i.putExtra("language", "sql")
            startActivity(i)
        }
    }
}
