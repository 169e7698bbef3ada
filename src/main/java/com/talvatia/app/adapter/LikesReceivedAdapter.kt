package com.talvatia.app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.talvatia.app.network.model.discovery.SwipeReceivedDto

private val LIKES_RECEIVED_DIFF = object : DiffUtil.ItemCallback<SwipeReceivedDto>() {
    override fun areItemsTheSame(old: SwipeReceivedDto, new: SwipeReceivedDto): Boolean =
        old.id == new.id

    // Only createdAt and the sender's id and profile count, so changes to other fields do not
    // rebind the row.
    override fun areContentsTheSame(old: SwipeReceivedDto, new: SwipeReceivedDto): Boolean =
        old.createdAt == new.createdAt
                && old.sender?.id == new.sender?.id
                && old.sender?.profile == new.sender?.profile
}
