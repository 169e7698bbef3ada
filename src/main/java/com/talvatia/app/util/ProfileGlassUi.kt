package com.talvatia.app.util

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.talvatia.app.R
import com.talvatia.app.network.model.profile.Profile

/**
 * Display helpers for the profile glass UI: chips, emoji for free-text traits and the
 * "common ground" lists between two profiles.
 */
object ProfileGlassUi {

    /** Chip style flag. */
    const val DARK_STYLE_CHIPS = false

    // Shared capsule outline provider (corner radius = half the view height).
    val capsuleOutline: ViewOutlineProvider = object : ViewOutlineProvider() {
        // Half the height as radius gives a full pill at any size. Before layout, width and height
        // are 0 and the outline is empty.
        override fun getOutline(view: View, outline: Outline) {
            // Shapes the shadow + touch area to the same pill drawn behind the label.
            outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
        }
    }

    // Placeholder values that must NOT count as common ground.
    private val NOT_A_REAL_MATCH = setOf(
        "NONE", "OTHER", "PREFER_NOT_TO_SAY"
    )

    /**
     * Human label for a raw enum/trait token — resolved via LookupLabels, then title-cased
     * word by word when the result is all upper case.
     */
    fun pretty(raw: String): String {
        // Already formatted mixed-case → keep.
        val code = LookupLabels.display(raw)
        // Labels that already contain lower case are treated as formatted and returned untouched;
        // only all-upper-case results are title-cased.
        if (code.any { it.isLowerCase() }) return code
        // Splits on single spaces only, and words containing a digit keep their case, so "TOP 10
        // LIST" becomes "Top 10 List".
        return code.split(' ').joinToString(" ") { w ->
            if (w.any { it.isDigit() }) w else w.lowercase().replaceFirstChar { it.uppercase() }
        }
    }

    /**
     * Glass filter/tag chip. Shared interests use the R.drawable.btn background with white text,
     * others the unselected glass background with black text.
     */
    fun chip(context: Context, text: String, shared: Boolean): TextView {
        // dp-to-px factor: at density 2.75, 16dp is 44px and 9dp is 24.75px, truncated to 24px.
        val d = context.resources.displayMetrics.density
        return TextView(context).apply {
            this.text = text
            typeface = ResourcesCompat.getFont(context, R.font.poppins)
            textSize = 13f
            // Without font padding, the 9dp vertical padding alone sets the space around the text.
            includeFontPadding = false
            setTextColor(if (shared) Color.WHITE else Color.BLACK)
            setBackgroundResource(
                if (shared) R.drawable.btn
                else R.drawable.bg_chip_glass_unselected
            )
            val hp = (16 * d).toInt(); val vp = (9 * d).toInt()
            setPadding(hp, vp, hp, vp)
            elevation = 2 * d
        }
    }

    /** Emoji for a hobby/interest string (contains-matched, defaults to a star). */
    fun hobbyEmoji(raw: String): String {
        // First matching branch wins, so branch order decides: "cooking and reading" gets 📚
        // because "read" is tested before "cook".
        val s = raw.lowercase()
        return when {
            "travel" in s -> "✈️"
            "music" in s || "sing" in s -> "🎵"
            "sport" in s -> "⚽"
            "read" in s || "book" in s -> "📚"
            "cook" in s || "food" in s -> "🍳"
            "gam" in s -> "🎮"
            "art" in s || "paint" in s || "draw" in s -> "🎨"
            "fit" in s || "gym" in s || "workout" in s -> "💪"
            "photo" in s -> "📷"
            "danc" in s -> "💃"
            "movie" in s || "film" in s -> "🎬"
            else -> "⭐"
        }
    }

    /** Emoji for a personality trait string. */
    fun personalityEmoji(raw: String): String {
        // Also first match wins: "art" is caught by the creative branch, and "night" is tested
        // before "early".
        val s = raw.lowercase()
        return when {
            "advent" in s || "explor" in s -> "🌍"
            "animal" in s -> "🐾"
            "blue collar" in s -> "🔧"
            "creativ" in s || "art" in s -> "🎨"
            "food" in s -> "🍔"
            "home" in s -> "🏠"
            "night" in s -> "🌙"
            "early" in s -> "🌅"
            else -> "✨"
        }
    }

    /** Splits a comma-joined intent string into trimmed, non-empty codes. */
    fun intents(raw: String?): List<String> =
        (raw ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * Drops the list entirely when every entry is a birthday/age (🎂) item; otherwise keeps it.
     */
    fun meaningfulCommon(items: List<String>): List<String> =
        if (items.all { it.startsWith("🎂") }) emptyList() else items

    /**
     * Items in common between the two people: shared intents, city, hobbies / personality /
     * languages / pets, religion, education, then similar age and shared habits.
     */
    fun commonItems(theirs: Profile?, mine: Profile?): List<String> {
        // A missing profile on either side means no common ground.
        if (theirs == null || mine == null) return emptyList()
        val out = mutableListOf<String>()

        // Intent alignment.
        val mineIntent = intents(mine.lookingFor).map { it.lowercase() }.toSet()
        // Matching ignores case, but the label is built from their token, in their order.
        intents(theirs.lookingFor)
            .filter { it.lowercase() in mineIntent }
            .forEach { out += "\uD83D\uDC9E ${pretty(it)}" }

        // Same city.
        if (commonItemsSame(theirs.city, mine.city)) out += "\uD83D\uDCCD ${theirs.city!!.trim()}"

        // Shared list-traits (hobbies / personality / languages / pets) — case-insensitive,
        // excluding placeholder values that merely appear on both sides.
        fun both(theirsXs: List<String>, mineXs: List<String>): List<String> {
            val m = mineXs.map { it.trim().lowercase() }.toSet()
            // Filters their list, so results keep their spelling and order, and a value listed
            // twice on their side appears twice. Placeholders are checked after trim and
            // upper-casing.
            return theirsXs.filter { it.trim().lowercase() in m && it.trim().uppercase() !in NOT_A_REAL_MATCH }
        }
        both(theirs.hobbies, mine.hobbies).forEach { out += pretty(it) }
        both(theirs.personalityTraits, mine.personalityTraits).forEach { out += pretty(it) }
        both(theirs.languages, mine.languages).forEach { out += pretty(it) }
        both(theirs.pets, mine.pets).forEach { out += pretty(it) }

        // Shared single demographics.
        if (commonItemsSame(theirs.religion, mine.religion)) out += pretty(theirs.religion!!)
        if (commonItemsSame(theirs.education, mine.education)) out += pretty(theirs.education!!)

        // Shared lifestyle + similar (±3y) age, as "emoji value".
        lifestyleMatches(theirs, mine).forEach { (emoji, _, value) -> out += "$emoji $value" }

        // The age entry starts with 🎂, which is what meaningfulCommon keys on to drop a list
        // holding nothing but age.
        return out
    }

    // Blank-safe overlap check — never counts null/blank or a preference-placeholder as common ground.
    private fun commonItemsSame(a: String?, b: String?): Boolean {
        // Blankness is checked before trimming, so whitespace-only values never match. Equality is
        // trimmed and ignores case.
        if (a.isNullOrBlank() || b.isNullOrBlank()) return false
        return a.trim().equals(b.trim(), ignoreCase = true) && a.trim().uppercase() !in NOT_A_REAL_MATCH
    }

    /**
     * Similar age (±3y) + shared drinking/smoking habits, as (emoji, label, value) triples.
     */
    private fun lifestyleMatches(theirs: Profile, mine: Profile): List<Triple<String, String, String>> {
        val out = mutableListOf<Triple<String, String, String>>()
        val agea = theirs.dob?.let { DateUtils.computeAge(it) }
        val ageb = mine.dob?.let { DateUtils.computeAge(it) }
        // A gap of at most 3 years counts: 28 and 31 match as "Similar age", 28 and 32 do not.
        if (agea != null && ageb != null && kotlin.math.abs(agea - ageb) <= 3) {
            val v = if (agea == ageb) "Same age" else "Similar age"
            out += Triple("🎂", "Similar age", v)
        }

        // Trimmed upper-case habit when both sides share a non-empty value, else null.
        fun sharedHabit(a: String?, b: String?): String? {
            // The habit comes back trimmed and upper-cased, so " never " and "Never" both match as
            // "NEVER" below. A blank or null on either side yields null.
            val x = a?.trim()?.uppercase()?.takeIf { it.isNotEmpty() } ?: return null
            return if (x == b?.trim()?.uppercase()) x else null
        }
        // The habit is lower-cased after pretty() so it reads mid-sentence, as in "Both drink
        // sometimes".
        sharedHabit(theirs.drinkingHabit, mine.drinkingHabit)?.let { h ->
            out += if (h == "NEVER") Triple("🧃", "Drinking", "Neither drinks")
            else Triple("🍷", "Drinking", "Both drink ${pretty(h).lowercase()}")
        }
        sharedHabit(theirs.smokingHabit, mine.smokingHabit)?.let { h ->
            out += if (h == "NEVER") Triple("🌿", "Smoking", "Neither smokes")
            else Triple("🚬", "Smoking", "Both smoke ${pretty(h).lowercase()}")
        }
        return out
    }

    data class CommonCategory(val icon: String, val label: String, val items: List<String>)

    /**
     * Same common ground as [commonItems], but grouped by category (icon + label + matching
     * items) so the profile can render small scrollable sections instead of one wrapping blob.
     */
    fun commonItemsByCategory(theirs: Profile?, mine: Profile?): List<CommonCategory> {
        if (theirs == null || mine == null) return emptyList()
        val out = mutableListOf<CommonCategory>()

        val mineIntent = intents(mine.lookingFor).map { it.lowercase() }.toSet()
        val sharedIntents = intents(theirs.lookingFor)
            .filter { it.lowercase() in mineIntent }
            .map { pretty(it) }
        if (sharedIntents.isNotEmpty()) {
            out += CommonCategory("\uD83D\uDC9E", "You're both looking for", sharedIntents)
        }

        // Same city (single shared value → its own section, like religion/education).
        if (commonItemsByCategorySame(theirs.city, mine.city)) out += CommonCategory("\uD83D\uDCCD", "Same city", listOf(theirs.city!!.trim()))

        /**
         * Must stay in step with both() in commonItems so the flat and grouped views agree.
         */
        fun both(theirsXs: List<String>, mineXs: List<String>): List<String> {
            val m = mineXs.map { it.trim().lowercase() }.toSet()
            return theirsXs.filter { it.trim().lowercase() in m && it.trim().uppercase() !in NOT_A_REAL_MATCH }
        }
        listOf(
            Triple("\u2B50", "Hobbies you both love", theirs.hobbies to mine.hobbies),
            Triple("\uD83D\uDE04", "Personality in common", theirs.personalityTraits to mine.personalityTraits),
            Triple("\uD83D\uDDE3\uFE0F", "Languages you both speak", theirs.languages to mine.languages),
            Triple("\uD83D\uDC3E", "Pets", theirs.pets to mine.pets)
        ).forEach { (icon, label, pair) ->
            val shared = both(pair.first, pair.second).map { pretty(it) }
            // Categories with no shared values are left out, so every CommonCategory built here
            // has at least one item.
            if (shared.isNotEmpty()) out += CommonCategory(icon, label, shared)
        }

        if (commonItemsByCategorySame(theirs.religion, mine.religion)) out += CommonCategory("\uD83D\uDE4F", "Religion", listOf(pretty(theirs.religion!!)))
        if (commonItemsByCategorySame(theirs.education, mine.education)) out += CommonCategory("\uD83C\uDF93", "Education", listOf(pretty(theirs.education!!)))

        // Lifestyle + age as their own section blocks (icon + label + value).
        lifestyleMatches(theirs, mine).forEach { (icon, label, value) ->
            out += CommonCategory(icon, label, listOf(value))
        }
        return out
    }

    // Blank-safe overlap check for the grouped sections (null/blank never counts as common).
    private fun commonItemsByCategorySame(a: String?, b: String?): Boolean {
        // Same rule as commonItemsSame; keep the two identical so both views count the same
        // values.
        if (a.isNullOrBlank() || b.isNullOrBlank()) return false
        return a.trim().equals(b.trim(), ignoreCase = true) && a.trim().uppercase() !in NOT_A_REAL_MATCH
    }

}
