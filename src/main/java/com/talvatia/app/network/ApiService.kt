/*
 * Declares every backend HTTP route the app calls, as a Retrofit interface whose implementation
 * Retrofit generates at runtime. Each method is a suspend function that sends one request and
 * returns Response<ApiResponse<T>>. Because the return type is Response, a non-2xx status does not
 * throw: the caller must check it, and body() is null while the error content sits in errorBody().
 * Transport failures still surface as thrown IOExceptions from the suspend call. Relative paths
 * are resolved against the Retrofit instance's base URL, and nullable @Query arguments left at
 * null are left out of the URL entirely.
 */
package com.talvatia.app.network

import com.talvatia.app.network.model.ApiResponse
import com.talvatia.app.network.model.auth.AuthResult
import com.talvatia.app.network.model.auth.EmailRecoveryResult
import com.talvatia.app.network.model.auth.ForgotEmailRequest
import com.talvatia.app.network.model.auth.ForgotPasswordRequest
import com.talvatia.app.network.model.auth.GoogleCompleteRequest
import com.talvatia.app.network.model.auth.GoogleLoginRequest
import com.talvatia.app.network.model.auth.GoogleLoginResult
import com.talvatia.app.network.model.auth.IdentifyRequest
import com.talvatia.app.network.model.auth.IdentifyResult
import com.talvatia.app.network.model.auth.LoginRequest
import com.talvatia.app.network.model.auth.RegisterWithPhoneRequest
import com.talvatia.app.network.model.auth.ResetPasswordRequest
import com.talvatia.app.network.model.auth.SendOtpRequest
import com.talvatia.app.network.model.auth.UpdateFcmTokenRequest
import com.talvatia.app.network.model.auth.VerifyEmailRecoveryRequest
import com.talvatia.app.network.model.auth.VerifyOtpRequest
import com.talvatia.app.network.model.auth.VerifyResetCodeRequest
import com.talvatia.app.network.model.chat.BlockUserRequest
import com.talvatia.app.network.model.chat.BlockedUserDto
import com.talvatia.app.network.model.chat.ConversationDto
import com.talvatia.app.network.model.chat.JoinConversationRequest
import com.talvatia.app.network.model.chat.MessageDto
import com.talvatia.app.network.model.chat.MessagePermissionDto
import com.talvatia.app.network.model.chat.RespondToMessageRequestRequest
import com.talvatia.app.network.model.chat.SendMessageRequest
import com.talvatia.app.network.model.content.ContactInfoDto
import com.talvatia.app.network.model.content.ContentPageDto
import com.talvatia.app.network.model.content.SupportTicketDto
import com.talvatia.app.network.model.content.SupportTicketReplyRequest
import com.talvatia.app.network.model.content.SupportTicketRequest
import com.talvatia.app.network.model.discovery.LikedDislikedPage
import com.talvatia.app.network.model.discovery.MatchCountDto
import com.talvatia.app.network.model.discovery.MatchDto
import com.talvatia.app.network.model.discovery.ReportUserRequest
import com.talvatia.app.network.model.discovery.SwipeCountsDto
import com.talvatia.app.network.model.discovery.SwipeReceivedDto
import com.talvatia.app.network.model.discovery.SwipeRequest
import com.talvatia.app.network.model.discovery.SwipeResult
import com.talvatia.app.network.model.discovery.UndoSwipeResult
import com.talvatia.app.network.model.plan.BoostStatusDto
import com.talvatia.app.network.model.plan.BuyPlanRequest
import com.talvatia.app.network.model.plan.PlanDto
import com.talvatia.app.network.model.plan.PremiumStatusDto
import com.talvatia.app.network.model.plan.SubscriptionDto
import com.talvatia.app.network.model.profile.AddressRequest
import com.talvatia.app.network.model.profile.AddressResponse
import com.talvatia.app.network.model.profile.PincodeInfo
import com.talvatia.app.network.model.profile.Profile
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.network.model.profile.SaveCoordinatesRequest
import com.talvatia.app.network.model.profile.UpdateProfileRequest
import com.talvatia.app.network.model.profile.VisitorsResponse

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * All backend routes.
 */
interface ApiService {

    // ========================= auth =========================
    @POST("auth/identify")
    suspend fun identify(@Body body: IdentifyRequest): Response<ApiResponse<IdentifyResult>>

    /**
     * Body objects here and below are serialized by the converter installed on the Retrofit
     * instance, and the payload comes back as a plain string-to-string map, not a typed result.
     */
    @POST("auth/send-otp")
    suspend fun sendOtp(@Body body: SendOtpRequest): Response<ApiResponse<Map<String, String>>>

    /**
     * verifyOtp, registerWithPhone, login and googleComplete all return AuthResult, so callers can
     * handle their success results along one path.
     */
    @POST("auth/verify-otp")
    suspend fun verifyOtp(@Body body: VerifyOtpRequest): Response<ApiResponse<AuthResult>>

    @POST("auth/register-with-phone")
    suspend fun registerWithPhone(@Body body: RegisterWithPhoneRequest): Response<ApiResponse<AuthResult>>

    @POST("auth/login")
    suspend fun login(@Body body: LoginRequest): Response<ApiResponse<AuthResult>>

    /**
     * Unlike the other sign-in routes, googleLogin returns GoogleLoginResult rather than
     * AuthResult; within this interface, only googleComplete turns a Google flow into an
     * AuthResult.
     */
    @POST("auth/google")
    suspend fun googleLogin(@Body body: GoogleLoginRequest): Response<ApiResponse<GoogleLoginResult>>

    @POST("auth/google/complete")
    suspend fun googleComplete(@Body body: GoogleCompleteRequest): Response<ApiResponse<AuthResult>>

    /** Returns availability flags. */
    @GET("auth/check-availability")
    suspend fun checkAvailability(
        @Query("email") email: String? = null,
        @Query("phone") phone: String? = null,
    ): Response<ApiResponse<Map<String, Boolean>>>

    /**
     * Unlike the forgot-email and forgot-password routes next to it, this one returns a typed
     * EmailRecoveryResult; those two return only string maps.
     */
    @POST("auth/verify-email-recovery")
    suspend fun verifyEmailRecovery(@Body body: VerifyEmailRecoveryRequest): Response<ApiResponse<EmailRecoveryResult>>

    @POST("auth/forgot-email")
    suspend fun forgotEmail(@Body body: ForgotEmailRequest): Response<ApiResponse<Map<String, String>>>

    @POST("auth/forgot-password")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequest): Response<ApiResponse<Map<String, String>>>

    /**
     * The payload is a map of Booleans, so the caller reads the outcome from a flag in the map as
     * well as from the HTTP status.
     */
    @POST("auth/verify-reset-code")
    suspend fun verifyResetCode(@Body body: VerifyResetCodeRequest): Response<ApiResponse<Map<String, Boolean>>>

    @POST("auth/reset-password")
    suspend fun resetPassword(@Body body: ResetPasswordRequest): Response<ApiResponse<Unit>>

    /**
     * No body, path id or query is sent, so the request itself names no record; the server must
     * decide what to discard from the request context.
     */
    @DELETE("auth/incomplete-signup")
    suspend fun discardIncompleteSignup(): Response<ApiResponse<Map<String, Boolean>>>

    /**
     * The token travels in the JSON body of a POST, not in the path or query.
     */
    @POST("auth/fcm-token")
    suspend fun updateFcmToken(@Body body: UpdateFcmTokenRequest): Response<ApiResponse<Unit>>

    /**
     * Deactivation is a bodiless POST, while deleteAccount below is a DELETE on a different path;
     * the two are separate routes, not variants of one call.
     */
    @POST("auth/deactivate")
    suspend fun deactivateAccount(): Response<ApiResponse<Unit>>

    @DELETE("auth/account")
    suspend fun deleteAccount(): Response<ApiResponse<Unit>>

    // ========================= profile =========================
    @GET("profile/me")
    suspend fun getMyProfile(): Response<ApiResponse<ProfileResponse>>

    /**
     * Replaces via PUT and returns a Profile, while getMyProfile returns the wider
     * ProfileResponse, so the result of an update has a different type from the one the read
     * yields.
     */
    @PUT("profile/me")
    suspend fun updateProfile(@Body body: UpdateProfileRequest): Response<ApiResponse<Profile>>

    /**
     * Retrofit percent-encodes the id into the path, so a "/" in it becomes %2F rather than a new
     * segment. getUserProfile("me") builds the same URL, profile/me, as getMyProfile, and
     * getUserProfile("visitors") the same as getVisitors.
     */
    @GET("profile/{id}")
    suspend fun getUserProfile(@Path("id") id: String): Response<ApiResponse<ProfileResponse>>

    @GET("profile/visitors")
    suspend fun getVisitors(): Response<ApiResponse<VisitorsResponse>>

    /**
     * A bodiless POST that marks visitors as seen, with no ids sent, so the request names no
     * single visitor.
     */
    @POST("profile/visitors/seen")
    suspend fun markVisitorsSeen(): Response<ApiResponse<Map<String, String>>>

    /**
     * Records a visit to the given profile; its payload, like deleteVisitor's, is a map of
     * Booleans.
     */
    @POST("profile/{id}/visit")
    suspend fun visitProfile(@Path("id") id: String): Response<ApiResponse<Map<String, Boolean>>>

    @DELETE("profile/visitors/{id}")
    suspend fun deleteVisitor(@Path("id") id: String): Response<ApiResponse<Map<String, Boolean>>>

    @Multipart
    @POST("profile/me/selfie-verification")
    suspend fun submitSelfieVerification(@Part selfie: MultipartBody.Part): Response<ApiResponse<Profile>>

    /**
     * Coordinates go in the JSON body, and the server answers with the updated Profile.
     */
    @POST("profile/me/coordinates")
    suspend fun saveCoordinates(@Body body: SaveCoordinatesRequest): Response<ApiResponse<Profile>>

    // ========================= uploads =========================
    @Multipart
    @POST("upload")
    suspend fun uploadFile(
        @Part file: MultipartBody.Part,
        @Query("purpose") purpose: String? = null,
    ): Response<ApiResponse<UploadResult>>

    // ========================= address / geo =========================
    @GET("address")
    suspend fun getAddresses(): Response<ApiResponse<List<AddressResponse>>>

    /**
     * saveAddress, updateAddress and deleteAddress return a Unit payload, so a caller wanting the
     * stored list must call getAddresses again.
     */
    @POST("address")
    suspend fun saveAddress(@Body body: AddressRequest): Response<ApiResponse<Unit>>

    /**
     * Same AddressRequest body as saveAddress; only the id in the path marks this as an update.
     */
    @PUT("address/{id}")
    suspend fun updateAddress(
        @Path("id") id: String,
        @Body body: AddressRequest,
    ): Response<ApiResponse<Unit>>

    @DELETE("address/{id}")
    suspend fun deleteAddress(@Path("id") id: String): Response<ApiResponse<Unit>>

    /**
     * Taking the pin as a String keeps it exactly as given, including any leading zeros an Int
     * would drop.
     */
    @GET("geo/pincode/{pin}")
    suspend fun lookupPincode(@Path("pin") pin: String): Response<ApiResponse<PincodeInfo>>

    // ========================= discovery =========================
    @GET("discovery/feed")
    suspend fun getDiscoveryFeed(
        @Query("limit") limit: Int = 20,
        @Query("minAge") minAge: Int? = null,
        @Query("maxAge") maxAge: Int? = null,
        @Query("maxDistanceKm") maxDistanceKm: Int? = null,
        @Query("religions") religions: String? = null,
        @Query("genders") genders: String? = null,
        @Query("lookingFor") lookingFor: String? = null,
        @Query("verifiedOnly") verifiedOnly: Boolean? = null,
        @Query("activeOnly") activeOnly: Boolean? = null,
        @Query("education") education: String? = null,
        @Query("bodyTypes") bodyTypes: String? = null,
        @Query("maritalStatuses") maritalStatuses: String? = null,
        @Query("smokingHabits") smokingHabits: String? = null,
        @Query("drinkingHabits") drinkingHabits: String? = null,
        @Query("incomeRanges") incomeRanges: String? = null,
        @Query("pets") pets: String? = null,
        @Query("hasAddressOnly") hasAddressOnly: Boolean? = null,
        @Query("minHeightCm") minHeightCm: Int? = null,
        @Query("maxHeightCm") maxHeightCm: Int? = null,
        @Query("genderIdentities") genderIdentities: String? = null,
    ): Response<ApiResponse<List<ProfileResponse>>>

    /**
     * Takes the same filter parameters as getDiscoveryFeed except limit. A filter added to one and
     * not the other would make the count disagree with the feed. With only minAge = 25 set, this
     * sends discovery/match-count?minAge=25.
     */
    @GET("discovery/match-count")
    suspend fun getDiscoveryMatchCount(
        @Query("minAge") minAge: Int? = null,
        @Query("maxAge") maxAge: Int? = null,
        @Query("maxDistanceKm") maxDistanceKm: Int? = null,
        @Query("religions") religions: String? = null,
        @Query("genders") genders: String? = null,
        @Query("lookingFor") lookingFor: String? = null,
        @Query("verifiedOnly") verifiedOnly: Boolean? = null,
        @Query("activeOnly") activeOnly: Boolean? = null,
        @Query("education") education: String? = null,
        @Query("bodyTypes") bodyTypes: String? = null,
        @Query("maritalStatuses") maritalStatuses: String? = null,
        @Query("smokingHabits") smokingHabits: String? = null,
        @Query("drinkingHabits") drinkingHabits: String? = null,
        @Query("incomeRanges") incomeRanges: String? = null,
        @Query("pets") pets: String? = null,
        @Query("hasAddressOnly") hasAddressOnly: Boolean? = null,
        @Query("minHeightCm") minHeightCm: Int? = null,
        @Query("maxHeightCm") maxHeightCm: Int? = null,
        @Query("genderIdentities") genderIdentities: String? = null,
    ): Response<ApiResponse<MatchCountDto>>

    /**
     * Returns every received like in one list; the request sends no cursor or limit.
     */
    @GET("discovery/likes")
    suspend fun getLikesReceived(): Response<ApiResponse<List<SwipeReceivedDto>>>

    @GET("discovery/swipe-counts")
    suspend fun getSwipeCounts(): Response<ApiResponse<SwipeCountsDto>>

    /**
     * like and dislike share the SwipeRequest body, but only like returns a SwipeResult; dislike's
     * payload is Unit.
     */
    @POST("discovery/like")
    suspend fun likeUser(@Body body: SwipeRequest): Response<ApiResponse<SwipeResult>>

    @POST("discovery/dislike")
    suspend fun dislikeUser(@Body body: SwipeRequest): Response<ApiResponse<Unit>>

    /**
     * The request carries no body or id, so which swipe is undone is decided by the server, and
     * the outcome comes back as UndoSwipeResult.
     */
    @POST("discovery/undo")
    suspend fun undoSwipe(): Response<ApiResponse<UndoSwipeResult>>

    @GET("discovery/matches")
    suspend fun getMatches(): Response<ApiResponse<List<MatchDto>>>

    /**
     * cursor is sent as given and omitted when null; limit is always sent, 20 by default. Calling
     * with no arguments sends discovery/liked?limit=20.
     */
    @GET("discovery/liked")
    suspend fun getLikedProfiles(
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int = 20,
    ): Response<ApiResponse<LikedDislikedPage>>

    /**
     * Same paging shape and result type as getLikedProfiles, so one paging routine can drive both.
     */
    @GET("discovery/disliked")
    suspend fun getDislikedProfiles(
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int = 20,
    ): Response<ApiResponse<LikedDislikedPage>>

    /**
     * Report details travel only in the ReportUserRequest body.
     */
    @POST("discovery/report")
    suspend fun reportUser(@Body body: ReportUserRequest): Response<ApiResponse<Unit>>

    // ========================= chat =========================
    @GET("chat/conversations")
    suspend fun getConversations(): Response<ApiResponse<List<ConversationDto>>>

    @GET("chat/conversations/{conversationId}")
    suspend fun getConversation(
        @Path("conversationId") conversationId: String,
    ): Response<ApiResponse<ConversationDto>>

    /**
     * No paging parameters are sent, so each call asks for the conversation's full message list.
     */
    @GET("chat/conversations/{conversationId}/messages")
    suspend fun getMessages(
        @Path("conversationId") conversationId: String,
    ): Response<ApiResponse<List<MessageDto>>>

    /**
     * The path has no conversation id, so the target travels in SendMessageRequest, and the stored
     * message comes back as a MessageDto.
     */
    @POST("chat/messages")
    suspend fun sendMessage(@Body body: SendMessageRequest): Response<ApiResponse<MessageDto>>

    /**
     * Bodiless POST; the payload is Unit, so the caller learns of success only from the HTTP
     * status.
     */
    @POST("chat/conversations/{conversationId}/seen")
    suspend fun markConversationSeen(
        @Path("conversationId") conversationId: String,
    ): Response<ApiResponse<Unit>>

    /**
     * Unlike markConversationSeen, this returns a map of Booleans as its payload.
     */
    @DELETE("chat/conversations/{conversationId}")
    suspend fun deleteConversation(
        @Path("conversationId") conversationId: String,
    ): Response<ApiResponse<Map<String, Boolean>>>

    /**
     * Shares the chat/conversations path with getConversations; only the HTTP method (POST rather
     * than GET) selects this route.
     */
    @POST("chat/conversations")
    suspend fun joinConversation(
        @Body body: JoinConversationRequest,
    ): Response<ApiResponse<ConversationDto>>

    /**
     * PATCH on the conversation's request sub-resource; the reply is the updated ConversationDto.
     */
    @PATCH("chat/conversations/{conversationId}/request")
    suspend fun respondToMessageRequest(
        @Path("conversationId") conversationId: String,
        @Body body: RespondToMessageRequestRequest,
    ): Response<ApiResponse<ConversationDto>>

    /**
     * Asks, for a single user id, whether messaging is allowed, returned as a
     * MessagePermissionDto.
     */
    @GET("chat/message-permission/{userId}")
    suspend fun getMessagePermission(
        @Path("userId") userId: String,
    ): Response<ApiResponse<MessagePermissionDto>>

    /**
     * blockUser and unblockUser send the same BlockUserRequest type and differ only in path.
     */
    @POST("chat/block")
    suspend fun blockUser(@Body body: BlockUserRequest): Response<ApiResponse<Unit>>

    @POST("chat/unblock")
    suspend fun unblockUser(@Body body: BlockUserRequest): Response<ApiResponse<Unit>>

    /**
     * Returns the full list with no paging parameters.
     */
    @GET("chat/blocked")
    suspend fun getBlockedUsers(): Response<ApiResponse<List<BlockedUserDto>>>

    // ========================= notifications =========================
    @GET("notifications")
    suspend fun getNotifications(): Response<ApiResponse<List<NotificationDto>>>

    /**
     * PATCH with no body; the notification id in the path is the only input.
     */
    @PATCH("notifications/{id}/read")
    suspend fun markNotificationRead(@Path("id") id: String): Response<ApiResponse<Unit>>

    /**
     * The literal read-all segment sits where markNotificationRead puts an id, but the two paths
     * differ in shape, so the client builds distinct URLs.
     */
    @PATCH("notifications/read-all")
    suspend fun markAllNotificationsRead(): Response<ApiResponse<Unit>>

    /**
     * Removes a single notification; the payload is Unit.
     */
    @DELETE("notifications/{id}")
    suspend fun deleteNotification(@Path("id") id: String): Response<ApiResponse<Unit>>

    // ========================= plans =========================
    @GET("plans")
    suspend fun getPlans(): Response<ApiResponse<List<PlanDto>>>

    /**
     * Plan choice goes in the body, and the result is a SubscriptionDto, not a PlanDto.
     */
    @POST("plans/buy")
    suspend fun buyPlan(@Body body: BuyPlanRequest): Response<ApiResponse<SubscriptionDto>>

    /**
     * Read-only status check under plans/me; it sends no parameters.
     */
    @GET("plans/me/premium-status")
    suspend fun getPremiumStatus(): Response<ApiResponse<PremiumStatusDto>>

    // ========================= boost =========================
    @GET("boost/status")
    suspend fun getBoostStatus(): Response<ApiResponse<BoostStatusDto>>

    /**
     * Bodiless POST that returns the same BoostStatusDto type as getBoostStatus, so one mapping
     * serves both.
     */
    @POST("boost/activate")
    suspend fun activateBoost(): Response<ApiResponse<BoostStatusDto>>

    // ========================= gifts =========================
    @GET("gifts")
    suspend fun getGifts(
        @Query("status") status: String,
        @Query("direction") direction: String,
    ): Response<ApiResponse<List<GiftDto>>>

    /**
     * The result is a GiftDto whose id is what the later gift routes take in their paths.
     */
    @POST("gifts/checkout")
    suspend fun checkoutGift(@Body body: CheckoutRequest): Response<ApiResponse<GiftDto>>

    /**
     * initGiftPayment and confirmGiftPayment address the same gifts/{id}/payment path family for a
     * given gift id.
     */
    @POST("gifts/{id}/payment/init")
    suspend fun initGiftPayment(@Path("id") id: String): Response<ApiResponse<GiftPaymentInitResult>>

    /**
     * Confirmation adds a GiftPaymentConfirmRequest body to the id and returns a GiftStatusResult.
     */
    @POST("gifts/{id}/payment/confirm")
    suspend fun confirmGiftPayment(
        @Path("id") id: String,
        @Body body: GiftPaymentConfirmRequest,
    ): Response<ApiResponse<GiftStatusResult>>

    /**
     * Status changes go through PATCH with the new status in the body; the result type matches the
     * confirm and reconsider routes.
     */
    @PATCH("gifts/{id}/status")
    suspend fun changeGiftStatus(
        @Path("id") id: String,
        @Body body: GiftStatusRequest,
    ): Response<ApiResponse<GiftStatusResult>>

    /**
     * Bodiless POST on the gift's path; only the id is sent.
     */
    @POST("gifts/{id}/reconsider")
    suspend fun reconsiderGift(@Path("id") id: String): Response<ApiResponse<GiftStatusResult>>

    /**
     * Sends DELETE on the gift's own path and gets back a map of Booleans.
     */
    @DELETE("gifts/{id}")
    suspend fun hideGift(@Path("id") id: String): Response<ApiResponse<Map<String, Boolean>>>

    /**
     * With type left null, the request is just gifts/categories with no query.
     */
    @GET("gifts/categories")
    suspend fun getGiftCategories(
        @Query("type") type: String? = null,
    ): Response<ApiResponse<List<GiftCategoryDto>>>

    /**
     * Both filters are optional and independent; setting only categoryId sends
     * gifts/products?categoryId=… with no type.
     */
    @GET("gifts/products")
    suspend fun getGiftProducts(
        @Query("categoryId") categoryId: String? = null,
        @Query("type") type: String? = null,
    ): Response<ApiResponse<List<GiftProductDto>>>

    /**
     * The literal products segment keeps this path distinct from the gifts/{id} routes above.
     */
    @GET("gifts/products/{id}")
    suspend fun getGiftProduct(@Path("id") id: String): Response<ApiResponse<GiftProductDto>>

    /**
     * Orders are returned as GiftDto items, the same type as trackOrder.
     */
    @GET("gifts/orders")
    suspend fun getOrders(): Response<ApiResponse<List<GiftDto>>>

    /**
     * Tracking takes the order id in the path and returns a single GiftDto.
     */
    @GET("gifts/orders/{id}/track")
    suspend fun trackOrder(@Path("id") id: String): Response<ApiResponse<GiftDto>>

    /**
     * Returns the created gift as a GiftDto, as checkoutGift does.
     */
    @POST("gifts/send")
    suspend fun sendGift(@Body body: SendGiftRequest): Response<ApiResponse<GiftDto>>

    @GET("gifts/cart")
    suspend fun getCart(): Response<ApiResponse<List<CartItemDto>>>

    /**
     * Shares the gifts/cart path with getCart; POST stores one item and returns it as a
     * CartItemDto.
     */
    @POST("gifts/cart")
    suspend fun saveCartItem(@Body body: SaveCartItemRequest): Response<ApiResponse<CartItemDto>>

    /**
     * Removes one cart item by id; the payload is Unit.
     */
    @DELETE("gifts/cart/{id}")
    suspend fun deleteCartItem(@Path("id") id: String): Response<ApiResponse<Unit>>

    /**
     * The request sends no items, so the total covers only cart changes already sent through
     * saveCartItem and deleteCartItem.
     */
    @GET("gifts/cart/calculate-price")
    suspend fun calculateCartPrice(): Response<ApiResponse<CalculatePriceDto>>

    /**
     * The three address-check routes share the gifts/address-check/{userId} prefix and differ only
     * in method and suffix.
     */
    @GET("gifts/address-check/{userId}")
    suspend fun checkGiftAddress(
        @Path("userId") userId: String,
    ): Response<ApiResponse<AddressCheckDto>>

    /**
     * Bodiless POST; the userId in the path is its only input.
     */
    @POST("gifts/address-check/{userId}/notify-added")
    suspend fun notifyGiftAddressAdded(
        @Path("userId") userId: String,
    ): Response<ApiResponse<Unit>>

    /**
     * Same inputs as notifyGiftAddressAdded and likewise a Unit payload; only the suffix differs.
     */
    @POST("gifts/address-check/{userId}/request")
    suspend fun requestGiftAddress(
        @Path("userId") userId: String,
    ): Response<ApiResponse<Unit>>

    // ========================= content =========================
    @GET("content/faq")
    suspend fun getFaq(): Response<ApiResponse<ContentPageDto>>

    /**
     * Same ContentPageDto type as getFaq, so one renderer can serve both pages.
     */
    @GET("content/terms-and-conditions")
    suspend fun getTermsAndConditions(): Response<ApiResponse<ContentPageDto>>

    /**
     * Returns contact details as a ContactInfoDto; it takes no parameters.
     */
    @GET("content/contact")
    suspend fun getContactInfo(): Response<ApiResponse<ContactInfoDto>>

    /**
     * Returns the created ticket as a SupportTicketDto, the type getMySupportTickets lists.
     */
    @POST("content/support")
    suspend fun submitSupportTicket(
        @Body body: SupportTicketRequest,
    ): Response<ApiResponse<SupportTicketDto>>

    /**
     * Returns the caller's tickets with no paging parameters.
     */
    @GET("content/support/tickets")
    suspend fun getMySupportTickets(): Response<ApiResponse<List<SupportTicketDto>>>

    @POST("content/support/tickets/{id}/reply")
    suspend fun replyToSupportTicket(
        @Path("id") ticketId: String,
        @Body body: SupportTicketReplyRequest,
    ): Response<ApiResponse<SupportTicketDto>>

    // ========================= lookups =========================
    @GET("lookups/genders")
    suspend fun getGenders(): Response<ApiResponse<List<String>>>

    /**
     * Like every lookup route here, this returns a plain list of strings and takes no parameters.
     */
    @GET("lookups/body-types")
    suspend fun getBodyTypes(): Response<ApiResponse<List<String>>>

    @GET("lookups/eye-colours")
    suspend fun getEyeColours(): Response<ApiResponse<List<String>>>

    @GET("lookups/hair-colours")
    suspend fun getHairColours(): Response<ApiResponse<List<String>>>

    @GET("lookups/looking-for")
    suspend fun getLookingFor(): Response<ApiResponse<List<String>>>

    @GET("lookups/marital-statuses")
    suspend fun getMaritalStatuses(): Response<ApiResponse<List<String>>>

    @GET("lookups/religions")
    suspend fun getReligions(): Response<ApiResponse<List<String>>>

    @GET("lookups/languages")
    suspend fun getLanguages(): Response<ApiResponse<List<String>>>

    @GET("lookups/education-levels")
    suspend fun getEducationLevels(): Response<ApiResponse<List<String>>>

    @GET("lookups/income-ranges")
    suspend fun getIncomeRanges(): Response<ApiResponse<List<String>>>

    @GET("lookups/smoking-habits")
    suspend fun getSmokingHabits(): Response<ApiResponse<List<String>>>

    @GET("lookups/drinking-habits")
    suspend fun getDrinkingHabits(): Response<ApiResponse<List<String>>>

    @GET("lookups/pets")
    suspend fun getPets(): Response<ApiResponse<List<String>>>

    /**
     * Same shape as the other lookups, with one shared list of answer strings.
     */
    @GET("lookups/yes-no-maybe")
    suspend fun getYesNoMaybe(): Response<ApiResponse<List<String>>>

    @GET("lookups/hobbies")
    suspend fun getHobbies(): Response<ApiResponse<List<String>>>

    /**
     * Shares its path with submitPersonalityTrait; GET reads the list and POST adds to it.
     */
    @GET("lookups/personality-traits")
    suspend fun getPersonalityTraits(): Response<ApiResponse<List<String>>>

    /**
     * Sends a SubmitTraitRequest body and gets back a Unit payload, so the caller must call
     * getPersonalityTraits again to see the updated list.
     */
    @POST("lookups/personality-traits")
    suspend fun submitPersonalityTrait(
        @Body body: SubmitTraitRequest,
    ): Response<ApiResponse<Unit>>
}
