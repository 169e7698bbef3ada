package com.talvatia.app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

/**
 * Add-to-bag feedback. [fly] sends a snapshot of the product image along an arc into the
 * bag button, which bumps when it lands; [plusOne] floats a "+1" up off the tapped button.
 * Both draw in the activity's decor view and clean up after themselves.
 */
object CartFly {

    private const val FLY_MS = 560L

    fun fly(activity: Activity, source: View, target: View) {
        val decor = activity.window?.decorView as? ViewGroup ?: return
        if (source.width <= 0 || source.height <= 0 || !target.isAttachedToWindow) return
        val snapshot = try {
            Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888).also {
                source.draw(Canvas(it))
            }
        } catch (_: Throwable) {
            return
        }

        val from = IntArray(2).also { source.getLocationInWindow(it) }
        val to = IntArray(2).also { target.getLocationInWindow(it) }
        val ghost = ImageView(activity).apply {
            setImageBitmap(snapshot)
            scaleType = ImageView.ScaleType.FIT_XY
            elevation = 24f * resources.displayMetrics.density
            // Scaling happens around the centre, so the ghost stays centred on its path.
            pivotX = source.width / 2f
            pivotY = source.height / 2f
        }
        decor.addView(ghost, FrameLayout.LayoutParams(source.width, source.height))

        // Centre-to-centre travel, bowing upward by a fifth of the screen height.
        val startX = from[0].toFloat()
        val startY = from[1].toFloat()
        val endX = to[0] + target.width / 2f - source.width / 2f
        val endY = to[1] + target.height / 2f - source.height / 2f
        val lift = decor.height * 0.2f
        val controlX = (startX + endX) / 2f
        val controlY = minOf(startY, endY) - lift
        val endScale = (target.width / source.width.toFloat()).coerceIn(0.08f, 0.4f)

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = FLY_MS
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                val t = it.animatedValue as Float
                val u = 1f - t
                // Quadratic Bézier through the control point above the path.
                ghost.translationX = u * u * startX + 2 * u * t * controlX + t * t * endX
                ghost.translationY = u * u * startY + 2 * u * t * controlY + t * t * endY
                val s = 1f + (endScale - 1f) * t
                ghost.scaleX = s
                ghost.scaleY = s
                // Fades only over the last third, so the image is readable most of the way.
                ghost.alpha = if (t < 0.66f) 1f else 1f - (t - 0.66f) / 0.34f * 0.8f
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    decor.removeView(ghost)
                    snapshot.recycle()
                    bump(target)
                }
            })
            start()
        }
    }

    fun plusOne(activity: Activity, anchor: View) {
        val decor = activity.window?.decorView as? ViewGroup ?: return
        if (!anchor.isAttachedToWindow) return
        val d = activity.resources.displayMetrics.density
        val label = TextView(activity).apply {
            text = "+1"
            textSize = 16f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(BrandTint.c(0xFFB524A6.toInt()))
            setShadowLayer(3f * d, 0f, 1f * d, Color.WHITE)
            elevation = 24f * d
        }
        decor.addView(label, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val at = IntArray(2).also { anchor.getLocationInWindow(it) }
        // Placed once measured, centred over the anchor's top edge.
        label.post {
            label.translationX = at[0] + anchor.width / 2f - label.width / 2f
            label.translationY = at[1] - label.height / 2f
            label.alpha = 0f
            label.scaleX = 0.6f
            label.scaleY = 0.6f
            label.animate()
                .alpha(1f).scaleX(1.1f).scaleY(1.1f)
                .translationYBy(-14f * d)
                .setDuration(160L)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    label.animate()
                        .alpha(0f).scaleX(1f).scaleY(1f)
                        .translationYBy(-26f * d)
                        .setDuration(420L)
                        .setInterpolator(AccelerateInterpolator())
                        .withEndAction { decor.removeView(label) }
                        .start()
                }
                .start()
        }
    }

    // The bag swells as the item lands, then settles with a little overshoot.
    private fun bump(target: View) {
        target.animate().cancel()
        target.animate().scaleX(1.22f).scaleY(1.22f).setDuration(110L)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                target.animate().scaleX(1f).scaleY(1f).setDuration(260L)
                    .setInterpolator(OvershootInterpolator(3f)).start()
            }
            .start()
    }
}
