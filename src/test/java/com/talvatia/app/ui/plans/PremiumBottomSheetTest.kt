/*
 * Opens PremiumBottomSheet on a bare activity, as its callers do, waits for the plans container to
 * fill, and then taps tiles located by their visible title text. Outcomes are read back through
 * the premium and boost status calls of PlanRepository, not from the UI alone. The stub backend's
 * paymentsSucceed flag is shared, so it is switched on just around a purchase and reset in
 * finally. The class screen is very tall so that every section lays out, and one test overrides it
 * with a low landscape screen.
 */
package com.talvatia.app.ui.plans

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.TestApp.waitRunning
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.stubs.AppTestRunner
import com.talvatia.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class PremiumBottomSheetTest {

    /** Opens the sheet as its callers do, on a plain screen; returns its plans container once filled. */
    private fun sheet(filterType: String? = null): Pair<PremiumBottomSheet, ViewGroup> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // showOnce only commits a transaction; executing the pending ones makes the tag lookup
        // below find the sheet at once.
        PremiumBottomSheet.showOnce(host.supportFragmentManager, filterType = filterType)
        host.supportFragmentManager.executePendingTransactions()
        val sheet = host.supportFragmentManager.findFragmentByTag("premium") as PremiumBottomSheet
        val plans = sheet.requireView().findViewById<ViewGroup>(R.id.premiumPlansContainer)
        // The plans load asynchronously, so the container is empty right after the view exists.
        waitRunning(what = "the plans") { plans.childCount > 0 }
        return sheet to plans
    }

    /**
     * Flattens the tree in pre-order, leaving out the receiver itself.
     */
    private fun ViewGroup.views(): List<View> = (0 until childCount).map { getChildAt(it) }.flatMap { if (it is ViewGroup) listOf(it) + it.views() else listOf(it) }

    /** Taps the choose button of the tile grid titled [title]. */
    private fun ViewGroup.choose(title: String) {
        // first() throws if no title matches. The loop then climbs ancestors until one holds the
        // choose button, which is taken as the tile.
        var card: View = views().first { it.id == R.id.goldGridTitleText && (it as TextView).text == title }
        while (card.findViewById<View>(R.id.goldGridChooseButton) == null) card = card.parent as View
        card.findViewById<View>(R.id.goldGridChooseButton).performClick()
    }

    private fun premium() = runBlocking { PlanRepository().getPremiumStatus().body()!!.data!! }
    private fun boost() = runBlocking { PlanRepository().getBoostStatus().body()!!.data!! }

    @Test
    fun theSheetListsEverySectionAndAnUnpaidPurchaseGrantsNothing() {
        TestApp.signUp("Ravi", "MALE", "FEMALE")
        val (_, plans) = sheet()
        val headers = plans.views().filterIsInstance<TextView>().map { it.text.toString() }
        // Only header strings are kept, and distinct keeps their first appearances, so the
        // assertion checks the order of the sections and ignores other text.
        assertEquals(listOf("Plans", "Gold", "Boosts", "Messages"), headers.filter { it in setOf("Plans", "Gold", "Boosts", "Messages") }.distinct())

        plans.choose("Gold pass")
        // Payments fail by default, so the purchase is refused and Gold stays off.
        waitRunning(what = "the refusal") { ShadowToast.getTextOfLatestToast() == "Purchase failed" }
        assertEquals(false, premium().hasGold)
    }

    @Test
    @Config(qualifiers = "w600dp-h320dp")
    fun onALowScreenTheListEndsInsideTheCard() {
        TestApp.signUp("Ravi", "MALE", "FEMALE")
        val root = sheet().first.requireView()
        val card = root.findViewById<View>(R.id.premiumCard)
        val scroll = root.findViewById<View>(R.id.premiumScrollView)
        // The card must fit inside the root, and the scroll view must end above the card's bottom
        // padding.
        assertTrue(card.bottom <= root.height && scroll.bottom <= card.height - card.paddingBottom)
    }

    @Test
    fun aPaidMessagePackAddsCredits() {
        TestApp.signUp("Ravi", "MALE", "FEMALE")
        val (_, plans) = sheet("MESSAGE_PACK")
        // Turned on only after the sheet has loaded, and just for the purchase.
        Backend.start().paymentsSucceed = true
        try {
            plans.choose("Messages")
            waitRunning(what = "the purchase") { ShadowToast.getTextOfLatestToast() == "Message pack purchased - you now have 10 messages" }
        } finally {
            // Reset even when the wait fails, so later tests still see refused payments.
            Backend.start().paymentsSucceed = false
        }
        // Ten, the same number the toast announced.
        assertEquals(10, premium().messageCredits)
    }

    @Test
    fun aPaidBoostPackIsActivatedFromThePrompt() {
        TestApp.signUp("Ravi", "MALE", "FEMALE")
        val (sheet, plans) = sheet("BOOST_PACK")
        Backend.start().paymentsSucceed = true
        try {
            plans.choose("Boost")
            // The prompt is looked up in the sheet's child fragment manager, not the activity's.
            waitRunning(what = "the activate prompt") { sheet.childFragmentManager.findFragmentByTag("activate_boost_prompt") != null }
        } finally {
            Backend.start().paymentsSucceed = false
        }
        (sheet.childFragmentManager.findFragmentByTag("activate_boost_prompt") as ConfirmActionBottomSheet)
            .requireView().findViewById<View>(R.id.confirmYesButton).performClick()
        waitRunning(what = "the boost") { ShadowToast.getTextOfLatestToast() == "Boost activated" }
        assertNotNull(boost().boostActiveUntil)
    }

    @Test
    fun aBoostNeedsACreditAndACompleteProfileEarnsOne() {
        TestApp.signUp("Ravi", "MALE", "FEMALE")
        // With no credit, Activate only shows a toast and starts no boost.
        sheet("BOOST_PACK").second.findViewById<View>(R.id.activateBoostButton).performClick()
        assertEquals("You don't have a Boost yet - buy a pack below first, then tap Activate", ShadowToast.getTextOfLatestToast())
        assertNull(boost().boostActiveUntil)

        // The rest of a whole profile, as the app counts it: an address, six photos and every field.
        runBlocking {
            ProfileRepository().saveAddress("12 Marine Drive", "India", "Maharashtra", "Mumbai", "400001")
            ProfileRepository().updateProfile(UpdateProfileRequest(displayName = null, bio = null, gender = null,
                photos = (1..6).map { "$it.jpg" }, lookingFor = "Marriage", bodyType = "Athletic", religion = "Sikh",
                maritalStatus = "Never married", smokingHabit = "Never", drinkingHabit = "Socially", incomeRange = "6-10 LPA",
                hobbies = listOf("Travel"), personalityTraits = listOf("Funny"), languages = listOf("Hindi"), pets = listOf("Dog")))
        }
        // A new sheet is opened, so the boost status is reloaded after the profile update.
        sheet("BOOST_PACK").second.findViewById<View>(R.id.activateBoostButton).performClick()
        waitRunning(what = "the boost") { ShadowToast.getTextOfLatestToast() == "Boost activated" }
        // The credit earned by the complete profile is spent on activation, leaving zero.
        assertEquals(0, boost().boostCredits)
        assertNotNull(boost().boostActiveUntil)
    }
}
