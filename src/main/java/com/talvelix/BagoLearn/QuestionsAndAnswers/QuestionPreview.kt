/*
 * Shows one question read-only. onCreate takes the title, markdown body, comma-separated tags,
 * author name and author image URL from the launching Intent's extras and puts each into its view.
 * The body is rendered by a MarkdownView whose stylesheet styleMarkdown builds first, with
 * right-to-left text and left-to-right code. The toolbar menu's backFinish item closes the screen,
 * and any other item goes to the superclass.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.app.ProgressDialog
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager

import br.tiagohm.markdownview.MarkdownView
import br.tiagohm.markdownview.css.styles.Github

import com.android.volley.RequestQueue
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelQuestionsAnswers
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterQuestionsAnswers
import com.squareup.picasso.Picasso

import me.gujun.android.taggroup.TagGroup

class QuestionPreview : AppCompatActivity() {

    lateinit var sharePref: SharePrefence
    var desc: String = ""
    /**
     * Renames the JVM getter so this String property does not clash with Activity's own
     * getTitle().
     */
    @get:JvmName("getTitle_2")
    var title: String = ""
    var tagsT: String = ""
    var nameUserT: String = ""
    var imgUser: String = ""
    lateinit var effectSoundComment: MediaPlayer
    var vol: RequestQueue? = null
    var vol2: RequestQueue? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    lateinit var adapterQuestionsAnswers: RecyclerAdapterQuestionsAnswers
    lateinit var LManager: LinearLayoutManager

    lateinit var progressDialog: ProgressDialog
    var incress = 0


    // Links
    var ns = "https://api.example/api/v1test"
    var modelQuestionsAnswers = ArrayList<ModelQuestionsAnswers>()

    lateinit var Jen: JEN

    // Markdown
    var css = Github()

    fun SnackbarFun(text: String) {
        Snackbar.make(findViewById<CoordinatorLayout>(R.id.Apost), text, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show()

    }

    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    // Order
    var orderAnswer = "date"

    var myIdUser = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_preview)
        setSupportActionBar(findViewById(R.id.toolbar))


        sharePref = SharePrefence(applicationContext)


        Jen = JEN()
        effectSoundComment = MediaPlayer.create(applicationContext, R.raw.click_comment)

        // The !! throws a NullPointerException when no user id is stored, which ends onCreate
        // before any view is filled.
        myIdUser = sharePref.idUser!!


        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.drawable.side_nav_bar)


        // statusBarColor exists only from API 21 (Lollipop), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.window
            window.statusBarColor = getResources().getColor(R.color.style1StuteBar)
        }

        // Every extra is force-unwrapped, so a launch without extras, or missing any of these five
        // keys, throws here.
        title = intent.extras!!.getString("title")!!
        desc = intent.extras!!.getString("desc")!!
        tagsT = intent.extras!!.getString("tags")!!
        imgUser = intent.extras!!.getString("imgUser")!!
        nameUserT = intent.extras!!.getString("nameUser")!!


        // Splitting on bare commas does no trimming, so "a, b" gives tags "a" and " b", and an
        // empty string gives one empty tag.
        val str_tags_Array = tagsT.split(",")

        findViewById<TextView>(R.id.nameUser).text = nameUserT


        findViewById<TagGroup>(R.id.tag_group_code).setTags(str_tags_Array)

        findViewById<TextView>(R.id.title_text_code).text = title


        // Picasso fetches the image in the background and sets it on the view when it arrives.
        Picasso.get().load(imgUser).into(findViewById<ImageView>(R.id.imagUser))


        // Must run before addStyleSheet, because styleMarkdown replaces css with a new object and
        // the view takes whichever instance it is handed.
        styleMarkdown()


        findViewById<MarkdownView>(R.id.markdown_view).addStyleSheet(css)
        findViewById<MarkdownView>(R.id.markdown_view).loadMarkdown(desc)

    }


    // Inflate menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true lets the inflated menu be shown.
        menuInflater.inflate(R.menu.listcourses__icons, menu)

        return true
    }

    // Click Menu
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only backFinish is handled here, and it returns true to mark the click as consumed.
        when (item.itemId) {


            R.id.backFinish -> {
                finish()
                return true
            }


        }

        return super.onOptionsItemSelected(item)


    }


    /**
     * Plays the fade_click animation once on the given view.
     */
    fun setAnimationClick(viewToAnimate: View) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.fade_click)
        viewToAnimate.startAnimation(animation)
    }


    // Style
    fun styleMarkdown() {
        // Each call starts from a fresh Github sheet, so rules never pile up across calls.
        css = Github()
        // html and body both get right-to-left direction, a white background and no padding or
        // margin, so text begins at the right edge.
        css.addRule(
            "html",
            "color:#333",
            "font-size: 15px",
            "background-color:#fff",
            "padding: 0px",
            "margin : 0px",
            "direction:rtl"
        )
        css.addRule(
            "body",
            "color:#333",
            "font-size: 15px",
            "background-color:#fff",
            "padding: 0px",
            "margin : 0px",
            "direction:rtl"
        )
        css.addRule("h1", "color:orange", "font-weight: 700")
        css.addRule("h2", "color:orange", "font-weight: 700")
        css.addRule("h3", "color:#64b5f6", "font-weight: 700")
        css.addRule("h4", "color:orange", "font-weight: 700")
        css.addRule("h5", "color:orange", "font-weight: 700")
        css.addRule("h6", "color:orange", "font-weight: 700")
        // Right alignment matches the right-to-left body.
        css.addRule("p", "text-align: right", "padding: 0px", "margin:0px")
        css.addRule("code", "color:orange", "background-color: #333")
        // Code blocks switch back to left-to-right and left alignment, so source code reads in its
        // normal order.
        css.addRule(
            "pre",
            "background-color:#eee",
            "text-align: left",
            "border: 1px solid #ccc",
            "direction:ltr"
        )
        css.addRule("pre code", "text-align: left")

        // Quotes are also left-to-right, with an orange bar on their left side.
        css.addRule(
            "blockquote",
            "  font-weight: 500",
            "background-color:#eee",
            "color:#111",
            "direction:ltr",
            "border-left: 5px solid orange"
            )
        // Overrides the right alignment from the p rule for paragraphs inside quotes.
        css.addRule("blockquote p", "text-align: left")
        // A 0px bottom border draws no line, so bold text is marked only by its red colour.
        css.addRule(
            "strong",
            "padding-bottom: 2px",
            "border-bottom: 0px solid orange",
            "color:#f44336",
            "font-weight: bold"
        )

    }


}
