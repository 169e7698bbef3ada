/*
 * Holds the answers gathered across the onboarding steps in one process-wide singleton, so each
 * screen can read and write the same values without passing them through intents. Each screen
 * writes its own fields and can read earlier ones back to refill its inputs. Nothing here saves
 * the values, so they last only as long as the process, and reset puts every field back to its
 * starting value.
 */
package com.talvatia.app.ui.onboarding

/**
 * In-memory bag for the onboarding flow. Filled in as the user moves through
 * each step and cleared with [reset].
 */
object OnboardingState {
    // gate
    var phone: String? = null

    // name
    var displayName: String? = null

    // identity
    var gender: String? = null
    var genderIdentity: String? = null
    var orientation: String? = null
    var showGender: Boolean = true
    /**
     * Kept apart from interestedIn in the goals group; reset clears both.
     */
    var interestedInKey: String? = null     // preference key

    // DOB
    var dobIso: String? = null
    // photos
    var photoUrls: MutableList<String> = mutableListOf()
    /**
     * The place fields are grouped under the photos comment but are separate values; reset clears
     * all three.
     */
    var city: String? = null
    var latitude: Double? = null
    var longitude: Double? = null

    // personality traits
    var personalityTraits: MutableList<String> = mutableListOf()

    // drinking / smoking
    var drinkingHabit: String? = null
    var smokingHabit: String? = null

    // address
    var addressLine1: String? = null
    /**
     * The address fields here are held separately from the profile city.
     */
    var landmark: String? = null
    var state: String? = null
    var shippingCity: String? = null
    var pincode: String? = null

    // goals
    var lookingFor: String? = null
    var maritalStatus: String? = null
    var interestedIn: String? = null

    // career / education
    var education: String? = null
    var ambition: String? = null
    var incomeRange: String? = null
    var occupation: String? = null

    // free-text
    var religion: String? = null
    /**
     * The free-text group also holds these lists, and reset replaces each list with a new one.
     */
    var languages: MutableList<String> = mutableListOf()
    var hobbies: MutableList<String> = mutableListOf()
    var pets: MutableList<String> = mutableListOf()

    // personal stats
    var height: String? = null
    /**
     * The height text and the whole-number heightCm are two separate fields, and nothing here
     * keeps them in step.
     */
    var heightCm: Int? = null
    var bodyType: String? = null

    // about you
    var bio: String? = null

    /**
     * Every list gets a new instance instead of being emptied in place, so code still holding an
     * old list keeps its contents. showGender goes back to true, not null, and phone is cleared
     * here as well, away from the other gate values.
     */
    fun reset() {
        displayName = null; gender = null; genderIdentity = null; orientation = null
        showGender = true; interestedInKey = null
        dobIso = null; photoUrls = mutableListOf(); city = null; latitude = null; longitude = null
        personalityTraits = mutableListOf()
        drinkingHabit = null; smokingHabit = null
        addressLine1 = null; landmark = null; phone = null; state = null; shippingCity = null; pincode = null
        lookingFor = null; maritalStatus = null; interestedIn = null
        education = null; ambition = null; incomeRange = null; occupation = null
        religion = null; languages = mutableListOf(); hobbies = mutableListOf(); pets = mutableListOf()
        height = null; heightCm = null; bodyType = null
        bio = null
    }
}
