package com.talvatia.app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.talvatia.app.network.GiftDto

internal val GIFT_REQUEST_DIFF = object : DiffUtil.ItemCallback<GiftDto>() {
    // Same id means same item; full equals decides whether contents changed.
    override fun areItemsTheSame(old: GiftDto, new: GiftDto) = old.id == new.id
    override fun areContentsTheSame(old: GiftDto, new: GiftDto) = old == new
}
