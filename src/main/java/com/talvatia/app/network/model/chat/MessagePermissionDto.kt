/*
 * Whether messaging is allowed; reason and lastActiveAt default to null when not supplied.
 */
package com.talvatia.app.network.model.chat

data class MessagePermissionDto(
    val canMessage: Boolean,
    val reason: String? = null,
    val lastActiveAt: String? = null
)
