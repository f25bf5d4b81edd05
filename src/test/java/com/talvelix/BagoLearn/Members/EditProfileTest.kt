/*
 * Robolectric tests of editing a member's profile, reached the way a user does through Setting's
 * edit profile item. editProfile builds Setting, clicks the item, then builds EditProfile from the
 * intent it started and waits until the name field holds the given name. A filled name field shows
 * the member's data has loaded. The tests change the fields and save, check both the preferences
 * and the member row in Store, then open the screen again to see the saved values.
 */
package com.talvelix.BagoLearn.Members

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import backend.Backend
import backend.Store
import com.isapanah.awesomespinner.AwesomeSpinner
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Home
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.Setting.Setting
import com.talvelix.BagoLearn.idleUntil
import me.gujun.android.taggroup.TagGroup
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    /**
     * The six text fields, in the same order as the values the first test writes into them.
     */
    private val fields = listOf(R.id.name_userText, R.id.aboutText, R.id.link_facebook, R.id.link_twitter, R.id.link_website, R.id.link_youtube)

    /** EditProfile as Settings' "edit profile" opens it, once the member's fields are loaded. */
    private fun editProfile(name: String): EditProfile {
        val app = RuntimeEnvironment.getApplication()
        // Builds Setting with an explicit intent to itself, as the app would start it.
        val setting = Robolectric.buildActivity(Setting::class.java, Intent(app, Setting::class.java)).setup().get()
        setting.findViewById<View>(R.id.editProfile).performClick()
        return Robolectric.buildActivity(EditProfile::class.java, shadowOf(setting).nextStartedActivity).setup().get().also { e ->
            idleUntil { e.findViewById<EditText>(R.id.name_userText).text.toString() == name }
        }
    }

    @Test
    fun editsAreSavedAndShownAgain() {
        // Keeps the member's id so its row can be read from Store after saving.
        val id = loggedInMember("ليلى أحمد").getString("id")
        val e = editProfile("ليلى أحمد")
        val values = listOf("ليلى أحمد سالم", "أحب كوتلن", "https://facebook.example/laila", "https://twitter.example/laila",
            "https://laila.example", "https://youtube.example/laila")
        // zip pairs each field id with its new value in order.
        fields.zip(values).forEach { (f, v) -> e.findViewById<EditText>(f).setText(v) }
        e.findViewById<TagGroup>(R.id.mTagGroup).setTags("Kotlin", "Android")
        (e.findViewById<AwesomeSpinner>(R.id.my_spinner).getChildAt(0) as Spinner).setSelection(2)  // the user picks مصر
        // Saving shows the saved toast and starts Home.
        e.findViewById<View>(R.id.updateUser).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "تم حفظ التعديلات" }
        assertEquals(Home::class.java.name, shadowOf(e).nextStartedActivity.component!!.className)
        // The new name is also written into the preferences.
        assertEquals("ليلى أحمد سالم", SharePrefence(e).nameUser)
        val m = Store.byId("members", id)!!
        // The Store row keeps the chosen country, and the skills joined by commas without spaces.
        assertEquals(listOf("مصر", "Kotlin,Android"), listOf(m.getString("country"), m.getString("skills")))

        // Opening the screen again waits for the new name, then expects every field and tag back
        // as saved.
        val again = editProfile("ليلى أحمد سالم")
        assertEquals(values, fields.map { again.findViewById<EditText>(it).text.toString() })
        assertEquals(listOf("Kotlin", "Android"), again.findViewById<TagGroup>(R.id.mTagGroup).tags.toList())
    }

    @Test
    fun shortNameIsRefusedAndANewAvatarIsUploaded() {
        val id = loggedInMember("سلمى يوسف").getString("id")
        val e = editProfile("سلمى يوسف")
        // A name shorter than the minimum is refused with the code's toast.
        e.findViewById<EditText>(R.id.name_userText).setText("سلمى")
        e.findViewById<View>(R.id.updateUser).performClick()
        assertEquals("الاسم : يسمح على الاقل 7 احرف", ShadowToast.getTextOfLatestToast())
        pickAndCrop(e, e.findViewById(R.id.selectimage))
        runUpload()
        // After the avatar is picked, cropped and uploaded, the test waits for the toast that
        // confirms the image changed.
        idleUntil { ShadowToast.getTextOfLatestToast() == "تم تغيير الصورة" }
        val image = Store.byId("members", id)!!.getString("image")
        // The stored image sits directly under Backend.IMAGES. For example, IMAGES followed by
        // a.png cut at its last slash gives IMAGES back. The preferences must hold the same value.
        assertEquals(Backend.IMAGES, image.substringBeforeLast('/') + "/")
        assertEquals(image, SharePrefence(e).imageUser)
    }
}
