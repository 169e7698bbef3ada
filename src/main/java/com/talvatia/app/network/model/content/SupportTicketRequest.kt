/*
 * Request payload pairing a ticket subject with message text; neither may be null.
 */
package com.talvatia.app.network.model.content

data class SupportTicketRequest(
    val subject: String,
    val message: String
)
