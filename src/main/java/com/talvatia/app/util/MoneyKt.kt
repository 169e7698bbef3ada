@file:JvmName("MoneyKt")

package com.talvatia.app.util

import kotlin.math.floor

/**
 * Formats an amount given in hundredths ([cents]) as the price string shown in
 * the UI. Whole amounts render without decimals.
 *
 * [withSlash] appends a trailing `/-`.
 */
fun formatRupees(cents: Int, withSlash: Boolean = false): String {
    val rupees = cents / 100.0
    // whole amounts render without decimals
    val num = if (rupees == floor(rupees)) rupees.toInt().toString() else "%.2f".format(rupees)
    return if (withSlash) "₹" + num + "/-" else "₹" + num
}
