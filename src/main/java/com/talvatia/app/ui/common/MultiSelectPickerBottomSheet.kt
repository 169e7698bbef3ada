/*
 * Shows a bottom sheet of string options as rows, each with an emoji disc, that the user checks in
 * single- or multi-choice mode, optionally led by an "all" row. The fragment owns one mutable
 * selection set and hands that same instance to its private RecyclerView adapter. Row taps change
 * the set, and the Done button reads it and passes a copy to onDone before dismissing. Each tap
 * notifies every row whose checked state changed with a delayed payload, so backgrounds, text
 * colors and check icons cross-fade outward from the tapped row. Two accent colors tint the sheet,
 * the Done button, the rows and an optional header emoji disc.
 */
package com.talvatia.app.ui.common

import android.graphics.Color
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.databinding.BottomSheetLanguagePickerBinding
import com.talvatia.app.databinding.ItemLanguageOptionBinding
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.ProfileGlassUi
import com.talvatia.app.util.SheetEntrance
import com.talvatia.app.util.matchNavigationBarToSheet
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

// Mixes the color with white: amount 0 gives white, amount 1 gives the original color.
private fun blend(c: Int, amount: Float): Int {
    val f = amount.coerceIn(0f, 1f)
    // Worked example: a red channel of 0 at amount 0.16 gives 255 + (0 - 255) * 0.16 = 214.2,
    // truncated to 214; the result is always fully opaque.
    val r = (255 + (Color.red(c) - 255) * f).toInt()
    val g = (255 + (Color.green(c) - 255) * f).toInt()
    val b = (255 + (Color.blue(c) - 255) * f).toInt()
    return Color.rgb(r, g, b)
}

/**
 * Scales each channel to 55% and drops alpha, e.g. a channel of 200 becomes 110.
 */
private fun darken(c: Int): Int {
    val f = 0.55f
    return Color.rgb((Color.red(c) * f).toInt(), (Color.green(c) * f).toInt(), (Color.blue(c) * f).toInt())
}

/**
 * Checks run top to bottom and the first match wins, so the substring tests can capture values
 * meant for later branches: "CASUAL_DATING" matches CASUAL before DATING, and
 * "SHORT_TERM_RELATIONSHIP" matches SHORT before RELATIONSHIP. The exact-match branches only apply
 * when no substring test above them fired.
 */
internal fun emojiFor(raw: String): String = when {
    raw.uppercase().contains("SITUATION") -> "🌀"
    raw.uppercase().contains("CASUAL") -> "😎"
    raw.uppercase().contains("FRIEND") -> "🤝"
    raw.uppercase().contains("MARRI")   -> "💍"
    raw.uppercase().contains("LIFE_PARTNER") || raw.uppercase().contains("LIFE PARTNER") -> "💍"
    raw.uppercase().contains("LONG")    -> "♾️"
    raw.uppercase().contains("SHORT")   -> "⏳"
    raw.uppercase().contains("NOT_SURE") || raw.uppercase().contains("FIGURING") || raw.uppercase().contains("UNSURE") -> "🤔"
    raw.uppercase().contains("RELATIONSHIP") || raw.uppercase().contains("DATING") -> "💞"
    raw.uppercase() == "HIGH_SCHOOL"   -> "🏫"
    raw.uppercase() == "UNDERGRADUATE" -> "📘"
    raw.uppercase() == "GRADUATE"      -> "🎓"
    raw.uppercase() == "POSTGRADUATE"  -> "📚"
    raw.uppercase() == "DOCTORATE"     -> "🔬"
    raw.uppercase() == "TRADE_SCHOOL"  -> "🛠️"
    raw.uppercase() == "CHRISTIAN"      -> "✝️"
    raw.uppercase() == "MUSLIM"         -> "☪️"
    raw.uppercase() == "HINDU"          -> "🕉️"
    raw.uppercase() == "SIKH"           -> "🙏"
    raw.uppercase() == "BUDDHIST"       -> "☸️"
    raw.uppercase() == "JEWISH"         -> "✡️"
    raw.uppercase() == "SLIM"           -> "🌿"
    raw.uppercase() == "ATHLETIC"       -> "💪"
    raw.uppercase() == "AVERAGE"        -> "🙂"
    raw.uppercase() == "CURVY"          -> "💃"
    raw.uppercase() == "PLUS_SIZE"      -> "🧸"
    raw.uppercase() == "SINGLE"        -> "💫"
    raw.uppercase() == "DIVORCED"      -> "🌱"
    raw.uppercase() == "WIDOWED"       -> "🕊️"
    raw.uppercase() == "SEPARATED"     -> "🌗"
    raw.uppercase() == "NEVER"         -> "🚫"
    raw.uppercase() == "OCCASIONALLY"  -> "🌬️"
    raw.uppercase() == "SOCIALLY"      -> "🥂"
    raw.uppercase() == "REGULARLY"     -> "🔁"
    raw.uppercase() == "UNDER_25K"   -> "💵"
    raw.uppercase() == "25K_50K"    -> "💰"
    raw.uppercase() == "50K_100K"   -> "💸"
    raw.uppercase() == "100K_PLUS"  -> "💎"
    raw.uppercase() == "DOG"       -> "🐶"
    raw.uppercase() == "CAT"       -> "🐱"
    raw.uppercase() == "BIRD"      -> "🐦"
    raw.uppercase() == "FISH"      -> "🐠"
    raw.uppercase() == "NONE"      -> "🙅"
    raw.uppercase().contains("PREFER_NOT") -> "🤐"
    else -> "✨"
}

/**
 * Shared multi-select picker bottom sheet.
 */

class MultiSelectPickerBottomSheet(
    private val title: String,
    private val allOptions: List<String>,
    initiallySelected: Set<String>,
    private val allLabel: String? = null,
    private val singleChoice: Boolean = false,
    private val subtitle: String? = null,
    private val accent: IntArray = intArrayOf(
        android.graphics.Color.parseColor(BrandTint.hex("#FF7B3FD0")),
        android.graphics.Color.parseColor(BrandTint.hex("#FFF60672")),
    ),
    private val emoji: String? = null,
    private val onDone: (Set<String>) -> Unit,
) : BottomSheetDialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this("", emptyList(), emptySet(), onDone = {})
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: BottomSheetLanguagePickerBinding? = null
    private val binding get() = _binding!!
    /**
     * In single-choice mode, keeps at most one initial value, the first in the set's iteration
     * order. This same set instance is mutated by the adapter and read by the Done handler.
     */
    private val selected = (if (singleChoice) initiallySelected.take(1).toSet() else initiallySelected).toMutableSet()
    private companion object {
        // Text color for unchecked rows; checked rows use white.
        val UNPICKED = Color.parseColor(BrandTint.hex("#FF2D2540"))
    
}
    /**
     * The cast assumes the superclass builds a BottomSheetDialog and throws otherwise.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).also {
            it.matchNavigationBarToSheet()
            SheetEntrance.install(it)
        }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BottomSheetLanguagePickerBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }

        binding.languagePickerTitleText.text = title
        // A given subtitle wins; otherwise the text depends on mode, e.g. multi-choice with
        // allLabel "Anyone" reads "Pick any that apply, or Anyone for no preference".
        binding.languagePickerSubtitleText.text = subtitle ?: if (singleChoice) {
            "Pick one" + (if (allLabel != null) ", or $allLabel" else "")
        } else {
            "Pick any that apply" + (if (allLabel != null) ", or $allLabel for no preference" else "")
        }
        binding.languagePickerCloseButton.setOnClickListener { dismiss() }

        // Must run after inflation, because it replaces backgrounds and may re-anchor the title
        // and subtitle to a new emoji view.
        applyAccent()

        // Passes the live selection set rather than a copy, so taps in the list are what the Done
        // handler later reports.
        val adapter = OptionAdapter(allOptions, selected, allLabel, singleChoice, accent)
        binding.languageOptionsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.languageOptionsRecyclerView.adapter = adapter

        binding.languagePickerDoneButton.setOnClickListener {
            // Picking every option in multi-choice mode with an "all" row is reported as an empty
            // set, the same result as tapping the "all" row. For example, options A and B with
            // both checked yield emptySet().
            val allSelected = !singleChoice && allLabel != null && allOptions.isNotEmpty() && selected.containsAll(allOptions)
            val result = when {
                allSelected -> emptySet()
                else -> selected.toSet()
            }
            onDone(result)
            dismiss()
        }
    }
    /**
     * Converts dp to pixels using the current screen density.
     */
    private fun dp(v: Float) = v * resources.displayMetrics.density
    /**
     * Reads accent[0] and accent[1], so the accent array needs at least two entries.
     */
    private fun applyAccent() {
        val c0 = accent[0]; val c1 = accent[1]
        val radius = dp(30f)

        binding.root.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(blend(c0, 0.16f), blend(c1, 0.07f), Color.WHITE),
        ).apply {
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top corners are rounded.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            setStroke(dp(1f).toInt(), blend(c0, 0.22f))
        }

        // Layers a left-to-right accent gradient under a translucent white top highlight. The
        // 999dp radius exceeds half any button height, which gives a pill shape.
        binding.languagePickerDoneButton.background = LayerDrawable(
            arrayOf(
                GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(c0, c1))
                    .apply { cornerRadius = dp(999f) },
                GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x47FFFFFF, 0x00FFFFFF))
                    .apply { cornerRadius = dp(999f) }
            )
        )
        binding.languagePickerDoneButton.elevation = dp(4f)
        binding.languagePickerDoneButton.outlineSpotShadowColor = c0
        binding.languagePickerDoneButton.outlineAmbientShadowColor = c0

        // deepen the subtitle toward the accent
        binding.languagePickerSubtitleText.setTextColor(blend(darken(c0), 0.75f))

        // Without an emoji, the header layout is left as inflated and the rest of this method is
        // skipped.
        val emojiText = emoji ?: return
        val ctx = requireContext()
        // The disc needs a generated id so the title and subtitle can be constrained to its end.
        val visual = android.widget.TextView(ctx).apply {
            id = View.generateViewId()
            text = emojiText
            textSize = 20f
            gravity = android.view.Gravity.CENTER
            includeFontPadding = false
            background = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(c0, c1))
                .apply { shape = GradientDrawable.OVAL; setStroke(dp(2f).toInt(), Color.WHITE) }
            elevation = dp(3f)
            outlineSpotShadowColor = c0
            outlineAmbientShadowColor = c0
        }
        val size = dp(46f).toInt()
        // Tying the top to the title and the bottom to the subtitle centers the 46dp disc
        // vertically across both text lines.
        binding.root.addView(visual, ConstraintLayout.LayoutParams(size, size).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = binding.languagePickerTitleText.id
            bottomToBottom = binding.languagePickerSubtitleText.id
            marginStart = dp(20f).toInt()
        })
        listOf(binding.languagePickerTitleText, binding.languagePickerSubtitleText).forEach { tv ->
            val p = tv.layoutParams as ConstraintLayout.LayoutParams
            // The old start-to-parent constraint is cleared so that startToEnd on the disc is the
            // only start constraint left.
            p.startToStart = ConstraintLayout.LayoutParams.UNSET
            p.startToEnd = visual.id
            p.marginStart = dp(12f).toInt()
            tv.layoutParams = p
        }
        // Starts shrunken and tilted, then after 260ms springs to full size and upright,
        // overshooting briefly.
        visual.scaleX = 0.4f; visual.scaleY = 0.4f; visual.rotation = -25f
        visual.animate().scaleX(1f).scaleY(1f).rotation(0f)
            .setStartDelay(260).setDuration(420)
            .setInterpolator(OvershootInterpolator(2.6f)).start()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held after the view goes away.
        _binding = null
    }
    private class OptionAdapter(
        private val options: List<String>,
        private val selected: MutableSet<String>,
        private val allLabel: String?,
        private val single: Boolean,
        private val accent: IntArray,
    ) : RecyclerView.Adapter<OptionAdapter.ViewHolder>() {

        /**
         * When an "all" row exists it takes position 0 and shifts every option down by one, e.g.
         * adapter position 3 shows options[2].
         */
        private val offset = if (allLabel != null) 1 else 0
        private fun isAllRow(pos: Int) = allLabel != null && pos == 0
        private fun optionAt(pos: Int) = options[pos - offset]
        /**
         * The "all" row counts as checked exactly when the selection is empty, so clearing the set
         * checks it and adding any option unchecks it.
         */
        private fun checkedAt(pos: Int, sel: Set<String>) =
            if (isAllRow(pos)) sel.isEmpty() else optionAt(pos) in sel

        /** Differs only in checked state → tells the adapter to run the staggered animation. */
        private class StateChange(val delayMs: Long)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            /**
             * The inflated root is treated as a LinearLayout, and the emoji disc is inserted as
             * its first child.
             */
            val binding = ItemLanguageOptionBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
            // one emoji disc per row, in the leading position
            val density = parent.resources.displayMetrics.density
            val emojiView = android.widget.TextView(parent.context).apply {
                textSize = 15f
                gravity = android.view.Gravity.CENTER
                includeFontPadding = false
            }
            binding.root.addView(emojiView, 0, android.widget.LinearLayout.LayoutParams(
                (32 * density).toInt(), (32 * density).toInt()
            ).apply { marginEnd = (12 * density).toInt() })
            /**
             * This padding is set before the ViewHolder is built, so it is the padding the holder
             * captures and later restores.
             */
            binding.root.setPadding(
                (12 * density).toInt(), (9 * density).toInt(), (16 * density).toInt(), (9 * density).toInt()
            )
            return ViewHolder(binding, emojiView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A recycled holder may still have a delayed fade, a color animator or a press
            // animation from its previous row, so all of them are stopped before a full rebind.
            holder.cancelAnimations()
            val b = holder.binding
            val checked = checkedAt(position, selected)
            b.languageOptionText.text = if (isAllRow(position)) allLabel.orEmpty()
                else ProfileGlassUi.pretty(optionAt(position))
            holder.emoji.text = if (isAllRow(position)) "🌈" else emojiFor(optionAt(position))
            // Assigning a background can replace the view's padding with the drawable's, so the
            // captured padding is re-applied right after.
            b.root.background = rowBackground(b.root, checked)
            holder.restorePadding()
            b.languageOptionText.setTextColor(if (checked) Color.WHITE else UNPICKED)
            paintCheck(b.languageOptionCheck, checked)
            holder.emoji.background = emojiDisc(checked)
            // Resets scale and alpha that an interrupted bounce or press animation may have left
            // mid-way.
            b.languageOptionCheck.scaleX = 1f; b.languageOptionCheck.scaleY = 1f; b.languageOptionCheck.alpha = 1f
            b.root.scaleX = 1f; b.root.scaleY = 1f

            // The listener reads the holder's current adapter position at tap time, not the
            // position bound here.
            b.root.setOnClickListener { onRowTapped(holder) }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: List<Any>) {
            // Only a StateChange payload triggers the animated path; empty or other payloads fall
            // back to a full bind. When payloads are merged, the first StateChange found wins.
            val stamp = payloads.firstNotNullOfOrNull { it as? StateChange }
            if (stamp == null) { onBindViewHolder(holder, position); return }
            animateTo(holder, position, stamp.delayMs)
        }

        /** Fades fill, text color, emoji disc and check between the two states. */
        private fun animateTo(holder: ViewHolder, position: Int, delayMs: Long) {
            // Cancels only the state animations and leaves the row's scale animation running, so
            // the press pop started in onRowTapped survives this payload bind.
            holder.cancelStateAnimations()
            val b = holder.binding
            val checked = checkedAt(position, selected)
            val ctx = b.root.context

            val fromBg = rowBackground(b.root, false)
            val toBg = rowBackground(b.root, true)
            // A TransitionDrawable shows layer 0 first and fades to layer 1, so the old state goes
            // first: a row becoming checked fades from the unchecked fill to the accent fill.
            val bgFade = TransitionDrawable(
                arrayOf(if (checked) fromBg else toBg, if (checked) toBg else fromBg)
            ).apply { isCrossFadeEnabled = true }
            b.root.background = bgFade
            holder.restorePadding()

            val emojiFade = TransitionDrawable(arrayOf(emojiDisc(!checked), emojiDisc(checked)))
                .apply { isCrossFadeEnabled = true }
            holder.emoji.background = emojiFade

            val colorFrom = if (checked) UNPICKED else Color.WHITE
            val colorTo = if (checked) Color.WHITE else UNPICKED
            // Shows the old text color at once, so the row keeps its old look until the delayed
            // fade begins.
            b.languageOptionText.setTextColor(colorFrom)

            val runnable = Runnable {
                holder.pending = null
                // Skips the animation if the holder was rebound to another position while the
                // runnable waited.
                if (holder.bindingAdapterPosition != position) return@Runnable
                bgFade.startTransition(260)
                emojiFade.startTransition(260)
                holder.colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo).apply {
                    duration = 240L
                    addUpdateListener { b.languageOptionText.setTextColor(it.animatedValue as Int) }
                    start()
                }
                paintCheck(b.languageOptionCheck, checked)
                if (checked) {
                    bounceCheck(b.languageOptionCheck, from = 0.35f)
                } else {
                    b.languageOptionCheck.animate().cancel()
                    b.languageOptionCheck.scaleX = 1.3f; b.languageOptionCheck.scaleY = 1.3f
                    b.languageOptionCheck.alpha = 0.3f
                    b.languageOptionCheck.animate().scaleX(1f).scaleY(1f).alpha(1f)
                        .setDuration(220).setInterpolator(DecelerateInterpolator()).start()
                }
            }
            // The tapped row gets delay 0 and animates at once; other rows wait so the change
            // ripples outward.
            if (delayMs <= 0L) runnable.run()
            else { holder.pending = runnable; b.root.postDelayed(runnable, delayMs) }
        }

        private fun dp(v: View, x: Float) = x * v.resources.displayMetrics.density

        /**
         * Builds a new drawable on each call, so the two TransitionDrawable layers never share an
         * instance.
         */
        private fun rowBackground(v: View, checked: Boolean): android.graphics.drawable.Drawable {
            val radius = dp(v, 18f)
            return if (checked) {
                LayerDrawable(arrayOf(
                    GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(accent[0], accent[1]))
                        .apply { cornerRadius = radius },
                    GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x40FFFFFF, 0x00FFFFFF))
                        .apply { cornerRadius = radius },
                ))
            } else {
                GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.WHITE, blend(accent[1], 0.05f)),
                ).apply {
                    cornerRadius = radius
                    setStroke(dp(v, 1f).toInt(), blend(accent[0], 0.28f))
                }
            }
        }

        private fun emojiDisc(checked: Boolean) = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(if (checked) 0x40FFFFFF else blend(accent[0], 0.14f))
        }

        /**
         * The unchecked state draws an accent-stroked ring. Clearing the tint list first keeps the
         * white tint from recoloring that ring.
         */
        private fun paintCheck(check: ImageView, checked: Boolean) {
            if (checked) {
                check.setImageResource(R.drawable.check_mark_circle_icon)
                check.imageTintList = ColorStateList.valueOf(Color.WHITE)
            } else {
                check.imageTintList = null
                check.setImageDrawable(GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setStroke(dp(check, 2f).toInt(), blend(accent[0], 0.45f))
                })
            }
        }

        private fun bounceCheck(check: View, from: Float) {
            check.animate().cancel()
            check.alpha = 1f
            check.scaleX = from; check.scaleY = from
            // Springs from the given scale to full size with a strong overshoot over 300ms.
            check.animate().scaleX(1f).scaleY(1f).setDuration(300)
                .setInterpolator(OvershootInterpolator(3f)).start()
        }

        private fun popRow(row: View) {
            row.animate().cancel()
            row.scaleX = 1f; row.scaleY = 1f
            // Presses the row to 96.5% over 70ms, then springs it back to full size over 280ms
            // with an overshoot.
            row.animate().scaleX(0.965f).scaleY(0.965f).setDuration(70)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    row.animate().scaleX(1f).scaleY(1f).setDuration(280)
                        .setInterpolator(OvershootInterpolator(2.4f)).start()
                }.start()
        }

        private fun onRowTapped(holder: ViewHolder) {
            val pos = holder.bindingAdapterPosition
            // A tap can arrive while the row has no adapter position, for example during removal;
            // such taps are ignored.
            if (pos == RecyclerView.NO_POSITION) return
            // A snapshot of the selection before the change, compared row by row below.
            val before = selected.toSet()
            when {
                isAllRow(pos) -> selected.clear()
                // In single-choice mode, tapping the checked option clears the selection, and
                // tapping any other option replaces it.
                single -> {
                    val v = optionAt(pos)
                    val was = v in selected
                    selected.clear()
                    if (!was) selected.add(v)
                }
                else -> {
                    val v = optionAt(pos)
                    // remove returns false when the value was absent, so one call both tests and
                    // untoggles.
                    if (!selected.remove(v)) selected.add(v)
                }
            }
            // diffuse the change across the rows that actually changed, nearest first
            var tappedChanged = false
            for (i in 0 until itemCount) {
                // Each changed row gets a delay of 30ms per row of distance from the tap, capped
                // at 280ms. For a tap at position 2, a change at row 7 waits 150ms and one at row
                // 12 waits 280ms instead of 300ms. Tapping the "all" row changes every checked
                // option row plus the "all" row itself.
                if (checkedAt(i, before) != checkedAt(i, selected)) {
                    if (i == pos) tappedChanged = true
                    notifyItemChanged(i, StateChange(minOf(30L * kotlin.math.abs(i - pos), 280L)))
                }
            }
            popRow(holder.binding.root)
            // When the tap changed nothing, such as tapping the "all" row while nothing is
            // selected, the check still bounces so the tap gets visible feedback.
            if (!tappedChanged) bounceCheck(holder.binding.languageOptionCheck, from = 0.6f)
        }

        override fun getItemCount(): Int = options.size + offset

        class ViewHolder(
            val binding: ItemLanguageOptionBinding,
            val emoji: android.widget.TextView,
        ) : RecyclerView.ViewHolder(binding.root) {
            /**
             * Kept so a delayed runnable can be removed from the row's message queue before the
             * holder is reused.
             */
            var pending: Runnable? = null
            var colorAnimator: ValueAnimator? = null

            /**
             * Captured once at construction, after onCreateViewHolder has set the row padding.
             */
            private val padL = binding.root.paddingLeft
            private val padT = binding.root.paddingTop
            private val padR = binding.root.paddingRight
            private val padB = binding.root.paddingBottom

            fun restorePadding() = binding.root.setPadding(padL, padT, padR, padB)

            fun cancelStateAnimations() {
                pending?.let { binding.root.removeCallbacks(it) }; pending = null
                colorAnimator?.cancel(); colorAnimator = null
                binding.languageOptionCheck.animate().cancel()
            }

            /**
             * The full cancel also stops the row's press animation; it is used only on full
             * rebinds.
             */
            fun cancelAnimations() {
                cancelStateAnimations()
                binding.root.animate().cancel()
            }
        }

    }
}
