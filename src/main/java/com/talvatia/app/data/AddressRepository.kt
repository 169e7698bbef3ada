/*
 * Thin suspend wrapper over ApiClient.service for the user's saved addresses and pincode lookup;
 * each method forwards its arguments unchanged and returns the service's result as is.
 */
package com.talvatia.app.data

import com.talvatia.app.network.ApiClient
import com.talvatia.app.network.model.profile.AddressRequest

class AddressRepository {

    private val api = ApiClient.service

    suspend fun getAddresses() = api.getAddresses()
    suspend fun createAddress(request: AddressRequest) = api.saveAddress(request)
    suspend fun updateAddress(id: String, request: AddressRequest) = api.updateAddress(id, request)
    suspend fun deleteAddress(id: String) = api.deleteAddress(id)
    suspend fun lookupPincode(pin: String) = api.lookupPincode(pin)

}
