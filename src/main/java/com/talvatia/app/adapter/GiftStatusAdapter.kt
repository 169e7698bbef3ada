package com.talvatia.app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.talvatia.app.network.GiftDto

internal val GIFT_STATUS_DIFF = object : DiffUtil.ItemCallback<GiftDto>() {
    // Items match by id; equals decides whether displayed contents changed.
    override fun areItemsTheSame(old: GiftDto, new: GiftDto) = old.id == new.id
    override fun areContentsTheSame(old: GiftDto, new: GiftDto) = old == new
}
