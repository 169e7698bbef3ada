package com.talvatia.app.ui.profile

/**
 * Nothing is swapped until invoked; a null fromSlot is passed to swapPhotoSlots unchanged.
 */
internal fun CompleteProfileActivity.SwapPhotoSlotsAction(
    fromSlot: Int?,
    slot: Int,
): () -> Unit = {
    swapPhotoSlots(fromSlot, slot)
}
