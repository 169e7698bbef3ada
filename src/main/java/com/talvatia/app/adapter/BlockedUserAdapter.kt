/*
 * Renders blocked users in a ListAdapter diffed by BLOCKED_USER_DIFF, showing a name, a
 * customer-id line and an avatar for each row. onBindViewHolder hands the item and all three
 * caller-supplied callbacks to the holder's bind, and bind wires the avatar, the profile area and
 * the unblock button to them.
 */
package com.talvatia.app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.databinding.ItemBlockedUserBinding
import com.talvatia.app.network.model.chat.BlockedUserDto
import com.talvatia.app.util.expandTouchTarget
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.loadWithFadeIn
import com.talvatia.app.util.MediaUrl

/**
 * Lists blocked users.
 */
class BlockedUserAdapter(
    private val onAvatarClick: (BlockedUserDto) -> Unit,
    private val onProfileClick: (BlockedUserDto) -> Unit,
    private val onUnblock: (BlockedUserDto) -> Unit
) : ListAdapter<BlockedUserDto, BlockedUserAdapter.BlockedUserViewHolder>(BLOCKED_USER_DIFF) {

    class BlockedUserViewHolder(private val binding: ItemBlockedUserBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            user: BlockedUserDto,
            onAvatarClick: (BlockedUserDto) -> Unit,
            onProfileClick: (BlockedUserDto) -> Unit,
            onUnblock: (BlockedUserDto) -> Unit
        ) {
            val profile = user.profile
            // A missing profile, a null name or a blank name all fall back to the formatted
            // customer id, so the name line and the handle line then show the same text.
            val displayName = profile?.displayName?.takeIf { it.isNotBlank() }
                ?: formatCustomerId(user.customerId)

            binding.blockedUserName.text = displayName
            binding.blockedUserHandle.text = formatCustomerId(user.customerId)
            // Passes the first photo through MediaUrl.resolve, or null when the profile or its
            // photo list is missing or empty, together with the light avatar placeholder drawable.
            binding.blockedUserAvatar.loadWithFadeIn(
                MediaUrl.resolve(profile?.photos?.firstOrNull()),
                R.drawable.bg_avatar_placeholder_light
            )
            // Listeners capture this bind's user and are replaced on every bind, so a recycled
            // holder never fires for the item it showed before.
            binding.avatarFrame.setOnClickListener { onAvatarClick(user) }
            binding.avatarFrame.expandTouchTarget()
            binding.profileClickArea.setOnClickListener { onProfileClick(user) }
            binding.unblockButton.setOnClickListener { onUnblock(user) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockedUserViewHolder {
        // attachToParent is false because RecyclerView attaches the row itself; the parent is
        // still passed so the layout params are built for it.
        val binding = ItemBlockedUserBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return BlockedUserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BlockedUserViewHolder, position: Int) {
        holder.bind(getItem(position), onAvatarClick, onProfileClick, onUnblock)
    }
}
