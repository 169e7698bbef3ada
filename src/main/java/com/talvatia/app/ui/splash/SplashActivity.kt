package com.talvatia.app.ui.splash

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talvatia.app.R
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.LikesReceivedCache
import com.talvatia.app.databinding.ActivitySplashBinding
import com.talvatia.app.ui.auth.WelcomeActivity
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.common.NotificationActivity
import com.talvatia.app.ui.onboarding.OnboardingState
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.startActivityWithFade
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.random.Random

/**
 * Intro animation: two rings fly in from opposite corners along curved paths,
 * collide (shockwave, flash, vignette, glow burst, ring echoes, lock wobble),
 * then the wordmark and tagline fade up and the activity navigates on.
 *
 * Logged-in users get their data prefetched while the animation plays. A
 * safety timeout navigates even if the animation never completes.
 */
class SplashActivity : BaseActivity() {

    private lateinit var binding: ActivitySplashBinding
    private var hasNavigated = false
    private var trailView: LightTrailView? = null

    /**
     * Posted in onCreate and cancelled in goToNextScreen. If it fires first, the hasNavigated
     * guard turns the later animation-driven call into a no-op.
     */
    private val safetyTimeoutRunnable = Runnable { goToNextScreen() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Install the system splash, then fade its view out instead of an abrupt remove.
        val systemSplash = installSplashScreen()
        // installSplashScreen has to run before super.onCreate for the splash theme switch to take
        // effect.
        super.onCreate(savedInstanceState)
        systemSplash.setOnExitAnimationListener { splashScreenView ->
            splashScreenView.view.animate()
                .alpha(0f)
                .setDuration(220L)
                .withEndAction { splashScreenView.remove() }
                .start()
        }

        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Kick off animations once the layout is measured, before the first frame draws
        OneShotPreDrawListener.add(binding.root) {
            playLogoAnimation()
        }

        // Safety net: navigate anyway if the animation never finishes
        binding.root.postDelayed(safetyTimeoutRunnable, SAFETY_TIMEOUT)

        warmGlideDecodePipeline()
        prefetchCriticalDataIfLoggedIn()
    }

    override fun onDestroy() {
        binding.root.removeCallbacks(safetyTimeoutRunnable)
        super.onDestroy()
    }

    /**
     * Prime Glide's decode pipeline with a local drawable while the rings fly in.
     */
    private fun warmGlideDecodePipeline() {
        // Loaded against the application context, so the preload is not tied to this activity's
        // lifecycle. The disk cache is skipped because the drawable is local.
        Glide.with(applicationContext)
            .load(R.drawable.avatar_icon)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .preload()
    }

    /**
     * Parallel-prefetch what the first post-splash screens need.
     *
     * Likes-received are loaded into the process-lifetime cache, sorted newest
     * first, and the first sender's first photo is preloaded at its original
     * size. The other prefetches run in their own coroutines.
     */
    private fun prefetchCriticalDataIfLoggedIn() {
        if (!SessionManager.isLoggedIn()) return
        // Coroutines in lifecycleScope are cancelled when the activity is destroyed, so the
        // finish() after navigation also cancels any prefetch still running.
        lifecycleScope.launch {
            // Any failure here yields no photo URL, and the cache is not written on that path.
            val photoUrl: String? = try {
                val resp = DiscoveryRepository().getLikesReceived()
                val items = resp.body()?.data
                if (items != null) {
                    // A null createdAt sorts as the empty string, so those items end up last in
                    // the descending order.
                    val sorted = items.sortedByDescending { it.createdAt ?: "" }
                    LikesReceivedCache.items = sorted
                    sorted.firstOrNull()?.sender?.profile?.photos?.firstOrNull()
                } else null
            } catch (e: Exception) {
                null
            }
            try {
                photoUrl?.let {
                    Glide.with(applicationContext)
                        .load(MediaUrl.resolve(it))
                        .override(
                            com.bumptech.glide.request.target.Target.SIZE_ORIGINAL,
                            com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
                        )
                        .preload()
                }
            } catch (e: Exception) { }
        }
        // Best-effort like the helpers below: an unreachable server must not crash the splash.
        lifecycleScope.launch { runCatching { DiscoveryRepository().getFeed() } }
        lifecycleScope.launch { prefetchMatches() }
        lifecycleScope.launch { prefetchGiftRequests() }
        lifecycleScope.launch { prefetchConversations() }
        lifecycleScope.launch { prefetchNotifications() }
        lifecycleScope.launch { prefetchPremiumStatus() }
    }

    // ── Main Animation Sequence ─────────────────────────────────────────────

    internal fun playLogoAnimation() {
        val screenW = resources.displayMetrics.widthPixels.toFloat()
        val screenH = resources.displayMetrics.heightPixels.toFloat()

        // Background overlay fades in across the fly-in; its sway loop only
        // starts after impact.
        playColorSpotsBuildUp()

        // Rest centers are read before flyIn writes the start translations, because
        // getLocationOnScreen includes a view's translation. Reading them afterwards would shift
        // every trail point by the start offset.
        val restPurple = restPositionIn(binding.ringPurple, binding.trailLayer)
        val restPink = restPositionIn(binding.ringPink, binding.trailLayer)

        // Purple arcs in from the upper-left; pink sweeps in from the lower-right.
        flyIn(binding.ringPurple, binding.ringPurpleGlow,
            restPurple, -screenW * 0.75f, -screenH * 0.5f, screenW * 0.2f, -screenH * 0.14f, -640f, PURPLE)
        flyIn(binding.ringPink, binding.ringPinkGlow,
            restPink, screenW * 0.75f, screenH * 0.5f, -screenW * 0.2f, screenH * 0.14f, 640f, PINK)

        // Impact bursts at the end of the flight.
        binding.root.postDelayed({ playImpact() }, FLY_IN_DURATION)
    }

    // ── Background ambience ─────────────────────────────────────────────────

    /**
     * Build-up phase only (FLY_IN_DURATION): the color-spots overlay fades from
     * its current alpha to full, accelerating. No scale sway while the rings
     * are still in flight.
     */
    private fun playColorSpotsBuildUp() {
        // Starts from whatever alpha the overlay already has, so the layout's initial alpha sets
        // where the build-up begins.
        val fade = android.animation.ValueAnimator.ofFloat(binding.colorSpotsOverlay.alpha, 1f).apply {
            duration = FLY_IN_DURATION
            interpolator = AccelerateInterpolator(1.3f)
            addUpdateListener { binding.colorSpotsOverlay.alpha = it.animatedValue as Float }
        }
        fade.start()
    }

    /**
     * Post-impact loop only: a slow 4.5% scale sway of the overlay.
     */
    private fun playBackgroundAmbientSway() {
        ObjectAnimator.ofPropertyValuesHolder(
            binding.colorSpotsOverlay,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.045f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.045f)
        ).apply {
            duration = 5200L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }.start()
    }

    // ── Ring flight under one shared controller ─────────────────────────────

    /**
     * The view's center in the container's coordinate space.
     */
    private fun restPositionIn(view: View, container: View): PointF {
        val viewAt = IntArray(2).also { view.getLocationOnScreen(it) }
        val layerAt = IntArray(2).also { container.getLocationOnScreen(it) }
        return PointF(
            viewAt[0] - layerAt[0] + view.width / 2f,
            viewAt[1] - layerAt[1] + view.height / 2f,
        )
    }

    /**
     * Flies one ring + its glow along a quadratic Bézier from the start offset
     * to its rest position, spinning out of its start rotation and leaving a
     * light trail behind it.
     */
    private fun flyIn(
        ring: View, ringGlow: View, rest: PointF,
        startX: Float, startY: Float, controlX: Float, controlY: Float,
        rotationStart: Float, @androidx.annotation.ColorInt glowColor: Int,
    ) {
        // The start state is set immediately, so nothing shows at rest before the first update
        // frame.
        ring.translationX = startX
        ring.translationY = startY
        ring.rotation = rotationStart
        ring.scaleX = 0.35f
        ring.scaleY = 0.35f
        ring.alpha = 0f

        ringGlow.translationX = startX
        ringGlow.translationY = startY
        ringGlow.scaleX = 0.4f
        ringGlow.scaleY = 0.4f
        ringGlow.alpha = 0f

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = FLY_IN_DURATION
            interpolator = PathInterpolator(0.16f, 0.78f, 0.22f, 1f)
            addUpdateListener { anim ->
                val t = anim.animatedValue as Float
                val inv = 1f - t
                // This is a quadratic Bézier whose end point is the rest position, translation (0,
                // 0), so the t² term drops out. Example for purple with screenW 1080 and screenH
                // 2000 at t = 0.5: x = 0.25·(-810) + 0.5·216 = -94.5, y = 0.25·(-1000) +
                // 0.5·(-280) = -390.
                val x = inv * inv * startX + 2f * inv * t * controlX
                val y = inv * inv * startY + 2f * inv * t * controlY
                ring.translationX = x
                ring.translationY = y
                // The spin unwinds linearly from rotationStart to 0° at rest.
                ring.rotation = rotationStart * inv

                // Scale grows linearly 0.35→1.0; the ring is fully opaque from t=0.4.
                val scale = 0.35f + 0.65f * t
                ring.scaleX = scale
                ring.scaleY = scale
                // Example: at t = 0.2 alpha is 0.5 and scale is 0.48.
                ring.alpha = (t / 0.4f).coerceIn(0f, 1f)

                ringGlow.translationX = x
                ringGlow.translationY = y
                val glowScale = 0.4f + 0.6f * t
                ringGlow.scaleX = glowScale
                ringGlow.scaleY = glowScale
                // The glow fades in quadratically and reaches 0.8 at rest; playImpact pulses it
                // from there.
                ringGlow.alpha = t * t * 0.8f

                if (t in 0.02f..0.97f) {
                    lightTrail().add(ring, rest.x + ring.translationX, rest.y + ring.translationY, glowColor)
                }
            }
        }.start()
    }

    /**
     * Created once on first use and then reused. Index 0 also keeps it under every view added to
     * trailLayer later.
     */
    private fun lightTrail(): LightTrailView = trailView ?: LightTrailView(this).also {
        // Behind both rings, the trail comes from somewhere behind, not from
        // on top of them.
        binding.trailLayer.addView(it, 0, FrameLayout.LayoutParams(-1, -1))
        trailView = it
    }

    // ── Collision, sonar strike + vignette + rim-light ──────────────────────

    private fun playImpact() {
        // One haptic tick on impact.
        binding.root.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)

        // Shockwave ring bursts outward behind the flash
        binding.shockwaveRing.apply {
            scaleX = 0.55f
            scaleY = 0.55f
            alpha = 0.9f
        }
        binding.shockwaveRing.animate()
            .scaleX(1.90f).scaleY(1.90f).alpha(0f)
            .setDuration(560)
            .setInterpolator(DecelerateInterpolator(1.4f))
            .start()

        // White impact flash, punchy fill-in, quick tail out
        binding.impactFlash.apply {
            scaleX = 0.5f; scaleY = 0.5f; alpha = 0f
        }
        binding.impactFlash.animate()
            .alpha(0.95f).scaleX(1f).scaleY(1f)
            .setDuration(110)
            .withEndAction {
                binding.impactFlash.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .start()
            }
            .start()

        // Vignette dip, quick inhale, gentle exhale
        binding.impactVignette.alpha = 0f
        binding.impactVignette.animate()
            .alpha(1f).setDuration(80)
            .withEndAction {
                binding.impactVignette.animate()
                    .alpha(0f)
                    .setDuration(420)
                    .start()
            }
            .start()

        // Glow burst on both rings, settling back to a soft glow.
        val painters = listOf<View>(binding.ringPurpleGlow, binding.ringPinkGlow)
        for (glowPainter in painters) {
            glowPainter.animate()
                .alpha(1f).scaleX(1.15f).scaleY(1.15f)
                .setDuration(140).withEndAction {
                    glowPainter.animate().alpha(0.55f).scaleX(1f).scaleY(1f)
                        .setDuration(360).setInterpolator(DecelerateInterpolator(1.2f)).start()
                }.start()
        }

        spawnRingEchoes()

        // The shine sweep starts shortly after the flash.
        binding.root.postDelayed({ playShineSweep() }, 90)

        playRingTrace()

        // Small spring-back punch across the whole stage
        binding.root.animate()
            .scaleX(1.012f).scaleY(1.012f)
            .setDuration(90)
            .withEndAction {
                binding.root.animate()
                    .scaleX(1f).scaleY(1f)
                    .setDuration(240)
                    .setInterpolator(android.view.animation.OvershootInterpolator(1.6f))
                    .start()
            }
            .start()

        // Overlay scale punch; once it settles the ambient sway takes over.
        binding.colorSpotsOverlay.animate()
            .scaleX(1.05f).scaleY(1.05f)
            .setDuration(160)
            .withEndAction {
                binding.colorSpotsOverlay.animate()
                    .scaleX(1f).scaleY(1f)
                    .setDuration(320)
                    .setInterpolator(android.view.animation.OvershootInterpolator(1.4f))
                    .withEndAction {
                        // The sway starts only after the punch has settled, so the two never drive
                        // the overlay's scale at the same time.
                        playBackgroundAmbientSway()
                    }
                    .start()
            }
            .start()

        // Lock wobble; breathing and the wordmark reveal follow it.
        playLockPulse()
    }

    // ── Ambient breathing, living motif, zero light-lines ───────────────────

    /**
     * Seven colored blurry puffs with pulsing alpha, drifting up slowly, kept
     * away from the screen center.
     */
    private fun spawnAmbientBokeh(screenW: Float, screenH: Float) {
        val density = resources.displayMetrics.density
        val puffCount = 7
        val widowMarginPx = 160f * density
        val centerX = screenW / 2f
        val centerY = screenH / 2f

        // Indexed by puff number, so it needs at least puffCount entries.
        val bokehPalette = intArrayOf(PURPLE, PINK, Color.WHITE, PINK, PURPLE, Color.WHITE, PURPLE)

        repeat(puffCount) { i ->
            var bx: Float; var by: Float
            // Resamples until the point lies at least widowMarginPx from the screen center.
            do {
                bx = Random.nextFloat() * screenW
                by = Random.nextFloat() * screenH
            } while (Math.hypot((bx - centerX).toDouble(), (by - centerY).toDouble()) < widowMarginPx)

            // Diameter is 26 to 72 dp.
            val diameterPx = ((46f * Random.nextFloat() + 26f) * density).toInt()
            val puff = ImageView(this).apply {
                setImageResource(R.drawable.bg_radial_glow)
                setColorFilter(bokehPalette[i], PorterDuff.Mode.SRC_IN)
                layoutParams = FrameLayout.LayoutParams(diameterPx, diameterPx)
                x = bx - diameterPx / 2f
                y = by - diameterPx / 2f
                alpha = 0f
            }
            binding.trailLayer.addView(puff)

            // Peak opacity is 0.18 to 0.40.
            val maxAlpha = 0.18f + Random.nextFloat() * 0.22f
            val pulse = ObjectAnimator.ofPropertyValuesHolder(puff,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, maxAlpha),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.85f, 1.1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.85f, 1.1f)
            ).apply {
                // Each direction lasts 1400 to 2299 ms, and starts are staggered by up to 700 ms
                // so the puffs do not pulse in step.
                duration = 1400L + Random.nextInt(900)
                startDelay = (Random.nextFloat() * 700f).toLong()
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                interpolator = AccelerateDecelerateInterpolator()
            }
            pulse.start()

            // Single slow upward drift.
            puff.animate()
                .translationY(-(Random.nextFloat() * 40f + 30f) * density)
                .setDuration(3200L + Random.nextInt(1200))
                .setInterpolator(LinearInterpolator())
                .start()
        }
    }

    /**
     * Two points of light (purple and pink) orbiting the interlock on mirrored
     * ellipses, fading in over the first 450 ms. A pulse fires each time the
     * orbit passes the left and right ends of the ellipse.
     */
    private fun playSyncOrbit() {
        val density = resources.displayMetrics.density
        val ring = binding.shockwaveRing
        // The orbit is centered on the shockwave ring's center.
        val center = restPositionIn(ring, binding.trailLayer)
        val semiMajor = 150f * density
        val semiMinor = 34f * density

        // Each orb is a glow + a core layered on the SAME position/scale/alpha so
        // it reads as one bright point of light: the radial glow carries the colour
        // and bloom, the small core rides centred over it.
        fun makeDot(color: Int): Pair<ImageView, ImageView> {
            val glowPx = (26 * density).toInt()
            val corePx = (8 * density).toInt()
            val glow = ImageView(this).apply {
                setImageResource(R.drawable.bg_radial_glow)
                setColorFilter(color, PorterDuff.Mode.SRC_IN)
                layoutParams = FrameLayout.LayoutParams(glowPx, glowPx)
                alpha = 0f
            }
            val core = ImageView(this).apply {
                setImageResource(R.drawable.white_circle)
                setColorFilter(color)
                layoutParams = FrameLayout.LayoutParams(corePx, corePx)
                alpha = 0f
            }
            binding.trailLayer.addView(glow)
            binding.trailLayer.addView(core)
            return glow to core
        }
        val purple = makeDot(PURPLE)
        val pink = makeDot(PINK)

        fun place(pair: Pair<ImageView, ImageView>, x: Float, y: Float, lead: Float) {
            val glow = pair.first; val core = pair.second
            // Depth: 1 at the bottom of the ellipse (near), 0 at the top (far).
            val depth = ((y / semiMinor) + 1f) / 2f
            val orbScale = 0.65f + 0.35f * depth
            val a = lead * (0.45f + 0.55f * depth)
            glow.x = center.x + x - glow.layoutParams.width / 2f
            glow.y = center.y + y - glow.layoutParams.height / 2f
            core.x = center.x + x - core.layoutParams.width / 2f
            core.y = center.y + y - core.layoutParams.height / 2f
            glow.scaleX = orbScale; glow.scaleY = orbScale; glow.alpha = 0.9f * a
            core.scaleX = orbScale; core.scaleY = orbScale; core.alpha = a
        }

        val orbitStart = SystemClock.uptimeMillis()
        // Progress seen on the previous frame, for crossing detection.
        var lastFraction = -1f
        val loop = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2400L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                // The lead-in is timed by clock from the orbit's start, not from animatedValue,
                // which restarts at 0 every 2400 ms cycle.
                val leadIn = ((SystemClock.uptimeMillis() - orbitStart) / 450f).coerceIn(0f, 1f)
                // The +0.25 offset puts progress 0 at the bottom of the ellipse (theta = π/2, px =
                // 0). Progress 0.25 gives theta = π, px = -semiMajor, the left end; 0.75 gives 2π,
                // px = +semiMajor, the right end.
                val theta = (it.animatedValue as Float + 0.25f) * 2f * kotlin.math.PI.toFloat()
                val px = semiMajor * kotlin.math.cos(theta)
                val py = semiMinor * kotlin.math.sin(theta)
                place(purple, px, py, leadIn)
                // Pink uses the mirrored y, so when purple is nearest (bottom) pink is farthest
                // (top).
                place(pink, px, -py, leadIn)

                val progress = it.animatedValue as Float
                // "Just crossed the threshold", including across the wrap-around.
                fun crossed(threshold: Float): Boolean = if (progress >= lastFraction) {
                    lastFraction < threshold && progress >= threshold
                } else {
                    lastFraction < threshold || progress >= threshold
                }
                // lastFraction is -1 until the first frame has run, so no pulse fires on the first
                // frame.
                if (lastFraction >= 0f) {
                    // 0.25 is the left end of the ellipse, 0.75 the right end.
                    if (crossed(0.25f)) spawnSyncPulse(center.x - semiMajor, center.y)
                    if (crossed(0.75f)) spawnSyncPulse(center.x + semiMajor, center.y)
                }
                lastFraction = progress
            }
        }
        loop.start()
    }

    /**
     * Traces the interlocked rings once after impact. The trace view sits over
     * the purple ring and follows its scale and both rings' rotation each frame.
     */
    private fun playRingTrace() {
        val ring = binding.ringPurple
        val at = restPositionIn(ring, binding.trailLayer)
        val traceView = RingTraceView(this).apply {
            // Same size and position as the purple ring, so the trace lines up with it.
            layoutParams = FrameLayout.LayoutParams(ring.width, ring.height)
            x = at.x - ring.width / 2f
            y = at.y - ring.height / 2f
            cycleMs = 1500L
        }
        binding.trailLayer.addView(traceView)
        // Returns true so drawing proceeds. The listener stays registered and copies the ring
        // scale and both rotations every frame, so the trace follows the wobble and breathing.
        traceView.viewTreeObserver.addOnPreDrawListener {
            traceView.scaleX = ring.scaleX
            traceView.scaleY = ring.scaleY
            traceView.purpleTwist = binding.ringPurple.rotation
            traceView.pinkTwist = binding.ringPink.rotation
            true
        }
        traceView.start()
    }

    /**
     * White ring that expands and fades out at the given point, then removes
     * itself.
     */
    private fun spawnSyncPulse(x: Float, y: Float) {
        val sizePx = (22 * resources.displayMetrics.density).toInt()
        val pulse = ImageView(this).apply {
            setImageResource(R.drawable.bg_sync_pulse_ring)
            setColorFilter(Color.WHITE)
            layoutParams = FrameLayout.LayoutParams(sizePx, sizePx)
            this.x = x - sizePx / 2f
            this.y = y - sizePx / 2f
            alpha = 0.85f
            scaleX = 0.4f
            scaleY = 0.4f
        }
        binding.trailLayer.addView(pulse)
        pulse.animate()
            .scaleX(2.2f).scaleY(2.2f).alpha(0f)
            .setDuration(650)
            .setInterpolator(DecelerateInterpolator(1.4f))
            .withEndAction { (pulse.parent as? android.view.ViewGroup)?.removeView(pulse) }
            .start()
    }

    /**
     * Post-impact echoes: two ghost copies of each ring, spawned as siblings at
     * the ring's position, expand 1.0 → 1.55 while fading out; the second one
     * starts later and fainter. The real rings are not touched.
     */
    private fun spawnRingEchoes() {
        for ((ring, ghostRes) in arrayOf(
            binding.ringPurple to R.drawable.logo_ring_purple,
            binding.ringPink to R.drawable.logo_ring_pink,
        )) {
            val at = restPositionIn(ring, binding.trailLayer)
            for (trail in 0..1) {
                val ghost = ImageView(this).apply {
                    setImageResource(ghostRes)
                    layoutParams = FrameLayout.LayoutParams(ring.width, ring.height)
                    x = at.x - ring.width / 2f
                    y = at.y - ring.height / 2f
                    alpha = 0f
                }
                binding.trailLayer.addView(ghost)
                ghost.animate()
                    .setStartDelay(trail * 150L)
                    .withStartAction { ghost.alpha = if (trail == 0) 0.55f else 0.35f }
                    .scaleX(1.55f).scaleY(1.55f).alpha(0f)
                    .setDuration(720)
                    .setInterpolator(DecelerateInterpolator(1.5f))
                    .withEndAction { (ghost.parent as? android.view.ViewGroup)?.removeView(ghost) }
                    .start()
            }
        }
    }

    /** Ten small twinkling white/purple/pink dots, kept away from the screen center. */
    private fun spawnAmbientSparkles(screenW: Float, screenH: Float) {
        val density = resources.displayMetrics.density
        val sparkleCount = 10
        val widowMarginPx = 150f * density
        val centerX = screenW / 2f
        val centerY = screenH / 2f
        val sparkColors = intArrayOf(Color.WHITE, PURPLE, PINK)

        repeat(sparkleCount) { i ->
            var sx: Float; var sy: Float
            do {
                sx = Random.nextFloat() * screenW
                sy = Random.nextFloat() * screenH
            } while (Math.hypot((sx - centerX).toDouble(), (sy - centerY).toDouble()) < widowMarginPx)

            // Diameter is 3 to 6 dp.
            val diameterPx = ((3f + Random.nextFloat() * 3f) * density).toInt()
            val spark = ImageView(this).apply {
                setImageResource(R.drawable.white_circle)
                // Colors cycle white, purple, pink by index.
                setColorFilter(sparkColors[i % sparkColors.size])
                layoutParams = FrameLayout.LayoutParams(diameterPx, diameterPx)
                x = sx
                y = sy
                alpha = 0f
            }
            binding.trailLayer.addView(spark)

            val peakAlpha = 0.2f + Random.nextFloat() * 0.3f
            ObjectAnimator.ofFloat(spark, View.ALPHA, 0f, peakAlpha).apply {
                duration = 900L + Random.nextInt(900)
                startDelay = (Random.nextFloat() * 1200f).toLong()
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                interpolator = AccelerateDecelerateInterpolator()
            }.start()
        }
    }

    /**
     * Burst of 16 sparks radiating outward from the impact point in white,
     * pink and purple, each one short-lived.
     */
    private fun spawnImpactSparkles() {
        val impact = restPositionIn(binding.shockwaveRing, binding.trailLayer)
        val burstPalette = intArrayOf(Color.WHITE, PINK, Color.WHITE, PURPLE)

        // Evenly spaced angles with a little jitter.
        repeat(16) { i ->
            val angleDeg = (360f / 16) * i + Random.nextFloat() * 20f - 10f
            // Angles sit 22.5° apart with ±10° of jitter; travel distance is 46 to 98 dp.
            val distDp = 46f + Random.nextFloat() * 52f
            spawnImpactSparkle(impact.x, impact.y, angleDeg, distDp,
                color = burstPalette[i % burstPalette.size],
                startDelay = (Random.nextFloat() * 40f).toLong())
        }
    }

    /** Shine band sweeping across the logo right after the flash: fades in,
     *  holds, then fades out while crossing. */
    private fun playShineSweep() {
        val sweep = binding.shineSweep
        val travelPx = 210f * resources.displayMetrics.density

        sweep.translationX = -travelPx
        sweep.alpha = 0f

        val holdPeakEnd = 0.22f
        val holdEnd = 0.62f
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 520L
            interpolator = DecelerateInterpolator(1.05f)
            addUpdateListener { anim ->
                val t = anim.animatedValue as Float
                // The band moves from -travelPx to +travelPx and crosses its layout position at t
                // = 0.5.
                sweep.translationX = -travelPx + (travelPx * 2f * t)
                // Fade in → hold → tail out: the clamp keeps it from dropping
                // below zero at the very end of the pass.
                sweep.alpha = when {
                    // Example: t = 0.11 gives alpha 0.5 on the way in, and t = 0.81 gives 1 −
                    // 0.19/0.38 = 0.5 on the way out. Between 0.22 and 0.62 it holds at 1.
                    t < holdPeakEnd -> t / holdPeakEnd
                    t > holdEnd -> ((1f - (t - holdEnd) / (1f - holdEnd))).coerceAtLeast(0f)
                    else -> 1f
                }
            }
        }.start()
    }

    private fun spawnImpactSparkle(
        centerX: Float, centerY: Float, angleDeg: Float, distanceDp: Float,
        @androidx.annotation.ColorInt color: Int, startDelay: Long,
    ) {
        val density = resources.displayMetrics.density
        // Spark diameter is 5 to 9 dp before the 1.1 start scale.
        val sparkSizePx = (5 + Random.nextFloat() * 4f) * density
        val angleRad = Math.toRadians(angleDeg.toDouble())
        val distancePx = (distanceDp * density).toDouble()
        val targetX = (Math.cos(angleRad) * distancePx).toFloat()
        val targetY = (Math.sin(angleRad) * distancePx).toFloat()

        val spark = ImageView(this).apply {
            setImageResource(R.drawable.white_circle)
            setColorFilter(color)
            layoutParams = FrameLayout.LayoutParams(sparkSizePx.toInt(), sparkSizePx.toInt())
            x = centerX - sparkSizePx / 2f
            y = centerY - sparkSizePx / 2f
            alpha = 0.95f
            scaleX = 1.1f
            scaleY = 1.1f
        }
        binding.trailLayer.addView(spark)

        spark.animate()
            .translationX(targetX)
            .translationY(targetY)
            .alpha(0f)
            .scaleX(0.2f)
            .scaleY(0.2f)
            .setStartDelay(startDelay)
            .setDuration(420)
            .setInterpolator(DecelerateInterpolator(1.2f))
            .withEndAction { (spark.parent as? android.view.ViewGroup)?.removeView(spark) }
            .start()
    }

    /**
     * Damped rotation wobble of each ring about its own hinge point, with the
     * translation solved each frame to keep that point fixed, plus a quick
     * scale bump. The rings end exactly at 0°. When the last ring's bump
     * settles, breathing and the wordmark reveal start.
     */
    private fun playLockPulse() {
        val rings = listOf(binding.ringPurple, binding.ringPink)
        for ((ring, hinge, maxAngle) in listOf(
            Triple(binding.ringPurple, 65.75f to 66.42f, -9f),
            Triple(binding.ringPink, 126.72f to 65.87f, 9f),
        )) {
            // Hinge point relative to the ring's center.
            val hingeX = ring.width * hinge.first / 192.6f - ring.width / 2f
            val hingeY = ring.height * hinge.second / 132.18f - ring.height / 2f
            // For maxAngle -9 the angle runs 0 → -9 at 30% → 3.15 at 62% → -1.08 at 85% → 0, a
            // damped swing over 620 ms.
            ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofKeyframe("angle",
                    Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.30f, maxAngle), Keyframe.ofFloat(0.62f, -maxAngle * 0.35f),
                    Keyframe.ofFloat(0.85f, maxAngle * 0.12f), Keyframe.ofFloat(1f, 0f))
            ).apply {
                duration = 620L
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    val angle = it.getAnimatedValue("angle") as Float
                    val rad = Math.toRadians(angle.toDouble())
                    val c = kotlin.math.cos(rad).toFloat()
                    val s = kotlin.math.sin(rad).toFloat()
                    ring.rotation = angle
                    // Rotation happens about the pivot, which is the view's center unless it has
                    // been set otherwise. A rotation R moves hinge point h to R·h, so translating
                    // by h − R·h puts it back. At 0° both offsets are 0.
                    ring.translationX = hingeX - (hingeX * c - hingeY * s)
                    ring.translationY = hingeY - (hingeX * s + hingeY * c)
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(a: Animator) {
                        // Exact rest values are written at the end, so float residue from the last
                        // frame cannot leave the ring slightly rotated or offset.
                        ring.rotation = 0f; ring.translationX = 0f; ring.translationY = 0f
                    }
                })
            }.start()
        }
        val up = rings.map { ring ->
            ObjectAnimator.ofPropertyValuesHolder(ring,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.14f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.14f)
            ).apply {
                duration = 120
            }
        }
        val down = rings.map { ring ->
            ObjectAnimator.ofPropertyValuesHolder(ring,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.14f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.14f, 1f)
            ).apply {
                duration = 220
                // The delay equals the duration of the up animators, so down begins as up ends
                // without chaining them; all four are started together below.
                startDelay = 120
                interpolator = OvershootInterpolator(2.2f)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Both rings' down animators end together. Only the last ring's triggers
                        // the follow-ups, so breathing and the text reveal start once.
                        if (ring === rings.last()) {
                            playRingsBreathing()
                            playTextReveal()
                        }
                    }
                })
            }
        }
        for (anim in up + down) anim.start()
    }

    // ── Breathing, rings slowly scale + glow softly ──────────────────────────

    internal fun playRingsBreathing() {
        val purple = binding.ringPurple
        val pink = binding.ringPink

        // Each ring breathes 2.5% in scale
        for (ring in listOf(purple, pink)) {
            ObjectAnimator.ofPropertyValuesHolder(ring,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.025f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.025f)
            ).apply {
                duration = 1400
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                interpolator = AccelerateDecelerateInterpolator()
            }.start()
        }

        // Glow layers brighten + expand subtly
        for (glow in listOf<View>(binding.ringPurpleGlow, binding.ringPinkGlow)) {
            ObjectAnimator.ofPropertyValuesHolder(glow,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.09f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.09f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.55f, 0.8f)
            ).apply {
                duration = 1700
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                interpolator = AccelerateDecelerateInterpolator()
            }.start()
        }
    }

    // ── Wordmark reveal, name + tagline fade up ────────────────────────────

    internal fun playTextReveal() {
        val elements = arrayOf<View>(
            binding.wordmarkText,
            binding.taglineRow
        )

        // Prep offsets
        for (el in elements) {
            el.translationY = 24f
            el.scaleX = 0.9f
            el.scaleY = 0.9f
        }

        val staggerAnims = elements.flatMap { el ->
            listOf(
                ObjectAnimator.ofFloat(el, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(el, View.TRANSLATION_Y, 24f, 0f),
                ObjectAnimator.ofFloat(el, View.SCALE_X, 0.9f, 1f),
                ObjectAnimator.ofFloat(el, View.SCALE_Y, 0.9f, 1f)
            )
        }

        val interp = PathInterpolator(0.20f, 0.40f, 0.20f, 1.00f)
        for (anim in staggerAnims) {
            anim.duration = 420
            anim.interpolator = interp
        }
        // All these animators share one duration and start together, so the last one (tagline
        // scale Y) ends with the whole reveal.
        staggerAnims.last().addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                binding.root.postDelayed({ playWordmarkShine() }, 150)
                // Navigation follows the reveal by 800 ms, which leaves room for the wordmark
                // shine (150 ms delay + 480 ms).
                binding.root.postDelayed({ goToNextScreen() }, 800)
            }
        })
        for (anim in staggerAnims) anim.start()
    }

    /** One lighter shine pass across the wordmark: fades in, holds, then fades
     *  out while crossing. */
    private fun playWordmarkShine() {
        val sweep = binding.wordmarkShine
        val travelPx = 110f * resources.displayMetrics.density
        sweep.translationX = -travelPx
        sweep.alpha = 0f
        val holdPeakEnd = 0.2f
        val holdEnd = 0.6f
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 480L
            interpolator = DecelerateInterpolator(1.05f)
            addUpdateListener { anim ->
                val t = anim.animatedValue as Float
                sweep.translationX = -travelPx + (travelPx * 2f * t)
                sweep.alpha = when {
                    t < holdPeakEnd -> t / holdPeakEnd
                    t > holdEnd -> ((1f - (t - holdEnd) / (1f - holdEnd))).coerceAtLeast(0f)
                    else -> 1f
                }
            }
        }.start()
    }

    // ── Navigation ───────────────────────────────────────────────────────────

    private fun goToNextScreen() {
        // Reached both from the safety timeout and from the end of the text reveal; the flag makes
        // the second call return.
        if (hasNavigated || isFinishing || isDestroyed) return
        hasNavigated = true
        binding.root.removeCallbacks(safetyTimeoutRunnable)

        // A session left mid-onboarding is discarded and signup starts over.
        if (SessionManager.isLoggedIn() && SessionManager.isOnboardingPending()) {
            discardAbandonedSignupAndRestart()
            return
        }

        val isLoggedIn = SessionManager.isLoggedIn()
        val pushType = intent.getStringExtra("type")

        // Push extras are forwarded only for logged-in users. A logged-out launch from a
        // notification goes to Welcome and drops them.
        val nextIntent = if (isLoggedIn && pushType != null) {
            NotificationActivity.pushIntent(this, buildMap {
                put("type", pushType)
                for (k in listOf("notificationId", "relatedUserId", "relatedGiftId")) {
                    intent.getStringExtra(k)?.let { put(k, it) }
                }
            })
        } else {
            Intent(this, if (isLoggedIn) HomeActivity::class.java else WelcomeActivity::class.java).apply {
                // Only the Home route clears the task; Welcome is started on top of it.
                if (isLoggedIn) flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        startActivityWithFade(this, nextIntent)
        finish()
    }

    private fun discardAbandonedSignupAndRestart() {
        lifecycleScope.launch {
            // The server-side discard is bounded to 4 s. The local session and onboarding state are
            // reset whether it finished or timed out.
            withTimeoutOrNull(4_000) { discardAbandonedSignup() }
            SessionManager.clear()
            OnboardingState.reset()
            startActivityWithFade(
                this@SplashActivity,
                Intent(this@SplashActivity, WelcomeActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            // finish runs inside this coroutine, so the splash stays until the reset and
            // navigation are done; goToNextScreen returns without finishing.
            finish()
        }
    }

    companion object {
        // ── Brand tokens for this file ──────────────────────────────────────
        private const val FLY_IN_DURATION = 1250L
        /**
         * The normal path finishes well inside this: impact at 1250 ms, scale bump settled at 1590
         * ms, text reveal done at 2010 ms, navigation at 2810 ms.
         */
        private const val SAFETY_TIMEOUT = 5_000L

        // The two ring colours that interlock at the collision.
        @androidx.annotation.ColorInt
        private val PURPLE = Color.parseColor(BrandTint.hex("#5E1BA8"))
        @androidx.annotation.ColorInt
        private val PINK = Color.parseColor(BrandTint.hex("#D0005F"))
    }
}
