/*
 * Holds a single status string and no other field.
 */
package com.talvatia.app.network.model.chat

data class RespondToMessageRequestRequest(val status: String)
