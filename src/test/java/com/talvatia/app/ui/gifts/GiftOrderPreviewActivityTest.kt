/*
 * Tests checkout from the order preview screen. Ravi's cart is filled through the repository, the
 * screen is opened for a receiver, and sendWithNote taps Continue and completes the note sheet. If
 * the receiver has an address, the result is a gift request carrying the note, a started success
 * screen and an emptied cart. A receiver without an address is refused with a toast, and Continue
 * stays enabled.
 */
package com.talvatia.app.ui.gifts

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.talvatia.app.R
import com.talvatia.app.TestApp.waitRunning
import com.talvatia.app.data.GiftRepository
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class GiftOrderPreviewActivityTest {

    /**
     * Builds the activity from its companion's intent for the receiver; setup takes it through
     * create, start and resume.
     */
    private fun preview(receiverId: String) = Robolectric.buildActivity(
        GiftOrderPreviewActivity::class.java,
        GiftOrderPreviewActivity.intent(RuntimeEnvironment.getApplication(), receiverId),
    ).setup().get()

    /** Taps Continue and answers the note sheet. */
    private fun sendWithNote(screen: GiftOrderPreviewActivity, note: String) {
        screen.findViewById<View>(R.id.continueButton).performClick()
        // The note sheet is read as the most recent dialog's content view.
        val sheet = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)
        // Flattens the view tree depth first, each group before its children, so first() below
        // takes the earliest match in layout order.
        fun all(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)
        all(sheet).filterIsInstance<EditText>().first().setText(note)
        // Buttons extend TextView, so filtering on TextView also finds a button whose label is
        // Send gift.
        all(sheet).filterIsInstance<TextView>().first { it.text == "Send gift" }.performClick()
    }

    @Test
    fun checkoutWithANoteBecomesAGiftRequest() {
        val her = Gifting.person("Asha", address = true)
        Gifting.person("Ravi", "MALE", "FEMALE")
        // The cart belongs to Ravi, the last person signed up, whose stored session Gifting.person
        // reads back after sign-up.
        runBlocking { GiftRepository().saveCartItem("p-roses", 2) }
        val screen = preview(her.id)
        val total = screen.findViewById<View>(R.id.totalRow).findViewById<TextView>(R.id.priceRowValue)
        // The price loads asynchronously, so the test waits for any text in the total row before
        // checking it.
        waitRunning(what = "the price") { total.text.isNotEmpty() }
        assertEquals("₹1887.90", total.text.toString())

        sendWithNote(screen, "Happy birthday")
        // peek leaves the launch in place so the next line can take and check it.
        waitRunning(what = "the success screen") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(GiftOrderSuccessActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        val sent = runBlocking { GiftRepository().getGifts("REQUESTED", "sent").body()!!.data!! }
        // Exactly one sent request, to Asha, carrying the typed note.
        assertEquals(listOf(her.id to "Happy birthday"), sent.map { it.receiver?.id to it.message })
        assertEquals(0, runBlocking { GiftRepository().getCart().body()!!.data!!.size })
    }

    @Test
    fun aReceiverWithoutAddressIsRefused() {
        val her = Gifting.person("Meera")
        Gifting.person("Ravi", "MALE", "FEMALE")
        runBlocking { GiftRepository().saveCartItem("p-roses", 1) }
        val screen = preview(her.id)
        // Waits for both the enabled Continue button and a loaded total, so the tap below reaches
        // the note sheet.
        waitRunning(what = "the cart") { screen.findViewById<View>(R.id.continueButton).isEnabled && screen.findViewById<View>(R.id.totalRow).findViewById<TextView>(R.id.priceRowValue).text.isNotEmpty() }
        sendWithNote(screen, "")
        waitRunning(what = "the refusal") { ShadowToast.getTextOfLatestToast() == "Meera hasn't added a delivery address yet" }
        // Continue is enabled after the refusal, so the sender can try again.
        assertEquals(true, screen.findViewById<View>(R.id.continueButton).isEnabled)
    }
}
