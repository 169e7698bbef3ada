/*
 * Orders matches by createdAt text, greatest first, with a null createdAt compared as empty text.
 */
package com.talvatia.app.ui.common

import com.talvatia.app.network.model.discovery.MatchDto

private class ReconcileMatchesByCreatedAtDesc<T> : Comparator<MatchDto> {
    override fun compare(
        first: MatchDto,
        second: MatchDto
    ): Int = compareValues(second.createdAt.orEmpty(), first.createdAt.orEmpty())
}
