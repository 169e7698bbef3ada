/*
 * A selection callback that stores a copy of the chosen values and updates the field's text from
 * them.
 */
package com.talvatia.app.ui.common

import android.widget.TextView

class FilterActivityMultiSelectFieldListener(
    private val activity: FilterActivity,
    private val setSelected: (MutableSet<String>) -> Unit,
    private val field: TextView,
) : Function1<Set<String>, Unit> {
    override fun invoke(selection: Set<String>) {
        // Copies into a new mutable set, so later edits to the stored set do not affect the
        // caller's selection.
        setSelected(selection.toMutableSet())
        activity.setFieldText(field, selection, "Any")
    }
}
