/*
 * Orders matches by createdAt descending, newest first, with a null createdAt compared as an empty
 * string.
 */
package com.talvatia.app.ui.splash

import com.talvatia.app.network.model.discovery.MatchDto

class MatchNewestFirst : Comparator<MatchDto> {
    override fun compare(first: MatchDto, second: MatchDto): Int =
        compareValues(second.createdAt ?: "", first.createdAt ?: "")
}
