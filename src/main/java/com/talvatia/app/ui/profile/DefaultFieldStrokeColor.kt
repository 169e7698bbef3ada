/*
 * Returns the default field stroke color, parsed from its hex string on each call.
 */
package com.talvatia.app.ui.profile

import android.graphics.Color

internal object DefaultFieldStrokeColor : () -> Int {
    override fun invoke(): Int = Color.parseColor("#FFE4E4E4")
}
