/*
 * Collects one religion and at least one language during onboarding, then moves on to the
 * interests screen. onCreate fetches both lookup lists concurrently through LookupsCache and hands
 * them to ChoiceTiles. Taps update selectedReligion and the shared selectedLanguages set. Next
 * validates both selections, while Skip does not. goNext copies the selections into
 * OnboardingState before navigating. The private helpers build chip tiles in which options past
 * the third are collapsed until the "more" toggle expands them.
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
import com.talvatia.app.databinding.ActivityReligionLanguageBinding
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.LookupLabels
import com.talvatia.app.util.flashEachChildFieldError
import com.talvatia.app.util.startActivityWithFade

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ReligionLanguageActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityReligionLanguageBinding
    private val lookupRepository = LookupRepository()
    /**
     * Seeded from OnboardingState when the activity is constructed, so a returning user keeps the
     * earlier pick without tapping again.
     */
    private var selectedReligion: String? = OnboardingState.religion
    /**
     * The same set instance is passed to ChoiceTiles.multi, so tile taps and the validation in
     * attemptNext see one shared selection.
     */
    private val selectedLanguages = mutableSetOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReligionLanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        // Skip goes straight to goNext, so a null religion or an empty language list is written to
        // OnboardingState unchanged.
        binding.skipButton.setOnClickListener { goNext() }
        binding.nextButton.setOnClickListener {
            onManagedNextTap(binding.nextButton) { attemptNext() }
        }

        lifecycleScope.launch {
            // Both lookups start before either is awaited, so the two fetches run concurrently. A
            // missing response body or a failed request yields an empty list.
            val religionsDeferred = async {
                try {
                    LookupsCache.getOrFetch("religions") {
                        lookupRepository.getReligions().body()?.data ?: emptyList()
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so that cancelling lifecycleScope stops the
                    // coroutine instead of being turned into an empty list.
                    if (e is CancellationException) throw e
                    emptyList()
                }
            }
            val languagesDeferred = async {
                try {
                    LookupsCache.getOrFetch("languages") {
                        lookupRepository.getLanguages().body()?.data ?: emptyList()
                    }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    emptyList()
                }
            }

            // Restores earlier language picks before the lists arrive, so the set already holds
            // them when it is passed to ChoiceTiles.multi as the preselection.
            selectedLanguages.addAll(OnboardingState.languages)

            // Religion tiles are built as soon as religions arrive, even while languages are still
            // loading.
            val religions = religionsDeferred.await()
            ChoiceTiles.single(
                activity = this@ReligionLanguageActivity,
                container = binding.religionContainer,
                moreToggle = binding.religionMoreToggle,
                options = religions,
                preselected = OnboardingState.religion,
            ) { selectedReligion = it }

            val languages = languagesDeferred.await()
            ChoiceTiles.multi(
                this@ReligionLanguageActivity,
                binding.languageContainer,
                binding.languageMoreToggle,
                languages,
                selectedLanguages,
                "language",
            )
        }
    }

    /**
     * Returns null until onCreate has inflated the binding, which avoids touching an uninitialised
     * lateinit.
     */
    override fun getManagedNextButton(): View? = if (::binding.isInitialized) binding.nextButton else null
    /**
     * Null means the state is not known yet. Otherwise the screen is ready only with a religion
     * and at least one language.
     */
    override fun nextReadyState(): Boolean? = if (!::binding.isInitialized) null else selectedReligion != null && selectedLanguages.isNotEmpty()

    /**
     * Religion is checked first and the method returns early, so a single tap reports at most one
     * missing field.
     */
    private fun attemptNext() {
        if (selectedReligion == null) {
            Toast.makeText(this, "Select your religion", Toast.LENGTH_SHORT).show()
            binding.religionContainer.flashEachChildFieldError()
            return
        }
        if (selectedLanguages.isEmpty()) {
            Toast.makeText(this, "Select at least one language", Toast.LENGTH_SHORT).show()
            binding.languageContainer.flashEachChildFieldError()
            return
        }
        goNext()
    }

    private fun goNext() {
        OnboardingState.religion = selectedReligion
        // Copies the set into a new list, so later changes to selectedLanguages do not alter the
        // stored state.
        OnboardingState.languages = selectedLanguages.toMutableList()
        startActivityWithFade(this, Intent(this, InterestsActivity::class.java))
    }

    private fun setupSingleSelect(
        container: LinearLayout,
        moreToggle: TextView,
        options: List<String>,
        preselected: String?,
        onSelect: (String) -> Unit,
    ) {
        container.removeAllViews()
        val tiles = mutableListOf<TextView>()
        val maxCollapsed = 3
        options.forEachIndexed { index, option ->
            val tv = makeChip(option)
            val isPreselected = option == preselected
            // Example: with 5 options and the preselected one at index 4, indices 0–2 are visible,
            // 3 is hidden, and 4 stays visible because it is selected.
            val hidden = index >= maxCollapsed && !isPreselected
            tv.visibility = if (hidden) View.GONE else View.VISIBLE
            // Marks overflow tiles with a true tag for wireMoreToggle. A preselected overflow tile
            // is tagged too, so collapsing hides it even though it starts visible.
            tv.tag = index >= maxCollapsed
            tiles.add(tv)
            // Each tap restyles every tile in this list as unselected and then highlights the
            // tapped one, giving radio-button behaviour.
            tv.setOnClickListener {
            tiles.forEach {
                it.setBackgroundResource(R.drawable.personality_chip_bg)
                it.setTextColor(ContextCompat.getColor(this, R.color.black))
            }
            tv.setBackgroundResource(R.drawable.btn)
            tv.setTextColor(ContextCompat.getColor(this, R.color.white))
            onSelect(option)
            }
            if (isPreselected) {
                tv.setBackgroundResource(R.drawable.btn)
                tv.setTextColor(ContextCompat.getColor(this, R.color.white))
                // Reports the preselection through onSelect during setup, so the caller's state
                // matches the highlighted tile.
                onSelect(option)
            }
            container.addView(tv)
        }
        wireMoreToggle(container, moreToggle, options.size)
    }

    private fun setupMultiSelect(
        container: LinearLayout,
        moreToggle: TextView,
        options: List<String>,
        selected: MutableSet<String>,
    ) {
        container.removeAllViews()
        val maxCollapsed = 3
        options.forEachIndexed { index, option ->
            val tv = makeChip(option)
            val isPreselected = selected.contains(option)
            val hidden = index >= maxCollapsed && !isPreselected
            tv.visibility = if (hidden) View.GONE else View.VISIBLE
            tv.tag = index >= maxCollapsed
            if (isPreselected) {
                tv.setBackgroundResource(R.drawable.btn)
                tv.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            tv.setOnClickListener {
            // Toggles membership in the caller's set and restyles only this tile. Other selections
            // are left as they are.
            if (selected.contains(option)) {
                selected.remove(option)
                tv.setBackgroundResource(R.drawable.personality_chip_bg)
                tv.setTextColor(ContextCompat.getColor(this, R.color.black))
            } else {
                selected.add(option)
                tv.setBackgroundResource(R.drawable.btn)
                tv.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            }
            container.addView(tv)
        }
        wireMoreToggle(container, moreToggle, options.size)
    }

    /**
     * expanded lives in this closure and starts collapsed. When there are three or fewer options,
     * every tile is already visible and the toggle is hidden.
     */
    private fun wireMoreToggle(container: LinearLayout, moreToggle: TextView, optionCount: Int) {
        val maxCollapsed = 3
        if (optionCount <= maxCollapsed) {
            moreToggle.visibility = View.GONE
            return
        }
        moreToggle.visibility = View.VISIBLE
        var expanded = false
        moreToggle.setOnClickListener {
            expanded = !expanded
            // Animates the visibility changes across the whole root layout over 220 ms.
            TransitionManager.beginDelayedTransition(binding.root, AutoTransition().setDuration(220))
            // Only chips tagged as overflow (beyond the first few) are shown or hidden
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child.tag == true) child.visibility = if (expanded) View.VISIBLE else View.GONE
            }
            // The label is set only after the first tap, so the initial text comes from the
            // layout.
            moreToggle.text = if (expanded) "-less options" else "+more options"
        }
    }

    private fun makeChip(option: String): TextView {
        return TextView(this).apply {
            text = LookupLabels.display(option)
            setTextColor(ContextCompat.getColor(this@ReligionLanguageActivity, R.color.black))
            textSize = 15f
            setBackgroundResource(R.drawable.personality_chip_bg)
            // Converts dp to pixels. At density 2.0, 20 becomes 40 px horizontally and 14 becomes
            // 28 px vertically.
            val hPad = (20 * resources.displayMetrics.density).toInt()
            val vPad = (14 * resources.displayMetrics.density).toInt()
            setPadding(hPad, vPad, hPad, vPad)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { topMargin = (12 * resources.displayMetrics.density).toInt() }
            // Applies the shared press effect to the chip itself, because it has no child views.
            ButtonPressEffect.applyToTree(this)
        }
    }

}
