package com.talvelix.BagoLearn.Articles

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import com.talvelix.BagoLearn.texts
import devlight.io.library.ntb.NavigationTabBar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ArticlesTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    private fun rows(rv: RecyclerView): List<String> {
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        return (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it) }
            .map { it.itemView.findViewById<TextView>(R.id.titleArticle).text.toString() }
    }

    private fun block(v: View) = v.findViewById<RecyclerView>(R.id.recyclerview_block)

    @Test
    fun articlesTabShowsBlocksAndMoreOpensThePagedList() {
        for (i in 1..14) Store.add("articles", JSONObject().put("category", "tech").put("title", "مقال تقني $i").put("subtitle", "ملخص")
            .put("nviews", i).put("time", "2023-01-%02d".format(i)).put("image", ""))
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        home.findViewById<NavigationTabBar>(R.id.ntb_horizontal).getChildAt(1).performClick()
        val blocks = home.findViewById<LinearLayout>(R.id.blocksContent)
        // the first three blocks load one after the other, then the button for more categories
        idleUntil { blocks.childCount == 4 }
        assertEquals(listOf("الاكثر قراءة", "اخر المقالات", "عشوائية"),
            (0..2).map { blocks.getChildAt(it).findViewById<TextView>(R.id.titleTextView).text.toString() })
        assertEquals("ما الجديد في Kotlin 2", rows(block(blocks.getChildAt(0)))[0])
        blocks.getChildAt(3).findViewById<View>(R.id.buttonClick).performClick()
        // three more categories, then the button again
        idleUntil { blocks.childCount == 8 && block(blocks.getChildAt(4)).adapter!!.itemCount > 0 }
        assertEquals("مقالات تقنية", blocks.getChildAt(4).findViewById<TextView>(R.id.titleTextView).text.toString())
        assertTrue(rows(block(blocks.getChildAt(4))).all { it == "الذكاء الاصطناعي في الهواتف" || it.startsWith("مقال تقني") })

        blocks.getChildAt(4).findViewById<View>(R.id.viewMore).performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(ListArticles::class.java.name, next.component!!.className)
        assertEquals("tech", next.getStringExtra("type"))
        val list = Robolectric.buildActivity(ListArticles::class.java, next).setup().get()
        assertEquals("مقالات تقنية", list.findViewById<TextView>(R.id.nameTitle).text.toString())
        val rv = list.findViewById<RecyclerView>(R.id.my_recyclerview_list)
        idleUntil { rv.adapter!!.itemCount == 10 }
        assertEquals(View.GONE, list.findViewById<View>(R.id.loadingList).visibility)
        // scrolling to the end asks for the next page
        rv.scrollToPosition(9); rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        idleUntil { rv.adapter!!.itemCount == 15 }
        assertEquals("مقال تقني 14", list.models.last().title)
    }

    @Test
    fun articleFromNotificationIsShownOrUnknownOneRefused() {
        val screen = Robolectric.buildActivity(ArticleContentNotification::class.java,
            Intent().putExtra("id", "3")).setup().get()
        idleUntil { screen.findViewById<View>(R.id.loadingArticle).visibility == View.GONE }
        assertEquals(listOf("مبادئ تصميم الواجهات", "البساطة أولاً"),
            texts(screen.window.decorView).filter { it == "مبادئ تصميم الواجهات" || it == "البساطة أولاً" })

        val missing = Robolectric.buildActivity(ArticleContentNotification::class.java,
            Intent().putExtra("id", "999")).setup().get()
        idleUntil { missing.isFinishing }
        assertEquals("المقال غير موجود", ShadowToast.getTextOfLatestToast())
    }
}
