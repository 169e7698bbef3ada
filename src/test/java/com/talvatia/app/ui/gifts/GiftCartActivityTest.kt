/*
 * Tests the gift cart screen for one recipient: raising a quantity, removing a line and moving on
 * to the order preview, each change checked against both the server cart and the item count text.
 * cart reads the server cart as a map from product id to quantity. The tall screen qualifier gives
 * the list room to lay out every row, since childCount and getChildAt only see rows that are laid
 * out.
 */
package com.talvatia.app.ui.gifts

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.talvatia.app.R
import com.talvatia.app.TestApp.waitRunning
import com.talvatia.app.data.GiftRepository
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class GiftCartActivityTest {

    private fun cart() = runBlocking { GiftRepository().getCart().body()!!.data!!.associate { it.product.id to it.quantity } }

    @Test
    fun cartChangesQuantitiesRemovesLinesAndGoesToThePreview() {
        val her = Gifting.person("Asha", address = true)
        Gifting.person("Ravi", "MALE", "FEMALE")
        // One rose and two truffles make three items, so the header should read Items (3); the
        // rows are expected in this order.
        runBlocking { GiftRepository().run { saveCartItem("p-roses", 1); saveCartItem("p-truffles-w", 2) } }
        val screen = Robolectric.buildActivity(GiftCartActivity::class.java, GiftCartActivity.intent(RuntimeEnvironment.getApplication(), her.id)).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.cartRecyclerView)
        val count = screen.findViewById<TextView>(R.id.itemCountText)
        waitRunning(what = "the cart rows") { rows.childCount == 2 && count.text == "Items (3)" }

        rows.getChildAt(0).findViewById<android.view.View>(R.id.cartQtyPlusButton).performClick()
        // Plus on row 0 raises roses from 1 to 2, so the cart holds 2 and 2 and the total is 4.
        waitRunning(what = "two roses") { cart() == mapOf("p-roses" to 2, "p-truffles-w" to 2) && count.text == "Items (4)" }
        rows.getChildAt(1).findViewById<android.view.View>(R.id.cartDeleteButton).performClick()
        // Deleting row 1 drops the truffles' 2, leaving 2 items.
        waitRunning(what = "the truffles gone") { cart() == mapOf("p-roses" to 2) && count.text == "Items (2)" }

        screen.findViewById<android.view.View>(R.id.sendGiftButton).performClick()
        // The started intent must name the order preview screen.
        assertEquals(GiftOrderPreviewActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
