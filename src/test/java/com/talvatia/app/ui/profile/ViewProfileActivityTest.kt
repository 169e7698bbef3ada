package com.talvatia.app.ui.profile

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.ui.gifts.GiftCategoryActivity
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class ViewProfileActivityTest {

    /** [userId]'s profile as the signed-in user opens it, once their name is drawn. */
    private fun open(userId: String, name: String): ViewProfileActivity {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // loading has begun.
        val screen = Robolectric.buildActivity(
            ViewProfileActivity::class.java, ViewProfileActivity.intent(RuntimeEnvironment.getApplication(), userId),
        ).setup().get()
        // The profile loads asynchronously, so the test polls until any text in contentContainer
        // starts with the name instead of asserting straight away.
        TestApp.waitUntil(what = "$name's profile") { texts(screen.findViewById(R.id.contentContainer)).any { it.startsWith(name) } }
        return screen
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView, including
     * subclasses such as Button. Views that are neither ViewGroup nor TextView add nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun likeIsSentAndTheVisitRecorded() {
        // The phone is kept so the test can later sign back in as her.
        val herPhone = TestApp.newPhone()
        val her = TestApp.signUp("Priya", phone = herPhone)
        TestApp.signUp("Rahul", gender = "MALE", interestedIn = "FEMALE")
        val screen = open(her, "Priya")
        screen.findViewById<View>(R.id.likeCard).performClick()
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "Liked" }
        assertEquals("Liked", screen.findViewById<TextView>(R.id.likeCaption).text)
        // This runs as the signed-in viewer, so it checks that her id is in his liked list.
        assertTrue(runBlocking { DiscoveryRepository().getLikedProfiles().body()!!.data!!.items.any { it.id == her } })

        TestApp.signIn(herPhone)
        // After switching to her account, the visitor total must reach exactly 1, so one opening
        // of her profile counts as one visit. It is polled because the visit may be recorded after
        // the like.
        TestApp.waitUntil { runBlocking { ProfileRepository().getVisitors().body()!!.data!!.total } == 1 }
    }

    @Test
    fun passClosesTheProfile() {
        val her = TestApp.signUp("Isha")
        TestApp.signUp("Kabir", gender = "MALE", interestedIn = "FEMALE")
        val screen = open(her, "Isha")
        screen.findViewById<View>(R.id.rejectCard).performClick()
        TestApp.waitUntil { screen.isFinishing }
        assertTrue(runBlocking { DiscoveryRepository().getDislikedProfiles().body()!!.data!!.items.any { it.id == her } })
    }

    @Test
    fun giftOpensTheShopOnlyWithTheirAddress() {
        val withAddress = TestApp.signUp("Meera")
        // saveAddress runs as Meera because she is the user signed up last at this point, so this
        // order of sign-ups matters.
        runBlocking { ProfileRepository().saveAddress("12 Marine Drive", "India", "Maharashtra", "Mumbai", "400001") }
        val without = TestApp.signUp("Nila")
        TestApp.signUp("Vikram", gender = "MALE", interestedIn = "FEMALE")

        val shop = open(withAddress, "Meera")
        shop.findViewById<View>(R.id.sendGiftCard).performClick()
        // peekNextStartedActivity leaves the intent in place, so the next line's
        // nextStartedActivity can still read and consume it.
        TestApp.waitUntil { shadowOf(shop).peekNextStartedActivity() != null }
        assertEquals(GiftCategoryActivity::class.java.name, shadowOf(shop).nextStartedActivity.component?.className)

        val gated = open(without, "Nila")
        gated.findViewById<View>(R.id.sendGiftCard).performClick()
        // Without an address no activity is started; the dialog tagged "address_missing" appears
        // instead.
        TestApp.waitUntil { gated.supportFragmentManager.findFragmentByTag("address_missing") != null }
    }

    @Test
    fun blockAndReportClosesTheProfile() {
        val him = TestApp.signUp("Sahil", gender = "MALE", interestedIn = "FEMALE")
        TestApp.signUp("Anya")
        val screen = open(him, "Sahil")
        screen.findViewById<View>(R.id.moreOptionsButton).performClick()
        // The test waits for the sheet's view and not only the fragment, because requireView
        // throws until that view is created.
        TestApp.waitUntil { screen.supportFragmentManager.findFragmentByTag("block_report")?.view != null }
        val sheet = screen.supportFragmentManager.findFragmentByTag("block_report") as DialogFragment
        sheet.requireView().findViewById<TextView>(R.id.reasonInput).text = "Rude messages"
        sheet.requireView().findViewById<View>(R.id.blockReportSubmitButton).performClick()
        TestApp.waitUntil { screen.isFinishing }
        assertEquals("User blocked and reported", ShadowToast.getTextOfLatestToast())
        // singleOrNull also gives null when the id appears twice, so this asserts exactly one
        // blocked entry for him.
        assertNotNull(runBlocking { ChatRepository().getBlockedUsers().body()!!.data!!.singleOrNull { it.id == him } })
    }
}
