/*
 * Blocked-user record: string id, integer customer id, and a profile that defaults to null.
 */
package com.talvatia.app.network.model.chat

import com.talvatia.app.network.model.profile.Profile

data class BlockedUserDto(
    val id: String,
    val customerId: Int,
    val profile: Profile? = null
)
