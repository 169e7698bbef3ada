/*
 * Shows a purchasable catalogue of plans, boosts and message packs, and handles buying them and
 * activating a boost. onCreate fetches plans, boost status and premium status one after another in
 * a single coroutine, stores them in fields and shared caches, then calls renderList. renderList
 * is the only place the list is rebuilt and submitted to the adapter. buy and activateBoost call
 * the repository, update the caches and fields, then rebuild through renderList. While the screen
 * is resumed, a main-thread handler rebinds the boost status row every 50 ms.
 */
package com.talvatia.app.ui.plans

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatia.app.adapter.PlanAdapter
import com.talvatia.app.adapter.PlanListItem
import com.talvatia.app.data.BoostStatusCache
import com.talvatia.app.data.PlanRepository
import com.talvatia.app.data.PremiumStatusCache
import com.talvatia.app.databinding.ActivityPurchasePlanBinding
import com.talvatia.app.network.model.plan.BoostStatusDto
import com.talvatia.app.network.model.plan.PlanDto
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.util.BoostConfig
import com.talvatia.app.util.FreeBoost
import com.talvatia.app.util.SessionManager
import kotlinx.coroutines.launch

class PurchasePlanActivity : BaseActivity() {

    /**
     * Set in onCreate; the coroutine callbacks and commit callbacks that touch the RecyclerView
     * all run after that.
     */
    private lateinit var binding: ActivityPurchasePlanBinding
    private val repository = PlanRepository()
    /**
     * Holds only plans with a positive priceCents, as filtered in onCreate, and is empty when the
     * plans response had no body.
     */
    private var plans: List<PlanDto> = emptyList()
    private var boostStatus: BoostStatusDto? = null
    /**
     * Local copy used for the Messages status row; after a message pack purchase it is replaced
     * with the cache-derived total.
     */
    private var messageCredits = 0
    private var freeMessagesRemaining = 0

    // 20fps clock that keeps the boost countdown live by rebinding just the
    // BoostStatus row every 50 ms
    private val tickHandler = Handler(Looper.getMainLooper())
    /**
     * The runnable always reposts itself, even when no boost row exists, so it keeps running until
     * onPause removes it.
     */
    private val tickRunnable = object : Runnable {
        override fun run() {
            // Searched on every tick because each renderList call can move or remove the row; -1
            // means the Boosts section or boostStatus is absent.
            val boostIndex = adapter.currentList.indexOfFirst { it is PlanListItem.BoostStatus }
            if (boostIndex >= 0) adapter.notifyItemChanged(boostIndex)
            tickHandler.postDelayed(this, 50)
        }
    }

    /**
     * The tick runnable refers to this property even though it is declared earlier; that works
     * because run only executes after construction.
     */
    val adapter = PlanAdapter(
        onBuyClicked = { plan -> buy(plan) },
        onActivateBoostClicked = { activateBoost() }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurchasePlanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.plansRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.plansRecyclerView.adapter = adapter

        // Nothing is shown until all three requests have returned; an unsuccessful or empty
        // response falls back to an empty list, null or zero.
        lifecycleScope.launch {
            val plansResponse = repository.getPlans()
            // For example, a plan with priceCents 0 is dropped here, so it never reaches any
            // section of the list.
            plans = plansResponse.body()?.data?.filter { it.priceCents > 0 } ?: emptyList()

            val boostResponse = repository.getBoostStatus()
            boostStatus = boostResponse.body()?.data
            // Also published to the shared BoostStatusCache, which activateBoost and the boost
            // purchase path update as well.
            BoostStatusCache.status = boostStatus

            val status = repository.getPremiumStatus()
            messageCredits = status.body()?.data?.messageCredits ?: 0
            freeMessagesRemaining = status.body()?.data?.freeMessagesRemaining ?: 0
            // Seed the premium cache with what this screen just loaded
            status.body()?.data?.let {
                // Overwrites every cached field for the current session user with the server
                // values just loaded.
                com.talvatia.app.data.PremiumStatusCache.set(
                    com.talvatia.app.util.SessionManager.getUserId(),
                    it.isPremium, it.freeMessagesRemaining, it.messageCredits, it.hasGold
                )
            }

            renderList()
        }
    }

    /**
     * Rebuilds and resubmits the whole list from current plans/boostStatus/
     * messageCredits/freeMessagesRemaining data.
     *
     * [onCommitted] is invoked once AsyncListDiffer has actually finished applying
     * this new list (via adapter.submitList's own callback), NOT just synchronously
     * alongside submitList itself. This matters any time the caller needs to touch
     * the RecyclerView immediately after this call, directly after submitList()
     * returns, the list here may not have been laid out yet and things like
     * findViewHolderForAdapterPosition / scrollToPosition can silently no-op because
     * the RecyclerView hasn't measured children of the new list yet.
     */
    private fun renderList(onCommitted: (() -> Unit)? = null) {
        // Sections appear in the order Plans, Gold, Boosts, Messages, and each one is added only
        // when it has at least one matching plan.
        val items = mutableListOf<PlanListItem>()

        val bundleGroups = PlanCardBinder.groupBundlesByName(plans)
        if (bundleGroups.isNotEmpty()) {
            items += PlanListItem.Header("Plans")
            // Groups are flagged by name equality, so any group whose name matches the chosen name
            // gets isMostPopular.
            val mostPopularName = PlanCardBinder.mostPopularGroupName(bundleGroups)
            bundleGroups.forEach { items += PlanListItem.BundleGroup(it, isMostPopular = it.name == mostPopularName) }
        }

        // Gold plans are ordered by duration; boost and message packs below are ordered by price.
        val goldPlans = plans.filter { it.type == "LIKES_PASS" }.sortedBy { it.durationDays }
        if (goldPlans.isNotEmpty()) {
            items += PlanListItem.Header("Gold")
            items += PlanListItem.GoldGrid(goldPlans)
        }

        val boostPlans = plans.filter { it.type == "BOOST_PACK" }.sortedBy { it.priceCents }
        if (boostPlans.isNotEmpty()) {
            items += PlanListItem.Header("Boosts")
            // The status row is added only when boostStatus is non-null; otherwise the Boosts
            // section shows just its header and packs.
            boostStatus?.let {
                items += PlanListItem.BoostStatus(it.boostCredits, it.boostActiveUntil)
            }
            items += PlanListItem.CreditPackGrid("Boost", boostPlans, "Boost")
        }

        val messagePlans = plans.filter { it.type == "MESSAGE_PACK" }.sortedBy { it.priceCents }
        if (messagePlans.isNotEmpty()) {
            items += PlanListItem.Header("Messages")
            // Added whenever message packs exist, even when both counts are zero.
            items += PlanListItem.MessageStatus(freeMessagesRemaining, messageCredits)
            items += PlanListItem.CreditPackGrid("Messages", messagePlans, "Message")
        }

        adapter.submitList(items) { onCommitted?.invoke() }
    }

    private fun buy(plan: PlanDto) {
        lifecycleScope.launch {
            val response = repository.buyPlan(plan.id)
            if (response.isSuccessful) {
                // Update the cached premium status to reflect what this purchase bought
                val userId = SessionManager.getUserId()
                // Message packs keep the screen open. For example, cached credits 5 plus a plan
                // with messageCredits 10 gives newCredits 15, and missing values count as 0.
                if (plan.type == "MESSAGE_PACK") {
                    // The total starts from the cache, not from the messageCredits field, so both
                    // end up holding the cached value plus the pack.
                    val newCredits = (PremiumStatusCache.messageCreditsForUserId(userId) ?: 0) + (plan.messageCredits ?: 0)
                    PremiumStatusCache.set(
                        userId,
                        PremiumStatusCache.forUserId(userId) ?: false,
                        PremiumStatusCache.freeMessagesRemainingForUserId(userId) ?: 0,
                        newCredits,
                        PremiumStatusCache.hasGoldForUserId(userId) ?: false
                    )
                    messageCredits = newCredits
                    renderList()
                    Toast.makeText(this@PurchasePlanActivity, "Message pack purchased - you now have $newCredits messages", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                // Sets only hasGold to true, copies the other cached fields forward, then closes
                // the screen.
                if (plan.type == "LIKES_PASS") {
                    PremiumStatusCache.set(
                        userId,
                        PremiumStatusCache.forUserId(userId) ?: false,
                        PremiumStatusCache.freeMessagesRemainingForUserId(userId) ?: 0,
                        PremiumStatusCache.messageCreditsForUserId(userId) ?: 0,
                        true
                    )
                    Toast.makeText(this@PurchasePlanActivity, "Subscribed to ${plan.name}", Toast.LENGTH_SHORT).show()
                    finish()
                    return@launch
                }
                // Message and Gold purchases have already returned, so the else branch catches
                // every other plan type and marks the user premium.
                if (plan.type == "BOOST_PACK") {
                    // Boost credits come from a fresh server fetch rather than local arithmetic.
                    val boostRefreshed = repository.getBoostStatus()
                    boostStatus = boostRefreshed.body()?.data
                    BoostStatusCache.status = boostStatus
                    // The scroll runs in the commit callback so the new index exists in the
                    // laid-out list.
                    renderList {
                        // Scroll the Boost Status row into view if it's in the current list
                        val newBoostIndex = adapter.currentList.indexOfFirst { it is PlanListItem.BoostStatus }
                        if (newBoostIndex >= 0) {
                            binding.plansRecyclerView.smoothScrollToPosition(newBoostIndex)
                        }
                    }

                    // Choosing Later only shows a hint; choosing Activate Now goes through the
                    // same activateBoost path as the list button.
                    val prompt = ConfirmActionBottomSheet(
                        message = "Boost purchased! Activate it now for ${BoostConfig.durationLabel} of priority placement in Discovery?",
                        confirmText = "Activate Now",
                        cancelText = "Later",
                        onCancel = {
                            android.widget.Toast.makeText(
                                this@PurchasePlanActivity,
                                "No problem - activate it anytime from Manage Account.",
                                android.widget.Toast.LENGTH_LONG
                            ).show()
                        },
                        onConfirm = { activateBoost() }
                    )
                    prompt.show(supportFragmentManager, "activate_boost_prompt")
                    return@launch
                } else {
                    PremiumStatusCache.set(
                        userId,
                        true,
                        PremiumStatusCache.freeMessagesRemainingForUserId(userId) ?: 0,
                        PremiumStatusCache.messageCreditsForUserId(userId) ?: 0,
                        PremiumStatusCache.hasGoldForUserId(userId) ?: false
                    )
                }
                Toast.makeText(this@PurchasePlanActivity, "Subscribed to ${plan.name}", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                // On failure no cache or field changes, and the screen stays open.
                Toast.makeText(this@PurchasePlanActivity, "Purchase failed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun activateBoost() {
        lifecycleScope.launch {
            val response = repository.activateBoost()
            if (response.isSuccessful) {
                // Marked on every successful activation, whether the boost came from a purchase or
                // not.
                com.talvatia.app.util.FreeBoost.markUsed(this@PurchasePlanActivity)
                // The response body replaces the whole status; a null body drops the boost row on
                // the next render.
                boostStatus = response.body()?.data
                BoostStatusCache.status = boostStatus
                Toast.makeText(this@PurchasePlanActivity, "Boost activated", Toast.LENGTH_SHORT).show()

                renderList {
                    // Runs after the new list has committed, so the Boost Status
                    // row's view holder can be looked up reliably
                    val boostIndex = adapter.currentList.indexOfFirst { it is PlanListItem.BoostStatus }
                    (binding.plansRecyclerView.findViewHolderForAdapterPosition(boostIndex)
                            as? PlanAdapter.BoostStatusViewHolder)?.let {
                        // The safe cast skips the animation when no BoostStatusViewHolder is found
                        // at that position.
                        PlanCardBinder.applyBoostButtonState(it.binding.activateBoostButton, isActive = true, animate = true)
                    }
                }
            } else {
                Toast.makeText(this@PurchasePlanActivity, "Couldn't activate boost", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts ticking right away; because onPause removes the callback, each resume leaves
        // exactly one pending tick.
        tickHandler.post(tickRunnable)
    }

    override fun onPause() {
        super.onPause()
        tickHandler.removeCallbacks(tickRunnable)
    }
}
