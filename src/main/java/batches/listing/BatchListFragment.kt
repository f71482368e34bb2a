/*
 * Shows a tutor's batches as a paged, searchable, sortable list, or, for a guest, only a login
 * button and an optional feature card. onCreateView inflates the bindings, runs injection and
 * creates the view model. onViewReady then wires the adapter, scroll paging, pull-to-refresh, the
 * debounced search stream, the sort menu, help videos, the LiveData observers and the app event
 * bus. Every reload goes through viewModel.fetchBatches(reset, query, sortBy, 0), and the result
 * comes back through the batches LiveData into showBatches. The sortBy field is shared by the sort
 * menu, refresh, search, paging and activity results, so every request uses the sort the user last
 * chose.
 */
package batches.listing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.valmera.app.utils.AppConstants
import app.online.overview.FragmentBatchesBinding
import app.online.overview.LayoutBatchBinding
import app.base.mvp.BaseFragment
import events.BatchUpdateEvent
import extensions.Extensions
import app.util.DeeplinkNavigator
import app.util.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class BatchListFragment : BaseFragment() {

    /**
     * Both builders store the batch code and open tab. Only newInstanceWithWork sets
     * TO_PERFORM_API_WORK, and onAttach reads that flag with a default of false, so a fragment
     * built with newInstance never starts the first load itself in onViewReady.
     */
    companion object Factory {
        fun newInstance(code: String?, openTab: String?): BatchListFragment {
            val args = Bundle()
            args.putString("param_batch_code", code)
            args.putString("param_open_tab", openTab)
            val fragment = BatchListFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstanceWithWork(
            code: String?,
            openTab: String?,
            todoApiCall: Boolean
        ): BatchListFragment {
            val args = Bundle()
            args.putString("param_batch_code", code)
            args.putString("param_open_tab", openTab)
            args.putBoolean("TO_PERFORM_API_WORK", todoApiCall)
            val fragment = BatchListFragment()
            fragment.arguments = args
            return fragment
        }
    }


    private lateinit var viewBinding: FragmentBatchesBinding
    private lateinit var bindingContent: LayoutBatchBinding
    private lateinit var viewModel: BatchListViewModel

    private var adapter: BatchListAdapter? = null
    private var sortMenu: PopupMenu? = null
    private var listener: BatchFragmentListener? = null
    /**
     * Passed on as the openTab argument when a batch row is clicked.
     */
    private var batchCode: String? = null
    /**
     * Set the first time setFeatureVisible receives false, so the login redirect opens at most
     * once per fragment instance even if the LiveData emits false again.
     */
    private var joinOpened: Boolean = false
    private var homeBottomHelpVideo: HelpVideoData? = null
    private var homeCenterHelpVideo: HelpVideoData? = null
    /**
     * Last total reported by the server; it keeps its old value when a response has no total, and
     * onAddBatchClick passes it to the create screen.
     */
    private var totalCount: Int = 0

    /**
     * Holds the debounced search subscription; setupSearch replaces it and onDestroy disposes it.
     */
    private var disposable: CompositeDisposable? = null
    private var searchSubject: PublishSubject<String>? = null
    /**
     * App event bus subscription from subscribeToEvents; it lives until onDestroy, not until the
     * view is destroyed.
     */
    private var subscription: Disposable? = null

    // Handle sorting for batch newest and alphabetically
    private var sortBy = "createdAt"


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentBatchesBinding.inflate(inflater, container, false)
        val view = viewBinding.root
        bindingContent = viewBinding.layoutBatch
        injectAndSetup(view)

        // This must run before onViewReady's non-guest setup, which calls the view model from
        // almost every listener; injectAndSetup runs first because this line reads
        // viewModelFactory.
        viewModel = ViewModelProvider(this, viewModelFactory)[BatchListViewModel::class.java]
        return view
    }

    override fun onDestroy() {
        // Disposes the search stream and the bus subscription, then completes the subject, so no
        // debounced query reaches onSearchQuery after the fragment is gone.
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        subscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        searchSubject?.onComplete()
        super.onDestroy()
    }


    override fun onViewReady(view: View) {
        // A guest sees only the login button (and the material card the feature flag shows), and
        // pull-to-refresh is disabled. Returning here skips the adapter, search, sort and help
        // video setup, so adapter and sortMenu stay null for guests.
        if (viewModel.isGuestUser()) {
            bindingContent.emptyStateText.visibility = View.GONE
            bindingContent.headerSectionCv.visibility = View.GONE
            bindingContent.sortLayout.visibility = View.GONE
            bindingContent.listContainer.visibility = View.GONE
            viewBinding.swipeRefreshLayout.isEnabled = false

            bindingContent.loginButton.visibility = View.VISIBLE
            bindingContent.loginButton.setOnClickListener {
                onLoginClick(it)
            }
            observeViewModel()
            return
        }
        // From here on the user is signed in; the empty-state text starts as the add-first-batch
        // prompt, and onSearchQuery switches it while a search is active.
        bindingContent.emptyStateText.text = getString(R.string.add_your_first_batch)

        bindingContent.batchesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = BatchListAdapter(requireContext(), ArrayList())
        adapter?.setListener(object : BatchListAdapter.BatchItemListener {
            // Both branches call openBatch with the same batch and tab, and the flag only picks
            // joinDemo, which opens the join tab in the details screen.
            override fun onBatchClicked(batch: BatchesListingModel.BatchNew, onStudentTab: Boolean) {
                if (onStudentTab) {
                    openBatch(batch, batchCode, true)
                } else {
                    openBatch(batch, batchCode, false)
                }
            }

            override fun onStudentsClicked(batch: BatchesListingModel.BatchNew, onStudentTab: Boolean) {
                viewModel.isHelpVideoEnabled()
                // Only when onStudentTab is true does the details screen get the students tab
                // explicitly; otherwise it gets batchCode as the tab, as a row click does.
                if (onStudentTab) {
                    openBatch(
                        batch,
                        StudentsFragment.TAB_STUDENTS, false
                    )
                } else {
                    openBatch(batch, batchCode, false)
                }
            }
        })

        bindingContent.batchesRecyclerView.adapter = adapter
        // Infinite scroll: with 20 rows, a last visible position of 19 gives 19 + 1 == 20, so the
        // next page is requested with reset false, the current query and the current sort. The
        // isLoading and hasMoreItems checks stop repeated scroll callbacks from stacking duplicate
        // requests or asking past the end.
        bindingContent.batchesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val llm = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPos = llm.findLastVisibleItemPosition()

                val lastItemAt = recyclerView.adapter?.itemCount
                if (lastItemAt != null && lastVisibleItemPos + 1 == lastItemAt) {
                    if (!viewModel.isLoading()) {
                        if (viewModel.hasMoreItems()) {
                            viewModel.fetchBatches(
                                false,
                                bindingContent.searchView.query.toString(), sortBy, 0
                            )
                        }
                    }
                }
            }
        })

        viewBinding.swipeRefreshLayout.setOnRefreshListener {
            // isRefreshComplete is false while the layout reports refreshing, so the reload runs
            // only in that state. The label is reset from sortBy, and a non-empty query re-expands
            // the search view so the text shown matches the query sent with reset true.
            if (!isRefreshComplete()) {
                bindingContent.sortByText.setText(if (sortBy == "batchName") R.string.sort_by_batch_name else R.string.sort_by_recently_added)
                if (!TextUtils.isEmpty(bindingContent.searchView.query)) {
                    if (bindingContent.searchView.isIconified) {
                        bindingContent.titleContainer.visibility = View.GONE
                        bindingContent.searchView.isIconified = false
                    }
                }
                viewModel.fetchBatches(true, bindingContent.searchView.query.toString(), sortBy, 0)
            }
        }

        setupSearch()

        setupSortMenu()

        setupHelpVideos()

        observeViewModel()

        // isDataLoaded and setDataLoaded come from the base class, and refreshBatches sets the
        // flag, so this first load runs only when the host asked for it and nothing has loaded
        // yet.
        if (performApiWork && !isDataLoaded()) {
            refreshBatches()
        }

        bindingContent.sortLayout.setOnClickListener {
            onSortClick(it)
        }

        viewModel.isHelpVideoEnabled()
        // Subscribes after the observers are attached, so a BatchUpdateEvent's reload is shown
        // through observeViewModel.
        subscribeToEvents()
    }


    override fun onAttach(context: Context) {
        // The host must implement BatchFragmentListener or attaching throws. The API work flag is
        // read here, before onViewReady checks it.
        super.onAttach(context)
        if (context is BatchFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }

        arguments?.let {
            performApiWork = it.getBoolean("TO_PERFORM_API_WORK", false)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // This hint can arrive before onCreateView has set the lateinit viewModel; reading it
            // then throws, and the catch logs that instead of crashing.
            try {
                if (viewModel.isGuestUser()) {
                    viewModel.onGuestVisible()
                }
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
    }

    override fun refreshBatches() {
        // The isInitialized checks let this run before the view or view model exist, for example
        // from the host or a bus event. It reloads with an empty query and the current sort, and
        // it marks data as loaded only when a request was actually sent.
        if (::bindingContent.isInitialized) {
            if (sortBy == "batchName") {
                bindingContent.sortByText.setText(R.string.sort_by_batch_name)
            } else {
                bindingContent.sortByText.setText(R.string.sort_by_recently_added)
            }
        }
        if (::viewModel.isInitialized) {
            viewModel.fetchBatches(true, "", sortBy, 0)
            setDataLoaded(true)
        }
    }

    fun onBecameVisible() {

    }

    private fun setupSortMenu() {
        // The popup is anchored to the sort row. Choosing the option already active only resets
        // the label; choosing the other one changes sortBy and reloads from the first page with
        // the current search text. Items this menu does not know return false, so they are left
        // unhandled.
        sortMenu = PopupMenu(activity, bindingContent.sortLayout)
        val m = sortMenu?.menuInflater
        m?.inflate(R.menu.menu_batches_sort, sortMenu?.menu)


        sortMenu?.setOnMenuItemClickListener { item ->
            return@setOnMenuItemClickListener when (item.itemId) {
                R.id.sort_option_recently_added -> {
                    bindingContent.sortByText.setText(R.string.sort_by_recently_added)
                    if (sortBy != "createdAt") {
                        sortBy = "createdAt"
                        viewModel.fetchBatches(
                            true,
                            bindingContent.searchView.query.toString(), sortBy, 0
                        )
                    }

                    true
                }

                R.id.sort_option_batch_name -> {
                    bindingContent.sortByText.setText(R.string.sort_by_batch_name)
                    if (sortBy != "batchName") {
                        sortBy = "batchName"
                        viewModel.fetchBatches(
                            true,
                            bindingContent.searchView.query.toString(), sortBy, 0
                        )
                    }
                    true
                }

                else -> false
            }
        }

    }

    /**
     * Observes data from view model for UI changes
     */
    private fun observeViewModel() {

        // The batch data is a pair of the listing and a reset flag, which is passed on so
        // showBatches can tell replacing from appending. An error only stops the spinner; nothing
        // is shown to the user.
        viewModel.getBatchesLiveData().observe(viewLifecycleOwner) {
            when (it.status) {
                ResourceStatus.LOADING -> showProgress()
                ResourceStatus.ERROR -> hideProgress()
                ResourceStatus.SUCCESS -> {
                    hideProgress()
                    it.data?.let {
                        it.first?.let {batches->
                            showBatches(batches, it.second)
                        }
                    }
                }

            }
        }

        // Guests observe this too; its result decides whether the feature card shows or the login
        // screen opens.
        viewModel.getFeatureVisibilityLiveData().observe(viewLifecycleOwner) {
            when (it.status) {
                ResourceStatus.LOADING -> showProgress()
                ResourceStatus.ERROR -> {
                    hideProgress()
                    onQueryError(it.error?.localizedMessage)
                }

                ResourceStatus.SUCCESS -> {
                    hideProgress()
                    it.data?.let {
                        setFeatureVisible(it)
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the material section; when hidden, redirects to login once
     * @param proTutor is true when the material section is to be shown
     */
    private fun setFeatureVisible(proTutor: Boolean) {
        // Title and card always share the same visibility, and the click opens the material screen
        // as a guest.
        bindingContent.featureTitle.visibility = Extensions.visibility(proTutor)
        bindingContent.featureCard.visibility = Extensions.visibility(proTutor)

        if (proTutor) {
            bindingContent.featureCard.setOnClickListener {
                onGuestLinkClick(it)
            }
        } else {
            if (!joinOpened) {
                joinOpened = true
                openLogin()
            }
        }
    }

    /**
     * Redirects to login screen
     */
    private fun openLogin() {
        // Login is opened through a deeplink as a guest user type; setFeatureVisible and the guest
        // login button both come here.
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.screen = "UTIL_LOGIN_REGISTRATION"
        deeplinkModel.paramOne = "level_0"
        DeeplinkNavigator.openDeeplink(
            requireContext(),
            deeplinkModel,
            AppConstants.UserType.GUEST.value
        )
    }

    /**
     * Callback method on clicking a batch, starts the batch details activity
     * @param batch is the clicked batch model
     * @param openTab is the selected tab of batch details
     * @param joinDemo opens the join tab when true
     */
    private fun openBatch(batch: BatchesListingModel.BatchNew, openTab: String?, joinDemo: Boolean) {
        startBatchDetails(batch, openTab, joinDemo)
    }

    /**
     * Opens batch creation, or the upgrade dialog when the plan does not allow it
     */
    fun onAddBatchClick() {
        // Nothing happens when canAddBatch is false. A pro plan opens creation with the current
        // total under request code 1231, which onActivityResult handles; any other plan gets the
        // upgrade dialog instead.
        if (viewModel.canAddBatch()) {
            if (viewModel.isProPlan()) {
                val intent = Intent(activity, CreateBatchActivity::class.java)
                intent.putExtra("TOTAL_BATCH_COUNT", totalCount)
                startActivityForResult(intent, 1231)
            } else {
                UpgradeProTutorFragment().show(childFragmentManager, UpgradeProTutorFragment.TAG)
            }
        }
    }

    /**
     * Start activity for Batch details
     * @param openTab is a tab in the batch details
     * @param joinDemo opens the join tab when true
     */
    private fun startBatchDetails(batch: BatchesListingModel.BatchNew?, openTab: String?, joinDemo: Boolean) {
        // Code and id are read with safe calls, so a null batch sends null extras. An empty or
        // null tab is left out of the intent entirely, and request code 1011 is the one
        // onActivityResult checks.
        val intent = Intent(activity, BatchDetailsActivity::class.java)
        intent.putExtra("PARAM_BATCH_CODE", batch?.batchCode)
        intent.putExtra("PARAM_BATCH_ID", batch?.batchId)
        if (!TextUtils.isEmpty(openTab)) {
            intent.putExtra("param_open_tab", openTab)
        }
        intent.putExtra("PARAM_OPEN_TAB_JOIN", joinDemo)
        startActivityForResult(intent, 1011)

    }

    // Method to hide the progress
    override fun hideProgress() {
        // The same flag that isRefreshComplete reads, so any LOADING or finished emission also
        // changes what a pull-to-refresh does.
        viewBinding.swipeRefreshLayout.isRefreshing = false
    }

    // Method to show the progress
    override fun showProgress() {
        viewBinding.swipeRefreshLayout.isRefreshing = true
    }

    /**
     * Sets up the UI for help videos
     */
    private fun setupHelpVideos() {
        // Takes the bottom and center videos from the list by type; if several share a type, the
        // last one wins. Each slot shows only when its video exists and help videos are enabled.
        // The click listeners are set even for hidden slots, and those do nothing while their
        // video is null. A null list leaves both slots as laid out.
        val data = viewModel.getHelpVideos()
        data?.let {
            for (video in data) {
                video?.let {
                    if (video.type == AppConstants.HelpVideoType.HOME_BOTTOM.value) {
                        homeBottomHelpVideo = video
                    }

                    if (video.type == AppConstants.HelpVideoType.HOME_CENTER.value) {
                        homeCenterHelpVideo = video
                    }
                }
            }

            val homeBottom = homeBottomHelpVideo != null && viewModel.isHelpVideoEnabled()
            bindingContent.helpVideoBottom.root.visibility = Extensions.visibility(homeBottom)
            if (homeBottom) {
                bindingContent.helpVideoBottom.helpText.text = homeBottomHelpVideo?.buttonText
            }

            val homeCenter = homeCenterHelpVideo != null && viewModel.isHelpVideoEnabled()
            bindingContent.helpVideoCenter.root.visibility = Extensions.visibility(homeCenter)
            if (homeCenter) {
                bindingContent.helpVideoCenter.helpText.text = homeCenterHelpVideo?.buttonText
            }

            bindingContent.helpVideoBottom.root.setOnClickListener {
                onHomeBottomVideoClick(it)
            }

            bindingContent.helpVideoCenter.root.setOnClickListener {
                onHomeCenterVideoClick(it)
            }
        }
    }

    /**
     * Opens link on clicking the center help video
     */
    private fun onHomeCenterVideoClick(view: View?) {
        homeCenterHelpVideo?.let {
            DeeplinkNavigator.openHelpVideo(requireContext(), it)
        }
    }

    /**
     * Opens link on clicking the bottom help video
     */
    private fun onHomeBottomVideoClick(view: View?) {
        homeBottomHelpVideo?.let {
            DeeplinkNavigator.openHelpVideo(requireContext(), it)
        }
    }

    /**
     * Receiving events for UI change
     */
    private fun subscribeToEvents() {
        // The previous subscription is disposed first, so running setup again does not leave two
        // bus listeners that would each reload on one event.
        subscription?.dispose()
        subscription = CompositeDisposable()
        val app = requireActivity().applicationContext as ValmeraApplication
        subscription = app.getRxBus().toObservable().subscribe {
            onBusEvent(it)
        }
    }

    /**
     * Refresh UI and data on receiving a batch update event
     */
    private fun onBusEvent(event: Any?) {
        // Only BatchUpdateEvent is acted on; every other bus event is ignored.
        when (event) {
            is BatchUpdateEvent -> {
                refreshBatches()
            }
        }

    }

    /**
     * Checks whether the swipe refresh has finished
     * @return true when the swipe refresh is not running
     */
    override fun isRefreshComplete(): Boolean {
        return !viewBinding.swipeRefreshLayout.isRefreshing
    }

    /**
     * Prints the stack trace of a search stream error
     */
    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * Handles query for search view
     * @param query is the text in search by batch name view
     */
    private fun onSearchQuery(query: String) {
        // Handle intermediate screen for search queries without results
        bindingContent.headerSectionCv.visibility = Extensions.visibility(TextUtils.isEmpty(query))
        // The header card is shown only for an empty query. A non-empty query shows the no-results
        // text for an empty list, and the reload always restarts from the first page with reset
        // true.
        if (!TextUtils.isEmpty(query)) {
            bindingContent.emptyStateText.text = getString(R.string.no_batch_found)
        } else {
            bindingContent.emptyStateText.text = getString(R.string.add_your_first_batch)
        }

        viewModel.fetchBatches(true, query, sortBy, 0)
    }

    /**
     * Shows the title again when the search view closes
     */
    private fun onSearchClose(): Boolean {
        bindingContent.titleContainer.visibility = View.VISIBLE
        // Returning false lets SearchView do its usual close, clearing the text and collapsing,
        // after the title is shown again.
        return false
    }

    /**
     * Hides the title when the search view opens
     */
    private fun onSearchOpen(view: View?) {
        bindingContent.titleContainer.visibility = View.GONE
    }

    /**
     * Collapses an empty search view when it loses focus
     */
    private fun onSearchFocusChange(view: View?, queryTextFocused: Boolean) {
        // A search view that loses focus collapses only when it is empty, so a typed query stays
        // on screen.
        if (!queryTextFocused) {
            if (bindingContent.searchView.query.toString().isEmpty()) {
                bindingContent.searchView.onActionViewCollapsed()
                bindingContent.titleContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets up the search view
     */
    private fun setupSearch() {
        bindingContent.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
            .setBackgroundColor(resources.getColor(com.otpless.R.color.white))

        bindingContent.searchLayout.setOnClickListener {
            onSearchPlateClick(it)
        }

        // A new subject and container are created on each setup, and the old stream is disposed
        // first so one query cannot trigger two fetches.
        disposable?.dispose()
        searchSubject = PublishSubject.create()
        disposable = CompositeDisposable()

        // Debounce sends only the text that stays unchanged for 750 ms: typing "ab" then "abc"
        // within that time emits just "abc". The result is moved to the main thread because
        // onSearchQuery changes views.
        disposable?.add(searchSubject!!
            .debounce(750, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onSearchQuery(it)
            }, {
                logError(it)
            })
        )

        bindingContent.searchView.setOnCloseListener {
            onSearchClose()
        }

        bindingContent.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false keeps SearchView's default submit handling; queries reach the
                // list only through the debounced change stream.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                searchSubject?.onNext(newText)
                return true
            }
        })

        bindingContent.searchView.setOnSearchClickListener {
            onSearchOpen(it)
        }

        bindingContent.searchView.setOnQueryTextFocusChangeListener { v, hasFocus ->
            onSearchFocusChange(v, hasFocus)
        }
    }

    /**
     * Expands the search view on clicking the search layout
     */
    private fun onSearchPlateClick(it: View?) {
        if (bindingContent.searchView.isIconified) {
            bindingContent.titleContainer.visibility = View.GONE
            bindingContent.searchView.isIconified = false
        }
    }

    /**
     * Sets the batch list to the adapter and updates the total batches count
     * @param batches is batch list and count for batches
     * @param reset is true if the list is to be replaced
     */
    private fun showBatches(batches: BatchesListingModel.TotalBatchesNew, reset: Boolean) {
        // A missing total keeps the old totalCount but passes -1 to updateBatchCount, which then
        // leaves the text unchanged.
        batches.totalBatchesCount?.let {
            totalCount = it
        }
        batches.batchList?.let {
            adapter?.updateList(it, reset)
        }

        if (batches.totalBatchesCount != null) {
            updateBatchCount(batches.totalBatchesCount!!)
        } else {
            updateBatchCount(-1)
        }

        // The list layout is hidden when the adapter reports zero items, which leaves the
        // empty-state text as the visible content.
        bindingContent.listLayout.visibility =
            Extensions.visibility(!Extensions.isEqual(adapter?.itemCount, 0))
        // For a signed-in user the adapter exists, so any successful response makes the list
        // container visible.
        adapter?.itemCount?.let {
            bindingContent.listContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the sort menu
     */
    private fun onSortClick(view: View?) {
        sortMenu?.show()
    }

    /**
     * Updates the total Batch count
     */
    fun updateBatchCount(count: Int) {
        // The count is both the plural quantity and the format argument: 1 picks the singular
        // string and 5 the plural.
        bindingContent.batchCountText.visibility = Extensions.visibility(Extensions.isValidCount(count))
        if (count != -1) {
            bindingContent.batchCountText.text =
                resources.getQuantityString(R.plurals.x_batch, count, count)
        }
    }



    private fun injectAndSetup(view: View) {
        // Injection runs before onCreateView builds the view model from viewModelFactory.
        getFragmentComponent().inject(this)
        injectAndSetupRoot(view as ViewGroup)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both a 1011 result of 12322 from batch details and a RESULT_OK from batch creation reset
        // the screen the same way. They show the title, collapse the search view and reload from
        // the first page with an empty query and the current sort.
        when (requestCode) {
            1011 -> {
                if (resultCode == 12322) {
                    bindingContent.titleContainer.visibility = View.VISIBLE
                    bindingContent.searchView.onActionViewCollapsed()
                    viewModel.fetchBatches(true, "", sortBy, 0)
                }
            }
            1231 -> {
                if (resultCode == Activity.RESULT_OK) {
                    bindingContent.titleContainer.visibility = View.VISIBLE
                    bindingContent.searchView.onActionViewCollapsed()
                    viewModel.fetchBatches(true, "", sortBy, 0)
                }
            }
        }
    }

    /**
     * Opens the material screen as a guest
     */
    private fun onGuestLinkClick(view: View?) {
        // Opens the material screen through a deeplink as a guest; only the feature card's click
        // listener calls this.
        val deeplink = DeeplinkModel()
        deeplink.screen = "SCREEN_MATERIAL"
        DeeplinkNavigator.openDeeplink(
            requireContext(),
            deeplink,
            AppConstants.UserType.GUEST.value
        )
    }

    /**
     * Opens the login screen
     */
    private fun onLoginClick(view: View) {
        openLogin()
    }


    // Interface to handle events and communication between activity and fragments
    interface BatchFragmentListener

}
