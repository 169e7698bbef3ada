package com.talvatia.app.ui.onboarding

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.talvatia.app.R

/**
 * The shared onboarding progress strip — ONE ordered list of the onboarding steps, so every
 * screen's "X of N" label + fill is bound from here.
 */
object OnboardingProgress {
    /** Step → screen, in flow order. */
    private val steps: List<Class<*>> = listOf(
        LocationActivity::class.java,                    // screen 1
        ProfileSetupActivity::class.java,                // screen 2
        UploadPhotoActivity::class.java,                 // screen 3
        SpecifyGenderActivity::class.java,               // screen 4
        DobActivity::class.java,                         // screen 5
        LetsGoActivity::class.java,                      // screen 6
        RelationshipIntentActivity::class.java,          // screen 7
        InterestingActivity::class.java,                 // screen 8
        ReligionLanguageActivity::class.java,            // screen 9
        InterestsActivity::class.java,                   // screen 10
        PersonalityActivity::class.java,                 // screen 11
        LifestyleActivity::class.java,                   // screen 12
        AboutYouActivity::class.java,                    // screen 13
        FullAddressActivity::class.java,                 // screen 14
        LetsFindYourLoveActivity::class.java             // screen 15
    )

    /** Screens that show the boost reminder (screens 3, 7, 8, 9, 10, 11, 12, 13, 14). */
    private val boostReminderSteps: Set<Class<*>> = setOf(
        UploadPhotoActivity::class.java,
        RelationshipIntentActivity::class.java,
        InterestingActivity::class.java,
        ReligionLanguageActivity::class.java,
        InterestsActivity::class.java,
        PersonalityActivity::class.java,
        LifestyleActivity::class.java,
        AboutYouActivity::class.java,
        FullAddressActivity::class.java
    )

    val total: Int get() = steps.size

    fun showsBoostReminder(activity: Class<*>): Boolean = activity in boostReminderSteps

    /** 1-based step number, or null if [activity] isn't part of the onboarding flow. */
    fun stepOf(activity: Class<*>): Int? = steps.indexOf(activity).takeIf { it >= 0 }?.plus(1)

    /**
     * Binds the progress strip included in an onboarding screen's layout: the "X of N" label
     * plus the fill width, animated from the previous step's width to this one once the track
     * has been measured.
     */
    fun bind(strip: View, step: Int) {
        val label = strip.findViewById<TextView>(R.id.onboardingProgressLabel)
        val fill = strip.findViewById<View>(R.id.onboardingProgressFill)
        val track = strip.findViewById<FrameLayout>(R.id.onboardingProgressTrackFrame)

        // The final step shows "Last step" instead of "15 of 15", and so does any step past the
        // total.
        label.text = if (step >= total) "Last step" else "$step of $total"

        // Posting defers the work until after layout, so the track has a measured width.
        track.post {
            val width = track.width
            // Before measurement the width is 0. The fill is then left untouched and no animation
            // runs.
            if (width <= 0) return@post
            // The fill runs from the previous step's share to this step's share. With width 300
            // and total 15, step 3 animates from 40 to 60 px.
            val fromPx = (((step - 1) * width).toFloat() / total).toInt()
            val toPx = ((width * step).toFloat() / total).toInt()
            // The start width is set before the start delay so the fill doesn't briefly show its
            // layout width.
            setFillWidth(fill, fromPx)
            val animator = ValueAnimator.ofInt(fromPx, toPx)
            animator.duration = 520L
            animator.startDelay = 160L
            animator.interpolator = DecelerateInterpolator(1.6f)
            animator.addUpdateListener {
                setFillWidth(fill, it.animatedValue as Int)
            }
            animator.start()
        }
    }

    private fun setFillWidth(fill: View, widthPx: Int) {
        // Reassigning layoutParams requests a relayout. Mutating the width in place alone would
        // not redraw the fill.
        fill.layoutParams = fill.layoutParams.apply { width = widthPx }
    }
}
