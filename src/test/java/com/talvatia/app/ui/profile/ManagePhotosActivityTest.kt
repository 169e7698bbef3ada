/*
 * Exercises the photo manager against the test backend. Picking and cropping two photos and then
 * saving uploads them. Deleting one photo through the viewer and saving keeps the rest in their
 * order. Recreating the screen closes an open photo-source sheet. myPhotos reads the saved list
 * back through ProfileRepository. open clears the user caches before each launch, so the screen
 * loads the profile as the backend holds it.
 */
package com.talvatia.app.ui.profile

import android.app.Activity
import android.view.View
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.data.UploadRepository
import com.talvatia.app.data.clearAllUserCaches
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.app.ui.common.PhotoSourceBottomSheet
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(AppTestRunner::class)
class ManagePhotosActivityTest {

    /**
     * The !! calls make a missing body, data or profile fail the test at once.
     */
    private fun myPhotos() = runBlocking { ProfileRepository().getMyProfile().body()!!.data!!.profile!!.photos }

    private fun open(): ManagePhotosActivity {
        clearAllUserCaches(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(ManagePhotosActivity::class.java).setup().get()
    }

    @Test
    fun pickedPhotosAreUploadedAndSaved() {
        TestApp.signUp("Gia")
        val screen = open()
        screen.findViewById<View>(R.id.saveButton).performClick()
        // An empty screen must refuse to save. The message states the two-photo minimum.
        assertEquals("Add at least 2 photos to continue", ShadowToast.getTextOfLatestToast())

        screen.findViewById<View>(R.id.photoSlot1).performClick()
        // One source choice and one pick of two images lead to two crops, one for each picked
        // image.
        TestApp.choosePhotoSource(screen)
        TestApp.pickPhotos(screen, 2)
        TestApp.cropPhoto(screen)
        TestApp.cropPhoto(screen)
        // The add icons hiding in slots 1 and 2 show that both cropped photos were placed.
        TestApp.waitUntil { listOf(R.id.photoAddIcon1, R.id.photoAddIcon2).all { screen.findViewById<View>(it).visibility == View.GONE } }
        screen.findViewById<View>(R.id.saveButton).performClick()
        TestApp.waitUntil { screen.isFinishing }
        assertEquals("Photos updated", ShadowToast.getTextOfLatestToast())
        val photos = myPhotos()
        assertEquals(2, photos.size)
        // The server keeps the uploads and serves them back.
        assertTrue(photos.all { URL(it).readBytes().isNotEmpty() })
    }

    @Test
    fun viewerDeletesAPhoto() {
        TestApp.signUp("Jai", gender = "MALE", interestedIn = "FEMALE")
        // Seeds three uploaded photos straight through the repositories, without the screen. Their
        // urls are kept in order for the final comparison.
        val urls = runBlocking {
            (1..3).map { i ->
                val file = File(RuntimeEnvironment.getApplication().cacheDir, "seed_$i.jpg").apply { writeBytes(TestApp.jpeg()) }
                UploadRepository().uploadImage(file)!!
            }.also { ProfileRepository().updateProfile(UpdateProfileRequest(null, null, null, photos = it)) }
        }
        val screen = open()
        // Slot 3 becoming visible shows that all three seeded photos have loaded.
        TestApp.waitUntil { screen.findViewById<View>(R.id.photoImage3).visibility == View.VISIBLE }

        screen.findViewById<View>(R.id.photoImage1).performClick()
        // The screen starts the viewer for a result. The test builds the viewer from that same
        // intent and later hands its result back with receiveResult, because Robolectric does not
        // pass results between activities.
        val viewerIntent = shadowOf(screen).nextStartedActivityForResult.intent
        val viewer = Robolectric.buildActivity(PhotoViewerActivity::class.java, viewerIntent).setup().get()
        viewer.findViewById<View>(R.id.deletePhotoButton).performClick()
        TestApp.confirmSheet(viewer)
        assertTrue(viewer.isFinishing)
        shadowOf(screen).receiveResult(viewerIntent, shadowOf(viewer).resultCode, shadowOf(viewer).resultIntent)

        screen.findViewById<View>(R.id.saveButton).performClick()
        TestApp.waitUntil { screen.isFinishing }
        // Deleting photo 1 must keep the other two in their order. With seeded urls [a, b, c], the
        // saved list must be [b, c].
        assertEquals(urls.drop(1), myPhotos())
    }

    @Test
    fun aRecreatedScreenClosesItsPhotoSourceSheet() {
        TestApp.signUp("Ira")
        // Clears the caches as open() does, because this test needs the controller and not just
        // the activity.
        clearAllUserCaches(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(ManagePhotosActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.photoSlot1).performClick()
        TestApp.waitUntil(what = "the photo source sheet") {
            controller.get().supportFragmentManager.fragments.any { it is PhotoSourceBottomSheet && it.view != null }
        }
        // The returned activity is used below as the recreated screen.
        val again = TestApp.recreateClosing(controller, PhotoSourceBottomSheet::class.java)

        // The new screen's own sheet still leads to the picker.
        again.findViewById<View>(R.id.photoSlot1).performClick()
        TestApp.choosePhotoSource(again)
    }
}
