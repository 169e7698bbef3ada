/*
 * Finishes a banner slide. It removes the bitmap snapshot from the host's overlay and clears the
 * fragment's banner-animating flag, then resets the pager's translation, scale and alpha to rest.
 */
package com.talvatia.app.ui.profile

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup

import androidx.viewpager2.widget.ViewPager2

class SlideBannerEndListener(
    private val overlayHost: ViewGroup,
    private val snapshotDrawable: BitmapDrawable,
    private val fragment: ProfileFragment,
    private val pager: ViewPager2,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        overlayHost.overlay.remove(snapshotDrawable)
        fragment.isBannerAnimating = false
        // Cleanup of the overlay and flag comes first, so it still runs after the view binding is
        // gone; the pager is reset only while the binding exists.
        if (fragment._binding == null) return
        pager.translationX = 0f
    pager.scaleX = 1f
    pager.scaleY = 1f
    pager.alpha = 1f
    }
}
