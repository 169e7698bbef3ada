package com.talvatia.app.ui.profile

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.databinding.ActivityCompleteProfileBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.GenderIdentities
import com.talvatia.app.util.WordLimit
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CompleteProfileActivity : BaseActivity() {

    // ── State ───────────────────────────────────────────────────────────────
    private lateinit var binding: ActivityCompleteProfileBinding
    private var isReady = false                    // dropdowns + profile are loaded
    private var existingDob: String? = null        // date of birth, kept as saved
    private var existingGender: String? = null     // gender, kept as saved

    private var hasAddress = false

    // Multi-select selections
    private val selectedHobbies: MutableSet<String> = mutableSetOf()
    private val selectedPersonalityTraits: MutableSet<String> = mutableSetOf()
    private val selectedLanguages: MutableSet<String> = mutableSetOf()
    private val selectedPets: MutableSet<String> = mutableSetOf()

    // Single-select lifestyle answers (null = not answered)
    private var selectedLookingFor: String? = null
    private var selectedDrinking: String? = null
    private var selectedSmoking: String? = null

    // Height, stored as whole feet + inches — the ruler is a per-inch scale.
    private var selectedFeet: Int = 5
    /**
     * The 5 ft 6 in default applies only when the profile has no saved height.
     */
    private var selectedInches: Int = 6

    private lateinit var hobbyOptions: List<String>
    private lateinit var traitOptions: List<String>

    // ── Load dropdowns + profile concurrently, populate the form ────────────
    private fun loadLookupsAndProfile() {
        // The coroutine is tied to the activity lifecycle and is cancelled if the activity is
        // destroyed mid-load.
        lifecycleScope.launch {
            try {
                // Start all loads at once, then await them in turn.
                val lookingForOpt = async { Lookups.loadLookingForOptions(this@CompleteProfileActivity) }
                // Each async starts at once, so the total wait is roughly the slowest load rather
                // than their sum. Awaiting in order only changes which result is read first.
                val genderOpt = async { Lookups.loadGenders(this@CompleteProfileActivity) }
                val hobbiesOpt = async { Lookups.loadHobbies(this@CompleteProfileActivity) }
                val traitsOpt = async { Lookups.loadTraits(this@CompleteProfileActivity) }
                val drinkOpt = async { Lookups.loadDrinking(this@CompleteProfileActivity) }
                val smokeOpt = async { Lookups.loadSmoking(this@CompleteProfileActivity) }
                val langOpt = async { Lookups.loadLanguages(this@CompleteProfileActivity) }
                val religionOpt = async { Lookups.loadReligions(this@CompleteProfileActivity) }
                val maritalOpt = async { Lookups.loadMaritalStatuses(this@CompleteProfileActivity) }
                val bodyOpt = async { Lookups.loadBodyTypes(this@CompleteProfileActivity) }
                val incomeOpt = async { Lookups.loadIncomeRanges(this@CompleteProfileActivity) }
                val educationOpt = async { Lookups.loadEducationLevels(this@CompleteProfileActivity) }
                val petsOpt = async { Lookups.loadPets(this@CompleteProfileActivity) }
                val profileResp = async { ProfileApi.loadProfile(this@CompleteProfileActivity) }
                val addressResp = async { AddressApi.loadAddress(this@CompleteProfileActivity) }

                val lookingForList = lookingForOpt.await()
                genderOpt.await()
                val hobbies = hobbiesOpt.await()
                val traits = traitsOpt.await()
                val drinking = drinkOpt.await()
                val smoking = smokeOpt.await()
                val languages = langOpt.await()
                val religions = religionOpt.await()
                val maritalList = maritalOpt.await()
                val bodyList = bodyOpt.await()
                val incomeList = incomeOpt.await()
                val educationList = educationOpt.await()
                val pets = petsOpt.await()
                val profile = profileResp.await()
                // The address card is refreshed only after its flag has a value.
                hasAddress = addressResp.await()
                updateAddressCard()

                // Apply existing profile values to state variables
                selectedLookingFor = profile?.lookingFor
                    ?.split(",")
                    ?.map { it.trim() }
                    ?.firstOrNull { it.isNotBlank() }
                selectedDrinking = profile?.drinkingHabit
                selectedSmoking = profile?.smokingHabit
                // These are sets, so a value saved twice appears once. A missing profile adds
                // nothing.
                selectedHobbies.addAll(profile?.hobbies ?: emptyList())
                selectedPersonalityTraits.addAll(profile?.personalityTraits ?: emptyList())
                selectedLanguages.addAll(profile?.languages ?: emptyList())
                selectedPets.addAll(profile?.pets ?: emptyList())
                existingDob = profile?.dob
                existingGender = profile?.gender

                // Photos
                renderPhotos(profile?.photos ?: emptyList())

                // Seed the ruler from the saved height (cm → whole inches → ft/in).
                profile?.heightCm?.let { cm ->
                    val totalInches = Math.round(cm / 2.54).toInt()
                    // 170 cm gives 66.93, rounded to 67 inches, so 5 ft 7 in. Keeping feet in 4..7
                    // and inches in 0..11 keeps the ruler value within 48..95, even for an
                    // out-of-range saved height.
                    selectedFeet = (totalInches / 12).coerceIn(4, 7)
                    selectedInches = (totalInches % 12).coerceIn(0, 11)
                }

                // Text fields + dropdowns
                binding.bioInput.setText(profile?.bio)
                binding.firstNameInput.setText(profile?.displayName)
                // Passing false sets the text without filtering, so no suggestion dropdown pops up
                // while prefilling.
                binding.cityInput.setText(profile?.city ?: "", false)
                binding.occupationInput.setText(profile?.occupation)
                binding.ambitionInput.setText(profile?.ambition)
                // Word limits on occupation and ambition.
                WordLimit.applyOccupation(binding.occupationInput)
                WordLimit.applyAmbition(binding.ambitionInput)
                // A blank saved value is passed as null, the same as an absent one.
                buildAmbitionChips(profile?.ambition?.takeIf { it.isNotBlank() })
                buildOccupationChips(profile?.occupation?.takeIf { it.isNotBlank() })

                // Set up height ruler and render ruler-dependent UI.
                // Range 4ft0in to 7ft11in (48..95 total inches).
                binding.heightRuler.setRange(48, 95)
                // This is always inside the range set above. The 5 ft 6 in default gives 66.
                binding.heightRuler.setValue(selectedFeet * 12 + selectedInches)
                binding.heightRuler.setOnValueChanged { total ->
                    selectedFeet = total / 12
                    selectedInches = total % 12
                    updateHeightSummary()
                }
                updateHeightSummary()
                // "Looking for" — a single-select chip row.
                renderSingleSelect(
                    binding.lookingForContainer, lookingForList, selectedLookingFor,
                    onSelect = { selectedLookingFor = it },
                )
                // These are lateinit, so reading them before this point throws. They stay unset if
                // an earlier load fails.
                hobbyOptions = hobbies
                traitOptions = traits
                renderHobbyChips()
                renderTraitChips()

                renderSingleSelect(binding.drinkingContainer, drinking, selectedDrinking, "drinking",
                    onSelect = { selectedDrinking = it })
                renderSingleSelect(binding.smokingContainer, smoking, selectedSmoking, "smoking",
                    onSelect = { selectedSmoking = it })
                renderMultiSelect(binding.languagesContainer, languages, selectedLanguages, "language")
                renderMultiSelect(binding.petsContainer, pets, selectedPets, "pets")

                // Match the stored interest (value or label) to its key.
                dropdownAsChips(
                    binding.preferenceDropdown,
                    GenderIdentities.INTERESTS.map { it.key },
                    GenderIdentities.interestOf(
                        profile?.interestedIn,
                        profile?.interestedInLabel,
                    )?.key,
                    "interest",
                )
                dropdownAsChips(binding.religionDropdown, religions, profile?.religion)
                dropdownAsChips(binding.maritalStatusDropdown, maritalList, profile?.maritalStatus)
                dropdownAsChips(binding.bodyTypeDropdown, bodyList, profile?.bodyType)
                dropdownAsChips(binding.incomeRangeDropdown, incomeList, profile?.incomeRange)
                renderEducationChips(educationList, profile?.education)

                // This is set only after every widget above is filled. If any load or bind throws,
                // control jumps to the catch and this stays false.
                isReady = true
                buildBioIdeas()
                updateCompletionBar(true)

            } catch (_: Exception) {
                // A failure in any single load or profile fetch ends up here, so none of the form
                // below the failing step is populated.
                Toast.makeText(
                    this@CompleteProfileActivity,
                    "Couldn't reach the server",
                    Toast.LENGTH_SHORT
                ).show()
            } finally {
                // The overlay is hidden on both success and failure, so a failed load never leaves
                // the screen blocked.
                hideLoadingOverlay()
            }
        }
    }

}
