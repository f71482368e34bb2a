/*
 * Shows a paged list of folders and video resources for a batch, or free resources when no batch
 * is passed, and lets users with access add, rename, hide, delete, share and play them. The
 * companion factory stores the arguments, setupViews copies them into BatchResourcesViewModel, and
 * the view model's LiveData results are observed and routed to handle* methods. Those methods
 * toggle the loader and update ResourcesAdapter, the total banner or the empty state. Any change
 * that alters the list goes through reloadData, which clears the adapter, resets pagination and
 * calls loadResources, while the scroll listener appends later pages. Screens started for a result
 * come back through onActivityResult, keyed by request code, and mostly trigger the same reload.
 */
package app.batch.resources2

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.mvp.ApiError
import app.base.mvp.BaseFragment
import app.base.mvp.Resource
import co.andrea.gmffe.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.freeresources.FolderModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel
import co.valmera.app.data.model.resources.ResourceItem
import co.valmera.app.data.model.resources.ResourceRenameModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.appSharability.data.ElmeRaData
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DurationUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.util.DeeplinkNavigator
import app.util.Logger
import compat.ColorResolver
import databinding.BottomSheetAddBinding
import databinding.FragmentResourcesBinding
import dialog.BatchCodeDialog
import dialog.ConfirmDialog
import dialogs.VisibilityDialog
import utils.ViewUtils
import rebus.permissionutils.PermissionEnum
import shareability.ElmeRaListener
import sharedialog.AppSharingDialog

/**
 * Serves as the adapter's callback for row actions and for permission and text queries, and as the
 * sharing listener passed to AppSharingDialog in showShareDialog.
 */
class ResourcesFragment : BaseFragment(), ResourcesAdapter.Callback, ElmeRaListener {

    /**
     * Built once in setupSortMenu and only shown from the sort row click, so it stays null until
     * setupViews runs; onSortClick uses a safe call for that reason.
     */
    private var sortMenu: PopupMenu? = null
    /**
     * Set only when the hosting context implements ResourcesCallback. If it does not, every
     * hasTutorAccess call through it yields null, and the checks compared with true treat that as
     * no access, so tutor-only actions do nothing.
     */
    private var callback: ResourcesCallback? = null
    /**
     * Assigned in onCreateView; any use before that throws, because the property is lateinit.
     */
    private lateinit var binding: FragmentResourcesBinding
    /**
     * Created in onCreateView. loadResources is the only place that checks isInitialized before
     * touching it.
     */
    private lateinit var viewModel: BatchResourcesViewModel
    /**
     * Built on first use, in onAddClick or showAddDialog. Building it calls setShareEnabled(false)
     * on the view model, so that call happens the first time the add sheet opens, not when the
     * view is created.
     */
    private val addResourceDialog by lazy { buildAddResourceDialog() }

    /**
     * Holds true only until onCreateView reads the base data. Together with tutor mode it gates
     * the add header and the empty-state sub message in setupViews and updateResourceData.
     */
    private var batchVideoUploadEnabled = true

    /**
     * Created on first access, which is setupRecyclerView. The flags isFreeResource and
     * canAddResources are captured at that moment, so later changes to the batch or co-owner
     * settings, such as through setCoOwnerSettings, do not reach these two flags.
     */
    private val resourcesAdapter by lazy {
        ResourcesAdapter(
            folders = ArrayList(),
            videos = ArrayList(),
            callback = this,
            isFreeResource = viewModel.batch == null,
            canAddResources = canEditBatch()
        )
    }

    /**
     * Implemented by the host activity. It answers tutor-access checks, learns the filter state
     * after tags are picked in onActivityResult, and is told once setupViews has finished wiring
     * the views.
     */
    interface ResourcesCallback {
        fun hasTutorAccess(): Boolean
        fun onFilterStateChanged(isVisible: Boolean)
        fun onViewReady()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves callback null instead of failing
        // with a cast error.
        if (context is ResourcesCallback) {
            callback = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentResourcesBinding.inflate(inflater, container, false)
        // Injection has to run before the ViewModelProvider line, because viewModelFactory is
        // supplied by it.
        getActivityComponent().inject(this)

        // Scoped to this fragment, so every call below works on the same instance for the
        // fragment's lifetime.
        viewModel = ViewModelProvider(this, viewModelFactory).get(BatchResourcesViewModel::class.java)
        batchVideoUploadEnabled = ViewUtils.getBoolean(viewModel.getBaseData()?.isBatchVideoUploadEnabled)

        return binding.root
    }

    /**
     * Copies the factory arguments into the view model, wires views, listeners and observers, then
     * notifies the host. Order matters: batch and co-owner settings must be set before
     * setupRecyclerView creates the adapter, which reads them for its flags, and the observers
     * registered last in setupClickListeners rely on every view already being set up.
     */
    override fun setupViews(view: View?) {
        // A null batch is what marks free-resource mode elsewhere: loadResources then calls
        // fetchFreeResources, and the adapter gets isFreeResource set to true.
        viewModel.batch = arguments?.getParcelable<BatchBaseModel>("PARAM_BATCH_DETAILS")
        viewModel.coownerSettings = arguments?.getParcelable<BatchCoownerSettings>("PARAM_CO_OWNER_SETTINGS")
        // The key PARAM_FREE_RESOURCE fills isBatchMode; the factory writes its isFreeResource
        // argument under it.
        viewModel.isBatchMode = arguments?.getBoolean("PARAM_FREE_RESOURCE", false) ?: false
        // Falls back to 0 when absent. It is forwarded as the parent folder to the new-folder and
        // add-video screens.
        viewModel.parentFolderId = arguments?.getInt("PARAM_ID", 0) ?: 0
        // PARAM_FILTER_VISIBLE fills isFirstLoad. isFilterVisible returns it, and it is forwarded
        // to the child screens.
        viewModel.isFirstLoad = arguments?.getBoolean("PARAM_FILTER_VISIBLE", true) ?: true

        binding.layoutSection.tvSort.setTextColor(
            ColorResolver.getColor(requireContext(), R.color.colorSecondaryText)
        )

        setupSortMenu()
        setupSearch()

        // Example: tutor mode and upload enabled, in batch mode, but hasMoreItems false gives
        // false, so the add header and sub message are hidden. Outside batch mode, tutor mode and
        // upload enabled alone decide.
        val show = if (viewModel.isBatchMode) {
            viewModel.isTutorMode && viewModel.hasMoreItems() && batchVideoUploadEnabled
        } else {
            viewModel.isTutorMode && batchVideoUploadEnabled
        }

        if (show) {
            ViewUtils.show(binding.layoutHeader.llItemAnnouncementsHeader)
            ViewUtils.show(binding.tvEmptySubMsg)
        } else {
            // A parent sees the empty state at once with the child-account message. loadResources
            // starts no fetch for a parent, so this message stays.
            if (viewModel.isParent()) {
                ViewUtils.show(binding.llNoResources)
                ViewUtils.hide(binding.layoutSection.banner)
                ViewUtils.hide(binding.llCommonSearchView.layoutSearchContainer)
                binding.tvEmptyMsg.setText(R.string.this_will_only_accessible_by_your_childs_account)
            }
            ViewUtils.hide(binding.tvEmptySubMsg)
            ViewUtils.hide(binding.layoutHeader.llItemAnnouncementsHeader)
        }

        if (!viewModel.isBatchMode) {
            binding.layoutHeader.tvHeaderMessage.setText(R.string.file_will_be_visible_all_students_in_batch)
        }

        // Fires on every scroll change of the outer scroll view; onListScrolled decides whether
        // another page is due.
        binding.nestedScrollView.viewTreeObserver.addOnScrollChangedListener { onListScrolled() }
        binding.swipeRefreshLayout.setOnRefreshListener { onRefresh() }

        // The default sort is creation date. The sort menu replaces it and reloads.
        viewModel.sortBy = AppConstants.SortOption.CREATED_AT.value
        binding.layoutSection.tvTotal.setText(R.string.total)
        // In batch mode the filter row is hidden, so the tag picker it opens is only reachable in
        // the other mode.
        if (viewModel.isBatchMode) {
            ViewUtils.hide(binding.layoutSection.llFilter)
        }

        setupHelpVideo()
        setupRecyclerView()
        setupClickListeners()

        // Called last so the host is only notified once all views, listeners and observers exist.
        callback?.onViewReady()
    }

    /**
     * Shows the help entry only when a help video exists and the user is in tutor mode. The click
     * listener is attached in every case, and onHelpVideoClick does nothing when there is no
     * video.
     */
    private fun setupHelpVideo() {
        if (viewModel.helpVideo != null) {
            if (viewModel.isTutorMode) {
                ViewUtils.show(binding.llHelpVideos.llHelpVideoContainer)
                binding.llHelpVideos.tvHelpText.text = viewModel.helpVideo?.buttonText
            } else {
                ViewUtils.hide(binding.llHelpVideos.llHelpVideoContainer)
            }
        } else {
            ViewUtils.hide(binding.llHelpVideos.llHelpVideoContainer)
        }
        binding.llHelpVideos.llHelpVideoContainer.setOnClickListener { onHelpVideoClick(it) }
    }

    private fun setupSearch() {
        // Looks up the SearchView's internal search_plate view by its appcompat id, so its
        // background color can be set directly.
        val searchPlate = binding.llCommonSearchView.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(com.otpless.R.color.white))
        binding.llCommonSearchView.searchView.setOnCloseListener { onSearchClose() }
        binding.llCommonSearchView.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit handling to the SearchView's default behaviour.
            override fun onQueryTextSubmit(query: String): Boolean = false
            // Every change, including clearing the text, is pushed to searchSubject. The fragment
            // itself starts no reload here.
            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.searchSubject.onNext(newText)
                return true
            }
        })
        binding.llCommonSearchView.searchView.setOnSearchClickListener { onSearchOpen(it) }
        binding.llCommonSearchView.searchView.setOnQueryTextFocusChangeListener { v, hasFocus -> onSearchFocusChange(v, hasFocus) }
    }

    private fun setupSortMenu() {
        // Anchored to the sort label so the menu opens next to it.
        sortMenu = PopupMenu(context, binding.layoutSection.tvSort).apply {
            inflate(R.menu.menu_sort)
            setOnMenuItemClickListener { onSortMenuItemClick(it) }
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            // Tells RecyclerView that adapter changes do not change its own size.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(getBaseActivity())
            adapter = resourcesAdapter
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and are
     * not registered twice when the view is recreated.
     */
    private fun setupClickListeners() {
        binding.layoutSection.llSort.setOnClickListener { onSortClick(it) }
        // The filter row calls fetchTags. A successful tagsResult then opens the tag picker
        // through handleResourcesList.
        binding.layoutSection.llFilter.setOnClickListener { onEmptyRetryClick(it) }
        binding.layoutHeader.llAddNew.setOnClickListener { onAddClick(it) }
        binding.llCommonSearchView.searchBar.setOnClickListener { onSearchIconClick(it) }

        // Any refresh event clears and reloads the list, whatever value it carries.
        viewModel.refreshEvent.observe(viewLifecycleOwner) { onDataChanged(it) }
        viewModel.freeResources.observe(viewLifecycleOwner) { handleFreeResourcesResult(it) }
        viewModel.renameResult.observe(viewLifecycleOwner) { handleRenameResult(it) }
        viewModel.tagsResult.observe(viewLifecycleOwner) { handleResourcesList(it) }
        viewModel.deleteResult.observe(viewLifecycleOwner) { handleDeleteResult(it) }
        viewModel.statusChangeResult.observe(viewLifecycleOwner) { handleActiveToggleResult(it) }
        viewModel.updateResult.observe(viewLifecycleOwner) { handleVisibilityResult(it) }
    }

    /**
     * Handles the search close event.
     *
     * This method is called when the user dismisses the search view.
     * The search label is shown again.
     *
     * @return A [Boolean] indicating whether the event was consumed.
     */
    private fun onSearchClose(): Boolean {
        ViewUtils.show(binding.llCommonSearchView.tvSearch)
        return false
    }

    /**
     * Handles the search open event.
     *
     * This method is called when the user opens the search view.
     * The search label is hidden.
     *
     * @param view The search view that was opened.
     */
    private fun onSearchOpen(view: View) {
        ViewUtils.hide(binding.llCommonSearchView.tvSearch)
    }

    /**
     * Handles the search focus change event.
     *
     * This method is called when the focus of the search view changes.
     * If the search view loses focus and the search text is empty,
     * the search view is collapsed and the search label is shown again.
     *
     * @param view The search view whose focus changed.
     * @param hasFocus A [Boolean] indicating whether the search view has focus.
     */
    private fun onSearchFocusChange(view: View, hasFocus: Boolean) {
        // Collapses only when focus is lost with an empty query, so a search that holds text stays
        // open.
        if (!hasFocus) {
            if (binding.llCommonSearchView.searchView.query.toString().length == 0) {
                binding.llCommonSearchView.searchView.onActionViewCollapsed()
                ViewUtils.show(binding.llCommonSearchView.tvSearch)
            }
        }
    }

    /**
     * Handles the sort menu item click event.
     *
     * This method is called when the user selects an option from the sort menu.
     * It sets the sorting order according to the selected option and reloads the data.
     *
     * @param item The menu item that was clicked.
     * @return A [Boolean] indicating whether the event was consumed.
     */
    private fun onSortMenuItemClick(item: MenuItem): Boolean {
        // The recently added option sorts by creation date. The name option sorts by NAME in batch
        // mode and by TITLE otherwise. Both reload from the start, and unknown items are left
        // unconsumed.
        return when {
            item.itemId == R.id.sort_option_recently_added -> {
                viewModel.sortBy = AppConstants.SortOption.CREATED_AT.value
                reloadData()
                true
            }
            item.itemId == R.id.sort_option_name -> {
                viewModel.sortBy = if (viewModel.isBatchMode) AppConstants.SortOption.NAME.value else AppConstants.SortOption.TITLE.value
                reloadData()
                true
            }
            else -> false
        }
    }

    /**
     * Example: recyclerView.bottom 2400, scroll view height 1600 and scrollY 800 give diff 0, so
     * the next page loads; scrollY 790 gives 10 and nothing happens. The isLoading check keeps
     * repeated scroll callbacks at the end from starting a second request, and canLoadMore stops
     * further loads.
     */
    private fun onListScrolled() {
        // Load the next page once the list has been scrolled to its end
        (binding.recyclerView.bottom - (binding.nestedScrollView.height + binding.nestedScrollView.scrollY)).let { diff ->
            if (diff == 0 && !viewModel.isLoading && viewModel.canLoadMore()) {
                loadResources()
            }
        }
    }

    /**
     * Does nothing while isLocked returns true; otherwise it shows the spinner and reloads from
     * the start.
     */
    private fun onRefresh() {
        if (!isLocked()) {
            binding.swipeRefreshLayout.isRefreshing = true
            reloadData()
        }
    }

    /**
     * This handler and the parent branch of loadResources are the only places that turn off the
     * swipe spinner. They do it on both success and error.
     */
    private fun handleFreeResourcesResult(status: Resource<FreeResourceV2ApiModel>) {
        when (status.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                binding.swipeRefreshLayout.isRefreshing = false
                // Data is appended, not replaced. reloadData has already cleared the adapter when
                // a fresh load starts.
                status.data?.let { updateResourceData(it) }
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                binding.swipeRefreshLayout.isRefreshing = false
                // An error that is not an ApiError, or an ApiError without errorResponse, only
                // hides the loader and shows no message.
                if (status.error is ApiError) {
                    (status.error as ApiError).errorResponse?.let { showError(it.message) }
                }
            }
            else -> {}
        }
    }

    private fun handleRenameResult(status: Resource<ResourceRenameModel>) {
        when (status.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                status.data?.let {
                    // The position returns through the view model from showRenameDialog, so only
                    // that row's name changes, with no reload.
                    getAdapter().updateItemName(it.updatedName, it.renamedItemPosition)
                    showMessage(it.responseMessage)
                }
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                if (status.error is ApiError) {
                    (status.error as ApiError).errorResponse?.let { showError(it.message) }
                }
            }
            else -> {}
        }
    }

    private fun handleResourcesList(status: Resource<ArrayList<*>>) {
        when (status.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                // The list itself is not used here: openSelectTags reads viewModel.tags.
                status.data?.let { openSelectTags() }
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                if (status.error is ApiError) {
                    (status.error as ApiError).errorResponse?.let { showError(it.message) }
                }
            }
            else -> {}
        }
    }

    private fun handleDeleteResult(status: Resource<Any>) {
        when (status.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                // After a delete the whole list reloads from the start, so folder and video counts
                // are refreshed too.
                showToast(R.string.deleted_successfully)
                reloadData()
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                if (status.error is ApiError) {
                    (status.error as ApiError).errorResponse?.let { showError(it.message) }
                }
            }
            else -> {}
        }
    }

    private fun handleActiveToggleResult(status: Resource<Boolean>) {
        when (status.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                // A null result counts as inactive and shows the inactive message. Both messages
                // reload the list.
                showActiveStatusMessage(status.data == true)
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                if (status.error is ApiError) {
                    (status.error as ApiError).errorResponse?.let { showError(it.message) }
                }
            }
            else -> {}
        }
    }

    private fun handleVisibilityResult(status: Resource<Boolean>) {
        when (status.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                // A false or null result leaves the list as it is.
                if (status.data == true) refreshAfterChange()
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                if (status.error is ApiError) {
                    (status.error as ApiError).errorResponse?.let { showError(it.message) }
                }
            }
            else -> {}
        }
    }

    /**
     * Shows the message for the new state, then reloads so the row shows that state.
     */
    private fun showActiveStatusMessage(isActive: Boolean) {
        showToastMessage(getString(if (isActive) R.string.successfully_made_active else R.string.successsfully_made_inactive))
        reloadData()
    }

    /**
     * Appends the page, then chooses between the empty state and the list by the adapter's total
     * item count. An empty later page therefore does not show the empty state once earlier pages
     * are in the list.
     */
    private fun updateResourceData(resource: FreeResourceV2ApiModel) {
        resource.data?.let { data ->
            data.folders?.let { getAdapter().addFolders(it) }
            data.videos?.let { getAdapter().addVideos(it) }
        }

        // Fewer than one item after appending means nothing has loaded for the current query or
        // filter.
        if (getAdapter().getItemCount() < 1) {
            ViewUtils.hide(binding.layoutSection.banner)
            ViewUtils.show(binding.llNoResources)
            ViewUtils.hide(binding.llCommonSearchView.layoutSearchContainer)

            // Unlike setupViews, batch mode here does not require hasMoreItems, while non-batch
            // mode also requires hasEditPermission.
            val show = if (viewModel.isBatchMode) {
                viewModel.isTutorMode && batchVideoUploadEnabled
            } else {
                viewModel.isTutorMode && hasEditPermission() && batchVideoUploadEnabled
            }

            if (show) {
                ViewUtils.show(binding.tvEmptySubMsg)
                ViewUtils.show(binding.layoutHeader.llItemAnnouncementsHeader)
            } else {
                binding.tvEmptyMsg.setText(R.string.not_videos)
                ViewUtils.hide(binding.tvEmptySubMsg)
                ViewUtils.hide(binding.layoutHeader.llItemAnnouncementsHeader)
            }

            // On an empty list the total banner appears only when isTotalVisible returns true;
            // example: 0 folders and 0 videos show a total of 0.
            if (viewModel.isTotalVisible()) {
                ViewUtils.show(binding.layoutSection.banner)
                // The total comes from the response counts, not from the adapter's item count.
                val totalCount = (resource.data?.foldersCount ?: 0) + (resource.data?.videoCount ?: 0)
                binding.layoutSection.tvTotal.text = getString(R.string.total_x, totalCount)
            }

            // With a search query the message says no results and the search box stays visible, so
            // the query can be changed. Without one, the search box stays hidden.
            if (ViewUtils.hasText(viewModel.searchQuery)) {
                binding.tvEmptyMsg.setText(R.string.no_results_found)
                ViewUtils.show(binding.llCommonSearchView.layoutSearchContainer)
            } else {
                binding.tvEmptyMsg.setText(R.string.not_videos)
            }
        } else {
            // Example: counts of 3 folders and 12 videos show a total of 15, even when only the
            // first page of rows is in the adapter.
            if (resource.data != null) {
                ViewUtils.show(binding.layoutSection.banner)
                val totalCount = (resource.data?.foldersCount ?: 0) + (resource.data?.videoCount ?: 0)
                binding.layoutSection.tvTotal.text = getString(R.string.total_x, totalCount)
            }
            ViewUtils.hide(binding.llNoResources)
            ViewUtils.show(binding.llCommonSearchView.layoutSearchContainer)
            val show = if (viewModel.isBatchMode) {
                viewModel.isTutorMode && viewModel.hasMoreItems() && batchVideoUploadEnabled
            } else {
                viewModel.isTutorMode && hasEditPermission() && batchVideoUploadEnabled
            }
            if (show) {
                ViewUtils.show(binding.layoutHeader.llItemAnnouncementsHeader)
            } else {
                ViewUtils.hide(binding.layoutHeader.llItemAnnouncementsHeader)
            }
        }
    }

    /**
     * True in batch mode, for the batch owner, or for a co-owner whose
     * resourceManagementPermission equals YES. Without a batch, -1 is passed to isOwner as the
     * owner id.
     */
    override fun hasEditPermission(): Boolean {
        return viewModel.isBatchMode || viewModel.isOwner(viewModel.batch?.ownerId ?: -1) || (viewModel.coownerSettings != null && viewModel.coownerSettings?.resourceManagementPermission == AppConstants.PermissionValue.YES.value)
    }

    /**
     * Answers the adapter with hasMoreItems, the same check setupViews uses for the add header in
     * batch mode.
     */
    override fun canAddResources(): Boolean {
        return viewModel.hasMoreItems()
    }

    override fun isFilterVisible(): Boolean {
        return viewModel.isFirstLoad
    }

    /**
     * Rows are shareable only while the view model holds shareability data.
     */
    override fun isShareable(): Boolean {
        return viewModel.elmeRaData != null
    }

    /**
     * Guests are sent to login and nothing plays. Video types open YTPlayerActivity, EXO_HOSTED
     * opens OnlineExoPlayerActivity, and every other type falls through to PlayVideoActivity.
     */
    override fun onPlayResource(resourceItem: ResourceItem) {
        if (viewModel.isUserGuest) {
            openLoginForGuest()
            return
        }

        if (ViewUtils.isVideoType(resourceItem.type)) {
            var source: String? = null
            var sourceId: String? = null

            // Source and source id stay null for free resources, where there is no batch.
            viewModel.batch?.let {
                source = "Batch"
                sourceId = it.batchId.toString()
            }

            // The first flag is true only for the YOUTUBE_HTML type. Speed control is on when
            // speedControl equals YES. The share data is the view model's object, filled in for
            // this item by buildShareData.
            startActivity(
                YTPlayerActivity.createIntent(
                    requireContext(),
                    resourceItem.type?.contentEquals(DurationUtils.ResourceType.YOUTUBE_HTML.type) == true,
                    resourceItem.speedControl == AppConstants.PermissionValue.YES.value,
                    resourceItem.key,
                    sourceId,
                    source,
                    resourceItem.id,
                    buildShareData(resourceItem)
                )
            )
        } else if (resourceItem.type == DurationUtils.ResourceType.EXO_HOSTED.type) {
            // Only id, host, url and watermarkUrl are copied into the content model handed to the
            // player.
            val contentData = ContentBaseModel().apply {
                this.id = resourceItem.id
                host = resourceItem.host
                url = resourceItem.url
                watermarkUrl = resourceItem.watermarkUrl
            }
            startActivity(OnlineExoPlayerActivity.createIntent(requireContext(), contentData, 2))
        } else {
            openPlayVideo(resourceItem)
        }
    }

    override fun onRenameRequested(resourceItem: ResourceItem, position: Int) {
        showRenameDialog(resourceItem, position)
    }

    /**
     * Without tutor access nothing happens and no message is shown. With access but no edit
     * permission, a toast explains why.
     */
    override fun onToggleVisibilityRequested(resourceItem: ResourceItem) {
        if (ViewUtils.isTrue(callback?.hasTutorAccess())) {
            if (hasEditPermission()) {
                showVisibilityDialog(resourceItem)
            } else {
                showToast(R.string.faculty_access_error)
            }
        }
    }

    /**
     * The guest check comes first, so a guest is sent to login even without tutor access.
     */
    override fun onDeleteResource(resourceItem: ResourceItem) {
        if (viewModel.isUserGuest) {
            openLoginForGuest()
            return
        }

        if (ViewUtils.isTrue(callback?.hasTutorAccess())) {
            if (hasEditPermission()) {
                showDeleteVideoDialog(resourceItem)
            } else {
                showToast(R.string.faculty_access_error)
            }
        }
    }

    /**
     * Changes the view model's shared elmeRaData in place. The title, key and message of the last
     * shared item stay on it until the next share or play rewrites them.
     */
    override fun onShareResource(resourceItem: ResourceItem) {
        val elmeRaData = viewModel.elmeRaData
        if (elmeRaData != null && elmeRaData.templateData != null) {
            elmeRaData.templateData?.title = resourceItem.title
            elmeRaData.templateData?.key = resourceItem.key
            elmeRaData.message = viewModel.buildShareMessage(elmeRaData.messageTemplate, resourceItem.title, resourceItem.key)

            val dataMap = HashMap<String, Any>().apply {
                put("video_id", resourceItem.id)
                if (viewModel.isLoggedIn()) put("student_id", viewModel.getUser().id)
                if (viewModel.isBatchMode) put("screen_name", "free_study_material_screen")
                else put("screen_name", "batch_videos_screen")
            }

            showShareDialog(elmeRaData)
        }

        // Runs even when no share data exists. trackEvent reads this id back through
        // getSelectionIndex, so the order of these two lines matters.
        viewModel.setSelectionIndex(resourceItem.id)
        trackEvent("shareability_share_video_icon_click")
    }

    /**
     * Shows the folder delete confirmation only when the host reports tutor access. A null
     * callback counts as no access.
     */
    override fun q0(item: FolderModel) {
        if (callback?.hasTutorAccess() == true) {
            showDeleteFolderDialog(item)
        }
    }

    /**
     * Opens the folder editor: type 5 in batch mode with no access check, otherwise type 6, and
     * only with tutor access.
     */
    override fun o0(item: FolderModel) {
        if (viewModel.isBatchMode) {
            openNewFolderScreen(5, item)
        } else {
            if (ViewUtils.isTrue(callback?.hasTutorAccess())) {
                openNewFolderScreen(6, item)
            }
        }
    }

    /**
     * Opens the nested folder screen with this folder's name, id and tags plus the current batch,
     * co-owner settings and mode flags, and only with tutor access.
     */
    override fun t0(item: FolderModel) {
        if (ViewUtils.isTrue(callback?.hasTutorAccess())) {
            MultilevelFolderDetailsActivity.start(
                requireActivity(),
                item.name,
                item.id,
                viewModel.batch,
                viewModel.coownerSettings,
                viewModel.isBatchMode,
                "ResourcesFragment",
                item.tags,
                viewModel.isFirstLoad
            )
            // Has to follow the start call so the slide animation applies to that transition.
            requireActivity().overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left)
        }
    }

    /**
     * Formatting is left to the view model; the adapter gets the formatted text.
     */
    override fun getDurationText(duration: String): String = viewModel.formatDuration(duration)

    /**
     * A denied permission only shows a toast; a granted one does nothing here.
     */
    override fun onPermissionResult(requestCode: Int, isGranted: Boolean) {
        if (!isGranted) {
            showToast(R.string.storage_permission_for_announcements)
        }
    }

    /**
     * Never null for the adapter: a missing query becomes an empty string.
     */
    override fun getSearchText(): String = viewModel.searchQuery.orEmpty()

    override fun getOrganizationDetails(): OrganizationDetails? = viewModel.orgDetails

    override fun permissionsFor(vararg permissions: String): Array<PermissionEnum> {
        return viewModel.toPermissionEnums(*permissions)
    }

    override fun refreshTags() {
        viewModel.fetchTags()
    }

    /**
     * Picks the fetch by mode. No batch means free resources; otherwise tutor mode fetches tutor
     * resources and a non-parent fetches student resources. A parent gets no fetch, and the
     * loaders are cleared.
     */
    override fun loadResources() {
        // The view model only exists once the view has been created
        if (::viewModel.isInitialized) {
            when {
                viewModel.batch == null -> viewModel.fetchFreeResources()
                viewModel.isTutorMode -> viewModel.fetchTutorResources()
                !viewModel.isParent() -> viewModel.fetchStudentResources()
                else -> {
                    hideLoading()
                    binding.swipeRefreshLayout.isRefreshing = false
                }
            }
            // Swipe refresh is re-enabled after every call, including the parent case.
            setRefreshEnabled(true)
        }
    }

    /**
     * Writes the item's title and key, the organization's icon and name, and the built message
     * into the view model's object, then returns that same instance, since also returns its
     * receiver. Without templateData the object comes back unchanged; without elmeRaData the
     * result is null.
     */
    private fun buildShareData(resourceItem: ResourceItem): ElmeRaData? {
        return viewModel.elmeRaData?.also { elmeRaData ->
            elmeRaData.templateData?.let { template ->
                template.title = resourceItem.title
                template.key = resourceItem.key
                viewModel.orgDetails?.let {
                    template.appIconUrl = it.appIconUrl
                    template.orgName = it.orgName
                }
                elmeRaData.message = viewModel.buildShareMessage(elmeRaData.messageTemplate, resourceItem.title, resourceItem.key)
            }
        }
    }

    private fun openSelectTags() {
        val intent = Intent(activity, SelectTagsActivity::class.java).apply {
            putParcelableArrayListExtra("param_selectable_list", viewModel.tags)
            putExtra("PARAM_SHOW_ADD_OPTION", false)
        }
        // Request code 1234 is matched in onActivityResult, which applies the chosen tags.
        startActivityForResult(intent, 1234)
    }

    private fun openPlayVideo(resourceItem: ResourceItem) {
        val intent = Intent(activity, PlayVideoActivity::class.java).apply {
            val type: CharSequence = resourceItem.type
            // Suggestions are hidden for any non-empty type other than YOUTUBE_LIVE; example: an
            // empty type keeps them shown, and so does YOUTUBE_LIVE.
            val isHideSuggestion = type.length > 0 &&
                    resourceItem.type?.contentEquals(DurationUtils.ResourceType.YOUTUBE_LIVE.type) == false

            // A failure while adding the source extras is logged, and the screen still opens
            // without them.
            try {
                viewModel.batch?.let {
                    putExtra("PARAM_SOURCE", "Batch")
                    putExtra("PARAM_SOURCE_ID", it.batchId.toString())
                }
            } catch (e: Exception) {
                Logger.logException(e)
            }

            putExtra("PARAM_IS_HIDE_SUGGESTION", isHideSuggestion)
            putExtra("PARAM_VIDEO_ID", resourceItem.key)
            putExtra("PARAM_VIDEO_RESOURCE_ID", resourceItem.id)
            putExtra("PARAM_SHAREABILITY_DATA", buildShareData(resourceItem))
        }
        startActivity(intent)
    }

    private fun onEmptyRetryClick(view: View) {
        viewModel.fetchTags()
    }

    /**
     * The add sheet opens only with tutor access. Each option checks edit permission again.
     */
    private fun onAddClick(view: View) {
        if (ViewUtils.isTrue(callback?.hasTutorAccess())) {
            addResourceDialog.show()
        }
    }

    /**
     * The position travels through renameResource so handleRenameResult can update that row in
     * place.
     */
    private fun showRenameDialog(item: ResourceItem, position: Int) {
        val dialog = BatchCodeDialog.newInstance(
            getString(R.string.enter_file_name),
            getString(us.zoom.core.R.string.cancel),
            getString(R.string.rename),
            getString(R.string.please_enter_name_here),
            false,
            item.title
        )
        dialog.setListener(object : BatchCodeDialog.Listener {
            override fun onNegativeClick() {
                dialog.dismiss()
            }

            override fun onPositiveClick(text: String) {
                viewModel.renameResource(item.id, text, position)
                dialog.dismiss()
            }
        })
        dialog.show(childFragmentManager, BatchCodeDialog.TAG)
    }

    private fun showVisibilityDialog(item: ResourceItem) {
        // isActive is the current state: it picks the dialog texts, and updateResourceStatus gets the
        // opposite, the state asked for.
        val isActive = item.isHidden == AppConstants.PermissionValue.NO.value
        // Example: isHidden equal to NO means the item is active, so the dialog offers to make it
        // inactive, and confirming sends false.
        val dialog = VisibilityDialog.newInstance(
            getString(us.zoom.core.R.string.cancel),
            getString(if (isActive) R.string.make_inactive else R.string.make_active),
            getString(if (isActive) R.string.make_video_inactive else R.string.make_video_active),
            getString(if (isActive) R.string.video_wont_be_visible else R.string.video_will_be_visible)
        )
        dialog.setListener(object : VisibilityDialog.Listener {
            override fun onNegativeClick() {
                dialog.dismiss()
            }

            override fun onPositiveClick() {
                viewModel.updateResourceStatus(item.id, !isActive)
                dialog.dismiss()
            }
        })
        dialog.show(childFragmentManager, VisibilityDialog.TAG)
    }

    private fun showShareDialog(elmeRaData: ElmeRaData) {
        AppSharingDialog.create(requireContext(), elmeRaData, this).show()
    }

    /**
     * The delete goes through deleteResult, whose success shows a toast and reloads the list.
     */
    private fun showDeleteVideoDialog(item: ResourceItem) {
        ConfirmDialog(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.delete_video),
            getString(R.string.sure_to_delete_video),
            getString(R.string.yes_delete),
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onPositive(tag: Int) {
                    viewModel.deleteVideo(item.id)
                }
                override fun onNegative(tag: Int) {}
            }, true, getString(R.string.cancel_caps), true
        ).show()
    }

    private fun showDeleteFolderDialog(folderModel: FolderModel) {
        ConfirmDialog(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.delete_folder),
            getString(R.string.sure_to_delete_folder),
            getString(R.string.yes_delete),
            object : ConfirmDialog.ConfirmDialogListener {
                // Batch mode calls deleteFolder with true, and the other mode calls
                // deleteBatchFolder. The result is not observed here.
                override fun onPositive(tag: Int) {
                    if (viewModel.isBatchMode) {
                        viewModel.deleteFolder(folderModel.id, true)
                    } else {
                        viewModel.deleteBatchFolder(folderModel.id)
                    }
                }
                override fun onNegative(tag: Int) {}
            }, true, getString(R.string.cancel_caps), true
        ).show()
    }

    /**
     * Opens the login and registration screen through a deeplink model, passing the guest user
     * type.
     */
    private fun openLoginForGuest() {
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.setScreen("UTIL_LOGIN_REGISTRATION")
        deeplinkModel.setParamOne("level_0")
        DeeplinkNavigator.openDeeplink(requireContext(), deeplinkModel, AppConstants.UserType.GUEST.value)
    }

    private fun onHelpVideoClick(view: View) {
        viewModel.helpVideo?.let {
            DeeplinkNavigator.openHelpVideo(requireActivity(), it)
        }
    }

    /**
     * Only updates the view model. hasEditPermission reads the new value at its next check, but
     * the adapter's canAddResources flag, captured when the adapter was created, stays as it was.
     */
    fun setCoOwnerSettings(settings: BatchCoownerSettings?) {
        viewModel.coownerSettings = settings
    }

    /**
     * Reports tutor mode straight from the view model, so it matches the checks in loadResources.
     */
    override fun isTutor(): Boolean {
        return viewModel.isTutorMode
    }

    private fun getAdapter(): ResourcesAdapter = resourcesAdapter

    private fun onDataChanged(changed: Boolean?) {
        reloadData()
    }

    /**
     * Expands only a collapsed search view, so tapping the bar while the search is open does
     * nothing.
     */
    private fun onSearchIconClick(view: View) {
        if (binding.llCommonSearchView.searchView.isIconified) {
            ViewUtils.hide(binding.llCommonSearchView.tvSearch)
            binding.llCommonSearchView.searchView.isIconified = false
        }
    }

    /**
     * Public entry that lets the host reload the list. handleVisibilityResult also uses it after a
     * visibility change.
     */
    fun refreshAfterChange() {
        reloadData()
    }

    /**
     * Order matters: clearing first keeps updateResourceData from appending the new data to old
     * rows, and pagination is reset before loadResources fetches again.
     */
    private fun reloadData() {
        getAdapter().clearItems()
        viewModel.resetPagination()
        loadResources()
    }

    private fun onSortClick(v: View) {
        sortMenu?.show()
    }

    /**
     * Opens the same lazily built sheet as the header's add button, but skips the tutor-access
     * check made in onAddClick.
     */
    fun showAddDialog() {
        addResourceDialog.show()
    }

    /**
     * Fills a generic bottom-sheet layout: the header is hidden, option 1 adds a folder and option
     * 2 adds a video. Share is disabled when the sheet is built and enabled again when either
     * option is picked.
     */
    private fun buildAddResourceDialog(): BottomSheetDialog {
        val dialog = BottomSheetDialog(requireContext())
        val addBinding = BottomSheetAddBinding.inflate(layoutInflater)
        ViewUtils.hide(addBinding.llHeader)
        addBinding.tvOption1.text = getString(R.string.label_study_material_add_new_folder)
        addBinding.tvOption2.text = getString(R.string.new_video)
        ViewUtils.show(addBinding.tvOption1)
        ViewUtils.show(addBinding.tvOption2)
        addBinding.tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_folder, 0, 0, 0)
        addBinding.tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_video, 0, 0, 0)
        addBinding.tvOption1.setOnClickListener { onAddFolderClick(dialog, it) }
        addBinding.tvOption2.setOnClickListener { onAddVideoClick(dialog, it) }
        addBinding.tvCancel.setOnClickListener { onAddDialogCancel(dialog, it) }
        dialog.setContentView(addBinding.root)
        viewModel.setShareEnabled(false)
        return dialog
    }

    /**
     * In batch mode type 2 opens with no access check. Otherwise tutor access and edit permission
     * are both needed, and a missing edit permission shows the owner-access toast.
     */
    private fun onAddFolderClick(dialog: BottomSheetDialog, view: View) {
        viewModel.setShareEnabled(true)
        dialog.dismiss()
        if (viewModel.isBatchMode) {
            openNewFolderScreen(2)
        } else if (callback?.hasTutorAccess() == true) {
            if (hasEditPermission()) {
                openNewFolderScreen(3)
            } else {
                showToast(R.string.owner_access_error)
            }
        }
    }

    /**
     * Analytics is sent only when a batch exists, with the tutor id added in tutor mode. A failure
     * there is logged and does not stop the add screen from opening.
     */
    private fun onAddVideoClick(dialog: BottomSheetDialog, view: View) {
        viewModel.setShareEnabled(true)
        dialog.dismiss()

        if (ViewUtils.isTrue(callback?.hasTutorAccess())) {
            if (hasEditPermission()) {
                try {
                    val dataMap = HashMap<String, Any>()
                    viewModel.batch?.let {
                        dataMap["batch_id"] = it.batchId
                        dataMap["batch_name"] = it.name
                        if (viewModel.isTutorMode) {
                            dataMap["tutor_id"] = viewModel.dataManager.getTutorId()
                        }
                        Analytics.trackEvent("batch_video_add_new_click", dataMap, requireContext())
                    }
                } catch (ex: Exception) {
                    Logger.logException(ex)
                }

                val intent = Intent(activity, AddResourceActivity::class.java).apply {
                    putExtra("param_batch_details", viewModel.batch)
                    putExtra("PARAM_FREE_RESOURCE", viewModel.isBatchMode)
                    putExtra("PARENT_FOLDER_ID", viewModel.parentFolderId)
                    putExtra("PARAM_FILTER_VISIBLE", viewModel.isFirstLoad)
                }
                // Request code 4400 makes onActivityResult reload the list and show any share data
                // that comes back.
                startActivityForResult(intent, 4400)
            }
            else {
                showToast(R.string.owner_access_error)
            }
        }
    }

    private fun onAddDialogCancel(dialog: BottomSheetDialog, view: View) {
        dialog.dismiss()
    }

    fun setSelectedTags(tags: ArrayList<NameId>) {
        viewModel.updateTags(tags)
    }

    /**
     * Example: not the owner and no co-owner settings, but tutor mode, hasMoreItems true and batch
     * mode, gives true.
     */
    private fun canEditBatch(): Boolean {
        return viewModel.isOwner(viewModel.batch?.ownerId ?: -1) ||
                (viewModel.coownerSettings != null && viewModel.coownerSettings?.resourceManagementPermission == AppConstants.PermissionValue.YES.value) ||
                (viewModel.isTutorMode && viewModel.hasMoreItems() && viewModel.isBatchMode)
    }

    /**
     * Any exception while building or sending the event is logged and swallowed, so the share
     * click finishes even if analytics fails.
     */
    private fun trackEvent(event: String) {
        try {
            val dataMap: MutableMap<String, Any> = HashMap()
            dataMap["video_id"] = viewModel.getSelectionIndex()
            if (viewModel.isLoggedIn()) {
                dataMap["student_id"] = viewModel.getUser().id
            }
            if (viewModel.isBatchMode) {
                dataMap["screen_name"] = "free_study_material_screen"
            } else {
                dataMap["screen_name"] = "batch_videos_screen"
            }
            Analytics.trackEvent(event, dataMap, requireContext())
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    // Type 2 and 5 are folders of free resources, 3 and 6 folders of a batch; 2 and 3 create, 5 and 6 edit
    private fun openNewFolderScreen(type: Int, folderModel: FolderModel? = null) {
        // Any other type value starts nothing. Every started screen uses request code 123, which
        // reloads the list on return.
        when (type) {
            2 -> startActivityForResult(
                Intent(activity, NewFolderActivity::class.java)
                    .putExtra("PARAM_TYPE", type)
                    .putExtra("PARAM_FILTER_VISIBLE", viewModel.isFirstLoad)
                    .putExtra("PARAM_PARENT_FOLDER", viewModel.parentFolderId),
                123
            )

            5 -> startActivityForResult(
                Intent(activity, NewFolderActivity::class.java)
                    .putExtra("PARAM_TYPE", type)
                    .putExtra("PARAM_ID", folderModel?.id)
                    .putExtra("PARAM_NAME", folderModel?.name)
                    .putExtra("PARAM_FILTER_VISIBLE", viewModel.isFirstLoad)
                    .putExtra("PARAM_PARENT_FOLDER", viewModel.parentFolderId)
                    .putParcelableArrayListExtra("PARAM_TAGS", folderModel?.tags),
                123
            )

            6 -> startActivityForResult(
                Intent(activity, NewFolderActivity::class.java)
                    .putExtra("PARAM_TYPE", type)
                    .putExtra("PARAM_ID", folderModel?.id)
                    .putExtra("PARAM_NAME", folderModel?.name)
                    .putExtra("PARAM_PARENT_FOLDER", viewModel.parentFolderId)
                    .putExtra("PARAM_BATCH_RESOURCE", viewModel.batch?.batchCode)
                    .putParcelableArrayListExtra("PARAM_TAGS", folderModel?.tags),
                123
            )

            3 -> startActivityForResult(
                Intent(activity, NewFolderActivity::class.java)
                    .putExtra("PARAM_TYPE", type)
                    .putExtra("PARAM_PARENT_FOLDER", viewModel.parentFolderId)
                    .putExtra("PARAM_BATCH_RESOURCE", viewModel.batch?.batchCode),
                123
            )
        }
    }

    /**
     * Code 4400 reloads after a resource was added and shows the returned share data. Code 1234
     * applies the picked tags and updates the filter icon. Code 123 reloads after a folder screen.
     * Codes 4400 and 1234 ignore results other than OK, but code 123 reloads on any result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4400) {
            if (resultCode == Activity.RESULT_OK) {
                reloadData()
                val elmeRaData = data?.getParcelableExtra<ElmeRaData>("SHAREABILITY_DIALOG_DATA")
                elmeRaData?.let { showShareDialog(it) }
            }
        } else if (requestCode == 1234 && resultCode == Activity.RESULT_OK && data != null) {
            // A missing list skips the reload, but the filter flag below is still recomputed from
            // the current tags.
            data.getParcelableArrayListExtra<NameId>("PARAM_ITEMS")?.let {
                viewModel.updateTags(it)
                setSelectedTags(it)
                reloadData()
            }

            // The filter counts as applied when at least one tag is selected; example: three tags
            // with only the second selected set it to true and end the loop there.
            viewModel.setFilterApplied(false)
            for (tag in viewModel.tags) {
                if (tag.isSelected) {
                    viewModel.setFilterApplied(true)
                    break
                }
            }

            // The filter icon follows isTotalVisible, and the host receives the same value.
            if (viewModel.isTotalVisible()) {
                binding.layoutSection.ivFilter.setBackgroundResource(R.drawable.ic_filter_green_dot_color_stroke)
            } else {
                binding.layoutSection.ivFilter.setBackgroundResource(R.drawable.ic_filter_outline)
            }
            callback?.onFilterStateChanged(viewModel.isTotalVisible())
        }
        else if (requestCode == 123) {
            reloadData()
        }
    }

    companion object Factory {
        /**
         * Writes the keys setupViews reads, so both places must change together. isFirstLoad
         * defaults to true, the same default setupViews uses when the key is missing.
         */
        fun create(batch: BatchBaseModel?, coOwnerSettings: BatchCoownerSettings?, isFreeResource: Boolean, parentFolderId: Int, isFirstLoad: Boolean = true): ResourcesFragment {
            return ResourcesFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("PARAM_BATCH_DETAILS", batch)
                    putParcelable("PARAM_CO_OWNER_SETTINGS", coOwnerSettings)
                    putBoolean("PARAM_FREE_RESOURCE", isFreeResource)
                    putBoolean("PARAM_FILTER_VISIBLE", isFirstLoad)
                    putInt("PARAM_ID", parentFolderId)
                }
            }
        }
    }
}
