/*
 * Tests the ticket history. A ticket is submitted through ContentRepository and answered on the
 * test backend. The list must then show it as Replied with the answer as its text, and its detail
 * sheet must send a reply. The second test checks that recreating the screen closes an open detail
 * sheet. The sheet is found by its tag, support_ticket_detail.
 */
package com.talvatia.app.ui.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.ContentRepository
import com.talvatia.stubs.AppTestRunner
import com.talvatia.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class SupportTicketHistoryActivityTest {

    @Test
    fun answeredTicketIsShownAndReplied() {
        val me = TestApp.signUp("Noor")
        val repo = ContentRepository()
        val ticketId = runBlocking { repo.submitSupportTicket("Refund", "I was charged twice").body()!!.data!!.id }
        // Answers the ticket for this user straight on the test backend. That answer is what the
        // list row should then show.
        Backend.start().profiles.answerTicket(me, ticketId, "We refunded the second charge")

        val history = Robolectric.buildActivity(
            SupportTicketHistoryActivity::class.java, SupportTicketHistoryActivity.intent(RuntimeEnvironment.getApplication()),
        ).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.ticketRecyclerView)
        TestApp.waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Replied", row.findViewById<TextView>(R.id.ticketStatusPill).text)
        // The row shows the answer, not the original message.
        assertEquals("We refunded the second charge", row.findViewById<TextView>(R.id.ticketMessageText).text)

        row.performClick()
        TestApp.waitUntil { history.supportFragmentManager.findFragmentByTag("support_ticket_detail")?.view != null }
        // The fragment is kept as a reference. Its view is read again later with ?. so the check
        // copes with a view that is gone.
        val sheet = history.supportFragmentManager.findFragmentByTag("support_ticket_detail")!!
        sheet.requireView().findViewById<EditText>(R.id.detailReplyInput).setText("Thanks, got it")
        sheet.requireView().findViewById<View>(R.id.detailReplySendButton).performClick()
        TestApp.waitUntil {
            // Three messages: the original, the answer and the reply just sent.
            runBlocking { repo.getMySupportTickets().body()!!.data!!.single().messages.size } == 3
        }
        // The test expects the reply input to be emptied once the send finishes.
        TestApp.waitUntil { sheet.view?.findViewById<EditText>(R.id.detailReplyInput)?.text?.isEmpty() == true }
    }

    @Test
    fun aRecreatedHistoryClosesItsTicketSheet() {
        TestApp.signUp("Zoya")
        // One ticket is enough to give the list a row to tap.
        runBlocking { ContentRepository().submitSupportTicket("Login", "I can't sign in") }
        val controller = Robolectric.buildActivity(
            SupportTicketHistoryActivity::class.java, SupportTicketHistoryActivity.intent(RuntimeEnvironment.getApplication()),
        ).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.ticketRecyclerView)
        TestApp.waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestApp.waitUntil { controller.get().supportFragmentManager.findFragmentByTag("support_ticket_detail")?.view != null }
        // The sheet class is passed to TestApp.recreateClosing, which the test uses to check that
        // the recreated screen no longer shows it.
        TestApp.recreateClosing(controller, SupportTicketDetailBottomSheet::class.java)
    }
}
