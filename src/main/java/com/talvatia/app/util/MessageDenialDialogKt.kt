@file:JvmName("MessageDenialDialogKt")

package com.talvatia.app.util

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.talvatia.app.ui.chat.MessageDenialDialog
import com.talvatia.app.ui.plans.PremiumBottomSheet

/**
 * Messaging-access denial: map a gate code to the matching UI:
 *
 *  - `PACKAGE_REQUIRED` → open the MESSAGE_PACK premium sheet.
 *  - the relationship denials → show the denial dialog positioned at the anchor.
 *  - anything else (including null) → no-op.
 *
 * [reason] is the raw error code string supplied by the caller.
 */
fun showMessageDenialDialog(
    context: Context,
    fragmentManager: FragmentManager,
    reason: String?,
    anchor: View? = null,
    otherUserId: String? = null,
    otherName: String? = null,
    onDismissed: () -> Unit = {},
) {
    when (reason) {
        "PACKAGE_REQUIRED" ->
            PremiumBottomSheet.showOnce(fragmentManager, anchor, "MESSAGE_PACK", onDismissed = onDismissed)

        "BLOCKED_BY_YOU", "AWAITING_ACCEPT", "REQUEST_DECLINED", "YOU_DISLIKED",
        "BLOCKED", "REQUEST_PENDING", "DISLIKED_BY_THEM" -> {
            // Centre of the anchor in screen coords, or (-1, -1) without an anchor.
            val loc = IntArray(2)
            val x: Float
            val y: Float
            if (anchor != null) {
                anchor.getLocationOnScreen(loc)
                x = loc[0] + anchor.width / 2f
                y = loc[1] + anchor.height / 2f
            } else {
                x = -1f
                y = -1f
            }
            MessageDenialDialog(reason, otherUserId, otherName, x, y, onDismissed).show(fragmentManager, "message_denial")
        }
        else -> Unit
    }
}
