/*
 * Shows one support ticket's thread in a bottom sheet and keeps it current from two sources:
 * replies the user sends, and socket notifications that trigger a re-fetch. Both paths replace the
 * held ticket, rebuild every bubble through renderTicket, then pass the new ticket to the
 * callback. Dismissing the sheet passes the ticket back once more. The socket listener is added in
 * onViewCreated and removed in onDestroyView. Every async path checks that _binding is not null
 * before touching views.
 */
package com.talvatia.app.ui.profile

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.data.ContentRepository
import com.talvatia.app.databinding.BottomSheetSupportTicketDetailBinding
import com.talvatia.app.network.NotificationDto
import com.talvatia.app.network.SocketManager
import com.talvatia.app.network.model.content.SupportTicketDto
import com.talvatia.app.network.model.content.SupportTicketMessageDto
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.SheetEntrance
import com.talvatia.app.util.matchNavigationBarToSheet
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import io.socket.emitter.Emitter
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Full conversation view for one support ticket - the subject, status and
 * every message in the thread, with a reply box at the bottom.
 *
 * Carries a copy of the ticket in [ticket]; when a reply lands (either a
 * local send or a live `notification:new` socket push) the conversation
 * re-renders and the whole ticket is handed back via [onTicketUpdated].
 */
class SupportTicketDetailBottomSheet(
    private var ticket: SupportTicketDto,
    private val onTicketUpdated: (SupportTicketDto) -> Unit = {},
) : BottomSheetDialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this(SupportTicketDto("", "", "", "", ""))

    // Set in onCreateView and nulled in onDestroyView. Coroutines test this field rather than
    // binding, because binding throws once the view is gone.
    private var _binding: BottomSheetSupportTicketDetailBinding? = null
    private val binding get() = _binding!!
    // Both the reply request and the live re-fetch go through this one repository.
    private val repository = ContentRepository()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog, which both
        // helpers below configure before the dialog is shown.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.matchNavigationBarToSheet()
        SheetEntrance.install(dialog)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = BottomSheetSupportTicketDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }
        renderTicket()

        // Enables the send button only while the input has non-blank text. Typing three spaces,
        // for example, leaves it disabled.
        binding.detailReplyInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.detailReplySendButton.isEnabled = !s.isNullOrBlank()
            }
        })
        binding.detailReplySendButton.setOnClickListener { sendReply() }

        // Registered after the first render, so a push can only redraw views that already exist.
        listenForLiveReplies()
    }

    // Refreshes the thread when a support ticket reply arrives as a
    // real-time socket push.
    private var liveReplyListener: Emitter.Listener? = null
    private fun listenForLiveReplies() {
        // The listener only parses and filters. View work is launched in lifecycleScope, which
        // dispatches to the main thread.
        liveReplyListener = Emitter.Listener { args ->
            val json = args.firstOrNull() as? JSONObject ?: return@Listener
            val dto = try {
                Gson().fromJson(json.toString(), NotificationDto::class.java)
            } catch (_: Exception) {
                return@Listener
            }
            // Only SUPPORT_TICKET_REPLY passes. The push itself is not matched to this ticket; the
            // id match happens on the fetched list.
            if (dto.type != "SUPPORT_TICKET_REPLY") return@Listener
            // Re-fetch the tickets to pick up the full message list.
            lifecycleScope.launch {
                try {
                    val fresh = repository.getMySupportTickets().body()?.data
                        ?.firstOrNull { it.id == ticket.id }
                    // If the fetched copy has the same updatedAt as the held one, nothing
                    // re-renders and the callback is not called.
                    if (fresh != null && fresh.updatedAt != ticket.updatedAt && _binding != null) {
                        ticket = fresh
                        renderTicket()
                        onTicketUpdated(fresh)
                    }
                } catch (_: Exception) {
                    // Failures are ignored; the thread keeps its current state.
                }
            }
        }
        // The same listener instance is kept in liveReplyListener so that onDestroyView can pass
        // it to off.
        SocketManager.connect().on("notification:new", liveReplyListener)
    }

    private fun renderTicket() {
        val context = requireContext()
        // Any status other than RESOLVED or CLOSED, including unexpected values, shows "Awaiting
        // reply" in gray.
        val (statusLabel, statusColor) = when (ticket.status) {
            "RESOLVED" -> "Replied" to R.color.theme_purple
            "CLOSED" -> "Closed" to R.color.text_gray
            else -> "Awaiting reply" to R.color.text_gray
        }
        binding.detailSubjectText.text = ticket.subject
        // When formatShortDate returns null, the label reads "Raised on " with nothing after it.
        binding.detailDateText.text = "Raised on ${DateUtils.formatShortDate(ticket.createdAt) ?: ""}"
        binding.detailStatusPill.text = statusLabel
        binding.detailStatusPill.setTextColor(context.getColor(statusColor))

        // Clearing first stops re-renders from duplicating bubbles; the thread is rebuilt in the
        // order of ticket.messages.
        binding.detailMessagesContainer.removeAllViews()
        ticket.messages.forEach { addMessageBubble(it) }

        // Scroll to the latest message whenever the thread re-renders.
        binding.detailMessagesScroll.post {
            binding.detailMessagesScroll.fullScroll(View.FOCUS_DOWN)
        }
    }

    private fun addMessageBubble(message: SupportTicketMessageDto) {
        val context = requireContext()
        // Any sender other than "USER" is drawn as a received bubble on the start side.
        val isUser = message.sender == "USER"
        // Converts dp to pixels. At density 2.0, 14dp padding becomes 28px and the 260dp maximum
        // width becomes 520px.
        val density = context.resources.displayMetrics.density

        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            )
            // Row gravity aligns both the bubble and its timestamp, so a user's message and its
            // time sit at the end.
            gravity = if (isUser) Gravity.END else Gravity.START
            setPadding(0, (4 * density).toInt(), 0, (4 * density).toInt())
        }

        val bubble = TextView(context).apply {
            text = message.message
            textSize = 13.5f
            setTextColor(context.getColor(if (isUser) R.color.white else R.color.black))
            setBackgroundResource(if (isUser) R.drawable.bubble_sent else R.drawable.bubble_received)
            setPadding((14 * density).toInt(), (10 * density).toInt(), (14 * density).toInt(), (10 * density).toInt())
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            )
            maxWidth = (260 * density).toInt()
        }
        row.addView(bubble)

        val time = TextView(context).apply {
            text = DateUtils.formatMessageTimestamp(message.createdAt)
            textSize = 10f
            setTextColor(context.getColor(R.color.text_gray))
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { setMargins(0, (2 * density).toInt(), 0, 0) }
        }
        row.addView(time)

        binding.detailMessagesContainer.addView(row)
    }

    private fun sendReply() {
        // The text is trimmed, so whitespace-only input stops here even if the button was somehow
        // enabled.
        val reply = binding.detailReplyInput.text?.toString()?.trim().orEmpty()
        if (reply.isEmpty()) return
        // The button stays disabled while the request runs, so only one reply is in flight at a
        // time. It is re-enabled only on failure.
        binding.detailReplySendButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val updated = repository.replyToSupportTicket(ticket.id, reply).body()?.data
                // If the view was destroyed during the request, the result is dropped, including
                // the update to the held ticket.
                if (_binding == null) return@launch
                if (updated != null) {
                    ticket = updated
                    // Clearing fires afterTextChanged, which leaves the send button disabled until
                    // new text is typed.
                    binding.detailReplyInput.text?.clear()
                    renderTicket()
                    onTicketUpdated(updated)
                } else {
                    // A response whose body or data is null is treated like a thrown failure: a
                    // toast appears and the button is re-enabled.
                    if (isAdded) Toast.makeText(requireContext(), "Couldn't send - try again", Toast.LENGTH_SHORT).show()
                    binding.detailReplySendButton.isEnabled = true
                }
            } catch (_: Exception) {
                if (_binding == null) return@launch
                if (isAdded) Toast.makeText(requireContext(), "Couldn't send - try again", Toast.LENGTH_SHORT).show()
                binding.detailReplySendButton.isEnabled = true
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters before the binding is cleared, so later pushes start no re-fetch. Coroutines
        // already running still check _binding.
        liveReplyListener?.let { SocketManager.connect().off("notification:new", it) }
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Hands back the latest held ticket on every dismissal, even if nothing changed, so the
        // caller sees the last sent or fetched version.
        onTicketUpdated(ticket)
    }
}
