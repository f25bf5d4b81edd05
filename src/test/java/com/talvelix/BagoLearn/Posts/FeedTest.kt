/*
 * Robolectric tests of the posts feed (Tap4), the feed opened from a notification
 * (Tap4Notification), the user's own posts from the drawer and a member's posts on the profile.
 * Each test resets the Store and adds posts through Store.addPost, with a type letter and that
 * type's fields. It then opens the screen, waits until modelsPost holds the rows and reads rows
 * and view holders. Paging is checked by counts: the first load gives ten posts, and laying the
 * list out to its end loads the rest. A refresh or a rebind must leave one copy of each post and
 * each vote on its own row.
 */
package com.talvelix.BagoLearn.Posts

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewPost.PostImageViewHolder
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewPost.PostMultiImageViewHolder
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewPost.PostQuestionViewHolder
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewPost.PostTextViewHolder
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterMultiViewPost.PostVideoYoutubeViewHolder
import com.talvelix.BagoLearn.idleUntil
import com.talvelix.BagoLearn.pullToRefresh
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    companion object {
        /**
         * Runs once for the whole class, before any activity is built.
         */
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /**
     * Runs before every test, so each feed holds only the posts that test adds.
     */
    @Before fun clean() = Store.reset()

    /**
     * An image served by the backend, used by every image post.
     */
    private val img = Backend.IMAGES + "course.png"

    @Test
    fun feedShowsEachTypeOfPostThenPagesAndPullToRefreshKeepsOneCopy() {
        login("ليلى")
        val author = member("سامي")
        // Eight older posts are added first. With the six typed posts that follow, the feed has
        // 14, newest first: ten on the first page and these four on the second.
        repeat(8) { Store.addPost(author, "منشور قديم $it") }
        Store.addPost(author, "نص عن Kotlin")
        Store.addPost(author, "صورة", "i", "img_post" to img)
        Store.addPost(author, "صورتان", "m", "n_image" to 2, "img_post" to img, "img_post2" to img)
        Store.addPost(author, "ثلاث صور", "m", "n_image" to 3, "img_post" to img, "img_post2" to img, "img_post3" to img)
        Store.addPost(author, "فيديو", "y", "link_youtube" to "dQw4w9WgXcQ", "time_video" to "3:25")
        Store.addPost(author, "أيهما أفضل؟", "s", "sName1" to "Kotlin", "sName2" to "Java")
        val (_, tap) = homeTab<Tap4>()
        // Waits for at least ten posts, a full first page.
        idleUntil { tap.modelsPost.size >= 10 }
        val rv = tap.my_recyclerview
        val first = rows(rv)
        // Newest first: the poll added last is row 0 and the text post is row 5, and each type is
        // bound by its own view holder class.
        val holders = (0 until 6).map { rv.findViewHolderForAdapterPosition(it)!! }
        assertTrue(holders[0] is PostQuestionViewHolder && "Kotlin" in first[0] && "Java" in first[0])
        assertTrue(holders[1] is PostVideoYoutubeViewHolder && "3:25" in first[1])
        // Posts with two and three images share one holder class; which image layout is visible
        // tells them apart.
        assertEquals(View.VISIBLE, (holders[2] as PostMultiImageViewHolder).threeImage.visibility)
        assertEquals(View.VISIBLE, (holders[3] as PostMultiImageViewHolder).towImage.visibility)
        assertTrue(holders[4] is PostImageViewHolder && "صورة" in first[4])
        assertTrue(holders[5] is PostTextViewHolder && "نص عن Kotlin" in first[5] && "سامي" in first[5])
        // the list laid out to its end asks for the next page from the rows so far
        idleUntil { tap.modelsPost.size == 14 }
        // Rows 10 to 13 are the four oldest posts, in reverse order of adding; a row's third text
        // is the post text.
        assertEquals(listOf("منشور قديم 3", "منشور قديم 2", "منشور قديم 1", "منشور قديم 0"), rows(rv).drop(10).map { it[2] })
        // pull to refresh
        pullToRefresh(tap.mySwipeRefreshLayout)
        // Waits until the list is shown again and holds a first page.
        idleUntil { tap.my_recyclerview.visibility == View.VISIBLE && tap.modelsPost.size >= 10 }
        // Laying out again may ask for the next page. The clock wait then gives any late page time
        // to arrive, so a duplicate append shows as more than 14 items or fewer than 14 distinct
        // ids.
        rows(rv)
        val end = System.currentTimeMillis() + 1500
        idleUntil { System.currentTimeMillis() > end }
        assertEquals(14, tap.modelsPost.size)
        assertEquals(14, tap.modelsPost.map { it.id }.toSet().size)
    }

    @Test
    fun notifiedPostIsPinnedAboveTheFeedWithTheAttentionPost() {
        login("رنا")
        val author = member("كريم")
        // The notified post is older, so the post added next is newer than it.
        val pinned = Store.addPost(author, "المنشور المنبه عنه").getString("id")
        Store.addPost(author, "منشور أحدث")
        // The attention flag makes the feed also hold the courses attention post, checked below.
        SharePrefence(RuntimeEnvironment.getApplication()).setPostAttention(true)
        val intent = Intent(RuntimeEnvironment.getApplication(), Home::class.java)
            .putExtra("isNotification", true).putExtra("idPostNotification", pinned)
        val (_, tap) = homeTab<Tap4Notification>(intent)
        // The main feed holds two models, the newer post and the attention row; the notified post
        // goes only to the single-row list above it.
        idleUntil { tap.modelsPost.size == 2 && tap.my_recyclerview_single.adapter!!.itemCount == 1 }
        assertTrue("المنشور المنبه عنه" in rows(tap.my_recyclerview_single)[0])
        val feed = rows(tap.my_recyclerview)
        assertTrue(feed.any { "منشور أحدث" in it })
        assertTrue(feed.any { "دورات جديدة" in it && "تصفح الدورات" in it })
        assertTrue(feed.none { "المنشور المنبه عنه" in it })
        // a rotation brings the notified post back
        val turned = Robolectric.buildActivity(Home::class.java, intent).setup().recreate().get()
        val again = turned.supportFragmentManager.fragments.filterIsInstance<Tap4Notification>().single()
        idleUntil { again.my_recyclerview_single.adapter?.itemCount == 1 }
        assertTrue("المنشور المنبه عنه" in rows(again.my_recyclerview_single)[0])
    }

    @Test
    fun myPostsFromTheDrawerArePaged() {
        val me = login("هدى").getString("id")
        // An image post whose text is JSON null, added first so it is the oldest and therefore the
        // last row.
        Store.addPost(me, "", "i", "img_post" to Backend.IMAGES + "course.png", "text_post" to JSONObject.NULL) // an image without text
        repeat(12) { Store.addPost(me, "منشوري $it") }
        // Another member's post, which this list must leave out: the expected 13 is the image post
        // plus twelve text posts.
        Store.addPost(member("غيري"), "ليس لي")
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        home.findViewById<View>(R.id.nav_myPosts).performClick()
        val list = next(home, ListMyPosts::class.java)
        idleUntil { list.modelsPost.size >= 10 }
        val rv = list.findViewById<RecyclerView>(R.id.my_recyclerview_list)
        rows(rv)
        idleUntil { list.modelsPost.size == 13 }
        // Rows 0 to 11 are the user's text posts, newest first.
        assertEquals((11 downTo 0).map { "منشوري $it" }, rows(rv).take(12).map { it[2] })
        assertEquals("", list.modelsPost.last().textPost) // not the text of the post before it
    }

    @Test
    fun aMembersPostsOnTheProfilesPostsTabArePaged() {
        login("وائل")
        val author = member("نور")
        // Eleven posts by the author plus one newer post by someone else; the profile must show
        // only the eleven.
        repeat(11) { Store.addPost(author, "منشور نور $it") }
        Store.addPost(member("آخر"), "منشور آخر")
        val (_, tap) = homeTab<Tap4>()
        idleUntil { tap.modelsPost.size >= 10 }
        // Row 0 is the other member's newer post, so row 1 is the author's; tapping the author's
        // picture opens the profile.
        row(tap.my_recyclerview, 1).view<View>(R.id.imagUser).performClick()
        val profile = next(tap.requireActivity(), Profile::class.java)
        // The posts tab fragment appears some time after the profile starts, so the test waits for
        // it.
        idleUntil { profile.supportFragmentManager.fragments.any { it is TapProfile2_Posts } }
        val posts = profile.supportFragmentManager.fragments.filterIsInstance<TapProfile2_Posts>().first()
        idleUntil { posts.modelsPost.size >= 10 }
        rows(posts.my_recyclerview_F4)
        // Ten posts on the first page, then one more after layout.
        idleUntil { posts.modelsPost.size == 11 }
        assertEquals((10 downTo 0).map { "منشور نور $it" }, rows(posts.my_recyclerview_F4).map { it[2] })
    }

    @Test
    fun serverMaintenanceShowsItsMessageInsteadOfTheFeed() {
        // stopView is set in the Store; both feeds must then show this text and hide their lists.
        Store.stopView = "الخادم في صيانة"
        val (_, tap) = homeTab<Tap4>()
        idleUntil { tap.LoadingSwip_noserver.visibility == View.VISIBLE }
        assertEquals("الخادم في صيانة", tap.textRepir.text.toString())
        assertEquals(View.GONE, tap.my_recyclerview.visibility)
        // the feed opened from a notification shows it too
        val intent = Intent(RuntimeEnvironment.getApplication(), Home::class.java)
            .putExtra("isNotification", true).putExtra("idPostNotification", "1")
        val (_, notified) = homeTab<Tap4Notification>(intent)
        idleUntil { notified.LoadingSwip_noserver.visibility == View.VISIBLE }
        assertTrue(notified.textRepir.isShown)
    }

    @Test
    fun aVoteOnAPollInTheFeedStaysOnItsRowWhenRowsAreBoundAgain() {
        login("وفاء")
        // A date of 1 makes this poll the older one, so the poll without votes is row 0 and this
        // poll is row 1.
        Store.addPost(member("زيد"), "استطلاع ثان", "s", "sName1" to "C", "sName2" to "Go").put("date", "1")
        Store.addPost(member("زيد"), "استطلاع بلا أصوات", "s", "sName1" to "Kotlin", "sName2" to "Java")
        val (_, tap) = homeTab<Tap4>()
        idleUntil { tap.modelsPost.size == 2 }
        val rv = tap.my_recyclerview
        val voted = row(rv, 0) as PostQuestionViewHolder
        voted.textSName1.performClick()
        idleUntil { voted.selected.visibility == View.VISIBLE }
        // Binding row 0 again must take the vote from the adapter's state for that poll: one vote
        // for the first choice gives 100%, 0% and a count of 1.
        rv.adapter!!.notifyItemChanged(0)
        val again = row(rv, 0) as PostQuestionViewHolder
        assertEquals(listOf("100%", "0%", "1"), listOf(again.valueRatio1, again.valueRatio2, again.nSelected).map { it.text.toString() })
        // the row recycled for the other poll asks for a vote again
        rv.adapter!!.onBindViewHolder(again, 1)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(again.select, again.selected).map { it.visibility })
    }
}
