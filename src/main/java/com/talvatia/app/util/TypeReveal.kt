package com.talvatia.app.util

import android.animation.ValueAnimator
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.talvatia.app.R

/**
 * Reveals text from left to right.
 *
 * The whole text is set at once and a character-count animator shrinks
 * a transparent foreground span over the part not yet shown, so the
 * layout never changes. The duration scales with the text length,
 * clamped between [minMs] and [maxMs]. A reveal still running on the
 * same view is cancelled first.
 */
object TypeReveal {

    fun start(
        view: TextView,
        text: CharSequence,
        msPerChar: Long = 16L,
        minMs: Long = 450L,
        maxMs: Long = 1300L
    ): ValueAnimator {
        (view.getTag(R.id.tag_type_reveal) as? ValueAnimator)?.cancel()
        // One span instance is moved forward instead of new ones being added.
        val hidden = ForegroundColorSpan(Color.TRANSPARENT)
        val sp = SpannableStringBuilder(text).apply {
            setSpan(hidden, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.text = sp
        // Animates how many characters are shown, from 0 to the full length.
        val animator = ValueAnimator.ofInt(0, text.length).apply {
            // 40 chars × 16 ms = 640 ms. 10 chars gives 160 ms, raised to 450; 100 chars gives
            // 1600 ms, capped at 1300. Empty text still takes 450 ms. minMs must not exceed maxMs,
            // or coerceIn throws.
            duration = (text.length * msPerChar).coerceIn(minMs, maxMs)
            interpolator = LinearInterpolator()
            addUpdateListener { a ->
                val shown = a.animatedValue as Int
                sp.removeSpan(hidden)
                // Once every character is shown, no transparent span remains.
                if (shown < sp.length) {
                    sp.setSpan(hidden, shown, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Sets the text again so the view shows the new span range.
                view.text = sp
            }
            start()
        }
        // Stored on the view so the next start on the same view can cancel this reveal.
        view.setTag(R.id.tag_type_reveal, animator)
        return animator
    }
}
