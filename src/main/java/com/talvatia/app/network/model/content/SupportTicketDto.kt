/*
 * Describes a support ticket; timestamps stay plain strings, and messages default to an empty
 * list.
 */
package com.talvatia.app.network.model.content

data class SupportTicketDto(
    val id: String,
    val subject: String,
    val status: String,
    val createdAt: String,
    val updatedAt: String,
    val messages: List<SupportTicketMessageDto> = emptyList()
)
