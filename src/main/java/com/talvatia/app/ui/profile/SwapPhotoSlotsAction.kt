package com.talvatia.app.ui.profile

/**
 * Nothing is swapped until invoked.
 */
internal fun CompleteProfileActivity.swapPhotoSlotsAction(
    fromSlot: Int,
    slot: Int,
): () -> Unit = {
    swapPhotoSlots(fromSlot, slot)
}
