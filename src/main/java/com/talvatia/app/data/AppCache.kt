/*
 * Resets the per-user in-memory cache objects listed here and two stored preference sets in one
 * call. Nullable holders are set back to null, shared mutable collections are emptied in place
 * rather than replaced, flags return to false, and the two preference helpers take the Context to
 * reach storage.
 */
package com.talvatia.app.data

import android.content.Context
import com.talvatia.app.util.EntranceAnimatedPrefs
import com.talvatia.app.util.FilterPrefs

/**
 * Drops the in-memory caches and stored preferences tied to the signed-in user.
 */
fun clearAllUserCaches(context: Context) {
    PremiumStatusCache.clear()
    PremiumStatusFullCache.status = null
    // Setting null does not notify BoostStatusCache listeners, because its setter calls them only
    // for non-null values.
    BoostStatusCache.status = null
    DiscoveryFeedCache.profiles = null
    DiscoveryFeedCache.recentlySwipedIds.clear()
    LikesReceivedCache.items = null
    MatchesCache.items = null
    MessagesCache.items = null
    NotificationCache.items = null
    GiftListCache.items.clear()
    LikedDislikedCache.liked = null
    LikedDislikedCache.disliked = null
    LikedDislikedCache.likedNextCursor = null
    LikedDislikedCache.dislikedNextCursor = null
    MyProfileCache.profile = null
    MyProfileCache.address = null
    MyProfileCache.addressConfirmedMissing = false
    SwipeCountsCache.likedCount = null
    SwipeCountsCache.dislikedCount = null
    SwipeCountsCache.visitorCount = null
    SwipeCountsCache.newVisitorCount = null
    VisitorsCache.data = null
    GiftCartCache.items = null
    // These maps are cleared in place, so anything holding a reference to them sees them emptied.
    ViewedProfileCache.profiles.clear()
    RecipientAddressCache.hasAddress.clear()
    ChatMessagesCache.messages.clear()
    GiftOrdersCache.items = null
    GiftOrderTrackingCache.orders.clear()
    GiftProductsCache.productsByCategory.clear()
    DiscoveryUiState.hasOpenedDetailsTray = false
    EntranceAnimatedPrefs.clearAll(context)
    FilterPrefs.reset(context)
}
