/*
 * Tests the address editor: creating an address from a pincode lookup and notifying a waiting
 * sender, refusing a city that disagrees with the pincode, updating and deleting an address, and
 * closing a restored delete question on recreation. open builds the screen with or without a
 * sender id to notify, text finds its fields, confirm taps Yes on the one open confirmation sheet,
 * and myAddresses reads the signed-in user's addresses from the backend. People come from
 * Gifting.person, which can give them a saved address, and the @Before step clears
 * MyProfileCache.address, a shared cache that would otherwise carry over between tests.
 */
package com.talvatia.app.ui.gifts

import android.view.View
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.google.android.material.textfield.TextInputLayout
import com.talvatia.app.R
import com.talvatia.app.TestApp.recreateClosing
import com.talvatia.app.TestApp.waitRunning
import com.talvatia.app.data.AddressRepository
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.ui.profile.EditAddressActivity
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class EditAddressActivityTest {

    /**
     * A non-null sender id goes into the intent, which makes the screen ask after saving whether
     * to notify that sender.
     */
    private fun open(notifySenderId: String? = null) = Robolectric.buildActivity(
        EditAddressActivity::class.java,
        EditAddressActivity.intent(RuntimeEnvironment.getApplication(), notifySenderId),
    ).setup().get()

    private fun EditAddressActivity.text(id: Int) = findViewById<EditText>(id)

    private fun EditAddressActivity.confirm() =
        supportFragmentManager.fragments.filterIsInstance<ConfirmActionBottomSheet>().single()
            .requireView().findViewById<View>(R.id.confirmYesButton).performClick()

    private fun myAddresses() = runBlocking { AddressRepository().getAddresses().body()!!.data!! }

    /** A new signed-in person starts without the last person's address. */
    @Before
    fun forgetCachedAddress() {
        MyProfileCache.address = null
    }

    @Test
    fun aNewAddressFilledFromThePincodeTellsTheWaitingSender() {
        val ravi = Gifting.person("Ravi", "MALE", "FEMALE")
        val meera = Gifting.person("Meera")
        // The screen is opened with ravi's id as the sender to notify.
        val screen = open(notifySenderId = ravi.id)
        screen.text(R.id.addressLine1Input).setText("4 Lake View")
        screen.text(R.id.pincodeInput).setText("560001")
        // Entering the pincode triggers a lookup that fills city and state; only the city is
        // waited on, then the state is checked.
        waitRunning(what = "the pincode lookup") { screen.text(R.id.cityInput).text.toString() == "Bengaluru" }
        assertEquals("Karnataka", screen.text(R.id.stateInput).text.toString())

        screen.findViewById<View>(R.id.saveButton).performClick()
        waitRunning(what = "the notify question") { screen.supportFragmentManager.fragments.any { it is ConfirmActionBottomSheet } }
        // The address is already saved on the server while the notify question is showing.
        assertEquals(listOf("4 Lake View" to "560001"), myAddresses().map { it.line1 to it.postalCode })
        screen.confirm()
        waitRunning(what = "the notice") { ShadowToast.getTextOfLatestToast() == "They've been notified" && screen.isFinishing }

        ravi.be()
        // The check for meera should now report that she has an address.
        assertEquals(true, runBlocking { GiftRepository().checkAddress(meera.id).body()!!.data!!.hasAddress })
    }

    @Test
    fun anAddressIsCheckedAgainstItsPincodeEditedAndDeleted() {
        Gifting.person("Meera", address = true)
        val screen = open()
        waitRunning(what = "the saved address") { screen.text(R.id.addressLine1Input).text.toString() == "12 Hill Road" }

        screen.text(R.id.cityInput).setText("Pune")
        screen.findViewById<View>(R.id.saveButton).performClick()
        val cityError = screen.findViewById<TextInputLayout>(R.id.cityLayout)
        waitRunning(what = "the city error") { cityError.error != null }
        // A city that does not match the saved pincode blocks the save and sets an error on the
        // city field; the full error is the assert's failure message.
        assertTrue(cityError.error.toString(), cityError.error.toString().startsWith("\"Pune\" doesn't match pincode 400001"))

        screen.text(R.id.cityInput).setText("Mumbai")
        screen.text(R.id.addressLine1Input).setText("14 Hill Road")
        screen.findViewById<View>(R.id.saveButton).performClick()
        waitRunning(what = "the update") { screen.isFinishing }
        // A valid save finishes the screen, and the server still holds one address with the new
        // first line, so it was updated rather than added.
        assertEquals(listOf("14 Hill Road"), myAddresses().map { it.line1 })

        val again = open()
        waitRunning(what = "the delete option") { again.findViewById<View>(R.id.deleteAddressButton).visibility == View.VISIBLE }
        again.findViewById<View>(R.id.deleteAddressButton).performClick()
        // Runs the pending transaction that adds the delete question, so confirm finds the sheet
        // straight away.
        again.supportFragmentManager.executePendingTransactions()
        again.confirm()
        waitRunning(what = "the delete") { ShadowToast.getTextOfLatestToast() == "Address deleted" }
        // After the delete the server lists no addresses.
        assertEquals(0, myAddresses().size)
    }

    @Test
    fun aRecreatedScreenClosesTheRestoredDeleteQuestion() {
        Gifting.person("Meera", address = true)
        val screen = Robolectric.buildActivity(
            EditAddressActivity::class.java, EditAddressActivity.intent(RuntimeEnvironment.getApplication(), null),
        ).setup()
        waitRunning(what = "the delete option") { screen.get().findViewById<View>(R.id.deleteAddressButton).visibility == View.VISIBLE }
        screen.get().findViewById<View>(R.id.deleteAddressButton).performClick()
        waitRunning(what = "the delete question") {
            screen.get().supportFragmentManager.fragments.any { it is ConfirmActionBottomSheet && it.view != null }
        }

        // recreateClosing hands back the new activity; the restored question must be gone, the
        // form reloads the saved address, and nothing was deleted.
        val again = recreateClosing(screen, ConfirmActionBottomSheet::class.java) as EditAddressActivity
        waitRunning(what = "the saved address") { again.text(R.id.addressLine1Input).text.toString() == "12 Hill Road" }
        assertEquals(listOf("12 Hill Road"), myAddresses().map { it.line1 })
    }
}
