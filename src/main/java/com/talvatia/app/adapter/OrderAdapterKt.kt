/*
 * Tells DiffUtil that gift rows match by id and need rebinding only when the objects differ.
 */
package com.talvatia.app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.talvatia.app.network.GiftDto

internal val ORDER_DIFF = object : DiffUtil.ItemCallback<GiftDto>() {
    override fun areItemsTheSame(old: GiftDto, new: GiftDto) = old.id == new.id
    override fun areContentsTheSame(old: GiftDto, new: GiftDto) = old == new
}
