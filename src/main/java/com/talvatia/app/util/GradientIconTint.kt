package com.talvatia.app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import androidx.appcompat.content.res.AppCompatResources
import kotlin.ranges.coerceAtLeast

/**
 * Rasterizes a drawable icon and tints it with a horizontal start→end gradient, baked into a
 * Bitmap that is cached.
 *
 * Sized to the icon's intrinsic dimensions (at least 1×1 px).
 */
object GradientIconTint {

    /**
     * Every caller with the same icon and colours gets the same Bitmap instance, and entries are
     * never removed.
     */
    private val cache = HashMap<String, Bitmap>()

    /** Bitmap tinted with a horizontal gradient from [startColor] to [endColor]. Cached by args. */
    fun get(context: Context, iconRes: Int, startColor: Int, endColor: Int): Bitmap {
        // The key holds no context, so the first call's resources decide the size for all later
        // calls with these arguments.
        val key = "$iconRes:$startColor:$endColor"
        cache[key]?.let { return it }

        // mutate() keeps changes made to this drawable from reaching other users of the same
        // resource.
        val source = AppCompatResources.getDrawable(context, iconRes)!!.mutate()
        // A drawable with no intrinsic size reports -1, and createBitmap rejects a width or height
        // below 1.
        val w = source.intrinsicWidth.coerceAtLeast(1)
        val h = source.intrinsicHeight.coerceAtLeast(1)
        source.setBounds(0, 0, w, h)

        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        source.draw(canvas)

        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(0f, 0f, w.toFloat(), 0f, startColor, endColor, Shader.TileMode.CLAMP)
            // SRC_IN keeps the gradient only where the icon already has pixels, using the icon's
            // alpha as the mask, so its own colours are replaced.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), this)
        }

        cache[key] = bmp
        return bmp
    }
}
