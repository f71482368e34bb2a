/*
 * Shows a paged list of tests and folders inside the folder whose id comes from the fragment
 * arguments, with search, sort, deletion and per-item actions, all backed by TestListViewModel.
 * onCreateView inflates the binding, creates the view model and subscribes to its LiveData results
 * before setupViews configures the widgets. refreshTests clears the adapter, resets pagination and
 * calls loadMoreTests, which starts either the tutor or the student load. Successful results are
 * appended by bindFolderList. Child screens opened through the activity-result launchers trigger
 * the same full refresh when they return RESULT_OK, and TestFolderAdapter calls back through the
 * TestItemListener overrides.
 */
package freetest.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.mvp.BaseFragment
import extensions.hasText
import extensions.hide
import extensions.isNull
import extensions.isTrue
import extensions.show
import extensions.toVisibility
import app.freetest.ContentLockDialog
import app.online.overview.BottomSheetTestOptionsBinding
import app.online.overview.FragmentTestListBinding
import app.util.DateFormatter
import app.util.DeeplinkNavigator
import app.util.Logger
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.freeresources.ResponseData
import co.valmera.app.data.model.freeresources.TestFolderListItem
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.freeresources.freetest.addtests.ImportFreeTestActivity
import co.valmera.app.ui.common.freeresources.freetest.addtests.ImportTestTimelineActivity
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.utils.AppConstants
import com.google.android.material.bottomsheet.BottomSheetDialog
import dialog.ConfirmDialog

/**
 * Serves as both the screen and the adapter's item listener, so every row action is routed back
 * into this fragment.
 */
class TestListFragment : BaseFragment(), TestFolderAdapter.TestItemListener {

    /**
     * Implemented by the host activity; onAttach picks it up only when the context implements it,
     * and setupViews calls it once the views are configured.
     */
    interface Listener {
        fun onListReady()
    }

    private var sortMenu: PopupMenu? = null
    /**
     * Kept in a field so onDestroyView can unregister the same instance it added.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    private var listener: Listener? = null
    private var _binding: FragmentTestListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView clears _binding, so code that can
     * run outside the view lifecycle must check _binding instead.
     */
    private val binding: FragmentTestListBinding get() = _binding!!
    private lateinit var viewModel: TestListViewModel
    /**
     * Defaults to true and is overwritten from the arguments; it is only forwarded to the
     * edit-folder and folder-details screens.
     */
    private var filterVisible: Boolean = true
    /**
     * Created on first access with an empty list and held by the fragment, so the same instance
     * and its items outlive a destroyed view and are reattached in setupRecyclerView.
     */
    private val adapter by lazy { TestFolderAdapter(ArrayList(), this) }
    /**
     * All four launchers are registered in property initializers because the Activity Result API
     * requires registration before the fragment is started; each one reloads from the first page
     * on RESULT_OK.
     */
    private val cmsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                refreshTests()
            }
        }
    private val importLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                refreshTests()
            }
        }
    private val folderLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                refreshTests()
            }
        }
    private val timelineLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                refreshTests()
            }
        }

    /**
     * These overrides delegate to view model state; isFilterActive reports hasMoreItems as it
     * stands.
     */
    override fun isLocked(): Boolean = viewModel.isLocked()
    override fun isEnabled(): Boolean = viewModel.isEnabled()
    override fun isFilterActive() = viewModel.hasMoreItems()

    override fun getSearchQuery(): String? = viewModel.searchQuery

    @SuppressLint("SetTextI18n")
    override fun showTestOptions(item: TestFolderListItem) {
        val dialog = BottomSheetDialog(requireContext())
        val dialogBinding = BottomSheetTestOptionsBinding.inflate(layoutInflater)
        dialogBinding.btnShare.setOnClickListener {
            item.whatsappShare?.deeplink?.let {
                DeeplinkNavigator.navigate(
                    requireContext(),
                    it,
                    viewModel.userDetails.type
                )
            }
        }
        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.tvTestUrl.text = item.testURL
        dialogBinding.btnCopyLink.setOnClickListener {
            Logger.copyToClipboard(
                requireContext(),
                item.testURL
            )
            showMessage(getString(R.string.copied_to_clipboard))
        }
        dialogBinding.tvTestName.text = item.name
        // A present count other than -1 is shown as a number, for example 3 gives "3"; otherwise
        // the unlimited label is shown.
        if (!isNull(item.noOfAttempts) && item.noOfAttempts != -1) {
            dialogBinding.tvAttempts.text = item.noOfAttempts.toString()
        } else {
            dialogBinding.tvAttempts.text = getString(R.string.unlimited)
        }
        // Window cases: neither time gives the anytime label; both times give "start - end" with
        // each formatted by DateFormatter; only a start gives anytime; only an end gives the
        // anytime label, a dash and the formatted end.
        if (isNull(item.epochStartTime) && isNull(item.epochEndTime)) {
            dialogBinding.tvDuration.text = getString(R.string.anytime)
        } else {
            item.epochStartTime?.toLong()?.let { start ->
                item.epochEndTime?.toLong()?.let { end ->
                    val startTime = DateFormatter.format(start)
                    val endTime = DateFormatter.format(end)
                    dialogBinding.tvDuration.text = "$startTime - $endTime"
                } ?: run {
                    dialogBinding.tvDuration.text = getString(R.string.anytime)
                }
            } ?: run {
                item.epochEndTime?.toLong()?.let { end ->
                    val startTime = getString(R.string.anytime)
                    val endTime = DateFormatter.format(end)
                    dialogBinding.tvDuration.text = "$startTime - $endTime"
                }
            }
        }

        // A type of "folder" in any letter case selects the folder icon; anything else gets the
        // test icon.
        dialogBinding.ivIcon.setImageResource(
            if (item.type?.equals("folder", ignoreCase = true).isTrue())
                R.drawable.ic_folder_new
            else
                R.drawable.ic_test_new
        )

        dialog.setContentView(dialogBinding.root)
        dialog.show()
    }

    /**
     * Needs viewModel, so it depends on initViewModel having run in onCreateView.
     */
    override fun setupViews(view: View) {
        setupRecyclerView()
        // A missing argument becomes an empty folder id rather than null.
        viewModel.folderId = arguments?.getString("PARAM_ID") ?: ""
        filterVisible = arguments?.getBoolean("PARAM_IS_FILTER_VISIBLE", true) ?: true
        binding.layoutHeader.apply {
            flIconBackground.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_document_type_color)
            ivIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_test_new
                )
            )
            tvDescription.text = getString(R.string.test_header_description)
        }
        binding.layoutSection.apply {
            tvSectionTitle.visibility = View.GONE
            llSort.visibility = View.GONE
        }
        // When logged in, the no-resources panel with its fixed message replaces the banner and
        // the search bar.
        if (viewModel.isLoggedIn()) {
            binding.llNoResources.show()
            binding.layoutSection.banner.hide()
            binding.llCommonSearchView.layoutSearchContainer.hide()
            binding.tvEmptyMessage.setText(R.string.this_will_only_accessible_by_your_childs_account)
        }
        // The announcement header appears only when the list is locked and hasMoreItems is true;
        // bindFolderList later resets it from isLocked alone.
        if (viewModel.isLocked() && viewModel.hasMoreItems()) {
            binding.layoutHeader.llItemAnnouncementsHeader.show()
        } else {
            binding.layoutHeader.llItemAnnouncementsHeader.hide()
        }
        listener?.onListReady()
        setupClickListeners()
        setupSearchView()
        setupSortMenu()
    }

    /**
     * inject must run first because it supplies the viewModelFactory used on the next line.
     */
    private fun initViewModel() {
        component.inject(this)
        viewModel =
            ViewModelProvider(this, viewModelFactory)[TestListViewModel::class.java]
    }

    private fun setupSearchView() {
        // Repaints the SearchView's internal search plate to remove its default background.
        binding.llCommonSearchView.searchView.findViewById<View>(R.id.search_plate)
            .setBackgroundColor(resources.getColor(R.color.white))

        // Returning false lets SearchView carry out its normal close handling after the label is
        // shown again.
        binding.llCommonSearchView.searchView.setOnCloseListener {
            binding.llCommonSearchView.tvSearch.show()
            false
        }

        binding.llCommonSearchView.searchView.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Every keystroke is pushed into the view model's publisher; the reload itself happens
            // later when searchTriggered fires.
            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.publisher.onNext(newText)
                return true
            }
        })

        binding.llCommonSearchView.searchView.setOnSearchClickListener {
            binding.llCommonSearchView.tvSearch.hide()
        }

        // Losing focus with an empty query collapses the search field and brings the label back.
        binding.llCommonSearchView.searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus && binding.llCommonSearchView.searchView.query.toString().isEmpty()) {
                binding.llCommonSearchView.searchView.onActionViewCollapsed()
                binding.llCommonSearchView.tvSearch.show()
            }
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are dropped with the view and registered
     * again on each onCreateView.
     */
    private fun observeViewModel() {

        // The tutor and student streams are handled the same way: a success appends its page
        // through bindFolderList, and an error only hides the progress.
        viewModel.tutorTestsResult.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                ResourceStatus.LOADING -> showProgress()
                ResourceStatus.SUCCESS -> {
                    hideProgress()
                    result.data?.let { bindFolderList(it) }
                }

                ResourceStatus.ERROR -> hideProgress()

                else -> {}
            }
        }

        viewModel.studentTestsResult.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                ResourceStatus.LOADING -> showProgress()
                ResourceStatus.SUCCESS -> {
                    hideProgress()
                    result.data?.let { bindFolderList(it) }
                }

                ResourceStatus.ERROR -> hideProgress()

                else -> {}
            }
        }

        // A successful test or folder delete reloads the whole list instead of removing the row
        // locally.
        viewModel.deleteTestResult.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                ResourceStatus.LOADING -> showProgress()
                ResourceStatus.SUCCESS -> {
                    hideProgress()
                    refreshTests()
                }

                ResourceStatus.ERROR -> hideProgress()

                else -> {}
            }
        }

        viewModel.searchTriggered.observe(viewLifecycleOwner) {
            refreshTests()
        }

        viewModel.deleteFolderResult.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                ResourceStatus.LOADING -> showProgress()
                ResourceStatus.SUCCESS -> {
                    hideProgress()
                    refreshTests()
                }

                ResourceStatus.ERROR -> hideProgress()

                else -> {}
            }
        }

        // A resolved shared-test link is opened in the CMS web view, whose RESULT_OK return
        // refreshes the list.
        viewModel.sharedTestLinkResult.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                ResourceStatus.LOADING -> showProgress()
                ResourceStatus.SUCCESS -> {
                    hideProgress()
                    openCmsWebview(result.data)
                }

                ResourceStatus.ERROR -> hideProgress()
                else -> {}
            }
        }

    }

    /**
     * Clearing the adapter first and then resetting pagination makes the next load fetch page one
     * into an empty list, because bindFolderList only appends.
     */
    private fun refreshTests() {
        adapter.clear()
        viewModel.resetPagination()
        loadMoreTests()
    }

    /**
     * Appends one page and updates the section and empty-state views from the accumulated adapter
     * count, not from this page alone.
     */
    private fun bindFolderList(data: ResponseData) {
        val testFolders = data.testFolderList
        if (!testFolders.isNullOrEmpty()) {
            adapter.addItems(testFolders)
        }
        binding.layoutSection.banner.show()
        // The sort row is shown only when this page has items.
        binding.layoutSection.llSort.visibility = testFolders?.isNotEmpty().toVisibility()
        binding.layoutHeader.llItemAnnouncementsHeader.visibility = viewModel.isLocked().toVisibility()

        // Because the count is cumulative, an empty later page does not show the empty state; for
        // example, 10 items from page one followed by 0 from page two leaves 10 rows and shows the
        // total.
        if (adapter.itemCount < 1) {
            binding.ivEmpty.setImageDrawable(
                Logger.getDrawable(R.drawable.ic_empty_free_test, requireActivity())
            )
            if (viewModel.isEnabled()) {
                binding.tvNotStartedMessage.text =
                    getText(R.string.free_tests_which_have_not_started_yet_will_appear_here)
            }
            // With an active query the search bar stays visible and the empty state reads as "no
            // results"; otherwise the search bar is hidden and "no tests found" is shown.
            if (viewModel.searchQuery.hasText()) {
                binding.llCommonSearchView.layoutSearchContainer.show()
                binding.tvEmptyMessage.setText(R.string.no_results_found)
            } else {
                binding.llCommonSearchView.layoutSearchContainer.hide()
                binding.tvEmptyMessage.setText(R.string.no_tests_found)
            }
            binding.layoutSection.banner.hide()
            binding.llNoResources.show()
            return
        }
        binding.llNoResources.hide()
        // The total comes from the server response, so it can exceed the number of rows loaded so
        // far.
        binding.layoutSection.tvTotal.text = getString(R.string.total_x, data.total)
    }

    /**
     * The guard turns calls made before initViewModel into no-ops; isLocked takes precedence over
     * isEnabled, and when neither holds no load is started.
     */
    override fun loadMoreTests() {
        if (::viewModel.isInitialized) {
            when {
                viewModel.isLocked() -> viewModel.loadTutorTests()
                viewModel.isEnabled() -> viewModel.loadStudentTests()
            }
            setLoadingMore(true)
        }
    }

    /**
     * Launched through cmsLauncher so that a RESULT_OK return reloads the list.
     */
    fun openCmsWebview(cmsUrl: String?) {
        val intent = Intent(activity, CMSWebviewActivity::class.java).apply {
            putExtra(CMSWebviewActivity.PARAM_CMS_URL, cmsUrl)
        }
        cmsLauncher.launch(intent)
    }

    /**
     * Passes the current folder as the parent and the filter flag on to the folder editor; a
     * RESULT_OK return refreshes the list.
     */
    override fun openEditFolder(item: TestFolderListItem) {
        val intent = Intent(requireContext(), NewFolderActivity::class.java)
            .putExtra("PARAM_TYPE", 8)
            .putExtra("PARAM_TEST_FOLDER_ID", item.id)
            .putExtra("PARAM_NAME", item.name)
            .putExtra("PARAM_FILTER_VISIBLE", filterVisible)
            .putExtra("PARAM_TEST_PARENT_FOLDER_ID", viewModel.folderId)
        folderLauncher.launch(intent)

    }

    /**
     * Confirming deletes the test by id, and the outcome arrives through deleteTestResult;
     * cancelling does nothing.
     */
    fun confirmDeleteTest(item: TestFolderListItem) {
        ConfirmDialog(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.sure_you_want_to_delete_test),
            "",
            getString(R.string.yes_comma_remove),

            object : ConfirmDialog.ConfirmDialogListener {
                override fun onConfirm(what: Int) {
                    viewModel.deleteTest(item.id)
                }

                override fun onCancel(what: Int) {}
            },
            true,
            getString(R.string.cancel_caps),
            true,
            false,
            getString(R.string.test_removed_async_info)
        ).show()
    }

    /**
     * Confirming does nothing when the item has no id; otherwise the deletion is reported through
     * deleteFolderResult.
     */
    fun confirmDeleteFolder(item: TestFolderListItem) {
        ConfirmDialog(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.delete_folder),
            getString(R.string.sure_to_delete_folder),
            getString(R.string.yes_delete),

            object : ConfirmDialog.ConfirmDialogListener {
                override fun onConfirm(what: Int) {
                    item.id?.let { viewModel.deleteFolder(it) }
                }

                override fun onCancel(what: Int) {}
            },
            true,
            getString(R.string.cancel_caps),
            true
        ).show()
    }

    /**
     * Opened without a launcher, so returning from the folder does not refresh this list.
     */
    override fun openFolderDetails(item: TestFolderListItem) {
        MultilevelFolderDetailsActivity.start(
            requireActivity(),
            item.name,
            item.id,
            TestListFragment::class.simpleName,
            null,
            filterVisible
        )
        // Applies the slide-in-from-right transition to the activity just started.
        requireActivity().overridePendingTransition(
            R.anim.anim_enter_from_right,
            R.anim.anim_exit_to_left
        )
    }

    /**
     * Locked mode opens the preview deeplink; enabled mode shows the lock dialog for upcoming
     * tests and the stats deeplink for the rest; a missing deeplink does nothing.
     */
    override fun onTestClick(item: TestFolderListItem) {
        when {
            viewModel.isLocked() -> {
                item.testPreview?.deeplink?.let {
                    DeeplinkNavigator.navigate(
                        requireContext(),
                        it,
                        null
                    )
                }
            }

            viewModel.isEnabled() -> {
                // The category is compared case-insensitively with the UpComing enum name.
                if (item.testCategory.equals(
                        TestBaseModel.TestDateType.UpComing.name,
                        ignoreCase = true
                    )
                ) {
                    ContentLockDialog(item.epochStartTime, item.epochEndTime).show(
                        childFragmentManager,
                        ContentLockDialog::class.simpleName
                    )
                } else {
                    item.testStats?.deeplink?.let {
                        DeeplinkNavigator.navigate(
                            requireContext(),
                            it,
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * The fetched link is opened by the sharedTestLinkResult observer, not here; an item without a
     * shared test id is ignored.
     */
    override fun attemptTest(item: TestFolderListItem) {
        item.sharedTestid?.let { viewModel.fetchSharedTest(it) }
    }

    /**
     * Sends the whole item and an edit flag to the timeline screen; a RESULT_OK return refreshes
     * the list.
     */
    override fun openTestEdit(item: TestFolderListItem) {
        val intent = Intent(requireContext(), ImportTestTimelineActivity::class.java)
        intent.putExtra("param_test_folder_list_item", item)
        intent.putExtra("param_test_edit_type", true)
        timelineLauncher.launch(intent)
    }

    /**
     * Unlike onTestClick, this passes the user type to the navigator and shows a message when no
     * stats deeplink exists.
     */
    override fun openTestStats(item: TestFolderListItem) {
        item.testStats?.deeplink?.let {
            DeeplinkNavigator.navigate(
                requireContext(),
                it,
                viewModel.userDetails.type
            )
        } ?: showMessage(getString(R.string.stats_not_available))
    }

    override fun onDeleteTestClick(item: TestFolderListItem) = confirmDeleteTest(item)

    override fun onDeleteFolderClick(item: TestFolderListItem) = confirmDeleteFolder(item)


    private fun setupRecyclerView() {
        // Rebinds the long-lived adapter to the RecyclerView of each newly created view.
        binding.rvTests.setHasFixedSize(true)
        binding.rvTests.layoutManager = LinearLayoutManager(getBaseContext())
        binding.rvTests.adapter = adapter
    }


    private fun setupClickListeners() {

        binding.layoutHeader.btnImport.setOnClickListener {
            importLauncher.launch(Intent(activity, ImportFreeTestActivity::class.java).putExtra("PARAM_TEST_PARENT_FOLDER_ID", viewModel.folderId))
        }

        binding.swipeRefresh.setOnRefreshListener {
            // The pull indicator is cleared at once because loading progress is shown by the
            // observers through showProgress.
            binding.swipeRefresh.isRefreshing = false
            refreshTests()
        }

        binding.llCommonSearchView.ivSearch.setOnClickListener {
            // Expands the iconified SearchView and hides the placeholder label.
            if (binding.llCommonSearchView.searchView.isIconified == true) {
                binding.llCommonSearchView.tvSearch.hide()
                binding.llCommonSearchView.searchView.isIconified = false
            }
        }

        // Loads the next page once the list has been scrolled to its end
        scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
            // The observer can still fire after onDestroyView clears the binding, and the binding
            // getter would throw then.
            if (_binding == null) return@OnScrollChangedListener
            // Fires only at the exact bottom, for example bottom 2400 with height 800 and scrollY
            // 1600 gives 0.
            if (binding.rvTests.bottom - (binding.scrollView.height + binding.scrollView.scrollY) == 0) {
                // Paging is suppressed while a search is active and once the view model reports no
                // further pages.
                if (!viewModel.searchActive && viewModel.hasMore) {
                    loadMoreTests()
                }
            }
        }
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

        binding.layoutSection.llSort.setOnClickListener {
            sortMenu?.show()
        }
    }

    /**
     * Each option writes its sort value into viewModel.courseId and reloads from page one;
     * returning true marks the click as handled.
     */
    private fun setupSortMenu() {
        val anchor = binding.layoutSection.ivSortAnchor
        sortMenu = PopupMenu(context, anchor)
        sortMenu?.inflate(R.menu.menu_sort)

        sortMenu?.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.sort_option_recently_added -> {
                    viewModel.courseId =
                        AppConstants.SortOption.CREATED_AT.value
                    refreshTests()
                    true
                }

                R.id.sort_option_name -> {
                    viewModel.courseId =
                        AppConstants.SortOption.NAME.value
                    refreshTests()
                    true
                }

                else -> false
            }
        }
    }

    /**
     * The order matters: the binding must exist, initViewModel must create the view model before
     * observeViewModel subscribes, and setupViews runs later against both.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTestListBinding.inflate(inflater, container, false)
        initViewModel()
        observeViewModel()
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) listener = context
    }

    /**
     * The listener is unregistered from both observers before the binding is dropped, and it is
     * nulled so a recreated view registers a fresh one.
     */
    override fun onDestroyView() {
        scrollChangedListener?.let {
            _binding?.scrollView?.viewTreeObserver?.removeOnScrollChangedListener(it)
            activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it)
        }
        scrollChangedListener = null
        super.onDestroyView()
        _binding = null
    }


    companion object Factory {
        /**
         * The arguments written here are the ones setupViews reads; a null id ends up as an empty
         * folderId.
         */
        fun create(id: String?, isFilterVisible: Boolean): TestListFragment {
            return TestListFragment().apply {
                arguments = Bundle().apply {
                    putString("PARAM_ID", id)
                    putBoolean("PARAM_IS_FILTER_VISIBLE", isFilterVisible)
                }
            }
        }
    }
}
