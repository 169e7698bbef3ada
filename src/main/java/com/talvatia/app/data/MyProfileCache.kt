package com.talvatia.app.data

import com.talvatia.app.network.model.profile.AddressResponse
import com.talvatia.app.network.model.profile.ProfileResponse

/** Cache for the logged-in user's own profile and address. */
object MyProfileCache {
    var profile: ProfileResponse? = null
    /**
     * A null address alone is ambiguous. Use addressConfirmedMissing to tell unknown from absent.
     */
    var address: AddressResponse? = null
    /** Whether the user is known to have no address. */
    var addressConfirmedMissing: Boolean = false
}
