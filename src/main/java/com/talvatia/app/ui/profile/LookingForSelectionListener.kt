/*
 * Records the chosen looking-for value on the activity; no UI refresh follows.
 */
package com.talvatia.app.ui.profile

internal class LookingForSelectionListener(
    private val activity: CompleteProfileActivity
) : (String) -> Unit {
    override fun invoke(value: String) {
        activity.selectedLookingFor = value
    }
}
