/*
 * Identifies a gift user by string id and integer customerId, with profile left null when none is
 * given.
 */
package com.talvatia.app.network

import com.talvatia.app.network.model.profile.Profile

data class GiftUserDto(
    val id: String,
    val customerId: Int,
    val profile: Profile? = null,
)
