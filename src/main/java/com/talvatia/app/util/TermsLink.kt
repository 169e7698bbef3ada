/*
 * Builds the consent sentence as a SpannableString with one ClickableSpan over the Terms token,
 * then sets it on the TextView with LinkMovementMethod so that taps reach the span.
 */
package com.talvatia.app.util

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talvatia.app.R
import com.talvatia.app.ui.profile.TermsAndConditionsActivity

/**
 * Wires the "By continuing, you agree to our Terms & Conditions" consent note:
 * the "Terms & Conditions" part is a non-underlined link in lavender pink that
 * opens TermsAndConditionsActivity.
 */
fun TextView.setTermsConsentLink(context: Context) {
    val full = "By continuing, you agree to our Terms & Conditions"
    val token = "Terms & Conditions"
    // The token sits at the end of the sentence, so start is 32 and the span covers indices 32 to
    // 50, the full length.
    val start = full.indexOf(token)
    val text = SpannableString(full)
    text.setSpan(
        object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(Intent(context, TermsAndConditionsActivity::class.java))
            }

            override fun updateDrawState(ds: TextPaint) {
                // The super call applies the default link styling first, so the two lines below
                // override its underline and color.
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(context, R.color.lavender_pink)
            }
        },
        start,
        start + token.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    this.text = text
    // Without this movement method, the TextView does not pass taps to the ClickableSpan.
    movementMethod = LinkMovementMethod.getInstance()
    // A transparent highlight stops the link from showing a colored background while it is
    // pressed.
    highlightColor = Color.TRANSPARENT
}
