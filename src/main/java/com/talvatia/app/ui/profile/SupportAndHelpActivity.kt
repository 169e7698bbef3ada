package com.talvatia.app.ui.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.talvatia.app.R
import com.talvatia.app.data.ContentRepository
import com.talvatia.app.databinding.ActivitySupportAndHelpBinding
import com.talvatia.app.network.NotificationDto
import com.talvatia.app.network.SocketManager
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.ui.common.ConfirmActionBottomSheet
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.SupportActivityPrefs
import com.talvatia.app.util.startActivityWithFade
import com.google.gson.Gson
import io.socket.emitter.Emitter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Support & Help. Shows the contact-support form (subject + message + send
 * button); the "My Requests" row is the history entry point.
 *
 * A badge next to "My Requests" signals there's something worth checking.
 * It is shown two ways working together:
 *   1. A live socket listener while this screen is open — catches a support
 *      reply arriving at this exact moment without a refresh.
 *   2. A local flag (SupportActivityPrefs) written when the user sends a
 *      ticket or a reply arrives — so the badge reappears on the next open
 *      of this screen, even if the live listener missed it.
 */
class SupportAndHelpActivity : BaseActivity() {
    private val repository = ContentRepository()
    private lateinit var binding: ActivitySupportAndHelpBinding
    
    private var supportEmail: String? = null
    private var supportWhatsapp: String? = null
    private var liveReplyListener: Emitter.Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySupportAndHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.supportSendButton.setOnClickListener { submitTicket() }
        // Until contact info loads, both values are null and these taps do nothing.
        binding.supportEmailRow.setOnClickListener { supportEmail?.let { openEmail(it) } }
        binding.supportWhatsappRow.setOnClickListener { supportWhatsapp?.let { openWhatsapp(it) } }
        
        binding.myRequestsRow.setOnClickListener {
            // onResume refreshes the badge visibility once the user comes
            // back from the history screen.
            startActivityWithFade(this, SupportTicketHistoryActivity.intent(this))
        }

        loadContactInfo()
        listenForLiveReplies()
    }

    override fun onResume() {
        super.onResume()
        // Show or hide the badge based on the current stored flag.
        binding.myRequestsBadge.visibility = if (SupportActivityPrefs.hasActivity(this)) View.VISIBLE else View.GONE
    }

    private fun listenForLiveReplies() {
        val listener = Emitter.Listener { args ->
            val payload = args.firstOrNull() as? JSONObject ?: return@Listener
            val dto = try { Gson().fromJson(payload.toString(), NotificationDto::class.java) } catch (e: Exception) { return@Listener }
            if (dto.type != "SUPPORT_TICKET_REPLY") return@Listener
            // Socket.IO calls listeners off the main thread, so the flag write and the badge
            // change are posted to the UI thread.
            runOnUiThread {
                SupportActivityPrefs.markActivity(this)
                binding.myRequestsBadge.visibility = View.VISIBLE
            }
        }
        // The listener is kept so onDestroy can remove this exact instance. Otherwise it would
        // stay on the shared socket and touch the binding of a destroyed screen.
        liveReplyListener = listener
        SocketManager.connect().on("notification:new", listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        liveReplyListener?.let { SocketManager.connect().off("notification:new", it) }
    }

    private fun loadContactInfo() {
        lifecycleScope.launch {
            try {
                // A response with no body or no data leaves both values null, so both contact rows
                // end up hidden.
                val contact = repository.getContactInfo().body()?.data
                supportEmail = contact?.email
                supportWhatsapp = contact?.whatsapp
                
                if (!supportEmail.isNullOrBlank()) {
                    binding.supportEmailText.text = supportEmail
                } else {
                    binding.supportEmailRow.visibility = View.GONE
                }

                if (!supportWhatsapp.isNullOrBlank()) {
                    binding.supportWhatsappText.text = supportWhatsapp
                    binding.supportWhatsappRow.visibility = View.VISIBLE
                } else {
                    binding.supportWhatsappRow.visibility = View.GONE
                }
            } catch (e: Exception) {
                binding.supportEmailRow.visibility = View.GONE
                binding.supportWhatsappRow.visibility = View.GONE
            }
        }
    }

    private fun submitTicket() {
        // Input is trimmed, so whitespace alone counts as empty.
        val subject = binding.supportSubjectInput.text?.toString()?.trim().orEmpty()
        val message = binding.supportMessageInput.text?.toString()?.trim().orEmpty()
        if (subject.isEmpty() || message.isEmpty()) {
            Toast.makeText(this, "Please fill in both a subject and a message", Toast.LENGTH_SHORT).show()
            return
        }

        // Ask for an explicit confirmation before the ticket is sent.
        hideKeyboard()
        binding.supportSubjectInput.clearFocus()
        binding.supportMessageInput.clearFocus()
        // The sheet opens 250 ms after the keyboard is asked to hide, so the two do not overlap on
        // screen.
        binding.root.postDelayed({
            ConfirmActionBottomSheet(
                message = "Send “$subject” to our support team?",
                confirmText = "Yes, Send",
                cancelText = "Keep Editing",
                iconRes = R.drawable.check_circle_icon,
                onConfirm = { sendTicket(subject, message) }
            ).show(supportFragmentManager, "confirm_send_ticket")
        }, 250L)
    }

    internal fun sendTicket(subject: String, message: String) {
        // This blocks a second submit while one is in flight. The button is enabled again only on
        // failure or after the success animation.
        binding.supportSendButton.isEnabled = false
        lifecycleScope.launch {
            try {
                // An error status is handled like a thrown call, so the form keeps the typed ticket.
                val response = repository.submitSupportTicket(subject, message)
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")

                // Sending counts as support activity, so the stored flag keeps
                // the badge showing on this screen's next open.
                SupportActivityPrefs.markActivity(this@SupportAndHelpActivity)
                binding.myRequestsBadge.visibility = View.VISIBLE
                playSendSuccess()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@SupportAndHelpActivity, "Couldn't reach the server", Toast.LENGTH_SHORT).show()
                binding.supportSendButton.isEnabled = true
            }
        }
    }

    private fun playSendSuccess() {
        binding.supportSendButton.text = "Sent ✓"
        ButtonPressEffect.playClickBounce(
            view = binding.supportSendButton,
            scale = 0.92f,
            shrinkDuration = 140L,
            growDuration = 260L,
            onComplete = {
                binding.supportSendButton.postDelayed({
                    // The form is cleared 550 ms after the bounce hands over, and the button is
                    // reset for another ticket.
                    closeFormSmoothly()
                    binding.supportSendButton.text = "Send Message"
                    binding.supportSendButton.isEnabled = true
                }, 550L)
            }
        )
    }

    private fun closeFormSmoothly() {
        hideKeyboard()
        binding.supportSubjectInput.clearFocus()
        binding.supportMessageInput.clearFocus()
        
        // Animate the form while its fields are cleared
        TransitionManager.beginDelayedTransition(
            binding.supportFormCard as ViewGroup,
            AutoTransition().setDuration(260)
        )
        // These clears must come after beginDelayedTransition. Changes made before it are not
        // animated.
        binding.supportSubjectInput.text?.clear()
        binding.supportMessageInput.text?.clear()
    }

    private fun hideKeyboard() {
        (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    private fun openEmail(address: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
        // If no app handles the intent, startActivity throws and a toast is shown instead.
        try { startActivity(intent) } catch (e: Exception) {
            Toast.makeText(this, "No email app found", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openWhatsapp(number: String) {
        // The stored number goes into the wa.me path exactly as received, with no reformatting.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$number"))
        try { startActivity(intent) } catch (e: Exception) {
            Toast.makeText(this, "WhatsApp isn't installed", Toast.LENGTH_SHORT).show()
        }
    }
}
