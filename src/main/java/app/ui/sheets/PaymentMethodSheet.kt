/*
 * Shows a non-cancellable bottom sheet that lists the payment methods given to its constructor and
 * reports the choice through PaymentMethodCallback. Every exit, whether back key, close button or
 * tapping a method, goes through dismissAndNotify, so onSheetDismissed fires on each one. On a
 * selection it fires before onMethodSelected. There is no view model; the list is fixed when the
 * sheet is constructed.
 */
package app.ui.sheets

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.mvp.BaseBottomSheetFragment
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import app.wellenia.presenter.PaymentMethodCallback
import app.online.overview.DialogPaymentMethodsBinding
import co.valmera.app.ui.adapters.PaymentMethodAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class PaymentMethodSheet(
    private val callback: PaymentMethodCallback,
    private val items: ArrayList<GatewayMethodModel>?
) : BaseBottomSheetFragment() {

    private lateinit var binding: DialogPaymentMethodsBinding
    private lateinit var adapter: PaymentMethodAdapter

    /**
     * Shared by the back key, the close button and item taps; it dismisses and then calls
     * onSheetDismissed.
     */
    private fun dismissAndNotify() {
        dismiss()
        callback.onSheetDismissed()
    }

    /**
     * Only KEYCODE_BACK is consumed; other keys return false.
     */
    private fun onBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAndNotify()
            return true
        }
        return false
    }

    private fun onCloseClicked(view: View) {
        dismissAndNotify()
    }

    private fun setupRecycler() {
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        // With a null list no adapter is created or attached, so the recycler stays empty and only
        // the close button does anything.
        items?.let { list ->
            adapter = PaymentMethodAdapter(list) { method ->
                dismissAndNotify()
                // Runs after the sheet is dismissed and onSheetDismissed has fired, so the caller
                // learns of the dismissal before the chosen method.
                callback.onMethodSelected(method)
            }
            binding.recyclerView.adapter = adapter
        }
        binding.btnClose.setOnClickListener { onCloseClicked(it) }
    }

    /**
     * Same locked setup as CategoryPickerSheet: no cancel, outside touch or drag, and it opens
     * expanded.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setCancelable(false)
        dialog.setOnKeyListener { d, keyCode, event -> onBackKey(d, keyCode, event) }
        dialog.setCanceledOnTouchOutside(false)
        dialog.behavior.isDraggable = false
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogPaymentMethodsBinding.inflate(inflater, container, false)
        setupRecycler()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
