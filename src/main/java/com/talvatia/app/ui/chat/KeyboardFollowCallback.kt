/*
 * Keeps the chat layout's bottom in step with the keyboard while it animates. onPrepare raises a
 * shared flag for IME animations, and onProgress reapplies the bottom from each frame's insets
 * while that flag is set. onEnd clears the flag and applies the settled root insets once more.
 */
package com.talvatia.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

internal class KeyboardFollowCallback(
    private val typeIme: Int,
    private val imeAnimating: kotlin.jvm.internal.Ref.BooleanRef,
    private val typeNav: Int,
    private val root: ConstraintLayout
) : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {

    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        if ((animation.typeMask and typeIme) != 0) imeAnimating.element = true
    }

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        if (imeAnimating.element) {
            ChatActivity.setupKeyboardFollowApplyBottom(typeIme, typeNav, root, insets)
        }
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        // Non-IME animations, such as the navigation bar's, leave the flag unchanged.
        if ((animation.typeMask and typeIme) == 0) return
        imeAnimating.element = false
        val insets = ViewCompat.getRootWindowInsets(root) ?: return
        ChatActivity.setupKeyboardFollowApplyBottom(typeIme, typeNav, root, insets)
    }
}
