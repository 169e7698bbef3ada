/*
 * Carries optional email and WhatsApp contact values; either field may be null.
 */
package com.talvatia.app.network.model.content

data class ContactInfoDto(
    val email: String?,
    val whatsapp: String?
)
