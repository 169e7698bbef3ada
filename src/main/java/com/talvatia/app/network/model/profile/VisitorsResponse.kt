package com.talvatia.app.network.model.profile

/**
 * Visitors API envelope.
 *
 * Shape:
 *   {
 *    "total": 14,
 *    "newCount": 3,
 *    "locked": false,
 *    "items": [ { "id": "...", "visitCount": 3, "lastVisitedAt": "…", "isNew": true }, … ]
 *  }
 *
 * `locked` defaults to true when absent.
 */
data class VisitorsResponse(
    val total: Int = 0,
    val newCount: Int = 0,
    val locked: Boolean = true,
    val items: List<VisitorDto> = emptyList()
)
