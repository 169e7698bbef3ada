package com.talvatia.app.ui.common

import android.graphics.Color

// Mixes the color with white: amount 0 gives white, amount 1 gives the original color.
private fun blend(c: Int, amount: Float): Int {
    // Clamping keeps each channel within 0..255, e.g. red 55 at amount 0.5 gives 255 + (55 - 255)
    // * 0.5 = 155. Alpha is dropped because Color.rgb is opaque.
    val f = amount.coerceIn(0f, 1f)
    val r = (255 + (Color.red(c) - 255) * f).toInt()
    val g = (255 + (Color.green(c) - 255) * f).toInt()
    val b = (255 + (Color.blue(c) - 255) * f).toInt()
    return Color.rgb(r, g, b)
}

/**
 * Scales each channel to 55%, e.g. 200 becomes 110. The result is opaque.
 */
private fun darken(c: Int): Int {
    val f = 0.55f
    return Color.rgb((Color.red(c) * f).toInt(), (Color.green(c) * f).toInt(), (Color.blue(c) * f).toInt())
}

/**
 * Matching ignores case. Order matters: the substring checks run first, so the earliest hit wins.
 * For example, "LONG_TERM_RELATIONSHIP" gets the LONG emoji, not RELATIONSHIP.
 */
internal fun emojiFor(raw: String): String = when {
    raw.uppercase().contains("SITUATION") -> "🌀"
    raw.uppercase().contains("CASUAL") -> "😎"
    raw.uppercase().contains("FRIEND") -> "🤝"
    // Matches any value containing MARRI, e.g. MARRIED or MARRIAGE.
    raw.uppercase().contains("MARRI")   -> "💍"
    raw.uppercase().contains("LIFE_PARTNER") || raw.uppercase().contains("LIFE PARTNER") -> "💍"
    raw.uppercase().contains("LONG")    -> "♾️"
    raw.uppercase().contains("SHORT")   -> "⏳"
    raw.uppercase().contains("NOT_SURE") || raw.uppercase().contains("FIGURING") || raw.uppercase().contains("UNSURE") -> "🤔"
    raw.uppercase().contains("RELATIONSHIP") || raw.uppercase().contains("DATING") -> "💞"
    raw.uppercase() == "HIGH_SCHOOL"   -> "🏫"
    raw.uppercase() == "UNDERGRADUATE" -> "📘"
    raw.uppercase() == "GRADUATE"      -> "🎓"
    raw.uppercase() == "POSTGRADUATE"  -> "📚"
    raw.uppercase() == "DOCTORATE"     -> "🔬"
    raw.uppercase() == "TRADE_SCHOOL"  -> "🛠️"
    raw.uppercase() == "CHRISTIAN"      -> "✝️"
    raw.uppercase() == "MUSLIM"         -> "☪️"
    raw.uppercase() == "HINDU"          -> "🕉️"
    raw.uppercase() == "SIKH"           -> "🙏"
    raw.uppercase() == "BUDDHIST"       -> "☸️"
    raw.uppercase() == "JEWISH"         -> "✡️"
    raw.uppercase() == "SLIM"           -> "🌿"
    raw.uppercase() == "ATHLETIC"       -> "💪"
    raw.uppercase() == "AVERAGE"        -> "🙂"
    raw.uppercase() == "CURVY"          -> "💃"
    raw.uppercase() == "PLUS_SIZE"      -> "🧸"
    raw.uppercase() == "SINGLE"        -> "💫"
    raw.uppercase() == "DIVORCED"      -> "🌱"
    raw.uppercase() == "WIDOWED"       -> "🕊️"
    raw.uppercase() == "SEPARATED"     -> "🌗"
    raw.uppercase() == "NEVER"         -> "🚫"
    raw.uppercase() == "OCCASIONALLY"  -> "🌬️"
    raw.uppercase() == "SOCIALLY"      -> "🥂"
    raw.uppercase() == "REGULARLY"     -> "🔁"
    raw.uppercase() == "UNDER_25K"   -> "💵"
    raw.uppercase() == "25K_50K"    -> "💰"
    raw.uppercase() == "50K_100K"   -> "💸"
    raw.uppercase() == "100K_PLUS"  -> "💎"
    raw.uppercase() == "DOG"       -> "🐶"
    raw.uppercase() == "CAT"       -> "🐱"
    raw.uppercase() == "BIRD"      -> "🐦"
    raw.uppercase() == "FISH"      -> "🐠"
    raw.uppercase() == "NONE"      -> "🙅"
    // This is tested only after every exact match. Values that match nothing fall back to
    // sparkles.
    raw.uppercase().contains("PREFER_NOT") -> "🤐"
    else -> "✨"
}
