package com.talvatia.app.util

import com.talvatia.app.network.model.profile.Profile

/**
 * The gender-identity, sexual-orientation and "interested in" options, each
 * identity and interest tied to one of the base genders
 * (MALE, FEMALE, NON_BINARY, OTHER).
 */
object GenderIdentities {
    /** One gender-identity option: the stored text plus its grouping + emoji. */
    data class Identity(
        val label: String,
        val emoji: String,
        val baseGender: String,
    )

    /**
     * Labels are the stored identity text that find() matches exactly. identitiesFor() repeats
     * them word for word, so a renamed label must change in both places.
     */
    val ALL = listOf(
        // Transgender
        Identity("Trans woman", "🏳️‍⚧️", "FEMALE"),
        Identity("Trans man", "🏳️‍⚧️", "MALE"),
        Identity("Transgender", "⚧️", "OTHER"),
        // Non-binary
        Identity("Non-binary", "🌈", "NON_BINARY"),
        Identity("Genderfluid", "🌊", "NON_BINARY"),
        Identity("Genderqueer", "✨", "NON_BINARY"),
        Identity("Agender", "🌙", "NON_BINARY"),
        // Intersex & more
        Identity("Intersex", "🌸", "OTHER"),
        Identity("Hijra / Kinnar", "🪷", "OTHER"),
        // Sexual orientation
        Identity("Gay man", "🌈", "MALE"),
        Identity("Lesbian", "🌷", "FEMALE"),
        Identity("Bisexual man", "💗", "MALE"),
        Identity("Bisexual woman", "💗", "FEMALE"),
        Identity("Pansexual", "💛", "OTHER"),
        Identity("Queer", "💜", "OTHER"),
        Identity("Asexual", "🖤", "OTHER"),
        Identity("Demisexual", "🩵", "OTHER"),
        Identity("Questioning", "🤔", "OTHER"),
    )

    /** One sexual-orientation option: its label plus emoji. */
    data class Orientation(val label: String, val emoji: String)

    val ORIENTATIONS = listOf(
        Orientation("Straight", "🤍"),
        Orientation("Gay", "🌈"),
        Orientation("Lesbian", "🌷"),
        Orientation("Bisexual", "💗"),
        Orientation("Pansexual", "💛"),
        Orientation("Asexual", "🖤"),
        Orientation("Demisexual", "🩵"),
        Orientation("Queer", "💜"),
        Orientation("Questioning", "🤔"),
    )

    /** One "who you're interested in" option: key, label, emoji and the
     *  base gender it belongs to. */
    data class Interest(val key: String, val label: String, val emoji: String, val baseGender: String)

    /**
     * Keys are matched by findInterest() and identitiesFor(), and labels by findInterestByLabel().
     * Both must stay unique, or only the first match is ever returned.
     */
    val INTERESTS = listOf(
        // Simple
        Interest("MALE", "Men", "👨", "MALE"),
        Interest("FEMALE", "Women", "👩", "FEMALE"),
        Interest("EVERYONE", "Everyone", "🌈", "OTHER"),
        // Trans
        Interest("TRANS_WOMEN", "Trans women", "🏳️‍⚧️", "FEMALE"),
        Interest("TRANS_MEN", "Trans men", "🏳️‍⚧️", "MALE"),
        Interest("TRANSGENDER", "Transgender people", "⚧️", "OTHER"),
        // Non-binary
        Interest("NON_BINARY", "Non-binary people", "✨", "NON_BINARY"),
        Interest("FLUID_QUEER", "Genderfluid people", "🌊", "NON_BINARY"),
        Interest("GENDERQUEER", "Genderqueer people", "✨", "NON_BINARY"),
        Interest("AGENDER", "Agender people", "🌙", "NON_BINARY"),
        // Intersex & more
        Interest("INTERSEX", "Intersex people", "🌸", "OTHER"),
        Interest("HIJRA_KINNAR", "Hijra / Kinnar", "🪷", "OTHER"),
        // Sexual orientation
        Interest("GAY_MEN", "Gay men", "🌈", "MALE"),
        Interest("LESBIANS", "Lesbian women", "🌷", "FEMALE"),
        Interest("BISEXUAL", "Bisexual people", "💗", "OTHER"),
        Interest("PANSEXUAL", "Pansexual people", "💛", "OTHER"),
        Interest("QUEER", "Queer people", "💜", "OTHER"),
        Interest("ASEXUAL", "Asexual people", "🖤", "OTHER"),
        Interest("DEMISEXUAL", "Demisexual people", "🩵", "OTHER"),
        Interest("QUESTIONING", "Questioning people", "🤔", "OTHER"),
    )

    /**
     * Exact, case-sensitive match, so a null or unknown label gives null.
     */
    fun find(label: String?): Identity? = ALL.find { it.label == label }

    fun findOrientation(label: String?): Orientation? = ORIENTATIONS.find { it.label == label }

    fun findInterest(key: String?): Interest? = INTERESTS.find { it.key == key }

    /**
     * interestOf() tries this label lookup first. An edited label stops matching saved text, which
     * then falls back to the base-gender value.
     */
    fun findInterestByLabel(label: String?): Interest? = INTERESTS.find { it.label == label }

    /**
     * The best [Interest] option for a user: matched by the saved free-text
     * [interestedInLabel], else by the base-gender [interestedIn] value.
     */
    fun interestOf(interestedIn: String?, interestedInLabel: String?): Interest? =
        findInterestByLabel(interestedInLabel)
            ?: when (interestedIn?.uppercase()) {
                "MALE" -> findInterest("MALE")
                "FEMALE" -> findInterest("FEMALE")
                "NON_BINARY" -> findInterest("NON_BINARY")
                "OTHER" -> findInterest("EVERYONE")
                else -> null
            }

    /**
     * The gender-identity labels an "Interested in" option groups together;
     * empty for options that don't map onto specific identities.
     */
    fun identitiesFor(interestKey: String?): Set<String> = when (interestKey) {
        "TRANS_WOMEN" -> setOf("Trans woman")
        "TRANS_MEN" -> setOf("Trans man")
        "TRANSGENDER" -> setOf("Transgender", "Trans woman", "Trans man")
        "FLUID_QUEER" -> setOf("Genderfluid")
        "GENDERQUEER" -> setOf("Genderqueer")
        "AGENDER" -> setOf("Agender")
        "INTERSEX" -> setOf("Intersex")
        "HIJRA_KINNAR" -> setOf("Hijra / Kinnar")
        "GAY_MEN" -> setOf("Gay man")
        "LESBIANS" -> setOf("Lesbian")
        "BISEXUAL" -> setOf("Bisexual man", "Bisexual woman")
        "PANSEXUAL" -> setOf("Pansexual")
        "QUEER" -> setOf("Queer")
        "ASEXUAL" -> setOf("Asexual")
        "DEMISEXUAL" -> setOf("Demisexual")
        "QUESTIONING" -> setOf("Questioning")
        else -> emptySet()
    }

    /**
     * The gender set for the base-gender [interestedIn] value, else the
     * default for [ownGender].
     */
    fun interestGenders(interestedIn: String?, ownGender: String?): Set<String> =
        when (interestedIn?.uppercase()) {
            "MALE" -> setOf("MALE")
            "FEMALE" -> setOf("FEMALE")
            "NON_BINARY" -> setOf("NON_BINARY")
            "OTHER" -> GenderPreference.ALL
            else -> GenderPreference.defaultGendersFor(ownGender)
        }

    /**
     * The [genderLabel] followed by a non-blank [orientation], e.g.
     * "Female · Straight"; either part alone when the other is missing.
     */
    fun withOrientation(genderLabel: String?, orientation: String?): String? {
        // A blank orientation counts as missing, so it never leaves a dangling separator.
        val o = orientation?.takeIf { it.isNotBlank() }
        return when {
            // With no gender label the orientation comes back alone and may be null: (null, "Gay")
            // gives "Gay", and ("", " ") gives null.
            genderLabel.isNullOrBlank() -> o
            o != null -> "$genderLabel · $o"
            else -> genderLabel
        }
    }

    /** Whether the profile's gender may be shown: the user hasn't hidden it.
     *  Null is treated as shown. */
    fun shouldShowGender(profile: Profile?): Boolean = profile?.showGender != false

    /**
     * What to show for a user's gender: the free-text [identity] when set,
     * else a readable name for [gender]. Null when there's nothing to show.
     */
    fun display(gender: String?, identity: String?): String? =
        identity?.takeIf { it.isNotBlank() } ?: when (gender) {
            // A blank identity falls through to here, and an empty gender shows nothing rather
            // than going to LookupLabels.
            null, "" -> null
            "MALE" -> "Male"
            "FEMALE" -> "Female"
            "NON_BINARY" -> "Non-binary"
            "OTHER" -> "Other"
            else -> LookupLabels.display(gender)
        }
}
