package com.talvatia.app.ui.discovery

import android.view.View
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.talvatia.app.adapter.DiscoveryCardAdapter
import com.talvatia.app.data.DiscoveryFeedCache
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.databinding.FragmentDiscoveryBinding
import com.talvatia.app.util.FilterPrefs

class DiscoveryFragment : Fragment() {

    private var _binding: FragmentDiscoveryBinding? = null

    private val repository = DiscoveryRepository()
    private lateinit var adapter: DiscoveryCardAdapter

    // Loads the feed with the saved filters, drops recently swiped profiles and shows the rest.
    private suspend fun fetchAndApplyFeed() {
        try {
            val f = FilterPrefs.load(requireContext(), MyProfileCache.profile?.profile?.gender)
            // With both extras on, ages 25–30 and 40 km are sent as 23–32 and 90 km.
            val ageSlack = if (f.extraAgeRange) 2 else 0
            val distSlack = if (f.extraDistance) 50 else 0
            val (genderParam, genderParam2) = FilterPrefs.genderParams(f)
            // Age is never below 18: minAge 19 with the extra range gives 17, raised to 18.
            val effMinAge = (f.minAge - ageSlack).coerceAtLeast(18)
            val response = repository.getFeed(
                minAge = effMinAge,
                maxAge = f.maxAge + ageSlack,
                distanceKm = f.distanceKm + distSlack,
                genders = genderParam,
                religions = f.religions.joinToString(",").ifBlank { null },
                lookingFor = f.lookingFor.joinToString(",").ifBlank { null },
                verifiedOnly = if (f.verifiedOnly) true else null,
                activeOnly = if (f.activeOnly) true else null,
                educationCsv = f.education.joinToString(",").ifBlank { null },
                bodyTypesCsv = f.bodyTypes.joinToString(",").ifBlank { null },
                maritalCsv = f.maritalStatuses.joinToString(",").ifBlank { null },
                smokingCsv = f.smokingHabits.joinToString(",").ifBlank { null },
                drinkingCsv = f.drinkingHabits.joinToString(",").ifBlank { null },
                incomeRanges = f.incomeRanges.joinToString(",").ifBlank { null },
                petsCsv = f.pets.joinToString(",").ifBlank { null },
                verifiedAddressOnly = if (f.hasAddressOnly) true else null,
                heightMin = if (f.minHeightCm > 120) f.minHeightCm else null,
                heightMax = if (f.maxHeightCm < 220) f.maxHeightCm else null,
                languagesCsv = genderParam2
            )
            // A missing body or data list leaves this null, which takes the error branch below.
            val profiles = response.body()?.data
                ?.filter { it.id !in DiscoveryFeedCache.recentlySwipedIds }
            // The fragment may have been detached while the request was suspended, so stop before
            // touching the context or views; the finally block still runs.
            if (!isAdded) return
            if (response.isSuccessful && profiles != null) {
                // Crossfade from shimmer to the real deck on first load.
                val wasShimmering = _binding?.discoveryShimmer?.root?.isVisible == true
                DiscoveryFeedCache.profiles = profiles
                adapter.submitList(profiles)
                updateEmptyStateForCurrentList()
                prefetchMessagePermission(0)
                warmDetailsTray()
                preloadTopCardPhotos(profiles)
                if (wasShimmering) {
                    binding.cardStackView.alpha = 0f
                    binding.cardStackView.animate().alpha(1f).setDuration(280).start()
                }
            } else {
                if (isAdded) {
                    Toast.makeText(requireContext(), "Couldn't load profiles", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            if (!isAdded) return
            Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
        } finally {
            // Runs on success, error and exception alike, and after the early returns; _binding is
            // null once the view is gone.
            _binding?.discoveryShimmer?.root?.apply {
                stopShimmer()
                isGone = true
            }
        }
    }

    /**
     * Edges are inclusive; hidden or disabled views never count as hit.
     */
    private fun hitOnScreen(v: View, screenX: Float, screenY: Float): Boolean {
        if (!v.isShown || !v.isEnabled) return false
        val loc = IntArray(2)
        v.getLocationOnScreen(loc)
        return screenX >= loc[0] && screenX <= loc[0] + v.width &&
            screenY >= loc[1] && screenY <= loc[1] + v.height
    }
}
