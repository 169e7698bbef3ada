package com.talvatia.app.util

import android.widget.AutoCompleteTextView

/**
 * Opens the dropdown on the very first tap. A tap on an unfocused field only moves focus there
 * and never reaches its click listener, so the list is shown when focus arrives by touch.
 * Focus reached by keyboard navigation leaves the list closed.
 */
fun AutoCompleteTextView.openOnFirstTap() {
    setOnFocusChangeListener { v, hasFocus ->
        // Posted so the list opens after the focus change has settled and the window is ready.
        if (hasFocus && v.isInTouchMode) post {
            if (hasFocus() && windowToken != null && !isPopupShowing) showDropDown()
        }
    }
}
