package com.talvatia.app.network.model.plan

// ── Boost ─────────────────────────────────────────────────────────────────────

data class BoostStatusDto(
    val boostCredits: Int,
    val boostActiveUntil: String? = null
)
