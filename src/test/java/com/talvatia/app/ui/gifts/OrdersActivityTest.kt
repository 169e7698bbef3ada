/*
 * Tests the sent-orders screen as Ravi, with two requests to Asha, one of which she accepts
 * through the repository. Rows are newest first: tapping the accepted order starts the payment
 * screen, and tapping the waiting one starts tracking. The Active filter keeps both. The second
 * case checks that a row's pay countdown stops updating once the activity is destroyed.
 */
package com.talvatia.app.ui.gifts

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.talvatia.app.R
import com.talvatia.app.TestApp.waitRunning
import com.talvatia.app.data.GiftRepository
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class OrdersActivityTest {

    @Test
    fun ordersOpenThePaymentOrTheTracking() {
        val her = Gifting.person("Asha", address = true)
        val ravi = Gifting.person("Ravi", "MALE", "FEMALE")
        val accepted = Gifting.request(ravi, her)
        Gifting.request(ravi, her, "p-lilies")
        // Only Asha, as the receiver, changes the status; the session then goes back to Ravi,
        // whose orders the screen lists.
        her.be()
        runBlocking { GiftRepository().changeGiftStatus(accepted, "ACCEPTED") }
        ravi.be()

        val screen = Robolectric.buildActivity(OrdersActivity::class.java, OrdersActivity.intent(RuntimeEnvironment.getApplication())).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.ordersRecyclerView)
        waitRunning(what = "the orders") { rows.childCount == 2 }
        // The hero count covers both gifts.
        waitRunning(what = "the totals") { screen.findViewById<TextView>(R.id.ordersHeroCount).text == "2 gifts sent" }

        // Newest first: the lilies still wait for an answer, the roses for payment.
        rows.getChildAt(1).performClick()
        val pay = shadowOf(screen).nextStartedActivity
        assertEquals(GiftCompletePaymentActivity::class.java.name, pay.component?.className)
        // Only the start and end of the hint are checked, as the time left in the middle depends
        // on when the test runs.
        val hint = rows.getChildAt(0).findViewById<TextView>(R.id.orderHintText).text.toString()
        // The hint is the assertion's message, so a failure shows the actual text.
        assertTrue(hint, hint.startsWith("Asha has ") && hint.endsWith(" left to reply"))

        // Both wait on her, so both are active; the waiting one tracks as a request.
        screen.findViewById<View>(R.id.ordersFilterActive).performClick()
        waitRunning(what = "the active orders") { rows.childCount == 2 }
        rows.getChildAt(0).performClick()
        val track = shadowOf(screen).nextStartedActivity
        assertEquals(TrackGiftOrderActivity::class.java.name, track.component?.className)
        val tracking = Robolectric.buildActivity(TrackGiftOrderActivity::class.java, track).setup().get()
        // The lilies were never answered, so tracking headlines a wait for Asha's reply.
        waitRunning(what = "the headline") { tracking.findViewById<TextView>(R.id.trackHeadline).text == "Waiting for Asha to say yes" }
    }

    @Test
    fun aClosedScreenStopsThePayCountdown() {
        // Leaves Ravi's session stored with one accepted gift, so the screen lists one payable
        // order.
        Gifting.acceptedGift()
        // The controller is kept, not its activity, so the screen can be driven through destroy
        // later.
        val screen = Robolectric.buildActivity(OrdersActivity::class.java, OrdersActivity.intent(RuntimeEnvironment.getApplication())).setup()
        val rows = screen.get().findViewById<RecyclerView>(R.id.ordersRecyclerView)
        waitRunning(what = "the order") { rows.childCount == 1 }
        val countdown = rows.getChildAt(0).findViewById<TextView>(R.id.orderCountdownText)
        waitRunning(what = "the countdown") { countdown.text.isNotEmpty() }
        // A marker shows whether the countdown writes again: one idle second on the main looper
        // replaces it while the screen is alive.
        countdown.text = "marker"
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNotEquals("marker", countdown.text.toString())

        // After destroy, the same second leaves the marker in place, so no tick runs on the closed
        // screen.
        screen.pause().stop().destroy()
        countdown.text = "marker"
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("marker", countdown.text.toString())
    }
}
