/*
 * Tests the support form. A filled form, once confirmed, raises a ticket that the backend lists
 * with the typed subject and message. A blank message is refused with a toast. type fills both
 * inputs and presses send in one step.
 */
package com.talvatia.app.ui.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.ContentRepository
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SupportAndHelpActivityTest {

    private fun type(screen: SupportAndHelpActivity, subject: String, message: String) {
        screen.findViewById<EditText>(R.id.supportSubjectInput).setText(subject)
        screen.findViewById<EditText>(R.id.supportMessageInput).setText(message)
        screen.findViewById<View>(R.id.supportSendButton).performClick()
    }

    @Test
    fun ticketIsRaised() {
        TestApp.signUp("Tara")
        val screen = Robolectric.buildActivity(SupportAndHelpActivity::class.java).setup().get()
        // The support email appearing shows that the screen's content has loaded.
        TestApp.waitUntil { screen.findViewById<TextView>(R.id.supportEmailText).text.contains("@") }
        type(screen, "Can't see my matches", "The matches tab stays empty")
        // The test confirms the sheet before waiting for the sent state.
        TestApp.confirmSheet(screen)
        TestApp.waitUntil { screen.findViewById<TextView>(R.id.supportSendButton).text == "Sent ✓" }
        // single() fails unless there is exactly one ticket, so this account must hold only the
        // one just sent.
        val ticket = runBlocking { ContentRepository().getMySupportTickets().body()!!.data!!.single() }
        assertEquals("Can't see my matches", ticket.subject)
        assertEquals("The matches tab stays empty", ticket.messages.single().message)

        screen.findViewById<View>(R.id.myRequestsRow).performClick()
        assertEquals(SupportTicketHistoryActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun bothFieldsAreNeeded() {
        TestApp.signUp("Ivo")
        val screen = Robolectric.buildActivity(SupportAndHelpActivity::class.java).setup().get()
        // The message is only spaces, and the test expects it to count as empty and bring up the
        // both-fields message.
        type(screen, "Help", "  ")
        assertEquals("Please fill in both a subject and a message", ShadowToast.getTextOfLatestToast())
    }
}
