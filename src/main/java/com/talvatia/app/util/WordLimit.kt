package com.talvatia.app.util

import android.animation.ObjectAnimator
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.EditText
import com.talvatia.app.R
import com.google.android.material.textfield.TextInputLayout

/**
 * Caps an input field by BOTH word count and character count while the user types.
 * Once a cap is hit it blocks further input and surfaces a small
 * "That's the limit" hint under the field.
 *
 * Works with any [EditText], including ones inside a TextInputLayout (the hint
 * error is shown via the layout automatically when present).
 */
object WordLimit {

    const val OCCUPATION_WORDS = 5
    const val OCCUPATION_CHARS = 35
    const val AMBITION_WORDS = 12
    const val AMBITION_CHARS = 70

    /**
     * @param maxWords maximum number of words
     * @param maxChars maximum number of characters
     * @param hint     what to show when the input is empty, so the user knows
     *                 what the limit is for, e.g. "Your occupation (up to 5 words)"
     */
    fun apply(input: EditText, maxWords: Int, maxChars: Int, hint: String) {
        // 1) Show the limit as the field's placeholder.
        input.hint = hint

        val onLimit = { showLimit(input, "That's the limit - up to $maxWords words or $maxChars characters") }

        // 2) Character cap - refuse insertions beyond maxChars
        val lengthFilter = LengthCap(maxChars, onLimit)
        // 3) Word cap - refuse insertions that would create a word beyond maxWords
        val wordFilter = WordFilter(maxWords, onLimit)
        // The watcher below trims any text that still ends up over either cap.
        input.filters = arrayOf(lengthFilter, wordFilter)

        input.addTextChangedListener(object : TextWatcher {
            private var trimming = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The trimming flag stops the replace below from re-entering this method. Text
                // already within both caps is left untouched.
                if (trimming || s == null || (wordCount(s) <= maxWords && s.length <= maxChars)) return
                val trimmed = trimToLimit(s.toString(), maxWords, maxChars)
                trimming = true
                val previousFilters = s.filters
                // Filters are cleared so LengthCap and WordFilter cannot reject or cut the
                // replacement. They are restored right after.
                s.filters = emptyArray()
                s.replace(0, s.length, trimmed)
                s.filters = previousFilters
                trimming = false
                // Puts the cursor at the end, because the whole text was replaced.
                input.setSelection(trimmed.length)
                onLimit()
            }
        })
    }

    /**
     * Example: "a b c d e f" with 5 words and 35 chars gives "a b c d e". The text is first cut to
     * maxChars, then after the last allowed word, which drops trailing whitespace. maxWords must
     * be at least 1 when the text has more words than that.
     */
    internal fun trimToLimit(text: String, maxWords: Int, maxChars: Int): String {
        val capped = text.take(maxChars)
        val matches = Regex("\\S+").findAll(capped).toList()
        return if (matches.size <= maxWords) capped else capped.substring(0, matches[maxWords - 1].range.last + 1)
    }

    /** Occupation: 5 words / 35 characters. */
    fun applyOccupation(input: EditText) = apply(input, OCCUPATION_WORDS, OCCUPATION_CHARS, "Your occupation (up to 5 words)")

    /** Ambition: 12 words / 70 characters. */
    fun applyAmbition(input: EditText) = apply(input, AMBITION_WORDS, AMBITION_CHARS, "Your ambition (up to 12 words)")

    // ── Enforcement ──────────────────────────────────────────────────────────

    private class LengthCap(
        private val max: Int,
        private val onLimit: () -> Unit
    ) : InputFilter {
        private val inner = InputFilter.LengthFilter(max)
        override fun filter(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? {
            val result = inner.filter(source, start, end, dest, dstart, dend)
            // LengthFilter returns null when the whole insertion fits. Any non-null shorter result
            // means part of it was dropped, and only then is the limit shown.
            if (result != null && result.length < end - start) onLimit()
            return result
        }
    }

    private class WordFilter(
        private val maxWords: Int,
        private val onLimit: () -> Unit
    ) : InputFilter {
        override fun filter(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? {
            // What the field would look like after this edit
            val after = dest.toString().substring(0, dstart) +
                    source.subSequence(start, end) +
                    dest.toString().substring(dend)

            // The count is taken over the whole resulting text, so an over-limit paste is rejected
            // entirely rather than cut.
            if (wordCount(after) > maxWords) {
                onLimit()
                return ""            // block the edit
            }

            // At the word limit, stop creating a blank word at the end. This lets
            // users keep editing existing words without duplicating spaces/newlines.
            if (wordCount(after) == maxWords && dstart == dest.length &&
                after.endsWith(" ") && !dest.endsWith(" ")
            ) {
                onLimit()
                return ""
            }
            return null              // allow as-is
        }
    }

    /**
     * Trimming first avoids an empty leading token. Blank or empty text counts as 0.
     */
    internal fun wordCount(text: CharSequence) =
        text.trim().split("\\s+".toRegex()).count { it.isNotEmpty() }

    // ── "That's the limit" hint ──────────────────────────────────────────────

    internal fun showLimit(input: EditText, message: String) {
        // The layout is looked up once, outside the posted block.
        val layout = findTextInputLayout(input)
        // Deferred because this runs from inside a filter or watcher while the edit is still in
        // progress.
        input.post {
            // Show the limit as a little red error under the field
            if (layout != null) {
                layout.isErrorEnabled = true
                layout.error = message
            }

            // Subtle horizontal nudge = "you've hit the wall"
            (input.getTag(R.id.tag_word_limit_token) as? ObjectAnimator)?.cancel()
            // Resets the offset so an interrupted nudge restarts from the field's rest position.
            input.translationX = 0f
            val d = input.resources.displayMetrics.density
            val shake = ObjectAnimator.ofFloat(
                input, View.TRANSLATION_X,
                0f, -6f * d, 6f * d, -4f * d, 4f * d, 0f
            ).apply {
                duration = 320
                start()
            }

            // Haptic feedback (respects system haptics)
            input.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)

            // Auto-dismiss the hint after a moment
            val token = shake
            // Each call stores a fresh token, so only the latest call's delayed clear removes the
            // error. Earlier ones find a different token and do nothing.
            input.setTag(R.id.tag_word_limit_token, token)
            input.postDelayed({
                if (input.getTag(R.id.tag_word_limit_token) === token && layout != null) {
                    layout.error = null
                    layout.isErrorEnabled = false
                }
            }, 1800)
        }
    }

    private fun findTextInputLayout(view: View): TextInputLayout? {
        var parent = view.parent
        while (parent != null) {
            // Walks every ancestor, not just the direct parent. Returns null when no
            // TextInputLayout encloses the view.
            if (parent is TextInputLayout) return parent
            parent = parent.parent
        }
        return null
    }
}
