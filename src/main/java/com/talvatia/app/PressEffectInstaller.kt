package com.talvatia.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.talvatia.app.util.ButtonPressEffect
import java.util.Collections
import java.util.WeakHashMap

/**
 * Gives every activity the app-wide [ButtonPressEffect]. Once the activity has started (its
 * content set and its onCreate exclusions made), the effect is applied to the whole window and
 * again after each layout pass, so views that appear or become clickable later get it too;
 * views already handled are skipped by ButtonPressEffect itself.
 */
class PressEffectInstaller : Application.ActivityLifecycleCallbacks {

    /** Decor views already watched, held weakly so a finished activity is not kept. */
    private val watched: MutableSet<View> = Collections.newSetFromMap(WeakHashMap())

    override fun onActivityStarted(activity: Activity) {
        val decor = activity.window?.decorView ?: return
        if (!watched.add(decor)) return
        ButtonPressEffect.applyToTree(decor)
        decor.viewTreeObserver.addOnGlobalLayoutListener(
            ViewTreeObserver.OnGlobalLayoutListener { ButtonPressEffect.applyToTree(decor) }
        )
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
