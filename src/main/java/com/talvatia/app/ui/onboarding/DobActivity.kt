/*
 * Lets the user pick a date of birth on three linked wheels, with the latest pickable date set to
 * yesterday's day and month, eighteen years back. Picking a year rebuilds the month wheel, which
 * then rebuilds the day wheel, so each cap passes down in that order. The wheels start from
 * OnboardingState.dobIso when it parses. Next writes the selection back as an ISO-8601 midnight
 * UTC string and opens LetsGoActivity.
 */
package com.talvatia.app.ui.onboarding

import android.os.Bundle
import android.content.Intent
import android.view.animation.DecelerateInterpolator
import com.talvatia.app.databinding.ActivityDobBinding
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.util.startActivityWithFade
import java.util.Calendar
import java.util.Locale

class DobActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityDobBinding

    private var selectedDay = 1
    private var selectedMonth = 1
    private var selectedYear = 2000

    /**
     * One day is subtracted, so this holds yesterday. On the first of a month, the boundary month
     * and day therefore fall in the previous month.
     */
    private val today        = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
    /**
     * This is the newest year on the year wheel. In this year, months and days are capped at
     * defaultMonth and defaultDay.
     */
    private val maxEligibleYear  = today.get(Calendar.YEAR) - 18
    private val defaultDay       = today.get(Calendar.DAY_OF_MONTH)
    private val defaultMonth     = today.get(Calendar.MONTH) + 1

    companion object {
        private val MONTH_NAMES = listOf(
            "January","February","March","April","May","June",
            "July","August","September","October","November","December"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDobBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ── Restore previous selection or use defaults ────────────────
        val restored = OnboardingState.dobIso?.let { iso ->
            Regex("""^(\d{4})-(\d{2})-(\d{2})""").find(iso)
        }
        // Each part falls back on its own when nothing is stored or the string doesn't start with
        // yyyy-MM-dd. The year falls back to four years before the boundary, and the month and day
        // to yesterday's.
        val initYear  = restored?.groupValues?.get(1)?.toIntOrNull() ?: (maxEligibleYear - 4)
        val initMonth = restored?.groupValues?.get(2)?.toIntOrNull() ?: defaultMonth
        val initDay   = restored?.groupValues?.get(3)?.toIntOrNull() ?: defaultDay

        // These must be set before the wheels are built, because maxAllowedMonth and maxAllowedDay
        // read them.
        selectedYear  = initYear
        selectedMonth = initMonth
        selectedDay   = initDay

        // ── Year wheel: maxEligibleYear - 82 up to maxEligibleYear ────
        val yearItems = (maxEligibleYear - 82..maxEligibleYear).toList()
        // The range holds 83 years. A year outside it, such as one more than 82 years before the
        // boundary, puts the wheel on its last item.
        val initYearIdx = yearItems.indexOf(initYear).takeIf { it >= 0 } ?: (yearItems.size - 1)

        binding.yearWheel.setData(yearItems.map { it.toString() }, initYearIdx) { idx ->
            selectedYear = yearItems[idx]
            rebuildMonthWheel()
        }

        // ── Month wheel ───────────────────────────────────────────────
        val maxMonth = maxAllowedMonth()
        val monthItems = MONTH_NAMES.subList(0, maxMonth)
        // Wheel indices are 0-based, so month 1 (January) is index 0, and selecting index 8 stores
        // month 9.
        binding.monthWheel.setData(monthItems, initMonth - 1) { idx ->
            selectedMonth = idx + 1
            rebuildDayWheel()
        }

        // ── Day wheel ─────────────────────────────────────────────────
        val maxDays = maxAllowedDay()
        // Labels are zero-padded, so days run "01" to "31".
        val dayItems = (1..maxDays).map { "%02d".format(it) }
        binding.dayWheel.setData(dayItems, initDay - 1) { idx ->
            selectedDay = idx + 1
        }

        // ── Nav ───────────────────────────────────────────────────────
        binding.backButton.setOnClickListener { finish() }
        binding.nextButton.setOnClickListener { attemptNext() }

        playWheelEntrance()
    }

    private fun playWheelEntrance() {
        // The day, month and year wheels fade in and slide up in that order. They start at 100,
        // 250 and 400 ms.
        listOf(binding.dayWheel, binding.monthWheel, binding.yearWheel).forEachIndexed { i, v ->
            v.alpha = 0f; v.translationY = 30f
            v.animate().alpha(1f).translationY(0f)
                .setStartDelay(100L + i * 150L).setDuration(520).setInterpolator(DecelerateInterpolator(2f)).start()
        }
    }

    // ── Wheel constraint helpers ──────────────────────────────────────

    private fun daysInSelectedMonth(): Int {
        val c = Calendar.getInstance()
        // Calendar months are 0-based. Day 1 is used so a stored day such as 31 can't roll the
        // date into the next month before the maximum is read.
        c.set(selectedYear, selectedMonth - 1, 1)
        // Leap years are taken into account: February gives 29 in a year divisible by 4 (outside
        // century exceptions), otherwise 28.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * How many months are selectable (1-based count, e.g. 12 = all, 9 = up to September).
     * Capped when the selected year is the maxEligibleYear.
     */
    private fun maxAllowedMonth(): Int = when {
        // Example: if yesterday was in September, the boundary year offers January to September
        // only.
        selectedYear == maxEligibleYear -> defaultMonth
        else -> 12
    }

    /**
     * Max selectable day. Capped when year AND month both equal the boundary values.
     */
    private fun maxAllowedDay(): Int {
        val naturalMax = daysInSelectedMonth()
        return when {
            // The day is capped only when both the year and the month are at the boundary. Any
            // other month gets its full length.
            selectedYear == maxEligibleYear && selectedMonth == defaultMonth ->
                minOf(defaultDay, naturalMax)
            else -> naturalMax
        }
    }

    private fun rebuildMonthWheel() {
        val maxMonth   = maxAllowedMonth()
        // The month is clamped before the day wheel is rebuilt, because maxAllowedDay reads
        // selectedMonth.
        if (selectedMonth > maxMonth) selectedMonth = maxMonth
        val items      = MONTH_NAMES.subList(0, maxMonth)
        val currentCount = binding.monthWheel.currentLabelCount
        // The old label count is passed only when the list grows, for example 9 months widening to
        // 12 passes 9. A list that shrinks or stays the same passes null.
        binding.monthWheel.updateLabelsKeepingSelection(items, if (items.size > currentCount) currentCount else null)
        // The days are always recomputed after a year change, so 29 February becomes 28 when
        // moving to a non-leap year.
        rebuildDayWheel()
    }

    private fun rebuildDayWheel() {
        val maxDay   = maxAllowedDay()
        if (selectedDay > maxDay) selectedDay = maxDay
        val items    = (1..maxDay).map { "%02d".format(it) }
        val currentCount = binding.dayWheel.currentLabelCount
        binding.dayWheel.updateLabelsKeepingSelection(items, if (items.size > currentCount) currentCount else null)
    }

    private fun attemptNext() {
        // Locale.ROOT keeps the digits ASCII whatever the device locale is. Example: year 2003,
        // month 7, day 5 gives "2003-07-05T00:00:00.000Z", which the restore regex in onCreate
        // reads back.
        OnboardingState.dobIso = String.format(Locale.ROOT, "%04d-%02d-%02dT00:00:00.000Z", selectedYear, selectedMonth, selectedDay)
        startActivityWithFade(this, Intent(this, LetsGoActivity::class.java))
    }
}
