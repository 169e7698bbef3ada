/*
 * Carries optional error detail for a response, with code null when absent.
 */
package com.talvatia.app.network.model

data class ApiErrorDetails(
    val code: String? = null
)
