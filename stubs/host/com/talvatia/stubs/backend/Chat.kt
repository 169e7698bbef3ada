/*
 * Backend stand-in: chat/... and notifications/.... Who may message whom: matches freely; anyone else
 * through a message request, paid by a free trial message or a message credit, which the
 * other side accepts or declines; never across a block or a dislike. The same rule answers
 * chat/message-permission, POST chat/messages and the socket's "send-message".
 */
package com.talvatia.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class Chat(private val b: Backend) {
    private val s = b.state

    /** A conversation between two users; status OPEN (nothing sent yet), PENDING, ACCEPTED or DECLINED. */
    class Conversation(val id: String, val a: String, val b: String) {
        var status = "OPEN"
        var initiator: String? = null
        val messages = mutableListOf<JsonObject>()
        val hiddenFor = mutableSetOf<String>()
        fun other(me: String) = if (me == a) b else a
    }

    val conversations = linkedMapOf<String, Conversation>()
    private val blocks = mutableSetOf<Pair<String, String>>()

    fun blocked(by: String, whom: String) = (by to whom) in blocks

    fun register() {
        b.route("GET", "chat/conversations") { c ->
            Reply(conversations.values.filter { mine(it, c.me.id) && c.me.id !in it.hiddenFor && it.status != "OPEN" }
                .sortedByDescending { it.messages.lastOrNull()?.get("createdAt")?.asString ?: "" }
                .map { dto(it, c.me, last = true) })
        }
        b.route("GET", "chat/conversations/{conversationId}") { c -> Reply(dto(conversation(c), c.me, last = false)) }
        b.route("GET", "chat/conversations/{conversationId}/messages") { c -> Reply(conversation(c).messages) }
        b.route("POST", "chat/messages") { c ->
            val (status, message) = send(c.me, conversation(c, c.need("conversationId")), c.need("body"), null)
            if (message == null) throw Fail(403, status)
            Reply(message)
        }
        b.route("POST", "chat/conversations/{conversationId}/seen") { c ->
            val conv = conversation(c)
            conv.messages.filter { it.get("senderId").asString != c.me.id }.forEach { it.addProperty("status", "SEEN") }
            Reply(null)
        }
        b.route("DELETE", "chat/conversations/{conversationId}") { c ->
            conversation(c).hiddenFor += c.me.id
            Reply(mapOf("deleted" to true))
        }
        b.route("POST", "chat/conversations") { c ->
            val other = s.user(c.need("userId"))
            if (other.id == c.me.id) throw Fail(400, "You can't message yourself")
            val conv = between(c.me.id, other.id) ?: Conversation(s.newId(), c.me.id, other.id).also {
                if (b.discovery.matchBetween(c.me.id, other.id) != null) it.status = "ACCEPTED"
                conversations[it.id] = it
            }
            conv.hiddenFor -= c.me.id
            Reply(dto(conv, c.me, last = false))
        }
        b.route("PATCH", "chat/conversations/{conversationId}/request") { c ->
            val conv = conversation(c)
            val answer = c.need("status")
            if (conv.status != "PENDING" || conv.initiator == c.me.id) throw Fail(409, "There is no request to answer")
            if (answer !in setOf("ACCEPTED", "DECLINED")) throw Fail(400, "Answer ACCEPTED or DECLINED")
            conv.status = answer
            val initiator = s.users[conv.initiator!!]!!
            b.sockets.emit(initiator.id, "conversation:updated", dto(conv, initiator, last = true))
            if (answer == "ACCEPTED") s.notify(initiator.id, "MESSAGE_REQUEST_ACCEPTED", "Request accepted", "${c.me.name()} accepted your message request", relatedUserId = c.me.id)
            else s.notify(initiator.id, "MESSAGE_REQUEST_DECLINED", "Request declined", "${c.me.name()} declined your message request", relatedUserId = c.me.id)
            Reply(dto(conv, c.me, last = true))
        }
        b.route("GET", "chat/message-permission/{userId}") { c ->
            val other = s.user(c.params["userId"]!!)
            val (can, reason) = permission(c.me, other)
            Reply(JsonObject().apply { addProperty("canMessage", can); addProperty("reason", reason); addProperty("lastActiveAt", other.lastActiveAt) })
        }
        b.route("POST", "chat/block") { c ->
            val other = s.user(c.need("userId"))
            blocks += c.me.id to other.id
            b.discovery.matchBetween(c.me.id, other.id)?.let { id ->
                b.discovery.matches.remove(id)
                b.sockets.emit(other.id, "match:ended", mapOf("id" to id, "userAId" to c.me.id, "userBId" to other.id))
            }
            Reply(null, "Blocked")
        }
        b.route("POST", "chat/unblock") { c ->
            blocks -= c.me.id to c.need("userId")
            Reply(null, "Unblocked")
        }
        b.route("GET", "chat/blocked") { c ->
            Reply(blocks.filter { it.first == c.me.id }.mapNotNull { s.users[it.second] }.map {
                JsonObject().apply { addProperty("id", it.id); addProperty("customerId", it.customerId); add("profile", s.profileDto(it)) }
            })
        }

        b.route("GET", "notifications") { c -> Reply(s.notifications[c.me.id].orEmpty()) }
        b.route("PATCH", "notifications/{id}/read") { c -> notification(c).addProperty("isRead", true); Reply(null) }
        b.route("PATCH", "notifications/read-all") { c -> s.notifications[c.me.id].orEmpty().forEach { it.addProperty("isRead", true) }; Reply(null) }
        b.route("DELETE", "notifications/{id}") { c -> s.notifications[c.me.id]!!.remove(notification(c)); Reply(null) }
    }

    /** canMessage and the reason the app reads. */
    fun permission(me: User, other: User): Pair<Boolean, String?> {
        val conv = between(me.id, other.id)
        return when {
            blocked(other.id, me.id) -> false to "BLOCKED"
            blocked(me.id, other.id) -> false to "BLOCKED_BY_YOU"
            b.discovery.swipe(me.id, other.id) == "DISLIKE" -> false to "YOU_DISLIKED"
            b.discovery.swipe(other.id, me.id) == "DISLIKE" -> false to "DISLIKED_BY_THEM"
            b.discovery.matchBetween(me.id, other.id) != null || conv?.status == "ACCEPTED" -> true to null
            conv?.status == "PENDING" -> false to if (conv.initiator == me.id) "AWAITING_ACCEPT" else "REQUEST_PENDING"
            conv?.status == "DECLINED" -> false to "REQUEST_DECLINED"
            me.freeMessagesRemaining > 0 -> true to "FREE_TRIAL"
            me.messageCredits > 0 -> true to "MESSAGE_CREDIT"
            else -> false to "PACKAGE_REQUIRED"
        }
    }

    /** Sends if allowed: the status ("SENT", "REQUEST_SENT" or the refusal) and the stored message. */
    fun send(me: User, conv: Conversation, body: String, imageUrl: String?): Pair<String, JsonObject?> {
        if (body.isBlank() && imageUrl == null) throw Fail(400, "Type a message")
        val other = s.user(conv.other(me.id))
        val (can, reason) = permission(me, other)
        if (!can) return (reason ?: "BLOCKED") to null
        val message = JsonObject().apply {
            addProperty("id", s.newId()); addProperty("conversationId", conv.id); addProperty("senderId", me.id)
            addProperty("body", body); addProperty("imageUrl", imageUrl); addProperty("status", "SENT")
            addProperty("createdAt", Backend.now())
            addProperty("usedFreeTrial", reason == "FREE_TRIAL"); addProperty("usedMessageCredit", reason == "MESSAGE_CREDIT")
        }
        when (reason) {
            "FREE_TRIAL" -> me.freeMessagesRemaining -= 1
            "MESSAGE_CREDIT" -> me.messageCredits -= 1
        }
        message.addProperty("freeMessagesRemaining", me.freeMessagesRemaining)
        val request = reason != null
        if (request) { conv.status = "PENDING"; conv.initiator = me.id }
        conv.messages += message
        conv.hiddenFor.clear()
        me.lastActiveAt = Backend.now()
        // Home listens for "message:new", an open chat for "received-message".
        b.sockets.emit(other.id, "message:new", message)
        b.sockets.emit(other.id, "received-message", message)
        // The sender's open chat shows its own message when it comes back on the same event.
        b.sockets.emit(me.id, "received-message", message)
        b.sockets.emit(other.id, "conversation:updated", dto(conv, other, last = true))
        s.notify(other.id, if (request) "MESSAGE_REQUEST" else "NEW_MESSAGE", me.name(), body.ifBlank { "Sent a photo" }, relatedUserId = me.id)
        return (if (request) "REQUEST_SENT" else "SENT") to message
    }

    fun between(a: String, bId: String) = conversations.values.firstOrNull { (it.a == a && it.b == bId) || (it.a == bId && it.b == a) }

    private fun mine(conv: Conversation, me: String) = conv.a == me || conv.b == me

    private fun conversation(c: Call, id: String = c.params["conversationId"]!!): Conversation =
        conversations[id]?.takeIf { mine(it, c.me.id) } ?: throw Fail(404, "Conversation not found")

    private fun notification(c: Call): JsonObject =
        s.notifications[c.me.id]?.firstOrNull { it.get("id").asString == c.params["id"] } ?: throw Fail(404, "Notification not found")

    fun dto(conv: Conversation, viewer: User, last: Boolean) = JsonObject().apply {
        addProperty("id", conv.id); addProperty("userAId", conv.a); addProperty("userBId", conv.b)
        add("userA", s.users[conv.a]?.let { s.profileOf(it, viewer) }); add("userB", s.users[conv.b]?.let { s.profileOf(it, viewer) })
        add("messages", JsonArray().apply { (if (last) conv.messages.takeLast(1) else conv.messages).forEach { add(it) } })
        addProperty("unreadCount", conv.messages.count { it.get("senderId").asString != viewer.id && it.get("status").asString != "SEEN" })
        addProperty("status", if (conv.status == "OPEN") "ACCEPTED" else conv.status)
        addProperty("initiatorId", conv.initiator)
    }
}
