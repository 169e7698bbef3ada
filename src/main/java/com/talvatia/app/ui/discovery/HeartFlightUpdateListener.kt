/*
 * On each animator frame, it moves a heart image along a quadratic Bezier curve from the start
 * point, bent toward the mid control point, to the end point, and it blends the scale linearly
 * from startScale to endScale.
 */
package com.talvatia.app.ui.discovery

import android.animation.ValueAnimator
import android.widget.ImageView

/** Bezier progress is [0,1]; alpha holds opaque until late, then fades to endAlpha. */
private class HeartFlightUpdateListener(
    private val startX: Float, private val startY: Float,
    private val midX: Float, private val midY: Float,
    private val endX: Float, private val endY: Float,
    private val heart: ImageView,
    private val startScale: Float, private val endScale: Float,
    private val endAlpha: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(anim: ValueAnimator) {
        // The animator must produce Float values, or this cast throws.
        val t = anim.animatedValue as Float
        val mt = 1f - t
        // At t = 0.5, x = 0.25·startX + 0.5·midX + 0.25·endX. Subtracting half the width centres
        // the view on that point.
        heart.translationX = mt * mt * startX + 2 * mt * t * midX + t * t * endX - heart.width / 2f
        heart.translationY = mt * mt * startY + 2 * mt * t * midY + t * t * endY - heart.height / 2f
        val s = startScale * (1f - t) + endScale * t
        heart.scaleX = s
        heart.scaleY = s
        // For example, with endAlpha 0, t = 0.85 gives 1 − 0.15/0.3 = 0.5, and t = 1 reaches
        // endAlpha exactly.
        heart.alpha = if (t < 0.7f) 1f else 1f - (1f - endAlpha) * ((t - 0.7f) / 0.3f)
    }
}
