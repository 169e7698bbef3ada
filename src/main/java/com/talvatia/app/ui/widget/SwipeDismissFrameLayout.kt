/*
 * Lets the user drag this frame down to dismiss it. The frame takes over a touch stream from its
 * children once a move is clearly downward and canStartDismiss allows it. onInterceptTouchEvent
 * records the down position and makes that decision; after that, onTouchEvent moves and shrinks
 * the frame itself. On release the frame either calls onDismiss or springs back, reporting
 * progress to onProgress along the way. The velocity tracker is created when the drag starts and
 * recycled when it ends.
 */
package com.talvatia.app.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A frame that can be dragged downward to dismiss. The gesture only engages when
 * [canStartDismiss] returns true; otherwise touches go to the children as usual.
 *
 * [onProgress] reports the downward drag as 0..1 of half the view's height.
 */
class SwipeDismissFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Checked only when a move has already passed the distance and angle tests.
     */
    var canStartDismiss: () -> Boolean = { true }
    var onProgress: (Float) -> Unit = {}
    /**
     * The frame is left at its dragged translation and scale when this is called.
     */
    var onDismiss: () -> Unit = {}

    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var velocity: VelocityTracker? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used because the frame translates itself; local
                // coordinates would shift as it moves.
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // A move with more than one pointer never starts a dismiss.
                if (ev.pointerCount > 1) return false
                val dx = ev.rawX - downX
                val dy = ev.rawY - downY
                // For example, with a slop of 24 px the drag needs dy > 36 px and dy > 1.4·|dx|. A
                // move of 40 px down and 30 px sideways fails, because 40 < 42.
                if (dy > slop * 1.5f && dy > abs(dx) * 1.4f && canStartDismiss()) {
                    dragging = true
                    // The tracker only sees events that arrive after this one.
                    velocity = VelocityTracker.obtain()
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without an active drag, touches get normal FrameLayout handling.
        if (!dragging) return super.onTouchEvent(event)
        velocity?.addMovement(event)
        // Dragging upward clamps to 0, so the frame never moves above its rest position.
        val dragDown = (event.rawY - downY).coerceAtLeast(0f)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // With a height of 1000 px and a 250 px drag, progress is 0.5 and scale is 0.91.
                val progress = (dragDown / (height * 0.5f)).coerceIn(0f, 1f)
                translationY = dragDown
                translationX = (event.rawX - downX) * 0.4f
                val scale = 1f - 0.18f * progress
                scaleX = scale
                scaleY = scale
                onProgress(progress)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Velocity is measured in pixels per second.
                velocity?.computeCurrentVelocity(1000)
                val flingDown = velocity?.yVelocity ?: 0f
                velocity?.recycle()
                velocity = null
                dragging = false
                // Dismiss when dragged far enough or flung down fast enough; otherwise spring back.
                val dismiss = dragDown > height * 0.18f || flingDown > 2200f
                if (dismiss) {
                    onDismiss()
                } else {
                    // While springing back, progress follows translationY, so observers see it
                    // fall back to 0.
                    animate().translationY(0f).translationX(0f).scaleX(1f).scaleY(1f)
                        .setDuration(280).setInterpolator(OvershootInterpolator(1.2f))
                        .setUpdateListener { onProgress((translationY / (height * 0.5f)).coerceIn(0f, 1f)) }
                        .withEndAction { setUpdateListener(null); onProgress(0f) }
                        .start()
                }
            }
        }
        return true
    }

    private fun setUpdateListener(l: ValueAnimator.AnimatorUpdateListener?) {
        // animate() returns this view's one ViewPropertyAnimator, so clearing the listener stops
        // later animations from reporting progress.
        animate().setUpdateListener(l)
    }
}
