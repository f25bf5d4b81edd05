/*
 * Robolectric checks of resources. One confirms that SettingHelp's layout shows its help text as
 * the first child of its root LinearLayout. The other confirms that ids in the library R classes
 * equal what the app's resource table returns when the same names are looked up under the app's
 * package.
 */
package com.talvelix.BagoLearn

import android.widget.LinearLayout
import android.widget.TextView
import com.talvelix.BagoLearn.Setting.SettingHelp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun settingHelpShowsItsText() {
        // use closes the controller once the check is done.
        Robolectric.buildActivity(SettingHelp::class.java).setup().use {
            // The first child of android.R.id.content is the root of the inflated layout.
            val root = it.get().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
            assertEquals("للمساعدة تواصل معنا عبر صفحة الاقتراحات.", (root.getChildAt(0) as TextView).text.toString())
        }
    }

    @Test
    fun handWrittenLibraryRAgreesWithTheResourceTable() {
        val res = RuntimeEnvironment.getApplication().resources
        // getIdentifier returns 0 for a name missing from the table, so a mismatch shows up as an
        // unequal number.
        assertEquals(com.github.mellanor.badgecounter.R.id.count_badge, res.getIdentifier("count_badge", "id", "com.talvelix.BagoLearn"))
        assertEquals(com.github.mellanor.badgecounter.R.layout.badge_counter, res.getIdentifier("badge_counter", "layout", "com.talvelix.BagoLearn"))
        assertEquals(androidx.lifecycle.viewmodel.savedstate.R.id.view_tree_view_model_store_owner,
            res.getIdentifier("view_tree_view_model_store_owner", "id", "com.talvelix.BagoLearn"))
    }
}
