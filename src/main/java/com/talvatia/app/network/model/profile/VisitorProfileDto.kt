package com.talvatia.app.network.model.profile

/**
 * The "profile" sub-object inside [VisitorViewerDto].
 */
data class VisitorProfileDto(
    val displayName: String? = null,
    val age: Int? = null,
    val city: String? = null,
    val photos: List<String> = emptyList(),
    val verificationStatus: String? = null
)
