/*
 * Collects onboarding personality traits plus one drinking habit and one smoking habit, starting
 * from the values in OnboardingState and writing them back there before opening LifestyleActivity.
 * onCreate starts three lookup fetches at once in lifecycleScope, then builds the trait tiles and
 * the two single-choice tile groups as each result is awaited. Tile clicks change selectedTraits
 * and the two nullable habit fields, which nextReadyState and attemptNext read to decide whether
 * Next may go ahead. Custom traits come from a dialog that rebuilds the trait tiles and sends the
 * text to the server in the background. The chip helpers build TextView rows that show the first
 * three options and hide the rest behind a more/less toggle.
 */
package com.talvatia.app.ui.onboarding

import android.os.Bundle
import android.text.InputFilter
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.app.Dialog

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import com.talvatia.app.R
import com.talvatia.app.data.LookupRepository
import com.talvatia.app.data.LookupsCache
import com.talvatia.app.databinding.ActivityPersonalityBinding
import com.talvatia.app.databinding.DialogAddTraitBinding
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.LookupLabels
import com.talvatia.app.util.flashEachChildFieldError
import com.talvatia.app.util.startActivityWithFade

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PersonalityActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityPersonalityBinding
    private val lookupRepository = LookupRepository()

    /**
     * The saved traits are copied into a new insertion-ordered set, so duplicates collapse and
     * edits on this screen leave OnboardingState unchanged until goNext writes them back.
     */
    private val selectedTraits = mutableSetOf<String>().apply { addAll(OnboardingState.personalityTraits) }
    /**
     * Null means no habit has been chosen yet, and both nextReadyState and attemptNext treat it as
     * incomplete.
     */
    private var selectedDrinkingHabit: String? = OnboardingState.drinkingHabit
    private var selectedSmokingHabit: String? = OnboardingState.smokingHabit

    /**
     * Stays empty until the traits lookup returns, so any tile render before then treats every
     * selected trait as custom.
     */
    private var traitOptions: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPersonalityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Back leaves without saving, while Skip calls goNext, which saves whatever is selected
        // even if some fields are still empty.
        binding.backButton.setOnClickListener { finish() }
        binding.skipButton.setOnClickListener { goNext() }
        binding.nextButton.setOnClickListener { onManagedNextTap(binding.nextButton) { attemptNext() } }

        lifecycleScope.launch {
            // The three lookups are fetched in parallel, each through LookupsCache.
            val traitsDeferred = async {
                LookupsCache.getOrFetch("personalityTraits") {
                    // CancellationException is rethrown before the general catch, so leaving the
                    // screen cancels the coroutine instead of being turned into an empty option
                    // list.
                    val response = try { lookupRepository.getPersonalityTraits() } catch (e: CancellationException) { throw e } catch (e: Exception) { null }
                    // A missing body, including an unsuccessful response or a failed request,
                    // becomes an empty list, so that category renders no tiles.
                    response?.body()?.data ?: emptyList()
                }
            }
            val drinkingDeferred = async {
                LookupsCache.getOrFetch("drinkingHabits") {
                    val response = try { lookupRepository.getDrinkingHabits() } catch (e: CancellationException) { throw e } catch (e: Exception) { null }
                    response?.body()?.data ?: emptyList()
                }
            }
            val smokingDeferred = async {
                LookupsCache.getOrFetch("smokingHabits") {
                    val response = try { lookupRepository.getSmokingHabits() } catch (e: CancellationException) { throw e } catch (e: Exception) { null }
                    response?.body()?.data ?: emptyList()
                }
            }

            // All three requests are already running, so awaiting traits first lets the trait
            // tiles appear while the habit lookups may still be in flight.
            traitOptions = traitsDeferred.await()
            renderTraitTiles()

            // The callback stores the raw option value, and preselected restores a choice carried
            // over from OnboardingState.
            ChoiceTiles.single(
                activity = this@PersonalityActivity,
                container = binding.drinkingContainer,
                moreToggle = binding.drinkingMoreToggle,
                options = drinkingDeferred.await(),
                preselected = selectedDrinkingHabit,
                fieldName = "drinking"
            ) { selectedDrinkingHabit = it }

            ChoiceTiles.single(
                activity = this@PersonalityActivity,
                container = binding.smokingContainer,
                moreToggle = binding.smokingMoreToggle,
                options = smokingDeferred.await(),
                preselected = selectedSmokingHabit,
                fieldName = "smoking"
            ) { selectedSmokingHabit = it }
        }
    }

    private fun makeChip(text: String, dashed: Boolean = false): TextView =
        TextView(this).apply {
            this.text = text
            typeface = ResourcesCompat.getFont(this@PersonalityActivity, R.font.poppins)
            textSize = 15f
            setTextColor(getColorCompat())
            setBackgroundResource(if (dashed) R.drawable.personality_chip_bg_add else R.drawable.personality_chip_bg)
            // Sizes are given in dp and scaled by screen density; at density 2.0 the padding is
            // 40px horizontal and 28px vertical, and the top margin is 24px.
            val hPad = (20 * resources.displayMetrics.density).toInt()
            val vPad = (14 * resources.displayMetrics.density).toInt()
            setPadding(hPad, vPad, hPad, vPad)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = (12 * resources.displayMetrics.density).toInt() }
            ButtonPressEffect.applyToTree(this)
        }

    private fun getColorCompat(): Int = ContextCompat.getColor(this, R.color.black)

    /**
     * Rebuilds the trait tiles from the fetched options plus any custom traits, with a remove
     * action on the custom ones. [popLabel] scale-pops the matching tile after the rebuild.
     */
    private fun renderTraitTiles(entrance: Boolean = true, popLabel: String? = null) {
        // For example, with options [a, b] and selected {b, Curious}, customTraits is [Curious]
        // and the tiles show a, b, Curious.
        val customTraits = selectedTraits.filterNot { it in traitOptions }
        ChoiceTiles.multi(
            activity = this,
            container = binding.personalityContainer,
            moreToggle = binding.personalityMoreToggle,
            options = traitOptions + customTraits,
            selected = selectedTraits,
            animateEntrance = entrance
        )
        // Removing a custom trait drops it from the set and rebuilds through this same method
        // without the entrance animation.
        ChoiceTiles.enableCustomRemove(
            activity = this,
            container = binding.personalityContainer,
            customOptions = customTraits,
            onRemove = { traitRaw ->
                selectedTraits.remove(traitRaw)
                renderTraitTiles(entrance = false)
            }
        )
        if (popLabel != null) {
            findTraitTile(binding.personalityContainer, popLabel)?.let { tile ->
                tile.scaleX = 0.6f
                tile.scaleY = 0.6f
                tile.alpha = 0f
                tile.animate()
                    .scaleX(1f).scaleY(1f).alpha(1f)
                    .setStartDelay(120)
                    .setDuration(360)
                    .setInterpolator(OvershootInterpolator(2.2f))
                    .start()
            }
        }
        // Add-your-own trigger appended below the tiles; it opens the add-trait dialog.
        val density = resources.displayMetrics.density
        binding.personalityContainer.addView(
            TextView(this).apply {
                text = "+ Add your own"
                textSize = 13f
                typeface = ResourcesCompat.getFont(this@PersonalityActivity, R.font.poppins_semibold)
                setTextColor(ContextCompat.getColor(this@PersonalityActivity, R.color.theme_purple))
                gravity = Gravity.CENTER
                setBackgroundResource(R.drawable.personality_chip_bg_add)
                val vPad = (13 * density).toInt()
                setPadding(0, vPad, 0, vPad)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = (10 * density).toInt() }
                // The dialog receives selectedTraits itself, so an added trait goes into the same
                // set the tiles and the Next check read.
                setOnClickListener { showAddTraitDialog(binding.personalityContainer, selectedTraits) }
            }
        )
    }

    /**
     * Each chip toggles membership of its raw option in the given set and switches between the
     * plain background and the filled btn background with white text.
     */
    private fun setupMultiSelectCategory(
        container: LinearLayout,
        moreToggle: TextView,
        options: List<String>,
        selected: MutableSet<String>
    ) {
        renderChips(container, options, isPreselected = { selected.contains(it) }) { chip, option ->
            chip.setOnClickListener {
                if (selected.contains(option)) {
                    selected.remove(option)
                    chip.setBackgroundResource(R.drawable.personality_chip_bg)
                    chip.setTextColor(getColorCompat())
                } else {
                    selected.add(option)
                    chip.setBackgroundResource(R.drawable.btn)
                    chip.setTextColor(ContextCompat.getColor(this, R.color.white))
                }
            }
        }
        wireMoreToggle(container, moreToggle, options.size)

        // Custom chips and the add chip are added only for the personality container and after
        // wireMoreToggle has run, so they get no extra_ tag and the toggle never hides them.
        if (container == binding.personalityContainer) {
            selected.filterNot { options.contains(it) }.forEach { custom ->
                val chip = makeChip(custom).apply {
                    setBackgroundResource(R.drawable.btn)
                    setTextColor(ContextCompat.getColor(this@PersonalityActivity, R.color.white))
                    setOnClickListener {
                        if (selected.contains(custom)) {
                            selected.remove(custom)
                            setBackgroundResource(R.drawable.personality_chip_bg)
                            setTextColor(getColorCompat())
                        } else {
                            selected.add(custom)
                            setBackgroundResource(R.drawable.btn)
                            setTextColor(ContextCompat.getColor(this@PersonalityActivity, R.color.white))
                        }
                    }
                }
                container.addView(chip)
            }
            makeChip(text = "+ Add your own", dashed = true).apply {
                setOnClickListener { showAddTraitDialog(container, selected) }
            }.also { container.addView(it) }
        }
    }

    private fun setupSingleSelectCategory(
        container: LinearLayout,
        moreToggle: TextView,
        options: List<String>,
        preselected: String?,
        onSelect: (String) -> Unit
    ) {
        // Every chip is collected as it is bound, so a tap resets all of them to plain before
        // filling the tapped one, which keeps exactly one chip highlighted.
        val chipsList = mutableListOf<TextView>()
        renderChips(container, options, isPreselected = { it == preselected }) { chip, option ->
            chipsList.add(chip)
            chip.setOnClickListener {
                chipsList.forEach {
                    it.setBackgroundResource(R.drawable.personality_chip_bg)
                    it.setTextColor(getColorCompat())
                }
                chip.setBackgroundResource(R.drawable.btn)
                chip.setTextColor(ContextCompat.getColor(this, R.color.white))
                onSelect(option)
            }
        }
        wireMoreToggle(container, moreToggle, options.size)
    }

    /** Recursively finds the clickable two-child tile whose label TextView reads [label]. */
    private fun findTraitTile(root: ViewGroup, label: String): View? {
        // Searches depth-first. It matches only a clickable LinearLayout with exactly two children
        // whose second child's text equals the label; callers pass ChoiceTiles.label of the trait
        // so the comparison uses the shown text.
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            if (child is LinearLayout && child.isClickable && child.childCount == 2) {
                if ((child.getChildAt(1) as? TextView)?.text?.toString() == label) return child
            }
            // A child that matched has already returned, so only non-matching groups are searched
            // further.
            if (child is ViewGroup) {
                findTraitTile(child, label)?.let { return it }
            }
        }
        return null
    }

    private fun showAddTraitDialog(container: LinearLayout, selected: MutableSet<String>) {
        val dialogBinding = DialogAddTraitBinding.inflate(layoutInflater)
        val dialog = Dialog(this, R.style.TransparentCenterDialog)
        dialog.setContentView(dialogBinding.root)

        // Input is capped at 24 characters as it is typed. The click handler then requires at
        // least 2 after trimming, so " a " trims to "a" and is rejected.
        dialogBinding.traitInput.filters = arrayOf(InputFilter.LengthFilter(24))
        ChoiceTiles.styleAddOwnDialog(this, dialog, dialogBinding)

        dialogBinding.cancelButton.setOnClickListener { dialog.dismiss() }
        dialogBinding.addTraitButton.setOnClickListener {
            val newTrait = dialogBinding.traitInput.text?.toString()?.trim().orEmpty()
            if (newTrait.length < 2) {
                Toast.makeText(this, "Enter at least 2 characters", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Adding a trait that is already selected leaves the set unchanged, but the tiles are
            // still rebuilt and the text is still submitted.
            selected.add(newTrait)
            renderTraitTiles(entrance = false, popLabel = ChoiceTiles.label(newTrait))
            lifecycleScope.launch {
                // The submit result is ignored and runCatching absorbs failures, so the trait
                // stays selected locally whether or not the request succeeds.
                runCatching { lookupRepository.submitPersonalityTrait(newTrait) }
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun renderChips(
        container: LinearLayout,
        options: List<String>,
        isPreselected: (String) -> Boolean = { false },
        bind: (TextView, String) -> Unit
    ) {
        // Clears the container first, so each call replaces the whole category. An option is shown
        // if its index is below 3 or it is preselected.
        container.removeAllViews()
        options.forEachIndexed { index, option ->
            val chip = makeChip(LookupLabels.display(option))
            val shouldShow = index < 3 || isPreselected(option)
            chip.visibility = if (shouldShow) View.VISIBLE else View.GONE
            // The tag marks chips from index 3 on as extra_true. For example, with five options
            // and the fifth preselected, indexes 0 to 2 show, 3 is hidden, and 4 shows but is
            // still tagged extra_true, so collapsing the toggle later hides it.
            chip.tag = "extra_${index >= 3}"

            if (isPreselected(option)) {
                chip.setBackgroundResource(R.drawable.btn)
                chip.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            bind(chip, option)
            container.addView(chip)
        }
    }

    private fun wireMoreToggle(container: LinearLayout, moreToggle: TextView, optionCount: Int) {
        // With three or fewer options every chip is already visible, so the toggle is hidden and
        // no listener is installed.
        if (optionCount <= 3) {
            moreToggle.visibility = View.GONE
            return
        }
        // The expanded flag belongs to this call's listener, so each wiring starts collapsed.
        var expanded = false
        moreToggle.setOnClickListener {
            expanded = !expanded
            // The delayed transition on the root animates the visibility changes below over 220
            // ms.
            TransitionManager.beginDelayedTransition(binding.root, AutoTransition().apply { duration = 220 })
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child.tag == "extra_true") {
                    child.visibility = if (expanded) View.VISIBLE else View.GONE
                }
            }
            moreToggle.text = if (expanded) "-less options" else "+more options"
        }
    }

    /**
     * Returns null until onCreate has inflated the binding.
     */
    override fun getManagedNextButton(): View? = if (::binding.isInitialized) binding.nextButton else null

    /**
     * Returns null before the binding exists, otherwise true only when at least one trait and both
     * habits are set.
     */
    override fun nextReadyState(): Boolean? = if (!::binding.isInitialized) null else
        selectedTraits.isNotEmpty() &&
            selectedDrinkingHabit != null &&
            selectedSmokingHabit != null

    private fun attemptNext() {
        // Checks run in order, so only the first missing field gets a toast and a field-error
        // flash.
        when {
            selectedTraits.isEmpty() -> {
                Toast.makeText(this, "Select at least one personality trait", Toast.LENGTH_SHORT).show()
                binding.personalityContainer.flashEachChildFieldError()
            }
            selectedDrinkingHabit == null -> {
                Toast.makeText(this, "Select your drinking habit", Toast.LENGTH_SHORT).show()
                binding.drinkingContainer.flashEachChildFieldError()
            }
            selectedSmokingHabit == null -> {
                Toast.makeText(this, "Select your smoking habit", Toast.LENGTH_SHORT).show()
                binding.smokingContainer.flashEachChildFieldError()
            }
            else -> goNext()
        }
    }

    private fun goNext() {
        // Copies the set into a new list in insertion order, so later changes on this screen do
        // not alter the saved traits.
        OnboardingState.personalityTraits = selectedTraits.toMutableList()
        OnboardingState.drinkingHabit = selectedDrinkingHabit
        OnboardingState.smokingHabit = selectedSmokingHabit
        startActivityWithFade(this, Intent(this, LifestyleActivity::class.java))
    }
}
