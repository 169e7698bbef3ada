package com.talvatia.app.ui.auth

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.ui.onboarding.LocationActivity
import com.talvatia.app.util.GoogleAuthHelper
import com.talvatia.app.util.SessionManager
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/**
 * J8/J9 from the hand-off on: the picker's ID token goes to the server, which asks for a phone;
 * terms -> privacy -> phone -> code -> the new account lands in onboarding.
 */
@RunWith(AppTestRunner::class)
class GoogleSignUpTest {

    @Test
    fun newGoogleUserFinishesSignUpWithAPhoneNumber() {
        SessionManager.clear()
        val phone = TestApp.newPhone()
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // What the picker hands back: the stand-in reads the ID token as the account's email.
        register.lifecycleScope.launch { GoogleAuthHelper.completeSignIn(register, "g$phone@gmail.com", AuthRepository()) }

        val terms = TestApp.next(register, TermsAcceptActivity::class.java)
        terms.findViewById<View>(R.id.termsAcceptButton).performClick()
        val privacy = TestApp.next(terms, PrivacyIntroActivity::class.java)
        privacy.findViewById<View>(R.id.acceptButton).performClick()
        val verify = TestApp.next(privacy, VerifyAccountActivity::class.java)

        verify.findViewById<EditText>(R.id.phoneInput).setText("1234567890")
        verify.findViewById<View>(R.id.sendOtpButton).performClick()
        assertEquals("Enter a valid 10-digit mobile number", verify.findViewById<TextView>(R.id.phoneErrorText).text.toString())
        verify.findViewById<EditText>(R.id.phoneInput).setText(phone)
        verify.findViewById<View>(R.id.sendOtpButton).performClick()

        val otp = TestApp.next(verify, OtpVerificationActivity::class.java)
        val code = Regex("OTP is (\\d{4})").find(ShadowToast.getTextOfLatestToast())!!.groupValues[1]
        otp.findViewById<EditText>(R.id.otpInput).setText(code)
        otp.findViewById<View>(R.id.verifyButton).performClick()
        TestApp.next(otp, LocationActivity::class.java)
        assertTrue(SessionManager.isLoggedIn() && SessionManager.isOnboardingPending())
    }
}
