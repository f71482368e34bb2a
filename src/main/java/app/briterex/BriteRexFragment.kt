/*
 * Shows one level of a folder tree as a paged, searchable list and reports the user's choice to
 * its host activity. newInstance packs the course ids, the folder to list and the preselected
 * folder into arguments, and onCreate unpacks them. onCreateView wires up a BriteRexViewModel
 * whose LiveData feeds pages into FolderStructureAdapter. A refresh clears the adapter and reloads
 * from the first page, while scrolling to the bottom appends the next page. Typed search text goes
 * through a debounced PublishSubject that stores the query on the view model and triggers a
 * refresh, and FolderSelectionListener carries the opened or selected folder back to the host.
 */
package app.briterex

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.mvp.BaseFragment
import app.online.overview.FragmentBriteRexBinding
import co.andrea.gmffe.R
import co.valmera.app.data.model.renleRel.FolderDetailsResult
import co.valmera.app.ui.base.ResourceStatus
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import utils.ViewUtils

class BriteRexFragment : BaseFragment(), FolderStructureAdapter.FolderClickListener {

    /**
     * Set in onAttach from the host activity; both row taps and the Select button report through
     * it.
     */
    private var selectionListener: FolderSelectionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that does not implement FolderSelectionListener fails at once
        // with a RuntimeException, so only such hosts can show this fragment.
        selectionListener = when (context) {
            is FolderSelectionListener -> context
            else -> throw RuntimeException("$context must implement BriteRexStructureFragmentCallback")
        }
    }

    private lateinit var binding: FragmentBriteRexBinding
    private lateinit var viewModel: BriteRexViewModel
    private lateinit var folderStructureAdapter: FolderStructureAdapter

    /**
     * Created in setupSearch; the TextWatcher pushes into it through a safe call, so text changes
     * before it exists are dropped.
     */
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposable: Disposable? = null
    private var courseIds: ArrayList<Int>? = null
    private var parentFolderId: Int = 0
    /**
     * -1 stands for no preselected folder, the same value newInstance stores when given null.
     */
    private var selectedParentFolderId: Int? = -1
    private var parentFolderName: String? = ""

    companion object FACTORY {
        fun newInstance(
            context: Context,
            courseIds: ArrayList<Int>,
            selectedParentFolderId: Int?,
            parentFolderId: Int?,
            parentFolderName: String? = null
        ): BriteRexFragment {
            val fragment = BriteRexFragment()
            val bundle = Bundle()
            bundle.putIntegerArrayList("param_course_ids", courseIds)
            // A null parentFolderId is stored as 0 and a null selectedParentFolderId as -1, so
            // onCreate can read both back with getInt.
            bundle.putInt("param_parent_folder_id", parentFolderId ?: 0)
            bundle.putInt(
                "param_selected_parent_folder_id",
                selectedParentFolderId ?: -1
            )
            // Without a name, the localized select_folder string is stored instead and becomes the
            // start of the header title.
            if (parentFolderName != null) {
                bundle.putString("param_parent_folder_name", parentFolderName)
            } else {
                bundle.putString("param_parent_folder_name", context.getString(R.string.select_folder))
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedBundle: Bundle?) {
        super.onCreate(savedBundle)
        // If arguments are missing, the fields keep their declared defaults: no course ids, folder
        // 0, preselection -1 and an empty name. With no course ids, loadFolders does nothing.
        arguments?.let {
            courseIds = it.getIntegerArrayList("param_course_ids")
            parentFolderId = it.getInt("param_parent_folder_id")
            selectedParentFolderId = it.getInt("param_selected_parent_folder_id")
            parentFolderName = it.getString("param_parent_folder_name")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBriteRexBinding.inflate(inflater, container, false)
        val view: View = binding.root
        injectDependencies(view)
        viewModel = ViewModelProvider(this, viewModelFactory).get(
            BriteRexViewModel::class.java
        )
        observeViewModel()
        // setupViews must run before loadFolders, because loadFolders calls clearFolders on the
        // lateinit adapter that setupViews creates.
        setupViews(view)
        loadFolders(true)
        return view
    }

    override fun onDestroyView() {
        // Disposing the debounced search stream stops a pending search from calling loadFolders
        // and touching binding after the view is gone. setupSearch builds a new stream when a new
        // view is created.
        searchDisposable?.dispose()
        searchDisposable = null
        super.onDestroyView()
    }

    private fun loadFolders(isRefresh: Boolean) {
        // With no course ids nothing is fetched. A refresh clears the adapter first, so the
        // returned page replaces the list instead of being appended to it. The current search
        // query held by the view model is always sent.
        courseIds?.let {
            if (isRefresh) folderStructureAdapter.clearFolders()
            viewModel.fetchFolders(
                isRefresh,
                it,
                parentFolderId,
                viewModel.searchQuery
            )
        }
    }

    override fun onFolderClicked(folderDetailsResult: FolderDetailsResult) {
        selectionListener?.onFolderOpened(folderDetailsResult)
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner ties the subscription to the view, so a recreated view
        // registers again without stacking observers.
        viewModel.foldersLiveData.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    // Each successful page is appended to the adapter, and a page whose result
                    // list is missing or fails the size check adds nothing.
                    resource.data?.folderDetailsResult?.takeIf { ViewUtils.isGreaterThan(it.size, 0) } ?.let {
                        folderStructureAdapter.addFolders(it)
                    }
                    // The empty state depends on the adapter's total count rather than on this
                    // page, so an empty later page keeps the earlier rows visible.
                    if (!ViewUtils.isGreaterThan(folderStructureAdapter.itemCount, 0)) {
                        showEmptyState()
                    } else {
                        binding.layoutEmpty.llEmpty.visibility = View.INVISIBLE
                        binding.contentContainer.visibility = View.VISIBLE
                    }
                    // The header combines the folder name with the server's folderCount; for
                    // example, a name of Docs with folderCount 12 gives Docs (12).
                    binding.tvTitle.text = parentFolderName + " (" + resource.data?.folderCount + ")"
                }

                // An error shows the empty state in place of the list, whatever rows were already
                // loaded.
                ResourceStatus.ERROR -> {
                    hideLoading()
                    showEmptyState()
                }

                else -> {
                }
            }
        }
    }

    private fun injectDependencies(view: View) = getActivityComponent().inject(this)

    private fun setupSearch() = with(binding) {
        // The separate search action view is hidden, and searching happens directly as the user
        // types into etSearch.
        layoutSearch.searchActionView.visibility = View.GONE
        layoutSearch.etSearch.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke emits the trimmed text, so leading or trailing spaces do not
                // start a different search.
                searchSubject?.onNext(s.toString().trim())
            }
        })

        // Search text is debounced before the folder list is reloaded
        searchSubject = PublishSubject.create()
        // debounce passes on only the latest text after 750 ms without a change, so typing abc
        // quickly sends a single search for abc. observeOn moves the result to the main thread,
        // where loadFolders touches views and LiveData.
        searchDisposable = searchSubject
            ?.debounce(750L, TimeUnit.MILLISECONDS)
            ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            ?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe(
                { searchKey ->
                    viewModel.searchQuery = if (searchKey.isNullOrEmpty()) null else searchKey
                    // Runs after the stored query is updated; blank text was stored as null, so
                    // this reload is unfiltered.
                    loadFolders(true)
                },
                { throwable ->
                    throwable.printStackTrace()
                }
            )
    }

    override fun setupViews(view: View) = with(binding) {
        // The adapter starts empty and is given the selectedParentFolderId read from the
        // arguments.
        folderStructureAdapter = FolderStructureAdapter(arrayListOf(), this@BriteRexFragment, selectedParentFolderId)

        rvFolders.layoutManager = LinearLayoutManager(requireContext())
        rvFolders.adapter = folderStructureAdapter
        btnBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        btnSelect.setOnClickListener {
            // A position of -1 from getSelectedPosition means no row is selected, so tapping
            // Select then does nothing.
            if (folderStructureAdapter.getSelectedPosition() != -1) {
                selectionListener?.onFolderSelected(folderStructureAdapter.getSelectedFolder())
            }
        }
        rvFolders.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Check if we've reached the bottom
                val isAtBottom = !recyclerView.canScrollVertically(1)

                // Paging starts only once scrolling has settled at the bottom. The loading and
                // hasMore checks stop a second request while one is in flight or after a short
                // last page.
                if (isAtBottom && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!viewModel.loading && viewModel.hasMore) {
                        loadFolders(false)
                    }
                }
            }
        })

        setupSearch()
    }

    override fun updateSelectButton(folderDetailsResult: FolderDetailsResult) {
        // Only the first selection changes the button: it becomes enabled at full opacity, and
        // later calls leave it as it is.
        if (!binding.btnSelect.isEnabled) {
            binding.btnSelect.isEnabled = true
            binding.btnSelect.alpha = 1f
        }
    }

    private fun showEmptyState() {
        with(binding.layoutEmpty) {
            llEmpty.visibility = View.VISIBLE
            binding.contentContainer.visibility = View.GONE
            // With no search query, an empty result means the folder lists nothing, so the search
            // bar and bottom bar are hidden. With a query, only the message changes to
            // no_folder_found, and the search field stays visible for editing.
            if(viewModel.searchQuery.isNullOrEmpty()) {
                binding.layoutSearch.searchContainer.visibility = View.GONE
                binding.layoutBottom.visibility = View.GONE
            }
            else{
                tvEmptyMessage.text = requireContext().getString(R.string.no_folder_found)
            }
        }
    }

    /**
     * Implemented by the host activity; onFolderSelected answers the Select button, and
     * onFolderOpened answers a tap on a row.
     */
    interface FolderSelectionListener {
        fun onFolderSelected(selectedFolder: FolderDetailsResult)
        fun onFolderOpened(openedFolder: FolderDetailsResult)
    }
}
