package com.talvelix.BagoLearn

import android.app.Activity
import backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start (README): runs an activity of the app the way Robolectric, its host here, starts it, with the backend
 * replacement up, and prints the texts of the views shown. -Dactivity=Screen runs the launcher, whose package
 * check ends the process; any other name (default Home) starts that activity behind the check.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        Backend.start()
        val name = System.getProperty("activity") ?: "Home"
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName("com.talvelix.BagoLearn.$name") as Class<out Activity>
        val activity = Robolectric.buildActivity(cls).setup().get()
        val end = System.currentTimeMillis() + 3000
        // Gives the answers 3 s to arrive. The condition always holds once the time has passed, so
        // this never fails.
        idleUntil { System.currentTimeMillis() > end }
        println("== $name ==")
        texts(activity.window.decorView).forEach { println(it) }
    }
}
