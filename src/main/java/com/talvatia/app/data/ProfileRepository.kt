/*
 * Forwards profile, visitor, location and selfie-verification calls to the shared API service,
 * building the request bodies those calls need and returning each result unchanged.
 */
package com.talvatia.app.data

import com.talvatia.app.network.ApiClient
import com.talvatia.app.network.ApiService
import com.talvatia.app.network.model.profile.AddressRequest
import com.talvatia.app.network.model.profile.SaveCoordinatesRequest
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Thin data-layer wrapper over [ApiService] for profiles, visitors,
 * address, coordinates and verification.
 */
class ProfileRepository {
    private val api = ApiClient.service

    suspend fun getMyProfile() = api.getMyProfile()
    suspend fun getUserProfile(userId: String) = api.getUserProfile(userId)
    suspend fun updateProfile(request: UpdateProfileRequest) = api.updateProfile(request)
    suspend fun getVisitors() = api.getVisitors()
    suspend fun markVisitorsSeen() = api.markVisitorsSeen()
    suspend fun deleteVisitor(id: String) = api.deleteVisitor(id)
    suspend fun saveCoordinates(lat: Double, lng: Double) =
        api.saveCoordinates(SaveCoordinatesRequest(lat, lng))

    /**
     * Only line1 is positional; the rest are named, so this method's country, state, city order
     * need not match the request's, and pincode is sent as postalCode.
     */
    suspend fun saveAddress(line1: String, country: String, state: String, city: String, pincode: String) =
        api.saveAddress(AddressRequest(line1, city = city, state = state, country = country, postalCode = pincode))

    suspend fun submitSelfieVerification(file: File) = api.submitSelfieVerification(
        MultipartBody.Part.createFormData("selfie", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())),
    )
}
