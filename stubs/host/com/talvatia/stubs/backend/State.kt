/*
 * The backend stand-in's state, in memory: accounts, sessions, profiles and everything the routes
 * record. Shapes follow the app's DTOs (network/model); JSON objects are built here so every
 * route answers the same ProfileResponse.
 */
package com.talvatia.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.Period
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class User(val id: String, val customerId: Int, var phone: String?, var email: String?, var password: String?) {
    /** The Profile DTO's fields, as the app last saved them. */
    val profile = JsonObject()
    var googleEmail: String? = null
    /** Set at sign-up, cleared by the first profile save: an unfinished signup can be discarded. */
    var signupIncomplete = false
    var deactivated = false
    var fcm: String? = null
    var lastActiveAt: String = Backend.now()
    var lat: Double? = null
    var lng: Double? = null
    var boostCredits = 0
    var boostActiveUntil: String? = null
    var messageCredits = 0
    /** Every account gets five free messages to strangers, as the app tells its users. */
    var freeMessagesRemaining = 5
    /** Subscription the user bought, or null: premium only through a paid purchase. */
    var subscription: JsonObject? = null
    var rewardGranted = false

    fun name(): String = profile.get("displayName")?.takeUnless { it.isJsonNull }?.asString ?: "Someone"
    fun photos(): List<String> = profile.getAsJsonArray("photos")?.map { it.asString }.orEmpty()
    fun str(field: String): String? = profile.get(field)?.takeUnless { it.isJsonNull }?.asString
    fun list(field: String): List<String> = profile.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
    fun age(): Int? = str("dob")?.let { runCatching { Period.between(LocalDate.parse(it.take(10)), LocalDate.now()).years }.getOrNull() }
    fun isPremium(): Boolean = subscription?.let { Instant.parse(it.get("expiresAt").asString).isAfter(Instant.now()) } == true
}

class State(seed: List<User>) {
    lateinit var backend: Backend
    private val random = SecureRandom()
    private var nextCustomerId = 1000
    val users = linkedMapOf<String, User>()
    private val tokens = ConcurrentHashMap<String, String>()
    /** OTP key -> (phone, code); codes are handed back in the `otp` field, as the app expects. */
    val otps = mutableMapOf<String, Pair<String, String>>()
    /** Google sign-up tokens waiting for a phone number: token -> Google email. */
    val signupTokens = mutableMapOf<String, String>()
    val files = ConcurrentHashMap<String, ByteArray>()
    /** Profile visits: (viewer, viewed) -> visit record. */
    val visits = linkedMapOf<Pair<String, String>, JsonObject>()
    val addresses = mutableMapOf<String, MutableList<JsonObject>>()
    val tickets = mutableMapOf<String, MutableList<JsonObject>>()
    val customTraits = mutableListOf<String>()
    val notifications = mutableMapOf<String, MutableList<JsonObject>>()

    init {
        seed.forEach { users[it.id] = it; nextCustomerId = maxOf(nextCustomerId, it.customerId + 1) }
    }

    fun newId(): String = UUID.randomUUID().toString()

    fun code(): String = (1000 + random.nextInt(9000)).toString()

    fun newUser(phone: String?, email: String?, password: String?): User =
        User(newId(), nextCustomerId++, phone, email, password).also { it.signupIncomplete = true; users[it.id] = it }

    /** A fresh session for the user: the AuthResult the app stores. */
    fun session(u: User, isNewUser: Boolean = false): JsonObject {
        // Signing in again brings a deactivated account back, as the app's deactivate dialog says.
        u.deactivated = false
        val access = "at-" + newId()
        tokens[access] = u.id
        u.lastActiveAt = Backend.now()
        return JsonObject().apply {
            add("user", JsonObject().apply { addProperty("id", u.id); addProperty("customerId", u.customerId) })
            addProperty("accessToken", access)
            addProperty("refreshToken", "rt-" + newId())
            addProperty("isNewUser", isNewUser)
        }
    }

    fun userByToken(token: String): User? = tokens[token]?.let { users[it] }?.takeUnless { it.deactivated }

    fun endSessions(u: User) { tokens.values.removeIf { it == u.id } }

    fun findByIdentifier(identifier: String): User? {
        val id = identifier.trim()
        // A deactivated account is still found: logging in is how it comes back.
        return users.values.firstOrNull { it.phone == id || it.email.equals(id, ignoreCase = true) }
    }

    fun user(id: String): User = users[id]?.takeUnless { it.deactivated } ?: throw Fail(404, "This profile is no longer available")

    fun newOtp(phone: String): JsonObject {
        val key = newId()
        val code = code()
        otps[key] = phone to code
        return JsonObject().apply { addProperty("key", key); addProperty("otp", code) }
    }

    /** Checks and uses up the code: the phone it was sent to. */
    fun useOtp(key: String?, code: String?): String {
        val (phone, expected) = otps[key] ?: throw Fail(400, "This code has expired. Request a new one")
        if (code != expected) throw Fail(400, "Incorrect code")
        otps.remove(key)
        return phone
    }

    /** The ProfileResponse of [u] as [viewer] sees it. */
    fun profileOf(u: User, viewer: User? = null, withContact: Boolean = viewer == null || viewer.id == u.id): JsonObject = JsonObject().apply {
        addProperty("id", u.id)
        addProperty("customerId", u.customerId)
        addProperty("email", if (withContact) u.email else null)
        addProperty("phone", if (withContact) u.phone else null)
        add("profile", profileDto(u))
        addProperty("lastActiveAt", u.lastActiveAt)
        addProperty("boostActiveUntil", u.boostActiveUntil)
        addProperty("hasAddress", addresses[u.id].orEmpty().isNotEmpty())
        if (viewer != null && viewer.id != u.id) {
            addProperty("alreadyLiked", backend.discovery.swipe(viewer.id, u.id) == "LIKE")
            addProperty("alreadyDisliked", backend.discovery.swipe(viewer.id, u.id) == "DISLIKE")
            addProperty("blockedByMe", backend.chat.blocked(viewer.id, u.id))
            add("compatibility", compatibility(viewer, u))
        }
    }

    fun profileDto(u: User): JsonObject = u.profile.deepCopy().apply {
        for (list in listOf("photos", "hobbies", "personalityTraits", "languages", "pets")) if (!has(list)) add(list, JsonArray())
        // Seed photos are kept as paths on this server; the app loads full URLs.
        add("photos", JsonArray().apply { u.photos().forEach { add(if (it.startsWith("/files/")) backend.fileUrl(it.removePrefix("/files/")) else it) } })
        addProperty("profileCompletionRewardGranted", u.rewardGranted)
        if (!has("verificationStatus")) addProperty("verificationStatus", "UNVERIFIED")
    }

    /** What two people share, scored by how many of their answers and lists agree. */
    private fun compatibility(a: User, b: User): JsonObject {
        val highlights = JsonArray()
        var points = 0
        var asked = 0
        for ((field, label) in listOf("hobbies" to "Shared interests", "languages" to "Languages you both speak", "personalityTraits" to "Alike in personality", "pets" to "Pets")) {
            val shared = a.list(field).intersect(b.list(field).toSet())
            asked += 1
            if (shared.isNotEmpty()) {
                points += 1
                highlights.add(JsonObject().apply {
                    addProperty("category", field); addProperty("label", label)
                    add("values", JsonArray().apply { shared.forEach { add(it) } })
                })
            }
        }
        for ((field, label) in listOf("religion" to "Same religion", "lookingFor" to "Looking for the same", "drinkingHabit" to "Same drinking habits", "smokingHabit" to "Same smoking habits")) {
            val x = a.str(field) ?: continue
            asked += 1
            if (x == b.str(field)) {
                points += 1
                highlights.add(JsonObject().apply {
                    addProperty("category", field); addProperty("label", label)
                    add("values", JsonArray().apply { add(x) })
                })
            }
        }
        return JsonObject().apply {
            addProperty("score", if (asked == 0) 0 else points * 100 / asked)
            add("highlights", highlights)
            addProperty("summary", if (highlights.size() == 0) null else "You have ${highlights.size()} things in common")
            addProperty("icebreaker", b.list("hobbies").firstOrNull()?.let { "Ask ${b.name()} about $it" })
        }
    }

    /** Files a notification for [to] and pushes it over the socket. */
    fun notify(to: String, type: String, title: String, body: String, relatedUserId: String? = null, relatedGiftId: String? = null): JsonObject {
        val n = JsonObject().apply {
            addProperty("id", newId())
            addProperty("type", type)
            addProperty("title", title)
            addProperty("body", body)
            addProperty("isRead", false)
            addProperty("relatedUserId", relatedUserId)
            addProperty("relatedGiftId", relatedGiftId)
            addProperty("createdAt", Backend.now())
            addProperty("count", 1)
        }
        notifications.getOrPut(to) { mutableListOf() }.add(0, n)
        backend.sockets.emit(to, "notification:new", n)
        return n
    }
}
