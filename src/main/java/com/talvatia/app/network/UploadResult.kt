package com.talvatia.app.network

/**
 * Where an uploaded file is served from: a full URL or a path that MediaUrl resolves.
 */
data class UploadResult(val url: String)
