/*
 * Describes a match by id between two profiles, either of which may be null, with an optional
 * creation time kept as a string.
 */
package com.talvatia.app.network.model.discovery

import com.talvatia.app.network.model.profile.ProfileResponse

data class MatchDto(
    val id: String,
    val userA: ProfileResponse?,
    val userB: ProfileResponse?,
    val createdAt: String? = null
)
