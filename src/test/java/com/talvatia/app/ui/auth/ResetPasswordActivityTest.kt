/*
 * Tests the forgotten-password path from a registered phone, through the reset code and a new
 * password, back to a prefilled login. The reset code is read from the toast, and the code check
 * runs as soon as the code is typed. Finally, a direct login through AuthRepository proves the new
 * password works on the server.
 */
package com.talvatia.app.ui.auth

import android.view.View
import android.widget.EditText
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.TestApp.waitUntil
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.network.model.auth.LoginRequest
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** J13: forgot password -> reset code -> new password -> back to login, prefilled. */
@RunWith(AppTestRunner::class)
class ResetPasswordActivityTest {

    @Test
    fun forgottenPasswordIsResetWithTheTextedCode() {
        val phone = TestApp.newPhone()
        // A registered account is needed so that the reset code goes to a known number.
        TestApp.signUp("Rita", phone = phone)

        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        // Pressing Send with the phone field empty must give the phone-format toast and stay on
        // this screen.
        forgot.findViewById<View>(R.id.sendCodeButton).performClick()
        assertEquals("Enter a valid 10-digit phone number", ShadowToast.getTextOfLatestToast())
        forgot.findViewById<EditText>(R.id.phoneInput).setText(phone)
        forgot.findViewById<View>(R.id.sendCodeButton).performClick()

        val reset = TestApp.next(forgot, ResetPasswordActivity::class.java)
        // The four-digit reset code is parsed from the latest toast. A missing match fails the
        // test through `!!`.
        val code = Regex("reset code is (\\d{4})").find(ShadowToast.getTextOfLatestToast())!!.groupValues[1]
        reset.findViewById<EditText>(R.id.otpInput).setText(code)
        // No button is pressed for the code: typing it starts the check, and the verified row
        // appears when the check passes.
        waitUntil(what = "the code to be checked") { reset.findViewById<View>(R.id.codeVerifiedRow).isShown }

        val newPassword = "Fresh#456"
        reset.findViewById<EditText>(R.id.newPasswordInput).setText(newPassword)
        // The confirmation differs from the new password by one character, so Reset must refuse
        // with the mismatch toast.
        reset.findViewById<EditText>(R.id.confirmPasswordInput).setText("Fresh#457")
        reset.findViewById<View>(R.id.resetButton).performClick()
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast())
        reset.findViewById<EditText>(R.id.confirmPasswordInput).setText(newPassword)
        reset.findViewById<View>(R.id.resetButton).performClick()

        // A successful reset leads to login, prefilled with the phone used.
        val login = TestApp.next(reset, LoginActivity::class.java)
        assertEquals(phone, login.findViewById<EditText>(R.id.userNameInput).text.toString())
        // The login call goes straight to the repository, outside the UI, so it confirms the
        // server accepts the new password.
        assertTrue(runBlocking { AuthRepository().login(LoginRequest(phone, newPassword)).isSuccessful })
    }
}
