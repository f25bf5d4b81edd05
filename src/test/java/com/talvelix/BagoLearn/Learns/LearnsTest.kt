/*
 * Robolectric tests of the lesson screens. They cover the lesson list read from the Room database,
 * the markdown reader paged by LearnSliderMarkdown's buttons, the learn home with its progress
 * count from the server, one lesson's three tabs and the HTML lesson activity. Each test builds
 * its activity from an Intent with the extras those screens read, drives clicks, idles the main
 * looper or waits with idleUntil, then checks views, started intents, the DAO and the backend
 * Store. The database singleton is dropped before each test, and because the Store is not reset
 * here, tests that write progress use a member with a new id.
 */
package com.talvelix.BagoLearn.Learns

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import backend.Store
import br.tiagohm.markdownview.MarkdownView
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Courses.ListCoursesChannels
import com.talvelix.BagoLearn.Database.LanguagesDatabase
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import devlight.io.library.ntb.NavigationTabBar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LearnsTest {
    companion object {
        /**
         * Runs once for the whole class, before any activity is built.
         */
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /** Room's instance lives in a static field across tests while Robolectric closes each test's connections. */
    @Before
    fun freshDatabase() {
        // Sets the static INSTANCE to null by reflection, so the next getDatabase call builds a
        // new database. If that field is renamed, every test in this class fails here.
        LanguagesDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    private fun rows(rv: RecyclerView): List<View> {
        // Measuring and laying the list out in a tall frame binds a view holder for every adapter
        // position. findViewHolderForAdapterPosition returns null for rows that were not laid out,
        // and the !! would then throw.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Starts the lesson list for one language key, such as kotlin or cpp.
     */
    private fun lessons(language: String) = Robolectric.buildActivity(LearnMainActivity::class.java,
        Intent().putExtra("language", language)).setup().get()

    /**
     * A lesson counts as open when its lock image is gone.
     */
    private fun open(row: View) = row.findViewById<View>(R.id.imageLock).visibility == View.GONE

    /**
     * Reads the HTML that MarkdownView last loaded into its WebView, taken as its first child, so
     * the checks can look for a page's text.
     */
    private fun markdown(v: View) = shadowOf(v.findViewById<MarkdownView>(R.id.markdownView).getChildAt(0) as WebView).lastLoadDataWithBaseURL.data

    /**
     * Adds a member whose e-mail holds a fresh Store id, so each call gives a distinct address,
     * then writes the id and name to the app's preferences as a registered user.
     */
    private fun member(): JSONObject = Store.addMember("منى", "mona${Store.newId()}@mail.example", "secret1").also {
        SharePrefence(RuntimeEnvironment.getApplication()).apply { setRegisterUser(true); setIdUser(it.getString("id")); setNameUser("منى") }
    }

    @Test
    fun lessonsTabOpensTheLanguageOrSaysStillInDevelopment() {
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        // Child 0 of the tab bar is the lessons tab. Idling the looper lets the fragment appear
        // before Tap2 is looked up.
        home.findViewById<NavigationTabBar>(R.id.ntb_horizontal).getChildAt(0).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val tab = home.supportFragmentManager.fragments.first { it is Tap2 }.requireView()
        tab.findViewById<View>(R.id.c_kotlin).performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(LearnMainActivity::class.java.name, next.component!!.className)
        assertEquals("kotlin", next.getStringExtra("language"))
        // python's store page is off in the Remote Config defaults
        tab.findViewById<View>(R.id.c_python).performClick()
        // The refusal comes some time after the click, so the test waits for a toast before
        // reading it.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("لا يزال قيد التطوير", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun lessonListFromTheDatabaseOpensOnlyTheOpenLessons() {
        val screen = lessons("cpp")
        assertEquals("C++", screen.findViewById<TextView>(R.id.titleLanguage).text.toString())
        val list = rows(screen.findViewById(R.id.my_recycler_view))
        assertEquals(listOf("مقدمة إلى ++C", "المتغيرات", "الحلقات"), list.map { it.findViewById<TextView>(R.id.title).text.toString() })
        // Only the first of the three lessons is open, and a click on a locked row starts nothing.
        assertEquals(listOf(true, false, false), list.map { open(it) })
        list[1].findViewById<View>(R.id.cardViewItem).performClick()
        assertNull(shadowOf(screen).nextStartedActivity)
        list[0].findViewById<View>(R.id.cardViewItem).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(LearnContent::class.java.name, next.component!!.className)
        // The open row passes the language, the lesson's file name and its id, all as strings.
        assertEquals(listOf("cpp", "intro", "1"), listOf("language", "nameFile", "id").map { next.getStringExtra(it) })
        // a rotation brings the same list back
        val turned = Robolectric.buildActivity(LearnMainActivity::class.java, Intent().putExtra("language", "cpp")).setup().recreate().get()
        assertEquals(list.map { it.findViewById<TextView>(R.id.title).text.toString() },
            rows(turned.findViewById(R.id.my_recycler_view)).map { it.findViewById<TextView>(R.id.title).text.toString() })
    }

    @Test
    fun readerPagesThroughTheLessonAndFinishingUnlocksTheNext() {
        val screen = lessons("kotlin")
        val rv = screen.findViewById<RecyclerView>(R.id.my_recycler_view)
        rows(rv)[0].findViewById<View>(R.id.cardViewItem).performClick()
        // This Intent is reused to start LearnContent twice: once to check a recreated reader,
        // once to page through a fresh one.
        val lesson = shadowOf(screen).nextStartedActivity
        // a rotation brings the lesson's page back
        val turned = Robolectric.buildActivity(LearnContent::class.java, lesson).setup().recreate().get()
        // position and isFirst come from each fragment's arguments, so they keep their values
        // through recreate().
        val first = turned.supportFragmentManager.fragments.map { it as LearnSliderMarkdown }.first { it.position == 0 }
        assertTrue(markdown(first.view!!).contains("مقدمة إلى كوتلن") && first.isFirst)
        val reader = Robolectric.buildActivity(LearnContent::class.java, lesson).setup().get()
        val pager = reader.findViewById<ViewPager>(R.id.viewPager)
        // ViewPager keeps neighbouring pages alive, so several fragments exist; the page shown is
        // the one whose position equals the pager's current item.
        fun page() = reader.supportFragmentManager.fragments.map { it as LearnSliderMarkdown }.first { it.position == pager.currentItem }.view!!
        // Idling the main looper after each click lets the page change finish before the next
        // check.
        fun click(id: Int) { page().findViewById<Button>(id).performClick(); shadowOf(android.os.Looper.getMainLooper()).idle() }

        // The lesson has three pages. numberLearn counts from one, so after one Next it reads 2.
        assertEquals("3", reader.findViewById<TextView>(R.id.maxNumberLearn).text.toString())
        assertTrue(markdown(page()).contains("مقدمة إلى كوتلن"))
        assertEquals(View.GONE, page().findViewById<View>(R.id.btnBack).visibility)
        click(R.id.btnNext)
        assertEquals("2", reader.findViewById<TextView>(R.id.numberLearn).text.toString())
        assertTrue(markdown(page()).contains("أول برنامج"))
        assertEquals(listOf("السابق", "التالي"), listOf(R.id.btnBack, R.id.btnNext).map { page().findViewById<Button>(it).text.toString() })
        // Back from the second page returns to item 0.
        click(R.id.btnBack)
        assertEquals(0, pager.currentItem)
        // Two Nexts reach item 2, the last page, whose next button finishes the lesson.
        click(R.id.btnNext); click(R.id.btnNext)
        assertEquals("إنهاء الدرس", page().findViewById<Button>(R.id.btnNext).text.toString())
        // Next on the last page finishes the activity and writes the progress: lesson 1's level
        // becomes 3 (all pages read) and lesson 2's lock value becomes 1.
        click(R.id.btnNext)

        assertTrue(reader.isFinishing)
        val dao = LanguagesDatabase.getDatabase(reader).learnLanguageDAO()
        assertEquals(3, dao.getLevelKotlin(1))
        assertEquals(1, dao.getLockKotlin(2))
        // Laying the first list out again shows the finished lesson as 3 / 3 and the second lesson
        // open.
        val list = rows(rv)
        assertEquals("3 / 3", list[0].findViewById<TextView>(R.id.maxNumberLearn).text.toString())
        assertEquals(listOf(true, true, false), list.map { open(it) })
    }

    @Test
    fun learnHomeShowsTheServersCountAndOpensAboutListAndCourses() {
        val id = member().getString("id")
        // A progress row with number 4 for this member; LearnHome shows it both as the count and
        // as the progress bar's value.
        Store.add("progress", JSONObject().put("id_user", id).put("language", "kotlin").put("number", "4"))
        val home = Robolectric.buildActivity(LearnHome::class.java, Intent().putExtra("typeLanguage", "kotlin")).setup().get()
        idleUntil { home.findViewById<TextView>(R.id.numLearn).text.toString() == "4" }
        assertEquals(4, home.findViewById<android.widget.ProgressBar>(R.id.ProgressBar).progress)

        home.findViewById<View>(R.id.about).performClick()
        // The about screen is built from the very intent Home started, so it gets exactly Home's
        // extras.
        val about = Robolectric.buildActivity(ListContentLearnAbout::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertTrue(shadowOf(about.findViewById<MarkdownView>(R.id.markdownAbout).getChildAt(0) as WebView)
            .lastLoadDataWithBaseURL.data.contains("JetBrains"))
        home.findViewById<View>(R.id.showList).performClick()
        assertEquals(ListLearn::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.showCourses).performClick()
        val courses = shadowOf(home).nextStartedActivity
        assertEquals(ListCoursesChannels::class.java.name, courses.component!!.className)
        // The courses list is told its language through typeCourse.
        assertEquals("kotlin", courses.getStringExtra("typeCourse"))
    }

    /**
     * Builds the extras for one lesson. Only number varies between calls: lesson 2 exists and
     * lesson 99 does not.
     */
    private fun lessonContent(number: String) = Intent().putExtra("stateNow", "true").putExtra("title", "المتغيرات")
        .putExtra("subtitle", "val").putExtra("number", number).putExtra("title2", "").putExtra("subtitle2", "").putExtra("number2", "")

    @Test
    fun lessonContentShowsItsThreeTabsAndTheServerKeepsTheProgress() {
        val id = member().getString("id")
        val screen = Robolectric.buildActivity(ListLearnContent::class.java, lessonContent("2")).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.vpPager)
        // The pager's adapter is set only after the lesson arrives, so the test waits for it
        // before laying the pager out.
        idleUntil { pager.adapter != null }
        pager.measure(0, 0); pager.layout(0, 0, 1000, 2000)
        assertEquals(listOf("المخرج", "الكود", "الشرح"), (0..2).map { pager.adapter!!.getPageTitle(it).toString() })
        // The second tab is the one selected first.
        assertEquals(1, pager.currentItem)
        assertEquals("Bago", screen.findViewById<TextView>(R.id.runText).text.toString())
        assertEquals("val تعرف متغيراً لا تتغير قيمته", screen.findViewById<TextView>(R.id.descText).text.toString())
        assertEquals("file:///android_asset/KotlinCode.html", shadowOf(screen.findViewById<WebView>(R.id.mWebview)).lastLoadedUrl)
        // Opening lesson 2 stored 2 as this member's single progress row in the Store.
        assertEquals("2", Store.rows("progress", "id_user", id).single().getString("number"))

        // An unknown lesson number makes the screen show an error toast and finish.
        val missing = Robolectric.buildActivity(ListLearnContent::class.java, lessonContent("99")).setup().get()
        idleUntil { missing.isFinishing }
        assertEquals("حدث خطأ ما", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun contentActivityShowsItsHtmlLessonWhenStartedByIntent() {
        val screen = Robolectric.buildActivity(ContentActivity::class.java,
            Intent().putExtra("key", "1").putExtra("title", "الدرس الثاني")).setup().get()
        val title = screen.findViewById<TextView>(R.id.lessonTitle)
        assertEquals("الدرس الثاني", title.text.toString())
        assertTrue(title.typeface != Typeface.DEFAULT)
        // The key extra selects the asset page: key 1 loads wv1.html. The title also gets a
        // typeface other than the default.
        assertEquals("file:///android_asset/wv1.html", shadowOf(screen.findViewById<WebView>(R.id.mWebview)).lastLoadedUrl)
    }
}
