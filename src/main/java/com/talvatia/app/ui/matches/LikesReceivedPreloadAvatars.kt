/*
 * Concurrently loads each sender's first photo in the given scope, suspending until all loads
 * finish.
 */
package com.talvatia.app.ui.matches

import android.content.Context
import android.graphics.drawable.Drawable
import com.talvatia.app.network.model.discovery.SwipeReceivedDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun preloadAvatarDrawables(
    scope: CoroutineScope,
    items: List<SwipeReceivedDto>,
    appContext: Context,
): List<Result<Drawable>> {
    val urls =
        items.mapNotNull { it.sender?.profile?.photos?.firstOrNull() }
    return urls.map { url -> scope.async { preloadAvatar(appContext, url) } }.awaitAll()
}
