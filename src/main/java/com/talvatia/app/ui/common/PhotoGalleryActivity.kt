/*
 * Shows a list of image URLs full screen in a horizontal pager with pinch zoom, opened at a given
 * index from the launch intent. Each page change fans out from the pager callback to the counter,
 * the arrows, a segmented indicator, a thumbnail strip and a crossfading blurred backdrop; taps,
 * arrows and thumbnails all move pages through one fake-drag stepper. Zoom state is shared through
 * the pager's user-input flag: a page zoomed past a small tolerance locks out swiping and
 * swipe-down dismissal. onCreate must inflate and set the binding before any helper runs, and the
 * indicator and strip views must exist before they are updated.
 */
package com.talvatia.app.ui.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.databinding.ActivityPhotoGalleryBinding
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.MediaUrl
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.card.MaterialCardView

import kotlin.math.abs

/**
 * Fullscreen photo gallery. Launched with a photo list and the start index;
 * the activity renders a blurred backdrop, a pinch-zoom pager, a segmented
 * photo indicator and a bottom thumbnail strip.
 */
class PhotoGalleryActivity : BaseActivity() {

    companion object {
        private const val EXTRA_IMAGES = "extra_images"
        private const val EXTRA_START_INDEX = "extra_start_index"
        /**
         * Scales up to 1.03 still count as unzoomed, so tiny leftover zoom after a pinch does not
         * lock swiping or dismissal.
         */
        private const val ZOOMED_THRESHOLD = 1.03f
        private const val CLICK_STEP_DURATION_MS = 480L

        /**
         * The list is copied into an ArrayList because the string-list extra only accepts that
         * type.
         */
        fun intent(context: Context, images: List<String>, startIndex: Int): Intent =
            Intent(context, PhotoGalleryActivity::class.java)
                .putStringArrayListExtra(EXTRA_IMAGES, ArrayList(images))
                .putExtra(EXTRA_START_INDEX, startIndex)
    }

    private lateinit var binding: ActivityPhotoGalleryBinding

    /** The backdrop slot (A or B) currently in front. */
    private var backdropFront: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhotoGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra becomes an empty list; the start index is then clamped into range, e.g.
        // 9 with five images becomes 4, and any index with no images becomes 0.
        val images = intent.getStringArrayListExtra(EXTRA_IMAGES).orEmpty()
        val startIndex = intent.getIntExtra(EXTRA_START_INDEX, 0)
            .coerceIn(0, (images.size - 1).coerceAtLeast(0))

        // Warm the image cache so the pager paints quickly.
        images.forEach { url ->
            Glide.with(applicationContext).load(MediaUrl.resolve(url)).preload()
        }

        binding.backButton.setOnClickListener { finish() }

        // Taps on a page are routed back here with the photo count so edge pages can refuse to
        // step past the ends.
        binding.galleryPager.adapter =
            GalleryAdapter(images, binding.galleryPager) { holder, tapX, pageWidth ->
                onPhotoTapped(holder, images.size, tapX, pageWidth)
            }
        // Keep neighbouring pages resident.
        binding.galleryPager.offscreenPageLimit = 2
        // Jumps without animation so the gallery opens directly on the chosen photo.
        binding.galleryPager.setCurrentItem(startIndex, false)

        // The page callback is registered below, after this jump, so the initial counter,
        // indicator, arrows and strip are set here directly.
        updateCounter(startIndex, images.size)
        setupPhotoIndicator(images.size)
        updateIndicator(startIndex)
        updateNavArrowsState(startIndex, images.size)

        binding.prevArrowButton.setOnClickListener {
            val pos = binding.galleryPager.currentItem
            if (pos > 0) stepTo(pos - 1)
        }
        binding.nextArrowButton.setOnClickListener {
            val pos = binding.galleryPager.currentItem
            if (pos < images.size - 1) stepTo(pos + 1)
        }

        binding.galleryPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Fractional position while scrolling, so the indicator
                // follows the swipe continuously.
                updateIndicatorProgress(position + positionOffset)
            }

            override fun onPageSelected(position: Int) {
                updateCounter(position, images.size)
                updateNavArrowsState(position, images.size)
                // Decides from the newly selected page's own scale, so a lock set while another
                // page was zoomed does not carry over; with no holder found, it counts as unzoomed
                // and swiping is allowed.
                binding.galleryPager.isUserInputEnabled =
                    (currentPage()?.imageView?.scale ?: 1f) <= ZOOMED_THRESHOLD
                // Crossfade the backdrop to the new photo.
                showBackdrop(images, position, animate = true)
                updateThumbStrip(position, animate = true)
            }
        })

        // Depth effect on horizontal swipes.
        setupDepthSwipe()
        // Swipe down to dismiss.
        setupSwipeToClose()

        // Quick-jump thumbnails along the bottom.
        buildThumbStrip(images)
        updateThumbStrip(startIndex, animate = false)

        showBackdrop(images, startIndex, animate = false)
        runEntranceAnimation()
    }

    /**
     * Dual-slot backdrop crossfade: the new image is loaded into the hidden
     * slot, which fades in while the visible slot fades out — alpha only,
     * no scale/translate.
     */
    private fun showBackdrop(images: List<String>, position: Int, animate: Boolean) {
        // An out-of-range position leaves the current backdrop untouched.
        val url = images.getOrNull(position) ?: return
        val a = binding.galleryBackdropA
        val b = binding.galleryBackdropB
        // Loads into whichever slot is not in front; on the first call nothing is in front yet, so
        // slot A is used.
        val target = if (backdropFront == a) b else a
        val other = if (target == a) b else a

        val req = Glide.with(this).load(MediaUrl.resolve(url)).centerCrop()
        // From API 31 the full image is blurred with a 70-pixel render effect; older versions get
        // a tiny 28×28 decode instead of a blur effect.
        if (Build.VERSION.SDK_INT >= 31) {
            target.setRenderEffect(
                RenderEffect.createBlurEffect(70f, 70f, Shader.TileMode.CLAMP)
            )
            req.into(target)
        } else {
            req.override(28, 28).into(target)
        }

        // Keep the scrim and foreground stacked above the backdrop slots.
        target.bringToFront()
        // Order matters: each call moves its view to the top, so the new slot goes first, then the
        // scrim and foreground, leaving them stacked above both slots.
        binding.galleryBackdropScrim.bringToFront()
        binding.galleryDismissFrame.bringToFront()
        listOf<View>(binding.photoIndicatorRow, binding.backButton,
            binding.pageCounterText, binding.prevArrowButton,
            binding.nextArrowButton, binding.galleryThumbScroll)
            .forEach { it.bringToFront() }

        // Cancels a fade this slot may still be running from a previous swap, so it cannot fight
        // the fade-in started next.
        target.animate().cancel()
        if (animate) {
            target.alpha = 0f
            target.animate().alpha(1f).setDuration(420).start()
            other.animate().alpha(0f).setDuration(420).start()
        } else {
            target.alpha = 1f
            other.alpha = 0f
        }
        backdropFront = target
    }

    /** Depth: swiping shrinks the page and dims it slightly. */
    private fun setupDepthSwipe() {
        // Position is 0 for the centred page and ±1 one page away; at 0.5 the page is scaled to
        // 0.94 and alpha 0.775, and from a full page away it stays at 0.88 and 0.55.
        binding.galleryPager.setPageTransformer { page, position ->
            val p = abs(position).coerceAtMost(1f)
            val scale = 1f - 0.12f * p
            page.scaleX = scale
            page.scaleY = scale
            page.alpha = 1f - 0.45f * p
        }
    }

    // ── Swipe-down to dismiss ─────────────────────────────────────────────

    private fun currentPage(): GalleryAdapter.PageHolder? {
        // Looks up the pager's first child as a RecyclerView to find the holder on screen; if that
        // child is not a RecyclerView or the holder is not laid out, this returns null.
        val rv = binding.galleryPager.getChildAt(0) as? RecyclerView ?: return null
        return rv.findViewHolderForAdapterPosition(binding.galleryPager.currentItem)
                as? GalleryAdapter.PageHolder
    }

    private fun setupSwipeToClose() {
        val frame = binding.galleryDismissFrame
        val fade = listOf<View>(
            binding.photoIndicatorRow, binding.backButton, binding.pageCounterText,
            binding.prevArrowButton, binding.nextArrowButton, binding.galleryThumbScroll
        )
        // Dismissal may begin only while the current photo is at or below the 1.03 zoom tolerance,
        // or when no page holder is found.
        frame.canStartDismiss = { (currentPage()?.imageView?.scale ?: 1f) <= 1.03f }
        // Progress p fades the scrim, front backdrop and visible controls together, e.g. p 0.3
        // leaves them at alpha 0.7; hidden controls are left alone.
        frame.onProgress = { p ->
            val a = 1f - p
            binding.galleryBackdropScrim.alpha = a
            backdropFront?.alpha = a
            fade.forEach { if (it.visibility == View.VISIBLE) it.alpha = a }
        }
        // Slides the frame down by its own height while fading it out over 220 ms, then finishes
        // with no enter animation and the platform fade-out as the exit.
        frame.onDismiss = {
            frame.animate()
                .translationY(frame.height.toFloat())
                .alpha(0f)
                .setDuration(220)
                .withEndAction {
                    finish()
                    @Suppress("DEPRECATION")
                    overridePendingTransition(0, android.R.anim.fade_out)
                }
                .start()
        }
    }

    /** Tappable quick-jump strip — a horizontal row of small thumbnails. */
    private fun buildThumbStrip(images: List<String>) {
        val strip = binding.galleryThumbStrip
        strip.removeAllViews()
        // With zero or one photo there is nothing to jump to, so the strip is hidden and left
        // empty.
        if (images.size <= 1) {
            binding.galleryThumbScroll.visibility = View.GONE
            return
        }
        val dp = resources.displayMetrics.density
        images.forEachIndexed { index, url ->
            val card = MaterialCardView(this).apply {
                radius = 10 * dp
                cardElevation = 0f
                strokeWidth = (2 * dp).toInt()
                // Starts with an invisible 2 dp stroke that updateThumbStrip turns white on the
                // active card.
                strokeColor = Color.TRANSPARENT
                setCardBackgroundColor(0xFF2A2A2A.toInt())
            }
            val thumb = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            card.addView(thumb, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            Glide.with(this)
                .load(MediaUrl.resolve(url))
                .centerCrop()
                .into(thumb)
            ButtonPressEffect.exclude(card)
            card.setOnClickListener {
                // Tapping the card already shown does nothing; any other index is reached through
                // stepTo, even when several pages away.
                if (binding.galleryPager.currentItem != index) stepTo(index)
            }
            // Each card is 42 by 56 dp with 5 dp on both sides, so neighbours sit 10 dp apart.
            val lp = LinearLayout.LayoutParams((42 * dp).toInt(), (56 * dp).toInt()).apply {
                marginStart = (5 * dp).toInt(); marginEnd = (5 * dp).toInt()
            }
            strip.addView(card, lp)
        }
    }

    /** Spotlight the active thumbnail (lifted, fully opaque, ringed). */
    private fun updateThumbStrip(position: Int, animate: Boolean) {
        val strip = binding.galleryThumbStrip
        for (i in 0 until strip.childCount) {
            val card = strip.getChildAt(i) as? MaterialCardView ?: continue
            // The active card is lifted to 1.18 scale, fully opaque and ringed in white; all
            // others drop to 1.0 scale and 0.55 alpha.
            val active = i == position
            card.strokeColor = if (active) Color.WHITE else Color.TRANSPARENT
            val scale = if (active) 1.18f else 1.0f
            val alpha = if (active) 1f else 0.55f
            if (animate) {
                card.animate().scaleX(scale).scaleY(scale).alpha(alpha)
                    .setDuration(260).setInterpolator(OvershootInterpolator(1.6f)).start()
            } else {
                card.scaleX = scale; card.scaleY = scale; card.alpha = alpha
            }
        }
        // When the strip is empty or the position has no card, there is nothing to scroll to.
        val activeView = strip.getChildAt(position) ?: return
        binding.galleryThumbScroll.post {
            // Posted so widths are measured; centres the active card, e.g. left 300 px, card 100
            // px in a 400 px view gives a scroll to 150, and targets left of zero are clamped.
            val target = activeView.left - (binding.galleryThumbScroll.width - activeView.width) / 2
            binding.galleryThumbScroll.smoothScrollTo(target.coerceAtLeast(0), 0)
        }
    }

    /** Popup-style entrance: scale/fade the card in, slide the strip up. */
    private fun runEntranceAnimation() {
        // The content frame grows from 0.9 scale and fades in over 340 ms while the strip rises 40
        // dp after a 160 ms delay.
        binding.galleryDismissFrame.apply {
            alpha = 0f; scaleX = 0.9f; scaleY = 0.9f
            animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(340)
                .setInterpolator(DecelerateInterpolator(1.6f)).start()
        }
        binding.galleryThumbScroll.apply {
            translationY = 40 * resources.displayMetrics.density
            alpha = 0f
            animate().translationY(0f).alpha(1f).setStartDelay(160).setDuration(360)
                .setInterpolator(DecelerateInterpolator(1.6f)).start()
        }
    }

    /** Single tap: resets the zoom when zoomed; otherwise the left/right half steps a photo. */
    private fun onPhotoTapped(
        holder: GalleryAdapter.PageHolder,
        count: Int,
        tapX: Float,
        pageWidth: Int,
    ) {
        // Any zoom beyond the tolerance makes the tap an animated zoom reset and stops there, so
        // one tap never both unzooms and changes page.
        val zoomed = holder.imageView.scale > ZOOMED_THRESHOLD
        if (zoomed) {
            holder.imageView.setScale(1f, true)
            return
        }
        val pos = binding.galleryPager.currentItem
        when {
            // Splits the page at its midpoint, e.g. on a 1080 px page a tap at x 400 steps back
            // and one at 600 steps forward; at either end the tap is ignored.
            tapX < pageWidth / 2f -> if (pos > 0) stepTo(pos - 1)
            else -> if (pos < count - 1) stepTo(pos + 1)
        }
    }

    private fun updateNavArrowsState(position: Int, count: Int) {
        // With fewer than two photos both arrows are removed; otherwise an arrow at an end stays
        // visible but disabled at 35% alpha.
        val many = count > 1
        binding.prevArrowButton.visibility = if (many) View.VISIBLE else View.GONE
        binding.nextArrowButton.visibility = if (many) View.VISIBLE else View.GONE
        val canPrev = position > 0
        val canNext = position < count - 1
        binding.prevArrowButton.isEnabled = canPrev
        binding.prevArrowButton.alpha = if (canPrev) 1f else 0.35f
        binding.nextArrowButton.isEnabled = canNext
        binding.nextArrowButton.alpha = if (canNext) 1f else 0.35f
    }

    /**
     * Programmatic step to another photo. Uses a fake drag driven by a
     * time-based ValueAnimator over [CLICK_STEP_DURATION_MS]; falls back to
     * [ViewPager2.setCurrentItem] when there is nothing to drag.
     */
    private fun stepTo(target: Int) {
        val pager = binding.galleryPager
        // A step already in progress owns the fake drag until it ends.
        if (pager.isFakeDragging) return
        val from = pager.currentItem
        // When already on the target or before the pager has a width there is nothing to drag, so
        // the normal animated jump is used.
        if (target == from || pager.width <= 0) {
            pager.setCurrentItem(target, true)
            return
        }
        // The drag covers every page between, e.g. width 1080 from page 2 to 5 gives 3240 px over
        // 480 ms.
        val distance = pager.width.toFloat() * (target - from)
        var lastValue = 0f
        val animator = ValueAnimator.ofFloat(0f, distance).apply {
            duration = CLICK_STEP_DURATION_MS
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                // Feeds only the change since the last frame, negated so a positive distance drags
                // content left toward later pages; if the fake drag has already ended, frames are
                // skipped.
                if (pager.isFakeDragging) pager.fakeDragBy(lastValue - value)
                lastValue = value
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Ending the fake drag lets the pager settle on the page nearest the final
                    // offset.
                    if (pager.isFakeDragging) pager.endFakeDrag()
                }
            })
        }
        pager.beginFakeDrag()
        animator.start()
    }

    /** Build one equal-width indicator segment per photo; spacing via margins. */
    private fun setupPhotoIndicator(count: Int) {
        val row = binding.photoIndicatorRow
        row.removeAllViews()
        if (count <= 1) {
            row.visibility = View.GONE
            return
        }
        row.visibility = View.VISIBLE
        val ctx = row.context
        val gap = (3 * ctx.resources.displayMetrics.density).toInt()
        repeat(count) { i ->
            val segment = View(ctx).apply {
                // Zero width with weight 1 gives every segment an equal share of the row.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    .apply {
                        // First segment flush at the start; every other one
                        // gets the gap before it.
                        marginStart = if (i == 0) 0 else gap
                    }
                // Starts dim; updateIndicator then brightens the selected segment.
                background = indicatorSegmentDrawable(active = false)
            }
            row.addView(segment)
        }
    }

    /**
     * A whole position lights its segment fully and leaves every other one at the dim floor.
     */
    private fun updateIndicator(position: Int) = updateIndicatorProgress(position.toFloat())

    /**
     * Continuous illumination by distance: the segment at "position" is fully
     * white, the others fall off toward dim with their distance from it.
     */
    private fun updateIndicatorProgress(position: Float) {
        val row = binding.photoIndicatorRow
        for (i in 0 until row.childCount) {
            // Alpha runs from a floor of 77 up to 255 by nearness, e.g. position 1.25 gives
            // segment 1 alpha 210, segment 2 alpha 121 and segment 0 the floor of 77; only the
            // alpha byte of white is replaced.
            val alpha = (77 + 178 * (1f - abs(position - i)).coerceIn(0f, 1f)).toInt()
            (row.getChildAt(i).background as? GradientDrawable)?.setColor(Color.WHITE and 0x00FFFFFF or (alpha shl 24))
        }
    }

    private fun indicatorSegmentDrawable(active: Boolean) = GradientDrawable().apply {
        // A radius far larger than the segment height rounds the ends into a pill.
        cornerRadius = 999f
        // 0x4D is 77, the same dim level the progress update uses as its floor.
        setColor(if (active) Color.WHITE else 0x4DFFFFFF)
    }

    private fun updateCounter(position: Int, total: Int) {
        // Shown one-based, e.g. position 2 of 7 reads "3 / 7".
        binding.pageCounterText.text = "${position + 1} / $total"
    }

    private class GalleryAdapter(
        private val images: List<String>,
        private val pager: ViewPager2,
        private val onTap: (PageHolder, tapX: Float, pageWidth: Int) -> Unit,
    ) : RecyclerView.Adapter<GalleryAdapter.PageHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_gallery_page, parent, false)
            view.findViewById<View>(R.id.galleryImage).updateLayoutParams<ViewGroup.LayoutParams> {
                // Each photo area is 76% of the screen height, e.g. 1824 px on a 2400 px tall
                // display.
                height = (parent.resources.displayMetrics.heightPixels * 0.76f).toInt()
            }
            return PageHolder(view, pager, onTap)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            // Recycled holders can keep a previous zoom, so scale is reset without animation
            // before the new image loads.
            holder.imageView.setScale(1f, false)
            Glide.with(holder.imageView)
                .load(MediaUrl.resolve(images[position]))
                .placeholder(R.drawable.bg_image_placeholder)
                .error(R.drawable.avatar_icon)
                .into(holder.imageView)
        }

        override fun getItemCount() = images.size

        class PageHolder(
            view: View,
            pager: ViewPager2,
            onTap: (PageHolder, tapX: Float, pageWidth: Int) -> Unit,
        ) : RecyclerView.ViewHolder(view) {
            val imageView: PhotoView = view.findViewById(R.id.galleryImage)

            init {
                // Reports the tap's x and the view width so the activity can tell which half was
                // tapped.
                imageView.setOnViewTapListener { _, x, _ -> onTap(this, x, imageView.width) }
                // Fires on every zoom or pan change, so the pager lock follows the scale live
                // while the user pinches.
                imageView.setOnMatrixChangeListener {
                    // Hand horizontal drags back to the pager once the user
                    // zooms out; keep panning isolated while zoomed in.
                    pager.isUserInputEnabled = imageView.scale <= ZOOMED_THRESHOLD
                }
            }
        }
    }
}
