/*
 * Groups the Razorpay order ID, payment ID and signature into a single gift payment confirmation
 * request.
 */
package com.talvatia.app.network

data class GiftPaymentConfirmRequest(
    val razorpayOrderId: String,
    val razorpayPaymentId: String,
    val razorpaySignature: String,
)
