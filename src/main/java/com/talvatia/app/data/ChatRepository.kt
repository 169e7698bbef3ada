/*
 * Exposes the chat endpoints of ApiClient.service as suspend calls: blocking, conversations,
 * messages and message requests. Each method wraps its arguments in a request object where the
 * endpoint needs one. It returns the service's result unchanged, with no caching or session side
 * effects.
 */
package com.talvatia.app.data

import com.talvatia.app.network.ApiClient
import com.talvatia.app.network.model.chat.BlockUserRequest
import com.talvatia.app.network.model.chat.JoinConversationRequest
import com.talvatia.app.network.model.chat.RespondToMessageRequestRequest
import com.talvatia.app.network.model.chat.SendMessageRequest

class ChatRepository {

    private val api = ApiClient.service

    suspend fun blockUser(userId: String) = api.blockUser(BlockUserRequest(userId))

    suspend fun getBlockedUsers() = api.getBlockedUsers()

    /**
     * Unblocking reuses BlockUserRequest; only the endpoint differs from blockUser.
     */
    suspend fun unblockUser(userId: String) = api.unblockUser(BlockUserRequest(userId))

    suspend fun getConversations() = api.getConversations()

    suspend fun deleteConversation(conversationId: String) = api.deleteConversation(conversationId)

    suspend fun getConversation(conversationId: String) = api.getConversation(conversationId)

    /** Creates or joins the conversation between the caller and the given user. */
    suspend fun joinConversation(userId: String) = api.joinConversation(JoinConversationRequest(userId))

    suspend fun getMessagePermission(userId: String) = api.getMessagePermission(userId)

    suspend fun getMessages(conversationId: String) = api.getMessages(conversationId)

    /** Marks the conversation as seen server-side. */
    suspend fun markSeen(conversationId: String) = api.markConversationSeen(conversationId)

    /**
     * The conversation id goes inside the request object here, whereas getMessages and markSeen
     * pass it as a separate argument.
     */
    suspend fun sendMessage(conversationId: String, body: String) =
        api.sendMessage(SendMessageRequest(conversationId, body))

    /** Answers a message request with "ACCEPTED" or "DECLINED". */
    suspend fun respondToMessageRequest(conversationId: String, accept: Boolean) =
        api.respondToMessageRequest(
            conversationId,
            RespondToMessageRequestRequest(if (accept) "ACCEPTED" else "DECLINED")
        )
}
