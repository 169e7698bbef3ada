package com.talvatia.app.ui.profile

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.databinding.ActivityCompleteProfileBinding
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.GenderIdentities
import kotlinx.coroutines.launch

class CompleteProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityCompleteProfileBinding
    private val profileRepository = ProfileRepository()

    // Chip selections, kept as insertion-ordered sets so the toggled order survives.
    private val selectedHobbies = linkedSetOf<String>()
    private val selectedPersonalityTraits = linkedSetOf<String>()
    private val selectedLanguages = linkedSetOf<String>()
    private val selectedPets = linkedSetOf<String>()

    private var selectedLookingFor: String? = null
    private var selectedDrinking: String? = null
    private var selectedSmoking: String? = null
    private var selectedFeet = 5
    private var selectedInches = 6

    // Uploaded photo URLs keyed by slot index.
    private val slotUrls = mutableMapOf<Int, String>()

    /** Shows the current height in the summary readout and scales the figure to match. */
    private fun updateHeightSummary() {
        val big = "${selectedFeet}’ ${selectedInches}\""
        val full = SpannableString("$big  · ${heightCm()} cm")
        // The spans start at big.length, so only the "  · N cm" tail is shrunk to half size and
        // greyed. The feet/inches part keeps full size.
        full.setSpan(RelativeSizeSpan(0.5f), big.length, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        full.setSpan(ForegroundColorSpan(Color.parseColor("#FF8A8A93")), big.length, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.heightSummaryText.text = full

        // Body grows with height (~0.7x at 4'0" to ~1.3x at 7'11"), anchored at the feet.
        val inches = selectedFeet * 12 + selectedInches
        // Maps 48 in (4'0") to 0.7 and 95 in (7'11") to 1.3, so the default 5'6" (66 in) gives 0.7
        // + 18/47 × 0.6 ≈ 0.93. Heights outside that range are not clamped.
        val scale = 0.7f + ((inches - 48) / 47f) * 0.6f
        // Posted so the view has been measured. Otherwise width and height may still be 0 and the
        // pivot would sit at the top-left.
        binding.heightPerson.post {
            binding.heightPerson.pivotX = binding.heightPerson.width / 2f
            // Pivot at bottom-center keeps the feet on the baseline while the figure scales.
            binding.heightPerson.pivotY = binding.heightPerson.height.toFloat()
            binding.heightPerson.animate().scaleX(scale).scaleY(scale).setDuration(120).start()
        }
    }

    private fun heightDisplayString(cm: Int): String {
        // Rounds total inches before splitting so inches never reach 12. For example, 170 cm is
        // 66.93 in, which rounds to 67, giving "5'7\" (170 cm)".
        val totalInches = Math.round(cm / 2.54)
        val feet = totalInches / 12
        val inches = totalInches % 12
        return "$feet'$inches\" ($cm cm)"
    }

    private fun saveProfile() {
        // At least two slots must hold an uploaded URL before anything is sent.
        if (slotUrls.size < 2) {
            Toast.makeText(this, "Add at least 2 photos to continue", Toast.LENGTH_SHORT).show()
            return
        }

        val cm = heightCm()

        val name = binding.firstNameInput.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
        // Unlike name and occupation, a blank bio is sent as an empty string rather than null.
        val about = binding.bioInput.text?.toString()?.trim()
        // Preference is sent as the interest's base gender, with the exact choice as its label.
        val prefKey = dropdownRawValue(binding.preferenceDropdown)
            ?.let { GenderIdentities.findInterest(it)?.baseGender ?: it }
        val prefLabel = dropdownRawValue(binding.preferenceDropdown)
            ?.let { GenderIdentities.findInterest(it)?.label }
        val city = binding.cityInput.text?.toString()?.trim()

        // Sorting by slot index sends photos in slot order, not upload order. Empty slots are
        // simply skipped.
        val photos = slotUrls.toSortedMap().values.toList()
        val interests = selectedHobbies.toList()
        val personalityTags = selectedPersonalityTraits.toList()
        val religion = dropdownRawValue(binding.religionDropdown)
        val relationshipStatus = dropdownRawValue(binding.maritalStatusDropdown)
        val bodyType = dropdownRawValue(binding.bodyTypeDropdown)
        val annualIncomeRange = dropdownRawValue(binding.incomeRangeDropdown)
        val languagesKnown = selectedLanguages.toList()
        val occupation = binding.occupationInput.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
        val education = dropdownRawValue(binding.educationDropdown)
        val lifeAmbitions = binding.ambitionInput.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
        val heightLabel = heightDisplayString(cm)
        val pets = selectedPets.toList()

        val request = UpdateProfileRequest(
            displayName = name,
            about = about,
            preferredLocale = null,
            preference = prefKey,
            preferenceLabel = prefLabel,
            relationshipType = selectedLookingFor,
            locationCity = city,
            photos = photos,
            interests = interests,
            personalityTags = personalityTags,
            drinking = selectedDrinking,
            smoking = selectedSmoking,
            religion = religion,
            relationshipStatus = relationshipStatus,
            bodyType = bodyType,
            annualIncomeRange = annualIncomeRange,
            languagesKnown = languagesKnown,
            occupation = occupation,
            education = education,
            lifeAmbitions = lifeAmbitions,
            height = heightLabel,
            heightCm = cm,
            pets = pets,
        )

        lifecycleScope.launch {
            try {
                val response = profileRepository.updateProfile(request)
                if (!response.isSuccessful) {
                    Toast.makeText(this@CompleteProfileActivity, response.serverErrorMessage("Couldn't save profile"), Toast.LENGTH_SHORT).show()
                    return@launch
                }
                // The save returns the fresh profile; update the cached copy with it,
                // or fetch the full profile if nothing is cached yet.
                response.body()?.data?.let { saved ->
                    val cached = MyProfileCache.profile
                    if (cached != null) {
                        // Keeps the cached wrapper and swaps in only the saved data.
                        MyProfileCache.profile = cached.copy(data = saved)
                    } else {
                        // Wrapped separately so a failed refetch after a successful save still
                        // ends in "Profile updated". Without it, the outer catch would report a
                        // network error.
                        runCatching { profileRepository.getMyProfile() }.getOrNull()
                            ?.body()?.data?.let { MyProfileCache.profile = it }
                    }
                }
                Toast.makeText(this@CompleteProfileActivity, "Profile updated", Toast.LENGTH_SHORT).show()
                finish()
            } catch (e: Exception) {
                Toast.makeText(this@CompleteProfileActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Fold state for one chip group. */
    private class ChipFold(
        val holder: FrameLayout,
        val fade: View,
        val label: TextView,
    ) {
        var collapsedHeight = 0
        var hidden = 0
        var folds = false
        var anim: ValueAnimator? = null
        var needsFold = false
    }

    /**
     * Draws [view] scaled up by [scale] and clipped to rounded corners as the drag shadow.
     * The returned metrics are scaled to match so the touch point stays centered.
     */
    private class RoundedPhotoDragShadowBuilder(
        view: View,
        private val cornerRadiusPx: Float,
    ) : View.DragShadowBuilder(view) {

        private val scale = 1.08f

        override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
            // Shadow size follows the drawn scale, at least 1px each way.
            val w = (view.width * scale).toInt().coerceAtLeast(1)
            val h = (view.height * scale).toInt().coerceAtLeast(1)
            outShadowSize.set(w, h)
            outShadowTouchPoint.set(w / 2, h / 2)
        }

        override fun onDrawShadow(canvas: Canvas) {
            // Paired with restore() so the scale and clip don't leak into later drawing on this
            // canvas.
            canvas.save()
            // Scaling happens before clipping, so the clip path given in unscaled view coordinates
            // grows with the drawing.
            canvas.scale(scale, scale)
            val clip = Path().apply {
                addRoundRect(
                    RectF(0f, 0f, view.width.toFloat(), view.height.toFloat()),
                    cornerRadiusPx, cornerRadiusPx, Path.Direction.CW,
                )
            }
            canvas.clipPath(clip)
            view.draw(canvas)
            canvas.restore()
        }
    }
}
