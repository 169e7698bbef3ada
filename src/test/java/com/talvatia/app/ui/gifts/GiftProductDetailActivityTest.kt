/*
 * Tests the product detail screen's add, plus and minus controls against the server cart. Each
 * step waits until both the repository cart and the header badge show the expected quantity. A
 * second pass taps without waiting, to check that queued taps all count. A sold-out product loads
 * with its add button disabled.
 */
package com.talvatia.app.ui.gifts

import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.talvatia.app.R
import com.talvatia.app.TestApp.waitRunning
import com.talvatia.app.data.GiftRepository
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class GiftProductDetailActivityTest {

    /**
     * Maps product id to quantity in the stored session's cart; a removed product has no entry, so
     * its lookup gives null.
     */
    private fun cart() = runBlocking { GiftRepository().getCart().body()!!.data!!.associate { it.product.id to it.quantity } }

    private fun open(receiverId: String, productId: String) = Robolectric.buildActivity(
        GiftProductDetailActivity::class.java,
        GiftProductDetailActivity.intent(RuntimeEnvironment.getApplication(), receiverId, productId),
    ).setup().get()

    @Test
    fun detailAddsUpToTheStockAndRemoves() {
        val her = Gifting.person("Asha", address = true)
        Gifting.person("Ravi", "MALE", "FEMALE")
        // Ravi's session, left stored by his sign-up, owns the cart these taps change.
        val screen = open(her.id, "p-watch")
        waitRunning(what = "the product") { screen.findViewById<TextView>(R.id.productTitleText).text == "Classic leather watch" }

        // Each tap waits for the server's cart to come back to the screen (the header badge).
        val badge = screen.findViewById<TextView>(R.id.cartBadge)
        fun settled(qty: Int) = waitRunning(what = "$qty in the cart") { cart()["p-watch"] == qty && badge.text == "$qty" }
        screen.findViewById<View>(R.id.addButton).performClick()
        settled(1)
        screen.findViewById<View>(R.id.qtyPlusButton).performClick()
        settled(2)
        screen.findViewById<View>(R.id.qtyPlusButton).performClick()
        settled(3)
        // At 3 the plus button is disabled; the test name ties this cap to the watch's stock.
        assertFalse(screen.findViewById<View>(R.id.qtyPlusButton).isEnabled)
        screen.findViewById<View>(R.id.qtyMinusButton).performClick()
        settled(2)
        screen.findViewById<View>(R.id.qtyMinusButton).performClick()
        settled(1)
        // Minus at 1 removes the item instead of leaving a zero, so the wait is for an empty cart.
        screen.findViewById<View>(R.id.qtyMinusButton).performClick()
        waitRunning(what = "an empty cart") { cart().isEmpty() }
        // Quick taps before the cart comes back each count.
        screen.findViewById<View>(R.id.addButton).performClick()
        // The add and two plus taps go out back to back, before any cart response returns.
        screen.findViewById<View>(R.id.qtyPlusButton).performClick()
        screen.findViewById<View>(R.id.qtyPlusButton).performClick()
        // All three taps count, so the cart settles at 3, not 1.
        settled(3)
        // Three quick minus taps from 3 remove the item entirely.
        repeat(3) { screen.findViewById<View>(R.id.qtyMinusButton).performClick() }
        waitRunning(what = "an empty cart again") { cart().isEmpty() }

        val soldOut = open(her.id, "p-pendant")
        waitRunning(what = "the pendant") { soldOut.findViewById<TextView>(R.id.productTitleText).text == "Silver heart pendant" }
        // The pendant loads, but its add button is disabled.
        assertFalse(soldOut.findViewById<View>(R.id.addButton).isEnabled)
    }
}
