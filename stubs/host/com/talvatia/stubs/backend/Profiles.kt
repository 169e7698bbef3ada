/*
 * Backend stand-in: profile/..., upload (files kept in memory and served back under /files/),
 * address/..., geo/pincode, lookups/... and content/... (pages, contact, support tickets).
 */
package com.talvatia.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Registers handlers on the Backend for profile/..., profile visitors, upload, address/...,
 * geo/pincode, lookups/... and content/... routes. Each handler reads the Call (the signed-in
 * user, body, path params or file parts) and reads or changes the shared State, answering a Reply
 * or throwing Fail with an HTTP status. Visits are keyed by the (viewer, viewed) pair, so a repeat
 * visit updates one record instead of adding another. The visitor list comes back empty unless the
 * user is premium or holds Gold from Plans. Saving the profile or adding an address runs reward,
 * which grants one Boost credit the first time every completion criterion holds. answerTicket is
 * called from outside the routes: it takes the lock on the state, replies to a ticket and marks it
 * resolved.
 */
class Profiles(private val b: Backend) {
    private val s = b.state

    fun register() {
        b.route("GET", "profile/me") { c -> Reply(s.profileOf(c.me)) }
        b.route("PUT", "profile/me") { c ->
            val u = c.me
            for ((k, v) in c.body.entrySet()) {
                if (v.isJsonNull) continue
                when (k) {
                    "email" -> u.email = v.asString
                    "phone" -> u.phone = v.asString
                    else -> u.profile.add(k, v)
                }
            }
            // The first save ends the signup.
            u.signupIncomplete = false
            reward(u)
            Reply(s.profileDto(u), "Profile updated")
        }
        b.route("GET", "profile/visitors") { c ->
            val u = c.me
            val mine = s.visits.filterKeys { it.second == u.id }.values.sortedByDescending { it.get("lastVisitedAt").asString }
            // Who visited stays behind premium or the Gold pass; the counts are shown to everyone.
            val locked = !u.isPremium() && !b.plans.hasGold(u)
            Reply(JsonObject().apply {
                addProperty("total", mine.size)
                addProperty("newCount", mine.count { it.get("isNew").asBoolean })
                addProperty("locked", locked)
                add("items", JsonArray().apply { if (!locked) mine.forEach { add(visitorDto(it)) } })
            })
        }
        b.route("POST", "profile/visitors/seen") { c ->
            s.visits.filterKeys { it.second == c.me.id }.values.forEach { it.addProperty("isNew", false) }
            Reply(mapOf("status" to "ok"))
        }
        b.route("POST", "profile/{id}/visit") { c ->
            val viewed = s.user(c.params["id"]!!)
            if (viewed.id == c.me.id) return@route Reply(mapOf("recorded" to false))
            val key = c.me.id to viewed.id
            val v = s.visits.getOrPut(key) { JsonObject().apply { addProperty("id", s.newId()); addProperty("visitCount", 0) } }
            v.addProperty("visitCount", v.get("visitCount").asInt + 1)
            v.addProperty("lastVisitedAt", Backend.now())
            v.addProperty("isNew", true)
            v.addProperty("viewerId", c.me.id)
            s.notify(viewed.id, "PROFILE_VISIT", "Someone viewed your profile", "${c.me.name()} checked out your profile", relatedUserId = c.me.id)
            Reply(mapOf("recorded" to true))
        }
        b.route("DELETE", "profile/visitors/{id}") { c ->
            val removed = s.visits.entries.removeIf { it.key.second == c.me.id && it.value.get("id").asString == c.params["id"] }
            Reply(mapOf("deleted" to removed))
        }
        b.route("GET", "profile/{id}") { c -> Reply(s.profileOf(s.user(c.params["id"]!!), c.me)) }
        b.route("POST", "profile/me/selfie-verification") { c ->
            val (_, bytes) = c.parts.values.firstOrNull() ?: throw Fail(400, "Attach a selfie")
            if (bytes.isEmpty()) throw Fail(400, "Attach a selfie")
            // Reviewed by people later: the request only moves the profile to pending.
            c.me.profile.addProperty("verificationStatus", "PENDING")
            Reply(s.profileDto(c.me), "Selfie received")
        }
        b.route("POST", "profile/me/coordinates") { c ->
            c.me.lat = c.body.get("latitude")?.asDouble ?: throw Fail(400, "latitude is required")
            c.me.lng = c.body.get("longitude")?.asDouble ?: throw Fail(400, "longitude is required")
            Reply(s.profileDto(c.me))
        }
        b.route("POST", "upload") { c ->
            val (name, bytes) = c.parts.values.firstOrNull() ?: throw Fail(400, "Attach a file")
            if (bytes.isEmpty()) throw Fail(400, "The file is empty")
            val stored = "${s.newId()}.${name.substringAfterLast('.', "jpg")}"
            s.files[stored] = bytes
            Reply(mapOf("url" to b.fileUrl(stored)))
        }

        b.route("GET", "address") { c -> Reply(s.addresses[c.me.id].orEmpty()) }
        b.route("POST", "address") { c ->
            s.addresses.getOrPut(c.me.id) { mutableListOf() }.add(address(c, s.newId()))
            reward(c.me)
            Reply(null, "Address saved")
        }
        b.route("PUT", "address/{id}") { c ->
            val list = s.addresses[c.me.id].orEmpty().toMutableList()
            val i = list.indexOfFirst { it.get("id").asString == c.params["id"] }
            if (i < 0) throw Fail(404, "Address not found")
            s.addresses[c.me.id]!![i] = address(c, c.params["id"]!!)
            Reply(null, "Address updated")
        }
        b.route("DELETE", "address/{id}") { c ->
            if (s.addresses[c.me.id]?.removeIf { it.get("id").asString == c.params["id"] } != true) throw Fail(404, "Address not found")
            Reply(null, "Address deleted")
        }
        b.route("GET", "geo/pincode/{pin}", auth = false) { c ->
            val pin = c.params["pin"]!!
            if (!Regex("\\d{6}").matches(pin)) throw Fail(400, "Enter a valid 6-digit pincode")
            val p = Seed.pincodes.getAsJsonObject(pin) ?: throw Fail(404, "We couldn't find that pincode")
            Reply(JsonObject().apply {
                addProperty("pincode", pin)
                addProperty("city", p.get("city").asString)
                addProperty("state", p.get("state").asString)
                add("cities", JsonArray().apply { add(p.get("city").asString) })
                add("areas", p.get("areas"))
            })
        }

        for (name in Seed.lookups.keySet()) {
            b.route("GET", "lookups/$name", auth = false) {
                val list = Seed.lookups.getAsJsonArray(name).map { it.asString }
                Reply(if (name == "personality-traits") list + s.customTraits else list)
            }
        }
        b.route("POST", "lookups/personality-traits") { c ->
            val label = c.need("label").trim()
            if (label.length !in 2..24) throw Fail(400, "A trait is 2 to 24 characters")
            val known = Seed.lookups.getAsJsonArray("personality-traits").map { it.asString } + s.customTraits
            if (known.none { it.equals(label, true) }) s.customTraits += label
            Reply(null, "Trait added")
        }

        b.route("GET", "content/faq", auth = false) { Reply(page("Frequently asked questions", FAQ)) }
        b.route("GET", "content/terms-and-conditions", auth = false) { Reply(page("Terms and conditions", TERMS)) }
        b.route("GET", "content/contact", auth = false) { Reply(mapOf("email" to "support@talvatia.example", "whatsapp" to "+910000000000")) }
        b.route("POST", "content/support") { c ->
            val now = Backend.now()
            val t = JsonObject().apply {
                addProperty("id", s.newId()); addProperty("subject", c.need("subject")); addProperty("status", "OPEN")
                addProperty("createdAt", now); addProperty("updatedAt", now)
                add("messages", JsonArray().apply { add(ticketMessage("USER", c.need("message"))) })
            }
            s.tickets.getOrPut(c.me.id) { mutableListOf() }.add(0, t)
            Reply(t, "We got your message")
        }
        b.route("GET", "content/support/tickets") { c -> Reply(s.tickets[c.me.id].orEmpty()) }
        b.route("POST", "content/support/tickets/{id}/reply") { c ->
            val t = s.tickets[c.me.id]?.firstOrNull { it.get("id").asString == c.params["id"] } ?: throw Fail(404, "Ticket not found")
            if (t.get("status").asString == "CLOSED") throw Fail(409, "This ticket is closed")
            t.getAsJsonArray("messages").add(ticketMessage("USER", c.need("message")))
            t.addProperty("updatedAt", Backend.now())
            Reply(t)
        }
    }

    /** Support answers a ticket: files the reply and notifies the user (used by the tests). */
    fun answerTicket(userId: String, ticketId: String, message: String): Unit = synchronized(s) {
        val t = s.tickets[userId]?.firstOrNull { it.get("id").asString == ticketId } ?: throw Fail(404, "Ticket not found")
        t.getAsJsonArray("messages").add(ticketMessage("SUPPORT", message))
        t.addProperty("status", "RESOLVED")
        t.addProperty("updatedAt", Backend.now())
        s.notify(userId, "SUPPORT_TICKET_REPLY", "Support replied", message)
    }

    private fun ticketMessage(sender: String, text: String) = JsonObject().apply {
        addProperty("id", s.newId()); addProperty("sender", sender); addProperty("message", text); addProperty("createdAt", Backend.now())
    }

    /** A whole profile earns the one-time boost reward; checked on the saves that change what counts. */
    private fun reward(u: User) {
        if (u.rewardGranted || !complete(u)) return
        u.rewardGranted = true
        u.boostCredits += 1
        s.notify(u.id, "BOOST_CREDITS_GRANTED", "You earned a free Boost", "Your profile is complete: enjoy a free Boost on us")
    }

    /** Whole as the app counts it (its ProfileCompletion at 100): every one of the 18 criteria. */
    private fun complete(u: User) = u.photos().size >= 6 && !s.addresses[u.id].isNullOrEmpty() &&
        listOf("bio", "dob", "gender", "interestedIn", "lookingFor", "city", "bodyType", "religion", "maritalStatus",
            "smokingHabit", "drinkingHabit", "incomeRange").all { !u.str(it).isNullOrBlank() } &&
        listOf("hobbies", "personalityTraits", "languages", "pets").all { u.list(it).isNotEmpty() }

    private fun visitorDto(v: JsonObject): JsonObject {
        val viewer = s.users[v.get("viewerId").asString]
        return JsonObject().apply {
            addProperty("id", v.get("id").asString); addProperty("visitCount", v.get("visitCount").asInt)
            addProperty("lastVisitedAt", v.get("lastVisitedAt").asString); addProperty("isNew", v.get("isNew").asBoolean)
            add("viewer", viewer?.let { w ->
                JsonObject().apply {
                    addProperty("id", w.id); addProperty("lastActiveAt", w.lastActiveAt)
                    add("profile", JsonObject().apply {
                        addProperty("displayName", w.name()); addProperty("age", w.age()); addProperty("city", w.str("city"))
                        add("photos", s.profileDto(w).get("photos")); addProperty("verificationStatus", w.str("verificationStatus"))
                    })
                }
            })
        }
    }

    private fun address(c: Call, id: String) = JsonObject().apply {
        addProperty("id", id)
        addProperty("line1", c.need("line1")); addProperty("line2", c.str("line2"))
        addProperty("city", c.need("city")); addProperty("state", c.need("state"))
        addProperty("country", c.str("country") ?: "India")
        val pin = c.need("postalCode")
        if (!Regex("\\d{6}").matches(pin)) throw Fail(400, "Enter a valid 6-digit pincode")
        addProperty("postalCode", pin); addProperty("label", c.str("label"))
    }

    private fun page(title: String, body: String) = mapOf("title" to title, "body" to body)

    private companion object {
        // Pages are simple HTML markup, as the app renders them with Html.fromHtml.
        const val FAQ = "<h3>How do matches work?</h3><p>When two people like each other, it's a match and you can chat.</p>" +
            "<h3>What is a Boost?</h3><p>A Boost puts your profile at the front of the deck for 2 minutes.</p>" +
            "<h3>How do gifts work?</h3><p>Pick a gift for a match; they accept it and share an address before it ships.</p>"
        const val TERMS = "<p>By using the app you agree to treat other members with respect, to share only photos of " +
            "yourself, and to report anyone who breaks these rules.</p><p>Payments are handled by our payment partner.</p>"
    }
}
