/*
 * Lists who visited the user's profile, or only their count while the server reports the list as
 * locked. onCreate paints the last page from VisitorsCache at once, and each onResume fetches a
 * fresh page through loadVisitors. That fetch updates VisitorsCache and the visitor counts in
 * SwipeCountsCache, then hands the page to render, which picks between the locked text, the list
 * and the empty state. Rows route taps to openProfile, openPhoto and confirmDelete. A delete
 * patches the cached page locally, only after the server accepts it.
 */
package com.talvatia.app.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvatia.app.R
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.data.SwipeCountsCache
import com.talvatia.app.data.VisitorsCache
import com.talvatia.app.databinding.ActivityVisitorsBinding
import com.talvatia.app.databinding.ItemVisitorBinding
import com.talvatia.app.network.model.profile.VisitorDto
import com.talvatia.app.network.model.profile.VisitorsResponse
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.ui.plans.PremiumBottomSheet
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.startActivityWithCrossFade
import com.talvatia.app.util.startActivityWithFade
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Who visited the user's profile. The server decides whether the list is unlocked (Gold); while
 * it is locked only the count is shown, with a button that opens the Gold plans.
 */
class VisitorsActivity : BaseActivity() {

    private lateinit var binding: ActivityVisitorsBinding
    private val repository = ProfileRepository()
    private val adapter = VisitorAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVisitorsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.visitorsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.visitorsRecyclerView.adapter = adapter
        binding.unlockButton.setOnClickListener {
            // When the sheet invokes its callback, loadVisitors asks the server again, so a change
            // in the lock shows without leaving the screen.
            PremiumBottomSheet.showOnce(supportFragmentManager, it, "LIKES_PASS", "PROFILE_VISITORS") { loadVisitors() }
        }

        // The last page paints at once; onResume fetches it again.
        VisitorsCache.data?.let { render(it) }
    }

    override fun onResume() {
        super.onResume()
        loadVisitors()
    }

    private fun loadVisitors() {
        lifecycleScope.launch {
            try {
                // A missing body or missing data falls through to the else branch, so a failed
                // response leaves any cached page on screen.
                val data = repository.getVisitors().body()?.data
                if (data != null) {
                    VisitorsCache.data = data
                    SwipeCountsCache.visitorCount = data.total
                    SwipeCountsCache.newVisitorCount = data.newCount
                    render(data)
                    // Visitors count as seen only once they could actually be seen.
                    if (!data.locked && data.newCount > 0) markSeen()
                } else if (VisitorsCache.data == null) {
                    // Reached only when nothing was ever cached: an unlocked response built from
                    // its defaults replaces the blank screen.
                    render(VisitorsResponse(locked = false))
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that leaving the screen mid-request ends the
                // coroutine instead of showing the server toast.
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@VisitorsActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            } finally {
                // The spinner is hidden on every outcome, including failures where render never
                // ran.
                binding.visitorsLoading.visibility = View.GONE
            }
        }
    }

    private suspend fun markSeen() {
        try {
            // Only SwipeCountsCache is zeroed here; VisitorsCache.data keeps its old newCount and
            // isNew flags until the next successful load.
            if (repository.markVisitorsSeen().isSuccessful) SwipeCountsCache.newVisitorCount = 0
        } catch (_: Exception) {
            // The dots stay; the next open tries again.
        }
    }

    private fun render(data: VisitorsResponse) {
        binding.visitorsLoading.visibility = View.GONE
        val locked = data.locked
        binding.lockedText.visibility = if (locked) View.VISIBLE else View.GONE
        binding.unlockButton.visibility = if (locked) View.VISIBLE else View.GONE
        // The text is set even while hidden. For example, total 3 gives "3 people visited your
        // profile. Get Gold to see who.", and a locked total of 0 shows the "Nobody" line beside
        // the unlock button.
        binding.lockedText.text = when (data.total) {
            0 -> "Nobody has visited your profile yet."
            1 -> "1 person visited your profile. Get Gold to see who."
            else -> "${data.total} people visited your profile. Get Gold to see who."
        }
        // A locked page shows no rows even if the server sent items.
        val items = if (locked) emptyList() else data.items
        binding.visitorsRecyclerView.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        // The empty-state text appears only for an unlocked empty list; a locked page with no
        // items uses lockedText instead.
        binding.emptyStateText.visibility = if (!locked && items.isEmpty()) View.VISIBLE else View.GONE
        adapter.submit(items)
    }

    private fun openProfile(visitor: VisitorDto) {
        // A visitor without a viewer id makes the row tap do nothing.
        val id = visitor.viewer?.id ?: return
        startActivityWithFade(this, ViewProfileActivity.intent(this, id))
    }

    private fun openPhoto(visitor: VisitorDto) {
        val url = visitor.viewer?.profile?.photos?.firstOrNull() ?: return
        startActivityWithCrossFade(this, PhotoViewerActivity.intent(this, url, false))
    }

    private fun confirmDelete(visitor: VisitorDto) {
        ConfirmActionBottomSheet(
            message = "Remove this visitor from your list?",
            confirmText = "Remove",
            iconRes = R.drawable.ic_trash,
            onConfirm = { delete(visitor) },
        ).show(supportFragmentManager, "confirm_delete_visitor")
    }

    private fun delete(visitor: VisitorDto) {
        lifecycleScope.launch {
            try {
                // A rejected delete returns before any local state changes, so the row stays.
                if (!repository.deleteVisitor(visitor.id).isSuccessful) {
                    Toast.makeText(this@VisitorsActivity, "Couldn't remove this visitor", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                // With no cached page there is nothing to patch, and the list stays as drawn until
                // the next load.
                val current = VisitorsCache.data ?: return@launch
                // For example, total 5 and newCount 2, deleting a new visitor, gives total 4 and
                // newCount 1. coerceAtLeast keeps the counts from going below 0 when the cache is
                // already at 0.
                val updated = current.copy(
                    total = (current.total - 1).coerceAtLeast(0),
                    newCount = if (visitor.isNew) (current.newCount - 1).coerceAtLeast(0) else current.newCount,
                    items = current.items.filter { it.id != visitor.id },
                )
                VisitorsCache.data = updated
                SwipeCountsCache.visitorCount = updated.total
                render(updated)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@VisitorsActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * An inner class, so row listeners can call the activity's open and delete methods.
     */
    private inner class VisitorAdapter : RecyclerView.Adapter<VisitorAdapter.Holder>() {
        private var items: List<VisitorDto> = emptyList()

        fun submit(list: List<VisitorDto>) {
            items = list
            // Every submit redraws all rows.
            notifyDataSetChanged()
        }

        inner class Holder(val binding: ItemVisitorBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemVisitorBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val visitor = items[position]
            val p = visitor.viewer?.profile
            val b = holder.binding
            // A null name becomes "Someone", and a null age is dropped. For example, age 27 gives
            // "Someone, 27", and no age gives "Someone".
            b.visitorNameText.text = listOfNotNull(p?.displayName ?: "Someone", p?.age?.toString()).joinToString(", ")
            val visits = if (visitor.visitCount == 1) "1 visit" else "${visitor.visitCount} visits"
            // listOfNotNull drops null parts, and a blank city is turned to null first. For
            // example: "Lisbon · 3 visits · <date>".
            b.visitorMetaText.text = listOfNotNull(
                p?.city?.takeIf { it.isNotBlank() },
                visits,
                DateUtils.formatShortDate(visitor.lastVisitedAt),
            ).joinToString(" · ")
            // INVISIBLE rather than GONE keeps the dot's space, so rows with and without it stay
            // aligned.
            b.visitorNewDot.visibility = if (visitor.isNew) View.VISIBLE else View.INVISIBLE
            Glide.with(b.visitorAvatar)
                .load(MediaUrl.resolve(p?.photos?.firstOrNull()))
                .placeholder(R.drawable.avatar_icon)
                .error(R.drawable.avatar_icon)
                .into(b.visitorAvatar)
            // Listeners are set on every bind, so a recycled holder always acts on the visitor now
            // shown in it.
            b.root.setOnClickListener { openProfile(visitor) }
            b.visitorAvatar.setOnClickListener { openPhoto(visitor) }
            b.visitorDeleteButton.setOnClickListener { confirmDelete(visitor) }
        }
    }

    companion object {
        fun intent(context: Context): Intent = Intent(context, VisitorsActivity::class.java)
    }
}
