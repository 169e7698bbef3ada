/*
 * Bundles the user id and reason for a report, with optional details that default to null.
 */
package com.talvatia.app.network.model.discovery

data class ReportUserRequest(
    val userId: String,
    val reason: String,
    val details: String? = null
)
