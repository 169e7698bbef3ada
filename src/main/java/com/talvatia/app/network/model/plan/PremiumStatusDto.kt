package com.talvatia.app.network.model.plan

// ── Status ────────────────────────────────────────────────────────────────────

data class PremiumStatusDto(
    val isPremium: Boolean,
    val hasGold: Boolean = false,
    val subscription: SubscriptionDto? = null,
    val freeMessagesRemaining: Int = 0,
    val messageCredits: Int = 0
)
