package com.talvatia.app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.widget.ImageView

// Shared cache of rendered gradient icons, keyed by the caller's cacheKey only.
private val brandGradientIconCache = mutableMapOf<String, Bitmap>()

/**
 * Recolors an ImageView's current drawable with the brand's purple -> pink
 * gradient by rendering the drawable and filling its alpha silhouette with a
 * LinearGradient at SRC_IN. The rendered bitmap is cached per [cacheKey].
 */
fun ImageView.applyBrandGradientTint(cacheKey: String, sizeDp: Int) {
    val source = drawable ?: return
    // dp to px, e.g. 24dp at density 3 gives 72px.
    val sizePx = (sizeDp * resources.displayMetrics.density).toInt()
    if (sizePx <= 0) return

    // The key alone decides reuse. A later call with the same key gets the first bitmap, whatever
    // its drawable or sizeDp.
    val bitmap = brandGradientIconCache.getOrPut(cacheKey) {
        val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        source.setBounds(0, 0, sizePx, sizePx)
        source.draw(canvas)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Diagonal from top-left to bottom-right. Null positions spread the two colors evenly.
            shader = LinearGradient(
                0f, 0f, sizePx.toFloat(), sizePx.toFloat(),
                intArrayOf(BrandTint.c(0xFF7B3FD0.toInt()), BrandTint.c(0xFFF60672.toInt())),
                null,
                Shader.TileMode.CLAMP
            )
            // SRC_IN keeps the gradient only where the icon has pixels, using their alpha.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        canvas.drawRect(0f, 0f, sizePx.toFloat(), sizePx.toFloat(), paint)
        bmp
    }
    setImageBitmap(bitmap)
}
