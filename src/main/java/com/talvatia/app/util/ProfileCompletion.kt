/*
 * Turns a profile into a fixed list of 18 pass/fail checks and reports the share that pass; a null
 * profile scores 0, and the caller decides whether an address counts.
 */
package com.talvatia.app.util

import com.talvatia.app.network.model.profile.Profile

/**
 * Computes how complete a user's profile is, as a 0–100 percentage, from
 * the share of the criteria below that are satisfied.
 */
object ProfileCompletion {

    fun percent(profile: Profile?, hasAddress: Boolean): Int {
        if (profile == null) return 0

        // Text fields pass only when non-blank, collections pass with one entry, and photos pass
        // only once there are at least six.
        val steps = listOf(
            !profile.bio.isNullOrBlank(),
            !profile.dob.isNullOrBlank(),
            !profile.gender.isNullOrBlank(),
            !profile.interestedIn.isNullOrBlank(),
            !profile.lookingFor.isNullOrBlank(),
            !profile.city.isNullOrBlank(),
            profile.photos.size >= 6,
            !profile.bodyType.isNullOrBlank(),
            !profile.religion.isNullOrBlank(),
            !profile.maritalStatus.isNullOrBlank(),
            !profile.smokingHabit.isNullOrBlank(),
            !profile.drinkingHabit.isNullOrBlank(),
            !profile.incomeRange.isNullOrBlank(),
            profile.hobbies.isNotEmpty(),
            profile.personalityTraits.isNotEmpty(),
            profile.languages.isNotEmpty(),
            profile.pets.isNotEmpty(),
            hasAddress
        )

        val done = steps.count { it }
        // Integer division rounds down, so 100 needs all 18 checks: 17 done gives 1700/18 = 94,
        // and 9 done gives 50.
        return (done * 100) / steps.size
    }
}
