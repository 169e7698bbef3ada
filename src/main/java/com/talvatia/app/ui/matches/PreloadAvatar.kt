/*
 * Loads an avatar through Glide as a 256×256 center-cropped drawable. It blocks the calling thread
 * for at most 2500 ms on the request future. Any exception, including a timeout, is returned as a
 * failed Result instead of being thrown.
 */
package com.talvatia.app.ui.matches

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talvatia.app.util.MediaUrl
import java.util.concurrent.TimeUnit

internal suspend fun preloadAvatar(
    context: Context,
    url: String
): Result<Drawable> = runCatching {
    val target = Glide.with(context)
        .load(MediaUrl.resolve(url))
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .override(256, 256)
        .centerCrop()
        .submit()
    try {
        target.get(2500, TimeUnit.MILLISECONDS)
    } finally {
        // Clears the request whether get returned or threw, so the Glide target is released on
        // both paths.
        Glide.with(context).clear(target)
    }
}
