/*
 * Shows a list of profiles in one of several modes chosen by the mode integer, which picks the
 * fallback subtitle, the action icon and its tint. The overridden submitList compares each new
 * list with currentList and records ids that were not there before. onBindViewHolder consumes
 * those ids to play a one-time staggered drop-in animation. The first submit is skipped, so the
 * initial load appears without animation. Taps on the row, the avatar frame and the action icon go
 * to the three callbacks with the bound profile.
 */
package com.talvatia.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.databinding.ItemLikedPersonBinding
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.expandTouchTarget
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.loadWithFadeIn

/**
 * mode is compared only with 0, 1 and 2; any other value gets the same subtitle and icon as 2 but
 * no tint.
 */
class LikedDislikedAdapter(
    private val mode: Int,
    private val onRowClick: (ProfileResponse) -> Unit,
    private val onPhotoClick: (ProfileResponse) -> Unit,
    private val onActionClick: (ProfileResponse) -> Unit
) : ListAdapter<ProfileResponse, LikedDislikedAdapter.PersonViewHolder>(LIKED_DISLIKED_DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonViewHolder {
        val binding = ItemLikedPersonBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PersonViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PersonViewHolder, position: Int) {
        // Reset transform state a previous landing animation may have left
        // on a recycled itemView.
        holder.itemView.animate().cancel()
        holder.itemView.alpha = 1f
        holder.itemView.translationY = 0f
        holder.itemView.scaleX = 1f
        holder.itemView.scaleY = 1f

        val item = getItem(position)
        holder.bind(item, mode, onRowClick, onPhotoClick, onActionClick)

        // remove returns true only when the id was pending, so each recorded id animates on
        // exactly one bind, and scrolling back shows the row at rest.
        if (recentlyAddedIds.remove(item.id)) {
            playLandingAnimation(holder.itemView, position)
        }
    }

    /**
     * The first submitted list never animates; only ids added by later
     * submits (or marked via [markAllAsNew]) are put in [recentlyAddedIds]
     * and animate in on their next bind.
     */
    private var hasLoadedOnce = false
    private val recentlyAddedIds = mutableSetOf<String>()

    /** Marks ids as just-added so the next bind animates them. */
    fun markAllAsNew(items: List<ProfileResponse>) {
        // This does not check currentList, so ids already on screen also animate on their next
        // bind; it triggers no rebind itself.
        val ids = items.map { it.id }
        recentlyAddedIds.addAll(ids)
    }

    override fun submitList(newPeople: List<ProfileResponse>?) {
        // For current [a, b] and new [b, c, d], c and d are recorded. A null list records nothing
        // but still sets hasLoadedOnce.
        if (hasLoadedOnce && newPeople != null) {
            val freshIds = currentList.map { it.id }.toSet()
            val additions = newPeople.map { it.id }.filter { it !in freshIds }
            recentlyAddedIds.addAll(additions)
        }
        hasLoadedOnce = true
        super.submitList(newPeople)
    }

    /** Animates a freshly-added row in with a small drop + scale + fade. */
    private fun playLandingAnimation(itemView: View, position: Int) {
        itemView.animate().cancel()
        itemView.alpha = 0f
        itemView.translationY = (-60f)
        itemView.scaleX = 0.9f
        itemView.scaleY = 0.9f
        // Start values are applied at once, and the animation is posted so it begins after layout.
        // The delay is 45 ms per position capped at 360 ms: position 3 waits 135 ms, position 8 or
        // later waits 360 ms. Tension 2.5 makes the row pass its resting scale and position before
        // settling.
        itemView.post {
            itemView.animate()
                .alpha(1f)
                .translationY(0f)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay((position * 45L).coerceAtMost(360L))
                .setDuration(420L)
                .setInterpolator(OvershootInterpolator(2.5f))
                .start()
        }
    }

    class PersonViewHolder(
        private val binding: ItemLikedPersonBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            person: ProfileResponse,
            mode: Int,
            onRowClick: (ProfileResponse) -> Unit,
            onPhotoClick: (ProfileResponse) -> Unit,
            onActionClick: (ProfileResponse) -> Unit
        ) {
            // Name + age on the top line ("name, age").
            val displayName = person.profile?.displayName
                ?: formatCustomerId(person.customerId)
            val age = person.profile?.dob?.let { DateUtils.computeAge(it) }
            // The age is appended only when a dob is present, giving "displayName, 29"; otherwise
            // the name stands alone.
            binding.personNameText.text = if (age != null) "$displayName, $age" else displayName

            // Subtitle: city when available, otherwise the relationship label
            // (e.g. "You Like").
            val subtitle = person.profile?.city?.takeIf { it.isNotBlank() }?.let { "\uD83D\uDCCD $it" }
                ?: when (mode) {
                    0    -> "You Like"
                    1    -> "You Dislike"
                    else -> "Saved"
                }
            binding.personSubtitleText.text = subtitle

            val photoUrl = person.profile?.photos?.firstOrNull()
            binding.personAvatar.loadWithFadeIn(
                MediaUrl.resolve(photoUrl),
                R.drawable.bg_avatar_placeholder_light
            )

            binding.personActionIcon.setImageResource(
                when (mode) {
                    0 -> R.drawable.thumb_down_icon
                    1 -> R.drawable.heart_icon
                    else -> R.drawable.ic_bookmark_filled
                }
            )
            // Saved tab action icon gets a tint.
            if (mode == 2) {
                binding.personActionIcon.setColorFilter(BrandTint.c(0xFF_7B_3F_D0.toInt()))
            } else {
                // Reset so re-used view holders don't keep the tint.
                binding.personActionIcon.clearColorFilter()
            }

            // Listeners are reassigned on every bind, so each captures the person now bound rather
            // than the one a recycled holder last showed.
            binding.root.setOnClickListener { onRowClick(person) }
            binding.avatarFrame.setOnClickListener { onPhotoClick(person) }
            binding.avatarFrame.expandTouchTarget()
            binding.personActionIcon.setOnClickListener { onActionClick(person) }
        }
    }
}

/**
 * Rows are matched by id, and a matched row is rebound only when ProfileResponse equality reports
 * a change.
 */
private val LIKED_DISLIKED_DIFF = object : DiffUtil.ItemCallback<ProfileResponse>() {
    override fun areItemsTheSame(old: ProfileResponse, new: ProfileResponse): Boolean =
        old.id == new.id

    override fun areContentsTheSame(old: ProfileResponse, new: ProfileResponse): Boolean =
        old == new
}
