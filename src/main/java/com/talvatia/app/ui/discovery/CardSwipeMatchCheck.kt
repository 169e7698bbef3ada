/*
 * Sends one swipe on a profile to the fragment's repository: a swipe that is not to the right
 * becomes a dislike, and a right swipe becomes a like whose response may carry a match. On a match
 * it updates the shared matches cache, marks the match unseen, refreshes the home nav badges and
 * shows a celebration dialog in the fragment's child fragment manager. Either path drops the
 * profile from the received-likes cache only after the server call returns.
 */
package com.talvatia.app.ui.discovery

import com.talvatia.app.data.LikesReceivedCache
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.ui.common.HomeActivity
import com.talvatia.app.ui.matches.MatchCelebrationDialog
import com.talvatia.app.util.SeenMatchesPrefs
import com.talvatia.app.util.SessionManager
import com.talvatia.app.util.formatCustomerId
import com.yuyakaido.android.cardstackview.Direction

/** Sends the swipe and celebrates when the server reports a match. */
internal class CardSwipeMatchCheck(
    private val direction: Direction,
    private val fragment: DiscoveryFragment,
    private val profile: ProfileResponse,
) {
    suspend fun process() {
        // Left, Top and Bottom all count as a dislike. An exception from dislike is not caught
        // here, so it reaches the caller.
        if (direction != Direction.Right) {
            fragment.repository.dislike(profile.id)
            LikesReceivedCache.removeLikeFrom(profile.id)
            return
        }
        val response = try {
            fragment.repository.like(profile.id)
        } catch (e: Exception) {
            // When the like call fails, the method returns without a toast, and the profile stays
            // in the received-likes cache.
            return
        }
        try {
            LikesReceivedCache.removeLikeFrom(profile.id)
            val responseBody = response.body()
            val data = responseBody?.data
            val matchDto = data?.match
            // Only a response whose data carries a match leads to the dialog. A plain like ends
            // after the cache removal.
            if (matchDto != null && data != null) {
                val currentUserId = SessionManager.userId
                // Takes whichever side of the match is not the signed-in user. If userA's id
                // differs from the session id, userA is treated as the other user, even when userA
                // is null.
                val other = if (matchDto.userA?.id == currentUserId) matchDto.userB else matchDto.userA
                // The name comes from the match's other user first, then from the swiped profile,
                // and finally from the formatted customer id.
                val otherName = other?.profile?.displayName ?: profile.profile?.displayName ?: formatCustomerId(profile.customerId)

                // Prepend to the cached matches list, dropping any older copy of this match.
                val matchesList = MatchesCache.items ?: emptyList()
                // For example, a cache of [m2, m5] with a new match m5 becomes [m5, m2], so the
                // list holds no duplicate of this match and puts it first.
                MatchesCache.items =
                    listOf(matchDto) + matchesList.filter { it.id != matchDto.id }

                // Mark the match unseen and refresh the nav badges.
                val context = fragment.requireContext()
                SeenMatchesPrefs.markUnseen(context, matchDto.id)
                (fragment.activity as? HomeActivity)?.refreshBottomNavBadges()

                // Show the celebration dialog on this fragment
                MatchCelebrationDialog(
                    otherUserId = profile.id,
                    otherName = otherName,
                    otherAvatarUrl = other?.profile?.photos?.firstOrNull() ?: profile.profile?.photos?.firstOrNull(),
                    myAvatarUrl = MyProfileCache.profile?.profile?.photos?.firstOrNull(),
                    subtitle = MatchCelebrationDialog.subtitleFor(data.isRematch, otherName),
                ).show(fragment.childFragmentManager, "match_celebration")
            }
        } catch (e: Exception) {
            // Failures after a like are ignored.
        }
    }
}
