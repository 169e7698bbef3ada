/*
 * Tests selfie verification. With camera permission granted, tapping the camera card must start an
 * image-capture intent. The test writes bytes to that intent's output file and returns OK, and
 * confirming then sends the selfie, so the profile turns PENDING. A cancelled capture must leave
 * the profile UNVERIFIED and show a toast. Before each test, FileProvider's static root cache is
 * cleared by reflection.
 */
package com.talvatia.app.ui.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.ProfileRepository
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class VerifyProfileActivityTest {

    /** FileProvider remembers the first test's cache folder for the whole JVM; each test here has its own. */
    @Before
    fun forgetFileProviderRoots() {
        // sCache is a private static map, so it is reached by reflection with a null receiver
        // before it is cleared.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    @Test
    fun selfieIsSentForReview() {
        TestApp.signUp("Riya")
        // With CAMERA granted beforehand, the test expects the click to start the capture intent
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(VerifyProfileActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.cameraCard).performClick()

        // The camera app writes the selfie where it was asked to, then answers OK.
        val camera = shadowOf(screen).nextStartedActivityForResult
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // 2048 bytes give the preview a non-empty file. Their content is never checked.
        outputOf(camera.intent, screen).writeBytes(ByteArray(2048) { it.toByte() })
        // The result data is an empty Intent because the image is already at the output Uri.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.previewGroup).visibility)

        screen.findViewById<View>(R.id.confirmButton).performClick()
        TestApp.waitUntil { screen.findViewById<View>(R.id.doneGroup).visibility == View.VISIBLE }
        // PENDING from the backend shows that the selfie reached it.
        assertEquals("PENDING", runBlocking { ProfileRepository().getMyProfile().body()!!.data!!.profile!!.verificationStatus })
    }

    @Test
    fun cancelledSelfieSendsNothing() {
        TestApp.signUp("Aman")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(VerifyProfileActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.cameraCard).performClick()
        // A cancelled result with no data, fed back on the capture intent.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Selfie cancelled", ShadowToast.getTextOfLatestToast())
        assertEquals("UNVERIFIED", runBlocking { ProfileRepository().getMyProfile().body()!!.data!!.profile!!.verificationStatus })
    }

    /** The cache file behind the camera intent's output Uri. */
    private fun outputOf(camera: Intent, screen: Activity) = java.io.File(
        screen.cacheDir,
        camera.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!,
    )
}
