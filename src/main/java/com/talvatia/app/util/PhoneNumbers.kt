package com.talvatia.app.util

/**
 * Normalizes an Indian mobile number to exactly 10 digits.
 *
 * Returns the bare 10-digit mobile number for any input we uniformly accept:
 * - "9876543210"     -> "9876543210"
 * - "0 98765 43210"  -> "9876543210"   (0 trunk prefix)
 * - "+91 98765 43210"-> "9876543210"   (+91 country code)
 * - "091 98765 43210"-> "9876543210"   (0 + 91 combination)
 *
 * Returns null (caller should fall back to the raw input, e.g. an email)
 * for anything that isn't an Indian mobile number.
 */
fun normalizeIndianMobile(raw: String): String? {
    if (raw.contains("@")) {
        return null
    }
    // Every non-digit is dropped, so spaces, dashes, brackets and "+" are all ignored.
    val digits = raw.filter { it.isDigit() }
    return when {
        digits.length == 10 -> digits
        // A prefix is removed only when what remains is exactly 10 digits. For example, 11 digits
        // starting with 9 give null.
        digits.length == 11 && digits.startsWith("0") -> digits.removePrefix("0")
        digits.length == 12 && digits.startsWith("91") -> digits.removePrefix("91")
        digits.length == 13 && digits.startsWith("091") -> digits.removePrefix("091")
        else -> null
    }
}

/**
 * For phone-number identifiers normalizes to the bare 10-digit Indian mobile
 * number, so users who type "+91 9876543210", "09876543210" or
 * "0987 654 3210" are all treated as the exact same numeric identifier.
 * Non-numeric identifiers (e.g. an email) pass through unchanged, trimmed.
 */
fun String.normalizedIdentifier(): String {
    // Trimmed first so the fallback value is trimmed as well.
    val v = trim()
    return normalizeIndianMobile(v) ?: v
}
