/*
 * Wraps the gift store calls on the shared ApiClient.service: products and categories, sent and
 * received gifts, the cart, recipient address checks, checkout, orders and payment. Each method
 * forwards one call and returns the Retrofit Response as is. The exception is hasAddressCached,
 * which reads RecipientAddressCache before asking the service and fills it afterwards.
 */
package com.talvatia.app.data

import com.talvatia.app.network.AddressCheckDto
import com.talvatia.app.network.ApiClient
import com.talvatia.app.network.CalculatePriceDto
import com.talvatia.app.network.CartItemDto
import com.talvatia.app.network.CheckoutRequest
import com.talvatia.app.network.GiftCategoryDto
import com.talvatia.app.network.GiftDto
import com.talvatia.app.network.GiftPaymentConfirmRequest
import com.talvatia.app.network.GiftPaymentInitResult
import com.talvatia.app.network.GiftProductDto
import com.talvatia.app.network.GiftStatusRequest
import com.talvatia.app.network.GiftStatusResult
import com.talvatia.app.network.SaveCartItemRequest
import com.talvatia.app.network.SendGiftRequest
import com.talvatia.app.network.model.ApiResponse
import retrofit2.Response

class GiftRepository {

    private val api = ApiClient.service

    suspend fun getProducts(
        categoryId: String? = null,
        type: String? = null
    ): Response<ApiResponse<List<GiftProductDto>>> =
        api.getGiftProducts(categoryId = categoryId, type = type)

    suspend fun getProduct(id: String): Response<ApiResponse<GiftProductDto>> =
        api.getGiftProduct(id)

    suspend fun getGifts(status: String, direction: String): Response<ApiResponse<List<GiftDto>>> =
        api.getGifts(status = status, direction = direction)

    suspend fun hideGift(id: String): Response<ApiResponse<Map<String, Boolean>>> =
        api.hideGift(id)

    suspend fun changeGiftStatus(id: String, status: String): Response<ApiResponse<GiftStatusResult>> =
        api.changeGiftStatus(id, GiftStatusRequest(status))

    suspend fun reconsiderGift(id: String): Response<ApiResponse<GiftStatusResult>> =
        api.reconsiderGift(id)

    /**
     * sendGift names one product, while checkout passes only the receiver and an optional message
     * in CheckoutRequest, with no product id.
     */
    suspend fun sendGift(productId: String, receiverId: String, message: String? = null): Response<ApiResponse<GiftDto>> =
        api.sendGift(SendGiftRequest(productId, receiverId, message))

    suspend fun getCategories(type: String? = null): Response<ApiResponse<List<GiftCategoryDto>>> =
        api.getGiftCategories(type = type)

    suspend fun getCart(): Response<ApiResponse<List<CartItemDto>>> =
        api.getCart()

    suspend fun saveCartItem(productId: String, quantity: Int): Response<ApiResponse<CartItemDto>> =
        api.saveCartItem(SaveCartItemRequest(productId, quantity))

    suspend fun deleteCartItem(id: String): Response<ApiResponse<Unit>> =
        api.deleteCartItem(id)

    suspend fun calculateCartPrice(): Response<ApiResponse<CalculatePriceDto>> =
        api.calculateCartPrice()

    suspend fun checkAddress(userId: String): Response<ApiResponse<AddressCheckDto>> =
        api.checkGiftAddress(userId)

    // Returns the cached value if present, otherwise fetches it from the API
    // and caches the result.
    suspend fun hasAddressCached(userId: String): Boolean? {
        // A cached entry returns at once with no network call. A cached false is returned just
        // like true, so later calls do not refetch that user while the entry stays.
        RecipientAddressCache.hasAddress[userId]?.let { return it }
        // body() is null for a non-2xx reply, and data or hasAddress may also be null; any of
        // these gives null. A network failure throws out of checkAddress and skips the rest of the
        // method.
        val fetched = checkAddress(userId).body()?.data?.hasAddress
        // Only non-null results are stored, so a failed check returns null and the next call tries
        // again. For example, the first call for "u1" fetches true and stores it, and the second
        // call returns true straight from the map.
        if (fetched != null) RecipientAddressCache.hasAddress[userId] = fetched
        return fetched
    }

    suspend fun requestAddress(userId: String): Response<ApiResponse<Unit>> =
        api.requestGiftAddress(userId)

    suspend fun notifyAddressAdded(userId: String): Response<ApiResponse<Unit>> =
        api.notifyGiftAddressAdded(userId)

    suspend fun checkout(receiverId: String, message: String? = null): Response<ApiResponse<GiftDto>> =
        api.checkoutGift(CheckoutRequest(receiverId, message))

    suspend fun getOrders(): Response<ApiResponse<List<GiftDto>>> =
        api.getOrders()

    suspend fun trackOrder(id: String): Response<ApiResponse<GiftDto>> =
        api.trackOrder(id)

    suspend fun initGiftPayment(giftId: String): Response<ApiResponse<GiftPaymentInitResult>> =
        api.initGiftPayment(giftId)

    /**
     * The three gateway strings go into GiftPaymentConfirmRequest in this order, and giftId is
     * passed separately. All of them are strings, so a swap compiles without warning.
     */
    suspend fun confirmGiftPayment(
        giftId: String,
        razorpayOrderId: String,
        razorpayPaymentId: String,
        razorpaySignature: String
    ): Response<ApiResponse<GiftStatusResult>> =
        api.confirmGiftPayment(giftId, GiftPaymentConfirmRequest(razorpayOrderId, razorpayPaymentId, razorpaySignature))
}
