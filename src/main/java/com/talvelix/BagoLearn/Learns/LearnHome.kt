/*
 * Shows a landing screen for one programming language, picked by the "typeLanguage" intent extra.
 * It fills one shared layout with that language's icon, name, course count and about title, then
 * wires three tappable areas to other screens. onCreate reads the extra once, and the click
 * listeners capture that same string, so every later branch follows the first choice. Only the
 * "kotlin" case loads progress: for a registered user, getnumLearn posts a Volley request whose
 * parameters Jen packs into one header. It shows the returned count and caches it in sharePref,
 * and a later failed request falls back to that cached value.
 */
package com.talvelix.BagoLearn.Learns

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Courses.ListCoursesChannels
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso
import org.json.JSONException
import org.json.JSONObject

class LearnHome : AppCompatActivity() {
    /**
     * Each of these getters calls findViewById on every access and returns a non-null type, so
     * they can only be read after setContentView has run in onCreate.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val cv1: View get() = findViewById(R.id.cv1)
    private val cv2: View get() = findViewById(R.id.cv2)
    private val cv3: View get() = findViewById(R.id.cv3)
    private val about: View get() = findViewById(R.id.about)
    private val showList: View get() = findViewById(R.id.showList)
    private val showCourses: View get() = findViewById(R.id.showCourses)
    /**
     * Assigned in onCreate. getnumLearn and its response callbacks read it, so getnumLearn must
     * not run before onCreate sets it.
     */
    lateinit var sharePref: SharePrefence
    /**
     * Used only inside getHeaders, where the request parameter map is passed to Jen.en and its
     * result becomes the value of the single SRT header.
     */
    lateinit var Jen: JEN

    /**
     * Base address for requests; getnumLearn appends the endpoint path to it.
     */
    var ns: String = "https://learn-api.example/api/v1test"
    /**
     * Plays the scale_dialog1 animation on a view; onCreate uses it on the three cards as the
     * screen opens.
     */
    private fun setAnimation(viewToAnimate: View) {
        val animation: Animation =
            AnimationUtils.loadAnimation(applicationContext, R.anim.scale_dialog1)
        viewToAnimate.startAnimation(animation)
    }
    /**
     * Tap feedback: each click handler plays sheetbottom_click on the tapped view and then starts
     * the next activity straight away.
     */
    private fun setAnimation2(viewToAnimate: View) {
        val animation: Animation =
            AnimationUtils.loadAnimation(applicationContext, R.anim.sheetbottom_click)
        viewToAnimate.startAnimation(animation)
    }
    /**
     * Fetches the user's progress count for one language and shows it in the numLearn text and the
     * progress bar. The request is asynchronous, so the views change only when Volley calls back
     * on success or error. Each call builds its own request and queue.
     */
    fun getnumLearn(id:String,typeLanguage:String) {


        // The endpoint is a single path; the kind of query is chosen by typeRequest inside the
        // header parameters, not by the URL.
        val urlAdress = "$ns/le_sr/learn_view"
        val stringRequest = object : StringRequest(Request.Method.POST, urlAdress,
            Response.Listener { response ->
                try {
                    // The response is expected to be an object whose "max" array holds, at index
                    // 0, an object with a "maxnumber" string. A missing key or an empty array
                    // raises JSONException, and nothing is shown.
                    val jsonObject = JSONObject(response)
                    val arrayResult = jsonObject.getJSONArray("max")
                    val objectResult = arrayResult.getJSONObject(0)
                    val numLearn = objectResult.getString("maxnumber")

                    // The same string feeds both views. For example, "12" sets the text to 12 and
                    // the bar progress to 12. That means it must parse as an Int, because toInt
                    // throws NumberFormatException, which this catch does not handle.
                    numLearn.also { numLearnR ->
                        findViewById<TextView>(R.id.numLearn).text = numLearnR
                        findViewById<ProgressBar>(R.id.ProgressBar).progress = numLearnR.toInt()
                        // Caches the count so the error listener can show it when a later request
                        // fails.
                        sharePref.editNumberLearnKotlin(numLearnR)
                    }

                } catch (e: JSONException) {
                }
            },
            Response.ErrorListener { error ->

                    // Fall back to the last cached count
                    val numberLearnKotlin = sharePref.numberLearnKotlin!!
                    // This path expects a count saved by an earlier successful response. If
                    // numberLearnKotlin is null, the !! above throws before either view changes.
                    findViewById<TextView>(R.id.numLearn).text = numberLearnKotlin
                    findViewById<ProgressBar>(R.id.ProgressBar).progress =
                        numberLearnKotlin.toInt()
                }

        ) {
            // Request parameters are sent encrypted in the "SRT" header
            override fun getHeaders(): MutableMap<String, String> {
                // The user id and language go into this inner map rather than the POST body;
                // Volley calls getHeaders when it sends the request, after onCreate has assigned
                // Jen.
                val param1 = HashMap<String, String>()
                param1["typeRequest"] = "LearnListMaxNumber"
                param1["idUser"] = id
                param1["typeLanguage"] = typeLanguage
                val param = HashMap<String, String>()

                // The whole parameter map is collapsed into one string by Jen.en, so the request
                // carries exactly one custom header, SRT.
                param["SRT"] = Jen.en(param1)
                return param
            }

        }

        val requestQueue: RequestQueue
        // A fresh RequestQueue is created for every call rather than shared across calls.
        requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
        // Volley retry settings: a 20000 ms initial timeout, at most 2 retries, and a backoff
        // multiplier of 1.0.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            1.0f
        )
    }

    /**
     * Shows the given text in a long toast tied to this activity.
     */
    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    /**
     * Builds the screen from the launching intent. The order matters: the layout must be set
     * before the toolbar getter runs, and sharePref and Jen must be assigned before the kotlin
     * branch may call getnumLearn.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_content_learn)
        setSupportActionBar(toolbar)

        toolbar.setBackgroundResource(R.drawable.side_nav_bar)

        // Window.statusBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            window.statusBarColor = resources.getColor(R.color.style1StuteBar)
        }

        setAnimation(cv1)
        setAnimation(cv2)
        setAnimation(cv3)
        // Created before the language branches, because the kotlin branch reads isRegisterUser and
        // idUser from it.
        sharePref = SharePrefence(applicationContext)

        Jen = JEN()
        val intent = intent
        // The launching intent must carry extras, or this !! throws and the activity fails to
        // open.
        val bundle = intent.extras!!
        // If the key is absent, typeLanguage is null and no branch below matches. The views then
        // keep their layout defaults, the about and courses taps do nothing, and the list tap
        // opens LearnContent.
        val typeLanguage = bundle.getString("typeLanguage")


        // Only the kotlin case sets AllLearn, switches completLanguage on and notCompletLanguage
        // off, and loads real progress. Every other language shows a fixed 0.
        if (typeLanguage == "kotlin") {
            Picasso.get().load(R.drawable.kotlin).into(findViewById<ImageView>(R.id.imageIcone1))
            Picasso.get().load(R.drawable.kotlin).into(findViewById<ImageView>(R.id.imageIcone2))
            Picasso.get().load(R.drawable.kotlin).into(findViewById<ImageView>(R.id.imageIcone3))
            findViewById<TextView>(R.id.titleLanguage1).text = "Kotlin"
            findViewById<TextView>(R.id.titleLanguage2).text = "Kotlin"
            findViewById<TextView>(R.id.titleLanguage3).text = "Kotlin"
            findViewById<TextView>(R.id.numCourse).text = "14"
            findViewById<TextView>(R.id.AllLearn).text = "77"
            findViewById<TextView>(R.id.titleAbout).text = "نبذة عن كوتلن"
            supportActionBar?.title = "تعلم الكوتلن بالعربية"
            findViewById<LinearLayout>(R.id.notCompletLanguage).visibility = View.GONE
            findViewById<LinearLayout>(R.id.completLanguage).visibility = View.VISIBLE
            // A registered user's count is fetched with their id. A guest gets 0 in both the bar
            // and the text, with no network call.
            if (sharePref.isRegisterUser) {
                getnumLearn(sharePref.idUser!!,"kotlin")
            }else {
                findViewById<ProgressBar>(R.id.ProgressBar).progress = 0
                findViewById<TextView>(R.id.numLearn).text = "0"
            }


        } else if (typeLanguage == "cpp") {
            supportActionBar?.title = "تعلم ++C بالعربية"
            Picasso.get().load(R.drawable.cpp).into(findViewById<ImageView>(R.id.imageIcone1))
            Picasso.get().load(R.drawable.cpp).into(findViewById<ImageView>(R.id.imageIcone2))
            Picasso.get().load(R.drawable.cpp).into(findViewById<ImageView>(R.id.imageIcone3))
            findViewById<TextView>(R.id.titleLanguage1).text = "C++"
            findViewById<TextView>(R.id.titleLanguage2).text = "C++"
            findViewById<TextView>(R.id.titleLanguage3).text = "C++"
            findViewById<TextView>(R.id.numCourse).text = "9"

            // Unlike the kotlin branch, this and the other language branches set only the numLearn
            // text and leave the progress bar at its layout value.
            findViewById<TextView>(R.id.numLearn).text = "0"
            findViewById<TextView>(R.id.titleAbout).text = "نبذة عن ++C"
        } else if (typeLanguage == "java") {
            supportActionBar?.title = "تعلم Java بالعربية"

            Picasso.get().load(R.drawable.java).into(findViewById<ImageView>(R.id.imageIcone1))
            Picasso.get().load(R.drawable.java).into(findViewById<ImageView>(R.id.imageIcone2))
            Picasso.get().load(R.drawable.java).into(findViewById<ImageView>(R.id.imageIcone3))
            findViewById<TextView>(R.id.titleLanguage1).text = "Java"
            findViewById<TextView>(R.id.titleLanguage2).text = "Java"
            findViewById<TextView>(R.id.titleLanguage3).text = "Java"
            findViewById<TextView>(R.id.numCourse).text = "7"
            findViewById<TextView>(R.id.numLearn).text = "0"
            findViewById<TextView>(R.id.titleAbout).text = "نبذة عن Java"
        } else if (typeLanguage == "python") {
            supportActionBar?.title = "تعلم Python بالعربية"

            Picasso.get().load(R.drawable.python).into(findViewById<ImageView>(R.id.imageIcone1))
            Picasso.get().load(R.drawable.python).into(findViewById<ImageView>(R.id.imageIcone2))
            Picasso.get().load(R.drawable.python).into(findViewById<ImageView>(R.id.imageIcone3))
            findViewById<TextView>(R.id.titleLanguage1).text = "Python"
            findViewById<TextView>(R.id.titleLanguage2).text = "Python"
            findViewById<TextView>(R.id.titleLanguage3).text = "Python"
            findViewById<TextView>(R.id.numCourse).text = "11"

            findViewById<TextView>(R.id.numLearn).text = "0"
            findViewById<TextView>(R.id.titleAbout).text = "نبذة عن Python"
        } else if (typeLanguage == "csharp") {
            supportActionBar?.title = "تعلم #C بالعربية"
            Picasso.get().load(R.drawable.csh).into(findViewById<ImageView>(R.id.imageIcone1))
            Picasso.get().load(R.drawable.csh).into(findViewById<ImageView>(R.id.imageIcone2))
            Picasso.get().load(R.drawable.csh).into(findViewById<ImageView>(R.id.imageIcone3))
            findViewById<TextView>(R.id.titleLanguage1).text = "C#"
            findViewById<TextView>(R.id.titleLanguage2).text = "C#"
            findViewById<TextView>(R.id.titleLanguage3).text = "C#"
            findViewById<TextView>(R.id.numCourse).text = "10"
            findViewById<TextView>(R.id.numLearn).text = "0"
            findViewById<TextView>(R.id.titleAbout).text = "نبذة عن #C"
        } else if (typeLanguage == "html") {
            supportActionBar?.title = "تعلم Html بالعربية"

            Picasso.get().load(R.drawable.html).into(findViewById<ImageView>(R.id.imageIcone1))
            Picasso.get().load(R.drawable.html).into(findViewById<ImageView>(R.id.imageIcone2))
            Picasso.get().load(R.drawable.html).into(findViewById<ImageView>(R.id.imageIcone3))
            findViewById<TextView>(R.id.titleLanguage1).text = "Html"
            findViewById<TextView>(R.id.titleLanguage2).text = "Html"
            findViewById<TextView>(R.id.titleLanguage3).text = "Html"
            findViewById<TextView>(R.id.numCourse).text = "8"
            findViewById<TextView>(R.id.numLearn).text = "0"
            findViewById<TextView>(R.id.titleAbout).text = "نبذة عن Html"
        } else if (typeLanguage == "css") {
            supportActionBar?.title = "تعلم Css بالعربية"
            Picasso.get().load(R.drawable.css).into(findViewById<ImageView>(R.id.imageIcone1))
            Picasso.get().load(R.drawable.css).into(findViewById<ImageView>(R.id.imageIcone2))
            Picasso.get().load(R.drawable.css).into(findViewById<ImageView>(R.id.imageIcone3))
            findViewById<TextView>(R.id.titleLanguage1).text = "Css"
            findViewById<TextView>(R.id.titleLanguage2).text = "Css"
            findViewById<TextView>(R.id.titleLanguage3).text = "Css"
            findViewById<TextView>(R.id.numCourse).text = "7"
            findViewById<TextView>(R.id.numLearn).text = "0"
            findViewById<TextView>(R.id.titleAbout).text = "نبذة عن Css"
        } else if (typeLanguage == "javascript") {
            supportActionBar?.title = "تعلم JavaScript بالعربية"
            Picasso.get().load(R.drawable.js).into(findViewById<ImageView>(R.id.imageIcone1))
            Picasso.get().load(R.drawable.js).into(findViewById<ImageView>(R.id.imageIcone2))
            Picasso.get().load(R.drawable.js).into(findViewById<ImageView>(R.id.imageIcone3))
            findViewById<TextView>(R.id.titleLanguage1).text = "JavaScript"
            findViewById<TextView>(R.id.titleLanguage2).text = "JavaScript"
            findViewById<TextView>(R.id.titleLanguage3).text = "JavaScript"
            findViewById<TextView>(R.id.numCourse).text = "12"
            findViewById<TextView>(R.id.numLearn).text = "0"
            findViewById<TextView>(R.id.titleAbout).text = "نبذة عن JavaScript"
        } else if (typeLanguage == "php") {
            supportActionBar?.title = "تعلم Php بالعربية"
            Picasso.get().load(R.drawable.php).into(findViewById<ImageView>(R.id.imageIcone1))
            Picasso.get().load(R.drawable.php).into(findViewById<ImageView>(R.id.imageIcone2))
            Picasso.get().load(R.drawable.php).into(findViewById<ImageView>(R.id.imageIcone3))
            findViewById<TextView>(R.id.titleLanguage1).text = "Php"
            findViewById<TextView>(R.id.titleLanguage2).text = "Php"
            findViewById<TextView>(R.id.titleLanguage3).text = "Php"
            findViewById<TextView>(R.id.numCourse).text = "3"
            findViewById<TextView>(R.id.numLearn).text = "0"
            findViewById<TextView>(R.id.titleAbout).text = "نبذة عن Php"
        } else if (typeLanguage == "sql") {
            supportActionBar?.title = "تعلم Sql بالعربية"
            Picasso.get().load(R.drawable.sql).into(findViewById<ImageView>(R.id.imageIcone1))
            Picasso.get().load(R.drawable.sql).into(findViewById<ImageView>(R.id.imageIcone2))
            Picasso.get().load(R.drawable.sql).into(findViewById<ImageView>(R.id.imageIcone3))
            findViewById<TextView>(R.id.titleLanguage1).text = "Sql"
            findViewById<TextView>(R.id.titleLanguage2).text = "Sql"
            findViewById<TextView>(R.id.titleLanguage3).text = "Sql"
            findViewById<TextView>(R.id.numCourse).text = "6"
            findViewById<TextView>(R.id.numLearn).text = "0"
            findViewById<TextView>(R.id.titleAbout).text = "نبذة عن Sql"
        }

        // Opens ListContentLearnAbout and passes on the same language string it was opened with.
        // Each of the ten accepted values maps to itself, and any other value does nothing.
        about.setOnClickListener {
            setAnimation2(about)

            if (typeLanguage == "kotlin") {
                val intent1 = Intent(applicationContext, ListContentLearnAbout::class.java)
                intent1.putExtra("typeLanguage", "kotlin")
                startActivity(intent1)
            } else if (typeLanguage == "cpp") {
                val intent1 = Intent(applicationContext, ListContentLearnAbout::class.java)
                intent1.putExtra("typeLanguage", "cpp")
                startActivity(intent1)
            } else if (typeLanguage == "java") {
                val intent1 = Intent(applicationContext, ListContentLearnAbout::class.java)
                intent1.putExtra("typeLanguage", "java")
                startActivity(intent1)
            } else if (typeLanguage == "python") {
                val intent1 = Intent(applicationContext, ListContentLearnAbout::class.java)
                intent1.putExtra("typeLanguage", "python")
                startActivity(intent1)
            } else if (typeLanguage == "csharp") {
                val intent1 = Intent(applicationContext, ListContentLearnAbout::class.java)
                intent1.putExtra("typeLanguage", "csharp")
                startActivity(intent1)
            } else if (typeLanguage == "html") {
                val intent1 = Intent(applicationContext, ListContentLearnAbout::class.java)
                intent1.putExtra("typeLanguage", "html")
                startActivity(intent1)
            } else if (typeLanguage == "php") {
                val intent1 = Intent(applicationContext, ListContentLearnAbout::class.java)
                intent1.putExtra("typeLanguage", "php")
                startActivity(intent1)
            } else if (typeLanguage == "css") {
                val intent1 = Intent(applicationContext, ListContentLearnAbout::class.java)
                intent1.putExtra("typeLanguage", "css")
                startActivity(intent1)
            } else if (typeLanguage == "javascript") {
                val intent1 = Intent(applicationContext, ListContentLearnAbout::class.java)
                intent1.putExtra("typeLanguage", "javascript")
                startActivity(intent1)
            } else if (typeLanguage == "sql") {
                val intent1 = Intent(applicationContext, ListContentLearnAbout::class.java)
                intent1.putExtra("typeLanguage", "sql")
                startActivity(intent1)
            }

        }
        // Only cpp and kotlin have a ListLearn screen, which receives the language string. Every
        // other value, null included, opens LearnContent with no extras.
        showList.setOnClickListener {
            setAnimation2(showList)
            if (typeLanguage == "cpp" || typeLanguage == "kotlin") {
                val intent1 = Intent(applicationContext, ListLearn::class.java)
                intent1.putExtra("typeLanguage", typeLanguage)
                startActivity(intent1)
            }else {
                val intent1 = Intent(applicationContext, LearnContent::class.java)
                startActivity(intent1)
            }

        }
        // Opens ListCoursesChannels with a display title and a typeCourse key. The key is not
        // always the language string: javascript sends "js", and sql sends "mysql" with the title
        // "MySql". A value outside the ten listed does nothing.
        showCourses.setOnClickListener {
            setAnimation2(showCourses)
            if (typeLanguage == "kotlin") {
                val intent1 = Intent(applicationContext, ListCoursesChannels::class.java)
                intent1.putExtra("title", "kotlin")
                intent1.putExtra("typeCourse", "kotlin")
                startActivity(intent1)
            } else if (typeLanguage == "cpp") {
                val intent1 = Intent(applicationContext, ListCoursesChannels::class.java)
                intent1.putExtra("title", "C++")
                intent1.putExtra("typeCourse", "cpp")
                startActivity(intent1)
            } else if (typeLanguage == "java") {
                val intent1 = Intent(applicationContext, ListCoursesChannels::class.java)
                intent1.putExtra("title", "java")
                intent1.putExtra("typeCourse", "java")
                startActivity(intent1)
            } else if (typeLanguage == "python") {
                val intent1 = Intent(applicationContext, ListCoursesChannels::class.java)
                intent1.putExtra("title", "python")
                intent1.putExtra("typeCourse", "python")
                startActivity(intent1)
            } else if (typeLanguage == "csharp") {
                val intent1 = Intent(applicationContext, ListCoursesChannels::class.java)
                intent1.putExtra("title", "C#")
                intent1.putExtra("typeCourse", "csharp")
                startActivity(intent1)
            } else if (typeLanguage == "html") {
                val intent1 = Intent(applicationContext, ListCoursesChannels::class.java)
                intent1.putExtra("title", "html")
                intent1.putExtra("typeCourse", "html")
                startActivity(intent1)
            } else if (typeLanguage == "php") {
                val intent1 = Intent(applicationContext, ListCoursesChannels::class.java)
                intent1.putExtra("title", "php")
                intent1.putExtra("typeCourse", "php")
                startActivity(intent1)
            } else if (typeLanguage == "css") {
                val intent1 = Intent(applicationContext, ListCoursesChannels::class.java)
                intent1.putExtra("title", "css")
                intent1.putExtra("typeCourse", "css")
                startActivity(intent1)
            } else if (typeLanguage == "javascript") {
                val intent1 = Intent(applicationContext, ListCoursesChannels::class.java)
                intent1.putExtra("title", "javascript")
                // The course key here is "js", not the "javascript" string this screen received.
                intent1.putExtra("typeCourse", "js")
                startActivity(intent1)
            } else if (typeLanguage == "sql") {
                val intent1 = Intent(applicationContext, ListCoursesChannels::class.java)
                // Both the title and the course key differ from "sql": the title is "MySql" and
                // the key is "mysql".
                intent1.putExtra("title", "MySql")
                intent1.putExtra("typeCourse", "mysql")
                startActivity(intent1)
            }

        }


    }

    /**
     * Adds the listcourses__icons menu to the toolbar; returning true makes the menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.listcourses__icons, menu)
        return true
    }

    /**
     * Handles toolbar menu taps: backFinish closes this screen, and any other item is passed to
     * the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId


        // Closes this activity and returns to whichever screen started it; returning true marks
        // the tap as handled.
        if (id == R.id.backFinish) {

            finish()
            return true
        }


        // Items not handled here, such as the home/up button if enabled, go to the
        // AppCompatActivity default.
        return super.onOptionsItemSelected(item)
    }


}
