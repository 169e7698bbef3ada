/*
 * Backend stand-in: gifts/... — the catalog (catalog.json), the cart and its price, checkout into a
 * gift request, the receiver's accept / decline / reconsider, the sender's payment, orders and
 * tracking with status events, and the address check. Payment stands in for the payment
 * provider and answers unpaid: a gift is paid only when code among the tests sets
 * Backend.paymentsSucceed.
 */
package com.talvatia.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit

class Gifts(private val b: Backend) {
    private val s = b.state

    /** A gift: sender, receiver, lines (product id -> quantity), prices, status and its events. */
    class Gift(val id: String, val sender: String, val receiver: String, val lines: Map<String, Int>, val message: String?, val createdAt: String) {
        var status = "REQUESTED"
        var acceptedAt: String? = null
        var reconsiderUntil: String? = null
        var fulfillmentStatus: String? = null
        var orderId: String? = null
        val events = mutableListOf<Pair<String, String>>()
        val hiddenFor = mutableSetOf<String>()
        lateinit var price: Map<String, Int>
    }

    private val gifts = linkedMapOf<String, Gift>()
    /** Each user's cart: product id -> quantity, with the line id. */
    private val carts = mutableMapOf<String, LinkedHashMap<String, Pair<String, Int>>>()

    private fun products() = Seed.catalog.getAsJsonArray("products").map { it.asJsonObject }
    private fun product(id: String) = products().firstOrNull { it.get("id").asString == id } ?: throw Fail(404, "This gift is no longer available")
    private fun categoryOf(p: JsonObject) = Seed.catalog.getAsJsonArray("categories").map { it.asJsonObject }.first { it.get("id").asString == p.get("categoryId").asString }

    fun register() {
        b.route("GET", "gifts/categories") { c ->
            Reply(Seed.catalog.getAsJsonArray("categories").map { it.asJsonObject }
                .filter { c.query["type"] == null || it.get("type").asString == c.query["type"] }
                .map { it.deepCopy().apply { addProperty("isActive", true) } })
        }
        b.route("GET", "gifts/products") { c ->
            Reply(products().filter { p ->
                (c.query["categoryId"].isNullOrEmpty() || p.get("categoryId").asString == c.query["categoryId"]) &&
                    (c.query["type"] == null || categoryOf(p).get("type").asString == c.query["type"])
            }.map { productDto(it) })
        }
        b.route("GET", "gifts/products/{id}") { c -> Reply(productDto(product(c.params["id"]!!))) }

        b.route("GET", "gifts/cart") { c -> Reply(cartDto(c.me)) }
        b.route("POST", "gifts/cart") { c ->
            val p = product(c.need("productId"))
            val qty = c.body.get("quantity")?.asInt ?: throw Fail(400, "quantity is required")
            if (qty < 1) throw Fail(400, "Quantity must be at least 1")
            if (qty > p.get("stock").asInt) throw Fail(409, "Only ${p.get("stock").asInt} left in stock")
            val cart = carts.getOrPut(c.me.id) { linkedMapOf() }
            val lineId = cart[p.get("id").asString]?.first ?: s.newId()
            cart[p.get("id").asString] = lineId to qty
            Reply(lineDto(lineId, p, qty))
        }
        b.route("DELETE", "gifts/cart/{id}") { c ->
            if (carts[c.me.id]?.values?.removeIf { it.first == c.params["id"] } != true) throw Fail(404, "Not in your cart")
            Reply(null)
        }
        b.route("GET", "gifts/cart/calculate-price") { c -> Reply(price(carts[c.me.id].orEmpty().mapValues { it.value.second })) }

        b.route("POST", "gifts/checkout") { c ->
            val receiver = s.user(c.need("receiverId"))
            val cart = carts[c.me.id].orEmpty()
            if (cart.isEmpty()) throw Fail(400, "Your cart is empty")
            val g = request(c.me, receiver, cart.mapValues { it.value.second }, c.str("message"))
            carts.remove(c.me.id)
            Reply(dto(g, c.me))
        }
        b.route("POST", "gifts/send") { c ->
            val receiver = s.user(c.need("receiverId"))
            Reply(dto(request(c.me, receiver, mapOf(product(c.need("productId")).get("id").asString to 1), c.str("message")), c.me))
        }
        b.route("GET", "gifts") { c ->
            val status = c.query["status"] ?: throw Fail(400, "status is required")
            val direction = c.query["direction"] ?: throw Fail(400, "direction is required")
            Reply(visible(c.me).filter { g ->
                when (status) {
                    // Open requests are split by side; the outcome tabs hold both sides, the app filters them.
                    "REQUESTED" -> g.status == "REQUESTED" && (if (direction == "sent") g.sender == c.me.id else g.receiver == c.me.id)
                    "ACCEPTED" -> g.status in setOf("ACCEPTED_PENDING_PAYMENT", "ACCEPTED", "PAYMENT_EXPIRED")
                    "REJECTED" -> g.status in setOf("REJECTED", "REQUEST_EXPIRED")
                    else -> g.status == status
                }
            }.map { dto(it, c.me) })
        }
        b.route("PATCH", "gifts/{id}/status") { c ->
            val g = gift(c)
            if (g.receiver != c.me.id) throw Fail(403, "Only the receiver can answer a gift")
            if (g.status != "REQUESTED") throw Fail(409, "This gift was already answered")
            when (c.need("status")) {
                "ACCEPTED" -> Reply(accept(g, c.me))
                "REJECTED" -> {
                    g.status = "REJECTED"
                    g.reconsiderUntil = Instant.now().plus(48, ChronoUnit.HOURS).toString()
                    g.events += "REJECTED" to Backend.now()
                    changed(g, "GIFT_REJECTED", "Gift declined", "${c.me.name()} declined your gift")
                    Reply(result(g, c.me, null))
                }
                else -> throw Fail(400, "Answer ACCEPTED or REJECTED")
            }
        }
        b.route("POST", "gifts/{id}/reconsider") { c ->
            val g = gift(c)
            if (g.receiver != c.me.id || g.status != "REJECTED") throw Fail(409, "This gift can't be reconsidered")
            if (Instant.parse(g.reconsiderUntil).isBefore(Instant.now())) throw Fail(409, "The time to reconsider has passed")
            Reply(accept(g, c.me))
        }
        b.route("DELETE", "gifts/{id}") { c -> gift(c).hiddenFor += c.me.id; Reply(mapOf("hidden" to true)) }
        b.route("POST", "gifts/{id}/payment/init") { c ->
            val g = gift(c)
            if (g.sender != c.me.id) throw Fail(403, "Only the sender pays for a gift")
            if (g.status != "ACCEPTED_PENDING_PAYMENT") throw Fail(409, "This gift isn't waiting for payment")
            g.orderId = "order_" + s.newId().replace("-", "").take(14)
            Reply(mapOf("razorpayOrderId" to g.orderId, "razorpayKeyId" to "rzp_test_standin", "amountCents" to g.price["finalPriceCents"]))
        }
        b.route("POST", "gifts/{id}/payment/confirm") { c ->
            val g = gift(c)
            if (g.sender != c.me.id) throw Fail(403, "Only the sender pays for a gift")
            if (g.orderId == null || c.str("razorpayOrderId") != g.orderId) throw Fail(400, "This payment doesn't belong to this gift")
            c.need("razorpayPaymentId"); c.need("razorpaySignature")
            // The payment provider can't be asked here: unpaid, unless a test switched billing on.
            if (!b.paymentsSucceed) throw Fail(402, "We couldn't confirm your payment. You have not been charged")
            g.status = "ACCEPTED"
            g.fulfillmentStatus = "PROCESSING"
            g.events += "PAYMENT_SUCCESS" to Backend.now()
            g.events += "PROCESSING" to Backend.now()
            changed(g, "GIFT_SENT", "Your gift is on its way", "${c.me.name()} completed the payment for your gift", to = g.receiver)
            Reply(result(g, c.me, null))
        }
        b.route("GET", "gifts/orders") { c -> Reply(visible(c.me).filter { it.sender == c.me.id }.map { dto(it, c.me) }) }
        b.route("GET", "gifts/orders/{id}/track") { c -> Reply(dto(gift(c), c.me)) }

        b.route("GET", "gifts/address-check/{userId}") { c ->
            val other = s.user(c.params["userId"]!!)
            Reply(mapOf("hasAddress" to s.addresses[other.id].orEmpty().isNotEmpty(), "alreadyMatched" to (b.discovery.matchBetween(c.me.id, other.id) != null)))
        }
        b.route("POST", "gifts/address-check/{userId}/request") { c ->
            val other = s.user(c.params["userId"]!!)
            s.notify(other.id, "ADDRESS_NEEDED", "Someone wants to send you a gift", "${c.me.name()} wants to send you a gift. Add a delivery address to receive it", relatedUserId = c.me.id)
            Reply(null)
        }
        b.route("POST", "gifts/address-check/{userId}/notify-added") { c ->
            val other = s.user(c.params["userId"]!!)
            if (s.addresses[c.me.id].isNullOrEmpty()) throw Fail(409, "Add an address first")
            s.notify(other.id, "ADDRESS_ADDED", "Address added", "${c.me.name()} added a delivery address. You can send your gift now", relatedUserId = c.me.id)
            Reply(null)
        }
    }

    private fun request(me: User, receiver: User, lines: Map<String, Int>, message: String?): Gift {
        if (receiver.id == me.id) throw Fail(400, "You can't send a gift to yourself")
        if (b.chat.blocked(receiver.id, me.id) || b.chat.blocked(me.id, receiver.id)) throw Fail(403, "This user is not available")
        if (s.addresses[receiver.id].isNullOrEmpty()) throw Fail(409, "${receiver.name()} hasn't added a delivery address yet")
        val g = Gift(s.newId(), me.id, receiver.id, lines, message, Backend.now())
        g.price = price(lines)
        g.events += "INITIATED" to g.createdAt
        gifts[g.id] = g
        changed(g, "GIFT_REQUEST", "You received a gift request", "${me.name()} wants to send you a gift", to = receiver.id)
        return g
    }

    private fun accept(g: Gift, me: User): JsonObject {
        g.status = "ACCEPTED_PENDING_PAYMENT"
        g.acceptedAt = Backend.now()
        g.events += "ACCEPTED" to g.acceptedAt!!
        // Accepting a gift is liking back: the two become a match if they weren't one.
        val sender = s.user(g.sender)
        val before = b.discovery.matchBetween(me.id, sender.id)
        val swipe = if (before == null) b.discovery.let { d ->
            if (d.swipe(sender.id, me.id) != "LIKE") d.swipes += Discovery.Swipe(sender.id, me.id, "LIKE", Backend.now(), s.newId())
            d.like(me, sender)
        } else null
        changed(g, "GIFT_ACCEPTED_PENDING_PAYMENT", "Gift accepted", "${me.name()} accepted your gift. Complete the payment to send it")
        val match = swipe?.get("match")?.takeUnless { it.isJsonNull }?.asJsonObject
        return result(g, me, match)
    }

    private fun result(g: Gift, viewer: User, match: JsonObject?) = JsonObject().apply {
        add("gift", dto(g, viewer)); addProperty("matched", match != null); add("match", match)
    }

    /** Tells the other side (the sender by default) by notification and by the socket's gift:update. */
    private fun changed(g: Gift, type: String, title: String, body: String, to: String = g.sender) {
        s.notify(to, type, title, body, relatedUserId = if (to == g.sender) g.receiver else g.sender, relatedGiftId = g.id)
        b.sockets.emit(to, "gift:update", dto(g, s.users[to]!!))
    }

    private fun visible(me: User) = gifts.values.filter { (it.sender == me.id || it.receiver == me.id) && me.id !in it.hiddenFor }.reversed()

    private fun gift(c: Call) = gifts[c.params["id"]]?.takeIf { it.sender == c.me.id || it.receiver == c.me.id } ?: throw Fail(404, "Gift not found")

    private fun price(lines: Map<String, Int>): Map<String, Int> {
        val subtotal = lines.entries.sumOf { product(it.key).get("priceCents").asInt * it.value }
        val gst = subtotal * 5 / 100
        val delivery = if (subtotal == 0 || subtotal >= 99900) 0 else 4900
        return mapOf("subtotalCents" to subtotal, "discountCents" to 0, "gstCents" to gst, "deliveryCents" to delivery, "finalPriceCents" to subtotal + gst + delivery)
    }

    private fun productDto(p: JsonObject) = JsonObject().apply {
        val image = b.fileUrl(p.get("id").asString + ".png")
        addProperty("id", p.get("id").asString); addProperty("name", p.get("name").asString)
        addProperty("description", p.get("description").asString); addProperty("category", categoryOf(p).get("name").asString)
        addProperty("categoryId", p.get("categoryId").asString); addProperty("priceCents", p.get("priceCents").asInt)
        addProperty("mrpCents", p.get("mrpCents").asInt); addProperty("imageUrl", image)
        add("images", JsonArray().apply { add(image) }); addProperty("stockQuantity", p.get("stock").asInt)
    }

    private fun lineDto(id: String, p: JsonObject, qty: Int) = JsonObject().apply {
        addProperty("id", id); addProperty("quantity", qty); add("product", productDto(p))
    }

    private fun cartDto(me: User) = carts[me.id].orEmpty().map { (pid, line) -> lineDto(line.first, product(pid), line.second) }

    private fun userDto(id: String) = s.users[id]?.let { u ->
        JsonObject().apply { addProperty("id", u.id); addProperty("customerId", u.customerId); add("profile", s.profileDto(u)) }
    }

    fun dto(g: Gift, viewer: User) = JsonObject().apply {
        addProperty("id", g.id); addProperty("status", g.status); addProperty("message", g.message)
        addProperty("createdAt", g.createdAt); addProperty("acceptedAt", g.acceptedAt)
        val first = product(g.lines.keys.first())
        add("product", productDto(first)); add("sender", userDto(g.sender)); add("receiver", userDto(g.receiver))
        addProperty("addressId", s.addresses[g.receiver]?.firstOrNull()?.get("id")?.asString)
        addProperty("priceCents", g.price["subtotalCents"]); addProperty("discountCents", g.price["discountCents"])
        addProperty("gstCents", g.price["gstCents"]); addProperty("deliveryCents", g.price["deliveryCents"])
        addProperty("finalPriceCents", g.price["finalPriceCents"])
        add("trackingLink", null); addProperty("fulfillmentStatus", g.fulfillmentStatus)
        add("items", JsonArray().apply {
            g.lines.forEach { (pid, qty) ->
                val p = product(pid)
                add(JsonObject().apply {
                    addProperty("id", "${g.id}-$pid"); addProperty("productId", pid); addProperty("name", p.get("name").asString)
                    addProperty("thumbImg", b.fileUrl("$pid.png")); addProperty("priceCents", p.get("priceCents").asInt); addProperty("quantity", qty)
                })
            }
        })
        add("statusEvents", JsonArray().apply {
            g.events.forEachIndexed { i, (status, date) -> add(JsonObject().apply { addProperty("id", "${g.id}-$i"); addProperty("status", status); addProperty("date", date) }) }
        })
        val other = if (viewer.id == g.sender) g.receiver else g.sender
        addProperty("alreadyMatched", b.discovery.matchBetween(viewer.id, other) != null)
        addProperty("alreadyLiked", b.discovery.swipe(viewer.id, other) == "LIKE")
        addProperty("reconsiderUntil", g.reconsiderUntil)
    }
}
