package com.talvatia.app.util

/**
 * UI-only label formatting for backend lookup codes (e.g. "LIFE_PARTNER").
 *
 * Maps the code strings to the text shown on screen. Free text (anything
 * containing lowercase letters) is left untouched.
 */
object LookupLabels {

    // Codes whose on-screen wording differs from a plain upper-casing of the code.
    private val overrides = mapOf(
        "LIFE_PARTNER" to "SITUATIONSHIP",
        "STILL_FIGURING_OUT" to "STILL FIGURING OUT",
        "CASUAL" to "CASUAL RELATIONSHIP",
        "" to "",
        "" to "",
    )

    /**
     * A code → upper-cased display; free text (contains lowercase) → unchanged.
     */
    fun display(raw: String): String {
        overrides[raw.uppercase()]?.let { return it }
        if (raw.any { it.isLowerCase() }) return raw
        if ('_' !in raw) return raw.uppercase()
        return raw.split('_').filter { it.isNotBlank() }
            .joinToString(" ") { it.uppercase() }
    }

    /**
     * Maps a displayed item back to the first candidate code whose display
     * matches it; text that no candidate maps to comes back unchanged.
     */
    fun rawValue(displayed: String, candidates: List<String>): String =
        candidates.firstOrNull { display(it) == displayed } ?: displayed

    /** Comma-joined codes rendered as display values (e.g. "OVERTHINK, SHORT_FORM"). */
    fun displayJoined(raw: String?): String? {
        if (raw.isNullOrBlank()) return raw
        return raw.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            .joinToString(", ") { display(it) }
    }
}
