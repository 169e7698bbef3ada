/*
 * Renders the signed-in user's own profile and keeps it animated while the user moves between its
 * sections. onCreate wires the buttons, tabs, verification chip and icon styling, then calls
 * render with MyProfileCache's profile, if one is held, before loadProfile fetches from
 * ProfileRepository, stores the result in that cache and calls render again. onResume also renders
 * from the cache. render is therefore called many times, and each binding step clears or replaces
 * what it built before instead of adding to it. The activity's mutable fields carry state between
 * these renders and the touch handlers: the current tab, the chip rows, the photo strip, and the
 * photo card the user opened.
 */
package com.talvatia.app.ui.profile

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.talvatia.app.R
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.databinding.ActivityMyProfileBinding
import com.talvatia.app.network.model.profile.Profile
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.onboarding.ChoiceTiles
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.GenderIdentities
import com.talvatia.app.util.LiquidTabs
import com.talvatia.app.util.LookupLabels
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.ProfileCompletion
import com.talvatia.app.util.ProfileGlassUi
import com.talvatia.app.util.VerifyChipController
import com.talvatia.app.util.formatCustomerId
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlin.math.abs

class MyProfileActivity : BaseActivity() {

    /**
     * Set in onCreate before any other member reads it.
     */
    private lateinit var binding: ActivityMyProfileBinding
    private val repository = ProfileRepository()

    /**
     * Filled by render from the profile. While it is still null, startVerification falls through
     * to opening VerifyProfileActivity.
     */
    private var currentVerificationStatus: String? = null
    /**
     * render calls verifyChip.render, so setupVerifyChip has to run before the first render.
     * onCreate keeps that order.
     */
    private lateinit var verifyChip: VerifyChipController

    /**
     * Index into the about, looking-for and lifestyle panels. selectProfileTab updates it before
     * any animation starts, so end actions and the swipe handler always see the latest choice.
     */
    private var currentTabIndex = 0
    private var profileTabPill: LiquidTabs.Handle? = null

    /**
     * Keys each value TextView to the FlexboxLayout that chipify inserted after it. Later renders
     * reuse that row instead of inserting a second one.
     */
    private val chipRows = mutableMapOf<TextView, FlexboxLayout>()
    /**
     * The strip view last built by bindPhotoStrip. Together with stripPhotos, it lets an unchanged
     * photo list skip the rebuild.
     */
    private var photoStrip: View? = null
    private var stripPhotos: List<String>? = null
    /**
     * Becomes true after the first strip build, so the staggered entrance plays only once per
     * activity instance.
     */
    private var photoStripAnimated = false
    /**
     * The photo card whose tap opened the single-photo screen, plus its resting scale. onResume
     * uses both to spring the card back, then clears the card.
     */
    private var openedPhotoCard: View? = null
    private var openedPhotoRest = 1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.editButton.setOnClickListener {
            startActivity(Intent(this, CompleteProfileActivity::class.java))
        }
        binding.profileImage.setOnClickListener {
            startActivity(Intent(this, ManagePhotosActivity::class.java))
        }
        binding.profileImageEditBadge.setOnClickListener {
            startActivity(Intent(this, ManagePhotosActivity::class.java))
        }

        // All decoration and listener setup runs before the first render, because render relies on
        // verifyChip and on the decorated chip layouts.
        setupTabs()
        setupVerifyChip()
        decorateSectionIcons()
        decorateIdentityChips()

        scheduleAvatarReveal()
        // Cached data is drawn at once so the screen is not empty. loadProfile then replaces it
        // with the server copy when that arrives.
        MyProfileCache.profile?.let { render(it) }
        loadProfile()
    }

    private fun scheduleAvatarReveal() {
        // The avatar scales up out of a slightly smaller, faded state with a
        // single long decelerate curve.
        val v = binding.profileImage
        // The hidden state is set right away, so the first frame shows no avatar. The 850 ms grow
        // then starts after a 300 ms delay.
        v.alpha = 0f
        v.scaleX = 0.82f
        v.scaleY = 0.82f
        v.postDelayed({
            v.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(850)
                .setInterpolator(DecelerateInterpolator(2.0f))
                .start()
        }, 300)
    }

    private fun setupVerifyChip() {
        // The controller receives every view of the verification row. From here on, rendering by
        // status and the celebration replay are handled through it.
        verifyChip = VerifyChipController(
            binding.verifiedChip,
            binding.verifiedIcon,
            binding.verifiedBadge,
            binding.verifiedStatusText,
            binding.verifyChevron,
            binding.verifyShine,
        )
        binding.verifiedRow.setOnClickListener { startVerification() }
        // Only scales the chip, pressing in on down and springing back on up or cancel. Returning
        // false leaves the event unconsumed, so the row's click listener still fires.
        binding.verifiedRow.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    binding.verifiedChip.animate().cancel()
                    binding.verifiedChip.animate().scaleX(0.92f).scaleY(0.92f)
                        .setDuration(80).start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.verifiedChip.animate().cancel()
                    binding.verifiedChip.animate().scaleX(1f).scaleY(1f)
                        .setDuration(180)
                        .setInterpolator(OvershootInterpolator(3f))
                        .start()
                }
            }
            false
        }
    }

    private fun startVerification() {
        // Verified users see the celebration again and pending users get a long toast. Any other
        // status, null included, opens the verification flow.
        when (currentVerificationStatus) {
            "VERIFIED" -> {
                verifyChip.replayCelebration()
                Toast.makeText(this, "You're verified", Toast.LENGTH_SHORT).show()
            }
            "PENDING" -> Toast.makeText(
                this,
                "Your selfie is being reviewed - we'll let you know as soon as it's done",
                Toast.LENGTH_LONG,
            ).show()
            else -> startActivity(Intent(this, VerifyProfileActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // The field is cleared first so a later resume does not replay the spring. A card that is
        // no longer attached, for example because the strip was rebuilt, is only forgotten.
        openedPhotoCard?.let { card ->
            openedPhotoCard = null
            if (card.isAttachedToWindow) {
                val rest = openedPhotoRest
                card.animate().cancel()
                // Springs from the enlarged scale left by openPhotoAt back to the stored rest
                // scale. The end action sets the start delay back to zero because this view's
                // animator keeps the 90 ms delay for later animations.
                card.animate().scaleX(rest).scaleY(rest)
                    .setStartDelay(90)
                    .setDuration(460)
                    .setInterpolator(OvershootInterpolator(2.4f))
                    .withEndAction { card.animate().setStartDelay(0) }
                    .start()
            }
        }
        // Re-renders from whatever MyProfileCache holds now, so changes stored there while another
        // screen was open show up here.
        MyProfileCache.profile?.let { render(it) }
    }

    private val tabDullGray = Color.parseColor("#FF7A7290")
    /**
     * Per-gesture swipe state. ACTION_DOWN resets it and the move and up branches read it.
     */
    private var tabDragStartX = 0f
    private var tabDragStartY = 0f
    private var tabDragBasePosition = 0
    private var isTabDragHorizontal = false
    private var isTabDragVertical = false
    /**
     * Lazy, so the ViewConfiguration lookup runs on first touch, when the activity is fully set
     * up.
     */
    private val tabTouchSlop by lazy {
        ViewConfiguration.get(this@MyProfileActivity).scaledTouchSlop
    }

    private fun setupTabs() {
        // tabs and labels must stay index-aligned: position i in both lists refers to the same
        // section.
        val tabs = listOf(binding.aboutTab, binding.lookingForTab, binding.lifestyleTab)
        val labels = listOf(binding.aboutTabLabel, binding.lookingForTabLabel, binding.lifestyleTabLabel)
        LiquidTabs.withEmoji(labels, listOf("😊", "💞", "🌿"))
        labels.forEachIndexed { index, label ->
            label.setOnClickListener { selectProfileTab(index, tabs, labels, animate = true) }
        }
        // Liquid pill over the labels.
        profileTabPill = LiquidTabs.attach(
            binding.profileTabFrame,
            labels,
            labels,
            Color.WHITE,
            tabDullGray,
            binding.profileTabIndicator,
        )
        // Posted so that the frame and labels are laid out before the pill snaps to the initial
        // tab without animation.
        binding.profileTabFrame.post { selectProfileTab(currentTabIndex, tabs, labels, animate = false) }

        // Swipe to change section — finger-following: the content slides off
        // with the finger and the pill tracks the gesture live, then the
        // view commits or springs back on release.
        binding.tabContentContainer.setOnTouchListener touch@{ v, event ->
            val w = v.width
            if (w <= 0) return@touch false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    tabDragStartX = event.x; tabDragStartY = event.y
                    tabDragBasePosition = currentTabIndex
                    isTabDragHorizontal = false; isTabDragVertical = false
                    // Consuming DOWN is what makes this listener receive the MOVE and UP events
                    // that follow.
                    return@touch true
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - tabDragStartX
                    val dy = event.y - tabDragStartY
                    // Direction is locked once per gesture. Horizontal needs more than touch slop
                    // and at least 1.5 times the vertical distance; otherwise vertical wins once
                    // dy passes slop. The lock holds until UP.
                    if (!isTabDragHorizontal && !isTabDragVertical) {
                        if (abs(dx) > tabTouchSlop && abs(dx) > abs(dy) * 1.5f) {
                            isTabDragHorizontal = true
                            // Stops ancestors, such as an enclosing scroll view, from taking the
                            // gesture once it is known to be horizontal.
                            v.parent.requestDisallowInterceptTouchEvent(true)
                        } else if (abs(dy) > tabTouchSlop) isTabDragVertical = true
                    }
                    if (isTabDragHorizontal) {
                        // Gives the pill position in tab units, where dragging 45% of the width
                        // equals one tab. With w = 1000, base 0 and dx = -450, mid is 1.0. The
                        // clamp allows rubber-banding up to two tabs past either end.
                        val mid = (tabDragBasePosition - dx / (0.45f * w))
                            .coerceIn(-2f, tabs.lastIndex + 2f)
                        profileTabPill?.follow(mid)
                        // Finger-following: the visible section slides under
                        // the finger instead of staying rigid.
                        tabs.getOrNull(currentTabIndex)?.let { section ->
                            section.animate().cancel()
                            // The panel moves 35% of the finger's distance. Alpha falls as the
                            // drag grows but never drops below 0.65.
                            section.translationX = dx * 0.35f
                            section.alpha = 1f - minOf(abs(dx) / w, 0.35f)
                        }
                        return@touch true
                    }
                    return@touch false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isTabDragHorizontal) {
                        val dx = event.x - tabDragStartX
                        // Committing needs a drag of 9% of the width. With w = 1000, dx = -120
                        // passes the -90 threshold and gives step 1, the next tab. The clamp keeps
                        // a swipe past the last tab on that tab.
                        val threshold = w * 0.09f
                        val step = when {
                            dx < -threshold -> 1
                            dx > threshold -> -1
                            else -> 0
                        }
                        val target = (tabDragBasePosition + step).coerceIn(0, tabs.lastIndex)
                        // When nothing is committed, selectProfileTab takes its non-sliding path,
                        // which does not reset the drag offset. This branch animates that offset
                        // and alpha back to rest.
                        if (target == currentTabIndex) {
                            // No commit → spring the section back to rest.
                            tabs.getOrNull(currentTabIndex)?.let { section ->
                                section.animate().translationX(0f).alpha(1f)
                                    .setDuration(260)
                                    .setInterpolator(DecelerateInterpolator(1.6f))
                                    .start()
                            }
                        }
                        selectProfileTab(target, tabs, labels, animate = true)
                    }
                    // Both locks are cleared so the next gesture starts undecided. Returning false
                    // leaves the up event unconsumed.
                    isTabDragHorizontal = false; isTabDragVertical = false
                    return@touch false
                }
            }
            false
        }
    }


    /**
     * Each child rises 18 px while fading in, starting 35 ms after the one before it. The fifth
     * child (i = 4) starts at 140 ms.
     */
    private fun playTabContentRipple(panel: ViewGroup?) {
        panel ?: return
        for (i in 0 until panel.childCount) {
            val child = panel.getChildAt(i)
            child.animate().cancel()
            child.alpha = 0f
            child.translationY = 18f
            child.animate().alpha(1f).translationY(0f)
                .setStartDelay(i * 35L)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator(1.8f))
                .start()
        }
    }

    /**
     * A stronger version of the ripple: 44 px of rise, 100 ms stagger and 520 ms duration. It is
     * used when a tab is shown without the slide transition.
     */
    private fun playTabContentDomino(panel: ViewGroup?) {
        panel ?: return
        for (i in 0 until panel.childCount) {
            val child = panel.getChildAt(i)
            child.animate().cancel()
            child.alpha = 0f
            child.translationY = 44f
            child.animate().alpha(1f).translationY(0f)
                .setStartDelay(i * 100L)
                .setDuration(520)
                .setInterpolator(DecelerateInterpolator(2.0f))
                .start()
        }
    }

    private fun selectProfileTab(
        index: Int,
        tabs: List<View>,
        labels: List<TextView>,
        animate: Boolean,
    ) {
        // The index is written before any animation, so an end action started by an earlier tap
        // can see that it has been overtaken.
        val previous = currentTabIndex
        currentTabIndex = index
        val from = tabs.getOrNull(previous)
        val to = tabs.getOrNull(index)

        // The slide path runs only when animating between two different existing panels. A tap on
        // the current tab or an initial snap falls through to the simpler path below.
        if (animate && from != null && to != null && from !== to) {
            // The outgoing section drops away to one side while the pill
            // travels, then the incoming section eases in from the other.
            val forward = index > previous
            val sign = if (forward) 1f else -1f
            // Slide distance is 22% of the container width. Moving forward sends the old panel
            // left and brings the new one in from the right; moving back mirrors that.
            val distance = binding.tabContentContainer.width * 0.22f
            profileTabPill?.travelTo(index)
            from.animate().cancel()
            from.animate()
                .translationX(-sign * distance)
                .alpha(0f)
                .setDuration(150)
                .setInterpolator(AccelerateInterpolator(1.2f))
                .withEndAction {
                    // The outgoing panel goes back to zero offset and full alpha while hidden, so
                    // it is ready the next time it is shown.
                    from.visibility = View.GONE
                    from.translationX = 0f
                    from.alpha = 1f
                    if (currentTabIndex != index) return@withEndAction // raced by another tap
                    to.visibility = View.VISIBLE
                    to.translationX = sign * distance
                    to.alpha = 0f
                    to.animate()
                        .translationX(0f)
                        .alpha(1f)
                        .setDuration(300)
                        .setInterpolator(DecelerateInterpolator(1.8f))
                        .start()
                    // Keep the element-wise rise for rows — just on the new tab.
                    playTabContentRipple(
                        if (to === binding.lifestyleTab) binding.lifestyleFieldsContainer
                        else to as? ViewGroup
                    )
                }
                .start()
            return
        }

        fun panelOf(v: View?): ViewGroup? =
            if (v === binding.lifestyleTab) binding.lifestyleFieldsContainer else v as? ViewGroup

        // Shows only the chosen panel and hides every other. The domino plays only when animate is
        // true, such as after a swipe that springs back.
        tabs.forEachIndexed { i, tab ->
            if (i == index) {
                tab.visibility = View.VISIBLE
                if (animate) playTabContentDomino(panelOf(tab))
            } else {
                tab.visibility = View.GONE
            }
        }
        // An animated call makes the pill travel; the initial call snaps it straight to the tab.
        if (animate) profileTabPill?.travelTo(index) else profileTabPill?.snapTo(index.toFloat())
    }

    private fun loadProfile() {
        // Runs in lifecycleScope, so destroying the activity cancels the request. A missing body
        // or data leaves both the cache and the screen unchanged.
        lifecycleScope.launch {
            try {
                val response = repository.getMyProfile()
                response.body()?.data?.let {
                    MyProfileCache.profile = it
                    render(it)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that leaving the screen does not show the error
                // toast.
                if (e is CancellationException) throw e
                Toast.makeText(this@MyProfileActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun render(data: ProfileResponse) {
        val p = data.profile
        val age = p?.dob?.let { DateUtils.computeAge(it) }

        // Falls back to the formatted customer id when there is no display name, and leaves out
        // the age when there is no birth date. The result looks like "name, 27" or just "name".
        binding.nameAgeText.text = listOfNotNull(
            p?.displayName ?: formatCustomerId(data.customerId),
            age?.toString()
        ).joinToString(", ")

        val lookingForText = LookupLabels.displayJoined(p?.lookingFor)
        binding.lookingForText.apply {
            // Hidden when the joined looking-for label is null or blank.
            visibility = if (lookingForText.isNullOrBlank()) View.GONE else View.VISIBLE
            text = lookingForText
        }

        currentVerificationStatus = p?.verificationStatus
        verifyChip.render(currentVerificationStatus)

        Glide.with(this)
            .load(MediaUrl.resolve(p?.photos?.firstOrNull()))
            .placeholder(R.drawable.avatar_icon)
            .error(R.drawable.avatar_icon)
            .into(binding.profileImage)

        val pct = computeCompletionPercent(p)
        binding.percentText.text = "$pct%"

        // Posted because the bar widths are only known after layout. With a bar 600 px wide at pct
        // 50, the fill is 300 px.
        binding.progressBg.post {
            val fillWidth = (binding.progressBg.width * pct / 100f).toInt()
            binding.progressFg.layoutParams = binding.progressFg.layoutParams.apply { width = fillWidth }
            binding.progressFg.requestLayout()

            val density = resources.displayMetrics.density
            // Until the pointer has been measured, its width is assumed to be 50 dp.
            val pointerWidth = binding.percentPointer.width.takeIf { it > 0 }
                ?: (50 * density).toInt()
            // Centers the pointer on the end of the fill. With the bar at left 40, fill 300 and
            // pointer 100, tipX is 290. The clamp keeps the pointer inside the root's width.
            val tipX = (binding.progressBg.left + fillWidth - pointerWidth / 2).toFloat()
            val maxX = (binding.root.width - pointerWidth).toFloat().coerceAtLeast(0f)
            binding.percentPointer.translationX = tipX.coerceIn(0f, maxX)
        }

        bindChip(binding.ageChip, binding.ageText, age?.let { "$it yrs" })
        bindChip(binding.locationChip, binding.locationText, p?.city)
        // A non-blank free-text identity takes precedence; otherwise the gender code is mapped to
        // a label. When gender is null there is no identity and the chip hides.
        val genderIdentity = p?.let { profile ->
            profile.gender?.let { g ->
                profile.genderIdentity?.takeIf { it.isNotBlank() }
                    ?: ChoiceTiles.label(LookupLabels.display(g))
            }
        }
        val genderText = GenderIdentities.withOrientation(genderIdentity, p?.orientation)
            ?.let { if (GenderIdentities.shouldShowGender(p)) it else "$it · hidden" }
        bindChip(binding.genderChip, binding.genderValueText, genderText)

        binding.aboutText.text = p?.bio?.takeIf { it.isNotBlank() } ?: "No bio yet."

        chipify(binding.hobbiesSection, binding.hobbiesText, p?.hobbies)
        chipify(binding.personalitySection, binding.personalityText, p?.personalityTraits)
        chipify(binding.languageSection, binding.languageText, p?.languages, "language")
        chipify(binding.petsSection, binding.petsText, p?.pets, "pets")
        // lookingFor is a comma-separated string. It is split, trimmed and stripped of empty
        // parts, so "a, ,b" becomes the chips a and b.
        chipify(binding.relationshipSection, binding.relationshipText,
            p?.lookingFor?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() })
        chipify(binding.preferenceSection, binding.preferenceText,
            p?.interestedIn?.takeIf { it.isNotBlank() }?.let { listOf(it) })

        val photos = p?.photos.orEmpty()
        bindCover(photos)
        bindPhotoStrip(photos)
        bindLifestyleFields(p)
        // Runs last, after every section has changed height, so its posted measurement sees the
        // final layout.
        stretchTabContentToScreenBottom()
    }

    /**
     * Converts dp to pixels, truncating toward zero.
     */
    private fun Int.dp(): Int = (this * resources.displayMetrics.density).toInt()

    private fun chipify(section: View, valueView: TextView, raws: List<String>?, kind: String = "") {
        // Selected preferences only — absent ones are just not shown.
        val items = (raws ?: emptyList()).filter { it.isNotBlank() }
        // A section with no non-blank values is hidden completely; absent preferences never show
        // as empty chips.
        if (items.isEmpty()) {
            section.visibility = View.GONE
            return
        }
        section.visibility = View.VISIBLE
        // The plain text view stays hidden. Its values are shown as chips in the row inserted just
        // after it in the same parent.
        valueView.visibility = View.GONE

        val container = valueView.parent as? ViewGroup ?: return
        // The row is created and inserted only the first time for a given value view. On later
        // calls it is cleared and refilled.
        val row = chipRows.getOrPut(valueView) {
            FlexboxLayout(this).apply {
                flexWrap = FlexWrap.WRAP
                clipChildren = false
                clipToPadding = false
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply { topMargin = 10.dp() }
                val index = container.indexOfChild(valueView) + 1
                container.addView(this, index, lp)
            }
        }
        row.removeAllViews()
        items.forEach { raw ->
            val text = "${ChoiceTiles.emojiFor(raw, kind)}  ${ChoiceTiles.label(LookupLabels.display(raw))}"
            row.addView(
                ProfileGlassUi.chip(this, text, false).apply {
                    layoutParams = FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        setMargins(0, 0, 8.dp(), 8.dp())
                    }
                }
            )
        }
    }

    private fun decorateSectionIcons() {
        val sizePx = (16 * resources.displayMetrics.density).toInt()

        // Walks the tab trees recursively. Only ImageViews laid out exactly 16 dp wide count as
        // section icons. After one call they are 28 dp wide, so a second call would not decorate
        // them again.
        fun decorate(v: View) {
            if (v is ImageView && v.layoutParams?.width == sizePx) {
                // Uses the icon's own tint when it has one, otherwise the brand purple passed
                // through BrandTint.
                val tint = v.imageTintList?.defaultColor
                    ?: BrandTint.c(0xFF7B3FD0.toInt())
                v.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    // Keeps the tint's RGB and replaces its alpha with 0x26, about 15% opacity,
                    // giving a faint halo behind the icon.
                    setColor((tint and 0x00FFFFFF) or 0x26000000)
                }
                val p = 6.dp()
                v.setPadding(p, p, p, p)
                v.updateLayoutParams { width = 28.dp(); height = 28.dp() }
                return
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) decorate(v.getChildAt(i))
        }

        listOf(binding.aboutTab, binding.lookingForTab, binding.lifestyleTab).forEach { tab ->
            decorate(tab)
        }
    }

    private fun decorateIdentityChips() {
        // Expects the value TextView to sit in a pill with a FrameLayout holding the icon. If that
        // structure is missing, only the text colour changes.
        fun upgrade(value: TextView, startColor: Int, endColor: Int) {
            value.setTextColor(BrandTint.c(0xFF1F1A2E.toInt()))
            val pill = value.parent as? ViewGroup ?: return
            val iconWrap = (0 until pill.childCount)
                .map { pill.getChildAt(it) }
                .filterIsInstance<FrameLayout>()
                .firstOrNull() ?: return
            // The outer layer is a translucent two-colour glow (alpha 0x33 to 0x40). The inner
            // layer is the same gradient at full strength, inset 3 dp so a ring of glow shows
            // around it.
            val halo = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                intArrayOf((startColor and 0x00FFFFFF) or 0x33000000, (endColor and 0x00FFFFFF) or 0x40000000),
            ).apply { shape = GradientDrawable.OVAL }
            val disc = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(startColor, endColor))
                .apply { shape = GradientDrawable.OVAL }
            iconWrap.background = LayerDrawable(arrayOf(halo, disc)).apply {
                val inset = 3.dp()
                setLayerInset(1, inset, inset, inset, inset)
            }
            iconWrap.elevation = 0f
            iconWrap.updateLayoutParams { width = 32.dp(); height = 32.dp() }
            (0 until iconWrap.childCount).map { iconWrap.getChildAt(it) }.filterIsInstance<ImageView>().forEach {
                it.imageTintList = ColorStateList.valueOf(Color.WHITE)
                it.updateLayoutParams { width = 15.dp(); height = 15.dp() }
            }
        }
        upgrade(binding.ageText, 0xFFFFB547.toInt(), 0xFFFF6F61.toInt())
        upgrade(binding.locationText, 0xFF2FD3A6.toInt(), 0xFF139A74.toInt())
        upgrade(binding.genderValueText,
            BrandTint.c(0xFF7B3FD0.toInt()), BrandTint.c(0xFFF60672.toInt()))
    }

    /**
     * The photos parameter is not used. The banner image is only cleared.
     */
    private fun bindCover(photos: List<String>) {
        // The banner stays blank; photos are shown in the strip.
        binding.bannerPhoto.setImageDrawable(null)
    }

    private fun bindPhotoStrip(photos: List<String>) {
        val container = binding.detailsContainer
        // Same photos as before: keep the strip as it is. A change rebuilds
        // it in place with a fade.
        if (photoStrip != null && photos == stripPhotos) return
        stripPhotos = photos
        val existing = photoStrip
        val wasVisible = existing != null
        // The old strip's position, so a rebuilt strip can go back into the same slot.
        val keptIndex = if (existing != null) container.indexOfChild(existing) else -1
        val ctx: Context = this
        val font = ResourcesCompat.getFont(ctx, R.font.poppins_semibold)

        // Gathers every photo card and the add tile, for the scroll scaling and the entrance
        // animation.
        val cards = mutableListOf<View>()

        val strip = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
            clipToPadding = false

            addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(20.dp(), 0, 20.dp(), 0)
                addView(TextView(ctx).apply {
                    text = "📸 My photos"
                    typeface = font
                    textSize = 14.5f
                    setTextColor(BrandTint.c(0xFF1F1A2E.toInt()))
                    includeFontPadding = false
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(TextView(ctx).apply {
                    // Shows the count against the six-photo limit that also governs the add tile.
                    text = "${photos.size}/6"
                    typeface = font
                    textSize = 12.5f
                    setTextColor(BrandTint.c(0xFF7B3FD0.toInt()))
                    includeFontPadding = false
                })
            })

            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                clipChildren = false
                clipToPadding = false
                setPadding(20.dp(), 10.dp(), 12.dp(), 14.dp())
            }
            val openManager = { startActivity(Intent(this@MyProfileActivity, ManagePhotosActivity::class.java)) }

            // Scale each card by its distance from the viewport center: the
            // centered card sits at 1.0 and the ones toward the ends taper
            // to ~0.93.
            val updateCarcelScale: (HorizontalScrollView?) -> Unit = { scroller ->
                val w = scroller?.width ?: 0
                if (w > 0) {
                    val viewportCenter = w / 2f
                    cards.forEach { card ->
                        val centerX = card.left + card.width / 2f - scroller!!.scrollX
                        val distance = abs(centerX - viewportCenter)
                        val t = (distance / viewportCenter).coerceIn(0f, 1f)
                        val factor = 1f - 0.07f * t
                        // Don't fight the entrance fade's scale.
                        if (card.animation == null && card.alpha >= 1f) {
                            card.scaleX = factor
                            card.scaleY = factor
                        }
                    }
                }
            }

            // Ignored while openedPhotoCard is set, so repeated taps do nothing until onResume
            // clears it.
            val openPhotoAt: (View, Int) -> Unit = { card, startIndex ->
                if (openedPhotoCard == null) {
                    // Rest scale from the card's distance to the viewport center
                    openedPhotoRest = run {
                        val s = ((card.parent as? ViewGroup)?.parent as? HorizontalScrollView)?.width ?: 0
                        if (s > 0) {
                            val centerX = s / 2f
                            val cardCenter = card.left + card.width / 2f -
                                ((card.parent as? ViewGroup)?.parent as? HorizontalScrollView)!!.scrollX
                            1f - 0.07f * (abs(cardCenter - centerX) / centerX).coerceIn(0f, 1f)
                        } else 1f
                    }
                    openedPhotoCard = card
                    val s = openedPhotoRest
                    card.animate().cancel()
                    // The card presses in to 93% of rest over 90 ms. The end action then opens the
                    // single-photo screen with no window transition and grows the card to 105% of
                    // rest while that screen covers this one.
                    card.animate().scaleX(s * 0.93f).scaleY(s * 0.93f)
                        .setStartDelay(0)
                        .setDuration(90)
                        .setInterpolator(DecelerateInterpolator())
                        .withEndAction {
                            if (isFinishing) return@withEndAction
                            startActivity(ManagePhotosActivity.singlePhotoIntent(this@MyProfileActivity, startIndex))
                            overridePendingTransition(0, 0)
                            // onResume springs the card back to its rest scale.
                            card.animate().scaleX(s * 1.05f).scaleY(s * 1.05f)
                                .setDuration(220).setInterpolator(DecelerateInterpolator(1.4f)).start()
                        }
                        .start()
                }
            }

            photos.forEachIndexed { index, uri ->
                val startIndex = index + 1
                val card = MaterialCardView(ctx).apply {
                    radius = 16.dp().toFloat()
                    cardElevation = 4.dp().toFloat()
                    strokeWidth = 0
                    setCardBackgroundColor(BrandTint.c(0xFFF1ECF7.toInt()))
                    setOnClickListener { c -> openPhotoAt(c, startIndex) }
                }
                val host = FrameLayout(ctx)
                val image = ImageView(ctx).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
                host.addView(image, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                // Only the first photo gets the "Main" badge, pinned 7 dp from the bottom-left
                // corner.
                if (index == 0) {
                    host.addView(TextView(ctx).apply {
                        text = "Main"
                        typeface = font
                        textSize = 10f
                        setTextColor(Color.WHITE)
                        setBackgroundResource(R.drawable.bg_gradient_pill_button)
                        setPadding(8.dp(), 3.dp(), 8.dp(), 3.dp())
                        includeFontPadding = false
                    }, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM or Gravity.START).apply {
                        leftMargin = 7.dp()
                        bottomMargin = 7.dp()
                    })
                }
                card.addView(host)
                Glide.with(this@MyProfileActivity)
                    .load(MediaUrl.resolve(uri))
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade(260)) // photo settles in
                    .into(image)
                // Cards are 92 dp wide with a 10 dp gap, giving the 102 dp pitch that restScale
                // assumes.
                row.addView(card, LinearLayout.LayoutParams(92.dp(), 118.dp()).apply { marginEnd = 10.dp() })
                cards.add(card)
            }

            // The dashed add tile appears only below six photos. It is added to cards, so it
            // scales and animates like a photo.
            if (photos.size < 6) {
                val addTile = TextView(ctx).apply {
                    text = "+"
                    typeface = font
                    textSize = 30f
                    gravity = Gravity.CENTER
                    setTextColor(BrandTint.c(0xFF7B3FD0.toInt()))
                    setBackgroundResource(R.drawable.bg_photo_slot_dashed)
                    setOnClickListener { openManager() }
                }
                row.addView(addTile, LinearLayout.LayoutParams(92.dp(), 118.dp()).apply { marginEnd = 10.dp() })
                cards.add(addTile)
            }

            addView(object : HorizontalScrollView(ctx) {}.apply {
                // The row scrolls horizontally.
                isHorizontalScrollBarEnabled = false
                clipChildren = false
                clipToPadding = false
                overScrollMode = View.OVER_SCROLL_ALWAYS
                addView(row)
                // Each scroll re-applies the distance-based scale to every card.
                setOnScrollChangeListener { _, _, _, _, _ ->
                    updateCarcelScale(this@apply)
                }
            })
        }

        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = 18.dp() }
        // Recorded before any fade starts, so a render during the fade compares against the new
        // strip.
        photoStrip = strip
        // A rebuilt strip fades the old one out and the new one in at the
        // same position.
        if (wasVisible && existing != null && keptIndex >= 0) {
            existing.animate().cancel()
            existing.animate().alpha(0f).setDuration(160)
                .withEndAction {
                    if (isFinishing) return@withEndAction
                    val index = container.indexOfChild(existing).takeIf { it >= 0 } ?: keptIndex
                    container.removeView(existing)
                    strip.alpha = 0f
                    strip.translationY = 8.dp().toFloat()
                    container.addView(strip, minOf(index, container.childCount), lp)
                    strip.animate().alpha(1f).translationY(0f)
                        .setDuration(420).setInterpolator(DecelerateInterpolator(1.6f)).start()
                }
                .start()
        } else {
            // On the first build the strip becomes the container's second child, or the last child
            // if the container has fewer than two.
            container.addView(strip, minOf(1, container.childCount), lp)
        }

        // First build: each card starts sunk, shrunk and faded, then rises
        // into place, staggered end to end. The rest pose matches the scroll
        // listener's scale at the viewport center (cards anchored at
        // 20dp + i*102dp), so nothing pops when scrolling takes over.
        val center = resources.displayMetrics.widthPixels / 2f
        fun restScale(i: Int): Float {
            val cardCenter = 20.dp() + i * 102.dp() + 46.dp().toFloat()
            return 1f - 0.07f * (abs(cardCenter - center) / center).coerceIn(0f, 1f)
        }
        // Card i starts at 90% of rest, 18 dp lower and invisible, then settles after a delay of
        // 120 + 60i ms; card 3 starts at 300 ms. Later rebuilds skip this and set the rest scales
        // directly.
        if (!photoStripAnimated) {
            photoStripAnimated = true
            cards.forEachIndexed { i, card ->
                val rest = restScale(i)
                card.alpha = 0f
                card.translationY = 18.dp().toFloat()
                card.scaleX = rest * 0.9f
                card.scaleY = rest * 0.9f
                card.animate().alpha(1f).translationY(0f).scaleX(rest).scaleY(rest)
                    .setStartDelay(120 + i * 60L)
                    .setDuration(420).setInterpolator(DecelerateInterpolator(1.6f)).start()
            }
        } else {
            cards.forEachIndexed { i, card ->
                card.scaleX = restScale(i); card.scaleY = restScale(i)
            }
        }
    }

    /**
     * icon is a drawable resource id and tint is a colour resource id, resolved when the field is
     * inflated.
     */
    private data class LifestyleField(
        val icon: Int,
        val tint: Int,
        val label: String,
        val value: String?,
    )

    /**
     * Cleared and rebuilt on every render. Fields with null or blank values are dropped, and the
     * rest are shown two per row in list order.
     */
    private fun bindLifestyleFields(p: Profile?) {
        val container = binding.lifestyleFieldsContainer
        container.removeAllViews()

        val fields = listOf(
            LifestyleField(R.drawable.ic_detail_occupation, R.color.detail_occupation, "Occupation", p?.occupation?.takeIf { it.isNotBlank() }),
            LifestyleField(R.drawable.ic_detail_education, R.color.detail_education, "Education", p?.education?.let { LookupLabels.display(it) }),
            LifestyleField(R.drawable.ic_detail_ambition, R.color.detail_ambition, "Ambition", p?.ambition?.takeIf { it.isNotBlank() }),
            LifestyleField(R.drawable.ic_detail_height, R.color.detail_height, "Height", p?.height),
            LifestyleField(R.drawable.ic_detail_income, R.color.detail_income, "Income", p?.incomeRange?.let { LookupLabels.display(it) }),
            LifestyleField(R.drawable.ic_detail_religion, R.color.detail_religion, "Religion", p?.religion?.let { LookupLabels.display(it) }),
            LifestyleField(R.drawable.ic_detail_marital, R.color.detail_marital, "Marital Status", p?.maritalStatus?.let { LookupLabels.display(it) }),
            LifestyleField(R.drawable.ic_detail_body, R.color.detail_body, "Body Type", p?.bodyType?.let { LookupLabels.display(it) }),
            LifestyleField(R.drawable.ic_detail_alcohol, R.color.detail_alcohol, "Alcohol", p?.drinkingHabit?.let { LookupLabels.display(it) }),
            LifestyleField(R.drawable.ic_detail_smoker, R.color.detail_smoker, "Smoker", p?.smokingHabit?.let { LookupLabels.display(it) }),
        ).filter { !it.value.isNullOrBlank() }

        /**
         * With five fields, chunked(2) gives three rows, and the last row holds one item. Every
         * row after the first gets a 10 dp top margin.
         */
        fields.chunked(2).forEachIndexed { rowIndex, rowFields ->
            val row = layoutInflater.inflate(R.layout.item_lifestyle_row, container, false) as LinearLayout
            if (rowIndex > 0) {
                val lp = row.layoutParams as LinearLayout.LayoutParams
                lp.topMargin = (10 * resources.displayMetrics.density).toInt()
            }
            rowFields.forEach { field ->
                val item = layoutInflater.inflate(R.layout.item_lifestyle_field, row, false)
                item.findViewById<ImageView>(R.id.fieldIcon).run {
                    setImageResource(field.icon)
                    setColorFilter(ContextCompat.getColor(this@MyProfileActivity, field.tint))
                }
                item.findViewById<TextView>(R.id.fieldLabel).text = field.label
                item.findViewById<TextView>(R.id.fieldValue).text = field.value
                row.addView(item)
            }
            container.addView(row)
        }
    }

    private fun stretchTabContentToScreenBottom() {
        // Posted so the on-screen position and height are measured after layout.
        binding.root.post {
            val loc = IntArray(2)
            binding.tabContentContainer.getLocationOnScreen(loc)
            // Only ever raises the minimum height, to the distance left down to the bottom of the
            // screen. With a 2400 px screen and the content top at 1500, a panel 600 px tall gets
            // a minimum of 900.
            val available = resources.displayMetrics.heightPixels - loc[1]
            if (available > binding.tabContentContainer.height) {
                binding.tabContentContainer.minimumHeight = available
            }
        }
    }

    private fun bindChip(chip: View, valueView: TextView, value: String?) {
        // A null or blank value hides the whole chip; otherwise the chip is shown with the value
        // as its text.
        if (value.isNullOrBlank()) {
            chip.visibility = View.GONE
        } else {
            chip.visibility = View.VISIBLE
            valueView.text = value
        }
    }

    private fun bindOrHide(section: View, valueView: TextView, value: String?) {
        // Same hide-or-show rule as bindChip, applied to a whole section.
        if (value.isNullOrBlank()) section.visibility = View.GONE
        else { section.visibility = View.VISIBLE; valueView.text = value }
    }

    private fun computeCompletionPercent(p: Profile?) =
        ProfileCompletion.percent(p, MyProfileCache.address != null)
}
