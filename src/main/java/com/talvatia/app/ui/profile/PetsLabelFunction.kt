/*
 * Formats a pets label for display through ProfileGlassUi.pretty.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.util.ProfileGlassUi

internal object PetsLabelFunction : (String) -> CharSequence {
    override fun invoke(it: String) = ProfileGlassUi.pretty(it)
}
