package com.talvatia.app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.CompoundButton

/**
 * Brand switch: a pill track that crossfades from grey to a gradient, a white thumb that fills with
 * a gradient when on, a halo while pressed, and a one-shot halo burst on check.
 *
 * A ValueAnimator drives the on/off progress; the gradients are rebuilt in onSizeChanged.
 * The view has a fixed size: the track plus padding on each side.
 */
class GradientSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CompoundButton(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private fun dp(v: Float) = v * density

    private val trackWidth = dp(44f)
    private val trackHeight = dp(24f)
    private val padX = dp(5f)
    private val padY = dp(5f)
    private val thumbRadius = dp(10f)      // 20dp thumb
    private val thumbInset = dp(2f)        // gap between thumb and track edge
    private val ringWidth = dp(2f)         // white ring around the on-state gradient fill

    // Brand colours, passed through BrandTint.
    private val purple = BrandTint.c(0xff7b3fd0.toInt())
    private val pink = BrandTint.c(0xfff60672.toInt())
    private val offTrack = 0xffdedee6.toInt() // light grey off-state track
    private val offThumbRim = 0xffc9c9d2.toInt()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackRect = RectF()
    private var trackGradient: LinearGradient? = null
    private var thumbGradient: LinearGradient? = null
    private val haloPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Field initializers run after the CompoundButton constructor has applied the XML checked
     * state, so this re-derives progress from that state.
     */
    private var progress = if (isChecked) 1f else 0f   // 0 = off, 1 = on
    private var burst = -1f                            // -1 = idle, else 0..1 burst life
    private var pressed = false
    private var animator: ValueAnimator? = null
    private var burstAnimator: ValueAnimator? = null

    init {
        ButtonPressEffect.exclude(this)
        // Clickable and focusable by default unless the XML sets them.
        val ta = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.clickable, android.R.attr.focusable))
        // Indices follow the array order above: 0 is clickable and 1 is focusable.
        if (!ta.hasValue(0)) isClickable = true
        if (!ta.hasValue(1)) isFocusable = true
        ta.recycle()
        // With no background, everything visible comes from onDraw.
        background = null
        haloPaint.style = Paint.Style.FILL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure specs are ignored. At density 2 the switch is 54×34 dp, or 108×68 px.
        setMeasuredDimension(
            (trackWidth + padX * 2).toInt(),
            (trackHeight + padY * 2).toInt()
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // trackRect stays empty until the first size change, and onDraw relies on it.
        trackRect.set(padX, padY, padX + trackWidth, padY + trackHeight)
        trackGradient = LinearGradient(
            trackRect.left, 0f, trackRect.right, 0f, purple, pink, Shader.TileMode.CLAMP
        )
        // On-state thumb fill: vertical pink→purple gradient, centred on the origin.
        val half = thumbRadius - ringWidth
        // It is centred on the origin because onDraw translates to the thumb centre before
        // filling. At half = 8 dp it spans exactly the inner circle.
        thumbGradient = LinearGradient(0f, -half, 0f, half, pink, purple, Shader.TileMode.CLAMP)
        // Press halo: the gradient mix fully transparent at the edge → a soft coloured glow.
        val mid = BrandTint.c(0x00f60672)
        // The base radius is thumbRadius. onDraw scales it up, to 1.35× while pressed, so the glow
        // extends past the thumb.
        haloPaint.shader = RadialGradient(
            0f, 0f, thumbRadius,
            intArrayOf(purple, pink, mid),
            floatArrayOf(0f, 0.55f, 1f), Shader.TileMode.CLAMP
        )
    }

    private fun thumbCenterX(): Float {
        val left = trackRect.left + thumbInset + thumbRadius
        val right = trackRect.right - thumbInset - thumbRadius
        // The thumb centre moves over the track width minus 24 dp. Overshoot can push progress
        // above 1, moving it briefly past the right end.
        return left + (right - left) * progress
    }

    override fun onDraw(canvas: Canvas) {
        val enabledAlpha = if (isEnabled) 1f else 0.45f
        val radius = trackHeight / 2f
        val cy = trackRect.centerY()
        val thumbX = thumbCenterX()

        // 1. Track — off grey, crossfaded to the gradient fill.
        paint.shader = null
        paint.style = Paint.Style.FILL
        paint.color = offTrack
        // Alpha is set after color because setting color replaces the alpha. The same order is
        // kept for every colour below.
        paint.alpha = (255 * enabledAlpha).toInt()
        canvas.drawRoundRect(trackRect, radius, radius, paint)
        if (progress > 0f) {
            paint.shader = trackGradient
            // The gradient tops out at 89/255 over the grey, for example 44 at progress 0.5 when
            // enabled.
            paint.alpha = (89 * progress * enabledAlpha).toInt()
            canvas.drawRoundRect(trackRect, radius, radius, paint)
            paint.shader = null
        }

        val cx = thumbX
        val cyThumb = cy
        // 2. Halo under the thumb — steady while pressed, growing and fading during a burst.
        if (pressed || burst >= 0f) {
            // A burst takes precedence over a press. It grows from 1× to 1.6× while its alpha
            // falls from 0.62 to 0.
            val haloScale = if (burst >= 0f) 1f + burst * 0.6f else 1.35f
            val haloAlpha = if (burst >= 0f) (1f - burst) * 0.62f else 0.30f
            haloPaint.alpha = (255 * haloAlpha * enabledAlpha).toInt()
            // save/restore keeps the translate and scale from reaching the thumb drawn next.
            canvas.save()
            canvas.translate(cx, cyThumb)
            canvas.scale(haloScale, haloScale)
            canvas.drawCircle(0f, 0f, thumbRadius, haloPaint)
            canvas.restore()
        }

        // 3. Thumb — soft shadow, blend between off (white + rim) and on (gradient fill).
        paint.style = Paint.Style.FILL
        paint.color = 0x22000000
        paint.alpha = (34 * enabledAlpha).toInt()
        // The shadow sits 0.6 dp lower and 0.8 dp wider than the thumb.
        canvas.drawCircle(cx, cyThumb + dp(0.6f), thumbRadius + dp(0.8f), paint)

        paint.color = 0xffffffff.toInt()
        paint.alpha = (255 * enabledAlpha).toInt()
        canvas.drawCircle(cx, cyThumb, thumbRadius, paint)

        if (progress < 1f) {                       // rim fades out as the switch turns on
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp(1.2f)
            paint.color = offThumbRim
            paint.alpha = (255 * (1f - progress) * enabledAlpha).toInt()
            // Inset by half the 1.2 dp stroke, so the rim lies fully inside the thumb's edge.
            canvas.drawCircle(cx, cyThumb, thumbRadius - dp(0.6f), paint)
            paint.style = Paint.Style.FILL
        }

        if (progress > 0f) {                       // gradient fill inside the white ring
            // At 8 dp this leaves a 2 dp white ring and matches thumbGradient's span.
            val rx = thumbRadius - ringWidth
            canvas.save()
            canvas.translate(cx, cyThumb)
            paint.shader = thumbGradient
            paint.alpha = (255 * progress * enabledAlpha).toInt()
            canvas.drawCircle(0f, 0f, rx, paint)
            paint.shader = null
            canvas.restore()
        }
    }

    override fun setChecked(checked: Boolean) {
        // This must be read before super.setChecked, which updates isChecked.
        val changed = checked != isChecked
        super.setChecked(checked)
        // An unchanged state starts no animation and no burst.
        if (!changed) return
        val target = if (checked) 1f else 0f
        // Animate only when laid out and visible; otherwise snap to the target.
        if (isLaidOut && visibility == VISIBLE && windowVisibility == VISIBLE) {
            animateTo(target)
            // The burst plays on every change, on or off.
            playBurst()
        } else {
            animator?.cancel()
            progress = target
            invalidate()
        }
    }

    private fun animateTo(target: Float) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(progress, target).apply {
            duration = 260
            // Overshoot applies only when turning on; turning off decelerates without passing 0.
            interpolator = if (target > progress) OvershootInterpolator(1.4f) else DecelerateInterpolator(1.6f)
            addUpdateListener { progress = it.animatedValue as Float; invalidate() }
            addListener(object : AnimatorListenerAdapter() {
                // Pins progress exactly on the target when the animation ends.
                override fun onAnimationEnd(a: Animator) { progress = target; invalidate() }
            })
            start()
        }
    }

    private fun playBurst() {
        burstAnimator?.cancel()
        burstAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 460
            interpolator = DecelerateInterpolator(1.3f)
            addUpdateListener { burst = it.animatedValue as Float; invalidate() }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(a: Animator) { burst = -1f; invalidate() }
                override fun onAnimationCancel(a: Animator) { burst = -1f }
            })
            start()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Press state is tracked only while enabled and clickable. A move outside the view does
        // not clear it.
        if (isEnabled && isClickable) when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { pressed = true; invalidate() }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { pressed = false; invalidate() }
        }
        // super performs the click, which toggles through setChecked.
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        burstAnimator?.cancel()
        // Snap to the checked state and drop any in-flight animation state.
        progress = if (isChecked) 1f else 0f
        burst = -1f
        pressed = false
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.className = android.widget.Switch::class.java.name   // custom-drawn: announce like a Switch
    }
}
