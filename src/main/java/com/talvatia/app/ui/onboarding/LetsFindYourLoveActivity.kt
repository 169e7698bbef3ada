/*
 * Shows a profile-completeness line on the last onboarding step and submits the collected answers
 * when the user continues. Every value comes from the shared OnboardingState object:
 * showProfileReady scores it once when the screen is created, and submitProfileAndContinue reads
 * it again to build the update request. After a successful update, the address, coordinates and
 * reward check all still read that state, so it is reset only once they are done, just before
 * opening HomeActivity. The continue button stays disabled while the request runs and is
 * re-enabled on every exit path.
 */
package com.talvatia.app.ui.onboarding

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.databinding.ActivityLetsFindYourLoveBinding
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.util.BoostCelebration
import com.talvatia.app.util.GenderIdentities
import com.talvatia.app.util.SessionManager

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Final onboarding screen: the continue button submits the locally collected
 * [OnboardingState] to the backend and, on success, clears
 * [SessionManager.onboardingPending] and lands in the main app.
 */
class LetsFindYourLoveActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityLetsFindYourLoveBinding
    private val repository = ProfileRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLetsFindYourLoveBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.letsGoButton.setOnClickListener { submitProfileAndContinue() }

        // Called after setContentView, so binding is ready before the text is measured and
        // animated.
        showProfileReady()
    }

    /**
     * Shows how complete the profile is, counting each filled section equally.
     * The line's wording changes once the profile hits 100%.
     */
    private fun showProfileReady() {
        // The address counts as a single section, and only when both the first line and the
        // pincode are non-blank.
        val addressComplete = !OnboardingState.addressLine1.isNullOrBlank() &&
            !OnboardingState.pincode.isNullOrBlank()

        // Eighteen checks, each weighted equally. The photo check needs at least six URLs, not
        // just one.
        val sections = listOf(
            !OnboardingState.bio.isNullOrBlank(),
            !OnboardingState.dobIso.isNullOrBlank(),
            !OnboardingState.gender.isNullOrBlank(),
            !OnboardingState.interestedIn.isNullOrBlank(),
            !OnboardingState.lookingFor.isNullOrBlank(),
            !OnboardingState.city.isNullOrBlank(),
            OnboardingState.photoUrls.size >= 6,
            !OnboardingState.bodyType.isNullOrBlank(),
            !OnboardingState.religion.isNullOrBlank(),
            !OnboardingState.maritalStatus.isNullOrBlank(),
            !OnboardingState.smokingHabit.isNullOrBlank(),
            !OnboardingState.drinkingHabit.isNullOrBlank(),
            !OnboardingState.incomeRange.isNullOrBlank(),
            OnboardingState.hobbies.isNotEmpty(),
            OnboardingState.personalityTraits.isNotEmpty(),
            OnboardingState.languages.isNotEmpty(),
            OnboardingState.pets.isNotEmpty(),
            addressComplete,
        )
        // Integer division rounds down. For example, 17 of 18 filled gives 1700 / 18 = 94, so 100
        // appears only when every check passes.
        val percent = sections.count { it } * 100 / sections.size

        val textView = binding.profileReadyText
        // Lock the line's width to its widest possible render — measured
        // up-front with the real font and template, trying every repeated
        // digit at this number's digit count — before any of it ever ticks
        // up. Without this, every tick reflows the whole line (and the
        // centered screen shifts) to fit one more digit.
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val length = percent.toString().length
        // The probes are the real value plus every repeated digit at the same width. For 94 these
        // are 94, 0 ("00"), 11, 22 … 99. Each probe is rendered with the final percent, so the
        // width is measured with the wording that will actually show.
        val probeValues = listOf(percent) + (0..9).map { ("$it".repeat(length)).toInt() }
        var widthCeiling = 0
        for (probe in probeValues) {
            renderText(textView, percent, probe)
            textView.measure(measureSpec, measureSpec)
            widthCeiling = maxOf(widthCeiling, textView.measuredWidth)
        }
        // Keeps the widest measured render as the floor, then resets the text to 0 so the count-up
        // starts from its first frame.
        textView.minWidth = widthCeiling
        renderText(textView, percent, 0)

        // Fade the line in, then count up to the final percentage.
        textView.alpha = 0f
        // The fade runs from 300 ms to 600 ms, and the count-up starts at 450 ms, partway through
        // the fade.
        textView.animate().alpha(1f).setStartDelay(300).setDuration(300).start()

        val countUp = ValueAnimator.ofInt(0, percent).apply {
            startDelay = 450L
            // Allows 18 ms per point, clamped to 600–1600 ms. For example, 94 gives 1692 and is
            // capped at 1600, 50 gives 900, and 20 gives 360 and is raised to 600.
            duration = (percent * 18L).coerceIn(600L, 1600L)
            interpolator = DecelerateInterpolator(1.4f)
            addUpdateListener { renderText(textView, percent, it.animatedValue as Int) }
        }
        countUp.start()
    }

    private fun renderText(textView: TextView, percent: Int, value: Int) {
        // The wording depends on the final percent, not the animated value, so a complete profile
        // shows the "on its way" text throughout the count.
        textView.text = if (percent >= 100) {
            "⚡ Profile $value% complete - a free Boost is on its way"
        } else {
            "⚡ Profile $value% complete - finish it later for a free Boost"
        }
    }

    private fun submitProfileAndContinue() {
        // Disabled so repeated taps can't start a second request while this one runs. The finally
        // block turns it back on.
        binding.letsGoButton.isEnabled = false
        binding.progressOverlay.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                val response = repository.updateProfile(
                    UpdateProfileRequest(
                        displayName = OnboardingState.displayName,
                        bio = OnboardingState.bio,
                        gender = OnboardingState.gender,
                        genderIdentity = OnboardingState.genderIdentity,
                        orientation = OnboardingState.orientation,
                        showGender = if (!OnboardingState.showGender) false else null,
                        interestedIn = OnboardingState.interestedIn,
                        interestedInLabel = GenderIdentities.findInterest(OnboardingState.interestedInKey)?.label,
                        lookingFor = OnboardingState.lookingFor,
                        dob = OnboardingState.dobIso,
                        city = OnboardingState.city,
                        photos = OnboardingState.photoUrls,
                        hobbies = OnboardingState.hobbies,
                        personalityTraits = OnboardingState.personalityTraits,
                        drinkingHabit = OnboardingState.drinkingHabit,
                        smokingHabit = OnboardingState.smokingHabit,
                        religion = OnboardingState.religion,
                        bodyType = OnboardingState.bodyType,
                        maritalStatus = OnboardingState.maritalStatus,
                        incomeRange = OnboardingState.incomeRange,
                        languages = OnboardingState.languages,
                        occupation = OnboardingState.occupation,
                        education = OnboardingState.education,
                        ambition = OnboardingState.ambition,
                        height = OnboardingState.height,
                        heightCm = OnboardingState.heightCm,
                        pets = OnboardingState.pets
                    )
                )

                // The pending flag is cleared before the address is saved. If saveAddress throws,
                // the outer catch shows a toast, the user stays on this screen, and the flag is
                // already false.
                if (response.isSuccessful) {
                    // Mark onboarding complete.
                    SessionManager.onboardingPending = false

                    // Save address if user provided one during the address screen.
                    val line1 = OnboardingState.addressLine1
                    // Only addressLine1 is checked here. The state, the pincode and either
                    // shippingCity or city must also be set by then; if one is null, the !! throws
                    // and the outer catch reports it.
                    if (line1 != null) {
                        // Blank parts are dropped. For example, "12 Main St" with landmark "near
                        // park" becomes "12 Main St, near park", while a blank landmark leaves
                        // just the first line.
                        val fullAddress = listOfNotNull(line1, OnboardingState.landmark)
                            .filter { it.isNotBlank() }.joinToString(", ")
                        repository.saveAddress(
                            line1 = fullAddress,
                            country = "India",
                            state = OnboardingState.state!!,
                            city = OnboardingState.shippingCity ?: OnboardingState.city!!,
                            pincode = OnboardingState.pincode!!
                        )
                    }
                } else {
                    // Shows the message from serverErrorMessage, with the given text as its
                    // fallback.
                    Toast.makeText(
                        this@LetsFindYourLoveActivity,
                        response.serverErrorMessage("Couldn't save profile"),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Leaves the coroutine without resetting state or navigating. The finally
                    // block still hides the overlay and re-enables the button.
                    return@launch
                }

                // Save GPS coordinates captured during the location screen (best-effort).
                val lat = OnboardingState.latitude
                val lng = OnboardingState.longitude
                if (lat != null && lng != null) {
                    // Errors from saving coordinates are swallowed so they can't block finishing
                    // onboarding.
                    runCatching { repository.saveCoordinates(lat, lng) }
                }

                // Best-effort read of the profile to decide whether to show
                // the completion reward celebration.
                runCatching { repository.getMyProfile().body()?.data }.getOrNull()
                    ?.profile
                    ?.takeIf { it.profileCompletionRewardGranted }
                    ?.let {
                        // Reached only when the profile read succeeded, returned data with a
                        // profile, and that profile's reward flag is true. Any failure along the
                        // chain just skips the celebration.
                        BoostCelebration.request(
                            "You've filled out your whole profile - here's a free " +
                                "Boost to get seen faster."
                        )
                    }

                // Reset comes only after the address, coordinates and reward check, because each
                // of those still reads OnboardingState.
                OnboardingState.reset()
                // Clearing the task removes the onboarding screens from the back stack, so Back
                // from Home can't return to them.
                startActivity(
                    Intent(this@LetsFindYourLoveActivity, HomeActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                skipCloseTransition = true
                finish()
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation isn't reported as a server error. The finally
                // block still runs.
                throw e
            } catch (e: Exception) {
                Toast.makeText(
                    this@LetsFindYourLoveActivity,
                    "Couldn't reach the server: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            } finally {
                // Runs on every path, including right after finish(), so a failed attempt leaves
                // the button usable again.
                binding.progressOverlay.visibility = View.GONE
                binding.letsGoButton.isEnabled = true
            }
        }
    }
}
