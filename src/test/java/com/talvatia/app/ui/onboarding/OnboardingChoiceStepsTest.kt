/*
 * Walks the six onboarding choice screens in order, and on each one finds the tile groups by
 * searching the view tree, waits for the tiles to load, taps the first tile in every group and
 * then taps Next. Groups are found by resource entry names, so a renamed id changes what the test
 * taps. After each step, the OnboardingState fields set by that screen's picks are checked. The
 * state is reset at the start, so values left by other tests cannot satisfy the checks.
 */
package com.talvatia.app.ui.onboarding

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.stubs.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer

/** O7-O12: each choice step loads its lookups as tiles; a pick in every group lets Next through. */
@RunWith(AppTestRunner::class)
class OnboardingChoiceStepsTest {

    /**
     * A pre-order walk that puts the view itself first, which is why firstTile drops the first
     * element.
     */
    private fun descendants(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Views with no id, or with an id that has no resource entry (getResourceEntryName throws),
     * get an empty name, so they match no suffix.
     */
    private fun Activity.idName(v: View) = if (v.id == View.NO_ID) "" else runCatching { resources.getResourceEntryName(v.id) }.getOrDefault("")

    /** The screen's tile groups: the views whose id ends in "Container", and the grids put in place of hidden inputs. */
    private fun Activity.groups(): List<ViewGroup> = descendants(window.decorView).flatMap { v ->
        when {
            v is ViewGroup && idName(v).endsWith("Container") -> listOf(v)
            // A hidden view whose name ends in Input counts only if its next sibling is a
            // ViewGroup without an id. getChildAt returns null past the end, and listOfNotNull
            // then drops it.
            v.visibility == View.GONE && idName(v).endsWith("Input") ->
                (v.parent as ViewGroup).let { p -> listOfNotNull(p.getChildAt(p.indexOfChild(v) + 1) as? ViewGroup) }.filter { it.id == View.NO_ID }
            else -> emptyList()
        }
    }

    /**
     * isShown also needs every ancestor to be visible, so tiles inside hidden parts are skipped.
     */
    private fun ViewGroup.firstTile(): View? = descendants(this).drop(1).firstOrNull { it.hasOnClickListeners() && it.isShown }

    /** Waits for the tiles, taps the first tile of each group, then Next; returns the next screen. */
    private fun <T : Activity> pickAndGoOn(step: Activity, next: Class<T>): T {
        // The groups are looked up afresh on each poll because the tiles arrive asynchronously. An
        // empty group list is rejected so that a screen still loading cannot pass.
        TestApp.waitRunning(what = "${step.javaClass.simpleName}'s tiles") { step.groups().isNotEmpty() && step.groups().all { it.firstTile() != null } }
        step.groups().forEach { it.firstTile()!!.performClick() }
        step.findViewById<View>(R.id.nextButton).performClick()
        return TestApp.next(step, next)
    }

    @Test
    fun everyChoiceStepTakesAPickFromEachGroup() {
        ShadowChoreographer.setPaused(true)
        TestApp.signUp("Chooser")
        // Cleared after sign-up, so that the assertNotNull checks below can only pass through this
        // run's picks.
        OnboardingState.reset()

        val relationship = Robolectric.buildActivity(RelationshipIntentActivity::class.java).setup().get()
        val interesting = pickAndGoOn(relationship, InterestingActivity::class.java)
        assertNotNull(OnboardingState.lookingFor); assertNotNull(OnboardingState.interestedIn); assertNotNull(OnboardingState.maritalStatus)
        val religion = pickAndGoOn(interesting, ReligionLanguageActivity::class.java)
        assertNotNull(OnboardingState.education); assertNotNull(OnboardingState.incomeRange)
        assertNotNull(OnboardingState.ambition); assertNotNull(OnboardingState.occupation)
        val interests = pickAndGoOn(religion, InterestsActivity::class.java)
        // Exactly one, because only the first tile of each group is tapped.
        assertNotNull(OnboardingState.religion); assertEquals(1, OnboardingState.languages.size)
        val personality = pickAndGoOn(interests, PersonalityActivity::class.java)
        assertTrue(OnboardingState.hobbies.isNotEmpty() && OnboardingState.pets.isNotEmpty())
        val lifestyle = pickAndGoOn(personality, LifestyleActivity::class.java)
        assertTrue(OnboardingState.personalityTraits.isNotEmpty())
        assertNotNull(OnboardingState.drinkingHabit); assertNotNull(OnboardingState.smokingHabit)
        pickAndGoOn(lifestyle, AboutYouActivity::class.java)
        assertNotNull(OnboardingState.bodyType)
    }
}
