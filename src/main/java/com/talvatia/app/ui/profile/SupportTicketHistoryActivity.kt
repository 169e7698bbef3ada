package com.talvatia.app.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatia.app.adapter.SupportTicketAdapter
import com.talvatia.app.data.ContentRepository
import com.talvatia.app.data.NotificationCache
import com.talvatia.app.data.NotificationRepository
import com.talvatia.app.databinding.ActivitySupportTicketHistoryBinding
import com.talvatia.app.network.NotificationDto
import com.talvatia.app.network.SocketManager
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.SeenSupportTicketPrefs
import com.talvatia.app.util.SupportActivityPrefs
import com.google.gson.Gson
import io.socket.emitter.Emitter
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Lists the user's own support tickets and opens a detail sheet on tap;
 * the sheet's callback refetches the list.
 *
 * The list is also updated live while this screen is showing: a
 * `SUPPORT_TICKET_REPLY` push triggers a refetch.
 *
 * After loading, SeenSupportTicketPrefs decides whether the "Support"
 * activity label stays marked or is cleared.
 */
class SupportTicketHistoryActivity : BaseActivity() {

    private lateinit var binding: ActivitySupportTicketHistoryBinding
    private val repository = ContentRepository()
    val notificationRepository= NotificationRepository()

    private val adapter = SupportTicketAdapter { ticket ->
        SupportTicketDetailBottomSheet(ticket) { loadTickets() }
            .show(supportFragmentManager, "support_ticket_detail")
    }

    private var liveReplyListener: Emitter.Listener? = null

    companion object {
        fun intent(context: Context): Intent =
            Intent(context, SupportTicketHistoryActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySupportTicketHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        binding.ticketRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.ticketRecyclerView.adapter = adapter

        loadTickets()
        listenForLiveReplies()
    }

    /**
     * Admin replies arrive as `notification:new` with type
     * SUPPORT_TICKET_REPLY; refetch the list when one comes in.
     */
    private fun listenForLiveReplies() {
        liveReplyListener = Emitter.Listener { args ->
            val json = args.firstOrNull() as? JSONObject ?: return@Listener
            val notification = try {
                Gson().fromJson(json.toString(), NotificationDto::class.java)
            } catch (_: Exception) {
                // A payload that Gson cannot parse is dropped silently rather than crashing the
                // socket callback.
                return@Listener
            }
            if (notification.type != "SUPPORT_TICKET_REPLY") return@Listener
            // Socket events arrive off the main thread, so the refetch is posted to the UI thread
            // before it touches views or lifecycleScope.
            runOnUiThread { loadTickets() }
        }.also { SocketManager.connect().on("notification:new", it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Remove the exact listener instance registered in listenForLiveReplies; otherwise it
        // would keep calling loadTickets after this screen is destroyed.
        liveReplyListener?.let { SocketManager.connect().off("notification:new", it) }
    }

    fun loadTickets() {
        lifecycleScope.launch {
            try {
                val response = repository.getMySupportTickets()
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")
                // A null body or null data counts as no tickets, which shows the empty state and
                // clears the Support label.
                val tickets = response.body()?.data ?: emptyList()
                if (tickets.isEmpty()) {
                    showEmptyState()
                } else {
                    binding.emptyStateIcon.visibility = View.GONE
                    binding.emptyStateText.visibility = View.GONE
                    binding.emptyStateSubtext.visibility = View.GONE
                    binding.ticketRecyclerView.visibility = View.VISIBLE
                    adapter.submitList(tickets)
                }
                // Keep the Support activity label while any ticket is unseen;
                // otherwise clear it and consume the reply notifications.
                if (SeenSupportTicketPrefs.hasUnseen(this@SupportTicketHistoryActivity, tickets)) {
                    SupportActivityPrefs.markActivity(this@SupportTicketHistoryActivity)
                } else {
                    SupportActivityPrefs.clear(this@SupportTicketHistoryActivity)
                    markUnderlyingNotificationsRead()
                }
            } catch (e: Exception) {
                // On any failure the Support label and notifications are left untouched, since the
                // seen check never ran.
                showEmptyState()
                Toast.makeText(this@SupportTicketHistoryActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Viewing the tickets also consumes the corresponding unread
     * SUPPORT_TICKET_REPLY notifications: mark them read in
     * NotificationCache and on the server. Server failures are ignored.
     */
    private fun markUnderlyingNotificationsRead() {
        // The unread replies are captured before the cache is rewritten, so only those flipped
        // locally get sent to the server. A null cache yields nothing.
        val stale = (NotificationCache.items ?: emptyList()).filter {
            it.type == "SUPPORT_TICKET_REPLY" && !it.isRead
        }
        if (stale.isEmpty()) return

        // A null cache stays null.
        NotificationCache.items = NotificationCache.items?.map {
            if (it.type == "SUPPORT_TICKET_REPLY" && !it.isRead) it.copy(isRead = true) else it
        }
        lifecycleScope.launch {
            // Calls run one after another; a failing call does not stop the rest, and the cache
            // stays marked read regardless.
            stale.forEach {
                try {
                    notificationRepository.markRead(it.id)
                } catch (_: Exception) {
                }
            }
        }
    }

    private fun showEmptyState() {
        binding.emptyStateIcon.visibility = View.VISIBLE
        binding.emptyStateText.visibility = View.VISIBLE
        binding.emptyStateSubtext.visibility = View.VISIBLE
        binding.ticketRecyclerView.visibility = View.GONE
    }
}
