/*
 * Covers LoginActivity's steps: identifier checks, the password step with its errors and
 * fingerprint offer, the phone-code step, and closing a restored fingerprint offer after
 * re-creation. Accounts come from TestApp.signUp, and the session is cleared so each screen starts
 * signed out. Waits poll the shown state of views or the latest toast, because server answers
 * arrive asynchronously on the main looper.
 */
package com.talvatia.app.ui.auth

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.TestApp.waitUntil
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.util.BiometricLoginManager
import com.talvatia.app.util.SessionManager
import com.talvatia.stubs.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class LoginActivityTest {

    /**
     * Each call builds a new, fully set-up screen, so the last check in the fingerprint test reads
     * fresh state.
     */
    private fun login(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The class of the screen [from] opens next. */
    private fun nextScreen(from: Activity): String? {
        // Each poll consumes at most one started intent, so the first screen started is returned.
        var next: String? = null
        TestApp.waitRunning(what = "the next screen") { next = shadowOf(from).nextStartedActivity?.component?.className; next != null }
        return next
    }

    @Test
    fun identifyStepRefusesBlankAndUnknownIdentifiers() {
        val screen = login()
        // A blank identifier is refused locally with inline error text.
        screen.tap(R.id.loginButton)
        assertEquals("Enter your email or phone number", screen.text(R.id.identifierErrorText))
        // Neither a phone number nor an email: the button shakes and nothing is asked of the server.
        screen.type(R.id.userNameInput, "maya")
        screen.tap(R.id.loginButton)
        // The label staying "Continue" shows the screen remained on the identify step.
        assertEquals("Continue", screen.text(R.id.loginButton))

        // A fresh number with the +91 prefix belongs to no account, so the server reports it
        // unknown.
        screen.type(R.id.userNameInput, "+91" + TestApp.newPhone())
        screen.tap(R.id.loginButton)
        // The sign-up prompt becoming shown marks that the server's answer has arrived.
        waitUntil(what = "the unknown-account answer") { screen.findViewById<View>(R.id.signUpPromptButton).isShown }
        assertEquals("No account found with this phone number", screen.text(R.id.identifierErrorText))
    }

    @Test
    fun passwordLoginShowsRefusalThenOffersFingerprintAndGoesHome() {
        val phone = TestApp.newPhone()
        TestApp.signUp("Pat", phone = phone)
        // The account exists but the session is gone, so login must go through the steps.
        SessionManager.clear()

        val screen = login()
        screen.type(R.id.userNameInput, phone)
        screen.tap(R.id.loginButton)
        waitUntil(what = "the password step") { screen.findViewById<View>(R.id.passwordInput).isShown }
        // Tapping with an empty password gives a local error, before any server call.
        screen.tap(R.id.loginButton)
        assertEquals("Enter your password", screen.text(R.id.passwordErrorText))
        screen.type(R.id.passwordInput, "Wrong#123")
        screen.tap(R.id.loginButton)
        // The server's refusal arrives asynchronously, so the test polls the error text.
        waitUntil(what = "the refusal") { screen.text(R.id.passwordErrorText) == "Incorrect password" }

        // The right password: the fingerprint offer, "Enable", then Home.
        screen.type(R.id.passwordInput, TestApp.PASSWORD)
        screen.tap(R.id.loginButton)
        // Looks up the offer by tag each time; it is null until the dialog's view exists.
        fun offer() = screen.supportFragmentManager.findFragmentByTag("enable_biometric")?.view
        waitUntil(what = "the fingerprint offer") { offer() != null }
        // The primary button accepts the offer, which enables biometric login before Home opens.
        offer()!!.findViewById<View>(R.id.denialDialogPrimaryButton).performClick()
        assertEquals(HomeActivity::class.java.name, nextScreen(screen))
        assertTrue(SessionManager.isLoggedIn() && BiometricLoginManager.isEnabled())

        // Next time the login screen offers the fingerprint shortcut.
        assertTrue(login().findViewById<View>(R.id.fingerprintLoginButton).isShown)
    }

    @Test
    fun phoneCodeLoginVerifiesOnTheFourthDigit() {
        val phone = TestApp.newPhone()
        TestApp.signUp("Otto", phone = phone)
        SessionManager.clear()

        val screen = login()
        screen.type(R.id.userNameInput, phone)
        screen.tap(R.id.loginButton)
        // The link to code login is shown on the password step.
        waitUntil(what = "the password step") { screen.findViewById<View>(R.id.loginWithOtpText).isShown }
        screen.tap(R.id.loginWithOtpText)
        waitUntil(what = "the code step") { screen.findViewById<View>(R.id.loginOtpInput).isShown }
        val code = Regex("OTP is (\\d{4})").find(ShadowToast.getTextOfLatestToast())!!.groupValues[1]

        // Picks a code guaranteed to differ from the real one: a real 1111 gets 2222, anything
        // else gets 1111.
        screen.type(R.id.loginOtpInput, if (code == "1111") "2222" else "1111")
        // The code is checked as soon as four digits are typed, with no button, and a wrong one is
        // refused by toast.
        waitUntil(what = "the wrong code refusal") { ShadowToast.getTextOfLatestToast() == "Incorrect code" }
        screen.type(R.id.loginOtpInput, code)
        // Typing the right code alone opens Home.
        assertEquals(HomeActivity::class.java.name, nextScreen(screen))
        assertTrue(SessionManager.isLoggedIn())
    }

    @Test
    fun aRecreatedLoginClosesTheRestoredFingerprintOffer() {
        val phone = TestApp.newPhone()
        TestApp.signUp("Pia", phone = phone)
        SessionManager.clear()

        // Kept as a controller so the screen can be re-created like a rotation.
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val screen = controller.get()
        screen.type(R.id.userNameInput, phone)
        screen.tap(R.id.loginButton)
        waitUntil(what = "the password step") { screen.findViewById<View>(R.id.passwordInput).isShown }
        screen.type(R.id.passwordInput, TestApp.PASSWORD)
        screen.tap(R.id.loginButton)
        waitUntil(what = "the fingerprint offer") { screen.supportFragmentManager.findFragmentByTag("enable_biometric")?.view != null }
        // Fails unless the offer shows, then re-creates the screen and waits until the restored
        // copy has closed and the screen is not finishing.
        TestApp.recreateClosing(controller, EnableBiometricDialog::class.java)
    }
}
