package com.talvatia.app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date helpers for the server's ISO-8601 timestamps (e.g. "2024-03-05T14:07:31.120Z") and
 * date-of-birth strings (e.g. "1998-07-21" or a full timestamp). Every parser returns null
 * for a missing or unreadable value, so callers can hide the text instead of showing junk.
 * Display values are in the device's time zone.
 */
object DateUtils {

    private const val MINUTE_MS = 60_000L
    private const val HOUR_MS = 60 * MINUTE_MS
    private const val DAY_MS = 24 * HOUR_MS

    /** Default response / payment window of a gift, counted from its anchor timestamp. */
    private const val DEFAULT_WINDOW_HOURS = 24

    /** Below this, a countdown is critical (red); below [WARNING_MS] it is a warning (amber). */
    private const val CRITICAL_MS = HOUR_MS
    private const val WARNING_MS = 6 * HOUR_MS

    /** Seen within this span counts as online now. */
    private const val ONLINE_NOW_MS = 5 * MINUTE_MS
    /** Older activity than this is not shown at all. */
    private const val ACTIVE_SHOWN_MS = 7 * DAY_MS

    enum class CountdownUrgency { CRITICAL, WARNING, NORMAL }

    /** Last-active badge: [label] to show and whether the dot reads as online. */
    data class ActiveStatus(val label: String, val isOnlineNow: Boolean)

    // SimpleDateFormat is not thread-safe; every parse/format builds its own.
    private val isoPatterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
    )

    /** Epoch millis of an ISO timestamp, or null. A value without a zone is read as UTC. */
    private fun parseMillis(iso: String?): Long? {
        val s = iso?.trim().orEmpty()
        if (s.isEmpty()) return null
        // "Z" is rewritten to "+00:00" so the XXX pattern reads it on every API level.
        val normalized = if (s.endsWith("Z")) s.dropLast(1) + "+00:00" else s
        for (pattern in isoPatterns) {
            try {
                val f = SimpleDateFormat(pattern, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                    isLenient = false
                }
                return f.parse(normalized)?.time
            } catch (_: Exception) {
            }
        }
        // A bare date ("1998-07-21") is midnight UTC of that day.
        return parseDateParts(s)?.let { (y, m, d) ->
            Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                clear(); set(y, m - 1, d)
            }.timeInMillis
        }
    }

    /** Year, month (1-12) and day from the leading "yyyy-MM-dd" of [s], or null. */
    private fun parseDateParts(s: String): Triple<Int, Int, Int>? {
        val match = Regex("""^(\d{4})-(\d{2})-(\d{2})""").find(s.trim()) ?: return null
        val (y, m, d) = match.destructured
        val month = m.toInt()
        val day = d.toInt()
        if (month !in 1..12 || day !in 1..31) return null
        return Triple(y.toInt(), month, day)
    }

    private fun format(pattern: String, millis: Long): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    private fun localCalendar(millis: Long) = Calendar.getInstance().apply { timeInMillis = millis }

    /** Whole days between the local calendar days of [millis] and today (0 = today). */
    private fun daysAgo(millis: Long): Int {
        val then = localCalendar(millis).apply { clearTime() }
        val today = Calendar.getInstance().apply { clearTime() }
        return Math.round((today.timeInMillis - then.timeInMillis) / DAY_MS.toDouble()).toInt()
    }

    private fun Calendar.clearTime() {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    /** Age in whole years from a date of birth, or null when it can't be read or lies ahead. */
    fun computeAge(dob: String): Int? {
        // Only the calendar date counts, so a timestamp at UTC midnight never shifts the birthday.
        val (y, m, d) = parseDateParts(dob) ?: return null
        val today = Calendar.getInstance()
        var age = today.get(Calendar.YEAR) - y
        val month = today.get(Calendar.MONTH) + 1
        val day = today.get(Calendar.DAY_OF_MONTH)
        if (month < m || (month == m && day < d)) age--
        return age.takeIf { it in 0..150 }
    }

    /**
     * "Online now" within five minutes, then "Active 12m ago" / "Active 3h ago" / "Active
     * yesterday" / "Active 4d ago". Null when [lastActiveIso] is missing or older than a week.
     */
    fun computeActiveStatus(lastActiveIso: String?): ActiveStatus? {
        val then = parseMillis(lastActiveIso) ?: return null
        // A clock slightly ahead of the device's counts as just now.
        val ago = (System.currentTimeMillis() - then).coerceAtLeast(0L)
        return when {
            ago < ONLINE_NOW_MS -> ActiveStatus("Online now", true)
            ago < HOUR_MS -> ActiveStatus("Active ${ago / MINUTE_MS}m ago", false)
            ago < DAY_MS -> ActiveStatus("Active ${ago / HOUR_MS}h ago", false)
            ago < ACTIVE_SHOWN_MS -> {
                val days = daysAgo(then).coerceAtLeast(1)
                ActiveStatus(if (days == 1) "Active yesterday" else "Active ${days}d ago", false)
            }
            else -> null
        }
    }

    /** True only when [iso] reads and lies after now. */
    fun isFuture(iso: String?): Boolean {
        val t = parseMillis(iso) ?: return false
        return t > System.currentTimeMillis()
    }

    /** Millis from now until [iso] (negative once past), or null when it can't be read. */
    fun millisUntil(iso: String?): Long? =
        parseMillis(iso)?.let { it - System.currentTimeMillis() }

    /**
     * End of a window of [windowHours] hours that starts at [anchorIso], in epoch millis. With 0
     * the timestamp itself is the deadline. Null when the anchor is missing or unreadable.
     */
    fun deadlineMillis(anchorIso: String?, windowHours: Int = DEFAULT_WINDOW_HOURS): Long? =
        parseMillis(anchorIso)?.let { it + windowHours * HOUR_MS }

    /**
     * Remaining time as "1d 4h", "5h 12m", "12m 05s" or "42s". Zero or negative reads "0s".
     */
    fun formatCountdown(remainingMs: Long): String {
        val totalSeconds = (remainingMs.coerceAtLeast(0L) + 999L) / 1000L
        val days = totalSeconds / 86_400
        val hours = (totalSeconds % 86_400) / 3_600
        val minutes = (totalSeconds % 3_600) / 60
        val seconds = totalSeconds % 60
        return when {
            days > 0 -> "${days}d ${hours}h"
            hours > 0 -> "${hours}h ${minutes}m"
            minutes > 0 -> "${minutes}m ${"%02d".format(Locale.US, seconds)}s"
            else -> "${seconds}s"
        }
    }

    /** Colour band for a countdown: under an hour critical, under six hours a warning. */
    fun countdownUrgency(remainingMs: Long): CountdownUrgency = when {
        remainingMs < CRITICAL_MS -> CountdownUrgency.CRITICAL
        remainingMs < WARNING_MS -> CountdownUrgency.WARNING
        else -> CountdownUrgency.NORMAL
    }

    /** "5 Mar", or "5 Mar 2023" outside the current year; null when unreadable. */
    fun formatShortDate(iso: String?): String? {
        val t = parseMillis(iso) ?: return null
        val sameYear = localCalendar(t).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
        return format(if (sameYear) "d MMM" else "d MMM yyyy", t)
    }

    /** Time of day for a message or ticket reply: "3:07 PM" today, else "5 Mar, 3:07 PM". */
    fun formatMessageTimestamp(iso: String?): String {
        val t = parseMillis(iso) ?: return ""
        return if (daysAgo(t) == 0) format("h:mm a", t) else format("d MMM, h:mm a", t)
    }

    /**
     * Conversation-list time: "3:07 PM" today, "Yesterday", the weekday within a week, then
     * "5 Mar" (or "5/3/23" in an earlier year). Null when unreadable.
     */
    fun formatConversationTimestamp(iso: String?): String? {
        val t = parseMillis(iso) ?: return null
        val days = daysAgo(t)
        return when {
            days <= 0 -> format("h:mm a", t)
            days == 1 -> "Yesterday"
            days < 7 -> format("EEE", t)
            localCalendar(t).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) -> format("d MMM", t)
            else -> format("d/M/yy", t)
        }
    }

    /** "just now", "5m ago", "3h ago", "2d ago", then "5 Mar"; empty when unreadable. */
    fun formatRelativeShort(iso: String?): String {
        val t = parseMillis(iso) ?: return ""
        val ago = (System.currentTimeMillis() - t).coerceAtLeast(0L)
        return when {
            ago < MINUTE_MS -> "just now"
            ago < HOUR_MS -> "${ago / MINUTE_MS}m ago"
            ago < DAY_MS -> "${ago / HOUR_MS}h ago"
            ago < 7 * DAY_MS -> "${ago / DAY_MS}d ago"
            else -> formatShortDate(iso).orEmpty()
        }
    }

    /** Local calendar day of [iso] as "yyyy-MM-dd", the grouping key for chat day headers. */
    fun dayKey(iso: String?): String? {
        val t = parseMillis(iso) ?: return null
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(t))
    }

    /** Chat day header: "Today", "Yesterday", the weekday within a week, else "5 March 2024". */
    fun formatChatDayLabel(iso: String?): String {
        val t = parseMillis(iso) ?: return ""
        val days = daysAgo(t)
        return when {
            days <= 0 -> "Today"
            days == 1 -> "Yesterday"
            days < 7 -> format("EEEE", t)
            else -> format("d MMMM yyyy", t)
        }
    }

    /** Time of day, "3:07 PM"; null when unreadable. */
    fun formatTime(iso: String?): String? {
        val t = parseMillis(iso) ?: return null
        return format("h:mm a", t)
    }
}
