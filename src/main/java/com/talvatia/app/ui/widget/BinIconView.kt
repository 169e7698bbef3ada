/*
 * Text view that draws its text, a bin emoji by default, into an offscreen layer whose paint
 * carries a fixed colour filter, so every drawn pixel is recoloured when the layer is composited.
 */
package com.talvatia.app.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

// Draws the bin glyph through a colour-matrix layer that tints it red.
class BinIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val layerPaint: Paint = Paint().apply {
        colorFilter = RED
    }

    init {
        // Any text given through XML attributes is kept; the emoji is used only when none was set.
        if (text.isNullOrEmpty()) text = "🗑️"
    }

    override fun onDraw(canvas: Canvas) {
        // Everything super draws lands in this layer, and restoreToCount composites it back
        // through layerPaint's filter.
        val count = canvas.saveLayer(null, layerPaint)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }

    companion object {
        val RED = ColorMatrixColorFilter(
            ColorMatrix(
                floatArrayOf(
                    0.15f,  0.295f,  0.055f,  0f, 95f,
                    0.03f,  0.059f,  0.011f,  0f, 0f,
                    0.036f, 0.0708f, 0.0132f, 0f, 6f,
                    0f,     0f,      0f,      1f, 0f,
                )
            )
        )
    }
}
