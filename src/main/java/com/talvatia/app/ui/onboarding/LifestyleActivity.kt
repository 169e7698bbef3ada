/*
 * Runs the onboarding step that collects a height from a ruler and a required body type from a
 * list of tiles. onCreate first restores earlier answers from OnboardingState. It then wires the
 * ruler so each change updates the feet and inches fields and the summary, and loads the body-type
 * options in a coroutine before building the tiles with ChoiceTiles.single. The base class reads
 * getManagedNextButton and nextReadyState to control the Next button. goNext and skip both write
 * the answers back to OnboardingState and open AboutYouActivity.
 */
package com.talvatia.app.ui.onboarding

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.data.LookupRepository
import com.talvatia.app.data.LookupsCache
import com.talvatia.app.databinding.ActivityLifestyleBinding
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.LookupLabels
import com.talvatia.app.util.flashEachChildFieldError
import com.talvatia.app.util.startActivityWithFade
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class LifestyleActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityLifestyleBinding

    private val lookupRepository = LookupRepository()

    private var selectedBodyType: String? = null

    /**
     * The defaults total 66 inches, which is 5'6". heightTouched stays false until a stored height
     * is parsed or the ruler moves, and skip uses it to decide whether any height is saved.
     */
    private var selectedFeet = 5
    private var selectedInches = 6
    private var heightTouched = false

    override fun getManagedNextButton(): View? =
        if (::binding.isInitialized) binding.nextButton else null

    /**
     * Returns null while the view is not yet inflated; after that it is true only once a body type
     * has been chosen.
     */
    override fun nextReadyState(): Boolean? =
        if (::binding.isInitialized) selectedBodyType != null else null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLifestyleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        selectedBodyType = OnboardingState.bodyType
        // The pattern matches the format goNext writes, so 5'10" (178 cm) restores feet 5 and
        // inches 10. If nothing matches, the defaults stay and heightTouched stays false.
        OnboardingState.height?.let { h ->
            // restore picker position from the stored height string like  `4'6"`
            Regex("""(\d+)'(\d+)"""").find(h)?.let { m ->
                selectedFeet = m.groupValues[1].toIntOrNull() ?: selectedFeet
                selectedInches = m.groupValues[2].toIntOrNull() ?: selectedInches
                heightTouched = true
            }
        }

        binding.backButton.setOnClickListener { finish() }
        binding.skipButton.setOnClickListener { skip() }

        binding.nextButton.setOnClickListener {
            onManagedNextTap(binding.nextButton) { attemptNext() }
        }

        // The ruler works in total inches, so 48 to 95 is 4'0" to 7'11". The starting value is 5 *
        // 12 + 6 = 66.
        binding.heightRuler.setRange(48, 95)
        binding.heightRuler.setValue(selectedFeet * 12 + selectedInches)
        // Splits the total back into feet and inches; for example, 70 gives 5 feet and 10 inches.
        binding.heightRuler.onValueChanged = { total ->
            selectedFeet = total / 12
            selectedInches = total % 12
            heightTouched = true
            updateHeightSummary()
        }
        updateHeightSummary()

        // Launched in lifecycleScope, so the fetch is cancelled if the activity is destroyed. The
        // tiles are built only after the options arrive.
        lifecycleScope.launch {
            val bodyTypesDeferred = async {
                // Keyed by "bodyTypes"; a missing response body yields an empty list, so no tiles
                // are drawn.
                // A failed request also yields an empty list.
                try {
                    LookupsCache.getOrFetch("bodyTypes") {
                        lookupRepository.getBodyTypes().body()?.data ?: emptyList()
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so the coroutine really stops, instead of the
                    // cancellation being treated as a failure that draws an empty list.
                    if (e is CancellationException) throw e
                    emptyList()
                }
            }

            // The tiles start with the restored body type selected, and each tap only stores the
            // new choice.
            ChoiceTiles.single(
                this@LifestyleActivity, binding.bodyTypeContainer, binding.bodyTypeMoreToggle,
                bodyTypesDeferred.await(),
                selectedBodyType
            ) { selectedBodyType = it }
        }
    }

    /**
     * Builds one chip per option inside the container and highlights the preselected one. When a
     * chip is tapped, every chip is reset to the unselected style, the tapped chip is highlighted,
     * and its option is passed to onSelect.
     */
    private fun setupSingleSelect(
        container    : LinearLayout,
        moreToggle   : TextView,
        options      : List<String>,
        preselected  : String?,
        onSelect     : (String) -> Unit
    ) {
        container.removeAllViews()
        val chips = mutableListOf<TextView>()

        options.forEachIndexed { index, option ->
            val isPreselected = option == preselected
            val chip = makeChip(option).apply {
                // first 3 always visible, rest hidden unless preselected
                visibility = if (index < 3 || isPreselected) View.VISIBLE else View.GONE
                // The tag marks chips after the first three so that wireMoreToggle can show or
                // hide them. A preselected chip in that group starts visible but still carries the
                // tag, so collapsing the list hides it.
                tag = index >= 3
            }
            chips.add(chip)
            container.addView(chip)

            if (isPreselected) {
                chip.setBackgroundResource(R.drawable.btn)
                chip.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            chip.setOnClickListener {
                chips.forEach {
                    it.setBackgroundResource(R.drawable.personality_chip_bg)
                    it.setTextColor(ContextCompat.getColor(this, R.color.black))
                }
                chip.setBackgroundResource(R.drawable.btn)
                chip.setTextColor(ContextCompat.getColor(this, R.color.white))
                onSelect(option)
            }
        }

        wireMoreToggle(container, moreToggle, options.size)
    }

    private fun wireMoreToggle(container: LinearLayout, moreToggle: TextView, optionCount: Int) {
        // With three or fewer options no chip is tagged, so the toggle is hidden. Otherwise the
        // captured expanded flag starts false, which matches the hidden state of the tagged chips.
        if (optionCount <= 3) {
            moreToggle.visibility = View.GONE
            return
        }
        moreToggle.visibility = View.VISIBLE
        var expanded = false
        moreToggle.setOnClickListener {
            expanded = !expanded
            // The transition has to begin before the visibility changes so that AutoTransition can
            // animate them across the whole layout.
            TransitionManager.beginDelayedTransition(
                binding.root,
                AutoTransition().setDuration(220)
            )
            for (i in 0 until container.childCount) {
                val v = container.getChildAt(i)
                if (v.tag == true) {
                    v.visibility = if (expanded) View.VISIBLE else View.GONE
                }
            }
            moreToggle.text = if (expanded) "-less options" else "+more options"
        }
    }

    /**
     * For example, 5'6" is 66 inches, and 66 * 2.54 = 167.64, which rounds to 168.
     */
    private fun heightCm(): Int =
        ((selectedFeet * 12 + selectedInches) * 2.54).roundToInt()

    private fun updateHeightSummary() {
        // This produces text such as 5’ 6"  · 168 cm. Both spans start at imperial.length, so only
        // the metric part is drawn at half size in grey.
        val imperial = "$selectedFeet\u2019 $selectedInches\""
        val secondary = "$imperial  \u00b7 ${heightCm()} cm"
        binding.heightSummaryText.text = SpannableString(secondary).apply {
            setSpan(
                RelativeSizeSpan(0.5f), imperial.length, secondary.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FF8A8A93")), imperial.length, secondary.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // grow the small figure as height increases (~0.7size -> 1.3size) - anchored at feet
        val totalInches = selectedFeet * 12 + selectedInches
        // This maps 48 inches to 0.7 and 95 inches to 1.3. At 66 inches the result is 0.7 + (18 /
        // 47) * 0.6, which is about 0.93.
        val scale = 0.7f + ((totalInches - 48) / 47f) * 0.6f
        binding.heightPerson.apply {
            // Posting waits until the view has been measured, so width and height are real values.
            // Putting the pivot at the bottom centre keeps the figure's feet in place while it
            // scales.
            post {
                pivotX = width / 2f
                pivotY = height.toFloat()
                animate().scaleX(scale).scaleY(scale).setDuration(120).start()
            }
        }
    }

    private fun makeChip(option: String): TextView = TextView(this).apply {
        text = LookupLabels.display(option)
        setTextColor(ContextCompat.getColor(this@LifestyleActivity, R.color.black))
        textSize = 15f
        setBackgroundResource(R.drawable.personality_chip_bg)
        // Converts dp to pixels, giving 20dp of horizontal padding and 14dp of vertical padding.
        setPadding(
            (20 * resources.displayMetrics.density).toInt(),
            (14 * resources.displayMetrics.density).toInt(),
            (20 * resources.displayMetrics.density).toInt(),
            (14 * resources.displayMetrics.density).toInt()
        )
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = (12 * resources.displayMetrics.density).toInt() }
        ButtonPressEffect.applyToTree(this)
    }

    /** Next tapped: validate and go forward, or flash the body-type tiles if unanswered. */
    fun attemptNext() {
        // Body type is the only required answer on this screen, while height always has a value
        // from the ruler.
        if (selectedBodyType == null) {
            Toast.makeText(this, "Select your body type", Toast.LENGTH_SHORT).show()
            binding.bodyTypeContainer.flashEachChildFieldError()
            return
        }
        goNext()
    }

    private fun goNext() {
        // The height is stored in the same feet-and-inches form that onCreate parses, with the
        // metric value added on the end.
        OnboardingState.height   = "$selectedFeet'$selectedInches\" (${heightCm()} cm)"
        OnboardingState.heightCm = heightCm()
        OnboardingState.bodyType = selectedBodyType
        startActivityWithFade(this, Intent(this, AboutYouActivity::class.java))
    }

    private fun skip() {
        // Height is saved only if the user set it or it was restored; otherwise both height fields
        // are cleared. The body type is saved as it stands, even if it is null.
        OnboardingState.height   = if (heightTouched) "$selectedFeet'$selectedInches\" (${heightCm()} cm)" else null
        OnboardingState.heightCm = if (heightTouched) heightCm() else null
        OnboardingState.bodyType = selectedBodyType
        startActivityWithFade(this, Intent(this, AboutYouActivity::class.java))
    }
}
