/*
 * Sorts swipes by createdAt string, largest first. A null createdAt compares as the smallest
 * string, so it sorts last.
 */
package com.talvatia.app.ui.matches

import com.talvatia.app.network.model.discovery.SwipeReceivedDto

private class CreatedAtDescending : Comparator<SwipeReceivedDto> {
    override fun compare(
        a: SwipeReceivedDto,
        b: SwipeReceivedDto
    ): Int = compareValues(
        b.createdAt ?: "",
        a.createdAt ?: ""
    )
}
