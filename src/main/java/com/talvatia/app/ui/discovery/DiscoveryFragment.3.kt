package com.talvatia.app.ui.discovery

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.adapter.DiscoveryCardAdapter
import com.talvatia.app.data.BoostStatusCache
import com.talvatia.app.data.DiscoveryFeedCache
import com.talvatia.app.data.NotificationCache
import com.talvatia.app.data.SwipeCountsCache
import com.talvatia.app.databinding.FragmentDiscoveryBinding
import com.talvatia.app.network.model.chat.MessagePermissionDto
import com.talvatia.app.network.model.plan.BoostStatusDto
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.ui.chat.FreeMessageUsedDialog
import com.talvatia.app.ui.common.NotificationActivity
import com.talvatia.app.ui.plans.PremiumBottomSheet
import com.talvatia.app.util.NavPassThrough
import com.talvatia.app.util.SwipeCuePrefs
import com.talvatia.app.util.expandTouchTarget
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.showMessageDenialDialog
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.RewindAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import kotlin.math.abs
import kotlinx.coroutines.launch

class DiscoveryFragment : Fragment() {

    private var _binding: FragmentDiscoveryBinding? = null

    private lateinit var adapter: DiscoveryCardAdapter
    private lateinit var manager: CardStackLayoutManager

    private var boostBubbleHideRunnable: Runnable? = null
    private var boostCreditsAvailable = false
    private var boostIsActive = false

    private var lastSwipedProfile: ProfileResponse? = null
    private var lastSwipedDirection: Direction? = null
    private var freeMessageDialogShowing = false
    private var lastDragAt = 0L

    // Message permissions keyed by profile id.
    private val messagePermissionCache = mutableMapOf<String, MessagePermissionDto>()

    private var hapticFiredForDirection: Direction? = null
    private var navPassThrough: ((Float, Float) -> Boolean)? = null

    private val swipeThreshold: Float

    private val boostStatusListener: (BoostStatusDto) -> Unit = { applyBoostStatus(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BoostStatusCache.addListener(boostStatusListener)

        // Let taps on the top card's details targets go through to their
        // views while a card is on top.
        navPassThrough = { rawX, rawY ->
            if (isVisible && _binding != null) {
                // Returns true only when a top card exists and one of its details targets contains
                // the raw screen point.
                topCardHolder()?.detailsTapTargets?.any {
                    hitOnScreen(it, rawX, rawY)
                } ?: false
            } else false
        }
        NavPassThrough.test = navPassThrough

        adapter = DiscoveryCardAdapter(
            onProfileClick = { profile -> openProfileDetailSheet(profile) },
            onGiftClick = { profile, anchor ->
                val name = profile.profile?.displayName ?: formatCustomerId(profile.customerId)
                openGiftShop(profile.id, name, anchor, profile.profile?.gender)
            },
            onMessageClick = { profile, anchor ->
                val perm = messagePermissionCache[profile.id]
                val deniedReason = perm?.reason
                    ?.takeIf { it == "AWAITING_ACCEPT" || it == "REQUEST_PENDING" }

                when {
                    // A pending or awaiting-accept reason is checked before canMessage. The denial
                    // dialog wins even when the adapter would allow messaging. Any other reason,
                    // or no cached permission yet, falls through.
                    deniedReason != null -> {
                        val name = profile.profile?.displayName
                            ?: formatCustomerId(profile.customerId)
                        showMessageDenialDialog(
                            requireContext(), childFragmentManager,
                            deniedReason, anchor, profile.id, name,
                        )
                    }
                    adapter.canMessage -> openChatWith(profile)
                    // Blocks a second dialog on repeated taps. The flag is cleared only by the
                    // dialog's onDismissed callback.
                    !freeMessageDialogShowing -> {
                        freeMessageDialogShowing = true
                        FreeMessageUsedDialog(
                            0,
                            onDismissed = { freeMessageDialogShowing = false },
                        ).show(childFragmentManager, "free_message_used")
                    }
                }
            },
        )
        refreshMessageIconState()
        // Tells the adapter which card is currently on top.
        adapter.topPositionProvider =
            { if (::manager.isInitialized) manager.topPosition else 0 }

        val ctx = requireContext()
        manager = SoftVerticalCardStackLayoutManager(ctx, object : CardStackListener {
            override fun onCardDragging(direction: Direction, ratio: Float) {
                // uptimeMillis is monotonic, so wall-clock changes don't affect this timestamp.
                lastDragAt = SystemClock.uptimeMillis()
                // Any drag stops the peek nudge on the top card.
                cancelPeekNudge()

                // Badges and icon respond to horizontal travel only. While
                // the card drags up/down, report its real horizontal
                // position so labels fade back toward the center line.
                var dir = direction
                var ratio = ratio
                if (direction == Direction.Top || direction == Direction.Bottom) {
                    val view = manager.topView
                    val half = binding.cardStackView.width / 2f
                    // Before layout the width is 0. The half > 0 guard avoids dividing by zero,
                    // and in that case the library's own direction and ratio are passed on
                    // unchanged.
                    if (view != null && half > 0f) {
                        val tx = view.translationX
                        dir = if (tx >= 0f) Direction.Right else Direction.Left
                        // Worked example: with a 1080 px wide stack, half is 540. A translationX
                        // of -270 gives Left with ratio 0.5, and 810 is capped to 1. A
                        // translationX of exactly 0 reports Right at ratio 0, so no label shows.
                        ratio = (abs(tx) / half).coerceIn(0f, 1f)
                    }
                }

                topCardHolder()?.updateSwipeOverlay(dir, ratio)
                updateDragIcon(dir, ratio)
                updateNextCardDimming(ratio)
                // Keep the top card drawn above the trays for the whole drag.
                raiseCardAboveTrays()

                fireHapticAtThreshold(dir, ratio)
            }

            override fun onCardSwiped(direction: Direction) {
                // topPosition has already advanced past the swiped card.
                val swipedPosition = manager.topPosition - 1
                // topPosition is 0 when no card has left the deck, so there is nothing to record.
                // The listener returns before touching caches or counts.
                if (swipedPosition < 0) {
                    return
                }
                SwipeCuePrefs.record(requireContext())

                // Deck ran out.
                if (manager.topPosition >= adapter.itemCount) {
                    showEmptyState()
                }

                settleDragIcon(direction)
                // Card positions shift after the swipe; notify the new top
                // card once they have settled.
                binding.cardStackView.post {
                    topCardHolder()?.let {
                        it.onBecameTopCard()
                    }
                }
                // Cleared so the next drag can fire its threshold haptic again. onCardRewound and
                // onCardCanceled reset it too.
                hapticFiredForDirection = null
                topCardHolder()?.itemView?.alpha = 1f

                val swipedProfile = adapter.profileAt(swipedPosition)

                lowerCardBelowTrays()

                lastSwipedProfile = swipedProfile
                lastSwipedDirection = direction
                showUndoAvailable()

                // Dropping the swiped profile from the cached feed and noting its id keeps it from
                // coming back when the feed is rebuilt from cache.
                DiscoveryFeedCache.profiles =
                    DiscoveryFeedCache.profiles?.filterNot { it.id == swipedProfile.id }
                DiscoveryFeedCache.recentlySwipedIds.add(swipedProfile.id)
                // Only a Right swipe counts as a like. Left, Top and Bottom all count as dislikes.
                // A null count starts from 0.
                if (direction == Direction.Right) {
                    SwipeCountsCache.likedCount = (SwipeCountsCache.likedCount ?: 0) + 1
                } else {
                    SwipeCountsCache.dislikedCount = (SwipeCountsCache.dislikedCount ?: 0) + 1
                }
                // Runs in the view's lifecycle scope, so the request is cancelled if the view is
                // destroyed before it finishes.
                viewLifecycleOwner.lifecycleScope.launch {
                    recordSwipeOnServer(direction, swipedProfile)
                }
            }

            override fun onCardRewound() {
                topCardHolder()?.resetSwipeOverlay(animated = true)
                resetDragIcon(full = true)
                resetNextCardDimming()
                lowerCardBelowTrays()
                hapticFiredForDirection = null
            }

            override fun onCardCanceled() {
                // Card snapped back to center.
                topCardHolder()?.resetSwipeOverlay(animated = true)
                resetDragIcon(full = true)
                resetNextCardDimming()
                lowerCardBelowTrays()
                hapticFiredForDirection = null
            }

            override fun onCardAppeared(view: View, position: Int) {
                view.alpha = 1f

                // Prefetch the message permission for this card.
                prefetchMessagePermission(position)

                (binding.cardStackView.getChildViewHolder(view) as? DiscoveryCardAdapter.CardViewHolder)
                    ?.applyMessageIconState(adapter.canMessage)

                ensureMyProfileThenRefreshCommon()

                // Only the card that is actually on top starts the warm-up, nudge, tour and swipe
                // demo. Cards appearing beneath it only prefetch and set their message icon.
                if (position == manager.topPosition) {
                    scheduleSwipeWarmUp()
                    schedulePeekNudge(position)
                    maybeStartDiscoverTour()
                    binding.cardStackView.getChildViewHolder(view)
                        ?.let { it as? DiscoveryCardAdapter.CardViewHolder }
                        ?.let {
                            it.armSwipeDemo()
                            it.onBecameTopCard()
                        }
                }
            }

            override fun onCardDisappeared(view: View, position: Int) {
            }
        })
        manager.setSwipeAnimationSetting(
            SwipeAnimationSetting.Builder()
                .setDuration(Duration.Fast.duration)
                .build()
        )
        manager.setRewindAnimationSetting(
            RewindAnimationSetting.Builder()
                .setDirection(Direction.Bottom)
                .setDuration(Duration.Normal.duration)
                .setInterpolator(DecelerateInterpolator())
                .build()
        )
        manager.setSwipeThreshold(swipeThreshold)
        manager.setMaxDegree(14f)
        manager.setScaleInterval(0.82f)
        // Only the top card and the one beneath it are laid out, which is the card dimmed by
        // updateNextCardDimming.
        manager.setVisibleCount(2)
        binding.cardStackView.layoutManager = manager
        binding.cardStackView.adapter = adapter
        // Item change animations are off, so adapter updates don't animate cards on top of the
        // stack's own swipe and rewind motion.
        binding.cardStackView.itemAnimator = null

        // Rescues taps that land while a card is still settling.
        binding.cardStackView.addOnItemTouchListener(SettlingTapRescue())

        binding.undoIcon.setOnClickListener { icon ->
            // Nothing to undo: shake the icon.
            if (lastSwipedProfile == null) {
                icon.animate().cancel()
                icon.rotation = 0f
                icon.scaleX = 1f
                icon.scaleY = 1f
                // Shake offsets are in dp. At density 3 the first swing is 15 px each way, and it
                // always ends at 0.
                val d = resources.displayMetrics.density
                ObjectAnimator.ofFloat(
                    icon, View.TRANSLATION_X, 0f,
                    -5f * d, 5f * d, -3.5f * d, 3.5f * d, -1.5f * d, 0f,
                ).apply { duration = 380L }.start()
                return@setOnClickListener
            }
            // Cancelling and zeroing rotation first makes rapid taps restart the spin from 0
            // instead of from a half-finished angle. The final -360 looks the same as 0, so
            // rotation is reset at the end.
            icon.animate().cancel()
            icon.rotation = 0f
            icon.animate()
                .scaleX(0.82f).scaleY(0.82f)
                .rotation(-180f)
                .setDuration(160L)
                .withEndAction {
                    icon.animate()
                        .scaleX(1f).scaleY(1f)
                        .rotation(-360f)
                        .setDuration(240L)
                        .setInterpolator(OvershootInterpolator(2f))
                        .withEndAction { icon.rotation = 0f }
                        .start()
                }
                .start()
            // The undo runs at once and does not wait for the icon animation.
            undoLastSwipe()
        }
        binding.filterIcon.setOnClickListener { icon ->
            icon.animate().cancel()
            icon.animate()
                .scaleX(0.82f).scaleY(0.82f)
                .setDuration(90L)
                .withEndAction {
                    icon.animate()
                        .scaleX(1f).scaleY(1f)
                        .setDuration(180L)
                        .setInterpolator(OvershootInterpolator(3f))
                        .start()
                }
                .start()
            openFilterScreen()
        }
        binding.notificationIcon.setOnClickListener {
            // The unread count at the moment of the tap is stored before the notifications screen
            // opens.
            bellCheckedUnreadCount = NotificationCache.unreadCount
            startActivity(Intent(requireContext(), NotificationActivity::class.java))
        }

        // Three tap behaviours depending on state:
        //   active window → countdown popup
        //   have credits  → open the boost sheet (BOOST_PACK)
        //   otherwise     → shake + unavailable bubble
        binding.boostAvailableIcon.setOnClickListener { icon ->
            when {
                boostIsActive -> {
                    icon.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                    showBoostActiveCountdown()
                }
                boostCreditsAvailable -> {
                    PremiumBottomSheet.showOnce(
                        childFragmentManager, binding.boostAvailableIcon,
                        "BOOST_PACK", onPurchased = { refreshBoostIcon() }
                    )
                }
                else -> {
                    // No boost to use → shake + bubble
                    icon.performHapticFeedback(HapticFeedbackConstants.REJECT)
                    shakeBoostIcon()
                    showBoostUnavailableBubble(
                        "No boost available right now \u00b7 Tap to buy one"
                    )
                }
            }
        }
        // Tap the unavailable bubble to open the boost shop.
        binding.boostUnavailableBubble.setOnClickListener {
            // The pending auto-hide is removed so it can't run again after this manual hide.
            // INVISIBLE keeps the bubble's layout space.
            boostBubbleHideRunnable?.let { binding.boostUnavailableBubble.removeCallbacks(it) }
            binding.boostUnavailableBubble.animate().cancel()
            binding.boostUnavailableBubble.visibility = View.INVISIBLE
            // While a boost is active, tapping the bubble only hides it.
            if (!boostIsActive) {
                PremiumBottomSheet.showOnce(
                    childFragmentManager, binding.boostAvailableIcon,
                    "BOOST_PACK", onPurchased = { refreshBoostIcon() }
                )
            }
        }
        refreshBoostIcon()

        binding.emptyStateFilterButton.setOnClickListener {
            openFilterScreen()
        }
        binding.emptyStateRefreshRow.setOnClickListener { onRefreshClicked() }

        // Enlarge the touch areas of the small toolbar icons.
        expandTouchTarget(binding.filterIcon, 14)
        expandTouchTarget(binding.notificationIcon, 6)
        expandTouchTarget(binding.undoIcon, 14)
        expandTouchTarget(binding.boostAvailableIcon, 8)
    }

}
