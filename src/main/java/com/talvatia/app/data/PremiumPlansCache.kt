package com.talvatia.app.data

import com.talvatia.app.network.model.plan.PlanDto

/** Cache for the plans list. */
object PremiumPlansCache {
    /**
     * Null means not yet loaded, while an empty list means no plans.
     */
    var plans: List<PlanDto>? = null
}
