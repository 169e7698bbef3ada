/*
 * Backend stand-in: the socket.io side (BuildConfig.SOCKET_URL), served by netty-socketio. A
 * client authenticates with its access token in the handshake's auth; each user's sockets share a
 * room, to which the REST side's events go (match:new, match:ended, like:new, gift:update,
 * notification:new, message:new, received-message, conversation:updated). The client emits
 * join-conversation / leave-conversation and send-message, which is answered by an ack
 * {status, message}, as network/SocketManager reads it.
 */
package com.talvatia.stubs.backend

import com.corundumstudio.socketio.AckRequest
import com.corundumstudio.socketio.AuthTokenResult
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.namespace.Namespace
import com.fasterxml.jackson.databind.ObjectMapper
import java.net.ServerSocket

class Sockets(private val state: State) {
    private val port = ServerSocket(0).use { it.localPort }
    val url = "http://127.0.0.1:$port"
    private val jackson = ObjectMapper()
    private val server = SocketIOServer(Configuration().apply {
        hostname = "127.0.0.1"
        port = this@Sockets.port
    })

    fun start() {
        // Only clients that bring a live access token get in. The default namespace connects at the
        // handshake, before the token arrives, so the user's room is joined here.
        server.getNamespace(Namespace.DEFAULT_NAME).addAuthTokenListener { auth, client ->
            val user = userOf(auth) ?: return@addAuthTokenListener AuthTokenResult(false, "Please sign in again")
            client.joinRoom(user.id)
            AuthTokenResult.AuthTokenResultSuccess
        }
        server.addEventListener("join-conversation", String::class.java) { client, id, _ -> client.joinRoom("conversation:$id") }
        server.addEventListener("leave-conversation", String::class.java) { client, id, _ -> client.leaveRoom("conversation:$id") }
        server.addEventListener("send-message", Map::class.java) { client, data, ack -> sendMessage(client, data, ack) }
        server.start()
    }

    private fun sendMessage(client: SocketIOClient, data: Map<*, *>, ack: AckRequest) {
        val answer = try {
            synchronized(state) {
                val me = userOf(client.handshakeData.authToken) ?: throw Fail(401, "BLOCKED")
                val conv = state.backend.chat.conversations[data["conversationId"] as? String]
                    ?.takeIf { it.a == me.id || it.b == me.id } ?: throw Fail(404, "NOT_FOUND")
                val (status, message) = state.backend.chat.send(me, conv, data["body"] as? String ?: "", data["imageUrl"] as? String)
                mapOf("status" to status, "message" to message?.let { node(it) })
            }
        } catch (f: Fail) {
            mapOf("status" to f.message)
        }
        if (ack.isAckRequested) ack.sendAckData(answer)
    }

    /** Sends [data] (a Gson tree or plain object) to every socket of the user. */
    fun emit(userId: String, event: String, data: Any) {
        server.getRoomOperations(userId).sendEvent(event, node(data))
    }

    private fun node(data: Any) = jackson.readTree(Backend.gson.toJson(data))

    private fun userOf(auth: Any?): User? = ((auth as? Map<*, *>)?.get("token") as? String)?.let { state.userByToken(it) }
}
