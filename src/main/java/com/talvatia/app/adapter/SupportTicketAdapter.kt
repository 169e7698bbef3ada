/*
 * Shows support tickets as list rows with a subject, a last-message preview, a relative date, a
 * status pill and a dot for an unseen reply. ListAdapter compares each submitted list through
 * DIFF, and onBindViewHolder passes each ticket and the shared click callback to
 * TicketViewHolder.bind. The row's seen state is stored in SeenSupportTicketPrefs under the ticket
 * id and updatedAt. A click records the ticket as seen before it calls onClick.
 */
package com.talvatia.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talvatia.app.R
import com.talvatia.app.databinding.ItemSupportTicketBinding
import com.talvatia.app.network.model.content.SupportTicketDto
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.SeenSupportTicketPrefs

/**
 * Support ticket list with unseen-reply indicator:
 * - status pill:  Awaiting reply / Replied / Closed
 * - small dot when a `RESOLVED` reply hasn't been opened yet
 * - last message preview
 * - relative date
 */
class SupportTicketAdapter(
    private val onClick: (SupportTicketDto) -> Unit,
) : ListAdapter<SupportTicketDto, SupportTicketAdapter.TicketViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val b = ItemSupportTicketBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TicketViewHolder(b)
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        holder.bind(getItem(position), onClick)
    }

    class TicketViewHolder(
        private val binding: ItemSupportTicketBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(ticket: SupportTicketDto, onClick: (SupportTicketDto) -> Unit) {
            val ctx = binding.root.context

            binding.ticketSubjectText.text = ticket.subject
            // A ticket with no messages, or a last message that is null, shows empty text instead
            // of failing.
            binding.ticketMessageText.text =
                ticket.messages.lastOrNull()?.message.orEmpty()
            binding.ticketDateText.text =
                DateUtils.formatRelativeShort(ticket.updatedAt)

            // Any status other than RESOLVED or CLOSED, including an unknown or empty one, falls
            // to the gray "Awaiting reply" pill.
            val (pillLabel, pillColorRes) = when (ticket.status) {
                "RESOLVED" -> "Replied" to R.color.theme_purple
                "CLOSED"   -> "Closed"  to R.color.text_gray
                else       -> "Awaiting reply" to R.color.text_gray
            }
            binding.ticketStatusPill.text = pillLabel
            binding.ticketStatusPill.setTextColor(ctx.getColor(pillColorRes))

            // Dot shown only when the ticket is RESOLVED AND the user hasn't
            // opened this ticket since the last `updatedAt`.
            val seen = SeenSupportTicketPrefs.isSeen(ctx, ticket.id, ticket.updatedAt)
            binding.ticketUnseenDot.visibility =
                if (ticket.status == "RESOLVED" && !seen) View.VISIBLE else View.GONE

            // The listener captures the ticket from this bind, so a recycled row always reports
            // the ticket it was last bound to.
            binding.root.setOnClickListener {
                // Mark as seen immediately so the dot clears.
                SeenSupportTicketPrefs.markSeen(ctx, ticket.id, ticket.updatedAt)
                // Nothing here rebinds the row after markSeen, so the dot is hidden on the view
                // directly.
                binding.ticketUnseenDot.visibility = View.GONE
                onClick(ticket)
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<SupportTicketDto>() {
            // Rows match by id alone, so an edited ticket keeps its row and is rebound rather than
            // removed and inserted.
            override fun areItemsTheSame(a: SupportTicketDto, b: SupportTicketDto) = a.id == b.id
            // This uses SupportTicketDto's equals. When it returns false the row is rebound, which
            // re-reads the seen state and pill.
            override fun areContentsTheSame(a: SupportTicketDto, b: SupportTicketDto) = a == b
        }
    }
}
