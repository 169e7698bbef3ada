/*
 * Pairs a content page title with its body text; both may be null.
 */
package com.talvatia.app.network.model.content

data class ContentPageDto(
    val title: String?,
    val body: String?
)
