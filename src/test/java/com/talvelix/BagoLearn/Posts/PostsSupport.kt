package com.talvelix.BagoLearn.Posts

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.PopupMenu
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.Store
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.idleUntil
import com.talvelix.BagoLearn.texts
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** A member added to the server and stored in the session as the login screen leaves one. */
fun login(name: String): JSONObject {
    // The id in the email keeps addresses unique when the same name logs in more than once against
    // one server.
    val m = Store.addMember(name, "$name.${Store.newId()}@mail.example", "secret1")
    SharePrefence(RuntimeEnvironment.getApplication()).apply {
        setRegisterUser(true); setIdUser(m.getString("id")); setNameUser(name); setImageUser(m.getString("image"))
    }
    return m
}

/**
 * This adds the member to the server only and leaves the session alone, so they never become the
 * current user.
 */
fun member(name: String): String = Store.addMember(name, "$name.${Store.newId()}@mail.example", "secret1").getString("id")

/** Home as the app opens it, and its fragment of the posts tab once the pager made it. */
inline fun <reified T : Fragment> homeTab(intent: Intent? = null): Pair<Home, T> {
    val home = Robolectric.buildActivity(Home::class.java, intent).setup().get()
    // The pager creates its fragments after setup returns, so this waits for the wanted one to
    // exist.
    idleUntil { home.supportFragmentManager.fragments.any { it is T } }
    return home to home.supportFragmentManager.fragments.filterIsInstance<T>().first()
}

/** The texts of each row of a list, laid out as on screen (a tall screen: the whole page shows). */
fun rows(rv: RecyclerView): List<List<String>> {
    // Measuring with 0 is unspecified, and a 20000 px tall layout binds every row.
    // findViewHolderForAdapterPosition returns null for rows not laid out, and the `!!` would
    // throw on that.
    rv.measure(0, 0); rv.layout(0, 0, 1000, 20000)
    return (0 until rv.adapter!!.itemCount).map { texts(rv.findViewHolderForAdapterPosition(it)!!.itemView) }
}

/**
 * rows is called only for its layout, so that row i has a holder.
 */
fun row(rv: RecyclerView, i: Int): RecyclerView.ViewHolder = rv.also { rows(it) }.findViewHolderForAdapterPosition(i)!!

fun <V : View> RecyclerView.ViewHolder.view(id: Int): V = itemView.findViewById(id)

/** The activity the app starts next from [from], built with the app's intent. */
fun <T : Activity> next(from: Activity, cls: Class<T>): T {
    // The start can follow a background load, so this waits for it instead of reading at once.
    idleUntil { shadowOf(from).peekNextStartedActivity() != null }
    val intent: Intent = shadowOf(from).nextStartedActivity
    // If any other screen was started, this fails with its component named.
    require(intent.component!!.className == cls.name) { "started ${intent.component}" }
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** The titles of the popup menu shown last; [pick] chooses one of them. */
fun menu(): List<String> = ShadowPopupMenu.getLatestPopupMenu().menu.children.map { it.title.toString() }.toList()

fun pick(title: String) {
    val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
    // The listener is called directly. If no item has that exact title, first throws
    // NoSuchElementException.
    shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.children.first { it.title == title })
}
