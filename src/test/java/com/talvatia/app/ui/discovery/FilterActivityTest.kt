/*
 * Tests the filter screen reached from the deck's filter icon and the picker it opens. The first
 * test checks the live count of matching people as a filter changes, then that applying finishes
 * the screen and that the deck, once Home resumes, reloads with the saved filters; it reuses
 * person, openDeck and the deck helpers from the Discover tests. The second checks that recreating
 * the filter screen closes an open picker.
 */
package com.talvatia.app.ui.discovery

import android.view.View
import android.widget.TextView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.ui.common.FilterActivity
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.common.MultiSelectPickerBottomSheet
import com.talvatia.app.ui.matches.started
import com.talvatia.app.util.FilterPrefs
import com.talvatia.stubs.AppTestRunner
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class FilterActivityTest {

    @After
    fun close() = TestApp.closeHomes()

    @Test
    fun filtersCountWhoMatchesAndApplyReshapesTheDeck() {
        val phoneA = TestApp.newPhone()
        TestApp.signUp("Asha", phone = phoneA)
        person("Bala", 141)
        // Both people have height 141, the only height the saved filter allows, so the deck holds
        // just these two and they differ only in gender.
        val dia = person("Dia", 141, gender = "FEMALE")
        TestApp.signIn(phoneA)
        val app = RuntimeEnvironment.getApplication()
        FilterPrefs.save(app, FilterPrefs.Filters(minHeightCm = 141, maxHeightCm = 141))

        val homeController = TestApp.startHome(HomeActivity.intent(app))
        val deck = openDeck(homeController.get())
        TestApp.waitRunning(what = "the deck") { deck.stack.adapter!!.itemCount == 2 }

        deck.requireView().findViewById<View>(R.id.filterIcon).performClick()
        val next = started(homeController.get(), FilterActivity::class.java)
        // The filter screen is built from the intent the icon started, so it opens with whatever
        // that intent carries.
        val filter = Robolectric.buildActivity(FilterActivity::class.java, next).setup().get()
        val count = filter.findViewById<TextView>(R.id.matchCountText)
        TestApp.waitRunning(what = "the match count") { count.text.toString() == "2 people match" }

        // Men off: only Dia is left.
        filter.findViewById<View>(R.id.genderMenRow).performClick()
        // The count text switches to its singular form for one person.
        TestApp.waitRunning(what = "the new count") { count.text.toString() == "1 person matches" }
        filter.findViewById<View>(R.id.applyButton).performClick()
        assertTrue(filter.isFinishing)

        // Back on the deck, it loads again with the saved filters.
        homeController.pause().resume()
        // The reloaded deck must hold only dia, on top.
        TestApp.waitRunning(what = "the filtered deck") { deck.stack.adapter!!.itemCount == 1 && deck.topId() == dia }
    }

    @Test
    fun aRecreatedFilterClosesItsPicker() {
        TestApp.signUp("Ritu")
        val controller = Robolectric.buildActivity(FilterActivity::class.java).setup()
        // The looking-for row opens a multi-select picker; it must be showing with its view before
        // the recreate.
        controller.get().findViewById<View>(R.id.lookingForFieldRow).performClick()
        TestApp.waitRunning(what = "the picker") {
            controller.get().supportFragmentManager.fragments.any { it is MultiSelectPickerBottomSheet && it.view != null }
        }
        TestApp.recreateClosing(controller, MultiSelectPickerBottomSheet::class.java)
    }
}
