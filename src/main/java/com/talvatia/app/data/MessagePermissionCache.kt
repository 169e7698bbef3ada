/*
 * Maps conversation ids to a send-permission reason string; setting the same id again replaces the
 * earlier reason.
 */
package com.talvatia.app.data

/**
 * Caches the per-conversation send-permission reason.
 */
object MessagePermissionCache {
    private val reasons = mutableMapOf<String, String>()

    fun get(conversationId: String): String? = reasons[conversationId]

    fun set(conversationId: String, reason: String) {
        reasons[conversationId] = reason
    }
}
