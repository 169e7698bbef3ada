package com.talvatia.app.util

/**
 * Formats a customer id as "#" followed by the id zero-padded to six digits.
 */
fun formatCustomerId(customerId: Int): String =
    "#" + customerId.toString().padStart(6, '0')
