/*
 * Decides what a tap on the message button does. It asks the server for message permission and
 * shows the denial dialog when permission is missing or refused. Otherwise it joins the
 * conversation and opens the chat with the activity's last display name and photo. Network errors
 * become a toast, and the button is set enabled again in every outcome, cancellation included.
 */
package com.talvatia.app.ui.profile

import android.widget.ImageView
import android.widget.Toast
import com.talvatia.app.ui.chat.ChatActivity
import com.talvatia.app.util.MediaUrl
import com.talvatia.app.util.showMessageDenialDialog
import kotlinx.coroutines.CancellationException

internal class ViewProfileMessageAction(
    private val activity: ViewProfileActivity,
    private val userId: String,
    private val button: ImageView,
) {
    suspend fun run() {
        try {
            // Ask the server whether messaging is allowed before opening the chat.
            val perm = activity.chatRepository.getMessagePermission(userId).body()?.data
            // A missing body or data counts as a refusal, and the dialog then gets a null reason.
            if (perm == null || !perm.canMessage) {
                showMessageDenialDialog(
                    activity,
                    activity.supportFragmentManager,
                    perm?.reason,
                    button,
                    userId,
                    activity.lastDisplayName,
                )
            } else {
                val response = activity.chatRepository.joinConversation(userId)
                // If the join response carries no conversation, no chat opens and no message is
                // shown.
                response.body()?.data?.let { conversation ->
                    activity.startActivity(
                        ChatActivity.intent(
                            activity,
                            conversation.id,
                            activity.lastDisplayName,
                            MediaUrl.resolve(activity.lastPhotoUrl),
                            userId,
                        ),
                    )
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(activity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
        } finally {
            button.isEnabled = true
        }
    }
}
