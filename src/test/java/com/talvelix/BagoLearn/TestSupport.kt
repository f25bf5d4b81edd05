package com.talvelix.BagoLearn

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (where Volley hands its answers) until [done] holds, or fails after [ms]. */
fun idleUntil(ms: Long = 60000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!done() && System.currentTimeMillis() < end) {
        // idle runs the tasks queued on the main looper, and the sleep gives Volley's network
        // threads time to post their answers.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // done() is checked again, so a condition met on the last pass still passes.
    assertTrue("condition not met within $ms ms", done())
}

/** The texts of the shown views under [v], in layout order. */
fun texts(v: View): List<String> = when {
    v.visibility != View.VISIBLE -> emptyList()
    // A blank text adds nothing to the list.
    v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** The user pulls [swipe] down: its refresh listener runs, as the widget calls it at the end of the gesture. */
fun pullToRefresh(swipe: SwipeRefreshLayout) =
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
