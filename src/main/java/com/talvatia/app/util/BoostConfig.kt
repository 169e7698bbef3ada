package com.talvatia.app.util

/**
 * Centralized boost duration and its display labels.
 */
object BoostConfig {
    const val DURATION_MINUTES = 2

    /** "2 minutes" */
    val durationLabel: String get() =
        "$DURATION_MINUTES minute" + if (DURATION_MINUTES == 1) "" else "s"

    /** "2-min" */
    val shortLabel: String get() = "$DURATION_MINUTES-min"

    /**
     * 2 * 60 * 1000 = 120_000 ms. The Long factors keep the product a Long.
     */
    const val DURATION_MS = DURATION_MINUTES * 60L * 1000L
}
