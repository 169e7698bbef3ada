/*
 * Forwards each lookup call straight to the shared API service and returns its result unchanged,
 * so callers get whatever that service method returns; nothing here caches or handles errors.
 */
package com.talvatia.app.data

import com.talvatia.app.network.ApiClient
import com.talvatia.app.network.ApiService
import com.talvatia.app.network.SubmitTraitRequest

/**
 * Thin data-layer wrapper over [ApiService] for all lookup/reference endpoints.
 */
class LookupRepository {
    /**
     * Read from ApiClient when the repository is constructed; every method below goes through this
     * one service.
     */
    private val api = ApiClient.service

    suspend fun getGenders() = api.getGenders()
    suspend fun getMaritalStatuses() = api.getMaritalStatuses()
    suspend fun getPersonalityTraits() = api.getPersonalityTraits()
    /**
     * The only write here: the label is wrapped in a SubmitTraitRequest before sending.
     */
    suspend fun submitPersonalityTrait(label: String) = api.submitPersonalityTrait(SubmitTraitRequest(label))
    suspend fun getDrinkingHabits() = api.getDrinkingHabits()
    suspend fun getSmokingHabits() = api.getSmokingHabits()
    suspend fun getReligions() = api.getReligions()
    suspend fun getBodyTypes() = api.getBodyTypes()
    suspend fun getIncomeRanges() = api.getIncomeRanges()
    suspend fun getHobbies() = api.getHobbies()
    suspend fun getLanguages() = api.getLanguages()
    suspend fun getLookingFor() = api.getLookingFor()
    suspend fun getEducationLevels() = api.getEducationLevels()
    suspend fun getEyeColours() = api.getEyeColours()
    suspend fun getHairColours() = api.getHairColours()
    suspend fun getYesNoMaybe() = api.getYesNoMaybe()
    suspend fun getPets() = api.getPets()
}
