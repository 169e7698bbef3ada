package com.talvatia.app.util

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.talvatia.app.R

/**
 * A row of equal-width filter chips over white backplates. A pill travels to
 * the selected chip, each chip can show a count bubble whose colours swap with
 * the selection, and user taps play a press spring.
 */
class FilterChips(
    context: Context,
    labels: List<String>,
    private val onSelect: (Int) -> Unit,
) {

    private val density = context.resources.displayMetrics.density
    /**
     * Truncates: 34dp at density 2.625 is 89.25, giving 89px.
     */
    private fun px(v: Float) = (v * density).toInt()

    private val chips = mutableListOf<LinearLayout>()
    private val names = mutableListOf<TextView>()
    private val counts = mutableListOf<TextView>()            // count bubbles (null → hidden)
    private val countBgs = mutableListOf<GradientDrawable>()  // per-chip bubble backgrounds
    /**
     * Starts at 0, and the initial bubble colours assume this. onSelect is never called for it.
     */
    var selected = 0
        private set
    private var bubbleFade: ValueAnimator? = null

    private val offText = 0xFF5E5870.toInt()
    private val offBubble = BrandTint.c(0xFFB48DEB.toInt())
    private val purple = BrandTint.c(0xFF7B3FD0.toInt())
    private val lerp = ArgbEvaluator()

    val view: FrameLayout
    private val pill: LiquidTabs.Handle
    private val chipHeightPx = px(34f)

    init {
        view = FrameLayout(context).apply {
            // Unclipped so the overshooting press spring can draw past the chip bounds.
            clipChildren = false; clipToPadding = false
            setPadding(px(14f), px(4f), px(14f), px(6f))
        }
        // Chips are transparent hosts for the labels and count bubbles; the
        // backplate row behind them draws the white rounded plates.
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            clipChildren = false; clipToPadding = false
        }
        val plate = px(4f)
        val backRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // Zero width with weight 1 gives equal widths. Plates and chips share the 4dp margins, so
        // each plate sits exactly under its chip.
        fun weighted(margin: Int) = LinearLayout.LayoutParams(
            0, chipHeightPx, 1f
        ).apply { marginStart = margin; marginEnd = margin }
        val font = ResourcesCompat.getFont(context, R.font.poppins_semibold)
        labels.forEachIndexed { i, label ->
            backRow.addView(View(context).apply {
                background = GradientDrawable().apply {
                    // A radius far above half the height gives full pill ends at any size.
                    cornerRadius = 999f * density
                    setColor(0xFFFFFFFF.toInt())
                    setStroke(px(1f), BrandTint.c(0xFFE4D7F7.toInt()))
                }
            }, weighted(plate))
            val chip = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                setPadding(px(6f), 0, px(6f), 0)
                isClickable = true; isFocusable = true
                setOnClickListener { select(i, fromUser = true) }
            }
            val name = TextView(context).apply {
                text = label
                typeface = font
                textSize = 12.5f
                includeFontPadding = false
                maxLines = 1
            }
            // Count bubble: white disc with purple text on the selected chip.
            val countBg = GradientDrawable().apply {
                cornerRadius = 999f * density
                setColor(if (i == selected) 0xFFFFFFFF.toInt() else offBubble)
            }
            val count = TextView(context).apply {
                typeface = font
                textSize = 10f
                includeFontPadding = false
                gravity = Gravity.CENTER
                minWidth = px(17f)
                setPadding(px(4f), px(2f), px(4f), px(2f))
                background = countBg
                setTextColor(if (i == selected) purple else 0xFFFFFFFF.toInt())
                visibility = View.GONE
            }
            // Chip text and bubble share one centered block so the count sits
            // next to the name.
            chip.addView(name)
            chip.addView(count, android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { marginStart = px(5f) })
            row.addView(chip, weighted(px(4f)))
            chips.add(chip); names.add(name); counts.add(count); countBgs.add(countBg)
        }
        // Added first so the plates draw beneath the chips and pill.
        view.addView(backRow, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, chipHeightPx))
        view.addView(row, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, chipHeightPx))
        pill = LiquidTabs.attach(row, chips, names, 0xFFFFFFFF.toInt(), offText,
            speed = 1.75f)
        // Re-pin the pill to the selected chip whenever the row's size changes.
        row.addOnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
            if (r - l != or - ol || b - t != ob - ot) {
                pill.snapTo(selected.toFloat())
            }
        }
        // Sizes are 0 until the first layout pass, so the first snap waits for it.
        row.post {
            pill.snapTo(selected.toFloat())
        }
    }

    /**
     * Shows each chip's count bubble (null hides it, above 99 reads "99+").
     * A visible count that changes shrinks out and springs back with the new
     * value.
     */
    fun setCounts(values: List<Int?>) {
        values.forEachIndexed { i, n ->
            if (i >= counts.size) return@forEachIndexed
            val v = counts[i]
            val wasVisible = v.visibility == View.VISIBLE
            // An unchanged value is skipped unless its visibility disagrees with it.
            if (lastCounts[i] == n && (n != null) == wasVisible) return@forEachIndexed
            val hadValue = lastCounts[i]
            lastCounts[i] = n
            if (n == null) {
                v.visibility = View.GONE
            } else {
                // For example, 100 shows as "99+".
                val text = if (n > 99) "99+" else n.toString()
                // Morph only from a value already showing on an attached view. Otherwise the new
                // text simply appears.
                if (wasVisible && hadValue != null && v.isAttachedToWindow) {
                    // morph: shrink the OLD value out, swap, expand the NEW in
                    val endText = text
                    // Cancelling drops a pending swap, but the new end action writes the latest
                    // text.
                    v.animate().cancel()
                    v.animate().scaleX(0.5f).scaleY(0.5f).alpha(0.2f).setDuration(110)
                        .withEndAction {
                            v.text = endText
                            v.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(260)
                                .setInterpolator(OvershootInterpolator(3.0f)).start()
                        }.start()
                } else {
                    v.text = text
                    v.visibility = View.VISIBLE
                }
            }
        }
    }
    /**
     * Sized to the labels and all null, matching bubbles that start GONE.
     */
    private val lastCounts = arrayOfNulls<Int?>(labels.size)

    fun select(index: Int, fromUser: Boolean = false) {
        // Re-tapping the selected chip or passing a bad index does nothing, so onSelect doesn't
        // fire twice.
        if (index == selected || index !in chips.indices) return
        val prev = selected
        selected = index
        pill.travelTo(index)            // glide the pill to the new chip
        bubbleFade?.end()
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            addUpdateListener {
                val t = it.animatedValue as Float
                // Count bubbles swap colours: the selected chip gets a white
                // disc with purple text.
                counts[prev].setTextColor(lerp.evaluate(t, purple, 0xFFFFFFFF.toInt()) as Int)
                // t runs 0→1: the old chip's bubble blends from selected to unselected colours
                // while the new one blends the other way.
                counts[index].setTextColor(lerp.evaluate(t, 0xFFFFFFFF.toInt(), purple) as Int)
                countBgs[prev].setColor(lerp.evaluate(t, 0xFFFFFFFF.toInt(), offBubble) as Int)
                countBgs[index].setColor(lerp.evaluate(t, offBubble, 0xFFFFFFFF.toInt()) as Int)
            }
            start()
        }.also { bubbleFade = it }
        // Haptics, the press spring and the callback happen only for taps. Programmatic selection
        // only moves the pill and colours.
        if (fromUser) {
            chips[index].performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            // Press spring: shrink, then overshoot back to full size.
            chips[index].animate().cancel()
            chips[index].animate().scaleX(0.88f).scaleY(0.88f).setDuration(90)
                .withEndAction {
                    chips[index].animate().scaleX(1f).scaleY(1f).setDuration(320)
                        .setInterpolator(OvershootInterpolator(3.0f)).start()
                }.start()
            // Called after selected is updated, so the callback sees the new index.
            onSelect(index)
        }
    }

}
