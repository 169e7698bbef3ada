/*
 * Builds the note sheet in code without a layout file: a title, a two-to-four-line input and two
 * full-width buttons stacked in one vertical LinearLayout. Both buttons dismiss the dialog first
 * and then call onDone, so the caller continues with the sheet already closing. Text sizes are
 * given in sp and all spacing goes through the local dp helper.
 */
package com.talvatia.app.ui.gifts

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Asks for an optional note to go with the gift before checkout. "Send gift" hands on the trimmed
 * note, or null when it is blank; "Send without a note" hands on null. Dismissing the sheet
 * (back, tap outside) places no order.
 */
object GiftNotePrompt {

    fun show(activity: Activity, receiverName: String?, onDone: (note: String?) -> Unit) {
        val dialog = BottomSheetDialog(activity)
        val density = activity.resources.displayMetrics.density
        // Converts dp to whole pixels; at density 3.0, dp(20) gives 60 px.
        fun dp(v: Int) = (v * density).toInt()
        // A null or blank name reads "them".
        val who = receiverName?.takeIf { it.isNotBlank() } ?: "them"

        val title = TextView(activity).apply {
            text = "Add a note for $who"
            textSize = 18f
            setTextColor(Color.parseColor("#FF222222"))
        }
        val input = EditText(activity).apply {
            hint = "Say something nice (optional)"
            minLines = 2
            maxLines = 4
            gravity = Gravity.TOP or Gravity.START
        }
        val send = TextView(activity).apply {
            text = "Send gift"
            textSize = 15f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            background = GradientDrawable().apply {
                // A 24 dp radius is half of the 48 dp height set below, so the button's ends are
                // fully round.
                cornerRadius = dp(24).toFloat()
                setColor(Color.parseColor("#FF5E1BA8"))
            }
            setOnClickListener {
                dialog.dismiss()
                // A whitespace-only note becomes null, the same as sending without a note.
                onDone(input.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
            }
        }
        val skip = TextView(activity).apply {
            text = "Send without a note"
            textSize = 14f
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#FF5E1BA8"))
            setOnClickListener {
                dialog.dismiss()
                onDone(null)
            }
        }

        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(20), dp(20), dp(20))
            addView(title)
            addView(input, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = dp(12) })
            addView(send, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48))
                .apply { topMargin = dp(16) })
            addView(skip, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44))
                .apply { topMargin = dp(4) })
        }
        dialog.setContentView(content)
        dialog.show()
    }
}
