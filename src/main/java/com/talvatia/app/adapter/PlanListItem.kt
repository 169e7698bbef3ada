/*
 * Models each kind of row in a plan list as a sealed hierarchy, so a when over PlanListItem can
 * cover every case without an else branch.
 */
package com.talvatia.app.adapter

import com.talvatia.app.network.model.plan.PlanDto
import com.talvatia.app.ui.plans.PlanCardBinder

sealed class PlanListItem {
    data class MessageStatus(
        val freeMessagesRemaining: Int,
        val credits: Int,
    ) : PlanListItem()

    data class BoostStatus(
        val credits: Int,
        val activeUntil: String?,
    ) : PlanListItem()

    data class BundleGroup(
        val group: PlanCardBinder.BundleGroup,
        val isMostPopular: Boolean,
    ) : PlanListItem()

    data class CreditPackGrid(
        val title: String,
        val variants: List<PlanDto>,
        val unitLabel: String,
    ) : PlanListItem()

    data class GoldGrid(val variants: List<PlanDto>) : PlanListItem()

    /**
     * Without an explicit badgeText, every Plan carries the fire-emoji popular badge, even when
     * isMostPopular is false.
     */
    data class Plan(
        val plan: PlanDto,
        val isMostPopular: Boolean,
        val badgeText: String = "🔥 Most Popular",
    ) : PlanListItem()

    data class Header(val title: String) : PlanListItem()
}
