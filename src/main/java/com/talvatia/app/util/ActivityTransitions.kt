package com.talvatia.app.util

import android.app.Activity
import android.content.Intent
import com.talvatia.app.R

/**
 * Starts [intent] from [activity] with the app's standard forward transition (the filter_open
 * pair). Onboarding screens remap that pair to their chunky forward slide, see
 * OnboardingBaseActivity.overridePendingTransition.
 */
fun startActivityWithFade(activity: Activity, intent: Intent) {
    activity.startActivity(intent)
    @Suppress("DEPRECATION")
    activity.overridePendingTransition(R.anim.filter_open_enter, R.anim.filter_open_exit)
}

/** Starts [intent] with a plain cross-fade, used for the full-screen photo viewer. */
fun startActivityWithCrossFade(activity: Activity, intent: Intent) {
    activity.startActivity(intent)
    @Suppress("DEPRECATION")
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

/** Starts [intent] with the soft open pair, the gentle rise used when a flow hands over. */
fun startActivitySoft(activity: Activity, intent: Intent) {
    activity.startActivity(intent)
    @Suppress("DEPRECATION")
    activity.overridePendingTransition(R.anim.soft_open_enter, R.anim.soft_open_exit)
}
