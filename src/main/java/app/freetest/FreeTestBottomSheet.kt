/*
 * Shows a fixed, expanded bottom sheet for editing an attempts value that arrives prefilled
 * through arguments. When confirmed, it reports the field's raw text to a FreeTestCallback. A
 * checkbox switches the field between typed numeric input and the unlimited string, and locks
 * typing while it is checked.
 */
package app.freetest

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.base.mvp.BaseBottomSheetFragment
import app.online.overview.FreeTestBinding
import utils.ViewUtils
import co.andrea.gmffe.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class FreeTestBottomSheet() : BaseBottomSheetFragment() {

    /**
     * attemptsText goes into arguments so a recreated sheet still reads it.
     */
    constructor(freeTestBottomSheetCallback: FreeTestCallback, attemptsText: String) : this() {
        callback = freeTestBottomSheetCallback
        arguments = bundleOf(PARAM_ATTEMPTS_TEXT to attemptsText)
    }

    /** The host activity's once the system brings the sheet back after rotation or process death. */
    private var callback: FreeTestCallback? = null
        get() = field ?: activity as? FreeTestCallback
    /**
     * orEmpty turns a missing argument into an empty string, so setupViews never sees null.
     */
    private val attemptsText get() = arguments?.getString(PARAM_ATTEMPTS_TEXT).orEmpty()

    companion object {
        private const val PARAM_ATTEMPTS_TEXT = "PARAM_ATTEMPTS_TEXT"
    }

    private lateinit var binding: FreeTestBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        val bottomSheetBehavior = bottomSheetDialog.behavior
        // peekHeight is in pixels; the sheet opens expanded with dragging turned off.
        bottomSheetBehavior.peekHeight = 400
        bottomSheetBehavior.isDraggable = false
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        return bottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FreeTestBinding.inflate(inflater, container, false)
        setupViews()
        return binding.root
    }

    private fun setupViews() {
        if (ViewUtils.hasText(attemptsText)) {
            binding.etAttempts.setText(attemptsText)
        }
        // "Unlimited" attempts lock the field against typing
        if (attemptsText.equals("unlimited", ignoreCase = true)) {
            binding.etAttempts.inputType = InputType.TYPE_NULL
            binding.cbUnlimited.isChecked = true
        } else {
            binding.etAttempts.inputType = InputType.TYPE_CLASS_NUMBER
            binding.cbUnlimited.isChecked = false
        }
        // A click listener rather than a checked-change listener, so setting isChecked above does
        // not run onUnlimitedToggled.
        binding.cbUnlimited.setOnClickListener(this::onUnlimitedToggled)
        binding.btnSave.setOnClickListener(this::onConfirmClicked)
        binding.ivClose.setOnClickListener(this::onCancelClicked)
    }

    /**
     * Reads the box after the click has toggled it. Unchecking empties the field rather than
     * restoring an earlier number.
     */
    private fun onUnlimitedToggled(view: View?) {
        if (binding.cbUnlimited.isChecked) {
            binding.etAttempts.inputType = InputType.TYPE_NULL
            binding.etAttempts.setText(getString(R.string.unlimited))
        } else {
            binding.etAttempts.inputType = InputType.TYPE_CLASS_NUMBER
            binding.etAttempts.setText("")
        }
        ViewUtils.moveCursorToEnd(binding.etAttempts)
    }

    /**
     * The text is passed without parsing: digits, the unlimited string, or an empty string if the
     * field was cleared.
     */
    private fun onConfirmClicked(view: View?) {
        callback?.onAttemptsConfirmed(binding.etAttempts.text.toString())
        dismiss()
    }

    private fun onCancelClicked(view: View?) {
        dismiss()
    }
}
