/*
 * Kian signs up first and Zoe second, so the block and the blocked-users screen belong to Zoe.
 * Kian appears as the only row. Tapping his profile area opens ViewProfileActivity, and after the
 * unblock is confirmed, the empty-state text shows and the server list is empty.
 */
package com.talvatia.app.ui.profile

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.ChatRepository
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class BlockedUsersActivityTest {

    @Test
    fun blockedUserIsUnblocked() {
        val other = TestApp.signUp("Kian")
        TestApp.signUp("Zoe")
        val chat = ChatRepository()
        runBlocking { chat.blockUser(other) }

        // Uses the screen's own intent factory, so any extras it sets are present.
        val screen = Robolectric.buildActivity(BlockedUsersActivity::class.java, BlockedUsersActivity.intent(RuntimeEnvironment.getApplication())).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.blockedUsersRecyclerView)
        // Rows bind asynchronously, so the test waits until position 0 has a view holder.
        TestApp.waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Kian", row.findViewById<TextView>(R.id.blockedUserName).text)

        row.findViewById<View>(R.id.profileClickArea).performClick()
        assertEquals(ViewProfileActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)

        row.findViewById<View>(R.id.unblockButton).performClick()
        TestApp.confirmSheet(screen)
        // The screen must show its empty state itself, not only the server losing the block.
        TestApp.waitUntil { screen.findViewById<View>(R.id.emptyStateText).visibility == View.VISIBLE }
        assertTrue(runBlocking { chat.getBlockedUsers().body()!!.data!!.isEmpty() })
    }
}
