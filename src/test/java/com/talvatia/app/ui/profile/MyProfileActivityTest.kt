/*
 * Checks the signed-in user's own profile screen. The screen shows the name and about text, and
 * its edit, photo and verified rows start their screens. After a selfie is submitted, the verified
 * row only shows a toast. open clears the caches and waits until the name header starts with the
 * expected name, so each check runs on loaded data.
 */
package com.talvatia.app.ui.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.data.clearAllUserCaches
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

@RunWith(AppTestRunner::class)
class MyProfileActivityTest {

    private fun open(name: String): MyProfileActivity {
        val app = RuntimeEnvironment.getApplication()
        clearAllUserCaches(app)
        val screen = Robolectric.buildActivity(MyProfileActivity::class.java, Intent(app, MyProfileActivity::class.java)).setup().get()
        TestApp.waitUntil(what = "the profile") { screen.findViewById<TextView>(R.id.nameAgeText).text.startsWith(name) }
        return screen
    }

    /**
     * Returns the class name of the activity the click started, or null if it started none.
     */
    private fun opens(screen: MyProfileActivity, id: Int): String? {
        screen.findViewById<View>(id).performClick()
        return shadowOf(screen).nextStartedActivity?.component?.className
    }

    @Test
    fun ownProfileIsShownWithItsEditAndVerifyPaths() {
        TestApp.signUp("Kiara")
        val screen = open("Kiara")
        assertTrue(screen.findViewById<TextView>(R.id.aboutText).text.contains("Hello from Kiara"))
        assertEquals(CompleteProfileActivity::class.java.name, opens(screen, R.id.editButton))
        assertEquals(ManagePhotosActivity::class.java.name, opens(screen, R.id.profileImage))
        assertEquals(VerifyProfileActivity::class.java.name, opens(screen, R.id.verifiedRow))

        // Once a selfie is in, the row only explains that it is being reviewed.
        val selfie = File(screen.cacheDir, "selfie_test.jpg").apply { writeBytes(TestApp.jpeg()) }
        // Submitting through the repository puts the account under review without going through
        // the camera screen.
        runBlocking { ProfileRepository().submitSelfieVerification(selfie) }
        // A new screen is opened so that it loads the updated status.
        val pending = open("Kiara")
        pending.findViewById<View>(R.id.verifiedRow).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().contains("being reviewed"))
        // Null shows that the tap started no activity.
        assertEquals(null, shadowOf(pending).nextStartedActivity)
    }
}
