package com.talvatia.app.util

import android.text.InputType
import android.widget.EditText
import android.widget.ImageView
import com.talvatia.app.R

/**
 * Wires an ImageView as a show/hide password toggle for the given EditText.
 * Flips between design_ic_visibility (hidden → shows "show" action) and
 * design_ic_visibility_off (visible → shows "hide" action).
 */
fun wirePasswordToggle(editText: EditText, toggleIcon: ImageView) {
    var visible = false
    ButtonPressEffect.exclude(toggleIcon)
    toggleIcon.setOnClickListener {
        visible = !visible
        // Saved before the inputType change and restored after it. selectionStart is -1 when there
        // is no selection, so it is clamped to 0.
        val cursor = editText.selectionStart.coerceAtLeast(0)
        val typeface = editText.typeface
        editText.inputType = if (visible) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        editText.typeface = typeface
        // Clamped to the current text length so the restored cursor never points past the end.
        editText.setSelection(cursor.coerceAtMost(editText.text?.length ?: 0))
        toggleIcon.setImageResource(
            if (visible) R.drawable.design_ic_visibility_off else R.drawable.design_ic_visibility
        )
        ButtonPressEffect.playClickBounce(toggleIcon, 0.82f, 200L, 280L)
    }
}
