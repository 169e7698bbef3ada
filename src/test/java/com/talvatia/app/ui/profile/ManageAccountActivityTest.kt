/*
 * Covers the account screen. The first test waits for the user's phone to load and checks that the
 * phone, blocked-users and address rows start their editors. The phone editor must receive the
 * field name and the current value as extras. The second test opens the membership benefits dialog
 * and checks that recreating the activity closes it.
 */
package com.talvatia.app.ui.profile

import android.view.View
import android.widget.TextView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.stubs.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ManageAccountActivityTest {

    @Test
    fun accountDetailsAreShownAndTheRowsOpenTheirEditors() {
        // A fresh phone number, kept so that the shown value and the editor's extra can both be
        // compared with it.
        val phone = TestApp.newPhone()
        TestApp.signUp("Neel", gender = "MALE", interestedIn = "FEMALE", phone = phone)
        val screen = Robolectric.buildActivity(ManageAccountActivity::class.java, ManageAccountActivity.intent(RuntimeEnvironment.getApplication())).setup().get()
        TestApp.waitUntil { screen.findViewById<TextView>(R.id.phone).text == phone }

        screen.findViewById<View>(R.id.phoneEdit).performClick()
        // Robolectric's nextStartedActivity takes the oldest started intent off the queue. Each
        // click below is therefore followed by exactly one read.
        val edit = shadowOf(screen).nextStartedActivity
        assertEquals(EditContactFieldActivity::class.java.name, edit.component?.className)
        assertEquals("phone", edit.getStringExtra(EditContactFieldActivity.EXTRA_FIELD))
        assertEquals(phone, edit.getStringExtra(EditContactFieldActivity.EXTRA_CURRENT_VALUE))

        screen.findViewById<View>(R.id.blockedUsersRow).performClick()
        assertEquals(BlockedUsersActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        screen.findViewById<View>(R.id.addressEdit).performClick()
        assertEquals(EditAddressActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun aRecreatedScreenClosesItsMembershipBenefits() {
        TestApp.signUp("Tara")
        val controller = Robolectric.buildActivity(ManageAccountActivity::class.java, ManageAccountActivity.intent(RuntimeEnvironment.getApplication())).setup()
        // The credit count showing "5 Left" is the test's sign that a fresh free account's
        // membership data has arrived.
        TestApp.waitUntil(what = "the membership") { controller.get().findViewById<TextView>(R.id.messageCredits).text.toString() == "5 Left" }
        controller.get().findViewById<View>(R.id.accountTypeRow).performClick()
        TestApp.waitUntil(what = "the benefits") { controller.get().supportFragmentManager.findFragmentByTag("membership_benefits")?.view != null }
        val benefits = controller.get().supportFragmentManager.findFragmentByTag("membership_benefits")!!.requireView()
        assertEquals("You're on the Free Plan", benefits.findViewById<TextView>(R.id.membershipDialogTitle).text.toString())
        // The dialog class is passed to TestApp.recreateClosing, which the test uses to check that
        // the recreated screen no longer shows that dialog.
        TestApp.recreateClosing(controller, MembershipBenefitsDialog::class.java)
    }
}
