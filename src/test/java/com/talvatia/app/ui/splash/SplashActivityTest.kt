/*
 * Robolectric tests of where the splash screen leads: no session goes to Welcome, a signed-in user
 * goes to Home, and a launch carrying push extras goes to NotificationActivity. A signup left
 * unfinished is discarded and the user is sent back to Welcome.
 */
package com.talvatia.app.ui.splash

import android.app.Activity
import android.content.Intent
import com.talvatia.app.TestApp
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.network.model.auth.RegisterWithPhoneRequest
import com.talvatia.app.ui.auth.WelcomeActivity
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.common.NotificationActivity
import com.talvatia.app.util.SessionManager
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class SplashActivityTest {

    /** Launches the splash as the launcher (or a notification tap) does; the screen it opens next. */
    private fun nextAfterSplash(launch: Intent? = null): Intent {
        val splash: Activity = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        var next: Intent? = null
        // nextStartedActivity consumes the intent, so it is captured in next while polling, and
        // polling stops once it is set.
        TestApp.waitRunning(what = "the splash to move on") { next = shadowOf(splash).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun coldStartWithoutSessionLandsOnWelcome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper by six seconds of test time so any delayed navigation posted by
        // the splash runs before the check.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component?.className)
        // Launching Welcome with the forwarded intent checks that it can start from it without
        // throwing.
        Robolectric.buildActivity(WelcomeActivity::class.java, next).setup()
    }

    @Test
    fun signedInUserLandsOnHomeOrOnTheTappedNotification() {
        TestApp.signUp("Splashy")
        assertEquals(HomeActivity::class.java.name, nextAfterSplash().component?.className)

        // The push data arrives as the extras type and relatedUserId. The splash must forward
        // relatedUserId under the extra_push_related_user_id key.
        val push = nextAfterSplash(Intent().putExtra("type", "NEW_MATCH").putExtra("relatedUserId", "seed-1"))
        assertEquals(NotificationActivity::class.java.name, push.component?.className)
        assertEquals("seed-1", push.getStringExtra("extra_push_related_user_id"))
    }

    @Test
    fun abandonedSignupIsDiscardedAndStartsOver() {
        val phone = TestApp.newPhone()
        val auth = AuthRepository()
        runBlocking {
            val otp = auth.sendOtp(phone).body()!!.data!!
            // Registering with a null email and without finishing onboarding leaves the signup
            // pending, which the next line asserts.
            auth.registerWithPhone(RegisterWithPhoneRequest(otp["key"]!!, otp["otp"]!!, phone, null, TestApp.PASSWORD))
        }
        assertTrue(SessionManager.isOnboardingPending())

        assertEquals(WelcomeActivity::class.java.name, nextAfterSplash().component?.className)
        assertFalse(SessionManager.isLoggedIn())
        // identify now reports no account for the phone, so the splash removed the unfinished
        // account and did not just sign out.
        assertFalse(runBlocking { auth.identify(phone).body()!!.data!!.exists })
    }
}
