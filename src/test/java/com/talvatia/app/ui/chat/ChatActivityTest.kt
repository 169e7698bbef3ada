/*
 * Tests the chat screen: sending over the socket, message requests and free-message limits, likes
 * from the credits banner, photo sending, block and report, and recreating the screen. Helpers
 * declared as internal are shared with other tests in this package. `texts` flattens every
 * TextView string under a view. `dialog` waits for a dialog fragment of a given type to have a
 * view. `openChat` joins a conversation and launches the screen the way a Matches row does.
 * `matched` makes two accounts that have liked each other. Most tests sign up accounts through
 * TestApp, act as one of them with repository calls, then drive the screen and poll until the
 * server or UI catches up.
 */
package com.talvatia.app.ui.chat

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.ChatMessagesCache
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.MessagePermissionCache
import com.talvatia.app.network.SocketManager
import com.talvatia.app.ui.common.BlockReportOptionsDialog
import com.talvatia.app.ui.matches.MatchCelebrationDialog
import com.talvatia.app.ui.plans.PremiumBottomSheet
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Every text shown under [view]. */
internal fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The dialog of type [T] the screen shows now, once its view is there. */
internal inline fun <reified T : DialogFragment> FragmentActivity.dialog(): T {
    // Waiting for the fragment's view, not only the fragment, means callers can call requireView
    // on the result straight away.
    TestApp.waitRunning(what = "the ${T::class.simpleName}") { supportFragmentManager.fragments.any { it is T && it.view != null } }
    // Returns the first fragment of type T. If several are present, later ones are ignored.
    return supportFragmentManager.fragments.first { it is T } as T
}

/** Opens the chat with [otherId] as the signed-in user, as a Matches row's chat button does. */
internal fun openChat(otherId: String, name: String): ChatActivity {
    // The socket signs in with the session's token: a new person needs a new one.
    SocketManager.disconnect()
    // joinConversation is called as whoever is signed in, and its conversation id is what the
    // screen is opened with.
    val conv = runBlocking { ChatRepository().joinConversation(otherId).body()!!.data!! }
    // The intent arguments are the conversation id, the display name, null in the third slot, and
    // the other person's id.
    val intent = ChatActivity.intent(RuntimeEnvironment.getApplication(), conv.id, name, null, otherId)
    return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
}

/** Two new people who like each other; the first ([phoneA]) is signed in at the end. Returns their ids. */
internal fun matched(phoneA: String = TestApp.newPhone()): Pair<String, String> {
    // The first account is made with the given phone so it can be signed back into later. The
    // second is made with two extra arguments, MALE and FEMALE.
    val a = TestApp.signUp("Asha", phone = phoneA)
    val b = TestApp.signUp("Bala", "MALE", "FEMALE")
    // The like runs as the second account, which signUp leaves signed in, so it likes the first
    // account.
    runBlocking { DiscoveryRepository().like(a) }
    TestApp.signIn(phoneA)
    // Once signed back in as the first account, the second like completes the mutual pair.
    runBlocking { DiscoveryRepository().like(b) }
    return a to b
}

@RunWith(AppTestRunner::class)
class ChatActivityTest {

    /**
     * Collects all text in the message list, so messages can be checked by their text.
     */
    private fun ChatActivity.shown() = texts(findViewById(R.id.messagesRecyclerView))

    private fun ChatActivity.type(text: String) {
        findViewById<EditText>(R.id.messageInput).setText(text)
        findViewById<View>(R.id.sendButton).performClick()
    }

    /**
     * Reads the conversation's messages from the server, to confirm what was actually stored and
     * not just what is drawn.
     */
    private fun ChatActivity.messages() = runBlocking { ChatRepository().getMessages(conversationId).body()!!.data!! }

    /**
     * Checks only VISIBLE. A view inside a hidden parent would still pass.
     */
    private fun ChatActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun aMatchSendsOverTheSocketAndTheOtherReadsTheHistory() {
        val phoneA = TestApp.newPhone()
        val phoneB = TestApp.newPhone()
        val a = TestApp.signUp("Asha", phone = phoneA)
        val b = TestApp.signUp("Bala", "MALE", "FEMALE", phone = phoneB)
        runBlocking { DiscoveryRepository().like(a) }
        TestApp.signIn(phoneA)
        runBlocking { DiscoveryRepository().like(b) }

        // The socket is disconnected inside openChat first, so this screen's socket signs in with
        // the first account's token.
        val chat = openChat(b, "Bala")
        // The screen loads the history, then opens its socket: a message sent before both are in
        // would be overwritten by the older history.
        TestApp.waitRunning(what = "the history and the socket") {
            ChatMessagesCache.messages[chat.conversationId] != null && SocketManager.current()?.connected() == true
        }
        // A message of spaces only is sent first. The stored-message check below expects only
        // "Hello Bala", so the blank send must not be stored.
        chat.type("   ")
        chat.type("Hello Bala")
        TestApp.waitRunning(what = "the sent message") { "Hello Bala" in chat.shown() }
        // Exactly one message is stored on the server, confirming the blank input was dropped.
        assertEquals(listOf("Hello Bala"), chat.messages().map { it.body })

        // Switching to the second account and reopening the chat also reconnects the socket under
        // that account.
        TestApp.signIn(phoneB)
        val other = openChat(a, "Asha")
        TestApp.waitRunning(what = "the history") { "Hello Bala" in other.shown() }
        // Opening the history as the recipient is expected to mark the single message SEEN on the
        // server.
        TestApp.waitRunning(what = "the message seen") { other.messages().single().status == "SEEN" }
    }

    @Test
    fun aStrangersRequestPaidByTheFreeMessageIsAcceptedAnotherDeclined() {
        val phoneA = TestApp.newPhone()
        val a = TestApp.signUp("Asha", phone = phoneA)
        val phoneB = TestApp.newPhone()
        val b = TestApp.signUp("Bala", "MALE", "FEMALE", phone = phoneB)

        // The last account signed up, which has no match with the first, opens this chat, so its
        // first message becomes a request.
        val chat = openChat(a, "Asha")
        // The input bar shows from the start: wait for the permission check's answer itself, which
        // would otherwise come after the send and put the input bar back over the awaiting one.
        TestApp.waitRunning(what = "the permission") { MessagePermissionCache.get(chat.conversationId) != null && chat.visible(R.id.messageInputBar) }
        chat.type("Hi there")
        // The first message to a stranger swaps the input bar for the awaiting bar.
        TestApp.waitRunning(what = "the request") { chat.visible(R.id.messageAwaitingBar) }
        assertEquals("Message request sent - you'll be notified if they accept", ShadowToast.getTextOfLatestToast())
        val used = chat.dialog<FreeMessageUsedDialog>().requireView()
        // The dialog reports the allowance after one free message, with four of five left.
        assertTrue("4 of 5 free messages left" in texts(used))
        // The secondary button of the free-message dialog leads on to the premium sheet, which
        // must then appear.
        used.findViewById<View>(R.id.denialDialogSecondaryButton).performClick()
        chat.dialog<PremiumBottomSheet>()

        // As the recipient, the same conversation shows the request bar, with accept and decline
        // buttons.
        TestApp.signIn(phoneA)
        val other = openChat(b, "Bala")
        TestApp.waitRunning(what = "the request bar") { other.visible(R.id.messageRequestBar) }
        other.findViewById<View>(R.id.requestAcceptButton).performClick()
        TestApp.waitRunning(what = "the accept") { other.visible(R.id.messageInputBar) }
        assertEquals("Request accepted - say hi!", ShadowToast.getTextOfLatestToast())
        // The accept is checked on the server's conversation status as well as in the UI.
        assertEquals("ACCEPTED", runBlocking { ChatRepository().getConversation(other.conversationId).body()!!.data!!.status })

        val c = TestApp.signUp("Chetan", "MALE", "FEMALE")
        // A third account, newly signed up and therefore signed in, sends its own request to the
        // first account.
        runBlocking { ChatRepository().sendMessage(ChatRepository().joinConversation(a).body()!!.data!!.id, "Hi Asha") }
        TestApp.signIn(phoneA)
        val third = openChat(c, "Chetan")
        TestApp.waitRunning(what = "the second request bar") { third.visible(R.id.messageRequestBar) }
        third.findViewById<View>(R.id.requestDeclineButton).performClick()
        // Declining a request closes the chat screen.
        TestApp.waitRunning(what = "the decline") { third.isFinishing }
        assertEquals("Request declined", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLikeFromTheCreditsBannerMakesAMatchThatMessagesFreely() {
        val phoneA = TestApp.newPhone()
        val a = TestApp.signUp("Asha", phone = phoneA)
        val b = TestApp.signUp("Bala", "MALE", "FEMALE")
        runBlocking { DiscoveryRepository().like(a) }
        TestApp.signIn(phoneA)

        // The other account has liked the signed-in one, but not the reverse. The test expects a
        // credits banner whose main button is a like.
        val chat = openChat(b, "Bala")
        TestApp.waitRunning(what = "the credits banner") { chat.findViewById<View?>(R.id.creditsBannerPrimaryButton) != null }
        chat.findViewById<View>(R.id.creditsBannerPrimaryButton).performClick()
        // The like completes a match, so the match celebration dialog appears.
        chat.dialog<MatchCelebrationDialog>()
        TestApp.waitRunning(what = "the banner to go") { chat.findViewById<View?>(R.id.creditsBannerPrimaryButton) == null }
        // After the match, the server's permission check allows messaging.
        assertEquals(true, runBlocking { ChatRepository().getMessagePermission(b).body()!!.data!!.canMessage })
    }

    @Test
    fun withoutMessagesLeftThePackIsOfferedAndAPassIsUndoneByALike() {
        val phoneA = TestApp.newPhone()
        // Five accounts are created to use up the free messages, plus one more that the chat is
        // opened with.
        val others = (1..5).map { TestApp.signUp("Bala $it", "MALE", "FEMALE") }
        val c = TestApp.signUp("Chetan", "MALE", "FEMALE")
        TestApp.signUp("Asha", phone = phoneA)
        runBlocking {
            // The five free messages of an account go to five others.
            for (b in others) ChatRepository().sendMessage(ChatRepository().joinConversation(b).body()!!.data!!.id, "Hi")
        }

        val chat = openChat(c, "Chetan")
        // With no free messages left, the premium sheet appears as soon as the chat opens.
        chat.dialog<PremiumBottomSheet>()
        chat.type("Hi Chetan")
        // The typed message is not stored on the server while the messaging allowance is used up.
        assertTrue(chat.messages().isEmpty())

        // The pass makes the reopened chat show a denial naming the passed-on person.
        runBlocking { DiscoveryRepository().dislike(c) }
        val again = openChat(c, "Chetan")
        val denial = again.dialog<MessageDenialDialog>()
        assertTrue("You passed on Chetan" in texts(denial.requireView()))
        // The denial's primary button is expected to like the person, which undoes the pass.
        denial.requireView().findViewById<View>(R.id.denialDialogPrimaryButton).performClick()
        TestApp.waitRunning(what = "the like") {
            // After the like, the permission reason returns to PACKAGE_REQUIRED, meaning messaging
            // is blocked by the allowance and no longer by the pass.
            runBlocking { ChatRepository().getMessagePermission(c).body()!!.data!!.reason } == "PACKAGE_REQUIRED"
        }
    }

    @Test
    fun aPhotoIsUploadedAndSent() {
        val (_, b) = matched()
        val chat = openChat(b, "Bala")
        // A typed draft stays in the field when a photo goes.
        chat.findViewById<EditText>(R.id.messageInput).setText("See this")
        chat.findViewById<View>(R.id.attachPhotoButton).performClick()
        // TestApp.pickPhotos returns a picked photo to the screen. The upload then sends a message
        // with an image URL.
        TestApp.pickPhotos(chat)
        TestApp.waitRunning(what = "the photo message") { chat.messages().any { it.imageUrl != null } }
        // The draft typed before attaching must still be in the input after the photo goes.
        assertEquals("See this", chat.findViewById<EditText>(R.id.messageInput).text.toString())
    }

    @Test
    fun theMenuReportsThenBlocksAndTheDenialUnblocks() {
        val (_, b) = matched()
        // A message is sent before the screen opens, so the conversation has content when the menu
        // is checked.
        runBlocking { ChatRepository().sendMessage(ChatRepository().joinConversation(b).body()!!.data!!.id, "Hi Bala") }
        val chat = openChat(b, "Bala")
        // The more button is polled for because it is not visible as soon as the screen is built.
        TestApp.waitRunning(what = "the menu") { chat.visible(R.id.chatMoreButton) }

        chat.findViewById<View>(R.id.chatMoreButton).performClick()
        var menu = chat.dialog<BlockReportOptionsDialog>().requireView()
        menu.findViewById<View>(R.id.optionReportRow).performClick()
        menu.findViewById<EditText>(R.id.reasonInput).setText("Spam")
        menu.findViewById<View>(R.id.blockReportSubmitButton).performClick()
        TestApp.waitRunning(what = "the report") { ShadowToast.getTextOfLatestToast() == "User reported" }
        // Reporting keeps the chat open. Only blocking closes it.
        assertTrue(!chat.isFinishing)

        chat.findViewById<View>(R.id.chatMoreButton).performClick()
        menu = chat.dialog<BlockReportOptionsDialog>().requireView()
        menu.findViewById<View>(R.id.optionBlockRow).performClick()
        menu.findViewById<View>(R.id.blockReportSubmitButton).performClick()
        TestApp.waitRunning(what = "the block") { chat.isFinishing }
        assertEquals("User blocked", ShadowToast.getTextOfLatestToast())
        // The server's block list holds exactly the blocked account.
        assertEquals(listOf(b), runBlocking { ChatRepository().getBlockedUsers().body()!!.data!!.map { it.id } })

        // Reopening a chat with a blocked account shows a denial, and its primary button unblocks.
        val denial = openChat(b, "Bala").dialog<MessageDenialDialog>().requireView()
        assertTrue("You've blocked Bala" in texts(denial))
        denial.findViewById<View>(R.id.denialDialogPrimaryButton).performClick()
        TestApp.waitRunning(what = "the unblock") { runBlocking { ChatRepository().getBlockedUsers().body()!!.data!! }.isEmpty() }
    }

    @Test
    fun aRecreatedChatClosesItsMenuAndItsDenial() {
        val (_, b) = matched()
        // The conversation id is fetched up front so the same intent can launch the screen twice.
        val conv = runBlocking { ChatRepository().joinConversation(b).body()!!.data!! }
        runBlocking { ChatRepository().sendMessage(conv.id, "Hi Bala") }
        // A fresh socket is forced, as openChat does, because the screen is built here by hand
        // instead.
        SocketManager.disconnect()
        val intent = ChatActivity.intent(RuntimeEnvironment.getApplication(), conv.id, "Bala", null, b)
        val controller = Robolectric.buildActivity(ChatActivity::class.java, intent).setup()
        TestApp.waitRunning(what = "the menu") { controller.get().visible(R.id.chatMoreButton) }
        controller.get().findViewById<View>(R.id.chatMoreButton).performClick()
        controller.get().dialog<BlockReportOptionsDialog>()
        // TestApp.recreateClosing recreates the screen while the options menu is open, and passes
        // the dialog type that is expected to close.
        TestApp.recreateClosing(controller, BlockReportOptionsDialog::class.java)

        // Blocking outside the UI makes the next launch open straight to a denial.
        runBlocking { ChatRepository().blockUser(b) }
        val blocked = Robolectric.buildActivity(ChatActivity::class.java, intent).setup()
        blocked.get().dialog<MessageDenialDialog>()
        // The new screen shows its own denial; the restored copy closes.
        val again = blocked.recreate().get()
        // Exactly one denial must remain after recreation, and its view must name the blocked
        // person. A duplicate or an empty denial both fail.
        TestApp.waitRunning(what = "one denial naming Bala") {
            again.supportFragmentManager.fragments.filterIsInstance<MessageDenialDialog>()
                .let { it.size == 1 && it[0].view?.let { v -> "You've blocked Bala" in texts(v) } == true }
        }
    }
}
