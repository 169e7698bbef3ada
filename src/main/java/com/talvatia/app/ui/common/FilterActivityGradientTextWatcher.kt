/*
 * A text watcher that reapplies a gradient to a TextView after each edit, using the character
 * range given at construction.
 */
package com.talvatia.app.ui.common

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class FilterActivityGradientTextWatcher(
    private val view: TextView,
    private val start: Int,
    private val end: Int,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Posting defers the gradient until the current edit handling has returned. start and end here
     * are the constructor's range, not the edited positions.
     */
    override fun afterTextChanged(s: Editable?) {
        view.post { gradientTextApply(view, start, end) }
    }
}
