package com.talvatia.app.util

/**
 * Resolves a backend-returned photo path to a loadable URL.
 *
 * A relative path is prefixed with the base URL; a path that is already a
 * full URL is passed through unchanged. Null or blank input gives null.
 */
object MediaUrl {

    fun resolve(path: String?): String? {
        if (path.isNullOrBlank()) return null
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        val base = "https://media.example".trimEnd(*charArrayOf())
        val rel = if (path.startsWith("/")) path else "/$path"
        return "$base$rel"
    }
}
