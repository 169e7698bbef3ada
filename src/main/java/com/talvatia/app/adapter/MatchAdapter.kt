/*
 * Shows matches in a RecyclerView, keeping every submitted match in fullList but handing the list
 * adapter only those that pass an optional client-side filter. Each path through the overridden
 * submitList records IDs that were not already on screen in recentlyAddedIds, and binding consumes
 * each such ID once to play a staggered drop-in animation; highlightOnce uses highlightId the same
 * way for a one-off flash. Each row shows the participant who is not the session user, with name,
 * age, photo, city and match date, plus a NEW tag and ring taken from SeenMatchesPrefs that fade
 * to the seen style on the first tap.
 */
package com.talvatia.app.adapter

import android.graphics.drawable.TransitionDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.databinding.ItemMatchBinding
import com.talvatia.app.network.model.discovery.MatchDto
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SeenMatchesPrefs
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.expandTouchTarget
import com.talvatia.app.util.flashHighlight
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.loadWithFadeIn

class MatchAdapter(
    private val onAvatarClick: (MatchDto, String?) -> Unit,
    private val onProfileClick: (MatchDto) -> Unit,
    private val onChatClick: ((MatchDto) -> Unit)? = null
) : ListAdapter<MatchDto, MatchAdapter.MatchViewHolder>(MATCH_DIFF) {

    /**
     * IDs waiting for the landing animation; binding removes an ID, so each addition animates at
     * most once.
     */
    private val recentlyAddedIds = mutableSetOf<String>()
    /**
     * Only one pending highlight exists; a second highlightOnce call replaces one that has not yet
     * been bound.
     */
    private var highlightId: String? = null

    /** Full (unfiltered) list — cached so filter changes can be applied locally. */
    var fullList: List<MatchDto> = emptyList()
        private set

    /** Fired whenever the full list changes so callers can react. */
    var onFullListChanged: ((List<MatchDto>) -> Unit)? = null

    private var filter: ((MatchDto) -> Boolean)? = null

    /** Apply a client-side filter to the already-cached full list. */
    fun setFilter(f: ((MatchDto) -> Boolean)?) {
        filter = f
        // Calls the superclass directly, so fullList is not replaced, onFullListChanged does not
        // fire and trackNew is skipped; rows that reappear after a filter change do not animate.
        super.submitList(applyFilter(fullList))
    }

    /**
     * With no filter set, the input comes back unchanged, null included.
     */
    private fun applyFilter(list: List<MatchDto>?): List<MatchDto>? {
        val f = filter ?: return list
        return list?.filter { f(it) }
    }

    override fun submitList(newMatches: List<MatchDto>?) {
        // Stores the unfiltered list, so fullList holds items the filter hides; a null submit
        // becomes an empty list.
        fullList = newMatches ?: emptyList()
        onFullListChanged?.invoke(fullList)
        val filtered = applyFilter(newMatches)
        // Must run before super.submitList, while currentList still holds the old rows, so that
        // new IDs can be told apart from old ones.
        trackNew(filtered)
        super.submitList(filtered)
    }

    /**
     * Same steps as the one-argument overload, with commitCallback passed through to the list
     * adapter.
     */
    override fun submitList(newMatches: List<MatchDto>?, commitCallback: Runnable?) {
        fullList = newMatches ?: emptyList()
        onFullListChanged?.invoke(fullList)
        val filtered = applyFilter(newMatches)
        trackNew(filtered)
        super.submitList(filtered, commitCallback)
    }

    /** Mark all given items as new so they play the landing animation. */
    fun markAllAsNew(items: List<MatchDto>) {
        // IDs stay pending until their rows are bound, so an item that is never bound keeps its ID
        // in the set.
        recentlyAddedIds.addAll(items.map { it.id })
    }

    /**
     * Insert [match] at the top of the list with an animated slide-in.
     * No-op if the match is already present.
     */
    fun prepend(match: MatchDto) {
        val existing = fullList
        // The duplicate check uses fullList, so a match that the filter hides still counts as
        // present.
        if (existing.any { it.id == match.id }) return
        recentlyAddedIds.add(match.id)
        // Goes through the overridden submitList, so the filter still applies; a prepended match
        // that fails it is kept in fullList but not shown, and its ID stays pending.
        submitList(listOf(match) + existing)
    }

    /** Track IDs not already in the current list as newly added for the landing animation. */
    private fun trackNew(newMatches: List<MatchDto>?) {
        val existing = currentList
        // When currentList is empty, as on the first load, nothing is marked new; markAllAsNew
        // animates that case instead.
        if (existing.isEmpty() || newMatches == null) return
        val existingIds = existing.map { it.id }.toSet()
        recentlyAddedIds.addAll(newMatches.map { it.id }.filter { it !in existingIds })
    }

    /** Flash a highlight on the item with [id] the next time it is bound. */
    fun highlightOnce(id: String) {
        highlightId = id
        val pos = currentList.indexOfFirst { it.id == id }
        // Rebinds the row now if it is shown; otherwise the highlight waits until the item is
        // bound later.
        if (pos >= 0) notifyItemChanged(pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchViewHolder {
        val binding = ItemMatchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MatchViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MatchViewHolder, position: Int) {
        // Holders are recycled, so any running landing animation and its partial alpha, offset and
        // scale are reset before another item is bound.
        holder.itemView.animate().cancel()
        holder.itemView.alpha = 1f
        holder.itemView.translationY = 0f
        holder.itemView.scaleX = 1f
        holder.itemView.scaleY = 1f
        val item = getItem(position)
        holder.bind(item, onAvatarClick, onProfileClick, onChatClick)
        // remove returns true only if the ID was pending, so it tests and consumes it in one step.
        if (recentlyAddedIds.remove(item.id)) {
            playLandingAnimation(holder.itemView, position)
        }
        if (highlightId == item.id) {
            highlightId = null
            // Posted so the flash starts after the rebound view has been laid out.
            holder.itemView.post { holder.itemView.flashHighlight() }
        }
    }

    private fun playLandingAnimation(itemView: View, position: Int) {
        itemView.animate().cancel()
        itemView.alpha = 0f
        itemView.translationY = -60f
        itemView.scaleX = 0.9f
        itemView.scaleY = 0.9f
        // The start pose is applied at once, and the animation is posted so that it runs from that
        // pose.
        itemView.post {
            // Delay grows by 45 ms per position and is capped at 360 ms: position 3 waits 135 ms,
            // while position 8 and later wait 360 ms.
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

    class MatchViewHolder(private val binding: ItemMatchBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /** True while the ring is still shown as new. Cleared once markOpened() fires. */
        private var ringIsNew = false

        /**
         * Changes only the views; nothing here records the match as seen, so a later bind shows
         * NEW again unless SeenMatchesPrefs reports it seen.
         */
        private fun markOpened() {
            // Fade the NEW tag out only if it is actually showing.
            if (binding.newTag.visibility == View.VISIBLE) {
                binding.newTag.animate().cancel()
                binding.newTag.animate()
                    .alpha(0f)
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .setDuration(260L)
                    .withEndAction { binding.newTag.visibility = View.GONE }
                    .start()
            }

            // Crossfade the ring from new to seen, only once.
            if (!ringIsNew) return
            ringIsNew = false
            val ctx = binding.root.context
            val ringNew = ContextCompat.getDrawable(ctx, R.drawable.bg_match_ring_new)!!
            val ringSeen = ContextCompat.getDrawable(ctx, R.drawable.bg_match_ring_seen)!!
            // Crossfades the ring from new to seen over 450 ms; ringIsNew stops repeated taps from
            // restarting the crossfade.
            val transition = TransitionDrawable(arrayOf(ringNew, ringSeen))
            transition.isCrossFadeEnabled = true
            binding.matchAvatarRing.background = transition
            transition.startTransition(450)
        }

        fun bind(
            match: MatchDto,
            onAvatarClick: (MatchDto, String?) -> Unit,
            onProfileClick: (MatchDto) -> Unit,
            onChatClick: ((MatchDto) -> Unit)? = null
        ) {
            val myId = SessionManager.getUserId()
            // Shows userB when userA is the session user and userA in every other case, so with
            // session user B, row shows A.
            val other = if (match.userA?.id == myId) match.userB else match.userA
            val profile = other?.profile
            // Falls back to the formatted customerId when no display name exists; name stays null
            // if there is no other user.
            val name = profile?.displayName ?: other?.let { formatCustomerId(it.customerId) }
            val age = profile?.dob?.let { DateUtils.computeAge(it) }
            // With an age the text reads like "Ana, 27"; without one it is just the name.
            binding.matchNameText.text = if (age != null) "$name, $age" else name

            // The separate age row is always hidden because the age is part of the name text.
            binding.matchAgeRow.visibility = View.GONE

            val photoUrl = profile?.photos?.firstOrNull()
            binding.matchAvatar.loadWithFadeIn(
                MediaUrl.resolve(photoUrl),
                R.drawable.bg_avatar_placeholder_light
            )

            binding.root.setOnClickListener {
                markOpened()
                onProfileClick(match)
            }
            binding.avatarFrame.setOnClickListener {
                markOpened()
                onAvatarClick(match, photoUrl)
            }
            binding.avatarFrame.expandTouchTarget()
            // The info area opens the profile too
            binding.profileClickArea.setOnClickListener {
                markOpened()
                onProfileClick(match)
            }

            // Location row — show only when a city is set
            val city = profile?.city
            if (!city.isNullOrBlank()) {
                binding.matchLocationRow.visibility = View.VISIBLE
                binding.matchLocationText.text = "\uD83D\uDCCD $city"
            } else {
                binding.matchLocationRow.visibility = View.GONE
            }

            // Date row
            val dateFormatted = DateUtils.formatShortDate(match.createdAt)
            // Falls back to a generic line when the date formats to null or blank.
            binding.matchDateText.text = if (!dateFormatted.isNullOrBlank()) {
                "Matched $dateFormatted"
            } else {
                "It's a match"
            }

            // NEW tag + ring reflect whether the match has been seen
            val seen = SeenMatchesPrefs.isSeen(binding.root.context, match.id)
            binding.newTag.visibility = if (seen) View.GONE else View.VISIBLE
            // A recycled holder may carry a tag faded or shrunk by markOpened, so its animation
            // and look are reset.
            binding.newTag.animate().cancel()
            binding.newTag.alpha = 1f
            binding.newTag.scaleX = 1f
            binding.newTag.scaleY = 1f
            binding.matchAvatarRing.setBackgroundResource(
                if (seen) R.drawable.bg_match_ring_seen else R.drawable.bg_match_ring_new
            )
            // Lets markOpened crossfade the ring only for matches that were unseen at bind time.
            ringIsNew = !seen

            // The chat button appears only when the adapter was given onChatClick.
            binding.matchChatButton.visibility = if (onChatClick != null) View.VISIBLE else View.GONE
            binding.matchChatButton.setOnClickListener {
                markOpened()
                onChatClick?.invoke(match)
            }
        }
    }
}
