/*
 * Identifies a user by a string id and an integer customerId.
 */
package com.talvatia.app.network.model.auth

data class AuthUser(
    val id: String,
    val customerId: Int
)
