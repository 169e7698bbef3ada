package com.talvatia.app.util

/** The password rule set: minimum length, upper and lower case, a digit and
 *  a symbol (any character that is neither letter, digit nor whitespace). */
object PasswordRules {
    const val MIN_LENGTH = 8

    data class Check(
        val length: Boolean,
        val upper: Boolean,
        val lower: Boolean,
        val digit: Boolean,
        val symbol: Boolean,
    ) {
        /**
         * A password counts as strong only when all five rules hold.
         */
        val allMet get() = length && upper && lower && digit && symbol
    }

    fun check(password: String) = Check(
        length = password.length >= MIN_LENGTH,
        upper = password.any { it.isUpperCase() },
        lower = password.any { it.isLowerCase() },
        digit = password.any { it.isDigit() },
        symbol = password.any { !it.isLetterOrDigit() && !it.isWhitespace() },
    )

    fun isStrong(password: String) = check(password).allMet
}
