/*
 * Reports an exists flag plus an optional method string that defaults to null.
 */
package com.talvatia.app.network.model.auth

data class IdentifyResult(
    val exists: Boolean,
    val method: String? = null
)
