package com.talvatia.app.ui.plans

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.TransitionDrawable
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.talvatia.app.R
import com.talvatia.app.databinding.ItemBoostStatusBinding
import com.talvatia.app.databinding.ItemPlanBinding
import com.talvatia.app.databinding.ItemPlanBundleGroupBinding
import com.talvatia.app.databinding.ItemPlanGoldGridBinding
import com.talvatia.app.network.model.plan.PlanDto
import com.talvatia.app.util.BoostConfig
import com.talvatia.app.util.BrandTint
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.FreeBoost

import java.time.Instant

/**
 * Binds [PlanDto]s to the plan cards, the boost and message status cards,
 * the bundle duration-chip selector ([bindBundleGroup]) and the selectable
 * tile grids ([bindGoldGrid]/[bindCreditPackGrid]).
 */
object PlanCardBinder {

    // Shared timing for state->state transitions (tile select, chip switch):
    // a 240 ms cross-fade for backgrounds, a matching text-color ease, and an
    // overshoot "pop" on the newly selected view.
    private const val EASE_MS = 240L

    /**
     * Fades the current background into [res] instead of the hard swap of
     * setBackgroundResource(). Once the fade is done, the view is reset to
     * the plain resource unless its background changed in the meantime.
     */
    private fun fadeBackground(view: View, res: Int) {
        val from = view.background
        val to = ContextCompat.getDrawable(view.context, res)
        // A view with no background, or a resource that does not resolve, gets the hard swap with
        // no fade.
        if (from == null || to == null) {
            view.setBackgroundResource(res)
            return
        }
        // mutate() gives each layer its own state, so the fade's alpha changes stay off other
        // views that use the same resource.
        val transition = TransitionDrawable(arrayOf(from.mutate(), to.mutate()))
        // With cross-fade off, the first layer stays fully drawn and the second fades in on top of
        // it, so the background never shows through halfway.
        transition.isCrossFadeEnabled = false
        view.background = transition
        transition.startTransition(EASE_MS.toInt())
        view.postDelayed({
            // The identity check leaves the view alone if another fade or a direct
            // setBackgroundResource() has replaced the transition in the meantime. The extra 20 ms
            // lets the transition finish drawing before it is swapped for the plain resource.
            if (view.background === transition) view.setBackgroundResource(res)
        }, EASE_MS + 20)
    }

    /** Eases a TextView's text color instead of an instant recolor. */
    private fun easeTextColor(text: TextView, to: Int) {
        ValueAnimator.ofArgb(text.currentTextColor, to).apply {
            duration = EASE_MS
            addUpdateListener { text.setTextColor(it.animatedValue as Int) }
        }.start()
    }

    /** A tiny overshoot "grow", restarting cleanly if re-triggered mid-animation. */
    private fun popTile(view: View) {
        // The cancel stops a pop still in flight, so the new one starts cleanly from 0.9.
        view.animate().cancel()
        view.scaleX = 0.9f
        view.scaleY = 0.9f
        view.animate()
            .scaleX(1f).scaleY(1f)
            .setDuration(280)
            .setInterpolator(OvershootInterpolator(2.4f))
            .start()
    }

    /**
     * Fills one plan card. Every text color and the panel background are set in both branches, so
     * a rebound card never keeps the other style.
     */
    fun bind(
        binding: ItemPlanBinding,
        plan: PlanDto,
        isMostPopular: Boolean,
        badgeText: String = "🔥 Most Popular",
    ) {
        val ctx = binding.root.context

        binding.planNameText.text = plan.name
        // A null credit count reads as 0, so the label becomes "0 boosts". Exactly 1 drops the
        // plural "s".
        binding.planDurationText.text = when (plan.type) {
            "BOOST_PACK" -> "${plan.boostCredits ?: 0} boost${if ((plan.boostCredits ?: 0) == 1) "" else "s"}"
            "MESSAGE_PACK" -> "${plan.messageCredits ?: 0} message${if ((plan.messageCredits ?: 0) == 1) "" else "s"}"
            else -> "${plan.durationDays} days"
        }
        // Worked example: 49900 cents shows as "₹499.00".
        binding.planPriceText.text = "₹%.2f".format(plan.priceCents / 100.0)

        binding.buyPlanButton.text = "Choose ${plan.name}"

        // Perks
        binding.perksContainer.removeAllViews()
        val inflater = LayoutInflater.from(ctx)
        plan.perks.forEach { perk ->
            val row = inflater.inflate(R.layout.item_plan_perk, binding.perksContainer, false)
            row.findViewById<TextView>(R.id.perkText).apply {
                text = perk
                setTextColor(
                    ContextCompat.getColor(
                        ctx, if (isMostPopular) R.color.white else R.color.black
                    )
                )
            }
            binding.perksContainer.addView(row)
        }

        binding.mostPopularBadge.visibility = if (isMostPopular) View.VISIBLE else View.GONE
        // The badge text is set even while the badge is hidden.
        binding.mostPopularBadge.text = badgeText

        val goldText = ContextCompat.getColor(ctx, R.color.white)

        if (isMostPopular) {
            binding.planContentPanel.setBackgroundResource(R.drawable.bg_boost_banner_gradient)
            binding.planNameText.setTextColor(goldText)
            binding.planDurationText.setTextColor(goldText)
            binding.planPriceText.setTextColor(goldText)
        } else {
            binding.planContentPanel.setBackgroundResource(R.drawable.bg_card_glass)
            binding.planNameText.setTextColor(ContextCompat.getColor(ctx, R.color.black))
            binding.planDurationText.setTextColor(ContextCompat.getColor(ctx, R.color.text_gray))
            binding.planPriceText.setTextColor(ContextCompat.getColor(ctx, R.color.black))
        }
    }

    /**
     * The plan that should get a POPULAR badge: among the paid plans, the one
     * with the most perks (the first one on a tie). Null if there is none.
     */
    fun mostPopularIdOf(plans: List<PlanDto>): String? =
        plans.filter { it.priceCents > 0 }.maxByOrNull { it.perks.size }?.id

    /**
     * The plan that gets the BEST VALUE badge, judged by the type of the first plan:
     *   - MESSAGE_PACK: the plan with the lowest ₹ per message.
     *   - LIKES_PASS: the plan with the lowest ₹ per day.
     *   - BOOST_PACK: the plan with the lowest ₹ per boost.
     *
     * Returns null for an empty list and for any other type, so no badge shows.
     */
    fun bestValueIdOf(plans: List<PlanDto>): String? {
        // An empty list gives null. The metric comes from the first plan's type and is applied to
        // every plan in the list.
        val type = plans.firstOrNull()?.type ?: return null
        return when (type) {
            "MESSAGE_PACK" -> plans
                .minByOrNull { it.priceCents.toDouble() / (it.messageCredits ?: 1).coerceAtLeast(1) }?.id
            "LIKES_PASS" -> plans
                .minByOrNull { it.priceCents.toDouble() / it.durationDays.coerceAtLeast(1) }?.id
            "BOOST_PACK" -> plans
                .minByOrNull { it.priceCents.toDouble() / (it.boostCredits ?: 1).coerceAtLeast(1) }?.id
            else -> null
        }
    }

    /**
     * Boost-card activate tap rule: with credits, run [onActivate]; with none,
     * play a denial haptic, a shake and a "buy a pack first" Toast instead.
     */
    fun onActivateBoostTap(button: View, credits: Int, onActivate: () -> Unit) {
        if (credits > 0) {
            onActivate()
        } else {
            button.performHapticFeedback(HapticFeedbackConstants.REJECT)
            // The shake's amplitude decays to 0, so the button always ends back at rest.
            button.animate().cancel()
            ObjectAnimator.ofFloat(
                button, View.TRANSLATION_X,
                0f, -16f, 16f, -11f, 11f, -5f, 5f, 0f,
            ).setDuration(460).start()
            Toast.makeText(
                button.context,
                "You don't have a Boost yet - buy a pack below first, then tap Activate",
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    /** Countdown tint by urgency: green above a minute, yellow above 20 seconds, red after that. */
    fun boostCountdownColor(context: Context, secondsLeft: Int): Int = when {
        // Boundaries: 61 s is green, 60 s and 21 s are yellow, 20 s and below are red.
        secondsLeft > 60 -> ContextCompat.getColor(context, R.color.verified_badge_green)
        secondsLeft > 20 -> ContextCompat.getColor(context, R.color.yellow)
        else -> ContextCompat.getColor(context, R.color.red)
    }

    /** The Activate button's two faces - idle and active - with an optional pop-in. */
    fun applyBoostButtonState(
        button: Button,
        isActive: Boolean,
        animate: Boolean = false,
    ) {
        // The background is always set, even without animation, so both faces stay in step with
        // isActive.
        button.setBackgroundResource(
            if (isActive) R.drawable.bg_button_auth_gradient else R.drawable.bg_button_black_pill,
        )
        if (animate) {
            button.animate().cancel()
            // The button jumps to these start values only after the cancel, so an earlier pop
            // cannot overwrite them mid-run.
            button.scaleX = 0.8f
            button.scaleY = 0.8f
            button.alpha = 0.4f
            button.animate()
                .scaleX(1f).scaleY(1f).alpha(1f)
                .setDuration(320)
                .setInterpolator(OvershootInterpolator(2.2f))
                .start()
        }
    }

    /**
     * The Boost tab's status card. Shows the boost count when idle, or a live
     * M:SS.hh countdown (hundredths of a second) while a boost is running,
     * tinted by urgency.
     *
     * [activeUntil] is an ISO-8601 instant; an unparsable value counts as idle.
     *
     * Returns the current active state so the caller can detect transitions
     * between polls.
     *
     * [lastWasActive] is the previous state, null on the first bind so the
     * content shows instantly and no transition is played.
     */
    fun bindBoostStatusCard(
        binding: ItemBoostStatusBinding,
        credits: Int,
        activeUntil: String?,
        lastWasActive: Boolean?,
    ): Boolean {
        val ctx = binding.root.context
        val now = System.currentTimeMillis()
        // A null or unparsable activeUntil gives null, which counts as idle. An expiry equal to
        // now also counts as idle.
        val expiryMs = activeUntil?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() }
        val isActive = expiryMs != null && expiryMs > now

        // On an active/idle transition, fade the title and subtitle out, swap
        // the content once the fade ends, and fade them back in.
        if (lastWasActive != null && lastWasActive != isActive) {
            val fading = listOf(binding.boostStatusTitleText, binding.boostStatusSubtitleText)
            // The cancel drops a fade still running from an earlier transition. Its end action
            // does not run on cancel, so a stale content swap cannot land after this one.
            fading.forEach { it.animate().cancel() }
            fading.forEach { it.animate().alpha(0f).setDuration(120).start() }
            // Calling animate() again on the title retargets the same animator with the same 120
            // ms fade to 0. The end action hangs only on the title, so the content swap runs once,
            // not once per view.
            binding.boostStatusTitleText.animate()
                .alpha(0f)
                .setDuration(120)
                .withEndAction {
                    // This runs about 120 ms later, but it uses the same now that decided
                    // isActive. The content therefore always matches the returned state.
                    applyContent(isActive, expiryMs, now, binding, ctx, credits)
                    fading.forEach {
                        it.alpha = 0f
                        it.animate().alpha(1f).setDuration(200).start()
                    }
                }
                .start()
        } else {
            applyContent(isActive, expiryMs, now, binding, ctx, credits)
        }
        // This returns the new state at once, even while the content swap is still pending.
        return isActive
    }

    /**
     * Precondition: when isActive is true, expiryMs is non-null. bindBoostStatusCard guarantees
     * this because isActive requires a parsed expiry.
     */
    private fun applyContent(
        isActive: Boolean,
        expiryMs: Long?,
        now: Long,
        binding: ItemBoostStatusBinding,
        ctx: Context,
        credits: Int,
    ) {
        if (isActive) {
            val remainingMs = (expiryMs!! - now).coerceAtLeast(0)
            val seconds = (remainingMs / 1000).toInt()
            val m = seconds / 60
            val s = seconds % 60
            // Worked example: remainingMs 83_456 gives seconds 83, m 1, s 23, hundredths 45, which
            // shows "1:23.45". The tint uses the whole seconds, and 83 reads as green.
            val hundredths = ((remainingMs % 1000) / 10).toInt()

            binding.boostStatusTitleText.text = "Boost Activated"
            binding.boostStatusCountdownText.text = "%d:%02d.%02d".format(m, s, hundredths)
            binding.boostStatusCountdownText.visibility = View.VISIBLE
            binding.boostStatusCountdownText.setTextColor(boostCountdownColor(ctx, seconds))
            binding.boostStatusSubtitleText.text = "left of priority placement"

            if (credits > 0) {
                binding.boostStatusExtraText.text =
                    "$credits more boost${if (credits == 1) "" else "s"} ready"
                binding.boostStatusExtraText.visibility = View.VISIBLE
            } else {
                binding.boostStatusExtraText.visibility = View.GONE
            }

            // While a boost is active the button is disabled and shows its active face.
            binding.activateBoostButton.text = "Activated"
            binding.activateBoostButton.isEnabled = false
            // This call has no pop-in. The pop is only played when a caller asks for animate =
            // true.
            applyBoostButtonState(binding.activateBoostButton, isActive = true)
            binding.activateBoostButton.setTextColor(Color.WHITE)
            binding.activateBoostButton.alpha = 1f
        } else {
            // Idle: the boost count, with the unused free boost called out.
            if (credits > 0) {
                // With a free boost, credits 1 reads "You have 1 free boost" and credits 3 reads
                // "You have 3 boosts · 1 free". Without a free boost, the count is plain and
                // pluralised.
                val hasFree = FreeBoost.hasUnused(ctx, credits)
                binding.boostStatusTitleText.text = when {
                    hasFree && credits == 1 -> "You have 1 free boost 🎁"
                    hasFree -> "You have $credits boosts · 1 free 🎁"
                    else -> "You have $credits boost${if (credits == 1) "" else "s"}"
                }
                binding.boostStatusCountdownText.visibility = View.GONE
                binding.boostStatusExtraText.visibility = View.GONE
                binding.boostStatusSubtitleText.text = if (hasFree) {
                    "Your reward for completing your profile - tap Activate to use it"
                } else {
                    "Tap Activate to start your ${BoostConfig.shortLabel} boost now"
                }
                binding.activateBoostButton.text = "Activate"
                binding.activateBoostButton.isEnabled = true
                applyBoostButtonState(binding.activateBoostButton, isActive = false)
                binding.activateBoostButton.setTextColor(Color.WHITE)
                binding.activateBoostButton.alpha = 1f
            } else {
                binding.boostStatusTitleText.text = "No boosts yet"
                binding.boostStatusCountdownText.visibility = View.GONE
                binding.boostStatusExtraText.visibility = View.GONE
                binding.boostStatusSubtitleText.text =
                    "Buy a pack below, then tap Activate to use it"
                binding.activateBoostButton.text = "🔒 Activate"
                // Locked reads locked but stays enabled, so a tap can still
                // give the denial feedback.
                binding.activateBoostButton.isEnabled = true
                // The locked look is set here rather than through applyBoostButtonState(). The
                // idle and active branches always reset the background through that call, so the
                // locked pill never lingers.
                binding.activateBoostButton.setBackgroundResource(R.drawable.bg_button_locked_pill)
                binding.activateBoostButton.setTextColor(
                    Color.parseColor(BrandTint.hex("#FF8C6BC4"))
                )
                binding.activateBoostButton.alpha = 1f
            }
        }
    }

    /**
     * The Messages tab's status card, reusing the boost status layout. The
     * activate button, countdown and extra line are hidden; the title counts
     * free and paid messages together.
     */
    fun bindMessageStatus(binding: ItemBoostStatusBinding, freeMessagesRemaining: Int, credits: Int) {
        // Nothing in this method makes these views visible again.
        binding.activateBoostButton.visibility = View.GONE
        binding.boostStatusCountdownText.visibility = View.GONE
        binding.boostStatusExtraText.visibility = View.GONE
        // Worked examples: 2 free + 0 credits reads "You have 2 free messages". 1 free + 3 credits
        // reads "You have 4 messages". Any total of 0 or below reads "No messages left".
        val total = freeMessagesRemaining + credits
        if (total <= 0) {
            binding.boostStatusTitleText.text = "No messages left"
            binding.boostStatusSubtitleText.text = "Buy a pack below to keep messaging anyone"
        } else if (credits > 0) {
            binding.boostStatusTitleText.text =
                "You have $total message${if (total == 1) "" else "s"}"
            binding.boostStatusSubtitleText.text = "Buy more below to keep messaging anyone"
        } else {
            binding.boostStatusTitleText.text =
                "You have $total free message${if (total == 1) "" else "s"}"
            binding.boostStatusSubtitleText.text = "Buy a pack below for after they run out"
        }
    }

    // ─── Bundle duration variants ───────────────────────────────────────────

    /**
     * A bundle collapsed to one row for the chip selector: the bundle name and
     * its duration variants (sorted by duration), which arrive as separate
     * flat plan rows sharing one name.
     */
    data class BundleGroup(val name: String, val variants: List<PlanDto>)

    /**
     * Groups the BUNDLE rows of [plans] into one group per bundle name, in
     * order of first appearance. Empty when the list has no bundles at all.
     */
    fun groupBundlesByName(plans: List<PlanDto>): List<BundleGroup> {
        /**
         * groupBy keeps first-appearance order. The stable sortedBy leaves variants with equal
         * duration in their input order.
         */
        val bundles = plans.filter { it.type == "BUNDLE" }
        return bundles
            .groupBy { it.name }
            .map { (name, variants) -> BundleGroup(name, variants.sortedBy { it.durationDays }) }
    }

    /** The bundle row that gets the POPULAR badge: the richest perk set. */
    fun mostPopularGroupName(groups: List<BundleGroup>): String? =
        groups.maxByOrNull { it.variants.firstOrNull()?.perks?.size ?: 0 }?.name

    /**
     * Nearest-unit duration label with a few days of tolerance (28-31d reads
     * as "1 Month"). Other multiples of 30 read as months ("60" -> "2 Months");
     * everything else reads as raw days.
     */
    internal fun durationChipLabel(days: Int): String = when {
        // Order matters: 30 hits the first range and reads "1 Month", never "1 Months". 90 reads
        // "3 Months", 60 reads "2 Months", 360 reads "12 Months", and 45 reads "45 Days".
        days in 28..31 -> "1 Month"
        days in 89..92 -> "3 Months"
        days in 178..184 -> "6 Months"
        days % 30 == 0 -> "${days / 30} Months"
        else -> "$days Days"
    }

    /**
     * Binds one bundle as a single card: the first variant's perks as the body,
     * one duration chip per variant, and the selected variant's price.
     * Switching a chip restyles the chips and rewrites the price; the choose
     * button hands the selected variant to [onChoose].
     */
    fun bindBundleGroup(
        binding: ItemPlanBundleGroupBinding,
        group: BundleGroup,
        isMostPopular: Boolean,
        onChoose: (PlanDto) -> Unit,
    ) {
        val ctx = binding.root.context
        // first() throws on an empty group; groups built by groupBundlesByName() always have at
        // least one variant. Because variants are sorted, the card opens on the shortest duration.
        var selected = group.variants.first()
        val goldText = ContextCompat.getColor(ctx, R.color.white)
        val dark = ContextCompat.getColor(ctx, R.color.black)

        binding.bundleGroupNameText.text = group.name

        // Perks are drawn from the first variant.
        binding.bundleGroupPerksContainer.removeAllViews()
        val inflater = LayoutInflater.from(ctx)
        (group.variants.firstOrNull()?.perks ?: emptyList()).forEach { perk ->
            val row = inflater.inflate(
                R.layout.item_plan_perk, binding.bundleGroupPerksContainer, false,
            )
            row.findViewById<TextView>(R.id.perkText).apply {
                text = perk
                setTextColor(if (isMostPopular) goldText else dark)
            }
            binding.bundleGroupPerksContainer.addView(row)
        }

        binding.bundleGroupMostPopularBadge.visibility =
            if (isMostPopular) View.VISIBLE else View.GONE

        if (isMostPopular) {
            binding.bundleGroupContentPanel.setBackgroundResource(R.drawable.bg_boost_banner_gradient)
            binding.bundleGroupNameText.setTextColor(goldText)
            binding.bundleGroupPriceText.setTextColor(goldText)
        } else {
            binding.bundleGroupContentPanel.setBackgroundResource(R.drawable.bg_card_glass)
            binding.bundleGroupNameText.setTextColor(dark)
            binding.bundleGroupPriceText.setTextColor(dark)
        }

        // Duration chips: one outlined pill per variant; the selected one
        // gets the selected outline.
        val chips = mutableListOf<Pair<PlanDto, TextView>>()

        // Restyles every chip; with [animate], the chips in [changedIds] fade
        // to their new background and the newly selected one pops.
        fun refreshChipStyles(animate: Boolean = false, changedIds: Set<String> = emptySet()) {
            for ((dto, chip) in chips) {
                val bg = if (dto.id == selected.id) R.drawable.bg_chip_capsule_outline_selected
                         else R.drawable.bg_chip_capsule_outline
                if (animate && dto.id in changedIds) {
                    fadeBackground(chip, bg)
                    if (dto.id == selected.id) popTile(chip)
                    continue
                }
                chip.setBackgroundResource(bg)
            }
        }

        fun refreshPrice() {
            binding.bundleGroupPriceText.text = "₹%.2f".format(selected.priceCents / 100.0)
        }

        // Clearing first keeps a rebound card from stacking chips. The old listeners go away with
        // the old views.
        binding.bundleGroupDurationChipsRow.removeAllViews()
        for (variant in group.variants) {
            val chipView = inflater.inflate(
                R.layout.item_plan_duration_chip, binding.bundleGroupDurationChipsRow, false,
            )
            val chip = chipView.findViewById<TextView>(R.id.durationChipText)
            chip.text = durationChipLabel(variant.durationDays)
            ButtonPressEffect.attachCustom(chip, 0.9f)
            chip.setOnClickListener {
                // Re-tapping the selected chip does nothing: no restyle and no pop.
                if (selected.id == variant.id) return@setOnClickListener
                val previous = selected
                selected = variant
                // Only the chips that changed state fade. The rest are set directly, which leaves
                // them unchanged.
                refreshChipStyles(animate = true, changedIds = setOf(previous.id, variant.id))
                refreshPrice()
            }
            chips += variant to chip
            binding.bundleGroupDurationChipsRow.addView(chipView)
        }
        refreshChipStyles()
        refreshPrice()

        binding.bundleGroupChooseButton.text = "Choose ${group.name}"
        // selected is read at tap time, so onChoose gets the most recently tapped variant.
        binding.bundleGroupChooseButton.setOnClickListener { onChoose(selected) }
    }

    // ─── Shared selectable-tile grid (Gold durations, Boost packs) ──────────

    /**
     * A Gold subscription as a two-column grid of duration tiles plus one
     * shared perk section. Tapping a tile gives it the selected look and
     * rewrites the button to that tier's price. Tiles carry the duration, the
     * price and the ₹/day.
     *
     * The Best Value tile (see [bestValueIdOf]) is also the tile selected on open.
     */
    fun bindGoldGrid(
        binding: ItemPlanGoldGridBinding,
        variants: List<PlanDto>,
        onChoose: (PlanDto) -> Unit,
    ) {
        // Worked example: "Gold - 3 Months" gives the title "Gold". A name without " - " is used
        // whole, and an empty list gives "Gold".
        val name = variants.firstOrNull()?.name?.substringBefore(" - ") ?: "Gold"
        // The per-day line shows one decimal: 29900 cents over 30 days reads "₹10.0/day". A zero
        // duration divides by 1.
        buildSelectableGrid(
            binding = binding,
            title = name,
            variants = variants,
            showPerksSummary = true,
            line1 = { durationChipLabel(it.durationDays) },
            line3 = { "₹%.1f/day".format(it.priceCents / 100.0 / it.durationDays.coerceAtLeast(1)) },
            buttonPrefix = { "Choose ${durationChipLabel(it.durationDays)}" },
            onChoose = onChoose,
        )
    }

    /** Units a credit-pack tile represents: boost credits, else message credits, else 1. */
    private fun quantityOf(dto: PlanDto) = dto.boostCredits ?: dto.messageCredits ?: 1

    private fun quantityLabel(unitLabel: String, dto: PlanDto): String {
        // Boost credits take precedence over message credits. 1 reads "1 Boost" and 4 reads "4
        // Boosts".
        val q = quantityOf(dto)
        return "$q $unitLabel${if (q == 1) "" else "s"}"
    }

    /**
     * Credit packs reuse the Gold tile grid with quantity instead of duration:
     * line 1 reads e.g. "4 Boosts", line 3 the price per unit. The perk
     * section is hidden, and the card takes its title from the caller.
     */
    fun bindCreditPackGrid(
        binding: ItemPlanGoldGridBinding,
        title: String,
        variants: List<PlanDto>,
        unitLabel: String,
        onChoose: (PlanDto) -> Unit,
    ) {
        buildSelectableGrid(
            binding = binding,
            title = title,
            variants = variants,
            showPerksSummary = false,
            line1 = { quantityLabel(unitLabel, it) },
            line3 = { "₹%.2f/${unitLabel.lowercase()}".format(it.priceCents / 100.0 / quantityOf(it).coerceAtLeast(1)) },
            buttonPrefix = { "Choose ${quantityLabel(unitLabel, it)}" },
            onChoose = onChoose,
        )
    }

    /**
     * Shared body of both grids. The tile grid is two columns wide. The selection starts on the
     * Best Value variant, and the choose button always hands over the current selection.
     */
    private fun buildSelectableGrid(
        binding: ItemPlanGoldGridBinding,
        title: String,
        variants: List<PlanDto>,
        showPerksSummary: Boolean,
        line1: (PlanDto) -> String,
        line3: (PlanDto) -> String,
        buttonPrefix: (PlanDto) -> String,
        onChoose: (PlanDto) -> Unit,
    ) {
        val ctx = binding.root.context
        val cream = ContextCompat.getColor(ctx, R.color.white)
        val dark = ContextCompat.getColor(ctx, R.color.black)
        val muted = ContextCompat.getColor(ctx, R.color.text_gray)

        // An empty list returns before touching the binding, so the card keeps whatever it showed
        // before.
        if (variants.isEmpty()) return

        binding.goldGridTitleText.text = title

        // One shared perk section, drawn from the first variant; hidden when
        // [showPerksSummary] is off.
        binding.goldGridPerksContainer.removeAllViews()
        if (showPerksSummary) {
            binding.goldGridPerksContainer.visibility = View.VISIBLE
            val inflater = LayoutInflater.from(ctx)
            (variants.firstOrNull()?.perks ?: emptyList()).forEach { perk ->
                val row = inflater.inflate(
                    R.layout.item_plan_perk, binding.goldGridPerksContainer, false,
                )
                row.findViewById<TextView>(R.id.perkText).apply {
                    text = perk
                    setTextColor(dark)
                }
                binding.goldGridPerksContainer.addView(row)
            }
        } else {
            binding.goldGridPerksContainer.visibility = View.GONE
        }

        // When this is null, no tile shows the badge and the first variant is selected.
        val bestValueId = bestValueIdOf(variants)
        // Open on the Best Value cell. When there is none, fall back to the
        // first variant.
        var selected = variants.firstOrNull { it.id == bestValueId } ?: variants.first()

        data class CellViews(
            val dto: PlanDto,
            val tile: View,
        )
        val cells = mutableListOf<CellViews>()

        fun styleCell(
            dto: PlanDto,
            tile: View,
            animate: Boolean = false,
        ) {
            val chosen = dto.id == selected.id
            // Selected = the Best Value look with white text; the rest are
            // plain cells with dark text.
            val bg = if (chosen) R.drawable.bg_gold_tier_cell_best_value
                     else R.drawable.bg_gold_tier_cell
            val primary = if (chosen) cream else dark
            // This is white at alpha 220 of 255, a little softer than the primary text.
            val secondary = if (chosen) Color.argb(220, 255, 255, 255) else muted
            val durationView = tile.findViewById<TextView>(R.id.goldCellDurationText)
            val priceView = tile.findViewById<TextView>(R.id.goldCellPriceText)
            val perDayView = tile.findViewById<TextView>(R.id.goldCellPerDayText)
            if (!animate) {
                tile.setBackgroundResource(bg)
                durationView.setTextColor(primary)
                priceView.setTextColor(primary)
                perDayView.setTextColor(secondary)
                // Worked example: 4 dp at a density of 2.75 is 11 px.
                tile.translationZ = if (chosen) 4f * tile.resources.displayMetrics.density else 0f
                return
            }
            fadeBackground(tile, bg)
            easeTextColor(durationView, primary)
            easeTextColor(priceView, primary)
            easeTextColor(perDayView, secondary)
            // The selected tile rises and pops; a deselected one sinks back to rest.
            val targetZ = if (chosen) 4f * tile.resources.displayMetrics.density else 0f
            // Starting from the current translationZ lets an interrupted rise or sink continue
            // without a jump.
            ObjectAnimator.ofFloat(tile, View.TRANSLATION_Z, tile.translationZ, targetZ)
                .setDuration(240L)
                .start()
            if (chosen) popTile(tile)
        }

        fun refreshButton() {
            binding.goldGridChooseButton.text =
                (buttonPrefix(selected) + " - ₹%.0f").format(selected.priceCents / 100.0)
        }

        binding.goldGridRowsContainer.removeAllViews()
        val inflater = LayoutInflater.from(ctx)
        // Worked example: five variants make rows of 2, 2 and 1.
        for (rowVariants in variants.chunked(2)) {
            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
            }
            for (dto in rowVariants) {
                val tile = inflater.inflate(R.layout.item_plan_gold_grid_cell, row, false)
                tile.findViewById<TextView>(R.id.goldCellBadgeText).apply {
                    text = "💰 Best Value"
                    visibility = if (dto.id == bestValueId) View.VISIBLE else View.GONE
                }
                tile.findViewById<TextView>(R.id.goldCellDurationText).text = line1(dto)
                tile.findViewById<TextView>(R.id.goldCellPriceText).text =
                    "₹%.0f".format(dto.priceCents / 100.0)
                tile.findViewById<TextView>(R.id.goldCellPerDayText).text = line3(dto)
                // Press feedback: the tile dips slightly while pressed.
                ButtonPressEffect.attachCustom(tile, 0.93f)
                tile.setOnClickListener {
                    // Only the previous tile and the new tile animate. The others are restyled
                    // instantly to the state they already had.
                    if (selected.id == dto.id) return@setOnClickListener
                    val previous = selected
                    selected = dto
                    cells.forEach { cell ->
                        styleCell(
                            cell.dto,
                            cell.tile,
                            animate = cell.dto.id == dto.id || cell.dto.id == previous.id,
                        )
                    }
                    refreshButton()
                }
                cells += CellViews(dto, tile)
                row.addView(tile)
            }
            // A lone tile keeps half the row width via an empty spacer.
            if (rowVariants.size == 1) {
                row.addView(View(ctx), LinearLayout.LayoutParams(0, 0, 1f))
            }
            binding.goldGridRowsContainer.addView(row)
        }

        // The initial styling runs after every cell exists, without animation.
        cells.forEach { styleCell(it.dto, it.tile) }
        refreshButton()

        binding.goldGridChooseButton.setOnClickListener { onChoose(selected) }
    }
}
