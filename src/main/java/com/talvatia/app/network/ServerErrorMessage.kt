package com.talvatia.app.network

import com.google.gson.Gson
import com.talvatia.app.network.model.ApiResponse
import retrofit2.Response

/**
 * The server's own message for a failed call, else [fallback]. A 2xx reply carries the
 * [ApiResponse] envelope in body(); a non-2xx one carries the same envelope unparsed in
 * errorBody(), which is read (and so used up) here. A blank message, or an error body that is
 * not that JSON, gives [fallback].
 */
fun Response<*>.serverErrorMessage(fallback: String): String {
    val message = (body() as? ApiResponse<*>)?.message
        ?: runCatching { Gson().fromJson(errorBody()?.string(), ApiResponse::class.java)?.message }.getOrNull()
    return message?.takeIf { it.isNotBlank() } ?: fallback
}
