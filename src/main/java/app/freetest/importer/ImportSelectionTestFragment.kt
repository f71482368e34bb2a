/*
 * Shows a paged, searchable list of import items and passes the item a user taps or confirms to
 * the hosting activity. onCreateView inflates the layout, injects and obtains the
 * ImportTestViewModel, wires the list and starts the first fetch, then observes both result
 * streams and sets up debounced search. The selected organization's build type decides whether the
 * view model loads tests or folders, and both result streams append into the same adapter. A reset
 * fetch clears the adapter first, while scrolling to the bottom appends the next page when the
 * view model's loading and hasMore flags allow it.
 */
package app.freetest.importer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.mvp.BaseFragment
import app.base.mvp.Resource
import app.online.overview.CommonSearchViewBinding
import app.online.overview.FragmentImportSelectionBinding
import co.valmera.app.data.model.freeresources.TestFolderListItem
import co.valmera.app.ui.base.ResourceStatus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import utils.ViewUtils

class ImportSelectionTestFragment : BaseFragment(), TestFolderAdapter.ItemListener {

    /**
     * Callbacks the host activity must implement: onTestPicked fires on each row tap, and
     * onTestConfirmed fires only when the select button is pressed with an item selected.
     */
    interface ImportSelectionListener {
        fun onTestPicked(item: TestFolderListItem)
        fun onTestConfirmed(item: TestFolderListItem)
    }

    private lateinit var binding: FragmentImportSelectionBinding
    private lateinit var searchBinding: CommonSearchViewBinding
    private lateinit var viewModel: ImportTestViewModel
    /**
     * Set in onAttach to the host context; onAttach throws if the host does not implement the
     * interface.
     */
    private var listener: ImportSelectionListener? = null
    private var disposables: CompositeDisposable? = null
    private var querySubject: PublishSubject<String>? = null
    /**
     * One adapter serves both the test list and the folder list, so whichever stream succeeds
     * appends to the same rows.
     */
    private val adapter by lazy { TestFolderAdapter(arrayListOf(), this) }

    /**
     * True only when an organization is selected and its buildType equals SPECIAL_BUILD_TYPE; no
     * organization gives false. It reads viewModel, so it must not run before setupViewModel.
     */
    override fun isSpecialBuildType(): Boolean {
        return viewModel.getSelectedOrganization()?.let { org ->
            return org.buildType == SPECIAL_BUILD_TYPE
        } ?: run {
            return false
        }
    }

    override fun onTestSelected(item: TestFolderListItem) {
        listener?.onTestPicked(item)
    }

    /**
     * Passing true clears the rows and makes the view model restart at offset 0; passing false
     * keeps the rows and requests the page at the current offset.
     */
    private fun fetchTests(pullToRefresh: Boolean) {
        if (pullToRefresh) adapter.clear()
        with(isSpecialBuildType()) { if (this) viewModel.fetchTestList(pullToRefresh) else viewModel.fetchFolderList(pullToRefresh) }
    }

    private fun observeViewModel() {
        viewModel.folderListLiveData.observe(viewLifecycleOwner) { handleFolderListState(it) }
        viewModel.testListLiveData.observe(viewLifecycleOwner) { handleTestListState(it) }
    }

    private fun setupViewModel() {
        activityComponent().inject(this)
        // The factory comes from the injection on the previous line, so the injection has to run
        // first.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ImportTestViewModel::class.java)
    }

    private fun setupSearch() {
        // Paints the SearchView's inner search plate white.
        searchBinding.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
            .setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireContext(), com.otpless.R.color.white))
        // A new subject and disposable container are made on each view creation, and onDestroyView
        // disposes them. With the 750 ms debounce, typing a, ab and abc in quick succession
        // triggers a single reload for abc.
        querySubject = PublishSubject.create()
        disposables = CompositeDisposable()
        // Search queries are debounced before the list is reloaded
        querySubject?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            ?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe(::onSearchQueryChanged, ::logError)
            ?.let { disposables?.add(it) }
        searchBinding.searchView.setOnCloseListener(::onSearchClosed)
        searchBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling. The query
            // already reached the subject through onQueryTextChange.
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                querySubject?.onNext(newText)
                return true
            }
        })
        searchBinding.searchView.setOnSearchClickListener(::onSearchClicked)
        searchBinding.searchView.setOnQueryTextFocusChangeListener(::onSearchFocusChanged)
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // The empty view is shown only when the build type is not the special one.
        binding.emptyView.visibility = ViewUtils.visibility(!isSpecialBuildType())
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load the next page once the list has been scrolled to the bottom
                if (!recyclerView.canScrollVertically(1) && newState == 0
                    && !viewModel.loading && viewModel.hasMore
                ) {
                    fetchTests(false)
                }
            }
        })
        binding.selectButton.setOnClickListener(::onSelectButtonClick)
        // parentFolderId is copied from the arguments before the first fetch, so that request is
        // already scoped to the folder.
        arguments?.let { viewModel.parentFolderId = it.getString(PARAM_TEST_PARENT_FOLDER_ID) }
        // This runs before observeViewModel, but LiveData gives its latest value to observers once
        // they are active, so the results still reach the handlers.
        fetchTests(true)
    }

    /**
     * Returning false keeps the SearchView's default close behaviour and shows the container
     * again.
     */
    private fun onSearchClosed(): Boolean {
        searchBinding.searchContainer.visibility = View.VISIBLE
        return false
    }

    private fun onSearchClicked(view: View) {
        searchBinding.searchContainer.visibility = View.GONE
    }

    /**
     * The search collapses only when focus leaves and the query is blank, so a typed filter stays
     * visible.
     */
    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus && ViewUtils.isEmptyText(searchBinding.searchView.query.toString())) {
            searchBinding.searchView.onActionViewCollapsed()
            searchBinding.searchContainer.visibility = View.VISIBLE
        }
    }

    private fun onSearchQueryChanged(query: String?) {
        // An empty query becomes null so the request carries no filter. For example, clearing
        // "math" sends null, and the reset fetch reloads from offset 0.
        viewModel.searchQuery = query?.ifEmpty { null }
        fetchTests(true)
    }

    private fun onSelectButtonClick(view: View) {
        // Nothing is confirmed until the adapter reports a selected item.
        val item = adapter.selectedItem ?: return
        listener?.onTestConfirmed(item)
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ImportSelectionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement ImportSelectionTestFragment")
        }
    }

    override fun onViewCreated(view: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentImportSelectionBinding.inflate(inflater, container, false)
        searchBinding = binding.llCommonSearchView
        val root = binding.root
        setupViewModel()
        setupRecyclerView()
        observeViewModel()
        setupSearch()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the debounced search subscription so it cannot reach a destroyed view.
        disposables?.apply { if (!isDisposed) dispose() }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * On success each page is appended to the existing rows. On error only the loading indicator
     * is hidden, and the rows already shown stay.
     */
    private fun handleFolderListState(res: Resource<ArrayList<TestFolderListItem>>) {
        when (res.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> {
                hideLoading()
            }

            ResourceStatus.SUCCESS -> {
                hideLoading()
                res?.data?.let { adapter.addAll(it) }
            }

            else -> {
            }
        }
    }

    /**
     * Handles the test-list stream with the same rules as the folder stream.
     */
    private fun handleTestListState(res: Resource<ArrayList<TestFolderListItem>>) {
        when (res.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> {
                hideLoading()
            }

            ResourceStatus.SUCCESS -> {
                hideLoading()
                res?.data?.let { adapter.addAll(it) }
            }

            else -> {
            }
        }
    }

    companion object {
        val tagPageOne: String = "ImportSelectionTestFragmentPageOne"
        val tagPageTwo: String = "ImportSelectionTestFragmentPageTwo"
        private const val SPECIAL_BUILD_TYPE = 6

        private const val PARAM_TEST_PARENT_FOLDER_ID = "param_test_parent_folder_id"

        /**
         * The parent folder id may be null. It is stored in the arguments and read in
         * setupRecyclerView before the first fetch.
         */
        fun newInstance(parentFolderId: String?): ImportSelectionTestFragment {
            val fragment = ImportSelectionTestFragment()
            val args = Bundle()
            args.putString(PARAM_TEST_PARENT_FOLDER_ID, parentFolderId)
            fragment.arguments = args
            return fragment
        }
    }
}
