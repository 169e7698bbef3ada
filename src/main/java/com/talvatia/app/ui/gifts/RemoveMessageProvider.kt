/*
 * Returns the same confirmation text for every gift and ignores the argument.
 */
package com.talvatia.app.ui.gifts

import com.talvatia.app.network.GiftDto

internal object RemoveMessageProvider : (GiftDto) -> String {
    override fun invoke(gift: GiftDto) =
        "Remove this gift from your list? \uD83D\uDDD1\uFE0F\nOnly you stop seeing it."
}
