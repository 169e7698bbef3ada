/*
 * Wraps the fragment as a callback that calls PremiumBottomSheet.showOnce with its child fragment
 * manager, banner pager and the "LIKES_PASS" key.
 */
package com.talvatia.app.ui.profile

import com.talvatia.app.ui.plans.PremiumBottomSheet

internal class ShowLikesPassSheet(private val fragment: ProfileFragment) : () -> Unit {
    override fun invoke() = PremiumBottomSheet.showOnce(
        fragment.childFragmentManager, fragment.binding.bannerViewPager, "LIKES_PASS",
    )
}
