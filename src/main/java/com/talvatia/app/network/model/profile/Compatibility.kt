/*
 * Pairs an integer score with highlights, empty by default, and optional summary and icebreaker
 * text.
 */
package com.talvatia.app.network.model.profile

data class Compatibility(
    val score: Int,
    val highlights: List<CompatibilityHighlight> = emptyList(),
    val summary: String? = null,
    val icebreaker: String? = null
)
