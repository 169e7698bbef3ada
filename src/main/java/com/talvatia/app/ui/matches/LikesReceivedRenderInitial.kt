/*
 * Hands only the first 12 cached items to preloadAvatars.
 */
package com.talvatia.app.ui.matches

import com.talvatia.app.network.model.discovery.SwipeReceivedDto

suspend fun LikesReceivedFragment.renderInitial(cached: List<SwipeReceivedDto>) {
    preloadAvatars(cached.take(12))
}
