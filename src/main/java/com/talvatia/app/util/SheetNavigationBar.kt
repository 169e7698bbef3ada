package com.talvatia.app.util

import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Paints the sheet window's navigation bar in the sheet's surface colour, so the sheet runs
 * down to the screen edge without a dark band under it. Icons turn dark on a light surface.
 * Call from onCreateDialog, before the dialog shows.
 */
fun BottomSheetDialog.matchNavigationBarToSheet() {
    val window = window ?: return
    // Material sheets are filled with colorSurface; white when the theme doesn't set one.
    val value = TypedValue()
    val color = if (context.theme.resolveAttribute(com.google.android.material.R.attr.colorSurface, value, true) &&
        value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
    ) value.data else Color.WHITE
    // The bar colour only applies while the window draws the system bar backgrounds itself.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.navigationBarColor = color
    val light = ColorUtils.calculateLuminance(color) > 0.5
    // Light navigation bar icons exist from API 26.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = light
    }
}
