package com.talvatia.app.util

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.talvatia.app.R
import java.util.WeakHashMap
import kotlin.math.pow
import kotlin.math.sin

/**
 * App-wide pulse for notification badges.
 *
 * One shared ticker serves every badge: every [PERIOD_MS] it fires a
 * [BEAT_MS] beat that scales all visible, attached badges up and back.
 * Badges are held weakly, so views that go away drop out on their own.
 */
object BadgePulse {

    /** Badge view ids, whitelisted by resource entry name at runtime. */
    private val IDS = setOf(
        "discoverNavBadge", "matchesNavBadge", "giftsNavBadge", "profileNavBadge",
        "notificationBadge",
        "likesBadge", "matchesBadge", "messagesBadge",
        "requestsBadge", "acceptedBadge", "rejectedBadge",
        "cartBadge",
        "boostCreditBadge",
        "visitorNewBadge",
        "supportButtonBadge",
        "myRequestsBadge"
    )

    /**
     * BEAT_MS has to stay below PERIOD_MS. A badge still scaled from an earlier beat fails the
     * scale == 1 check and sits out the next beat.
     */
    private const val PERIOD_MS = 5_000L   // 12 beats/min
    private const val BEAT_MS = 700L

    /**
     * Used as a weak set: only the keys matter, and the Boolean value is never read.
     */
    private val badges = WeakHashMap<View, Boolean>()
    private val main = Handler(Looper.getMainLooper())
    private var running = false

    /**
     * Walk the tree and attach every whitelisted badge. Views that are
     * already attached are skipped, so re-walking is harmless.
     */
    fun applyToTree(root: View) {
        if (root.id != View.NO_ID && root !in badges) {
            // getResourceEntryName throws for ids that have no resource entry. Those views are
            // treated as non-badges rather than crashing the walk.
            val entry = runCatching { root.resources.getResourceEntryName(root.id) }.getOrNull()
            if (entry != null && entry in IDS) attach(root)
        }
        if (root is android.view.ViewGroup) {
            for (i in 0 until root.childCount) applyToTree(root.getChildAt(i))
        }
    }

    /** Make one badge alive. Safe to call twice for the same view. */
    fun attach(badge: View) {
        badges[badge] = true
        if (!running) {
            running = true
            // running is never reset, so once the first badge attaches the ticker keeps reposting
            // itself even when no badge is live.
            scheduleNext()
        }
    }

    /** Align the next beat to a multiple of PERIOD_MS on the uptime clock so all badges pulse together. */
    private fun scheduleNext() {
        val now = SystemClock.uptimeMillis()
        // This rounds up to the next multiple. For example, now = 12_300 gives 15_000, and now =
        // 15_000 gives 20_000, so the post is always strictly in the future.
        val next = ((now / PERIOD_MS) + 1) * PERIOD_MS
        main.postAtTime({ beat(); scheduleNext() }, next)
    }

    private fun beat() {
        // Only badges that are attached, shown and not currently faded or
        // scaled by something else take part in this beat.
        val live = badges.keys.filter {
            // A scale other than 1 here also covers a badge that is still mid-beat.
            it.isAttachedToWindow && it.isShown && it.alpha == 1f && it.scaleX == 1f && it.scaleY == 1f
        }.toList()
        if (live.isEmpty()) return
        // Tag them for this beat; a badge whose tag is cleared meanwhile is
        // left alone by the update and end listeners.
        live.forEach { it.setTag(R.id.tag_badge_beating, true) }

        // One animator drives the whole pulse across all visible badges:
        // an ease-out rise to 1.16x, then a smooth settle back to 1x.
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = BEAT_MS
            addUpdateListener { a ->
                val t = a.animatedFraction
                // For t < 0.32 the scale rises from 1.0 to 1.16. At u = 0 the settle branch also
                // gives 1.16, so the curve is continuous. At u = 0.5 it gives 1 + 0.08 - 0.04*0.5
                // = 1.06, and at u = 1 it gives 1.0.
                val s = if (t < 0.32f) {
                    1f + 0.16f * (1f - (1f - t / 0.32f).pow(2))       // ease-out up
                } else {
                    val u = (t - 0.32f) / 0.68f
                    1f + 0.16f * (1f - u) - 0.04f * sin(u * Math.PI).toFloat() * (1f - u)  // smooth settle
                }
                live.forEach {
                    if (it.getTag(R.id.tag_badge_beating) == true) { it.scaleX = s; it.scaleY = s }
                }
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    live.forEach {
                        if (it.getTag(R.id.tag_badge_beating) == true) {
                            it.scaleX = 1f; it.scaleY = 1f
                        }
                        // The tag is cleared for every badge in this beat, so the next beat starts
                        // untagged.
                        it.setTag(R.id.tag_badge_beating, null)
                    }
                }
            })
        }
        anim.start()
    }
}
