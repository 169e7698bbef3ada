/*
 * Collects the user's education, ambition, income range and occupation during onboarding, stores
 * them in OnboardingState and moves on to ReligionLanguageActivity. Education and income tiles are
 * built in a coroutine from lookup lists fetched through LookupsCache. Ambition and occupation
 * hide their text fields and mount tile columns in their place, but the hidden inputs still hold
 * the chosen text. The four chosen values live in selectedEducation, selectedIncome and the text
 * of the two inputs. nextReadyState and attemptNext both check those values, goNext commits them,
 * and each render function calls itself again when a custom entry is added or cleared.
 */
package com.talvatia.app.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.data.LookupRepository
import com.talvatia.app.data.LookupsCache
import com.talvatia.app.databinding.ActivityInterestingBinding
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.LookupLabels
import com.talvatia.app.util.WordLimit
import com.talvatia.app.util.flashEachChildFieldError
import com.talvatia.app.util.flashFieldError
import com.talvatia.app.util.startActivityWithFade
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class InterestingActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityInterestingBinding

    /**
     * Seeded from OnboardingState when the activity is constructed, so a user who comes back keeps
     * earlier picks. The tile callbacks overwrite these values, and goNext writes them back.
     */
    private var selectedEducation: String? = OnboardingState.education
    private var selectedIncome: String? = OnboardingState.incomeRange

    private val lookupRepository = LookupRepository()

    // Tile columns for ambition / occupation. Null if the input had no parent to
    // mount into - the plain text field is then flashed on errors instead.
    private var ambitionContainer: LinearLayout? = null
    private var occupationContainer: LinearLayout? = null

    /**
     * Stays empty until the education lookup finishes. renderEducation checks it to tell a backend
     * option from a custom entry.
     */
    private var educationOptions: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityInterestingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        // Skip bypasses validation and commits whatever is currently chosen, so null education or
        // income can reach OnboardingState this way.
        binding.skipButton.setOnClickListener { goNext() }

        binding.nextButton.setOnClickListener {
            onManagedNextTap(binding.nextButton) {
                attemptNext()
            }
        }

        lifecycleScope.launch {
            // Both lookups start before either is awaited, so they are fetched concurrently. A
            // missing response body caches an empty list instead of failing, and a failed request
            // yields an empty list too.
            val educationDeferred = async {
                try {
                    LookupsCache.getOrFetch("educationLevels") {
                        lookupRepository.getEducationLevels().body()?.data ?: emptyList()
                    }
                } catch (e: Exception) {
                    // Rethrowing keeps the coroutine cancellable when lifecycleScope is torn down.
                    // Turning cancellation into an empty list would let rendering run on a
                    // destroyed activity.
                    if (e is CancellationException) throw e
                    emptyList()
                }
            }
            val incomeDeferred = async {
                try {
                    LookupsCache.getOrFetch("incomeRanges") {
                        lookupRepository.getIncomeRanges().body()?.data ?: emptyList()
                    }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    emptyList()
                }
            }

            // Education is awaited and rendered before income is awaited, so education tiles can
            // appear while the income request is still running.
            educationOptions = educationDeferred.await()
            renderEducation(OnboardingState.education)
            ChoiceTiles.single(
                this@InterestingActivity, binding.incomeContainer, binding.incomeMoreToggle,
                incomeDeferred.await(), OnboardingState.incomeRange
            ) { selectedIncome = it }
        }

        // Restore previously typed values in case user came back
        binding.ambitionInput.setText(OnboardingState.ambition ?: "")
        binding.occupationInput.setText(OnboardingState.occupation ?: "")
        WordLimit.applyOccupation(binding.occupationInput)
        WordLimit.applyAmbition(binding.ambitionInput)

        // Ambition/occupation: swap the plain text field for popular tiles + a
        // free-text "Add your own".
        ambitionContainer = tilesInsteadOf(binding.ambitionInput)
        // takeIf turns a blank saved ambition into null, so no tile or custom label is preselected
        // for it.
        renderAmbition(OnboardingState.ambition?.takeIf { it.isNotBlank() })

        occupationContainer = tilesInsteadOf(binding.occupationInput)
        renderOccupation(OnboardingState.occupation?.takeIf { it.isNotBlank() })
    }

    /** Education = common degree tiles (backend list + free-text safety net). */
    private fun renderEducation(preselected: String?) {
        // A preselected value that is not in the backend list counts as a custom entry. It gets an
        // extra tile and a custom label. For example, with options [A, B], "MBA" yields tiles A,
        // B, MBA, while "A" adds nothing.
        val ownShowing = preselected != null && preselected !in educationOptions
        ChoiceTiles.single(
            this, binding.educationContainer, binding.educationMoreToggle,
            educationOptions + listOfNotNull(preselected.takeIf { ownShowing }),
            preselected
        ) { selectedEducation = it }

        ChoiceTiles.addYourOwn(
            this, binding.educationContainer,
            title = "Add your education",
            subtitle = "Degree, course or anything else.",
            hint = "e.g. MBA",
            customLabels = listOfNotNull(preselected.takeIf { ownShowing }),
            onClear = { selectedEducation = null; renderEducation(null) }
        ) { custom ->
            renderEducation(custom)
            ChoiceTiles.findTile(binding.educationContainer, ChoiceTiles.label(custom))?.let {
                ChoiceTiles.popIn(it)
            }
        }
    }

    /**
     * Locate [input]'s field container (walk up to the TextInputLayout, so a chip
     * row isn't wedged inside its box), hide it, and mount a fresh tile column in
     * its exact slot. Returns null if there's no parent to mount into.
     */
    private fun tilesInsteadOf(input: View): LinearLayout? {
        var field = input
        var p: ViewParent? = input.parent
        // Climbs from the input's parent to the nearest TextInputLayout. If none is found, the
        // input itself is the view that gets hidden.
        while (p != null && p !is TextInputLayout) p = p.parent
        if (p is View) field = p
        // Returns before anything is hidden when there is no ViewGroup to insert into, so the
        // plain field stays usable.
        val parent = field.parent as? ViewGroup ?: return null
        field.visibility = View.GONE

        val grid = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // The +1 places the grid right after the hidden field. A field at index 2 puts the grid at
        // index 3, and later siblings shift down.
        val index = parent.indexOfChild(field) + 1
        // Inherit the field's horizontal margins so the grid lines up with the
        // label above it and the Add-your-own bar below.
        val fieldLp = field.layoutParams as? ViewGroup.MarginLayoutParams
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Only the start and end margins are copied. The grid's top and bottom margins stay at
            // zero.
            if (fieldLp != null) { marginStart = fieldLp.marginStart; marginEnd = fieldLp.marginEnd }
        }
        parent.addView(grid, index, lp)
        return grid
    }

    /** Ambition tiles - the full predefined list + free-text "Add your own". */
    private fun renderAmbition(preselected: String?) {
        val grid = ambitionContainer ?: return
        // Same custom-entry check as education, made against the fixed ChoiceTiles.AMBITIONS list.
        val ownShowing = preselected != null && preselected !in ChoiceTiles.AMBITIONS
        ChoiceTiles.single(
            this, grid, null,
            ChoiceTiles.AMBITIONS + listOfNotNull(preselected.takeIf { ownShowing }),
            preselected
        ) { binding.ambitionInput.setText(it) }

        ChoiceTiles.addYourOwn(
            this, grid,
            title = "Add your ambition",
            subtitle = "In your own words - a few words is perfect.",
            hint = "e.g. Open a cafe",
            customLabels = listOfNotNull(preselected.takeIf { ownShowing }),
            onClear = { binding.ambitionInput.setText(""); renderAmbition(null) }
        ) { custom ->
            renderAmbition(custom)
            // The custom text also goes into the hidden input, which attemptNext and goNext read.
            binding.ambitionInput.setText(custom)
            ChoiceTiles.findTile(grid, ChoiceTiles.label(custom))?.let { ChoiceTiles.popIn(it) }
        }
    }

    /** Occupation tiles - the full predefined list + free-text "Add your own". */
    private fun renderOccupation(preselected: String?) {
        val grid = occupationContainer ?: return
        // Custom-entry check against ChoiceTiles.OCCUPATIONS. Unlike ambition, this call also
        // passes a fieldName.
        val ownShowing = preselected != null && preselected !in ChoiceTiles.OCCUPATIONS
        ChoiceTiles.single(
            this, grid, null,
            ChoiceTiles.OCCUPATIONS + listOfNotNull(preselected.takeIf { ownShowing }),
            preselected, fieldName = "occupation"
        ) { binding.occupationInput.setText(it) }

        ChoiceTiles.addYourOwn(
            this, grid,
            title = "Add your occupation",
            subtitle = "Your job title or what you do - a few words.",
            hint = "e.g. Chef",
            customLabels = listOfNotNull(preselected.takeIf { ownShowing }),
            onClear = { binding.occupationInput.setText(""); renderOccupation(null) }
        ) { custom ->
            renderOccupation(custom)
            binding.occupationInput.setText(custom)
            ChoiceTiles.findTile(grid, ChoiceTiles.label(custom))?.let { ChoiceTiles.popIn(it) }
        }
    }

    /**
     * Populates a single-select container from the given options. Caps visible
     * chips at [INITIAL_VISIBLE_CHIPS] (plus the preselected one); the toggle
     * reveals the rest. Selecting a chip highlights it and resets all others;
     * [onSelect] fires with the chosen value.
     */
    private fun setupSingleSelect(
        container: LinearLayout,
        moreToggle: TextView,
        options: List<String>,
        preselected: String?,
        onSelect: (String) -> Unit
    ) {
        // Clearing first means repeated calls rebuild the chips instead of appending duplicates.
        container.removeAllViews()
        val allChips = mutableListOf<TextView>()

        options.forEachIndexed { index, option ->
            val chip = makeChip(option)
            // With five options and the preselected one at index 4, chips 0, 1, 2 and 4 start
            // visible and chip 3 starts hidden.
            val isInitialVisible = index < 3 || option == preselected

            chip.visibility = if (isInitialVisible) View.VISIBLE else View.GONE
            // The tag marks chips past the first three as collapsible. wireMoreToggle changes only
            // chips tagged true, so a preselected chip at index 3 or later is hidden again when
            // the list is collapsed.
            chip.tag = index >= 3
            allChips.add(chip)
            container.addView(chip)

            chip.setOnClickListener {
                // Every chip is reset, including the tapped one, before it is highlighted, so only
                // one chip looks selected.
                allChips.forEach { c ->
                    c.setBackgroundResource(R.drawable.personality_chip_bg)
                    c.setTextColor(ContextCompat.getColor(this, R.color.black))
                }
                chip.setBackgroundResource(R.drawable.btn)
                chip.setTextColor(ContextCompat.getColor(this, R.color.white))
                onSelect(option)
            }

            // Restore previously picked value
            if (option == preselected) {
                chip.setBackgroundResource(R.drawable.btn)
                chip.setTextColor(ContextCompat.getColor(this, R.color.white))
                // Firing onSelect during setup stores the restored choice without the user tapping
                // it.
                onSelect(option)
            }
        }

        wireMoreToggle(container, moreToggle, options.size)
    }

    /** Shows/hides the toggle button and expand/collapse behaviour. */
    private fun wireMoreToggle(container: LinearLayout, moreToggle: TextView, optionCount: Int) {
        // With three options or fewer no chip is hidden, so the toggle is removed. Four options
        // shows it.
        if (optionCount <= INITIAL_VISIBLE_CHIPS) {
            moreToggle.visibility = View.GONE
            return
        }
        moreToggle.visibility = View.VISIBLE
        // Each call gets a fresh flag that starts collapsed, matching the chips' initial
        // visibility.
        var expanded = false
        moreToggle.setOnClickListener {
            expanded = !expanded
            // Starting the transition before the visibility changes makes the show and hide
            // animate over 220 ms.
            TransitionManager.beginDelayedTransition(
                binding.root, AutoTransition().setDuration(220)
            )
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child.tag == true) { // true = extra chip beyond first 3
                    child.visibility = if (expanded) View.VISIBLE else View.GONE
                }
            }
            moreToggle.text = if (expanded) "-less options" else "+more options"
        }
    }

    private fun makeChip(option: String): TextView =
        TextView(this).apply {
            // Show a friendly display label for the raw option value.
            text = LookupLabels.display(option)
            setTextColor(ContextCompat.getColor(this@InterestingActivity, R.color.black))
            textSize = 15f
            setBackgroundResource(R.drawable.personality_chip_bg)
            // Converts dp to pixels. At density 2.0 this gives 40 px horizontal padding, 28 px
            // vertical padding and a 24 px top margin.
            val hp = (20 * resources.displayMetrics.density).toInt()
            val vp = (14 * resources.displayMetrics.density).toInt()
            setPadding(hp, vp, hp, vp)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = (12 * resources.displayMetrics.density).toInt() }
            ButtonPressEffect.applyToTree(this)
        }

    companion object {
        private const val INITIAL_VISIBLE_CHIPS = 3
    }

    /**
     * Returns null while the binding is not yet inflated.
     */
    override fun getManagedNextButton(): View? =
        if (::binding.isInitialized) binding.nextButton else null

    override fun nextReadyState(): Boolean? {
        // Returns null until the binding exists, and otherwise true only when all four values are
        // present.
        if (!::binding.isInitialized) return null
        // Trimming makes whitespace-only text count as missing.
        val ambition = binding.ambitionInput.text?.toString()?.trim()
        val occupation = binding.occupationInput.text?.toString()?.trim()
        return selectedEducation != null &&
                !ambition.isNullOrBlank() &&
                selectedIncome != null &&
                !occupation.isNullOrBlank()
    }

    /**
     * Next validation - field by field, the first invalid section shows a toast
     * and flashes its fields.
     */
    fun attemptNext() {
        // Checks run in on-screen order: education, ambition, income, then occupation. Only the
        // first failure is reported.
        if (selectedEducation == null) {
            Toast.makeText(this, "Select your education level", Toast.LENGTH_SHORT).show()
            binding.educationContainer.flashEachChildFieldError()
            return
        }
        val ambition = binding.ambitionInput.text?.toString()?.trim()
        if (ambition.isNullOrBlank()) {
            Toast.makeText(this, "Pick your ambition, or add your own", Toast.LENGTH_SHORT).show()
            // Falls back to flashing the text field when no tile column was mounted.
            ambitionContainer?.let { it.flashEachChildFieldError() } ?: binding.ambitionInput.flashFieldError()
            return
        }
        if (selectedIncome == null) {
            Toast.makeText(this, "Select your income range", Toast.LENGTH_SHORT).show()
            binding.incomeContainer.flashEachChildFieldError()
            return
        }
        val occupation = binding.occupationInput.text?.toString()?.trim()
        if (occupation.isNullOrBlank()) {
            Toast.makeText(this, "Pick your occupation, or add your own", Toast.LENGTH_SHORT).show()
            occupationContainer?.let { it.flashEachChildFieldError() } ?: binding.occupationInput.flashFieldError()
            return
        }
        goNext()
    }

    private fun goNext() {
        // Commit values into the in-memory onboarding state
        OnboardingState.education = selectedEducation
        // Blank text is stored as null rather than as an empty string.
        OnboardingState.ambition = binding.ambitionInput.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
        OnboardingState.incomeRange = selectedIncome
        OnboardingState.occupation = binding.occupationInput.text?.toString()?.trim()?.takeIf { it.isNotBlank() }

        // Moves forward to ReligionLanguageActivity with a fade transition.
        startActivityWithFade(this, Intent(this, ReligionLanguageActivity::class.java))
    }
}
