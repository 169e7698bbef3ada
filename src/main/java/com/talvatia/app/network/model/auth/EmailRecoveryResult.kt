/*
 * Holds a single email value that may be null.
 */
package com.talvatia.app.network.model.auth

data class EmailRecoveryResult(
    val email: String?
)
