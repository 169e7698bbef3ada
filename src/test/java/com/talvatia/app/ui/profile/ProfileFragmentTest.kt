/*
 * Tests the Profile tab inside Home. Its rows and cards must start the right screens. Logging out,
 * deactivating or deleting the account must end the session and return to Welcome. Recreating Home
 * must close the completion reminder. profileTab starts Home on the Profile tab and waits for the
 * header name. closeHome hands cleanup to TestApp.closeHomes after each test, and backend state is
 * checked through the repositories after each flow.
 */
package com.talvatia.app.ui.profile

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.network.model.auth.LoginRequest
import com.talvatia.app.ui.auth.WelcomeActivity
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.common.ProfileCompletionReminderDialog
import com.talvatia.app.util.SessionManager
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class ProfileFragmentTest {

    @After
    fun closeHome() = TestApp.closeHomes()

    /** The Profile tab of Home, once it shows the signed-in user's name. */
    private fun profileTab(name: String): Activity {
        // startHome returns a controller, and get() takes its activity.
        val home = TestApp.startHome(HomeActivity.intent(RuntimeEnvironment.getApplication(), HomeActivity.TAB_PROFILE)).get()
        TestApp.waitUntil(what = "the profile header") {
            // The lookup is nullable because the tab's views may not exist yet while the test
            // waits.
            home.findViewById<TextView?>(R.id.profileNameText)?.text?.toString() == name
        }
        return home
    }

    /**
     * Returns the class name of the activity the click started, or null if it started none.
     */
    private fun openedBy(home: Activity, id: Int): String? {
        home.findViewById<View>(id).performClick()
        return shadowOf(home).nextStartedActivity?.component?.className
    }

    @Test
    fun rowsOpenTheirScreens() {
        TestApp.signUp("Rowan")
        val home = profileTab("Rowan")
        // Clears the intents started while Home was set up. Each openedBy read below then sees
        // only the intent from its own click.
        shadowOf(home).clearNextStartedActivities()
        // Each entry pairs a view id with the activity its click must start. The map's order does
        // not matter, because each click is read right after it happens.
        mapOf(
            R.id.myProfileButton to MyProfileActivity::class.java,
            R.id.manageAccountButton to ManageAccountActivity::class.java,
            R.id.supportButton to SupportAndHelpActivity::class.java,
            R.id.faqButton to FaqActivity::class.java,
            R.id.termsButton to TermsAndConditionsActivity::class.java,
            R.id.likeStatCard to LikedDislikedActivity::class.java,
            R.id.visitorStatCard to VisitorsActivity::class.java,
            R.id.completeProfileButton to CompleteProfileActivity::class.java,
            R.id.verificationChip to VerifyProfileActivity::class.java,
        ).forEach { (row, screen) -> assertEquals(screen.name, openedBy(home, row)) }
    }

    /**
     * Clicks the Manage Account row, builds the activity from the started intent and returns its
     * credit text, so callers can wait on its value.
     */
    private fun manageAccount(from: Activity): TextView {
        from.findViewById<View>(R.id.manageAccountButton).performClick()
        val screen = Robolectric.buildActivity(ManageAccountActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        return screen.findViewById(R.id.messageCredits)
    }

    @Test
    fun logOutEndsTheSessionAndReturnsToWelcomeAndTheNextAccountSeesItsOwnCounts() {
        // Omar is signed up first, so Lena, the later sign-up, is the account that sends the
        // message.
        val other = TestApp.signUp("Omar", gender = "MALE", interestedIn = "FEMALE")
        TestApp.signUp("Lena")
        // Lena sends Omar one message, and the test expects her credits to drop from "5 Left" to
        // "4 Left".
        runBlocking { ChatRepository().sendMessage(ChatRepository().joinConversation(other).body()!!.data!!.id, "Hi") }
        val home = profileTab("Lena")
        val lenas = manageAccount(home)
        TestApp.waitUntil(what = "Lena's credits") { lenas.text.toString() == "4 Left" }

        home.findViewById<View>(R.id.logoutButton).performClick()
        // The cast is needed because profileTab returns a plain Activity.
        TestApp.confirmSheet(home as androidx.fragment.app.FragmentActivity)
        TestApp.waitUntil { home.isFinishing }
        assertEquals(WelcomeActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // A null user id shows that the session was cleared.
        assertNull(SessionManager.getUserId())

        TestApp.signUp("Mira")
        val miras = manageAccount(profileTab("Mira"))
        // Checked at once, before any reload: the new account must never show Lena's "4 Left". It
        // must then reach its own "5 Left".
        assertNotEquals("4 Left", miras.text.toString())
        TestApp.waitUntil(what = "Mira's credits") { miras.text.toString() == "5 Left" }
    }

    @Test
    fun deactivateHidesTheAccountUntilTheNextLogin() {
        val phone = TestApp.newPhone()
        // The phone is kept to sign back in later, and dara is the id that is looked up while the
        // account is deactivated.
        val dara = TestApp.signUp("Dara", phone = phone)
        val home = profileTab("Dara")
        home.findViewById<View>(R.id.deactivateButton).performClick()
        dialogButton(R.id.deactivateDialogDeactivateButton).performClick()
        TestApp.waitUntil { home.isFinishing }
        assertEquals("Your account is deactivated", ShadowToast.getTextOfLatestToast())
        assertEquals(WelcomeActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        assertNull(SessionManager.getUserId())

        // A second account is needed to look Dara up from the outside.
        TestApp.signUp("Eli", gender = "MALE", interestedIn = "FEMALE")
        // While Dara is deactivated, fetching her profile must fail.
        assertFalse(runBlocking { ProfileRepository().getUserProfile(dara).isSuccessful })
        // "Log back in any time to come back".
        TestApp.signIn(phone)
        // Signing in again must bring the profile back with its name.
        assertEquals("Dara", runBlocking { ProfileRepository().getMyProfile().body()!!.data!!.profile!!.displayName })
    }

    @Test
    fun deleteRemovesTheAccount() {
        val phone = TestApp.newPhone()
        TestApp.signUp("Dev", phone = phone)
        val home = profileTab("Dev")
        home.findViewById<View>(R.id.deleteAccountButton).performClick()
        dialogButton(R.id.deleteDialogDeleteButton).performClick()
        TestApp.waitUntil { home.isFinishing }
        assertEquals("Your account is deleted", ShadowToast.getTextOfLatestToast())
        assertNull(SessionManager.getUserId())
        // After deletion, the old phone and the shared test password must no longer log in.
        assertFalse(runBlocking { AuthRepository().login(LoginRequest(phone, TestApp.PASSWORD)).isSuccessful })
    }

    /**
     * Reads the latest dialog Robolectric saw, so it must be called right after the click that
     * opens that dialog.
     */
    private fun dialogButton(id: Int): View =
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id)

    @Test
    fun aRecreatedHomeClosesTheCompletionReminder() {
        TestApp.signUp("Ravi")
        val controller = TestApp.startHome(HomeActivity.intent(RuntimeEnvironment.getApplication(), HomeActivity.TAB_PROFILE))
        TestApp.waitUntil(what = "the profile header") {
            controller.get().findViewById<TextView?>(R.id.profileNameText)?.text?.toString() == "Ravi"
        }
        // The percent bubble opens the completion reminder.
        controller.get().findViewById<View>(R.id.percentBubble).performClick()
        // Nav host > Profile tab > its reminder.
        TestApp.waitRunning(what = "the reminder") {
            // The search goes through TestApp.all because the reminder is nested under other
            // fragments, where the activity's own manager would not list it.
            TestApp.all(controller.get().supportFragmentManager).any { it is ProfileCompletionReminderDialog && it.view != null }
        }
        TestApp.recreateClosing(controller, ProfileCompletionReminderDialog::class.java)
    }
}
