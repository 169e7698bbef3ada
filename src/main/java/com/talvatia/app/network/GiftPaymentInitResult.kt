/*
 * Holds the order id, key id and amount, in whole cents as an Int, that are needed to start a gift
 * payment.
 */
package com.talvatia.app.network

data class GiftPaymentInitResult(
    val razorpayOrderId: String,
    val razorpayKeyId: String,
    val amountCents: Int,
)
