package com.talvatia.app.data

import com.talvatia.app.network.ApiClient
import com.talvatia.app.network.ApiService
import com.talvatia.app.network.model.plan.BuyPlanRequest

/**
 * Thin data-layer wrapper over [ApiService] for plans, subscriptions,
 * premium status and boost.
 */
class PlanRepository {
    private val api = ApiClient.service

    suspend fun getPlans() = api.getPlans()
    /**
     * Only the plan ID is sent. PremiumStatusCache and PremiumPlansCache are not updated here.
     */
    suspend fun buyPlan(planId: String) = api.buyPlan(BuyPlanRequest(planId))
    suspend fun getPremiumStatus() = api.getPremiumStatus()
    suspend fun getBoostStatus() = api.getBoostStatus()
    suspend fun activateBoost() = api.activateBoost()
}
