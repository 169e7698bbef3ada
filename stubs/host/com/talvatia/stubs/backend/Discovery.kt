/*
 * Backend stand-in: discovery/... — the feed filtered by the app's query, likes and dislikes with
 * undo, matches when two people like each other, likes received, swipe counts, liked / disliked
 * pages and reports.
 */
package com.talvatia.stubs.backend

import com.google.gson.JsonObject
import java.time.Duration
import java.time.Instant
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class Discovery(private val b: Backend) {
    private val s = b.state

    /** A swipe: who, on whom, LIKE or DISLIKE, when. */
    class Swipe(val from: String, val to: String, val action: String, val at: String, val id: String)

    val swipes = mutableListOf<Swipe>()
    /** Matches by id: the two user ids and when. */
    val matches = linkedMapOf<String, Triple<String, String, String>>()
    private val reports = mutableSetOf<Pair<String, String>>()

    fun register() {
        b.route("GET", "discovery/feed") { c ->
            val me = c.me
            val limit = c.int("limit") ?: 20
            val seen = swipes.filter { it.from == me.id }.map { it.to }.toSet()
            val feed = candidates(c, me).filter { it.id !in seen }
                .sortedWith(compareByDescending<User> { boosted(it) }.thenByDescending { it.lastActiveAt })
                .take(limit)
            Reply(feed.map { s.profileOf(it, me) })
        }
        b.route("GET", "discovery/match-count") { c -> Reply(mapOf("count" to candidates(c, c.me).size, "approximate" to false)) }
        b.route("GET", "discovery/likes") { c -> Reply(likesReceived(c.me).map { likeDto(it, c.me) }) }
        b.route("GET", "discovery/swipe-counts") { c ->
            val mine = swipes.filter { it.from == c.me.id }
            val visits = s.visits.filterKeys { it.second == c.me.id }.values
            Reply(mapOf(
                "likedCount" to mine.count { it.action == "LIKE" }, "dislikedCount" to mine.count { it.action == "DISLIKE" },
                "visitorCount" to visits.size, "newVisitorCount" to visits.count { it.get("isNew").asBoolean },
            ))
        }
        b.route("POST", "discovery/like") { c -> Reply(like(c.me, s.user(c.need("userId")))) }
        b.route("POST", "discovery/dislike") { c ->
            val other = s.user(c.need("userId"))
            record(c.me, other, "DISLIKE")
            // A dislike of someone matched is how the app unmatches: the match ends for both.
            matchBetween(c.me.id, other.id)?.let { id ->
                matches.remove(id)
                b.sockets.emit(other.id, "match:ended", mapOf("id" to id, "userAId" to c.me.id, "userBId" to other.id))
            }
            Reply(null)
        }
        b.route("POST", "discovery/undo") { c ->
            val last = swipes.lastOrNull { it.from == c.me.id } ?: throw Fail(404, "Nothing to undo")
            swipes.remove(last)
            val match = matchBetween(c.me.id, last.to)
            if (match != null) {
                matches.remove(match)
                b.sockets.emit(last.to, "match:ended", mapOf("id" to match, "userAId" to c.me.id, "userBId" to last.to))
            }
            Reply(mapOf("undone" to true, "userId" to last.to, "action" to last.action, "unmatched" to (match != null)))
        }
        b.route("GET", "discovery/matches") { c ->
            Reply(matches.filterValues { it.first == c.me.id || it.second == c.me.id }.keys.reversed().map { matchDto(it, c.me) })
        }
        b.route("GET", "discovery/liked") { c -> Reply(page(c, "LIKE")) }
        b.route("GET", "discovery/disliked") { c -> Reply(page(c, "DISLIKE")) }
        b.route("POST", "discovery/report") { c ->
            val other = s.user(c.need("userId"))
            c.need("reason")
            reports += c.me.id to other.id
            Reply(null, "Thanks, we'll look into it")
        }
    }

    fun swipe(from: String, to: String): String? = swipes.lastOrNull { it.from == from && it.to == to }?.action

    fun matchBetween(a: String, b: String): String? =
        matches.entries.firstOrNull { (it.value.first == a && it.value.second == b) || (it.value.first == b && it.value.second == a) }?.key

    fun like(me: User, other: User): JsonObject {
        if (other.id == me.id) throw Fail(400, "You can't like yourself")
        val existing = matchBetween(me.id, other.id)
        record(me, other, "LIKE")
        val result = JsonObject()
        if (existing != null) {
            result.addProperty("matched", true); result.add("match", matchDto(existing, me)); result.addProperty("alreadyMatched", true)
        } else if (swipe(other.id, me.id) == "LIKE") {
            val id = s.newId()
            matches[id] = Triple(other.id, me.id, Backend.now())
            result.addProperty("matched", true); result.add("match", matchDto(id, me))
            result.addProperty("isRematch", false)
            b.sockets.emit(other.id, "match:new", matchDto(id, other))
            s.notify(other.id, "MATCH", "It's a match!", "You and ${me.name()} like each other", relatedUserId = me.id)
        } else {
            result.addProperty("matched", false); result.add("match", null)
            val like = swipes.last()
            b.sockets.emit(other.id, "like:new", likeDto(like, other))
            s.notify(other.id, "NEW_LIKE", "Someone likes you", "${me.name()} liked your profile", relatedUserId = me.id)
        }
        return result
    }

    private fun record(me: User, other: User, action: String) {
        swipes.removeIf { it.from == me.id && it.to == other.id }
        swipes += Swipe(me.id, other.id, action, Backend.now(), s.newId())
    }

    /** Likes sent to [me] that [me] hasn't answered and that aren't a match yet. */
    fun likesReceived(me: User): List<Swipe> = swipes
        .filter { it.to == me.id && it.action == "LIKE" && swipe(me.id, it.from) == null && s.users[it.from]?.deactivated == false }
        .sortedByDescending { it.at }

    private fun likeDto(l: Swipe, viewer: User) = JsonObject().apply {
        addProperty("id", l.id)
        add("sender", s.profileOf(s.users[l.from]!!, viewer))
        addProperty("createdAt", l.at)
    }

    fun matchDto(id: String, viewer: User): JsonObject {
        val (a, bId, at) = matches[id]!!
        return JsonObject().apply {
            addProperty("id", id)
            add("userA", s.users[a]?.let { s.profileOf(it, viewer) })
            add("userB", s.users[bId]?.let { s.profileOf(it, viewer) })
            addProperty("createdAt", at)
        }
    }

    private fun page(c: Call, action: String): JsonObject {
        val all = swipes.filter { it.from == c.me.id && it.action == action }.sortedByDescending { it.at }.mapNotNull { s.users[it.to] }
        val from = c.query["cursor"]?.toIntOrNull() ?: 0
        val limit = c.int("limit") ?: 20
        val items = all.drop(from).take(limit)
        return JsonObject().apply {
            add("items", Backend.gson.toJsonTree(items.map { s.profileOf(it, c.me) }))
            addProperty("nextCursor", if (from + limit < all.size) (from + limit).toString() else null)
        }
    }

    private fun boosted(u: User) = u.boostActiveUntil?.let { Instant.parse(it).isAfter(Instant.now()) } == true

    /** Everyone the filters of the query let through, whether swiped or not. */
    private fun candidates(c: Call, me: User): List<User> {
        val chat = b.chat
        return s.users.values.filter { u ->
            u.id != me.id && !u.deactivated && !u.signupIncomplete && u.str("displayName") != null &&
                (me.id to u.id) !in reports && !chat.blocked(me.id, u.id) && !chat.blocked(u.id, me.id) &&
                passes(c, me, u)
        }
    }

    private fun passes(c: Call, me: User, u: User): Boolean {
        val age = u.age()
        c.int("minAge")?.let { if (age == null || age < it) return false }
        c.int("maxAge")?.let { if (age == null || age > it) return false }
        c.int("maxDistanceKm")?.let { km ->
            val d = distanceKm(me, u)
            if (d != null && d > km) return false
        }
        val genders = c.csv("genders")
        val identities = c.csv("genderIdentities")
        if (genders != null || identities != null) {
            val byGender = genders?.contains(u.str("gender")) == true
            val byIdentity = identities?.contains(u.str("genderIdentity")) == true
            if (!byGender && !byIdentity) return false
        }
        for ((param, field) in listOf("religions" to "religion", "lookingFor" to "lookingFor", "education" to "education",
            "bodyTypes" to "bodyType", "maritalStatuses" to "maritalStatus", "smokingHabits" to "smokingHabit",
            "drinkingHabits" to "drinkingHabit", "incomeRanges" to "incomeRange")) {
            val wanted = c.csv(param) ?: continue
            if (u.str(field) !in wanted) return false
        }
        c.csv("pets")?.let { wanted -> if (u.list("pets").none { it in wanted }) return false }
        if (c.flag("verifiedOnly") && u.str("verificationStatus") != "VERIFIED") return false
        if (c.flag("activeOnly") && Duration.between(Instant.parse(u.lastActiveAt), Instant.now()).toHours() >= 24) return false
        if (c.flag("hasAddressOnly") && s.addresses[u.id].isNullOrEmpty()) return false
        val height = u.profile.get("heightCm")?.takeUnless { it.isJsonNull }?.asInt
        c.int("minHeightCm")?.let { if (height == null || height < it) return false }
        c.int("maxHeightCm")?.let { if (height == null || height > it) return false }
        return true
    }

    private fun distanceKm(a: User, b: User): Double? {
        val (lat1, lng1, lat2, lng2) = listOf(a.lat ?: return null, a.lng ?: return null, b.lat ?: return null, b.lng ?: return null).map { Math.toRadians(it) }
        val h = sin((lat2 - lat1) / 2).pow(2) + cos(lat1) * cos(lat2) * sin((lng2 - lng1) / 2).pow(2)
        return 2 * 6371 * asin(sqrt(h))
    }
}
