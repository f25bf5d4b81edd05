/*
 * Exercises the screen for writing and publishing posts against the in-process backend: text,
 * image, poll and video posts, the policy dialog and the two ways publishing is refused. Each test
 * builds the screen with a bare intent, fills its fields, clicks publish and checks both the
 * screen and the posts rows the Store holds. The Store is reset before every test, so a count or
 * single() on its posts sees only the current test's posts. Image uploads also need the test to
 * run the upload service itself from the intent the app started.
 */
package com.talvelix.BagoLearn.Posts

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Posts
import backend.Store
import com.google.android.youtube.player.StandInYouTubePlayer
import com.nguyenhoanglam.imagepicker.model.Image
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.idleUntil
import net.gotev.uploadservice.UploadService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UploadPostTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /**
     * Supplies the image files handed back as the picker's result; they are deleted after each
     * test.
     */
    @get:Rule val folder = TemporaryFolder()

    @Before fun clean() = Store.reset()

    /** The screen as the drawer opens it (the same intent, without extras). */
    private fun screen(): UploadPost = Robolectric.buildActivity(UploadPost::class.java,
        Intent(RuntimeEnvironment.getApplication(), UploadPost::class.java)).setup().get()

    private fun UploadPost.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Waits for the view given by shown to become visible, by default the published panel, because
     * the server's answer arrives after the click returns.
     */
    private fun UploadPost.publish(shown: Int = R.id.publishAdd) {
        findViewById<View>(R.id.buttonPublish).performClick()
        idleUntil { findViewById<View>(shown).visibility == View.VISIBLE }
    }

    @Test
    fun policyShowsOnFirstUseThenATextPostIsPublishedAndListedInMyPosts() {
        login("نادر")
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        home.findViewById<View>(R.id.nav_uploadPost).performClick()
        val upload = next(home, UploadPost::class.java)
        // The policy dialog is expected to be showing as soon as the first upload screen is built.
        val policy = ShadowDialog.getLatestDialog()
        assertTrue(policy.isShowing)
        assertEquals("يجب أن يكون البوست متعلقاً بالبرمجة، وخالياً من الإساءة والإعلانات.",
            policy.findViewById<TextView>(R.id.PublishPostPolicy).text.toString())
        policy.findViewById<ImageView>(R.id.closeDiloge).performClick()
        assertFalse(policy.isShowing)
        upload.type(R.id.textPostA, "أول منشور لي عن Kotlin")
        upload.publish()
        assertEquals("تم نشر المنشور", upload.findViewById<TextView>(R.id.textAdd).text.toString())
        upload.findViewById<View>(R.id.goToMyPosts).performClick()
        val mine = next(upload, ListMyPosts::class.java)
        idleUntil { mine.modelsPost.size == 1 }
        assertTrue("أول منشور لي عن Kotlin" in rows(mine.findViewById<RecyclerView>(R.id.my_recyclerview_list))[0])
        // Comparing the count of shown dialogs before and after building a second screen checks
        // that the policy appears on first use only.
        val shown = ShadowDialog.getShownDialogs().size
        screen()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun emptyTextIsRefusedByTheScreenAndAServersRefusalShowsItsMessage() {
        val me = login("سهى")
        val upload = screen()
        // An empty field is refused on the screen itself, with an error on the field and nothing
        // sent.
        upload.findViewById<View>(R.id.buttonPublish).performClick()
        assertEquals("لم يتم كتابة الرسالة", upload.findViewById<EditText>(R.id.textPostA).error.toString())
        // Switching the member's publish flag after login makes the server refuse, which the test
        // sees only as the BANNED toast and an empty posts table.
        me.put("publish", "no")
        upload.type(R.id.textPostA, "منشور من حساب موقوف")
        upload.findViewById<View>(R.id.buttonPublish).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == Posts.BANNED }
        assertTrue(Store.rows("posts").isEmpty())
    }

    @Test
    fun imagePostsWithOneTwoAndThreeImagesAreUploadedAndShowTheirImages() {
        login("مازن")
        // Each pass builds a new screen and picks n images. With n = 2 the files hold 300 and 600
        // bytes, each byte being (index × n + k), so every file's content differs.
        for (n in 1..3) {
            val upload = screen()
            upload.findViewById<View>(R.id.buttonUploadImage).performClick()
            val picker = shadowOf(upload).nextStartedActivityForResult
            val files = (1..n).map { k -> folder.newFile("photo$n$k.png").apply { writeBytes(ByteArray(300 * k) { (it * n + k).toByte() }) } }
            val picked = ArrayList(files.mapIndexed { k, f -> Image(k.toLong(), f.name, f.path) })
            shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("ImagePickerImages", picked))
            val blocks = listOf(R.id.blockImage1, R.id.blockImage2, R.id.blockImage3).map { upload.findViewById<View>(it).visibility }
            // For n = 2 the expected visibilities are VISIBLE, VISIBLE, GONE: one block for each
            // picked image.
            assertEquals(List(3) { if (it < n) View.VISIBLE else View.GONE }, blocks)
            upload.type(R.id.textPostA, "صور عددها $n")
            upload.findViewById<View>(R.id.buttonPublish).performClick()
            val app = shadowOf(RuntimeEnvironment.getApplication())
            idleUntil { app.peekNextStartedService() != null }
            // The app only starts the upload service. The test creates it and delivers that
            // intent, and the published panel appears once the upload finishes.
            Robolectric.buildService(UploadService::class.java, app.nextStartedService).create().startCommand(0, 1)
            idleUntil { upload.findViewById<View>(R.id.publishAdd).visibility == View.VISIBLE }
            val post = Store.rows("posts").last()
            // One image makes an "i" post and two or three make an "m" post. Image k is compared
            // byte for byte with the stored file named by the last path segment of its key.
            assertEquals(if (n == 1) "i" else "m", post.getString("type_post"))
            listOf("img_post", "img_post2", "img_post3").take(n).forEachIndexed { k, key ->
                assertArrayEquals(files[k].readBytes(), Store.file(post.getString(key).substringAfterLast('/')))
            }
        }
    }

    @Test
    fun aMemberStoppedFromPublishingIsToldSoBeforeAnyUpload() {
        login("هيثم").put("publish", "no")
        val upload = screen()
        upload.findViewById<View>(R.id.buttonUploadImage).performClick()
        val file = folder.newFile("one.png").apply { writeBytes(ByteArray(100) { it.toByte() }) }
        shadowOf(upload).receiveResult(shadowOf(upload).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("ImagePickerImages", arrayListOf(Image(1, file.name, file.path))))
        upload.findViewById<View>(R.id.buttonPublish).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == Posts.BANNED }
        // Since no service was started at all, the ban is reported before any image is uploaded.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
    }

    @Test
    fun aPollNeedsBothChoices() {
        login("لمى")
        val upload = screen()
        upload.findViewById<View>(R.id.buttonUploadQuestion).performClick()
        upload.type(R.id.textPostA, "أي لغة بدأت بها؟")
        upload.type(R.id.editSelect1, "Python")
        upload.findViewById<View>(R.id.buttonPublish).performClick()
        // With only the first choice typed, the error lands on the second choice's field and no
        // post is stored.
        assertEquals("أكتب الخيار الثاني  (يفضُل أن تكتب فقط رقم او N)", upload.findViewById<EditText>(R.id.editSelect2).error.toString())
        assertTrue(Store.rows("posts").isEmpty())
        upload.type(R.id.editSelect2, "C")
        upload.publish()
        val post = Store.rows("posts").single()
        assertEquals(listOf("s", "أي لغة بدأت بها؟", "Python", "C"), listOf("type_post", "text_post", "sName1", "sName2").map { post.getString(it) })
    }

    @Test
    fun aYoutubeVideoIsPublishedWithTheDurationThePlayerReads() {
        login("غادة")
        val upload = screen()
        upload.findViewById<View>(R.id.buttonUploadVideoYoutube).performClick()
        upload.type(R.id.textPostA, "قصير")
        upload.type(R.id.idVideoText, "dQw4w9WgXcQ")
        upload.findViewById<View>(R.id.buttonPublish).performClick()
        // A note as short as this one is refused with an error on the text field.
        assertEquals("اكتب ملاحظة على راحتك", upload.findViewById<EditText>(R.id.textPostA).error.toString())
        upload.type(R.id.textPostA, "شرح مصور للمصفوفات")
        // The duration is read from the player: 754000 ms is 754 s, or 12 minutes and 34 seconds,
        // stored as "12:34". The finally block restores 300000 so later tests get the usual five
        // minutes.
        StandInYouTubePlayer.defaultDurationMillis = 754000
        try { upload.publish() } finally { StandInYouTubePlayer.defaultDurationMillis = 300000 }
        val post = Store.rows("posts").single()
        assertEquals(listOf("y", "dQw4w9WgXcQ", "12:34"), listOf("type_post", "link_youtube", "time_video").map { post.getString(it) })
    }
}
