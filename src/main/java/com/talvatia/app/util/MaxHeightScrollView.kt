package com.talvatia.app.util

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import com.talvatia.app.R

/**
 * ScrollView that honors a max height (a dimension from the layout attr) when
 * wrapping its content.
 *
 * Defaults to [Int.MAX_VALUE] (no cap) when the attribute is absent.
 *
 * Callers can use [setMaxHeightPx] to change the cap at runtime.
 */
class MaxHeightScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    private var maxHeightPx: Int

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView)
        maxHeightPx = array.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, Int.MAX_VALUE)
        array.recycle()
    }

    /** Update the max height at runtime; triggers a layout pass. */
    fun setMaxHeightPx(px: Int) {
        if (maxHeightPx != px) {
            maxHeightPx = px
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A parent's own limit below the cap stands.
        val parentLimited = View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED &&
            View.MeasureSpec.getSize(heightMeasureSpec) <= maxHeightPx
        val capped = if (maxHeightPx != Int.MAX_VALUE && !parentLimited) {
            View.MeasureSpec.makeMeasureSpec(maxHeightPx, View.MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, capped)
    }
}
