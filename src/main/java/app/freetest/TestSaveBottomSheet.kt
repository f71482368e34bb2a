/*
 * Shows an expanded, non-draggable confirmation sheet after a test is saved, and switches the
 * title to the edited message when isEdited is set. The done button and the close icon behave the
 * same way: each dismisses the sheet and then calls onTestSaved, so the host gets one event either
 * way.
 */
package app.freetest

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.base.mvp.BaseBottomSheetFragment
import app.online.overview.TestSaveBinding
import co.andrea.gmffe.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class TestSaveBottomSheet() : BaseBottomSheetFragment() {

    /**
     * isEdited goes into arguments so the title choice survives re-creation.
     */
    constructor(callback: Callback, isEdited: Boolean) : this() {
        this.callback = callback
        arguments = bundleOf(PARAM_IS_EDITED to isEdited)
    }

    /** The host activity's once the system brings the sheet back after rotation or process death. */
    private var callback: Callback? = null
        get() = field ?: activity as? Callback
    /**
     * A missing key gives false from getBoolean, and the elvis covers a null bundle.
     */
    private val isEdited get() = arguments?.getBoolean(PARAM_IS_EDITED) ?: false

    interface Callback {
        fun onTestSaved()
    }

    companion object {
        private const val PARAM_IS_EDITED = "PARAM_IS_EDITED"
    }

    private lateinit var testSaveBinding: TestSaveBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        val bottomSheetBehavior = bottomSheetDialog.behavior
        bottomSheetBehavior.peekHeight = 400
        bottomSheetBehavior.isDraggable = false
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        return bottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        testSaveBinding = TestSaveBinding.inflate(inflater, container, false)
        setupViews()
        return testSaveBinding.root
    }

    private fun setupViews() {
        testSaveBinding.btnDone.setOnClickListener(this::onSaveClicked)
        testSaveBinding.ivClose.setOnClickListener(this::onCancelClicked)
        // Only the edited case sets the title; otherwise the layout's own text stays.
        if (isEdited) {
            testSaveBinding.tvTitle.text = getString(R.string.test_edited_successfully)
        }
    }

    /**
     * The callback is called after dismiss has been requested.
     */
    private fun onSaveClicked(view: View?) {
        dismiss()
        callback?.onTestSaved()
    }

    private fun onCancelClicked(view: View?) {
        dismiss()
        callback?.onTestSaved()
    }
}
