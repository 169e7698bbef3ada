/*
 * Suspends until the permission fetch completes and returns its result, which may be null.
 */
package com.talvatia.app.ui.discovery

import com.talvatia.app.network.model.chat.MessagePermissionDto
import kotlinx.coroutines.Deferred

internal suspend fun awaitPermission(fetch: Deferred<MessagePermissionDto?>): MessagePermissionDto? =
                fetch.await()
