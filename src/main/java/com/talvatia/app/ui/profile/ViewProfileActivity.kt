/*
 * Shows another user's profile by building its content views in code inside contentContainer, and
 * drives the like/message, pass, gift, save and block/report actions around it. onCreate reads
 * userId, isMatched and source from the intent. It paints any copy held in ViewedProfileCache,
 * then fetches a fresh one, and render rebuilds the whole container on each pass. The fields
 * liked, disliked, isMatched and profile are shared by render, the action handlers,
 * applyActionState and the pulse scheduler. like and pass also update SwipeCountsCache,
 * MatchesCache and LikesReceivedCache after a successful request. The pulse loop lives on a
 * main-looper Handler between onResume and onPause.
 */
package com.talvatia.app.ui.profile

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.talvatia.app.R
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.data.LikesReceivedCache
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.data.SwipeCountsCache
import com.talvatia.app.data.ViewedProfileCache
import com.talvatia.app.databinding.ActivityViewProfileBinding
import com.talvatia.app.network.model.profile.Profile
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.BlockReportOptionsDialog
import com.talvatia.app.ui.common.CommonItemsDialog
import com.talvatia.app.ui.gifts.AddressMissingDialog
import com.talvatia.app.ui.gifts.GiftCategoryActivity
import com.talvatia.app.ui.gifts.GiftGenderDialog
import com.talvatia.app.ui.matches.MatchCelebrationDialog
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.LookupLabels
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.ProfileGlassUi
import com.talvatia.app.util.ProfileVisits
import com.talvatia.app.util.SavedProfiles
import com.talvatia.app.util.SeenMatchesPrefs
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.UnmatchCleanup
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.genderGiftCategory
import com.talvatia.app.util.startActivityWithCrossFade
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Another user's full profile: photos, name, bio, what they are looking for, interests and the
 * lifestyle details, with the action tray (like or message, pass, send a gift), save, and
 * block / report. Opened with [intent] from the lists, chats, notifications and gift screens.
 */
class ViewProfileActivity : BaseActivity() {

    /**
     * Inflated in onCreate; every view lookup in this class depends on onCreate having run first.
     */
    private lateinit var binding: ActivityViewProfileBinding
    /**
     * Internal rather than private, so code elsewhere in the module can use these repositories
     * through the activity.
     */
    internal val chatRepository = ChatRepository()
    internal val discoveryRepository = DiscoveryRepository()
    private val profileRepository = ProfileRepository()
    private val giftRepository = GiftRepository()

    /**
     * Assigned in onCreate before any listener is set; if the extra is missing, the activity
     * finishes before anything reads it.
     */
    private lateinit var userId: String
    /**
     * Can flip to true when like() returns a match, and back to false after a successful pass().
     */
    private var isMatched = false
    /**
     * Intent source tag; it seeds liked/disliked and picks the "Like back" caption.
     */
    private var source: String? = null
    /**
     * Stays null until the first render. loadProfile, toggleSaved, openGiftShop and the pulse
     * scheduler treat null as "nothing shown yet".
     */
    private var profile: ProfileResponse? = null
    /**
     * render only ORs server flags into these two, so it never clears them; only like() and pass()
     * swap them.
     */
    private var liked = false
    private var disliked = false

    /** Name and first photo of the last render, used when a chat is opened. */
    internal var lastDisplayName: String? = null
    /**
     * Null when the profile has no photos.
     */
    internal var lastPhotoUrl: String? = null

    /** Set while the action cards pulse; clearing it stops the loop after the current pulse. */
    internal var actionButtonPulseRunnable: Runnable? = null
    /**
     * Bound to the main looper, so the pulse runnable can touch views directly.
     */
    private val pulseHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityViewProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing user id ends the screen at once; `return` keeps the rest of onCreate from
        // running with userId unset.
        userId = intent.getStringExtra(EXTRA_USER_ID) ?: run { finish(); return }
        // Matched if the caller says so or UnmatchCleanup already knows of a match, so a caller
        // that omits the flag still gets the message button.
        isMatched = intent.getBooleanExtra(EXTRA_IS_MATCHED, false) || UnmatchCleanup.isMatchedWith(userId)
        source = intent.getStringExtra(EXTRA_SOURCE)
        // Example: opened with source "LIKED", the tray starts as "Liked" and dimmed, even before
        // the fetch returns.
        liked = source == "LIKED"
        disliked = source == "DISLIKED"

        binding.backButton.setOnClickListener { finish() }
        // Captions are applied from intent state straight away; render applies them again once the
        // server flags are merged.
        setupActions()
        applyActionState()

        // A profile opened earlier in this session paints at once; the fetch refreshes it.
        ViewedProfileCache.profiles[userId]?.let { render(it) }
        // The fetch always runs, even after a cache hit; its render replaces the cached one.
        loadProfile(userId)
        ProfileVisits.record(userId)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. scheduleActionButtonPulse cancels any pending runnable first, so
        // returning to the screen never stacks two loops.
        scheduleActionButtonPulse(listOf(binding.likeCard, binding.rejectCard, binding.sendGiftCard))
    }

    override fun onPause() {
        super.onPause()
        // Drops the pending pulse so nothing fires while paused; onResume schedules a new one.
        actionButtonPulseRunnable?.let { pulseHandler.removeCallbacks(it) }
        actionButtonPulseRunnable = null
    }

    /**
     * Fetches on lifecycleScope. A response with data is cached and rendered; a response without
     * data only shows a toast when nothing is on screen yet, so a cached render stays in place
     * without an error.
     */
    fun loadProfile(userId: String) {
        lifecycleScope.launch {
            try {
                val response = profileRepository.getUserProfile(userId)
                val data = response.body()?.data
                if (data != null) {
                    // Cached before rendering, so reopening this user later in the session paints
                    // immediately.
                    ViewedProfileCache.profiles[userId] = data
                    render(data)
                } else if (profile == null) {
                    Toast.makeText(this@ViewProfileActivity, response.serverErrorMessage("Couldn't load this profile"), Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Also catches anything thrown while rendering, because render runs inside the
                // same try.
                Toast.makeText(this@ViewProfileActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ── Content ──────────────────────────────────────────────────────────

    private fun render(data: ProfileResponse) {
        // Stored first, so toggleSaved and openGiftShop see this data even if later view building
        // fails.
        profile = data
        val p = data.profile
        // A blank or missing display name falls back to the formatted customer id.
        val name = p?.displayName?.takeIf { it.isNotBlank() } ?: formatCustomerId(data.customerId)
        lastDisplayName = name
        lastPhotoUrl = p?.photos?.firstOrNull()
        // Server flags can only add: with source "LIKED" and alreadyLiked false, liked stays true.
        liked = liked || data.alreadyLiked
        disliked = disliked || data.alreadyDisliked

        val c = binding.contentContainer
        // render runs twice when a cached copy exists; without clearing, every block would appear
        // twice.
        c.removeAllViews()
        val photos = p?.photos.orEmpty()
        // Only the first photo goes above the name; the rest are appended after the chip rows.
        photos.firstOrNull()?.let { c.addView(photoView(it)) }

        // A null dob leaves age null, so the heading is just the name.
        val age = p?.dob?.let { DateUtils.computeAge(it) }
        val verified = if (p?.verificationStatus == "VERIFIED") "  ✓" else ""
        // Example: name "Ana", age 27, verified gives "Ana, 27  ✓"; unverified with no dob gives
        // "Ana".
        c.addView(text(listOfNotNull(name, age?.toString()).joinToString(", ") + verified, 26f, bold = true))
        p?.city?.takeIf { it.isNotBlank() }?.let { c.addView(text("📍 $it", 15f)) }

        val common = ProfileGlassUi.commonItemsByCategory(p, MyProfileCache.profile?.profile)
        if (common.isNotEmpty()) {
            // Counts items across all categories: two categories holding 2 and 1 items give "3
            // things in common".
            val count = common.sumOf { it.items.size }
            // The tap position from commonPill is handed to the dialog as its origin.
            c.addView(commonPill(if (count == 1) "1 thing in common" else "$count things in common") { x, y ->
                CommonItemsDialog(common, name, x, y).show(supportFragmentManager, "common_items")
            })
        }

        p?.bio?.takeIf { it.isNotBlank() }?.let { section("About", listOf(text(it, 15f))) }
        // lookingFor is one comma-separated string. "Friends, Dating," becomes ["Friends",
        // "Dating"]; the viewer's own value is split and trimmed the same way for matching.
        chips("Looking for", p?.lookingFor?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }, p, MyProfileCache.profile?.profile?.lookingFor?.split(",")?.map { it.trim() })
        chips("Interests", p?.hobbies, p, MyProfileCache.profile?.profile?.hobbies)
        chips("Personality", p?.personalityTraits, p, MyProfileCache.profile?.profile?.personalityTraits)
        chips("Languages", p?.languages, p, MyProfileCache.profile?.profile?.languages)
        chips("Pets", p?.pets, p, MyProfileCache.profile?.profile?.pets)
        // The remaining photos follow the text, one per block.
        photos.drop(1).forEach { c.addView(photoView(it)) }
        // The details card and its trailing spacer come last in the container.
        addDetailsCard(p)

        // Saved state is keyed by data.id, not by the userId from the intent.
        binding.saveProfileButton.setImageResource(
            if (SavedProfiles.isSaved(this, data.id)) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark_outline
        )
        // When the viewer has blocked this user, the tray is hidden and only the unblock button
        // remains.
        binding.unblockActionButton.visibility = if (data.blockedByMe) View.VISIBLE else View.GONE
        binding.actionTray.visibility = if (data.blockedByMe) View.GONE else View.VISIBLE
        // Re-run because render may have changed liked/disliked.
        applyActionState()
    }

    /**
     * Truncates toward zero: at density 2.75, dp(20) is 55 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    /**
     * Full-width text line with 20dp side margins and an 8dp top gap; the caller adds it to a
     * parent.
     */
    private fun text(value: String, size: Float, bold: Boolean = false): TextView = TextView(this).apply {
        text = value
        textSize = size
        setTextColor(Color.BLACK)
        if (bold) setTypeface(typeface, Typeface.BOLD)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { setMargins(dp(20), dp(8), dp(20), 0) }
    }

    private fun photoView(url: String): ImageView = ImageView(this).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        // Subtracting 32dp matches the 16dp margins on each side, so the height follows the
        // photo's real width.
        val width = resources.displayMetrics.widthPixels - dp(32)
        // Photos are cropped to 4:5 everywhere in the app.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 5 / 4)
            .apply { setMargins(dp(16), dp(12), dp(16), 0) }
        // Clips the image to the rounded background, so the photo corners are rounded too.
        clipToOutline = true
        background = GradientDrawable().apply { cornerRadius = dp(20).toFloat(); setColor(0xFFEEEEEE.toInt()) }
        // Glide tied to the activity stops the load when the activity is destroyed.
        Glide.with(this@ViewProfileActivity).load(MediaUrl.resolve(url)).centerCrop().into(this)
        setOnClickListener {
            // The viewer receives the raw url, not the resolved one.
            startActivityWithCrossFade(this@ViewProfileActivity, PhotoViewerActivity.intent(this@ViewProfileActivity, url, false))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun commonPill(label: String, onTap: (Float, Float) -> Unit): View {
        val pill = ProfileGlassUi.chip(this, "✨ $label", true)
        // The wrapper carries the arrival highlight, so the pill keeps its own background.
        val host = FrameLayout(this).apply {
            setPadding(dp(4), dp(4), dp(4), dp(4))
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { setMargins(dp(16), dp(6), dp(16), 0) }
            addView(pill)
        }
        var lastX = 0f
        var lastY = 0f
        pill.setOnTouchListener { _, e ->
            if (e.actionMasked == MotionEvent.ACTION_DOWN) { lastX = e.rawX; lastY = e.rawY }
            // Returning false lets the normal click fire afterwards.
            false
        }
        pill.setOnClickListener { onTap(lastX, lastY) }
        // A soft highlight fades out once, so the pill catches the eye on arrival.
        val glow = GradientDrawable().apply { cornerRadius = dp(24).toFloat(); setColor(0x557B3FD0) }
        // Deferred until after layout. The attachment check skips the glow if a later render
        // removed this pill in the meantime.
        host.post {
            if (!host.isAttachedToWindow) return@post
            host.background = glow
            // Fades from fully opaque to transparent over 900 ms.
            ObjectAnimator.ofInt(glow, "alpha", 255, 0).apply {
                duration = 900L
                addListener(HighlightFadeOutListener(host, glow))
                start()
            }
        }
        return host
    }

    /**
     * Adds a grey bold title with an 18dp top gap, then the body views in order, straight into
     * contentContainer.
     */
    private fun section(title: String, body: List<View>) {
        binding.contentContainer.addView(text(title, 13f, bold = true).apply {
            setTextColor(0xFF8E879B.toInt())
            (layoutParams as LinearLayout.LayoutParams).topMargin = dp(18)
        })
        body.forEach { binding.contentContainer.addView(it) }
    }

    /** One chip row; values the viewer shares are drawn as shared chips. */
    private fun chips(title: String, raws: List<String>?, p: Profile?, mine: List<String>?) {
        val values = raws?.filter { it.isNotBlank() }.orEmpty()
        // A null profile returns here, so no section title is added either.
        if (values.isEmpty() || p == null) return
        val row = FlexboxLayout(this).apply {
            flexWrap = FlexWrap.WRAP
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { setMargins(dp(16), dp(4), dp(16), 0) }
        }
        // Matching ignores case: the viewer's "Hiking" marks the other user's "hiking" as shared.
        val shared = mine.orEmpty().map { it.lowercase() }.toSet()
        for (raw in values) {
            // The label comes from ProfileGlassUi.pretty, but the comparison uses the raw value.
            row.addView(ProfileGlassUi.chip(this, ProfileGlassUi.pretty(raw), raw.lowercase() in shared).apply {
                layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { setMargins(dp(4), dp(4), dp(4), dp(4)) }
            })
        }
        section(title, listOf(row))
    }

    /** "More details" row that unfolds a card of the lifestyle facts. */
    private fun addDetailsCard(p: Profile?) {
        val facts = listOfNotNull(
            p?.occupation?.let { "💼  Occupation" to it },
            p?.education?.let { "🎓  Education" to it },
            p?.ambition?.let { "🚀  Ambition" to it },
            (p?.height ?: p?.heightCm?.let { "$it cm" })?.let { "📏  Height" to it },
            p?.drinkingHabit?.let { "🍷  Drinking" to it },
            p?.smokingHabit?.let { "🚬  Smoking" to it },
            p?.religion?.let { "🙏  Religion" to it },
            p?.maritalStatus?.let { "💍  Marital status" to it },
            p?.bodyType?.let { "🏃  Body type" to it },
            p?.incomeRange?.let { "💰  Income" to it },
        ).filter { it.second.isNotBlank() }
        if (facts.isEmpty()) return
        val toggle = text("More details  ▾", 15f, bold = true).apply { setTextColor(0xFF7B3FD0.toInt()) }
        // Starts hidden; expandDetails sets its height through these layout params.
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            visibility = View.GONE
            setPadding(dp(16), dp(12), dp(16), dp(12))
            background = GradientDrawable().apply { cornerRadius = dp(18).toFloat(); setColor(0xFFF6F3FB.toInt()) }
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { setMargins(dp(16), 0, dp(16), 0) }
        }
        // The rows are kept so expandDetails can hide them and animate them in.
        val rows = facts.map { (label, value) ->
            TextView(this).apply {
                text = "$label: ${LookupLabels.display(value)}"
                textSize = 14f
                setTextColor(Color.BLACK)
                setPadding(0, dp(6), 0, dp(6))
            }.also { card.addView(it) }
        }
        binding.contentContainer.addView(toggle)
        binding.contentContainer.addView(card)
        // Empty 1-px-wide, 120dp-tall view that adds space below the last content.
        binding.contentContainer.addView(View(this).apply {
            layoutParams = LinearLayout.LayoutParams(1, dp(120))
        })
        // Collapsing is instant; only expanding is animated.
        toggle.setOnClickListener {
            if (card.visibility == View.VISIBLE) {
                card.visibility = View.GONE
                toggle.text = "More details  ▾"
            } else {
                toggle.text = "Fewer details  ▴"
                expandDetails(card, rows)
            }
        }
    }

    /**
     * Measures the card at its exact drawn width with unbounded height to find its natural height.
     * It then grows height from 0 to that value and the top margin from 0 to 8dp while fading in.
     */
    private fun expandDetails(card: LinearLayout, rows: List<View>) {
        val params = card.layoutParams as LinearLayout.LayoutParams
        val gap = dp(8)
        card.visibility = View.VISIBLE
        // Container width minus the card's two 16dp margins, so the text wraps as it will on
        // screen.
        card.measure(
            View.MeasureSpec.makeMeasureSpec(binding.contentContainer.width - dp(32), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        val full = card.measuredHeight
        // Rows start invisible and 6dp low; restoreRows brings them back to alpha 1 and offset 0.
        rows.forEach { it.alpha = 0f; it.translationY = dp(6).toFloat() }
        card.alpha = 0f
        // Mutable flag shared with the end listener, so the listener can tell whether the
        // animation was cancelled.
        val cancelled = Ref.BooleanRef()
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 280L
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val t = it.animatedValue as Float
                // With the decelerate curve, most growth happens early. At t = 0.5 and full = 600,
                // height is 300 px.
                params.height = (full * t).toInt()
                params.topMargin = (gap * t).toInt()
                // Reassigning the params each frame makes the card lay out again at the new
                // height.
                card.layoutParams = params
                card.alpha = t
            }
            addListener(ToggleDetailsAnimatorListener(cancelled, params, gap, card, rows))
            start()
        }
    }

    // ── Actions ──────────────────────────────────────────────────────────

    @SuppressLint("ClickableViewAccessibility")
    private fun setupActions() {
        // Same press feedback on all three tray cards.
        for (card in listOf(binding.likeCard, binding.rejectCard, binding.sendGiftCard)) {
            // Deep press: the card sinks while held and springs back on release.
            card.setOnTouchListener { v, e ->
                when (e.actionMasked) {
                    // Scales to 88% and sinks 2dp in 90 ms on press; release or cancel restores it
                    // in 180 ms.
                    MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.88f).scaleY(0.88f).translationZ(-dp(2).toFloat()).setDuration(90).start()
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                        v.animate().scaleX(1f).scaleY(1f).translationZ(0f).setDuration(180).start()
                }
                // Returning false keeps the click listeners working.
                false
            }
            card.addOnAttachStateChangeListener(DeepPressDetachListener())
        }
        // isMatched is read at tap time, so after like() finds a match the same card opens the
        // chat.
        binding.likeCard.setOnClickListener { if (isMatched) openChat() else like() }
        binding.rejectCard.setOnClickListener { pass() }
        binding.sendGiftCard.setOnClickListener { openGiftShop(it) }
        binding.saveProfileButton.setOnClickListener { toggleSaved() }
        binding.moreOptionsButton.setOnClickListener { openBlockReport() }
        // A new handler is built and invoked on each tap.
        binding.unblockActionButton.setOnClickListener { UnblockTapHandler(this, userId)() }
    }

    /**
     * Caption order for the first card: matched wins, then liked, then the NEW_LIKE source, else
     * plain "Like".
     */
    private fun applyActionState() {
        if (isMatched) {
            binding.likeButton.setImageResource(R.drawable.ic_word_chat)
            binding.likeCaption.text = "Message"
        } else {
            binding.likeButton.setImageResource(R.drawable.heart_icon)
            binding.likeCaption.text = when {
                liked -> "Liked"
                source == "NEW_LIKE" -> "Like back"
                else -> "Like"
            }
        }
        binding.rejectButton.setImageResource(R.drawable.cross_icon)
        binding.rejectCaption.text = if (disliked) "Passed" else "Pass"
        binding.sendGiftButton.setImageResource(R.drawable.gift_icon)
        binding.sendGiftCaption.text = "Send gift"
        // A chosen action is dimmed to 60%; a liked card stays full when it has become the message
        // button.
        binding.likeCard.alpha = if (liked && !isMatched) 0.6f else 1f
        binding.rejectCard.alpha = if (disliked) 0.6f else 1f
    }

    /**
     * Disables the button before launching, so a second tap cannot start a second chat action.
     */
    private fun openChat() {
        binding.likeButton.isEnabled = false
        lifecycleScope.launch { ViewProfileMessageAction(this@ViewProfileActivity, userId, binding.likeButton).run() }
    }

    /**
     * Does nothing once liked. Local state and caches change only after a successful response.
     */
    private fun like() {
        if (liked) return
        lifecycleScope.launch {
            try {
                val response = discoveryRepository.like(userId)
                if (!response.isSuccessful) {
                    Toast.makeText(this@ViewProfileActivity, response.serverErrorMessage("Couldn't complete this action"), Toast.LENGTH_SHORT).show()
                    return@launch
                }
                liked = true
                // Undoes an earlier pass in the count, treating an unknown count as 1: 3 becomes
                // 2, null becomes 0, and 0 stays 0.
                if (disliked) SwipeCountsCache.dislikedCount = (SwipeCountsCache.dislikedCount ?: 1).minus(1).coerceAtLeast(0)
                disliked = false
                // An unknown liked count counts as 0, so the first like gives 1.
                SwipeCountsCache.likedCount = (SwipeCountsCache.likedCount ?: 0) + 1
                LikesReceivedCache.removeLikeFrom(userId)
                val match = response.body()?.data?.match
                if (match != null) {
                    isMatched = true
                    val me = SessionManager.getUserId()
                    // The match holds both users; whichever side is not the signed-in id is the
                    // other person.
                    val other = if (match.userA?.id == me) match.userB else match.userA
                    val name = other?.profile?.displayName ?: lastDisplayName ?: ""
                    // Puts the match first and drops any older entry with the same id, so it is
                    // never listed twice.
                    MatchesCache.items = listOf(match) + MatchesCache.items.orEmpty().filter { it.id != match.id }
                    SeenMatchesPrefs.markUnseen(this@ViewProfileActivity, match.id)
                    // The state may have been saved while the request was in flight; skip the dialog then.
                    if (!supportFragmentManager.isStateSaved) MatchCelebrationDialog(
                        userId,
                        name,
                        other?.profile?.photos?.firstOrNull() ?: lastPhotoUrl,
                        MyProfileCache.profile?.profile?.photos?.firstOrNull(),
                        MatchCelebrationDialog.subtitleFor(response.body()?.data?.isRematch == true, name),
                    ).show(supportFragmentManager, "match_celebration")
                } else {
                    Toast.makeText(this@ViewProfileActivity, "Liked", Toast.LENGTH_SHORT).show()
                }
                // Refreshes the tray; after a match the first card now reads "Message".
                applyActionState()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@ViewProfileActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Does nothing once passed. On success it clears the match locally, updates counts and closes
     * the screen.
     */
    private fun pass() {
        if (disliked) return
        lifecycleScope.launch {
            try {
                // Read before the request, so the unmatch cleanup runs only if a match existed
                // before this pass.
                val wasMatched = UnmatchCleanup.isMatchedWith(userId)
                val response = discoveryRepository.dislike(userId)
                if (!response.isSuccessful) {
                    Toast.makeText(this@ViewProfileActivity, response.serverErrorMessage("Couldn't complete this action"), Toast.LENGTH_SHORT).show()
                    return@launch
                }
                // Passing on a match ends it.
                MatchesCache.items = MatchesCache.items?.filterNot { it.userA?.id == userId || it.userB?.id == userId }
                if (wasMatched) UnmatchCleanup.afterIUnmatched(userId)
                // Mirror of like(): an earlier like is taken back, with null treated as 1.
                if (liked) SwipeCountsCache.likedCount = (SwipeCountsCache.likedCount ?: 1).minus(1).coerceAtLeast(0)
                SwipeCountsCache.dislikedCount = (SwipeCountsCache.dislikedCount ?: 0) + 1
                disliked = true
                liked = false
                isMatched = false
                applyActionState()
                // The screen closes after a pass; the caption update above is the last change to
                // its views.
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@ViewProfileActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Address gate first, then the gift categories for their gender (or a gender pick). */
    private fun openGiftShop(anchor: View) {
        // Centre of the anchor in screen coordinates. A 200x160 card at (100, 1800) gives (200,
        // 1880), the origin for the dialogs.
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val x = location[0] + anchor.width / 2f
        val y = location[1] + anchor.height / 2f
        // Captured before the suspend point, so every branch uses the same name.
        val name = lastDisplayName
        lifecycleScope.launch {
            try {
                // Anything but a definite true, including null, shows the address dialog and stops
                // here.
                if (giftRepository.hasAddressCached(userId) != true) {
                    AddressMissingDialog(userId, name ?: "They", x, y).show(supportFragmentManager, "address_missing")
                    return@launch
                }
                // A gender with no matching category falls back to asking which category to
                // browse.
                val category = genderGiftCategory(profile?.profile?.gender)
                if (category != null) {
                    startActivity(GiftCategoryActivity.intent(this@ViewProfileActivity, userId, category, name))
                } else {
                    GiftGenderDialog(userId, name, x, y).show(supportFragmentManager, "gift_gender")
                }
                // Reached only past the address gate, after either the category screen or the
                // gender dialog opened.
                playSweep(binding.sendGiftCard)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@ViewProfileActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Does nothing before the first render, since saving needs the full profile data.
     */
    private fun toggleSaved() {
        val data = profile ?: return
        val saved = SavedProfiles.toggle(this, data)
        binding.saveProfileButton.setImageResource(if (saved) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark_outline)
        Toast.makeText(this, if (saved) "Saved" else "Removed from Saved", Toast.LENGTH_SHORT).show()
    }

    private fun openBlockReport() {
        // The dialog's choice and reason are passed on to a separate action object, which runs in
        // lifecycleScope.
        BlockReportOptionsDialog(lastDisplayName ?: "this user") { choice, reason ->
            lifecycleScope.launch { ViewProfileBlockReportAction(this@ViewProfileActivity, choice, userId, reason).run() }
        }.show(supportFragmentManager, "block_report")
    }

    /** A light band sweeps once across [card]; [SweepEndListener] removes it. */
    private fun playSweep(card: View) {
        // A card that has not been laid out has zero width and nothing to sweep across.
        if (card.width == 0) return
        val band = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(0x00FFFFFF, 0x99FFFFFF.toInt(), 0x00FFFFFF),
        )
        // The band is half the card wide and travels from fully off the left to fully off the
        // right. With width 300, left runs from -150 to 300.
        val bandWidth = card.width / 2
        // The overlay draws above the card's content without touching its layout.
        card.overlay.add(band)
        ValueAnimator.ofInt(-bandWidth, card.width).apply {
            duration = 520L
            addUpdateListener {
                val left = it.animatedValue as Int
                band.setBounds(left, 0, left + bandWidth, card.height)
            }
            addListener(SweepEndListener(card, band))
            start()
        }
    }

    /**
     * Pulses the action cards every few seconds while the screen is open and no choice was made
     * yet; [ActionButtonPulseListener] schedules the next pulse when one ends.
     */
    fun scheduleActionButtonPulse(cards: List<View>) {
        // Clears any pending pulse first, so this class queues at most one runnable at a time.
        actionButtonPulseRunnable?.let { pulseHandler.removeCallbacks(it) }
        // No pulsing once a like or pass was made, or while the user is blocked by the viewer.
        if (liked || disliked || profile?.blockedByMe == true) {
            actionButtonPulseRunnable = null
            return
        }
        val runnable = Runnable {
            // Three cards give six animators, delayed 0, 90 and 180 ms, so the cards swell to 108%
            // and back one after another.
            val pulses = cards.mapIndexed { i, card ->
                ObjectAnimator.ofFloat(card, View.SCALE_X, 1f, 1.08f, 1f).apply { startDelay = i * 90L }
            } + cards.mapIndexed { i, card ->
                ObjectAnimator.ofFloat(card, View.SCALE_Y, 1f, 1.08f, 1f).apply { startDelay = i * 90L }
            }
            AnimatorSet().apply {
                playTogether(pulses)
                // The set's duration overrides each child's, so every card pulses for 420 ms; the
                // stagger stretches the whole set to about 600 ms.
                duration = 420L
                addListener(ActionButtonPulseListener(this@ViewProfileActivity, cards))
                start()
            }
        }
        actionButtonPulseRunnable = runnable
        // The first pulse comes 4 s after scheduling, not immediately.
        pulseHandler.postDelayed(runnable, PULSE_GAP_MS)
    }

    companion object {
        private const val EXTRA_USER_ID = "extra_user_id"
        private const val EXTRA_IS_MATCHED = "extra_is_matched"
        private const val EXTRA_SOURCE = "extra_source"
        /**
         * Delay before each pulse.
         */
        private const val PULSE_GAP_MS = 4_000L

        /**
         * [isMatched] turns the like card into a message button; [source] tells where the
         * profile was opened from ("LIKED", "DISLIKED", "NEW_LIKE"), which sets the tray's state.
         */
        fun intent(context: Context, userId: String, isMatched: Boolean = false, source: String? = null): Intent =
            Intent(context, ViewProfileActivity::class.java)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_IS_MATCHED, isMatched)
                .putExtra(EXTRA_SOURCE, source)

        /** Shows detail rows again after the details card has unfolded, one after another. */
        fun restoreRows(rows: List<View>) {
            // Staggers rows by 35 ms: four rows start at 0, 35, 70 and 105 ms, each fading in and
            // rising back into place over 200 ms.
            rows.forEachIndexed { i, row ->
                row.animate().alpha(1f).translationY(0f).setStartDelay(i * 35L).setDuration(200L).start()
            }
        }
    }
}
