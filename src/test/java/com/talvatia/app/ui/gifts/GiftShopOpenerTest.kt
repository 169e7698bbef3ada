/*
 * Tests the opener behind a profile's gift button, run inside a hosted DiscoveryFragment. With no
 * receiver address, it shows the address_missing dialog; Yes sends a nudge, and a second try shows
 * different text. With an address and a known gender, it starts the gift category screen, and with
 * a null gender it first shows the gift_gender dialog. The last case re-creates the host activity
 * while each dialog is shown.
 */
package com.talvatia.app.ui.gifts

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.TestApp.waitRunning
import com.talvatia.app.ui.discovery.DiscoveryFragment
import com.talvatia.app.ui.discovery.GiftShopOpener
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The gift button of a profile: the address gate, then the shop for the profile's gender. */
@RunWith(AppTestRunner::class)
class GiftShopOpenerTest {

    /** Runs the opener as the deck's gift button does; returns the dialog it shows, if any. */
    private fun openShop(deck: DiscoveryFragment, userId: String, name: String, gender: String?, dialogTag: String? = null): View? {
        // process runs in the deck view's lifecycle scope and is cancelled if that view is
        // destroyed; the test then waits only for its visible result.
        deck.viewLifecycleOwner.lifecycleScope.launch { GiftShopOpener(null, deck, userId, name, gender).process() }
        if (dialogTag == null) {
            // peek leaves the launch for the caller to take with nextStartedActivity.
            waitRunning(what = "the shop") { shadowOf(deck.requireActivity()).peekNextStartedActivity() != null }
            return null
        }
        // A dialog counts as shown once its fragment has a view, not when it is merely added.
        waitRunning(what = dialogTag) { (deck.childFragmentManager.findFragmentByTag(dialogTag) as? DialogFragment)?.view != null }
        return (deck.childFragmentManager.findFragmentByTag(dialogTag) as DialogFragment).requireView()
    }

    @Test
    fun noAddressAsksTheReceiverToAddOne() {
        val meera = Gifting.person("Meera")
        Gifting.person("Ravi", "MALE", "FEMALE")
        val deck = Gifting.host(DiscoveryFragment())
        val dialog = openShop(deck, meera.id, "Meera", "FEMALE", "address_missing")!!
        assertEquals(
            "Meera hasn't added a delivery address yet, so this gift can't be sent. Want us to let them know?",
            dialog.findViewById<TextView>(R.id.addressDialogMessage).text.toString(),
        )
        // Yes sends the nudge, shows a toast and dismisses the dialog.
        dialog.findViewById<View>(R.id.addressDialogYesButton).performClick()
        waitRunning(what = "the nudge") { ShadowToast.getTextOfLatestToast() == "They'll be notified 🎁" }
        waitRunning(what = "the dialog to close") { deck.childFragmentManager.findFragmentByTag("address_missing") == null }

        // A second try for the same receiver shows the already-nudged text.
        val again = openShop(deck, meera.id, "Meera", "FEMALE", "address_missing")!!
        assertEquals("Already nudged Meera about this. Poke them again?", again.findViewById<TextView>(R.id.addressDialogMessage).text.toString())
    }

    @Test
    fun anAddressOpensTheShopOfTheGenderOrAsksForIt() {
        val asha = Gifting.person("Asha", address = true)
        val sam = Gifting.person("Sam", gender = "OTHER", address = true)
        Gifting.person("Ravi", "MALE", "FEMALE")
        val deck = Gifting.host(DiscoveryFragment())
        // Each nextStartedActivity call takes one launched intent from the deck's activity, in
        // order.
        val host = shadowOf(deck.requireActivity())

        openShop(deck, asha.id, "Asha", "FEMALE")
        // The captured intent is built into the category screen to check that the receiver's name
        // reaches its header.
        val women = Robolectric.buildActivity(GiftCategoryActivity::class.java, host.nextStartedActivity).setup().get()
        assertEquals("Gifts for Asha", women.findViewById<TextView>(R.id.headerTitleText).text.toString())

        // Sam signed up as OTHER and the opener gets no gender, so it asks which shop to open.
        val pick = openShop(deck, sam.id, "Sam", null, "gift_gender")!!
        // Picking the men's card still opens the category screen for Sam.
        pick.findViewById<View>(R.id.giftGenderMenCard).performClick()
        val men = Robolectric.buildActivity(GiftCategoryActivity::class.java, host.nextStartedActivity).setup().get()
        assertEquals("Gifts for Sam", men.findViewById<TextView>(R.id.headerTitleText).text.toString())
    }

    @Test
    fun aRecreatedHostClosesTheRestoredAddressAndGenderDialogs() {
        val meera = Gifting.person("Meera")
        val sam = Gifting.person("Sam", gender = "OTHER", address = true)
        Gifting.person("Ravi", "MALE", "FEMALE")
        // Hosted by hand rather than through Gifting.host, so the controller is kept for
        // re-creation.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, DiscoveryFragment()).commitNow()
        // Looked up on every call, because re-creation gives the activity new fragment instances.
        fun deck() = controller.get().supportFragmentManager.fragments.filterIsInstance<DiscoveryFragment>().single()

        openShop(deck(), meera.id, "Meera", "FEMALE", "address_missing")
        // Each dialog is opened on the current deck, then the host is re-created with that
        // dialog's class passed to recreateClosing.
        TestApp.recreateClosing(controller, AddressMissingDialog::class.java)
        openShop(deck(), sam.id, "Sam", null, "gift_gender")
        TestApp.recreateClosing(controller, GiftGenderDialog::class.java)
    }
}
