/*
 * Drives the notifications screen under Robolectric against the app's test backend: accounts and
 * their likes, matches and messages are set up through the repositories, then the screen is opened
 * and each step waits until both the list and the server agree. server reads the signed-in user's
 * notifications straight from the backend, open builds the activity, and rowOf joins the two by
 * looking up a notification's id on the server and finding that id's position in the adapter. Rows
 * are therefore picked by notification type, not by where they sit on screen, and clickText walks
 * the view tree to tap a filter chip by its label.
 */
package com.talvatia.app.ui.common

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.adapter.NotificationAdapter
import com.talvatia.app.network.NotificationDto
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.NotificationRepository
import com.talvatia.app.ui.chat.ChatActivity
import com.talvatia.app.ui.chat.texts
import com.talvatia.app.ui.matches.longPress
import com.talvatia.app.ui.matches.row
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class NotificationActivityTest {

    /**
     * Blocks on the repository call; the two !! fail the test if the response has no body or no
     * data.
     */
    private fun server() = runBlocking { NotificationRepository().getNotifications().body()!!.data!! }

    private fun open(): Pair<NotificationActivity, RecyclerView> {
        // setup() takes the activity through create, start and resume, so the list view exists
        // when this returns.
        val screen = Robolectric.buildActivity(NotificationActivity::class.java, Intent()).setup().get()
        return screen to screen.findViewById(R.id.notificationRecyclerView)
    }

    private fun RecyclerView.rowOf(type: String, notifications: List<NotificationDto>): View {
        val id = notifications.first { it.type == type }.id
        // Going by id keeps this right whatever order the adapter shows rows in; an id the adapter
        // has not received yet gives -1.
        val position = (adapter as NotificationAdapter).currentList.indexOfFirst { it.id == id }
        return row(position)!!
    }

    /** Taps the chip labelled [label]. */
    private fun View.clickText(label: String) {
        // Depth-first search that returns the first TextView whose text equals label exactly,
        // trying each child of a ViewGroup in order; the click then goes to that label's parent,
        // the chip itself.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        (find(this)!!.parent as View).performClick()
    }

    @Test
    fun aTapOpensTheChatAndMarksReadThenReadAllAndDelete() {
        val phoneA = TestApp.newPhone()
        val phoneB = TestApp.newPhone()
        val a = TestApp.signUp("Asha", phone = phoneA)
        TestApp.signUp("Bala", "MALE", "FEMALE", phone = phoneB)
        // This like exists before the first user signs in, so getLikesReceived below returns
        // exactly one like, and liking its sender back makes the match.
        runBlocking { DiscoveryRepository().like(a) }
        TestApp.signIn(phoneA)
        runBlocking {
            val b = DiscoveryRepository().getLikesReceived().body()!!.data!!.single().sender!!.id
            DiscoveryRepository().like(b)
            // joinConversation gives the conversation with b, whose id the message is sent to.
            ChatRepository().sendMessage(ChatRepository().joinConversation(b).body()!!.data!!.id, "Hi Bala")
        }
        TestApp.signIn(phoneB)   // Bala has a MATCH and a NEW_MESSAGE, both unread

        val (screen, list) = open()
        // Row 1 must also be laid out, not just counted by the adapter, because rowOf needs a real
        // view to tap.
        TestApp.waitRunning(what = "the two rows") { list.adapter!!.itemCount == 2 && list.row(1) != null }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.readAllButton).visibility)

        // Taps the card's foreground view; the started intent must name the first user as the
        // other side of the chat, and the server should then show that message notification as
        // read.
        list.rowOf("NEW_MESSAGE", server()).findViewById<View>(R.id.notificationCardForeground).performClick()
        TestApp.waitRunning(what = "the chat") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(a, shadowOf(screen).nextStartedActivity.getStringExtra(ChatActivity.EXTRA_OTHER_USER_ID))
        TestApp.waitRunning(what = "the read mark") { server().first { it.type == "NEW_MESSAGE" }.isRead }

        screen.findViewById<View>(R.id.readAllButton).performClick()
        // Read all must mark every notification on the server, after which the button is hidden
        // since nothing is unread.
        TestApp.waitRunning(what = "read all") { server().all { it.isRead } }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.readAllButton).visibility)

        // A long press on the MATCH row deletes it; the wait checks both the server and the
        // adapter so the list has dropped it too.
        list.longPress(list.rowOf("MATCH", server()))
        TestApp.waitRunning(what = "the delete") { server().map { it.type } == listOf("NEW_MESSAGE") && list.adapter!!.itemCount == 1 }
    }

    @Test
    fun filterChipsAppearAtEightAndNarrowTheList() {
        val phoneA = TestApp.newPhone()
        val a = TestApp.signUp("Asha", phone = phoneA)
        // Each of seven new accounts likes the first user, giving seven notifications; the message
        // sent before signing back in adds the eighth, the count at which the filter chips are
        // expected to show.
        repeat(7) { TestApp.signUp("Fan$it", "MALE", "FEMALE"); runBlocking { DiscoveryRepository().like(a) } }
        runBlocking { ChatRepository().sendMessage(ChatRepository().joinConversation(a).body()!!.data!!.id, "Hi Asha") }
        TestApp.signIn(phoneA)

        val (screen, list) = open()
        val chips = screen.findViewById<View>(R.id.notificationFilterFrame)
        TestApp.waitRunning(what = "the chips") { list.adapter!!.itemCount == 8 && chips.visibility == View.VISIBLE }
        // The message chip should narrow the list to the single message notification, and All
        // should bring back all eight.
        chips.clickText("💬")
        TestApp.waitRunning(what = "the message filter") { list.adapter!!.itemCount == 1 }
        chips.clickText("All")
        TestApp.waitRunning(what = "all again") { list.adapter!!.itemCount == 8 }
    }
}
