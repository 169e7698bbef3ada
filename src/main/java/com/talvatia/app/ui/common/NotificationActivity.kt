package com.talvatia.app.ui.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.adapter.NotificationAdapter
import com.talvatia.app.adapter.NotificationSwipeTouchListener
import com.talvatia.app.data.AddressRepository
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.GiftListCache
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.data.LikesReceivedCache
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MessagesCache
import com.talvatia.app.data.NotificationCache
import com.talvatia.app.data.NotificationRepository
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.databinding.ActivityNotificationBinding
import com.talvatia.app.network.NotificationDto
import com.talvatia.app.network.SocketManager
import com.talvatia.app.ui.chat.ChatActivity
import com.talvatia.app.ui.gifts.GiftCompletePaymentActivity
import com.talvatia.app.ui.gifts.GiftListFragment
import com.talvatia.app.ui.gifts.OrdersActivity
import com.talvatia.app.ui.gifts.TrackGiftOrderActivity
import com.talvatia.app.ui.profile.EditAddressActivity
import com.talvatia.app.ui.profile.ManageAccountActivity
import com.talvatia.app.ui.profile.SupportTicketHistoryActivity
import com.talvatia.app.ui.profile.ViewProfileActivity
import com.talvatia.app.ui.profile.VisitorsActivity
import com.talvatia.app.util.AddressNotifiedPrefs
import com.talvatia.app.util.FilterChips
import com.talvatia.app.util.LongPressDelete
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SeenGiftOutcomesPrefs
import com.talvatia.app.util.SeenGiftRequestsPrefs
import com.talvatia.app.util.SeenMatchesPrefs
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.applyBrandGradient
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.startActivitySoft
import com.talvatia.app.util.startActivityWithFade
import com.google.gson.Gson
import io.socket.emitter.Emitter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONObject

class NotificationActivity : BaseActivity() {

    internal lateinit var binding: ActivityNotificationBinding
    internal val repository = NotificationRepository()
    internal val giftRepository = GiftRepository()
    private val addressRepository = AddressRepository()
    private val chatRepository = ChatRepository()
    private val planRepository = PlanRepository()
    private val profileRepository = ProfileRepository()

    internal val adapter = NotificationAdapter(
        { notification -> onNotificationClicked(notification) },
        { notification -> deleteNotificationRow(notification) }
    )
    private var liveNotificationListener: Emitter.Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        binding.notificationRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.notificationRecyclerView.adapter = adapter
        // Default item animations are off. Entry and delete animations come from the adapter and
        // view holder, and both update paths re-apply saved row offsets themselves.
        binding.notificationRecyclerView.itemAnimator = null
        // Long-press a row to delete it.
        LongPressDelete.attach(
            recyclerView = binding.notificationRecyclerView,
            fragmentManager = {
                if (isFinishing) null else supportFragmentManager
            },
            itemAt = { pos -> adapter.currentList.getOrNull(pos) },
            messageFor = DeleteConfirmationMessage,
            confirmDelete = false,
            deletedMessage = "Notification deleted",
            onDelete = { notification -> deleteNotificationRow(notification) }
        )
        // Swipe handling for notification rows, registered after the long-press.
        binding.notificationRecyclerView.addOnItemTouchListener(
            NotificationSwipeTouchListener(binding.notificationRecyclerView)
        )

        // Keep "Read All" in sync with every change to the list.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Covers both full refreshes and the range events a diffed submitList dispatches.
            // Moves are not handled, since they don't change any read flag.
            override fun onChanged() = updateReadAllVisibility()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = updateReadAllVisibility()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateReadAllVisibility()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateReadAllVisibility()
        })

        // "Read All" — a single mark-all-as-read call. Gone once nothing is
        // unread (see updateReadAllVisibility).
        binding.readAllButton.setOnClickListener { markAllRead() }
        setupFilterChips()

        // Instant paint from session cache so the emptyStateAnimation never
        // shows while we're fetching a list that already exists.
        NotificationCache.items?.let { cached ->
            if (cached.isEmpty()) {
                // A cached empty list shows the empty state at once. A null cache leaves the
                // inflated views as they are until loadNotifications finishes.
                showEmptyState()
            } else {
                binding.emptyStateAnimation.visibility = View.GONE
                binding.emptyStateText.visibility = View.GONE
                binding.notificationRecyclerView.visibility = View.VISIBLE
                adapter.submitList(cached)
            }
        }

        loadNotifications()
        listenForLiveNotifications()
        // Tapping a push lands here carrying its payload — act on the target
        // directly while the list refreshes. A recreated screen has routed it already.
        if (savedInstanceState == null) routeFromPushIfAny()
    }

    /** If we were launched from a notification tap, open what it points at. */
    private fun routeFromPushIfAny() {
        // Without a type extra this was a normal launch, and nothing is routed.
        val type = intent.getStringExtra(EXTRA_PUSH_TYPE) ?: return
        // Built from the push extras. isRead is false so the tap goes through the same mark-read
        // path as a list row.
        val notification = NotificationDto(
            id = intent.getStringExtra(EXTRA_PUSH_ID).orEmpty(),
            title = intent.getStringExtra(EXTRA_PUSH_TITLE).orEmpty(),
            body = intent.getStringExtra(EXTRA_PUSH_BODY),
            type = type,
            relatedUserId = intent.getStringExtra(EXTRA_PUSH_RELATED_USER_ID),
            relatedGiftId = intent.getStringExtra(EXTRA_PUSH_RELATED_GIFT_ID),
            isRead = false,
            createdAt = ""
        )
        onNotificationClicked(notification)
    }

    /**
     * Passive live add: when a "notification:new" push lands over the socket,
     * silently prepend the new row to the list (no loading state), so the user
     * watches their notifications fill up in real time.
     */
    private fun listenForLiveNotifications() {
        // Called on the socket's thread. Parsing happens here, and all view and adapter work goes
        // through runOnUiThread.
        val listener = Emitter.Listener { args ->
            val json = args.firstOrNull() as? JSONObject ?: return@Listener
            // A payload that doesn't parse is dropped without notice.
            val notification = try {
                Gson().fromJson(json.toString(), NotificationDto::class.java)
            } catch (_: Exception) { return@Listener }
            runOnUiThread {
                val current = adapter.currentList
                val alreadyPresent = current.any { it.id == notification.id }
                // If the user is reading the top of the list when a new row
                // arrives, keep them parked there. If they've scrolled away,
                // leave them where they were.
                val wasAtTop = !binding.notificationRecyclerView.canScrollVertically(-1)
                // Snapshot each visible row's top so the same offset can be
                // re-applied after the new item shifts everything down.
                val preTops = if (!alreadyPresent) {
                    val rv = binding.notificationRecyclerView
                    (0 until rv.childCount).mapNotNull { i ->
                        val child = rv.getChildAt(i)
                        val pos = rv.getChildAdapterPosition(child)
                        // A child without an adapter position yields -1, which getOrNull maps to
                        // null, so that child is skipped.
                        adapter.currentList.getOrNull(pos)?.id?.let { it to child.top }
                    }.toMap()
                } else emptyMap()
                // Prepend optimistically, de-duped by id so a repeat push never
                // doubles the row.
                val merged = (NotificationCache.items ?: emptyList())
                    .filter { it.id != notification.id }
                    .let { listOf(notification) + it }
                NotificationCache.items = merged
                // Only fade-in the row when it's genuinely new to this list.
                if (!alreadyPresent) {
                    binding.emptyStateAnimation.visibility = View.GONE
                    binding.emptyStateText.visibility = View.GONE
                    binding.notificationRecyclerView.visibility = View.VISIBLE
                    // The entry animation is set only for a genuinely new id. A repeat push just
                    // refreshes the row.
                    adapter.pendingEntryAnimationId = notification.id
                }
                // Scrolling and offset restore wait for the commit callback, because submitList
                // diffs before the list is applied.
                adapter.submitList(NotificationCache.items ?: emptyList()) {
                    if (!alreadyPresent && wasAtTop) {
                        // The new row sits at position 0; show it at the top edge.
                        binding.notificationRecyclerView.scrollToPosition(0)
                    }
                    if (preTops.isNotEmpty()) {
                        val rv = binding.notificationRecyclerView
                        // Runs once, just before the next draw, so restored offsets are in place
                        // before the shifted layout is shown.
                        OneShotPreDrawListener.add(rv, LiveNotificationsPreDrawRunnable(rv, this, preTops, rv))
                    }
                }
            }
        }
        // Kept so onDestroy can unregister this exact listener.
        liveNotificationListener = listener
        SocketManager.connect().on("notification:new", listener)
    }

    private fun loadNotifications() {
        // No skeleton on the Notification screen — show the list (or the empty
        // state) directly.
        lifecycleScope.launch {
            try {
                val response = repository.getNotifications()
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")
                // A missing body or data is treated as an empty list, so the cache is cleared and
                // the empty state shows.
                val list = response.body()?.data ?: emptyList()
                // Always replace the session cache with the server's list — a
                // now-empty list must win over a stale non-empty cache.
                NotificationCache.items = list

                if (list.isEmpty()) {
                    showEmptyState()
                    return@launch
                }

                binding.emptyStateAnimation.visibility = View.GONE
                binding.emptyStateText.visibility = View.GONE
                binding.notificationRecyclerView.visibility = View.VISIBLE
                adapter.submitList(list)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The cache is left unchanged on failure, but the empty state replaces any rows
                // painted from it.
                showEmptyState()
                Toast.makeText(this@NotificationActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Opens the notification's target two frames after the tap (unless the
     * activity is finishing), then marks it opened shortly afterwards unless
     * the activity has been destroyed.
     */
    private fun onNotificationClicked(notification: NotificationDto) {
        val decor = window.decorView
        // Waits two animation frames before launching the target, so the frame showing the tap is
        // drawn first. If the screen started finishing in between, nothing opens.
        decor.postOnAnimation {
            decor.postOnAnimation {
                if (isFinishing) return@postOnAnimation
                openFor(notification)
            }
        }
        // Mark opened once the transition to the target is under way.
        decor.postDelayed({
            if (!isDestroyed) markOpened(notification)
        }, 450L)
    }

    /** Marks the underlying entity seen and, if unread, the notification read. */
    private fun markOpened(notification: NotificationDto) {
        markUnderlyingEntitySeen(notification)
        // Already-read rows skip the cache update and the server call. The entity-seen step above
        // runs either way.
        if (!notification.isRead) {
            val updated = NotificationCache.items?.map {
                if (it.id == notification.id) it.copy(isRead = true) else it
            }
            NotificationCache.items = updated
            adapter.submitList(NotificationCache.items ?: emptyList())
            lifecycleScope.launch {
                // A server failure is ignored, and the row stays read locally.
                try { repository.markRead(notification.id) } catch (_: Exception) { }
            }
        }
    }

    /**
     * The first matching type wins. Gift types arriving with a null relatedGiftId fall through to
     * the user-based routing at the end, and without a relatedUserId nothing opens.
     */
    private fun openFor(notification: NotificationDto) {
        // Accepted gift awaiting payment → complete-payment screen.
        if (notification.type == "GIFT_ACCEPTED_PENDING_PAYMENT" && notification.relatedGiftId != null) {
            startActivitySoft(this, GiftCompletePaymentActivity.intent(this, notification.relatedGiftId))
            return
        }
        // Order paid → open the order tracker.
        if (notification.type == "GIFT_SENT" && notification.relatedGiftId != null) {
            startActivitySoft(this, TrackGiftOrderActivity.intent(this, notification.relatedGiftId))
            return
        }
        // Cancelled order → open the order tracker.
        if (notification.type == "GIFT_CANCELLED" && notification.relatedGiftId != null) {
            startActivitySoft(this, TrackGiftOrderActivity.intent(this, notification.relatedGiftId))
            return
        }
        // Requests / accepted gifts: open the gift tab matching the gift's
        // current status.
        if ((notification.type == "GIFT_REQUEST" || notification.type == "GIFT_ACCEPTED") && notification.relatedGiftId != null) {
            routeToCurrentGiftTab(notification.relatedGiftId)
            return
        }
        // Rejected: Home's gift section on the Rejected list, focused on the gift.
        if (notification.type == "GIFT_REJECTED") {
            // The gift list is passed by Kind.ordinal, so reordering GiftListFragment.Kind changes
            // which list opens.
            startActivitySoft(this, HomeActivity.intent(this, 3, GiftListFragment.Kind.REJECTED.ordinal, highlightGiftId = notification.relatedGiftId))
            return
        }
        // Match: open the Matches section. Match notifications carry
        // relatedUserId; the matchId is resolved from MatchesCache when present.
        if (notification.type == "MATCH") {
            // matchId is null when MatchesCache is unset or has no match with this user. The
            // Matches section still opens, just without a target match.
            val matchId = MatchesCache.items
                ?.firstOrNull { it.userA?.id == notification.relatedUserId || it.userB?.id == notification.relatedUserId }
                ?.id
            startActivitySoft(this, HomeActivity.intent(
                this, 2, matchesSubTab = 1,
                highlightMatchId = matchId
            ))
            return
        }
        // Pending-payment expired: send them to their orders.
        if (notification.type == "GIFT_PAYMENT_EXPIRED") {
            startActivitySoft(this, OrdersActivity.intent(this))
            return
        }
        // Support ticket reply: land them on their ticket history.
        if (notification.type == "SUPPORT_TICKET_REPLY") {
            startActivitySoft(this, SupportTicketHistoryActivity.intent(this))
            return
        }
        // Address needed: ask to notify the gifter if an address is saved,
        // otherwise open Edit Address.
        if (notification.type == "ADDRESS_NEEDED") {
            handleAddressNeededTap(notification.relatedUserId)
            return
        }
        // Message credits granted: Manage Account on the message-credits tab.
        if (notification.type == "MESSAGE_CREDITS_GRANTED") {
            startActivitySoft(this, ManageAccountActivity.intent(this, "message_credits"))
            return
        }
        // Somebody viewed your profile: open the Visitors screen.
        if (notification.type == "PROFILE_VISIT") {
            startActivitySoft(this, VisitorsActivity.intent(this))
            return
        }
        // Boost credits granted: Manage Account on the boost tab.
        if (notification.type == "BOOST_CREDITS_GRANTED") {
            startActivitySoft(this, ManageAccountActivity.intent(this, "boost"))
            return
        }
        // A new message, a like-request or an accepted message-request goes
        // straight to the conversation with the related user (joined via the
        // server).
        if (notification.type == "NEW_MESSAGE" || notification.type == "LIKE_REQUEST"
            || notification.type == "MESSAGE_REQUEST_ACCEPTED") {
            // With no relatedUserId nothing opens, and the return below still stops further
            // routing.
            notification.relatedUserId?.let { relatedUserId ->
                lifecycleScope.launch {
                    try {
                        // A response without a body or data opens nothing and shows no toast. Only
                        // a thrown exception gets the toast.
                        val convo = chatRepository.joinConversation(relatedUserId).body()?.data
                            ?: return@launch
                        val myId = SessionManager.getUserId()
                        // The other participant is whichever side is not the signed-in user.
                        val other = if (convo.userAId == myId) convo.userB else convo.userA
                        val name = other?.profile?.displayName ?: other?.let { formatCustomerId(it.customerId) }
                        val photo = MediaUrl.resolve(other?.profile?.photos?.firstOrNull())
                        startActivitySoft(this@NotificationActivity, ChatActivity.intent(this@NotificationActivity, convo.id, name, photo, relatedUserId))
                    } catch (e: CancellationException) {
                        throw e
                    } catch (_: Exception) {
                        Toast.makeText(this@NotificationActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            return
        }
        // Every type below needs a related user. Without one the tap opens nothing.
        val relatedUserId = notification.relatedUserId ?: return
        when (notification.type) {
            "MESSAGE_REQUEST" -> {
                lifecycleScope.launch {
                    try {
                        // Reuse a cached conversation with this user, else join one.
                        val convo = MessagesCache.items
                            ?.firstOrNull { it.userAId == relatedUserId || it.userBId == relatedUserId }
                            ?: chatRepository.joinConversation(relatedUserId).body()?.data
                        // A still-pending request opens in Home's requests list.
                        if (convo != null && convo.status == "PENDING") {
                            startActivitySoft(this@NotificationActivity, HomeActivity.intent(
                                this@NotificationActivity, 2, matchesSubTab = 2,
                                highlightConversationId = convo.id
                            ))
                            return@launch
                        }
                        val myId = SessionManager.getUserId()
                        val other = convo?.let { if (it.userAId == myId) it.userB else it.userA }
                        val name = other?.profile?.displayName ?: other?.let { formatCustomerId(it.customerId) }
                        val photo = MediaUrl.resolve(other?.profile?.photos?.firstOrNull())
                        startActivitySoft(this@NotificationActivity, ChatActivity.intent(this@NotificationActivity, convo?.id.orEmpty(), name, photo, relatedUserId))
                    } catch (e: CancellationException) {
                        throw e
                    } catch (_: Exception) {
                        // On any failure, land on the requests list without a specific
                        // conversation.
                        startActivitySoft(this@NotificationActivity, HomeActivity.intent(
                            this@NotificationActivity, 2, matchesSubTab = 2
                        ))
                    }
                }
            }
            "NEW_LIKE" -> {
                lifecycleScope.launch {
                    try {
                        // 1. Already matched with the liker → Matches section.
                        val gate = giftRepository.checkAddress(relatedUserId).body()?.data
                        if (gate?.alreadyMatched == true) {
                            val matchId = MatchesCache.items
                                ?.firstOrNull { it.userA?.id == relatedUserId || it.userB?.id == relatedUserId }
                                ?.id
                            startActivitySoft(this@NotificationActivity, HomeActivity.intent(
                                this@NotificationActivity, 2, matchesSubTab = 1,
                                highlightMatchId = matchId
                            ))
                            return@launch
                        }

                        // 2. Premium → the liker's full profile.
                        val premium = planRepository.getPremiumStatus().body()?.data
                        if (premium?.isPremium == true) {
                            startActivitySoft(this@NotificationActivity, ViewProfileActivity.intent(this@NotificationActivity, relatedUserId))
                            return@launch
                        }

                        // 3. Free → the Likes Received list, pointing at the
                        //    liker's swipe when it's cached.
                        val swipeId = LikesReceivedCache.items
                            ?.firstOrNull { it.sender?.id == relatedUserId }
                            ?.id
                        startActivitySoft(this@NotificationActivity, HomeActivity.intent(
                            this@NotificationActivity, 2, matchesSubTab = 0,
                            highlightLikeId = swipeId
                        ))
                    } catch (e: CancellationException) {
                        throw e
                    } catch (_: Exception) {
                        // On any failure default to the Likes Received list.
                        startActivitySoft(this@NotificationActivity, HomeActivity.intent(
                            this@NotificationActivity, 2, matchesSubTab = 0
                        ))
                    }
                }
            }
            else -> startActivitySoft(this, ViewProfileActivity.intent(this, relatedUserId))
        }
    }

    /**
     * "ADDRESS_NEEDED" tapped. Two flows:
     *  - Has an address? Ask whether to notify the gifter (naming them when
     *    they were already notified once).
     *  - No address (or the lookup failed)? Open EditAddressActivity with the
     *    gifter id threaded through.
     */
    private fun handleAddressNeededTap(gifterId: String?) {
        lifecycleScope.launch {
            // A failed address lookup counts as "no address", so the user goes to Edit Address.
            val hasAddress = try {
                addressRepository.getAddresses().body()?.data?.isNotEmpty() == true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                false
            }
            if (!hasAddress) {
                startActivityWithFade(this@NotificationActivity, EditAddressActivity.intent(this@NotificationActivity, gifterId))
                return@launch
            }
            // With an address saved but no gifter id there is nobody to notify, so no sheet is
            // shown.
            if (gifterId == null) return@launch
            val alreadyNotified = AddressNotifiedPrefs.hasNotified(this@NotificationActivity, gifterId)
            // The gifter's name is only needed for the "notify again" wording.
            val gifterName = if (alreadyNotified) {
                try {
                    profileRepository.getUserProfile(gifterId).body()?.data?.profile?.displayName
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    null
                }
            } else null
            val message = if (alreadyNotified)
                "You already let ${gifterName ?: "them"} know once that your address is ready. Want to notify them again?"
            else
                "You've already added your address. Do you want to let them know you're ready to receive gifts?"
            ConfirmActionBottomSheet(
                message = message,
                confirmText = "Yes, Notify",
                iconRes = R.drawable.check_circle_icon
            ) {
                // The notify call runs only when the positive button is chosen.
                NotifySenderAction(this@NotificationActivity, gifterId)()
            }.show(supportFragmentManager, "confirm_notify_address_added")
        }
    }

    /** Opens the gift tab that matches the gift's current status. */
    private fun routeToCurrentGiftTab(giftId: String) {
        lifecycleScope.launch {
            // A failed or empty lookup gives a null status, which lands on Requests.
            val status = try { giftRepository.trackOrder(giftId).body()?.data?.status } catch (e: CancellationException) { throw e } catch (_: Exception) { null }
            // An expired request still routes to the Requests list through the else branch, after
            // this toast.
            if (status == "REQUEST_EXPIRED") {
                Toast.makeText(this@NotificationActivity, "This request wasn't answered in time and has expired", Toast.LENGTH_LONG).show()
            }
            val kind = when (status) {
                "ACCEPTED" -> GiftListFragment.Kind.ACCEPTED
                "REJECTED" -> GiftListFragment.Kind.REJECTED
                // Accepted, awaiting payment: land on Accepted.
                "ACCEPTED_PENDING_PAYMENT" -> GiftListFragment.Kind.ACCEPTED
                // Payment window expired — route to the orders screen.
                "PAYMENT_EXPIRED" -> {
                    startActivityWithFade(this@NotificationActivity, OrdersActivity.intent(this@NotificationActivity))
                    return@launch
                }
                else -> GiftListFragment.Kind.REQUESTS        // still pending → requests (or can't fetch)
            }
            // The kind is passed by ordinal, the same as in openFor.
            startActivityWithFade(this@NotificationActivity, HomeActivity.intent(this@NotificationActivity, 3, kind.ordinal, highlightGiftId = giftId))
        }
    }

    /**
     * Per-event "seen" pass: using the type and relatedUserId of the tapped
     * notification, find the matching record in the cached list and mark just
     * that one record seen.
     */
    private fun markUnderlyingEntitySeen(notification: NotificationDto) {
        // Nothing is marked without a related user.
        val userId = notification.relatedUserId ?: return
        // Only the first cached record from that user is marked seen. Types not listed here are
        // ignored, and if the relevant cache is unset nothing happens.
        when (notification.type) {
            "GIFT_ACCEPTED" ->
                GiftListCache.items["ACCEPTED:received"]
                    ?.find { it.receiver?.id == userId }?.let {
                        SeenGiftOutcomesPrefs.markSeen(this, it.id)
                    }
            "GIFT_REQUEST" ->
                GiftListCache.items["REQUESTED:received"]
                    ?.find { it.sender?.id == userId }?.let {
                        SeenGiftRequestsPrefs.markSeen(this, it.id)
                    }
            "MATCH" ->
                MatchesCache.items?.firstOrNull { it.userA?.id == userId || it.userB?.id == userId }?.let {
                    SeenMatchesPrefs.markSeen(this, it.id)
                }
            "GIFT_REJECTED" ->
                GiftListCache.items["REJECTED:received"]
                    ?.find { it.receiver?.id == userId }?.let {
                        SeenGiftOutcomesPrefs.markSeen(this, it.id)
                    }
        }
    }

    /** Broad bucket for the notification filter-chip row (like / message / gift / other). */
    private fun notificationKind(type: String?): String = when {
        // Order matters. GIFT/ADDRESS prefixes are checked before the message and like tests.
        // MESSAGE_REQUEST_ACCEPTED matches the MESSAGE_REQUEST prefix, while
        // MESSAGE_CREDITS_GRANTED falls to "other".
        type == null -> "other"
        type.startsWith("GIFT") || type.startsWith("ADDRESS") -> "gift"
        type == "NEW_MESSAGE" || type.startsWith("MESSAGE_REQUEST") -> "message"
        type == "MATCH" || type == "NEW_LIKE" || type == "LIKE_REQUEST" || type == "PROFILE_VISIT" -> "like"
        else -> "other"
    }

    /**
     * Filter chips: "All", "New" (unread only), then like / message / gift. The
     * adapter keeps the full list and only swaps what's displayed.
     */
    private fun setupFilterChips() {
        // Each index lines up with the chip labels below. Index 0 is null, meaning no filter.
        val filterTests: List<((NotificationDto) -> Boolean)?> = listOf(
            null,
            { !it.isRead },
            { notificationKind(it.type) == "like" },
            { notificationKind(it.type) == "message" },
            { notificationKind(it.type) == "gift" }
        )
        val chips = FilterChips(
            this, listOf("All", "🔔 New", "❤️", "💬", "🎁")
        ) { i ->
            adapter.setFilter(filterTests[i])
            // Snap back to the top of the newly-filtered list.
            binding.notificationRecyclerView.scrollToPosition(0)
        }
        binding.notificationFilterFrame.addView(chips.view, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        // Called whenever the adapter's full list changes, so the chips can follow list updates.
        adapter.onFullListChanged = NotificationFilterUpdater(chips, filterTests, this)
    }

    /**
     * Show "Read All" only while something is unread. Reads the adapter's full
     * list, so it stays right even when a filter is active.
     */
    private fun updateReadAllVisibility() {
        // Uses the full list rather than the displayed one, so an active filter can't hide unread
        // rows from this check.
        val anyUnread = adapter.getFullList().any { !it.isRead }
        binding.readAllButton.visibility = if (anyUnread) View.VISIBLE else View.GONE
    }

    /** Mark every notification read in one call (Read All). The list updates
     *  immediately; a failed request only shows a toast. */
    private fun markAllRead() {
        val full = adapter.getFullList()
        // With nothing unread (including an empty list) no server call is made.
        if (full.all { it.isRead }) return
        val updated = full.map { it.copy(isRead = true) }
        // The cache and adapter get the same updated list, so a later reload from the cache agrees
        // with the screen.
        NotificationCache.items = updated
        adapter.submitList(updated)
        lifecycleScope.launch {
            try {
                repository.markAllRead()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // A failed request does not undo the local read state. Rows stay shown as read.
                Toast.makeText(this@NotificationActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Plays the row's delete animation when it is on screen, then removes it
     * from the cache + list.
     */
    private fun deleteNotificationRow(notification: NotificationDto) {
        val position = adapter.currentList.indexOfFirst { it.id == notification.id }
        // indexOfFirst returns -1 when the row is not displayed, which equals
        // RecyclerView.NO_POSITION.
        val holder = if (position != RecyclerView.NO_POSITION)
            binding.notificationRecyclerView.findViewHolderForAdapterPosition(position)
                // The holder is null when the row is off-screen or not bound.
                as? NotificationAdapter.NotificationViewHolder
        else null
        if (holder != null) {
            holder.playDeleteAnimation {
                removeFromListAndCache(notification)
            }
        } else {
            // Row off-screen / still rebinding — fall through to an instant remove.
            removeFromListAndCache(notification)
        }
    }

    private fun removeFromListAndCache(notification: NotificationDto) {
        // Snapshot every visible row's top so the same offsets can be
        // re-applied after the list updates.
        val rv = binding.notificationRecyclerView
        val priorList = adapter.currentList
        // This index is taken in the displayed list. preTops stays empty when the row is not
        // displayed there.
        val deletedIndex = priorList.indexOfFirst { it.id == notification.id }
        val preTops = if (deletedIndex != -1) {
            (0 until rv.childCount).mapNotNull { i ->
                val child = rv.getChildAt(i)
                val pos = rv.getChildAdapterPosition(child)
                priorList.getOrNull(pos)?.id?.let { it to child.top }
            }.toMap()
        } else emptyMap()

        // Optimistic UI update: apply to cache + adapter immediately, then persist
        // to the server in the background.
        val newList = adapter.getFullList().filter { it.id != notification.id }
        NotificationCache.items = newList
        adapter.submitList(newList) {
            // An emptied list switches to the empty state.
            if (newList.isEmpty()) {
                showEmptyState()
            }
            // Restore each surviving row relative to its pre-delete position
            // before the next frame is drawn.
            val rv = binding.notificationRecyclerView
            OneShotPreDrawListener.add(
                rv,
                DeletedRowAnimationRunnable(rv, preTops, deletedIndex, rv, newList, priorList)
            )
        }
        lifecycleScope.launch {
            // The server removal runs after the local update, whatever the outcome on screen.
            removeFromListAndCache(this@NotificationActivity, notification)
        }
    }

    private fun showEmptyState() {
        binding.emptyStateAnimation.visibility = View.VISIBLE
        binding.emptyStateText.visibility = View.VISIBLE
        binding.emptyStateText.applyBrandGradient()
        binding.notificationRecyclerView.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same listener instance that was registered. Otherwise socket events would
        // keep reaching this destroyed screen's views.
        liveNotificationListener?.let { SocketManager.connect().off("notification:new", it) }
    }

    companion object {
        /**
         * These keys are shared by pushIntent and routeFromPushIfAny and must stay identical in
         * both.
         */
        private const val EXTRA_PUSH_ID = "extra_push_id"
        private const val EXTRA_PUSH_TITLE = "extra_push_title"
        private const val EXTRA_PUSH_BODY = "extra_push_body"
        private const val EXTRA_PUSH_TYPE = "extra_push_type"
        private const val EXTRA_PUSH_RELATED_USER_ID = "extra_push_related_user_id"
        private const val EXTRA_PUSH_RELATED_GIFT_ID = "extra_push_related_gift_id"

        /**
         * Intent for a tapped push, carrying the notification's payload so the
         * tapped notification is acted on when this screen opens.
         */
        fun pushIntent(context: Context, data: Map<String, String>): Intent =
            Intent(context, NotificationActivity::class.java).apply {
                // NEW_TASK allows starting from a non-activity context. CLEAR_TOP removes
                // activities above an existing instance of this screen.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                // Missing id and title become empty strings, and the other keys stay null. A
                // missing type means no routing on open.
                putExtra(EXTRA_PUSH_ID, data["notificationId"].orEmpty())
                putExtra(EXTRA_PUSH_TITLE, data["title"].orEmpty())
                putExtra(EXTRA_PUSH_BODY, data["body"])
                putExtra(EXTRA_PUSH_TYPE, data["type"])
                putExtra(EXTRA_PUSH_RELATED_USER_ID, data["relatedUserId"])
                putExtra(EXTRA_PUSH_RELATED_GIFT_ID, data["relatedGiftId"])
            }

    }
}
