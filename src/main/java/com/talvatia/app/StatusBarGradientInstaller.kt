package com.talvatia.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import com.talvatia.app.util.BrandTint

/**
 * Paints the status bar of every activity with the brand gradient (purple to pink, the colours
 * of the gradient text and icons). The bar itself is made transparent and a strip as tall as the
 * status-bar inset sits at the back of the window, so a screen that draws its own content under
 * the status bar still covers it.
 */
class StatusBarGradientInstaller : Application.ActivityLifecycleCallbacks {

    override fun onActivityStarted(activity: Activity) {
        val window = activity.window ?: return
        val decor = window.decorView as? ViewGroup ?: return
        if ((0 until decor.childCount).any { decor.getChildAt(it) is GradientStrip }) return
        window.statusBarColor = Color.TRANSPARENT
        decor.addView(
            GradientStrip(activity),
            0,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP)
        )
        decor.requestApplyInsets()
    }

    /** Keeps its height equal to the status-bar inset it is given. */
    private class GradientStrip(context: Context) : View(context) {
        init {
            background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(BrandTint.c(0xFF7B3FD0.toInt()), BrandTint.c(0xFFF60672.toInt()))
            )
        }

        override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
            val top = WindowInsetsCompat.toWindowInsetsCompat(insets, this)
                .getInsets(WindowInsetsCompat.Type.statusBars()).top
            if (layoutParams.height != top) {
                layoutParams.height = top
                requestLayout()
            }
            return insets
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
