/*
 * Records the chosen drinking value on the activity; no UI refresh follows.
 */
package com.talvatia.app.ui.profile

internal class DrinkingSelectionListener(
    private val activity: CompleteProfileActivity
) : (String) -> Unit {
    override fun invoke(value: String) {
        activity.selectedDrinking = value
    }
}
