package com.talvatia.app.util

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat

import com.talvatia.app.R

/**
 * The shared "fix this field" signal: a one-shot red wash ramps in and out
 * over the control via a foreground overlay, plus a short shake.
 * Self-clearing: the overlay animates back to 0.
 */
private fun View.flashOverlay(cornerRadiusPx: Float = height / 2f) {
    // The default radius uses the height at call time. A 48px field gives 24px, and an unmeasured
    // view gives 0, a square wash.
    val wash = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = cornerRadiusPx
        setColor(ContextCompat.getColor(context, R.color.red))
        alpha = 0
    }
    // Replaces whatever foreground the view had.
    foreground = wash
    // The keyframes split the second into thirds (about 333ms each). The decelerating curve spans
    // the whole run, so the ramp-in is quicker than the fade-out. 70 of 255 is about 27% opacity.
    ValueAnimator.ofInt(0, 70, 70, 0).apply {   // fade in → hold → fade out (~1000ms)
        duration = 1000
        interpolator = DecelerateInterpolator()
        addUpdateListener { wash.alpha = it.animatedValue as Int }
        start()
    }
}

private fun View.shake() {
    // Cancel and zero first so repeated flashes restart from rest instead of stacking offsets.
    animate().cancel()
    translationX = 0f
    // 0→14→-12→8→0 px, 55ms per leg, about 220ms in total.
    animate().translationX(14f).setDuration(55).withEndAction {
        animate().translationX(-12f).setDuration(55).withEndAction {
            animate().translationX(8f).setDuration(55).withEndAction {
                animate().translationX(0f).setDuration(55).start()
            }.start()
        }.start()
    }.start()
}

/**
 * Flash+shake one field. Pass the field's shape radius; the default is a
 * pill (`height / 2`).
 */
fun View.flashFieldError(cornerRadiusPx: Float = height / 2f) {
    flashOverlay(cornerRadiusPx)
    shake()
}

/**
 * Flashes the visible children of a group and shakes the whole group. If the
 * group holds tagged choice rows, every visible clickable cell of those rows
 * flashes; otherwise every visible direct child does.
 */
fun ViewGroup.flashEachChildFieldError() {
    // For example, 18dp at density 3 gives 54px.
    val r = 18f * resources.displayMetrics.density   // tile-cell radius
    val rows = tileRowsIn(this)
    if (rows.isNotEmpty()) {
        for (row in rows) {
            for (i in 0 until row.childCount) {
                val c = row.getChildAt(i)
                // Only clickable cells flash, so labels or spacers inside a row are skipped.
                if (c.visibility == View.VISIBLE && c.isClickable)
                    c.flashOverlay(r)
            }
        }
    } else {
        // No choice rows: flash each visible child's own pill.
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (c.visibility == View.VISIBLE) c.flashOverlay()
        }
    }
    // The group shakes as a whole. Children only flash.
    shake()
}

/**
 * Collects the visible child groups tagged as choice rows; untagged visible
 * groups are searched recursively.
 */
private fun tileRowsIn(group: ViewGroup): MutableList<ViewGroup> {
    val out = mutableListOf<ViewGroup>()
    for (i in 0 until group.childCount) {
        val c = group.getChildAt(i)
        if (c is ViewGroup && c.visibility == View.VISIBLE) {
            // Tagged rows are not searched further. Hidden branches are skipped entirely, and rows
            // are collected depth-first.
            if (c.getTag(R.id.tag_choice_row) == true) out.add(c)
            else out.addAll(tileRowsIn(c))
        }
    }
    return out
}
