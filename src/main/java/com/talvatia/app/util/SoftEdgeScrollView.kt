package com.talvatia.app.util

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * Vertical scroller whose top and bottom edges fade softly into the background while there is
 * more content that way, instead of cutting text off hard. A NestedScrollView, so it scrolls
 * together with a bottom sheet.
 */
class SoftEdgeScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : NestedScrollView(context, attrs) {

    init {
        isVerticalFadingEdgeEnabled = true
        setFadingEdgeLength((24 * resources.displayMetrics.density).toInt())
        overScrollMode = OVER_SCROLL_NEVER
    }
}
