/*
 * Robolectric tests of the courses tab and its screens: topic lists, a course's videos and menu,
 * playing videos, favourites and the playlist screen. The store is not reset between these tests.
 * Each test therefore seeds its own topic (dart, swift, java, ruby, php) and compares view counts
 * against values read just before, so leftovers from other tests don't matter. The class keeps
 * private copies of `rows`, `row` and `next`, and `courses` seeds courses and their videos in one
 * call. Video screens are checked through `watch` and `controls`, which read the player's state
 * after each click.
 */
package com.talvelix.BagoLearn.Courses

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.google.android.youtube.player.StandInYouTubePlayer
import com.google.android.youtube.player.YouTubePlayer
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import com.talvelix.BagoLearn.texts
import devlight.io.library.ntb.NavigationTabBar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CoursesTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val img = "https://images.example/uploads"
    private val yt = "https://www.youtube.com/"
    /**
     * A getter, so every read returns the latest toast at that moment and can sit inside
     * `idleUntil`.
     */
    private val toast get() = ShadowToast.getTextOfLatestToast()

    /**
     * `Store.newId()` in the email keeps each call unique, since members pile up across tests
     * without a reset.
     */
    private fun login(): String = Store.addMember("ليلى", "c${Store.newId()}@mail.example", "secret1").getString("id").also {
        SharePrefence(app).apply { setRegisterUser(true); setIdUser(it); setNameUser("ليلى"); setImageUser("$img/user.png") }
    }

    /** [n] courses of a topic ("type 1".."type n"), each with [v] videos ("درس k"); their ids. */
    private fun courses(type: String, n: Int, v: Int = 0) = (1..n).map { i ->
        val id = Store.add("courses", JSONObject().put("type", type).put("playlist", "PL$type$i").put("linkSubscribe", "UC$type").put("imgbg", "$img/course.png")
            .put("imgphoto", "$img/user.png").put("nameCourse", "$type $i").put("nameChanel", "قناة $type").put("nView", 7).put("language", "العربية")).getString("id")
        (1..v).forEach { k -> Store.add("videos", JSONObject().put("id_course", id).put("number", "$k").put("title", "درس $k").put("time", "$k:30").put("id_video", "v${id}x$k")) }
        // The id is the lambda's value, so `map` returns the ids of the courses it added.
        id
    }

    private fun rows(rv: RecyclerView): List<List<String>> {
        rv.measure(0, 0); rv.layout(0, 0, 20000, 20000)
        // Unlike the shared helper, a position with no bound holder gives an empty list instead of
        // failing.
        return (0 until rv.adapter!!.itemCount).map { i -> rv.findViewHolderForAdapterPosition(i)?.let { texts(it.itemView) }.orEmpty() }
    }

    private fun row(rv: RecyclerView, i: Int): View = rv.also { rows(it) }.findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Keeps only texts that start with the topic and a space, such as "dart 3", so counts, ad rows
     * and other labels drop out.
     */
    private fun names(rv: RecyclerView, type: String) = rows(rv).flatten().filter { it.startsWith("$type ") }

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * The share goes through a chooser; the shared text is the `EXTRA_TEXT` of the intent wrapped
     * inside it.
     */
    private fun shared(a: Activity) = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)

    /** Home on its courses tab. */
    private fun tap3(): Pair<Home, Tap3> {
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        // Clicks the fourth tab (index 3) of the tab bar, where `homeTab` sets the pager directly.
        home.findViewById<NavigationTabBar>(R.id.ntb_horizontal).getChildAt(3).performClick()
        lateinit var tab: Tap3
        idleUntil { home.supportFragmentManager.fragments.filterIsInstance<Tap3>().firstOrNull { it.isResumed }?.also { tab = it } != null }
        // Drains starts made while Home opened, so a later `next` sees only the test's own click.
        while (shadowOf(home).nextStartedActivity != null) Unit
        return home to tab
    }

    /** A topic's list as the app opens it, then its first course's page once its videos show. */
    private fun course(type: String): ListCourseVideos {
        // Both extras carry the topic string. The list opens with it, then the first course opens
        // once the list holds rows.
        val list = Robolectric.buildActivity(ListCoursesChannels::class.java, Intent().putExtra("title", type).putExtra("typeCourse", type)).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.my_recyclerview_list)
        idleUntil { rv.adapter!!.itemCount > 0 }
        row(rv, 0).performClick()
        return next(list, ListCourseVideos::class.java).also { c -> idleUntil { c.findViewById<RecyclerView>(R.id.my_recyclerview_main).adapter!!.itemCount > 0 } }
    }

    /** Pause, skip forward twice and back once, play: what the player (and the clock, where shown) say. */
    private fun controls(a: Activity, p: YouTubePlayer) {
        // Each click is followed by running the main looper so the player's state is updated
        // before it is read.
        fun click(id: Int) { a.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        idleUntil { p.isPlaying }
        click(R.id.btn_play); assertFalse(p.isPlaying)
        val at = p.currentTimeMillis
        // Each forward click moves 20000 ms, so two of them add 40000 and one back click leaves
        // `at + 20000`.
        click(R.id.but_next); click(R.id.but_next); assertEquals(at + 40000, p.currentTimeMillis)
        click(R.id.btn_pre); assertEquals(at + 20000, p.currentTimeMillis)
        // Only some screens have the `nowtime` clock; the nullable lookup skips the check where it
        // is absent.
        a.findViewById<TextView?>(R.id.nowtime)?.let { assertEquals("00:20", it.text.toString()) }
        click(R.id.btn_play); assertTrue(p.isPlaying)
    }

    /** A video screen: its title, the stand-in's (5-minute) video loaded, the controls; then back. */
    private fun watch(v: Activity, title: String, video: String, p: () -> YouTubePlayer) {
        assertEquals(title, v.findViewById<TextView>(R.id.titleVideoTv).text.toString())
        // The video's length must show as "05:00" before the id is checked.
        idleUntil { v.findViewById<TextView>(R.id.fullTime).text.toString() == "05:00" }
        // `p` is a lambda so the player is read only once the screen has created it.
        assertEquals(video, (p() as StandInYouTubePlayer).videoId)
        controls(v, p())
        v.findViewById<View>(R.id.backActivity).performClick()
        assertTrue(v.isFinishing)
    }

    @Test
    fun coursesTabShowsTheHowToLearnVideosAndTheTopics() {
        val (_, tab) = tap3()
        idleUntil { tab.videosLearnLL.visibility == View.VISIBLE }
        val first = rows(tab.my_recyclerview_videos_learn)[0]
        assertTrue(first.containsAll(listOf("كيف تبدأ تعلم البرمجة", "قناة المبرمج", "06:20", "${Store.byId("learnVideos", "1")!!.optInt("n_views")} مشاهدة")))
        // The eleven topics in the order of the group list; Dart is index 10, which the next test
        // clicks.
        assertEquals(listOf("Kotlin", "Java", "Swift", "JavaScript", "Php", "#C", "Python", "++C", "VB.net", "Ruby", "Dart"), rows(tab.rv_group_programming).flatten())
    }

    @Test
    fun aTopicOpensFromItsRowAndListsItsCoursesPaged() {
        courses("dart", 12)
        val (home, tab) = tap3()
        row(tab.rv_group_programming, 10).performClick()
        val list = next(home, ListCoursesChannels::class.java)
        assertEquals("Dart", list.findViewById<TextView>(R.id.nameCourse).text.toString())
        val rv = list.findViewById<RecyclerView>(R.id.my_recyclerview_list)
        // The list needs more than one page to reach all twelve courses.
        idleUntil { names(rv, "dart").size == 12 } // the server gives ten; the end shows, so the next page is asked
        assertEquals((1..12).map { "dart $it" }, names(rv, "dart"))
        // Two pages, so two ad rows.
        assertEquals(2, list.models1.count { it.type == "Admob" }) // one ad row a page
    }

    @Test
    fun aCourseListsItsVideosPagedAndItsMenuWorks() {
        val id = courses("swift", 1, 12)[0]
        val c = course("swift")
        // The screen shows the course name, channel, video count (12), views (7) and language.
        assertTrue(texts(c.window.decorView).containsAll(listOf("swift 1", "قناة swift", "12", "7", "العربية")))
        val rv = c.findViewById<RecyclerView>(R.id.my_recyclerview_main)
        idleUntil { rows(rv).size == 12 } // the server gives ten at a time
        assertTrue(rows(rv)[11].containsAll(listOf("12", "درس 12", "12:30")))
        fun menu(title: String) {
            c.findViewById<View>(R.id.more).performClick()
            val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.children.first { it.title == title })
        }
        menu("إضافة الى المفضلة")
        // A visitor gets a refusal toast and no mark is stored.
        assertEquals("يجب تسجيل الدخول ", toast) // a visitor
        val user = login()
        menu("إضافة الى المفضلة")
        idleUntil { toast == "تمت الإضافة إلى المفضلة" }
        assertNotNull(Store.mark("favCourse", id, user))
        menu("نسخ رابط الدورة")
        assertEquals("${yt}playlist?list=PLswift1", c.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        menu("مشاركة")
        assertEquals("${yt}playlist?list=PLswift1", shared(c))
        // The item's title is the label followed directly by the channel name, with no space
        // between them.
        menu(" متابعة قناةقناة swift")
        assertEquals("${yt}channel/UCswift", shadowOf(c).nextStartedActivity.data.toString())
    }

    @Test
    fun aCourseVideoPlaysFromItsRowAndIsCounted() {
        val id = courses("java", 1, 2)[0]
        val c = course("java")
        row(c.findViewById(R.id.my_recyclerview_main), 1).findViewById<View>(R.id.cv).performClick()
        val v = next(c, YoutubeVideoSub::class.java)
        watch(v, "درس 2", "v${id}x2") { v.youTubePlayer2 }
        // Playing the video raises the course's `nView` on the server from 7 to 8.
        idleUntil { Store.byId("courses", id)!!.optInt("nView") == 8 }
    }

    @Test
    fun aHowToLearnVideoPlaysFromTheCoursesTabAndIsCounted() {
        // Read first because earlier tests in this class may already have raised the count.
        val before = Store.byId("learnVideos", "2")!!.optInt("n_views")
        val (home, tab) = tap3()
        idleUntil { tab.videosLearnLL.visibility == View.VISIBLE }
        row(tab.my_recyclerview_videos_learn, 1).findViewById<View>(R.id.cv).performClick()
        val v = next(home, YoutubeVideoLearn::class.java)
        watch(v, "كيف تختار لغتك الأولى", "lRn5tUd1e02") { v.youTubePlayer2 }
        idleUntil { Store.byId("learnVideos", "2")!!.optInt("n_views") == before + 1 }
    }

    @Test
    fun favouriteCoursesOpenFromTheDrawerPaged() {
        val user = login()
        courses("ruby", 12).forEach { Store.setMark("favCourse", it, user) }
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        home.findViewById<View>(R.id.nav_favoriteCourses2).performClick()
        val rv = next(home, ListFavoriteCourses::class.java).findViewById<RecyclerView>(R.id.my_recyclerview_list)
        idleUntil { names(rv, "ruby").size == 12 } // ten at a time
        assertEquals((12 downTo 1).map { "ruby $it" }, names(rv, "ruby")) // newest first
    }

    @Test
    fun youtubeListByIntentPlaysListsCountsAndOffersSupport() {
        val id = courses("php", 1, 3)[0]
        val user = login()
        val a = Robolectric.buildActivity(YoutubeList::class.java, Intent(app, YoutubeList::class.java).putExtra("firstIdVideo", "v${id}x1")
            .putExtra("linkSubscribe", "UCphp").putExtra("tableName", id).putExtra("nameChanel", "قناة php").putExtra("playlist", "PLphp1")
            .putExtra("title", "php 1").putExtra("idCourse", id)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.my_recyclerview_list)
        idleUntil { rv.adapter!!.itemCount == 3 }
        assertTrue(rows(rv)[2].containsAll(listOf("3", "درس 3", "3:30")))
        row(rv, 2).findViewById<View>(R.id.cv).performClick() // a playlist row opens its video
        // A row click starts a screen for that row's video, passed as `IdVideo`.
        assertEquals("v${id}x3", shadowOf(a).nextStartedActivity.getStringExtra("IdVideo"))
        // Reading `youTubePlayer2` fails until the player is ready, so the wait retries until the
        // read succeeds.
        idleUntil { runCatching { a.youTubePlayer2 }.isSuccess }
        assertEquals("v${id}x1", (a.youTubePlayer2 as StandInYouTubePlayer).videoId)
        controls(a, a.youTubePlayer2)
        idleUntil { Store.byId("courses", id)!!.optInt("nView") == 8 }
        a.findViewById<View>(R.id.supportCourse).performClick()
        // The support button opens a dialog: `d3` adds to favourites, `d1` opens the channel and
        // `d2` shares the playlist link.
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<View>(R.id.d3).performClick()
        idleUntil { toast == "تمت الإضافة إلى المفضلة" }
        assertNotNull(Store.mark("favCourse", id, user))
        d.findViewById<View>(R.id.d1).performClick()
        assertEquals("${yt}channel/UCphp", shadowOf(a).nextStartedActivity.data.toString())
        d.findViewById<View>(R.id.d2).performClick()
        assertEquals("${yt}playlist?list=PLphp1", shared(a))
    }
}
