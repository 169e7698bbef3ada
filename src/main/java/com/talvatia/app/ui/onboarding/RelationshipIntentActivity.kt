/*
 * Collects three single-choice onboarding answers (relationship kind, who the user is interested
 * in, and marital status), stores them in OnboardingState and then opens InterestingActivity. The
 * three selection fields start from OnboardingState, and each picker callback updates one field
 * and then recomputes whether Next looks ready. Relationship and marital-status options come from
 * two cached lookups fetched concurrently in lifecycleScope, while interested-in options are the
 * fixed GenderIdentities keys. Next checks the fields in a fixed order and advances only when all
 * three are set; Skip advances at once. Private helpers build a three-per-row emoji tile grid
 * whose extra rows sit behind a More toggle.
 */
package com.talvatia.app.ui.onboarding

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import com.talvatia.app.R
import com.talvatia.app.data.LookupRepository
import com.talvatia.app.data.LookupsCache
import com.talvatia.app.databinding.ActivityRelationshipIntentBinding
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.GenderIdentities
import com.talvatia.app.util.LookupLabels
import com.talvatia.app.util.flashEachChildFieldError
import com.talvatia.app.util.startActivityWithFade

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class RelationshipIntentActivity : OnboardingBaseActivity() {

    /**
     * Assigned in onCreate before any listener or coroutine reads it; wireMoreToggle also uses its
     * root as the transition scene root.
     */
    private lateinit var binding: ActivityRelationshipIntentBinding
    /**
     * Used only inside the fetch lambdas handed to LookupsCache.getOrFetch.
     */
    private val lookupRepository = LookupRepository()

    /**
     * Read from OnboardingState when the activity is constructed, so returning to this screen
     * restores earlier picks. Interested-in seeds only from interestedInKey, not from the coarse
     * interestedIn fallback used for reselection below.
     */
    private var selectedInterestedIn: String?  = OnboardingState.interestedInKey
    private var selectedRelationship: String?  = OnboardingState.lookingFor
    private var selectedMaritalStatus: String? = OnboardingState.maritalStatus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRelationshipIntentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Back finishes without touching OnboardingState, so picks made here are dropped.
        binding.backButton.setOnClickListener { finish() }
        // Skip stores the current selections unchecked, so a picker left untouched writes back its
        // saved value, or null if there is none.
        binding.skipButton.setOnClickListener { goNext() }
        // Only saved choices are selected so far, so Next starts ready only when all three were saved.
        refreshNextReady()
        // Next always routes through attemptNext, so the ready styling is only a hint and the real
        // check happens on tap.
        binding.nextButton.setOnClickListener { attemptNext() }

        // Runs in lifecycleScope, so it is cancelled along with the activity and no picker is
        // built after destruction.
        lifecycleScope.launch {
            // Both lookups start before either is awaited, so the two fetches overlap. A missing
            // response body or a failed request yields an empty list instead of failing.
            val relJob = async {
                try {
                    LookupsCache.getOrFetch("lookingFor") { lookupRepository.getLookingFor().body()?.data ?: emptyList() }
                } catch (e: Exception) {
                    // Cancellation is rethrown so that tearing down the activity stops the
                    // coroutine instead of being swallowed as an empty list.
                    if (e is CancellationException) throw e
                    emptyList()
                }
            }
            // Interested-in is a fixed grid sourced from GenderIdentities, keyed by a unique canonical key.
            val interestedInOptions = GenderIdentities.INTERESTS.map { it.key }
            val msJob = async {
                try {
                    LookupsCache.getOrFetch("maritalStatuses") { lookupRepository.getMaritalStatuses().body()?.data ?: emptyList() }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    emptyList()
                }
            }

            // Single-select relationship, interested-in and marital-status pickers.
            val relOptions = relJob.await()
            ChoiceTiles.single(
                this@RelationshipIntentActivity,
                binding.relationshipContainer, binding.relationshipMoreToggle, relOptions, OnboardingState.lookingFor
            ) {
                // Callbacks only record the value and refresh readiness; nothing reaches
                // OnboardingState until goNext.
                selectedRelationship = it
                refreshNextReady()
            }
            val interestedOptions = interestedInOptions
            // The exact key wins. Otherwise the coarse interestedIn is used only if it is itself
            // one of the grid keys. For example, with no saved key and a saved coarse value
            // missing from the keys, no tile is preselected.
            val reselectedInterest = OnboardingState.interestedInKey
                ?: OnboardingState.interestedIn?.takeIf { it in interestedOptions }
            // The label lambda prefers the GenderIdentities label and falls back to the generic
            // display for keys with no matching entry.
            ChoiceTiles.single(
                this@RelationshipIntentActivity,
                binding.interestedInContainer, binding.interestedInMoreToggle, interestedOptions, reselectedInterest,
                "interest",
                { GenderIdentities.findInterest(it)?.label ?: LookupLabels.display(it) }
            ) {
                selectedInterestedIn = it
                refreshNextReady()
            }
            // msJob was started before relJob was awaited, so it may already be done here;
            // awaiting it delays only this last picker.
            ChoiceTiles.single(
                this@RelationshipIntentActivity,
                binding.maritalStatusContainer, binding.maritalStatusMoreToggle, msJob.await(), OnboardingState.maritalStatus
            ) {
                selectedMaritalStatus = it
                refreshNextReady()
            }
        }
    }

    /**
     * Emoji tile grid with a text label. Up to three on the main row;
     * choices beyond three are hidden behind a "More" toggle that reveals
     * extra row(s) of the same tiles. Only one tile is selectable at a time:
     * selecting one clears any other selection.
     */
    private fun setupSingleSelect(
        container: LinearLayout,
        moreToggle: TextView,
        options: List<String>,
        preselected: String?,
        displayOverride: ((String) -> String) = { LookupLabels.display(it) },
        onSelect: (String) -> Unit
    ) {
        // Clearing first makes a repeat call rebuild the grid instead of appending duplicate rows.
        container.removeAllViews()
        // Let the spring-scale pop overshoot the tile instead of being clipped.
        container.clipChildren = false
        container.clipToPadding = false
        // Holds every tile from this call, across all rows including hidden ones, so selectTile
        // can unhighlight any of them.
        val tiles = mutableListOf<LinearLayout>()
        val density = resources.displayMetrics.density
        // Converts 10dp to pixels, truncating: at density 2.75 this is 27.5, stored as 27.
        val tileGap = (10 * density).toInt()

        // Assumes the label TextView is child 1, as makeChoiceTile adds the emoji first; another
        // child order would break the cast.
        fun styleTile(tile: LinearLayout, selected: Boolean) {
            tile.setBackgroundResource(
                if (selected) R.drawable.bg_choice_tile_selected else R.drawable.bg_choice_tile
            )
            (tile.getChildAt(1) as TextView).setTextColor(
                if (selected) ContextCompat.getColor(this, R.color.white)
                else Color.parseColor(BrandTint.hex("#FF2E2A36"))
            )
            // Elevation is in pixels, so the 6dp or 1dp value is multiplied by density.
            tile.elevation = density * if (selected) 6f else 1f
        }

        fun selectTile(tile: LinearLayout, value: String, bounce: Boolean) {
            tiles.forEach { styleTile(it, it === tile) }   // single-select: clear the rest
            if (bounce) {
                // Spring-pop the chosen tile so the selection feels alive.
                tile.animate().cancel()
                // Cancelling and resetting to 0.9 makes a quick second tap restart the pop from
                // the same start scale.
                tile.scaleX = 0.9f
                tile.scaleY = 0.9f
                tile.animate().scaleX(1f).scaleY(1f)
                    .setDuration(280)
                    .setInterpolator(OvershootInterpolator(2.4f))
                    .start()
            }
            // Fires even when the tile is already selected and during preselection, so the
            // callback runs while the grid is still being built.
            onSelect(value)
        }

        // Options are split into rows of three; for example, 7 options give rows of 3, 3 and 1,
        // and only row 0 is shown by default.
        options.chunked(3).forEachIndexed { rowIndex, chunk ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = tileGap }
                // Allow the tile pop to extend past the row bounds.
                clipChildren = false
                clipToPadding = false
                tag = rowIndex > 0  // marks an extra ("More") row
                // An extra row starts visible if it holds the preselected value, so a saved choice
                // beyond the first three is not hidden. With a null preselection, contains finds
                // nothing.
                visibility = if (rowIndex == 0 || chunk.contains(preselected)) View.VISIBLE else View.GONE
            }
            chunk.forEachIndexed { index, option ->
                val tile = makeChoiceTile(option, choiceLabel(displayOverride(option)))
                (tile.layoutParams as LinearLayout.LayoutParams).apply {
                    // Only tiles after the first get a start margin, so gaps appear between tiles
                    // and not at the row edge.
                    if (index > 0) marginStart = tileGap
                }
                styleTile(tile, false)
                tiles.add(tile)
                tile.setOnClickListener { selectTile(tile, option, bounce = true) }
                row.addView(tile)
                // Runs after the tile is in the tiles list so the restyle loop sees it; tiles in
                // later rows are created unselected, so this stays the only highlighted one.
                if (option == preselected) selectTile(tile, option, bounce = false)
            }
            // Weighted empty spacers keep a short row's tiles at a third of the width; a one-tile
            // row gets two spacers.
            repeat(3 - chunk.size) {
                row.addView(View(this).apply {
                    layoutParams = LinearLayout.LayoutParams(0, 0, 1f).apply {
                        marginStart = tileGap
                    }
                })
            }
            container.addView(row)
        }

        // Receives the total option count, not the row count, to decide whether a toggle is
        // needed.
        wireMoreToggle(container, moreToggle, options.size)
    }

    /** Title-cases each word of an emoji-tile label. */
    private fun choiceLabel(raw: String): String =
        if (raw.uppercase() == "NON BINARY") "Non-binary"
        else raw.lowercase().split(" ").joinToString(" ") { w ->
            w.replaceFirstChar { it.uppercase() }
        }

    /** Emoji per option. Falls back to a sparkle for unknowns. */
    private fun choiceEmoji(raw: String): String {
        val k = raw.uppercase()
        // The first matching branch wins, so order matters: "NEVER_MARRIED" resolves at the NEVER
        // check before reaching MARRIED, and SEPARAT is tested before MARRIED too. MALE and FEMALE
        // use exact equality, so neither matches inside the other.
        return when {
            k == "MALE" || k == "MEN" -> "\uD83D\uDC68"
            k == "FEMALE" || k == "WOMEN" -> "\uD83D\uDC69"
            k.contains("NON") && k.contains("BINARY") -> "\uD83C\uDF08"
            k.contains("EVERY") || k.contains("ANY") -> "\uD83C\uDF0D"
            k.contains("SITUATION") -> "\uD83C\uDF00"
            k.contains("FRIEND") -> "\uD83E\uDD1D"
            k.contains("MARRIAGE") || k.contains("LIFE_PARTNER") || k.contains("LIFE PARTNER") -> "\uD83D\uDC8D"
            k.contains("CASUAL") || k.contains("FUN") -> "\uD83D\uDE0E"
            k.contains("NOT_SURE") || k.contains("NOT SURE") || k.contains("FIGURING") -> "\uD83E\uDD14"
            k.contains("RELATIONSHIP") || k.contains("LONG") -> "\uD83D\uDC9E"
            k.contains("NEVER") || k == "SINGLE" -> "\uD83D\uDE4B"
            k.contains("DIVORCE") -> "\uD83C\uDF31"
            k.contains("WIDOW") -> "\uD83D\uDD4A\uFE0F"
            k.contains("SEPARAT") -> "\uD83C\uDF24\uFE0F"
            k.contains("MARRIED") -> "\uD83D\uDC91"
            else -> "\u2728"                                               // Sparkle
        }
    }

    /**
     * Emoji tile: the emoji above a label beneath. Equal width via weight.
     */
    private fun makeChoiceTile(option: String, label: String): LinearLayout {
        val density = resources.displayMetrics.density
        val tile = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val ph = (6 * density).toInt()
            val pv = (12 * density).toInt()
            setPadding(ph, pv, ph, pv)
            // Zero width with weight 1 shares the row equally, and the fixed 88dp height keeps
            // rows even when a label wraps to its two-line limit.
            layoutParams = LinearLayout.LayoutParams(0, (88 * density).toInt(), 1f)
            isClickable = true
            isFocusable = true
        }

        // Added first so it is child 0; styleTile recolours child 1, the label.
        tile.addView(TextView(this).apply {
            text = choiceEmoji(option)
            textSize = 24f
            includeFontPadding = false
            gravity = Gravity.CENTER
        })

        tile.addView(TextView(this).apply {
            text = label
            textSize = 12.5f
            typeface = ResourcesCompat.getFont(context, R.font.poppins_semibold)
            includeFontPadding = false
            gravity = Gravity.CENTER
            maxLines = 2
            setPadding(0, (7 * density).toInt(), 0, 0)
        })

        ButtonPressEffect.applyToTree(tile)
        return tile
    }

    /**
     * Reveals choice rows beyond the first three behind a "More" toggle.
     * Extra rows are tagged in [setupSingleSelect]; when the options fit on
     * three, the toggle is hidden.
     */
    private fun wireMoreToggle(container: LinearLayout, moreToggle: TextView, optionCount: Int) {
        // With three or fewer options every tile fits on row 0, so there is nothing to reveal.
        if (optionCount <= 3) {
            moreToggle.visibility = View.GONE
            return
        }
        moreToggle.visibility = View.VISIBLE
        // Captured per call, so each picker's toggle keeps its own state, which starts collapsed
        // even if a preselected extra row is already visible.
        var expanded = false
        moreToggle.setOnClickListener {
            expanded = !expanded
            // Started before the visibility changes so the layout change animates across the whole
            // screen.
            TransitionManager.beginDelayedTransition(
                binding.root, AutoTransition().setDuration(220)
            )
            for (i in 0 until container.childCount) {
                val row = container.getChildAt(i)
                // Rows built in setupSingleSelect carry a Boolean tag; collapsing also hides an
                // extra row that was opened for a preselected value.
                if (row.tag == true) row.visibility = if (expanded) View.VISIBLE else View.GONE
            }
            moreToggle.text = if (expanded) "-less options" else "+more options"
        }
    }

    /**
     * Builds a full-width chip with a 12dp top margin, labelled by LookupLabels.display unless a
     * label is passed.
     */
    private fun makeChip(option: String, label: String = LookupLabels.display(option)): TextView = TextView(this).apply {
        text = label
        setTextColor(ContextCompat.getColor(context, R.color.black))
        textSize = 15f
        setBackgroundResource(R.drawable.personality_chip_bg)
        val h = (20 * resources.displayMetrics.density).toInt()
        val v = (14 * resources.displayMetrics.density).toInt()
        setPadding(h, v, h, v)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).also { it.topMargin = (12 * resources.displayMetrics.density).toInt() }
        ButtonPressEffect.applyToTree(this)
    }

    private fun refreshNextReady() {
        val allSelected = selectedInterestedIn != null
                && selectedRelationship != null
                && selectedMaritalStatus != null
        // True only when all three fields are non-null; any one null leaves Next styled not ready.
        setNextReady(binding.nextButton, allSelected)
    }

    private fun attemptNext() {
        // Fields are checked interested-in first, then relationship, then marital status, and only
        // the first missing one is reported per tap.
        when {
            selectedInterestedIn == null -> {
                shakeNext(binding.nextButton)
                Toast.makeText(this, "Select who you're interested in", Toast.LENGTH_SHORT).show()
                binding.interestedInContainer.flashEachChildFieldError()
            }
            selectedRelationship == null -> {
                shakeNext(binding.nextButton)
                Toast.makeText(this, "Select what kind of relationship you want", Toast.LENGTH_SHORT).show()
                binding.relationshipContainer.flashEachChildFieldError()
            }
            selectedMaritalStatus == null -> {
                shakeNext(binding.nextButton)
                Toast.makeText(this, "Select your marital status", Toast.LENGTH_SHORT).show()
                binding.maritalStatusContainer.flashEachChildFieldError()
            }
            else -> goNext()
        }
    }

    private fun goNext() {
        OnboardingState.lookingFor    = selectedRelationship
        // Store the coarse base gender for matching, while keeping the exact
        // identity key for display.
        OnboardingState.interestedInKey = selectedInterestedIn
        // Falls back to the raw key when findInterest finds no entry or the entry has no
        // baseGender.
        OnboardingState.interestedIn = GenderIdentities
            .findInterest(selectedInterestedIn)?.baseGender
            ?: selectedInterestedIn
        OnboardingState.maritalStatus = selectedMaritalStatus
        // This activity is not finished, so returning from InterestingActivity shows these
        // selections again.
        startActivityWithFade(this, Intent(this, InterestingActivity::class.java))
    }
}
