/*
 * Backend stand-in: plans, premium status and boosts. Billing stays in force: plans/buy stands in
 * for the store and answers unpaid, unless code among the tests sets Backend.paymentsSucceed;
 * only then does a purchase grant its plan, pass or credits.
 */
package com.talvatia.stubs.backend

import com.google.gson.JsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit

class Plans(private val b: Backend) {
    private val s = b.state
    /** Gold (the likes pass) runs until this instant, by user. */
    private val gold = mutableMapOf<String, Instant>()

    /** Whether [u] holds a running Gold pass (LIKES_PASS): it shows likes and profile visitors. */
    fun hasGold(u: User): Boolean = gold[u.id]?.isAfter(Instant.now()) == true

    /** The plans with every PlanDto field present: Gson leaves a missing one null, not its default. */
    private fun plans() = Seed.catalog.getAsJsonArray("plans").map { it.asJsonObject.deepCopy() }.onEach { p ->
        if (!p.has("perks")) p.add("perks", com.google.gson.JsonArray())
        for (credits in listOf("boostCredits", "messageCredits")) if (!p.has(credits)) p.add(credits, null)
    }

    fun register() {
        b.route("GET", "plans") { Reply(plans()) }
        b.route("POST", "plans/buy") { c ->
            val plan = plans().firstOrNull { it.get("id").asString == c.need("planId") } ?: throw Fail(404, "This plan is no longer offered")
            if (plan.get("priceCents").asInt <= 0) throw Fail(400, "This plan can't be bought")
            if (!b.paymentsSucceed) throw Fail(402, "Payment was not completed. You have not been charged")
            Reply(grant(c.me, plan), "Purchase complete")
        }
        b.route("GET", "plans/me/premium-status") { c ->
            val u = c.me
            Reply(JsonObject().apply {
                addProperty("isPremium", u.isPremium())
                addProperty("hasGold", gold[u.id]?.isAfter(Instant.now()) == true)
                add("subscription", u.subscription?.takeIf { u.isPremium() })
                addProperty("freeMessagesRemaining", u.freeMessagesRemaining)
                addProperty("messageCredits", u.messageCredits)
            })
        }
        b.route("GET", "boost/status") { c -> Reply(boost(c.me)) }
        b.route("POST", "boost/activate") { c ->
            val u = c.me
            val active = u.boostActiveUntil?.let { Instant.parse(it).isAfter(Instant.now()) } == true
            if (active) throw Fail(409, "Your Boost is already running")
            if (u.boostCredits <= 0) throw Fail(402, "You don't have a Boost yet")
            u.boostCredits -= 1
            u.boostActiveUntil = Instant.now().plus(2, ChronoUnit.MINUTES).toString() // the app's BoostConfig.DURATION_MINUTES
            Reply(boost(u), "Boost activated")
        }
    }

    private fun boost(u: User) = JsonObject().apply {
        addProperty("boostCredits", u.boostCredits)
        addProperty("boostActiveUntil", u.boostActiveUntil?.takeIf { Instant.parse(it).isAfter(Instant.now()) })
    }

    /** What a paid purchase gives; answered as the SubscriptionDto. */
    private fun grant(u: User, plan: JsonObject): JsonObject {
        val days = plan.get("durationDays").asLong
        val until = Instant.now().plus(days, ChronoUnit.DAYS)
        when (plan.get("type").asString) {
            "BOOST_PACK" -> u.boostCredits += plan.get("boostCredits").asInt
            "MESSAGE_PACK" -> u.messageCredits += plan.get("messageCredits").asInt
            "LIKES_PASS" -> gold[u.id] = until
        }
        val sub = JsonObject().apply {
            addProperty("id", s.newId()); addProperty("planId", plan.get("id").asString)
            addProperty("expiresAt", until.toString()); addProperty("isActive", true); add("plan", plan)
        }
        if (plan.get("type").asString == "BUNDLE") u.subscription = sub
        return sub
    }
}
