package com.talvatia.app.network.model.profile

/**
 * A single visitor entry: visit metadata plus an optional preview of the visiting profile.
 *
 * Response shape:
 *
 *   {
 *     "id": "uuid",
 *     "visitCount": 3,
 *     "lastVisitedAt": "...",
 *     "isNew": true,
 *     "viewer": {
 *       "id": "uuid",
 *       "lastActiveAt": "...",
 *       "profile": {
 *         "displayName": "...",
 *         "age": 24,
 *         "city": "...",
 *         "photos": ["..."],
 *         "verificationStatus": "..."
 *       }
 *     }
 *   }
 *
 * `viewer` is nullable so responses without the preview block still deserialize.
 */
data class VisitorDto(
    val id: String,
    val visitCount: Int = 1,
    val lastVisitedAt: String? = null,
    val isNew: Boolean = false,
    /** Optional preview block of the visiting profile. */
    val viewer: VisitorViewerDto? = null
)
