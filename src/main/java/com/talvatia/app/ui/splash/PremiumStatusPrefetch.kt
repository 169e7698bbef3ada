package com.talvatia.app.ui.splash

import com.talvatia.app.data.PlanRepository
import com.talvatia.app.data.PremiumStatusCache
import com.talvatia.app.util.SessionManager

/**
 * Caches the current user's premium status ahead of time. Best-effort; failures are ignored.
 */
internal suspend fun prefetchPremiumStatus() {
    try {
        // The user id is read before the request so the cached status belongs to it.
        val capturedUserId = SessionManager.getUserId()
        // A failed request throws into the catch below and leaves the cache unchanged.
        val resp = PlanRepository().getPremiumStatus()
        // With no body or no data, the previously cached status stays as it was.
        resp.body()?.data?.let {
            PremiumStatusCache.set(
                capturedUserId,
                it.isPremium,
                it.freeMessagesRemaining,
                it.messageCredits,
                it.hasGold,
            )
        }
    } catch (e: Exception) {
    }
}
