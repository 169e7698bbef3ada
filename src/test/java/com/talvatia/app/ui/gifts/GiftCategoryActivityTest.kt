/*
 * Tests that the gift category screen for a recipient and gift type shows that type's categories
 * as chips and that a chip opens the product list for its category. It reads the chip labels, taps
 * one, and builds the product list from the captured intent to check its title.
 */
package com.talvatia.app.ui.gifts

import android.view.ViewGroup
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
class GiftCategoryActivityTest {

    @Test
    fun categoriesOfTheTypeOpenTheirProducts() {
        val her = Gifting.person("Asha", address = true)
        Gifting.person("Ravi", "MALE", "FEMALE")
        val intent = GiftCategoryActivity.intent(RuntimeEnvironment.getApplication(), her.id, "WOMEN", "Asha")
        val screen = Robolectric.buildActivity(GiftCategoryActivity::class.java, intent).setup().get()
        val chips = screen.findViewById<ViewGroup>(R.id.categoriesFlexbox)
        // The chips appear after a load, so this waits for at least one.
        waitRunning(what = "the category chips") { chips.childCount > 0 }

        val labels = (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() }
        assertEquals(4, labels.size)
        // Labels are matched with endsWith, so anything shown before the name does not matter; the
        // label at index 2 is not checked.
        assertTrue(labels.toString(), labels[0].endsWith("All") && labels[1].endsWith("Flowers") && labels[3].endsWith("Jewellery"))

        chips.getChildAt(1).performClick()
        // nextStartedActivity takes the intent the tap started, which must name the product list
        // screen.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(GiftProductListActivity::class.java.name, next.component?.className)
        val list = Robolectric.buildActivity(GiftProductListActivity::class.java, next).setup().get()
        assertEquals("Flowers", list.findViewById<TextView>(R.id.categoryNameText).text.toString())
    }
}
