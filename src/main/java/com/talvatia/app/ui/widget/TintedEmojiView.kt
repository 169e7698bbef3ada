package com.talvatia.app.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView drawn through a colour filter. Emoji glyphs ignore the text colour, so the text is
 * rendered to an offscreen layer and the filter is applied when that layer is composited.
 */
class TintedEmojiView(
    context: Context,
    filter: ColorFilter,
) : AppCompatTextView(context) {

    private val layerPaint = Paint().apply { colorFilter = filter }

    override fun onDraw(canvas: Canvas) {
        // Null bounds make the layer cover the whole clip, and the filter applies once when the
        // layer is composited.
        val save = canvas.saveLayer(null, layerPaint)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }

    companion object {
        /**
         * Only the RGB bytes of color are used; its alpha is ignored.
         */
        fun recolor(color: Int): ColorFilter {
            /** One output channel: maps luminance in [floor, 255] onto [channel, 255]. */
            fun row(floor: Float, channel: Int): FloatArray {
                val c = channel.toFloat()
                val s = (255f - c) / (255f - floor)
                val r = 0.30f * s
                val g = 0.59f * s
                val b = 0.11f * s
                val t = c - floor * s
                return floatArrayOf(r, g, b, 0f, t)
            }

            // The alpha row passes the original alpha through unchanged.
            val matrix = ColorMatrix(
                row(85f, color shr 16 and 0xFF) +
                    row(85f, color shr 8 and 0xFF) +
                    row(85f, color and 0xFF) +
                    floatArrayOf(0f, 0f, 0f, 1f, 0f),
            )
            return ColorMatrixColorFilter(matrix)
        }

        /**
         * The tint colour for a religious symbol emoji, with or without the emoji variation
         * selector. Returns null for any other text.
         */
        fun religionColor(emoji: String): Int? = when (emoji) {
            "\uD83D\uDD49", "\uD83D\uDD49\uFE0F" -> 0xFFF57C00.toInt()   // om
            "\u2638", "\u2638\uFE0F" -> 0xFFE0A100.toInt()               // dharma wheel
            "\u271D", "\u271D\uFE0F" -> 0xFFC0392B.toInt()               // cross
            "\u262A", "\u262A\uFE0F" -> 0xFF1B8E3E.toInt()               // star and crescent
            "\u2721", "\u2721\uFE0F" -> 0xFF1F62C9.toInt()               // star of David
            else -> null
        }
    }
}
