// Stands in for card-stack-view (com.yuyakaido.android:card-stack-view 2.3.4), which Maven Central
// does not serve. A RecyclerView LayoutManager that lays the adapter's items out as a stack of
// cards: the top card follows the finger (through RecyclerView's own drag scrolling), leaves the
// stack when released past the threshold or flicked, snaps back otherwise, and can be swiped out
// or brought back by CardStackView.swipe() / rewind(). Everything is told to the CardStackListener.
package com.yuyakaido.android.cardstackview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView
import com.yuyakaido.android.cardstackview.internal.CardStackState
import kotlin.math.abs
import kotlin.math.min

open class CardStackLayoutManager(
    context: Context,
    private val listener: CardStackListener,
) : RecyclerView.LayoutManager() {

    val cardStackState = CardStackState()

    private var swipeSetting = SwipeAnimationSetting.Builder().build()
    private var rewindSetting = RewindAnimationSetting.Builder().build()
    private var threshold = 0.3f
    private var maxDegree = 20f
    private var scaleInterval = 0.95f
    private var visibleCount = 3

    /** A flick faster than this (px/s) along the drag swipes the card whatever its travel. */
    private val flickVelocity = 1000f * context.resources.displayMetrics.density

    private var recyclerView: RecyclerView? = null
    private var animator: ValueAnimator? = null

    /** Card velocity (px/s) of the fling that ended the drag; 0 when the finger just lifted. */
    private var releaseVx = 0f
    private var releaseVy = 0f

    /** The top position that onCardAppeared was last told about; -1 makes the next layout tell it. */
    private var appearedPosition = -1

    /** Adapter position of the card on top; it moves past a card as soon as the card has left. */
    val topPosition: Int get() = cardStackState.topPosition

    /** The view of the top card, or null when the stack is empty or not laid out yet. */
    val topView: View? get() = findViewByPosition(cardStackState.topPosition)

    fun setSwipeAnimationSetting(setting: SwipeAnimationSetting) {
        swipeSetting = setting
    }

    fun setRewindAnimationSetting(setting: RewindAnimationSetting) {
        rewindSetting = setting
    }

    /** Share (0..1) of half the stack's size a released card must have travelled to leave. */
    fun setSwipeThreshold(threshold: Float) {
        this.threshold = threshold
    }

    /** Tilt of the top card, in degrees, once it has travelled half the stack's width. */
    fun setMaxDegree(degree: Float) {
        maxDegree = degree
    }

    /** Scale of the card beneath the top one; each further card shrinks by the same step. */
    fun setScaleInterval(interval: Float) {
        scaleInterval = interval
    }

    /** How many cards are laid out, the top one included. */
    fun setVisibleCount(count: Int) {
        visibleCount = count.coerceAtLeast(1)
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        // A card in flight when the stack goes away settles back in place without reporting.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
        cardStackState.status = CardStackState.Status.Idle
        cardStackState.dx = 0f
        cardStackState.dy = 0f
        recyclerView = null
    }

    override fun onItemsChanged(recyclerView: RecyclerView) {
        // A whole new set of cards starts the stack over from its first card. A card still in
        // flight belonged to the old set: it settles without being reported.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
        cardStackState.status = CardStackState.Status.Idle
        cardStackState.dx = 0f
        cardStackState.dy = 0f
        cardStackState.topPosition = 0
        // The new top card is announced after the next layout.
        appearedPosition = -1
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val s = cardStackState
        s.width = width - paddingLeft - paddingRight
        s.height = height - paddingTop - paddingBottom
        detachAndScrapAttachedViews(recycler)
        if (s.topPosition > state.itemCount) s.topPosition = state.itemCount
        val end = min(s.topPosition + visibleCount, state.itemCount)
        for (position in s.topPosition until end) {
            val child = recycler.getViewForPosition(position)
            // Each later card goes beneath the ones before it, so the top card is drawn last.
            addView(child, 0)
            measureChildWithMargins(child, 0, 0)
            layoutDecoratedWithMargins(child, paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
        }
        applyTransforms()
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val s = cardStackState
        if (s.status != CardStackState.Status.Idle || s.topPosition == appearedPosition) return
        val view = topView ?: return
        appearedPosition = s.topPosition
        val position = s.topPosition
        // Told after the layout pass, never from inside it.
        recyclerView?.post { if (view.parent != null) listener.onCardAppeared(view, position) }
    }

    override fun canScrollHorizontally(): Boolean = canDrag()

    override fun canScrollVertically(): Boolean = canDrag()

    private fun canDrag(): Boolean {
        val status = cardStackState.status
        return (status == CardStackState.Status.Idle || status.isDragging) &&
            cardStackState.topPosition < itemCount
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (!cardStackState.status.isDragging) return 0
        // RecyclerView gives the content's scroll, the opposite of the finger's move.
        cardStackState.dx -= dx
        onDragged()
        return dx
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (!cardStackState.status.isDragging) return 0
        cardStackState.dy -= dy
        onDragged()
        return dy
    }

    override fun onScrollStateChanged(state: Int) {
        val s = cardStackState
        when (state) {
            RecyclerView.SCROLL_STATE_DRAGGING -> if (s.status == CardStackState.Status.Idle && topView != null) {
                animator?.cancel()
                releaseVx = 0f
                releaseVy = 0f
                s.status = CardStackState.Status.Dragging
            }
            // The finger has lifted (or the gesture was taken away): the card leaves or snaps back.
            RecyclerView.SCROLL_STATE_IDLE, RecyclerView.SCROLL_STATE_SETTLING ->
                if (s.status.isDragging) release()
        }
    }

    /** Notes the velocity of the fling that ends the drag; the release that follows reads it. */
    internal fun onFlingRelease(cardVx: Float, cardVy: Float): Boolean {
        if (!cardStackState.status.isDragging) return false
        releaseVx = cardVx
        releaseVy = cardVy
        return true
    }

    private fun onDragged() {
        applyTransforms()
        listener.onCardDragging(cardStackState.direction, cardStackState.ratio)
    }

    private fun release() {
        val s = cardStackState
        val direction = s.direction
        val velocity = when (direction) {
            Direction.Left -> -releaseVx
            Direction.Right -> releaseVx
            Direction.Top -> -releaseVy
            Direction.Bottom -> releaseVy
        }
        releaseVx = 0f
        releaseVy = 0f
        if (s.ratio >= threshold || velocity >= flickVelocity) {
            s.status = CardStackState.Status.ManualSwipeAnimating
            val (toX, toY) = offScreen(direction)
            // The card keeps its course across the other axis.
            val endX = if (direction == Direction.Left || direction == Direction.Right) toX else s.dx
            val endY = if (direction == Direction.Top || direction == Direction.Bottom) toY else s.dy
            animateTo(endX, endY, swipeSetting.duration, DecelerateInterpolator(), reportDragging = true) {
                finishSwipe(direction)
            }
        } else {
            s.status = CardStackState.Status.CancelAnimating
            listener.onCardCanceled()
            animateTo(0f, 0f, Duration.Normal.duration, DecelerateInterpolator(), reportDragging = false) {
                s.status = CardStackState.Status.Idle
            }
        }
    }

    /** Moves the top card out by [SwipeAnimationSetting.direction]; ignored while a card is moving. */
    internal fun swipe() {
        val s = cardStackState
        if (s.status != CardStackState.Status.Idle || topView == null) return
        val direction = swipeSetting.direction
        s.status = CardStackState.Status.AutomaticSwipeAnimating
        val (toX, toY) = offScreen(direction)
        animateTo(toX, toY, swipeSetting.duration, swipeSetting.interpolator, reportDragging = false) {
            finishSwipe(direction)
        }
    }

    /** Brings the last swiped card back on top from [RewindAnimationSetting.direction]. */
    internal fun rewind() {
        val s = cardStackState
        if (s.status != CardStackState.Status.Idle || s.topPosition <= 0) return
        s.topPosition -= 1
        s.status = CardStackState.Status.RewindAnimating
        val (fromX, fromY) = offScreen(rewindSetting.direction)
        s.dx = fromX
        s.dy = fromY
        requestLayout()
        animateTo(0f, 0f, rewindSetting.duration, rewindSetting.interpolator, reportDragging = false) {
            s.status = CardStackState.Status.Idle
            listener.onCardRewound()
            appearedPosition = s.topPosition
            topView?.let { listener.onCardAppeared(it, s.topPosition) }
        }
    }

    private fun finishSwipe(direction: Direction) {
        val s = cardStackState
        val swipedView = topView
        val swipedPosition = s.topPosition
        s.topPosition += 1
        s.dx = 0f
        s.dy = 0f
        s.status = CardStackState.Status.Idle
        swipedView?.let { listener.onCardDisappeared(it, swipedPosition) }
        listener.onCardSwiped(direction)
        requestLayout()
    }

    /** An offset that puts the card wholly outside the stack on the [direction] side. */
    private fun offScreen(direction: Direction): Pair<Float, Float> {
        val w = cardStackState.width.coerceAtLeast(width) * 1.5f
        val h = cardStackState.height.coerceAtLeast(height) * 1.5f
        return when (direction) {
            Direction.Left -> -w to 0f
            Direction.Right -> w to 0f
            Direction.Top -> 0f to -h
            Direction.Bottom -> 0f to h
        }
    }

    private fun animateTo(
        toX: Float,
        toY: Float,
        duration: Int,
        interpolator: Interpolator,
        reportDragging: Boolean,
        onEnd: () -> Unit,
    ) {
        val s = cardStackState
        val fromX = s.dx
        val fromY = s.dy
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration.toLong()
            this.interpolator = interpolator
            addUpdateListener {
                val f = it.animatedValue as Float
                s.dx = fromX + (toX - fromX) * f
                s.dy = fromY + (toY - fromY) * f
                applyTransforms()
                if (reportDragging) listener.onCardDragging(s.direction, s.ratio)
            }
            addListener(object : AnimatorListenerAdapter() {
                private var canceled = false
                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (animator === animation) animator = null
                    if (canceled) return
                    s.dx = toX
                    s.dy = toY
                    applyTransforms()
                    onEnd()
                }
            })
            start()
        }
    }

    /** Places the top card at its offset and tilt, and grows the cards beneath by its travel. */
    private fun applyTransforms() {
        val s = cardStackState
        s.proportion = s.ratio
        val half = s.width / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val depth = getPosition(child) - s.topPosition
            if (depth <= 0) {
                child.translationX = s.dx
                child.translationY = s.dy
                child.rotation = if (half > 0f) (s.dx / half).coerceIn(-1f, 1f) * maxDegree else 0f
                child.scaleX = 1f
                child.scaleY = 1f
            } else {
                val step = 1f - scaleInterval
                val scale = (1f - depth * step + step * s.proportion).coerceIn(0f, 1f)
                child.translationX = 0f
                child.translationY = 0f
                child.rotation = 0f
                child.scaleX = scale
                child.scaleY = scale
            }
        }
    }
}
