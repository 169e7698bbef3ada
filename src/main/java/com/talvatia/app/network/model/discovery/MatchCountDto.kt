/*
 * Carries a match count, defaulting to zero, and an approximate flag that defaults to false.
 */
package com.talvatia.app.network.model.discovery

data class MatchCountDto(
    val count: Int = 0,
    val approximate: Boolean = false
)
