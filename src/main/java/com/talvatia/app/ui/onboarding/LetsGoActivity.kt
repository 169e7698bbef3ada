/*
 * Shows an onboarding screen with back and continue buttons, and starts background requests that
 * fill a shared lookup cache. onCreate inflates the view binding, makes back finish the activity
 * and continue open RelationshipIntentActivity through startActivityWithFade, then calls the
 * prefetch. Each of twelve lookup lists is handed to LookupsCache.getOrFetch under its own string
 * key, each in a separate IO coroutine.
 */
package com.talvatia.app.ui.onboarding

import android.content.Intent
import android.os.Bundle
import com.talvatia.app.data.LookupRepository
import com.talvatia.app.data.LookupsCache
import com.talvatia.app.databinding.ActivityLetsGoBinding
import com.talvatia.app.ui.common.OnboardingBaseActivity
import com.talvatia.app.util.startActivityWithFade
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LetsGoActivity : OnboardingBaseActivity() {

    private lateinit var binding: ActivityLetsGoBinding
    /**
     * Created with each activity instance and captured by every fetch lambda in
     * prefetchUpcomingLookups.
     */
    private val lookupRepository = LookupRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLetsGoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Back only finishes this activity and starts no other.
        binding.backButton.setOnClickListener { finish() }

        binding.letsGoButton.setOnClickListener {
            startActivityWithFade(this, Intent(this, RelationshipIntentActivity::class.java))
        }

        // Start warming lookup caches in the background.
        prefetchUpcomingLookups()
    }

    /**
     * Fire-and-forget prefetch. Uses [GlobalScope] rather than a lifecycle
     * scope, so the requests are not cancelled when this activity finishes.
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun prefetchUpcomingLookups() {
        // Each key names a cache entry. Its lambda maps a null body or null data to an empty list,
        // so a response with no body yields emptyList() rather than a null-pointer failure.
        val fetches = listOf<Pair<String, suspend () -> List<String>>>(
            "lookingFor" to { lookupRepository.getLookingFor().body()?.data ?: emptyList() },
            "maritalStatuses" to { lookupRepository.getMaritalStatuses().body()?.data ?: emptyList() },
            "educationLevels" to { lookupRepository.getEducationLevels().body()?.data ?: emptyList() },
            "incomeRanges" to { lookupRepository.getIncomeRanges().body()?.data ?: emptyList() },
            "religions" to { lookupRepository.getReligions().body()?.data ?: emptyList() },
            "languages" to { lookupRepository.getLanguages().body()?.data ?: emptyList() },
            "personalityTraits" to { lookupRepository.getPersonalityTraits().body()?.data ?: emptyList() },
            "drinkingHabits" to { lookupRepository.getDrinkingHabits().body()?.data ?: emptyList() },
            "smokingHabits" to { lookupRepository.getSmokingHabits().body()?.data ?: emptyList() },
            "hobbies" to { lookupRepository.getHobbies().body()?.data ?: emptyList() },
            "pets" to { lookupRepository.getPets().body()?.data ?: emptyList() },
            "bodyTypes" to { lookupRepository.getBodyTypes().body()?.data ?: emptyList() },
        )
        // Launching one coroutine per key lets the twelve requests run concurrently rather than in
        // sequence. Because each call is inside its own runCatching, one failing request does not
        // stop the others.
        fetches.forEach { (key, fetcher) ->
            GlobalScope.launch(Dispatchers.IO) {
                // Failures are swallowed.
                runCatching { LookupsCache.getOrFetch(key, fetcher) }
            }
        }
    }
}
