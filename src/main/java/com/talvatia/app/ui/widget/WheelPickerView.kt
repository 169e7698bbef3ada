/*
 * Vertical wheel of text labels with the selected one under a centre band. Drags move a fractional
 * position directly; flings run an OverScroller in pixel units that computeScroll polls each
 * frame. When a touch ends with no fling running, or a fling finishes, the wheel snaps to the
 * nearest label and reports it if it changed. Labels fade and shrink with their distance from the
 * centre.
 */
package com.talvatia.app.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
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
import kotlin.math.roundToInt

class WheelPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var labels: List<String> = emptyList()
    private var onSelected: ((Int) -> Unit)? = null

    /** Fractional index under the centre band. */
    private var position = 0f
    /** The index last reported through onSelected (or set by code). */
    private var selectedIndex = 0
    /** The index under the band at the last haptic tick. */
    private var lastTick = 0

    /** Labels that appeared through [updateLabelsKeepingSelection]: index → reveal start time. */
    private val revealFrom = mutableMapOf<Int, Long>()

    private val density = resources.displayMetrics.density
    /** Height of one row in pixels. */
    private val rowHeight = 44 * density

    /** Number of labels currently on the wheel. */
    val currentLabelCount: Int get() = labels.size

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        typeface = ResourcesCompat.getFont(context, R.font.poppins_semibold)
    }
    private val bandPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bandRect = RectF()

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
            // Dragging up (positive distanceY) moves to later labels.
            moveTo(position + distanceY / rowHeight)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            scroller.fling(
                0, (position * rowHeight).toInt(),
                0, (-velocityY).toInt(),
                0, 0,
                0, (lastIndex() * rowHeight).toInt()
            )
            postInvalidateOnAnimation()
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap above or below the band steps to the tapped row.
            val rows = ((e.y - height / 2f) / rowHeight).roundToInt()
            if (rows != 0) snapTo((position.roundToInt() + rows).coerceIn(0, lastIndex()))
            return true
        }
    })

    /**
     * Replaces the labels, puts [initialIndex] (clamped) under the band without reporting it, and
     * reports every later settled change of selection to [onSelected].
     */
    fun setData(items: List<String>, initialIndex: Int, onSelected: (Int) -> Unit) {
        this.onSelected = onSelected
        labels = items
        revealFrom.clear()
        selectedIndex = initialIndex.coerceIn(0, lastIndex())
        lastTick = selectedIndex
        position = selectedIndex.toFloat()
        invalidate()
    }

    /**
     * Swaps in [items] while keeping the selected index (clamped to the new list, without a
     * report: the caller has already clamped its own value). [previousCount], when the list grew,
     * fades the labels from that index on into view.
     */
    fun updateLabelsKeepingSelection(items: List<String>, previousCount: Int?) {
        scroller.forceFinished(true)
        snapAnimator?.cancel()
        labels = items
        revealFrom.clear()
        if (previousCount != null) {
            val now = System.currentTimeMillis()
            for (i in previousCount until items.size) revealFrom[i] = now
        }
        selectedIndex = selectedIndex.coerceIn(0, lastIndex())
        lastTick = selectedIndex
        position = selectedIndex.toFloat()
        invalidate()
    }

    private fun lastIndex(): Int = (labels.size - 1).coerceAtLeast(0)

    private fun moveTo(p: Float) {
        position = p.coerceIn(0f, lastIndex().toFloat())
        val under = position.roundToInt()
        if (under != lastTick) {
            lastTick = under
            performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        }
        invalidate()
    }

    private fun snap() = snapTo(position.roundToInt().coerceIn(0, lastIndex()))

    private fun snapTo(index: Int) {
        snapAnimator?.cancel()
        if (abs(index - position) < 0.01f) {
            position = index.toFloat()
            settle(index)
            return
        }
        snapAnimator = ValueAnimator.ofFloat(position, index.toFloat()).apply {
            duration = 180
            interpolator = DecelerateInterpolator()
            addUpdateListener { moveTo(it.animatedValue as Float) }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    if (position.roundToInt() == index) settle(index)
                }
            })
            start()
        }
    }

    /** Reports [index] once the wheel rests on it, if it differs from the last report. */
    private fun settle(index: Int) {
        if (labels.isEmpty() || index == selectedIndex) return
        selectedIndex = index
        onSelected?.invoke(index)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = gestures.onTouchEvent(event)
        if ((event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) &&
            scroller.isFinished && snapAnimator?.isRunning != true
        ) {
            snap()
        }
        return handled || super.onTouchEvent(event)
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.currY / rowHeight)
            if (scroller.isFinished) snap() else postInvalidateOnAnimation()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Five rows tall unless the layout says otherwise.
        val wantedHeight = (rowHeight * 5).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(wantedHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val halfHeight = height / 2f

        // Centre band behind the selected label.
        bandRect.set(4 * density, cy - rowHeight / 2, width - 4 * density, cy + rowHeight / 2)
        bandPaint.color = BrandTint.c(0x1A7B3FD0)
        canvas.drawRoundRect(bandRect, 14 * density, 14 * density, bandPaint)

        if (labels.isEmpty()) return
        val now = System.currentTimeMillis()
        var revealing = false
        val first = (position - halfHeight / rowHeight).toInt().coerceAtLeast(0) - 1
        val last = (position + halfHeight / rowHeight).toInt() + 1
        for (i in first.coerceAtLeast(0)..last.coerceAtMost(lastIndex())) {
            val y = cy + (i - position) * rowHeight
            // 1 at the band, falling to 0 at the edges.
            val closeness = (1f - abs(y - cy) / halfHeight).coerceIn(0f, 1f)
            var alpha = 0.2f + 0.8f * closeness * closeness
            revealFrom[i]?.let { start ->
                val t = ((now - start) / 260f).coerceIn(0f, 1f)
                if (t < 1f) revealing = true
                alpha *= t
            }
            val selected = abs(i - position) < 0.5f
            val color = if (selected) BrandTint.c(0xFF5E1BA8.toInt()) else BrandTint.c(0xFF2E2A36.toInt())
            textPaint.color = Color.argb((alpha * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
            textPaint.textSize = resources.displayMetrics.scaledDensity * (14f + 4f * closeness)
            // Baseline offset centres the text on its row.
            val baseline = y - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(labels[i], cx, baseline, textPaint)
        }
        if (revealing) postInvalidateOnAnimation()
    }
}
