package com.talvelix.BagoLearn.Books

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.PopupMenu
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Store
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import com.talvelix.BagoLearn.texts
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** A member as the login screen leaves one: added to the server and stored in the session; returns their id. */
fun login(name: String): String {
    // The email gets a fresh id, so one test can log in several members, even under the same name.
    val m = Store.addMember(name, "$name.${Store.newId()}@mail.example", "secret1")
    SharePrefence(RuntimeEnvironment.getApplication()).apply {
        // These session fields are what the app reads as a logged-in member.
        setRegisterUser(true); setIdUser(m.getString("id")); setNameUser(name); setImageUser(m.getString("image"))
    }
    return m.getString("id")
}

/** A book of the catalogue (its PDF is one of the backend's files). */
fun addBook(name: String, type: String = "android", pdf: String = "kotlin_basics.pdf"): JSONObject = Store.add("books", JSONObject()
    .put("type", type).put("namebook", name).put("namepublish", "BagoLearn").put("npages", "2").put("size", "1 KB")
    .put("namepdfbook", pdf).put("pdfbook", "https://books.example/files/$pdf").put("image", "https://images.example/uploads/cover_kotlin.png")
    .put("language", "العربية").put("ndownloads", 0).put("nreads", 0).put("time", Store.now()))

/** Home opened on one of its tabs (0 lessons .. 4 books); returns the tab's fragment once resumed. */
fun <T : Fragment> homeTab(position: Int, cls: Class<T>): Pair<Home, T> {
    val home = Robolectric.buildActivity(Home::class.java).setup().get()
    home.findViewById<ViewPager>(R.id.vp_horizontal_ntb).currentItem = position
    lateinit var tab: T
    // The pager builds its fragments later. Wait until one of [cls] is resumed, and keep it as the
    // tab.
    idleUntil { home.supportFragmentManager.fragments.filterIsInstance(cls).firstOrNull { it.isResumed }?.also { tab = it } != null }
    // Drop whatever Home started on launch, so the next started activity is the one the test
    // causes.
    while (shadowOf(home).nextStartedActivity != null) Unit
    return home to tab
}

/** The texts of each row of a list, laid out as on screen. */
fun rows(rv: RecyclerView): List<List<String>> {
    // measure(0, 0) is an unspecified size. A 20000-pixel layout binds every row, so
    // findViewHolderForAdapterPosition is non-null for each one.
    rv.measure(0, 0); rv.layout(0, 0, 20000, 20000)
    return (0 until rv.adapter!!.itemCount).map { texts(rv.findViewHolderForAdapterPosition(it)!!.itemView) }
}

/**
 * Rows must be laid out before their view holders exist.
 */
fun row(rv: RecyclerView, i: Int): View = rv.also { rows(it) }.findViewHolderForAdapterPosition(i)!!.itemView

/** The intent the app starts next from [from], checked to name [cls]. */
fun started(from: Activity, cls: Class<*>): Intent {
    val intent: Intent = shadowOf(from).nextStartedActivity
    // On a mismatch, the failure names the component that was actually started.
    require(intent.component!!.className == cls.name) { "started ${intent.component}" }
    return intent
}

/** The activity the app starts next from [from], built with the app's intent. */
fun <T : Activity> next(from: Activity, cls: Class<T>): T = Robolectric.buildActivity(cls, started(from, cls)).setup().get()

/** Picks an item of the popup menu shown last. */
fun pick(title: String) {
    val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
    shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.children.first { it.title == title })
}

/** The book's page as its row in its section's list opens it, once the server's answer is shown. */
fun bookPage(book: JSONObject): ContentBook {
    val list = Robolectric.buildActivity(ListBooks::class.java, Intent()
        .putExtra("title", "Android").putExtra("type", book.getString("type"))).setup().get()
    val rv = list.findViewById<RecyclerView>(R.id.my_recyclerview_list)
    idleUntil { rv.adapter!!.itemCount > 0 }
    // A missing name gives -1, and row(rv, -1) then fails on its !!.
    val i = rows(rv).indexOfFirst { it.firstOrNull() == book.getString("namebook") }
    row(rv, i).performClick()
    val page = next(list, ContentBook::class.java)
    // The details arrive from the server after the page opens.
    idleUntil { page.getBookData }
    return page
}
