package com.talvatia.app.network.model.profile

/**
 * Viewer/profile preview block embedded in each [VisitorDto].
 *
 * All fields are nullable; callers must null-check.
 */
data class VisitorViewerDto(
    val id: String? = null,
    val lastActiveAt: String? = null,
    val profile: VisitorProfileDto? = null
)
