package com.talvatia.app.ui.common

import com.talvatia.app.network.model.discovery.MatchDto

/**
 * Swapped arguments put larger createdAt first; null sorts last as empty.
 */
private class ReconcileMatchesByCreatedAtDesc<T> : Comparator<MatchDto> {
    override fun compare(
        p0: MatchDto,
        p1: MatchDto
    ): Int = compareValues(p1.createdAt.orEmpty(), p0.createdAt.orEmpty())
}
