/*
 * Renders the fragment's tips bulb, if one exists, with true, but only while the view binding
 * still exists.
 */
package com.talvatia.app.ui.profile

internal class TourBulbRenderer(private val fragment: ProfileFragment) : () -> Unit {
    override fun invoke() {
        if (fragment._binding != null) fragment.tipsBulb?.render(true)
    }
}
