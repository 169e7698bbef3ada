/*
 * Lets the user edit discovery filters on Basic and Advanced tabs and shows how many profiles the
 * edits would match. onCreate wires every control, then loads the saved filters for the user's own
 * gender and paints them. Each later edit from a slider, switch, gender row or picker replaces
 * filters with a copy and calls scheduleMatchCount, which runs loadMatchCount 350 ms after the
 * last change. Only Apply saves to FilterPrefs. Advanced opens only when hasGold is true, and the
 * identities row, built in code, folds with the open-to-everyone switch frame by frame through
 * animationFrame.
 */
package com.talvatia.app.ui.common

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.talvatia.app.R
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.LookupRepository
import com.talvatia.app.data.LookupsCache
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.data.PremiumStatusCache
import com.talvatia.app.databinding.ActivityFilterBinding
import com.talvatia.app.ui.plans.PremiumBottomSheet
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.FilterPrefs
import com.talvatia.app.util.GenderIdentities
import com.talvatia.app.util.ProfileGlassUi
import com.talvatia.app.util.SessionManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Paints [view]'s text with a left-to-right gradient from [start] to [end], spread over the view's
 * width once laid out (over the text's own width before that).
 */
internal fun gradientTextApply(view: TextView, start: Int, end: Int) {
    // Before layout the width is 0, so the text's measured width is used instead; once laid out, a
    // 300 px wide view spreads the gradient over 300 px whatever the text length.
    val span = if (view.width > 0) view.width.toFloat() else view.paint.measureText(view.text.toString())
    // coerceAtLeast(1f) keeps the end point off the start for empty text; CLAMP paints anything
    // past the span in the end colour.
    view.paint.shader = LinearGradient(0f, 0f, span.coerceAtLeast(1f), 0f, start, end, Shader.TileMode.CLAMP)
    // The shader changes the paint in place, so the view is redrawn to show it.
    view.invalidate()
}

/**
 * Discovery filters, opened from the Discover tab. The Basic tab holds age, distance, who to see
 * and what they're looking for; the Advanced tab (a Gold perk) holds the verification switches,
 * height and the profile fields. The edits live in [filters] and are written to [FilterPrefs]
 * only by Apply; the deck reads them on its next load. The line under the header counts the
 * profiles the current edits would match (`discovery/match-count`).
 */
class FilterActivity : BaseActivity() {

    internal lateinit var binding: ActivityFilterBinding
    internal val lookupRepository = LookupRepository()
    private val discoveryRepository = DiscoveryRepository()

    /** Gold unlocks the Advanced tab. Null while the cache doesn't know. */
    internal var hasGold: Boolean? = null

    /** The filters as edited on screen. */
    private var filters = FilterPrefs.Filters()

    /**
     * Created in setupIdentities; applyFiltersToUi and setIdentitiesOpen read both, so
     * setupIdentities must run before either.
     */
    private lateinit var identitiesBody: LinearLayout
    private lateinit var identitiesField: TextView
    private var identitiesOpen = true
    /**
     * The running fold animation, kept so a new fold or onDestroy can cancel it.
     */
    private var identitiesAnimator: ValueAnimator? = null

    /**
     * The two gradient ends shared by the sliders, the selected gender rows and the match-count
     * line.
     */
    private val brandStart = BrandTint.art(0xff7b3fd0.toInt())
    private val brandEnd = BrandTint.art(0xfff60672.toInt())

    /**
     * Posts to the main looper, so loadMatchCount starts on the UI thread; the runnable is one
     * stored instance so removeCallbacks can find and drop the pending post.
     */
    private val matchCountHandler = Handler(Looper.getMainLooper())
    private val matchCountRunnable = Runnable { loadMatchCount() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Read once here; the Advanced tab check uses this value.
        hasGold = PremiumStatusCache.hasGoldForUserId(SessionManager.userId)

        binding.backButton.setOnClickListener { finish() }
        binding.headerBackButton.setOnClickListener { finish() }
        binding.resetFilterButton.setOnClickListener { FilterActivityResetFilters(this)() }
        binding.applyButton.setOnClickListener {
            // Apply is the only place the edits are saved; both back buttons discard them.
            FilterPrefs.save(this, filters)
            finish()
        }

        // Controls are wired before the saved filters are applied, so the switch listeners already
        // exist when applyFiltersToUi sets the switches, and the identities row exists when it is
        // folded.
        setupTabs()
        setupSliders()
        setupSwitches()
        setupGenderRows()
        setupIdentities()
        setupFieldRows()

        binding.matchCountText.addTextChangedListener(
            FilterActivityGradientTextWatcher(binding.matchCountText, brandStart, brandEnd)
        )

        // ownGender is null when the profile cache holds no profile; FilterPrefs.load then gets
        // null for picking its defaults.
        applyFiltersToUi(FilterPrefs.load(this, ownGender()))
    }

    /** The signed-in user's own gender, which picks the default filters. */
    internal fun ownGender(): String? = MyProfileCache.profile?.profile?.gender

    /** Shows [values] in [field] as readable labels, or [emptyText] when nothing is chosen. */
    internal fun setFieldText(field: TextView, values: Set<String>, emptyText: String) {
        field.text = if (values.isEmpty()) emptyText else values.joinToString(", ") { ProfileGlassUi.pretty(it) }
    }

    /** Puts [f] on screen and makes it the filters being edited. */
    internal fun applyFiltersToUi(f: FilterPrefs.Filters) {
        // Set first so the switch listeners fired by the lines below compare against f and find
        // nothing to change.
        filters = f
        // Values are clamped to the slider bounds, and the max to at least the clamped min,
        // because the slider does not accept values outside valueFrom..valueTo; minAge 90 with
        // maxAge 30 puts both thumbs at 80, while filters keeps the unclamped numbers.
        binding.ageSlider.values = listOf(
            f.minAge.coerceIn(AGE_MIN, AGE_MAX).toFloat(),
            f.maxAge.coerceIn(f.minAge.coerceIn(AGE_MIN, AGE_MAX), AGE_MAX).toFloat(),
        )
        binding.distanceSlider.value = f.distanceKm.coerceIn(DISTANCE_MIN, DISTANCE_MAX).toFloat()
        binding.heightSlider.values = listOf(
            f.minHeightCm.coerceIn(FilterPrefs.MIN_HEIGHT_CM, FilterPrefs.MAX_HEIGHT_CM).toFloat(),
            f.maxHeightCm.coerceIn(f.minHeightCm.coerceIn(FilterPrefs.MIN_HEIGHT_CM, FilterPrefs.MAX_HEIGHT_CM), FilterPrefs.MAX_HEIGHT_CM).toFloat(),
        )
        binding.extraAgeRangeSwitch.isChecked = f.extraAgeRange
        binding.extraDistanceSwitch.isChecked = f.extraDistance
        binding.openToEveryoneSwitch.isChecked = f.openToEveryone
        binding.verifiedOnlySwitch.isChecked = f.verifiedOnly
        binding.activeOnlySwitch.isChecked = f.activeOnly
        binding.hasAddressOnlySwitch.isChecked = f.hasAddressOnly
        // The listeners above copied the same values back; the views below are painted directly.
        filters = f
        paintAge()
        paintDistance()
        paintHeight()
        paintGenderRows()
        // Applied without animation; this also cancels any fold the open-to-everyone listener
        // started when its switch changed above.
        setIdentitiesOpen(!f.openToEveryone, animate = false)
        setFieldText(identitiesField, f.identities, "Any")
        setFieldText(binding.lookingForField, f.lookingFor, "Any")
        setFieldText(binding.educationField, f.education, "Any")
        setFieldText(binding.religionField, f.religions, "Any")
        setFieldText(binding.bodyTypeField, f.bodyTypes, "Any")
        setFieldText(binding.maritalStatusField, f.maritalStatuses, "Any")
        setFieldText(binding.smokingHabitField, f.smokingHabits, "Any")
        setFieldText(binding.drinkingHabitField, f.drinkingHabits, "Any")
        setFieldText(binding.incomeRangeField, f.incomeRanges, "Any")
        setFieldText(binding.petsField, f.pets, "Any")
        // A count is scheduled for the loaded filters as well.
        scheduleMatchCount()
    }

    // ── Tabs ──────────────────────────────────────────────────────────────

    private fun setupTabs() {
        val tabs = binding.filterTabs
        // Tabs are added only when the layout declares none.
        if (tabs.tabCount == 0) {
            tabs.addTab(tabs.newTab().setText("Basic"))
            tabs.addTab(tabs.newTab().setText("Advanced ✨"))
        }
        // Basic is shown before the listener is attached, so this first call never meets the Gold
        // check.
        showTab(0)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A null hasGold (status unknown) counts as no Gold.
                if (tab.position == 1 && hasGold != true) {
                    // Advanced filters are a Gold perk: stay on Basic and offer Gold. The sheet's
                    // dismissal re-reads the gold status and opens Advanced once it's there.
                    tabs.getTabAt(0)?.select()
                    PremiumBottomSheet.showOnce(
                        supportFragmentManager,
                        tabs,
                        "LIKES_PASS",
                        "ADVANCE_FILTERS",
                        FilterActivityGoldTabSelected(this@FilterActivity),
                    )
                    // Returning keeps showTab from revealing the Advanced group; selecting Basic
                    // above has already fired this listener for position 0.
                    return
                }
                showTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun showTab(position: Int) {
        binding.basicFiltersGroup.visibility = if (position == 0) View.VISIBLE else View.GONE
        binding.advanceFiltersGroup.visibility = if (position == 1) View.VISIBLE else View.GONE
        // Each tab change scrolls back to the top, since the two groups differ in length.
        binding.filterScrollView.scrollTo(0, 0)
    }

    // ── Sliders ───────────────────────────────────────────────────────────

    private fun setupSliders() {
        binding.ageSlider.apply {
            // Whole-number bounds with step 1 keep the thumbs on integers; roundToInt below turns
            // the floats back into ints.
            valueFrom = AGE_MIN.toFloat()
            valueTo = AGE_MAX.toFloat()
            stepSize = 1f
            // Defaults only; applyFiltersToUi replaces them with the loaded filters.
            values = listOf(AGE_MIN.toFloat(), AGE_MAX.toFloat())
            setGradient(brandStart, brandEnd)
            addOnChangeListener { slider, _, fromUser ->
                if (!fromUser) return@addOnChangeListener
                filters = filters.copy(minAge = slider.values[0].roundToInt(), maxAge = slider.values[1].roundToInt())
                paintAge()
                scheduleMatchCount()
            }
        }
        binding.distanceSlider.apply {
            valueFrom = DISTANCE_MIN.toFloat()
            valueTo = DISTANCE_MAX.toFloat()
            stepSize = 1f
            value = DISTANCE_MAX.toFloat()
            setGradient(brandStart, brandEnd)
            addOnChangeListener { _, value, fromUser ->
                if (!fromUser) return@addOnChangeListener
                filters = filters.copy(distanceKm = value.roundToInt())
                paintDistance()
                scheduleMatchCount()
            }
        }
        binding.heightSlider.apply {
            valueFrom = FilterPrefs.MIN_HEIGHT_CM.toFloat()
            valueTo = FilterPrefs.MAX_HEIGHT_CM.toFloat()
            stepSize = 1f
            values = listOf(FilterPrefs.MIN_HEIGHT_CM.toFloat(), FilterPrefs.MAX_HEIGHT_CM.toFloat())
            setGradient(brandStart, brandEnd)
            addOnChangeListener { slider, _, fromUser ->
                if (!fromUser) return@addOnChangeListener
                filters = filters.copy(minHeightCm = slider.values[0].roundToInt(), maxHeightCm = slider.values[1].roundToInt())
                paintHeight()
                scheduleMatchCount()
            }
        }
    }

    private fun paintAge() {
        binding.ageMinValue.text = filters.minAge.toString()
        // The top of the range reads as open-ended: maxAge 80 shows 80+, 45 shows 45, and the
        // range line reuses both labels, e.g. 18 – 80+.
        binding.ageMaxValue.text = if (filters.maxAge >= AGE_MAX) "$AGE_MAX+" else filters.maxAge.toString()
        binding.ageRangeText.text = "${binding.ageMinValue.text} – ${binding.ageMaxValue.text}"
    }

    private fun paintDistance() {
        binding.distanceValue.text = "${filters.distanceKm} km"
        binding.distanceText.text = "Up to ${filters.distanceKm} km away"
    }

    private fun paintHeight() {
        binding.heightMinValue.text = "${filters.minHeightCm} cm"
        binding.heightMaxValue.text = "${filters.maxHeightCm} cm"
        // The full range sends no height filter at all (see the deck's feed request).
        val any = filters.minHeightCm <= FilterPrefs.MIN_HEIGHT_CM && filters.maxHeightCm >= FilterPrefs.MAX_HEIGHT_CM
        // Both thumbs at the ends show Any height; any narrowed end shows the numbers, e.g. 150 –
        // 185 cm.
        binding.heightRangeText.text = if (any) "Any height" else "${filters.minHeightCm} – ${filters.maxHeightCm} cm"
    }

    // ── Switches ──────────────────────────────────────────────────────────

    private fun setupSwitches() {
        binding.extraAgeRangeSwitch.setOnCheckedChangeListener { _, on -> updateFilters(filters.copy(extraAgeRange = on)) }
        binding.extraDistanceSwitch.setOnCheckedChangeListener { _, on -> updateFilters(filters.copy(extraDistance = on)) }
        binding.verifiedOnlySwitch.setOnCheckedChangeListener { _, on -> updateFilters(filters.copy(verifiedOnly = on)) }
        binding.activeOnlySwitch.setOnCheckedChangeListener { _, on -> updateFilters(filters.copy(activeOnly = on)) }
        binding.hasAddressOnlySwitch.setOnCheckedChangeListener { _, on -> updateFilters(filters.copy(hasAddressOnly = on)) }
        // Unlike the other switches, this one also repaints the gender rows and folds the
        // identities row.
        binding.openToEveryoneSwitch.setOnCheckedChangeListener { _, on ->
            updateFilters(filters.copy(openToEveryone = on))
            // Open to everyone ignores genders and identities, so their choices step aside.
            paintGenderRows()
            setIdentitiesOpen(!on, animate = true)
        }
        // Tapping anywhere on the row toggles the switch, which fires the listener above.
        binding.openToEveryoneRow.setOnClickListener { binding.openToEveryoneSwitch.toggle() }
    }

    private fun updateFilters(f: FilterPrefs.Filters) {
        // Unchanged values return early, so switches set during loading schedule no count.
        if (f == filters) return
        filters = f
        scheduleMatchCount()
    }

    // ── Who you see ───────────────────────────────────────────────────────

    private fun genderRows() = listOf(
        binding.genderMenRow to "MALE",
        binding.genderWomenRow to "FEMALE",
        binding.genderNonBinaryRow to "NON_BINARY",
    )

    private fun setupGenderRows() {
        genderRows().forEach { (row, gender) ->
            row.setOnClickListener {
                // Gender taps are ignored while open to everyone.
                if (filters.openToEveryone) return@setOnClickListener
                val genders = filters.genders.toMutableSet()
                // remove returns false when the gender was absent, so one tap toggles it in or
                // out.
                if (!genders.remove(gender)) genders.add(gender)
                updateFilters(filters.copy(genders = genders))
                // Repainted even when updateFilters returned early.
                paintGenderRows()
            }
        }
    }

    private fun paintGenderRows() {
        val dp = resources.displayMetrics.density
        genderRows().forEach { (row, gender) ->
            val on = gender in filters.genders && !filters.openToEveryone
            row.isSelected = on
            // A fresh drawable each paint: a brand gradient pill when on, a white pill with a 1 dp
            // translucent outline when off; the 999 radius fully rounds the ends.
            row.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                if (on) intArrayOf(brandStart, brandEnd) else intArrayOf(Color.WHITE, Color.WHITE)
            ).apply {
                cornerRadius = 999f
                if (!on) setStroke((1 * dp).toInt(), 0x33000000)
            }
            row.setTextColor(if (on) Color.WHITE else 0xFF2D2540.toInt())
            row.alpha = if (filters.openToEveryone) 0.45f else 1f
        }
    }

    /** Builds the gender-identity row under the gender rows; it folds away while open to everyone. */
    private fun setupIdentities() {
        val ctx = this
        val dp = resources.displayMetrics.density
        // Built in code rather than in the layout, with dp padding converted through the display
        // density.
        identitiesField = TextView(ctx).apply {
            textSize = 14f
            setPadding(0, (4 * dp).toInt(), 0, 0)
        }
        identitiesBody = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, (10 * dp).toInt(), 0, (6 * dp).toInt())
            addView(TextView(ctx).apply { text = "Gender identities"; textSize = 15f })
            addView(identitiesField)
            setOnClickListener {
                // Options are the labels of GenderIdentities.ALL, so no network call is made; the
                // choice replaces filters.identities and schedules a count.
                openPicker("Gender identities", identitiesField, filters.identities, emoji = "🌈",
                    options = { GenderIdentities.ALL.map { it.label } }) { filters = filters.copy(identities = it); scheduleMatchCount() }
            }
        }
        val anchor = binding.genderNonBinaryRow
        val parent = anchor.parent as ViewGroup
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Placed right after the non-binary row when the parent is a LinearLayout, otherwise
        // appended at the end.
        if (parent is LinearLayout) parent.addView(identitiesBody, parent.indexOfChild(anchor) + 1, lp)
        else parent.addView(identitiesBody, lp)
    }

    /** Opens or folds the identities row, animating its height when [animate]. */
    private fun setIdentitiesOpen(open: Boolean, animate: Boolean) {
        val body = identitiesBody
        // A running fold is cancelled first, so two quick toggles never animate at once.
        identitiesAnimator?.cancel()
        identitiesOpen = open
        val lp = body.layoutParams
        val parentView = body.parent as View
        // Without animation, or before the parent has a width to measure against, the row jumps to
        // its final state; clip, alpha and scale are reset in case a cancelled animation left them
        // mid-way.
        if (!animate || !parentView.isLaidOut) {
            body.clipBounds = null
            body.alpha = 1f
            body.scaleX = 1f; body.scaleY = 1f
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            body.layoutParams = lp
            body.visibility = if (open) View.VISIBLE else View.GONE
            return
        }
        // The full height at the current width is measured so the row can grow to it.
        val width = parentView.width - parentView.paddingLeft - parentView.paddingRight
        // AT_MOST width and unspecified height give the row's natural height when wrapped to the
        // parent's content width.
        body.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        val target = body.measuredHeight
        // A visible row starts from its current height, so reversing mid-fold continues from where
        // it is instead of jumping; a hidden row starts at 0.
        val from = if (body.visibility == View.VISIBLE) body.height else 0
        val to = if (open) target else 0
        // Made visible even when folding shut, so the shrink can be seen.
        body.visibility = View.VISIBLE
        body.pivotY = 0f
        identitiesAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 280L
            interpolator = DecelerateInterpolator()
            // Each frame goes through animationFrame with a starting scale of 0.96.
            addUpdateListener(FilterActivityAnimatorUpdateListener(from, to, lp, body, target, open, 0.96f))
            addListener(FilterActivityIdentitiesAnimatorListener(body, lp, open))
            start()
        }
    }

    // ── Profile fields ────────────────────────────────────────────────────

    private fun setupFieldRows() {
        // Every row follows one pattern: options come from LookupsCache under a fixed key, fetched
        // on a miss, with a missing body giving an empty list; the choice is copied into its own
        // field of filters and a count is scheduled.
        binding.lookingForFieldRow.setOnClickListener {
            openPicker("Looking for", binding.lookingForField, filters.lookingFor,
                options = { LookupsCache.getOrFetch("lookingFor") { fetchLookingForOptions() } }) { filters = filters.copy(lookingFor = it); scheduleMatchCount() }
        }
        binding.educationFieldRow.setOnClickListener {
            openPicker("Education", binding.educationField, filters.education,
                options = { LookupsCache.getOrFetch("educationLevels") { lookupRepository.getEducationLevels().body()?.data ?: emptyList() } }) { filters = filters.copy(education = it); scheduleMatchCount() }
        }
        binding.religionFieldRow.setOnClickListener {
            openPicker("Religion", binding.religionField, filters.religions,
                options = { LookupsCache.getOrFetch("religions") { lookupRepository.getReligions().body()?.data ?: emptyList() } }) { filters = filters.copy(religions = it); scheduleMatchCount() }
        }
        binding.bodyTypeFieldRow.setOnClickListener {
            openPicker("Body type", binding.bodyTypeField, filters.bodyTypes,
                options = { LookupsCache.getOrFetch("bodyTypes") { lookupRepository.getBodyTypes().body()?.data ?: emptyList() } }) { filters = filters.copy(bodyTypes = it); scheduleMatchCount() }
        }
        binding.maritalStatusFieldRow.setOnClickListener {
            openPicker("Marital status", binding.maritalStatusField, filters.maritalStatuses,
                options = { LookupsCache.getOrFetch("maritalStatuses") { lookupRepository.getMaritalStatuses().body()?.data ?: emptyList() } }) { filters = filters.copy(maritalStatuses = it); scheduleMatchCount() }
        }
        binding.smokingHabitFieldRow.setOnClickListener {
            openPicker("Smoking", binding.smokingHabitField, filters.smokingHabits,
                options = { LookupsCache.getOrFetch("smokingHabits") { lookupRepository.getSmokingHabits().body()?.data ?: emptyList() } }) { filters = filters.copy(smokingHabits = it); scheduleMatchCount() }
        }
        binding.drinkingHabitFieldRow.setOnClickListener {
            openPicker("Drinking", binding.drinkingHabitField, filters.drinkingHabits,
                options = { LookupsCache.getOrFetch("drinkingHabits") { lookupRepository.getDrinkingHabits().body()?.data ?: emptyList() } }) { filters = filters.copy(drinkingHabits = it); scheduleMatchCount() }
        }
        binding.incomeRangeFieldRow.setOnClickListener {
            openPicker("Income", binding.incomeRangeField, filters.incomeRanges,
                options = { LookupsCache.getOrFetch("incomeRanges") { lookupRepository.getIncomeRanges().body()?.data ?: emptyList() } }) { filters = filters.copy(incomeRanges = it); scheduleMatchCount() }
        }
        binding.petsFieldRow.setOnClickListener {
            openPicker("Pets", binding.petsField, filters.pets,
                options = { LookupsCache.getOrFetch("pets") { lookupRepository.getPets().body()?.data ?: emptyList() } }) { filters = filters.copy(pets = it); scheduleMatchCount() }
        }
    }

    /**
     * Loads the options through [options] and opens the shared multi-select sheet on them; "Any"
     * (nothing chosen) stands for no filter. The choice is stored through [setSelected] and shown
     * in [field].
     */
    private fun openPicker(
        title: String,
        field: TextView,
        selected: Set<String>,
        emoji: String? = null,
        options: suspend () -> List<String>,
        setSelected: (MutableSet<String>) -> Unit,
    ) {
        lifecycleScope.launch {
            // Cancellation is rethrown so a destroyed screen stops quietly; any other failure
            // becomes an empty list and gets the same toast as a server that returns no options.
            val list = try { options() } catch (e: CancellationException) { throw e } catch (_: Exception) { emptyList() }
            if (list.isEmpty()) {
                Toast.makeText(this@FilterActivity, "Couldn't load the options", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Checked after the fetch: a sheet already open under PICKER_TAG, as from a fast
            // double tap, or a closing screen means no sheet is shown.
            if (supportFragmentManager.findFragmentByTag(PICKER_TAG) != null || isFinishing) return@launch
            // selected is the set captured at tap time and is shown as the starting choice.
            MultiSelectPickerBottomSheet(
                title,
                list,
                selected,
                allLabel = "Any",
                emoji = emoji,
                onDone = FilterActivityMultiSelectFieldListener(this@FilterActivity, setSelected, field),
            ).show(supportFragmentManager, PICKER_TAG)
        }
    }

    // ── Match count ───────────────────────────────────────────────────────

    /** Counts again shortly after the last change, so a slider drag asks once. */
    private fun scheduleMatchCount() {
        // Removing the pending post before posting again means a drag that fires every 16 ms sends
        // one request, 350 ms after the thumb stops.
        matchCountHandler.removeCallbacks(matchCountRunnable)
        matchCountHandler.postDelayed(matchCountRunnable, 350L)
    }

    /** Asks how many profiles the edited filters match, with the same query the deck sends. */
    private fun loadMatchCount() {
        // A snapshot, so edits made while the request runs don't mix into it; the next scheduled
        // count covers them.
        val f = filters
        // On failure the line keeps what it showed before.
        val previous = FilterActivityMatchCountText(binding.matchCountText.text?.toString().orEmpty())
        lifecycleScope.launch {
            val text = try {
                // The extra-range switches widen the query, not the stored values: 25–30 becomes
                // 23–32, 18–30 becomes 18–32 because the minimum is floored at 18, and
                // extraDistance adds 50 km.
                val ageSlack = if (f.extraAgeRange) 2 else 0
                val distSlack = if (f.extraDistance) 50 else 0
                // Genders and identities are worked out together by FilterPrefs.genderParams.
                val (genders, identities) = FilterPrefs.genderParams(f)
                // Sets are sent comma-joined; an empty set, an off switch or a height at its bound
                // becomes null, so that filter is left out of the query.
                val count = discoveryRepository.getMatchCount(
                    minAge = (f.minAge - ageSlack).coerceAtLeast(AGE_MIN),
                    maxAge = f.maxAge + ageSlack,
                    maxDistanceKm = f.distanceKm + distSlack,
                    religions = f.religions.joinToString(",").ifBlank { null },
                    genders = genders,
                    lookingFor = f.lookingFor.joinToString(",").ifBlank { null },
                    verifiedOnly = if (f.verifiedOnly) true else null,
                    activeOnly = if (f.activeOnly) true else null,
                    education = f.education.joinToString(",").ifBlank { null },
                    bodyTypes = f.bodyTypes.joinToString(",").ifBlank { null },
                    maritalStatuses = f.maritalStatuses.joinToString(",").ifBlank { null },
                    smokingHabits = f.smokingHabits.joinToString(",").ifBlank { null },
                    drinkingHabits = f.drinkingHabits.joinToString(",").ifBlank { null },
                    incomeRanges = f.incomeRanges.joinToString(",").ifBlank { null },
                    pets = f.pets.joinToString(",").ifBlank { null },
                    hasAddressOnly = if (f.hasAddressOnly) true else null,
                    minHeightCm = if (f.minHeightCm > FilterPrefs.MIN_HEIGHT_CM) f.minHeightCm else null,
                    maxHeightCm = if (f.maxHeightCm < FilterPrefs.MAX_HEIGHT_CM) f.maxHeightCm else null,
                    genderIdentities = identities,
                ).body()?.data
                // Order matters: approximate is checked before the single case, so an approximate
                // 1 reads 1+ people match; a missing body gives empty text.
                when {
                    count == null -> ""
                    count.count == 0 -> "No one matches yet - try widening your filters"
                    count.approximate -> "${count.count}+ people match"
                    count.count == 1 -> "1 person matches"
                    else -> "${count.count} people match"
                }
            } catch (_: Exception) {
                ""
            }
            // Empty text from a missing body or an exception leaves the earlier line in place
            // through previous.
            binding.matchCountText.text = text.ifEmpty(previous)
        }
    }

    /**
     * Both back buttons and Apply close through finish, so each plays the filter close transition.
     */
    override fun finish() {
        super.finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.filter_close_enter, R.anim.filter_close_exit)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A pending count and a running fold are stopped so neither touches the views after
        // destroy.
        matchCountHandler.removeCallbacks(matchCountRunnable)
        identitiesAnimator?.cancel()
    }

    companion object {
        /**
         * AGE_MAX also marks the open-ended top that paintAge shows as 80+.
         */
        private const val AGE_MIN = 18
        private const val AGE_MAX = 80
        private const val DISTANCE_MIN = 1
        private const val DISTANCE_MAX = 500
        private const val PICKER_TAG = "filter_picker"

        /**
         * One frame of the identities row folding open or shut: its height moves from [from] to
         * [to], only the part inside that height is drawn, and the content fades and grows from
         * [scale] with how much of its full height [target] shows.
         */
        fun animationFrame(
            from: Int,
            to: Int,
            lp: ViewGroup.LayoutParams,
            body: View,
            target: Int,
            open: Boolean,
            scale: Float,
            animator: ValueAnimator,
        ) {
            // Linear in the animator's fraction: from 0 to 120 at fraction 0.5 gives h = 60.
            val h = from + ((to - from) * animator.animatedFraction).roundToInt()
            lp.height = h
            body.layoutParams = lp
            // Only the top h pixels are drawn, so the content is revealed rather than squeezed as
            // the height changes.
            body.clipBounds = Rect(0, 0, body.width, h)
            // shown is the visible share of the full height, 60 / 120 = 0.5 above; with target 0
            // it is 1 when opening and 0 when closing, which avoids dividing by zero.
            val shown = if (target > 0) (h.toFloat() / target).coerceIn(0f, 1f) else if (open) 1f else 0f
            body.alpha = shown
            // Scale moves from scale up to 1 with shown: 0.96 + 0.04 × 0.5 = 0.98.
            val s = scale + (1f - scale) * shown
            body.scaleX = s
            body.scaleY = s
        }
    }
}
