/*
 * Adapter for the plans screen's mixed list of section headers, single plans, bundle groups, gold
 * and credit-pack grids, and boost and message status cards. getItemViewType maps each
 * PlanListItem subtype to a constant, onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder casts the holder and hands drawing to PlanCardBinder. Buy taps go to
 * onBuyClicked and boost taps to onActivateBoostClicked. PLAN_LIST_DIFF decides which rows are
 * kept, moved or rebound when a new list is submitted.
 */
package com.talvatia.app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.databinding.ItemBoostStatusBinding
import com.talvatia.app.databinding.ItemPlanBinding
import com.talvatia.app.databinding.ItemPlanBundleGroupBinding
import com.talvatia.app.databinding.ItemPlanGoldGridBinding
import com.talvatia.app.databinding.ItemPlanSectionHeaderBinding
import com.talvatia.app.network.model.plan.PlanDto
import com.talvatia.app.ui.plans.PlanCardBinder

/**
 * These values must stay distinct and match in getItemViewType and onCreateViewHolder, or the
 * casts in onBindViewHolder throw ClassCastException.
 */
private const val VIEW_TYPE_HEADER = 0
private const val VIEW_TYPE_PLAN = 1
private const val VIEW_TYPE_BOOST_STATUS = 2
private const val VIEW_TYPE_BUNDLE_GROUP = 3
private const val VIEW_TYPE_GOLD_GRID = 4
private const val VIEW_TYPE_CREDIT_PACK_GRID = 5
private const val VIEW_TYPE_MESSAGE_STATUS = 6

/**
 * BoostStatus, GoldGrid and MessageStatus always match another item of the same subtype, so a
 * changed item rebinds its row in place instead of replacing it. Items of different subtypes never
 * match.
 */
private val PLAN_LIST_DIFF = object : DiffUtil.ItemCallback<PlanListItem>() {
    override fun areItemsTheSame(old: PlanListItem, new: PlanListItem): Boolean =
        when {
            old is PlanListItem.Header && new is PlanListItem.Header     -> old.title == new.title
            old is PlanListItem.Plan && new is PlanListItem.Plan         -> old.plan.id == new.plan.id
            old is PlanListItem.BoostStatus && new is PlanListItem.BoostStatus -> true
            old is PlanListItem.BundleGroup && new is PlanListItem.BundleGroup -> old.group.name == new.group.name
            old is PlanListItem.GoldGrid && new is PlanListItem.GoldGrid -> true
            old is PlanListItem.CreditPackGrid && new is PlanListItem.CreditPackGrid -> old.title == new.title
            old is PlanListItem.MessageStatus && new is PlanListItem.MessageStatus -> true
            else -> false
        }

    // Runs only after areItemsTheSame returned true. Equal items skip onBindViewHolder.
    override fun areContentsTheSame(old: PlanListItem, new: PlanListItem): Boolean =
        old == new
}

class PlanAdapter(
    private val onBuyClicked: (PlanDto) -> Unit,
    private val onActivateBoostClicked: () -> Unit,
) : ListAdapter<PlanListItem, RecyclerView.ViewHolder>(PLAN_LIST_DIFF) {

    /**
     * The when has no else, so adding a PlanListItem subtype will not compile until it gets a view
     * type here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is PlanListItem.Header        -> VIEW_TYPE_HEADER
        is PlanListItem.Plan          -> VIEW_TYPE_PLAN
        is PlanListItem.BoostStatus   -> VIEW_TYPE_BOOST_STATUS
        is PlanListItem.BundleGroup   -> VIEW_TYPE_BUNDLE_GROUP
        is PlanListItem.GoldGrid      -> VIEW_TYPE_GOLD_GRID
        is PlanListItem.CreditPackGrid -> VIEW_TYPE_CREDIT_PACK_GRID
        is PlanListItem.MessageStatus -> VIEW_TYPE_MESSAGE_STATUS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type not listed, including VIEW_TYPE_PLAN, gets a PlanViewHolder.
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(ItemPlanSectionHeaderBinding.inflate(inflater, parent, false))
            VIEW_TYPE_BUNDLE_GROUP -> BundleGroupViewHolder(ItemPlanBundleGroupBinding.inflate(inflater, parent, false))
            VIEW_TYPE_GOLD_GRID -> GoldGridViewHolder(ItemPlanGoldGridBinding.inflate(inflater, parent, false))
            // Uses the gold grid layout but its own view type, so these holders never swap with
            // GoldGridViewHolder.
            VIEW_TYPE_CREDIT_PACK_GRID -> CreditPackGridViewHolder(ItemPlanGoldGridBinding.inflate(inflater, parent, false))
            VIEW_TYPE_BOOST_STATUS -> BoostStatusViewHolder(ItemBoostStatusBinding.inflate(inflater, parent, false))
            // Uses the boost status layout under a separate view type, so a
            // MessageStatusViewHolder is never cast to BoostStatusViewHolder.
            VIEW_TYPE_MESSAGE_STATUS -> MessageStatusViewHolder(ItemBoostStatusBinding.inflate(inflater, parent, false))
            else -> PlanViewHolder(ItemPlanBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is PlanListItem.Header             -> (holder as HeaderViewHolder).bind(item)
            is PlanListItem.Plan               -> (holder as PlanViewHolder).bind(item).also {
                // The listener is set again on every bind so a recycled holder buys the plan it
                // now shows, not an earlier one.
                holder.binding.buyPlanButton.setOnClickListener { onBuyClicked(item.plan) }
            }
            is PlanListItem.BoostStatus        -> (holder as BoostStatusViewHolder).bind(item).also {
                holder.binding.activateBoostButton.setOnClickListener {
                    // The view and the item's credits at bind time go to
                    // PlanCardBinder.onActivateBoostTap, which receives the adapter callback as
                    // its last argument.
                    PlanCardBinder.onActivateBoostTap(it, item.credits) { onActivateBoostClicked() }
                }
            }
            is PlanListItem.BundleGroup        -> (holder as BundleGroupViewHolder).bind(item, onBuyClicked)
            is PlanListItem.GoldGrid           -> (holder as GoldGridViewHolder).bind(item, onBuyClicked)
            is PlanListItem.CreditPackGrid     -> (holder as CreditPackGridViewHolder).bind(item, onBuyClicked)
            is PlanListItem.MessageStatus      -> (holder as MessageStatusViewHolder).bind(item)
        }
    }

    // ── ViewHolders ────────────────────────────────────────────────────────────

    class HeaderViewHolder(private val binding: ItemPlanSectionHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The layout's root is used directly as a text view.
         */
        fun bind(item: PlanListItem.Header) { binding.root.text = item.title }
    }

    class BoostStatusViewHolder(val binding: ItemBoostStatusBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Starts null before the first bind. The binder's return value is stored here and passed
         * back on the next bind, so the card can be drawn relative to its previous state. Because
         * PLAN_LIST_DIFF treats any two BoostStatus items as the same, updates usually rebind this
         * same holder.
         */
        private var lastWasActive: Boolean? = null

        fun bind(item: PlanListItem.BoostStatus) {
            lastWasActive = PlanCardBinder.bindBoostStatusCard(
                binding, item.credits, item.activeUntil, lastWasActive
            )
        }
    }

    class BundleGroupViewHolder(val binding: ItemPlanBundleGroupBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PlanListItem.BundleGroup, onBuyClicked: (PlanDto) -> Unit) {
            // The buy callback goes to the binder, which wires it to the plans inside the group.
            PlanCardBinder.bindBundleGroup(binding, item.group, item.isMostPopular, onBuyClicked)
        }
    }

    class PlanViewHolder(val binding: ItemPlanBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PlanListItem.Plan) {
            // The buy button listener is attached in onBindViewHolder, not here.
            PlanCardBinder.bind(binding, item.plan, item.isMostPopular, item.badgeText)
        }
    }

    class GoldGridViewHolder(val binding: ItemPlanGoldGridBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PlanListItem.GoldGrid, onBuyClicked: (PlanDto) -> Unit) {
            // Each variant in the grid is wired to the same buy callback.
            PlanCardBinder.bindGoldGrid(binding, item.variants, onBuyClicked)
        }
    }

    class CreditPackGridViewHolder(val binding: ItemPlanGoldGridBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PlanListItem.CreditPackGrid, onBuyClicked: (PlanDto) -> Unit) {
            // Unlike the gold grid, this passes a title and unit label along with the variants.
            PlanCardBinder.bindCreditPackGrid(binding, item.title, item.variants, item.unitLabel, onBuyClicked)
        }
    }

    class MessageStatusViewHolder(val binding: ItemBoostStatusBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PlanListItem.MessageStatus) {
            // Draws the free-message count and credits into the boost status layout.
            PlanCardBinder.bindMessageStatus(binding, item.freeMessagesRemaining, item.credits)
        }
    }
}
