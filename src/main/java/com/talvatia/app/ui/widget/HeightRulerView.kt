/*
 * Horizontal ruler for picking a height in inches under a fixed centre pointer. Drags move a
 * fractional position directly, while flings run an OverScroller in pixel units that computeScroll
 * polls each frame. Every path goes through moveTo, which clamps to the range and reports each new
 * whole inch once with a haptic tick. When a touch ends with no fling running, or a fling
 * finishes, snap animates to the nearest whole inch.
 */
package com.talvatia.app.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.OverScroller
import androidx.core.content.res.ResourcesCompat
import com.talvatia.app.R
import com.talvatia.app.util.BrandTint
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

class HeightRulerView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : View(context, attrs) {

	/**
	 * Called with each new whole-inch value during user movement; setValue never invokes it.
	 */
	var onValueChanged: ((Int) -> Unit)? = null

	private var minInches = 48
	private var maxInches = 95
	/**
	 * Fractional inch under the pointer; lastReported is the rounded value last announced, so
	 * callbacks fire only on change.
	 */
	private var position = 66f
	private var lastReported = 66
	private val density = resources.displayMetrics.density
	/**
	 * Pixels per inch; scroller coordinates are position times spacing, e.g. 66 inches at density
	 * 2 is 66 × 28 = 1848 px.
	 */
	private val spacing = 14 * density

	private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }

	private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		textAlign = Paint.Align.CENTER
		textSize = resources.displayMetrics.scaledDensity * 12f
		typeface = ResourcesCompat.getFont(context, R.font.poppins_semibold)
	}

	private val pointerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val pointerRect = RectF()

	private val scroller = OverScroller(context, DecelerateInterpolator())
	private var snapAnimator: ValueAnimator? = null

	private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
		override fun onDown(e: MotionEvent): Boolean {
			scroller.forceFinished(true)
			snapAnimator?.cancel()
			parent?.requestDisallowInterceptTouchEvent(true)
			return true
		}

		override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
			// distanceX is previous minus current x, so dragging left raises the value; at density
			// 2, 28 px of drag moves one inch.
			moveTo(position + distanceX / spacing)
			return true
		}

		override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
			// Velocity is negated to match the drag direction, and the bounds keep the fling
			// between the range ends in pixels.
			scroller.fling(
				(position * spacing).toInt(), 0,
				(-velocityX).toInt(), 0,
				(minInches * spacing).toInt(), (maxInches * spacing).toInt(),
				0, 0
			)
			postInvalidateOnAnimation()
			return true
		}
	})

	fun setRange(min: Int, max: Int) {
		minInches = min
		maxInches = max
		position = position.coerceIn(min.toFloat(), max.toFloat())
		invalidate()
	}

	fun setValue(inches: Int) {
		position = inches.coerceIn(minInches, maxInches).toFloat()
		// Syncing lastReported keeps the next move from echoing this programmatic value through
		// the callback.
		lastReported = position.roundToInt()
		invalidate()
	}

	private fun moveTo(p: Float) {
		position = p.coerceIn(minInches.toFloat(), maxInches.toFloat())
		val rounded = position.roundToInt()
		if (rounded != lastReported) {
			lastReported = rounded
			performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
			onValueChanged?.invoke(rounded)
		}
		invalidate()
	}

	private fun snap() {
		val target = position.roundToInt().toFloat()
		if (abs(target - position) < 0.01f) return
		snapAnimator?.cancel()
		snapAnimator = ValueAnimator.ofFloat(position, target).apply {
			duration = 180
			interpolator = DecelerateInterpolator()
			addUpdateListener { moveTo(it.animatedValue as Float) }
			start()
		}
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		val handled = gestures.onTouchEvent(event)
		// A fling started by this same up event leaves the scroller running, so computeScroll
		// snaps once it ends instead.
		if ((event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) && scroller.isFinished) {
			snap()
		}
		return handled || super.onTouchEvent(event)
	}

	override fun computeScroll() {
		if (scroller.computeScrollOffset()) {
			moveTo(scroller.currX / spacing)
			if (scroller.isFinished) snap() else postInvalidateOnAnimation()
		}
	}

	override fun onDraw(canvas: Canvas) {
		val cx = width / 2f
		val teeth = 18 * density
		val halfWidth = width / 2f

		// Only ticks within half the width either side of position, clipped to the range, are
		// drawn; at width 560 px and spacing 28, position 66 gives 56 to 76.
		val first = floor(position - halfWidth / spacing).toInt().coerceAtLeast(minInches)
		val last = ceil(position + halfWidth / spacing).toInt().coerceAtMost(maxInches)

		for (i in first..last) {
			val x = cx + (i - position) * spacing
			// Alpha falls off quadratically from 255 at the centre to 40 at the edges; halfway
			// out, fade 0.5 gives 40 + 215 × 0.25 = 93.
			val fade = (1f - abs(x - cx) / halfWidth).coerceIn(0f, 1f)
			val alpha = (40 + 215 * fade * fade).toInt()
			// Every 12th inch, a whole foot, gets the longest tick, every 6th a medium one, the
			// rest short.
			val (len, stroke, color) = when {
				i % 12 == 0 -> Triple(34 * density, 2.6f * density, BrandTint.c(0xFF5A4A72.toInt()))
				i % 6 == 0 -> Triple(24 * density, 2f * density, BrandTint.c(0xFF9A8FB0.toInt()))
				else -> Triple(15 * density, 1.5f * density, BrandTint.c(0xFFC9C3D4.toInt()))
			}
			tickPaint.color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
			tickPaint.strokeWidth = stroke
			canvas.drawLine(x, teeth, x, teeth + len, tickPaint)
			if (i % 12 == 0) {
				labelPaint.color = Color.argb(alpha, 0x5A, 0x4A, 0x72)
				// i / 12 is integer division, so the label at 72 reads 6 ft.
				canvas.drawText("${i / 12} ft", x, teeth + len + 18 * density, labelPaint)
			}
		}

		val bar = 4f * density
		pointerRect.set(cx - bar / 2, teeth - 10 * density, cx + bar / 2, teeth + 44 * density)
		pointerPaint.shader = LinearGradient(
			0f, pointerRect.top, 0f, pointerRect.bottom,
			BrandTint.c(0xFF7B3FD0.toInt()), BrandTint.c(0xFFF60672.toInt()),
			Shader.TileMode.CLAMP
		)
		canvas.drawRoundRect(pointerRect, bar, bar, pointerPaint)
		canvas.drawCircle(cx, pointerRect.top, 5 * density, pointerPaint)
	}
}
