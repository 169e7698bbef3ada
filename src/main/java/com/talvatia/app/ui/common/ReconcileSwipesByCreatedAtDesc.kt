/*
 * Orders received swipes by createdAt text, greatest first, with a null createdAt compared as
 * empty text.
 */
package com.talvatia.app.ui.common

import com.talvatia.app.network.model.discovery.SwipeReceivedDto

private class ReconcileSwipesByCreatedAtDesc<T> : Comparator<SwipeReceivedDto> {
    override fun compare(
        first: SwipeReceivedDto,
        second: SwipeReceivedDto
    ): Int = compareValues(second.createdAt.orEmpty(), first.createdAt.orEmpty())
}
