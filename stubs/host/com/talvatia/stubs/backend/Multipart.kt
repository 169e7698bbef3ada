/*
 * Backend stand-in: reads the file parts of a multipart/form-data body (the app's uploads).
 */
package com.talvatia.stubs.backend

object Multipart {
    /** Form name -> (file name, bytes) of each part of the body. */
    fun parse(contentType: String?, body: ByteArray): Map<String, Pair<String, ByteArray>> {
        val boundary = contentType?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() } ?: return emptyMap()
        val text = String(body, Charsets.ISO_8859_1)
        val parts = mutableMapOf<String, Pair<String, ByteArray>>()
        for (chunk in text.split("--$boundary")) {
            val headerEnd = chunk.indexOf("\r\n\r\n")
            if (headerEnd < 0) continue
            val headers = chunk.substring(0, headerEnd)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val file = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: name
            val content = chunk.substring(headerEnd + 4).removeSuffix("\r\n")
            parts[name] = file to content.toByteArray(Charsets.ISO_8859_1)
        }
        return parts
    }
}
