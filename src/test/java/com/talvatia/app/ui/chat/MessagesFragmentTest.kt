/*
 * Tests the Messages list on its own, hosted in a plain FragmentActivity as the Matches tab's
 * pager would host it. Two new accounts each send the signed-in account a message request. The
 * test accepts one, declines the other, opens the remaining chat, then deletes it with a long
 * press and a confirm sheet. Each step is checked against both the list's item count and the
 * conversation status on the server.
 */
package com.talvatia.app.ui.chat

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.ChatRepository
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
class MessagesFragmentTest {

    /** A new person who sends [to] a message request with the free message. Returns the id. */
    private fun requestFrom(name: String, to: String): String {
        // The new account is the one signed in afterwards, so the message below is sent as that
        // account.
        val id = TestApp.signUp(name, "MALE", "FEMALE")
        runBlocking { ChatRepository().sendMessage(ChatRepository().joinConversation(to).body()!!.data!!.id, "Hi from $name") }
        return id
    }

    private fun RecyclerView.rowOf(name: String): View =
        (0 until adapter!!.itemCount).mapNotNull { row(it) }.first { v -> texts(v).any { it.startsWith(name) } }

    private fun status(conversationId: String) =
        runBlocking { ChatRepository().getConversation(conversationId).body()!!.data!!.status }

    @Test
    fun requestsAreAcceptedOrDeclinedAndAChatOpensAndIsDeleted() {
        val phoneA = TestApp.newPhone()
        val a = TestApp.signUp("Asha", phone = phoneA)
        val b = requestFrom("Bala", a)
        requestFrom("Chetan", a)
        TestApp.signIn(phoneA)
        // The requester shows as userA of each conversation, so splitting on userAId separates the
        // two requests.
        val (fromB, fromC) = runBlocking { ChatRepository().getConversations().body()!!.data!! }.partition { it.userAId == b }

        // The Messages page on its own, as the Matches tab's pager hosts it.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The theme is set on the host so the fragment's views can inflate with the app's styles.
        host.setTheme(R.style.Theme_Talvatia)
        val messages = MessagesFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, messages).commitNow()
        val list = messages.requireView().findViewById<RecyclerView>(R.id.conversationsRecyclerView)
        // Both the count and a bound second row are awaited, so that rowOf can find either
        // request.
        TestApp.waitRunning(what = "the two requests") { list.adapter!!.itemCount == 2 && list.row(1) != null }

        list.rowOf("Bala").findViewById<View>(R.id.acceptButton).performClick()
        TestApp.waitRunning(what = "the accept") { status(fromB.single().id) == "ACCEPTED" }
        list.rowOf("Chetan").findViewById<View>(R.id.declineButton).performClick()
        // A declined request is removed from the list, leaving the accepted one as the only row.
        TestApp.waitRunning(what = "the decline") { status(fromC.single().id) == "DECLINED" && list.adapter!!.itemCount == 1 }

        TestApp.waitRunning(what = "the chat row") { list.row(0) != null }
        list.row(0)!!.performClick()
        TestApp.waitRunning(what = "the chat") { shadowOf(host).peekNextStartedActivity() != null }
        // Tapping the chat row starts the chat screen with the requester as the other user.
        assertEquals(b, shadowOf(host).nextStartedActivity.getStringExtra(ChatActivity.EXTRA_OTHER_USER_ID))

        list.longPress(list.row(0)!!)
        // A long press asks for confirmation in a sheet, and confirming it deletes the
        // conversation.
        TestApp.confirmSheet(host)
        TestApp.waitRunning(what = "the delete") {
            // Deletion is checked on the server as well as in the list.
            list.adapter!!.itemCount == 0 && runBlocking { ChatRepository().getConversations().body()!!.data!! }.none { it.userAId == b }
        }
    }
}
