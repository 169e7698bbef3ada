package com.talvatia.app.ui.profile

import android.graphics.Color
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView
import com.talvatia.app.databinding.ActivityCompleteProfileBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.onboarding.AboutYouActivity
import com.talvatia.app.ui.onboarding.ChoiceTiles
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.LookupLabels
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.card.MaterialCardView

class CompleteProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityCompleteProfileBinding

    // ── Chip rows for the single-choice fields (occupation, ambition) ─────────
    // Created on the first build and REUSED on later calls. They're added once and
    // never removed, so we must reuse-or-create — otherwise every refresh stacks
    // another row of chips.
    private var occupationChipRow: FlexboxLayout? = null
    private var ambitionChipRow: FlexboxLayout? = null

    // ── Tappable "need an idea?" starter cards under the bio box ──────────────
    private var bioIdeasRow: View? = null

    // Hobbies and personality traits are multi-selected, kept in a flat set in
    // the order they were picked.
    private val selectedHobbies = LinkedHashSet<String>()
    private val selectedPersonalityTraits = LinkedHashSet<String>()

    // Chip rows built for each dropdown, and the rows that are shown expanded.
    private val dropdownChipRows = mutableMapOf<AutoCompleteTextView, FlexboxLayout>()
    private val expandedChipRows = mutableSetOf<FlexboxLayout>()

    /** Single-choice occupation / ambition as tappable chips + "+ Add your own".
     *  The input's layout is hidden, but the underlying EditText still holds the
     *  value: a chip tap sets that EditText. We reuse rather than rebuild the row,
     *  so adding a second row on each build can't stack the chips. */
    private fun buildOccupationChips(current: String?) {
        val anchor = findTextInputLayout(binding.occupationInput) ?: return
        val parent = anchor.parent as? android.view.ViewGroup ?: return
        // Only the layout is hidden; the EditText still holds the value that chip taps write into.
        anchor.visibility = View.GONE                          // hide the input…
        // Reuse-or-create: the row is added to the parent only when first created; later calls
        // just re-render its chips.
        val row = occupationChipRow ?: FlexboxLayout(this).apply {
            flexWrap = com.google.android.flexbox.FlexWrap.WRAP
            clipChildren = false
            clipToPadding = false
        }.also { r ->
            parent.addView(r, parent.indexOfChild(anchor) + 1,
                android.view.ViewGroup.MarginLayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dp(10) })
            occupationChipRow = r
        }
        val base = ChoiceTiles.OCCUPATIONS
        // A custom value not in the preset list is appended as an extra chip, so a saved or
        // freshly typed occupation still shows as selected.
        val opts = base + listOfNotNull(current?.takeIf { it !in base })
        renderSingleSelect(row, opts, current, "occupation") {
            binding.occupationInput.setText(it)
            updateCompletionBar()
        }
        addOwnChip(row, "Add your occupation",
            "Your job title or what you do - a few words.", "e.g. Chef") {
            binding.occupationInput.setText(it)
            // Rebuild with the new value before popping it, so the chip exists in the row when
            // popChip looks for it.
            buildOccupationChips(it)
            popChip(row, it)
            updateCompletionBar()
        }
    }

    private fun buildAmbitionChips(current: String?) {
        val anchor = findTextInputLayout(binding.ambitionInput) ?: return
        val parent = anchor.parent as? android.view.ViewGroup ?: return
        anchor.visibility = View.GONE
        val row = ambitionChipRow ?: FlexboxLayout(this).apply {
            flexWrap = com.google.android.flexbox.FlexWrap.WRAP
            clipChildren = false
            clipToPadding = false
        }.also { r ->
            parent.addView(r, parent.indexOfChild(anchor) + 1,
                android.view.ViewGroup.MarginLayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dp(10) })
            ambitionChipRow = r
        }
        val opts = ChoiceTiles.AMBITIONS + listOfNotNull(current?.takeIf { it !in ChoiceTiles.AMBITIONS })
        renderSingleSelect(row, opts, current) {
            binding.ambitionInput.setText(it)
            updateCompletionBar()
        }
        addOwnChip(row, "Add your ambition",
            "In your own words - a few words is perfect.", "e.g. Open a cafe") {
            binding.ambitionInput.setText(it)
            // Rebuild first so the new ambition chip exists before popChip runs on it.
            buildAmbitionChips(it)
            popChip(row, it)
            updateCompletionBar()
        }
    }

    /** Education as selectable chips (built through dropdownAsChips) + "+ add your own".
     *  A custom add re-renders the chips with it selected, expands the row and pops
     *  the new chip. */
    private fun renderEducationChips(levels: List<String>, current: String?) {
        // A blank current value is left out, so it never becomes an empty chip.
        val opts = levels + listOfNotNull(current?.takeIf { it.isNotBlank() && it !in levels })
        dropdownAsChips(binding.educationDropdown, opts, current)
        val er = dropdownChipRows[binding.educationDropdown] ?: return
        addOwnChip(er, "Add your education",
            "Degree, course or anything else.", "e.g. MBA") { label ->
            renderEducationChips(levels, label)
            // Marked expanded so the newly added chip is visible rather than hidden in a collapsed
            // row.
            dropdownChipRows[binding.educationDropdown]?.let { expandedChipRows.add(it) }
            dropdownChipRows[binding.educationDropdown]?.let { popChip(it, label) }
            updateCompletionBar()
        }
    }

    /** Personalised bio starters shown as horizontal cards under the bio box, each
     *  filled from the user's own bits where possible. Tap one to type it into the bio. */
    private fun buildBioIdeas() {
        val anchor = findTextInputLayout(binding.bioInput) ?: return
        val parent = anchor.parent as? android.view.ViewGroup ?: return
        // Unlike the chip rows, the ideas block is rebuilt on every call, so the old block is
        // removed first or each call would stack another.
        bioIdeasRow?.let { parent.removeView(it) }
        val d = resources.displayMetrics.density

        val starters = mutableListOf<AboutYouActivity.Companion.Starter>()

        // Personalise from whatever they've actually told us. Personal first — your
        // own story reads warmer than a generic line. Skipped if there's too little.
        val hobbies = selectedHobbies.map { ChoiceTiles.label(LookupLabels.display(it)).lowercase() }
        // A blank or whitespace-only city counts as none, so no "local" prefix is added.
        val city = binding.cityInput.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
        // The first trait picked, since the set keeps pick order.
        val trait = selectedPersonalityTraits.firstOrNull()?.lowercase()
        val brandColor = BrandTint.c(0xFFF1E6FF.toInt())

        // Needs at least two hobbies because the line reads hobbies[0] and hobbies[1]. With city
        // "Leeds" and hobbies hiking and jazz it gives "Leeds local, into hiking and jazz. …";
        // with no city, replaceFirstChar turns it into "Into hiking and jazz. …".
        if (hobbies.size >= 2) {
            val where = if (city != null) "${city} local, " else ""
            val sub = "${where}into ${hobbies[0]} and ${hobbies[1]}. Looking for someone to share the next good story with."
            starters += AboutYouActivity.Companion.Starter(
                "✨", "Made for you", brandColor,
                sub.replaceFirstChar { it.uppercase() })
        }
        if (trait != null) {
            // Falls back to "good conversations" when no hobby is picked, so a trait alone still
            // gives a full sentence.
            val withSomething = hobbies.firstOrNull()
            starters += AboutYouActivity.Companion.Starter(
                "✨", "Made for you", brandColor,
                "Self-confessed $trait with a soft spot for ${withSomething ?: "good conversations"}. If that sounds like you too, say hi.")
        }

        // Then the generic starters, shuffled so the order changes every time.
        // These work for anyone, with or without filled-in fields.
        starters += AboutYouActivity.STATIC_STARTERS.shuffled()

        val ctx = this
        val block = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }

        val caption = TextView(ctx).apply {
            text = "Need ideas? Tap one and make it yours"
            textSize = 12f
            typeface = androidx.core.content.res.ResourcesCompat
                .getFont(ctx, com.talvatia.app.R.font.poppins_semibold)
            setTextColor(androidx.core.content.ContextCompat.getColor(ctx, com.talvatia.app.R.color.text_gray))
        }
        block.addView(caption)

        // 190dp in pixels, e.g. density 2.625 gives 498px (498.75 truncated).
        val cardWidthPx = (190 * d).toInt()

        // The cards sit in one row that scrolls sideways.
        val scroller = android.widget.HorizontalScrollView(ctx).apply {
            isHorizontalScrollBarEnabled = false
            clipToPadding = false
        }
        val rowInner = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }

        for (s in starters) {
            val card = MaterialCardView(ctx).apply {
                // MATCH_PARENT height makes every card in the row as tall as the tallest one.
                layoutParams = LinearLayout.LayoutParams(
                    cardWidthPx,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                ).apply { marginEnd = (10 * d).toInt() }
                radius = 16 * d
                strokeWidth = 0
                setCardBackgroundColor(s.color)
                cardElevation = 0f
            }
            val col = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                setPadding((12 * d).toInt(), (10 * d).toInt(), (12 * d).toInt(), (12 * d).toInt())
            }
            // The vibe, small and pinned at the top.
            col.addView(TextView(ctx).apply {
                text = "${s.emoji}  ${s.vibe}"
                textSize = 10.5f
                typeface = androidx.core.content.res.ResourcesCompat
                    .getFont(ctx, com.talvatia.app.R.font.poppins_semibold)
                setTextColor(Color.parseColor(BrandTint.hex("#FF5A4A72")))
                includeFontPadding = false
            })
            // The starter text in quotes, wrapped to the card's width.
            col.addView(TextView(ctx).apply {
                text = "“${s.text}”"
                textSize = 11.5f
                setTextColor(Color.parseColor(BrandTint.hex("#FF2E2A36")))
                setPadding(0, (6 * d).toInt(), 0, 0)
            })
            card.addView(col)

            // Tapping a card bounces it and types its text into the bio box.
            com.talvatia.app.util.ButtonPressEffect.exclude(card)
            card.setOnClickListener {
                com.talvatia.app.util.ButtonPressEffect.playClickBounce(card, 0.92f, 90L, 240L)
                typeIntoBio(s.text)
            }
            rowInner.addView(card)
        }
        scroller.addView(rowInner)
        block.addView(scroller, LinearLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = (8 * d).toInt() })

        // Placed right below the bio box.
        val lp = android.view.ViewGroup.MarginLayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = (10 * d).toInt() }
        // Index + 1 puts the block directly under the bio box.
        parent.addView(block, parent.indexOfChild(anchor) + 1, lp)
        // Kept so the next call can remove this block before adding a new one.
        bioIdeasRow = block
    }

}
