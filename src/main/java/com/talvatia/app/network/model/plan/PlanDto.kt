package com.talvatia.app.network.model.plan

// ── Plans ─────────────────────────────────────────────────────────────────────

data class PlanDto(
    val id: String,
    val name: String,
    val description: String?,
    val priceCents: Int,
    val durationDays: Int,
    val perks: List<String> = emptyList(),
    val type: String = "BUNDLE",
    val boostCredits: Int? = null,
    val messageCredits: Int? = null
)
