package com.talvatia.app.ui.common

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talvatia.app.databinding.BottomSheetPhotoSourceBinding
import com.talvatia.app.util.ButtonPressEffect
import com.talvatia.app.util.SheetEntrance
import com.talvatia.app.util.matchNavigationBarToSheet
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that lets the user choose a photo source: Camera or Gallery.
 *
 * Each caller passes its own action for each button, so the actual launch stays with the screen
 * that shows the sheet.
 *
 * The sheet plays its exit via [SheetEntrance.leave] before the chosen action runs.
 */
class PhotoSourceBottomSheet(
    private val onCameraSelected: () -> Unit,
    private val onGallerySelected: () -> Unit
) : BottomSheetDialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this({}, {})

    private var _binding: BottomSheetPhotoSourceBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).also {
            it.matchNavigationBarToSheet()
            SheetEntrance.install(it)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetPhotoSourceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }

        ButtonPressEffect.attachCustom(binding.sourceCameraRow, 0.96f)
        ButtonPressEffect.attachCustom(binding.sourceGalleryRow, 0.96f)

        binding.sourceCameraRow.setOnClickListener { leave { onCameraSelected() } }
        binding.sourceGalleryRow.setOnClickListener { leave { onGallerySelected() } }
        binding.photoSourceCancelButton.setOnClickListener { leave {} }
    }

    /** Plays the sheet's exit animation, then dismisses the sheet and runs [then]. */
    private fun leave(then: () -> Unit) {
        // The cast yields null when no dialog is attached or the dialog is not a
        // BottomSheetDialog.
        SheetEntrance.leave(dialog as? BottomSheetDialog) {
            // The exit can finish after the fragment is removed, so dismiss only while added.
            // State loss is allowed for late clicks. The chosen action runs either way.
            if (isAdded) dismissAllowingStateLoss()
            then()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drop the reference so the binding does not outlive the view.
        _binding = null
    }
}
