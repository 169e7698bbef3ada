/*
 * Wraps a Glide load into an ImageView with a listener that takes over showing freshly fetched
 * images so it can animate them in, while failures and memory-cache hits get Glide's normal
 * handling.
 */
package com.talvatia.app.util

import android.graphics.drawable.Drawable
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Loads [url] with a fade-and-scale-in; images served from the memory cache are shown without it. */
fun ImageView.loadWithFadeIn(url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int = placeholder) {
    Glide.with(this)
        .load(url)
        .placeholder(placeholder)
        .error(error)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // Returning false lets Glide set memory-cache hits itself, so cached images appear
                // at once without the fade.
                if (dataSource == DataSource.MEMORY_CACHE) return false
                setImageDrawable(resource)
                animate().cancel()
                alpha = 0f; scaleX = 0.95f; scaleY = 0.95f
                animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(320).setInterpolator(DecelerateInterpolator()).start()
                // Returning true tells Glide the resource was handled, so it does not set the
                // drawable again over the animated one.
                return true
            }
        })
        .into(this)
}
