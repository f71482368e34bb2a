/*
 * Shows the student's batches in a paged list fed by BatchesViewModel, with a debounced search
 * box, a popup sort menu, pull-to-refresh and a batch-code dialog. Refresh, reaching the end of
 * the list, a sort choice and search text all call viewModel.fetchBatches with the current query
 * and the shared sortField. The results arrive through LiveData that observeViewModel watches, and
 * handleBatchesResult passes the list and its clear flag to the adapter via showBatches.
 * onCreateView must run before initViews, because it assigns binding, layoutBatchBinding and
 * viewModel, which initViews reads without checks. An app-wide event bus reloads the list whenever
 * a BatchUpdateEvent arrives.
 */
package batches

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.mvp.ApiError
import app.base.mvp.BaseFragment
import app.base.mvp.Resource
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import app.online.overview.FragmentBatchesBinding
import app.online.overview.LayoutBatchBinding
import app.util.DeeplinkNavigator
import dialog.BatchCodeDialog
import events.BatchUpdateEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import listener.DialogTextListener
import utils.ViewUtils
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Lists the student's batches with search, sorting and paging.
 */
class StudentBatchesFragment : BaseFragment() {

    /**
     * Assigned in onAttach, which throws if the host does not implement
     * FragmentInteractionListener, so it is never left null after a successful attach.
     */
    private var listener: FragmentInteractionListener? = null
    private lateinit var binding: FragmentBatchesBinding
    private lateinit var layoutBatchBinding: LayoutBatchBinding
    
    private lateinit var viewModel: BatchesViewModel

    private var batchesAdapter: BatchesAdapter? = null
    /**
     * Holds either "createdAt" or "batchName"; every fetch path passes it to the view model, and
     * it decides which sort label is shown.
     */
    private var sortField: String = "createdAt"
    /**
     * Created in showBatchCodeInput during initViews; before that, showBatchCodeDialog does
     * nothing.
     */
    private var batchCodeDialog: BatchCodeDialog? = null

    private var sortMenu: PopupMenu? = null

    /**
     * Owns the debounced search subscription; setupSearch replaces it and onDestroy disposes it.
     */
    private var disposables: CompositeDisposable? = null
    private var eventSubscription: Disposable? = null
    /**
     * Fed by onQueryTextChange and completed in onDestroy so the debounced stream ends.
     */
    private var searchSubject: PublishSubject<String>? = null

    override fun initViews(view: View) {
        layoutBatchBinding.batchesToolbar.visibility = View.VISIBLE
        // A parent whose ward is in no batch gets a dedicated empty-state message; both branches
        // hide the header, toolbar and info layout until showBatches finds items.
        if (viewModel.isParent() && viewModel.isWardNotInBatch) {
            layoutBatchBinding.batchesInfoLayout.visibility = View.GONE
            layoutBatchBinding.batchesHeader.visibility = View.GONE
            layoutBatchBinding.batchesToolbar.visibility = View.GONE
            layoutBatchBinding.noBatchesText.setText(R.string.your_ward_not_added_to_batch)
        } else {
            layoutBatchBinding.batchesToolbar.visibility = View.GONE
            layoutBatchBinding.batchesHeader.visibility = View.GONE
            layoutBatchBinding.batchesInfoLayout.visibility = View.GONE
            layoutBatchBinding.noBatchesText.setText(R.string.label_no_batches_to_display)
        }

        layoutBatchBinding.batchesRecyclerView.setHasFixedSize(true)
        layoutBatchBinding.batchesRecyclerView.layoutManager = LinearLayoutManager(activity)
        
        // Starts with an empty list; showBatches fills it as pages arrive.
        batchesAdapter = BatchesAdapter(requireContext(), ArrayList())
        batchesAdapter?.setOnBatchClickListener(object : BatchesAdapter.OnBatchClickListener {
            override fun onBatchClick(batch: BatchesListingModel.BatchNew) {
                openBatchDetails(batch)
            }
        })
        layoutBatchBinding.batchesRecyclerView.adapter = batchesAdapter
        layoutBatchBinding.batchesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.layoutManager != null) {
                    // The cast relies on the LinearLayoutManager set a few lines above.
                    val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager)
                        .findLastVisibleItemPosition()
                    recyclerView.adapter?.let { adapter ->
                        if (lastVisibleItemPosition + 1 == adapter.itemCount) {
                            if (!viewModel.isFetching && viewModel.hasMorePages) {
                                viewModel.fetchBatches(
                                    false,
                                    layoutBatchBinding.searchView.query.toString(),
                                    sortField
                                )
                            }
                        }
                    }
                }
            }
        })

        binding.swipeRefreshLayout.setOnRefreshListener {
            // The guard passes only while the layout reports refreshing, which is the state a pull
            // gesture leaves it in when this listener runs.
            if (!isNotRefreshing()) {
                layoutBatchBinding.sortByText.setText(if ("batchName" == sortField) R.string.sort_by_batch_name else R.string.sort_by_recently_added)
                // Guards against a refresh arriving before onCreateView has assigned the view
                // model.
                if (::viewModel.isInitialized) {
                    // Keep a pending query visible by expanding the search view
                    if (!TextUtils.isEmpty(layoutBatchBinding.searchView.query)) {
                        // Expands the collapsed search view so the query being sent with the
                        // refresh stays visible to the user.
                        if (layoutBatchBinding.searchView.isIconified) {
                            layoutBatchBinding.titleLayout.visibility = View.GONE
                            layoutBatchBinding.searchView.isIconified = false
                        }
                    }
                    // A refresh fetches with the query still shown in the search view and keeps
                    // the sort field.
                    viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortField)
                }
            }
        }

        setupSearch()
        setupSortMenu()
        showBatchCodeInput()
        setupClickListeners()
        observeViewModel()
        
        layoutBatchBinding.layoutStudyMaterial.visibility = View.VISIBLE
        layoutBatchBinding.studyMaterialContainer.visibility = View.VISIBLE
        
        // Loads on creation only when the argument flag asks for API work or the fragment is
        // visible, and only if data is not already loaded.
        if ((performApiWork || isVisible) && !isDataLoaded()) {
            loadBatches()
        }
        subscribeToEvents()
    }

    private fun observeViewModel() {
        // Observe batches result
        viewModel.batchesResult.observe(viewLifecycleOwner) { resource ->
            handleBatchesResult(resource)
        }

        // Observe batch action result
        viewModel.batchActionResult.observe(viewLifecycleOwner) { resource ->
            handleBatchActionResult(resource)
        }
    }

    /**
     * Inverts the layout's refreshing state, so it returns true while no refresh spinner is shown.
     */
    override fun isNotRefreshing(): Boolean = !binding.swipeRefreshLayout.isRefreshing

    fun showBatchCodeDialog() {
        // Checking isAdded keeps the same dialog fragment from being shown twice, which the
        // fragment manager would reject.
        if (batchCodeDialog != null && !batchCodeDialog!!.isAdded) {
            batchCodeDialog!!.show(childFragmentManager, BatchCodeDialog.TAG)
        }
    }

    private fun openBatchDetails(batch: BatchesListingModel.BatchNew) {
        // Restores the title and collapses the search view before leaving, so the list screen
        // looks reset on return.
        layoutBatchBinding.titleLayout.visibility = View.VISIBLE
        layoutBatchBinding.searchView.onActionViewCollapsed()
        val intent = Intent(activity, StudentBatchDetailsActivity::class.java)
        // The details screen receives only the batch code, under the "PARAM_BATCH_CODE" key.
        intent.putExtra("PARAM_BATCH_CODE", batch.batchCode)
        startActivity(intent)
    }

    private fun openMaterialScreen() {
        // Only the screen field is set; the navigator also gets the screen type from the view
        // model.
        val deeplinkModel = DeeplinkModel().apply {
            screen = "SCREEN_MATERIAL"
        }
        DeeplinkNavigator.navigate(
            requireContext(),
            deeplinkModel,
            viewModel.screenInfo().getType()
        )
    }

    private fun subscribeToEvents() {
        // Disposing any earlier subscription first keeps repeated initViews calls from stacking
        // several listeners on the bus.
        eventSubscription?.dispose()

        val app = requireActivity().applicationContext as ValmeraApplication
        // Every bus event reaches onBatchUpdateEvent, which ignores all but BatchUpdateEvent.
        eventSubscription = app.eventBus().toObservable()
            .subscribe { obj: Any -> onBatchUpdateEvent(obj) }
    }

    private fun updateBatchCount(totalCount: Int) {
        // -1 is the marker showBatches uses for a missing total; for example, a total of 1 selects
        // the singular plural form, and -1 hides the text.
        if (totalCount != -1) {
            layoutBatchBinding.batchCountText.visibility = View.VISIBLE
            layoutBatchBinding.batchCountText.setText(resources.getQuantityString(R.plurals.x_batch, totalCount, totalCount))
        } else {
            layoutBatchBinding.batchCountText.visibility = View.GONE
        }
    }

    override fun showLoading() {
        binding.swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    private fun setupClickListeners() {
        layoutBatchBinding.sortLayout.setOnClickListener { sortMenu?.show() }
        layoutBatchBinding.layoutStudyMaterial.setOnClickListener { openMaterialScreen() }
        layoutBatchBinding.searchButton.setOnClickListener { onSearchClicked() }
    }

    /**
     * Always requests the first page with an empty query and clear=true, whatever text the search
     * view holds, while keeping the current sort field.
     */
    override fun loadBatches() {
        if (::viewModel.isInitialized) {
            val sortByBatchName = "batchName" == sortField
            if (sortByBatchName) {
                layoutBatchBinding.sortByText.setText(R.string.sort_by_batch_name)
            } else {
                layoutBatchBinding.sortByText.setText(R.string.sort_by_recently_added)
            }
            viewModel.fetchBatches(true, "", sortField)
            showRefreshing(true)
        }
    }

    // ==================== Fragment Lifecycle ====================

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing fast here surfaces a wrong host at attach time rather than later.
        if (context is FragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }

        arguments?.let {
            // A bundle from newInstance lacks this key, so the flag becomes false; only
            // newInstanceWithApiWork can set it to true.
            performApiWork = it.getBoolean("TO_PERFORM_API_WORK", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Bindings are assigned before setupView and the view model lookup so that initViews finds
        // them ready.
        binding = FragmentBatchesBinding.inflate(inflater, container, false)
        val root = binding.root
        layoutBatchBinding = binding.layoutBatch
        setupView(root)
        // Scoped to this fragment, so the view model survives configuration changes as long as the
        // fragment does.
        viewModel = ViewModelProvider(this, viewModelFactory).get(BatchesViewModel::class.java)

        return root
    }

    override fun onDestroy() {
        // Disposes only what is still live; completing the subject ends the debounced search
        // stream as well.
        disposables?.let { if (!it.isDisposed) it.dispose() }
        eventSubscription?.let { if (!it.isDisposed) it.dispose() }
        searchSubject?.onComplete()
        super.onDestroy()
    }

    private fun onSearchClicked() {
        // Expands the search view only if it is collapsed, hiding the title so the two don't
        // overlap.
        if (layoutBatchBinding.searchView.isIconified) {
            layoutBatchBinding.titleLayout.visibility = View.GONE
            layoutBatchBinding.searchView.isIconified = false
        }
    }

    private fun setupView(view: View) {
        // Injection runs before onCreateView reaches ViewModelProvider, which reads
        // viewModelFactory.
        fragmentComponent.inject(this)
        bindViews(view as ViewGroup)
    }

    private fun showBatchCodeInput() {
        batchCodeDialog = BatchCodeDialog.newInstance(
            getString(R.string.enter_batch_code),
            getString(us.zoom.core.R.string.cancel),
            getString(us.zoom.core.R.string.ok),
            getString(R.string.fragment_overview_id_tv_batch_code_text),
            false, null
        )
        if (batchCodeDialog != null) {
            batchCodeDialog!!.setDialogTextListener(object : DialogTextListener {
                override fun onCancel(text: String) {
                    // Clears the text so the next opening of the dialog starts empty.
                    batchCodeDialog?.setText("")
                    batchCodeDialog?.dismiss()
                }

                override fun onSubmit(text: String) {
                    // Empty submissions are ignored and leave the dialog open.
                    if (!TextUtils.isEmpty(text)) {
                        batchCodeDialog?.setText("")
                        dismissKeyboard()
                        // The code is lowercased with the default locale before the lookup; the
                        // outcome returns through batchActionResult and is shown as a toast.
                        viewModel.searchByCode(text.lowercase(Locale.getDefault()))
                        batchCodeDialog?.dismiss()
                    }
                }
            })
        }
    }

    private fun setupSortMenu() {
        // Anchoring to sortLayout makes the menu drop down from the sort control that opens it.
        sortMenu = PopupMenu(activity, layoutBatchBinding.sortLayout).apply {
            this.menuInflater?.inflate(R.menu.menu_batches_sort_student, menu)
        }
        sortMenu?.setOnMenuItemClickListener { item ->
            var handled = false
            // The listener reports handled only for the two sort items; other ids return false.
            if (item.itemId == R.id.sort_option_batch_name || item.itemId == R.id.sort_option_recently_added) {
                handled = true
            }
            when {
                item.itemId == R.id.sort_option_batch_name -> {
                    layoutBatchBinding.sortByText.setText(R.string.sort_by_batch_name)
                    // Choosing the sort already in use only refreshes the label. For example,
                    // picking batch name while sortField is "batchName" sends no request.
                    if (::viewModel.isInitialized && sortField != "batchName") {
                        sortField = "batchName"
                        viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortField)
                    }
                }
                item.itemId == R.id.sort_option_recently_added -> {
                    layoutBatchBinding.sortByText.setText(R.string.sort_by_recently_added)
                    // Switching to recently added refetches from the first page with the current
                    // query.
                    if (::viewModel.isInitialized && sortField != "createdAt") {
                        sortField = "createdAt"
                        viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortField)
                    }
                }
            }
            handled
        }
    }

    private fun setupSearch() {
        val searchPlate = layoutBatchBinding.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(com.otpless.R.color.white))
        // Disposing the old composite before making a new one stops a second setupSearch call from
        // leaving the earlier subscription running.
        disposables?.dispose()
        disposables = CompositeDisposable()
        searchSubject = PublishSubject.create<String>()
        // Typing "abc" in quick bursts sends one request 750 ms after the last keystroke, always
        // with clear=true and the sort field current at that moment; an error ends the stream
        // after printing its trace.
        disposables?.add(
            searchSubject!!
                .debounce(750L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ trimmedText: String ->
                    viewModel.fetchBatches(
                        true, trimmedText, sortField
                    )
                }, { t: Throwable -> t.printStackTrace() })
        )
        // Returning false lets the SearchView carry out its default close after the title is shown
        // again.
        layoutBatchBinding.searchView.setOnCloseListener {
            layoutBatchBinding.titleLayout.visibility = View.VISIBLE
            false
        }

        layoutBatchBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit to the SearchView's default handling; fetching is
                // driven only by text changes.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Every change, including clearing the box, goes to the subject, so an emptied
                // query fetches the unfiltered list after the debounce.
                searchSubject?.onNext(newText)
                return true
            }
        })
        
        layoutBatchBinding.searchView.setOnSearchClickListener { 
            layoutBatchBinding.titleLayout.visibility = View.GONE 
        }

        layoutBatchBinding.searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Collapses only when focus leaves an empty query; a non-empty query stays
                // expanded so the filter remains visible.
                if (layoutBatchBinding.searchView.query.toString().isEmpty()) {
                    layoutBatchBinding.searchView.onActionViewCollapsed()
                    layoutBatchBinding.titleLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Interface for fragment communication with parent activity
     */
    interface FragmentInteractionListener

    companion object {

        /**
         * Sets no API-work flag, so onAttach resolves it to false.
         */
        fun newInstance(batchCode: String?, openTab: String?): StudentBatchesFragment {
            val fragment = StudentBatchesFragment()
            val bundle = Bundle().apply {
                putString("param_batch_code", batchCode)
                putString("param_open_tab", openTab)
            }
            fragment.arguments = bundle
            return fragment
        }

        fun newInstanceWithApiWork(batchCode: String?, openTab: String?, performApiWork: Boolean): StudentBatchesFragment {
            val fragment = StudentBatchesFragment()
            val bundle = Bundle().apply {
                putString("param_batch_code", batchCode)
                putString("param_open_tab", openTab)
                putBoolean("TO_PERFORM_API_WORK", performApiWork)
            }
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * The pair carries the listing and whether to clear the adapter first. A successful result
     * with a null listing is ignored, and an error shows a message only when it is an ApiError
     * with an inner error.
     */
    private fun handleBatchesResult(resource: Resource<Pair<BatchesListingModel.TotalBatchesNew?, Boolean?>>) {
        when (resource.status) {
            co.valmera.app.ui.base.ResourceStatus.LOADING -> showLoading()
            co.valmera.app.ui.base.ResourceStatus.SUCCESS -> {
                hideLoading()
                resource.data?.let { (result, toClear) ->
                    result?.let { showBatches(it, toClear) }
                }
            }
            co.valmera.app.ui.base.ResourceStatus.ERROR -> {
                hideLoading()
                (resource.error as? ApiError)?.error?.let { error ->
                    showError(error.message)
                }
            }

            else -> {}
        }
    }

    /**
     * Reports the outcome of searchByCode; on success the server's message is shown as a short
     * toast.
     */
    private fun handleBatchActionResult(resource: Resource<BaseResponseModel>) {
        when (resource.status) {
            co.valmera.app.ui.base.ResourceStatus.LOADING -> showLoading()
            co.valmera.app.ui.base.ResourceStatus.SUCCESS -> {
                hideLoading()
                resource.data?.let { response ->
                    Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT).show()
                }
            }
            co.valmera.app.ui.base.ResourceStatus.ERROR -> {
                hideLoading()
                (resource.error as? ApiError)?.error?.let { error ->
                    showError(error.message)
                }
            }

            else -> {}
        }
    }

    private fun onBatchUpdateEvent(event: Any) {
        if (event is BatchUpdateEvent) {
            loadBatches()
        }
    }

    private fun showBatches(totalBatches: BatchesListingModel.TotalBatchesNew?, clearAll: Boolean?) {
        // An absent listing shows the empty-state layout and leaves the adapter untouched.
        if (totalBatches == null) {
            layoutBatchBinding.noBatchesLayout.visibility = View.VISIBLE
            return
        }

        totalBatches.batchList?.let {
            // The clear flag from the view model decides whether the adapter replaces or appends
            // its items.
            batchesAdapter?.updateBatches(it, clearAll)
        }

        // Update batch count
        val totalCount = totalBatches.totalBatchesCount?.toInt() ?: -1
        updateBatchCount(totalCount)

        // Show/hide no data layout
        batchesAdapter?.let { adapter ->
            val itemCount = adapter.itemCount
            // The empty-state layout follows whether the adapter count is above zero after the
            // update.
            layoutBatchBinding.noBatchesLayout.visibility = ViewUtils.toVisibility(!ViewUtils.isGreaterThan(itemCount, 0))
            
            // The header and toolbar are only turned on here; nothing in this method hides them
            // again when the list later empties.
            if (itemCount > 0) {
                layoutBatchBinding.batchesHeader.visibility = View.VISIBLE
                layoutBatchBinding.batchesToolbar.visibility = View.VISIBLE
            }
        }
    }
}
