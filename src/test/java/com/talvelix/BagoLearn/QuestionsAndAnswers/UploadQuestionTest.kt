/*
 * Robolectric tests of the question upload form, run against the shared in-process backend. ask()
 * builds a resumed UploadQuestion. fill() picks the simple or code mode, types the title and
 * description, and adds each tag through TagGroup's trailing input tag and the AddTag button.
 * snackbar() reads the message shown and then idles past it, so the next call sees only a new
 * snackbar. The tests cover the drawer path with its first-use policy dialog, the markdown
 * editor's inserts and preview, and the form's refusals, both local and from the server.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import me.gujun.android.taggroup.TagGroup
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UploadQuestionTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /**
     * setup() runs the activity through resume, so any dialog it shows on start is already
     * recorded by ShadowDialog.
     */
    private fun ask() = Robolectric.buildActivity(UploadQuestion::class.java).setup().get()

    /**
     * advance picks the code-mode button and its description field together; the default uses the
     * simple pair.
     */
    private fun UploadQuestion.fill(title: String, desc: String, vararg tags: String, advance: Boolean = false) {
        findViewById<View>(if (advance) R.id.buttonUploadQuestionCode else R.id.buttonUploadQuestionSimple).performClick()
        findViewById<EditText>(R.id.titleQuestion).setText(title)
        findViewById<EditText>(if (advance) R.id.descQuestionCode else R.id.descQuestionSimple).setText(desc)
        val group = findViewById<TagGroup>(R.id.tag_group)
        for (tag in tags) { // typed into the group's input tag, then the add button
            (group.getChildAt(group.childCount - 1) as TextView).text = tag
            findViewById<View>(R.id.AddTag).performClick()
        }
    }

    /** The text of the snackbar shown, which then is left to time out. */
    private fun UploadQuestion.snackbar(): String? {
        // Idles 300 ms of looper time so the snackbar is in the window before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Null when no snackbar view is present.
        val text = window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()
        // Idles 5 s more so this snackbar times out before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return text
    }

    @Test
    fun memberAsksFromTheDrawerAfterThePolicyAndFindsTheQuestionInMyQuestions() {
        login("هدى")
        val home = home()
        // Opening the form from the drawer shows the policy dialog on top of it.
        val form = fromDrawer(R.id.nav_question, UploadQuestion::class.java, home)
        val policy = dialog()
        assertTrue(policy.isShowing)
        policy.findViewById<View>(R.id.closeDiloge).performClick()
        assertFalse(policy.isShowing)

        form.fill("كيف أرتب قائمة أرقام تنازلياً؟", "لدي قائمة أرقام في Kotlin وأريد ترتيبها من الأكبر", "kotlin", "list")
        form.findViewById<View>(R.id.buttonPublish).performClick()
        // Publishing finishes the form once the backend has replied.
        idleUntil { form.isFinishing }
        assertEquals("تم نشر المناقشة", ShadowToast.getTextOfLatestToast())

        val mine = fromDrawer(R.id.nav_myQuestions, ListMyQuestions::class.java, home)
        val list = mine.findViewById<RecyclerView>(R.id.my_recyclerview_list)
        idleUntil { list.adapter!!.itemCount == 1 }
        // The first four texts of the row are the title, the two tags and the author's name.
        assertEquals(listOf("كيف أرتب قائمة أرقام تنازلياً؟", "kotlin", "list", "هدى"), rows(list)[0].take(4))
        // the policy shows on first use only
        ShadowDialog.reset()
        ask()
        assertEquals(0, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun markdownQuestionTakesTheEditorsInsertsShowsInThePreviewAndIsPublished() {
        val me = login("مازن")
        val form = ask()
        form.fill("ترتيب قائمة بالكود البرمجي", "أريد ترتيب القائمة كما في المثال:", "kotlin", advance = true)
        val text = form.findViewById<EditText>(R.id.descQuestionCode)
        // Moves the cursor to the end so each editor insert is appended after the typed text.
        text.setSelection(text.length())
        form.findViewById<View>(R.id.editor_icon_link).performClick()
        dialog().apply {
            findViewById<EditText>(R.id.title).setText("التوثيق")
            findViewById<EditText>(R.id.link).setText("https://kotlinlang.org")
            // The link dialog inserts "[title](link)"; the image dialog below inserts the same
            // form with a leading "!".
            findViewById<View>(R.id.add).performClick()
        }
        form.findViewById<View>(R.id.editor_icon_img).performClick()
        dialog().apply {
            findViewById<EditText>(R.id.title).setText("شكل")
            findViewById<EditText>(R.id.link).setText("https://images.example/uploads/user.png")
            findViewById<View>(R.id.add).performClick()
        }
        form.findViewById<View>(R.id.editor_icon__code).performClick()
        dialog().apply {
            findViewById<EditText>(R.id.name).setText("kotlin")
            // Add loads javascript:getValueT() into the dialog's WebView; the code then comes back
            // through the page's "Android" interface.
            findViewById<View>(R.id.add).performClick()
            val page = shadowOf(findViewById<WebView>(R.id.mWebview))
            assertEquals("javascript:getValueT()", page.lastLoadedUrl)
            // what the page's getValueT() does with the code typed in it
            (page.getJavascriptInterface("Android") as UploadQuestion.WebAppInterface).showCode("list.sortDescending()")
        }
        val markdown = text.text.toString()
        // The message of assertTrue is the whole markdown, so a failure shows what was produced.
        assertTrue(markdown, markdown.contains("[التوثيق](https://kotlinlang.org)") &&
            markdown.contains("![شكل](https://images.example/uploads/user.png)") && markdown.contains("```kotlin\nlist.sortDescending()\n```"))

        form.findViewById<View>(R.id.iconPreview).performClick()
        // The preview activity is started from the form and shows the title, the tags and the
        // rendered HTML.
        val preview = next(form, QuestionPreview::class.java)
        assertEquals("ترتيب قائمة بالكود البرمجي", preview.findViewById<TextView>(R.id.title_text_code).text.toString())
        assertEquals(listOf("kotlin"), preview.findViewById<TagGroup>(R.id.tag_group_code).tags.toList())
        // markdown_view's first child is a WebView; the HTML it was last given through
        // loadDataWithBaseURL is checked for the link, the image and the code.
        val html = shadowOf(preview.findViewById<View>(R.id.markdown_view).let { (it as android.view.ViewGroup).getChildAt(0) as WebView })
            .lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("<a href=\"https://kotlinlang.org\">") && html.contains("<img") && html.contains("list.sortDescending()"))

        form.findViewById<View>(R.id.buttonPublish).performClick()
        idleUntil { form.isFinishing }
        val stored = Store.rows("questions", "id_user", me).single()
        // The code mode stores type_question "a", and descr is the editor text with surrounding
        // whitespace trimmed.
        assertEquals("a", stored.getString("type_question"))
        assertEquals(markdown.trim(), stored.getString("descr"))
    }

    @Test
    fun formRefusesShortTitleShortTextNoTagsAndShowsTheServersRefusal() {
        login("سلمى")
        val form = ask()
        // Only the title is too short here; the 10-letter minimum is the one named in the message.
        form.fill("قصير", "وصف طويل بما يكفي لعشرين حرفاً", "kotlin")
        form.findViewById<View>(R.id.buttonPublish).performClick()
        assertEquals("يجب ان يحتوي العنوان 10 احرف على الاقل", form.snackbar())
        // No tags are passed, but the kotlin tag from the first fill is still in the group, so
        // only the short description is refused.
        form.fill("عنوان طويل بما يكفي", "قصير")
        form.findViewById<View>(R.id.buttonPublish).performClick()
        assertEquals("يجب ان يحتوي الوصف 20 حرف على الاقل", form.snackbar())
        // setTags() with no arguments clears the group, so the next fill leaves no tag and the
        // tags rule is what fails.
        form.findViewById<TagGroup>(R.id.tag_group).setTags()
        form.fill("عنوان طويل بما يكفي", "وصف طويل بما يكفي لعشرين حرفاً")
        form.findViewById<View>(R.id.buttonPublish).performClick()
        assertEquals("يجب على الاقل وضع علامة واحدة Tags", form.snackbar())
        // a session the server does not know: it refuses, the form stays
        SharePrefence(RuntimeEnvironment.getApplication()).setIdUser("999999")
        form.fill("عنوان طويل بما يكفي", "وصف طويل بما يكفي لعشرين حرفاً", "kotlin")
        form.findViewById<View>(R.id.buttonPublish).performClick()
        // The refusal arrives asynchronously, so the wait lasts until a snackbar view exists.
        idleUntil { form.window.decorView.findViewById<View>(R.id.snackbar_text) != null }
        assertEquals("تعذر حفظ المناقشة", form.snackbar())
        // On a server refusal the form stays open with its input.
        assertFalse(form.isFinishing)
    }
}
