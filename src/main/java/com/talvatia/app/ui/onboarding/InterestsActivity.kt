/*
 * Onboarding step where the user picks hobbies and pets before moving on to the personality
 * screen. On creation it restores earlier picks from OnboardingState, fetches both option lists in
 * parallel through LookupsCache, and hands them to ChoiceTiles together with the two selection
 * sets. Hobbies also get an add-your-own entry, and every change re-renders the hobby tiles from
 * hobbyOptions plus the selected set. Next checks that both sets are non-empty, while Skip does
 * not check them; both routes write the sets back to OnboardingState before opening
 * PersonalityActivity.
 */
package com.talvatia.app.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.data.LookupRepository
import com.talvatia.app.data.LookupsCache
import com.talvatia.app.databinding.ActivityInterestsBinding
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.LookupLabels
import com.talvatia.app.util.flashEachChildFieldError
import com.talvatia.app.util.startActivityWithFade
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class InterestsActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityInterestsBinding
    val lookupRepository = LookupRepository()

    /**
     * The current picks. They are seeded from OnboardingState, passed to ChoiceTiles as the
     * selected set, and copied back to OnboardingState in goNext; mutableSetOf keeps insertion
     * order, so that order carries into the saved lists.
     */
    private val selectedHobbies = mutableSetOf<String>()
    private val selectedPets = mutableSetOf<String>()

    /**
     * Server hobby list, empty until the fetch finishes or if it fails. Any selected hobby not in
     * this list is treated as a custom hobby by renderHobbies.
     */
    private var hobbyOptions: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInterestsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.skipButton.setOnClickListener { goNext() }
        // Next goes through the base class wrapper, which calls attemptNext; Skip calls goNext
        // directly and so skips validation.
        binding.nextButton.setOnClickListener { onManagedNextTap(binding.nextButton) { attemptNext() } }

        lifecycleScope.launch {
            // Adding into sets means a value saved twice in OnboardingState still gives one pick.
            selectedHobbies += OnboardingState.hobbies
            selectedPets += OnboardingState.pets

            // Server lookups, fetched in parallel and cached app-wide. A failed request yields an
            // empty list.
            val hobbiesDeferred = async {
                try {
                    LookupsCache.getOrFetch("hobbies") { lookupRepository.getHobbies().body()?.data.orEmpty() }
                } catch (e: Exception) {
                    // CancellationException is itself an Exception, so without this rethrow,
                    // leaving the screen would be swallowed and turned into an empty list instead
                    // of cancelling the coroutine.
                    if (e is CancellationException) throw e
                    emptyList()
                }
            }
            val petsDeferred = async {
                try {
                    LookupsCache.getOrFetch("pets") { lookupRepository.getPets().body()?.data.orEmpty() }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    emptyList()
                }
            }
            // Hobbies are awaited and rendered before the pets result is awaited, while the pets
            // request keeps running in parallel.
            hobbyOptions = hobbiesDeferred.await()
            renderHobbies()
            ChoiceTiles.multi(this@InterestsActivity, binding.petsContainer, binding.petsMoreToggle, petsDeferred.await(), selectedPets, "pets")
        }
    }

    /** Renders the hobby options as tiles plus an "Add a hobby" entry for custom hobbies. */
    private fun renderHobbies(entrance: Boolean = true, popLabel: String? = null) {
        // Custom picks are appended after the server options so they appear as tiles. For example,
        // options [Reading, Hiking] with selected {Hiking, Dancing} give tiles Reading, Hiking,
        // Dancing. If the fetch failed, every restored hobby counts as custom.
        val customs = selectedHobbies.filter { it !in hobbyOptions }
        ChoiceTiles.multi(
            activity = this,
            container = binding.hobbiesContainer,
            moreToggle = binding.hobbiesMoreToggle,
            options = hobbyOptions + customs,
            selected = selectedHobbies,
            animateEntrance = entrance
        )
        val customSelected = selectedHobbies.filter { it !in hobbyOptions }
        // Re-renders use entrance = false, so only the first build animates the tiles in. Clearing
        // a custom label drops it from the set, and the tile disappears on the next render.
        ChoiceTiles.addYourOwn(
            activity = this,
            container = binding.hobbiesContainer,
            title = "Add a hobby",
            subtitle = "It shows on your profile right away.",
            hint = "e.g. Dancing",
            customLabels = customSelected,
            onClear = { label ->
                selectedHobbies.remove(label)
                renderHobbies(entrance = false)
            },
            onSubmitted = { typed ->
                // Reuse the seeded value if the typed name matches one (so we never store a
                // duplicate), otherwise store the user's own addition.
                val value = (hobbyOptions + selectedHobbies).firstOrNull {
                    // Matches the typed text case-insensitively against both the raw value and its
                    // display label, checking server options before current picks. Typing
                    // "dancing" when an option "Dancing" exists stores "Dancing", and if it is
                    // already selected, adding it to the set changes nothing.
                    it.equals(typed, true) ||
                        ChoiceTiles.label(LookupLabels.display(it)).equals(typed, true)
                } ?: typed
                selectedHobbies += value
                renderHobbies(entrance = false, popLabel = ChoiceTiles.label(LookupLabels.display(value)))
            }
        )
        // After the rebuild, the new or matched tile is found by its display label and given a pop
        // animation; nothing happens if no tile carries that label.
        popLabel?.let { label -> ChoiceTiles.findTile(binding.hobbiesContainer, label)?.let { ChoiceTiles.popIn(it) } }
    }

    private fun setupMultiSelect(container: LinearLayout, moreToggle: TextView, options: List<String>, selected: MutableSet<String>) {
        container.removeAllViews()
        val visibleByDefault = 3
        options.forEachIndexed { index, option ->
            val chip = makeChip(option)
            val alreadySelected = option in selected
            chip.visibility = if (index < visibleByDefault || alreadySelected) View.VISIBLE else View.GONE
            chip.tag = index >= visibleByDefault
            if (alreadySelected) {
                chip.setBackgroundResource(R.drawable.btn)
                chip.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            chip.setOnClickListener {
                if (option in selected) {
                    selected.remove(option)
                    chip.setBackgroundResource(R.drawable.personality_chip_bg)
                    chip.setTextColor(ContextCompat.getColor(this, R.color.black))
                } else {
                    selected.add(option)
                    chip.setBackgroundResource(R.drawable.btn)
                    chip.setTextColor(ContextCompat.getColor(this, R.color.white))
                }
            }
            container.addView(chip)
        }
        wireMoreToggle(container, moreToggle, options.size)
    }

    private fun wireMoreToggle(container: LinearLayout, moreToggle: TextView, optionCount: Int) {
        if (optionCount <= 3) {
            moreToggle.visibility = View.GONE
            return
        }
        moreToggle.visibility = View.VISIBLE
        var expanded = false
        moreToggle.setOnClickListener {
            expanded = !expanded
            TransitionManager.beginDelayedTransition(
                binding.root,
                AutoTransition().setDuration(220)
            )
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child.tag == true) {
                    child.visibility = if (expanded) View.VISIBLE else View.GONE
                }
            }
            moreToggle.text = if (expanded) "-less options" else "+more options"
        }
    }

    private fun makeChip(text: String): TextView = TextView(this).apply {
        this.text = LookupLabels.display(text)
        setTextColor(ContextCompat.getColor(this@InterestsActivity, R.color.black))
        textSize = 15f
        setBackgroundResource(R.drawable.personality_chip_bg)
        setPadding((20 * resources.displayMetrics.density).toInt(), (14 * resources.displayMetrics.density).toInt(), (20 * resources.displayMetrics.density).toInt(), (14 * resources.displayMetrics.density).toInt())
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = (12 * resources.displayMetrics.density).toInt()
        }
        ButtonPressEffect.applyToTree(this)
    }

    /**
     * Both overrides return null until onCreate has inflated the binding, so the base class can
     * tell "not ready yet" apart from a real answer.
     */
    override fun getManagedNextButton(): View? = if (::binding.isInitialized) binding.nextButton else null
    /**
     * Mirrors attemptNext, so Next counts as ready only when at least one hobby and at least one
     * pet are picked.
     */
    override fun nextReadyState(): Boolean? =
        if (::binding.isInitialized) selectedHobbies.isNotEmpty() && selectedPets.isNotEmpty() else null

    fun attemptNext() {
        // Both picks are needed to continue via Next; Skip bypasses these checks.
        if (selectedHobbies.isEmpty()) {
            Toast.makeText(this, "Pick at least one hobby, or tap Skip", Toast.LENGTH_SHORT).show()
            binding.hobbiesContainer.flashEachChildFieldError()
            return
        }
        if (selectedPets.isEmpty()) {
            Toast.makeText(this, "Select an option for pets, or tap Skip", Toast.LENGTH_SHORT).show()
            binding.petsContainer.flashEachChildFieldError()
            return
        }
        goNext()
    }

    private fun goNext() {
        // Copies into new lists, so later edits to the sets on this screen do not change what was
        // saved.
        OnboardingState.hobbies = selectedHobbies.toMutableList()
        OnboardingState.pets = selectedPets.toMutableList()
        startActivityWithFade(this, Intent(this, PersonalityActivity::class.java))
    }
}
