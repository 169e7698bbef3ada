/*
 * Drives the contact-field editor through Robolectric against the test backend. One test saves a
 * fresh email and reads it back through ProfileRepository. The other checks that a whitespace-only
 * value is refused inline. Each test signs up its own user first, so the screen and the repository
 * act for that account.
 */
package com.talvatia.app.ui.profile

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.ProfileRepository
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class EditContactFieldActivityTest {

    /**
     * Builds the editor from its own intent factory and runs it to resumed with setup(), so the
     * tests get a live activity with its views inflated.
     */
    private fun open(field: String, current: String?) = Robolectric.buildActivity(
        EditContactFieldActivity::class.java,
        EditContactFieldActivity.intent(RuntimeEnvironment.getApplication(), field, current),
    ).setup().get()

    @Test
    fun newEmailIsSaved() {
        TestApp.signUp("Mira")
        val screen = open("email", null)
        // nanoTime keeps the address unique across tests that share the backend, so a clash with
        // an earlier account cannot make the save fail.
        val email = "mira${System.nanoTime()}@example.com"
        // The spaces around the address test trimming: the assertion below compares against the
        // bare address.
        screen.findViewById<EditText>(R.id.fieldInput).setText("  $email ")
        screen.findViewById<android.view.View>(R.id.saveButton).performClick()
        // Saving is asynchronous. The screen finishing marks the end of the save, so the toast and
        // the profile are read only after it.
        TestApp.waitUntil { screen.isFinishing }
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertEquals(email, runBlocking { ProfileRepository().getMyProfile().body()!!.data!!.email })
    }

    @Test
    fun blankValueIsRefused() {
        TestApp.signUp("Omar")
        val screen = open("phone", "9876543210")
        screen.findViewById<EditText>(R.id.fieldInput).setText("   ")
        screen.findViewById<android.view.View>(R.id.saveButton).performClick()
        assertEquals("This field can't be empty", screen.findViewById<TextInputLayout>(R.id.fieldInputLayout).error)
    }
}
