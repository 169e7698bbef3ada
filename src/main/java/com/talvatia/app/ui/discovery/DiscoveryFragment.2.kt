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

// The Discovery screen - the deck of profile cards.
class DiscoveryFragment : Fragment() {

    private companion object WarmState {
        // Process-wide flag: whether the details tray has already been warmed up.
        @Volatile
        var detailsTrayWarmed = false
    }

    var _binding: FragmentDiscoveryBinding? = null
    /**
     * Throws NullPointerException whenever _binding is null. Code that can run after the view is
     * gone reads _binding with ?. instead, as the filter pulse does.
     */
    val binding get() = _binding!!

    private var adapter: DiscoveryCardAdapter? = null
    private var blockCollapseAnimator: ObjectAnimator? = null
    private var boostActiveUntilIso: String? = null
    private var boostBubbleHideRunnable: Runnable? = null
    private var boostCountdownGlowAnimator: AnimatorSet? = null
    private var boostCountdownHideRunnable: Runnable? = null
    private var boostCountdownShineAnimator: AnimatorSet? = null
    private var boostCountdownShineRunnable: Runnable? = null
    private var boostCountdownTickRunnable: Runnable? = null
    private var boostCreditsAvailable = false
    private var boostExpiryCheckRunnable: Runnable? = null
    private var boostIconShineAnimator: AnimatorSet? = null
    private var boostIsActive = false

    // One-time coach tour across the Discovery screen.
    private var discoverTourScheduled = false

    private var dragIconSettling = false
    private var emptyStateHeartbeatAnimator: ObjectAnimator? = null
    private var flyingHearts: List<ImageView>? = null

    // True while the free message dialog is on screen.
    var freeMessageDialogShowing = false

    // Makes the drag haptic one-shot per gesture.
    private var hapticFiredForDirection: Direction? = null
    var isBlockDismissal = false
    private var isCardRaised = false
    private var lastBellRingAt = 0L
    private var lastDetailsOpenAt = 0L
    private var lastDragAt = 0L

    // Last card swiped + its direction.
    private var lastSwipedDirection: Direction? = null
    private var lastSwipedProfile: ProfileResponse? = null
    private var likeBounceAnimator: ObjectAnimator? = null
    private var likeDrainAnimator: ValueAnimator? = null
    private var likeHeartbeatAnimator: ValueAnimator? = null
    private var likePopAnimator: ValueAnimator? = null

    // The CardStack library's layout manager.
    var manager: CardStackLayoutManager? = null
    private var myProfileFetchInFlight = false
    private var navPassThrough: ((Float, Float) -> Boolean)? = null
    private var nopeCollapseAnimator: ObjectAnimator? = null
    private var peekNudgeRunnable: Runnable? = null
    private var undoInFlight = false
    private var undoShownAvailable = false

    val repository = DiscoveryRepository()
    val giftRepository = GiftRepository()
    val chatRepository = ChatRepository()
    private val planRepository = PlanRepository()
    private val profileRepository = ProfileRepository()

    /**
     * Plain mutable collections with no synchronization, as is messagePermissionInFlight. Both
     * must be touched from a single thread.
     */
    val messagePermissionCache = mutableMapOf<String, MessagePermissionDto>()
    private val messagePermissionInFlight = mutableSetOf<String>()

    // Resolved lazily on first use.
    private val navHostView by lazy { requireActivity().findViewById<View>(R.id.homeNavHost) }

    private val swipeThreshold = 0.3f

    // Re-renders the notification badge from the cache every 2 seconds.
    private val notificationPollHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every 2000 ms on the main looper. It keeps going until the runnable is
     * removed from notificationPollHandler.
     */
    private val notificationPollRunnable = object : Runnable {
        override fun run() {
            renderNotificationBadgeFromCache(true)
            notificationPollHandler.postDelayed(this, 2000L)
        }
    }
    /**
     * Starts at -1, below any real count, so no count looks already rendered on the first pass.
     */
    private var lastRenderedUnreadCount = -1
    /**
     * Minimum time between two bell rings, compared against lastBellRingAt.
     */
    private val BELL_RING_GAP_MS = 3500L

    // Restarts the filter icon's animated drawable every 10 seconds.
    private val filterIconPulseHandler = Handler(Looper.getMainLooper())
    /**
     * Uses _binding?. so a tick after the view is torn down does nothing. It still reposts itself
     * every 10000 ms until removed from the handler.
     */
    private val filterIconPulseRunnable = object : Runnable {
        override fun run() {
            (_binding?.filterIcon?.drawable as? Animatable)?.start()
            filterIconPulseHandler.postDelayed(this, 10000L)
        }
    }
    private val peekNudgeHandler = Handler(Looper.getMainLooper())

    private val likeIconMaxAlpha = 0.94f
    private val nopeIconMaxAlpha = 0.97f
    private val dragGlowMaxAlpha = 0.85f
    private var likeIconBaseScale = 0.3f
    private var likePopFactor = 1.0f
    private val likeBounceDuration = 480L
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
     * Kept as one stored instance so the same reference can be handed back when unregistering. A
     * new lambda would not be equal to it.
     */
    private val boostStatusListener: (BoostStatusDto) -> Unit = { applyBoostIconState(it) }
    /**
     * Fully opaque grey, the same value as undoGreyTint.
     */
    private val boostIconGreyTint = Color.parseColor("#FFAEAEAE")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = FragmentDiscoveryBinding.inflate(inflater, container, false)
        return binding.root
    }
}
