package com.talvatia.app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ClipData
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.DragEvent
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

/**
 * Drag-to-swap for photo slot cards. [fly] is the swap animation itself: the two cards'
 * pictures cross over to each other's place, and only then does the caller swap its model.
 * [install] wires a whole grid of slot cards: hold a card that has a photo, drag it onto
 * another card, and the two trade places.
 */
object PhotoSwap {

    private const val FLY_MS = 420L

    /**
     * Flies snapshots of [fromCard] and [toCard] into each other's place, then calls [onDone]
     * (the caller swaps and repaints the slots) and removes the snapshots. The real cards are
     * hidden during the flight so only the moving pictures show. Without a laid-out pair,
     * [onDone] runs at once.
     */
    fun fly(fromCard: View, toCard: View, onDone: () -> Unit) {
        val root = fromCard.rootView as? ViewGroup
        val a = snapshot(fromCard)
        val b = snapshot(toCard)
        if (root == null || a == null || b == null || fromCard === toCard) {
            a?.recycle(); b?.recycle()
            onDone()
            return
        }
        val rootAt = IntArray(2).also { root.getLocationInWindow(it) }
        val fromAt = IntArray(2).also { fromCard.getLocationInWindow(it) }
        val toAt = IntArray(2).also { toCard.getLocationInWindow(it) }
        val fx = fromAt[0] - rootAt[0]; val fy = fromAt[1] - rootAt[1]
        val tx = toAt[0] - rootAt[0]; val ty = toAt[1] - rootAt[1]

        val res = fromCard.resources
        val ghostA = BitmapDrawable(res, a)
        val ghostB = BitmapDrawable(res, b)
        // The dragged picture travels on top.
        root.overlay.add(ghostB)
        root.overlay.add(ghostA)
        val fromAlpha = fromCard.alpha
        val toAlpha = toCard.alpha
        fromCard.alpha = 0f
        toCard.alpha = 0f

        fun place(d: BitmapDrawable, sx: Int, sy: Int, ex: Int, ey: Int, w: Int, h: Int, t: Float, lift: Float) {
            val x = sx + (ex - sx) * t
            val y = sy + (ey - sy) * t
            // Grows a little mid-flight (sin bump), as if lifted off the grid.
            val s = 1f + lift * Math.sin(Math.PI * t).toFloat()
            val cw = w * s; val ch = h * s
            val cx = x + w / 2f; val cy = y + h / 2f
            d.setBounds((cx - cw / 2).toInt(), (cy - ch / 2).toInt(), (cx + cw / 2).toInt(), (cy + ch / 2).toInt())
        }

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = FLY_MS
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                val t = it.animatedValue as Float
                place(ghostA, fx, fy, tx, ty, fromCard.width, fromCard.height, t, 0.08f)
                place(ghostB, tx, ty, fx, fy, toCard.width, toCard.height, t, 0.03f)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onDone()
                    root.overlay.remove(ghostA)
                    root.overlay.remove(ghostB)
                    fromCard.alpha = fromAlpha.takeIf { it > 0f } ?: 1f
                    toCard.alpha = toAlpha.takeIf { it > 0f } ?: 1f
                    a.recycle(); b.recycle()
                }
            })
            start()
        }
    }

    /**
     * Wires drag-to-swap over [cards], slot numbers counting from 1 in list order. A card can be
     * dragged when [hasPhoto] and [isIdle] hold for its slot (no upload running) and dropped on
     * any other idle slot; [onSwap] gets both slot numbers after the swap animation.
     */
    fun install(
        cards: List<View>,
        hasPhoto: (Int) -> Boolean,
        isIdle: (Int) -> Boolean,
        onSwap: (Int, Int) -> Unit,
    ) {
        // Source cards whose picture is in flight; their own settle waits for the landing.
        val flying = mutableSetOf<View>()
        cards.forEachIndexed { index, card ->
            val slot = index + 1
            card.setOnLongClickListener {
                if (!hasPhoto(slot) || !isIdle(slot)) return@setOnLongClickListener false
                // The slot number travels as the drag's local state; flags 0 keep the drag
                // inside this window.
                val started = card.startDragAndDrop(ClipData.newPlainText("slot", slot.toString()),
                    View.DragShadowBuilder(card), slot, 0)
                if (started) {
                    card.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    lift(card, true)
                }
                true
            }
            card.setOnDragListener { _, event ->
                val from = event.localState as? Int
                when (event.action) {
                    // Only drags that started on one of these cards are accepted.
                    DragEvent.ACTION_DRAG_STARTED -> from != null
                    DragEvent.ACTION_DRAG_ENTERED -> {
                        if (from != slot) hover(card, true)
                        true
                    }
                    DragEvent.ACTION_DRAG_EXITED -> {
                        hover(card, false)
                        true
                    }
                    DragEvent.ACTION_DROP -> {
                        hover(card, false)
                        if (from != null && from != slot && isIdle(slot) && isIdle(from)) {
                            val source = cards[from - 1]
                            // The lift is undone before the flight so the ghost starts from the
                            // card's resting size.
                            source.animate().cancel()
                            source.scaleX = 1f; source.scaleY = 1f; source.alpha = 1f
                            flying += source
                            fly(source, card) {
                                flying -= source
                                onSwap(from, slot)
                            }
                        }
                        true
                    }
                    DragEvent.ACTION_DRAG_ENDED -> {
                        hover(card, false)
                        if (from == slot && card !in flying) lift(card, false)
                        true
                    }
                    else -> true
                }
            }
        }
    }

    private fun snapshot(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        return try {
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also {
                view.draw(Canvas(it))
            }
        } catch (_: Throwable) {
            null
        }
    }

    // The dragged card dims and shrinks while its shadow is carried around.
    private fun lift(card: View, lifting: Boolean) {
        card.animate().cancel()
        if (lifting) {
            card.animate().alpha(0.45f).scaleX(0.94f).scaleY(0.94f)
                .setDuration(160).setInterpolator(DecelerateInterpolator()).start()
        } else {
            card.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(260).setInterpolator(OvershootInterpolator(2.2f)).start()
        }
    }

    // The card under the finger swells a little to say "drop here".
    private fun hover(card: View, hovering: Boolean) {
        card.animate().scaleX(if (hovering) 1.06f else 1f).scaleY(if (hovering) 1.06f else 1f)
            .setDuration(if (hovering) 140L else 180L)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }
}
