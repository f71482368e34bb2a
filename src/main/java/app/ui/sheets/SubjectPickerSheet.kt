/*
 * Shows a bottom sheet that reuses the category layout and CategoryViewModel to let the user pick
 * subjects, which are laid out as wrapping items by a FlexboxLayoutManager. As in
 * CategoryPickerSheet, onCreateView obtains the view model, subscribes to its list and submit
 * states and calls initialize. List results go to SubjectAdapter together with the view model's
 * selected subject ids, and a successful submit dismisses the sheet and then fires onTimerElapsed.
 * Unlike the other sheets, this dialog can still be cancelled by back or an outside touch, only
 * dragging is disabled, and closing never fires the callback.
 */
package app.ui.sheets

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import co.andrea.gmffe.R
import app.base.mvp.BaseBottomSheetFragment
import app.base.mvp.Resource
import app.base.mvp.ViewModelFactory
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import app.wellenia.presenter.CardTimerListener
import app.online.overview.DialogSheetBinding
import co.valmera.app.ui.adapters.SubjectAdapter
import co.valmera.app.ui.base.ResourceStatus
import category.CategoryViewModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class SubjectPickerSheet(
    private val deeplinkModel: DeeplinkModel?,
    private val vmFactory: ViewModelFactory,
    private val categoryCallback: CardTimerListener
) : BaseBottomSheetFragment() {

    private var adapter: SubjectAdapter? = null
    private lateinit var binding: DialogSheetBinding
    private lateinit var viewModel: CategoryViewModel

    /**
     * SUCCESS with null data only hides the spinner, while an empty list is still passed to the
     * adapter; ERROR only hides the spinner and fires no callback, unlike CategoryPickerSheet.
     */
    private fun handleSubjects(resource: Resource<*>) {
        when (resource.status()) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                val list = resource.data() as ArrayList<SubjectItem>?
                list?.let {
                    // selectedSubjectIds is read again on every list update, so the adapter gets
                    // the view model's current ids with each new list.
                    adapter?.updateItems(it, viewModel.selectedSubjectIds())
                }
            }

            ResourceStatus.ERROR -> hideLoading()
            else -> {}
        }
    }

    /**
     * Only non-null data closes the sheet; dismiss comes before the callback, the reverse order of
     * CategoryPickerSheet.
     */
    private fun handleSubmitState(resource: Resource<*>) {
        when (resource.status()) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                val msg = resource.data() as String?
                if (msg != null) {
                    dismiss()
                    categoryCallback.onTimerElapsed()
                }
            }

            ResourceStatus.ERROR -> hideLoading()
            else -> {}
        }
    }

    private fun onDoneClicked(view: View) {
        // Submits even with nothing selected, since adapter?.selectedItem() may be null, and the
        // second argument is always null here.
        viewModel.submit(deeplinkModel, null, adapter?.selectedItem())
    }

    /**
     * A plain dismiss; no callback fires.
     */
    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun observeViewModel() {
        viewModel.listState().observe(this) { handleSubjects(it) }
        viewModel.submitState().observe(this) { handleSubmitState(it) }
    }

    private fun setupViews() {
        viewModel.initialize(deeplinkModel)
        // Title and subtitle of the shared layout are set here because the same layout also serves
        // the category sheet.
        binding.tvTitle.text = getString(R.string.choose_your_subject)
        binding.tvSubtitle.visibility = View.VISIBLE
        // Padding of 12sdp on all four sides is applied only when a context is attached.
        val pad = context?.resources?.getDimensionPixelSize(com.intuit.sdp.R.dimen._12sdp)
        if (pad != null) {
            binding.recyclerView.setPadding(pad, pad, pad, pad)
        }
        // Row direction with wrapping and start alignment lets subject items flow across several
        // lines instead of one per row.
        val layoutManager = FlexboxLayoutManager(requireContext())
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.FLEX_START
        binding.recyclerView.layoutManager = layoutManager
        adapter = SubjectAdapter(arrayListOf())
        binding.recyclerView.adapter = adapter
        binding.btnDone.setOnClickListener { onDoneClicked(it) }
        binding.btnClose.setOnClickListener { onCloseClicked(it) }
    }

    /**
     * Only dragging and the expanded state are set, so the dialog keeps its default cancel
     * behaviour.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.behavior.isDraggable = false
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogSheetBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this, vmFactory)[CategoryViewModel::class.java]

        observeViewModel()
        setupViews()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
