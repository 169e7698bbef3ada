/*
 * Shrinks and fades ViewPager2 pages as they move away from the centre, keeping a hardware layer
 * on a page only while it is partly visible.
 */
package com.talvatia.app.util

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ZoomOutPageTransformer : ViewPager2.PageTransformer {
    companion object {
        private const val MIN_SCALE = 0.94f
        private const val MIN_ALPHA = 0.65f
    }

    override fun transformPage(view: View, position: Float) {
        // True only for pages strictly between -1 and 1, excluding the settled page at 0; the
        // layer type is reset only when it changes.
        val infiniteScroll = position > -1f && position < 1f && position != 0f
        val targetLayerType = if (infiniteScroll) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_NONE
        if (view.layerType != targetLayerType) {
            view.setLayerType(targetLayerType, null)
        }

        val pageWidth = view.width

        when {
            position < -1f -> { // Offscreen left
                view.alpha = 0f
            }
            position <= 1f -> { // Within visible range
                // Scale reaches MIN_SCALE once |position| hits 0.06; position 0.03 gives 0.97.
                val scaleFactor = MIN_SCALE.coerceAtLeast(1f - abs(position))
                val vertMargin = view.height * (1f - scaleFactor) / 2f
                val horzMargin = pageWidth * (1f - scaleFactor) / 2f

                // Shifts the shrunk page back toward the centre.
                if (position < 0f) {
                    view.translationX = horzMargin - vertMargin / 2f
                } else {
                    view.translationX = -horzMargin + vertMargin / 2f
                }

                view.scaleX = scaleFactor
                view.scaleY = scaleFactor

                // Maps scale 0.94..1 onto alpha 0.65..1, so 0.97 gives 0.825.
                view.alpha = (MIN_ALPHA +
                        ((scaleFactor - MIN_SCALE) / (1f - MIN_SCALE)) *
                        (1f - MIN_ALPHA))
            }
            else -> { // Offscreen right
                view.alpha = 0f
            }
        }
    }
}
