/*
 * Keeps the user's match filters in a private SharedPreferences file and turns them into gender
 * request parameters. Filters is the value passed around. save writes every field plus a has_saved
 * marker, load rebuilds a Filters from those keys, and reset wipes the file. The marker decides
 * whether load reads stored values or returns defaultFilters. Genders and identities are stored as
 * string sets, and every other multi-choice field as one comma-joined string.
 */
package com.talvatia.app.util

import android.content.Context
import android.content.SharedPreferences

object FilterPrefs {

	/**
	 * These are the bounds of the height range, and both Filters and load fall back to them, so a
	 * fresh range spans 120 to 220 cm.
	 */
	const val MIN_HEIGHT_CM = 120
	const val MAX_HEIGHT_CM = 220

	private const val PREFS_NAME = "talvatia_filters"
	private const val KEY_HAS_SAVED = "has_saved"
	private const val KEY_MIN_AGE = "min_age"
	private const val KEY_MAX_AGE = "max_age"
	private const val KEY_DISTANCE_KM = "distance_km"
	private const val KEY_OPEN_TO_EVERYONE = "open_to_everyone"
	private const val KEY_EXTRA_AGE_RANGE = "extra_age_range"
	private const val KEY_EXTRA_DISTANCE = "extra_distance"
	private const val KEY_GENDERS = "genders"
	private const val KEY_IDENTITIES = "gender_identities"
	private const val KEY_LOOKING_FOR = "looking_for"
	private const val KEY_VERIFIED_ONLY = "verified_only"
	private const val KEY_ACTIVE_ONLY = "active_only"
	private const val KEY_EDUCATION = "education"
	private const val KEY_RELIGIONS = "religions"
	private const val KEY_BODY_TYPES = "body_types"
	private const val KEY_MARITAL_STATUSES = "marital_statuses"
	private const val KEY_SMOKING_HABITS = "smoking_habits"
	private const val KEY_DRINKING_HABITS = "drinking_habits"
	private const val KEY_INCOME_RANGES = "income_ranges"
	private const val KEY_PETS = "pets"
	private const val KEY_HAS_ADDRESS_ONLY = "has_address_only"
	private const val KEY_MIN_HEIGHT_CM = "min_height_cm"
	private const val KEY_MAX_HEIGHT_CM = "max_height_cm"

	/**
	 * Immutable snapshot of every filter, which callers change with copy and hand to save. Its own
	 * genders default holds all three values, and genderParams treats that the same as no gender
	 * filter.
	 */
	data class Filters(
		val minAge: Int = 18,
		val maxAge: Int = 40,
		val distanceKm: Int = 161,
		val openToEveryone: Boolean = false,
		val extraAgeRange: Boolean = false,
		val extraDistance: Boolean = false,
		val genders: Set<String> = setOf("MALE", "FEMALE", "NON_BINARY"),
		val identities: Set<String> = emptySet(),
		val lookingFor: Set<String> = emptySet(),
		val verifiedOnly: Boolean = false,
		val activeOnly: Boolean = false,
		val education: Set<String> = emptySet(),
		val religions: Set<String> = emptySet(),
		val bodyTypes: Set<String> = emptySet(),
		val maritalStatuses: Set<String> = emptySet(),
		val smokingHabits: Set<String> = emptySet(),
		val drinkingHabits: Set<String> = emptySet(),
		val incomeRanges: Set<String> = emptySet(),
		val pets: Set<String> = emptySet(),
		val hasAddressOnly: Boolean = false,
		val minHeightCm: Int = MIN_HEIGHT_CM,
		val maxHeightCm: Int = MAX_HEIGHT_CM
	)

	/**
	 * Goes through the application context so the preference file is not tied to a short-lived
	 * component.
	 */
	private fun prefs(context: Context) =
		context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

	/**
	 * Unlike a bare Filters(), the result has no genders selected, and ownGender is not read.
	 */
	fun defaultFilters(ownGender: String?): Filters = Filters(
		genders = emptySet(),
		identities = emptySet()
	)

	// Returns (null, null) when the user is open to everyone or accepts all genders,
	// so callers omit gender filters entirely.
	// Otherwise returns the comma-separated genders and identities.
	fun genderParams(filters: Filters): Pair<String?, String?> {
		if (filters.openToEveryone) return Pair(null, null)
		val allSpecified = filters.genders.containsAll(setOf("MALE", "FEMALE", "NON_BINARY"))
		if (allSpecified) return Pair(null, null)
		/**
		 * Example: genders {MALE} with identities {Non-binary} gives {MALE, NON_BINARY}, so the
		 * gender param is "MALE,NON_BINARY" and the identity param is "Non-binary".
		 */
		val genderList = buildSet {
			addAll(filters.genders)
			if (filters.identities.contains("Non-binary")) add("NON_BINARY")
		}
		/**
		 * An empty set joins to "", which ifBlank turns into null, so empty genders and identities
		 * also yield (null, null).
		 */
		val genderParam = genderList.joinToString(",").ifBlank { null }
		val identityParam = filters.identities.joinToString(",").ifBlank { null }
		return Pair(genderParam, identityParam)
	}

	/**
	 * A missing key or "" splits into blanks that the filter drops, giving an empty set. Entries
	 * only survive the save and load round trip if they contain no comma.
	 */
	private fun SharedPreferences.readSet(key: String): Set<String> =
		(getString(key, "") ?: "").split(",").filter { it.isNotBlank() }.toSet()

	fun load(context: Context, ownGender: String? = null): Filters {
		val p = prefs(context)
		// Before any save, or after reset, the marker is absent and none of the stored keys are
		// read.
		if (!p.getBoolean(KEY_HAS_SAVED, false)) return defaultFilters(ownGender)
		// Each fallback applies only when the marker is set but a single key is missing. For
		// genders that fallback is all three values, not the empty set defaultFilters gives.
		// getStringSet may return null, hence the elvis.
		return Filters(
			minAge = p.getInt(KEY_MIN_AGE, 18),
			maxAge = p.getInt(KEY_MAX_AGE, 40),
			distanceKm = p.getInt(KEY_DISTANCE_KM, 161),
			openToEveryone = p.getBoolean(KEY_OPEN_TO_EVERYONE, false),
			extraAgeRange = p.getBoolean(KEY_EXTRA_AGE_RANGE, false),
			extraDistance = p.getBoolean(KEY_EXTRA_DISTANCE, false),
			genders = p.getStringSet(KEY_GENDERS, setOf("MALE", "FEMALE", "NON_BINARY")) ?: emptySet(),
			identities = p.getStringSet(KEY_IDENTITIES, emptySet()) ?: emptySet(),
			lookingFor = p.readSet(KEY_LOOKING_FOR),
			verifiedOnly = p.getBoolean(KEY_VERIFIED_ONLY, false),
			activeOnly = p.getBoolean(KEY_ACTIVE_ONLY, false),
			education = p.readSet(KEY_EDUCATION),
			religions = p.readSet(KEY_RELIGIONS),
			bodyTypes = p.readSet(KEY_BODY_TYPES),
			maritalStatuses = p.readSet(KEY_MARITAL_STATUSES),
			smokingHabits = p.readSet(KEY_SMOKING_HABITS),
			drinkingHabits = p.readSet(KEY_DRINKING_HABITS),
			incomeRanges = p.readSet(KEY_INCOME_RANGES),
			pets = p.readSet(KEY_PETS),
			hasAddressOnly = p.getBoolean(KEY_HAS_ADDRESS_ONLY, false),
			minHeightCm = p.getInt(KEY_MIN_HEIGHT_CM, MIN_HEIGHT_CM),
			maxHeightCm = p.getInt(KEY_MAX_HEIGHT_CM, MAX_HEIGHT_CM)
		)
	}

	fun save(context: Context, filters: Filters) {
		// All keys go through one editor and land together. apply updates memory at once and
		// writes to disk in the background.
		prefs(context).edit()
			.putBoolean(KEY_HAS_SAVED, true)
			.putInt(KEY_MIN_AGE, filters.minAge)
			.putInt(KEY_MAX_AGE, filters.maxAge)
			.putInt(KEY_DISTANCE_KM, filters.distanceKm)
			.putBoolean(KEY_OPEN_TO_EVERYONE, filters.openToEveryone)
			.putBoolean(KEY_EXTRA_AGE_RANGE, filters.extraAgeRange)
			.putBoolean(KEY_EXTRA_DISTANCE, filters.extraDistance)
			.putStringSet(KEY_GENDERS, filters.genders)
			.putStringSet(KEY_IDENTITIES, filters.identities)
			.putString(KEY_LOOKING_FOR, filters.lookingFor.joinToString(","))
			.putBoolean(KEY_VERIFIED_ONLY, filters.verifiedOnly)
			.putBoolean(KEY_ACTIVE_ONLY, filters.activeOnly)
			.putString(KEY_EDUCATION, filters.education.joinToString(","))
			.putString(KEY_RELIGIONS, filters.religions.joinToString(","))
			.putString(KEY_BODY_TYPES, filters.bodyTypes.joinToString(","))
			.putString(KEY_MARITAL_STATUSES, filters.maritalStatuses.joinToString(","))
			.putString(KEY_SMOKING_HABITS, filters.smokingHabits.joinToString(","))
			.putString(KEY_DRINKING_HABITS, filters.drinkingHabits.joinToString(","))
			.putString(KEY_INCOME_RANGES, filters.incomeRanges.joinToString(","))
			.putString(KEY_PETS, filters.pets.joinToString(","))
			.putBoolean(KEY_HAS_ADDRESS_ONLY, filters.hasAddressOnly)
			.putInt(KEY_MIN_HEIGHT_CM, filters.minHeightCm)
			.putInt(KEY_MAX_HEIGHT_CM, filters.maxHeightCm)
			.apply()
	}

	/**
	 * Clearing also removes has_saved, so the next load returns defaultFilters rather than stored
	 * or Filters() values.
	 */
	fun reset(context: Context) {
		prefs(context).edit().clear().apply()
	}
}
