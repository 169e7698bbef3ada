/*
 * Shared helpers for driving the Discover deck, plus tests that swipe, like, undo, message and
 * boost from it and that recreate Home with its dialogs open. person and openDeck create accounts
 * and open Home's Discover tab, while stack, manager, topId and swipe read and move the card
 * stack; being internal, they are reused by the filter screen test in this module. Each test gives
 * its people one height and saves a filter whose min and max both equal it, so only that test's
 * people reach the deck. Results that go through the backend are confirmed by reading them back
 * with the repositories.
 */
package com.talvatia.app.ui.discovery

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.adapter.DiscoveryCardAdapter
import com.talvatia.app.data.BoostStatusCache
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.app.ui.chat.ChatActivity
import com.talvatia.app.ui.common.CommonItemsDialog
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.matches.MatchCelebrationDialog
import com.talvatia.app.ui.matches.started
import com.talvatia.app.ui.plans.PremiumBottomSheet
import com.talvatia.app.util.FilterPrefs
import com.talvatia.stubs.AppTestRunner
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** Signs up someone for the deck, with a height only this test's filter lets through. */
internal fun person(name: String, heightCm: Int, gender: String = "MALE", phone: String = TestApp.newPhone()): String =
    TestApp.signUp(name, gender, if (gender == "MALE") "FEMALE" else "MALE", phone).also {
        // updateProfile takes no user id, so it changes whichever account is signed in at that
        // moment, which is why it runs straight after signUp; every field but the height is passed
        // as null.
        runBlocking { ProfileRepository().updateProfile(UpdateProfileRequest(displayName = null, bio = null, gender = null, heightCm = heightCm)) }
    }

/** Opens Home as the app does and hands back its Discover tab. */
internal fun openDeck(home: HomeActivity = TestApp.startHome(HomeActivity.intent(RuntimeEnvironment.getApplication())).get()): DiscoveryFragment {
    val host = home.supportFragmentManager.findFragmentById(R.id.homeNavHost) as NavHostFragment
    // The Discover tab may not yet be the nav host's primary fragment when Home is handed back, so
    // this waits before casting.
    TestApp.waitRunning(what = "the deck") { host.childFragmentManager.primaryNavigationFragment is DiscoveryFragment }
    return host.childFragmentManager.primaryNavigationFragment as DiscoveryFragment
}

internal val DiscoveryFragment.stack get() = requireView().findViewById<CardStackView>(R.id.cardStackView)
internal val DiscoveryFragment.manager get() = stack.layoutManager as CardStackLayoutManager
internal fun DiscoveryFragment.topId(): String? {
    val adapter = stack.adapter as DiscoveryCardAdapter
    // topPosition counts cards already swiped, so it reaches itemCount once all are gone: with two
    // cards and two swipes it is 2, and this returns null instead of reading past the end.
    return if (manager.topPosition < adapter.itemCount) adapter.profileAt(manager.topPosition).id else null
}

/** A swipe of the top card, as the deck's own buttons make it. */
internal fun DiscoveryFragment.swipe(direction: Direction) {
    // stack.swipe() animates the top view, so the card must be laid out first.
    TestApp.waitRunning(what = "the top card laid out") { manager.topView != null }
    // The swipe takes its direction from the current animation setting, so the setting is replaced
    // before every swipe; 100 ms keeps each swipe short.
    manager.setSwipeAnimationSetting(SwipeAnimationSetting.Builder().setDirection(direction).setDuration(100).build())
    stack.swipe()
}

@RunWith(AppTestRunner::class)
class DiscoveryFragmentTest {

    @After
    fun close() = TestApp.closeHomes()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Both lists are read from the backend for the signed-in user and reduced to profile ids.
     */
    private fun liked() = runBlocking { DiscoveryRepository().getLikedProfiles().body()!!.data!!.items.map { it.id } }
    private fun disliked() = runBlocking { DiscoveryRepository().getDislikedProfiles().body()!!.data!!.items.map { it.id } }

    @Test
    fun deckFollowsTheFiltersSwipesAreRecordedAndUndoBringsTheCardBack() {
        val phoneA = TestApp.newPhone()
        TestApp.signUp("Asha", phone = phoneA)
        val c = person("Chetan", 131)
        val b = person("Bala", 131)
        TestApp.signIn(phoneA)
        // Saved before the deck opens, so its first load already uses the filter and holds only c
        // and b.
        FilterPrefs.save(app, FilterPrefs.Filters(minHeightCm = 131, maxHeightCm = 131))

        val deck = openDeck()
        // Two cards are expected with b, signed up after c, on top.
        TestApp.waitRunning(what = "the filtered deck") { deck.stack.adapter!!.itemCount == 2 && deck.topId() == b }

        deck.swipe(Direction.Right)
        TestApp.waitRunning(what = "the like") { b in liked() }
        // The like has been recorded and the next card, c, is now on top.
        assertEquals(c, deck.topId())
        deck.swipe(Direction.Left)
        TestApp.waitRunning(what = "the dislike") { c in disliked() }
        // With both cards swiped the deck shows its empty state.
        TestApp.waitRunning(what = "the empty deck") { deck.requireView().findViewById<View>(R.id.emptyStateLayout).visibility == View.VISIBLE }

        deck.requireView().findViewById<View>(R.id.undoIcon).performClick()
        // Undo reverses only the last swipe: c leaves the disliked list and returns to the top,
        // while the earlier like of b stays.
        TestApp.waitRunning(what = "the undo") { c !in disliked() && deck.topId() == c }
        assertTrue(b in liked())
    }

    @Test
    fun likeFromTheFullProfileOfAnAdmirerCelebratesTheMatchAndUndoEndsIt() {
        val phoneA = TestApp.newPhone()
        val a = TestApp.signUp("Asha", phone = phoneA)
        val b = person("Bala", 132)
        // b likes the first user before she signs in, so her like from the full profile completes
        // a match.
        runBlocking { DiscoveryRepository().like(a) }
        TestApp.signIn(phoneA)
        FilterPrefs.save(app, FilterPrefs.Filters(minHeightCm = 132, maxHeightCm = 132))

        val deck = openDeck()
        TestApp.waitRunning(what = "Bala's card") { deck.topId() == b && deck.topCardHolder() != null }
        deck.topCardHolder()!!.itemView.findViewById<View>(R.id.detailsTapZone).performClick()
        // The details tap zone opens the full profile as a sheet tagged profile_detail; waiting
        // for its view means its layout is in place.
        TestApp.waitRunning(what = "the full profile") { (deck.childFragmentManager.findFragmentByTag("profile_detail") as? ProfileDetailBottomSheet)?.view != null }
        val sheet = deck.childFragmentManager.findFragmentByTag("profile_detail") as ProfileDetailBottomSheet
        // Only the part of the name text before the first comma is compared.
        assertEquals("Bala", sheet.requireView().findViewById<TextView>(R.id.sheetNameText).text.toString().substringBefore(",").trim())
        sheet.requireView().findViewById<View>(R.id.sheetLikeButton).performClick()

        TestApp.waitRunning(what = "the match celebration") { deck.childFragmentManager.findFragmentByTag("match_celebration") is MatchCelebrationDialog }
        // single() fails unless exactly one match exists on the server, and that match must
        // already be in MatchesCache.
        val match = runBlocking { DiscoveryRepository().getMatches().body()!!.data!! }.single()
        assertTrue(MatchesCache.items.orEmpty().any { it.id == match.id })

        deck.childFragmentManager.findFragmentByTag("match_celebration")!!.requireView().findViewById<View>(R.id.keepBrowsingButton).performClick()
        // With the celebration closed, undo reverses the like and so ends the match: it leaves
        // MatchesCache and the server lists no matches.
        deck.requireView().findViewById<View>(R.id.undoIcon).performClick()
        TestApp.waitRunning(what = "the unmatch") { MatchesCache.items.orEmpty().none { it.id == match.id } }
        assertTrue(runBlocking { DiscoveryRepository().getMatches().body()!!.data!! }.isEmpty())
    }

    @Test
    fun theMessageButtonOfACardOpensTheChat() {
        val phoneA = TestApp.newPhone()
        TestApp.signUp("Asha", phone = phoneA)
        val b = person("Bala", 133)
        TestApp.signIn(phoneA)
        FilterPrefs.save(app, FilterPrefs.Filters(minHeightCm = 133, maxHeightCm = 133))

        val deck = openDeck()
        TestApp.waitRunning(what = "Bala's card, with a free message to send") {
            // canMessage is the adapter's flag the test waits on before tapping; the top card
            // holder must also exist for its message button to be found.
            deck.topId() == b && (deck.stack.adapter as DiscoveryCardAdapter).canMessage && deck.topCardHolder() != null
        }
        deck.topCardHolder()!!.itemView.findViewById<View>(R.id.messageButton).performClick()
        // started, from the matches tests, gives the intent the activity started, which must carry
        // b's id.
        assertEquals(b, started(deck.requireActivity(), ChatActivity::class.java).getStringExtra("extra_other_user_id"))
    }

    @Test
    fun boostIconWithoutBoostsSaysSoAndTheBubbleOpensTheBoostShop() {
        TestApp.signUp("Asha")
        // Clearing the cache forces the fragment to fetch the status again, so the icon tap below
        // acts on this new account, which the test expects to have no boosts.
        BoostStatusCache.status = null
        val deck = openDeck()
        TestApp.waitRunning(what = "the boost status") { BoostStatusCache.status != null }

        deck.requireView().findViewById<View>(R.id.boostAvailableIcon).performClick()
        val bubble = deck.requireView().findViewById<TextView>(R.id.boostUnavailableBubble)
        assertEquals(View.VISIBLE, bubble.visibility)
        assertTrue(bubble.text.startsWith("No boost available"))

        bubble.performClick()
        // Tapping the bubble should add the plans sheet to the deck's child fragment manager.
        TestApp.waitRunning(what = "the boost shop") { deck.childFragmentManager.fragments.any { it is PremiumBottomSheet } }
    }

    @Test
    fun aRecreatedHomeClosesTheRestoredFullProfileCommonItemsAndCelebration() {
        val phoneA = TestApp.newPhone()
        val a = TestApp.signUp("Asha", phone = phoneA)
        val b = person("Bala", 134)
        runBlocking { DiscoveryRepository().like(a) }
        TestApp.signIn(phoneA)
        FilterPrefs.save(app, FilterPrefs.Filters(minHeightCm = 134, maxHeightCm = 134))
        // The controller is kept so this same Home can be recreated; fullProfile reopens the deck
        // from home.get() each time because recreation gives a new activity.
        val home = TestApp.startHome(HomeActivity.intent(app))
        fun fullProfile(): ProfileDetailBottomSheet {
            val deck = openDeck(home.get())
            TestApp.waitRunning(what = "Bala's card") { deck.topId() == b && deck.topCardHolder() != null }
            deck.topCardHolder()!!.itemView.findViewById<View>(R.id.detailsTapZone).performClick()
            TestApp.waitRunning(what = "the full profile") { (deck.childFragmentManager.findFragmentByTag("profile_detail") as? ProfileDetailBottomSheet)?.view != null }
            return deck.childFragmentManager.findFragmentByTag("profile_detail") as ProfileDetailBottomSheet
        }

        fullProfile()
        // Home is recreated with the sheet open, and the restored sheet is expected to end up
        // closed.
        TestApp.recreateClosing(home, ProfileDetailBottomSheet::class.java)

        // Both live in Mumbai: the sheet shows what they share once Asha's own profile is in.
        TestApp.waitRunning(what = "Asha's profile") { MyProfileCache.profile != null }
        val sheet = fullProfile()
        sheet.requireView().findViewById<View>(R.id.sheetCommonPill).performClick()
        // The common-items dialog sits in the sheet's own child fragment manager, a level below
        // the deck's.
        TestApp.waitRunning(what = "the common items") { sheet.childFragmentManager.findFragmentByTag("common_items")?.view != null }
        TestApp.recreateClosing(home, CommonItemsDialog::class.java)

        val deck = openDeck(home.get())
        // b liked the first user earlier, so this right swipe makes a match and shows the
        // celebration, the third dialog checked across recreation.
        deck.swipe(Direction.Right)
        TestApp.waitRunning(what = "the match celebration") {
            (deck.childFragmentManager.findFragmentByTag("match_celebration") as? MatchCelebrationDialog)?.view != null
        }
        TestApp.recreateClosing(home, MatchCelebrationDialog::class.java)
    }
}
