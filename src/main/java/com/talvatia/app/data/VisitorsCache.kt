package com.talvatia.app.data

import com.talvatia.app.network.model.profile.VisitorsResponse

/** Cache for the last visitors page, so the visitors screen can paint before its refetch. */
object VisitorsCache {
    var data: VisitorsResponse? = null
}
