/*
 * Records the chosen smoking value on the activity; no UI refresh follows.
 */
package com.talvatia.app.ui.profile

internal class SmokingSelectionListener(
    private val activity: CompleteProfileActivity
) : (String) -> Unit {
    override fun invoke(value: String) {
        activity.selectedSmoking = value
    }
}
