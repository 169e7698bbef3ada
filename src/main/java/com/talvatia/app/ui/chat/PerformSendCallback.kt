/*
 * Asks ChatActivity to recheck message permission for the other user; does nothing when none is
 * set.
 */
package com.talvatia.app.ui.chat

internal class PerformSendCallback(private val activity: ChatActivity) : () -> Unit {
    override fun invoke() {
        activity.otherUserId?.let {
            activity.checkMessagePermission(it, false)
        }
    }
}
