package com.talvatia.app.util

import android.os.Build
import android.view.View

/**
 * Keeps the system autofill service (saved addresses, phone numbers, passwords) off this
 * field, so its suggestion popup never covers the app's own dropdowns and checks. Autofill
 * exists from API 26; earlier versions have nothing to turn off.
 */
fun View.disableAutofill() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
    }
}
