/*
 * Wraps ChatActivity.performBlockReport as a (choice, reason) function, binding the other user's
 * id given at construction.
 */
package com.talvatia.app.ui.chat

import com.talvatia.app.ui.common.BlockReportChoice

internal class BlockReportListener(
    private val activity: ChatActivity,
    private val otherUserId: String
) : (BlockReportChoice, String) -> Unit {
    override fun invoke(choice: BlockReportChoice, finalReason: String) {
        activity.performBlockReport(choice, finalReason, otherUserId)
    }
}
