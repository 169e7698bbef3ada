package com.talvatia.app.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import androidx.appcompat.app.AppCompatDelegate
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * App-wide theme and color hooks. Night mode is forced off, and the color
 * helpers currently return their input unchanged.
 */
object BrandTint {

    private const val PREFS = "talvatia_theme"

    const val ELEGANT = false

    /** Wipe any persisted theme state and force the non-night mode. */
    fun init(context: Context) {
        // Every key in this file is wiped on each init, so no stored theme choice survives a
        // restart.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /** Per-screen page color override; there is none. */
    fun pageColor(): Int? = null

    /** The art color for a palette swatch; currently the swatch value itself. */
    @JvmStatic
    fun art(color: Int): Int = c(color)

    /**
     * Identity mapping: art() and c() return the color unchanged.
     */
    @JvmStatic
    fun c(color: Int): Int = color

    /** A colour that must stay exactly as written, whatever [c] maps: always returned as is. */
    @JvmStatic
    fun passThrough(color: Int): Int = color

    private fun shift(color: Int): Int {
        // HSL hue shift for saturated colors in the 250-350° band (violet to
        // pink): nudges the hue, softens saturation and, below 0.75 lightness,
        // rescales lightness. Other hues pass through unchanged.
        val r = Color.red(color) / 255f
        val g = Color.green(color) / 255f
        val b = Color.blue(color) / 255f
        val max = maxOf(r, g, b); val min = minOf(r, g, b)
        val l = (max + min) / 2f
        // Returning here also avoids dividing by d = 0 in the saturation and hue lines below.
        if (max == min) return color                      // pure greys: nothing to shift
        val d = max - min
        val s = d / if (l > 0.5f) (2f - max - min) else (max + min)
        val hue = when (max) {
            r -> ((g - b) / d + if (g < b) 6f else 0f)
            g -> ((b - r) / d + 2f)
            else -> ((r - g) / d + 4f)
        } * 60f
        if (s < 0.12f || hue < 250f || hue > 350f) return color
        // m runs from 0 at 250° to 1 at 350°. The hue gains 14° at 250° and 5° at 350°, the
        // saturation factor goes from 0.78 to 0.48 (capped at 0.6), and the lightness factor goes
        // from 0.62 to 1.17.
        val m = (hue - 250f) / 100f
        var h = hue + 14f - 9f * m
        val ns = minOf(s * (0.78f - 0.30f * m), 0.6f); var nl = l
        if (nl < 0.75f) nl *= (0.62f + 0.55f * m)
        fun f(n: Float): Int {
            // This is the standard HSL-to-RGB form: n = 0, 8 and 4 yield red, green and blue.
            val k = (n + h / 30f) % 12f
            return Math.round((nl - ns * minOf(nl, 1f - nl) *
                maxOf(-1f, minOf(k - 3f, minOf(9f - k, 1f)))) * 255f)
        }
        return Color.argb(Color.alpha(color), f(0f), f(8f), f(4f))
    }

    /** Folds the appliance UI type into the normal one and forces the night bits to "no". */
    fun applyTo(config: Configuration) {
        val type = config.uiMode and Configuration.UI_MODE_TYPE_MASK
        val normalized = if (type == Configuration.UI_MODE_TYPE_APPLIANCE)
            Configuration.UI_MODE_TYPE_NORMAL else type
        // Only the type and night bits change. For example, APPLIANCE with NIGHT_YES becomes
        // NORMAL with NIGHT_NO, and all other uiMode bits are kept.
        config.uiMode = normalized or
            ((config.uiMode and (Configuration.UI_MODE_TYPE_MASK or Configuration.UI_MODE_NIGHT_MASK).inv()) or
                Configuration.UI_MODE_NIGHT_NO)
    }

    @JvmStatic
    fun hex(value: String): String = value

    private val cache = ConcurrentHashMap<Int, Int>()
}
