/*
 * Checks that a BoostCelebration request made with no screen reference shows a dialog tagged
 * boost_celebration on the activity that is already open. Tapping the dialog's use button must
 * then start ManageAccountActivity.
 */
package com.talvatia.app.ui.plans

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talvatia.app.R
import com.talvatia.app.TestApp.waitRunning
import com.talvatia.app.ui.profile.ManageAccountActivity
import com.talvatia.app.util.BoostCelebration
import com.talvatia.stubs.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class BoostCelebrationDialogTest {

    @Test
    fun aBoostNoticeCelebratesOnTheOpenScreenAndLeadsToTheBoost() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        BoostCelebration.request("Your profile is complete: enjoy a free Boost on us")
        // Runs 1.5 s of main-looper time so that delayed posts up to that point run. If no
        // fragment has the tag, the cast below fails.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS)
        val dialog = screen.supportFragmentManager.findFragmentByTag("boost_celebration") as BoostCelebrationDialog

        dialog.requireView().findViewById<View>(R.id.boostUseButton).performClick()
        // peek leaves the intent queued, so the next line can still take and check it.
        waitRunning(what = "the manage-account screen") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(ManageAccountActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
