package com.talvatia.app.ui.discovery

import android.os.SystemClock
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talvatia.app.adapter.DiscoveryCardAdapter
import com.talvatia.app.adapter.cardPhotoOverrideSize
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.DiscoveryUiState
import com.talvatia.app.databinding.BottomSheetProfileDetailBinding
import com.talvatia.app.network.model.chat.MessagePermissionDto
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.util.MediaUrl
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import androidx.fragment.app.Fragment
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class DiscoveryFragment : Fragment() {

    // ── Repository ────────────────────────────────────────────────────────────
    private val repository = DiscoveryRepository()
    private val chatRepository = ChatRepository()

    // ── Card stack ────────────────────────────────────────────────────────────
    private lateinit var manager: CardStackLayoutManager
    private lateinit var adapter: DiscoveryCardAdapter

    internal var isBlockDismissal = false

    /** Uptime of the last detail sheet open; debounces rapid repeated opens. */
    private var lastDetailsOpenAt = 0L

    /** Message permission per profile id; a null value means the fetch returned no data. */
    private val messagePermissionCache = mutableMapOf<String, MessagePermissionDto?>()

    /** Profile ids whose message permission is currently being fetched. */
    private val messagePermissionInFlight = mutableSetOf<String>()

    /**
     * Open "Show More Details" for a profile.
     *
     * If the message permission for the profile is already cached, the sheet opens
     * with it right away. Otherwise the permission is fetched and the sheet waits at
     * most 250 ms for it: if it has returned by then, the sheet opens with it and it
     * is cached. If it is still in flight, the sheet opens without it and the result
     * is cached once the slow call returns.
     */
    private fun openProfileDetailSheet(profile: ProfileResponse) {
        // Showing a DialogFragment after state is saved throws, so the open is skipped instead.
        if (childFragmentManager.isStateSaved) return
        childFragmentManager.findFragmentByTag("profile_detail")?.let { existing ->
            val dialog = (existing as? DialogFragment)
            // A sheet that is tagged but whose Dialog is not created yet (null) still counts as
            // open; only one being removed or already hidden lets a new one through.
            if (dialog?.isRemoving == false && dialog.dialog?.isShowing != false) return
        }

        val now = SystemClock.uptimeMillis()
        // Opens closer together than 450 ms are dropped, e.g. open at 1000, tap at 1300 ignored,
        // tap at 1450 allowed. Uptime is used so wall-clock changes cannot skew it.
        if (now - lastDetailsOpenAt < 450L) return
        lastDetailsOpenAt = now

        DiscoveryUiState.hasOpenedDetailsTray = true
        cancelPeekNudge()

        // The sheet can send the very first message: patch the local cache so
        // this card flips its state instantly, and the next open skips the
        // permission fetch+timeout entirely.
        val onMessageSent: () -> Unit = {
            messagePermissionCache[profile.id] =
                MessagePermissionDto(canMessage = false, reason = "AWAITING_ACCEPT")
            applyCanMessageFromCache()
        }

        // Permission already cached (user opened details before) — instant, no race.
        if (messagePermissionCache.containsKey(profile.id)) {
            // Null is a valid cached value here (no data), which is why presence is tested with
            // containsKey.
            val cached = messagePermissionCache[profile.id]
            ProfileDetailBottomSheet(
                profile,
                cached,
                { swipeTopCard(manager, Direction.Right) },
                { swipeTopCard(manager, Direction.Left) },
                { isBlockDismissal = true
                    swipeTopCard(manager, Direction.Left) },
                onMessageSent,
            ).show(childFragmentManager, "profile_detail")
            return
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Give the permission fetch a short head start before opening the sheet.
            val fetch = async {
                try {
                    chatRepository.getMessagePermission(profile.id).body()?.data
                } catch (_: Exception) { null }
            }
            // A null here means either the 250 ms budget ran out or the call returned no data. The
            // timeout only stops waiting; the deferred keeps running in the launch scope.
            val permission = withTimeoutOrNull(250L) { fetch.await() }
            // Checked again because the fragment may have been detached or saved state while
            // suspended.
            if (!isAdded || childFragmentManager.isStateSaved) return@launch

            // Permission not back within the budget: open the sheet now and
            // cache the result once the slow call lands.
            if (permission == null) {
                // Only a non-null late result is cached, so a failed or empty fetch leaves no
                // entry and the next open fetches again. Prefetch, by contrast, caches null.
                launch {
                    fetch.await()?.let { messagePermissionCache[profile.id] = it }
                }
            } else {
                messagePermissionCache[profile.id] = permission
            }
            ProfileDetailBottomSheet(
                profile,
                permission,
                { swipeTopCard(manager, Direction.Right) },
                { swipeTopCard(manager, Direction.Left) },
                { isBlockDismissal = true
                    swipeTopCard(manager, Direction.Left) },
                onMessageSent,
            ).show(childFragmentManager, "profile_detail")
        }
    }

    /** Drops the top card's cached message permission and fetches it again. */
    private fun invalidateTopCardMessagePermission() {
        if (!::manager.isInitialized) return
        val top = manager.topPosition
        if (top in 0 until adapter.itemCount) {
            val id = adapter.profileAt(top).id
            // Removed first because prefetch does nothing for an id that is already cached.
            messagePermissionCache.remove(id)
            prefetchMessagePermission(top)
        }
    }

    /** Inflates the detail sheet layout once on a background thread to warm it up. */
    private fun warmDetailsTray() {
        // The flag lives in the companion, so warm-up runs at most once per process across
        // fragment instances.
        if (detailsTrayWarmed) return
        detailsTrayWarmed = true
        val inflater = requireActivity().layoutInflater.cloneInContext(requireActivity())
        Thread {
            // The inflated binding is discarded and any failure is swallowed; this is best-effort.
            runCatching { BottomSheetProfileDetailBinding.inflate(inflater, null, false) }
        }.apply { priority = Thread.MIN_PRIORITY }.start()
    }

    /** Warms the messaging-capability cache for one card (no-op if present). */
    private fun prefetchMessagePermission(position: Int) {
        if (position !in 0 until adapter.itemCount) return
        val id = adapter.profileAt(position).id
        // add() returns false when a fetch for this id is already running, so concurrent fetches
        // are not duplicated.
        if (messagePermissionCache.containsKey(id) || !messagePermissionInFlight.add(id)) return

        viewLifecycleOwner.lifecycleScope.launch {
            val result = try {
                chatRepository.getMessagePermission(id).body()?.data
            } catch (_: Exception) { null }
            // Cleared before the isAdded check so the id never stays marked as in flight.
            messagePermissionInFlight.remove(id)
            if (!isAdded) return@launch

            messagePermissionCache[id] = result
        }
    }

    /**
     * Pre-decode the first few cards' first photos so the first swipe is
     * instant. Glide stores resized bitmaps in its shared MemoryCache and
     * DiskCacheStrategy.ALL also caches the original file, so when the card
     * view binds one of these URLs it resolves from cache instead of the network.
     * Uses [cardPhotoOverrideSize] — the same target size the cards decode at —
     * so the memory-cache keys match. Lookahead is capped at 3.
     */
    private fun preloadTopCardPhotos(profiles: List<ProfileResponse>) {
        val ctx = context ?: return
        // Size the fetch to the card width/height so preloaded bitmaps are Glide-cache hits.
        val (w, h) = cardPhotoOverrideSize(ctx)
        val window = profiles
            .take(3)
        window.forEach { p ->
            val src = p.profile?.photos?.firstOrNull() ?: return@forEach
            // The application context ties the preload to the app lifecycle rather than this
            // fragment's.
            Glide.with(ctx.applicationContext)
                .load(MediaUrl.resolve(src))
                .centerCrop()
                .override(w, h)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload()
        }
    }

    /** Animated swipe of the top card in the given direction. */
    internal fun swipeTopCard(manager: CardStackLayoutManager, direction: Direction) {
        // Snap the overlay to full-strength before the library's own animation
        // kicks off. The animation then carries it off-screen smoothly from here.
        raiseCardAboveTrays()
        val topHolder = topCardHolder()
        topHolder?.updateSwipeOverlay(direction, 1f)
        // Drag stamp + dim mirror that 1f state so the tap matches the drag look.
        updateDragIcon(direction, 1f)
        fireHapticAtThreshold(direction, 1f)
        val setting = SwipeAnimationSetting.Builder()
            .setDirection(direction)
            .setDuration(Duration.Fast.duration)
            .build()
        // Must be set before swipe(), which animates using the manager's current setting.
        manager.setSwipeAnimationSetting(setting)
        binding.cardStackView.swipe()
    }

    companion object {
        @Volatile
        private var detailsTrayWarmed = false
    }
}
