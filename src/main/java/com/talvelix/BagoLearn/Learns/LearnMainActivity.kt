/*
 * Shows the lesson list of one language. onCreate stores the activity in activityInstance, maps
 * the language code to a display title and adds FregmentLearnList once. Progress reports arrive
 * through editProgress_FromLearnContent and are forwarded to whichever listener was registered via
 * setInitInterfaceListener2. A report made before any registration is silently dropped.
 */
package com.talvelix.BagoLearn.Learns

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvelix.BagoLearn.R

// Lessons of one language (extra "language": kotlin, cpp, java, csharp, sql), started from Tap2.
// Holds the list fragment (FregmentLearnList); LearnContent reports the progress of a lesson
// through activityInstance, the list fragment then updates its row.
class LearnMainActivity : AppCompatActivity() {

    interface editItemRecyclerViewFregment {
        fun editItemRecyclerViewFregment2(isUnlock: Boolean, id: Int, level: Int)
    }

    companion object {
        /**
         * Holds the most recently created instance; because it is lateinit, reading it before any
         * onCreate throws.
         */
        lateinit var activityInstance: LearnMainActivity
    }

    var language = ""
    private var initInterfaceListener2: editItemRecyclerViewFregment? = null

    fun setInitInterfaceListener2(listener: editItemRecyclerViewFregment) {
        initInterfaceListener2 = listener
    }

    /**
     * Forwards the report unchanged, or does nothing when no listener is set.
     */
    fun editProgress_FromLearnContent(isUnlock: Boolean, id: Int, level: Int) {
        initInterfaceListener2?.editItemRecyclerViewFregment2(isUnlock, id, level)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learn_main)
        activityInstance = this

        // Throws when the "language" extra is missing.
        language = intent.extras!!.getString("language")!!

        findViewById<TextView>(R.id.titleLanguage).text = when (language) {
            "kotlin" -> "Kotlin"
            "cpp" -> "C++"
            "java" -> "Java"
            "csharp" -> "C#"
            "sql" -> "SQL"
            else -> language
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        // Skipped on recreation because the fragment manager restores the existing fragment;
        // adding it again would stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.learnListContainer, FregmentLearnList(language))
                .commit()
        }
    }
}
