package com.talvatia.app.network.model.plan

// ── Buy plan ──────────────────────────────────────────────────────────────────

data class BuyPlanRequest(
    val planId: String
)
