package com.talvatia.app.ui.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvatia.app.R
import com.talvatia.app.adapter.LikedDislikedAdapter
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.LikedDislikedCache
import com.talvatia.app.data.LikesReceivedCache
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.SwipeCountsCache
import com.talvatia.app.databinding.ActivityLikedDislikedBinding
import com.talvatia.app.network.model.profile.Profile
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.network.serverErrorMessage
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.ui.matches.MatchCelebrationDialog
import com.talvatia.app.util.LiquidTabs
import com.talvatia.app.util.SavedProfiles
import com.talvatia.app.util.SeenMatchesPrefs
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.UnmatchCleanup
import com.talvatia.app.util.applyBrandGradient
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.startActivityWithCrossFade
import com.talvatia.app.util.startActivityWithFade

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlin.math.abs

import kotlinx.coroutines.launch

/**
 * Three-state screen (Like, Dislike, Saved) with a liquid-pill slider.
 * Each state keeps its own list.
 */
class LikedDislikedActivity : BaseActivity() {

    private lateinit var binding: ActivityLikedDislikedBinding
    private val repository = DiscoveryRepository()
    /** 0 = Like, 1 = Dislike, 2 = Saved (local-only shortlist). */
    private var tab = 0
    /** +1 when the last switch moved right, -1 left. Gives the empty state's
     * slide-in replay a direction; 0 means an "intrinsic" change (first
     * arrival, data reload) that fades + rises in place instead. Consumed
     * once per render by [render]. */
    private var switchDir = 0
    private val dullGray = Color.parseColor("#FF6B6B6B")
    private var liquidPill: LiquidTabs.Handle? = null

    // Page-drag bookkeeping — see [setupPageSwipe].
    private var pageDragStartX = 0f
    private var pageDragStartY = 0f
    private var pageDragBaseFraction = 0f
    private var isPageDragHorizontal = false
    private var isPageDragVertical = false
    /** Tab whose *name* is currently shown during a live drag — the header
     * flips through the three labels exactly like the pill passes them.
     * See [applyLivePreviewLabel]. */
    private var previewTab = 0

    // One adapter per state; the RecyclerView swaps to the live one.
    private val likeAdapter = LikedDislikedAdapter(
        0,
        { openProfile(it) },
        { openPhoto(it) },
        { confirmFlip(it) },
    )
    private val dislikeAdapter = LikedDislikedAdapter(
        1,
        { openProfile(it) },
        { openPhoto(it) },
        { confirmFlip(it) },
    )
    private val savedAdapter = LikedDislikedAdapter(
        2,
        { openProfile(it) },
        { openPhoto(it) },
        { unsave(it) },
    )

    private val isLikeTab get() = tab == 0
    private val isSavedTab get() = tab == 2
    private val lastTab = 2
    private val touchSlop by lazy { ViewConfiguration.get(this).scaledTouchSlop }
    private fun adapterFor() = when (tab) {
        0 -> likeAdapter
        1 -> dislikeAdapter
        else -> savedAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLikedDislikedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // EXTRA_TAB wins when present. Otherwise EXTRA_IS_LIKE picks 0 or 1. Out-of-range values
        // are clamped: 5 becomes 2, -1 becomes 0.
        tab = intent.getIntExtra(
            EXTRA_TAB,
            if (intent.getBooleanExtra(EXTRA_IS_LIKE, true)) 0 else 1,
        ).coerceIn(0, lastTab)

        binding.backButton.setOnClickListener { finish() }
        binding.peopleRecyclerView.layoutManager = LinearLayoutManager(this)

        liquidPill = LiquidTabs.attach(
            binding.sliderContainer,
            listOf(binding.likeTabLabel, binding.dislikeTabLabel, binding.savedTabLabel),
            listOf(binding.likeTabLabel, binding.dislikeTabLabel, binding.savedTabLabel),
            ContextCompat.getColor(this, R.color.white),
            dullGray,
            binding.sliderThumb,
        )
        LiquidTabs.withEmoji(
            listOf(binding.likeTabLabel, binding.dislikeTabLabel, binding.savedTabLabel),
            listOf("❤️", "👎", "🔖"),
        )
        setupSlider()
        setupPageSwipe()
        setupEmptyStateSwipe()
        setupInfiniteScroll()

        // Selected after layout so the pill can be positioned — without
        // animation (there's no previous position to slide from).
        binding.sliderContainer.post { selectTab(tab, animate = false) }
    }

    override fun onResume() {
        super.onResume()
        // Saved profiles can change elsewhere; re-read the shortlist whenever
        // the user comes back.
        if (isSavedTab && binding.peopleRecyclerView.adapter === savedAdapter) {
            // onResume runs before the posted selectTab has set an adapter, so the first resume
            // skips this and the tab is rendered once.
            render(savedAsProfiles())
        }
    }

    /**
     * The saved shortlist as [ProfileResponse]s so [LikedDislikedAdapter] can
     * render it untouched — only id, name, city, photo and age(→dob) are real;
     * the rest of the profile is absent. A stored age becomes a dob that
     * yields that age today.
     */
    private fun savedAsProfiles(): List<ProfileResponse> =
        SavedProfiles.all(this).map { s ->
            ProfileResponse(
                id = s.userId,
                customerId = 0,
                email = null,
                phone = null,
                profile = Profile(
                    displayName = s.name,
                    bio = null,
                    gender = null,
                    interestedIn = null,
                    verificationStatus = null,
                    dob = s.age?.let {
                        // The extra day back puts the birthday just behind today, so an age worked
                        // out from this dob gives back the stored age. For age 30 the dob is 30
                        // years and one day ago, in UTC with a literal Z.
                        Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                            .apply { add(Calendar.YEAR, -it); add(Calendar.DAY_OF_YEAR, -1) }
                            .let { c ->
                                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                                    .apply { timeZone = TimeZone.getTimeZone("UTC") }
                                    .format(c.time)
                            }
                    },
                    city = s.city,
                    photos = listOfNotNull(s.photo),
                ),
            )
        }

    /** Removes from Saved without confirmation. */
    private fun unsave(person: ProfileResponse) {
        SavedProfiles.remove(this, person.id)
        // The Saved list is filtered in memory rather than re-read from storage.
        render(savedAdapter.currentList.filter { it.id != person.id })
        Toast.makeText(this, "Removed from Saved", Toast.LENGTH_SHORT).show()
    }

    // ----- Slider -----

    private fun setupSlider() {
        binding.likeTabLabel.setOnClickListener { selectTab(0, animate = true) }
        binding.dislikeTabLabel.setOnClickListener { selectTab(1, animate = true) }
        binding.savedTabLabel.setOnClickListener { selectTab(2, animate = true) }

        // Touching or dragging along the slider moves the pill under the
        // finger; lifting selects the segment under it.
        binding.sliderContainer.setOnTouchListener { v, event ->
            val segment = v.width / (lastTab + 1f)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops any pill animation in progress, so following the finger takes over at
                    // once.
                    liquidPill?.cancel()
                    if (segment > 0) {
                        // Center the pill under the finger.
                        val x = ((event.x / segment) - 0.5f).coerceIn(0f, lastTab.toFloat())
                        liquidPill?.follow(x)
                        applyLivePreviewLabel(x)
                    }
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    liquidPill?.cancel()
                    if (segment > 0) {
                        val x = ((event.x / segment) - 0.5f).coerceIn(0f, lastTab.toFloat())
                        liquidPill?.follow(x)
                        applyLivePreviewLabel(x)
                    }
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Release has no 0.5 shift: the segment under the finger wins. x=250 gives 2,
                    // and toInt truncates, so x=-50 gives 0. With a zero width the current tab is
                    // re-selected.
                    val released = if (segment > 0) (event.x / segment).toInt().coerceIn(0, lastTab) else tab
                    selectTab(released, animate = true)
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Horizontal swipe on the list changes state. The pill follows the
     * finger starting from the current tab (a tab is a 1.0 offset); items
     * stay clickable because only a clearly horizontal drag is intercepted.
     */
    private fun setupPageSwipe() {
        binding.peopleRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        pageDragStartX = e.x; pageDragStartY = e.y
                        isPageDragHorizontal = false; isPageDragVertical = false
                    }
                    MotionEvent.ACTION_MOVE -> if (!isPageDragHorizontal && !isPageDragVertical) {
                        val dx = e.x - pageDragStartX
                        val dy = e.y - pageDragStartY
                        // A drag counts as horizontal only past the touch slop and at more than
                        // 1.5× the vertical movement. Once either flag is set it stays locked
                        // until up or cancel, so a scroll can't turn into a tab drag halfway
                        // through.
                        if (abs(dx) > touchSlop && abs(dx) > abs(dy) * 1.5f) {
                            isPageDragHorizontal = true
                            // The pill's base is taken when the drag is recognised, not on down,
                            // so the tab's own offset (1.0 per tab) is where following starts.
                            pageDragBaseFraction = tab.toFloat()
                        } else if (abs(dy) > touchSlop) {
                            isPageDragVertical = true
                        }
                    }
                }
                // Returning true steals the rest of the gesture from the rows. Until then taps and
                // vertical scrolls reach the list untouched.
                return isPageDragHorizontal
            }
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                // A drag across 45% of the width moves the pill one whole tab. At width 1000,
                // dx=-450 moves from tab 0 to 1.0.
                val span = rv.width * 0.45f
                when (e.actionMasked) {
                    MotionEvent.ACTION_MOVE -> if (isPageDragHorizontal && span > 0) {
                        dragPill(e.x - pageDragStartX, span)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (isPageDragHorizontal && span > 0) releaseDrag(e.x - pageDragStartX, rv.width)
                        isPageDragHorizontal = false; isPageDragVertical = false
                    }
                }
            }
            override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {}
        })
    }

    /**
     * Same swipe over the *empty state*, where the RecyclerView is hidden
     * and cannot take the touch.
     */
    private fun setupEmptyStateSwipe() {
        binding.root.setOnTouchListener { v, e ->
            if (binding.peopleRecyclerView.visibility == View.VISIBLE) return@setOnTouchListener false
            val w = v.width
            if (w <= 0) return@setOnTouchListener false
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    pageDragStartX = e.x; pageDragStartY = e.y
                    isPageDragHorizontal = false; isPageDragVertical = false
                    // Down must be consumed, or the root never receives the move and up that
                    // follow.
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = e.x - pageDragStartX
                    val dy = e.y - pageDragStartY
                    if (!isPageDragHorizontal && !isPageDragVertical) {
                        if (abs(dx) > touchSlop && abs(dx) > abs(dy) * 1.5f) {
                            isPageDragHorizontal = true
                            pageDragBaseFraction = tab.toFloat()
                        } else if (abs(dy) > touchSlop) isPageDragVertical = true
                    }
                    if (isPageDragHorizontal) {
                        val span = w * 0.45f
                        if (span > 0) dragPill(dx, span)
                        true
                    } else false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isPageDragHorizontal) releaseDrag(e.x - pageDragStartX, w)
                    isPageDragHorizontal = false; isPageDragVertical = false
                    false
                }
                else -> false
            }
        }
    }

    /**
     * The navigation follows the finger live: once the pill center enters
     * another tab, the header shows its name — before the release, not only
     * after.
     */
    private fun applyLivePreviewLabel(continuous: Float) {
        // Math.rint rounds halves to the even index, so 0.5 shows tab 0 and 1.5 shows tab 2. The
        // title is only rewritten when the index changes.
        val idx = Math.rint(continuous.toDouble()).toInt().coerceIn(0, lastTab)
        if (idx != previewTab) {
            previewTab = idx
            binding.titleText.text = titleFor(idx)
        }
    }

    private fun dragPill(dx: Float, span: Float) {
        // The sign is inverted: dragging left (negative dx) moves toward the next tab. The pill
        // may run up to two tabs past either end while following.
        val x = (pageDragBaseFraction - dx / span).coerceIn(-2f, lastTab + 2f)
        liquidPill?.follow(x)
        applyLivePreviewLabel(x)
    }

    private fun releaseDrag(dx: Float, width: Int) {
        val step = when {
            // Only one step is taken per release, however far the finger went. The step needs 9%
            // of the width: at width 1000, dx=-100 goes to the next tab, while dx=-40 stays put.
            // The result is clamped at both ends.
            abs(dx) > width * 0.09f -> if (dx < 0) +1 else -1
            else -> 0
        }
        selectTab((tab + step).coerceIn(0, lastTab), animate = true)
    }

    private fun titleFor(tab: Int) = when (tab) {
        0 -> "People I Like"
        1 -> "People I Dislike"
        else -> "Saved profiles"
    }

    private fun selectTab(newTab: Int, animate: Boolean) {
        val changed = newTab != tab
        // The direction is only set on a real change. A same-tab select leaves 0, so render treats
        // it as intrinsic.
        if (changed) switchDir = if (newTab > tab) 1 else -1
        tab = newTab
        // Keeps the live preview in step with the settled tab, so the next drag only retitles when
        // it reaches a different tab.
        previewTab = newTab
        binding.titleText.text = titleFor(newTab)

        if (animate) liquidPill?.travelTo(newTab) else liquidPill?.snapTo(newTab.toFloat())

        // State change: the selected state's own (already-fetched) list
        // appears IMMEDIATELY, while a fresh load follows in the background.
        if (changed || binding.peopleRecyclerView.adapter == null) {
            val cached = when (tab) {
                0 -> LikedDislikedCache.liked
                1 -> LikedDislikedCache.disliked
                else -> savedAsProfiles()
            }
            // A tab never fetched has a null cache and shows nothing until loadList renders it.
            // The Saved list is never null, so it always renders at once.
            if (cached != null) render(cached, forceDomino = true, scrollToTop = true)
            loadList(scrollToTop = true)
        }
    }

    // ----- Data -----

    /**
     * Fetches the current tab's first page, caches it with its cursor, and
     * renders it. [scrollToTop] returns the view to the top of the list once
     * the items are in.
     */
    private fun loadList(scrollToTop: Boolean = false) {
        if (isSavedTab) return // local-only state; nothing to fetch
        val forTab = tab
        lifecycleScope.launch {
            try {
                val response = if (forTab == 0) repository.getLikedProfiles() else repository.getDislikedProfiles()
                // A response without data returns quietly and leaves the current list on screen.
                val page = response.body()?.data ?: return@launch
                // Cache the first page and its cursor.
                if (forTab == 0) {
                    LikedDislikedCache.liked = page.items
                    LikedDislikedCache.likedNextCursor = page.nextCursor
                } else {
                    LikedDislikedCache.disliked = page.items
                    LikedDislikedCache.dislikedNextCursor = page.nextCursor
                }
                if (tab == forTab) render(page.items, scrollToTop = scrollToTop)
            } catch (e: Exception) {
                Toast.makeText(this@LikedDislikedActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Infinite scroll -------------------------------------------------------

    private var isLoadingMore = false

    /**
     * Watches scroll position; when the user gets within [LOAD_MORE_THRESHOLD]
     * items of the end, the next page is fetched and appended. Each list has
     * its own cursor, Like and Dislike load independently.
     */
    private fun setupInfiniteScroll() {
        binding.peopleRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger a page load.
                if (dy <= 0) return
                val lm = rv.layoutManager as? LinearLayoutManager ?: return
                // Loading starts when the last visible row is within the threshold of the end.
                // With 20 items, position 14 triggers it (14 >= 20 - 6).
                if (lm.findLastVisibleItemPosition() >= lm.itemCount - LOAD_MORE_THRESHOLD) {
                    loadMore()
                }
            }
        })
    }

    private fun loadMore() {
        // onScrolled fires many times per fling, so the flag keeps to one request in flight. It is
        // shared by Like and Dislike.
        if (isLoadingMore || isSavedTab) return // saved list is all on disk
        val cursor = (if (isLikeTab) LikedDislikedCache.likedNextCursor
        else LikedDislikedCache.dislikedNextCursor) ?: return
        isLoadingMore = true
        val wasLike = isLikeTab
        lifecycleScope.launch {
            try {
                val response = if (wasLike) repository.getLikedProfiles(cursor)
                else repository.getDislikedProfiles(cursor)
                val page = response.body()?.data ?: return@launch
                val updated = (if (wasLike) LikedDislikedCache.liked else LikedDislikedCache.disliked)
                    .orEmpty() + page.items
                if (wasLike) {
                    LikedDislikedCache.liked = updated
                    LikedDislikedCache.likedNextCursor = page.nextCursor
                } else {
                    LikedDislikedCache.disliked = updated
                    LikedDislikedCache.dislikedNextCursor = page.nextCursor
                }
                // Appended pages go straight to the adapter, without a reflow.
                (if (wasLike) likeAdapter else dislikeAdapter).submitList(updated)
            } catch (_: Exception) {
                // Silent failure — the user can scroll again to retry.
            } finally {
                // Reset in finally, so a failed or empty page still lets a later scroll retry.
                isLoadingMore = false
            }
        }
    }

    private var emptyAnimRes = R.raw.like_dislike_animation

    /** Slides the empty-state pair (lottie + caption) in horizontally, starting
     * [dir] × 46dp off its place, or fades + rises them in place for an
     * intrinsic change (dir == 0). */
    private fun slideInEmpty(dir: Int) {
        val d = resources.displayMetrics.density
        // The start offset is in dp. At density 3, dir=1 starts 138px to the right and dir=-1
        // starts 138px to the left.
        val startX = dir * 46f * d
        val views = arrayOf<View>(binding.emptyStateAnimation, binding.emptyStateText)
        views.forEachIndexed { i, v ->
            v.animate().cancel()
            // dir==0 (initial/reload): vertical rise instead of a horizontal
            // slide — fixed 14dp rise.
            v.alpha = 0f
            v.translationX = startX
            v.translationY = if (dir == 0) 14f * d else 0f
            v.animate()
                .alpha(1f)
                .translationX(0f)
                .translationY(0f)
                .setStartDelay(i * 40L)
                .setDuration(360)
                .setInterpolator(DecelerateInterpolator(1.8f))
                .start()
        }
    }

    /** Fades the empty-state pair out before the list gets its items back. */
    private fun fadeOutEmpty() {
        for (v in arrayOf<View>(binding.emptyStateAnimation, binding.emptyStateText)) {
            v.animate().cancel()
            // The end action resets alpha and offsets after hiding, so the next slide-in starts
            // from a clean state.
            v.animate().alpha(0f).setStartDelay(0).setDuration(160).withEndAction {
                v.visibility = View.GONE
                v.alpha = 1f
                v.translationX = 0f
                v.translationY = 0f
            }.start()
        }
    }

    /**
     * [forceDomino] marks every row as new even when the adapter already
     * shows items; otherwise a non-empty list is reflowed in place.
     * [scrollToTop] jumps back to the first row once the list is submitted.
     */
    private fun render(people: List<ProfileResponse>, forceDomino: Boolean = false, scrollToTop: Boolean = false) {
        val isEmpty = people.isEmpty()
        // What did the switch that led here feel like? (see [switchDir])
        val dir = switchDir
        // Consumed here, so a later reload of the same tab counts as intrinsic.
        switchDir = 0

        // Read before the visibility changes below, to know whether the empty state was already
        // up.
        val showingEmpty = binding.emptyStateAnimation.visibility == View.VISIBLE
        binding.peopleRecyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        if (isEmpty) {
            binding.emptyStateAnimation.visibility = View.VISIBLE
            binding.emptyStateText.visibility = View.VISIBLE
            // After a switch the content slides in from the swipe direction;
            // a first show rises in place. A reload of an already-shown empty
            // state doesn't replay the animation.
            if (dir != 0 || !showingEmpty) slideInEmpty(dir)
        } else if (showingEmpty) {
            fadeOutEmpty()
        }
        if (isEmpty) {
            binding.emptyStateText.text = when (tab) {
                0 -> "You've liked... nobody. Tough crowd."
                1 -> "Nobody's been rejected. Everyone's safe. For now."
                else -> "No saved profiles yet"
            }
            // The Saved state uses the `like` lottie at 0.72 of the width;
            // the face animation stays for like/dislike.
            val iconRes = if (isSavedTab) R.raw.like else R.raw.like_dislike_animation
            // The lottie and its layout are only swapped when the resource differs, not on every
            // empty render.
            if (iconRes != emptyAnimRes) {
                emptyAnimRes = iconRes
                binding.emptyStateAnimation.setAnimation(iconRes)
                (binding.emptyStateAnimation.layoutParams as? ConstraintLayout.LayoutParams)?.let { lp ->
                    lp.matchConstraintPercentWidth = if (isSavedTab) 0.72f else 0.98f
                    lp.verticalBias = if (isSavedTab) 0.22f else 0.32f
                    binding.emptyStateAnimation.layoutParams = lp
                }
            }
            binding.emptyStateText.applyBrandGradient()
            // A newly-shown lottie needs a nudge.
            binding.emptyStateAnimation.playAnimation()
        } else {
            // Stop the animation while it's hidden so it doesn't burn cycles.
            binding.emptyStateAnimation.cancelAnimation()
        }
        val adapter = adapterFor()
        // Don't re-set the adapter to itself.
        if (binding.peopleRecyclerView.adapter !== adapter) {
            binding.peopleRecyclerView.adapter = adapter
        }

        // An empty list also goes through the reflow path. It just submits nothing and animates no
        // rows.
        if ((!forceDomino && adapter.currentList.isNotEmpty()) || people.isEmpty()) {
            // Same list kept in place: the rows slide from their old positions
            // to the new ones.
            reflowList(people, scrollToTop)
        } else {
            // Fresh list: every row is marked as new and submitted with the
            // item animator off, so its offsets aren't trampled; the default
            // animator is restored afterwards.
            adapter.markAllAsNew(people)
            // The item animator is off during the submit and is only restored in the commit
            // callback, once the list is in.
            binding.peopleRecyclerView.itemAnimator = null
            adapter.submitList(people) {
                binding.peopleRecyclerView.itemAnimator = DefaultItemAnimator()
                if (scrollToTop) binding.peopleRecyclerView.scrollToPosition(0)
            }
        }
    }

    /**
     * Reflow between same-adapter lists: the tops on screen (per id) are
     * captured before the swap, then after the layout pass each re-sorted
     * row animates in from its old spot.
     */
    private fun reflowList(people: List<ProfileResponse>, scrollToTop: Boolean) {
        val rv = binding.peopleRecyclerView
        val adapter = adapterFor()
        val oldItems = adapter.currentList
        // Tops are keyed by id, and only for attached rows. Rows that were off-screen have no
        // entry and don't animate.
        val oldTops = (0 until rv.childCount).mapNotNull { i ->
            val child = rv.getChildAt(i)
            // A child being removed reports position -1. getOrNull turns that into null and drops
            // it.
            oldItems.getOrNull(rv.getChildAdapterPosition(child))?.id?.let { it to child.top }
        }.toMap()

        rv.itemAnimator = null
        adapter.submitList(people) {
            if (scrollToTop) rv.scrollToPosition(0)
            // Rows animate in new-list order, each slightly after the one above.
            rv.doOnPreDraw {
                // Ids no longer in the list sort first (index -1) and are skipped below, but they
                // still use up a rank.
                oldTops.entries.sortedBy { e -> people.indexOfFirst { it.id == e.key } }
                    .forEachIndexed { rank, (id, oldTop) ->
                        val newIdx = people.indexOfFirst { it.id == id }
                        if (newIdx == -1) return@forEachIndexed
                        val vh = rv.findViewHolderForAdapterPosition(newIdx) ?: return@forEachIndexed
                        // For an old top of 300 and a new top of 100, the row starts drawn 200px
                        // lower and settles to 0.
                        val delta = (oldTop - vh.itemView.top).toFloat()
                        if (delta == 0f) return@forEachIndexed
                        vh.itemView.translationY = delta
                        vh.itemView.animate().translationY(0f).setStartDelay(rank * 45L).setDuration(360)
                            .setInterpolator(OvershootInterpolator(1.2f)).start()
                    }
                // The default animator is restored only after the offsets are set, so it can't
                // override them.
                rv.itemAnimator = DefaultItemAnimator()
            }
        }
    }

    // ----- Row actions -----

    private fun openProfile(person: ProfileResponse) {
        // Saved rows were built with customerId 0 and no list source, so the profile opens without
        // one.
        if (isSavedTab) {
            // Saved rows open without a list source.
            startActivityWithFade(this, ViewProfileActivity.intent(this, person.id))
            return
        }
        val source = if (isLikeTab) "LIKED" else "DISLIKED"
        startActivityWithFade(this, ViewProfileActivity.intent(this, person.id, source = source))
    }

    private fun openPhoto(person: ProfileResponse) {
        val photoUrl = person.profile?.photos?.firstOrNull()
        // Cross-dissolve for the viewer.
        startActivityWithCrossFade(this, PhotoViewerActivity.intent(this, photoUrl, false))
    }

    /** Flip is a one-way action — always confirm before sending. */
    private fun confirmFlip(person: ProfileResponse) {
        // Without a display name, the formatted customer id is shown instead.
        val name = person.profile?.displayName ?: formatCustomerId(person.customerId)
        val question = if (isLikeTab) "Do you want to dislike $name?" else "Do you want to like $name?"
        val confirmLabel = if (isLikeTab) "Yes, Dislike" else "Yes, Like"
        val icon = if (isLikeTab) R.drawable.cross_icon else R.drawable.heart_icon

        ConfirmActionBottomSheet(
            message = question,
            confirmText = confirmLabel,
            iconRes = icon,
            onConfirm = { flip(person) },
        ).show(supportFragmentManager, "confirm_flip")
    }

    /** Optimistic removal + server call. Re-syncs from the server on error. */
    private fun flip(person: ProfileResponse) {
        // Built from what the adapter shows. It overwrites the cache for this tab even while later
        // pages are still loading.
        val updatedList = adapterFor().currentList.filter { it.id != person.id }

        // Remove from the list we're viewing
        if (isLikeTab) LikedDislikedCache.liked = updatedList
        else LikedDislikedCache.disliked = updatedList

        render(updatedList)

        val wasLike = isLikeTab
        lifecycleScope.launch {
            try {
                if (isLikeTab) {
                    // Disliking a match ends it.
                    val flippingMatch = UnmatchCleanup.isMatchedWith(person.id)
                    val response = repository.dislike(person.id)
                    if (!response.isSuccessful) {
                        Toast.makeText(this@LikedDislikedActivity, response.serverErrorMessage("Couldn't complete this action"), Toast.LENGTH_SHORT).show()
                        // Re-sync from server to undo the optimistic remove
                        loadList(scrollToTop = true)
                        return@launch
                    }
                    // Drop every cached match with this person.
                    MatchesCache.items = MatchesCache.items?.filterNot { it.userA?.id == person.id || it.userB?.id == person.id }
                    if (flippingMatch) UnmatchCleanup.afterIUnmatched(person.id)
                } else {
                    val response = repository.like(person.id)
                    if (!response.isSuccessful) {
                        Toast.makeText(this@LikedDislikedActivity, response.serverErrorMessage("Couldn't complete this action"), Toast.LENGTH_SHORT).show()
                        // Re-sync from server to undo the optimistic remove
                        loadList(scrollToTop = true)
                        return@launch
                    }
                    LikesReceivedCache.removeLikeFrom(person.id)
                    // A like that completes a match gets the celebration.
                    val match = response.body()?.data?.match
                    if (match != null) {
                        val me = SessionManager.getUserId()
                        // The other person is whichever side of the match isn't the current user.
                        val other = if (match.userA?.id == me) match.userB else match.userA
                        val otherName = other?.profile?.displayName ?: person.profile?.displayName
                            ?: formatCustomerId(person.customerId)

                        // The new match goes first, and any copy with the same id is dropped so it
                        // isn't listed twice.
                        MatchesCache.items = listOf(match) + MatchesCache.items.orEmpty().filter { it.id != match.id }
                        SeenMatchesPrefs.markUnseen(this@LikedDislikedActivity, match.id)

                        MatchCelebrationDialog(
                            person.id,
                            otherName,
                            other?.profile?.photos?.firstOrNull() ?: person.profile?.photos?.firstOrNull(),
                            MyProfileCache.profile?.profile?.photos?.firstOrNull(),
                            MatchCelebrationDialog.subtitleFor(response.body()?.data?.isRematch == true, otherName),
                        ).show(supportFragmentManager, "match_celebration")
                    }
                }
                // Moving between tabs shifts counts locally.
                if (wasLike) {
                    // An unknown count is treated as 1 so it lands on 0. The floor of 0 keeps a
                    // stale count from going negative.
                    SwipeCountsCache.likedCount = (SwipeCountsCache.likedCount ?: 1).minus(1).coerceAtLeast(0)
                    SwipeCountsCache.dislikedCount = (SwipeCountsCache.dislikedCount ?: 0) + 1
                } else {
                    SwipeCountsCache.dislikedCount = (SwipeCountsCache.dislikedCount ?: 1).minus(1).coerceAtLeast(0)
                    SwipeCountsCache.likedCount = (SwipeCountsCache.likedCount ?: 0) + 1
                }
            } catch (_: Exception) {
                Toast.makeText(this@LikedDislikedActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                loadList(scrollToTop = true)
            }
        }
    }

    companion object {
        const val EXTRA_IS_LIKE = "extra_is_like"
        /** Tab index 0..2 — preferred over [EXTRA_IS_LIKE] when present. */
        const val EXTRA_TAB = "extra_tab"

        fun intent(context: Context, isLike: Boolean) =
            Intent(context, LikedDislikedActivity::class.java).putExtra(EXTRA_IS_LIKE, isLike)

        /** Open directly on [tab] (0 = Like, 1 = Dislike, 2 = Saved). */
        fun intentForTab(context: Context, tab: Int) =
            Intent(context, LikedDislikedActivity::class.java).putExtra(EXTRA_TAB, tab)

        /** Trigger the next page fetch when the user scrolls within this many
         * items of the end of the list. */
        private const val LOAD_MORE_THRESHOLD = 6
    }
}
