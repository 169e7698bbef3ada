/*
 * A predicate that matches notifications not yet marked read.
 */
package com.talvatia.app.ui.common

import com.talvatia.app.network.NotificationDto

internal val UnreadNotificationTest: (NotificationDto) -> Boolean = { n -> !n.isRead }
