/*
 * Bundles one banner's icon resource and display text with its buy and learn-more click callbacks.
 */
package com.talvatia.app.adapter

import android.view.View

data class ProfileBanner(
    val iconRes: Int,
    val title: String,
    val subtitle: String,
    val priceText: String,
    val buttonText: String,
    val onBuyClick: (View) -> Unit,
    val onLearnMoreClick: () -> Unit,
)
