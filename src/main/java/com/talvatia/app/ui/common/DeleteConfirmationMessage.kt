/*
 * Maps any notification to one fixed delete-confirmation prompt, ignoring its contents.
 */
package com.talvatia.app.ui.common

import com.talvatia.app.network.NotificationDto

internal object DeleteConfirmationMessage : (NotificationDto) -> String {
    override fun invoke(it: NotificationDto): String = "Delete this notification? 🗑️"
}
