package com.talvatia.app.ui.profile

/**
 * When the view leaves the window, cancels its running animation and snaps
 * `scaleX`/`scaleY` and `translationZ` back to rest values.
 */
class DeepPressDetachListener : android.view.View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: android.view.View) = Unit
    /**
     * Cancel comes first so a running animation cannot overwrite the reset values on a later
     * frame.
     */
    override fun onViewDetachedFromWindow(v: android.view.View) {
        v.animate().cancel()
        v.scaleX = 1f
        v.scaleY = 1f
        v.translationZ = 0f
    }
}
