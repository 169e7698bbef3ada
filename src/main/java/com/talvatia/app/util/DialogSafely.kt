package com.talvatia.app.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Shows [dialog] under [tag] when the activity can still take a fragment transaction. When it
 * can't (finishing, destroyed, or its state already saved) the dialog is skipped and [fallback]
 * runs instead, so the flow the dialog would have continued is never stranded.
 */
fun FragmentActivity.showDialogSafely(dialog: DialogFragment, tag: String, fallback: () -> Unit) {
    val fm = supportFragmentManager
    if (isFinishing || isDestroyed || fm.isStateSaved) {
        fallback()
        return
    }
    try {
        dialog.show(fm, tag)
    } catch (_: IllegalStateException) {
        fallback()
    }
}
