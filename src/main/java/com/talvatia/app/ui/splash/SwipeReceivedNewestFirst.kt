/*
 * Orders received swipes by createdAt descending, newest first, with a null createdAt compared as
 * an empty string.
 */
package com.talvatia.app.ui.splash

import com.talvatia.app.network.model.discovery.SwipeReceivedDto

class SwipeReceivedNewestFirst : Comparator<SwipeReceivedDto> {
    override fun compare(first: SwipeReceivedDto, second: SwipeReceivedDto): Int =
        compareValues(second.createdAt ?: "", first.createdAt ?: "")
}
