/*
 * Shows the blocked users returned by ChatRepository in a list and lets each one be viewed or
 * unblocked. onCreate wires the list to the adapter once, and onResume fetches the list again each
 * time the screen returns to the foreground. The adapter's three callbacks route taps to the photo
 * viewer, the profile screen, or a confirmation sheet. Confirming calls the repository and then
 * removes that row locally instead of fetching again. The empty-state views and the list are
 * switched so that only one of them shows.
 */
package com.talvatia.app.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatia.app.R
import com.talvatia.app.adapter.BlockedUserAdapter
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.databinding.ActivityBlockedUsersBinding
import com.talvatia.app.network.model.chat.BlockedUserDto
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.util.formatCustomerId
import com.talvatia.app.util.startActivityWithCrossFade
import com.talvatia.app.util.startActivityWithFade
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class BlockedUsersActivity : BaseActivity() {

    private lateinit var binding: ActivityBlockedUsersBinding
    private val repository = ChatRepository()

    /**
     * The adapter is built when the activity is constructed. Its callbacks only run on later taps,
     * after onCreate has attached it to the list.
     */
    private val adapter = BlockedUserAdapter(
        onAvatarClick = { openPhoto(it) },
        onProfileClick = { openProfile(it) },
        onUnblock = { confirmUnblock(it) }
    )

    companion object {
        fun intent(context: Context): Intent =
            Intent(context, BlockedUsersActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBlockedUsersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.blockedUsersRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.blockedUsersRecyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        loadBlockedUsers()
    }

    private fun loadBlockedUsers() {
        lifecycleScope.launch {
            try {
                // A null body or null data becomes an empty list, so the empty state shows instead
                // of an error.
                val response = repository.getBlockedUsers().body()
                val users = response?.data ?: emptyList()

                if (users.isEmpty()) {
                    showEmptyState()
                } else {
                    // The empty-state views are hidden explicitly because an earlier load may have
                    // made them visible.
                    binding.emptyStateIcon.visibility = View.GONE
                    binding.emptyStateText.visibility = View.GONE
                    binding.emptyStateSubtext.visibility = View.GONE
                    binding.blockedUsersRecyclerView.visibility = View.VISIBLE
                    adapter.submitList(users)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any other failure leaves the screen looking like an empty list, plus a short
                // toast.
                showEmptyState()
                Toast.makeText(this@BlockedUsersActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showEmptyState() {
        binding.emptyStateIcon.visibility = View.VISIBLE
        binding.emptyStateText.visibility = View.VISIBLE
        binding.emptyStateSubtext.visibility = View.VISIBLE
        binding.blockedUsersRecyclerView.visibility = View.GONE
    }

    private fun openPhoto(user: BlockedUserDto) {
        val photoUrl = user.profile?.photos?.firstOrNull()
        startActivityWithCrossFade(this, PhotoViewerActivity.intent(this, photoUrl, false))
    }

    private fun openProfile(user: BlockedUserDto) {
        startActivityWithFade(this, ViewProfileActivity.intent(this, user.id))
    }

    private fun confirmUnblock(user: BlockedUserDto) {
        // A missing or blank display name falls back to the formatted customer id, so the message
        // always names someone.
        val displayName = user.profile?.displayName?.takeIf { it.isNotBlank() }
            ?: formatCustomerId(user.customerId)

        ConfirmActionBottomSheet(
            message = "Unblock $displayName? They'll be able to see your profile and message you again.",
            confirmText = "Unblock",
            cancelText = "Keep Blocked",
            iconRes = R.drawable.check_circle_icon,
            onConfirm = { performUnblock(user) }
        ).show(supportFragmentManager, "confirm_unblock")
    }

    private fun performUnblock(user: BlockedUserDto) {
        lifecycleScope.launch {
            try {
                // The row is removed only after this call returns without throwing, so a failed
                // unblock leaves the list unchanged.
                repository.unblockUser(user.id)
                val updated = adapter.currentList.filter { it.id != user.id }
                // submitList diffs asynchronously and currentList changes only at commit, so the
                // emptiness check runs in the commit callback; removing the last of one user shows
                // the empty state.
                adapter.submitList(updated) {
                    if (adapter.currentList.isEmpty()) showEmptyState()
                }
                Toast.makeText(this@BlockedUsersActivity, "Unblocked", Toast.LENGTH_SHORT).show()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@BlockedUsersActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
