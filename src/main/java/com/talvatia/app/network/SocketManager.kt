package com.talvatia.app.network

import com.google.gson.Gson
import com.talvatia.app.BuildConfig
import com.talvatia.app.network.model.chat.MessageDto
import com.talvatia.app.util.SessionManager
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject

/**
 * The app's one socket.io connection. The URL is the system property `talvatia.socketUrl` when
 * set, else [BuildConfig.SOCKET_URL]; the access token goes in the handshake's auth as `token`.
 */
object SocketManager {

    @Volatile
    private var socket: Socket? = null

    /**
     * Returns the shared socket, creating and connecting it on the first call after start or
     * after [disconnect]; later calls hand back the same instance. Listeners run on the socket's
     * own thread.
     */
    @Synchronized
    fun connect(): Socket {
        socket?.let { return it }
        val options = IO.Options().apply {
            // A fresh manager per connection, so a new sign-in never reuses the old handshake.
            forceNew = true
            SessionManager.getAccessToken()?.let { auth = mapOf("token" to it) }
        }
        val url = System.getProperty("talvatia.socketUrl") ?: BuildConfig.SOCKET_URL
        return IO.socket(url, options).also {
            socket = it
            it.connect()
        }
    }

    /** The shared socket if one was created and not disconnected since, else null. */
    fun current(): Socket? = socket

    /** Drops every listener and closes the socket; the next [connect] opens a new one. */
    @Synchronized
    fun disconnect() {
        socket?.let {
            it.off()
            it.disconnect()
        }
        socket = null
    }

    /**
     * Emits "send-message" `{conversationId, body, imageUrl}` and routes the server's
     * acknowledgement, one object `{status, message}`:
     * - status "SENT", or "REQUEST_SENT" when it went out as a message request ([onRequestSent]);
     *   `message` is the stored [MessageDto], whose usedFreeTrial / usedMessageCredit flags call
     *   [onFreeTrialUsed] with freeMessagesRemaining / [onCreditUsed];
     * - any other status means the send was refused, and goes to [onDenied].
     * The callbacks run on the socket's thread, not the main thread.
     */
    fun sendMessage(
        conversationId: String,
        body: String,
        imageUrl: String?,
        onDenied: (String) -> Unit,
        onRequestSent: () -> Unit,
        onFreeTrialUsed: (Int) -> Unit,
        onCreditUsed: () -> Unit,
    ) {
        val payload = JSONObject()
            .put("conversationId", conversationId)
            .put("body", body)
            .put("imageUrl", imageUrl ?: JSONObject.NULL)
        connect().emit("send-message", arrayOf<Any>(payload), Ack { args ->
            val ack = args.firstOrNull() as? JSONObject ?: return@Ack
            val status = ack.optString("status")
            if (status != "SENT" && status != "REQUEST_SENT") {
                onDenied(status)
                return@Ack
            }
            if (status == "REQUEST_SENT") onRequestSent()
            val sent = ack.optJSONObject("message")?.let { gson.fromJson(it.toString(), MessageDto::class.java) }
            if (sent?.usedFreeTrial == true) onFreeTrialUsed(sent.freeMessagesRemaining)
            if (sent?.usedMessageCredit == true) onCreditUsed()
        })
    }

    private val gson = Gson()
}
