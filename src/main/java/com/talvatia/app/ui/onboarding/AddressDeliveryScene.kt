package com.talvatia.app.ui.onboarding

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Shader
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A winding road runs from a gift to a house; a tiny scooter - which faces the
 * direction it's heading, bobs as it rides, eases forward as progress grows,
 * leaves a little puff of smoke behind, and arrives with hearts when it's done.
 */
class AddressDeliveryScene(context: Context) : FrameLayout(context) {

    private val density = resources.displayMetrics.density
    private fun dp(v: Float) = v * density

    private val road = RoadView(context)
    private val gift = emoji("🎁", 30f)
    private val house = emoji("🏠", 34f)
    private val scooter = emoji("🛵", 30f)

    private var progress = 0f
    private var shown = 0f
    private var anim: ValueAnimator? = null
    private var celebrated = false
    private var scooterBob = 0f
    private var hop = 0f
    private val loops = mutableListOf<Animator>()
    private var hopAnim: ValueAnimator? = null

    init {
        clipChildren = false
        clipToPadding = false
        addView(road, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(gift, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(house, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(scooter, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Mirror the scooter so it faces along the road, which runs left to right.
        scooter.scaleX = -1f

        // A gentle, ever-present bob so the scooter feels like it's riding, not gliding.
        loops += ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 520
            repeatMode = ValueAnimator.REVERSE; repeatCount = ValueAnimator.INFINITE
            // The bob runs between 0 and 2.5dp upward and back, because of REVERSE.
            addUpdateListener { scooterBob = -dp(2.5f) * animatedValue as Float; placeScooter() }
            start()
        }
        // The gift at the start of the road wobbles back and forth.
        gift.pivotY = dp(30f)
        loops += ObjectAnimator.ofFloat(gift, View.ROTATION, -7f, 7f).apply {
            duration = 1100; repeatMode = ValueAnimator.REVERSE; repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // The loops repeat forever, so they are stopped here to keep them from updating a detached
        // view.
        loops.forEach { it.cancel() }
        // A running ride jumps to its end rather than stopping part-way.
        if (anim?.isRunning == true) anim?.end()
        super.onDetachedFromWindow()
    }

    private fun emoji(text: String, sp: Float) = TextView(context).apply {
        this.text = text; textSize = sp; includeFontPadding = false; gravity = Gravity.CENTER
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val start = road.point(0f); val end = road.point(1f)
        gift.translationX = start.first - gift.width / 2f - dp(6f)
        gift.translationY = start.second - gift.height - dp(2f)
        house.translationX = end.first - house.width / 2f + dp(6f)
        house.translationY = end.second - house.height - dp(2f)
        placeScooter()
    }

    private fun placeScooter() {
        // Before layout there is no road to follow.
        if (width == 0) return
        // Maps shown 0..1 onto 10%..95% of the road's length, the same mapping onDraw uses, so the
        // ribbon ends under the scooter. For example, shown 0.5 gives t = 0.525.
        val t = 0.10f + 0.85f * shown
        val p = road.point(t)
        scooter.translationX = p.first - scooter.width / 2f
        scooter.translationY = p.second - scooter.height + dp(3f) + scooterBob + hop
        // Lean into the turns: tilt to match the road's direction at this point.
        scooter.pivotX = scooter.width / 2f
        // Pivoting at bottom centre tilts the scooter about where it touches the road.
        scooter.pivotY = scooter.height.toFloat()
        scooter.rotation = road.angle(t)
    }

    /** A tiny hop; ignored while a hop is still running. */
    fun nudge() {
        if (hopAnim?.isRunning == true) return
        // Goes 0 to 1 to 0, so the scooter lifts 5dp and settles back.
        hopAnim = ValueAnimator.ofFloat(0f, 1f, 0f).apply {
            duration = 240
            interpolator = DecelerateInterpolator()
            addUpdateListener { hop = -dp(5f) * animatedValue as Float; placeScooter() }
            start()
        }
    }

    /** Momentary puffs of smoke just behind the scooter. */
    private fun puff() {
        if (width == 0) return
        repeat(2) { i ->
            val puff = emoji("💨", 13f)
            // Index 1 puts puffs just above the road and beneath the gift, house and scooter.
            addView(puff, 1, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            puff.translationX = scooter.translationX - dp(10f)
            puff.translationY = scooter.translationY + scooter.height * 0.45f
            puff.alpha = 0f
            puff.animate().alpha(0.85f).translationXBy(-dp(16f + 8f * i))
                .translationYBy(-dp(3f + 3f * i)).setStartDelay(i * 120L)
                .setDuration(380).withEndAction {
                    puff.animate().alpha(0f).setStartDelay(0).setDuration(220).withEndAction { removeView(puff) }.start()
                }.start()
        }
    }

    fun setProgress(value: Float, animate: Boolean = true) {
        val v = value.coerceIn(0f, 1f)
        // A repeated value is skipped only when nothing is animating; mid-animation it restarts a
        // ride from shown to v.
        if (v == progress && anim?.isRunning != true) return
        // Compared against the previous target before it is overwritten, so only forward jumps
        // larger than 0.04 puff.
        if (animate && v - progress > 0.04f) puff()   // only when moving forward - not when clearing
        progress = v
        anim?.cancel()
        if (!animate) { shown = v; road.fill = v; placeScooter(); return }
        // Starts from shown rather than the old target, so an interrupted ride carries on from
        // where the scooter actually is.
        anim = ValueAnimator.ofFloat(shown, v).apply {
            duration = 700; interpolator = DecelerateInterpolator(1.6f)
            addUpdateListener { shown = animatedValue as Float; road.fill = shown; placeScooter() }
            start()
        }
        // The latch makes reaching 1 celebrate once. Dropping below 1 re-arms it. The 620 ms delay
        // lands just before the 700 ms ride ends.
        if (v >= 1f && !celebrated) {
            celebrated = true
            postDelayed({ celebrate() }, 620)
        } else if (v < 1f) celebrated = false
    }

    /** Everything's in - a tiny wave of hearts pops out of the home. */
    private fun celebrate() {
        house.animate().cancel()
        // Resets the scale so a celebration that cuts into a running pulse still starts from full
        // size.
        house.scaleX = 1f; house.scaleY = 1f
        house.animate().scaleX(1.35f).scaleY(1.35f).setDuration(180).withEndAction {
            house.animate().scaleX(1f).scaleY(1f).setDuration(420)
                .setInterpolator(OvershootInterpolator(3f)).start()
        }.start()
        performHapticFeedback(android.view.HapticFeedbackConstants.CONFIRM)
        val hearts = arrayOf("💖", "💜", "✨", "💗", "🎉")
        hearts.forEachIndexed { i, h ->
            val tv = emoji(h, 16f); addView(tv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            // i - 2 spreads the five items from -18dp to +18dp around the house's centre.
            tv.translationX = house.translationX + house.width / 2f - dp(8f) + dp(9f) * (i - 2)
            tv.translationY = house.translationY
            tv.alpha = 0f
            tv.animate().alpha(1f).translationYBy(-dp(46f + (i % 3) * 10f)).translationXBy((i - 2) * dp(7f))
                .setStartDelay(i * 70L).setDuration(700).setInterpolator(DecelerateInterpolator())
                .withEndAction { tv.animate().alpha(0f).setStartDelay(0).setDuration(260).withEndAction { removeView(tv) }.start() }.start()
        }
    }

    /** The winding path, faint and dashed behind with a gradient ribbon on top - revealed as progress fills. */
    private inner class RoadView(context: Context) : View(context) {

        var fill = 0f
            set(value) { field = value; invalidate() }

        private val path = Path()
        private val measure = PathMeasure()

        private val base = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = dp(3f); strokeCap = Paint.Cap.ROUND
            color = 0xFFDCD2EC.toInt(); pathEffect = DashPathEffect(floatArrayOf(dp(2f), dp(8f)), 0f)
        }
        private val done = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = dp(4f); strokeCap = Paint.Cap.ROUND
        }
        /**
         * This path is reused in every onDraw to avoid allocating while drawing.
         */
        private val partial = Path()
        private val pos = FloatArray(2)
        private val tan = FloatArray(2)

        override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
            path.reset()
            val x0 = dp(34f); val x1 = w - dp(34f); val y = h * 0.78f
            path.moveTo(x0, y)
            val span = x1 - x0
            path.cubicTo(x0 + span * 0.30f, y - h * 0.32f,
                         x0 + span * 0.70f, y + h * 0.12f, x1, y - h * 0.06f)
            measure.setPath(path, false)
            // The gradient runs along x from end to end, so each spot keeps its colour as the
            // ribbon grows.
            done.shader = LinearGradient(x0, 0f, x1, 0f, 0xFF7B3FD0.toInt(), 0xFFF60672.toInt(), Shader.TileMode.CLAMP)
        }

        /** Direction of the road at fraction [t], in degrees, so the scooter can face the way it's going. */
        fun angle(t: Float): Float {
            // The path is empty until onSizeChanged runs, and a zero length here means no layout
            // yet.
            if (measure.length == 0f) return 0f
            measure.getPosTan(measure.length * t.coerceIn(0f, 1f), pos, tan)
            // Screen y grows downward, so a road heading downhill gives a positive angle, which is
            // a clockwise View rotation.
            return Math.toDegrees(kotlin.math.atan2(tan[1], tan[0]).toDouble()).toFloat()
        }

        fun point(t: Float): Pair<Float, Float> {
            if (measure.length == 0f) return 0f to 0f
            val dist = measure.length * t.coerceIn(0f, 1f)
            measure.getPosTan(dist, pos, null)
            return pos[0] to pos[1]
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawPath(path, base)
            // This matches placeScooter's mapping, so at fill 0 the ribbon already covers the
            // first 10% of a laid-out road.
            val drawn = (0.10f + 0.85f * fill) * measure.length
            if (drawn > 0f) {
                partial.reset()
                measure.getSegment(0f, drawn, partial, true)
                canvas.drawPath(partial, done)
            }
        }
    }
}
