/*
 * Forwards content, support-ticket and contact requests to the shared ApiClient.service, one call
 * per method. It hands back each Retrofit Response untouched, so callers check for success and
 * unwrap ApiResponse themselves.
 */
package com.talvatia.app.data

import com.talvatia.app.network.ApiClient
import com.talvatia.app.network.model.ApiResponse
import com.talvatia.app.network.model.content.ContactInfoDto
import com.talvatia.app.network.model.content.ContentPageDto
import com.talvatia.app.network.model.content.SupportTicketDto
import com.talvatia.app.network.model.content.SupportTicketReplyRequest
import com.talvatia.app.network.model.content.SupportTicketRequest
import retrofit2.Response

class ContentRepository {

    /**
     * Read once per repository instance, and every method below goes through it.
     */
    private val api = ApiClient.service

    // ── Public Content ─────────────────────────────────────────────────────────

    suspend fun getFaq(): Response<ApiResponse<ContentPageDto>> =
        api.getFaq()

    suspend fun getTermsAndConditions(): Response<ApiResponse<ContentPageDto>> =
        api.getTermsAndConditions()

    // ── Support Tickets ───────────────────────────────────────────────────────

    suspend fun submitSupportTicket(
        subject: String,
        message: String
    ): Response<ApiResponse<SupportTicketDto>> =
        api.submitSupportTicket(SupportTicketRequest(subject, message))

    suspend fun getMySupportTickets(): Response<ApiResponse<List<SupportTicketDto>>> =
        api.getMySupportTickets()

    /**
     * The ticket id travels as its own argument and only the message is wrapped in
     * SupportTicketReplyRequest, whereas submitSupportTicket packs subject and message into one
     * SupportTicketRequest.
     */
    suspend fun replyToSupportTicket(
        ticketId: String,
        message: String
    ): Response<ApiResponse<SupportTicketDto>> =
        api.replyToSupportTicket(ticketId, SupportTicketReplyRequest(message))

    // ── Contact Info ───────────────────────────────────────────────────────────

    suspend fun getContactInfo(): Response<ApiResponse<ContactInfoDto>> =
        api.getContactInfo()
}
