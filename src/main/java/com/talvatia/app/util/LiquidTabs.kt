/*
 * Draws a gradient pill behind a row of tabs or cells and moves it with a ViewPager2, with tab
 * taps or with positions the caller supplies, tinting and scaling each label by how much of its
 * cell the pill covers. The install, installStandalone and attach entry points wrap a TabLayout or
 * caller cells in a Strip. They build a Pill that layers a LiquidIndicatorDrawable into the host's
 * background, then route pager callbacks, edge pulls and tab selections into the Pill's follow,
 * journey, spring and snap calls. Positions are fractional cell indices: the Pill keeps logical
 * left and right edges, squashes them against the strip's ends, and passes them to the drawable.
 * Timed motion runs on Choreographer frame callbacks held in one clock field, so every new motion
 * first cancels the old one. glideTo turns a tab tap into a timed fake drag, and glideTargets
 * records its destination so the page callback can tell it from a finger drag.
 */
package com.talvatia.app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import java.util.WeakHashMap
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Liquid pill indicator for tab strips: follows pager drags, travels between
 * tabs on selection and springs back from the strip's ends.
 */
object LiquidTabs {

    /**
     * Clock-driven travel lasts 580 ms for one cell plus 160 ms per further cell, with at most
     * three extra cells counted. For example, a travel of three cells at speed 1 takes 580 + 2*160
     * = 900 ms.
     */
    private const val TRAVEL_BASE_MS = 580f
    private const val TRAVEL_PER_EXTRA_TAB_MS = 160f
    /**
     * A fake-drag glide lasts 620 ms plus 180 ms per extra page, with at most three extra pages
     * counted. For example, a jump of five pages takes 620 + 3*180 = 1160 ms.
     */
    private const val GLIDE_BASE_MS = 620L
    private const val GLIDE_PER_EXTRA_TAB_MS = 180L
    /**
     * Caps what one frame adds to travel time, so a stalled frame moves the journey by at most 64
     * ms instead of skipping most of it.
     */
    private const val MAX_FRAME_STEP_MS = 64f
    /**
     * Per pager, the page its running glide ends on; an entry exists only while a glide runs. Weak
     * keys let a discarded pager drop out, and the page callback reads this map to tell a glide's
     * fake drag from a finger drag.
     */
    internal val glideTargets = WeakHashMap<ViewPager2, Int>()

    /**
     * Removes every tab-selected listener already on the layout, then adds one that glides the
     * pager to the tapped tab. Reselecting or unselecting a tab does nothing.
     */
    fun slowTabTaps(tabLayout: TabLayout, pager: ViewPager2) {
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = glideTo(pager, tab.position)
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
        })
    }

    internal fun glideTo(pager: ViewPager2, target: Int) {
        // A repeated tap on the tab that a glide is already heading to does nothing.
        if (glideTargets[pager] == target) return
        // The pager is already resting on the target, so there is nothing to move.
        if (target == pager.currentItem && pager.scrollState == ViewPager2.SCROLL_STATE_IDLE) return
        val delta = target - pager.currentItem
        // A glide needs a laid-out pager, a resting scroll state, no fake drag or glide already
        // running and, on API 26 and above, animators enabled. areAnimatorsEnabled does not exist
        // below API 26.
        val canGlide = delta != 0 && pager.width > 0 && !pager.isFakeDragging && !glideTargets.containsKey(pager) &&
            pager.scrollState == ViewPager2.SCROLL_STATE_IDLE &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled())
        if (!canGlide) {
            // The pager can't change item during a glide's fake drag: that glide ends on this tap.
            if (pager.isFakeDragging && glideTargets.containsKey(pager)) glideTargets[pager] = target
            else pager.setCurrentItem(target, true)
            return
        }

        // The target is recorded before beginFakeDrag, so page callbacks raised once the fake drag
        // starts already find it.
        glideTargets[pager] = target
        // If the fake drag is refused, the record is cleared and an ordinary smooth page change is
        // used instead.
        if (!pager.beginFakeDrag()) {
            glideTargets.remove(pager)
            pager.setCurrentItem(target, true)
            return
        }

        val rtl = pager.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // Finger travel in pixels is opposite to the page direction and flips in RTL. For example,
        // delta 2 on a 1080 px LTR pager gives -2160.
        val finger = -delta.toFloat() * pager.width * if (rtl) -1f else 1f
        // fakeDragBy takes increments, so each update sends the difference from the previous
        // animated value.
        var lastOffset = 0f
        val animator = ValueAnimator.ofFloat(0f, finger).apply {
            // Example: delta 1 gives 620 ms, delta 3 gives 620 + 2*180 = 980 ms, and any delta of
            // 4 or more caps at 1160 ms.
            duration = GLIDE_BASE_MS + (abs(delta) - 1).coerceIn(0, 3) * GLIDE_PER_EXTRA_TAB_MS
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener { animation ->
                val offset = animation.animatedValue as Float
                // The update is skipped once the fake drag is no longer running.
                if (pager.isFakeDragging) pager.fakeDragBy(offset - lastOffset)
                lastOffset = offset
            }
            addListener(object : AnimatorListenerAdapter() {
                // The drag is released first, then the pager lands on the recorded target, which a
                // tap during the glide may have replaced. The non-smooth setCurrentItem runs only
                // when the drag left the pager on a different page.
                override fun onAnimationEnd(animation: Animator) {
                    if (pager.isFakeDragging) pager.endFakeDrag()
                    val last = glideTargets.remove(pager) ?: target
                    if (pager.currentItem != last) pager.setCurrentItem(last, false)
                }
            })
        }
        animator.start()
    }

    /**
     * Attach the liquid indicator to a TabLayout.
     * @param tabLayout host
     * @param pager the shared ViewPager
     */
    fun install(tabLayout: TabLayout, pager: ViewPager2) {
        // The TabStrip replaces the TabLayout's own indicator with a transparent one, and the Pill
        // adds its drawable to the layout's background.
        val strip = TabStrip(tabLayout)
        val pill = Pill(strip)

        PagerWarmup.start(pager)

        // The pager can't scroll past its first or last page, so pulls at an
        // edge are watched on a wrapper and drive the pill directly.
        var edgeDragging = false
        // Only horizontal drags toward a side the pager cannot scroll move the pill here; on other
        // drags the pager's own scroll callbacks drive it.
        wrapWithEdgeWatcher(
            pager,
            { dx, w ->
                val dir = if (dx > 0f) -1 else 1 // dx>0 drags toward the previous page
                if (!pager.canScrollHorizontally(dir)) {
                    edgeDragging = true
                    // A pull of 0.45 widths moves one cell. For example, page 0 with width 1000
                    // and dx 225 gives p = 0 - 225/450 = -0.5, which follow squashes against the
                    // left end.
                    val p = pager.currentItem - dx / (w * 0.45f)
                    // The clamp lets a pull reach two cells past either end. With no adapter, the
                    // count defaults to 1.
                    val last = (pager.adapter?.itemCount ?: 1) + 1f
                    pill.follow(p.coerceIn(-2f, last))
                }
            },
            {
                // When an edge pull is released, the pill travels back to the current page.
                // Because the pull was followed within the last 160 ms, travelTo springs there
                // when animators are enabled.
                if (edgeDragging) {
                    edgeDragging = false
                    pill.travelTo(pager.currentItem)
                }
            },
        )

        // Works out what is moving the pager (a finger, a glide's fake drag, or a programmatic
        // smooth scroll) and chooses follow, journey or snap for the pill to match.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // True only while the finger dragged the pager this gesture.
            private var draggedThisGesture = false
            // Set while a glide's fake drag runs, so its settling and page-selected callbacks
            // start no second journey.
            private var gliding = false
            // While true, scroll offsets drive journeyProgress instead of follow.
            private var journeying = false
            // The journey's end points: progress is the share of the scroll from journeyStartPos
            // to journeyTarget.
            private var journeyTarget = 0
            private var journeyStartPos = 0f
            // A page selected without a drag, waiting for the next scroll callback to choose
            // between snap and journey; -1 when there is none.
            private var pendingTarget = -1
            private var lastP = pager.currentItem.toFloat()
            private var movingDir = 0f

            override fun onPageScrollStateChanged(state: Int) {
                val glideTarget = glideTargets[pager]
                // A DRAGGING state raised by a glide's fake drag starts a journey toward the glide
                // target instead of a finger follow.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING && pager.isFakeDragging && glideTarget != null) {
                    draggedThisGesture = false
                    pendingTarget = -1
                    gliding = true
                    journeyStartPos = pager.currentItem.toFloat()
                    journeyTarget = glideTarget
                    journeying = pill.beginJourney(glideTarget)
                    return
                }
                // Settling after a glide keeps the glide's journey running.
                if (gliding && state == ViewPager2.SCROLL_STATE_SETTLING) return
                when (state) {
                    // A finger drag ends any journey, and its scrolls then drive follow directly.
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        gliding = false
                        draggedThisGesture = true
                        pendingTarget = -1
                        journeying = false
                        pill.cancelJourney()
                    }
                    // At rest, a running journey lands on its target. Otherwise the pill snaps to
                    // the page, unless a spring or travel still holds the clock.
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        gliding = false
                        draggedThisGesture = false
                        pendingTarget = -1
                        if (journeying) {
                            journeying = false
                            pill.endJourney()
                        } else if (!pill.isSettling) {
                            pill.snapTo(pager.currentItem.toFloat())
                        }
                        movingDir = 0f
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // Only selections made without a finger or glide, such as setCurrentItem calls,
                // are queued here.
                if (!draggedThisGesture && !gliding) pendingTarget = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // p is the fractional page position. For example, page 2 scrolled 30% toward page
                // 3 gives 2.3.
                val p = position + positionOffset
                val pending = pendingTarget
                if (pending >= 0) {
                    pendingTarget = -1
                    // If the first scroll after the selection already sits on the page, the change
                    // was instant.
                    if (abs(p - pending) < 0.001f) {
                        // Instant jump (smooth-scroll off): snap, never journey.
                        journeying = false
                        pill.snapTo(pending.toFloat())
                    } else {
                        // Smooth scroll toward the selected page: journey along with it.
                        journeying = pill.beginJourney(pending)
                        journeyTarget = pending
                        journeyStartPos = p
                    }
                    return
                }
                val dp = abs(p - lastP)
                if (dp > 0.0005f) movingDir = if (p > lastP) 1f else -1f
                lastP = p
                if (journeying) {
                    // Example: a journey from 1.0 to 3 with p = 2.0 gives (2 - 1) / 2 = 0.5. A
                    // span near zero counts as finished.
                    val span = (journeyTarget - journeyStartPos)
                    val prog = if (abs(span) < 0.001f) 1f
                        else ((p - journeyStartPos) / span).coerceIn(0f, 1f)
                    pill.journeyProgress(prog)
                } else if (!edgeDragging && !pill.isSettling) {
                    pill.follow(p)
                }
            }
        })

        // Posted so the first snap runs after layout, when tab bounds can be measured.
        tabLayout.post { pill.snapTo(pager.currentItem.toFloat()) }
    }

    /**
     * Wrap the pager in a frame that passes every touch through to it while
     * reporting horizontal drags and their release.
     */
    private fun wrapWithEdgeWatcher(
        pager: ViewPager2,
        onEdgeDrag: (dx: Float, width: Int) -> Unit,
        onEdgeRelease: () -> Unit,
    ) {
        // Without a ViewGroup parent the pager is not wrapped, and edge pulls are never reported.
        val parent = pager.parent as? ViewGroup ?: return
        val index = parent.indexOfChild(pager)
        val lp = pager.layoutParams
        // The wrapper only watches: every event still reaches the pager through
        // super.dispatchTouchEvent.
        val wrapper = object : FrameLayout(pager.context) {
            private val slop = ViewConfiguration.get(context).scaledTouchSlop
            private var downX = 0f
            private var downY = 0f
            private var decided = false
            private var horizontal = false

            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                when (ev.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = ev.x; downY = ev.y; decided = false; horizontal = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = ev.x - downX
                        val dy = ev.y - downY
                        // The direction is decided once per gesture, when the pointer leaves the
                        // touch slop on either axis, by whichever axis has moved further.
                        if (!decided && (abs(dx) > slop || abs(dy) > slop)) {
                            decided = true
                            horizontal = abs(dx) > abs(dy)
                        }
                        // Every move after a horizontal decision reports the total offset from the
                        // down point, not a single step.
                        if (horizontal) onEdgeDrag(dx, width)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // A release is reported only for horizontal gestures, and the state is
                        // reset for the next gesture.
                        if (horizontal) onEdgeRelease()
                        decided = false; horizontal = false
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }.apply {
            id = View.generateViewId()
        }
        // The wrapper takes the pager's index and layout params in the parent, and the pager fills
        // the wrapper.
        parent.removeView(pager)
        wrapper.addView(pager, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        parent.addView(wrapper, index, lp)
    }

    /** Prefix each tab's text with an emoji. */
    fun withEmoji(tabLayout: TabLayout, emoji: List<String>) {
        // Tabs without a matching emoji keep their text. Leading whitespace is trimmed before the
        // prefix and two spaces are joined to the text.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i) ?: continue
            val prefix = emoji.getOrNull(i) ?: continue
            tab.text = "$prefix  ${(tab.text ?: "").toString().trimStart()}"
        }
    }

    /** Icon drawables per label, re-tinted along with the label's text colour. */
    private val labelIcons = WeakHashMap<TextView, Drawable>()

    /**
     * Tabs whose label view or icon id is missing keep their text unchanged.
     */
    fun withIcons(tabLayout: TabLayout, icons: List<Int>) {
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i) ?: continue
            val label = labelOf(tab) ?: continue
            tab.text = iconText(label, tab.text ?: "", icons.getOrNull(i) ?: continue)
        }
    }

    /**
     * Pairs labels with emoji by index; zip stops at the end of the shorter list.
     */
    fun withEmoji(labels: List<TextView>, emoji: List<String>) {
        for ((label, prefix) in labels.zip(emoji)) {
            label.text = "$prefix  ${label.text.toString().trimStart()}"
        }
    }

    /**
     * Pairs labels with icon ids by index; zip stops at the end of the shorter list.
     */
    fun withIcons(labels: List<TextView>, icons: List<Int>) {
        for ((label, icon) in labels.zip(icons)) {
            label.text = iconText(label, label.text, icon)
        }
    }

    /**
     * Builds one zero-width-space character carrying the icon span, followed by the trimmed text.
     * If the drawable cannot be loaded, only the trimmed text is returned. The icon is mutated so
     * tinting it leaves other drawables from the same resource alone, then stored in labelIcons so
     * applyLabels can re-tint it.
     */
    private fun iconText(label: TextView, text: CharSequence, icon: Int): CharSequence {
        val clean = text.toString().trimStart()
        val drawable = ContextCompat.getDrawable(label.context, icon)?.mutate() ?: return clean
        // The icon is 15 dp square and the gap is 5 dp. For example, density 2.0 gives 30 px and
        // 10 px.
        val px = (15 * label.resources.displayMetrics.density).toInt()
        drawable.setBounds(0, 0, px, px)
        drawable.setTint(label.currentTextColor)
        labelIcons[label] = drawable
        return SpannableStringBuilder("\u200B").apply {
            setSpan(
                CenteredIconSpan(drawable, (5 * label.resources.displayMetrics.density).toInt()),
                0,
                1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            append(clean)
        }
    }

    /**
     * Draws the icon in place of its one character, followed by a gap, centred on the middle of
     * the text.
     */
    private class CenteredIconSpan(
        private val icon: Drawable,
        private val gap: Int,
    ) : ReplacementSpan() {
        /**
         * Returns the width only; font metrics are left alone, so line height comes from the text.
         */
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?,
        ): Int = icon.bounds.width() + gap

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint,
        ) {
            val metrics = paint.fontMetricsInt
            // ascent is negative, so this is the middle of the glyph box. For example, y 40,
            // ascent -30 and descent 8 give 40 - 11 = 29.
            val baseline = y + (metrics.ascent + metrics.descent) / 2f
            canvas.save()
            // Shifting up by half the icon height puts the icon's centre on that middle.
            canvas.translate(x, baseline - icon.bounds.height() / 2f)
            icon.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Non-ViewPager strip: the pill travels between tabs on tap with no
     * pager involved.
     */
    class TabsHandle internal constructor(private val pill: Pill) {
        /** Proportional pill position in tab-index units. */
        fun follow(position: Float) = pill.follow(position)

        /** Travel to a tab, paced like the pager journeys. */
        fun travelTo(index: Int) = pill.travelTo(index)

        /** Stop any in-flight travel. */
        fun cancel() = pill.cancelJourney()
    }

    /**
     * Adds its listener without removing others. The first snap is posted until after layout and
     * uses tab 0 when no tab is selected.
     */
    fun installStandalone(tabLayout: TabLayout): TabsHandle {
        val pill = Pill(TabStrip(tabLayout))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = pill.travelTo(tab.position)
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
        })
        tabLayout.post { pill.snapTo(tabLayout.selectedTabPosition.coerceAtLeast(0).toFloat()) }
        return TabsHandle(pill)
    }

    /**
     * Control handle for a pill attached with [attach]; lets the owner move
     * the pill without touching pager state.
     */
    class Handle internal constructor(
        private val strip: ViewStrip,
        private val pill: Pill,
    ) {
        /** Move the pill to a proportional position in tab-index units. */
        fun follow(position: Float) = pill.follow(position)

        /** Jump the pill to a position. */
        fun snapTo(position: Float) = pill.snapTo(position)

        /** Travel to a tab; springs there when a follow just happened. */
        fun travelTo(index: Int) = pill.travelTo(index)

        /** Stop any in-flight travel. */
        fun cancel() = pill.cancelJourney()

        /** Swap the strip's cell and label views. */
        fun setViews(cells: List<View>, labels: List<TextView>) {
            pill.cancelJourney() // a chase must never outlive its strip
            strip.setViews(cells, labels)
        }
    }

    /**
     * Attach the pill to cells of an arbitrary ViewGroup.
     */
    fun attach(
        host: ViewGroup,
        cells: List<View>,
        labels: List<TextView>,
        selectedColor: Int,
        idleColor: Int,
        indicator: View? = null, // hidden — the pill is the indicator
        speed: Float = 1f,
    ): Handle {
        // The supplied indicator view is hidden.
        indicator?.visibility = View.GONE
        val strip = ViewStrip(host, selectedColor, idleColor)
        strip.setViews(cells, labels)
        val pill = Pill(strip)
        // speed is kept within 0.5..3 and divides only the duration of regular clock-driven
        // travel.
        pill.speed = speed.coerceIn(0.5f, 3f)
        return Handle(strip, pill)
    }

    // ─── animation core ──────────────────────────────────────────────────────

    private fun labelOf(tab: TabLayout.Tab?): TextView? {
        // Returns the first TextView child of the tab's view, or null when the tab, its view or
        // such a child is missing.
        val holder = tab?.view as? ViewGroup ?: return null
        for (i in 0 until holder.childCount) {
            val child = holder.getChildAt(i)
            if (child is TextView) return child
        }
        return null
    }

    /** Normalized head traversal: flow(0)=0 … flow(1)=1 (sine ease-in-out). */
    internal fun flow(s: Float): Float {
        // The 0.8 power speeds up the start. For example, s 0.5 gives a ≈ 0.574 and flow ≈ 0.62
        // instead of 0.5.
        val a = s.coerceIn(0f, 1f).pow(0.8f)
        return (1f - cos(a * PI.toFloat())) * 0.5f
    }

    /** Cubic ease-out, used for travel that starts from a release. */
    internal fun flowOut(s: Float): Float {
        // Example: s 0.5 gives 1 - 0.125 = 0.875.
        val r = 1f - s.coerceIn(0f, 1f)
        return 1f - r * r * r
    }

    /** Trail lag per launch distance (1..4 cells). */
    private fun trailLag(distanceInCells: Float): Float =
        (0.27f - (distanceInCells - 1f) * 0.045f).coerceIn(0.14f, 0.27f)

    /**
     * Returns 0 at 0 and 1 at 1, overshooting in between. For example, t 0.8 gives 1 - 0.0144 +
     * 0.032 = 1.0176.
     */
    private fun easeOutBack(t: Float): Float {
        val x = t - 1f
        return 1f + 1.8f * x * x * x + 0.8f * x * x
    }

    /**
     * Smootherstep: 0 at 0, 1 at 1, 0.5 at 0.5 and flat at both ends. In follow it trails
     * easeOutBack, so the right edge leads the left one while dragging forward.
     */
    private fun trail(t: Float) = t * t * t * (t * (6f * t - 15f) + 10f)

    // ─── strip abstraction: tabs OR arbitrary container cells ────────────────

    abstract class Strip {
        abstract val host: View
        abstract val insetPx: Float // pill inset from measured cell bounds
        abstract val idleColor: Int
        abstract val selectedColor: Int
        abstract val count: Int
        /** Rect of cell [i] in host coordinates; false when not measurable yet. */
        abstract fun bounds(i: Int, out: RectF): Boolean
        abstract fun label(i: Int): TextView?
    }

    /**
     * TabStrip hides the TabLayout's own indicator with a transparent drawable. Its colours come
     * from the tab text colour list, with fixed fallbacks when that list is missing.
     */
    class TabStrip(private val tabLayout: TabLayout) : Strip() {
        init {
            tabLayout.setSelectedTabIndicator(ColorDrawable(Color.TRANSPARENT))
        }
        override val host: View get() = tabLayout
        /**
         * The inset is 3 dp.
         */
        override val insetPx: Float = 3f * tabLayout.resources.displayMetrics.density
        override val idleColor: Int = tabLayout.tabTextColors?.defaultColor ?: 0xFF646464.toInt()
        override val selectedColor: Int =
            tabLayout.tabTextColors?.getColorForState(intArrayOf(android.R.attr.state_selected), idleColor)
                ?: Color.WHITE
        override val count: Int get() = tabLayout.tabCount
        override fun bounds(i: Int, out: RectF): Boolean {
            val tab = tabLayout.getTabAt(i) ?: return false
            val tv = tab.view ?: return false
            if (tv.width <= 0) return false
            // Tab views sit in the TabLayout's inner row: offset by the row
            // and by the layout's own scroll.
            val row = tabLayout.getChildAt(0) as? ViewGroup
            // Example: the row at left 0, scrolled 120 px, with a tab at left 300 gives x = 180.
            val x = (row?.left ?: 0).toFloat() - tabLayout.scrollX + tv.left
            // Spans the full layout height; the drawable applies the vertical inset.
            out.set(x, 0f, x + tv.width, tabLayout.height.toFloat())
            return true
        }
        override fun label(i: Int): TextView? = labelOf(tabLayout.getTabAt(i))
    }

    /**
     * ViewStrip's cells and labels are replaced through setViews. bounds sums each view's left and
     * top offsets while walking up the parents to the host.
     */
    class ViewStrip(override val host: ViewGroup, override val selectedColor: Int, override val idleColor: Int) : Strip() {
        override val insetPx: Float = 0f
        private var cells: List<View> = emptyList()
        private var labels: List<TextView> = emptyList()
        override val count: Int get() = cells.size
        fun setViews(newCells: List<View>, newLabels: List<TextView>) {
            cells = newCells
            labels = newLabels
        }
        override fun bounds(i: Int, out: RectF): Boolean {
            val cell = cells.getOrNull(i) ?: return false
            if (cell.width <= 0) return false
            var x = 0f
            var y = 0f
            var v: View = cell
            while (v !== host) {
                x += v.left
                y += v.top
                // A cell that does not sit under the host gives false, so the pill is not drawn.
                v = v.parent as? View ?: return false
            }
            out.set(x, y, x + cell.width, y + cell.height)
            return true
        }
        override fun label(i: Int): TextView? = labels.getOrNull(i)
    }

    // ─── drawable: gradient pill with gloss and rim ──────────────────────────

    class LiquidIndicatorDrawable(private val strip: Strip) : Drawable() {

        /**
         * Edges in cell-index units as set by the Pill. The left edge is read from cells' left
         * sides and the right edge from their right sides, so equal values cover one whole cell.
         */
        private var leftCell = 0f
        private var rightCell = 0f

        fun setEdges(left: Float, right: Float) {
            leftCell = left
            rightCell = right
            invalidateSelf()
        }

        private val density: Float = strip.host.resources.displayMetrics.density

        private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
        // Gloss: translucent white fading to transparent, scaled over the
        // pill's upper part when drawn.
        private val gloss = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The gradient spans unit height, so the canvas scale in draw stretches it over the
            // pill.
            shader = LinearGradient(
                0f, 0f, 0f, 1f,
                0x5CFFFFFF, 0x00FFFFFF,
                Shader.TileMode.CLAMP,
            )
        }
        // thin translucent white rim
        private val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = 0x66FFFFFF
        }

        private val pill = RectF()
        private val path = Path()

        /**
         * Scratch rectangles reused by each draw and each edgeAt call.
         */
        private val first = RectF()
        private val last = RectF()
        private val cellL = RectF()
        private val cellR = RectF()

        /**
         * The strip width the fill gradient was built for. The value -1 forces a build on the
         * first draw, and any later change of width rebuilds it.
         */
        private var gradW = -1f

        /** Pixel x of the left or right edge at a (possibly fractional) cell
         *  index; past either end it extrapolates by the end cell's width. */
        private fun edgeAt(v: Float, right: Boolean): Float {
            val n = strip.count
            val last = n - 1
            return when {
                // Past the last cell, the edge extends by that cell's width. For example, v = last
                // + 0.5 adds half a cell.
                v > last && n > 0 -> {
                    if (!strip.bounds(last, cellL)) return Float.NaN
                    val origin = if (right) cellL.right else cellL.left
                    origin + (v - last) * (cellL.right - cellL.left)
                }
                // Before the first cell, v is negative, so the edge moves left by |v| first-cell
                // widths.
                v < 0f && n > 0 -> {
                    if (!strip.bounds(0, cellL)) return Float.NaN
                    val origin = if (right) cellL.right else cellL.left
                    origin + v * (cellL.right - cellL.left)
                }
                else -> {
                    // Inside the strip, the edge is interpolated between cells i and i+1. For
                    // example, v 1.25 lies a quarter of the way from cell 1's side to cell 2's
                    // side.
                    val coerced = v.coerceIn(0f, last.toFloat())
                    val i = Math.floor(coerced.toDouble()).toInt()
                    val f = coerced - i
                    if (!strip.bounds(i, cellL)) return Float.NaN
                    // For the last cell, or when the next cell cannot be measured, the same cell
                    // is used, so f has no effect.
                    if (!strip.bounds(min(i + 1, last), cellR)) cellR.set(cellL)
                    val a = if (right) cellL.right else cellL.left
                    val b = if (right) cellR.right else cellR.left
                    a + (b - a) * f
                }
            }
        }

        override fun draw(canvas: Canvas) {
            val n = strip.count
            if (n == 0 || bounds.width() <= 0) return
            // The first and last cells' bounds set the strip's ends; if either cannot be measured,
            // nothing is drawn.
            if (!strip.bounds(0, first) || !strip.bounds(n - 1, last)) return

            val stripLeft = first.left
            val stripRight = last.right
            val rawLeft = edgeAt(leftCell, false)
            val rawRight = edgeAt(rightCell, true)
            if (rawLeft.isNaN() || rawRight.isNaN()) return

            val inset = strip.insetPx
            // Each side is inset and kept within the strip's ends. Pills narrower than 4 dp are
            // skipped.
            val l = (rawLeft + inset).coerceAtLeast(stripLeft + inset)
            val r = (rawRight - inset).coerceAtMost(stripRight - inset)
            if (r - l < density * 4f) return

            val top = first.top + inset
            val bot = first.bottom - inset
            // Squash the pill vertically while it stretches across cells.
            val squash = kotlin.math.min(0.22f, (rightCell - leftCell).coerceAtLeast(0f) * 0.30f)
            // Example: edges 1.0 and 1.5 give squash 0.15, taking 7.5% of the height from both top
            // and bottom. From a spread of about 0.73 cells the squash stays at 0.22.
            val sq = (bot - top) * squash / 2f
            val yt = top + sq
            val yb = bot - sq
            if (yb - yt < density * 4f) return
            pill.set(l, yt, r, yb)

            // The colours come from BrandTint.c; the gradient spans the whole strip, so the pill
            // shows the part of it under its position.
            if (gradW != stripRight - stripLeft) {
                val startColor = BrandTint.c(0xFF7B3FD0.toInt())
                val endColor = BrandTint.c(0xFFF60672.toInt())
                fill.shader = LinearGradient(
                    stripLeft, 0f, stripRight, 0f,
                    startColor, endColor,
                    Shader.TileMode.CLAMP,
                )
                gradW = stripRight - stripLeft
            }

            // A radius of half the height gives fully round ends.
            val radius = pill.height() / 2f
            canvas.drawRoundRect(pill, radius, radius, fill)

            // gloss clipped to the pill's own silhouette — a top band that
            // can't leak past a rounded end
            path.reset()
            path.addRoundRect(pill, radius, radius, Path.Direction.CW)
            canvas.save()
            canvas.clipPath(path)
            canvas.translate(pill.left, pill.top)
            // The gloss covers the top 55% of the pill's height, and at least one pixel.
            canvas.scale(pill.width(), kotlin.math.max(1f, pill.height() * 0.55f))
            canvas.drawRect(0f, 0f, 1f, 1f, gloss)
            canvas.restore()

            // The rim is 1 dp at the system display density, inset by half its width so the stroke
            // stays inside the pill.
            val strokePx = 1f * Resources.getSystem().displayMetrics.density
            rim.strokeWidth = strokePx
            val inset2 = strokePx / 2f
            canvas.drawRoundRect(
                pill.left + inset2, pill.top + inset2, pill.right - inset2, pill.bottom - inset2,
                radius - inset2, radius - inset2, rim,
            )
        }

        /**
         * Alpha and colour filter reach only the fill; the gloss and rim are unaffected.
         */
        override fun setAlpha(alpha: Int) {
            fill.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            fill.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    // ─── pill: the whole animation engine ────────────────────────────────────

    class Pill(private val strip: Strip) {
        private val drawable = LiquidIndicatorDrawable(strip)

        init {
            // The pill is drawn as (part of) the host's background.
            val host = strip.host
            val background = host.background
            // An existing background stays underneath in a LayerDrawable, with the pill layer
            // drawn above it.
            host.background = if (background != null) {
                LayerDrawable(arrayOf<Drawable>(background, drawable))
            } else {
                drawable
            }
            // Detaching the host lands any active journey on its target.
            host.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(v: View) {
                    if (journeyActive) endJourney()
                }

                override fun onViewAttachedToWindow(v: View) = Unit
            })
        }

        /**
         * Maps progress p in 0..1 onto the edges. The leading edge finishes at p = 1 - lag and the
         * trailing edge starts at p = lag. For example, lag 0.2 and p 0.5 put the leading edge at
         * flow(0.625) and the trailing edge at flow(0.375).
         */
        fun journeyProgress(p: Float) {
            if (!journeyActive) return

            // The leading edge runs ahead; the trailing one starts after
            // [lag]. Travel launched from a release eases out instead of in-out.
            val tF = if (releaseMode) LiquidTabs::flowOut else LiquidTabs::flow
            val rp = tF(p / (1f - lag))
            val lp2 = tF((p - lag) / (1f - lag))
            // Moving right, the right edge leads.
            if (leadingIsRight) {
                setEdges(startL + (journeyTo - startL) * lp2, startR + (journeyTo - startR) * rp)
            } else {
                setEdges(startL + (journeyTo - startL) * rp, startR + (journeyTo - startR) * lp2)
            }
        }

        /**
         * Lands both edges on the target only if a journey was active; the clock and flag are
         * cleared either way.
         */
        fun endJourney() {
            val target = journeyTo
            val was = journeyActive
            cancelJourney()
            if (was) setEdges(target, target)
        }

        /**
         * Stops whichever frame callback holds clock, travel or spring alike, and clears
         * journeyActive. The edges stay where they are.
         */
        fun cancelJourney() {
            clock?.let { Choreographer.getInstance().removeFrameCallback(it) }
            clock = null
            journeyActive = false
        }

        /**
         * Travel to a tab on the frame clock. Right after a follow, spring
         * there instead, inheriting the follow's velocity.
         */
        fun travelTo(target: Int) {
            // hot means a follow or wall bounce happened within the last 160 ms.
            val hot = SystemClock.uptimeMillis() - lastFollowAt < 160L
            // With animators enabled, such a release springs with the follow's velocity instead of
            // travelling.
            if (hot && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                    ValueAnimator.areAnimatorsEnabled())) {
                springTo(target)
                return
            }
            // false means the pill was already at the target and has been snapped there.
            if (!beginJourney(target)) return
            releaseMode = hot
            if (hot) lag *= 0.6f
            // No animations ⇒ a journey that ends at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !ValueAnimator.areAnimatorsEnabled()) {
                // With animators disabled, the journey lands at once.
                endJourney()
                return
            }
            // Example for regular travel: distance 2.5 at speed 1 gives 580 + 1.5*160 = 820 ms,
            // and speed 2 halves that to 410 ms.
            val base = if (hot) {
                520f + journeyDistance.coerceAtMost(2f) * 240f
            } else {
                (TRAVEL_BASE_MS + (journeyDistance - 1f).coerceIn(0f, 3f) * TRAVEL_PER_EXTRA_TAB_MS) / speed
            }
            // Elapsed time builds up from frame timestamps. The first frame adds nothing, and each
            // step is capped at MAX_FRAME_STEP_MS.
            var last = 0L
            var elapsed = 0f
            val choreographer = Choreographer.getInstance()
            val frame = object : Choreographer.FrameCallback {
                override fun doFrame(frameTimeNanos: Long) {
                    // A callback no longer held in clock was replaced or cancelled, so it stops
                    // without posting again.
                    if (clock !== this) return
                    if (last != 0L) {
                        elapsed += min((frameTimeNanos - last) / 1_000_000f, MAX_FRAME_STEP_MS)
                    }
                    last = frameTimeNanos
                    // Finishing lands exactly on the target.
                    if (elapsed >= base) {
                        endJourney()
                        return
                    }
                    journeyProgress(elapsed / base)
                    choreographer.postFrameCallback(this)
                }
            }
            clock = frame
            choreographer.postFrameCallback(frame)
        }

        /**
         * Uptime of the last follow or wall bounce. travelTo uses it to spot a fresh release, and
         * follow uses it to time velocity samples.
         */
        private var lastFollowAt = 0L
        /**
         * Example: speed 2 halves a regular travel; hot travel is not scaled.
         */
        var speed = 1f // set by attach(); divides the regular travel duration

        /** True while a frame callback drives the pill. */
        val isSettling: Boolean get() = clock != null

        /**
         * Push both edges toward the wall with [dir], then spring to [target].
         */
        fun bounceIntoWall(target: Int, dir: Float) {
            // Both edges are given 2.4 cells per second toward the wall. Stamping lastFollowAt
            // also makes a travelTo within 160 ms spring.
            velL = 2.4f * dir
            velR = 2.4f * dir
            lastFollowAt = SystemClock.uptimeMillis()
            springTo(target)
        }

        /**
         * Spring both edges to [target], starting from the velocity left by
         * the last follow; four semi-implicit Euler substeps per frame.
         */
        private fun springTo(target: Int) {
            // Any running motion is cancelled first. The spring starts from the current edges and
            // the stored velocities.
            cancelJourney()
            val n = strip.count
            val last = (n - 1).coerceAtLeast(0)
            val to = target.coerceIn(0, last).toFloat()
            // The direction is judged from the pill's centre. For example, edges 0.2..0.8 with
            // target 1 count as moving right.
            val movingRight = to >= (leftEdge + rightEdge) / 2f
            var vl = velL
            var vr = velR
            // atLock means the target is an end cell; overrun means an edge is already past an
            // end.
            val atLock = to == 0f || to == last.toFloat()
            val overrun = rightEdge > last + 0.01f || leftEdge < -0.01f
            // The leading edge's spring: softer and underdamped at the ends,
            // stiffer mid-strip. The trailing edge is critically damped at k = 36.
            val effK = when { overrun -> 44f; atLock -> 40f; else -> 58f }
            // The damping coefficient is 2·zeta·√k: mid-strip gives √58·2·0.92 ≈ 14.0, and the
            // trailing edge gives 12.
            val leadZeta = 1f * (if (overrun) 1f else if (atLock) 0.58f else 0.92f)
            val tailZeta = 1f
            val leadC = sqrt(effK) * 2f * leadZeta
            val tailC = sqrt(36f) * 2f * tailZeta
            var lastFrameNanos = 0L
            val choreographer = Choreographer.getInstance()
            val frame = object : Choreographer.FrameCallback {
                override fun doFrame(frameTimeNanos: Long) {
                    if (clock !== this) return
                    // The first frame assumes 1/60 s. Gaps over 64 ms are clamped, then split into
                    // four substeps; for example, a 16 ms frame gives h = 4 ms.
                    val dt = if (lastFrameNanos == 0L) 1f / 60f else (frameTimeNanos - lastFrameNanos) / 1_000_000_000f
                    lastFrameNanos = frameTimeNanos
                    val h = dt.coerceIn(0f, 0.064f) / 4
                    var l = leftEdge
                    var r = rightEdge
                    repeat(4) {
                        // The leading edge in the direction of travel uses effK and leadC; the
                        // trailing edge uses k 36, critically damped.
                        val kL = if (movingRight) 36f else effK
                        val kR = if (movingRight) effK else 36f
                        val cL = if (movingRight) tailC else leadC
                        val cR = if (movingRight) leadC else tailC
                        // Semi-implicit Euler: velocity is updated first, and the position uses
                        // the new velocity.
                        vl += (-kL * (l - to) - cL * vl) * h
                        vr += (-kR * (r - to) - cR * vr) * h
                        l += vl * h
                        r += vr * h
                    }
                    // edges collapse to a point, never invert
                    if (l > r) {
                        val mid = (l + r) / 2f
                        l = mid; r = mid
                    }
                    // At rest means both edges are within 0.003 cells of the target and both
                    // speeds are below 0.02 cells per second.
                    if (kotlin.math.abs(l - to) < 0.003f && kotlin.math.abs(r - to) < 0.003f &&
                        kotlin.math.abs(vl) < 0.02f && kotlin.math.abs(vr) < 0.02f) {
                        // clock is cleared here and the callback returns without posting again.
                        clock = null
                        velL = 0f; velR = 0f
                        setEdges(to, to) // decisive landing, no sub-pixel exponential tail
                        return
                    }
                    // Each frame restarts from leftEdge and rightEdge, so this clamp to 1.2 cells
                    // past either end also bounds the simulated positions.
                    setEdges(l.coerceIn(-1.2f, last + 1.2f), r.coerceIn(-1.2f, last + 1.2f))
                    choreographer.postFrameCallback(this)
                }
            }
            clock = frame
            choreographer.postFrameCallback(frame)
        }

        // state (cell-index space; cell i spans [i, i+1])
        private var leftEdge = 0f
        private var rightEdge = 0f
        /**
         * Set at the start of each journey from which side of the pill's centre the target lies
         * on.
         */
        private var leadingIsRight = true   // which edge leads the journey
        private var releaseMode = false     // journey launched from a release
        /**
         * The share of journey progress by which the trailing edge starts late and the leading
         * edge finishes early.
         */
        private var lag = 0.2f
        private var journeyActive = false
        /**
         * The clamped target and the edges at the journey's start; journeyProgress interpolates
         * from startL and startR toward journeyTo.
         */
        private var journeyTo = 0f
        /**
         * The farther edge's distance to the target when the journey began, in cells. It sets lag
         * and the travel duration.
         */
        private var journeyDistance = 0f
        private var startL = 0f
        private var startR = 0f
        private var visL = 0f              // edges as drawn, after squashing
        private var visR = 0f              // against the strip's ends

        /** How far, in cells, an edge pushed past an end can squash the pill. */
        private fun fullSquash(): Float = 1f - minSquashWidth()

        /**
         * Scratch rectangle for measuring the first cell.
         */
        private val cellRect = RectF()

        /** Narrowest width, in cells, the pill squashes to: the first cell's
         *  height/width ratio, kept within 0.25..1. */
        private fun minSquashWidth(): Float {
            // Falls back to 0.25 when the first cell cannot be measured. For example, a cell 48 px
            // high and 120 px wide gives 0.4.
            if (!strip.bounds(0, cellRect) || cellRect.width() <= 0f) return 0.25f
            return (cellRect.height() / cellRect.width()).coerceIn(0.25f, 1f)
        }

        /**
         * The position is kept within 0..count-1; a count of 0 keeps it at 0.
         */
        fun snapTo(pos: Float) {
            cancelJourney()
            val p = pos.coerceIn(0f, (strip.count - 1).coerceAtLeast(0).toFloat())
            setEdges(p, p)
        }

        /** Raw follow while the user drags. */
        fun follow(pos: Float) {
            // An empty strip ignores the call; otherwise any journey or spring is cancelled so the
            // finger owns the pill.
            val n = strip.count
            if (n == 0) return
            cancelJourney()
            // Finite-difference the edges into a velocity a following spring
            // inherits; samples too close together or too far apart reset it.
            val now = SystemClock.uptimeMillis()
            val dt = (now - lastFollowAt) / 1000f
            val pl = leftEdge
            val pr = rightEdge
            val maxPos = (n - 1).toFloat()
            val clamped = pos.coerceIn(0f, maxPos)
            // Example: 2.3 gives base 2 and p 0.3, which puts the right edge at about 2.77 and the
            // left edge at about 2.16.
            val base = floor(clamped.toDouble()).toInt().toFloat()
            val p = clamped - base
            // Past an end, the overshoot grows by easeOutQuad over 1.8 cells, up to fullSquash.
            // For example, pos = maxPos + 0.9 gives t 0.5 and adds 0.75 of fullSquash to the right
            // edge.
            val os = when {
                pos > maxPos -> fullSquash() * easeOutQuad(((pos - maxPos) / 1.8f).coerceIn(0f, 1f))
                pos < 0f -> -fullSquash() * easeOutQuad((-pos / 1.8f).coerceIn(0f, 1f))
                else -> 0f
            }
            var rawR = base + easeOutBack(p)
            var rawL = base + trail(p)
            if (os > 0f) {
                rawR += os
            } else if (os < 0f) {
                rawL += os
            }
            setEdges(rawL, rawR)
            // The velocity is the edge change over dt, blended 60/40 with the previous estimate.
            // Only samples 4 to 120 ms apart are used.
            if (dt in 0.004f..0.120f) {
                velL = velL * 0.4f + ((leftEdge - pl) / dt) * 0.6f
                velR = velR * 0.4f + ((rightEdge - pr) / dt) * 0.6f
            } else { velL = 0f; velR = 0f } // stale gap: a pause kills the flick
            lastFollowAt = now
        }

        /** Edge velocities in cells per second, measured by [follow]. */
        private var velL = 0f
        private var velR = 0f

        /**
         * Begin a pager-driven journey WITHOUT starting the clock — the
         * caller drives [journeyProgress] from the scroll offset so the pill
         * moves exactly as fast as content.
         * Returns false when the pill is already at the target (it is snapped there).
         */
        fun beginJourney(target: Int): Boolean {
            // Any motion is cancelled, and the target is kept within range.
            cancelJourney()
            val tgt = target.coerceIn(0, (strip.count - 1).coerceAtLeast(0)).toFloat()
            // Example: edges 0.8..1.2 heading to 3 give maxAhead 2.2 and lag = trailLag(2.2) ≈
            // 0.216.
            val maxAhead = max(abs(tgt - leftEdge), abs(tgt - rightEdge))
            if (maxAhead < 0.02f) {
                setEdges(tgt, tgt)
                return false
            }
            startL = leftEdge
            startR = rightEdge
            journeyTo = tgt
            journeyDistance = maxAhead
            leadingIsRight = tgt >= (startL + startR) / 2f
            lag = trailLag(maxAhead)
            releaseMode = false
            journeyActive = true
            return true
        }

        /**
         * The single frame callback that moves the pill, from travel or spring; null when idle.
         * Each callback compares itself with it every frame, so replacing or clearing it stops the
         * old one.
         */
        private var clock: Choreographer.FrameCallback? = null

        /**
         * Stores the logical edges, works out drawn edges squashed against the ends, passes them
         * to the drawable and recolours the labels.
         */
        private fun setEdges(newL: Float, newR: Float) {
            leftEdge = newL
            rightEdge = newR
            val maxPos = (strip.count - 1).coerceAtLeast(0).toFloat()
            val squash = 1f - minSquashWidth()
            var drawL = newL
            var drawR = newR
            // Past an end the pill stays at the wall and squashes instead.
            if (drawR > maxPos) {
                drawL = min(drawL + (drawR - maxPos), maxPos + squash)
                drawR = maxPos
            }
            // This mirrors the right-end case: the right edge is pulled in by the overshoot, but
            // never past -squash.
            if (drawL < 0f) {
                drawR = max(drawR - -drawL, 0f - squash)
                drawL = 0f
            }
            visL = drawL
            visR = drawR
            drawable.setEdges(drawL, drawR)
            applyLabels()
        }

        /**
         * Each label's colour and scale are set again on every edge change.
         */
        private fun applyLabels() {
            for (i in 0 until strip.count) {
                val label = strip.label(i) ?: continue
                // Share of cell i under the pill blends idle into selected.
                val cover = (min(visR + 1f, i + 1f) - max(visL, i.toFloat())).coerceIn(0f, 1f)
                val color = ColorUtils.blendARGB(strip.idleColor, strip.selectedColor, cover)
                label.setTextColor(color)
                val icon = labelIcons[label]
                if (icon != null) {
                    icon.setTint(color)
                    label.invalidate()
                }
                // A fully covered label grows to 107%.
                val scale = cover * 0.07f + 1f
                label.scaleX = scale
                label.scaleY = scale
            }
        }

        /**
         * Eases out over 0..1; for example, 0.5 gives 0.75.
         */
        private fun easeOutQuad(t: Float): Float {
            val r = 1f - t
            return 1f - r * r
        }
    }
}
