package com.talvatia.app.adapter

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.databinding.ItemProfileBannerBinding
import com.talvatia.app.util.expandTouchTarget
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Adapter that renders profile banners using [ItemProfileBannerBinding]
 * (fixed layout). Banner data-driven properties (icon, title, price,
 * click listeners) are bound at runtime.
 *
 * A shine animation occasionally sweeps a diagonal light band across
 * the banner.
 */
class ProfileBannerAdapter(
    private val banners: List<ProfileBanner>
) : RecyclerView.Adapter<ProfileBannerAdapter.BannerViewHolder>() {

    override fun getItemCount(): Int = banners.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val binding = ItemProfileBannerBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return BannerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bind(banners[position])
    }

    override fun onViewRecycled(holder: BannerViewHolder) {
        super.onViewRecycled(holder)
        // A shine still pending from the previous bind would otherwise play on this holder after
        // it has been reused for another banner.
        holder.cancelPendingShine()
    }

    class BannerViewHolder(
        private val binding: ItemProfileBannerBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Bound to the main looper, so the shine runs on the UI thread and may touch views.
         */
        private val shineHandler = Handler(Looper.getMainLooper())
        private val shineRunnable = Runnable { playShine() }

        fun bind(banner: ProfileBanner) {
            val ctx = binding.root.context
            // The background is set on every bind, so a reused holder never keeps a background
            // from an earlier banner.
            binding.bannerRoot.background = ContextCompat.getDrawable(
                ctx, R.drawable.bg_profile_banner_classic
            )
            binding.bannerIcon.setImageResource(banner.iconRes)
            binding.bannerTitle.text = banner.title
            binding.bannerSubtitle.text = banner.subtitle

            // Price: hide if blank
            if (banner.priceText.isBlank()) {
                // Blank includes whitespace-only text. The old text is left in place but is not
                // shown.
                binding.bannerPriceText.visibility = View.GONE
            } else {
                binding.bannerPriceText.visibility = View.VISIBLE
                binding.bannerPriceText.text = banner.priceText
            }

            // Buy button
            binding.bannerButton.text = banner.buttonText
            binding.bannerButton.setOnClickListener { banner.onBuyClick(it) }

            // Learn More
            binding.bannerActionText.setOnClickListener { banner.onLearnMoreClick() }
            binding.bannerActionText.expandTouchTarget()

            // Whole-card click
            binding.bannerRoot.setOnClickListener { banner.onBuyClick(it) }

            // Randomly sweep a shine across this banner ~45% of the time it
            // is bound.
            scheduleShine()
        }

        private fun scheduleShine() {
            // Drops any earlier pending shine first, even when this bind rolls no shine, so two
            // shines never stack on one holder.
            shineHandler.removeCallbacks(shineRunnable)
            if (Random.nextFloat() < 0.45f) {
                // Small delay (~550 ms) before the shine starts.
                shineHandler.postDelayed(shineRunnable, 550L)
            }
        }

        fun cancelPendingShine() {
            shineHandler.removeCallbacks(shineRunnable)
        }

        /**
         * Slide a light band diagonally across the banner in ~620 ms, with
         * a fade-in / full-opacity / fade-out. The band starts just
         * off-screen left at alpha 0 and travels through the card to just
         * off-screen right.
         */
        private fun playShine() {
            val shine = binding.bannerShine
            // Stops any animate() animation on the band so it cannot fight the manual translation
            // below.
            shine.animate().cancel()

            val cardWidth = binding.root.width.toFloat()
            // Width is 0 before layout. The shine is skipped for this bind rather than animated
            // over zero distance.
            if (cardWidth <= 0f) return // not laid out yet

            // Travel distance in pixels: half the card plus half the extent
            // of the band slanted at ~24°, plus a small margin, so the band
            // fully escapes the card's bounds.
            val density = binding.root.resources.displayMetrics.density
            val angleRad = Math.toRadians(24.0)
            // With density 2 and a 1000 px card, this is 500 + (274.1 + 244.0) / 2 + 48 ≈ 807 px,
            // so the band travels from -807 to +807 px.
            val halfShine = (cardWidth / 2f) +
                (150f * density * cos(angleRad) + 300f * density * sin(angleRad)).toFloat() / 2f +
                density * 24f
            shine.translationX = -halfShine
            shine.alpha = 0f

            val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 620L
                // The interpolated t drives both position and alpha, so the 20% and 65% thresholds
                // are eased progress, not elapsed time.
                interpolator = DecelerateInterpolator(1.05f)
                addUpdateListener { anim ->
                    val t = anim.animatedValue as Float
                    // Map t 0→1 to translation from -halfShine to +halfShine.
                    shine.translationX = -halfShine + (halfShine * 2f) * t
                    // Gentle alpha ease — fade in over the first 20%, fade out
                    // over the last 35%, full strength in between.
                    shine.alpha = when {
                        t < 0.20f -> t / 0.20f
                        // At t = 0.8 alpha is about 0.57, and at t = 1 it is 0. The clamp keeps
                        // alpha from going negative.
                        t > 0.65f -> (1f - (t - 0.65f) / 0.35f).coerceAtLeast(0f)
                        else -> 1f
                    }
                }
            }
            animator.start()
        }
    }
}
