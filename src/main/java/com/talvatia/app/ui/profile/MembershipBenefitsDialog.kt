package com.talvatia.app.ui.profile

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talvatia.app.R
import com.talvatia.app.databinding.DialogMembershipBenefitsBinding

/**
 * The membership card opened from the Account Type row of [ManageAccountActivity]: a [title], an
 * optional [subtitle], one row per perk (the Boolean says whether the current plan includes it)
 * and an action button that runs [onAction] and closes the card.
 */
class MembershipBenefitsDialog(
    private val title: String,
    private val subtitle: String?,
    private val perks: List<Pair<String, Boolean>>,
    private val actionText: String,
    private val onAction: () -> Unit,
) : DialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this("", null, emptyList(), "", {})

    private var _binding: DialogMembershipBenefitsBinding? = null
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.TransparentCenterDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setGravity(Gravity.CENTER)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogMembershipBenefitsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }
        binding.membershipDialogTitle.text = title
        binding.membershipDialogSubtitle.text = subtitle
        binding.membershipDialogSubtitle.visibility = if (subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.membershipDialogPerksContainer.removeAllViews()
        val gap = (8 * resources.displayMetrics.density).toInt()
        for ((perk, included) in perks) {
            binding.membershipDialogPerksContainer.addView(TextView(requireContext()).apply {
                text = "${if (included) "✓" else "✕"}  $perk"
                textSize = 15f
                setPadding(0, gap / 2, 0, gap / 2)
            })
        }
        binding.membershipDialogActionButton.text = actionText
        binding.membershipDialogActionButton.setOnClickListener {
            dismissAllowingStateLoss()
            onAction()
        }
        binding.membershipDialogCloseButton.setOnClickListener { dismissAllowingStateLoss() }
        // A tap outside the card (on the full-screen root) closes it; taps on the card stay.
        binding.root.setOnClickListener { dismissAllowingStateLoss() }
        binding.membershipDialogCard.setOnClickListener { }
    }

    override fun onStart() {
        super.onStart()
        // The window fills the screen, so the card gets its width and the root its outside taps.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
