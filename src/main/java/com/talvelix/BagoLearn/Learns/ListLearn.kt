/*
 * Shows the lesson list for one programming language. onCreate reads a typeLanguage extra from the
 * launching intent and uses it to set the header icon, the Arabic heading and the toolbar title.
 * It then passes the same key to getListDataLearn, which reads that language's section of a
 * bundled JSON asset into models, the list behind the RecyclerView adapter. Before any of this,
 * ph() must fill v1 to v5, because onCreate compares their joined value with the running package
 * name and ends the process if they differ. The methods that take a View ignore it: one closes the
 * screen, one opens the store listing and one sends a share intent.
 */
package com.talvelix.BagoLearn.Learns

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.RequestQueue
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Models.ModelLearnLanguage
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterLearnLanguage
import com.squareup.picasso.Picasso

import org.json.JSONObject

import java.io.IOException
import java.io.InputStream
import kotlin.system.exitProcess

class ListLearn : AppCompatActivity() {
    lateinit var Jen: JEN
    lateinit var adapter: RecyclerAdapterLearnLanguage
    var vol: RequestQueue? = null
    /**
     * Holds one entry per lesson. getListDataLearn only appends to it and never clears it, so each
     * call adds the full lesson list again.
     */
    var models = ArrayList<ModelLearnLanguage>()
    var ns: String = "https://api.learn.example/api/v1test"
    /**
     * v1 to v5 start empty and hold their pieces only after ph() runs. onCreate joins them in the
     * order v1 to v5 and compares the result with packageName.
     */
    internal var v1 = ""
    internal var v2 = ""
    internal var v3 = ""
    internal var v4 = ""
    internal var v5 = ""
    // Renamed getter so it does not clash with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title = ""
    var subtitle = ""
    var number = ""

    var title2 = ""
    var subtitle2 = ""
    var number2 = ""

    var typeLanguage = ""
    /**
     * The snackbar is anchored to the recycler view, so this only works after setContentView has
     * inflated the layout.
     */
    fun SnackbarFun(text: String) {
        Snackbar.make(
            findViewById<RecyclerView>(R.id.my_recycler_view), text,
            Snackbar.LENGTH_LONG
        )
            .setAction("Action", null).show()
    }

    fun back(view: View) {
        finish()
    }

    @SuppressLint("WrongConstant")
    fun getListDataLearn(language: String) {

        // The adapter gets the models list itself, so rows appended below show up once
        // notifyDataSetChanged is called.
        adapter = RecyclerAdapterLearnLanguage(models, language, this@ListLearn)
        // AssetJSONFile returns the whole asset as text. optJSONObject gives null when the
        // language key is missing, and the !! on the next line then throws a NullPointerException.
        val obj = JSONObject(AssetJSONFile("json/ListLearnProgrammingData.json", this)).optJSONObject(language)

            // The first lesson is always shown as available
            obj!!.getJSONObject("1").put("state", true)

            // Lessons must be keyed "1" to "n", where n is the number of keys in obj. For example,
            // keys "1", "2" and "3" give models with ids 1, 2 and 3. A gap such as "1", "3" makes
            // getJSONObject("2") throw a JSONException.
            for (i in 1..obj.length()) {
                val json = obj.getJSONObject(i.toString())

                val title = json.getString("title")
                val subtitle = json.getString("subtitle")
                val state = json.getBoolean("state")
                val filename = json.getString("filename")

                 // numberLearns is read as a string and converted with toInt when the model is
                 // built, so non-numeric text throws a NumberFormatException.
                 val numberLearns = json.getString("numberLearns")


                val icontoState = if (state) {
                    R.drawable.ic_check_true
                } else {
                    R.drawable.ic_check_false
                }


                // The boolean state is passed as an int: 1 for true, 0 for false. Because of the
                // forced flag above, lesson 1 always gets 1.
                models.add(ModelLearnLanguage(i, title, subtitle, filename, numberLearns.toInt(), 0, if (state) 1 else 0))


            }


            // Both loading panels are hidden as soon as the asset has been parsed, because no
            // network request is made here.
            adapter.notifyDataSetChanged()
            findViewById<LinearLayout>(R.id.LoadingSwip).visibility = View.GONE
            findViewById<LinearLayout>(R.id.LoadingSwip_noserver).visibility = View.GONE

            // The adapter and a vertical, non-reversed LinearLayoutManager are attached only after
            // models is filled.
            findViewById<RecyclerView>(R.id.my_recycler_view).adapter = adapter
            findViewById<RecyclerView>(R.id.my_recycler_view).setHasFixedSize(true)

            findViewById<RecyclerView>(R.id.my_recycler_view).layoutManager = LinearLayoutManager(
                this@ListLearn,
                LinearLayoutManager.VERTICAL,
                false
            )

    }

/**
 * Shows content in a long toast with this activity as the context.
 */
fun loadToast(content: String?){
    Toast.makeText(this, content, Toast.LENGTH_LONG).show()


}

    /**
     * The order matters: the layout must exist before any findViewById call, and ph() must run
     * before the package check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_content_learn_language)
        Jen = JEN()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // window.statusBarColor exists only from API 21, so older devices keep their default bar
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = resources.getColor(R.color.style1StuteBar)
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // This fills v1 to v5. Without it the comparison below would use empty fields.
        ph()


        // Quit if the running package name differs from the expected one
        if (packageName.compareTo("$v1$v2$v3$v4$v5") != 0) {
            // finish() alone would let onCreate keep running. exitProcess(0) ends the process at
            // once, so nothing after this line runs on a mismatch.
            finish()
            exitProcess(0)

        }
        // Both !! throw if the intent has no extras or no typeLanguage string.
        typeLanguage = intent.extras!!.getString("typeLanguage")!!

        // A value that matches no branch leaves the icon, heading and toolbar title as the layout
        // set them. getListDataLearn is still called with that value.
        when(typeLanguage){
            "kotlin"->{
                Picasso.get().load(R.drawable.kotlin).into(findViewById<ImageView>(R.id.imageIcone1))
                findViewById<TextView>(R.id.titleLanguage1).text = "تعلم الكوتلن بالعربية"

                supportActionBar?.title = "Kotlin"
            }
            "python"->{

                Picasso.get().load(R.drawable.python).into(findViewById<ImageView>(R.id.imageIcone1))
                findViewById<TextView>(R.id.titleLanguage1).text = "تعلم python بالعربية"

                supportActionBar?.title = "Python"
            }
            "css"->{

                Picasso.get().load(R.drawable.css).into(findViewById<ImageView>(R.id.imageIcone1))
                findViewById<TextView>(R.id.titleLanguage1).text = "تعلم CSS بالعربية"

                supportActionBar?.title = "CSS"
            }
            "javascript"->{

                Picasso.get().load(R.drawable.js).into(findViewById<ImageView>(R.id.imageIcone1))
                findViewById<TextView>(R.id.titleLanguage1).text = "تعلم JavaScript بالعربية"

                supportActionBar?.title = "JavaScript"
            }
            "csharp"->{

                Picasso.get().load(R.drawable.csh).into(findViewById<ImageView>(R.id.imageIcone1))
                findViewById<TextView>(R.id.titleLanguage1).text = "تعلم السي شارب بالعربية"

                supportActionBar?.title = "C#"
            }
            "php"->{

                Picasso.get().load(R.drawable.php).into(findViewById<ImageView>(R.id.imageIcone1))
                findViewById<TextView>(R.id.titleLanguage1).text = "تعلم Php بالعربية"

                supportActionBar?.title = "PHP"
            }
            "sql"->{

                Picasso.get().load(R.drawable.sql).into(findViewById<ImageView>(R.id.imageIcone1))
                findViewById<TextView>(R.id.titleLanguage1).text = "تعلم Sql بالعربية"

                supportActionBar?.title = "SQL"
            }
            "cpp"->{
                Picasso.get().load(R.drawable.cpp).into(findViewById<ImageView>(R.id.imageIcone1))
                findViewById<TextView>(R.id.titleLanguage1).text = "تعلم ++C بالعربية"

                supportActionBar?.title = "C++"
            }
            "java"->{

                Picasso.get().load(R.drawable.java).into(findViewById<ImageView>(R.id.imageIcone1))
                findViewById<TextView>(R.id.titleLanguage1).text = "تعلم الجافا بالعربية"

                supportActionBar?.title = "Java"
            }
            "html"->{

                Picasso.get().load(R.drawable.html).into(findViewById<ImageView>(R.id.imageIcone1))
                findViewById<TextView>(R.id.titleLanguage1).text = "تعلم Html بالعربية"

                supportActionBar?.title = "HTML"
            }
        }



        // This loads the lessons for the same key that chose the header above.
        getListDataLearn(typeLanguage)





    }

    /**
     * Returning true makes the inflated menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.listcourses__icons, menu)
        return true
    }

    /**
     * Only backFinish is handled here, by closing the activity and reporting the click as
     * consumed. Every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        return if (id == R.id.backFinish) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    // Builds the expected package name in pieces
    fun ph() {
        // The order of these assignments does not matter. Only the order in which onCreate joins
        // v1 to v5 counts.
        v2 = "aifra"
        v3 = "heem.B"
        v1 = "com" + ".s"
        v4 = "agoL"
        v5 = "earn"
    }

    /**
     * The View argument is unused. ACTION_VIEW on the store URL throws an
     * ActivityNotFoundException if no installed app can open it.
     */
    fun rating(view: View) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.talvelix.BagoLearn")
            )
        )

    }

    fun share(view: View) {
        // This sends the subject line and store link as plain text. createChooser shows the app
        // picker every time instead of reusing a default.
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(
            Intent.EXTRA_SUBJECT, "باجوليرن : " +
                    "التطبيق العربي الأفضل لتعلم البرمجة بكل مجالاتها"
        )
        share.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=com.talvelix.BagoLearn"
        )
        startActivity(Intent.createChooser(share, "مشاركة تطبيق باجوليرن"));

    }

    companion object {
        @Throws(IOException::class)
        fun AssetJSONFile(filename: String, context: Context): String {
            val manager: AssetManager = context.assets
            val file: InputStream = manager.open(filename)
            val formArray = ByteArray(file.available())
            file.read(formArray)
            file.close()
            return String(formArray, Charsets.UTF_8)
        }
    }
}
