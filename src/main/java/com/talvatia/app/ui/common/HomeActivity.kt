package com.talvatia.app.ui.common

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talvatia.app.R
import com.talvatia.app.adapter.onLeftDiscoverTab
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.GiftListCache
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.data.HighlightedOnceTracker
import com.talvatia.app.data.LikesReceivedCache
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MessagesCache
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.NotificationCache
import com.talvatia.app.data.NotificationRepository
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.data.PremiumPlansCache
import com.talvatia.app.data.PremiumStatusCache
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.data.SwipeCountsCache
import com.talvatia.app.databinding.ActivityHomeBinding
import com.talvatia.app.databinding.DialogAddressMissingBinding
import com.talvatia.app.databinding.DialogGiftGenderBinding
import com.talvatia.app.databinding.DialogGiftPreviewBinding
import com.talvatia.app.network.GiftDto
import com.talvatia.app.network.NotificationDto
import com.talvatia.app.network.SocketManager
import com.talvatia.app.network.model.chat.ConversationDto
import com.talvatia.app.network.model.chat.MessageDto
import com.talvatia.app.network.model.discovery.MatchDto
import com.talvatia.app.network.model.discovery.SwipeReceivedDto
import com.talvatia.app.push.PushNotifications
import com.talvatia.app.util.BoostCelebration
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.CoachMarks
import com.talvatia.app.util.FirstUseWarmup
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.NavPassThrough
import com.talvatia.app.util.SeenGiftOutcomesPrefs
import com.talvatia.app.util.SeenGiftRequestsPrefs
import com.talvatia.app.util.SeenLikesPrefs
import com.talvatia.app.util.SeenMatchesPrefs
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.SupportActivityPrefs
import com.talvatia.app.util.UnmatchCleanup
import com.talvatia.app.util.setVisibleAnimated
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import com.google.gson.Gson
import io.socket.client.Socket
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.math.abs

/**
 * Home screen: hosts the four bottom-nav tabs in a nav host, keeps the nav badges in sync with the
 * in-memory caches and the socket, and handles back presses and edge swipes between tabs.
 */
class HomeActivity : BaseActivity() {

    private lateinit var binding: ActivityHomeBinding
    private lateinit var navController: NavController
    private lateinit var tabNavOptions: NavOptions

    private val planRepository = PlanRepository()
    private val discoveryRepository = DiscoveryRepository()
    private val giftRepository = GiftRepository()
    internal val chatRepository = ChatRepository()
    private val notificationRepository = NotificationRepository()
    private val profileRepository = ProfileRepository()
    private val gson = Gson()

    /** Set once the socket has connected; later connects are reconnects. */
    private var hasConnectedBefore = false

    /** The tab whose destination is currently shown. */
    private var currentTabId: Int = TAB_DISCOVER
        set(value) {
            // Tell the Discover cards that the user left the Discover tab.
            if (field == TAB_DISCOVER && value != TAB_DISCOVER) {
                onLeftDiscoverTab()
            }
            field = value
        }

    /** Tabs visited before the current one; back presses step through them. */
    private val tabBackStack = ArrayDeque<Int>()

    /**
     * Switches to [newTabId] and remembers the current tab for back. Unless the nav is already
     * sliding (a tap on the nav itself), the nav is then shown smoothly for the new tab.
     */
    private fun switchToTab(newTabId: Int, navAlreadySliding: Boolean = false) {
        // No stack entry is pushed for a tap on the current tab.
        if (newTabId == currentTabId) return   // re-tapping the CURRENT tab does nothing
        // Push before assigning currentTabId so the stack holds the tab being left. Assigning
        // before navigate matters too: the destination listener then finds the tab already current
        // and skips its own show(), so the bar is animated once. The stack is unbounded and may
        // hold the same tab many times, e.g. Discover, Matches, Discover.
        tabBackStack.addLast(currentTabId)
        currentTabId = newTabId
        navController.navigate(destinationFor(newTabId), null, tabNavOptions)
        if (!navAlreadySliding) showNavSmoothly(newTabId)
    }

    /** Shows [tabId] on the bar two animation frames later, unless another tab was chosen meanwhile. */
    private fun showNavSmoothly(tabId: Int) {
        // The double post lets the fragment transition start before the bar animates. The check
        // runs against currentTabId at that later frame, so after a burst of switches only the
        // last tab is shown.
        binding.bottomNav.postOnAnimation {
            binding.bottomNav.postOnAnimation {
                if (currentTabId != tabId) return@postOnAnimation   // a newer tap superseded this one
                binding.bottomNav.show(tabId, true)
            }
        }
    }

    fun goToTab(tabId: Int) = switchToTab(tabId)

    // Nav taps switch tabs two animation frames later; the bar is already sliding to the tapped tab.
    private val navListener: (MeowBottomNavigation.Model) -> Unit = { model ->
        val nav = binding.bottomNav
        nav.postOnAnimation {
            nav.postOnAnimation {
                // The bar animates itself on click, so switchToTab must not call show() again.
                switchToTab(model.id, navAlreadySliding = true)
            }
        }
    }

    // Edge-swipe: a horizontal swipe that BEGINS in a screen edge switches adjacent tabs (right
    // swipe → previous, left swipe → next).
    private val edgeZonePx by lazy { 28 * resources.displayMetrics.density }
    private val edgeSwipeThresholdPx by lazy { 60 * resources.displayMetrics.density }
    private val edgeTouchSlop by lazy { ViewConfiguration.get(this).scaledTouchSlop }
    private var isEdgeSwipeCandidate = false
    private var edgeSwipeStartX = 0f
    private var edgeSwipeStartY = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The blocker consumes every touch except a DOWN that NavPassThrough wants passed through.
        binding.bottomNavTouchBlocker.isClickable = false
        // Returning true consumes the event. Returning false for a wanted DOWN lets it fall
        // through, because a non-clickable view doesn't claim the touch in its own onTouchEvent.
        // Everything after a passed DOWN, and every DOWN elsewhere, stays blocked.
        binding.bottomNavTouchBlocker.setOnTouchListener { _, event ->
            event.actionMasked != MotionEvent.ACTION_DOWN ||
                !NavPassThrough.wants(event.rawX, event.rawY)
        }

        val navHost = supportFragmentManager.findFragmentById(R.id.homeNavHost) as NavHostFragment
        navController = navHost.navController
        // Each tab switch pops back to the start destination with saveState, then restores the
        // target's saved state. The controller's back stack never grows past start plus one tab
        // and each tab keeps its own state. That is why back history lives in tabBackStack
        // instead.
        tabNavOptions = NavOptions.Builder()
            .setEnterAnim(R.anim.nav_tab_enter)
            .setExitAnim(R.anim.nav_tab_exit)
            .setPopEnterAnim(R.anim.nav_tab_enter)
            .setPopExitAnim(R.anim.nav_tab_exit)
            .setLaunchSingleTop(true)
            .setRestoreState(true)
            .setPopUpTo(navController.graph.startDestinationId, inclusive = false, saveState = true)
            .build()

        binding.bottomNav.apply {
            setDefaultIconColor(ContextCompat.getColor(this@HomeActivity, R.color.gray))
            setSelectedIconColor(ContextCompat.getColor(this@HomeActivity, R.color.white))
            setCircleColor(Color.parseColor("#FF3C415E"))
            setBackgroundBottomColor(ContextCompat.getColor(this@HomeActivity, R.color.white))
            add(MeowBottomNavigation.Model(TAB_DISCOVER, R.drawable.exchange_icon))
            add(MeowBottomNavigation.Model(TAB_MATCHES, R.drawable.heart_icon))
            add(MeowBottomNavigation.Model(TAB_GIFTS, R.drawable.gift_icon))
            add(MeowBottomNavigation.Model(TAB_PROFILE, R.drawable.avatar_icon))
        }

        // Once the cells exist: pad each tab icon by 7dp, keep the cell and its icon out of
        // ButtonPressEffect, drop their touch listeners and reset their scale and alpha.
        binding.bottomNav.post {
            // 7dp in pixels, e.g. 21px at density 3.
            val iconPadPx = (7 * resources.displayMetrics.density).toInt()
            listOf(TAB_DISCOVER, TAB_MATCHES, TAB_GIFTS, TAB_PROFILE).forEach { id ->
                val cell = binding.bottomNav.getCellById(id) ?: return@forEach
                val icon = iconViewOf(cell)
                icon.setPadding(iconPadPx, iconPadPx, iconPadPx, iconPadPx)
                listOf(cell, icon).forEach { view ->
                    ButtonPressEffect.exclude(view)
                    view.setOnTouchListener(null)
                    view.scaleX = 1f; view.scaleY = 1f; view.alpha = 1f
                }
            }
        }

        // The intent may open a specific tab, with a sub-tab and ids to highlight on arrival.
        val initialTab = intent.getIntExtra(EXTRA_INITIAL_TAB, TAB_DISCOVER)
        // The backing field starts as TAB_DISCOVER, so any other initial tab runs the setter's
        // onLeftDiscoverTab() here.
        currentTabId = initialTab
        binding.bottomNav.show(initialTab, true)
        binding.bottomNav.setOnClickMenuListener(navListener)

        // Slow the bar's slide animation to 450ms through its private fields; failures are ignored.
        runCatching {
            val barClass = binding.bottomNav.javaClass
            barClass.getDeclaredField("customDuration").apply { isAccessible = true }
                .setLong(binding.bottomNav, 450L)
            barClass.getDeclaredField("isCustomAnimDuration").apply { isAccessible = true }
                .setBoolean(binding.bottomNav, true)
        }
        // Discover is not navigated to here; the nav host stays on its graph's start destination.
        // No entry goes onto tabBackStack, so back from the initial tab lands on Discover.
        if (initialTab != TAB_DISCOVER) {
            // -1 means the extra is absent. Without a sub-tab no args bundle is built and the
            // highlight ids are not passed on.
            val initialGiftsSubTab = intent.getIntExtra(EXTRA_GIFTS_SUB_TAB, -1)
            val initialMatchesSubTab = intent.getIntExtra(EXTRA_MATCHES_SUB_TAB, -1)
            val highlightGiftId = intent.getStringExtra(EXTRA_HIGHLIGHT_GIFT_ID)
            val highlightMatchId = intent.getStringExtra(EXTRA_HIGHLIGHT_MATCH_ID)
            val highlightConversationId = intent.getStringExtra(EXTRA_HIGHLIGHT_CONVERSATION_ID)
            val highlightLikeId = intent.getStringExtra(EXTRA_HIGHLIGHT_LIKE_ID)
            (highlightGiftId to highlightMatchId).let { (g, m) ->
                listOfNotNull(g, m, highlightConversationId, highlightLikeId).forEach {
                    // Every highlight id is reset before the destination opens, even one the args
                    // bundle below won't carry.
                    HighlightedOnceTracker.reset(it)
                }
            }
            val args = when {
                initialTab == TAB_GIFTS && initialGiftsSubTab >= 0 -> Bundle().apply {
                    // These bundle keys are what the destination fragments read; renaming one here
                    // drops that argument.
                    putInt("initial_sub_tab", initialGiftsSubTab)
                    highlightGiftId?.let { putString("highlight_gift_id", it) }
                }
                initialTab == TAB_MATCHES && initialMatchesSubTab >= 0 -> Bundle().apply {
                    putInt("initial_sub_tab", initialMatchesSubTab)
                    highlightMatchId?.let { putString("highlight_match_id", it) }
                    highlightConversationId?.let { putString("highlight_conversation_id", it) }
                    highlightLikeId?.let { putString("highlight_like_id", it) }
                }
                else -> null
            }
            navController.navigate(destinationFor(initialTab), args, tabNavOptions)
        }

        // Keep the bottom nav's selected tab in sync with whatever destination is shown.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val resolvedTabId = tabFor(destination.id)
            // Only navigations that didn't come through switchToTab or onBackPressed reach this
            // branch with a different tab, such as a fragment navigating to another tab's
            // destination. Those paths set currentTabId first, so the bar isn't animated twice.
            if (resolvedTabId != currentTabId) {
                currentTabId = resolvedTabId
                binding.bottomNav.show(resolvedTabId, true)
            }
            // Badges are recounted on every destination change, including the ones above.
            refreshBottomNavBadges()
        }

        // Fetch the premium plans once up front so they're cached before they're needed.
        prefetchPremiumPlans()

        listenForLiveUpdates()
        reconcileFromServer()
        prewarmGenieDialogLayouts()   // inflate the gift/address dialog layouts once, ahead of first use
        PushNotifications.requestPermissionIfNeeded(this)
        refreshFcmToken()
    }

    private fun refreshFcmToken() {
        lifecycleScope.launch { com.talvatia.app.ui.common.refreshFcmToken() }
    }

    /**
     * Back: dismisses an active coach-mark tour, otherwise steps back through the visited tabs,
     * then to Discover, and from Discover moves the task to the back.
     */
    override fun onBackPressed() {
        // Coach-mark tour is on screen — consume this back press by dismissing it.
        if (CoachMarks.isActive()) {
            CoachMarks.dismissActive()
            return
        }
        // Each back press pops one visited tab. With the stack empty, a non-Discover tab goes to
        // Discover before the task is moved back.
        val previousTab = tabBackStack.removeLastOrNull()
        if (previousTab != null) {
            // Set before navigate for the same reason as in switchToTab.
            currentTabId = previousTab
            navController.navigate(destinationFor(previousTab), null, tabNavOptions)
            showNavSmoothly(previousTab)
        } else if (currentTabId == TAB_DISCOVER) {
            // Moving the task back keeps this activity alive instead of finishing it.
            moveTaskToBack(true)
        } else {
            currentTabId = TAB_DISCOVER
            navController.navigate(destinationFor(TAB_DISCOVER), null, tabNavOptions)
            showNavSmoothly(TAB_DISCOVER)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                edgeSwipeStartX = ev.x
                edgeSwipeStartY = ev.y
                // A coach-mark tour is on screen: no edge swipes. Still pass everything to super.
                isEdgeSwipeCandidate = !CoachMarks.isActive() &&
                        (ev.x <= edgeZonePx || ev.x >= binding.root.width - edgeZonePx)
            }
            MotionEvent.ACTION_UP -> {
                if (isEdgeSwipeCandidate) {
                    val dx = ev.x - edgeSwipeStartX
                    val dy = ev.y - edgeSwipeStartY
                    // The swipe must cover 60dp, be mostly horizontal and exceed touch slop. For
                    // example dx 200, dy 120 passes (200 > 180), but dy 140 fails (200 < 210).
                    if (abs(dx) >= edgeSwipeThresholdPx &&
                        abs(dx) > abs(dy) * 1.5f &&
                        abs(dx) > edgeTouchSlop
                    ) {
                        // Swipe right → previous tab; swipe left → next tab (across all four tabs).
                        switchToAdjacentTab(if (dx > 0) -1 else 1)
                    }
                }
                isEdgeSwipeCandidate = false
            }
            MotionEvent.ACTION_CANCEL -> isEdgeSwipeCandidate = false
        }
        // The gesture is never consumed, so children receive the same swipe as well.
        return super.dispatchTouchEvent(ev)
    }

    /** Steps forward/backward through the four tabs by [direction] (-1 = previous, +1 = next). Stays within range. */
    private fun switchToAdjacentTab(direction: Int) {
        val tabOrder = listOf(TAB_DISCOVER, TAB_MATCHES, TAB_GIFTS, TAB_PROFILE)
        // indexOf gives -1 for an id outside the list, so a +1 step from such a tab lands on
        // Discover (index 0).
        val targetIndex = tabOrder.indexOf(currentTabId) + direction
        if (targetIndex !in tabOrder.indices) return   // already at the first/last tab
        switchToTab(tabOrder[targetIndex], navAlreadySliding = false)
    }

    private var badgeTrackingStartUptimeMs = 0L
    private var isBadgeTrackingActive = false
    private val BADGE_SETTLE_WINDOW_MS = 1500L

    /** Repositions every nav badge over its tab icon each frame while tracking is active. */
    private val badgeFrameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // A cell can be missing before the bar has built it; that badge is then skipped for
            // this frame.
            if (binding.bottomNav.getCellById(TAB_DISCOVER) != null) {
                positionNavBadge(binding.discoverNavBadge, iconViewOf(binding.bottomNav.getCellById(TAB_DISCOVER)!!))
            }
            if (binding.bottomNav.getCellById(TAB_MATCHES) != null) {
                positionNavBadge(binding.matchesNavBadge, iconViewOf(binding.bottomNav.getCellById(TAB_MATCHES)!!))
            }
            if (binding.bottomNav.getCellById(TAB_GIFTS) != null) {
                positionNavBadge(binding.giftsNavBadge, iconViewOf(binding.bottomNav.getCellById(TAB_GIFTS)!!))
            }
            if (binding.bottomNav.getCellById(TAB_PROFILE) != null) {
                positionNavBadge(binding.profileNavBadge, iconViewOf(binding.bottomNav.getCellById(TAB_PROFILE)!!))
            }
            // The callback reposts itself only while tracking is active; onPause clears the flag
            // and removes it.
            if (isBadgeTrackingActive) {
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        FirstUseWarmup.schedule(this)
        // Track the badge positions every frame while resumed; the settle window restarts now.
        isBadgeTrackingActive = true
        badgeTrackingStartUptimeMs = SystemClock.uptimeMillis()
        // Removing first keeps a single queued callback; posting twice would run doFrame twice per
        // frame from then on.
        Choreographer.getInstance().removeFrameCallback(badgeFrameCallback)
        Choreographer.getInstance().postFrameCallback(badgeFrameCallback)
        refreshBottomNavBadges()
    }

    override fun onPause() {
        super.onPause()
        isBadgeTrackingActive = false
        Choreographer.getInstance().removeFrameCallback(badgeFrameCallback)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Regaining focus, e.g. after a dialog closes, restarts the 1.5s settle window so rest
            // positions are recaptured while layout settles.
            badgeTrackingStartUptimeMs = SystemClock.uptimeMillis()
            if (isBadgeTrackingActive) {
                Choreographer.getInstance().removeFrameCallback(badgeFrameCallback)
                Choreographer.getInstance().postFrameCallback(badgeFrameCallback)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The socket's lifetime follows this activity; a new instance connects again with
        // hasConnectedBefore reset.
        SocketManager.disconnect()
    }

    /** The first ImageView inside a cell (or the cell itself), memoised per cell. */
    private val iconViewCache = LinkedHashMap<View, View>()
    /**
     * The cache and position maps hold cells and icons for the activity's lifetime, keyed by view
     * identity.
     */
    private fun iconViewOf(cell: View): View =
        iconViewCache.getOrPut(cell) { findFirstImageView(cell) ?: cell }

    /** Each icon's position relative to the root with all translations removed. */
    private val iconRestPosition = LinkedHashMap<View, PointF>()
    private val iconRestListeners = LinkedHashMap<View, View.OnLayoutChangeListener>()

    /**
     * Depth-first in child order, so the first ImageView found wins.
     */
    private fun findFirstImageView(view: View): View? {
        if (view is ImageView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findFirstImageView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    private fun listenForLiveUpdates() {
        val socket = SocketManager.connect()

        // The first connect does nothing (the initial fetches are already running); every
        // reconnect re-pulls all domains over REST.
        socket.on(Socket.EVENT_CONNECT) {
            if (hasConnectedBefore) reconcileFromServer()
            hasConnectedBefore = true
        }

        // A new match: prepend it to the cached matches (deduped by id) and mark it unseen.
        socket.on("match:new") { args ->
            val json = args.firstOrNull() as? JSONObject ?: return@on
            val newMatch = gson.fromJson(json.toString(), MatchDto::class.java)
            runOnUiThread {
                // The new match goes first and any older copy with the same id is dropped.
                MatchesCache.items = (listOf(newMatch) + (MatchesCache.items.orEmpty()
                    .filter { it.id != newMatch.id }))
                SeenMatchesPrefs.markUnseen(this, newMatch.id)
                refreshBottomNavBadges(animate = true)
            }
        }

        // A match ended: drop it from the cached matches and clean up local state for the other user.
        socket.on("match:ended") { args ->
            val json = args.firstOrNull() as? JSONObject ?: return@on
            val ended = gson.fromJson(json.toString(), MatchDto::class.java)
            val myId = SessionManager.getUserId()
            // optString yields "" for a missing field, so blank ids are skipped. The other user is
            // whichever side isn't me, and if neither qualifies the local cleanup is skipped.
            val otherUserId = listOf(json.optString("userAId"), json.optString("userBId"))
                .firstOrNull { it.isNotBlank() && it != myId }
            runOnUiThread {
                // A null cache stays null rather than becoming an empty list.
                MatchesCache.items = MatchesCache.items?.filter { it.id != ended.id }
                if (otherUserId != null) UnmatchCleanup.afterTheyUnmatched(otherUserId)
                refreshBottomNavBadges(animate = true)
            }
        }

        // A new like: prepend it to the cached received likes (deduped by id).
        socket.on("like:new") { args ->
            val json = args.firstOrNull() as? JSONObject ?: return@on
            val received = gson.fromJson(json.toString(), SwipeReceivedDto::class.java)
            runOnUiThread {
                LikesReceivedCache.items = (listOf(received) + (LikesReceivedCache.items.orEmpty()
                    .filter { it.id != received.id }))
                refreshBottomNavBadges(animate = true)
            }
        }

        // A gift changed status: move it to the cached list it now belongs to.
        socket.on("gift:update") { args ->
            val json = args.firstOrNull() as? JSONObject ?: return@on
            val gift = gson.fromJson(json.toString(), GiftDto::class.java)
            runOnUiThread {
                applyGiftUpdate(gift)
                refreshBottomNavBadges(animate = true)
            }
        }

        // A new notification: prepend it to the cached notifications (deduped by id) and react to its type.
        socket.on("notification:new") { args ->
            val json = args.firstOrNull() as? JSONObject ?: return@on
            val notification = gson.fromJson(json.toString(), NotificationDto::class.java)
            runOnUiThread {
                NotificationCache.items = listOf(notification) + NotificationCache.items.orEmpty()
                    .filter { it.id != notification.id }

                if (notification.type == "SUPPORT_TICKET_REPLY") SupportActivityPrefs.markActivity(this)
                // A null visitor count counts as 0 before the increment.
                if (notification.type == "PROFILE_VISIT") SwipeCountsCache.newVisitorCount = (SwipeCountsCache.newVisitorCount ?: 0) + 1
                if (notification.type == "BOOST_CREDITS_GRANTED") {
                    BoostCelebration.request(notification.body)
                } else if (notification.type == "MESSAGE_CREDITS_GRANTED") {
                    Toast.makeText(this, "${notification.title}\n${notification.body}", Toast.LENGTH_LONG).show()
                }
                refreshBottomNavBadges(animate = true)
            }
        }

        // A new message: append it to its cached conversation (once) and bump the unread count;
        // a conversation that isn't cached yet is fetched over REST instead.
        socket.on("message:new") { args ->
            val json = args.firstOrNull() as? JSONObject ?: return@on
            val message = gson.fromJson(json.toString(), MessageDto::class.java)
            runOnUiThread {
                val current = MessagesCache.items
                val target = current?.firstOrNull { it.id == message.conversationId }
                if (target == null) {
                    // A message for a conversation not in the cache replaces the whole cached list
                    // with a fresh fetch. Failures leave the cache as it was.
                    lifecycleScope.launch {
                        try {
                            chatRepository.getConversations().body()?.data?.let { MessagesCache.items = it }
                            refreshBottomNavBadges(animate = true)
                        } catch (e: Exception) {
                        }
                    }
                } else {
                    // Dedupe by message id so a redelivered message neither appends twice nor
                    // bumps unreadCount twice. The badges are refreshed either way.
                    if (target.messages.none { it.id == message.id }) {
                        val updated = target.copy(
                            messages = target.messages + message,
                            unreadCount = target.unreadCount + 1,
                        )
                        // The updated conversation moves to the top of the list.
                        MessagesCache.items = listOf(updated) + current.orEmpty()
                            .filter { it.id != message.conversationId }
                    }
                    refreshBottomNavBadges(animate = true)
                }
            }
        }

        // A conversation changed: drop it when DECLINED, otherwise move it to the top (upsert by id).
        socket.on("conversation:updated") { args ->
            val json = args.firstOrNull() as? JSONObject ?: return@on
            val conversation = gson.fromJson(json.toString(), ConversationDto::class.java)
            runOnUiThread {
                val current = MessagesCache.items.orEmpty()
                MessagesCache.items = when {
                    // A DECLINED conversation is removed; every other status is upserted at the
                    // top.
                    conversation.status == "DECLINED" -> current.filter { it.id != conversation.id }
                    else -> listOf(conversation) + current.filter { it.id != conversation.id }
                }
                refreshBottomNavBadges(animate = true)
            }
        }
    }

    /**
     * Re-pulls every domain the bottom-nav badges depend on into the caches. Each fetch runs in its
     * own coroutine, so one failing call doesn't cancel the others; errors are ignored.
     */
    private fun reconcileFromServer() {
        // Timestamps are compared as strings. An entry without a date sorts as "" and lands last.
        lifecycleScope.launch { try { discoveryRepository.getMatches().body()?.data?.let { MatchesCache.items = it.sortedByDescending { m -> m.createdAt ?: "" } }; refreshBottomNavBadges() } catch (e: Exception) { } }
        lifecycleScope.launch { try { discoveryRepository.getLikesReceived().body()?.data?.let { LikesReceivedCache.items = it.sortedByDescending { s -> s.createdAt ?: "" } }; refreshBottomNavBadges() } catch (e: Exception) { } }
        lifecycleScope.launch { try { chatRepository.getConversations().body()?.data?.let { MessagesCache.items = it.sortedByDescending { c -> c.messages.lastOrNull()?.createdAt ?: "" } }; refreshBottomNavBadges() } catch (e: Exception) { } }
        // The "STATUS:side" keys must match those read in applyGiftUpdate and
        // refreshBottomNavBadges.
        lifecycleScope.launch { try { giftRepository.getGifts("REQUESTED", "received").body()?.data?.let { GiftListCache.items["REQUESTED:received"] = it }; refreshBottomNavBadges() } catch (e: Exception) { } }
        lifecycleScope.launch { try { giftRepository.getGifts("ACCEPTED", "received").body()?.data?.let { GiftListCache.items["ACCEPTED:received"] = it }; refreshBottomNavBadges() } catch (e: Exception) { } }
        lifecycleScope.launch { try { giftRepository.getGifts("REJECTED", "received").body()?.data?.let { GiftListCache.items["REJECTED:received"] = it }; refreshBottomNavBadges() } catch (e: Exception) { } }
        lifecycleScope.launch { try { giftRepository.getGifts("REQUESTED", "sent").body()?.data?.let { GiftListCache.items["REQUESTED:sent"] = it } } catch (e: Exception) { } }
        lifecycleScope.launch { try { notificationRepository.getNotifications().body()?.data?.let { NotificationCache.items = it; if (it.any { n -> n.type == "SUPPORT_TICKET_REPLY" && !n.isRead }) SupportActivityPrefs.markActivity(this@HomeActivity) }; refreshBottomNavBadges() } catch (e: Exception) { } }
        // Premium status is stored under the user id read before the request.
        lifecycleScope.launch { try { val userId = SessionManager.getUserId(); planRepository.getPremiumStatus().body()?.data?.let { PremiumStatusCache.set(userId, it.isPremium, it.freeMessagesRemaining, it.messageCredits, it.hasGold) } } catch (e: Exception) { } }
        // Glide is given applicationContext, so the preload of the first photo is not cancelled
        // when this activity stops.
        lifecycleScope.launch { try { profileRepository.getMyProfile().body()?.data?.let { myProfile -> MyProfileCache.profile = myProfile; myProfile.profile?.photos?.firstOrNull()?.let { Glide.with(applicationContext).load(MediaUrl.resolve(it)).diskCacheStrategy(DiskCacheStrategy.ALL).preload() } } } catch (e: Exception) { } }
    }

    /**
     * Applies a `gift:update` to the cached gift lists: removes the gift from every list, then
     * prepends it to the list matching its new status (and, for REQUESTED, my side of it).
     */
    private fun applyGiftUpdate(gift: GiftDto) {
        val me = SessionManager.getUserId()
        val keys = listOf(
            "REQUESTED:received",
            "REQUESTED:sent",
            "ACCEPTED:received",
            "REJECTED:received",
        )
        keys.forEach { key ->
            GiftListCache.items[key]?.let { GiftListCache.items[key] = it.filter { g -> g.id != gift.id } }
        }
        val dest = when (gift.status) {
            "ACCEPTED" -> keys[2]
            "REQUESTED" -> when (me) { gift.receiver?.id -> keys[0]; gift.sender?.id -> keys[1]; else -> null }
            "REJECTED" -> keys[3]
            "ACCEPTED_PENDING_PAYMENT" -> keys[2]
            else -> null  // other statuses aren't cached
        }
        // ACCEPTED_PENDING_PAYMENT shares the ACCEPTED:received list.
        dest?.let { GiftListCache.items[it] = listOf(gift) + (GiftListCache.items[it].orEmpty()) }  // prepend under its new status list
    }

    /**
     * Fetches the paid premium plans (price above zero) into [PremiumPlansCache] unless they're
     * already cached; failures are ignored.
     */
    private fun prefetchPremiumPlans() {
        // Only a non-empty paid list is cached. An empty or failed fetch leaves plans null, so the
        // next onCreate tries again.
        if (PremiumPlansCache.plans != null) return
        lifecycleScope.launch {
            try {
                val paid = planRepository.getPlans().body()?.data.orEmpty().filter { it.priceCents > 0 }
                if (paid.isNotEmpty()) PremiumPlansCache.plans = paid
            } catch (e: Exception) {
                // Ignored: the plans are fetched again where they're needed.
            }
        }
    }

    /** Inflates the gift preview, gift gender and address-missing dialog layouts once after the first frame; best-effort. */
    private fun prewarmGenieDialogLayouts() {
        // Posting waits until after the first layout pass. The inflated bindings are discarded;
        // only the inflation work is done early.
        binding.root.post {
            try {
                DialogGiftPreviewBinding.inflate(layoutInflater)
                DialogGiftGenderBinding.inflate(layoutInflater)
                DialogAddressMissingBinding.inflate(layoutInflater)
            } catch (e: Exception) {
            }
        }
    }

    /** Raises the four bottom-nav badges by 20dp of translationZ, or lowers them back to 0. */
    fun liftNavBadges(lifted: Boolean) {
        // 20dp in pixels, e.g. 60px at density 3.
        val lift = if (lifted) 20f * resources.displayMetrics.density else 0f
        listOf(
            binding.discoverNavBadge,
            binding.matchesNavBadge,
            binding.giftsNavBadge,
            binding.profileNavBadge
        )
            .forEach { it.translationZ = lift }
    }

    /** The Matches tab's icon view, or null while its cell doesn't exist. */
    fun heartNavIcon(): View? =
        binding.bottomNav.getCellById(TAB_MATCHES)?.let { iconViewOf(it) }

    /** Bounces the Matches tab's icon: a quick scale-up, then an overshooting settle back. */
    fun bounceHeartNav() {
        val icon = heartNavIcon() ?: return
        icon.animate().cancel()   // restart rather than stack
        icon.animate()
            .scaleX(1.32f).scaleY(1.32f).setDuration(130)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                icon.animate().scaleX(1f).scaleY(1f).setDuration(380)
                    .setInterpolator(OvershootInterpolator(4f))
                    .start()
            }
            .start()
    }

    /**
     * Recounts the four bottom-nav badges from the in-memory caches: Discover = unread
     * notifications, Matches = unseen matches + unseen likes + unread messages, Gifts = unseen gift
     * requests + unseen accepted/rejected outcomes of my own gifts, Profile = a dot while there's
     * support activity.
     */
    fun refreshBottomNavBadges(animate: Boolean = false) {
        applyNavBadge(binding.discoverNavBadge, NotificationCache.unreadCount, animate)

        val unseenMatches = MatchesCache.items.orEmpty().count { !SeenMatchesPrefs.isSeen(this, it.id) }   // new UNSEEN matches
        val unseenLikes = LikesReceivedCache.items.orEmpty().count { !SeenLikesPrefs.isSeen(this, it.id) }                 // likes you haven't seen
        // Each conversation's unreadCount is summed, so 2 unseen matches, 1 unseen like and 4
        // unread messages give 7.
        val matchesBadgeCount = unseenMatches + unseenLikes + MessagesCache.items.orEmpty().sumOf { it.unreadCount }   // unread messages = each conversation's unreadCount
        applyNavBadge(binding.matchesNavBadge, matchesBadgeCount, animate)

        val meId = SessionManager.getUserId()
        val newRequests = GiftListCache.items["REQUESTED:received"].orEmpty()
            .count { !SeenGiftRequestsPrefs.isSeen(this, it.id) }                 // new gift requests to answer
        val newAccepted = GiftListCache.items["ACCEPTED:received"].orEmpty()
            .count { it.sender?.id == meId && !SeenGiftOutcomesPrefs.isSeen(this, it.id) }   // MY gifts that came back accepted (unseen)
        val newRejected = GiftListCache.items["REJECTED:received"].orEmpty()
            .count { it.sender?.id == meId && !SeenGiftOutcomesPrefs.isSeen(this, it.id) }   // MY gifts that came back rejected (unseen)
        applyNavBadge(binding.giftsNavBadge, newRequests + newAccepted + newRejected, animate)

        applyNavBadge(binding.profileNavBadge, if (SupportActivityPrefs.hasActivity(this)) 1 else 0, animate)
    }

    /** Shows a badge's count (capped "9+") or hides it; [animate] fades the change. */
    private fun applyNavBadge(badge: TextView, count: Int, animate: Boolean) {
        if (count > 0) {
            // Counts above 9 show as "9+", e.g. 12 becomes "9+".
            badge.text = if (count > 9) "9+" else count.toString()
            badge.setVisibleAnimated(true, animate)
        } else {
            badge.setVisibleAnimated(false, animate)
        }
    }

    /**
     * Places [badge] at the top-right corner of [icon]: the icon's rest position plus its current
     * summed translation. During the settle window the rest position is recaptured every frame;
     * after it, it's kept up to date by a layout listener.
     */
    private fun positionNavBadge(badge: View, icon: View) {
        // Not laid out yet — try again next frame.
        if (icon.width == 0 || badge.width == 0) return
        val insideSettleWindow = SystemClock.uptimeMillis() - badgeTrackingStartUptimeMs < BADGE_SETTLE_WINDOW_MS
        if (insideSettleWindow) captureIconRestPosition(icon) else ensureRestPositionTracked(icon)
        var rest = iconRestPosition[icon] ?: return
        val navLoc = IntArray(2).also { binding.bottomNav.getLocationOnScreen(it) }
        val rootLoc = IntArray(2).also { binding.root.getLocationOnScreen(it) }
        val navTop = navLoc[1] - rootLoc[1]
        val navBottom = navTop + binding.bottomNav.height
        // A rest y more than an icon's height outside the nav is stale — recapture it.
        if (binding.bottomNav.height > 0 && (rest.y < navTop - icon.height || rest.y > navBottom + icon.height)) {
            captureIconRestPosition(icon)
            rest = iconRestPosition[icon] ?: return
        }
        val (offsetX, offsetY) = summedTranslation(icon)
        // The badge sits over the icon's top-right corner, overhanging by 15% of its width. With
        // icon x 100, width 60 and badge width 40, x = 100 + 60 - 34 = 126, and the badge is
        // vertically centred on the icon's top edge.
        badge.x = rest.x + offsetX + icon.width - badge.width * 0.85f
        badge.y = rest.y + offsetY - badge.height * 0.5f
    }

    /** Records the icon's position relative to the root with its summed translation removed. */
    private fun captureIconRestPosition(icon: View) {
        // Screen location includes every ancestor's translation. Subtracting the summed
        // translation leaves the position the icon has at rest.
        val iconLoc = IntArray(2).also { icon.getLocationOnScreen(it) }
        val rootLoc = IntArray(2).also { binding.root.getLocationOnScreen(it) }
        val (offsetX, offsetY) = summedTranslation(icon)
        iconRestPosition[icon] = PointF(
            iconLoc[0] - rootLoc[0] - offsetX,
            iconLoc[1] - rootLoc[1] - offsetY,
        )
    }

    /** Captures the icon's rest position once and re-captures it whenever the icon relays out. */
    private fun ensureRestPositionTracked(icon: View) {
        // At most one layout listener is added per icon; after the window, positions are refreshed
        // only on relayout.
        if (iconRestListeners.containsKey(icon)) {
            // Already tracked — capture only if no position is stored yet.
            if (iconRestPosition[icon] == null) captureIconRestPosition(icon)
            return
        }
        captureIconRestPosition(icon)
        val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            captureIconRestPosition(icon)
        }
        icon.addOnLayoutChangeListener(listener)
        iconRestListeners[icon] = listener
    }

    /** Sums `translationX/Y` up the parent chain to (but not past) the activity root. */
    private fun summedTranslation(view: View): Pair<Float, Float> {
        var offsetX = 0f
        var offsetY = 0f
        var current: View? = view
        // The walk stops at the root. If the root is not an ancestor, it ends when the parent is
        // no longer a View.
        while (current != null && current !== binding.root) {
            offsetX += current.translationX
            offsetY += current.translationY
            current = current.parent as? View
        }
        return offsetX to offsetY
    }

    /**
     * destinationFor and tabFor must stay inverse; the destination listener relies on it to map a
     * screen back to its tab. Unknown ids fall back to Discover.
     */
    private fun destinationFor(tabId: Int): Int = when (tabId) {
        TAB_MATCHES -> R.id.matchesFragment
        TAB_GIFTS -> R.id.messagesFragment
        TAB_PROFILE -> R.id.profileFragment
        else -> R.id.discoveryFragment
    }

    private fun tabFor(destinationId: Int): Int = when (destinationId) {
        R.id.matchesFragment -> TAB_MATCHES
        R.id.messagesFragment -> TAB_GIFTS
        R.id.profileFragment -> TAB_PROFILE
        else -> TAB_DISCOVER
    }

    companion object {
        /**
         * These ids are both the bar's model ids and the order used by switchToAdjacentTab.
         */
        const val TAB_DISCOVER = 1
        const val TAB_MATCHES = 2
        const val TAB_GIFTS = 3
        const val TAB_PROFILE = 4

        private const val EXTRA_INITIAL_TAB = "extra_initial_tab"
        private const val EXTRA_GIFTS_SUB_TAB = "extra_gifts_sub_tab"
        private const val EXTRA_MATCHES_SUB_TAB = "extra_matches_sub_tab"
        private const val EXTRA_HIGHLIGHT_GIFT_ID = "extra_highlight_gift_id" // a gift id to highlight on arrival
        private const val EXTRA_HIGHLIGHT_MATCH_ID = "extra_highlight_match_id" // a match id to highlight on arrival
        private const val EXTRA_HIGHLIGHT_CONVERSATION_ID = "extra_highlight_conversation_id" // a conversation id to highlight on arrival
        private const val EXTRA_HIGHLIGHT_LIKE_ID = "extra_highlight_like_id" // a like id to highlight on arrival

        /**
         * Intent for the home screen. [initialTab] picks the bottom tab (defaults to Discover). For
         * [TAB_GIFTS] a [giftsSubTab], and for [TAB_MATCHES] a [matchesSubTab], opens that sub-tab,
         * together with the ids to highlight there.
         */
        fun intent(
            context: Context,
            initialTab: Int = TAB_DISCOVER,
            giftsSubTab: Int? = null,
            matchesSubTab: Int? = null, // the Matches sub-tab to open; null leaves it on its default
            highlightGiftId: String? = null, // used only with TAB_GIFTS and a sub-tab
            highlightMatchId: String? = null, // used only with TAB_MATCHES and a sub-tab
            highlightConversationId: String? = null, // used only with TAB_MATCHES and a sub-tab
            highlightLikeId: String? = null, // used only with TAB_MATCHES and a sub-tab
        ): Intent = Intent(context, HomeActivity::class.java).apply {
            // The initial tab is always written. The other extras are written only when non-null,
            // so the reader falls back to -1 or null.
            putExtra(EXTRA_INITIAL_TAB, initialTab)
            if (giftsSubTab != null) putExtra(EXTRA_GIFTS_SUB_TAB, giftsSubTab)
            if (matchesSubTab != null) putExtra(EXTRA_MATCHES_SUB_TAB, matchesSubTab)
            if (highlightGiftId != null) putExtra(EXTRA_HIGHLIGHT_GIFT_ID, highlightGiftId)
            if (highlightMatchId != null) putExtra(EXTRA_HIGHLIGHT_MATCH_ID, highlightMatchId)
            if (highlightConversationId != null) putExtra(EXTRA_HIGHLIGHT_CONVERSATION_ID, highlightConversationId)
            if (highlightLikeId != null) putExtra(EXTRA_HIGHLIGHT_LIKE_ID, highlightLikeId)
        }
    }
}
