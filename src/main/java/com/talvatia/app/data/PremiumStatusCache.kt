/*
 * Keeps one user's premium flags and message counters, tagged with the user id passed to set.
 * Reads and the two decrement methods act only when the given id is non-null and equals that tag;
 * otherwise reads return null and decrements do nothing. clear resets every field, the tag
 * included, so all reads return null until the next set.
 */
package com.talvatia.app.data

/**
 * In-memory cache for premium status, scoped to the user it was fetched for.
 * Every lookup returns null unless it is for that same user.
 */
object PremiumStatusCache {
    private var isPremium: Boolean? = null
    private var hasGold: Boolean? = null
    private var freeMessagesRemaining: Int? = null
    private var messageCredits: Int? = null
    private var checkedForUserId: String? = null

    fun forUserId(userId: String?): Boolean? =
        if (userId != null && userId == checkedForUserId) isPremium else null

    fun hasGoldForUserId(userId: String?): Boolean? =
        if (userId != null && userId == checkedForUserId) hasGold else null

    fun freeMessagesRemainingForUserId(userId: String?): Int? =
        if (userId != null && userId == checkedForUserId) freeMessagesRemaining else null

    fun messageCreditsForUserId(userId: String?): Int? =
        if (userId != null && userId == checkedForUserId) messageCredits else null

    fun set(userId: String?, premium: Boolean, freeMessagesLeft: Int, credits: Int, gold: Boolean = false) {
        isPremium = premium
        hasGold = gold
        freeMessagesRemaining = freeMessagesLeft
        messageCredits = credits
        // Passing a null userId stores the values but leaves them unreadable, because every read
        // and decrement requires a non-null match.
        checkedForUserId = userId
    }

    fun markFreeMessageUsed(userId: String?) {
        if (userId != null && userId == checkedForUserId) {
            // Example: 2 becomes 1, and 0 stays 0 because of the floor.
            freeMessagesRemaining = ((freeMessagesRemaining ?: 1) - 1).coerceAtLeast(0)
        }
    }

    fun markMessageCreditUsed(userId: String?) {
        if (userId != null && userId == checkedForUserId) {
            messageCredits = ((messageCredits ?: 1) - 1).coerceAtLeast(0)
        }
    }

    fun clear() {
        isPremium = null
        hasGold = null
        freeMessagesRemaining = null
        messageCredits = null
        checkedForUserId = null
    }
}
