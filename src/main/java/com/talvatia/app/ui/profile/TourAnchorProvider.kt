package com.talvatia.app.ui.profile

import android.view.View

/** Supplies the tour anchor on each call, or null once the view binding is gone. */
internal class TourAnchorProvider(private val fragment: ProfileFragment) : () -> View? {
    /**
     * Checked on every call, so a provider held past view teardown yields null.
     */
    override fun invoke(): View? = if (fragment._binding != null) fragment.binding.verificationChip else null
}
