/*
 * Describes one ticket message with its sender and timestamp, both kept as plain strings.
 */
package com.talvatia.app.network.model.content

data class SupportTicketMessageDto(
    val id: String,
    val sender: String,
    val message: String,
    val createdAt: String
)
