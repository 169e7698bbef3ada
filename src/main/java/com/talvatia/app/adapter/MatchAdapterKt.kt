/*
 * Diffs match lists for the adapter: items are the same when their IDs match, and contents are
 * equal when creation time, both participant IDs and both profiles match.
 */
package com.talvatia.app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.talvatia.app.network.model.discovery.MatchDto

internal val MATCH_DIFF = object : DiffUtil.ItemCallback<MatchDto>() {
    override fun areItemsTheSame(old: MatchDto, new: MatchDto) = old.id == new.id
    override fun areContentsTheSame(old: MatchDto, new: MatchDto) =
        old.createdAt == new.createdAt &&
        old.userA?.id == new.userA?.id &&
        old.userA?.profile == new.userA?.profile &&
        old.userB?.id == new.userB?.id &&
        old.userB?.profile == new.userB?.profile
}
