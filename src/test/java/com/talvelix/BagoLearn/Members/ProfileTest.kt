/*
 * Tests the member profile screen, opened with a member id extra. The profile helper waits until
 * the server's answer is in (isGetInfo) or the screen has closed. The checks cover the header
 * texts and post count, the About tab's country, skill tags and link buttons, and the Posts tab's
 * list. They also cover the more menu, whose report and block entries open ReportActivity and
 * leave rows the test reads back from Store. The refusals tested are reporting oneself, blocking
 * as a guest and opening an unknown id.
 */
package com.talvelix.BagoLearn.Members

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Posts.TapProfile2_Posts
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import com.talvelix.BagoLearn.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    companion object {
        /**
         * Runs once, before any test of the class.
         */
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /** A profile as a post's author name opens it, once the server's answer is shown. */
    private fun profile(id: String): Profile = Robolectric.buildActivity(Profile::class.java,
        Intent(RuntimeEnvironment.getApplication(), Profile::class.java).putExtra("id", id)).setup().get().also { p ->
        idleUntil { p.isGetInfo || p.isFinishing }
    }

    /**
     * Adds a member with the About fields filled, skills as one comma-separated string, and
     * returns only the id. A new Store id in the email gives each call its own address.
     */
    private fun author(): String = Store.addMember("مازن خليل", "mazen${Store.newId()}@mail.example", "secret1").put("about", "مطور أندرويد")
        .put("country", "الأردن").put("skills", "Kotlin,Java").put("link_facebook", "https://facebook.example/mazen").getString("id")

    @Test
    fun aboutAndPostsTabsShowTheMember() {
        val id = author()
        Store.addPost(id, "أول منشور لي")
        val p = profile(id)
        // The third header value is the post count, 1 after the single addPost.
        assertEquals(listOf("مازن خليل", "مطور أندرويد", "1"), listOf(R.id.nameUser, R.id.aboutUser, R.id.postsUser).map { p.findViewById<TextView>(it).text.toString() })
        val about = p.supportFragmentManager.fragments.filterIsInstance<TapProfile1_About>().single()
        assertEquals("الأردن", about.countryUser.text.toString())
        // The skills string Kotlin,Java shows up as two tags.
        assertEquals(listOf("Kotlin", "Java"), about.tag_group.tags.toList())
        about.facebook_link.performClick()
        // The Facebook button starts an activity whose data is the stored link.
        assertEquals("https://facebook.example/mazen", shadowOf(p).nextStartedActivity.dataString)
        about.youtube_link.performClick()
        // No YouTube link was stored, so that button only shows a toast.
        assertEquals("لا يوجد رابط يوتيوب", ShadowToast.getTextOfLatestToast())

        val posts = p.supportFragmentManager.fragments.filterIsInstance<TapProfile2_Posts>().single()
        val rv = posts.requireView().findViewById<RecyclerView>(R.id.my_recyclerview_F4)
        // The posts arrive separately from the profile info, so this waits again for at least one
        // row.
        idleUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        // Gives the list a size so that row 0 has a bound view holder.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        assertTrue(texts(rv.findViewHolderForAdapterPosition(0)!!.itemView).contains("أول منشور لي"))
    }

    /** Picks a title of the menu that the profile's "more" opens (an androidx PopupMenu, shown as a list popup). */
    private fun menu(p: Profile, title: String) {
        p.findViewById<View>(R.id.more).performClick()
        // The popup's content is either the ListView itself or a wrapper whose first child is the
        // ListView, and both cases are handled.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // Finds the item by its title text; first throws if no item has that title.
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == title }
        // Clicking by position with a null view is enough to reach the menu's item listener.
        list.performItemClick(null, i, list.adapter.getItemId(i))
    }

    private fun report(p: Profile, title: String): ReportActivity {
        menu(p, title)
        // Both menu entries start ReportActivity, which is built here from the intent the profile
        // started.
        return Robolectric.buildActivity(ReportActivity::class.java, shadowOf(p).nextStartedActivity).setup().get()
    }

    @Test
    fun memberReportsAndBlocksAnotherFromTheMenu() {
        // The reporter must be logged in, and me is the id the report row must carry.
        val me = loggedInMember().getString("id")
        val id = author()
        val p = profile(id)

        val r = report(p, "إبلاغ")
        r.findViewById<View>(R.id.report_button).performClick()
        // Sending with no reason chosen is refused first.
        assertEquals("يرجى اختيار احد الاسباب", ShadowToast.getTextOfLatestToast())
        r.findViewById<RadioGroup>(R.id.RadioGroup_users).check(r.findViewById<RadioGroup>(R.id.RadioGroup_users).getChildAt(0).id)
        r.findViewById<EditText>(R.id.editTextT).setText("ينتحل شخصية غيره")
        r.findViewById<View>(R.id.report_button).performClick()
        idleUntil { r.findViewById<View>(R.id.reportDone).visibility == View.VISIBLE }
        val row = Store.rows("reports", "idTypeReport", id).single()
        // The note is the first reason's label, then " , ", then the typed detail.
        assertEquals(listOf("user", me, "حساب مزيف , ينتحل شخصية غيره"), listOf(row.getString("typeReport"), row.getString("idUserReporter"), row.getString("note")))

        val b = report(p, "حظر")
        assertEquals("هل حقاً تريد حظر مازن خليل؟", b.findViewById<TextView>(R.id.nameUserText).text.toString())
        b.findViewById<View>(R.id.block_button).performClick()
        idleUntil { b.findViewById<View>(R.id.reportDone).visibility == View.VISIBLE }
        assertEquals("تم حظر المستخدم بنجاح", b.findViewById<TextView>(R.id.titleDone).text.toString())
        // Exactly one block row exists for this blocker, and it names the profile's member.
        assertEquals(id, Store.rows("blocks", "blocker", me).single().getString("blocked"))
    }

    @Test
    fun guestsSelfAndUnknownMembersAreRefused() {
        val me = loggedInMember().getString("id")
        menu(profile(me), "إبلاغ")
        // Reporting from one's own profile is refused with a toast.
        assertEquals("لا يمكن الإبلاغ على نفسك", ShadowToast.getTextOfLatestToast())
        // Logs out by clearing the flag only, so the next profile is viewed as a guest.
        SharePrefence(RuntimeEnvironment.getApplication()).setRegisterUser(false)
        val other = profile(author())
        menu(other, "حظر")
        assertEquals("لحظر المستخدم يجب تسجيل الدخول", ShadowToast.getTextOfLatestToast())
        // Blocking as a guest must not start ReportActivity.
        assertEquals(null, shadowOf(other).nextStartedActivity)

        // An id that no member has. The profile helper returns because the screen finishes instead
        // of setting isGetInfo.
        val unknown = profile("999999")
        assertTrue(unknown.isFinishing)
        assertEquals("حدث خطأ ما , المستخدم غير متوفر", ShadowToast.getTextOfLatestToast())
    }
}
