/*
 * Holds one subscription: its plan id, expiry text, active flag and optional plan details.
 */
package com.talvatia.app.network.model.plan

data class SubscriptionDto(
    val id: String,
    val planId: String,
    val expiresAt: String,
    val isActive: Boolean,
    val plan: PlanDto? = null
)
