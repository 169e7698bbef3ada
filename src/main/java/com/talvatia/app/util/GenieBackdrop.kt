/*
 * Blurs what lies behind a card view by overlaying two blurred bitmap layers and a black shade on
 * the activity window's decor view. The shade fades in at once, and the blurred layers fade in
 * when a background capture finishes. Each activity keeps a State with a user count, so cards
 * shown together share one set of layers, and only the last release fades them out and removes
 * them. A generation counter, bumped on each start and on the final release, makes late capture
 * callbacks drop their bitmaps.
 */
package com.talvatia.app.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.talvatia.app.R
import java.util.WeakHashMap

object GenieBackdrop {

    /**
     * Weak keys let an entry go once its activity is otherwise unreachable; nothing here removes
     * entries explicitly.
     */
    private val states = WeakHashMap<Activity, State>()
    /**
     * Cards already released, or never counted because show returned early; release checks and
     * sets this so that repeat calls change nothing.
     */
    private val released = WeakHashMap<View, Boolean>()

    private const val SHADE_ALPHA = 0.20f

    /**
     * Draws its bitmap stretched to the view's full size with filtering, so a 1/6-scale capture
     * fills the window; setting bitmap triggers a redraw.
     */
    private class BlurLayer(context: Context) : View(context) {
        private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        private val dst = Rect()
        var bitmap: Bitmap? = null
            set(value) { field = value; invalidate() }
        override fun onDraw(canvas: Canvas) {
            val bmp = bitmap ?: return
            dst.set(0, 0, width, height)
            canvas.drawBitmap(bmp, null, dst, paint)
        }
    }

    private class Layer(
        val window: Window,
        val soft: View,
        val deep: View,
        val shade: View,
    )

    /**
     * users counts the cards holding the backdrop; generation tags each start so that callbacks
     * from an older start can be told apart.
     */
    private class State {
        var layers: MutableList<Layer> = mutableListOf()
        var users = 0
        var generation = 0
    }

    /**
     * Unwraps ContextWrapper layers until an Activity turns up; returns null if the chain holds
     * none or a base context is null.
     */
    private fun activityOf(context: Context): Activity? {
        var c: Context = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext ?: break
        }
        return null
    }

    // The activity window plus every showing dialog window other than the card's own.
    private fun windowsBehind(activity: Activity, own: View): List<Window> {
        val out = mutableListOf(activity.window)
        val fm = (activity as? FragmentActivity)?.supportFragmentManager ?: return out
        fun walk(manager: FragmentManager) {
            for (frag in manager.fragments) {
                if (frag is DialogFragment && frag.dialog?.isShowing == true) {
                    val w = frag.dialog?.window
                    if (w != null && w.decorView !== own) out += w
                }
                // Recurses into child managers so that dialogs shown by nested fragments count
                // too.
                if (frag.isAdded) walk(frag.childFragmentManager)
            }
        }
        walk(fm)
        return out
    }

    fun show(card: View) {
        val activity = activityOf(card.context) ?: return
        val rootView = card.rootView
        val behind = windowsBehind(activity, rootView)
        // behind always starts with the activity window, so more than one entry means another
        // dialog is showing. Marking the card released keeps its later release from decrementing a
        // count it never added, and it means the loop below only ever sees the activity window.
        if (behind.size > 1) {
            released[card] = true
            return
        }

        val state = states.getOrPut(activity) { State() }
        released.remove(card)
        state.users++

        lightenDim(card)
        // Releases when the card leaves its window, so a dismissed dialog frees the backdrop even
        // without hide.
        card.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                release(card)
            }
        })

        // Only the first user builds layers; later cards share them.
        if (state.users > 1) return

        state.generation++
        val generation = state.generation

        for (window in behind) {
            val decor = window.decorView as? ViewGroup ?: continue
            val soft = BlurLayer(activity).apply { alpha = 0f }
            val deep = BlurLayer(activity).apply { alpha = 0f }
            val shade = View(activity).apply { setBackgroundColor(0xFF000000.toInt()); alpha = 0f }
            // Added in this order so that shade sits on top and deep covers soft.
            decor.addView(soft, ViewGroup.LayoutParams(-1, -1))
            decor.addView(deep, ViewGroup.LayoutParams(-1, -1))
            decor.addView(shade, ViewGroup.LayoutParams(-1, -1))
            state.layers += Layer(window, soft, deep, shade)

            shade.animate().alpha(SHADE_ALPHA).setDuration(160)
                .setInterpolator(FastOutSlowInInterpolator()).start()

            // Example: show sets generation to 1; if the last card is released before the capture
            // returns, release makes it 2 and this callback drops its bitmaps.
            capture(activity, window) { mild, strong ->
                // Ignore captures that finish after the backdrop was released or restarted.
                if (state.generation != generation || state.users == 0) return@capture
                soft.bitmap = mild
                deep.bitmap = strong
                soft.animate().alpha(1f).setDuration(110)
                    .setInterpolator(FastOutSlowInInterpolator()).start()
                // deep starts 30 ms later and runs longer, so the stronger blur settles over the
                // milder one.
                deep.animate().alpha(1f).setStartDelay(30).setDuration(170)
                    .setInterpolator(FastOutSlowInInterpolator()).start()
            }
        }
    }

    // Captures the window at 1/6 scale and hands back a lightly and a strongly blurred copy.
    private fun capture(activity: Activity, window: Window, done: (Bitmap, Bitmap) -> Unit) {
        val decor = window.decorView
        // Example: a 1080×2340 decor gives a 180×390 bitmap; coerceAtLeast keeps each side at
        // least 1 for decors narrower than 6 px.
        val w = (decor.width / 6).coerceAtLeast(1)
        val h = (decor.height / 6).coerceAtLeast(1)
        // A window that isn't laid out yields no capture and no callback, which leaves only the
        // shade.
        if (decor.width <= 0 || decor.height <= 0) return

        val raw = try {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        } catch (_: Throwable) {
            return
        }

        fun blurAndShow() {
            Thread {
                try {
                    // The mild copy is taken before raw is blurred in place, so both start from
                    // the same pixels; raw itself becomes the strong result.
                    val mild = raw.copy(Bitmap.Config.ARGB_8888, true)
                    stackBlur(mild, 3)
                    stackBlur(raw, 8)
                    // done runs on the main thread and is skipped if the activity is finishing; a
                    // failure on this thread is swallowed, so no callback arrives.
                    main.post { if (!activity.isFinishing) done(mild, raw) }
                } catch (_: Throwable) {}
            }.start()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // PixelCopy scales the window into raw's smaller size and reports on main; any
                // result other than success ends the capture.
                PixelCopy.request(window, raw, PixelCopy.OnPixelCopyFinishedListener { result ->
                    if (result == PixelCopy.SUCCESS) blurAndShow()
                }, main)
            } catch (_: Throwable) {}
        } else if (window === activity.window) {
            // Below O, only the activity window can be captured, through captureRawBackdrop, and
            // that path blurs with larger arguments.
            val bmp = activity.captureRawBackdrop() ?: return
            val target = bmp
            Thread {
                try {
                    val mild = target.copy(Bitmap.Config.ARGB_8888, true)
                    stackBlur(mild, 4)
                    stackBlur(target, 12)
                    main.post { if (!activity.isFinishing) done(mild, target) }
                } catch (_: Throwable) {}
            }.start()
        }
    }

    /**
     * Runs one capture of the activity window and recycles both results, so nothing is kept.
     */
    fun warmUp(activity: Activity) {
        val window = activity.window
        capture(activity, window) { mild, strong ->
            mild.recycle()
            strong.recycle()
        }
    }

    fun hide(card: View, ms: Long) {
        release(card)
    }

    private fun release(card: View) {
        // put returns the previous value, so an already released card stops here; show removes the
        // entry, which allows one release per show.
        if (released.put(card, true) == true) return
        val activity = activityOf(card.context) ?: return
        val state = states[activity] ?: return
        // Clamped so that the count never drops below zero.
        state.users = (state.users - 1).coerceAtLeast(0)
        if (state.users > 0) return

        // Bumping generation makes any capture still in flight discard its result.
        state.generation++
        for (layer in state.layers) {
            val soft = layer.soft
            val deep = layer.deep
            val shade = layer.shade
            soft.animate().cancel()
            deep.animate().cancel()
            shade.animate().cancel()
            shade.animate().alpha(0f).setStartDelay(0).setDuration(380)
                .setInterpolator(FastOutSlowInInterpolator())
                .withEndAction { (shade.parent as? ViewGroup)?.removeView(shade) }
                .start()
            deep.animate().alpha(0f).setStartDelay(0).setDuration(360)
                .setInterpolator(FastOutSlowInInterpolator())
                .withEndAction { (deep.parent as? ViewGroup)?.removeView(deep) }
                .start()
            // soft waits 140 ms and fades longest, so the strong blur and the shade clear first
            // while the mild blur lingers; each view removes itself from its parent when its fade
            // ends.
            soft.animate().alpha(0f).setStartDelay(140).setDuration(420)
                .setInterpolator(FastOutSlowInInterpolator())
                .withEndAction { (soft.parent as? ViewGroup)?.removeView(soft) }
                .start()
        }
        // The layers are forgotten at once, but their views stay in the decor until their fades
        // end.
        state.layers.clear()
    }

    // Caps the dialog's own dim so it does not darken the blur too much.
    private fun lightenDim(card: View) {
        val rootView = card.rootView ?: return
        // The tag is set even when the window has no dim.
        rootView.setTag(R.id.tag_genie_blurred, true)
        val lp = rootView.layoutParams as? WindowManager.LayoutParams ?: return
        if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND == 0) return
        // Example: a dim of 0.6 becomes 0.18, while 0.1 stays 0.1; the change takes effect only
        // through updateViewLayout.
        lp.dimAmount = lp.dimAmount.coerceAtMost(0.18f)
        try {
            val wm = card.context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            wm?.updateViewLayout(rootView, lp)
        } catch (_: Exception) {}
    }

    /**
     * Main-thread handler for PixelCopy results and for posting the blurred bitmaps back.
     */
    private val main = Handler(Looper.getMainLooper())
}
