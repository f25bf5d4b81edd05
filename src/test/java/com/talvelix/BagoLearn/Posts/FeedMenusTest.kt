/*
 * Checks the overflow menu of feed rows. It tests which entries the menu offers for another
 * member's post, for one's own post and for a favourite, and what each entry does to the
 * clipboard, the Store and the list. Each test logs in, seeds posts straight into Store, opens the
 * Home tab or the favourites list, then drives the row's more button through menu and pick. Toasts
 * are awaited and then cleared by toast, so a toast from an earlier step can't satisfy a later
 * wait. Store is reset before every test.
 */
package com.talvelix.BagoLearn.Posts

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedMenusTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    @Before fun clean() = Store.reset()

    private fun toast(text: String) {
        idleUntil { ShadowToast.getTextOfLatestToast() == text }
        // Clearing after the match means the next wait only sees toasts shown from now on, even
        // when its text is the same as this one.
        ShadowToast.reset()
    }

    /**
     * Throws ClassCastException if the latest dialog is not an AlertDialog; its positive button is
     * what confirms the report and the delete in these tests.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun anotherMembersPostIsCopiedAddedToFavouritesOnceAndReported() {
        val me = login("جود").getString("id")
        val post = Store.addPost(member("باسل"), "صورة من المؤتمر", "i", "img_post" to Backend.IMAGES + "course.png").getString("id")
        val (_, tap) = homeTab<Tap4>()
        idleUntil { tap.modelsPost.size == 1 }
        val more = row(tap.my_recyclerview, 0).view<View>(R.id.more)
        more.performClick()
        assertEquals(listOf("نسخ النص", "أضافة الى المفضلة", "إبلاغ"), menu())
        pick("نسخ النص")
        toast("تم النسخ")
        val clip = (tap.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("صورة من المؤتمر", clip.getItemAt(0).text.toString())
        more.performClick(); pick("أضافة الى المفضلة")
        toast("تم الاضافة")
        assertNotNull(Store.mark("favPost", post, me))
        // A second add of the same post must be refused with the already-in-favourites toast
        // instead of storing another mark.
        more.performClick(); pick("أضافة الى المفضلة")
        toast("المنشور موجود في المفضلة")
        more.performClick(); pick("إبلاغ")
        confirm()
        toast("تم الإبلاغ شكرا لكم")
        // single() also proves that the one report made exactly one row.
        val report = Store.rows("reports").single()
        assertEquals(listOf("post", post, me), listOf("typeReport", "idTypeReport", "idUserReporter").map { report.getString(it) })
    }

    @Test
    fun ownPostIsEditedWithTwentyCharactersAtLeastAndDeleted() {
        val me = login("تالا").getString("id")
        val video = Store.addPost(me, "فيديو الدرس", "y", "link_youtube" to "dQw4w9WgXcQ", "time_video" to "4:10").getString("id")
        // Added after the video, this text post is newer, so it sits at row 0 and the video at row
        // 1.
        val text = Store.addPost(me, "نص قديم").getString("id")
        val (_, tap) = homeTab<Tap4>()
        idleUntil { tap.modelsPost.size == 2 }
        val rv = tap.my_recyclerview
        row(rv, 0).view<View>(R.id.more).performClick()
        assertEquals(listOf("نسخ النص", "تعديل", "حذف البوست"), menu())
        pick("تعديل")
        val dialog = ShadowDialog.getLatestDialog()
        val field = dialog.findViewById<EditText>(R.id.textT)
        assertEquals("نص قديم", field.text.toString())
        // Four characters, below the 20-character minimum, so the edit is refused and the same
        // dialog and field are used again for the next try.
        field.setText("قصير")
        dialog.findViewById<TextView>(R.id.edit).performClick()
        toast("يسمح ب 20 حرف على الاقل")
        // This text is 26 characters long, so it passes the minimum.
        field.setText("نص جديد بعد التعديل الكامل")
        dialog.findViewById<TextView>(R.id.edit).performClick()
        toast("تم تعديل المنشور")
        assertTrue("نص جديد بعد التعديل الكامل" in rows(rv)[0])
        assertEquals("نص جديد بعد التعديل الكامل", Store.byId("posts", text)!!.getString("text_post"))
        row(rv, 1).view<View>(R.id.more).performClick()
        pick("حذف البوست")
        confirm()
        toast("تم الحذف")
        // Only the edited text post is left in the adapter after the confirmed delete.
        assertEquals(1, rv.adapter!!.itemCount)
        assertNull(Store.byId("posts", video))
    }

    @Test
    fun favouritePostsFromTheDrawerArePagedAndOneIsTakenOut() {
        val me = login("سلمى").getString("id")
        val author = member("عمر")
        val ids = (0 until 11).map { Store.addPost(author, "مفضل $it", "m", "n_image" to 2, "img_post" to Backend.IMAGES + "course.png",
            "img_post2" to Backend.IMAGES + "user.png").getString("id") }
        // Eleven favourites, so the list loads a first page of 10 and then a second page of 1.
        ids.forEach { Store.setMark("favPost", it, me) }
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        home.findViewById<View>(R.id.nav_favorite_posts).performClick()
        val list = next(home, ListFavoritePosts::class.java)
        idleUntil { list.modelsPost.size >= 10 }
        val rv = list.findViewById<RecyclerView>(R.id.my_recyclerview_list)
        // Laying the rows out reaches the end of the list, which asks for the next page.
        rows(rv)
        idleUntil { list.modelsPost.size == 11 }
        // The order is newest first, so post 10 is row 0; it[2] is the third text of each row, its
        // body.
        assertEquals((10 downTo 0).map { "مفضل $it" }, rows(rv).map { it[2] })
        row(rv, 0).view<View>(R.id.more).performClick()
        assertEquals(listOf("نسخ النص", "حذف من المفضلة"), menu())
        pick("حذف من المفضلة")
        toast("تم الحذف")
        assertNull(Store.mark("favPost", ids[10], me))
        // Taking a favourite out finishes this list and starts a fresh ListFavoritePosts, which
        // next picks up and which must no longer show post 10.
        assertTrue(list.isFinishing)
        val again = next(list, ListFavoritePosts::class.java)
        idleUntil { again.modelsPost.size >= 10 }
        assertFalse(rows(again.findViewById(R.id.my_recyclerview_list)).any { "مفضل 10" in it })
    }
}
