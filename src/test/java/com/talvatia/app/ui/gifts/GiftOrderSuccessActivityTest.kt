/*
 * Opens the order success screen for a real gift request and follows Track order into the tracking
 * screen. The tracking screen loads the gift by its id and shows Asha from the sender's side.
 */
package com.talvatia.app.ui.gifts

import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.talvatia.app.R
import com.talvatia.app.TestApp.waitRunning
import com.talvatia.stubs.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class GiftOrderSuccessActivityTest {

    @Test
    fun trackOrderOpensTheOrderWithItsTimeline() {
        val her = Gifting.person("Asha", address = true)
        val giftId = Gifting.request(Gifting.person("Ravi", "MALE", "FEMALE"), her)
        // Arguments are the receiver name, a null, the gift id, and the item summary that the
        // screen must show.
        val intent = GiftOrderSuccessActivity.intent(RuntimeEnvironment.getApplication(), "Asha", null, giftId, "Dozen red roses")
        val success = Robolectric.buildActivity(GiftOrderSuccessActivity::class.java, intent).setup().get()
        assertEquals("Dozen red roses", success.findViewById<TextView>(R.id.itemsSummaryText).text.toString())

        success.findViewById<View>(R.id.trackOrderButton).performClick()
        // The captured intent is built into a real TrackGiftOrderActivity, so it carries whatever
        // extras Track order set.
        val next = shadowOf(success).nextStartedActivity
        assertEquals(TrackGiftOrderActivity::class.java.name, next.component?.className)
        val track = Robolectric.buildActivity(TrackGiftOrderActivity::class.java, next).setup().get()
        val name = track.findViewById<TextView>(R.id.otherPersonNameText)
        waitRunning(what = "the order") { name.text.startsWith("Asha") }
        // Gifting.request left Ravi's session stored, so the order reads as sent to Asha.
        assertEquals("Sent to", track.findViewById<TextView>(R.id.otherPersonRoleText).text.toString())
        // The tracking screen stays open once its order has loaded.
        assertTrue(!track.isFinishing)
    }
}
