package com.talvatia.app.ui.chat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatia.app.R
import com.talvatia.app.adapter.MessageAdapter
import com.talvatia.app.data.ChatMessagesCache
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.LikesReceivedCache
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MessagePermissionCache
import com.talvatia.app.data.MessagesCache
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.data.PremiumStatusCache
import com.talvatia.app.data.UploadRepository
import com.talvatia.app.databinding.ActivityChatBinding
import com.talvatia.app.network.SocketManager
import com.talvatia.app.network.model.chat.MessageDto
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.BlockReportChoice
import com.talvatia.app.ui.common.BlockReportOptionsDialog
import com.talvatia.app.ui.matches.MatchCelebrationDialog
import com.talvatia.app.ui.plans.PremiumBottomSheet
import com.talvatia.app.ui.profile.PhotoViewerActivity
import com.talvatia.app.ui.profile.ViewProfileActivity
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.ChatLikedPrefs
import com.talvatia.app.util.SeenMatchesPrefs
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.TakePictureFrontCamera
import com.talvatia.app.util.loadWithFadeIn
import com.talvatia.app.util.showMessageDenialDialog
import com.talvatia.app.util.startActivityWithCrossFade
import com.talvatia.app.util.startActivityWithFade
import com.google.gson.Gson
import io.socket.emitter.Emitter
import java.io.File
import java.io.FileOutputStream
import java.time.Instant
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ChatActivity : BaseActivity() {

    private lateinit var binding: ActivityChatBinding
    private lateinit var adapter: MessageAdapter

    internal lateinit var conversationId: String
    internal var otherUserId: String? = null
    private var otherName: String? = null
    private var otherAvatarUrl: String? = null
    /** Reason the last permission check or send was denied; while set, a send
     *  shows the denial dialog again instead of being emitted. */
    private var deniedReason: String? = null

    /** Whether you have liked the other user. Loaded from [com.talvatia.app.util.ChatLikedPrefs]
     *  on open and set by [likeOtherUserFromChat]; passed on to the credits banner. */
    private var hasLikedOtherUser = false

    /** Guards [likeOtherUserFromChat] against double-taps while the request
     *  is in flight, so a second tap can't fire a duplicate like request. */
    private var likeInFlight = false


    internal val repository = ChatRepository()
    internal val discoveryRepository = DiscoveryRepository()

    private val planRepository = PlanRepository()

    private val uploadRepository = UploadRepository()

    private var receivedMessageListener: Emitter.Listener? = null
    private val gson = Gson()

    /** Temp URI for the in-progress camera shot. */
    private var cameraCaptureUri: Uri? = null
    private var emojiStripShowing = false

    /**
     * The picker returns null when nothing is chosen.
     */
    private val pickChatImage = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) uploadAndSendImage(uri)
    }

    // Takes the photo with the front camera.
    private val takeChatPicture = registerForActivityResult(TakePictureFrontCamera()) { success ->
        val uri = cameraCaptureUri
        if (success && uri != null) {
            uploadAndSendImage(uri)
        } else {
            // Shown both for a cancelled shot and for a missing capture URI.
            Toast.makeText(this, "Photo cancelled", Toast.LENGTH_SHORT).show()
        }
    }

    // Camera permission is requested at runtime before the camera is launched;
    // if denied, we just toast.
    private val requestCameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            launchCamera()
        } else {
            Toast.makeText(this, "Camera permission is needed to take a photo", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupKeyboardFollow()

        // A missing extra becomes an empty id. onStart and onStop then skip their socket room
        // calls.
        conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID).orEmpty()
        otherName = intent.getStringExtra(EXTRA_OTHER_NAME)
        otherAvatarUrl = intent.getStringExtra(EXTRA_OTHER_AVATAR_URL)
        otherUserId = intent.getStringExtra(EXTRA_OTHER_USER_ID)
        // The null check on the left makes the `!!` hold. A re-check is needed because a `var`
        // property can't be smart-cast.
        hasLikedOtherUser = otherUserId != null && ChatLikedPrefs.hasLiked(this, otherUserId!!)

        binding.chatOtherNameText.text = otherName
        binding.chatOtherAvatar.loadWithFadeIn(otherAvatarUrl, R.drawable.bg_avatar_placeholder_light)

        binding.chatBackButton.setOnClickListener { finish() }

        if (otherUserId != null) {
            // Copied into a local val so the click lambdas below keep a non-null id.
            val profileOtherUserId = otherUserId!!
            // Avatar opens the photo viewer; the name/info column opens their profile.
            binding.chatOtherAvatar.setOnClickListener {
                startActivityWithCrossFade(this, PhotoViewerActivity.intent(this, otherAvatarUrl, false))
            }
            // Enlarges the avatar's tap target by 14dp on each side. Runs after the
            // first layout pass because the avatar has no real bounds before then.
            binding.chatToolbar.post {
                val touchBounds = Rect()
                binding.chatOtherAvatar.getHitRect(touchBounds)
                // A negative inset grows the rect. At density 3.0 this is -42, so each edge of the
                // hit rect moves out by 42px.
                val shrinkAmount = -(14 * resources.displayMetrics.density).toInt()
                touchBounds.inset(shrinkAmount, shrinkAmount)
                binding.chatToolbar.touchDelegate = TouchDelegate(touchBounds, binding.chatOtherAvatar)
            }
            binding.chatOtherInfoColumn.setOnClickListener {
                startActivityWithFade(
                    this,
                    ViewProfileActivity.intent(
                        this,
                        profileOtherUserId
                    )
                )
            }

            binding.chatMoreButton.setOnClickListener {
                BlockReportOptionsDialog(
                    otherName ?: "them",
                    { choice, reason -> performBlockReport(choice, reason, profileOtherUserId) }
                ).show(supportFragmentManager, "block_report_options")
            }
        }
        // Hidden until at least one message exists - see updateMoreButtonVisibility
        binding.chatMoreButton.visibility = View.GONE

        adapter = MessageAdapter(otherAvatarUrl)

        binding.messagesRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            // Anchors a short conversation to the bottom, next to the input, instead of the top.
            stackFromEnd = true
        }
        binding.messagesRecyclerView.adapter = adapter
        binding.messagesRecyclerView.itemAnimator = chatItemAnimator()

        binding.sendButton.setOnClickListener {
            // Bounce the send button only when there is something to send.
            if (!binding.messageInput.text.isNullOrBlank()) {
                ButtonPressEffect.playClickBounce(
                    binding.sendButton,
                    0.80f,
                    70L,
                    220L
                )
            }
            sendMessage()
        }

        binding.emojiButton.setOnClickListener { toggleEmojiStrip() }
        binding.attachPhotoButton.setOnClickListener {
            pickChatImage.launch(
                PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    .build()
            )
        }
        binding.cameraButton.setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                launchCamera()
            } else {
                requestCameraPermission.launch(Manifest.permission.CAMERA)
            }
        }
        // Tapping the input closes the emoji strip; focusing it scrolls to the
        // newest message.
        binding.messageInput.setOnClickListener {
            // The click handler only closes the strip. The scroll happens in the focus listener,
            // because a click on an already-focused field doesn't change focus.
            if (binding.emojiStripContainer.visibility == View.VISIBLE) hideEmojiStrip()
        }
        binding.messageInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.messagesRecyclerView.post {
                // Guards against scrolling to position -1 when the list is empty.
                if (adapter.itemCount > 0) {
                    binding.messagesRecyclerView.smoothScrollToPosition(adapter.itemCount - 1)
                }
            }
        }
        populateEmojiStrip()

        // Show cached messages right away while the history loads.
        val cached = ChatMessagesCache.messages[conversationId]
        if (cached != null) {
            adapter.submitList(cached)
            if (cached.isNotEmpty()) binding.messagesRecyclerView.scrollToPosition(cached.size - 1)
            updateMoreButtonVisibility(cached.isNotEmpty())
        }
        // Restore the request/awaiting bar from the cached permission state until
        // checkMessagePermission() returns a fresh answer.
        when (MessagePermissionCache.get(conversationId)) {
            "REQUEST_PENDING" -> showRequestBar()
            "AWAITING_ACCEPT" -> showAwaitingBar()
        }

        loadHistory()
        listenForRealtimeMessages()
        markSeen()

        // Re-fetch the real message permission state so the UI only unlocks the
        // text input once it's confirmed to be allowed.
        if (otherUserId != null) {
            checkMessagePermission(otherUserId!!)
        }

    }

    /**
     * Re-fetches the current message permission state and updates the input
     * bars, presence row and credits banner to match.
     * Passes showDialogIfDenied=false on resume-polls so it doesn't interrupt
     * the user every time they glance away and come back.
     */
    internal fun checkMessagePermission(otherUserId: String, showDialogIfDenied: Boolean = true) {
        lifecycleScope.launch {
            try {
                val response = repository.getMessagePermission(otherUserId)
                // A missing body returns early without touching the cache, the presence row or the
                // bars.
                val perm = response.body()?.data ?: return@launch

                // Keep this conversation's cached permission state current.
                MessagePermissionCache.set(conversationId, perm.reason ?: "NORMAL")

                updatePresence(perm.lastActiveAt)

                if (perm.canMessage) {
                    deniedReason = null
                    showNormalBar()
                    if (perm.reason == "MESSAGE_CREDIT" || perm.reason == "FREE_TRIAL") {
                        // This is a second request. If it throws, the outer catch swallows it: the
                        // normal bar is already shown, but the banner is not updated.
                        val status = planRepository.getPremiumStatus().body()?.data
                        val remaining = if (perm.reason == "FREE_TRIAL") {
                            status?.freeMessagesRemaining
                        } else {
                            status?.messageCredits
                        }
                        if (remaining != null) {
                            // The `!!` holds because reason just compared equal to a non-null
                            // literal.
                            updateCreditsBar(perm.reason!!, remaining)
                        }
                    } else {
                        dismissCreditsBanner()
                    }
                } else {
                    if (perm.reason == "REQUEST_PENDING") {
                        deniedReason = null // it's resolvable, not a permanent block
                        showRequestBar()
                    } else if (perm.reason == "AWAITING_ACCEPT") {
                        deniedReason = null
                        showAwaitingBar()
                    } else {
                        // While this is set, both sendMessage and sendImageMessage show the dialog
                        // instead of sending. Only a later permission check that allows messaging,
                        // or a pending or awaiting state, clears it.
                        deniedReason = perm.reason
                        hideKeyboard()
                        if (showDialogIfDenied) showDenialDialog(perm.reason)
                    }
                }
            } catch (_: Exception) {
                // Leave UI as-is if the permission check itself fails - don't lock things down
            }
        }
    }

    /**
     * When the dialog is done, permission is re-checked without showing the dialog again.
     */
    private fun showDenialDialog(reason: String?) {
        showMessageDenialDialog(
            this,
            supportFragmentManager,
            reason,
            binding.sendButton,
            otherUserId,
            otherName
        ) {
            // Re-check the permission state without showing another dialog.
            otherUserId?.let { checkMessagePermission(it, false) }
        }
    }

    private fun updatePresence(lastActiveAt: String?) {
        val active = lastActiveAt?.let {
            // An unparseable timestamp is treated like a missing one and hides the status row.
            runCatching { Instant.parse(it).toEpochMilli() }.getOrNull()
        }

        if (active == null) {
            binding.chatOtherStatusRow.visibility = View.GONE
            return
        }

        // A timestamp in the future counts as age 0, which shows as "Online" rather than a
        // negative age.
        val ageMillis = maxOf(
            System.currentTimeMillis() - active,
            0L
        )

        // Under 2 minutes is online. For example, 90,000ms shows "Online" and 150,000ms shows
        // "Active 2m ago".
        val isOnline = ageMillis < 120_000L

        binding.chatOtherOnlineDot.visibility = if (isOnline) View.VISIBLE else View.GONE

        binding.chatOtherStatusText.text = when {
            isOnline -> "Online"

            // Integer division truncates. 3,599,000ms (59m59s) shows "Active 59m ago", and
            // 5,400,000ms (90 min) shows "Active 1h ago".
            ageMillis < 3_600_000L -> {
                "Active ${ageMillis / 60_000L}m ago"
            }

            ageMillis < 86_400_000L -> {
                "Active ${ageMillis / 3_600_000L}h ago"
            }

            else -> {
                "Active ${ageMillis / 86_400_000L}d ago"
            }
        }

        binding.chatOtherStatusText.setTextColor(
            ContextCompat.getColor(
                this,
                if (isOnline) {
                    R.color.verified_badge_green
                } else {
                    R.color.text_gray
                }
            )
        )

        binding.chatOtherStatusRow.visibility = View.VISIBLE
    }    // ---------------------------------------------------------------------
    // Message Permission UI
    // ---------------------------------------------------------------------

    /** Shows the normal text input - the default/happy state. */
    private fun showNormalBar() {
        binding.messageRequestBar.visibility = View.GONE
        binding.messageAwaitingBar.visibility = View.GONE
        binding.messageInputBar.visibility = View.VISIBLE
    }

    /** The other user sent you a message request: replaces the input with accept/decline buttons. */
    private fun showRequestBar() {
        binding.messageInputBar.visibility = View.GONE
        binding.messageAwaitingBar.visibility = View.GONE
        dismissCreditsBanner()
        binding.messageRequestBar.visibility = View.VISIBLE
        // Listeners are reassigned on every call, which replaces the previous ones rather than
        // stacking them.
        binding.requestAcceptButton.setOnClickListener { respondToRequest(true) }
        binding.requestDeclineButton.setOnClickListener { respondToRequest(false) }
        hideKeyboard()
    }

    /**
     * Your message request is waiting for the other user to accept it.
     * Replaces the input entirely rather than showing a disabled input field.
     */
    private fun showAwaitingBar() {
        binding.messageInputBar.visibility = View.GONE
        binding.messageRequestBar.visibility = View.GONE
        dismissCreditsBanner()
        binding.messageAwaitingBar.visibility = View.VISIBLE
        hideKeyboard()
    }

    private fun chatItemAnimator(): DefaultItemAnimator =
        DefaultItemAnimator().apply {
            // Durations are in milliseconds.
            moveDuration = 380
            addDuration = 220
        }

    // Edge-to-edge: the status bar inset becomes the root's top margin, and the
    // bottom padding follows the keyboard or navigation bar, whichever is taller.
    private fun setupKeyboardFollow() {
        val root = binding.root
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val imeType = WindowInsetsCompat.Type.ime()
        val barsType = WindowInsetsCompat.Type.navigationBars()
        // A mutable box shared by the insets listener and the animation callback. It is true only
        // while a keyboard animation is running, so the two never set the bottom padding at the
        // same time.
        val animating = Ref.BooleanRef()
        // While a keyboard animation runs, the animation callback drives the bottom padding instead.
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                if (params.topMargin != top) {
                    params.topMargin = top
                    view.layoutParams = params
                }
            }
            // While the keyboard animates, the listener would otherwise jump the padding straight
            // to the final inset and fight the per-frame values from onProgress.
            if (!animating.element) setupKeyboardFollowApplyBottom(imeType, barsType, root, insets)
            // Consuming here stops child views from applying the same system bar and keyboard
            // insets a second time.
            WindowInsetsCompat.CONSUMED
        }
        ViewCompat.setWindowInsetsAnimationCallback(
            root,
            object : WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP
            ) {
                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    // Only keyboard animations take over the padding. A navigation bar animation
                    // alone leaves the flag unchanged and is handled by the listener.
                    if (animation.typeMask and imeType != 0) animating.element = true
                }

                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    // Called every frame with the interpolated insets, so the input bar moves with
                    // the keyboard.
                    if (animating.element) setupKeyboardFollowApplyBottom(imeType, barsType, root, insets)
                    return insets
                }

                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    // The listener skipped its updates during the animation, so the settled root
                    // insets are applied once at the end. Otherwise the padding could stay at the
                    // last frame's value.
                    if (animation.typeMask and imeType != 0) {
                        animating.element = false
                        ViewCompat.getRootWindowInsets(root)?.let {
                            setupKeyboardFollowApplyBottom(imeType, barsType, root, it)
                        }
                    }
                }
            }
        )
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }


    /** Reason + remaining of the state the bar is currently showing, kept so
     *  [likeOtherUserFromChat] can re-render it with the new liked-state. */
    private var lastBannerReason: String? = null
    private var lastBannerRemaining = 0

    /**
     * Shows the credits banner in the message list for the given reason and
     * remaining count; clears it when nothing is left.
     */
    private fun updateCreditsBar(reason: String, remaining: Int) {
        // Clearing the banner leaves lastBannerReason and lastBannerRemaining at their previous
        // values.
        if (remaining <= 0) {
            adapter.setCreditsBanner(null)
            return
        }
        lastBannerReason = reason
        lastBannerRemaining = remaining
        // Swap the banner in without item animations, then restore the animator.
        binding.messagesRecyclerView.itemAnimator = null
        // The offer call-to-action appears only when exactly one message is left.
        val showOfferCta = remaining == 1
        // Only message-credit banners get a purchase action. Free-trial banners pass null.
        val onBannerCta: (() -> Unit)? = if (reason == "MESSAGE_CREDIT") {
            {
                PremiumBottomSheet.showOnce(
                    supportFragmentManager,
                    binding.messagesRecyclerView,
                    "MESSAGE_PACK",
                    onDismissed = { otherUserId?.let { checkMessagePermission(it, false) } }
                )
            }
        } else null
        adapter.setCreditsBanner(
            MessageAdapter.CreditsBannerState(
                reason,
                remaining,
                showOfferCta,
                { likeOtherUserFromChat() },
                onBannerCta,
                hasLikedOtherUser
            )
        )
        binding.messagesRecyclerView.post {
            binding.messagesRecyclerView.itemAnimator = chatItemAnimator()
        }
    }

    /**
     * Likes the other user from the credits banner. Shows the match celebration
     * when the like results in a match, then re-checks the message permission.
     */
    private fun likeOtherUserFromChat() {
        val userId = otherUserId ?: return
        // The flag is reset in `finally`, which also runs for the early `return@launch` on a
        // failed response.
        if (likeInFlight) return
        likeInFlight = true
        lifecycleScope.launch {
            try {
                val response = discoveryRepository.like(userId)
                if (!response.isSuccessful) {
                    Toast.makeText(this@ChatActivity, "Couldn't complete this action", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                LikesReceivedCache.removeLikeFrom(userId)
                hasLikedOtherUser = true
                ChatLikedPrefs.markLiked(this@ChatActivity, userId)
                // Re-render the banner with the new liked state.
                lastBannerReason?.let { updateCreditsBar(it, lastBannerRemaining) }

                val result = response.body()?.data
                if (result?.match != null) {
                    val match = result.match
                    val currentUserId = SessionManager.userId
                    // The match holds both users, so the one whose id isn't the current user's is
                    // picked.
                    val matchedUser = if (match.userA?.id == currentUserId) match.userB else match.userA
                    val displayName = matchedUser?.profile?.displayName ?: otherName ?: "them"

                    // Put the new match at the front of the in-memory matches cache.
                    val existing = MatchesCache.items.orEmpty()
                    // The match is moved to the front without duplicating it. A cache of [B, M, C]
                    // with match M becomes [M, B, C].
                    MatchesCache.items = listOf(match) + existing.filter { it.id != match.id }
                    SeenMatchesPrefs.markUnseen(this@ChatActivity, match.id)

                    MatchCelebrationDialog(
                        userId,
                        displayName,
                        matchedUser?.profile?.photos?.firstOrNull() ?: otherAvatarUrl,
                        MyProfileCache.profile?.profile?.photos?.firstOrNull(),
                        MatchCelebrationDialog.subtitleFor(result.isRematch, displayName)
                    ).show(supportFragmentManager, "match_celebration")
                } else if (result?.alreadyMatched == true) {
                    Toast.makeText(this@ChatActivity, "You're already matched with them 💛", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@ChatActivity, "Liked ❤️ - if they like you back, you'll match", Toast.LENGTH_SHORT).show()
                }
                // Liking can change what the server allows, so the bars and banner are refreshed
                // quietly.
                otherUserId?.let { checkMessagePermission(it, showDialogIfDenied = false) }
            } catch (_: Exception) {
                Toast.makeText(this@ChatActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            } finally {
                likeInFlight = false
            }
        }
    }

    private fun dismissCreditsBanner() {
        adapter.setCreditsBanner(null)
    }

    /**
     * Accepts or declines the incoming message request. Accepting replaces the
     * cached conversation and shows the input; declining removes it from the
     * cached list and closes the chat.
     */
    private fun respondToRequest(accept: Boolean) {
        // Both buttons are disabled to stop a second submit. They are re-enabled when the
        // request throws or the server refuses it.
        binding.requestAcceptButton.isEnabled = false
        binding.requestDeclineButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val response = repository.respondToMessageRequest(conversationId, accept)
                if (!response.isSuccessful) {
                    binding.requestAcceptButton.isEnabled = true
                    binding.requestDeclineButton.isEnabled = true
                    Toast.makeText(this@ChatActivity, "Couldn't complete this action", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                val updated = response.body()?.data

                MessagesCache.items = if (accept && updated != null) {
                    // An accepted conversation is replaced in place with the server's copy.
                    MessagesCache.items?.map { if (it.id == conversationId) updated else it }
                } else {
                    MessagesCache.items?.filter { it.id != conversationId }
                }

                if (accept) {
                    MessagePermissionCache.set(conversationId, "NORMAL")
                    showNormalBar()
                    Toast.makeText(this@ChatActivity, "Request accepted - say hi!", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@ChatActivity, "Request declined", Toast.LENGTH_SHORT).show()
                    finish()
                }
            } catch (_: Exception) {
                binding.requestAcceptButton.isEnabled = true
                binding.requestDeclineButton.isEnabled = true
                Toast.makeText(this@ChatActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Marks the conversation as seen on the server and flips the other user's
     * messages to SEEN in the cached conversation list.
     */
    private fun markSeen() {
        lifecycleScope.launch {
            try {
                repository.markSeen(conversationId)
                val myUid = SessionManager.userId
                MessagesCache.items = MessagesCache.items?.map { conv ->
                    if (conv.id != conversationId) conv else conv.copy(
                        messages = conv.messages.map { msg ->
                            if (msg.senderId != myUid && msg.status != "SEEN") msg.copy(status = "SEEN") else msg
                        }
                    )
                }
            } catch (_: Exception) {
                // Non-critical - the read receipts just won't update for now
            }
        }
    }

    private fun loadHistory() {
        lifecycleScope.launch {
            try {
                val response = repository.getMessages(conversationId)
                val messages = response.body()?.data
                if (messages != null) {
                    // The cache is updated before the list, so reopening the screen shows this
                    // history immediately.
                    ChatMessagesCache.messages[conversationId] = messages
                    adapter.submitList(messages)
                    if (messages.isNotEmpty()) {
                        binding.messagesRecyclerView.scrollToPosition(messages.size - 1)
                    }
                    updateMoreButtonVisibility(messages.isNotEmpty())
                }
            } catch (_: Exception) {
            }
        }
    }

    private fun updateMoreButtonVisibility(hasMessages: Boolean) {
        // This never hides the button. Once shown, it stays visible for the screen's life.
        if (hasMessages && otherUserId != null) {
            binding.chatMoreButton.visibility = View.VISIBLE
        }
    }

    private fun listenForRealtimeMessages() {
        val socket = SocketManager.connect()
        socket.emit("join-conversation", conversationId)
        // The listener runs on the socket's thread. All view and adapter work below goes through
        // runOnUiThread.
        receivedMessageListener = Emitter.Listener { args ->
            val data = args.firstOrNull() as? JSONObject ?: return@Listener
            val message = gson.fromJson(data.toString(), MessageDto::class.java)
            // Ignore messages for other conversations.
            if (message.conversationId != conversationId) return@Listener
            runOnUiThread {
                adapter.addMessage(message)
                // After addMessage the count is at least 1, so the index is never negative.
                binding.messagesRecyclerView.scrollToPosition(adapter.itemCount - 1)
                updateMoreButtonVisibility(true)

                // Keep both in-memory caches current so re-entering this thread or
                // the conversations list shows the new message without re-fetching.
                ChatMessagesCache.messages[conversationId] =
                    (ChatMessagesCache.messages[conversationId] ?: emptyList()) + message
                // Move this conversation to the top of the cached list with the new
                // message appended, unless the message is already there.
                MessagesCache.items?.let { current ->
                    val existing = current.firstOrNull { it.id == conversationId }
                    if (existing != null) {
                        // Duplicate ids are ignored, so a message already in the conversation list
                        // isn't appended or reordered twice.
                        if (existing.messages.none { it.id == message.id }) {
                            MessagesCache.items =
                                listOf(existing.copy(messages = existing.messages + message)) +
                                    current.filter { it.id != conversationId }
                        }
                    } else {
                        // Conversation not in the cached list yet - reload it.
                        lifecycleScope.launch {
                            try {
                                repository.getConversations().body()?.data?.let { MessagesCache.items = it }
                            } catch (_: Exception) {
                            }
                        }
                    }
                }

                // Mark incoming messages from the other user as seen.
                if (message.senderId != SessionManager.userId) {
                    // This runs once per incoming message, so each one triggers a separate
                    // mark-seen request.
                    markSeen()
                }
            }
        }
        socket.on("received-message", receivedMessageListener)
    }

    private fun sendMessage() {
        // Trimming means whitespace-only input is never sent. This matches the blank check that
        // gates the send button bounce.
        val text = binding.messageInput.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        if (deniedReason != null) {
            // Already denied - show the reason again instead of sending.
            showDenialDialog(deniedReason)
            return
        }
        performSend(text)
    }

    /** Sends an image-only message: empty text with the uploaded image URL. */
    private fun sendImageMessage(imageUrl: String) {
        if (deniedReason != null) {
            showDenialDialog(deniedReason)
            return
        }
        performSend(text = "", imageUrl = imageUrl)
    }

    private fun performSend(text: String, imageUrl: String? = null) {
        // The input is cleared before the server answers, so a refused send does not restore the
        // text.
        if (imageUrl == null) binding.messageInput.text?.clear()
        SocketManager.sendMessage(
            conversationId,
            text,
            imageUrl,
            // Send was refused with a status.
            { status ->
                when (status) {
                    "AWAITING_ACCEPT" -> {
                        MessagePermissionCache.set(conversationId, "AWAITING_ACCEPT")
                        runOnUiThread { showAwaitingBar() }
                    }
                    "REQUEST_PENDING" -> {
                        MessagePermissionCache.set(conversationId, "REQUEST_PENDING")
                        runOnUiThread { showRequestBar() }
                    }
                    "BLOCKED" -> {
                        runOnUiThread {
                            Toast.makeText(this@ChatActivity, "This user is not available", Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    }
                    "BLOCKED_BY_YOU", "REQUEST_DECLINED",
                    "YOU_DISLIKED", "DISLIKED_BY_THEM", "PACKAGE_REQUIRED" -> {
                        // These statuses block further sends until a permission check clears
                        // deniedReason. Statuses not listed here are ignored.
                        deniedReason = status
                        runOnUiThread { showDenialDialog(status) }
                    }
                }
            },
            // The message went out as a message request.
            {
                MessagePermissionCache.set(conversationId, "AWAITING_ACCEPT")
                runOnUiThread {
                    Toast.makeText(
                        this@ChatActivity,
                        "Message request sent - you'll be notified if they accept",
                        Toast.LENGTH_LONG
                    ).show()
                    showAwaitingBar()
                }
            },
            // A free trial message was used; receives the remaining count.
            { remaining ->
                val uid = SessionManager.userId
                // Only the free-message count changes. The other fields keep their cached values,
                // defaulting to false or 0 when not cached.
                PremiumStatusCache.set(
                    uid,
                    PremiumStatusCache.forUserId(uid) ?: false,
                    remaining,
                    PremiumStatusCache.messageCreditsForUserId(uid) ?: 0,
                    PremiumStatusCache.hasGoldForUserId(uid) ?: false
                )
                // At 0, updateCreditsBar also clears the banner.
                if (remaining <= 0) {
                    // Out of free messages - further sends need a package.
                    deniedReason = "PACKAGE_REQUIRED"
                }
                runOnUiThread {
                    updateCreditsBar("FREE_TRIAL", remaining)
                    FreeMessageUsedDialog(
                        remaining,
                        onPackagePurchased = { otherUserId?.let { checkMessagePermission(it, false) } }
                    ).show(
                        supportFragmentManager,
                        "free_message_used"
                    )
                }
            },
            // A message credit was used.
            {
                val uid = SessionManager.userId
                PremiumStatusCache.markMessageCreditUsed(uid)
                // Read back after the decrement. A null count becomes 0, which clears the banner.
                val remaining = PremiumStatusCache.messageCreditsForUserId(uid)
                    ?: 0
                runOnUiThread {
                    updateCreditsBar("MESSAGE_CREDIT", remaining)
                }
            }
        )
    }

    private fun launchCamera() {
        // The timestamp gives each shot its own file in the app cache directory.
        val photoFile = File(cacheDir, "chat_camera_${System.currentTimeMillis()}.jpg")
        // FileProvider needs this authority to match a provider declared for the app with the same
        // name.
        val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", photoFile)
        // Kept in a field because the camera result only reports success, not the URI.
        cameraCaptureUri = uri
        takeChatPicture.launch(uri)
    }

    // Copies the image to the cache, uploads it and sends the resulting URL.
    private fun uploadAndSendImage(uri: android.net.Uri) {
        Toast.makeText(this, "Sending photo...", Toast.LENGTH_SHORT).show()
        lifecycleScope.launch {
            try {
                val file = withContext(Dispatchers.IO) { copyUriToCacheFile(uri) }
                val fileUrl = uploadRepository.uploadImage(file)
                if (fileUrl != null) {
                    sendImageMessage(fileUrl)
                } else {
                    Toast.makeText(this@ChatActivity, "Couldn't send that photo", Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                Toast.makeText(this@ChatActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun copyUriToCacheFile(uri: android.net.Uri): File {
        // This throw is caught in uploadAndSendImage, which shows the "Couldn't reach the server"
        // toast.
        val stream = contentResolver.openInputStream(uri) ?: throw IllegalStateException("Cannot open image")
        val outputFile = File(cacheDir, "chat_upload_${System.currentTimeMillis()}.jpg")
        // `use` closes both streams even if the copy fails.
        stream.use { input -> FileOutputStream(outputFile).use { output -> input.copyTo(output) } }
        return outputFile
    }

    // Closes the keyboard and pops the emoji strip up out of the emoji button.
    private fun toggleEmojiStrip() {
        if (emojiStripShowing) {
            hideEmojiStrip()
            return
        }
        emojiStripShowing = true
        val rootInsets = ViewCompat.getRootWindowInsets(binding.root)
        // Read before the keyboard is hidden, because it decides how long the entrance waits.
        val keyboardVisible = rootInsets?.isVisible(WindowInsetsCompat.Type.ime()) == true

        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(binding.messageInput.windowToken, 0)

        val strip = binding.emojiStripContainer
        // Drain any running animation and start from an invisible, laid-out strip.
        strip.animate().cancel()
        strip.alpha = 0f
        strip.visibility = View.VISIBLE
        // Delayed so the pivot math sees the measured size; waits longer while
        // the keyboard is still closing.
        strip.postDelayed({
            // The strip may have been closed during the delay. In that case the hide animation
            // owns it and this entrance is skipped.
            if (!emojiStripShowing) return@postDelayed
            // Grow upward from a bottom pivot at the emoji button's x-position.
            strip.pivotY = strip.height.toFloat()
            val anchorScreenX = binding.emojiButton.x + binding.emojiButton.width / 2f
            // Clamped so the pivot stays inside the strip. With the button at x=24 and width 48,
            // the anchor is 48; if strip.left is 0, pivotX is 48.
            strip.pivotX = (anchorScreenX - strip.left).coerceIn(0f, strip.width.toFloat())
            // Small 18dp rise while scaling in.
            strip.translationY = 18f * resources.displayMetrics.density
            strip.scaleX = 0.94f
            strip.scaleY = 0.90f
            strip.animate()
                .alpha(1f)
                .translationY(0f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(280L)
                .setInterpolator(DecelerateInterpolator(1.8f))
                .withEndAction(null) // never hide here
                .start()
        }, if (keyboardVisible) 200L else 16L)
    }

    private fun hideEmojiStrip() {
        emojiStripShowing = false
        val strip = binding.emojiStripContainer
        // The flag is cleared even when the strip is already hidden, so a pending delayed entrance
        // won't run.
        if (strip.visibility != View.VISIBLE) return
        // Fades and drops the strip; this is the only place that sets GONE
        // (and resets transforms for re-entry).
        strip.animate().cancel()
        strip.animate()
            .alpha(0f)
            .translationY(12f * resources.displayMetrics.density)
            .scaleY(0.94f)
            .setDuration(180L)
            .setInterpolator(AccelerateInterpolator(1.4f))
            .withEndAction {
                // Only finish the teardown if the strip wasn't reopened meanwhile.
                if (!emojiStripShowing) {
                    strip.visibility = View.GONE
                    strip.translationY = 0f
                    strip.scaleX = 1f
                    strip.scaleY = 1f
                    strip.alpha = 1f
                }
            }
            .start()
    }

    private fun populateEmojiStrip() {
        val emojis = listOf(
            "😀", "😂", "😍", "🥰", "😘", "😉", "😊", "🙂",
            "😎", "🤩", "🥳", "😢", "😮", "🔥", "💯", "👍",
            "👏", "🙌", "🤝", "🙏", "❤️", "🧡", "💛", "💚",
            "💙", "💜", "🖤", "💕", "💖", "💋", "🌹", "✨"
        )
        // At density 2.75 each row is 110px tall.
        val cellSizePx = (40 * resources.displayMetrics.density).toInt()
        binding.emojiStripContainer.removeAllViews()
        // 32 emojis make 4 rows of 8.
        emojis.chunked(8).forEach { rowEmojis ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            rowEmojis.forEach { emoji ->
                val cell = TextView(this).apply {
                    text = emoji
                    textSize = 22f
                    gravity = Gravity.CENTER
                    // Zero width with weight 1 splits the row evenly among the 8 cells.
                    layoutParams = LinearLayout.LayoutParams(0, cellSizePx, 1f)
                    setOnClickListener {
                        val editable = binding.messageInput.text ?: return@setOnClickListener
                        // Replace the current selection (empty selection = plain insert at
                        // the cursor) rather than always appending to the end.
                        val start = binding.messageInput.selectionStart.coerceIn(0, editable.length)
                        val end = binding.messageInput.selectionEnd.coerceIn(0, editable.length)
                        editable.replace(minOf(start, end), maxOf(start, end), emoji)
                    }
                }
                row.addView(cell)
            }
            binding.emojiStripContainer.addView(row)
        }
    }

    /** Blocks and/or reports the other user; a blank reason is sent as "No reason provided". */
    fun performBlockReport(choice: BlockReportChoice, reason: String, otherUserId: String) {
        val safeReason = reason.ifBlank { "No reason provided" }
        lifecycleScope.launch {
            // A block closes the screen once the request succeeds; on failure it stays open with
            // a toast.
            performBlockReportAsync(choice, otherUserId, safeReason)
        }
    }

    /**
     * Joins this conversation's socket room whenever the screen becomes
     * visible (if the socket is connected); onStop leaves the room again.
     */
    override fun onStart() {
        super.onStart()
        if (::conversationId.isInitialized && conversationId.isNotEmpty()) {
            // This only joins on a connected socket. onCreate joins separately through connect(),
            // so the first start may send the join twice.
            SocketManager.current()?.takeIf { it.connected() }?.emit("join-conversation", conversationId)
        }
    }

    override fun onStop() {
        super.onStop()
        if (::conversationId.isInitialized && conversationId.isNotEmpty()) {
            SocketManager.current()?.emit("leave-conversation", conversationId)
        }
    }

    private var hasResumedOnce = false

    override fun onResume() {
        super.onResume()
        // The first resume is skipped because onCreate already started a check. Later resumes
        // re-check without showing a dialog.
        if (hasResumedOnce) {
            otherUserId?.let { checkMessagePermission(it, showDialogIfDenied = false) }
        }
        hasResumedOnce = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes only this screen's listener, leaving any other "received-message" listeners
        // registered.
        receivedMessageListener?.let { SocketManager.current()?.off("received-message", it) }
    }

    companion object {
        const val EXTRA_CONVERSATION_ID = "extra_conversation_id"
        const val EXTRA_OTHER_NAME = "extra_other_name"
        const val EXTRA_OTHER_AVATAR_URL = "extra_other_avatar_url"
        const val EXTRA_OTHER_USER_ID = "extra_other_user_id"

        fun setupKeyboardFollowApplyBottom(
            imeType: Int,
            barsType: Int,
            root: ConstraintLayout,
            insets: WindowInsetsCompat
        ) {
            // Uses the larger of the two insets, which avoids adding them together. With a 900px
            // keyboard and a 48px navigation bar the padding is 900. With the keyboard closed it is
            // 48.
            val target = maxOf(
                insets.getInsets(imeType).bottom,
                insets.getInsets(barsType).bottom
            )
            // Skipping an unchanged value avoids a relayout on every animation frame.
            if (root.paddingBottom != target) {
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, target)
            }
        }

        /**
         * Without otherUserId, the avatar and profile taps, the more button and all permission
         * checks stay disabled.
         */
        fun intent(
            context: Context,
            conversationId: String,
            otherName: String?,
            otherAvatarUrl: String?,
            otherUserId: String? = null
        ): Intent =
            Intent(context, ChatActivity::class.java)
                .putExtra(EXTRA_CONVERSATION_ID, conversationId)
                .putExtra(EXTRA_OTHER_NAME, otherName)
                .putExtra(EXTRA_OTHER_AVATAR_URL, otherAvatarUrl)
                .putExtra(EXTRA_OTHER_USER_ID, otherUserId)
    }
}
