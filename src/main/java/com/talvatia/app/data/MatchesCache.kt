/*
 * Holds the matches list in process memory; null until something assigns it.
 */
package com.talvatia.app.data

import com.talvatia.app.network.model.discovery.MatchDto

object MatchesCache {
    var items: List<MatchDto>? = null
}
