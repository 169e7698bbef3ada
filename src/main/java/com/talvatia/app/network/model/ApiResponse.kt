/*
 * Generic response wrapper holding a success flag, optional message, optional payload of type T
 * and optional errors.
 */
package com.talvatia.app.network.model

data class ApiResponse<T>(
    val success: Boolean,
    val message: String?,
    val data: T?,
    val errors: ApiErrorDetails? = null
)
