package com.talvatia.app.util

import android.view.View

/**
 * The target is a lambda, so the view lookup runs only when a caller invokes it.
 */
data class CoachStep(
    val title: String,
    val body: String,
    /** Resolves the view to spotlight, or `null` for none. */
    val target: (() -> View?)? = null,
    /** Demo shown on this step, or `null` for none. */
    val demo: CoachDemo? = null,
    /** Padding added around the target's bounds for the spotlight, in dp. */
    val spotlightPaddingDp: Float = 8f,
    /** Corner radius of the spotlight, in dp. */
    val spotlightCornerDp: Float? = null,
)
