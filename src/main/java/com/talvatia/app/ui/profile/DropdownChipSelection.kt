/*
 * Shows a chip's raw value in the dropdown as its display label, passing false so no filtering
 * runs, then refreshes the completion bar.
 */
package com.talvatia.app.ui.profile

import android.widget.AutoCompleteTextView
import com.talvatia.app.util.LookupLabels

internal class DropdownChipSelection(
    private val view: AutoCompleteTextView,
    private val activity: CompleteProfileActivity
) : (String) -> Unit {
    override fun invoke(raw: String) {
        view.setText(LookupLabels.display(raw), false)
        activity.updateCompletionBar()
    }
}
