/*
 * Passes feed, swipe, match, report and liked or disliked history calls straight to the shared
 * ApiClient.service and returns each Retrofit Response as is. The feed and match-count methods
 * share one filter set in which every filter defaults to null, so callers name only the filters
 * they use.
 */
package com.talvatia.app.data

import com.talvatia.app.network.ApiClient
import com.talvatia.app.network.model.ApiResponse
import com.talvatia.app.network.model.discovery.LikedDislikedPage
import com.talvatia.app.network.model.discovery.MatchCountDto
import com.talvatia.app.network.model.discovery.MatchDto
import com.talvatia.app.network.model.discovery.ReportUserRequest
import com.talvatia.app.network.model.discovery.SwipeCountsDto
import com.talvatia.app.network.model.discovery.SwipeReceivedDto
import com.talvatia.app.network.model.discovery.SwipeRequest
import com.talvatia.app.network.model.discovery.SwipeResult
import com.talvatia.app.network.model.discovery.UndoSwipeResult
import com.talvatia.app.network.model.profile.ProfileResponse
import retrofit2.Response

class DiscoveryRepository {

    private val api = ApiClient.service

    /**
     * Filters are forwarded by position in the service's parameter order. Many neighbours share a
     * type, so reordering either list still compiles but sends a value under the wrong filter.
     * limit defaults to 20.
     */
    suspend fun getFeed(
        limit: Int = 20,
        minAge: Int? = null,
        maxAge: Int? = null,
        maxDistanceKm: Int? = null,
        religions: String? = null,
        genders: String? = null,
        lookingFor: String? = null,
        verifiedOnly: Boolean? = null,
        activeOnly: Boolean? = null,
        education: String? = null,
        bodyTypes: String? = null,
        maritalStatuses: String? = null,
        smokingHabits: String? = null,
        drinkingHabits: String? = null,
        incomeRanges: String? = null,
        pets: String? = null,
        hasAddressOnly: Boolean? = null,
        minHeightCm: Int? = null,
        maxHeightCm: Int? = null,
        genderIdentities: String? = null,
    ): Response<ApiResponse<List<ProfileResponse>>> =
        api.getDiscoveryFeed(
            limit, minAge, maxAge, maxDistanceKm, religions, genders, lookingFor, verifiedOnly, activeOnly,
            education, bodyTypes, maritalStatuses, smokingHabits, drinkingHabits, incomeRanges, pets, hasAddressOnly,
            minHeightCm, maxHeightCm, genderIdentities
        )

    /**
     * Takes the same filters as getFeed minus limit, in the same order, so one filter set serves
     * both calls; keep the two lists in step when adding a filter.
     */
    suspend fun getMatchCount(
        minAge: Int? = null,
        maxAge: Int? = null,
        maxDistanceKm: Int? = null,
        religions: String? = null,
        genders: String? = null,
        lookingFor: String? = null,
        verifiedOnly: Boolean? = null,
        activeOnly: Boolean? = null,
        education: String? = null,
        bodyTypes: String? = null,
        maritalStatuses: String? = null,
        smokingHabits: String? = null,
        drinkingHabits: String? = null,
        incomeRanges: String? = null,
        pets: String? = null,
        hasAddressOnly: Boolean? = null,
        minHeightCm: Int? = null,
        maxHeightCm: Int? = null,
        genderIdentities: String? = null,
    ): Response<ApiResponse<MatchCountDto>> =
        api.getDiscoveryMatchCount(
            minAge, maxAge, maxDistanceKm, religions, genders, lookingFor, verifiedOnly, activeOnly,
            education, bodyTypes, maritalStatuses, smokingHabits, drinkingHabits, incomeRanges, pets, hasAddressOnly,
            minHeightCm, maxHeightCm, genderIdentities
        )

    /**
     * Only like returns a SwipeResult body; dislike yields ApiResponse<Unit> and carries no result
     * data.
     */
    suspend fun like(userId: String): Response<ApiResponse<SwipeResult>> =
        api.likeUser(SwipeRequest(userId))

    suspend fun dislike(userId: String): Response<ApiResponse<Unit>> =
        api.dislikeUser(SwipeRequest(userId))

    /**
     * Takes no profile id, so which swipe gets reverted is left to the service.
     */
    suspend fun undoSwipe(): Response<ApiResponse<UndoSwipeResult>> =
        api.undoSwipe()

    suspend fun getMatches(): Response<ApiResponse<List<MatchDto>>> =
        api.getMatches()

    suspend fun getLikesReceived(): Response<ApiResponse<List<SwipeReceivedDto>>> =
        api.getLikesReceived()

    /**
     * The reported user id and the reason are sent together in one ReportUserRequest.
     */
    suspend fun report(userId: String, reason: String): Response<ApiResponse<Unit>> =
        api.reportUser(ReportUserRequest(userId, reason))

    /**
     * cursor defaults to null and limit to 20; getDislikedProfiles takes the same pair and returns
     * the same page type.
     */
    suspend fun getLikedProfiles(cursor: String? = null, limit: Int = 20): Response<ApiResponse<LikedDislikedPage>> =
        api.getLikedProfiles(cursor, limit)

    suspend fun getDislikedProfiles(cursor: String? = null, limit: Int = 20): Response<ApiResponse<LikedDislikedPage>> =
        api.getDislikedProfiles(cursor, limit)

    suspend fun getSwipeCounts(): Response<ApiResponse<SwipeCountsDto>> =
        api.getSwipeCounts()
}
