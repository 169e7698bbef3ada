/*
 * Lists received likes and switches each row between a locked view and a full view according to a
 * premium flag held by the adapter. The overridden submitList records ids that were not in the
 * previous non-empty list. onBindViewHolder consumes each recorded id once and gives the holder a
 * callback, so the staggered landing animation starts only after Glide finishes or fails loading
 * the avatar. In the full view the holder tracks seen state through SeenLikesPrefs, runs two
 * looping icon animators that onViewRecycled and the locked view stop, and routes taps to the
 * constructor callbacks. In the locked view every tappable area goes to onLockedTap. A companion
 * set shared by all instances makes each avatar url fade in only once per process.
 */
package com.talvatia.app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.talvatia.app.network.model.discovery.SwipeReceivedDto
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.talvatia.app.R
import com.talvatia.app.databinding.ItemNewLikePersonBinding
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SeenLikesPrefs
import com.talvatia.app.util.applyBrandGradient
import com.talvatia.app.util.expandTouchTarget
import com.talvatia.app.util.flashHighlight
import com.talvatia.app.util.formatCustomerId
import kotlin.math.min

/**
 * Rows are matched by id. A matched row is rebound only when its creation time, sender id or
 * sender profile differs, so changes to other fields do not redraw it.
 */
private val LIKES_RECEIVED_DIFF = object : DiffUtil.ItemCallback<SwipeReceivedDto>() {
    override fun areItemsTheSame(old: SwipeReceivedDto, new: SwipeReceivedDto): Boolean =
        old.id == new.id

    override fun areContentsTheSame(old: SwipeReceivedDto, new: SwipeReceivedDto): Boolean =
        old.createdAt == new.createdAt
                && old.sender?.id == new.sender?.id
                && old.sender?.profile == new.sender?.profile
}

class LikesReceivedAdapter(
    private val onAvatarClick: (photoUrl: String?) -> Unit,
    private val onProfileClick: (SwipeReceivedDto) -> Unit,
    private val onLikeBackClick: (SwipeReceivedDto) -> Unit,
    private val onDislikeClick: (SwipeReceivedDto) -> Unit,
    private val onLockedTap: (anchorView: android.view.View) -> Unit
) : ListAdapter<SwipeReceivedDto, LikesReceivedAdapter.LikeViewHolder>(LIKES_RECEIVED_DIFF) {
    // Ids whose rows should play the landing animation on their next bind.
    private val recentlyAddedIds = mutableSetOf<String>()
    fun markAllAsNew(items: List<SwipeReceivedDto>) {
        recentlyAddedIds.addAll(items.map { it.id })
    }
    private var highlightId: String? = null
    private var isPremium = false
    /**
     * Premium state is not part of the diffed items, so a change must rebind every row through
     * notifyDataSetChanged; an unchanged value returns early to avoid that full redraw.
     */
    fun setPremiumStatus(premium: Boolean) {
        if (isPremium == premium) return
        isPremium = premium
        notifyDataSetChanged()
    }
    override fun submitList(newReceived: List<SwipeReceivedDto>?) {
        // Ids absent from the current list are recorded for the landing animation: current [a, b]
        // and new [a, b, c] records c. Because the check needs a non-empty currentList, a list
        // submitted while the adapter is empty animates nothing, and that includes the list after
        // every row was removed.
        val currentIds = currentList.map { it.id }.toSet()
        // The first load does not count as new arrivals.
        if (currentIds.isNotEmpty() && newReceived != null) {
            val newlyArrived = newReceived.map { it.id }.filter { it !in currentIds }
            recentlyAddedIds.addAll(newlyArrived)
        }
        super.submitList(newReceived)
    }
    /**
     * The id is kept until a row with that id is bound, so an id not yet in the list flashes when
     * it later arrives; a row already present is rebound at once to show the flash.
     */
    fun highlightOnce(id: String) {
        highlightId = id
        val pos = currentList.indexOfFirst { it.id == id }
        if (pos >= 0) notifyItemChanged(pos)
    }
    /**
     * The item is dropped by id, and onCommitted runs once ListAdapter has applied the shorter
     * list.
     */
    fun removeItem(item: SwipeReceivedDto, onCommitted: () -> Unit = {}) {
        val newList = currentList.filter { it.id != item.id }
        submitList(newList) { onCommitted() }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LikeViewHolder {
        val binding = ItemNewLikePersonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LikeViewHolder(binding)
    }
    override fun onBindViewHolder(holder: LikeViewHolder, position: Int) {
        // Clears what playLandingAnimation, its hardware layer and playDislikeExitAnimation may
        // have left on a recycled view. A cancelled ViewPropertyAnimator skips its withEndAction,
        // so the layer type must also be reset here.
        holder.itemView.animate().cancel()
        holder.itemView.setLayerType(View.LAYER_TYPE_NONE, null)
        holder.itemView.alpha = 1f
        holder.itemView.translationX = 0f
        holder.itemView.translationY = 0f
        holder.itemView.scaleX = 1f
        holder.itemView.scaleY = 1f

        val item = getItem(position)
        // The id is taken out before binding so it animates at most once. The animation itself
        // waits in onAvatarReady until the avatar load succeeds or fails.
        val isNewArrival = recentlyAddedIds.remove(item.id)

        holder.bind(
            item = item,
            isPremium = isPremium,
            onAvatarClick = onAvatarClick,
            onProfileClick = onProfileClick,
            onLikeBackClick = onLikeBackClick,
            onDislikeClick = onDislikeClick,
            onLockedTap = onLockedTap,
            onAvatarReady = { if (isNewArrival) playLandingAnimation(holder.itemView, position) }
        )

        // highlightId is cleared on the first match so the flash plays once; posting defers it to
        // a later main-thread message.
        if (item.id == highlightId) {
            highlightId = null
            holder.itemView.post { holder.itemView.flashHighlight() }
        }
    }
    /**
     * Uses 45 ms per position capped at 360 ms, like the liked list, but the drop is 24 dp in
     * pixels, for example -72 px at density 3. The hardware layer is held only for the animation
     * and released in the end action.
     */
    private fun playLandingAnimation(itemView: android.view.View, position: Int) {
        itemView.animate().cancel()
        itemView.alpha = 0f
        itemView.translationY = itemView.resources.displayMetrics.density * -24f
        itemView.scaleX = 0.97f
        itemView.scaleY = 0.97f

        itemView.post {
            itemView.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null)
            itemView.animate()
                .alpha(1f)
                .translationY(0f)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(min(position * 45L, 360L))
                .setDuration(460L)
                .setInterpolator(androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                .withEndAction {
                    itemView.setLayerType(android.view.View.LAYER_TYPE_NONE, null)
                }
                .start()
        }
    }
    /**
     * The heartbeat and wobble animators repeat forever, so they are cancelled here to stop them
     * running on a holder with no data; stopping also resets icon scale and rotation.
     */
    override fun onViewRecycled(holder: LikeViewHolder) {
        super.onViewRecycled(holder)
        holder.itemView.setLayerType(View.LAYER_TYPE_NONE, null)
        holder.stopHeartbeat()
        holder.stopWobble()
    }
    class LikeViewHolder(private val binding: ItemNewLikePersonBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each start method cancels its previous animator first, so at most one of each runs per
         * holder.
         */
        private var heartbeatAnimator: android.animation.ObjectAnimator? = null
        private var wobbleAnimator: android.animation.ObjectAnimator? = null

        @android.annotation.SuppressLint("SetTextI18n")
        fun bind(
            item: SwipeReceivedDto,
            isPremium: Boolean,
            onAvatarClick: (String?) -> Unit,
            onProfileClick: (SwipeReceivedDto) -> Unit,
            onLikeBackClick: (SwipeReceivedDto) -> Unit,
            onDislikeClick: (SwipeReceivedDto) -> Unit,
            onLockedTap: (android.view.View) -> Unit,
            onAvatarReady: () -> Unit
        ) {
            val profile = item.sender
            val baseName = profile?.profile?.displayName ?: profile?.let { formatCustomerId(it.customerId) }
            val age = profile?.profile?.dob?.let { DateUtils.computeAge(it) }
            val avatarUrl = profile?.profile?.photos?.firstOrNull()
            val context = binding.root.context

            val relTime = DateUtils.formatRelativeShort(item.createdAt)

            // Without premium, the sender's name, age and city are never written, so a locked row
            // shows only when the like arrived.
            if (!isPremium) {
                binding.personNameText.text = "Someone liked you"
                binding.personSubtitleText.text = "Unlock to see who 💕 · $relTime"
                binding.personLocationRow.visibility = android.view.View.GONE
            } else {
                binding.personNameText.text = if (age != null) "$baseName, $age" else baseName
                binding.personSubtitleText.text = "Liked You · $relTime"

                val city = profile?.profile?.city
                if (!city.isNullOrBlank()) {
                    binding.personLocationRow.visibility = android.view.View.VISIBLE
                    binding.personLocationText.text = city
                } else {
                    binding.personLocationRow.visibility = android.view.View.GONE
                }
            }

            // revealedAvatars.add returns true only for a url not added before by any instance, so
            // a rebind or scroll back shows the avatar at once; a null url is never hidden.
            val avatarView = binding.personAvatar
            // Each avatar url fades in only the first time it is shown.
            val wasInitiallyHidden = avatarUrl != null && revealedAvatars.add(avatarUrl)
            avatarView.animate().cancel()

            // A first-time avatar starts transparent at 82 percent size and bindReveal grows it
            // back once loading ends; otherwise values left by an earlier reveal are reset to
            // full.
            if (wasInitiallyHidden) {
                avatarView.alpha = 0f
                avatarView.scaleX = 0.82f
                avatarView.scaleY = 0.82f
            } else {
                avatarView.alpha = 1f
                avatarView.scaleX = 1f
                avatarView.scaleY = 1f
            }

            // The avatar is decoded at 256 by 256 px and cached on disk. dontAnimate turns off
            // Glide's own transition, so only bindReveal's fade runs.
            Glide.with(binding.root)
                .load(MediaUrl.resolve(avatarUrl))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(AVATAR_PX, AVATAR_PX)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.avatar_icon)
                .error(R.drawable.avatar_icon)
                .listener(object : RequestListener<Drawable> {
                    // Failure runs the same steps as success, so a row with a broken avatar still
                    // lands and reveals, showing the error drawable. Returning false lets Glide
                    // set that drawable itself.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        onAvatarReady()
                        bindReveal(wasInitiallyHidden, avatarView)
                        return false
                    }

                    // Returning false leaves Glide to put the loaded drawable into avatarView.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        onAvatarReady()
                        bindReveal(wasInitiallyHidden, avatarView)
                        return false
                    }
                })
                .into(avatarView)

            val showUnlocked = isPremium
            binding.expandPhotoIcon.visibility = if (showUnlocked) android.view.View.VISIBLE else android.view.View.GONE
            binding.lockedBadge.visibility = if (showUnlocked) android.view.View.GONE else android.view.View.VISIBLE

            // Every listener and visibility set by the premium branch is cleared here, since a
            // recycled holder may last have shown a premium row.
            if (!isPremium) {
                stopHeartbeat()
                stopWobble()
                binding.newTag.visibility = android.view.View.GONE
                binding.likeActionGroup.visibility = android.view.View.GONE
                binding.personActionIcon.setOnClickListener(null)
                binding.dislikeActionGroup.visibility = android.view.View.GONE
                binding.personDislikeIcon.setOnClickListener(null)
                binding.unlockPill.visibility = android.view.View.VISIBLE
                binding.unlockPill.setOnClickListener { onLockedTap(it) }
                binding.avatarFrame.setOnClickListener { onLockedTap(it) }
                binding.avatarFrame.expandTouchTarget()
                binding.profileClickArea.setOnClickListener { onLockedTap(it) }
            } else {
                binding.unlockPill.visibility = android.view.View.GONE
                binding.unlockPill.setOnClickListener(null)
                binding.likeActionGroup.visibility = android.view.View.VISIBLE
                binding.personActionIcon.setImageResource(R.drawable.heart_icon)
                binding.personActionIcon.clearColorFilter()
                binding.likeBackLabel.applyBrandGradient()

                // Seen state is read again on every bind, so the tag and ring follow
                // SeenLikesPrefs rather than what this holder last showed.
                val isSeen = SeenLikesPrefs.isSeen(context, item.id)
                binding.newTag.visibility = if (isSeen) android.view.View.GONE else android.view.View.VISIBLE

                binding.newTag.animate().cancel()
                binding.newTag.alpha = 1f
                binding.newTag.scaleX = 1f
                binding.newTag.scaleY = 1f
                binding.personAvatar.setBorderColor(if (isSeen) RING_SEEN else RING_NEW)

                // Opening the avatar or profile marks the like seen and updates the tag and ring
                // in place without a rebind; the like and dislike icons do not mark it.
                val markOpened = {
                    SeenLikesPrefs.markSeen(context, item.id)
                    binding.newTag.visibility = View.GONE
                    binding.personAvatar.setBorderColor(RING_SEEN)
                }

                binding.avatarFrame.setOnClickListener {
                    markOpened()
                    onAvatarClick(avatarUrl)
                }
                binding.avatarFrame.expandTouchTarget()
                binding.profileClickArea.setOnClickListener {
                    markOpened()
                    onProfileClick(item)
                }
                binding.personActionIcon.setOnClickListener { onLikeBackClick(item) }
                binding.dislikeActionGroup.visibility = android.view.View.VISIBLE
                binding.personDislikeIcon.setOnClickListener { onDislikeClick(item) }
                startHeartbeat()
                startWobble()
            }
        }

        companion object {
            /**
             * Does nothing for avatars already revealed. Otherwise it posts a 340 ms fade and grow
             * to full size, which defers the start to a later main-thread message.
             */
            private fun bindReveal(wasInitiallyHidden: Boolean, avatarView: de.hdodenhof.circleimageview.CircleImageView) {
                if (!wasInitiallyHidden) return
                avatarView.post {
                    avatarView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(340L).setInterpolator(android.view.animation.DecelerateInterpolator()).start()
                }
            }

        }

        private fun startHeartbeat() {
            stopHeartbeat()
            // The fractions are of the 5000 ms cycle: scale rises to 1.16 at 150 ms, returns to 1
            // at 310 ms, beats again to 1.12 at 465 ms and settles at 615 ms, then rests until the
            // cycle repeats.
            val tZero = 0f; val tBeatStart = 0.03f; val tBeatPeak = 0.062f; val tDip = 0.093f; val tSettle = 0.123f; val tRest = 1.0f
            val animator = android.animation.ObjectAnimator.ofPropertyValuesHolder(binding.personActionIcon,
                android.animation.PropertyValuesHolder.ofKeyframe(android.view.View.SCALE_X,
                    android.animation.Keyframe.ofFloat(tZero, 1.0f), android.animation.Keyframe.ofFloat(tBeatStart, 1.16f), android.animation.Keyframe.ofFloat(tBeatPeak, 1.0f), android.animation.Keyframe.ofFloat(tDip, 1.12f), android.animation.Keyframe.ofFloat(tSettle, 1.0f), android.animation.Keyframe.ofFloat(tRest, 1.0f)
                ),
                android.animation.PropertyValuesHolder.ofKeyframe(android.view.View.SCALE_Y,
                    android.animation.Keyframe.ofFloat(tZero, 1.0f), android.animation.Keyframe.ofFloat(tBeatStart, 1.16f), android.animation.Keyframe.ofFloat(tBeatPeak, 1.0f), android.animation.Keyframe.ofFloat(tDip, 1.12f), android.animation.Keyframe.ofFloat(tSettle, 1.0f), android.animation.Keyframe.ofFloat(tRest, 1.0f)
                )
            )
            // The random start delay of up to 5 s keeps rows from beating in step; an animator
            // applies startDelay only before its first cycle.
            animator.duration = 5000L; animator.startDelay = (0L until 5000L).random(); animator.repeatCount = android.animation.ValueAnimator.INFINITE; animator.start()
            heartbeatAnimator = animator
        }

        /**
         * cancel leaves the icon at whatever scale it had mid-cycle, so scale is put back to 1
         * explicitly.
         */
        fun stopHeartbeat() { heartbeatAnimator?.cancel(); heartbeatAnimator = null; binding.personActionIcon.scaleX = 1f; binding.personActionIcon.scaleY = 1f }

        private fun startWobble() {
            stopWobble()
            // Over the 5000 ms cycle the icon turns to -16 degrees at 200 ms, 12 at 400, -9 at 600
            // and 5 at 800, reaches 0 at 1000 ms, then stays still.
            val t0 = 0f; val t1 = 0.04f; val t2 = 0.08f; val t3 = 0.12f; val t4 = 0.16f; val t5 = 0.20f; val t6 = 1.0f
            val animator = android.animation.ObjectAnimator.ofPropertyValuesHolder(binding.personDislikeIcon,
                android.animation.PropertyValuesHolder.ofKeyframe(android.view.View.ROTATION,
                    android.animation.Keyframe.ofFloat(t0, 0f), android.animation.Keyframe.ofFloat(t1, -16f), android.animation.Keyframe.ofFloat(t2, 12f), android.animation.Keyframe.ofFloat(t3, -9f), android.animation.Keyframe.ofFloat(t4, 5f), android.animation.Keyframe.ofFloat(t5, 0f), android.animation.Keyframe.ofFloat(t6, 0f)
                )
            )
            animator.duration = 5000L; animator.startDelay = (0L until 5000L).random(); animator.repeatCount = android.animation.ValueAnimator.INFINITE; animator.start()
            wobbleAnimator = animator
        }

        /**
         * rotation is reset because cancel stops the wobble wherever it is.
         */
        fun stopWobble() { wobbleAnimator?.cancel(); wobbleAnimator = null; binding.personDislikeIcon.rotation = 0f }

        /**
         * onComplete runs after the 260 ms fade, shrink and slide to the left; it is skipped if
         * the animation is cancelled. onBindViewHolder resets the alpha, scale and translation
         * this leaves when the view is reused.
         */
        fun playDislikeExitAnimation(onComplete: () -> Unit) {
            itemView.animate().cancel()
            itemView.animate().alpha(0f).scaleX(0.85f).scaleY(0.85f).translationX(-60f).setDuration(260L).setInterpolator(android.view.animation.AccelerateInterpolator()).withEndAction { onComplete() }.start()
        }
    }
    companion object {
        const val AVATAR_PX = 256
        private val RING_NEW = BrandTint.c(0xFFF60672.toInt())
        private val RING_SEEN = BrandTint.c(0xFFEFE6FB.toInt())
        /**
         * Kept in the companion, so one set is shared by every adapter and holder and only ever
         * grows; a url once revealed never fades in again while the process lives.
         */
        private val revealedAvatars = HashSet<String>()
    
}
}
