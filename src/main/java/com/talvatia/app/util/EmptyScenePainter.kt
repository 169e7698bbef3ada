package com.talvatia.app.util

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Draws a small procedural animated illustration. The art changes with a [Scene] and a
 * continuous time value, so rendering each frame makes it look alive (floating hearts,
 * pulsing rings, a dreamy glow).
 *
 * The caller passes time in seconds and calls [draw] on every frame.
 *
 * Brand colours are routed through [BrandTint.art].
 */
internal class EmptyScenePainter(private val density: Float) {

    /** Which illustration to draw. */
    enum class Scene { NEW_LIKES, MATCHES, MESSAGES, GIFT_WAITING, GIFT_ACCEPTED, GIFT_SENT, GIFT_REJECTED, GENDER, BIRTHDAY }

    /**
     * Paints, path and rect are shared scratch objects reused by every helper. Each helper sets
     * shader, colour and alpha before drawing, because values left by the previous helper stay on
     * the paint.
     */
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val sheen = Paint(Paint.ANTI_ALIAS_FLAG)
    private val white = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND
    }
    private val path = Path()
    private val rect = RectF()

    /**
     * Colours are resolved once per painter through BrandTint.art and reused every frame.
     */
    private val purple = BrandTint.art(0xFF7B3FD0.toInt())
    private val pink = BrandTint.art(0xFFF60672.toInt())
    private val magenta = BrandTint.art(0xFFAF1898.toInt())

    fun draw(canvas: Canvas, scene: Scene, w: Float, h: Float, t: Float) {
        // Views under 8 px in either side draw nothing.
        if (w < 8f || h < 8f) return
        val pad = min(w, h) * 0.12f
        val cx = w / 2f
        val cy = h / 2f
        // Example: w=200, h=100 gives pad=12 and size=min(176, 76)/2=38.
        val size = min(w - 2 * pad, h - 2 * pad) / 2f // glyph "radius" of the scene
        when (scene) {
            Scene.NEW_LIKES -> newLikes(canvas, cx, cy, size, t)
            Scene.MATCHES -> matches(canvas, cx, cy, size, t)
            Scene.MESSAGES -> messages(canvas, cx, cy, size, t)
            Scene.GIFT_WAITING -> giftWaiting(canvas, cx, cy, size, t)
            Scene.GIFT_ACCEPTED -> giftAccepted(canvas, cx, cy, size, t)
            Scene.GIFT_SENT -> giftSent(canvas, cx, cy, size, t, w, h, pad)
            Scene.GIFT_REJECTED -> giftRejected(canvas, cx, cy, size, t)
            Scene.GENDER -> gender(canvas, cx, cy, size, t, w, pad)
            Scene.BIRTHDAY -> birthday(canvas, cx, cy, size, t, w, pad)
        }
    }

    // ─── Scenes ────────────────────────────────────────────────────────────

    /** Heart pulsing at the centre with expanding rings and hearts drifting up. */
    private fun newLikes(c: Canvas, cx: Float, cy: Float, s: Float, t: Float) {
        // Two expanding rings radiating from the heart.
        for (i in 0 until 2) {
            // The second ring runs half a cycle behind the first, so one ring is always
            // mid-expansion. Radius grows from 0.42s to 0.97s while alpha falls from 110 to 0.
            val u = ((t / 2.6f) + i * 0.5f) % 1f
            stroke.strokeWidth = density * 1.6f; stroke.shader = null
            // Colour is set before alpha because setting a colour also replaces the paint's alpha.
            stroke.color = purple; stroke.alpha = (110 * (1f - u)).toInt()
            c.drawCircle(cx, cy + s * 0.05f, s * (0.42f + 0.55f * u), stroke)
        }
        // Hearts drifting up from below, fading as they rise.
        for (i in 0 until 5) {
            val n = i.toFloat()
            // Each heart has its own period (3.2s up to 4.6s) plus a 0.21 phase offset, so the
            // hearts never rise in step.
            val u = ((t / (3.2f + n * 0.35f)) + n * 0.21f) % 1f
            val side = if (i % 2 == 0) -1f else 1f             // left / right lanes
            // (n % 3)/2 gives 0, 0.5 or 1, putting lanes at 0.55s, 0.64s or 0.73s from the centre.
            val laneX = cx + s * (0.55f + 0.18f * (n % 3) / 2f) * side +
                sin(t * 1.6f + n) * s * 0.05f
            // Rises from cy+0.8s to cy−0.75s over one cycle.
            val y = cy + s * 0.8f - u * s * 1.55f
            // sin(uπ) is 0 at both ends of the rise, so hearts appear and vanish invisibly. Peak
            // alpha is 0.9.
            val alpha = (sin(u * Math.PI.toFloat()).coerceAtLeast(0f) * 0.9f)
            val size = s * (0.09f + 0.03f * (n % 3))
            heart(c, laneX, y, size, alpha, rotate = 12f * side, lighter = false)
        }
        // The hero heart: slow double-lub beat (two quick squeezes then rest), centred.
        val beat = sin(t * 2.4f) * 0.04f + 1f + max(0f, sin(t * 4.8f)) * 0.03f
        val beating = s * 0.46f * beat
        glow(c, cx, cy + s * 0.05f, s * 0.75f, 0.35f)
        heart(c, cx, cy + s * 0.05f, beating, alpha = 1f, rotate = 0f, lighter = false)
        // Twinkles.
        sparkle(c, cx + s * 0.52f, cy - s * 0.42f, s * 0.07f, twinkle(t, 0f))
        sparkle(c, cx - s * 0.6f, cy - s * 0.18f, s * 0.05f, twinkle(t, 0.4f))
        sparkle(c, cx + s * 0.25f, cy + s * 0.62f, s * 0.045f, twinkle(t, 0.75f))
    }

    /** Two hearts drift together and apart (mutual match) with a burst when they meet. */
    private fun matches(c: Canvas, cx: Float, cy: Float, s: Float, t: Float) {
        val period = 4.8f
        var u = (t % period) / period
        // 0..0.42 come together, 0.42..0.6 touch, 0.6..1.0 move apart again.
        val closeness = when {
            // closeness 1 gives gap 0.54s and closeness 0 gives 0.22s. The hearts' tilt shrinks
            // from ±12° to ±2° as they meet.
            u < 0.42f -> 1f - ease(u / 0.42f)
            u < 0.6f -> 0f
            else -> ease((u - 0.6f) / 0.4f)
        }
        val gap = s * (0.22f + 0.32f * closeness)
        val bob = sin(t * 1.8f) * s * 0.04f
        // Burst at the kiss.
        if (u in 0.38f..0.66f) {
            val bu = ((u - 0.38f) / 0.28f).coerceIn(0f, 1f)
            glow(c, cx, cy, s * (0.5f + 0.4f * bu), alpha = sin(bu * Math.PI.toFloat()) * 0.45f)
            for (i in 0 until 8) {
                // Eight sparkles at 45° steps. Their y spread is scaled by 0.8, giving a flattened
                // ring.
                val ang = i * (Math.PI.toFloat() / 4f)
                val dist = s * (0.12f + 0.55f * bu)
                sparkle(c, cx + dist * cos(ang), cy - s * 0.1f + dist * sin(ang) * 0.8f,
                    s * 0.05f * (1f - bu * 0.6f), alpha = 1f - bu)
            }
        }
        heart(c, cx - gap, cy + bob, s * 0.36f, 1f, rotate = -12f + 10f * (1f - closeness),
            lighter = false)
        heart(c, cx + gap, cy - bob, s * 0.36f, 0.92f, rotate = 12f - 10f * (1f - closeness),
            lighter = true)
    }

    /** A message card floats and shows a typing indicator with a fresh heart being sent. */
    private fun messages(c: Canvas, cx: Float, cy: Float, s: Float, t: Float) {
        val bob = sin(t * 1.5f) * s * 0.03f
        // Back bubble (the sender's).
        bubble(c, cx + s * 0.34f, cy - s * 0.42f + bob, s * 0.62f, s * 0.38f, 0.45f, tailLeft = false)
        // Front bubble (yours) with a typing indicator: three dots bouncing.
        val bx = cx - s * 0.12f
        val by = cy + s * 0.1f - bob
        val bw = s * 1.12f; val bh = s * 0.72f
        bubble(c, bx, by, bw, bh, 1f, tailLeft = true)
        for (i in 0 until 3) {
            // Each dot lags the previous one by 0.9 rad. Only the positive half of the sine is
            // kept, so dots bounce up and rest flat.
            val phase = sin(t * 6f - i * 0.9f).coerceAtLeast(0f)
            white.alpha = 240
            c.drawCircle(bx + (i - 1) * s * 0.22f, by - phase * s * 0.08f, s * 0.07f, white)
        }
        // A small heart floats up out of the bubble.
        val hu = ((t % 2.4f) / 2.4f)
        val ha = sin(hu * Math.PI.toFloat()).coerceAtLeast(0f)
        heart(c, bx + bw * 0.42f, by - bh * 0.5f - hu * s * 0.55f, s * (0.1f + 0.05f * hu), ha,
            rotate = 0f, lighter = false)
    }

    /** A wrapped gift bobs with its lid popping up, while sparkles circle around it. */
    private fun giftWaiting(c: Canvas, cx: Float, cy: Float, s: Float, t: Float) {
        val gw = s * 0.95f
        val gh = s * 0.78f
        val bob = sin(t * 1.3f) * s * 0.03f
        val lift = max(0f, sin(t * 1.9f))
        // lift is 0..1 and is 0 for half of each ~3.3 s cycle. Squaring keeps the lid low for
        // longer and then raises it quickly.
        val lid = lift * lift // snappy pop-up of the lid: rest closed much of the time, then a quick open
        glow(c, cx, cy + s * 0.1f, s * 0.8f, 0.25f)
        for (i in 0 until 3) {
            val n = i.toFloat()
            // Three sparkles 120° apart orbit a flattened ellipse, 0.85s wide by 0.32s tall.
            val a = t * 1.1f + n * (2f * Math.PI.toFloat() / 3f)
            sparkle(c, cx + s * 0.85f * cos(a), cy + s * 0.05f + s * 0.32f * sin(a),
                s * 0.06f, 0.55f + 0.45f * twinkle(t, n * 0.3f))
        }
        gift(c, cx, cy + s * 0.62f + bob, gw, gh, lidLift = lid * s * 0.16f, lidTilt = -6f * lid)
    }

    /** The accepted gift is open: the lid has flown off to the side, rays and a heart come out. */
    private fun giftAccepted(c: Canvas, cx: Float, cy: Float, s: Float, t: Float) {
        val gw = s * 0.9f
        val gh = s * 0.62f
        val pulse = 0.5f + 0.5f * sin(t * 1.4f)
        rays(c, cx, cy + s * 0.15f, s * 0.95f, t)
        // bursting heart in the middle
        heart(c, cx, cy - s * 0.18f - pulse * s * 0.12f, s * 0.3f, 1f, 0f, false)
        sparkle(c, cx - s * 0.45f, cy - s * 0.45f, s * 0.06f, twinkle(t, 0.2f))
        sparkle(c, cx + s * 0.5f, cy - s * 0.3f, s * 0.05f, twinkle(t, 0.6f))
        // the base of the open gift stays, the lid has flown off to the side
        gift(c, cx, cy + s * 0.72f, gw, gh, lidLift = s * 0.48f, lidTilt = -22f, lidShift = s * -0.42f)
    }

    /**
     * The gift that was sent: a wrapped gift flies from the bottom-left along an arc up to the
     * right, trailing sparkles and fading in and out at the ends of the loop.
     */
    private fun giftSent(c: Canvas, cx: Float, cy: Float, s: Float, t: Float, w: Float, h: Float, pad: Float) {
        val size = s
        val duration = 3.4f
        // Loop phase 0..1 over 3.4 s. It uses w and h rather than cx and cy so the flight spans
        // the whole padded view.
        val phase = (t % duration) / duration

        /**
         * Position of the flying gift at loop phase [u] (0..1): from the bottom-left, arcing up
         * and off to the right. Shared by the gift and its trail.
         */
        fun at(u: Float): Pair<Float, Float> {
            val inset = s * 0.35f
            // 1.5707964 is π/2, so this quarter sine rises quickly and levels off near the top.
            // The sin(uπ) term adds a 0.15s bump mid-flight. At u=0 the gift sits at (pad+0.35s,
            // h-pad-0.35s); at u=1 it sits at (w-pad-0.35s, pad+0.55s).
            val y = h - pad - inset - (h - 2 * pad - s * 0.9f) * sin(1.5707964f * u) -
                sin(u * Math.PI.toFloat()) * s * 0.15f
            return (pad + inset + (w - 2 * pad - s * 0.7f) * u) to y
        }

        // a small trail of sparkles behind the flying gift
        for (n in 1 until 8) {
            // Trail points sample earlier phases in steps of 0.035. They are skipped before the
            // loop start rather than wrapping to the loop's end.
            val u = phase - n * 0.035f
            if (u < 0f) continue
            val at = at(u)
            val x = at.first
            val y = at.second
            // Trail fades from 7/8 to 1/8, and the whole trail also follows the gift's edge fade.
            val fade = 1f - n / 8f
            sparkle(c, x - size * 0.1f, y + size * 0.08f, size * 0.05f * fade,
                alpha = fade * fadeEdges(phase))
        }

        val pos = at(phase)
        c.save()
        // Translating first makes the tilt pivot on the path point. The gift's bottom is then
        // drawn 0.28s below that point.
        c.translate(pos.first, pos.second)
        // tilt and wobble a touch so it reads as moving
        c.rotate(-18f + 10f * sin(t * 3f))
        gift(c, 0f, s * 0.28f, size * 0.48f, size * 0.42f, lidLift = 0f, lidTilt = 0f,
            lidShift = 0f, alpha = fadeEdges(phase))
        c.restore()
    }

    /** Gift sent without a reply: a dimmed gift rocking gently while sombre dots drift down. */
    private fun giftRejected(c: Canvas, cx: Float, cy: Float, s: Float, t: Float) {
        // sombre, slow dots drifting down
        for (i in 0 until 4) {
            val n = i.toFloat()
            val u = ((t / (4.5f + n * 0.6f)) + n * 0.27f) % 1f
            val x = cx + s * (n - 1.5f) * 0.5f + sin(t * 0.8f + n) * s * 0.06f
            fill.shader = null; fill.color = magenta
            fill.alpha = (70f * sin(u * Math.PI.toFloat())).toInt().coerceAtLeast(0)
            c.drawCircle(x, cy - s * 0.9f + u * s * 1.7f, s * 0.04f, fill)
        }
        val gw = s * 0.95f
        val gh = s * 0.78f
        c.save()
        // Pivots near the box bottom so the gift rocks on its base by ±3.5°.
        c.rotate(3.5f * sin(t * 1.2f), cx, cy + s * 0.65f)
        gift(c, cx, cy + s * 0.62f, gw, gh, lidLift = 0f, lidTilt = 0f, lidShift = 0f, alpha = 0.78f)
        c.restore()
    }

    /** Three gender signs float, rotate a touch apart and back, breathing in turn — "choose yours". */
    private fun gender(c: Canvas, cx: Float, cy: Float, s: Float, t: Float, w: Float, pad: Float) {
        // Three small symbols in a wide triangle formation.
        val gap = min((w - 2 * pad) * 0.3f, s * 1.9f)
        val base = min(s * 0.62f, gap * 0.42f)
        glow(c, cx, cy, base * 1.9f, 0.35f)
        for (i in 0 until 3) {
            val n = i.toFloat()
            val x = cx + gap * (n - 1f)
            val y = cy + (if (i == 1) -s * 0.12f else s * 0.06f) + sin(t * 1.5f + n * 1.9f) * s * 0.08f
            val r = base * (if (i == 1) 1.08f else 0.9f)
            c.save()
            // Each symbol rotates about its own centre. save/restore keeps the rotation off the
            // next symbol.
            c.rotate(5f * sin(t * 1.1f + n), x, y)
            disc(c, x, y, r, if (i == 1) 1f else 0.94f, lighter = i != 1)
            // Set after disc, which leaves the stroke with its own rim alpha and width.
            stroke.shader = null; stroke.color = 0xFFFFFFFF.toInt(); stroke.alpha = 245
            stroke.strokeWidth = r * 0.11f
            when (i) {
                0 -> male(c, x, y, r)
                1 -> nonBinary(c, x, y, r)
                else -> female(c, x, y, r)
            }
            c.restore()
        }
        sparkle(c, cx - gap * 0.5f, cy - s * 0.62f, s * 0.07f, twinkle(t, 0.1f))
        sparkle(c, cx + gap * 0.55f, cy - s * 0.55f, s * 0.06f, twinkle(t, 0.55f))
        // At ±1.35·gap these sparkles sit outside the outer discs.
        sparkle(c, cx + gap * 1.35f, cy + s * 0.5f, s * 0.05f, twinkle(t, 0.8f))
        sparkle(c, cx - gap * 1.35f, cy + s * 0.45f, s * 0.05f, twinkle(t, 0.35f))
    }

    /** A frosted brand-gradient disc with a light rim — one "pick your gender" option. */
    private fun disc(c: Canvas, x: Float, y: Float, r: Float, alpha: Float, lighter: Boolean) {
        fill.shader = brand(x - r, y - r, x + r, y + r, lighter)
        fill.alpha = (255 * alpha).toInt(); c.drawCircle(x, y, r, fill)
        sheen.shader = RadialGradient(x - r * 0.35f, y - r * 0.45f, r * 1.1f,
            intArrayOf(0x8CFFFFFF.toInt(), 0x00FFFFFF), null, Shader.TileMode.CLAMP)
        sheen.alpha = (255 * alpha).toInt(); c.drawCircle(x, y, r, sheen)
        stroke.shader = null; stroke.color = 0xFFFFFFFF.toInt(); stroke.alpha = (190 * alpha).toInt()
        stroke.strokeWidth = max(1f, r * 0.05f)
        // Insetting by half the stroke width keeps the rim inside the disc edge.
        c.drawCircle(x, y, r - stroke.strokeWidth / 2f, stroke)
    }

    /** ♂ male symbol — open ring with the arrow at top-right. */
    private fun male(c: Canvas, x: Float, y: Float, r: Float) {
        val ring = r * 0.3f
        c.drawCircle(x - r * 0.1f, y + r * 0.1f, ring, stroke)
        // 0.7071 ≈ cos 45°, giving the ring's upper-right point where the arrow shaft starts.
        val ex = x - r * 0.1f + ring * 0.7071f
        val ey = y + r * 0.1f - ring * 0.7071f
        c.drawLine(ex, ey, ex + r * 0.34f, ey - r * 0.34f, stroke)
        // The two arrowhead arms run left and down from the tip, each 0.2r long.
        c.drawLine(ex + r * 0.34f, ey - r * 0.34f, ex + r * 0.34f - r * 0.2f, ey - r * 0.34f, stroke)
        c.drawLine(ex + r * 0.34f, ey - r * 0.34f, ex + r * 0.34f, ey - r * 0.34f + r * 0.2f, stroke)
    }

    /** ♀ female symbol — open ring with the cross below. */
    private fun female(c: Canvas, x: Float, y: Float, r: Float) {
        val ring = r * 0.3f
        c.drawCircle(x, y - r * 0.14f, ring, stroke)
        c.drawLine(x, y + r * 0.16f, x, y + r * 0.56f, stroke)
        c.drawLine(x - r * 0.16f, y + r * 0.38f, x + r * 0.16f, y + r * 0.38f, stroke)
    }

    /** Non-binary — ring with a stem going up, crossed by an X at its top. */
    private fun nonBinary(c: Canvas, x: Float, y: Float, r: Float) {
        val ring = r * 0.27f
        // The ring is centred below y so the stem and X above it fit inside the disc.
        val cy = y + r * 0.18f
        c.drawCircle(x, cy, ring, stroke)
        // a stem up and an X across its end
        c.drawLine(x, cy - ring, x, cy - ring - r * 0.36f, stroke)
        c.drawLine(x - r * 0.15f, cy - ring - r * 0.36f - r * 0.09f, x + r * 0.15f, cy - ring - r * 0.36f + r * 0.09f, stroke)
        c.drawLine(x + r * 0.15f, cy - ring - r * 0.36f - r * 0.09f, x - r * 0.15f, cy - ring - r * 0.36f + r * 0.09f, stroke)
    }

    /** A two-tier cake with a flickering candle and tumbling confetti. */
    private fun birthday(c: Canvas, cx: Float, cy: Float, s: Float, t: Float, w: Float, pad: Float) {
        val bob = sin(t * 1.4f) * s * 0.04f
        val cakeW = s * 1.5f
        val tierH = s * 0.55f
        val tierW = s * 1.05f
        val topH = s * 0.42f
        val cakeBottom = cy + s * 0.72f + bob
        // warm glow behind the cake
        glow(c, cx, cy + s * 0.08f, s * 1.3f, 0.3f)
        // confetti
        val spread = (w - 2 * pad) / 2f
        for (i in 0 until 8) {
            val n = i.toFloat()
            val u = ((t / (3f + (i % 3) * 0.5f)) + n * 0.13f) % 1f
            // Pieces alternate sides, and ((i/2)%4)/3 spreads the four pairs at 0, 1/3, 2/3 and 1
            // between 0.9s and the padded half-width. s never exceeds that half-width, so the span
            // is never negative.
            val x = cx + (if (i % 2 == 0) -1f else 1f) * (cakeW * 0.6f + (spread - cakeW * 0.6f) * (((i / 2) % 4) / 3f)) +
                sin(t * 1.7f + n) * s * 0.06f
            val y = cy + s * 0.7f - u * s * 1.7f
            val a = sin(u * Math.PI.toFloat()).coerceAtLeast(0f)
            fill.shader = null
            fill.color = when (i % 3) { 0 -> magenta; 1 -> purple; else -> pink }
            fill.alpha = (210 * a).toInt()
            c.save(); c.rotate(90f * t + n * 40f, x, y)
            c.drawRoundRect(x - s * 0.05f, y - s * 0.025f, x + s * 0.05f, y + s * 0.025f, s * 0.02f, s * 0.02f, fill)
            c.restore()
        }
        // bottom tier (wider), top tier (narrower)
        rect.set(cx - cakeW / 2f, cakeBottom - tierH, cx + cakeW / 2f, cakeBottom)
        tier(c, rect)
        // The top tier overlaps the bottom tier by 0.02s so no seam shows between them.
        rect.set(cx - tierW / 2f, cakeBottom - tierH - topH + s * 0.02f, cx + tierW / 2f, cakeBottom - tierH + s * 0.02f)
        tier(c, rect, lighter = true)
        // candle + live flame
        val topY = cakeBottom - tierH + s * 0.02f - topH
        fill.shader = null; fill.color = 0xFFFFFFFF.toInt(); fill.alpha = 245
        // The candle rises 0.34s above the top tier and sinks 0.02s into it.
        c.drawRoundRect(cx - s * 0.05f, topY - s * 0.34f, cx + s * 0.05f, topY + s * 0.02f, s * 0.03f, s * 0.03f, fill)
        stroke.shader = null; stroke.color = pink; stroke.alpha = 200; stroke.strokeWidth = s * 0.025f
        c.drawLine(cx - s * 0.05f, topY - s * 0.24f, cx + s * 0.05f, topY - s * 0.18f, stroke)
        c.drawLine(cx - s * 0.05f, topY - s * 0.14f, cx + s * 0.05f, topY - s * 0.08f, stroke)
        // Two unrelated sine rates keep the flicker irregular. flick stays within 0.82..1.18.
        val flick = 1f + 0.12f * sin(t * 13f) + 0.06f * sin(t * 7.3f)
        val fh = s * 0.22f * flick
        // flame base, just above the top of the candle
        val wick = topY - s * 0.34f - s * 0.02f
        // Rotating about the wick makes the flame sway from its base.
        c.save(); c.rotate(4f * sin(t * 5.1f), cx, wick)
        path.reset(); path.moveTo(cx, wick - fh)
        // Mirrored quads from tip to wick and back form a teardrop.
        path.quadTo(cx + s * 0.09f * 1.4f, wick - fh * 0.35f, cx, wick)
        path.quadTo(cx - s * 0.09f * 1.4f, wick - fh * 0.35f, cx, wick - fh); path.close()
        fill.shader = LinearGradient(0f, wick - fh, 0f, wick,
            BrandTint.art(0xFFFFE4F1.toInt()), pink, Shader.TileMode.CLAMP)
        fill.alpha = 255; c.drawPath(path, fill)
        glow(c, cx, wick - fh * 0.45f, s * 0.32f, 0.55f)
        c.restore()
        // sparkles around
        sparkle(c, cx - cakeW * 0.62f, cy - s * 0.45f, s * 0.07f, twinkle(t, 0.15f))
        sparkle(c, cx + cakeW * 0.6f, cy - s * 0.6f, s * 0.06f, twinkle(t, 0.6f))
    }

    /** One iced birthday-cake tier: brand-gradient body with a scalloped icing drip on top. */
    private fun tier(c: Canvas, box: RectF, lighter: Boolean = false) {
        val r = box.height() * 0.22f
        fill.shader = brand(box.left, box.top, box.right, box.bottom, lighter)
        fill.alpha = 255; c.drawRoundRect(box, r, r, fill)
        sheen.shader = LinearGradient(0f, box.top, 0f, box.bottom,
            0x4DFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP)
        sheen.alpha = 255; c.drawRoundRect(box, r, r, sheen)
        // white icing with scallops along the top edge
        path.reset()
        path.moveTo(box.left + r * 0.5f, box.top)
        path.lineTo(box.right - r * 0.5f, box.top)
        val drip = box.height() * 0.32f
        val segs = 5
        // Scallops run right to left across width−0.4r in five segments. They start at right−0.2r
        // and end at left+0.2r.
        val seg = (box.width() - r * 0.4f) / segs
        var x = box.right - r * 0.2f
        path.lineTo(x, box.top + drip * 0.5f)
        for (i in 0 until segs) {
            // Even segments dip deep and odd ones shallow. Each quad's control point sits at 1.5×
            // its dip.
            val dip = if (i % 2 == 0) drip else drip * 0.6f
            path.quadTo(x - seg / 2f, box.top + dip * 1.5f, x - seg, box.top + drip * 0.5f)
            x -= seg
        }
        path.lineTo(box.left + r * 0.5f, box.top)
        path.close()
        white.alpha = 245; c.drawPath(path, white)
    }

    // ─── Primitives ────────────────────────────────────────────────────────

    /** Hermite ease — slow to start and end, for the match hearts moving in/out. */
    private fun ease(x: Float): Float {
        val c = x.coerceIn(0f, 1f)
        // Smoothstep: ease(0.25)=0.156, ease(0.5)=0.5. The input is clamped so out-of-range values
        // hold at 0 or 1.
        return c * c * (3f - 2f * c)
    }

    /** A 0..1 fade curve that lingers at full brightness near the middle of the loop. */
    private fun twinkle(t: Float, offset: Float): Float {
        // Period 1.8 s. sin over 0..π maps to 0.25..1. A negative t makes % negative, and the
        // clamp then floors the result at 0.
        val v = (sin(((t / 1.8f) + offset) % 1f * Math.PI.toFloat()) * 0.75f + 0.25f)
        return v.coerceIn(0f, 1f)
    }

    /** 1 across the body of the flight, easing to 0 near the loop's start/end. */
    private fun fadeEdges(u: Float): Float = min(u / 0.12f, (1f - u) / 0.12f).coerceIn(0f, 1f)

    private fun brand(l: Float, tp: Float, r: Float, b: Float, lighter: Boolean = false) =
        LinearGradient(l, tp, r, b, if (lighter) BrandTint.art(0xFFA06BE6.toInt()) else purple,
            if (lighter) BrandTint.art(0xFFFF5EA8.toInt()) else pink, Shader.TileMode.CLAMP)

    private fun heartPath(cx: Float, cy: Float, size: Float) {
        path.reset()
        // the outline is shifted up a little from cy
        val y = cy - size * 0.21f
        // Tip at y+0.95·size and notch at y−0.35·size. The 0.21 shift centres the shape on cy.
        path.moveTo(cx, y + size * 0.95f)
        path.cubicTo(cx - size * 1.25f, y + size * 0.05f, cx - size * 0.85f, y - size * 0.95f, cx, y - size * 0.35f)
        path.cubicTo(cx + size * 0.85f, y - size * 0.95f, cx + size * 1.25f, y + size * 0.05f, cx, y + size * 0.95f)
        path.close()
    }

    private fun heart(c: Canvas, cx: Float, cy: Float, size: Float, alpha: Float, rotate: Float = 0f, lighter: Boolean = false) {
        // Near-invisible or empty hearts are skipped entirely.
        if (alpha <= 0.01f || size <= 0f) return
        c.save()
        if (rotate != 0f) c.rotate(rotate, cx, cy)
        heartPath(cx, cy, size)
        fill.shader = brand(cx - size, cy - size, cx + size, cy + size, lighter)
        fill.alpha = (255 * alpha).toInt(); c.drawPath(path, fill)
        sheen.shader = RadialGradient(cx - size * 0.4f, cy - size * 0.45f, size * 0.9f,
            intArrayOf(0x99FFFFFF.toInt(), 0x00FFFFFF), null, Shader.TileMode.CLAMP)
        sheen.alpha = (255 * alpha).toInt(); c.drawPath(path, sheen)
        stroke.shader = null; stroke.color = 0xFFFFFFFF.toInt(); stroke.alpha = (200 * alpha).toInt()
        stroke.strokeWidth = max(1f, size * 0.06f)
        c.drawPath(path, stroke)
        c.restore()
    }

    private fun sparkle(c: Canvas, x: Float, y: Float, r: Float, alpha: Float) {
        if (alpha <= 0.02f || r <= 0f) return
        path.reset()
        // Four quads pulled toward the centre make a concave four-pointed star.
        path.moveTo(x, y - r); path.quadTo(x, y, x + r, y); path.quadTo(x, y, x, y + r)
        path.quadTo(x, y, x - r, y); path.quadTo(x, y, x, y - r); path.close()
        fill.shader = null; fill.color = magenta; fill.alpha = (230 * alpha).toInt()
        c.drawPath(path, fill)
        white.alpha = (220 * alpha).toInt(); c.drawCircle(x, y, r * 0.22f, white)
    }

    private fun glow(c: Canvas, cx: Float, cy: Float, radius: Float, alpha: Float) {
        if (alpha <= 0.01f) return
        fill.shader = RadialGradient(cx, cy, radius, intArrayOf(
            BrandTint.art(0x66B524A6), BrandTint.art(0x22B524A6), BrandTint.art(0x00B524A6)),
            floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
        // Clamped here because callers pass computed alphas such as sin·0.45.
        fill.alpha = (255 * alpha.coerceIn(0f, 1f)).toInt()
        c.drawCircle(cx, cy, radius, fill)
    }

    /** Radiating rays from a centre, used as the "yes, open it!" burst on the accepted gift. */
    private fun rays(c: Canvas, cx: Float, cy: Float, radius: Float, t: Float) {
        c.save()
        // Turns 8° per second about the burst centre.
        c.rotate(8f * t, cx, cy) // slow rotation so the burst feels alive
        val n = 9
        for (i in 0 until n) {
            // Nine rays step π/8 from −π to 0, a fan over the upper half, each ±0.08 rad wide.
            val a = (-Math.PI.toFloat() + i * (Math.PI.toFloat() / 8f))
            path.reset(); path.moveTo(cx, cy)
            path.lineTo(cx + radius * cos(a - 0.08f), cy + radius * sin(a - 0.08f))
            path.lineTo(cx + radius * cos(a + 0.08f), cy + radius * sin(a + 0.08f))
            path.close()
            fill.shader = RadialGradient(cx, cy, radius, intArrayOf(
                BrandTint.art(0x55F60672), BrandTint.art(0x00F60672)),
                null, Shader.TileMode.CLAMP)
            fill.alpha = 255; c.drawPath(path, fill)
        }
        c.restore()
    }

    /** A chat bubble with a tail. */
    private fun bubble(c: Canvas, cx: Float, cy: Float, w: Float, h: Float, alpha: Float, tailLeft: Boolean) {
        rect.set(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f)
        path.reset()
        path.addRoundRect(rect, h * 0.45f, h * 0.45f, Path.Direction.CW)
        val tx = if (tailLeft) rect.left + w * 0.2f else rect.right - w * 0.2f
        val td = if (tailLeft) -1f else 1f
        // The tail base sits 2 px inside the body so no gap shows where they join.
        path.moveTo(tx - w * 0.06f, rect.bottom - 2f); path.lineTo(tx + td * w * 0.1f, rect.bottom + h * 0.28f)
        path.lineTo(tx + w * 0.08f, rect.bottom - 2f); path.close()
        // Dim bubbles (alpha below 0.9, like the 0.45 back bubble) use the lighter gradient.
        fill.shader = brand(rect.left, rect.top, rect.right, rect.bottom, lighter = alpha < 0.9f)
        fill.alpha = (255 * alpha).toInt(); c.drawPath(path, fill)
        sheen.shader = LinearGradient(0f, rect.top, 0f, rect.centerY(), 0x66FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP)
        // The sheen covers the rounded body only, not the tail.
        sheen.alpha = (255 * alpha).toInt(); c.drawRoundRect(rect, h * 0.45f, h * 0.45f, sheen)
    }

    /** A little wrapped gift: a box with a ribbon and a lid that can lift and tilt open. */
    private fun gift(
        c: Canvas, cx: Float, bottom: Float, w: Float, h: Float,
        lidLift: Float, lidTilt: Float, lidShift: Float = 0f, alpha: Float = 1f,
    ) {
        val a = (255 * alpha).toInt()
        // The box body takes 72% of h and the lid 24%.
        val boxTop = bottom - h * 0.72f
        rect.set(cx - w / 2f, boxTop, cx + w / 2f, bottom)
        fill.shader = brand(rect.left, rect.top, rect.right, rect.bottom)
        fill.alpha = a; c.drawRoundRect(rect, w * 0.07f, w * 0.07f, fill)
        sheen.shader = LinearGradient(0f, rect.top, 0f, rect.bottom, 0x40FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP)
        sheen.alpha = a; c.drawRoundRect(rect, w * 0.07f, w * 0.07f, sheen)
        white.alpha = (235 * alpha).toInt()
        c.drawRect(cx - w * 0.08f, rect.top, cx + w * 0.08f, rect.bottom, white) // vertical ribbon
        // lid (rotates about its centre on a lift/tilt)
        val lidH = h * 0.24f
        c.save()
        val lidCx = cx + lidShift
        // With lidLift 0 the lid rests exactly on the box top.
        val lidCy = boxTop - lidH / 2f - lidLift
        c.rotate(lidTilt, lidCx, lidCy)
        // The lid is 10% wider than the box so it overhangs both sides.
        rect.set(lidCx - w * 1.1f / 2f, lidCy - lidH / 2f, lidCx + w * 1.1f / 2f, lidCy + lidH / 2f)
        fill.shader = brand(rect.left, rect.top, rect.right, rect.bottom, lighter = true)
        fill.alpha = a; c.drawRoundRect(rect, lidH * 0.3f, lidH * 0.3f, fill)
        c.drawRect(lidCx - w * 0.08f, rect.top, lidCx + w * 0.08f, rect.bottom, white)
        // bow on the lid
        stroke.shader = null; stroke.color = 0xFFFFFFFF.toInt(); stroke.alpha = (240 * alpha).toInt()
        stroke.strokeWidth = max(1.5f, w * 0.05f)
        val by = rect.top
        c.drawOval(lidCx - w * 0.21f, by - w * 0.55f * 0.2f, lidCx - w * 0.01f, by + w * 0.05f * 0.2f, stroke)
        c.drawOval(lidCx + w * 0.01f, by - w * 0.55f * 0.2f, lidCx + w * 0.21f, by + w * 0.05f * 0.2f, stroke)
        c.drawCircle(lidCx, by - w * 0.08f * 0.2f, w * 0.05f, white)
        c.restore()
    }
}
