package com.talvatia.app.util

import android.app.Activity
import android.content.Context
import android.view.Choreographer
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.talvatia.app.ui.common.ConfirmActionBottomSheet

/**
 * First-run guided tours for screens with invisible functionality.
 *
 * Owns the whole first-use story: the first eligible visit to any tour asks
 * once — with a confirmation sheet — whether the user wants guides (choice
 * recorded in the shared `"{userId}:asked_about_tips"` key). "Not now"
 * silently marks every tour seen; "Show me" plays tours as they come up.
 * Seen flags live in SharedPreferences, scoped to the signed-in user.
 */
object CoachMarks {

    // ── Tour ids (each play-once) ────────────────────────────────────────
    const val TOUR_DISCOVER = "discover_v2"
    /**
     * Ids are stored in preference keys. A renamed id counts as unseen, so that tour plays again.
     */
    const val TOUR_HEART = "heart_v1"
    const val TOUR_GIFTS = "gifts_v1"
    const val TOUR_PROFILE = "profile_v1"
    private const val PREFS = "coach_marks"

    /**
     * markAllSeen and pendingCount cover only this list. A tour left out is not silenced by "Not
     * now".
     */
    private val ALL_TOURS = listOf(TOUR_DISCOVER, TOUR_HEART, TOUR_GIFTS, TOUR_PROFILE)

    /** Currently showing overlay, or null — used to step aside for dialogs. */
    internal var active: CoachOverlay? = null
        private set
    fun isActive(): Boolean = active != null

    /** Close the live coach so a blocking dialog isn't hijacked. */
    fun dismissActive() {
        active?.close()
    }

    // ── Per-user seen state ──────────────────────────────────────────────

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Keys are per user id. For example, user "42" and TOUR_HEART give "42:heart_v1".
     */
    private fun key(tour: String): String = "${SessionManager.getUserId()}:$tour"

    fun hasSeen(context: Context, tour: String): Boolean =
        prefs(context).getBoolean(key(tour), false)

    private fun askedKey(): String = "${SessionManager.getUserId()}:asked_about_tips"

    fun hasAskedAboutTips(context: Context): Boolean =
        prefs(context).getBoolean(askedKey(), false)

    /** Number of tours still unseen. */
    fun pendingCount(context: Context): Int =
        ALL_TOURS.count { !hasSeen(context, it) }
    /** The not-yet-seen tours themselves. Empty when every tour has been seen. */
    fun pendingTours(context: Context): List<String> =
        ALL_TOURS.filterNot { hasSeen(context, it) }

    fun markSeen(context: Context, tour: String) {
        prefs(context).edit().putBoolean(key(tour), true).apply()
    }

    fun markAllSeen(context: Context) {
        ALL_TOURS.forEach { markSeen(context, it) }
    }

    /** Wipe this user's tour state so every guide runs again. */
    fun reset(context: Context) {
        val p = prefs(context)
        val prefix = "${SessionManager.getUserId()}:"
        val editor = p.edit()
        // This also removes the asked key, which is put back just below.
        p.all.keys.filter { it.startsWith(prefix) }.forEach { editor.remove(it) }
        // Keep the ask marked as answered, so replayed tours start without the confirm.
        editor.putBoolean(askedKey(), true)
        editor.apply()
        // Re-arm the swipe cue too — it has its own seen-state.
        SwipeCuePrefs.reset(context)
    }

    // ── Tour start ───────────────────────────────────────────────────────

    // Delay before starting a tour, so screen content is laid out first.
    const val START_DELAY_MS = 380L

    /** True while the "want tips?" confirm is pending; new tours wait it out. */
    private var asking = false

    /**
     * Start [tour] with its recorded [steps] once per user — but first (the
     * first eligible visit ever) show the one-time "want tips?" confirm.
     * "Not now" marks every tour seen and plays nothing; "Show me" records
     * the preference and starts the tour. Returns true if a tour started now;
     * false otherwise (already seen, another tour showing, or deferred behind
     * the ask). [onFinished] fires when the tour closes, or when the user
     * declines the tips.
     */
    fun startOnce(
        activity: Activity,
        tour: String,
        steps: List<CoachStep>,
        onFinished: (() -> Unit)? = null,
    ): Boolean {
        if (steps.isEmpty() || active != null) return false
        if (hasSeen(activity, tour)) return false
        if (activity.isFinishing || activity.isDestroyed) return false

        // On "Show me", startOnce runs again and rechecks every guard, because state may change
        // while the sheet is up.
        if (!hasAskedAboutTips(activity)) {
            askAboutTips(activity) { show ->
                if (show) startOnce(activity, tour, steps, onFinished) else onFinished?.invoke()
            }
            return false
        }

        val root = activity.window?.decorView as? ViewGroup ?: return false
        // Marked seen before showing, so an interrupted tour does not replay.
        prefs(activity).edit().putBoolean(key(tour), true).apply()

        val overlay = CoachOverlay(activity, steps) { closed ->
            if (active === closed) active = null
            onFinished?.invoke()
        }
        active = overlay
        root.addView(overlay, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        ))
        overlay.begin()
        return true
    }

    /**
     * Show the "want quick tips?" confirm, then report the user's answer via
     * [onAnswer] (true = show me, false = not now). The answer is recorded so
     * we never ask again; "Not now" additionally silences every tour. If the
     * sheet can't be presented (recreated state, activity gone) the ask is
     * NOT consumed — it retries on the next eligible visit — and [onAnswer]
     * is not called.
     */
    private fun askAboutTips(activity: Activity, onAnswer: (Boolean) -> Unit) {
        // A second tour that arrives while the sheet is pending gets no callback. It waits for its
        // next eligible visit.
        if (asking) return
        val host = activity as? FragmentActivity ?: return
        // Committing the sheet's fragment after state is saved would throw.
        if (host.supportFragmentManager.isStateSaved) return
        asking = true
        // Record the answer and release the guard.
        fun answer(show: Boolean) {
            asking = false
            // Recorded before onAnswer, so the re-entered startOnce passes hasAskedAboutTips
            // instead of asking again.
            prefs(activity).edit().putBoolean(askedKey(), true).apply()
            if (!show) markAllSeen(activity)
            onAnswer(show)
        }
        // Show the sheet after a short delay, once frames are smooth. If the
        // screen is already gone, the sheet never shows and `asking` would
        // stick — release it after a timeout.
        host.window?.decorView?.postDelayed({
            whenFramesSmooth {
                if (host.isFinishing || host.isDestroyed || host.supportFragmentManager.isStateSaved) {
                    asking = false  // screen's gone — nothing to show.
                    return@whenFramesSmooth
                }
                ConfirmActionBottomSheet(
                    message = "Want a quick tour? 💡",
                    confirmText = "Show me",
                    cancelText = "Not now",
                    onCancel = { answer(false) },
                    onConfirm = { answer(true) },
                ).show(host.supportFragmentManager, "ask_about_tips")
            }
        }, 700L)
        // The 700 ms delay plus up to 4 s of frame waiting is 4.7 s, so at 7 s the show attempt
        // has already run.
        host.window?.decorView?.postDelayed({
            if (asking && host.supportFragmentManager.findFragmentByTag("ask_about_tips") == null) {
                asking = false
            }
        }, 7_000L)
    }

    /** Run [then] once frames have been smooth for [needed] consecutive frames
     *  — or, after [maxWaitMs], give up and run it regardless, so it can never
     *  get stuck. Measures real frame cadence rather than a fixed delay. */
    private fun whenFramesSmooth(needed: Int = 14, maxWaitMs: Long = 4_000L, then: () -> Unit) {
        val choreographer = Choreographer.getInstance()
        val start = System.nanoTime()
        var last = 0L
        var smooth = 0
        choreographer.postFrameCallback(object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                // The first frame has no predecessor and only records its time.
                if (last != 0L) {
                    // A gap over 25 ms (slower than 40 fps) resets the count. At 60 Hz, 14 frames
                    // take about 233 ms.
                    smooth = if ((frameTimeNanos - last) < 25_000_000L) smooth + 1 else 0
                }
                last = frameTimeNanos
                // frameTimeNanos shares System.nanoTime's timebase, so it can be compared with
                // start.
                val overtime = (frameTimeNanos - start) / 1_000_000L > maxWaitMs
                if (smooth >= needed || overtime) {
                    then()
                } else {
                    choreographer.postFrameCallback(this)
                }
            }
        })
    }
}
