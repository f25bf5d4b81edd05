/*
 * Robolectric tests of the Home screen and the screens around it: the tab bar and its pages, the
 * navigation drawer for a member and for a visitor, toolbar search, the notification bell, the
 * first-run intro slider and the maintenance/update screen. Each test seeds data through Store
 * and, where a member is needed, calls login before home() so the preferences already hold that
 * member when Home reads them. The test then drives the views with clicks. It checks results
 * through the shadow's next started intent, the snackbar text or the laid-out page texts.
 */
package com.talvelix.BagoLearn

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import backend.Backend
import backend.Store
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.talvelix.BagoLearn.Articles.FragmentArticales
import com.talvelix.BagoLearn.Books.FragmentBooks
import com.talvelix.BagoLearn.Books.ListDownloadsBooks
import com.talvelix.BagoLearn.Books.ListFavorite
import com.talvelix.BagoLearn.Books.ListSearch
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Courses.ListFavoriteCourses
import com.talvelix.BagoLearn.Courses.Tap3
import com.talvelix.BagoLearn.Learns.Tap2
import com.talvelix.BagoLearn.Members.ListNotifications
import com.talvelix.BagoLearn.Members.LoginMain
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Posts.ListFavoritePosts
import com.talvelix.BagoLearn.Posts.ListMyPosts
import com.talvelix.BagoLearn.Posts.Tap4
import com.talvelix.BagoLearn.Posts.UploadPost
import com.talvelix.BagoLearn.QuestionsAndAnswers.ListFavoriteQuestions
import com.talvelix.BagoLearn.QuestionsAndAnswers.ListMyQuestions
import com.talvelix.BagoLearn.QuestionsAndAnswers.UploadQuestion
import com.talvelix.BagoLearn.Setting.MaintenanceAndUpdateApp
import com.talvelix.BagoLearn.Setting.Setting
import devlight.io.library.ntb.NavigationTabBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    companion object {
        /**
         * Runs once before any test of this class, so the Store calls below work against a started
         * backend.
         */
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /**
     * A getter, not a stored value: each access builds a new SharePrefence on the current test's
     * application, so it never holds a previous test's context.
     */
    private val pref get() = SharePrefence(RuntimeEnvironment.getApplication())

    /**
     * Adds a member with a unique email, since Store.newId gives a new number per call and
     * repeated logins do not collide, using the password secret1. It then copies the member's id,
     * name, email and image into the preferences that the app reads as the signed-in user. It
     * returns the member's JSON so tests can compare against it.
     */
    private fun login(name: String) = Store.addMember(name, "m${Store.newId()}@mail.example", "secret1").also { m ->
        pref.apply { setRegisterUser(true); setIdUser(m.getString("id")); setNameUser(name); setEmailUser(m.getString("email")); setImageUser(m.getString("image")) }
    }

    /**
     * Builds Home through setup, which runs create, start and resume. It then waits until the
     * toolbar menu holds the notification item, so tests that reach into the menu for search or
     * the bell find it inflated.
     */
    private fun home() = Robolectric.buildActivity(Home::class.java).setup().get().also { h ->
        idleUntil { h.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_notification) != null }
    }

    /**
     * Takes the next intent the activity started, or null if there is none. Each call consumes one
     * intent, so two calls in a row see two different starts.
     */
    private fun started(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    private fun snackbar(a: Activity): String? {
        // Runs pending main-looper work first, so a snackbar posted by an earlier click is
        // attached before its text is looked up. The result is null when no snackbar_text view is
        // in the window.
        shadowOf(Looper.getMainLooper()).idle()
        return a.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }

    /** The texts of a page laid out on a tall screen (the whole page shows). */
    private fun page(v: View): List<String> {
        // With an AT_MOST height the view picks its own height up to 8000. Layout then gives it
        // exactly that height, so views are laid out down to the page's end.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        v.layout(0, 0, 1080, v.measuredHeight)
        return texts(v)
    }

    private fun search(home: Home, query: String) {
        // Triggers the search action the way tapping the toolbar icon would, which opens the
        // MaterialSearchView.
        home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        // The query box has no id used here, so it is reached by position: the first child of the
        // search view's first child.
        val box = (home.findViewById<MaterialSearchView>(R.id.search_view).getChildAt(0) as ViewGroup).getChildAt(0) as EditText
        box.setText(query)
        // Fires the keyboard's search action, which is what submits the query. setText alone only
        // edits the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun opensOnThePostsTabAndEachTabShowsItsContentFromTheServer() {
        // Seeds the post whose text the posts tab must show below.
        Store.addPost("1", "أهلاً بكم في BagoLearn")
        val home = home()
        val pager = home.findViewById<ViewPager>(R.id.vp_horizontal_ntb)
        val bar = home.findViewById<NavigationTabBar>(R.id.ntb_horizontal)
        // The tab titles in order. Index 2 is the posts tab, which the pager must open on.
        assertEquals(listOf("دروس", "مقالات", "بوستات", "كورسات", "كتب"), bar.models.map { it.title })
        assertEquals(2, pager.currentItem)
        // Each pair holds a tab's fragment class and a text its page must show. The lessons tab
        // has an empty text because it is checked by a language card's visibility instead.
        val tabs = listOf(Tap2::class.java to "", FragmentArticales::class.java to "ما الجديد في Kotlin 2",
            Tap4::class.java to "أهلاً بكم في BagoLearn", Tap3::class.java to "كيف تبدأ تعلم البرمجة", FragmentBooks::class.java to "12")
        for ((i, tab) in tabs.withIndex()) {
            // Clicking the i-th child of the bar must move the pager to page i. The page's
            // fragment is then found by its class rather than by its place in the fragment list.
            bar.getChildAt(i).performClick()
            assertEquals(i, pager.currentItem)
            val view = home.supportFragmentManager.fragments.first { tab.first.isInstance(it) }.requireView()
            if (i == 0) assertEquals(View.VISIBLE, view.findViewById<View>(R.id.c_kotlin).visibility) // lessons: the languages' cards
            else idleUntil { tab.second in page(view) }
        }
    }

    @Test
    fun memberDrawerShowsTheMemberAndEachItemOpensItsScreen() {
        // Logs in before Home is built, so the drawer header shows this member.
        val m = login("منى")
        val home = home()
        assertEquals("منى", home.findViewById<TextView>(R.id.nameUserNav).text.toString())
        assertEquals(m.getString("email"), home.findViewById<TextView>(R.id.emailUserNav).text.toString())
        assertEquals(View.GONE, home.findViewById<View>(R.id.noLogin).visibility)
        idleUntil { home.findViewById<ImageView>(R.id.imagUser).drawable is BitmapDrawable } // user.png from the server (a visitor gets the default shape)
        // Maps each drawer item id to the activity it must start for a logged-in member.
        val screens = mapOf(R.id.nav_books_downloads to ListDownloadsBooks::class.java, R.id.nav_question to UploadQuestion::class.java,
            R.id.nav_myQuestions to ListMyQuestions::class.java, R.id.nav_favoriteQuestions to ListFavoriteQuestions::class.java,
            R.id.nav_myPosts to ListMyPosts::class.java, R.id.nav_favorite_posts to ListFavoritePosts::class.java,
            R.id.nav_uploadPost to UploadPost::class.java, R.id.nav_profile to Profile::class.java, R.id.nav_favorite to ListFavorite::class.java,
            R.id.nav_favoriteCourses2 to ListFavoriteCourses::class.java, R.id.nav_setting to Setting::class.java)
        for ((id, screen) in screens) {
            // Each click must start exactly the mapped class. started() consumes that intent, so
            // the next item's check sees only its own start.
            home.findViewById<View>(id).performClick()
            val next = started(home)!!
            assertEquals(screen.name, next.component!!.className)
            // Only the profile item passes an extra: the member's own id under the key id.
            if (id == R.id.nav_profile) assertEquals(m.getString("id"), next.getStringExtra("id"))
        }
        // Share must start a chooser around an inner intent whose EXTRA_TEXT begins with the store
        // page link.
        home.findViewById<View>(R.id.nav_share).performClick()
        val share = started(home)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("https://play.google.com/store/apps/details?id="))
        home.findViewById<View>(R.id.nav_rating).performClick()
        // Rating starts an intent whose data is the store page link.
        assertTrue(started(home)!!.data.toString().startsWith("https://play.google.com/store/apps/details?id="))
    }

    @Test
    fun visitorIsToldToLogInAndRegisterOpensTheLoginScreen() {
        // No login here, and Robolectric gives each test fresh preferences, so Home opens for a
        // visitor.
        val home = home()
        assertEquals(View.GONE, home.findViewById<View>(R.id.nav_profile).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.noLogin).visibility)
        // Every member-only item must start nothing for a visitor.
        for (id in listOf(R.id.nav_question, R.id.nav_myQuestions, R.id.nav_favoriteQuestions, R.id.nav_myPosts, R.id.nav_favorite_posts,
                R.id.nav_uploadPost, R.id.nav_favorite, R.id.nav_favoriteCourses2)) {
            home.findViewById<View>(id).performClick()
            assertNull(started(home))
        }
        // Each refused click shows the same message. Only the snackbar present after the loop is
        // read.
        assertEquals("يجب تسجيل الدخول أولاً", snackbar(home))
        home.findViewById<View>(R.id.nav_books_downloads).performClick() // open to visitors
        assertEquals(ListDownloadsBooks::class.java.name, started(home)!!.component!!.className)
        // The register link in the drawer header leads to LoginMain.
        home.findViewById<View>(R.id.RegisterClick).performClick()
        assertEquals(LoginMain::class.java.name, started(home)!!.component!!.className)
    }

    @Test
    fun searchOnTheBooksTabOpensTheBookSearchWhichShowsTheMatches() {
        val home = home()
        search(home, "Kotlin") // the posts tab has no search type: nothing opens
        assertNull(started(home))
        // Child 4 is the books tab, the last title in the list checked in the first test. There a
        // submitted query does start a screen.
        home.findViewById<NavigationTabBar>(R.id.ntb_horizontal).getChildAt(4).performClick()
        search(home, "Kotlin")
        val next = started(home)!!
        assertEquals(ListSearch::class.java.name, next.component!!.className)
        assertEquals("Kotlin", next.getStringExtra("q"))
        // Builds ListSearch from the very intent Home started, so it gets the q extra. It then
        // waits for a book title containing Kotlin to appear on the laid-out screen.
        val list = Robolectric.buildActivity(ListSearch::class.java, next).setup().get()
        idleUntil { "أساسيات لغة Kotlin" in page(list.window.decorView) }
    }

    @Test
    fun aSearchOfOneLetterIsRefusedWithTheCodesMessage() {
        val home = home()
        home.findViewById<NavigationTabBar>(R.id.ntb_horizontal).getChildAt(4).performClick()
        // A one-letter query is refused: no activity starts, and the snackbar carries the code's
        // message.
        search(home, "K")
        assertNull(started(home))
        assertEquals("يجب ان تكون القيمة المدخلة على الاقل حرفين", snackbar(home))
    }

    @Test
    fun bellShowsTheUnreadCountAndOpensTheNotificationsClearingIt() {
        // Sets the unread count before Home is built, so the badge shows 3 on its first layout.
        pref.editNotifactionNumber(3)
        val home = home()
        // The bell is the notification item's action view, and the count badge is a child of it.
        val bell = home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_notification).actionView!!
        val badge = bell.findViewById<TextView>(R.id.count_badge)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("3", badge.text.toString())
        // One click opens ListNotifications, hides the badge and resets the stored count to 0.
        bell.performClick()
        assertEquals(ListNotifications::class.java.name, started(home)!!.component!!.className)
        assertEquals(View.GONE, badge.visibility)
        assertEquals(0, pref.notifactionNumber)
        // A second Home built after the click reads the cleared count, so its badge stays hidden.
        val again = home().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_notification).actionView!!
        assertEquals(View.GONE, again.findViewById<View>(R.id.count_badge).visibility)
    }

    @Test
    fun introShowsOnFirstRunPageByPageThenHomeAndNotAgain() {
        assertTrue(pref.isFirstTimeIntroSlider) // what Screen reads to open SliderIntro rather than Home
        val intro = Robolectric.buildActivity(SliderIntro::class.java).setup().get()
        assertTrue("مرحباً بك في BagoLearn\nتعلم البرمجة بلغتك" in texts(intro.window.decorView))
        // Three clicks on next move the pager from page 0 to page 3, the last one. The looper is
        // idled after each click so the page change is applied before the next click.
        repeat(3) { intro.next.performClick(); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(3, intro.viewPager.currentItem)
        // On the last page the next button gets its final label and skip is hidden, but nothing
        // has started yet.
        assertEquals("ابدأ", intro.next.text.toString())
        assertEquals(View.GONE, intro.skip.visibility)
        assertNull(started(intro))
        // The fourth click starts Home, finishes the intro and clears the first-run flag, so the
        // intro is not shown again.
        intro.next.performClick()
        assertEquals(Home::class.java.name, started(intro)!!.component!!.className)
        assertTrue(intro.isFinishing)
        assertFalse(pref.isFirstTimeIntroSlider)
    }

    @Test
    fun introSkipGoesStraightHome() {
        val intro = Robolectric.buildActivity(SliderIntro::class.java).setup().get()
        // Skip does the same from the first page: Home starts and the first-run flag is cleared.
        intro.skip.performClick()
        assertEquals(Home::class.java.name, started(intro)!!.component!!.className)
        assertFalse(pref.isFirstTimeIntroSlider)
    }

    /**
     * Builds MaintenanceAndUpdateApp with the MaintenanceAndUpdate extra set to the mode. The
     * tests below pass either Maintenance or Update.
     */
    private fun maintenance(mode: String) = Robolectric.buildActivity(MaintenanceAndUpdateApp::class.java,
        Intent(RuntimeEnvironment.getApplication(), MaintenanceAndUpdateApp::class.java).putExtra("MaintenanceAndUpdate", mode)).setup().get()

    @Test
    fun maintenanceModeShowsTheMaintenanceText() {
        val screen = maintenance("Maintenance")
        // Maintenance mode shows only the maintenance panel and its text.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.Maintenance).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.Update).visibility)
        assertEquals("التطبيق في وضع الصيانة حالياً، يرجى المحاولة لاحقاً.", screen.findViewById<TextView>(R.id.mTextView).text.toString())
    }

    @Test
    fun updateModeShowsTheVersionAndOffersTheStoreOrSkippingToHome() {
        val screen = maintenance("Update")
        // Update mode hides the maintenance panel and shows the update text, the version and a
        // skip option.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.Maintenance).visibility)
        assertEquals("يتوفر إصدار جديد من التطبيق، يرجى التحديث.", screen.findViewById<TextView>(R.id.mTextViewUpdate).text.toString())
        assertEquals("6.1", screen.findViewById<TextView>(R.id.mVersion).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.skip).visibility)
        // The update button opens an ACTION_VIEW intent.
        screen.findViewById<View>(R.id.update).performClick()
        assertEquals(Intent.ACTION_VIEW, started(screen)!!.action)
        // skip2 starts Home and finishes this screen.
        screen.findViewById<View>(R.id.skip2).performClick()
        assertEquals(Home::class.java.name, started(screen)!!.component!!.className)
        assertTrue(screen.isFinishing)
    }
}
