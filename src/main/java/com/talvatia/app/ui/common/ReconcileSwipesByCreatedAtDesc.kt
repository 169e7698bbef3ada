package com.talvatia.app.ui.common

import com.talvatia.app.network.model.discovery.SwipeReceivedDto

/**
 * Swapped arguments put larger createdAt first; null sorts last as empty.
 */
private class ReconcileSwipesByCreatedAtDesc<T> : Comparator<SwipeReceivedDto> {
    override fun compare(
        p0: SwipeReceivedDto,
        p1: SwipeReceivedDto
    ): Int = compareValues(p1.createdAt.orEmpty(), p0.createdAt.orEmpty())
}
