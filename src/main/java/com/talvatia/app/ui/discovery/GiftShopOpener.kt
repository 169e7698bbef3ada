/*
 * Starts the gift flow for a user from a tapped view. First it computes the view's on-screen
 * centre and asks the gift repository whether the user has an address. Without a confirmed
 * address, it shows the address-missing popup at that point. Otherwise it opens the gift category
 * screen when the gender maps to a category, or shows a gender dialog at that point. A failure in
 * either phase ends in a short toast, and cancellation during the first phase is rethrown.
 */
package com.talvatia.app.ui.discovery

import android.view.View
import android.widget.Toast
import com.talvatia.app.ui.gifts.AddressMissingDialog
import com.talvatia.app.ui.gifts.GiftCategoryActivity
import com.talvatia.app.ui.gifts.GiftGenderDialog
import com.talvatia.app.util.genderGiftCategory
import kotlinx.coroutines.CancellationException

/** Address-check, then open the gift category or ask for a gender. "They" when no name. */
class GiftShopOpener(
    private val sourceView: View?,
    private val fragment: DiscoveryFragment,
    private val userId: String,
    private val name: String?,
    private val gender: String?,
) {
    suspend fun process() {
        val popupPoint: Pair<Float, Float>
        val hasAddress: Boolean?
        try {
            val location = IntArray(2) { 0 }
            sourceView?.getLocationOnScreen(location)
            // For example, a view at screen position (100, 400) with size 200×80 gives the centre
            // (200, 440). A null sourceView gives (0, 0).
            popupPoint = (location.getOrElse(0) { 0 }.toFloat() + (sourceView?.width ?: 0) / 2f) to
                (location.getOrElse(1) { 0 }.toFloat() + (sourceView?.height ?: 0) / 2f)
            hasAddress = fragment.giftRepository.hasAddressCached(userId)
        } catch (e: CancellationException) {
            // Rethrowing cancellation stops the coroutine here rather than showing the failure
            // toast.
            throw e
        } catch (e: Exception) {
            reportFailure()
            return
        }
        try {
            // A null result is treated the same as false, so an unknown address also leads to the
            // address-missing popup.
            if (hasAddress != true) {
                AddressMissingDialog(
                    userId,
                    name ?: "They",
                    popupPoint.first,
                    popupPoint.second
                )
                    .show(fragment.childFragmentManager, "address_missing")
                return
            }
            val category = genderGiftCategory(gender)
            if (category != null) {
                fragment.startActivity(
                    GiftCategoryActivity.intent(
                        fragment.requireContext(),
                        userId,
                        category,
                        name
                    )
                )
            } else {
                // This dialog is reached when genderGiftCategory returns null for the given
                // gender.
                GiftGenderDialog(
                    userId,
                    name,
                    popupPoint.first,
                    popupPoint.second
                )
                    .show(fragment.childFragmentManager, "gift_gender")
            }
        } catch (e: Exception) {
            reportFailure()
        }
    }

    /**
     * No toast is shown once the fragment is detached, because requireContext would throw at that
     * point.
     */
    private fun reportFailure() {
        if (!fragment.isAdded) return
        if (fragment.isAdded) Toast.makeText(fragment.requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
    }
}
