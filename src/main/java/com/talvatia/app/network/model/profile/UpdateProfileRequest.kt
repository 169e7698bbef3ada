package com.talvatia.app.network.model.profile

/**
 * Request to update profile.
 */
data class UpdateProfileRequest(
    val displayName: String?,
    val bio: String?,
    val gender: String?,
    val genderIdentity: String? = null,
    val orientation: String? = null,
    val showGender: Boolean? = null,
    val interestedIn: String? = null,
    val interestedInLabel: String? = null,
    val lookingFor: String? = null,
    val dob: String? = null,
    val city: String? = null,
    val photos: List<String>? = null,
    val hobbies: List<String>? = null,
    val personalityTraits: List<String>? = null,
    val drinkingHabit: String? = null,
    val smokingHabit: String? = null,
    val religion: String? = null,
    val bodyType: String? = null,
    val maritalStatus: String? = null,
    val incomeRange: String? = null,
    val languages: List<String>? = null,
    /** Personal contact info. */
    val email: String? = null,
    val phone: String? = null,
    /** Broad ethnicity / cultural-background value. */
    val ethnicity: String? = null,
    /** Whether the user is open to dating people who already have kids. */
    val datesPeopleWithKids: String? = null,
    val occupation: String? = null,
    /** Education level value. */
    val education: String? = null,
    /** Career ambition value. */
    val ambition: String? = null,
    /** Eye colour value. */
    val eyeColour: String? = null,
    val height: String? = null,
    val heightCm: Int? = null,
    /** Hair colour value. */
    val hairColour: String? = null,
    /** Whether the user has kids. */
    val hasKids: String? = null,
    /** Whether the user wants kids. */
    val wantsKids: String? = null,
    /** Pets the user has. */
    val pets: List<String>? = null,
)
