/*
 * Holds one user's profile as an immutable value, with equality, hashing and copy generated from
 * every field listed below.
 */
package com.talvatia.app.network.model.profile

/**
 * Seven fields (displayName, bio, gender, interestedIn, dob, city, verificationStatus) have no
 * default and must be passed, though null is allowed. Other scalars default to null, lists to
 * empty and the reward flag to false. Nothing keeps height and heightCm in step.
 */
data class Profile(
    val displayName: String?,
    val bio: String?,
    val gender: String?,
    val genderIdentity: String? = null,
    val orientation: String? = null,
    val showGender: Boolean? = null,
    val interestedIn: String?,
    val interestedInLabel: String? = null,
    val lookingFor: String? = null,
    val dob: String?,
    val city: String?,
    val photos: List<String> = emptyList(),
    val verificationStatus: String?,
    val bodyType: String? = null,
    val religion: String? = null,
    val maritalStatus: String? = null,
    val smokingHabit: String? = null,
    val drinkingHabit: String? = null,
    val incomeRange: String? = null,
    val hobbies: List<String> = emptyList(),
    val personalityTraits: List<String> = emptyList(),
    val languages: List<String> = emptyList(),
    val ethnicity: String? = null,
    val datesPeopleWithKids: String? = null,
    val occupation: String? = null,
    val education: String? = null,
    val ambition: String? = null,
    val eyeColour: String? = null,
    val height: String? = null,
    val heightCm: Int? = null,
    val hairColour: String? = null,
    val hasKids: String? = null,
    val wantsKids: String? = null,
    val pets: List<String> = emptyList(),
    val profileCompletionRewardGranted: Boolean = false
)
