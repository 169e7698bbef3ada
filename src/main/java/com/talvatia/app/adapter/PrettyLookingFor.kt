/*
 * Function object that formats one value through ProfileGlassUi.pretty and returns the result.
 */
package com.talvatia.app.adapter

import com.talvatia.app.util.ProfileGlassUi

internal object PrettyLookingFor : Function1<String, CharSequence> {
    override fun invoke(value: String): CharSequence =
        ProfileGlassUi.pretty(value)
}
