/*
 * Shows a bottom sheet that loads categories through CategoryViewModel, lists them in a
 * CategoryAdapter and submits the one the user picks. onCreateView gets the view model from
 * vmFactory, subscribes to its list and submit states, and then calls initialize with the deeplink
 * model. List results fill the adapter, and a successful submit with non-null data fires
 * onTimerElapsed and dismisses the sheet. Cancelling, outside touches and dragging are turned off,
 * so the sheet closes only through the close button, the back key or a successful submit.
 * closeOnEmpty decides whether an empty list or a manual close also fires the callback, while a
 * load error fires it in every case.
 */
package app.ui.sheets

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.mvp.BaseBottomSheetFragment
import app.base.mvp.Resource
import app.base.mvp.ViewModelFactory
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.courseIn.CategoryItem
import app.wellenia.presenter.CardTimerListener
import app.online.overview.DialogSheetBinding
import co.valmera.app.ui.adapters.CategoryAdapter
import co.valmera.app.ui.base.ResourceStatus
import category.CategoryViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class CategoryPickerSheet(
    private val deeplinkModel: DeeplinkModel?,
    private val vmFactory: ViewModelFactory,
    private val categoryCallback: CardTimerListener,
    private val params: HashMap<String, Any>? = null
) : BaseBottomSheetFragment() {

    // When set, the callback also fires on an empty category list and on closing the sheet.
    private var closeOnEmpty = false

    /**
     * Works before or after the sheet is shown, because closeOnEmpty is read only when a list
     * result arrives or the sheet is closed.
     */
    fun setCloseOnEmpty(closeOnEmpty: Boolean) {
        this.closeOnEmpty = closeOnEmpty
    }

    private var adapter: CategoryAdapter? = null
    private lateinit var binding: DialogSheetBinding
    private lateinit var viewModel: CategoryViewModel

    /**
     * Driven by listState. On SUCCESS with null or empty data the adapter is left as it is, and
     * the callback fires only when closeOnEmpty is true, so with the default false an empty sheet
     * stays open.
     */
    private fun handleCategories(resource: Resource<*>) {
        when (resource.status()) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                if ((resource.data() as Collection<*>?).isNullOrEmpty()) {
                    if (closeOnEmpty) {
                        categoryCallback.onTimerElapsed()
                    }
                } else {
                    adapter?.updateItems(resource.data() as ArrayList<CategoryItem>)
                }
            }

            ResourceStatus.ERROR -> {
                hideLoading()
                // Fires whatever closeOnEmpty is, unlike the empty case, but does not dismiss the
                // sheet.
                categoryCallback.onTimerElapsed()
            }

            else -> {}
        }
    }

    /**
     * A SUCCESS whose data is null, or an ERROR, only hides the spinner and keeps the sheet open,
     * so Done can be pressed again.
     */
    private fun handleSubmitState(resource: Resource<*>) {
        when (resource.status()) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                val msg = resource.data() as String?
                if (msg != null) {
                    // Here the callback runs before dismiss, whereas SubjectPickerSheet dismisses
                    // first.
                    categoryCallback.onTimerElapsed()
                    dismiss()
                }
            }

            ResourceStatus.ERROR -> hideLoading()
            else -> {}
        }
    }

    /**
     * Only KEYCODE_BACK is consumed and routed to dismissSheet; other keys return false so the
     * dialog handles them as usual.
     */
    private fun onBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissSheet()
            return true
        }
        return false
    }

    /**
     * Nothing happens when no item is selected; otherwise submit gets the item's id and null as
     * the third argument, the reverse of SubjectPickerSheet's call.
     */
    private fun onDoneClicked(view: View) {
        val selected = adapter?.selectedItem()
        if (selected != null) {
            viewModel.submit(deeplinkModel, selected.id, null)
        }
    }

    private fun onCloseClicked(view: View) {
        dismissSheet()
    }

    /**
     * Shared by the close button and the back key; it dismisses first and then notifies only when
     * closeOnEmpty is true.
     */
    private fun dismissSheet() {
        dismiss()
        if (closeOnEmpty)
            categoryCallback.onTimerElapsed()
    }

    private fun observeViewModel() {
        // Both observers use the fragment itself as lifecycle owner and are added on each
        // onCreateView call.
        viewModel.listState().observe(this) { handleCategories(it) }
        viewModel.submitState().observe(this) { handleSubmitState(it) }
    }

    private fun setupViews() {
        viewModel.initialize(deeplinkModel)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        // Starts with an empty list that handleCategories fills after loading; params, possibly
        // null, is passed through unchanged.
        adapter = CategoryAdapter(arrayListOf(), params)
        binding.recyclerView.adapter = adapter
        binding.btnDone.setOnClickListener { onDoneClicked(it) }
        binding.btnClose.setOnClickListener { onCloseClicked(it) }
    }

    /**
     * Opens fully expanded with cancel, outside-touch cancel and dragging all disabled.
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
        binding = DialogSheetBinding.inflate(inflater, container, false)
        // Keyed to this fragment, so the same CategoryViewModel instance is returned if the view
        // is created again.
        viewModel = ViewModelProvider(this, vmFactory)[CategoryViewModel::class.java]

        observeViewModel()
        setupViews()

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
