package com.talvatia.app.util

import android.app.Activity
import android.os.Looper

/**
 * Runs the first-use-only costs of the app's heavier effects once per process, while the home
 * screen sits idle, so the first genie dialog doesn't stutter: the window capture and the blur
 * behind [GenieBackdrop] are exercised once and their results thrown away.
 */
object FirstUseWarmup {

    /** Wait after the screen settles before warming, so it never competes with the first frames. */
    private const val IDLE_DELAY_MS = 1_500L

    private var done = false

    /** Safe to call on every resume: only the first call schedules anything. */
    fun schedule(activity: Activity) {
        if (done) return
        done = true
        val decor = activity.window?.decorView ?: run { done = false; return }
        decor.postDelayed({
            // Waits for the main queue to go idle, so touch handling and layout come first.
            Looper.myQueue().addIdleHandler {
                if (activity.isFinishing || activity.isDestroyed) {
                    // The screen went away first; let the next resumed screen try again.
                    done = false
                } else {
                    GenieBackdrop.warmUp(activity)
                }
                false
            }
        }, IDLE_DELAY_MS)
    }
}
