/*
 * Tests the likes-received tab for Asha, whose phone number is kept so she can sign in again after
 * men sign up and like her. Without premium, a like shows no name and its unlock pill opens the
 * premium sheet. After she buys premium, each like shows its sender. Liking back makes a match
 * whose celebration button starts the chat, and passing removes the like and records the profile
 * as disliked.
 */
package com.talvatia.app.ui.matches

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.adapter.LikesReceivedAdapter
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.ui.chat.ChatActivity
import com.talvatia.app.ui.plans.PremiumBottomSheet
import com.talvatia.stubs.AppTestRunner
import com.talvatia.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@Config(qualifiers = PHONE)
@RunWith(AppTestRunner::class)
class LikesReceivedFragmentTest {

    /**
     * Runs after every test, pass or fail.
     */
    @After
    fun close() = TestApp.closeHomes()

    @Test
    fun withoutPremiumALikeStaysHiddenBehindThePass() {
        // Kept so Asha can sign in again after the later sign-ups switch the stored session.
        val phoneA = TestApp.newPhone()
        val a = TestApp.signUp("Asha", phone = phoneA)
        TestApp.signUp("Chetan", "MALE", "FEMALE")
        // Chetan's session is stored from his sign-up, so the like comes from him.
        runBlocking { DiscoveryRepository().like(a) }
        TestApp.signIn(phoneA)

        val (_, likes) = openHeartTab<LikesReceivedFragment>(0)
        val list = likes.requireView().findViewById<RecyclerView>(R.id.likesRecyclerView)
        TestApp.waitRunning(what = "the like row") { list.row(0) != null }
        // Without premium the sender's name is masked.
        assertEquals("Someone liked you", list.row(0)!!.findViewById<TextView>(R.id.personNameText).text.toString())

        list.row(0)!!.findViewById<View>(R.id.unlockPill).performClick()
        TestApp.waitRunning(what = "the likes pass") { likes.childFragmentManager.fragments.any { it is PremiumBottomSheet } }
    }

    @Test
    fun withPremiumLikingBackMatchesAndPassingRemovesTheLike() {
        val phoneA = TestApp.newPhone()
        val a = TestApp.signUp("Asha", phone = phoneA)
        val b = TestApp.signUp("Bala", "MALE", "FEMALE")
        // Bala's like, sent from his session before Chetan signs up.
        runBlocking { DiscoveryRepository().like(a) }
        val c = TestApp.signUp("Chetan", "MALE", "FEMALE")
        runBlocking { DiscoveryRepository().like(a) }
        TestApp.signIn(phoneA)
        // Payments succeed only for this purchase; finally turns the flag off even if buyPlan
        // throws, so later code doesn't inherit it.
        Backend.start().paymentsSucceed = true
        try {
            runBlocking { PlanRepository().buyPlan("premium-1m") }
        } finally {
            Backend.start().paymentsSucceed = false
        }

        val (home, likes) = openHeartTab<LikesReceivedFragment>(0)
        val list = likes.requireView().findViewById<RecyclerView>(R.id.likesRecyclerView)
        val adapter = list.adapter as LikesReceivedAdapter
        // A row of the like from [id], scrolled into view.
        fun rowOf(id: String) = adapter.currentList.indexOfFirst { it.sender?.id == id }.takeIf { it >= 0 }
            ?.let { list.scrollToPosition(it); list.row(it) }
        TestApp.waitRunning(what = "Bala's like, unlocked") {
            rowOf(b)?.findViewById<TextView>(R.id.personNameText)?.text?.startsWith("Bala") == true
        }

        // Liking back the like Bala sent makes a match.
        rowOf(b)!!.findViewById<View>(R.id.personActionIcon).performClick()
        TestApp.waitRunning(what = "the match celebration") { likes.childFragmentManager.findFragmentByTag("match_celebration") != null }
        // single() requires exactly one match, and Bala may be on either side of it.
        val match = runBlocking { DiscoveryRepository().getMatches().body()!!.data!! }.single()
        assertTrue(match.userA?.id == b || match.userB?.id == b)
        // "Send message" on the celebration opens the chat with Bala.
        val celebration = likes.childFragmentManager.findFragmentByTag("match_celebration")!!
        TestApp.waitRunning(what = "the celebration card") { celebration.view != null }
        celebration.requireView().findViewById<View>(R.id.sendMessageButton).performClick()
        // The chat intent must name Bala as the other user.
        assertEquals(b, started(home, ChatActivity::class.java).getStringExtra("extra_other_user_id"))

        // Chetan's row is found by sender id rather than by position.
        TestApp.waitRunning(what = "Chetan's row") { rowOf(c) != null }
        rowOf(c)!!.findViewById<View>(R.id.personDislikeIcon).performClick()
        // The adapter's list must be empty and the server must list Chetan among the disliked
        // profiles.
        TestApp.waitRunning(what = "the pass") {
            adapter.currentList.isEmpty() && runBlocking { DiscoveryRepository().getDislikedProfiles().body()!!.data!!.items }.any { it.id == c }
        }
    }
}
