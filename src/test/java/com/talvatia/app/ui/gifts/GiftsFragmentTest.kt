/*
 * Hosts the gifts hub with the initial sub-tab argument set to 2. It checks that the hub has four
 * tabs and opens on the Sent tab. It also checks that the Sent page lists the one gift Ravi sent,
 * since Gifting.request left his session stored.
 */
package com.talvatia.app.ui.gifts

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.talvatia.app.R
import com.talvatia.app.TestApp.waitRunning
import com.talvatia.stubs.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class GiftsFragmentTest {

    @Test
    fun theHubOpensOnTheAskedTabWithItsGifts() {
        val her = Gifting.person("Asha", address = true)
        Gifting.request(Gifting.person("Ravi", "MALE", "FEMALE"), her)
        // The argument picks the starting sub-tab by position: 2 is the third tab, whose label
        // contains Sent.
        val hub = Gifting.host(GiftsFragment().apply { arguments = bundleOf(GiftsFragment.ARG_INITIAL_SUB_TAB to 2) })
        val tabs = hub.requireView().findViewById<TabLayout>(R.id.giftTabs)
        assertEquals(4, tabs.tabCount)
        assertTrue(tabs.getTabAt(2)!!.text.toString().contains("Sent"))
        assertEquals(2, hub.requireView().findViewById<ViewPager2>(R.id.giftViewPager).currentItem)

        // Pages are GiftListFragments in the hub's child manager. The kind argument tells them
        // apart, and a non-null view means the page has been created.
        fun sentPage() = hub.childFragmentManager.fragments.filterIsInstance<GiftListFragment>()
            .firstOrNull { it.arguments?.getString("kind") == "SENT" && it.view != null }
        waitRunning(what = "the Sent page") { sentPage() != null }
        val sent = sentPage()!!
        val rows = sent.requireView().findViewById<RecyclerView>(R.id.giftRecyclerView)
        // Requires the list to be visible as well as holding one row.
        waitRunning(what = "the sent gift") { rows.childCount == 1 && rows.visibility == View.VISIBLE }
    }
}
