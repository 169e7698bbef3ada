/*
 * Shows BoostCelebrationDialog once per process on whichever FragmentActivity is resumed. request
 * stores the body and a deadline 30 s ahead, then calls tryShow. onActivityResumed calls tryShow
 * too, so a request made while no activity is resumed waits for the next resume. tryShow posts a
 * single check 1.2 s later that tests the deadline, the activity and its saved state again before
 * it clears the pending flag and queues the dialog on an idle handler. resumed is set only through
 * the lifecycle callbacks.
 */
package com.talvatia.app.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.talvatia.app.ui.plans.BoostCelebrationDialog
import java.lang.ref.WeakReference

/**
 * App-wide "you just boosted" celebration, shown on whichever activity is
 * resumed. A pending request waits until it can be shown, for at most
 * [WAIT_MS], and the dialog is shown at most once.
 */
object BoostCelebration : android.app.Application.ActivityLifecycleCallbacks {

    private const val WAIT_MS = 30_000L
    private const val SETTLE_MS = 1_200L

    private var resumed: WeakReference<Activity>? = null
    private var hasPending = false
    private var pendingBody: String? = null
    private var pendingUntil: Long = 0
    /**
     * True while a delayed check is posted, so only one check is in flight at a time.
     */
    private var scheduled = false
    private var shownOnce = false  // never re-fire while the process lives
    private val handler = Handler(Looper.getMainLooper())

    fun request(body: String?) {
        if (shownOnce) return
        hasPending = true
        pendingBody = body
        // A later request replaces the body and moves the deadline: a request at time T gives
        // pendingUntil = T + 30000.
        pendingUntil = System.currentTimeMillis() + WAIT_MS
        tryShow()
    }

    private fun tryShow() {
        if (!hasPending || scheduled) return
        // With no resumed FragmentActivity nothing is posted, and the request stays pending until
        // the next resume.
        val act = resumed?.get() as? FragmentActivity ?: return
        if (act.isFinishing || act.isDestroyed) return
        scheduled = true
        handler.postDelayed({
            scheduled = false
            if (!hasPending) return@postDelayed
            // An expired request is dropped and never retried.
            if (System.currentTimeMillis() > pendingUntil) { hasPending = false; return@postDelayed }
            val a = resumed?.get() as? FragmentActivity ?: return@postDelayed
            // The request stays pending in these cases, so the next resume can try again.
            if (a.isFinishing || a.isDestroyed || a.supportFragmentManager.isStateSaved) return@postDelayed
            hasPending = false
            val body = pendingBody
            // Wait for the main queue to go idle before showing the dialog.
            android.os.Looper.myQueue().addIdleHandler {
                if (!a.isFinishing && !a.isDestroyed && !a.supportFragmentManager.isStateSaved && !shownOnce) {
                    shownOnce = true
                    BoostCelebrationDialog.newInstance(body)
                        .show(a.supportFragmentManager, "boost_celebration")
                }
                // Returning false removes the idle handler after its single run.
                false
            }
        }, SETTLE_MS)
    }

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
        tryShow()
    }

    override fun onActivityPaused(activity: Activity) {
        // Clears the reference only when the activity being paused is the one being tracked.
        if (resumed?.get() === activity) resumed = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
