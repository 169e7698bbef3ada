package com.talvatia.app.util

/**
 * Which genders a user is interested in browsing/matching, mapped onto the
 * three top-level genders — MALE, FEMALE, NON_BINARY.
 */
object GenderPreference {
    /** All three genders — the "Everyone" default. */
    val ALL = setOf("MALE", "FEMALE", "NON_BINARY")

    /** The default for [ownGender]: men see women, women see men,
     *  everyone else sees all. */
    fun defaultGendersFor(ownGender: String?): Set<String> = when (ownGender?.uppercase()) {
        "MALE" -> setOf("FEMALE")
        "FEMALE" -> setOf("MALE")
        else -> ALL
    }

    /**
     * Human label for a selection, e.g. "Women", "Men & Women", "Non-binary
     * people", or "Everyone" for none or all three.
     */
    fun displayLabel(genders: Set<String>): String {
        // An empty selection means Everyone, not nobody, and so does any set containing all three.
        if (genders.isEmpty() || genders.containsAll(ALL)) return "Everyone"
        // Ordered as in ALL, so {FEMALE, MALE} reads "Men & Women". Values outside ALL sort first.
        return genders.sortedBy { ALL.indexOf(it) }
            .joinToString(" & ") { label(it) }
    }

    private fun label(gender: String): String = when (gender) {
        "NON_BINARY" -> "Non-binary people"
        "MALE" -> "Men"
        "FEMALE" -> "Women"
        else -> gender
    }
}
