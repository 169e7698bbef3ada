/*
 * Records a received swipe by id, with a nullable sender profile and an optional timestamp string.
 */
package com.talvatia.app.network.model.discovery

import com.talvatia.app.network.model.profile.ProfileResponse

data class SwipeReceivedDto(
    val id: String,
    val sender: ProfileResponse?,
    val createdAt: String? = null
)
