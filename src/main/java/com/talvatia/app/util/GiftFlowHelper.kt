/*
 * Top-level helpers for the gift flow: checking a user against the cached matches, picking an
 * emoji per gift category, random promotional lines, and mapping a gender to a gift category.
 */
package com.talvatia.app.util

import com.talvatia.app.data.MatchesCache

/**
 * A null cache or a null side of a match counts as no match, so an empty or missing cache gives
 * false.
 */
fun isMatchedWith(userId: String): Boolean {
    return MatchesCache.items.orEmpty().any { match ->
        match.userA?.id == userId || match.userB?.id == userId
    }
}

/** Emoji for each gift-category chip, keyed on the category name. */
fun categoryEmoji(name: String): String = when {
    // The first matching branch wins and matching is on lowercased substrings, so "Watch
    // Accessories" gets the watch emoji, not the wallet one; only "all" needs an exact match.
    name.lowercase() == "all" -> "🎁"
    name.lowercase().contains("watch") -> "⌚"
    name.lowercase().contains("wallet") || name.lowercase().contains("accessor") -> "👛"
    name.lowercase().contains("groom") -> "✂️"
    name.lowercase().contains("perfume") || name.lowercase().contains("cologne") -> "🌸"
    name.lowercase().contains("apparel") || name.lowercase().contains("shirt") ||
        name.lowercase().contains("wear") || name.lowercase().contains("cloth") -> "👕"
    name.lowercase().contains("flower") || name.lowercase().contains("bouquet") -> "💐"
    name.lowercase().contains("jewel") -> "💍"
    name.lowercase().contains("skincare") || name.lowercase().contains("makeup") ||
        name.lowercase().contains("beauty") -> "💄"
    else -> "🎁"
}

/** Rotating interest-framed line for the browse header. */
fun giftBrowseLine(): String = listOf(
    "Nothing says \"I'm interested\" like a thoughtful gift 💖",
    "Stand out from everyone else - send something real ✨",
    "The best connections start with a little effort 🎁",
    "Skip the small talk. Show them you mean it 💝",
    "A gift they didn't expect is one they won't forget 🎁",
).random()

/** Rotating first-impression line nudging the user to send [who] a gift. */
fun giftImpressLine(who: String): String = listOf(
    "Impress $who with a gift 🎁",
    "Surprise $who with something special 🎁",
    "Win $who over with a thoughtful gift 🎁",
    "Make $who smile with a gift 🎁",
    "Sweep $who off their feet with a gift 🎁",
    "Make a great first impression on $who 🎁",
).random()

/**
 * Only the exact uppercase "MALE" and "FEMALE" map; lowercase values, other strings and null all
 * give null.
 */
fun genderGiftCategory(gender: String?): String? =
    if (gender == "MALE") "MEN" else if (gender == "FEMALE") "WOMEN" else null
