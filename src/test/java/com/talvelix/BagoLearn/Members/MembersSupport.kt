package com.talvelix.BagoLearn.Members

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import backend.Store
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import net.gotev.uploadservice.UploadService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A member added on the server and logged in on the device, as the login screen stores one. */
fun loggedInMember(name: String = "ليلى أحمد"): JSONObject = Store.addMember(name, "m${Store.newId()}@mail.example", "secret1").also {
    // Sets the same five preferences the login screens store. Store.newId() in the email keeps
    // repeated calls from reusing an address.
    SharePrefence(RuntimeEnvironment.getApplication()).apply {
        setRegisterUser(true); setIdUser(it.getString("id")); setNameUser(name); setEmailUser(it.getString("email")); setImageUser(it.getString("image"))
    }
}

/** The user taps [select] (Android 13 and later grant no app WRITE_EXTERNAL_STORAGE, so none is granted here), picks a
 *  picture and crops it in uCrop; both answers come back as the activity results (the cropping itself is uCrop's native
 *  code, not run here: the test writes the cropped file). */
fun pickAndCrop(screen: Activity, select: View) {
    select.performClick()
    val pick = shadowOf(screen).nextStartedActivityForResult.intent
    // The first started intent must be the picker. Anything started before it, such as a
    // permission request, fails here.
    assertEquals(Intent.ACTION_PICK, pick.action)
    // The picked file is never read, since uCrop's activity does not run.
    shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(screen.cacheDir, "picked.jpg"))))
    val crop = shadowOf(screen).nextStartedActivityForResult.intent
    assertEquals(UCropActivity::class.java.name, crop.component!!.className)
    // The screen chose this output URI. The test writes the "cropped" image there, and the screen
    // reads it back.
    val out = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
    // a real JPEG (the host's Bitmap.compress writes no image data, and ImageView.setImageURI decodes the file)
    javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", File(out.path!!))
    shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
}

/** Runs the upload that the screen handed to UploadService, as the platform starts a service. */
fun runUpload() {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
    assertEquals(UploadService::class.java.name, intent.component!!.className)
    // Flags 0 and start id 1, as for a first start of the service.
    Robolectric.buildService(UploadService::class.java, intent).create().startCommand(0, 1)
}

/** Firebase's part, as the platform's FirebaseInitProvider gives it: a default FirebaseApp on this test's application
 *  (not one kept from an earlier test), for the screens that ask FirebaseMessaging for the device token. */
fun firebaseHost() {
    // Cleared first because FirebaseApp.initializeApp refuses to create a second default app.
    com.google.firebase.FirebaseApp.clearInstancesForTest()
    com.google.firebase.FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
}
