/*
 * Drives both Google paths through the real screens. A new Google account must go through terms,
 * privacy, phone entry and the code, ending in onboarding. An account already bound to a phone and
 * profile goes straight to Home. Both go through signInWithGoogle, which clicks the Google button,
 * waits for the sign-in launch and answers it with an account built from the given email.
 */
package com.talvatia.app.ui.auth

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.network.model.auth.GoogleCompleteRequest
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.matches.started
import com.talvatia.app.ui.onboarding.LocationActivity
import com.talvatia.app.util.SessionManager
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Google sign-in from the Google buttons of Register and Login. Play services is the sign-in host and
 * never answers here: the test sees its sign-in screen started through the app's launcher and answers
 * that launcher with the account, as the host would.
 */
@RunWith(AppTestRunner::class)
class GoogleSignUpTest {

    /**
     * Shared by Register and Login, since both use the same Google button id.
     */
    private fun signInWithGoogle(screen: Activity, email: String) {
        screen.findViewById<View>(R.id.googleLoginButton).performClick()
        // The clock runs meanwhile, so any delay before the launch can pass.
        TestApp.waitRunning(what = "Google's sign-in screen") { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(screen).nextStartedActivityForResult
        // Confirms the launch targets the Play services sign-in screen and not some other
        // activity.
        assertTrue(picker.intent.component!!.className.startsWith("com.google.android.gms.auth.api.signin."))
        // The stand-in reads the ID token as the account's email.
        val account = GoogleSignInAccount.zaa("1", email, email, "Dev", null, null, null, 0L, "dev", emptySet())
        // The account is returned under the "googleSignInAccount" extra with RESULT_OK, the shape
        // the app's launcher reads.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
    }

    /** J8/J9: a new Google account gives a phone: terms -> privacy -> phone -> code -> onboarding. */
    @Test
    fun newGoogleUserFinishesSignUpWithAPhoneNumber() {
        // Starts signed out so Register treats the Google account as new.
        SessionManager.clear()
        val phone = TestApp.newPhone()
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // The email embeds the fresh phone number, so each run signs in with an account the
        // backend has never seen.
        signInWithGoogle(register, "dev.g$phone@gmail.com")

        val terms = TestApp.next(register, TermsAcceptActivity::class.java)
        terms.findViewById<View>(R.id.termsAcceptButton).performClick()
        val privacy = TestApp.next(terms, PrivacyIntroActivity::class.java)
        privacy.findViewById<View>(R.id.acceptButton).performClick()
        val verify = TestApp.next(privacy, VerifyAccountActivity::class.java)

        // This number must be refused locally with the inline error; the valid fresh number is
        // entered afterwards.
        verify.findViewById<EditText>(R.id.phoneInput).setText("1234567890")
        verify.findViewById<View>(R.id.sendOtpButton).performClick()
        assertEquals("Enter a valid 10-digit mobile number", verify.findViewById<TextView>(R.id.phoneErrorText).text.toString())
        verify.findViewById<EditText>(R.id.phoneInput).setText(phone)
        verify.findViewById<View>(R.id.sendOtpButton).performClick()

        val otp = TestApp.next(verify, OtpVerificationActivity::class.java)
        // The code is read from the latest toast, and the pattern requires exactly four digits.
        val code = Regex("OTP is (\\d{4})").find(ShadowToast.getTextOfLatestToast())!!.groupValues[1]
        otp.findViewById<EditText>(R.id.otpInput).setText(code)
        otp.findViewById<View>(R.id.verifyButton).performClick()
        TestApp.next(otp, LocationActivity::class.java)
        // After the code the user is signed in but still has onboarding ahead, which starts at
        // LocationActivity.
        assertTrue(SessionManager.isLoggedIn() && SessionManager.isOnboardingPending())
    }

    @Test
    fun anExistingGoogleAccountLogsInToHome() {
        val phone = TestApp.newPhone()
        val email = "dev.l$phone@gmail.com"
        // Sets up the account through the repositories: googleLogin gives a signup token for the
        // new email, googleComplete binds it to the OTP-verified phone, and updateProfile finishes
        // the profile.
        runBlocking {
            val auth = AuthRepository()
            val token = auth.googleLogin(email).body()!!.data!!.signupToken!!
            val otp = auth.sendOtp(phone).body()!!.data!!
            auth.googleComplete(GoogleCompleteRequest(token, otp["key"]!!, otp["otp"]!!, phone)).body()!!.data!!
            ProfileRepository().updateProfile(UpdateProfileRequest(displayName = "Dev", bio = "Hi", gender = "MALE"))
        }
        // Drops the session the setup stored, so the login screen must sign in again through
        // Google.
        SessionManager.clear()

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        signInWithGoogle(login, email)
        started(login, HomeActivity::class.java)
        assertTrue(SessionManager.isLoggedIn())
    }
}
