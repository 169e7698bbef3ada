/*
 * Returns a lambda that launches nothing until run, then launches pickImages when multi is true,
 * otherwise pickImage, with the request.
 */
package com.talvatia.app.ui.profile

import androidx.activity.result.PickVisualMediaRequest

internal fun CompleteProfileActivity.pickPhotoAction(
    multi: Boolean,
    request: PickVisualMediaRequest,
): () -> Unit = {
    (if (multi) pickImages else pickImage).launch(request)
}
