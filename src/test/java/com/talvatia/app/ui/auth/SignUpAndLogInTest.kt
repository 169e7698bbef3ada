package com.talvatia.app.ui.auth

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talvatia.app.TestApp
import com.talvatia.app.TestApp.waitUntil
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.onboarding.LocationActivity
import com.talvatia.app.ui.splash.SplashActivity
import com.talvatia.app.util.SessionManager
import com.talvatia.stubs.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The acceptance: a new user registers from the app's start, then logs in from the start. */
@RunWith(AppTestRunner::class)
class SignUpAndLogInTest {

    /** Answers "Not Now" to the fingerprint-login offer the screen shows after a typed password. */
    private fun declineFingerprint(activity: FragmentActivity) {
        fun dialog() = activity.supportFragmentManager.findFragmentByTag("enable_biometric")?.view
        waitUntil(what = "the fingerprint offer") { dialog() != null }
        dialog()!!.findViewById<View>(com.talvatia.app.R.id.denialDialogSecondaryButton).performClick()
    }

    private fun welcomeFromColdStart(): WelcomeActivity {
        SessionManager.clear()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        return TestApp.next(splash, WelcomeActivity::class.java)
    }

    @Test
    fun newUserRegistersThenLogsInFromTheStart() {
        val phone = TestApp.newPhone()

        // Splash -> Welcome -> "create account" -> Register: phone, password, terms.
        var welcome = welcomeFromColdStart()
        welcome.findViewById<View>(com.talvatia.app.R.id.createAccountButton).performClick()
        val register = TestApp.next(welcome, RegisterActivity::class.java)
        register.findViewById<android.widget.EditText>(com.talvatia.app.R.id.phoneInput).setText(phone)
        register.findViewById<android.widget.EditText>(com.talvatia.app.R.id.passwordInput).setText(TestApp.PASSWORD)
        register.findViewById<android.widget.EditText>(com.talvatia.app.R.id.confirmPasswordInput).setText(TestApp.PASSWORD)
        register.findViewById<View>(com.talvatia.app.R.id.registerButton).performClick()

        val termsIntent = shadowOf(register).nextStartedActivityForResult
        assertEquals(TermsAcceptActivity::class.java.name, termsIntent.intent.component?.className)
        val terms = Robolectric.buildActivity(TermsAcceptActivity::class.java, termsIntent.intent).setup().get()
        terms.findViewById<View>(com.talvatia.app.R.id.termsAcceptButton).performClick()
        waitUntil(what = "terms to be accepted") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); terms.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(terms).resultCode)
        shadowOf(register).receiveResult(termsIntent.intent, Activity.RESULT_OK, Intent())

        // The OTP screen: the code the server handed back is shown to the user.
        val otp = TestApp.next(register, OtpVerificationActivity::class.java)
        val code = Regex("OTP is (\\d{4})").find(ShadowToast.getTextOfLatestToast())!!.groupValues[1]
        otp.findViewById<android.widget.EditText>(com.talvatia.app.R.id.otpInput).setText(code)
        otp.findViewById<View>(com.talvatia.app.R.id.verifyButton).performClick()
        declineFingerprint(otp)
        TestApp.next(otp, LocationActivity::class.java)
        assertTrue(SessionManager.isLoggedIn())

        // Log in from the start: Splash -> Welcome -> Login -> identify -> password -> Home.
        welcome = welcomeFromColdStart()
        welcome.findViewById<View>(com.talvatia.app.R.id.loginLinkButton).performClick()
        val login = TestApp.next(welcome, LoginActivity::class.java)
        login.findViewById<android.widget.EditText>(com.talvatia.app.R.id.userNameInput).setText(phone)
        login.findViewById<View>(com.talvatia.app.R.id.loginButton).performClick()
        val password = login.findViewById<android.widget.EditText>(com.talvatia.app.R.id.passwordInput)
        waitUntil(what = "the password step") { password.isShown }
        password.setText(TestApp.PASSWORD)
        login.findViewById<View>(com.talvatia.app.R.id.loginButton).performClick()
        declineFingerprint(login)
        // The account never finished onboarding, so the server calls it new: back to onboarding.
        TestApp.next(login, LocationActivity::class.java)
        assertTrue(SessionManager.isLoggedIn())
    }
}
