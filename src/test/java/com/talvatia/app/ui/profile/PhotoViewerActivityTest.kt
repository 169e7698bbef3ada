/*
 * Checks that replacing the main photo from the viewer in upload mode swaps only the first photo.
 * Two photos are seeded through the repositories and the viewer is opened on the first. The change
 * goes through source choice, pick and crop. The saved list is then compared with the seeded one.
 */
package com.talvatia.app.ui.profile

import android.view.View
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.data.UploadRepository
import com.talvatia.app.data.clearAllUserCaches
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AppTestRunner::class)
class PhotoViewerActivityTest {

    @Test
    fun ownMainPhotoIsReplaced() {
        TestApp.signUp("Lila")
        val app = RuntimeEnvironment.getApplication()
        val before = runBlocking {
            (1..2).map { i -> UploadRepository().uploadImage(File(app.cacheDir, "own_$i.jpg").apply { writeBytes(TestApp.jpeg()) })!! }
                .also { ProfileRepository().updateProfile(UpdateProfileRequest(null, null, null, photos = it)) }
        }
        // Clears the caches so that the viewer and the later read start from backend data.
        clearAllUserCaches(app)

        // The Profile tab's avatar opens the viewer in upload mode.
        val viewer = Robolectric.buildActivity(PhotoViewerActivity::class.java, PhotoViewerActivity.intent(app, before[0], true)).setup().get()
        viewer.findViewById<View>(R.id.changePhotoButton).performClick()
        TestApp.choosePhotoSource(viewer)
        TestApp.pickPhotos(viewer)
        TestApp.cropPhoto(viewer)
        // The toast is the test's sign that the upload and the save have finished.
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "Profile photo updated" }

        val after = runBlocking { ProfileRepository().getMyProfile().body()!!.data!!.profile!!.photos }
        assertEquals(2, after.size)
        // The count stays 2, index 0 changes and index 1 stays the same, so the new photo replaced
        // the first one rather than being added.
        assertNotEquals(before[0], after[0])
        assertEquals(before[1], after[1])
    }
}
