/*
 * Groups one record's identity, contact details, profile, activity times and like, dislike and
 * block flags; omitted flags default to false and optional fields to null.
 */
package com.talvatia.app.network.model.profile

/**
 * As a data class, its equality, hashCode and copy cover every constructor property.
 */
data class ProfileResponse(
    val id: String,
    val customerId: Int,
    val email: String?,
    val phone: String?,
    val profile: Profile?,
    val lastActiveAt: String? = null,
    val boostActiveUntil: String? = null,
    val hasAddress: Boolean = false,
    val alreadyLiked: Boolean = false,
    val alreadyDisliked: Boolean = false,
    val blockedByMe: Boolean = false,
    val compatibility: Compatibility? = null
)
