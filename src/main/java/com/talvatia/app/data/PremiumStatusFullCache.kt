package com.talvatia.app.data

import com.talvatia.app.network.model.plan.PremiumStatusDto

/** Cache for the full premium status. */
object PremiumStatusFullCache {
    /**
     * Unlike PremiumStatusCache, this is not keyed by user; clearAllUserCaches resets it. Null means
     * not loaded.
     */
    var status: PremiumStatusDto? = null
}
