/*
 * Tests a category's product list screen. Cards are found by their name text, and the send and
 * quantity controls change the server cart. The view-cart bar appears and counts items, and its
 * button starts the cart screen. Each tap is followed by a wait on the repository cart, since the
 * screen updates asynchronously.
 */
package com.talvatia.app.ui.gifts

import android.view.View
import android.view.ViewGroup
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

@RunWith(AppTestRunner::class)
class GiftProductListActivityTest {

    /**
     * Product id to quantity for the stored session's cart, which is Ravi's after his sign-up.
     */
    private fun cart() = runBlocking { GiftRepository().getCart().body()!!.data!!.associate { it.product.id to it.quantity } }

    @Test
    fun productCardsFillTheCartAndOpenIt() {
        val her = Gifting.person("Asha", address = true)
        Gifting.person("Ravi", "MALE", "FEMALE")
        // The receiver id, followed by the three category arguments this screen takes.
        val intent = GiftProductListActivity.intent(RuntimeEnvironment.getApplication(), her.id, "flowers-w", "Flowers", "WOMEN")
        val screen = Robolectric.buildActivity(GiftProductListActivity::class.java, intent).setup().get()
        val grid = screen.findViewById<ViewGroup>(R.id.productsFlexbox)
        // Finds a card by its name text, so card order in the flexbox doesn't matter; first throws
        // if no card matches.
        fun card(name: String) = (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.productNameText).text == name }
        waitRunning(what = "the products") { grid.childCount == 2 }
        // The lilies card shows a low-stock badge.
        assertEquals("Only 4 left", card("White lilies").findViewById<TextView>(R.id.productStockBadge).text.toString())

        // The send button puts one of the product in the cart.
        card("Dozen red roses").findViewById<View>(R.id.productSendButton).performClick()
        waitRunning(what = "the rose in the cart") { cart() == mapOf("p-roses" to 1) }
        waitRunning(what = "the cart bar") { screen.findViewById<View>(R.id.viewCartBar).visibility == View.VISIBLE }
        card("Dozen red roses").findViewById<View>(R.id.productQtyPlus).performClick()
        waitRunning(what = "two roses") { cart() == mapOf("p-roses" to 2) }
        // The bar counts quantity: one product with quantity 2 reads as 2 items.
        waitRunning(what = "the cart bar count") { screen.findViewById<TextView>(R.id.viewCartItemCountText).text == "2 items" }
        card("Dozen red roses").findViewById<View>(R.id.productQtyMinus).performClick()
        waitRunning(what = "one rose") { cart() == mapOf("p-roses" to 1) }

        screen.findViewById<View>(R.id.viewCartButton).performClick()
        // Only the launched intent is checked; the cart screen itself is not built.
        assertEquals(GiftCartActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
