package com.talvatia.app.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas

/** The raw backdrop is captured at this fraction of the window's size; blurring hides the loss. */
private const val BACKDROP_SCALE = 0.25f

/**
 * Snapshot of what the activity window currently shows, at a quarter of its size, unblurred,
 * in a mutable ARGB_8888 bitmap so [stackBlur] can blur it in place. Taken before a dialog
 * window is shown, so only the screen behind it is in the picture. Must run on the main
 * thread. Null when the window has no size yet or memory is short.
 */
fun Activity.captureRawBackdrop(): Bitmap? {
    val decor = window?.decorView ?: return null
    if (decor.width <= 0 || decor.height <= 0) return null
    val w = (decor.width * BACKDROP_SCALE).toInt().coerceAtLeast(1)
    val h = (decor.height * BACKDROP_SCALE).toInt().coerceAtLeast(1)
    return try {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(w / decor.width.toFloat(), h / decor.height.toFloat())
        decor.draw(canvas)
        bitmap
    } catch (_: Throwable) {
        // OutOfMemoryError or a view that refuses software drawing: no backdrop.
        null
    }
}

/**
 * Stack blur of [bitmap] with [radius] (pixels, 1..254): a horizontal then a vertical pass of a
 * triangular kernel, which looks close to a Gaussian at a fraction of the cost. A mutable
 * bitmap is blurred in place and returned; an immutable one is left alone and a blurred copy is
 * returned. Safe to call off the main thread.
 */
fun stackBlur(bitmap: Bitmap, radius: Int): Bitmap {
    val r = radius.coerceIn(1, 254)
    val target = if (bitmap.isMutable) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, true)
    val w = target.width
    val h = target.height
    if (w < 2 && h < 2) return target
    val pixels = IntArray(w * h)
    target.getPixels(pixels, 0, w, 0, 0, w, h)
    val scratch = IntArray(w * h)
    // Rows: each line is w long with pixel step 1; columns: h long with step w.
    for (y in 0 until h) blurLine(pixels, scratch, y * w, 1, w, r)
    for (x in 0 until w) blurLine(scratch, pixels, x, w, h, r)
    target.setPixels(pixels, 0, w, 0, 0, w, h)
    return target
}

/**
 * One line of the triangular blur, read from [src] and written to [dst] at [start] with [step]
 * between pixels. The weights run 1, 2 … r+1 … 2, 1, so the kernel sums to (r+1)². The sum moves
 * along the line with two running totals: the pixels about to gain weight and the ones about to
 * lose it. Edge pixels repeat past the ends.
 */
private fun blurLine(src: IntArray, dst: IntArray, start: Int, step: Int, n: Int, r: Int) {
    val div = (r + 1) * (r + 1)
    fun px(i: Int) = src[start + i.coerceIn(0, n - 1) * step]

    var sumA = 0; var sumR = 0; var sumG = 0; var sumB = 0
    var inA = 0; var inR = 0; var inG = 0; var inB = 0
    var outA = 0; var outR = 0; var outG = 0; var outB = 0
    for (k in -r..r) {
        val p = px(k)
        val weight = r + 1 - kotlin.math.abs(k)
        sumA += (p ushr 24) * weight
        sumR += (p shr 16 and 0xFF) * weight
        sumG += (p shr 8 and 0xFF) * weight
        sumB += (p and 0xFF) * weight
        if (k > 0) {
            inA += p ushr 24; inR += p shr 16 and 0xFF; inG += p shr 8 and 0xFF; inB += p and 0xFF
        } else {
            outA += p ushr 24; outR += p shr 16 and 0xFF; outG += p shr 8 and 0xFF; outB += p and 0xFF
        }
    }
    // The incoming window of position 0 is 1..r+1, one wider than the loop above covered.
    px(r + 1).let { p ->
        inA += p ushr 24; inR += p shr 16 and 0xFF; inG += p shr 8 and 0xFF; inB += p and 0xFF
    }

    for (i in 0 until n) {
        dst[start + i * step] = ((sumA / div) shl 24) or ((sumR / div) shl 16) or
            ((sumG / div) shl 8) or (sumB / div)
        // S(i+1) = S(i) + incoming(i) - outgoing(i).
        sumA += inA - outA; sumR += inR - outR; sumG += inG - outG; sumB += inB - outB
        // incoming(i+1) drops p(i+1) and takes p(i+r+2); outgoing(i+1) drops p(i-r), takes p(i+1).
        val enter = px(i + 1)
        val far = px(i + r + 2)
        val leave = px(i - r)
        inA += (far ushr 24) - (enter ushr 24)
        inR += (far shr 16 and 0xFF) - (enter shr 16 and 0xFF)
        inG += (far shr 8 and 0xFF) - (enter shr 8 and 0xFF)
        inB += (far and 0xFF) - (enter and 0xFF)
        outA += (enter ushr 24) - (leave ushr 24)
        outR += (enter shr 16 and 0xFF) - (leave shr 16 and 0xFF)
        outG += (enter shr 8 and 0xFF) - (leave shr 8 and 0xFF)
        outB += (enter and 0xFF) - (leave and 0xFF)
    }
}
