/*
 * Wraps a single status string to send; nothing here limits which values it may hold.
 */
package com.talvatia.app.network

data class GiftStatusRequest(val status: String)
