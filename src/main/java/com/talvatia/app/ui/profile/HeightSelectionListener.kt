package com.talvatia.app.ui.profile

internal class HeightSelectionListener(
    private val activity: CompleteProfileActivity
) : (Int) -> Unit {
    // value is the total height in inches
    override fun invoke(value: Int) {
        // Splits the total in inches, e.g. 70 becomes 5 feet 10 inches.
        activity.selectedFeet = value / 12
        activity.selectedInches = value % 12
        activity.updateHeightSummary()
    }
}
