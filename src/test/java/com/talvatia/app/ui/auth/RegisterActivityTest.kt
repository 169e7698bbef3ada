/*
 * Drives the registration form through its validation errors, then registers a phone number that
 * already has an account. Each check types into the fields and presses Register, then reads
 * whichever error text is showing. At the end, accepting the terms and confirming a sheet should
 * lead to the login screen, prefilled with the taken number.
 */
package com.talvatia.app.ui.auth

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.TestApp.waitUntil
import com.talvatia.stubs.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J10's checks (J10's path itself: SignUpAndLogInTest; J8's Google button: GoogleSignUpTest). */
@RunWith(AppTestRunner::class)
class RegisterActivityTest {

    @Test
    fun formChecksAndATakenNumberOffersLogIn() {
        val taken = TestApp.newPhone()
        // This number gets an account before the form opens, so it can be entered later as an
        // already-registered number.
        TestApp.signUp("Tina", phone = taken)
        val screen = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        fun type(id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)
        // An error is read only while its view is shown and is otherwise null, so a hidden
        // leftover message does not count.
        fun error(id: Int) = screen.findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else null }
        fun submit() = screen.findViewById<View>(R.id.registerButton).performClick()

        // Five digits fail the phone check, which asks for ten.
        type(R.id.phoneInput, "98765")
        submit()
        assertEquals("Enter a valid 10-digit phone number", error(R.id.mobileErrorText))
        type(R.id.phoneInput, TestApp.newPhone())
        type(R.id.emailInput, "not-an-email")
        submit()
        assertEquals("Enter a valid email address", error(R.id.emailErrorText))
        // Clearing the email lets the form get past the email check, so the mismatched passwords
        // are what stops it next.
        type(R.id.emailInput, "")
        type(R.id.passwordInput, TestApp.PASSWORD)
        type(R.id.confirmPasswordInput, TestApp.PASSWORD + "x")
        submit()
        assertEquals("Passwords do not match", error(R.id.confirmPasswordErrorText))
        // The two entries match but are still turned away: no activity for a result is started, so
        // the terms screen never opens.
        type(R.id.passwordInput, "weakpass")
        type(R.id.confirmPasswordInput, "weakpass")
        submit()
        assertNull(shadowOf(screen).nextStartedActivityForResult)

        // A number that already has an account is caught as it is typed and again on Continue.
        type(R.id.phoneInput, taken)
        // The "already registered" message comes from a check that runs while the number is typed,
        // so the test waits for it instead of reading it at once.
        TestApp.waitRunning(what = "the live check") { error(R.id.mobileErrorText) == "This phone number is already registered" }
        type(R.id.passwordInput, TestApp.PASSWORD)
        type(R.id.confirmPasswordInput, TestApp.PASSWORD)
        submit()
        // Continue starts the terms screen for a result. The test hands back RESULT_OK directly
        // instead of running that screen.
        val terms = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(terms.intent, android.app.Activity.RESULT_OK, null)
        // After terms are accepted for a taken number, a confirmation sheet offers to log in, and
        // confirming it opens the login screen.
        TestApp.confirmSheet(screen)
        val login = TestApp.next(screen, LoginActivity::class.java)
        assertEquals(taken, login.findViewById<EditText>(R.id.userNameInput).text.toString())
    }
}
