package com.talvatia.app.util

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talvatia.app.R
import java.lang.reflect.Field

/**
 * Tints the native EditText cursor blue: on API 28+ via the public setTextCursorDrawable; on older
 * versions by setting the framework's private mCursorDrawableRes field directly.
 */
object CursorTint {

    /** Apply the blue cursor to every EditText in this view tree. */
    fun applyToTree(root: View) {
        // The EditText and ViewGroup checks are independent, and the tree is walked depth-first.
        if (root is EditText) applyTo(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) applyToTree(root.getChildAt(i))
    }

    private fun applyTo(editText: EditText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            editText.textCursorDrawable = ContextCompat.getDrawable(editText.context, R.drawable.cursor_blue)
        } else {
            // Pre-P: the only way to change the cursor is TextView's private mCursorDrawableRes field.
            // Best-effort — if reflection fails the default cursor stays.
            runCatching {
                // The field holds a drawable resource id, so an Int is set rather than a Drawable.
                // A null field makes this a no-op.
                legacyCursorResField?.set(editText, R.drawable.cursor_blue)
            }
        }
    }

    // Cached reflective handle to TextView's mCursorDrawableRes; null if it can't be resolved.
    private val legacyCursorResField: Field? by lazy {
        // Resolved once. isAccessible is required because the field is private, and failure yields
        // null.
        runCatching { TextView::class.java.getDeclaredField("mCursorDrawableRes").apply { isAccessible = true } }
            .getOrNull()
    }
}
