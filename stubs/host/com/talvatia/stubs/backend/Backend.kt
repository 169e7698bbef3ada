/*
 * Stand-in for the app's backend (BuildConfig.BASE_URL and SOCKET_URL), which can't be had here:
 * a small in-memory server on 127.0.0.1 that serves the REST routes of network/ApiService.kt with
 * the JSON of the app's DTOs inside the ApiResponse envelope, and the socket.io events of
 * network/SocketManager (see Sockets.kt). Everything it answers is computed from its state; other
 * people come from seed.json, loaded at start. The app is pointed at it by the system properties
 * talvatia.baseUrl and talvatia.socketUrl. Billing stays in force: plans/buy and gift payment
 * confirmation answer unpaid unless code among the tests sets [paymentsSucceed].
 *
 * Start alone: see README ("Backend stand-in").
 */
package com.talvatia.stubs.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** One request: path parameters, query, JSON body (or multipart parts) and the signed-in user. */
class Call(
    val method: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    private val rawBody: ByteArray,
    val contentType: String?,
    val user: User?,
) {
    val body: JsonObject by lazy {
        if (rawBody.isEmpty() || contentType?.startsWith("multipart/") == true) JsonObject()
        else JsonParser.parseString(String(rawBody, Charsets.UTF_8)).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
    }

    /** The signed-in user; routes that need one are registered with auth, so this is set there. */
    val me: User get() = user ?: throw Fail(401, "Please sign in again")

    fun str(name: String): String? = body.get(name)?.takeUnless { it.isJsonNull }?.asString
    fun need(name: String): String = str(name)?.takeIf { it.isNotBlank() } ?: throw Fail(400, "$name is required")
    fun int(name: String): Int? = query[name]?.toIntOrNull()
    fun csv(name: String): Set<String>? = query[name]?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet()
    fun flag(name: String): Boolean = query[name] == "true"

    /** The multipart file parts, by their form name: (file name, bytes). */
    val parts: Map<String, Pair<String, ByteArray>> by lazy { Multipart.parse(contentType, rawBody) }
}

/** Ends a route with a non-2xx status and a message in the envelope, as serverErrorMessage reads it. */
class Fail(val status: Int, override val message: String) : RuntimeException(message)

/** What a route answers: the envelope's data and message. */
class Reply(val data: Any?, val message: String? = null, val status: Int = 200)

private class Route(val method: String, val segments: List<String>, val auth: Boolean, val handler: (Call) -> Reply)

class Backend private constructor(val state: State) {
    private val routes = mutableListOf<Route>()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/api/v1/"
    lateinit var sockets: Sockets
        private set
    val accounts = Accounts(this)
    val profiles = Profiles(this)
    val discovery = Discovery(this)
    val chat = Chat(this)
    val gifts = Gifts(this)
    val plans = Plans(this)

    /** Billing answers unpaid; only code among the tests switches this on. */
    @Volatile
    var paymentsSucceed = false

    fun route(method: String, path: String, auth: Boolean = true, handler: (Call) -> Reply) {
        routes += Route(method, path.split('/'), auth, handler)
    }

    private fun serve(): Backend {
        state.backend = this
        accounts.register(); profiles.register(); discovery.register(); chat.register(); gifts.register(); plans.register()
        server.createContext("/") { ex -> handle(ex) }
        server.executor = Executors.newFixedThreadPool(8)
        server.start()
        sockets = Sockets(state).also { it.start() }
        return this
    }

    /** The URL at which a stored file is served back. */
    fun fileUrl(name: String) = "http://127.0.0.1:$port/files/$name"

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath
            if (path.startsWith("/files/") && ex.requestMethod == "GET") {
                val name = path.removePrefix("/files/")
                val bytes = state.files[name] ?: Seed.photo(name) ?: return send(ex, 404, envelope(false, "No such file", null))
                ex.responseHeaders.add("Content-Type", if (name.endsWith(".png")) "image/png" else "image/jpeg")
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
                return
            }
            val rel = path.removePrefix("/api/v1/").trimEnd('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            val body = ex.requestBody.readBytes()
            var matched: Pair<Route, Map<String, String>>? = null
            for (r in routes) {
                if (r.method != ex.requestMethod || r.segments.size != rel.size) continue
                val params = mutableMapOf<String, String>()
                val ok = r.segments.indices.all { i ->
                    val s = r.segments[i]
                    if (s.startsWith("{")) { params[s.trim('{', '}')] = rel[i]; true } else s == rel[i]
                }
                // A literal segment wins over a parameter ("profile/me" over "profile/{id}").
                if (ok && (matched == null || params.size < matched.second.size)) matched = r to params
            }
            val (route, params) = matched ?: return send(ex, 404, envelope(false, "Not found: ${ex.requestMethod} ${rel.joinToString("/")}", null))
            val user = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()?.let { state.userByToken(it) }
            if (route.auth && user == null) return send(ex, 401, envelope(false, "Please sign in again", null))
            val reply = synchronized(state) { route.handler(Call(ex.requestMethod, params, query, body, ex.requestHeaders.getFirst("Content-Type"), user)) }
            send(ex, reply.status, envelope(true, reply.message, reply.data))
        } catch (f: Fail) {
            send(ex, f.status, envelope(false, f.message, null))
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, envelope(false, "Something went wrong on our side", null))
        }
    }

    private fun envelope(success: Boolean, message: String?, data: Any?) = JsonObject().apply {
        addProperty("success", success)
        addProperty("message", message)
        add("data", gson.toJsonTree(data))
    }

    private fun send(ex: HttpExchange, status: Int, json: JsonElement) {
        val bytes = gson.toJson(json).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        val gson: Gson = GsonBuilder().serializeNulls().create()
        private var shared: Backend? = null

        /** The one stand-in of this JVM, started on first use; also points the app at it. */
        @JvmStatic
        @Synchronized
        fun start(): Backend = shared ?: Backend(State(Seed.load())).serve().also {
            shared = it
            System.setProperty("talvatia.baseUrl", it.baseUrl)
            System.setProperty("talvatia.socketUrl", it.sockets.url)
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val b = start()
            println("Backend stand-in: REST ${b.baseUrl}  socket.io ${b.sockets.url}")
            println("Start the app against it with -Dtalvatia.baseUrl=${b.baseUrl} -Dtalvatia.socketUrl=${b.sockets.url}")
            Thread.currentThread().join()
        }

        private val clock = AtomicInteger()

        /** Now as ISO-8601; successive calls never give the same instant, so "newest first" is stable. */
        fun now(): String = Instant.now().plusMillis(clock.incrementAndGet().toLong()).toString()
    }
}
