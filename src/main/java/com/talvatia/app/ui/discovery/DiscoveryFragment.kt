/*
 * Runs the Discovery deck: a card-stack RecyclerView whose adapter holds profiles from
 * DiscoveryFeedCache and a filtered feed request. The CardStackLayoutManager listener turns drag
 * ratios into overlay, drag-icon, dimming and haptic feedback, and turns each committed swipe into
 * cache updates, a server call and a one-card undo slot. Message permissions are prefetched per
 * profile into messagePermissionCache as cards appear; the message button and the details sheet
 * read them, while premium status sets the adapter's canMessage flag. The boost icon repaints from
 * BoostStatusCache through a listener, and the bell badge re-renders from NotificationCache every
 * 2 s while resumed. Views exist only between onCreateView and onDestroyView, so delayed
 * runnables, animator callbacks and coroutines re-check _binding or isAdded, and onDestroyView
 * cancels them before clearing the binding.
 */
package com.talvatia.app.ui.discovery

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.talvatia.app.R
import com.talvatia.app.adapter.DiscoveryCardAdapter
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.databinding.FragmentDiscoveryBinding
import com.talvatia.app.network.model.chat.MessagePermissionDto
import com.talvatia.app.network.model.plan.BoostStatusDto
import com.talvatia.app.network.model.profile.ProfileResponse
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.Direction
import android.content.Intent
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.data.BoostStatusCache
import com.talvatia.app.data.DiscoveryFeedCache
import com.talvatia.app.data.NotificationCache
import com.talvatia.app.data.SwipeCountsCache
import com.talvatia.app.ui.chat.FreeMessageUsedDialog
import com.talvatia.app.ui.common.NotificationActivity
import com.talvatia.app.ui.plans.PremiumBottomSheet
import com.talvatia.app.util.NavPassThrough
import com.talvatia.app.util.SwipeCuePrefs
import com.talvatia.app.util.expandTouchTarget
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.showMessageDenialDialog
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.RewindAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import kotlin.math.abs
import kotlinx.coroutines.launch
import android.widget.Toast
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.PremiumStatusCache
import com.talvatia.app.ui.chat.ChatActivity
import com.talvatia.app.ui.common.FilterActivity
import com.talvatia.app.util.BoostConfig
import com.talvatia.app.util.CoachDemo
import com.talvatia.app.util.CoachMarks
import com.talvatia.app.util.CoachStep
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SessionManager
import android.animation.AnimatorListenerAdapter
import android.view.animation.LinearInterpolator
import com.talvatia.app.data.DiscoveryUiState
import com.talvatia.app.util.setVisibleAnimated
import kotlin.math.PI
import kotlin.math.sin
import android.animation.ArgbEvaluator
import android.animation.Keyframe
import android.animation.PropertyValuesHolder
import android.content.res.ColorStateList
import android.os.Build
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.net.toUri
import androidx.navigation.NavDeepLinkRequest
import com.talvatia.app.ui.common.HomeActivity
import kotlin.math.cos
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talvatia.app.adapter.cardPhotoOverrideSize
import com.talvatia.app.databinding.BottomSheetProfileDetailBinding
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import android.graphics.PorterDuff
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.talvatia.app.data.MatchesCache
import android.animation.TimeInterpolator
import com.talvatia.app.util.DateUtils
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.talvatia.app.util.FilterPrefs
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

/**
 * Side length in dp of every pooled flying-heart view. flyHeartsToNav shrinks smaller hearts by
 * scale = size / this, so a 20 dp heart gets 20 / 24 ≈ 0.83. applyHeartFrame offsets by half of it
 * to center each heart on its path.
 */
private const val FLYING_HEART_MAX_DP = 24f

/**
 * Number of heart views in the pool; all of them launch on each committed like. Spread is measured
 * from the middle index, so with 7 hearts index 3 flies straight and indexes 0 and 6 fan out by
 * ±102 dp.
 */
private const val FLYING_HEART_COUNT = 7

@Suppress("unused")
private const val TOUR_DISCOVER = "discover_v2"

/**
 * Unread count the user had when they last tapped the bell. It is kept at file level so it
 * outlives this fragment's view and instance. The bell rings only while
 * NotificationCache.unreadCount is above it.
 */
private var bellCheckedUnreadCount = 0

/**
 * One-shot, file-level flag for warmUpSwipeEffects, so the effect views are pre-drawn at most once
 * per process. The warm-up sets it back to false when it aborts because a drag was in progress,
 * which lets a later top card retry.
 */
private var swipeEffectsWarmed = false

// The Discovery screen - the deck of profile cards.


/**
 * Discovery swipe stack.
 */

class DiscoveryFragment : Fragment() {
    /**
     * Holds state and helpers that need no instance: the details-tray warm-up flag and the
     * per-frame heart positioning used by flyHeartsToNav.
     */
    private companion object WarmState {
        // Process-wide flag: whether the details tray has already been warmed up.
        @Volatile
        var detailsTrayWarmed = false
    
        /**
         * Moves one heart to frame t of a quadratic Bézier from (startX, startY) through the
         * control point toward (targetX, targetY). At t = 0.5 the center is 0.25·start +
         * 0.5·control + 0.25·target, so the control point bends the middle of the path most. Alpha
         * rises linearly over the first 12% and falls over the last 15% (t = 0.925 gives 0.5).
         * Scale shrinks to 55% of its start by the end. Rotation starts at 0.4° per dp of spread
         * and decays to zero, so a heart 34 dp off center starts tilted 13.6°.
         */
        private fun applyHeartFrame(
            startX: Float,
            controlX: Float,
            targetX: Float,
            startY: Float,
            controlY: Float,
            targetY: Float,
            heart: ImageView,
            density: Float,
            scale: Float,
            spread: Float,
            anim: ValueAnimator
        ) {
            // The animator runs 0f to 1f under an AccelerateDecelerateInterpolator, so t stays
            // within [0, 1] and inv = 1 − t.
            val t = anim.animatedValue as Float
            val inv = 1f - t
            val cx = inv * inv * startX + 2 * inv * t * controlX + t * t * targetX
            val cy = inv * inv * startY + 2 * inv * t * controlY + t * t * targetY
            // view coords put the origin top-left; the start/target anchors
            // are centers, so shift by half the heart's side to center it
            val half = FLYING_HEART_MAX_DP * density / 2f
            heart.x = cx - half
            heart.y = cy - half
            heart.alpha = when {
                t < 0.12f -> t / 0.12f
                t > 0.85f -> (inv) / 0.15f
                else -> 1f
            }
            val s = scale * (1f - 0.45f * t)
            heart.scaleX = s
            heart.scaleY = s
            heart.rotation = (spread / density) * 0.4f * inv
        }
    
}
    /**
     * Set in onCreateView and cleared at the end of onDestroyView. Code that can run after the
     * view is gone (posted runnables, animator listeners, coroutines) reads _binding and bails on
     * null, because the binding getter throws once it is cleared.
     */
    var _binding: FragmentDiscoveryBinding? = null
    val binding get() = _binding!!
    private lateinit var adapter: DiscoveryCardAdapter
    /**
     * The three dismissal animators are kept so that resetDragIcon, and the next effect, can
     * cancel a still-running one before reusing the same icon view.
     */
    private var blockCollapseAnimator: ObjectAnimator? = null
    /**
     * End time of the active boost, taken from the last status applied; tick parses it on every
     * countdown update.
     */
    private var boostActiveUntilIso: String? = null
    /**
     * Pending hide for the unavailable bubble. It is removed before each new bubble, so a fresh
     * message gets its full hold time.
     */
    private var boostBubbleHideRunnable: Runnable? = null
    private var boostCountdownGlowAnimator: AnimatorSet? = null
    /**
     * Countdown runnables are posted on the countdown wrap and tracked here. This lets
     * showBoostActiveCountdown, hideBoostActiveCountdown and onDestroyView remove them from that
     * same view.
     */
    private var boostCountdownHideRunnable: Runnable? = null
    private var boostCountdownShineAnimator: AnimatorSet? = null
    private var boostCountdownShineRunnable: Runnable? = null
    private var boostCountdownTickRunnable: Runnable? = null
    /**
     * Both flags are written only by applyBoostIconState, and they choose among the three branches
     * of the boost icon's click handler.
     */
    private var boostCreditsAvailable = false
    /**
     * Runnable posted on the boost icon to fire when the active window ends; it is replaced each
     * time a status is applied.
     */
    private var boostExpiryCheckRunnable: Runnable? = null
    private var boostIconShineAnimator: AnimatorSet? = null
    private var boostIsActive = false
    // One-time coach tour across the Discovery screen.
    private var discoverTourScheduled = false
    /**
     * True while resetDragIcon's animated drain of the like fill is running. A new drag frame sees
     * it in takeOverSettlingDragIcon and cancels the drain, so the two never fight over the same
     * views.
     */
    private var dragIconSettling = false
    private var emptyStateHeartbeatAnimator: ObjectAnimator? = null
    /**
     * Pooled heart views attached to the activity's decor view. They are reused while still
     * attached there and detached in releaseFlyingHearts.
     */
    private var flyingHearts: List<ImageView>? = null
    // True while the free message dialog is on screen.
    var freeMessageDialogShowing = false
    // Makes the drag haptic one-shot per gesture.
    private var hapticFiredForDirection: Direction? = null
    /**
     * Set before a programmatic left swipe that means block, so updateDragIcon shows the block
     * icon instead of the pass icon. settleDragIcon clears it after playing the block effect.
     */
    var isBlockDismissal = false
    /**
     * Guards raiseCardAboveTrays, so the nav host's elevation and the nav badges change once per
     * drag rather than on every drag frame.
     */
    private var isCardRaised = false
    /**
     * Uptime in ms of the last bell ring; renderNotificationBadgeFromCache spaces repeat rings by
     * BELL_RING_GAP_MS from it.
     */
    private var lastBellRingAt = 0L
    /**
     * Uptime of the last accepted details open; openProfileDetailSheet ignores taps within 450 ms
     * of it.
     */
    private var lastDetailsOpenAt = 0L
    /**
     * Uptime of the latest drag frame. warmUpSwipeEffects compares it with its own start time to
     * tell whether a drag began during the warm-up.
     */
    private var lastDragAt = 0L
    // Last card swiped + its direction.
    private var lastSwipedDirection: Direction? = null
    /**
     * Only the most recent swipe is kept, so undo reaches back one card. Null means nothing to
     * undo, which turns the undo tap into a shake.
     */
    private var lastSwipedProfile: ProfileResponse? = null
    private var likeBounceAnimator: ObjectAnimator? = null
    private var likeDrainAnimator: ValueAnimator? = null
    /**
     * Null whenever no heartbeat runs. startLikeHeartbeatIfNeeded checks it, so repeated
     * right-drag frames share one infinite animator.
     */
    private var likeHeartbeatAnimator: ValueAnimator? = null
    private var likePopAnimator: ValueAnimator? = null
    // The CardStack library's layout manager.
    lateinit var manager: CardStackLayoutManager
    /**
     * onCardAppeared fires for each card; this flag stops it from launching a second profile fetch
     * while one is still running.
     */
    private var myProfileFetchInFlight = false
    /**
     * Kept so onDestroyView clears NavPassThrough.test only when it still holds this fragment's
     * lambda, not one set by another instance.
     */
    private var navPassThrough: ((Float, Float) -> Boolean)? = null
    private var nopeCollapseAnimator: ObjectAnimator? = null
    private var peekNudgeRunnable: Runnable? = null
    /**
     * Set from the start of an undo until its server call returns; a second tap in between returns
     * early.
     */
    private var undoInFlight = false
    /**
     * Tracks whether the gold, available look is showing, so further swipes keep it without
     * replaying the pop animation.
     */
    private var undoShownAvailable = false
    /**
     * Not private, so package-level extensions such as fetchMessagePermission can reach
     * chatRepository.
     */
    val repository = DiscoveryRepository()
    val giftRepository = GiftRepository()
    val chatRepository = ChatRepository()
    private val planRepository = PlanRepository()
    private val profileRepository = ProfileRepository()
    /**
     * Message permission per profile id. A key with a null value means a fetch finished without
     * data, and containsKey still counts it. As a result, prefetchMessagePermission will not retry
     * that id, and openProfileDetailSheet opens at once with null until
     * invalidateTopCardMessagePermission drops the entry.
     */
    val messagePermissionCache = mutableMapOf<String, MessagePermissionDto?>()
    /**
     * Profile ids whose prefetch is running. add returns false for an id already here, which stops
     * duplicate requests when the same card appears twice.
     */
    private val messagePermissionInFlight = mutableSetOf<String>()
    // Resolved lazily on first use.
    private val navHostView by lazy { requireActivity().findViewById<View>(R.id.homeNavHost) }
    /**
     * Fraction of travel the library treats as a committed swipe. It is also where the haptic
     * fires and where the commit curves in updateDragIcon saturate, so a ratio of 0.15 is
     * half-committed (0.15 / 0.3 = 0.5).
     */
    private val swipeThreshold = 0.3f
    // Re-renders the notification badge from the cache every 2 seconds.
    private val notificationPollHandler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself every 2 s. onResume removes any pending copy before posting, so only one
     * loop runs, and onPause removes it.
     */
    private val notificationPollRunnable = object : Runnable {
        override fun run() {
            renderNotificationBadgeFromCache(true)
            notificationPollHandler.postDelayed(this, 2000L)
        }
    }
    /**
     * −1 means nothing has been rendered yet, so the first render after creation can never count
     * as an increase and ring on that basis alone.
     */
    private var lastRenderedUnreadCount = -1
    /**
     * Minimum gap between rings while unseen notifications remain and the count is not rising.
     */
    private val BELL_RING_GAP_MS = 3500L
    // Restarts the filter icon's animated drawable every 10 seconds.
    private val filterIconPulseHandler = Handler(Looper.getMainLooper())
    /**
     * Reads _binding through ?. calls because the loop stops only in onPause. The drawable is
     * started only if it is Animatable.
     */
    private val filterIconPulseRunnable = object : Runnable {
        override fun run() {
            (_binding?.filterIcon?.drawable as? Animatable)?.start()
            filterIconPulseHandler.postDelayed(this, 10000L)
        }
    }
    /**
     * Posts the delayed attention pulse for the top card on the main thread.
     */
    private val peekNudgeHandler = Handler(Looper.getMainLooper())
    /**
     * Alpha caps for the drag visuals. The like and pass icons sit at these values while dragging;
     * the block icon and the glows scale up to them with the drag ratio.
     */
    private val likeIconMaxAlpha = 0.94f
    private val nopeIconMaxAlpha = 0.97f
    private val dragGlowMaxAlpha = 0.85f
    /**
     * Base scale of the like icon, written on every right-drag frame from the commit curve. The
     * heartbeat, the landing bounce and the glow shockwave all scale from it, so each starts where
     * the drag left the icon.
     */
    private var likeIconBaseScale = 0.3f
    /**
     * Multiplier set by playLikeArmPop: 1 at rest, up to 1.16 at the pop's midpoint. It takes
     * effect only through the heartbeat's update listener.
     */
    private var likePopFactor = 1.0f
    /**
     * Length of the landing bounce. It is also the base of the fade delay in settleDragIcon: the
     * fades start at 420 ms, 60 ms before the bounce ends.
     */
    private val likeBounceDuration = 480L
    /**
     * Running heart flights, cancelled as a group before a new flight and in releaseFlyingHearts.
     */
    private val flyingHeartAnims = mutableListOf<Animator>()
    private val undoGreyTint = Color.parseColor("#FFAEAEAE")
    // Title + subtitle pairs for the empty deck state.
    private val EMPTY_STATE_COPY = listOf(
        "You've seen everyone. Concerning." to "That's everyone. Check back later, hotshot.",
        "That's everybody, for now \u2728" to "New people join Talvatia every day - check back soon.",
        "You're all caught up!" to "Nice work exploring. Widen your filters to see a few more.",
        "No one left to swipe." to "You've been busy! More profiles are on the way.",
        "That's a wrap, for now." to "You've seen everyone who matches - try loosening your filters."
    )
    private var emptyStateSparkleAnimators: List<ObjectAnimator> = emptyList()
    /**
     * Stored as one instance, so removeListener in onDestroyView gets the same object that
     * addListener received in onViewCreated.
     */
    private val boostStatusListener: (BoostStatusDto) -> Unit = { applyBoostIconState(it) }
    private val boostIconGreyTint = Color.parseColor("#FFAEAEAE")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDiscoveryBinding.inflate(inflater, container, false)
        return binding.root
    }
    /**
     * Wires everything in a fixed order: boost listener, tap pass-through, adapter, layout manager
     * and its listener, RecyclerView setup, then the toolbar and empty-state clicks. The adapter
     * is built before manager exists, which is why its topPositionProvider checks isInitialized
     * and falls back to 0.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BoostStatusCache.addListener(boostStatusListener)

        // Let taps on the top card's details targets go through to their
        // views while a card is on top.
        navPassThrough = { rawX, rawY ->
            if (isVisible && _binding != null) {
                // Returns true only while this fragment is visible with a live view and the tap's
                // raw screen point lies inside a shown, enabled details target of the top card.
                // With no top card the result is false.
                topCardHolder()?.detailsTapTargets?.any {
                    hitOnScreen(it, rawX, rawY)
                } ?: false
            } else false
        }
        NavPassThrough.test = navPassThrough

        adapter = DiscoveryCardAdapter(
            onDetailsClick = { profile -> openProfileDetailSheet(profile) },
            onGiftClick = { profile, anchor ->
                val name = profile.profile?.displayName ?: formatCustomerId(profile.customerId)
                openGiftShop(profile.id, name, anchor, profile.profile?.gender)
            },
            onMessageClick = { profile, anchor ->
                val perm = messagePermissionCache[profile.id]
                val deniedReason = perm?.reason
                    ?.takeIf { it == "AWAITING_ACCEPT" || it == "REQUEST_PENDING" }

                when {
                    // A pending request, or one awaiting acceptance, gets the denial dialog for
                    // that reason instead of a chat.
                    deniedReason != null -> {
                        val name = profile.profile?.displayName
                            ?: formatCustomerId(profile.customerId)
                        showMessageDenialDialog(
                            requireContext(), childFragmentManager,
                            deniedReason, anchor, profile.id, name,
                        )
                    }
                    // canMessage comes from premium status, set either from the cache or by
                    // refreshMessageIconState.
                    adapter.canMessage -> openChatWith(profile)
                    // The flag keeps a fast double tap from stacking two dialogs; the dialog's
                    // onDismissed clears it.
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
        // Runs only after the adapter exists, because it writes adapter.canMessage: first from the
        // cache, then from the network.
        refreshMessageIconState()
        // Tells the adapter which card is currently on top.
        adapter.topPositionProvider =
            { if (::manager.isInitialized) manager.topPosition else 0 }

        val ctx = requireContext()
        manager = SoftVerticalCardStackLayoutManager(ctx, object : CardStackListener {
            // Called on every drag frame with the library's dominant direction and the ratio of
            // travel.
            override fun onCardDragging(direction: Direction, ratio: Float) {
                // Every drag frame records its time and drops any pending peek nudge, so the pulse
                // never plays mid-gesture.
                lastDragAt = SystemClock.uptimeMillis()
                cancelPeekNudge()

                // Badges and icon respond to horizontal travel only. While
                // the card drags up/down, report its real horizontal
                // position so labels fade back toward the center line.
                var dir = direction
                // Example: a stack width of 1000 px gives half = 500. A card dragged up with
                // translationX −150 is then reported as Left with ratio 0.3. Before layout, a
                // width of 0 keeps the library's own direction and ratio.
                var ratio = ratio
                if (direction == Direction.Top || direction == Direction.Bottom) {
                    val view = manager.topView
                    val half = binding.cardStackView.width / 2f
                    if (view != null && half > 0f) {
                        val tx = view.translationX
                        dir = if (tx >= 0f) Direction.Right else Direction.Left
                        ratio = (abs(tx) / half).coerceIn(0f, 1f)
                    }
                }

                // The same direction and ratio drive the card overlay, the drag icons and the
                // dimming of the card beneath.
                topCardHolder()?.updateSwipeOverlay(dir, ratio)
                updateDragIcon(dir, ratio)
                updateNextCardDimming(ratio)
                // Keep the top card drawn above the trays for the whole drag.
                raiseCardAboveTrays()

                fireHapticAtThreshold(dir, ratio)
            }

            // Fires once per committed swipe, whether it came from a drag or from swipeTopCard.
            override fun onCardSwiped(direction: Direction) {
                // topPosition has already advanced past the swiped card.
                val swipedPosition = manager.topPosition - 1
                // A negative index means no card had been swiped, so nothing is recorded.
                if (swipedPosition < 0) {
                    return
                }
                SwipeCuePrefs.record(requireContext())

                // Deck ran out.
                if (manager.topPosition >= adapter.itemCount) {
                    showEmptyState()
                }

                // Plays the commit effects while the drag icons still hold the drag's final state.
                settleDragIcon(direction)
                // Card positions shift after the swipe; notify the new top
                // card once they have settled.
                binding.cardStackView.post {
                    topCardHolder()?.let {
                        it.onBecameTopCard()
                    }
                }
                // Re-arms the threshold haptic for the next drag.
                hapticFiredForDirection = null
                // The new top card may still carry the 50% dimming it got while it was next, so
                // its alpha is restored here.
                topCardHolder()?.itemView?.alpha = 1f

                // Read before any cache change. The adapter's list is not modified here; only
                // DiscoveryFeedCache is.
                val swipedProfile = adapter.profileAt(swipedPosition)

                lowerCardBelowTrays()

                // The card is stored for undoLastSwipe, replacing any earlier one, and the undo
                // icon turns available.
                lastSwipedProfile = swipedProfile
                lastSwipedDirection = direction
                showUndoAvailable()

                // Dropping the card from the cached feed and adding its id to recentlySwipedIds
                // keeps loadFeed and fetchAndApplyFeed from showing it again, even if the server
                // still returns it.
                DiscoveryFeedCache.profiles =
                    DiscoveryFeedCache.profiles?.filterNot { it.id == swipedProfile.id }
                DiscoveryFeedCache.recentlySwipedIds.add(swipedProfile.id)
                // Right counts as a like; Left, Top and Bottom count as dislikes. A null count
                // starts from 0, so the first like sets it to 1.
                if (direction == Direction.Right) {
                    SwipeCountsCache.likedCount = (SwipeCountsCache.likedCount ?: 0) + 1
                } else {
                    SwipeCountsCache.dislikedCount = (SwipeCountsCache.dislikedCount ?: 0) + 1
                }
                // Runs in the view's lifecycle scope, so the server call is cancelled if the view
                // is destroyed first. Failures are swallowed inside recordSwipeOnServer.
                viewLifecycleOwner.lifecycleScope.launch {
                    recordSwipeOnServer(direction, swipedProfile)
                }
            }

            // Rewind and cancel undo the same drag visuals: the overlay and icons settle with
            // animation, the dimming resets, the card drops below the trays and the haptic
            // re-arms.
            override fun onCardRewound() {
                topCardHolder()?.resetSwipeOverlay(animated = true)
                resetDragIcon(animated = true)
                resetNextCardDimming()
                lowerCardBelowTrays()
                hapticFiredForDirection = null
            }

            override fun onCardCanceled() {
                // Card snapped back to center.
                topCardHolder()?.resetSwipeOverlay(animated = true)
                resetDragIcon(animated = true)
                resetNextCardDimming()
                lowerCardBelowTrays()
                hapticFiredForDirection = null
            }

            override fun onCardAppeared(view: View, position: Int) {
                // Card views are reused, so alpha left over from an earlier dimming is cleared
                // when a card appears.
                view.alpha = 1f

                // Prefetch the message permission for this card.
                prefetchMessagePermission(position)

                (binding.cardStackView.getChildViewHolder(view) as? DiscoveryCardAdapter.CardViewHolder)
                    ?.applyMessageIconState(adapter.canMessage)

                // Refreshes common items on visible cards once the user's own profile is loaded.
                // It returns at once when the profile is cached or already loading.
                ensureMyProfileThenRefreshCommon()

                // Top-card-only work: the one-time effect warm-up, a delayed attention pulse, the
                // first-run tour and the card's own top-card hooks.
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
        // Default swipe animation; swipeTopCard overwrites this setting with a direction for each
        // programmatic swipe.
        manager.setSwipeAnimationSetting(
            SwipeAnimationSetting.Builder()
                .setDuration(Duration.Fast.duration)
                .build()
        )
        // The default rewind slides in from the bottom; undoLastSwipe replaces it with the
        // direction of the swipe being undone.
        manager.setRewindAnimationSetting(
            RewindAnimationSetting.Builder()
                .setDirection(Direction.Bottom)
                .setDuration(Duration.Normal.duration)
                .setInterpolator(DecelerateInterpolator())
                .build()
        )
        manager.setSwipeThreshold(swipeThreshold)
        // Cards tilt at most 14° at full drag.
        manager.setMaxDegree(14f)
        manager.setScaleInterval(0.82f)
        // Only the top card and the one beneath it are laid out, which is the card nextCardHolder
        // (top + 1) dims.
        manager.setVisibleCount(2)
        binding.cardStackView.layoutManager = manager
        binding.cardStackView.adapter = adapter
        // With no item animator, submitList changes apply without RecyclerView's default add and
        // remove animations.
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
                val d = resources.displayMetrics.density
                // Damped shake in dp: ±5, ±3.5, ±1.5, then rest, over 380 ms.
                ObjectAnimator.ofFloat(
                    icon, View.TRANSLATION_X, 0f,
                    -5f * d, 5f * d, -3.5f * d, 3.5f * d, -1.5f * d, 0f,
                ).apply { duration = 380L }.start()
                return@setOnClickListener
            }
            // Two-stage spin: the icon shrinks while turning to −180°, then grows back with
            // overshoot to −360°. Rotation is then set to 0, the same visual angle, so the next
            // spin starts clean.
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
            // The rewind starts immediately, in parallel with the icon animation.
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
            // The screen opens right away; the press bounce plays alongside it.
            openFilterScreen()
        }
        binding.notificationIcon.setOnClickListener {
            // Marks every current notification as seen for ringing purposes, so the bell stays
            // quiet until the count grows past this value.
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
                    // Refreshes the icon once the sheet is dismissed, so it reflects any status
                    // change made from the sheet.
                    PremiumBottomSheet.showOnce(
                        childFragmentManager, binding.boostAvailableIcon,
                        "BOOST_PACK", onDismissed = { refreshBoostIcon() }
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
            // Cancels the pending auto-hide and hides the bubble at once, before the shop opens.
            boostBubbleHideRunnable?.let { binding.boostUnavailableBubble.removeCallbacks(it) }
            binding.boostUnavailableBubble.animate().cancel()
            binding.boostUnavailableBubble.visibility = View.INVISIBLE
            // While a boost is active, tapping the bubble only hides it.
            if (!boostIsActive) {
                PremiumBottomSheet.showOnce(
                    childFragmentManager, binding.boostAvailableIcon,
                    "BOOST_PACK", onDismissed = { refreshBoostIcon() }
                )
            }
        }
        refreshBoostIcon()

        binding.emptyStateFilterButton.setOnClickListener {
            openFilterScreen()
        }
        binding.emptyStateRefreshRow.setOnClickListener { onRefreshClicked() }

        // Enlarge the touch areas of the small toolbar icons.
        binding.filterIcon.expandTouchTarget(14)
        binding.notificationIcon.expandTouchTarget(6)
        binding.undoIcon.expandTouchTarget(14)
        binding.boostAvailableIcon.expandTouchTarget(8)
    }
    /** Schedules the first-run tour a beat after the stack populates, guarded against re-entry. */
    private fun maybeStartDiscoverTour() {
        // Bails while a start is already pending, or once the tour has been seen.
        if (discoverTourScheduled) return
        val ctx = requireContext()
        if (CoachMarks.hasSeen(ctx, "discover_v2")) return
        discoverTourScheduled = true
        // After 380 ms the pending flag is cleared first. A bail-out (view gone, not resumed, or
        // no top card yet) therefore leaves the tour free to be scheduled again by a later
        // onResume or top-card appearance.
        binding.root.postDelayed({
            discoverTourScheduled = false
            if (_binding == null || !isResumed || topCardHolder() == null) return@postDelayed
            val hostActivity = requireActivity()
            // Seven steps: a swipe demo with no target, then spotlights on undo, boost, photo, the
            // full-profile link, the action column and the filter. Each target is resolved through
            // a provider that is given this fragment.
            CoachMarks.startOnce(hostActivity, "discover_v2", listOf(
                CoachStep(
                    title = "Swipe to choose",
                    body = "Drag a card right to LIKE someone, or left to PASS (dislike). It's how you tell us who you're into.",
                    demo = CoachDemo.SWIPE
                ),
                CoachStep(
                    title = "Changed your mind?",
                    body = "Swiped by mistake? Tap Undo to bring back the last card. It turns gold whenever there's a swipe you can undo.",
                    target = UndoIconViewProvider(this@DiscoveryFragment),
                    spotlightPaddingDp = 10f
                ),
                CoachStep(
                    title = "Boost your profile",
                    body = "Turns gold when you have a Boost ready. Tap it to put your profile in front of more people for ${BoostConfig.durationLabel}.",
                    target = BoostIconViewProvider(this@DiscoveryFragment),
                    spotlightPaddingDp = 10f
                ),
                CoachStep(
                    title = "Tap the photo",
                    body = "Tap a photo to open all of their pictures and look through them before you decide.",
                    target = PhotoHintViewProvider(this@DiscoveryFragment), spotlightPaddingDp = 4f, spotlightCornerDp = 64f
                ),
                CoachStep(
                    title = "See the full profile",
                    body = "Tap “Full profile” on a card to read about them - their interests, what you have in common and more.",
                    target = SwipeHintViewProvider(this@DiscoveryFragment),
                    spotlightPaddingDp = 10f,
                    spotlightCornerDp = 18f
                ),
                CoachStep(
                    title = "Break the ice",
                    body = "Send a gift - if they accept, you match instantly. Or say hi first with Message.",
                    target = ActionColumnViewProvider(this@DiscoveryFragment), spotlightPaddingDp = 4f, spotlightCornerDp = 36f
                ),
                CoachStep(
                    title = "Set your preferences",
                    body = "Choose age, distance and more so you only see people you'd like to meet.",
                    target = FilterIconViewProvider(this@DiscoveryFragment),
                    spotlightPaddingDp = 10f
                )
            ))
        }, 380)
    }
    /**
     * The transition override is applied right after startActivity, so the filter screen uses the
     * custom enter and exit animations.
     */
    private fun openFilterScreen() {
        startActivity(Intent(requireContext(), FilterActivity::class.java))
        requireActivity().overridePendingTransition(
            R.anim.filter_open_enter,
            R.anim.filter_open_exit
        )
    }
    /**
     * Sets canMessage only when both premium status and the free-message count are cached; a
     * missing gold flag counts as false and missing credits as 0. Messaging is allowed for premium
     * without gold, for any free message left, or for any credit. Example: premium with gold, 0
     * free and 0 credits gives false, while the same user with 1 credit gives true.
     */
    private fun applyCanMessageFromCache() {
        val userId = SessionManager.userId
        val isPremium = PremiumStatusCache.forUserId(userId)
        val hasGold = PremiumStatusCache.hasGoldForUserId(userId) ?: false
        val freeLeft = PremiumStatusCache.freeMessagesRemainingForUserId(userId)
        val credits = PremiumStatusCache.messageCreditsForUserId(userId) ?: 0
        if (isPremium != null && freeLeft != null) {
            adapter.canMessage = (isPremium && !hasGold) || freeLeft > 0 || credits > 0
            refreshVisibleMessageIcons()
        }
    }
    /**
     * Applies the cached answer immediately, then asks the server and overwrites both the cache
     * and the flag.
     */
    private fun refreshMessageIconState() {
        applyCanMessageFromCache()
        // Snapshot the user the request belongs to; the response is cached under this id.
        val requestUserId = SessionManager.userId
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val statusRes = planRepository.getPremiumStatus()
                // A response with no body or data leaves the cached answer in place.
                val sub = statusRes.body()?.data ?: return@launch
                PremiumStatusCache.set(
                    requestUserId,
                    sub.isPremium,
                    sub.freeMessagesRemaining,
                    sub.messageCredits,
                    sub.hasGold
                )
                // The network path allows messaging for a subscription plan of type BUNDLE, for
                // free messages left, or for credits. It does not use the premium and gold flags
                // that the cached path uses.
                val bundle = sub.subscription?.plan?.type == "BUNDLE"
                val credits = sub.messageCredits
                adapter.canMessage = bundle || sub.freeMessagesRemaining > 0 || credits > 0
                refreshVisibleMessageIcons()
            } catch (_: Exception) { }
        }
    }
    /**
     * Only attached cards are updated; a card that attaches later gets the state in
     * onCardAppeared.
     */
    private fun refreshVisibleMessageIcons() {
        for (i in 0 until binding.cardStackView.childCount) {
            val vh = binding.cardStackView.getChildViewHolder(
                binding.cardStackView.getChildAt(i)
            ) as? DiscoveryCardAdapter.CardViewHolder
            vh?.applyMessageIconState(adapter.canMessage)
        }
    }
    /**
     * Loads the user's own profile once into MyProfileCache, then refreshes common items on every
     * attached card.
     */
    private fun ensureMyProfileThenRefreshCommon() {
        if (MyProfileCache.profile != null || myProfileFetchInFlight) return
        myProfileFetchInFlight = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val r = profileRepository.getMyProfile()
                // A response without data leaves MyProfileCache empty, so the next card appearance
                // fetches again.
                r.body()?.data?.let { MyProfileCache.profile = it }
            } catch (_: Exception) {
                // Common items stay empty until the profile loads.
            } finally {
                // Cleared in finally so a failed fetch can be retried on the next card appearance.
                myProfileFetchInFlight = false
            }
            // The fetch suspended, so the view may be gone by now.
            if (_binding == null) return@launch
            // Cards refresh even when the fetch failed; without a profile, their common items stay
            // empty.
            for (i in 0 until binding.cardStackView.childCount) {
                val vh = binding.cardStackView.getChildViewHolder(
                    binding.cardStackView.getChildAt(i)
                ) as? DiscoveryCardAdapter.CardViewHolder
                vh?.refreshCommonItems()
            }
        }
    }
    /**
     * Asks the server to join the conversation with this profile, then starts ChatActivity with
     * the returned id. A response without data opens nothing.
     */
    private fun openChatWith(profile: ProfileResponse) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val res = chatRepository.joinConversation(profile.id)
                val convo = res.body()?.data ?: return@launch
                startActivity(
                    ChatActivity.intent(
                        requireContext(),
                        conversationId = convo.id,
                        otherName = profile.profile?.displayName
                            ?: formatCustomerId(profile.customerId),
                        otherAvatarUrl = MediaUrl.resolve(profile.profile?.photos?.firstOrNull()),
                        otherUserId = profile.id
                    )
                )
            } catch (_: Exception) {
                // isAdded is checked because the request may fail after the fragment has left its
                // activity.
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Runs on every return to the screen. It tells the top card it is on top after layout, tries
     * the tour, refreshes message and boost state, reloads the feed and re-fetches the top card's
     * permission. It then restarts both loops, removing any pending copy first so each runs only
     * once.
     */
    override fun onResume() {
        super.onResume()
        // Tell the top card it is on top once the stack has been laid out.
        binding.cardStackView.post { topCardHolder()?.onBecameTopCard() }
        maybeStartDiscoverTour()
        refreshMessageIconState()
        refreshBoostIcon()
        // The feed is re-fetched on every resume, and FilterPrefs is read afresh each time.
        loadFeed()
        invalidateTopCardMessagePermission()
        // Renders without animation, so the badge appears straight away in its current state. This
        // call can still ring the bell if unseen notifications remain.
        renderNotificationBadgeFromCache(animate = false)
        notificationPollHandler.removeCallbacks(notificationPollRunnable)
        notificationPollHandler.post(notificationPollRunnable)
        filterIconPulseHandler.removeCallbacks(filterIconPulseRunnable)
        filterIconPulseHandler.post(filterIconPulseRunnable)
    }
    /**
     * Both loops stop here, so the bell and the filter icon animate only while resumed.
     */
    override fun onPause() {
        super.onPause()
        notificationPollHandler.removeCallbacks(notificationPollRunnable)
        filterIconPulseHandler.removeCallbacks(filterIconPulseRunnable)
    }
    // Render the bell badge from [NotificationCache] and, when there are
    // unseen notifications, ring the bell — right away if the count just went
    // up, otherwise at most once per [BELL_RING_GAP_MS].
    // [animate] = false for the resume-time render.
    private fun renderNotificationBadgeFromCache(animate: Boolean) {
        val count = NotificationCache.unreadCount
        renderNotificationBadge(count, animate)

        // Example: a render of 2 followed by 3 rings at once. With 3 followed by 3, it rings only
        // if something is unseen and 3.5 s have passed since the last ring.
        val wasIncrease = lastRenderedUnreadCount >= 0 && count > lastRenderedUnreadCount
        // When notifications are read and the count falls below the seen mark, the mark follows it
        // down. With the mark at 5 and a count of 2, the mark becomes 2, so a later count of 3
        // counts as unseen.
        if (count < bellCheckedUnreadCount) bellCheckedUnreadCount = count
        val hasUnseen = count > bellCheckedUnreadCount
        val now = SystemClock.uptimeMillis()
        if (hasUnseen && (wasIncrease || now - lastBellRingAt >= BELL_RING_GAP_MS)) {
            lastBellRingAt = now
            ringBell()
        }
        lastRenderedUnreadCount = count
    }
    // Apply the unread count to the badge TextView and fade the badge in or out
    // with the [animate] flag. Caps visual at "9+".
    private fun renderNotificationBadge(count: Int, animate: Boolean) {
        val badge = _binding?.notificationBadge ?: return
        // Counts above 9 show as 9+; zero hides the badge.
        badge.text = if (count > 9) "9+" else count.toString()
        badge.setVisibleAnimated(count > 0, animate)
    }
    // Kick a one-shot wiggle on the header bell icon — a few damped swings to
    // either side from a 0° start, settling back to centre.
    private fun ringBell() {
        val icon = _binding?.notificationIcon ?: return
        // post(...) so the view has a measured width before we pivot from it —
        // pivotX = width / 2 and pivotY = 0 put the swing fulcrum at the
        // top-centre of the icon, where a bell would hang from.
        icon.post {
            val v = _binding?.notificationIcon ?: return@post
            v.pivotX = v.width / 2f
            v.pivotY = 0f
            v.animate().cancel()
            // The swing angles decay from 18° to 0, alternating sides, over 900 ms.
            ObjectAnimator.ofFloat(
                v, View.ROTATION,
                0f, 18f, -16f, 13f, -10f, 7f, -4f, 2f, 0f,
            ).apply {
                duration = 900L
                interpolator = DecelerateInterpolator()
                start()
            }
        }
    }
    /**
     * Null before the manager is set, or when no view holder is attached at the top position, such
     * as on an empty deck or before layout.
     */
    fun topCardHolder(): DiscoveryCardAdapter.CardViewHolder? {
        if (!::manager.isInitialized) return null
        return binding.cardStackView.findViewHolderForAdapterPosition(manager.topPosition)
                as? DiscoveryCardAdapter.CardViewHolder
    }
    private fun nextCardHolder(): DiscoveryCardAdapter.CardViewHolder? {
        if (!::manager.isInitialized) return null
        return binding.cardStackView.findViewHolderForAdapterPosition(manager.topPosition + 1)
                as? DiscoveryCardAdapter.CardViewHolder
    }
    /**
     * Dims the card beneath as the top card travels: a ratio of 0.4 gives alpha 0.8, and a full
     * drag gives 0.5.
     */
    private fun updateNextCardDimming(ratio: Float) {
        val holder = nextCardHolder() ?: return
        val clamped = Math.abs(ratio).coerceIn(0f, 1f)
        holder.itemView.alpha = 1f - 0.5f * clamped
    }
    private fun resetNextCardDimming() {
        nextCardHolder()?.itemView?.alpha = 1f
    }
    /**
     * Queues a 2.6 s attention pulse for the card at newPosition. It is never queued once the
     * details tray has been opened, and the runnable does nothing if the top card has changed in
     * the meantime.
     */
    private fun schedulePeekNudge(newPosition: Int) {
        cancelPeekNudge()
        if (DiscoveryUiState.hasOpenedDetailsTray) return
        val runnable = Runnable {
            if (newPosition != manager.topPosition) return@Runnable
            val holder = topCardHolder() ?: return@Runnable
            holder.playAttentionPulse()
        }
        peekNudgeRunnable = runnable
        peekNudgeHandler.postDelayed(runnable, 2600L)
    }
    private fun cancelPeekNudge() {
        peekNudgeRunnable?.let { peekNudgeHandler.removeCallbacks(it) }
        peekNudgeRunnable = null
    }
    /**
     * Fires one haptic when the ratio first reaches the threshold in a direction. It re-arms when
     * the ratio falls back below the threshold or the direction changes. Example with threshold
     * 0.3: 0.29 → 0.31 fires, 0.35 does not, 0.2 re-arms, and 0.31 fires again. Right crossings
     * also play the like pop.
     */
    private fun fireHapticAtThreshold(direction: Direction, ratio: Float) {
        if (ratio >= swipeThreshold) {
            if (hapticFiredForDirection != direction) {
                hapticFiredForDirection = direction
                binding.cardStackView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                if (direction == Direction.Right) playLikeArmPop()
            }
        } else {
            hapticFiredForDirection = null
        }
    }
    /**
     * If an animated reset is still draining, the new drag takes over. The drain and every
     * drag-view animation are cancelled, so the drag can set values directly.
     */
    private fun takeOverSettlingDragIcon(b: FragmentDiscoveryBinding) {
        if (!dragIconSettling) return
        dragIconSettling = false
        likeDrainAnimator?.cancel()
        likeDrainAnimator = null
        listOf(
            b.likeDragIcon, b.likeDragGlow, b.nopeDragIcon, b.nopeDragGlow, b.blockDragIcon, b.blockDragGlow,
        ).forEach { it.animate().cancel() }
    }
    // Drive the like / pass / block drag icons from the current swipe direction and ratio.
    private fun updateDragIcon(direction: Direction, ratio: Float) {
        val b = _binding ?: return
        takeOverSettlingDragIcon(b)
        // Right: a ratio of 0.15 gives commitR 0.5 and commitScale 0.3 + 0.75 × 0.85 ≈ 0.94, which
        // reaches 1.15 at the 0.3 threshold. Fill is ratio / 0.8, full at 0.8, and the like glow
        // is already at full strength by commitR 0.05. Left pass: a ratio of 0.15 gives urgency
        // 0.5 and scale 0.35 + 0.75 × 0.8 = 0.95. Left block: scale and glow follow the raw ratio,
        // with scale 0.3 + 0.85 × ratio.
        val eased = ratio.coerceIn(0f, 1f)
        val scale = 0.3f + eased * 0.85f
        val glowAlpha = eased * dragGlowMaxAlpha
        // Each branch zeroes the other branches' visuals, so only one icon family shows; Top and
        // Bottom reset everything.
        when (direction) {
            Direction.Right -> {
                val commitR = (eased / swipeThreshold).coerceIn(0f, 1f)
                val commitScale = 0.3f + (1f - (1f - commitR) * (1f - commitR)) * 0.85f
                val ease = (eased / 0.80f).coerceAtMost(1f)
                b.likeDragIcon.fill = ease
                b.likeDragIcon.fadesWithLevel = true
                b.likeDragIcon.alpha = likeIconMaxAlpha
                likeIconBaseScale = commitScale
                startLikeHeartbeatIfNeeded()
                val glowEase = (commitR / 0.05f).coerceAtMost(1f)
                b.likeDragGlow.alpha = glowEase * dragGlowMaxAlpha
                b.likeDragGlow.scaleX = commitScale
                b.likeDragGlow.scaleY = commitScale
                b.likeHearts.intensity = commitR
                b.nopeDragIcon.intensity = 0f
                b.nopeDragGlow.alpha = 0f
                b.blockDragIcon.alpha = 0f
                b.blockDragGlow.alpha = 0f
            }
            Direction.Left -> {
                stopLikeHeartbeat()
                if (isBlockDismissal) {
                    b.blockDragIcon.alpha = eased * nopeIconMaxAlpha
                    b.blockDragIcon.scaleX = scale
                    b.blockDragIcon.scaleY = scale
                    b.blockDragGlow.alpha = glowAlpha
                    b.blockDragGlow.scaleX = scale
                    b.blockDragGlow.scaleY = scale
                    b.nopeDragIcon.alpha = 0f
                    b.nopeDragIcon.intensity = 0f
                    b.nopeDragGlow.alpha = 0f
                } else {
                    val commitL = (eased / swipeThreshold).coerceIn(0f, 1f)
                    val urgency = 1f - commitL
                    b.nopeDragIcon.alpha = nopeIconMaxAlpha
                    b.nopeDragIcon.intensity = (eased / 0.80f).coerceAtMost(1f)
                    val nopeScale = 0.35f + (1f - urgency * urgency) * 0.8f
                    b.nopeDragIcon.scaleX = nopeScale
                    b.nopeDragIcon.scaleY = nopeScale
                    b.nopeDragGlow.alpha = 0f
                    b.blockDragIcon.alpha = 0f
                    b.blockDragGlow.alpha = 0f
                }
                b.likeDragIcon.fill = 0f
                b.likeDragGlow.alpha = 0f
                b.likeHearts.intensity = 0f
            }
            else -> resetDragIcon()
        }
    }
    /**
     * Runs one heartbeat animator for the like icon. Every frame sets scale to base × (1 + bump) ×
     * pop, so the icon beats at whatever size the drag gives. Example: at t = 0.18 the bump is
     * 0.16, so a base of 0.94 shows 1.09 with no pop.
     */
    private fun startLikeHeartbeatIfNeeded() {
        if (likeHeartbeatAnimator != null) return
        likeHeartbeatAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1900L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val b = _binding ?: return@addUpdateListener
                val s = likeIconBaseScale * (1f + lubDubBump(it.animatedValue as Float)) * likePopFactor
                b.likeDragIcon.scaleX = s
                b.likeDragIcon.scaleY = s
            }
            start()
        }
    }
    /**
     * Scales the heartbeat by 1 + 0.16·sin(π·fraction) over 320 ms, peaking at 1.16 halfway. The
     * factor snaps back to 1 when the animation ends or is cancelled.
     */
    private fun playLikeArmPop() {
        likePopAnimator?.cancel()
        likePopAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 320L
            addUpdateListener { likePopFactor = 1f + 0.16f * sin((it.animatedFraction * PI).toFloat()) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) { likePopFactor = 1f }
            })
            start()
        }
    }
    // Piecewise-linear "lub-dub" heartbeat curve: two bumps over one cycle, t in [0, 1].
    private fun lubDubBump(t: Float): Float {
        val keys = floatArrayOf(0f, 0.18f, 0.36f, 0.54f, 0.72f, 1f)
        val vals = floatArrayOf(0f, 0.16f, 0f, 0.12f, 0f, 0f)
        // Finds the segment that contains t and interpolates within it; t = 0.27 lies halfway
        // between 0.18 and 0.36, giving 0.08. The two beats peak at 0.18 (0.16) and 0.54 (0.12),
        // and the last 28% of the cycle stays flat.
        for (i in 0 until keys.size - 1) {
            if (t <= keys[i + 1]) {
                val seg = keys[i + 1] - keys[i]
                val frac = if (seg > 0f) (t - keys[i]) / seg else 0f
                return vals[i] + frac * (vals[i + 1] - vals[i])
            }
        }
        return 0f
    }
    private fun stopLikeHeartbeat() {
        likeHeartbeatAnimator?.cancel()
        likeHeartbeatAnimator = null
    }
    /**
     * Clears every drag visual. With animated = true, it drains the like fill over 260 ms, settles
     * the hearts and the pass icon, shrinks the two icons to 82% over 420 ms and fades the rest in
     * 220 ms. Otherwise everything snaps to alpha 0 and scale 0.3. dragIconSettling mirrors
     * animated until the drain ends.
     */
    private fun resetDragIcon(animated: Boolean = false) {
        val binding = _binding ?: return

        stopLikeHeartbeat()

        likeBounceAnimator?.cancel()
        likeBounceAnimator = null
        nopeCollapseAnimator?.cancel()
        nopeCollapseAnimator = null
        blockCollapseAnimator?.cancel()
        blockCollapseAnimator = null
        // The landing bounce rotates the like icon, so it is set upright here before any reuse.
        binding.likeDragIcon.rotation = 0f

        likeDrainAnimator?.cancel()
        likeDrainAnimator = null
        dragIconSettling = animated
        if (animated) {
            val icon = binding.likeDragIcon
            // The drain starts from the current fill, so a half-filled heart empties from half.
            likeDrainAnimator = ValueAnimator.ofFloat(icon.fill, 0f).apply {
                duration = 260L
                addUpdateListener { icon.fill = it.animatedValue as Float }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        dragIconSettling = false
                    }
                })
                start()
            }
        } else {
            binding.likeDragIcon.snapFill(0f)
        }

        likePopAnimator?.cancel()
        likePopFactor = 1f
        binding.likeHearts.apply {
            animate().cancel()
            if (animated) settleDown() else reset()
        }.alpha = 1f
        binding.nopeDragIcon.apply {
            if (animated) settleDown() else reset()
        }

        val dragElements = arrayOf<View>(
            binding.likeDragIcon,
            binding.likeDragGlow,
            binding.nopeDragIcon,
            binding.nopeDragGlow,
            binding.blockDragIcon,
            binding.blockDragGlow,
            binding.likeShockwaveRing,
            binding.nopeShockwaveRing,
        )
        // Every drag view's pending ViewPropertyAnimator is cancelled before new targets are set,
        // including the commit fades started by settleDragIcon.
        dragElements.forEach { it.animate().cancel() }

        if (animated) {
            for (view in dragElements) {
                if (view == binding.likeDragIcon || view == binding.nopeDragIcon) {
                    view.animate()
                        .scaleX(view.scaleX * 0.82f)
                        .scaleY(view.scaleY * 0.82f)
                        .setDuration(420L)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                } else {
                    view.animate()
                        .alpha(0f)
                        .scaleX(0.3f)
                        .scaleY(0.3f)
                        .setDuration(220L)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }
            }
        } else {
            for (view in dragElements) {
                view.alpha = 0f
                view.scaleX = 0.3f
                view.scaleY = 0.3f
            }
        }
    }
    /**
     * Plays the commit effects for a finished swipe. Right stops the heartbeat, fills the heart,
     * and runs the bounce, shockwave, bloom and heart flight, then fades the like views. Left
     * plays the block effect when isBlockDismissal is set, clearing the flag; otherwise it plays
     * the pass collapse, ring and bloom.
     */
    private fun settleDragIcon(direction: Direction) {
        val binding = _binding ?: return

        if (direction == Direction.Right) {
            // Stopped first so the heartbeat's per-frame scale does not fight the landing bounce.
            stopLikeHeartbeat()
            binding.cardStackView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            binding.likeDragIcon.fill = 1f
            playLikeLandingBounce()
            playShockwave()
            playCommitBloom()
            flyHeartsToNav()

            val elements = listOf<View>(
                binding.likeDragIcon,
                binding.likeDragGlow,
                binding.likeHearts,
            )
            // The fades start 420 ms in and last 220 ms. A ViewPropertyAnimator end action runs
            // only when its fade ends normally, so a fade that gets cancelled first skips its
            // resetDragIcon.
            elements.forEach { view ->
                view.animate().cancel()
                view.animate()
                    .alpha(0f)
                    .setStartDelay(likeBounceDuration - 60L)
                    .setDuration(220L)
                    .withEndAction { resetDragIcon() }
                    .start()
            }
        } else {
            // REJECT exists only from Android 11 (API 30); older devices fall back to
            // CONTEXT_CLICK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                binding.cardStackView.performHapticFeedback(HapticFeedbackConstants.REJECT)
            } else {
                binding.cardStackView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            }
            if (isBlockDismissal) {
                isBlockDismissal = false
                playBlockDismissEffect()
            } else {
                playNopeDismissEffect()
                playNopeShockwave()
                playNopeBloom()
            }
        }
    }
    /**
     * Collapses the pass icon from its current scale: a slam to 1.5× at 9%, a recoil to 0.9× at
     * 25%, a settle at 1.1× at 40%, back to start at 52%, then an accelerating shrink to 0.55× by
     * 640 ms. From a 0.95 start that runs 1.425 → 0.855 → 1.045 → 0.95 → 0.52. Alpha reaches 1 by
     * 9%, holds until 50%, then fades out. The overall interpolator is linear, so each keyframe's
     * own easing shapes its segment.
     */
    private fun playNopeDismissEffect() {
        val binding = _binding ?: return
        val icon = binding.nopeDragIcon
        icon.animate().cancel()
        nopeCollapseAnimator?.cancel()

        val start = icon.scaleX
        val startAlpha = icon.alpha
        val slam = start * 1.5f
        val settle = start * 1.1f
        val recoil = start * 0.9f
        val drawnAway = start * 0.55f

        val collapse = ObjectAnimator.ofPropertyValuesHolder(
            icon,
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, start),
                easedKeyframe(0.09f, slam),
                easedKeyframe(0.25f, recoil),
                easedKeyframe(0.40f, settle),
                easedKeyframe(0.52f, start),
                drawnAwayKeyframe(1f, drawnAway),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, start),
                easedKeyframe(0.09f, slam),
                easedKeyframe(0.25f, recoil),
                easedKeyframe(0.40f, settle),
                easedKeyframe(0.52f, start),
                drawnAwayKeyframe(1f, drawnAway),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.ALPHA,
                Keyframe.ofFloat(0f, startAlpha),
                Keyframe.ofFloat(0.09f, 1f),
                Keyframe.ofFloat(0.50f, 1f),
                Keyframe.ofFloat(1f, 0f),
            ),
        ).apply {
            duration = 640L
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Ending, including after a cancel, snaps all drag visuals back to hidden.
                    resetDragIcon()
                }
            })
            start()
        }
        nopeCollapseAnimator = collapse

        binding.nopeBurst.burst()
    }
    /**
     * Block effect over 460 ms. The icon puffs to 1.4× by 10% and holds until 30%, deflates to
     * 0.92×, and ends at 0.78× while fading out after 55%. Its tint pulses from decline red to a
     * pale tint and back, and the glow flashes to full at 12% and grows 1.7× as it fades.
     */
    private fun playBlockDismissEffect() {
        val binding = _binding ?: return
        val icon = binding.blockDragIcon
        icon.animate().cancel()
        blockCollapseAnimator?.cancel()

        val start = icon.scaleX
        val startAlpha = icon.alpha
        val puff = start * 1.4f
        val deflate = start * 0.92f
        val gone = start * 0.78f

        val puffUp = ObjectAnimator.ofPropertyValuesHolder(
            icon,
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, start),
                Keyframe.ofFloat(0.10f, puff),
                Keyframe.ofFloat(0.30f, puff),
                Keyframe.ofFloat(0.60f, deflate),
                Keyframe.ofFloat(1f, gone),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, start),
                Keyframe.ofFloat(0.10f, puff),
                Keyframe.ofFloat(0.30f, puff),
                Keyframe.ofFloat(0.60f, deflate),
                Keyframe.ofFloat(1f, gone),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.ALPHA,
                Keyframe.ofFloat(0f, startAlpha),
                Keyframe.ofFloat(0.55f, 1f),
                Keyframe.ofFloat(1f, 0f),
            ),
        ).apply {
            duration = 460L
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    resetDragIcon()
                }
            })
            start()
        }
        blockCollapseAnimator = puffUp

        ValueAnimator.ofObject(
            ArgbEvaluator(),
            binding.root.context.getColor(R.color.decline_red),
            Color.parseColor("#FFFFC9C9"),
            binding.root.context.getColor(R.color.decline_red),
        ).apply {
            duration = 460L
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                val currentBinding = _binding ?: return@addUpdateListener
                currentBinding.blockDragIcon.imageTintList =
                    ColorStateList.valueOf(animation.animatedValue as Int)
            }
            start()
        }

        val glow = binding.blockDragGlow
        glow.animate().cancel()
        val glowAlpha = glow.alpha
        ObjectAnimator.ofPropertyValuesHolder(
            glow,
            PropertyValuesHolder.ofKeyframe(
                View.ALPHA,
                Keyframe.ofFloat(0f, glowAlpha),
                Keyframe.ofFloat(0.12f, 1f),
                Keyframe.ofFloat(1f, 0f),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, glow.scaleX),
                Keyframe.ofFloat(1f, glow.scaleX * 1.7f),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, glow.scaleY),
                Keyframe.ofFloat(1f, glow.scaleY * 1.7f),
            ),
        ).apply {
            duration = 460L
            interpolator = DecelerateInterpolator()
            start()
        }
    }
    /**
     * A keyframe's interpolator shapes the segment that ends at that keyframe, so these eased
     * keyframes decelerate into each bounce value.
     */
    private fun easedKeyframe(fraction: Float, value: Float): Keyframe =
        Keyframe.ofFloat(fraction, value).apply {
            interpolator = DecelerateInterpolator(1.2f)
        }
    /**
     * Accelerates into the final value, giving the collapse a drawn-away finish.
     */
    private fun drawnAwayKeyframe(fraction: Float, value: Float): Keyframe =
        Keyframe.ofFloat(fraction, value).apply {
            interpolator = AccelerateInterpolator(1.4f)
        }
    /**
     * Resets the ring to a small, nearly opaque state, then expands it to 2.2× while fading it
     * over 420 ms.
     */
    private fun playNopeShockwave() {
        val binding = _binding ?: return

        val ring = binding.nopeShockwaveRing
        ring.animate().cancel()
        ring.alpha = 0.95f
        ring.scaleX = 0.55f
        ring.scaleY = 0.55f
        ring.animate()
            .alpha(0f)
            .scaleX(2.2f)
            .scaleY(2.2f)
            .setDuration(420L)
            .setInterpolator(DecelerateInterpolator(1.4f))
            .start()
    }
    /**
     * Flashes the pass bloom to 0.9 in 70 ms, then fades it over 380 ms.
     */
    private fun playNopeBloom() {
        val binding = _binding ?: return
        val bloom = binding.nopeCommitBloom
        bloom.animate().cancel()
        bloom.alpha = 0f
        bloom.animate()
            .alpha(0.9f)
            .setDuration(70L)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                bloom.animate()
                    .alpha(0f)
                    .setDuration(380L)
                    .setInterpolator(AccelerateInterpolator())
                    .start()
            }
            .start()
    }
    /**
     * Bounces the like icon around the base scale the drag left it at: 1.48×, 0.82×, 1.18×, 0.94×,
     * 1.05×, then rest, with a damped rock from −8° back to 0. A white SRC_ATOP flash peaks with
     * the first swell, at alpha (1 − |t − 0.16| / 0.22) × 130. For example, t = 0.27 gives about
     * 65, and the flash is off beyond t = 0.38.
     */
    private fun playLikeLandingBounce() {
        val target = _binding?.likeDragIcon ?: return
        val base = likeIconBaseScale
        val bounce = ObjectAnimator.ofPropertyValuesHolder(
            target,
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, base),
                Keyframe.ofFloat(0.16f, base * 1.48f),
                Keyframe.ofFloat(0.34f, base * 0.82f),
                Keyframe.ofFloat(0.52f, base * 1.18f),
                Keyframe.ofFloat(0.7f, base * 0.94f),
                Keyframe.ofFloat(0.86f, base * 1.05f),
                Keyframe.ofFloat(1f, base),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, base),
                Keyframe.ofFloat(0.16f, base * 1.48f),
                Keyframe.ofFloat(0.34f, base * 0.82f),
                Keyframe.ofFloat(0.52f, base * 1.18f),
                Keyframe.ofFloat(0.7f, base * 0.94f),
                Keyframe.ofFloat(0.86f, base * 1.05f),
                Keyframe.ofFloat(1f, base),
            ),
            PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.18f, -8f),
                Keyframe.ofFloat(0.4f, 6f),
                Keyframe.ofFloat(0.62f, -3f),
                Keyframe.ofFloat(0.82f, 1.5f),
                Keyframe.ofFloat(1f, 0f),
            ),
        ).apply {
            duration = likeBounceDuration
            addUpdateListener { anim ->
                val t = anim.animatedFraction
                val flash = (1f - (kotlin.math.abs(t - 0.16f) / 0.22f)).coerceIn(0f, 1f)
                if (flash > 0.02f) {
                    target.colorFilter = android.graphics.PorterDuffColorFilter(
                        Color.argb((flash * 130).toInt(), 255, 255, 255),
                        android.graphics.PorterDuff.Mode.SRC_ATOP,
                    )
                } else if (target.colorFilter != null) {
                    target.clearColorFilter()
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                // The end clears the tint and the rotation, also after a cancel.
                override fun onAnimationEnd(animation: Animator) {
                    target.clearColorFilter()
                    target.rotation = 0f
                }
            })
        }
        bounce.start()
        likeBounceAnimator = bounce
    }
    /**
     * The ring starts at 0.6×, tilted −6°, and spreads to 2.9× while fading and straightening over
     * 760 ms. The glow jumps to full alpha and grows to 1.5× the drag's base scale.
     */
    private fun playShockwave() {
        val b = _binding ?: return
        b.likeShockwaveRing.apply {
            animate().cancel()
            alpha = 1f
            scaleX = 0.6f
            scaleY = 0.6f
            rotation = -6f
            animate()
                .alpha(0f).scaleX(2.9f).scaleY(2.9f).rotation(0f)
                .setDuration(760)
                .setInterpolator(DecelerateInterpolator(1.6f))
                .start()
        }
        b.likeDragGlow.apply {
            animate().cancel()
            alpha = 1f
            animate().scaleX(likeIconBaseScale * 1.5f).scaleY(likeIconBaseScale * 1.5f)
                .setDuration(180).setInterpolator(DecelerateInterpolator()).start()
        }
    }
    /** A flash that blooms and fades as the like commits. */
    private fun playCommitBloom() {
        val b = _binding ?: return
        b.likeCommitBloom.apply {
            animate().cancel()
            alpha = 0f
            // Fades in to 0.85 over 80 ms, then out over 320 ms.
            animate().alpha(0.85f).setDuration(80)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    animate().alpha(0f).setDuration(320)
                        .setInterpolator(AccelerateInterpolator())
                        .start()
                }
                .start()
        }
    }
    /**
     * Returns the existing pool while it is still attached to root. Otherwise it creates
     * FLYING_HEART_COUNT new hearts, each FLYING_HEART_MAX_DP square, hidden and raised by
     * elevation, adds them to root and stores them.
     */
    private fun flyingHeartPool(root: ViewGroup): List<ImageView> {
        // The pool is tied to one root: if the first heart now has another parent, a fresh pool is
        // built.
        flyingHearts?.let { if (it.first().parent === root) return it }
        val density = resources.displayMetrics.density
        val sizePx = (FLYING_HEART_MAX_DP * density).toInt()
        return (0 until FLYING_HEART_COUNT).map {
            ImageView(requireContext()).apply {
                setImageResource(R.drawable.heart_icon)
                elevation = 30f * density
                visibility = View.INVISIBLE
                alpha = 0f
                root.addView(this, ViewGroup.LayoutParams(sizePx, sizePx))
            }
        }.also { flyingHearts = it }
    }
    /** Cancel in-flight heart animators and detach the pooled views. */
    private fun releaseFlyingHearts() {
        flyingHeartAnims.forEach { it.cancel() }
        flyingHeartAnims.clear()
        flyingHearts?.forEach { (it.parent as? ViewGroup)?.removeView(it) }
        flyingHearts = null
    }
    /**
     * Runs the warm-up at most once per process, 700 ms after the first top card appears.
     */
    private fun scheduleSwipeWarmUp() {
        if (swipeEffectsWarmed) return
        swipeEffectsWarmed = true
        binding.cardStackView.postDelayed({ warmUpSwipeEffects() }, 700L)
    }
    /** Draws the swipe effect views once at near-zero alpha, then restores
     *  them unless a drag started in the meantime. */
    private fun warmUpSwipeEffects() {
        val b = _binding ?: return
        val hostActivity = activity ?: return
        val startedAt = SystemClock.uptimeMillis()
        // A drag within the last 400 ms aborts the warm-up and re-arms the flag, so a later top
        // card tries again.
        if (startedAt - lastDragAt < 400L) {
            swipeEffectsWarmed = false
            return
        }
        val views = listOf<View>(
            b.likeShockwaveRing, b.likeDragGlow, b.likeHearts, b.likeDragIcon, b.likeCommitBloom,
            b.nopeShockwaveRing, b.nopeDragGlow, b.nopeDragIcon, b.nopeBurst, b.nopeCommitBloom,
            b.blockDragGlow, b.blockDragIcon,
        )
        // Saves each view's alpha for restoring later. The views are then drawn at near-zero
        // alpha, with the like fill and the pass intensity at half.
        val saved = views.map { it.alpha }
        views.forEach { it.alpha = 0.003921569f }
        b.likeDragIcon.fill = 0.5f
        b.nopeDragIcon.intensity = 0.5f
        val decor = hostActivity.window?.decorView as? ViewGroup
        if (decor != null) {
            flyingHeartPool(decor).forEach {
                it.alpha = 0.003921569f
                it.visibility = View.VISIBLE
            }
        }
        val holder = topCardHolder()
        // The top card's overlay is drawn for both directions: Left now, and Right 80 ms later,
        // but only if no drag has started since.
        holder?.updateSwipeOverlay(Direction.Left, 0f)
        b.root.postDelayed({
            if (_binding == null) return@postDelayed
            if (lastDragAt < startedAt && holder != null) {
                holder.updateSwipeOverlay(Direction.Right, 0f)
            }
        }, 80L)
        // At 200 ms the hearts are hidden again in every case. The other views are restored only
        // if lastDragAt is still before startedAt, so a drag's own values are never overwritten.
        b.root.postDelayed({
            if (_binding == null) return@postDelayed
            flyingHearts?.forEach {
                it.alpha = 0f
                it.visibility = View.INVISIBLE
            }
            if (lastDragAt >= startedAt) return@postDelayed
            views.forEachIndexed { index, view -> view.alpha = saved[index] }
            b.likeHearts.intensity = 0f
            resetDragIcon()
            holder?.resetSwipeOverlay(false)
        }, 200L)
    }
    /**
     * Flies the heart pool from the like icon's center to the nav heart icon's center, both
     * measured in window coordinates, which match positions inside the decor view. Each heart is
     * 16, 20 or 24 dp by index, with a sideways spread of 34 dp per step from the middle and a
     * lift of 60 or 90 dp at its control point. Each heart's delay is 60 + 35·index ms and its
     * duration 640 + 40·index ms, so index 6 starts at 270 ms and lasts 880 ms.
     */
    private fun flyHeartsToNav() {
        val b = _binding ?: return
        val homeActivity = activity as? HomeActivity
        val navIcon = homeActivity?.heartNavIcon()
        // Hearts fly on the decor view so they can travel from the card to the nav bar.
        val decor = activity?.window?.decorView as? ViewGroup
        if (navIcon == null || decor == null || !navIcon.isShown) {
            // The nav heart is not visible: fall back to the particle burst.
            burstParticles()
            return
        }
        val density = resources.displayMetrics.density
        val loc = IntArray(2)
        b.likeDragIcon.getLocationInWindow(loc)
        val sx = loc[0] + b.likeDragIcon.width / 2f
        val sy = loc[1] + b.likeDragIcon.height / 2f + b.likeDragIcon.translationY * 0f

        val terminal = IntArray(2)
        navIcon.getLocationInWindow(terminal)
        val tx = terminal[0] + navIcon.width / 2f
        val ty = terminal[1] + navIcon.height / 2f

        // Shared by all heart listeners, so only the first landing triggers bounceHeartNav.
        var flown = false
        val pool = flyingHeartPool(decor)
        // Any flight still running is cancelled before the pool is reused.
        flyingHeartAnims.forEach { it.cancel() }
        flyingHeartAnims.clear()
        val count = pool.size
        pool.forEachIndexed { index, heart ->
            val basePx = 16f + (index % 3) * 4f   // 16..24dp visual (host is 24dp)
            val sizePx = (basePx * density).toInt()
            val scale = sizePx.toFloat() / (FLYING_HEART_MAX_DP * density)
            heart.apply {
                val half = FLYING_HEART_MAX_DP * density / 2f
                x = sx - half
                y = sy - half
                alpha = 0f
                visibility = View.VISIBLE
            }
            // Example with 7 hearts: index 0 gets a spread of −102 dp, so its control point sits
            // 142.8 dp left of the start and 60 dp above it.
            val spread = (index - (count - 1) / 2f) * 34f * density
            val liftPx = (60f + (index % 2) * 30f) * density
            val cx = sx + spread * 1.4f
            val cy = sy - liftPx
            val anim = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 640L + index * 40L
                startDelay = 60L + index * 35L
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { a ->
                    applyHeartFrame(sx, cx, tx, sy, cy, ty, heart, density, scale, spread, a)
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        heart.visibility = View.INVISIBLE
                        heart.alpha = 0f
                        if (!flown) {
                            flown = true
                            homeActivity?.bounceHeartNav()
                        }
                    }
                })
            }
            flyingHeartAnims += anim
            anim.start()
        }
    }
    /** Fallback when the nav heart is hidden: 16 staggered particles scatter
     *  from above the drag icon and are removed when their animation ends. */
    private fun burstParticles() {
        val b = _binding ?: return
        val container = b.dragIconOverlay
        val density = resources.displayMetrics.density
        repeat(16) { index ->
            val sizePx = ((26f + Math.random().toFloat() * 22f) * density).toInt()  // 26..48dp
            val particle = ImageView(requireContext()).apply {
                setImageResource(R.drawable.heart_icon_particle)
                alpha = 1f
                scaleX = 0.7f
                scaleY = 0.7f
                translationY = -96f * density
            }
            container.addView(
                particle, FrameLayout.LayoutParams(sizePx, sizePx, Gravity.CENTER)
            )

            // Angles step by 80/15 ≈ 5.3° from −40° (index 0) to +40° (index 15), each jittered by
            // up to ±11°. Distance is 78 to 134 dp, and the −96 dp offset keeps the motion
            // relative to the spawn point above the icon.
            val angle = Math.toRadians(
                (-40 + index * 80f / 15f + (Math.random().toFloat() - 0.5f) * 22f).toDouble()
            )
            val distance = (78 + Math.random().toFloat() * 56f) * density
            val dx = (cos(angle) * distance).toFloat()
            val dy = (sin(angle) * distance).toFloat() - 96f * density

            particle.animate()
                .translationX(dx)
                .translationY(dy)
                .scaleX(0.25f)
                .scaleY(0.25f)
                .alpha(0f)
                .rotationBy((Math.random().toFloat() - 0.5f) * 120f)
                .setStartDelay(index * 12L)
                .setDuration(560)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { container.removeView(particle) }
                .start()
        }
    }
    /** Lift the card field above the bottom tray and tab bar. */
    private fun raiseCardAboveTrays() {
        // Raising the nav host's elevation by 8.5 dp keeps the dragged card above the trays; the
        // flag limits this to once per drag.
        if (isCardRaised) return
        isCardRaised = true
        // findViewById can return null; in that case only the badges are lifted.
        navHostView?.translationZ = 8.5f * resources.displayMetrics.density
        (activity as? HomeActivity)?.liftNavBadges(true)
    }
    /**
     * Not guarded by the flag, so it always resets the elevation and the badges. It is called on
     * swipe, rewind, cancel and view destruction.
     */
    private fun lowerCardBelowTrays() {
        isCardRaised = false
        navHostView?.translationZ = 0f
        (activity as? HomeActivity)?.liftNavBadges(false)
    }
    // --- Shop nav gate ---

    /** Opens the gift shop for the given user. */
    private fun openGiftShop(userId: String, name: String? = null, sourceView: View? = null, gender: String? = null) {
        // Tied to the view lifecycle, so the address check is dropped if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            // Address gate, then the gift categories for the profile's gender (or a gender pick).
            GiftShopOpener(sourceView, this@DiscoveryFragment, userId, name, gender).process()
        }
    }
    /**
     * Open "Show More Details" for a profile.
     *
     * If the message permission for the profile is already cached, the sheet opens
     * with it right away. Otherwise the permission is fetched and the sheet waits at
     * most 250 ms for it: if it has returned by then, the sheet opens with it and it
     * is cached. If it is still in flight, the sheet opens without it and the result
     * is cached once the slow call returns.
     */
    private fun openProfileDetailSheet(profile: ProfileResponse) {
        // Showing a fragment after state has been saved would throw, so such taps are dropped.
        if (childFragmentManager.isStateSaved) return
        childFragmentManager.findFragmentByTag("profile_detail")?.let { existing ->
            val dialog = (existing as? DialogFragment)
            // Returns when the tagged dialog is not being removed and its dialog is showing or not
            // yet created. A tagged fragment that is not a DialogFragment does not block the open.
            if (dialog?.isRemoving == false && dialog.dialog?.isShowing != false) return
        }

        val now = SystemClock.uptimeMillis()
        // Taps within 450 ms of the last accepted open are ignored.
        if (now - lastDetailsOpenAt < 450L) return
        lastDetailsOpenAt = now

        // Opening details stops all future peek nudges and cancels the pending one.
        DiscoveryUiState.hasOpenedDetailsTray = true
        cancelPeekNudge()

        // The sheet can send the very first message: patch the local cache so
        // this card flips its state instantly, and the next open skips the
        // permission fetch+timeout entirely.
        val onMessageSent: () -> Unit = {
            messagePermissionCache[profile.id] =
                MessagePermissionDto(canMessage = false, reason = "AWAITING_ACCEPT")
            applyCanMessageFromCache()
        }

        // Permission already cached (user opened details before) — instant, no race.
        if (messagePermissionCache.containsKey(profile.id)) {
            val cached = messagePermissionCache[profile.id]
            // The three callbacks are like, pass and block. Block sets isBlockDismissal before the
            // left swipe, so the block visuals play.
            ProfileDetailBottomSheet(
                profile,
                cached,
                { swipeTopCard(manager, Direction.Right) },
                { swipeTopCard(manager, Direction.Left) },
                { isBlockDismissal = true
                    swipeTopCard(manager, Direction.Left) },
                onMessageSent,
            ).show(childFragmentManager, "profile_detail")
            return
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Give the permission fetch a short head start before opening the sheet.
            val fetch = async {
                try {
                    // Errors become null, the same as a missing body.
                    chatRepository.getMessagePermission(profile.id).body()?.data
                } catch (_: Exception) { null }
            }
            // withTimeoutOrNull returns null both when the 250 ms run out and when the fetch
            // itself returned null. In either case the sheet opens without a permission.
            val permission = withTimeoutOrNull(250L) { fetch.await() }
            // The fragment may have detached or saved its state during the wait.
            if (!isAdded || childFragmentManager.isStateSaved) return@launch

            // Permission not back within the budget: open the sheet now and
            // cache the result once the slow call lands.
            if (permission == null) {
                // A child of the same launch: it awaits the same Deferred and caches only a
                // non-null result. If the fetch had already returned null, nothing is cached, and
                // a later open fetches again.
                launch {
                    fetch.await()?.let { messagePermissionCache[profile.id] = it }
                }
            } else {
                // A permission that arrives in time is cached before the sheet opens.
                messagePermissionCache[profile.id] = permission
            }
            ProfileDetailBottomSheet(
                profile,
                permission,
                { swipeTopCard(manager, Direction.Right) },
                { swipeTopCard(manager, Direction.Left) },
                { isBlockDismissal = true
                    swipeTopCard(manager, Direction.Left) },
                onMessageSent,
            ).show(childFragmentManager, "profile_detail")
        }
    }
    /** Drops the top card's cached message permission and fetches it again. */
    private fun invalidateTopCardMessagePermission() {
        if (!::manager.isInitialized) return
        val top = manager.topPosition
        // The range check covers an empty deck or a top position past the end.
        if (top in 0 until adapter.itemCount) {
            val id = adapter.profileAt(top).id
            messagePermissionCache.remove(id)
            prefetchMessagePermission(top)
        }
    }
    /** Inflates the detail sheet layout once on a background thread to warm it up. */
    private fun warmDetailsTray() {
        // The companion flag makes this run once per process. It stays set even if inflation
        // throws, so there is no retry.
        if (detailsTrayWarmed) return
        detailsTrayWarmed = true
        val inflater = requireActivity().layoutInflater.cloneInContext(requireActivity())
        // The binding is inflated on a background thread at minimum priority and then dropped;
        // runCatching swallows any exception.
        Thread {
            runCatching { BottomSheetProfileDetailBinding.inflate(inflater, null, false) }
        }.apply { priority = Thread.MIN_PRIORITY }.start()
    }
    /** Warms the messaging-capability cache for one card (no-op if present). */
    private fun prefetchMessagePermission(position: Int) {
        if (position !in 0 until adapter.itemCount) return
        val id = adapter.profileAt(position).id
        if (messagePermissionCache.containsKey(id) || !messagePermissionInFlight.add(id)) return

        viewLifecycleOwner.lifecycleScope.launch {
            val result = try {
                chatRepository.getMessagePermission(id).body()?.data
            } catch (_: Exception) { null }
            // Removed before the isAdded check, so a detached fragment never leaves an id stuck in
            // flight.
            messagePermissionInFlight.remove(id)
            if (!isAdded) return@launch

            messagePermissionCache[id] = result
        }
    }
    /**
     * Pre-decode the first few cards' first photos so the first swipe is
     * instant. Glide stores resized bitmaps in its shared MemoryCache and
     * DiskCacheStrategy.ALL also caches the original file, so when the card
     * view binds one of these URLs it resolves from cache instead of the network.
     * Uses [cardPhotoOverrideSize] — the same target size the cards decode at —
     * so the memory-cache keys match. Lookahead is capped at 3.
     */
    private fun preloadTopCardPhotos(profiles: List<ProfileResponse>) {
        val ctx = context ?: return
        // Size the fetch to the card width/height so preloaded bitmaps are Glide-cache hits.
        val (w, h) = cardPhotoOverrideSize(ctx)
        // Only the first three profiles are preloaded; profiles without a first photo are skipped.
        val window = profiles
            .take(3)
        window.forEach { p ->
            val src = p.profile?.photos?.firstOrNull() ?: return@forEach
            // Uses the application context, so the preload does not depend on this fragment's
            // lifecycle.
            Glide.with(ctx.applicationContext)
                .load(MediaUrl.resolve(src))
                .centerCrop()
                .override(w, h)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload()
        }
    }
    /**
     * Sends the swipe (right = like, any other side = dislike) and celebrates a match, see
     * [CardSwipeMatchCheck]. A failed dislike is dropped like a failed like: the card is gone
     * locally either way.
     */
    private suspend fun recordSwipeOnServer(direction: Direction, profile: ProfileResponse) {
        // Every exception from the swipe call and the match check is swallowed; the card stays
        // gone locally.
        try {
            CardSwipeMatchCheck(direction, this, profile).process()
        } catch (_: Exception) {
        }
    }
    /** Animated swipe of the top card in the given direction. */
    internal fun swipeTopCard(manager: CardStackLayoutManager, direction: Direction) {
        // Snap the overlay to full-strength before the library's own animation
        // kicks off. The animation then carries it off-screen smoothly from here.
        raiseCardAboveTrays()
        val topHolder = topCardHolder()
        topHolder?.updateSwipeOverlay(direction, 1f)
        // Drag stamp + dim mirror that 1f state so the tap matches the drag look.
        updateDragIcon(direction, 1f)
        fireHapticAtThreshold(direction, 1f)
        val setting = SwipeAnimationSetting.Builder()
            .setDirection(direction)
            .setDuration(Duration.Fast.duration)
            .build()
        manager.setSwipeAnimationSetting(setting)
        // The library's swipe then reports onCardSwiped, which runs settleDragIcon and the
        // bookkeeping for this card.
        binding.cardStackView.swipe()
    }
    private var isSwiping = false
    private fun undoLastSwipe() {
        // Reads the remembered swipe, which is cleared before anything else. Undo is therefore one
        // level deep, and a repeat tap with nothing left shakes the icon.
        val profile = lastSwipedProfile ?: return
        val direction = lastSwipedDirection
        if (undoInFlight) return
        undoInFlight = true
        // Hide the available state immediately — the icon stays greyed for the whole
        // undo.
        hideUndoAvailable()
        lastSwipedProfile = null
        lastSwipedDirection = null
        binding.cardStackView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
        // The deck may have been at its end, so the empty panel is hidden before the card returns.
        hideEmptyState()
        // Damped spring ease: the card overshoots slightly and settles back in place.
        val bezier = android.view.animation.Interpolator { t ->
            (1f - Math.exp((-5.0 * t)) * Math.cos(t * 8.0)).toFloat()
        }
        // Puts the card back at the front of the cached feed, dropping any duplicate, and removes
        // it from the swiped ids so later loads show it again.
        DiscoveryFeedCache.profiles = listOf(profile) + (DiscoveryFeedCache.profiles ?: emptyList()).filter { it.id != profile.id }
        DiscoveryFeedCache.recentlySwipedIds.remove(profile.id)
        // Decrement the daily swipe count — the swipe that's being undone should
        // not count toward the limit.
        if (direction == Direction.Right) {
            // A missing count is treated as 1, so it becomes 0. Right undoes a like; any other
            // direction, including a null one, undoes a dislike.
            SwipeCountsCache.likedCount = (SwipeCountsCache.likedCount ?: 1) - 1
        } else {
            SwipeCountsCache.dislikedCount = (SwipeCountsCache.dislikedCount ?: 1) - 1
        }
        // Rewinds from the side the card left through (the bottom if none was stored) over 750 ms.
        // The motion follows the spring 1 − e^(−5t)·cos(8t), which reaches about 1.14 at t = 0.4,
        // dips to about 0.996 near t = 0.6 and ends near 1, so the card overshoots and then
        // settles.
        manager.setRewindAnimationSetting(
            RewindAnimationSetting.Builder()
                .setDirection(direction ?: Direction.Bottom)
                .setDuration(750)
                .setInterpolator(bezier)
                .build()
        )
        binding.cardStackView.rewind()
        // Override the lingering proportion from the swipe-away with the normal
        // top-card value.
        manager.cardStackState.proportion = 0.9f
        // Tells the server to undo the swipe. When the reply says the match was undone, matches
        // with this profile leave MatchesCache and the bottom-nav badges refresh.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val body = repository.undoSwipe().body()?.data
                // If this undo resolved the mutual match, remove it from the Matches
                // cache and refresh the bottom-nav badges.
                if (body?.unmatched == true) {
                    MatchesCache.items = MatchesCache.items?.filter {
                        it.userA?.id != profile.id && it.userB?.id != profile.id
                    }
                    (activity as? HomeActivity)?.refreshBottomNavBadges()
                }
            } catch (_: Exception) {
                // Silently ignore undo failures — card is already back in the stack.
            } finally {
                // undoInFlight holds until this returns, so a rapid second tap
                // never reads a half-updated DiscoveryFeedCache.
                undoInFlight = false
            }
        }
    }
    private var undoCaptionAnimator: android.animation.ObjectAnimator? = null
    // Undo flow: the icon sits grey until a swipe makes undo actually available,
    // then pops and turns gold.
    private fun showUndoAvailable() {
        val icon = binding.undoIcon
        icon.isClickable = true
        if (undoShownAvailable) return  // already available — don't re-pop
        undoShownAvailable = true
        // Swap to the gold glyph and drop the grey tint.
        icon.imageTintList = null
        icon.clearColorFilter()
        icon.setImageResource(R.drawable.ic_undo_gold)
        binding.undoCaption.setTextColor(0xFFC08A00.toInt())
        binding.undoCaption.animate().alpha(1f).setDuration(180).start()
        icon.animate().cancel()
        icon.rotation = 0f
        icon.animate()
            .alpha(1f)
            .scaleX(1.12f).scaleY(1.12f)
            .setDuration(180)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                icon.animate().scaleX(1f).scaleY(1f).setDuration(200)
                    .setInterpolator(OvershootInterpolator(2f)).start()
            }
            .start()
    }
    /**
     * Sets the grey, non-clickable state, with the icon at 40% alpha and the caption at 75%. It
     * also resets the flag, so the next swipe pops again.
     */
    private fun hideUndoAvailable() {
        val icon = binding.undoIcon
        undoShownAvailable = false
        icon.isClickable = false
        // Grey, non-clickable resting state.
        icon.setImageResource(R.drawable.ic_undo)
        icon.setColorFilter(undoGreyTint, PorterDuff.Mode.SRC_IN)
        icon.animate().alpha(0.4f).setDuration(220).start()
        binding.undoCaption.setTextColor(0xFF8E879B.toInt())
        binding.undoCaption.animate().alpha(0.75f).setDuration(220).start()
    }
    /**
     * Synchronizes the empty-state panel with the current adapter contents.
     */
    private fun updateEmptyStateForCurrentList() {
        if (adapter.itemCount == 0) showEmptyState() else hideEmptyState()
    }
    /**
     * Does nothing while the panel is already visible, so the copy does not change on repeated
     * calls. Otherwise it picks random copy, starts the panel transparent and 14 dp low, and
     * animates it up on the next frame. It also starts the heart and the sparkles.
     */
    private fun showEmptyState() {
        val binding = _binding ?: return
        val layout = binding.emptyStateLayout

        if (layout.visibility == View.VISIBLE) return

        val (title, sub) = EMPTY_STATE_COPY.random()
        binding.emptyStateTitle.text = title
        binding.emptyStateSubtitle.text = sub

        layout.animate().cancel()
        layout.alpha = 0f
        layout.translationY = resources.displayMetrics.density * 14f
        layout.visibility = View.VISIBLE

        layout.postOnAnimation {
            // Hardware layer for the movement only — dropped again once settled.
            layout.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            layout.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(420)
                .setInterpolator(LinearOutSlowInInterpolator())
                .withEndAction { layout.setLayerType(View.LAYER_TYPE_NONE, null) }
                .start()
        }
        startEmptyStateHeartbeat()
        startEmptyStateSparkles()
    }
    private fun hideEmptyState() {
        // Hide synchronously and fully reset resting opacity/translation so a
        // cancelled fade never leaves a faded panel over the restored feed.
        _binding?.emptyStateLayout?.animate()?.cancel()
        _binding?.emptyStateLayout?.alpha = 1f
        _binding?.emptyStateLayout?.translationY = 0f
        _binding?.emptyStateLayout?.visibility = View.GONE
        stopEmptyStateHeartbeat()
        stopEmptyStateSparkles()
    }
    /** Continuous but intentionally restrained screen-space breathing. */
    private fun startEmptyStateHeartbeat() {
        val binding = _binding ?: return
        val heart = binding.emptyStateHeartIcon
        if (heart == null) return
        // Any running loop is cancelled first, so repeated shows never stack animators.
        stopEmptyStateHeartbeat()
        // Resting suggested-like state without showing the one-shot blast.
        heart.snapFill(0f)
        heart.fill = 0.76f
        emptyStateHeartbeatAnimator = ObjectAnimator.ofPropertyValuesHolder(
            heart,
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.020f, 1.16f),
                Keyframe.ofFloat(0.041f, 1f),
                Keyframe.ofFloat(0.061f, 1.12f),
                Keyframe.ofFloat(0.081f, 1f),
                Keyframe.ofFloat(1f, 1f)
            ),
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.020f, 1.16f),
                Keyframe.ofFloat(0.041f, 1f),
                Keyframe.ofFloat(0.061f, 1.12f),
                Keyframe.ofFloat(0.081f, 1f),
                Keyframe.ofFloat(1f, 1f)
            )
        ).apply {
            duration = 7600
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }
    private fun stopEmptyStateHeartbeat() {
        emptyStateHeartbeatAnimator?.cancel()
        emptyStateHeartbeatAnimator = null
        _binding?.emptyStateHeartIcon?.apply {
            scaleX = 1f
            scaleY = 1f
        }
    }
    /** Deterministic soft sparkles, staggered so the trail never marches in step. */
    private fun startEmptyStateSparkles() {
        stopEmptyStateSparkles()
        val binding = _binding
        val sparkles = listOfNotNull(
            binding?.emptyStateSparkle1,
            binding?.emptyStateSparkle2,
            binding?.emptyStateSparkle3,
            binding?.emptyStateSparkle4,
            binding?.emptyStateSparkle5
        )
        emptyStateSparkleAnimators = sparkles.mapIndexed { index, view ->
            view.alpha = 0f
            ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofKeyframe(
                    View.ALPHA,
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(0.12f, 1f),
                    Keyframe.ofFloat(0.28f, 0f),
                    Keyframe.ofFloat(1f, 0f)
                )
            ).apply {
                duration = 3_200L + index * 850L
                startDelay = 300L + index * 460L
                repeatCount = ObjectAnimator.INFINITE
                start()
            }
        }
    }
    /**
     * Cancels the loops and leaves every sparkle invisible.
     */
    private fun stopEmptyStateSparkles() {
        emptyStateSparkleAnimators.forEach { it.cancel() }
        emptyStateSparkleAnimators = emptyList()
        val binding = _binding
        listOfNotNull(
            binding?.emptyStateSparkle1,
            binding?.emptyStateSparkle2,
            binding?.emptyStateSparkle3,
            binding?.emptyStateSparkle4,
            binding?.emptyStateSparkle5
        ).forEach { it.alpha = 0f }
    }
    /**
     * Shows the cached feed at once, minus swiped ids, with the same follow-up steps as a fresh
     * load; with no cache it shows the shimmer instead. A network fetch then runs in either case
     * and replaces the list.
     */
    private fun loadFeed() {
        val cached = DiscoveryFeedCache.profiles
            ?.filter { !DiscoveryFeedCache.recentlySwipedIds.contains(it.id) }
        if (cached != null) {
            adapter.submitList(cached)
            updateEmptyStateForCurrentList()
            prefetchMessagePermission(0)
            warmDetailsTray()
            preloadTopCardPhotos(cached)
        } else {
            binding.discoveryShimmer.root.visibility = View.VISIBLE
            binding.discoveryShimmer.root.startShimmer()
        }
        viewLifecycleOwner.lifecycleScope.launch { fetchAndApplyFeed() }
    }
    /**
     * Refresh replaces the deck, so the undo slot is cleared and the icon greyed before the
     * shimmer shows and the fetch runs.
     */
    private fun onRefreshClicked() {
        spinRefreshIcon()
        // Reset view state for the fresh feed
        hideEmptyState()
        lastSwipedProfile = null
        lastSwipedDirection = null
        hideUndoAvailable()
        // Show shimmer while fetching
        binding.discoveryShimmer.root.visibility = View.VISIBLE
        binding.discoveryShimmer.root.startShimmer()
        // Fetch the new feed
        viewLifecycleOwner.lifecycleScope.launch { fetchAndApplyFeed() }
    }
    /**
     * Paints the bolt from the last cached status, then refreshes the cached status from the
     * API. No-op when [viewLifecycleOwnerLiveData] has no view lifecycle owner.
     */
    fun refreshBoostIcon() {
        // viewLifecycleOwnerLiveData holds null when there is no view, so calls from sheet
        // dismissals after the view is gone do nothing.
        val owner = viewLifecycleOwnerLiveData.value ?: return
        // Paints synchronously from the cached status. The fetched status is only written to
        // BoostStatusCache, which this fragment listens to through boostStatusListener.
        BoostStatusCache.status?.let { applyBoostIconState(it) }
        owner.lifecycleScope.launch {
            try {
                val response = planRepository.getBoostStatus()
                response.body()?.data?.let { BoostStatusCache.status = it }
            } catch (_: Exception) {
                // A failed status refresh is ignored.
            }
        }
    }
    /** The active Boost just ran out — hide the countdown, then re-sync. */
    private fun onBoostWindowEnded() {
        if (_binding == null) return
        hideBoostActiveCountdown()
        refreshBoostIcon()
        // Nudge only when the re-synced state shows no active boost.
        if (!boostIsActive) {
            showBoostUnavailableBubble("Your Boost has ended ✨ Tap to boost again", holdMs = 3_200L)
        }
    }
    /**
     * Derives the credit and active flags from a status, updates the credit badge, and cancels the
     * previous icon animation and expiry check. It then paints one of three states: grey and still
     * with no credits and no boost, a gold pulse while a boost is active, or the gold ready cycle
     * when credits are waiting. Example: 2 credits with no active boost gives a badge of 2 and the
     * ready cycle; an active boost hides the badge whatever the credits.
     */
    private fun applyBoostIconState(status: BoostStatusDto) {
        if (_binding == null) return

        // Float keyframe at [fraction], optionally eased by [interpolator].
        fun key(fraction: Float, value: Float, interpolator: TimeInterpolator? = null): Keyframe =
            Keyframe.ofFloat(fraction, value).also {
                if (interpolator != null) it.interpolator = interpolator
            }

        val icon = binding.boostAvailableIcon
        // More than 0 credits means a boost is ready. Active means the end time lies in the future
        // according to DateUtils.isFuture.
        boostCreditsAvailable = status.boostCredits > 0
        boostIsActive = DateUtils.isFuture(status.boostActiveUntil)
        boostActiveUntilIso = status.boostActiveUntil

        // Credit badge shows only while idle with credits.
        binding.boostCreditBadge.apply {
            if (boostCreditsAvailable && !boostIsActive) {
                text = status.boostCredits.toString()
                visibility = View.VISIBLE
            } else {
                visibility = View.INVISIBLE
            }
        }

        boostIconShineAnimator?.cancel()
        boostIconShineAnimator = null
        // The ripple and the sparkle are hidden every time; only the ready branch shows them
        // again.
        resetBoostReadyHint()
        // Cancel the pending end-of-window check too.
        boostExpiryCheckRunnable?.let { icon.removeCallbacks(it) }
        boostExpiryCheckRunnable = null
        // Example: with 300 ms left, the check is scheduled at 1 s. When millisUntil returns null,
        // no check is scheduled.
        if (boostIsActive) {
            // Re-check as soon as the active window ends (at least one second from now).
            DateUtils.millisUntil(status.boostActiveUntil)
                ?.coerceAtLeast(1_000L)
                ?.let { delay ->
                    boostExpiryCheckRunnable = Runnable { onBoostWindowEnded() }.also {
                        icon.postDelayed(it, delay)
                    }
                }
        }

        when {
            !boostCreditsAvailable && !boostIsActive -> {
                // Idle (zero credits, no active boost): plain grey tint, no motion.
                icon.apply {
                    scaleX = 1f
                    scaleY = 1f
                    rotation = 0f
                    setImageResource(R.drawable.ic_boost_bolt)
                    setColorFilter(boostIconGreyTint, PorterDuff.Mode.SRC_IN)
                    alpha = 1f
                }
            }
            else -> {
                icon.apply {
                    clearColorFilter()
                    imageTintList = null
                    setImageResource(R.drawable.ic_boost_bolt_gold)
                    alpha = 1f
                    rotation = 0f
                }
                // Scales 1 to 1.22 and back, 750 ms each way, until the next status cancels it.
                if (boostIsActive) {
                    // Active boost: the bolt pulses in scale.
                    val scaleX = ObjectAnimator.ofFloat(icon, View.SCALE_X, 1f, 1.22f).also {
                        it.duration = 750L
                        it.repeatMode = ValueAnimator.REVERSE
                        it.repeatCount = ValueAnimator.INFINITE
                    }
                    val scaleY = ObjectAnimator.ofFloat(icon, View.SCALE_Y, 1f, 1.22f).also {
                        it.duration = 750L
                        it.repeatMode = ValueAnimator.REVERSE
                        it.repeatCount = ValueAnimator.INFINITE
                    }
                    boostIconShineAnimator = AnimatorSet().apply {
                        playTogether(scaleX, scaleY)
                        interpolator = AccelerateDecelerateInterpolator()
                        start()
                    }
                } else {
                    // Credits ready: a ring expands and fades, the bolt nudges, and a sparkle
                    // flashes, all on one repeating cycle.
                    val ring = binding.boostRipple
                    val sparkle = binding.boostSparkle
                    ring.visibility = View.VISIBLE
                    sparkle.visibility = View.VISIBLE
                    // On the 2.6 s cycle, the ring grows from 0.9× to 1.7× and fades from 0.75 to
                    // 0 in the first half (1.3 s), then waits.
                    val ringScale = PropertyValuesHolder.ofKeyframe(
                        View.SCALE_X,
                        key(0f, 0.9f),
                        key(0.5f, 1.7f, DecelerateInterpolator(1.4f)),
                        key(1f, 1.7f)
                    )
                    val ringScaleY = PropertyValuesHolder.ofKeyframe(
                        View.SCALE_Y,
                        key(0f, 0.9f),
                        key(0.5f, 1.7f, DecelerateInterpolator(1.4f)),
                        key(1f, 1.7f)
                    )
                    val ringAlpha = PropertyValuesHolder.ofKeyframe(
                        View.ALPHA,
                        key(0f, 0.75f),
                        key(0.5f, 0f, DecelerateInterpolator(1.4f)),
                        key(1f, 0f)
                    )
                    val ringPulse = ObjectAnimator.ofPropertyValuesHolder(
                        ring, ringScale, ringScaleY, ringAlpha
                    )

                    // The bolt waits until 58% (about 1.5 s), then wiggles −14°, 12°, −9°, 6°, −3°
                    // and settles by 88%, swelling to 1.2× at 64%.
                    val nudge = ObjectAnimator.ofPropertyValuesHolder(
                        icon,
                        PropertyValuesHolder.ofKeyframe(
                            View.ROTATION,
                            key(0f, 0f),
                            key(0.58f, 0f),
                            key(0.63f, -14f, AccelerateDecelerateInterpolator()),
                            key(0.68f, 12f, AccelerateDecelerateInterpolator()),
                            key(0.73f, -9f, AccelerateDecelerateInterpolator()),
                            key(0.78f, 6f, AccelerateDecelerateInterpolator()),
                            key(0.83f, -3f, AccelerateDecelerateInterpolator()),
                            key(0.88f, 0f, AccelerateDecelerateInterpolator()),
                            key(1f, 0f)
                        ),
                        PropertyValuesHolder.ofKeyframe(
                            View.SCALE_X,
                            key(0f, 1f),
                            key(0.58f, 1f),
                            key(0.64f, 1.2f, AccelerateDecelerateInterpolator()),
                            key(0.8f, 1f, AccelerateDecelerateInterpolator()),
                            key(1f, 1f)
                        ),
                        PropertyValuesHolder.ofKeyframe(
                            View.SCALE_Y,
                            key(0f, 1f),
                            key(0.58f, 1f),
                            key(0.64f, 1.2f, AccelerateDecelerateInterpolator()),
                            key(0.8f, 1f, AccelerateDecelerateInterpolator()),
                            key(1f, 1f)
                        )
                    )

                    // The sparkle flashes in during the nudge, then shrinks and spins away.
                    val sparkleFlash = ObjectAnimator.ofPropertyValuesHolder(
                        sparkle,
                        PropertyValuesHolder.ofKeyframe(
                            View.ALPHA,
                            key(0f, 0f),
                            key(0.6f, 0f),
                            key(0.68f, 1f),
                            key(0.95f, 0f),
                            key(1f, 0f)
                        ),
                        PropertyValuesHolder.ofKeyframe(
                            View.SCALE_X,
                            key(0f, 0.3f),
                            key(0.6f, 0.3f),
                            key(0.7f, 1.25f, DecelerateInterpolator(1.4f)),
                            key(0.95f, 0.7f),
                            key(1f, 0.3f)
                        ),
                        PropertyValuesHolder.ofKeyframe(
                            View.SCALE_Y,
                            key(0f, 0.3f),
                            key(0.6f, 0.3f),
                            key(0.7f, 1.25f, DecelerateInterpolator(1.4f)),
                            key(0.95f, 0.7f),
                            key(1f, 0.3f)
                        ),
                        PropertyValuesHolder.ofKeyframe(
                            View.ROTATION,
                            key(0f, 0f),
                            key(0.6f, 0f),
                            key(0.95f, -70f),
                            key(1f, -70f)
                        )
                    )

                    // The same duration, infinite repeat and linear timing keep the three
                    // animations in step; the keyframe interpolators shape each segment.
                    listOf(ringPulse, nudge, sparkleFlash).forEach {
                        it.duration = 2_600L
                        it.repeatCount = ValueAnimator.INFINITE
                        it.interpolator = LinearInterpolator()
                    }
                    boostIconShineAnimator = AnimatorSet().apply {
                        playTogether(ringPulse, nudge, sparkleFlash)
                        start()
                    }
                }
            }
        }
    }
    /**
     * Returns the ripple and the sparkle to a hidden, unscaled rest state; called each time a
     * status is applied.
     */
    private fun resetBoostReadyHint() {
        val b = _binding ?: return
        b.boostRipple.apply {
            visibility = View.GONE
            alpha = 0f
            scaleX = 1f
            scaleY = 1f
        }
        b.boostSparkle.apply {
            visibility = View.GONE
            alpha = 0f
            scaleX = 1f
            scaleY = 1f
            rotation = 0f
        }
    }
    private fun applyBoostIconStateKey(
        fraction: Float,
        value: Float,
        interpolator: android.animation.TimeInterpolator? = null
    ): android.animation.Keyframe {
        return android.animation.Keyframe.ofFloat(fraction, value).apply {
            if (interpolator != null) {
                this.interpolator = interpolator
            }
        }
    }
    /**
     * Shakes the boost icon sideways by a few pixels over 360 ms.
     */
    private fun shakeBoostIcon() {
        val icon = binding.boostAvailableIcon
        icon.animate().cancel()
        ObjectAnimator.ofFloat(icon, View.TRANSLATION_X, 0f, -6f, 6f, -4f, 4f, 0f).apply {
            duration = 360
            start()
        }
    }
    /**
     * Cancels any pending hide, so a new message gets its own full hold. The bubble pops in over
     * 220 ms, holds for holdMs, then fades over 200 ms to INVISIBLE, which keeps its layout space.
     */
    private fun showBoostUnavailableBubble(
        text: String = "No boost available right now",
        holdMs: Long = 1600L
    ) {
        val bubble = binding.boostUnavailableBubble
        bubble.text = text
        bubble.animate().cancel()
        boostBubbleHideRunnable?.let { bubble.removeCallbacks(it) }

        bubble.visibility = View.VISIBLE
        bubble.alpha = 0f
        bubble.scaleX = 0.85f
        bubble.scaleY = 0.85f
        bubble.translationY = -8f

        bubble.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .translationY(0f)
            .setDuration(220)
            .setInterpolator(OvershootInterpolator(2f))
            .withEndAction {
                val hide = Runnable {
                    if (_binding == null) return@Runnable
                    bubble.animate()
                        .alpha(0f)
                        .translationY(-8f)
                        .setDuration(200)
                        .withEndAction {
                            if (_binding != null) bubble.visibility = View.INVISIBLE
                        }
                        .start()
                }
                boostBubbleHideRunnable = hide
                bubble.postDelayed(hide, holdMs)
            }
            .start()
    }
    /**
     * Opens the countdown chip. Pending tick, hide and shine runnables and the glow are cleared
     * first, so a second tap restarts everything. The first tick runs synchronously and reposts
     * itself every 500 ms. After a 260 ms pop-in the shine starts sweeping, the chip and bolt
     * pulse, and the chip hides after 3.2 s.
     */
    private fun showBoostActiveCountdown() {
        val wrap = binding.boostActiveCountdownWrap
        val shine = binding.boostActiveCountdownShine
        val texts = binding.boostActiveCountdownText
        val untilIso = boostActiveUntilIso

        wrap.animate().cancel()
        boostCountdownTickRunnable?.let { wrap.removeCallbacks(it) }
        boostCountdownHideRunnable?.let { wrap.removeCallbacks(it) }
        boostCountdownShineRunnable?.let { wrap.removeCallbacks(it) }
        boostCountdownGlowAnimator?.cancel()

        // Fix the chip width to the widest possible text ("00m 00s left") so it never resizes as the time changes.
        texts.minWidth = kotlin.math.ceil(texts.paint.measureText("00m 00s left").toDouble()).toInt()

        val ring = binding.boostActiveCountdownRing
        // The ring measures the time left against one full boost duration.
        tick(untilIso, texts, ring, wrap, BoostConfig.DURATION_MS)
        // Animate the ring filling up from empty to its current value.
        val startProgress = ring.progress
        ring.progress = 0
        ring.setProgressCompat(startProgress, true)

        wrap.visibility = View.VISIBLE
        wrap.alpha = 0f
        wrap.scaleX = 0.85f
        wrap.scaleY = 0.85f
        wrap.translationY = -8f

        // Pop in, then start the repeating shine sweep and a glow pulse loop, and hide after a delay.
        wrap.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .translationY(0f)
            .setDuration(260)
            .setInterpolator(OvershootInterpolator(2f))
            .withEndAction {
                sweepOnce(shine, wrap)

                val pulseX = ObjectAnimator.ofFloat(wrap, View.SCALE_X, 1f, 1.035f).apply {
                    duration = 1400
                    repeatMode = ObjectAnimator.REVERSE
                    repeatCount = ObjectAnimator.INFINITE
                }
                val pulseY = ObjectAnimator.ofFloat(wrap, View.SCALE_Y, 1f, 1.035f).apply {
                    duration = 1400
                    repeatMode = ObjectAnimator.REVERSE
                    repeatCount = ObjectAnimator.INFINITE
                }
                val bolt = binding.boostActiveCountdownBolt
                val boltX = ObjectAnimator.ofFloat(bolt, View.SCALE_X, 1f, 1.3f).apply {
                    duration = 700
                    repeatMode = ObjectAnimator.REVERSE
                    repeatCount = ObjectAnimator.INFINITE
                }
                val boltY = ObjectAnimator.ofFloat(bolt, View.SCALE_Y, 1f, 1.3f).apply {
                    duration = 700
                    repeatMode = ObjectAnimator.REVERSE
                    repeatCount = ObjectAnimator.INFINITE
                }
                android.animation.AnimatorSet().apply {
                    playTogether(pulseX, pulseY, boltX, boltY)
                    interpolator = AccelerateDecelerateInterpolator()
                    start()
                }.also { boostCountdownGlowAnimator = it }

                val hide = Runnable { hideBoostActiveCountdown() }
                boostCountdownHideRunnable = hide
                wrap.postDelayed(hide, 3200)
            }
            .start()
    }
    // Maps the time left onto the ring: full at maxMs or more, empty at zero.
    private fun ringValue(
        maxMs: Long,
        progress: CircularProgressIndicator,
        timeLeftMs: Long
    ): Int = (progress.max * (timeLeftMs.toDouble() / maxMs)).toInt().coerceIn(0, progress.max)
    /**
     * Updates the text and ring from the time left, then posts itself 500 ms later. Each post
     * replaces boostCountdownTickRunnable, so only one chain can be removed. A null or
     * non-positive time hides the chip and ends the chain. Example: with a ring max of 100, a full
     * duration of 60 000 ms and 15 000 ms left, progress is 25; any time beyond the full duration
     * is capped at 100.
     */
    private fun tick(
        untilIso: String?,
        text: TextView,
        ring: CircularProgressIndicator,
        wrap: MaterialCardView,
        ringMaxMs: Long
    ) {
        if (_binding == null) return
        val ms = DateUtils.millisUntil(untilIso)
        if (ms == null || ms <= 0) {
            hideBoostActiveCountdown()
            return
        }

        text.text = DateUtils.formatCountdown(ms)
        ring.setProgressCompat(ringValue(ringMaxMs, ring, ms), true)

        val tickRunnable = Runnable { tick(untilIso, text, ring, wrap, ringMaxMs) }
        boostCountdownTickRunnable = tickRunnable
        wrap.postDelayed(tickRunnable, 500L)
    }
    // Sweeps the shine across the chip once, then schedules the next sweep.
    private fun sweepOnce(shine: View, wrap: MaterialCardView) {
        if (_binding == null) return
        val density = shine.resources.displayMetrics.density
        // Match the shine height to the content row.
        val contentHeight = binding.boostActiveCountdownContent.height
        if (contentHeight > 0 && shine.layoutParams.height != contentHeight) {
            shine.layoutParams = shine.layoutParams.apply { height = contentHeight }
        }
        boostCountdownShineAnimator?.cancel()

        val stripe = shine.width.toFloat().coerceAtLeast(30f * density)
        val wipeDistance = wrap.width + stripe
        val translate = ObjectAnimator.ofFloat(
            shine,
            View.TRANSLATION_X,
            -stripe * 2,
            wipeDistance
        )
        val fade = ObjectAnimator.ofFloat(
            shine,
            View.ALPHA,
            0f,
            0.9f,
            0.9f,
            0f
        )
        android.animation.AnimatorSet().apply {
            playTogether(translate, fade)
            duration = 1100
            interpolator = android.view.animation.LinearInterpolator()
            start()
        }.also { boostCountdownShineAnimator = it }

        val again = Runnable { sweepOnce(shine, wrap) }
        boostCountdownShineRunnable = again
        wrap.postDelayed(again, 2200)
    }
    /**
     * Stops every countdown runnable and animator and resets the scales while the views still
     * exist. It then fades the chip out over 200 ms and leaves it INVISIBLE.
     */
    private fun hideBoostActiveCountdown() {
        val b = _binding ?: return
        val wrap = b.boostActiveCountdownWrap ?: return
        boostCountdownTickRunnable?.let { wrap.removeCallbacks(it) }
        boostCountdownTickRunnable = null
        boostCountdownHideRunnable?.let { wrap.removeCallbacks(it) }
        boostCountdownHideRunnable = null
        boostCountdownShineRunnable?.let { wrap.removeCallbacks(it) }
        boostCountdownShineRunnable = null
        boostCountdownGlowAnimator?.cancel()
        boostCountdownGlowAnimator = null
        boostCountdownShineAnimator?.cancel()
        boostCountdownShineAnimator = null
        _binding?.boostActiveCountdownShine?.animate()?.cancel()
        _binding?.boostActiveCountdownShine?.alpha = 0f
        _binding?.boostActiveCountdownBolt?.scaleX = 1f
        _binding?.boostActiveCountdownBolt?.scaleY = 1f
        wrap.scaleX = 1f
        wrap.scaleY = 1f
        wrap.animate()
            .alpha(0f)
            .translationY(-8f)
            .setDuration(200)
            .withEndAction {
                _binding?.boostActiveCountdownWrap?.visibility = View.INVISIBLE
            }
            .start()
    }
    /**
     * Spins the refresh icon one full turn from 0° over 500 ms.
     */
    private fun spinRefreshIcon() {
        val icon = _binding?.emptyStateRefreshIcon ?: return
        icon.animate().cancel()
        icon.rotation = 0f
        icon.animate()
            .rotationBy(360f)
            .setDuration(500)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }
    // Loads the feed with the saved filters, drops recently swiped profiles and shows the rest.
    private suspend fun fetchAndApplyFeed() {
        try {
            // The user's own gender is passed into FilterPrefs.load when cached; before the
            // profile loads, it is null.
            val f = FilterPrefs.load(requireContext(), MyProfileCache.profile?.profile?.gender)
            // The extra age option widens the range by 2 years on each side, and the extra
            // distance option adds 50 km; the minimum never goes below 18. Example: 20–30 with
            // extra age asks for 18–32, and a minimum of 19 also becomes 18.
            val ageSlack = if (f.extraAgeRange) 2 else 0
            val distSlack = if (f.extraDistance) 50 else 0
            val (genderParam, genderParam2) = FilterPrefs.genderParams(f)
            val effMinAge = (f.minAge - ageSlack).coerceAtLeast(18)
            // Empty lists join to a blank string and are sent as null. Flags are sent as true or
            // null, never false. Heights are sent only when narrower than 120 and 220 cm, so 120
            // or 220 sends nothing while 150 sends 150.
            val response = repository.getFeed(
                minAge = effMinAge,
                maxAge = f.maxAge + ageSlack,
                maxDistanceKm = f.distanceKm + distSlack,
                genders = genderParam,
                religions = f.religions.joinToString(",").ifBlank { null },
                lookingFor = f.lookingFor.joinToString(",").ifBlank { null },
                verifiedOnly = if (f.verifiedOnly) true else null,
                activeOnly = if (f.activeOnly) true else null,
                education = f.education.joinToString(",").ifBlank { null },
                bodyTypes = f.bodyTypes.joinToString(",").ifBlank { null },
                maritalStatuses = f.maritalStatuses.joinToString(",").ifBlank { null },
                smokingHabits = f.smokingHabits.joinToString(",").ifBlank { null },
                drinkingHabits = f.drinkingHabits.joinToString(",").ifBlank { null },
                incomeRanges = f.incomeRanges.joinToString(",").ifBlank { null },
                pets = f.pets.joinToString(",").ifBlank { null },
                hasAddressOnly = if (f.hasAddressOnly) true else null,
                minHeightCm = if (f.minHeightCm > 120) f.minHeightCm else null,
                maxHeightCm = if (f.maxHeightCm < 220) f.maxHeightCm else null,
                genderIdentities = genderParam2
            )
            // Recently swiped ids are filtered out again, in case the server returns cards swiped
            // in this session.
            val profiles = response.body()?.data
                ?.filter { it.id !in DiscoveryFeedCache.recentlySwipedIds }
            // Checked after the request suspended.
            if (!isAdded) return
            // A failed status or missing data shows a toast and leaves the current deck and cache
            // as they were.
            if (response.isSuccessful && profiles != null) {
                // Crossfade from shimmer to the real deck on first load.
                val wasShimmering = _binding?.discoveryShimmer?.root?.isVisible == true
                // The fresh list replaces the cache, then the same follow-up steps as loadFeed run
                // on it.
                DiscoveryFeedCache.profiles = profiles
                adapter.submitList(profiles)
                updateEmptyStateForCurrentList()
                prefetchMessagePermission(0)
                warmDetailsTray()
                preloadTopCardPhotos(profiles)
                if (wasShimmering) {
                    binding.cardStackView.alpha = 0f
                    binding.cardStackView.animate().alpha(1f).setDuration(280).start()
                }
            } else {
                if (isAdded) {
                    Toast.makeText(requireContext(), "Couldn't load profiles", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            if (!isAdded) return
            Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
        } finally {
            _binding?.discoveryShimmer?.root?.apply {
                stopShimmer()
                isGone = true
            }
        }
    }
    /**
     * Compares raw screen coordinates with the view's on-screen box, edges inclusive. Hidden or
     * disabled views never match.
     */
    private fun hitOnScreen(v: View, screenX: Float, screenY: Float): Boolean {
        if (!v.isShown || !v.isEnabled) return false
        val loc = IntArray(2)
        v.getLocationOnScreen(loc)
        return screenX >= loc[0] && screenX <= loc[0] + v.width &&
            screenY >= loc[1] && screenY <= loc[1] + v.height
    }
    /**
     * First detaches the hearts, the pass-through hook and the boost listener. It then cancels
     * every animator and posted runnable while _binding still refers to the views they were posted
     * on. _binding is cleared last, so later callbacks see null.
     */
    override fun onDestroyView() {
        releaseFlyingHearts()
        if (NavPassThrough.test === navPassThrough) NavPassThrough.test = null
        navPassThrough = null
        com.talvatia.app.data.BoostStatusCache.removeListener(boostStatusListener)
        super.onDestroyView()
        lowerCardBelowTrays()
        stopEmptyStateHeartbeat()
        stopEmptyStateSparkles()
        stopLikeHeartbeat()
        likeBounceAnimator?.cancel(); likeBounceAnimator = null
        cancelPeekNudge()
        boostIconShineAnimator?.cancel(); boostIconShineAnimator = null
        undoShownAvailable = false
        boostExpiryCheckRunnable?.let { _binding?.boostAvailableIcon?.removeCallbacks(it) }
        boostExpiryCheckRunnable = null
        boostBubbleHideRunnable?.let { _binding?.boostUnavailableBubble?.removeCallbacks(it) }
        boostBubbleHideRunnable = null
        boostCountdownTickRunnable?.let { _binding?.boostActiveCountdownWrap?.removeCallbacks(it) }
        boostCountdownTickRunnable = null
        boostCountdownHideRunnable?.let { _binding?.boostActiveCountdownWrap?.removeCallbacks(it) }
        boostCountdownHideRunnable = null
        boostCountdownShineRunnable?.let { _binding?.boostActiveCountdownWrap?.removeCallbacks(it) }
        boostCountdownShineRunnable = null
        boostCountdownGlowAnimator?.cancel(); boostCountdownGlowAnimator = null
        boostCountdownShineAnimator?.cancel(); boostCountdownShineAnimator = null
        _binding?.boostActiveCountdownShine?.let { shine -> shine.animate().cancel() }
        _binding = null
    }
    /**
     * While the deck is still settling, RecyclerView takes a touch-down to stop the scroll instead
     * of passing it to the children, so a tap on a details target would be lost. This listener
     * intercepts such a down when it lands on a target, then clicks that target on release. The
     * tap is dropped if the finger moves more than three touch slops; with an 8 px slop, 24 px of
     * drift drops it.
     */
    private inner class SettlingTapRescue : RecyclerView.OnItemTouchListener {
        private var target: View? = null
        private var downX = 0f
        private var downY = 0f

        private fun hit(v: View, x: Float, y: Float): Boolean = hitOnScreen(v, x, y)

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Only a down can start a capture, and each down forgets the previous target.
            if (e.actionMasked != MotionEvent.ACTION_DOWN) return false
            target = null
            if (rv.scrollState != RecyclerView.SCROLL_STATE_SETTLING) return false
            // While the list is still settling, a tap on one of the top card's
            // detail targets is captured here and replayed as a click on release.
            val vh = topCardHolder()
            val tapTargets = vh?.detailsTapTargets ?: return false
            target = tapTargets.firstOrNull { hit(it, e.rawX, e.rawY) } ?: return false
            // Returning true routes the rest of the gesture to onTouchEvent.
            downX = e.rawX; downY = e.rawY; return true
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            val v = target ?: return
            val slop = ViewConfiguration.get(rv.context).scaledTouchSlop * 3f
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    if (kotlin.math.abs(e.rawX - downX) > slop || kotlin.math.abs(e.rawY - downY) > slop) target = null
                }
                MotionEvent.ACTION_UP -> { target = null; v.performClick() }
                MotionEvent.ACTION_CANCEL -> target = null
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
}
