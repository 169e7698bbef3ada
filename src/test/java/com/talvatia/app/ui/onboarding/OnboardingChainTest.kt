/*
 * Drives each onboarding screen in turn under Robolectric, typing into fields and tapping buttons,
 * and builds every following screen from the intent the previous one started through TestApp.next.
 * A user is registered first through the OTP calls of AuthRepository so the screens act for a
 * signed-in account. Picks collect in the process-wide OnboardingState and are checked back from
 * the server once the chain reaches Home. A second test switches the JVM default locale to Arabic
 * and checks that the date of birth is stored with ASCII digits.
 */
package com.talvatia.app.ui.onboarding

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.TestApp.waitUntil
import com.talvatia.app.data.AuthRepository
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.network.model.auth.RegisterWithPhoneRequest
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.util.SessionManager
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/**
 * O1-O15: a just-registered user walks the onboarding chain from Location to Home; what they
 * entered reaches the server in the last step. The choice steps (7-12) are skipped here.
 */
@RunWith(AppTestRunner::class)
class OnboardingChainTest {

    /**
     * Sets the text directly, with no focus or keyboard involved, so any text watcher on the field
     * still fires.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * performClick runs the click listener synchronously, so the effects of a tap can be checked
     * on the very next line.
     */
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun dateOfBirthIsSavedInWesternDigitsOnAnArabicPhone() {
        // Locale.setDefault is JVM-wide, so the old default is kept and restored in finally, or
        // later tests would run in Arabic.
        val before = Locale.getDefault()
        Locale.setDefault(Locale("ar", "EG"))
        try {
            // Next is tapped without touching the picker, so the date the screen starts with is
            // the one saved.
            Robolectric.buildActivity(DobActivity::class.java).setup().get().tap(R.id.nextButton)
            // The value doubles as the failure message; ASCII digits such as
            // 2000-05-17T00:00:00.000Z match, while Arabic-Indic digits would not.
            assertTrue(OnboardingState.dobIso!!, OnboardingState.dobIso!!.matches(Regex("[0-9]{4}-[0-9]{2}-[0-9]{2}T00:00:00.000Z")))
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun newUserWalksTheOnboardingChainToHome() {
        // Frames only when the clock moves: some screens loop an animation forever.
        ShadowChoreographer.setPaused(true)
        // The same number is typed into the address form later, so it is kept in a local.
        val phone = TestApp.newPhone()
        runBlocking {
            val auth = AuthRepository()
            // The send call's data map supplies both the key and the code, which go straight back
            // to registration, and each !! fails the test at once if either is absent.
            val otp = auth.sendOtp(phone).body()!!.data!!
            auth.registerWithPhone(RegisterWithPhoneRequest(otp["key"]!!, otp["otp"]!!, phone, null, TestApp.PASSWORD))
        }

        val location = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
        // The first tap, made with the city still empty, checks the validation toast before a
        // valid city is entered.
        location.tap(R.id.nextButton)
        assertEquals("Select your city to continue", ShadowToast.getTextOfLatestToast())
        location.type(R.id.cityInput, "Mumbai")
        location.tap(R.id.nextButton)

        val setup = TestApp.next(location, ProfileSetupActivity::class.java)
        setup.type(R.id.firstNameInput, "Maya")
        setup.tap(R.id.nextButton)

        val photos = TestApp.next(setup, UploadPhotoActivity::class.java)
        photos.tap(R.id.nextButton)
        assertEquals("Add a photo to the Profile Photo box to continue", ShadowToast.getTextOfLatestToast())
        photos.tap(R.id.photoSlot1)
        photos.supportFragmentManager.executePendingTransactions() // the paused frames hold the sheet back
        TestApp.choosePhotoSource(photos)
        // Two photos are picked, so the crop step runs twice, once for each.
        TestApp.pickPhotos(photos, 2)
        TestApp.cropPhoto(photos)
        TestApp.cropPhoto(photos)
        // Next refuses while the uploads run ("still uploading"), then moves on.
        var started: Intent? = null
        // Next is tapped again on every poll until the uploads finish and it starts the gender
        // screen.
        TestApp.waitRunning(what = "the uploads") {
            photos.tap(R.id.nextButton)
            // generateSequence stops at the first null, so the queued started intents are drained
            // and any that are not for SpecifyGenderActivity are dropped.
            started = generateSequence { shadowOf(photos).nextStartedActivity }.firstOrNull { it.component?.className == SpecifyGenderActivity::class.java.name }
            started != null
        }
        // The captured intent is passed on so that any extras from the photo step reach the gender
        // screen.
        val gender = Robolectric.buildActivity(SpecifyGenderActivity::class.java, started).setup().get()
        gender.tap(R.id.genderWoman)
        gender.tap(R.id.nextButton)
        val dob = TestApp.next(gender, DobActivity::class.java)
        dob.tap(R.id.nextButton)
        val letsGo = TestApp.next(dob, LetsGoActivity::class.java)
        letsGo.tap(R.id.letsGoButton)

        var step: Activity = TestApp.next(letsGo, RelationshipIntentActivity::class.java)
        // The order of this list must follow the chain, because each TestApp.next call expects
        // exactly that class to start next.
        for (cls in listOf(InterestingActivity::class.java, ReligionLanguageActivity::class.java, InterestsActivity::class.java,
            PersonalityActivity::class.java, LifestyleActivity::class.java, AboutYouActivity::class.java)) {
            step.tap(R.id.skipButton)
            step = TestApp.next(step, cls)
        }
        // After the loop, step is the AboutYouActivity screen.
        step.type(R.id.bioInput, "Chai, books and long walks.")
        step.tap(R.id.nextButton)

        val address = TestApp.next(step, FullAddressActivity::class.java)
        address.type(R.id.pincodeInput, "400001")
        // Pincode 400001 is expected to fill the state field; the test waits for it so that Next
        // sends a full address.
        waitUntil(what = "the pincode autofill") { address.findViewById<EditText>(R.id.stateInput).text.toString() == "Maharashtra" }
        address.type(R.id.addressLine1Input, "12 Marine Drive")
        address.type(R.id.phoneInput, phone)
        address.tap(R.id.nextButton)

        val last = TestApp.next(address, LetsFindYourLoveActivity::class.java)
        last.tap(R.id.letsGoButton)
        var home: String? = null
        // Records the class of the first intent started after the final tap; the assertion then
        // requires it to be Home.
        TestApp.waitRunning(what = "Home") { home = shadowOf(last).nextStartedActivity?.component?.className; home != null }
        assertEquals(HomeActivity::class.java.name, home)
        assertFalse(SessionManager.isOnboardingPending())

        // Fetched afresh from the server, so the assertions check what the chain sent rather than
        // what OnboardingState holds.
        val me = runBlocking { ProfileRepository().getMyProfile().body()!!.data!! }
        assertEquals("Maya", me.profile?.displayName)
        assertEquals("FEMALE", me.profile?.gender)
        assertEquals("Mumbai", me.profile?.city)
        assertEquals("Chai, books and long walks.", me.profile?.bio)
        // Two, to match the two photos picked and cropped above.
        assertEquals(2, me.profile?.photos?.size)
        assertEquals(true, me.hasAddress)
        // Two photos and skipped steps aren't a whole profile: no Boost reward yet.
        assertFalse(me.profile!!.profileCompletionRewardGranted)
    }
}
