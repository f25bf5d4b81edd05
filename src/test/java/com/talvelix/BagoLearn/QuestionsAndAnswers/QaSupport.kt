package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.PopupMenu
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** A member as the login screen leaves one: added to the server and stored in the session; returns their id. */
fun login(name: String): String {
    // This is the same session setup as the Posts login, but it returns only the id.
    val m = Store.addMember(name, "$name.${Store.newId()}@mail.example", "secret1")
    SharePrefence(RuntimeEnvironment.getApplication()).apply {
        setRegisterUser(true); setIdUser(m.getString("id")); setNameUser(name); setImageUser(m.getString("image"))
    }
    return m.getString("id")
}

/**
 * The time is stored as the given string, so a test decides an answer's time itself.
 */
fun answer(question: JSONObject, user: String, text: String, time: Long): JSONObject = Store.add("answers", JSONObject()
    .put("id_question", question.getString("id")).put("id_user", user).put("answer", text).put("time", time.toString()))

/** The texts of each row of a list, laid out as on screen. */
fun rows(rv: RecyclerView): List<List<String>> {
    rv.measure(0, 0); rv.layout(0, 0, 1000, 20000)
    return (0 until rv.adapter!!.itemCount).map { texts(rv.findViewHolderForAdapterPosition(it)!!.itemView) }
}

/**
 * This returns the row's itemView, unlike the Posts helper, which returns the holder.
 */
fun row(rv: RecyclerView, i: Int) = rv.also { rows(it) }.findViewHolderForAdapterPosition(i)!!.itemView

/** The activity the app starts next from [from], built with the app's intent. */
fun <T : Activity> next(from: Activity, cls: Class<T>): T {
    // There is no wait here: the start must already be recorded, or this fails at once.
    val intent: Intent = shadowOf(from).nextStartedActivity
    require(intent.component!!.className == cls.name) { "started ${intent.component}" }
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Home, the app's first screen behind the launcher, with what it started on its own drained. */
fun home(): Home = Robolectric.buildActivity(Home::class.java).setup().get().also { while (shadowOf(it).nextStartedActivity != null) Unit }

/** The screen an item of Home's drawer opens. */
fun <T : Activity> fromDrawer(item: Int, cls: Class<T>, from: Home = home()): T {
    // The drawer item is clicked even while the drawer is closed, and next() reads the screen it
    // starts.
    from.findViewById<View>(item).performClick()
    return next(from, cls)
}

/** A question opened from the first row of the search list of [word], with the extras the row puts. */
fun openFromSearch(word: String): Question {
    // The search word is passed as the "q" extra.
    val intent = Intent(RuntimeEnvironment.getApplication(), ListSearchQuestions::class.java).putExtra("q", word)
    val search = Robolectric.buildActivity(ListSearchQuestions::class.java, intent).setup().get()
    val list = search.findViewById<RecyclerView>(R.id.my_recyclerview_list)
    idleUntil { list.adapter!!.itemCount > 0 }
    // Clicking the first row starts the question screen with that row's extras.
    row(list, 0).performClick()
    return next(search, Question::class.java)
}

/** Picks an item of the popup menu shown last. */
fun pick(title: String) {
    val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
    shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.children.first { it.title == title })
}

fun dialog(): Dialog = ShadowDialog.getLatestDialog()
