/*
 * Tests recovering the email on file with a code texted to the phone, ending on a prefilled login
 * screen. The account is first registered straight through AuthRepository. The recovery screen is
 * then driven in the same order a user would follow: send a code, read it from the toast, verify
 * it, and confirm.
 */
package com.talvatia.app.ui.auth

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.TestApp.waitUntil
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.network.model.auth.RegisterWithPhoneRequest
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** J12: the email on file is recovered with a code texted to the phone, then login opens prefilled. */
@RunWith(AppTestRunner::class)
class RecoverEmailActivityTest {

    @Test
    fun emailOnFileIsShownAfterThePhoneCode() {
        val phone = TestApp.newPhone()
        val email = "rec$phone@example.com"
        // The account is set up with blocking repository calls: an OTP is requested for the phone,
        // and its returned key and code are passed back to registerWithPhone.
        runBlocking {
            val auth = AuthRepository()
            val otp = auth.sendOtp(phone).body()!!.data!!
            auth.registerWithPhone(RegisterWithPhoneRequest(otp["key"]!!, otp["otp"]!!, phone, email, TestApp.PASSWORD))
        }

        val recover = Robolectric.buildActivity(RecoverEmailActivity::class.java).setup().get()
        // A fresh, unregistered number is tried first so the test can check that an unknown phone
        // still gets the same neutral answer, which does not reveal whether it has an account.
        recover.findViewById<EditText>(R.id.phoneInput).setText(TestApp.newPhone())
        recover.findViewById<View>(R.id.sendCodeButton).performClick()
        // The neutral answer shows no new screen, so the only sign of it is the toast text. Only
        // its opening words are matched.
        waitUntil(what = "the neutral answer") { ShadowToast.getTextOfLatestToast()?.startsWith("If that phone number is registered") == true }
        recover.findViewById<EditText>(R.id.phoneInput).setText(phone)
        recover.findViewById<View>(R.id.sendCodeButton).performClick()

        // Sending a code for the registered number is expected to open the verification screen.
        val verify = TestApp.next(recover, VerifyEmailRecoveryActivity::class.java)
        // The code is taken from the latest toast by matching the first four digits after "code
        // is". If no toast matches, the `!!` fails the test here.
        val code = Regex("code is (\\d{4})").find(ShadowToast.getTextOfLatestToast())!!.groupValues[1]
        verify.findViewById<EditText>(R.id.otpInput).setText(code)
        verify.findViewById<View>(R.id.verifyButton).performClick()
        // The result group only shows after the verify request answers, so the test waits for it
        // before reading the recovered email.
        TestApp.waitRunning(what = "the result") { verify.findViewById<View>(R.id.resultGroup).isShown }
        assertEquals(email, verify.findViewById<TextView>(R.id.resultText).text.toString())

        verify.findViewById<View>(R.id.doneButton).performClick()
        val login = TestApp.next(verify, LoginActivity::class.java)
        // The login screen opened by Done must carry the recovered email in its user-name field.
        assertEquals(email, login.findViewById<EditText>(R.id.userNameInput).text.toString())
    }
}
