/*
 * Matches cart rows by id and rebinds a row whenever its CartItemDto differs by equals, for
 * example after a quantity change.
 */
package com.talvatia.app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.talvatia.app.network.CartItemDto

internal val CART_DIFF = object : DiffUtil.ItemCallback<CartItemDto>() {
    override fun areItemsTheSame(oldItem: CartItemDto, newItem: CartItemDto) =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: CartItemDto, newItem: CartItemDto) =
        oldItem == newItem
}
