/*
 * Shows a paged, searchable list of notices for either a batch or an online course; which mode
 * applies depends on which factory in the companion object built the arguments. In onViewCreated
 * the fragment reads those arguments, builds the adapter and starts observing three view model
 * LiveData streams. Fetches start from four places: scrolling to the end, swipe refresh, debounced
 * search and bus events. Each fetch result comes back as a Resource state that drives the spinner
 * and feeds showNotices, which appends pages into the shared notices list. The create button goes
 * through permission and student-count checks before it launches CreateMessageActivity.
 */
package app.announcements

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.notices.history.AnnouncementHistoryData
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity
import co.valmera.app.utils.AppConstants
import app.base.mvp.BaseFragment
import app.base.mvp.Resource
import app.online.overview.FragmentAnnouncementBinding
import app.util.DeeplinkNavigator
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import utils.ViewUtils
import dialog.ConfirmDialog
import app.callbacks.ViewCallbacks
import analytics.Analytics
import events.BatchCodeEvent
import app.events.RefreshEvent
import java.util.Timer
import java.util.concurrent.TimeUnit

class AnnouncementFragment : BaseFragment(), NoticeHistoryAdapter.AcceptRejectListener, NoticeHistoryAdapter.CreateNoticeListener, ViewCallbacks {

    /**
     * The host activity must implement this; onAttach throws otherwise, and every call goes
     * through the nullable listener field, which onDestroy clears.
     */
    interface OnFragmentInteractionListener {

        fun hasCreatePermission(): Boolean

        fun onDownload(noticeHistory: NoticeHistoryItem)

        fun setScrollToTopVisible(visible: Boolean)

        fun onAddStudents()

    }

    /**
     * Can change after creation through updateBatch or a BatchCodeEvent; each fetch reads the
     * current value.
     */
    private var batchCode: String? = null
    var batchId = 0
    /**
     * -1 means no owner restriction in canCreateAnnouncement; course instances never set it, so
     * they read -1.
     */
    var batchOwnerId = 0
    private var coownerSettings: BatchCoownerSettings? = null
    var batchName: String? = null
    private var isOnlineCourse: Boolean = false
    private var courseId: Int = 0

    private var listener: OnFragmentInteractionListener? = null

    private var adapter: NoticeHistoryAdapter? = null
    private var searchSubject: PublishSubject<String>? = null
    /**
     * The same list object is handed to the adapter, date headers included, so adapter positions
     * index it directly in onDownloadClicked and onAcceptRejectClicked.
     */
    private var notices: ArrayList<NoticeHistoryItem>? = null
    /**
     * Filled only from announcement history results; showAddStudentsDialog shows the add-students
     * dialog while it is 0 or less.
     */
    private var totalStudents = 0
    private var helpVideoData: HelpVideoData? = null

    /**
     * Holds the search debounce and bus subscriptions; all are released together in onDestroy.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Keeps subscribeToEvents from adding a second bus subscription if onViewCreated runs again.
     */
    private var subscribedToEvents = false
    private val handler = Handler()

    private lateinit var binding: FragmentAnnouncementBinding

    private lateinit var viewModel: NoticeHistoryViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAnnouncementBinding.inflate(inflater, container, false)
        // Injection happens inside setupRoot, so it must run before the next line reads
        // viewModelFactory.
        setupRoot(binding.root)

        viewModel = ViewModelProvider(this, viewModelFactory).get(NoticeHistoryViewModel::class.java)

        onSearchClicked()

        if (isOnlineCourse) {
            val org = viewModel.getSelectedOrganization()
            if (org?.buildType == 6) {
                binding.createButton.text = getString(R.string.create_notice)
            }
        }
        binding.createButton.setOnClickListener { onCreateClicked(it) }

        return binding.root
    }

    override fun onViewCreated(view: View) {
        // Setup views
        setupSearch()
        requireArguments().let {
            batchName = it.getString("PARAM_BATCH_NAME")
            batchCode = it.getString("PARAM_BATCH_CODE")
            batchId = it.getInt("PARAM_BATCH_ID")
            // A -1 default marks a missing owner id, which makes canCreateAnnouncement allow
            // creation.
            batchOwnerId = it.getInt("PARAM_BATCH_OWNER_ID", -1)
            coownerSettings = it.getParcelable("param_coowner_settings")
            isOnlineCourse = it.getBoolean("PARAM_IS_ONLINE_COURSE")
            courseId = it.getInt("PARAM_COURSE_ID")
        }

        // Repeats the label choice from onCreateView now that isOnlineCourse has been read from
        // the arguments, and also requires isLocked.
        if (viewModel.isLocked() && isOnlineCourse) {
            val org = viewModel.getSelectedOrganization()
            if (org?.buildType == 6) {
                binding.createButton.text = getString(R.string.create_notice)
            }
        }

        // These defaults hold only until the first result; showNotices sets both views again for
        // the empty and search cases.
        binding.createButton.visibility = ViewUtils.toVisibility(viewModel.isLocked())
        binding.emptySubtitle.visibility = ViewUtils.toVisibility(viewModel.isLocked())

        // Starts with an empty list; the fragment itself fills the adapter's listener parameters,
        // since it implements both adapter listener interfaces and ViewCallbacks.
        adapter = NoticeHistoryAdapter(baseActivity, viewModel, arrayListOf(), viewModel.isLocked(), this, this, this)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        binding.recyclerView.adapter = adapter

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dX: Int, dY: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                layoutManager?.let {
                    val lastVisibleItemPosition = it.findLastVisibleItemPosition()
                    val totalItemCount = it.itemCount

                    // Detects the last row coming into view, e.g. 20 items with the last visible
                    // index 19 gives 19 + 1 == 20 and requests the next page.
                    if (lastVisibleItemPosition + 1 == totalItemCount) {
                        if (!viewModel.loading && viewModel.canLoadMore) {
                            // Setting loading before the call stops further scroll events from
                            // firing duplicate requests; paging continues only once the view model
                            // clears the flag and still reports canLoadMore.
                            viewModel.loading = true
                            if (isOnlineCourse)
                                viewModel.fetchAnnouncements(courseId)
                            else
                                viewModel.fetchNoticeHistory(batchCode)
                        }
                    }
                }
                layoutManager?.let {
                    val firstVisibleItemPosition = it.findFirstVisibleItemPosition()
                    // Position 0, or -1 when nothing is visible, hides the scroll-to-top control;
                    // any later first row shows it.
                    if (firstVisibleItemPosition > 0) {
                        listener?.setScrollToTopVisible(true)
                    } else {
                        listener?.setScrollToTopVisible(false)
                    }
                } ?: run {
                    listener?.setScrollToTopVisible(false)
                }
            }
        })

        observeViewModel()

        binding.swipeRefresh!!.setOnRefreshListener { onRefresh() }

        val timer = Timer()

        // The help video is offered only in batch mode.
        if (!isOnlineCourse) {
            setupHelpVideo()
        }

        subscribeToEvents()
    }


    /**
     * Stores the new code and owner without reloading; the next fetch and the next permission
     * check use them.
     */
    fun updateBatch(code: String?, ownerId: Int) {
        batchCode = code
        batchOwnerId = ownerId
    }

    fun setupRoot(root: View) {
        activityComponent().inject(this)
        bindRoot(root as ViewGroup)
    }

    fun onSearchClicked() {
        binding.searchLayout.searchIcon.setOnClickListener { onSearchIconClicked(it) }
    }

    /**
     * Clearing the list in place leaves it empty, so the next showNotices treats the incoming page
     * as the first one and builds a fresh list. The view model is reset before the fetch so the
     * request starts from its reset state.
     */
    fun reloadNotices() {
        resetState()
        notices?.let {
            it.clear()
            adapter?.setNoticeHistories(it)
        }
        viewModel.reset()
        if (isOnlineCourse)
            viewModel.fetchAnnouncements(courseId)
        else
            viewModel.fetchNoticeHistory(batchCode)
    }

    /**
     * Events arrive through onBusEvent; the subscription lives in disposables until onDestroy.
     */
    fun subscribeToEvents() {
        if (subscribedToEvents) return
        subscribedToEvents = true
        val app = requireActivity().applicationContext as ValmeraApplication
        disposables.add(app.getRxBus().toObservable().subscribe { rxEvent -> onBusEvent(rxEvent) })
    }

    override fun onDestroy() {
        listener = null
        // Once disposed, a CompositeDisposable also disposes anything added to it later, so
        // subscriptions made after this point would not stay active.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Only a collapsed search view reacts: the overlay is hidden and the view expanded; taps on an
     * expanded view do nothing.
     */
    private fun onSearchIconClicked(view: View) {
        if (binding.searchLayout.searchView.isIconified) {
            binding.searchLayout.overlay.visibility = View.GONE
            binding.searchLayout.searchView.isIconified = false
            return
        }
    }

    /**
     * Takes the first non-null video of the MAKE_ANNOUNCEMENT type. The container is visible only
     * when such a video exists and isLocked is true. The click listener is attached either way,
     * and onHelpVideoClicked does nothing while helpVideoData is null.
     */
    fun setupHelpVideo() {
        viewModel.getHelpVideos()?.let { videos ->
            videos.find { it != null && it.type == AppConstants.HelpVideoType.MAKE_ANNOUNCEMENT.value }?.let { helpVideoData = it }
        }

        helpVideoData?.let {
            if (viewModel.isLocked()) {
                binding.helpVideoLayout.helpVideoContainer.visibility = View.VISIBLE
                binding.helpVideoLayout.helpVideoText.text = it.buttonText
            } else
                binding.helpVideoLayout.helpVideoContainer.visibility = View.GONE
        } ?: run {
            binding.helpVideoLayout.helpVideoContainer.visibility = View.GONE
        }

        binding.helpVideoLayout.helpVideoContainer.setOnClickListener { onHelpVideoClicked(it) }
    }

    private fun onHelpVideoClicked(view: View) {
        helpVideoData?.let {
            DeeplinkNavigator.openVideo(requireActivity(), it)
        }
    }

    /**
     * Items with status 2 are ignored. Without storage permission only a request (code 1) is made.
     * onPermissionResult does not retry the download, so the user must tap again after granting
     * it.
     */
    fun onDownloadClicked(position: Int) {
        val notices = this.notices

        if (notices != null && notices[position].status == 2) {
            return
        }

        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            notices?.let {
                listener?.onDownload(it[position])
            }
        } else {
            requestPermissions(1, *viewModel.checkPermissionsArray(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    override fun showLoading() {
        binding.swipeRefresh?.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeRefresh?.isRefreshing = false
    }

    override fun isNotRefreshing(): Boolean {
        return !binding.swipeRefresh!!.isRefreshing
    }

    /**
     * A BatchCodeEvent only swaps the stored code in batch mode and does not reload; a
     * RefreshEvent reloads from scratch; any other event is ignored.
     */
    private fun onBusEvent(rxEvent: Any?) {
        when (rxEvent) {
            is BatchCodeEvent -> if (!isOnlineCourse) {
                this.batchCode = rxEvent.batchCode
            }

            is RefreshEvent -> reloadNotices()
        }
    }

    /**
     * An error only stops the spinner and keeps the rows already shown; a success with null data
     * does the same.
     */
    private fun onNoticesState(state: Resource<ArrayList<NoticeHistoryItem>>) {
        when (state.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> {
                hideLoading()
            }

            ResourceStatus.SUCCESS -> {
                hideLoading()
                state.data?.let { showNotices(it) }
            }
        }
    }

    /**
     * A null student count becomes 0, which routes the batch create button to the add-students
     * dialog.
     */
    private fun onAnnouncementHistoryState(state: Resource<AnnouncementHistoryData>) {
        when (state.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> {
                hideLoading()
            }

            ResourceStatus.SUCCESS -> {
                hideLoading()
                state.data?.let {
                    it.announcementData?.let { it1 -> showNotices(it1) }
                    // totalStudents changes only when data is non-null, so an error or a null
                    // payload keeps the previous count.
                    totalStudents = it.totalStudentsInBatch ?: 0
                }
            }
        }
    }

    /**
     * Any successful action, such as accept or reject, reloads the whole list from the first page.
     */
    private fun onCreateState(state: Resource<Boolean>) {
        when (state.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> {
                hideLoading()
            }

            ResourceStatus.SUCCESS -> {
                hideLoading()
                onNoticesReloaded()
            }
        }
    }

    fun onNoticesReloaded() {
        this.reloadNotices()
    }

    fun onNoticesRetried() {
        this.reloadNotices()
    }

    /**
     * On later pages addDateHeaders receives the current last element and its output is appended;
     * on the first page, or after reloadNotices has emptied the list, it receives null and its
     * output replaces the list.
     */
    fun showNotices(noticeHistories: ArrayList<NoticeHistoryItem>) {
        val lastElement = notices?.takeIf { it.isNotEmpty() }?.let { it[it.size - 1] }

        notices = if (lastElement != null) {
            notices?.apply { addAll(viewModel.addDateHeaders(isOnlineCourse, lastElement, noticeHistories)) }
        } else {
            viewModel.addDateHeaders(isOnlineCourse, null, noticeHistories)
        }

        notices?.let { adapter?.setNoticeHistories(it) }

        if (viewModel.isLocked()) {
            adapter?.let {
                // In locked mode a count of 0 or 1 counts as empty. A non-blank search query
                // switches to the no-results text and hides the create button; otherwise the empty
                // labels depend on mode and organization build type.
                if (it.itemCount <= 1) {
                    val query = binding.searchLayout.searchView.query.toString()

                    if (query.trim { c -> c <= ' ' }.isNotEmpty()) {
                        binding.emptyTitle.text = getString(R.string.no_search_results)
                        binding.emptySubtitle.visibility = View.INVISIBLE
                        binding.createButton.visibility = View.INVISIBLE
                    } else {
                        if (isOnlineCourse && viewModel.getSelectedOrganization()?.buildType == 6) {
                            binding.emptyTitle.text = getString(R.string.no_notice)
                            binding.emptySubtitle.text = getString(R.string.common_empty_sub_msg_notice)
                        } else {
                            binding.emptyTitle.text = getString(R.string.no_announcements)
                        }
                        binding.emptySubtitle.visibility = View.VISIBLE
                        binding.createButton.visibility = View.VISIBLE
                    }

                    binding.emptyLayout.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                } else {
                    binding.emptyLayout.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                }
            }
        } else {
            // Outside locked mode the list is treated as empty only when the adapter exists and
            // has no items.
            if (adapter == null || adapter!!.itemCount > 0) {
                binding.emptyLayout.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
            } else {
                binding.emptyLayout.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
            }
        }
    }

    fun onNoticesRefreshed() {
        this.reloadNotices()
    }

    fun onNoticesUpdated() {
        this.reloadNotices()
    }

    /**
     * Nothing happens when the listener is null or denies permission. canCreateAnnouncement then
     * chooses between launching the editor with mode-specific extras (request code 555) and
     * showing an access error toast. The analytics event is sent only after a launch.
     */
    fun openCreateMessage() {
        if (listener?.hasCreatePermission() == true) {
            if (canCreateAnnouncement()) { // Check for announcement permission
                val intent = Intent(activity, CreateMessageActivity::class.java)

                if (isOnlineCourse) {
                    intent.putExtra("PARAM_COURSE_ID", courseId)
                    intent.putExtra("PARAM_IS_ONLINE_COURSE", isOnlineCourse)
                    intent.putExtra("param_message_type", "type_online_course_announcement")
                } else {
                    intent.putExtra("PARAM_BATCH_CODE", batchCode)
                    intent.putExtra("PARAM_BATCH_ID", batchId)
                    intent.putExtra("PARAM_BATCH_NAME", batchName)
                    intent.putExtra("param_message_type", "type_announcement")
                }

                startActivityForResult(intent, 555)

                val bundle = HashMap<String, Any>()
                batchName?.let {
                    bundle["batch_name"] = it
                }
                bundle["batch_id"] = batchId
                bundle["tutor_id"] = viewModel.getDataManager().userId
                Analytics.track("batch_announcement_create_announcement_click", bundle, requireContext())
            } else {
                showToast(R.string.faculty_access_error)
            }
        }
    }

    /**
     * The dialog is built on every call even if it is not shown.
     */
    fun showAddStudentsDialog() {
        val dialog = ConfirmDialog(requireContext(), 4,
                R.drawable.ic_delete_dialog, getString(R.string.no_students_added),
                getString(R.string.no_student_in_batch_to_allot_announcement), getString(R.string.add_students), object : ConfirmDialog.ConfirmDialogListener {
            override fun onConfirm(id: Int) {
                listener?.onAddStudents()
            }

            override fun onCancel(id: Int) {

            }
        }, true, getString(R.string.cancel_caps), true)

        if (ViewUtils.orFalse(listener?.hasCreatePermission())) {
            // A student count of 0 or less shows the add-students dialog instead of the editor;
            // isShowing prevents stacking it twice.
            if (totalStudents <= 0) {
                if (!dialog.isShowing) {
                    dialog.show()
                }
            } else {
                // This launch and analytics block matches openCreateMessage; changes to the extras
                // or the event should be made in both.
                if (canCreateAnnouncement()) {
                    val intent = Intent(activity, CreateMessageActivity::class.java)

                    if (isOnlineCourse) {
                        intent.putExtra("PARAM_COURSE_ID", courseId)
                        intent.putExtra("PARAM_IS_ONLINE_COURSE", isOnlineCourse)
                        intent.putExtra("param_message_type", "type_online_course_announcement")
                    } else {
                        intent.putExtra("PARAM_BATCH_CODE", batchCode)
                        intent.putExtra("PARAM_BATCH_ID", batchId)
                        intent.putExtra("PARAM_BATCH_NAME", batchName)
                        intent.putExtra("param_message_type", "type_announcement")
                    }
                    startActivityForResult(intent, 555)

                    val bundle = HashMap<String, Any>()
                    batchName?.let {
                        bundle["batch_name"] = it
                    }
                    bundle["batch_id"] = batchId
                    bundle["tutor_id"] = viewModel.getDataManager().userId
                    Analytics.track("batch_announcement_create_announcement_click", bundle, requireContext())
                } else {
                    showToast(R.string.faculty_access_error)
                }
            }
        }
    }

    /**
     * A trimmed query such as "  abc " becomes "abc"; a blank or null query passes null. Either
     * way the list reloads from the first page.
     */
    private fun onSearchQueryChanged(query: String?) {
        if (!query.isNullOrEmpty() && !TextUtils.isEmpty(query.trim { it <= ' ' })) {
            this.viewModel.setBatchCode(query.trim { it <= ' ' })
        } else {
            this.viewModel.setBatchCode(null)
        }

        reloadNotices()
    }

    fun setupSearch() {
        val searchEditText = binding.searchLayout.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
        searchEditText?.setBackgroundColor(resources.getColor(com.otpless.R.color.white))

        // listen for when the search text is changed
        searchSubject = PublishSubject.create()
        searchSubject?.let {
            // Debouncing sends a query only after 750 ms without typing, so typing "abc" quickly
            // gives one reload for "abc". Results are observed on the main thread because the
            // reload touches views. An error ends the stream and only prints a stack trace.
            disposables.add(it.debounce(750, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                    { query -> this.onSearchQueryChanged(query) },
                    { error -> printError(error) }
            ))
        }

        binding.searchLayout.searchView.setOnCloseListener { onSearchClosed() }

        binding.searchLayout.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit handling to SearchView, since queries are already sent
            // as the text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                searchSubject?.onNext(newText)
                return true
            }
        })

        binding.searchLayout.searchView.setOnSearchClickListener { view -> onSearchOpened(view) }
        binding.searchLayout.searchView.setOnQueryTextFocusChangeListener { view, hasFocus -> onSearchFocusChanged(view, hasFocus) }

    }

    /**
     * Losing focus with an empty query collapses the search view and brings the overlay back; a
     * non-empty query stays open.
     */
    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            if (binding.searchLayout.searchView.query.toString().isEmpty()) {
                binding.searchLayout.searchView.onActionViewCollapsed()
                binding.searchLayout.overlay.visibility = View.VISIBLE
            }
        }
    }

    private fun printError(error: Throwable) {
        error.printStackTrace()
    }

    private fun onSearchOpened(view: View) {
        binding.searchLayout.overlay.visibility = View.GONE
    }

    /**
     * Returning false lets SearchView go on with its own close handling after the overlay is
     * shown.
     */
    private fun onSearchClosed(): Boolean {
        binding.searchLayout.overlay.visibility = View.VISIBLE
        return false
    }

    /**
     * Reloads only while the refresh indicator reports refreshing.
     */
    private fun onRefresh() {
        if (!isNotRefreshing()) {
            this.reloadNotices()
        }
    }

    /**
     * Course mode opens the editor directly; batch mode first checks totalStudents through
     * showAddStudentsDialog.
     */
    private fun onCreateClicked(view: View) {
        if (isOnlineCourse) {
            this.openCreateMessage()
        } else {
            this.showAddStudentsDialog()
        }
    }

    /**
     * Bound to viewLifecycleOwner, so this must run after the view exists, and the observers are
     * removed when the view is destroyed.
     */
    fun observeViewModel() {
        viewModel.getAnnouncementHistoryLiveData().observe(viewLifecycleOwner) { state: Resource<AnnouncementHistoryData> -> this.onAnnouncementHistoryState(state) }
        viewModel.getNoticeHistoriesLiveData().observe(viewLifecycleOwner) { state: Resource<ArrayList<NoticeHistoryItem>> -> this.onNoticesState(state) }
        viewModel.getActionResultLiveData().observe(viewLifecycleOwner) { state: Resource<Boolean> -> this.onCreateState(state) }
    }

    /**
     * Overrides the settings read from the arguments; canCreateAnnouncement reads the new value on
     * its next call.
     */
    fun setCoownerSettings(coownerSettings: BatchCoownerSettings?){
        this.coownerSettings = coownerSettings
    }

    override fun onCreateNoticeClicked() {
        if (isOnlineCourse) {
            this.openCreateMessage()
        } else {
            this.showAddStudentsDialog()
        }
    }

    override fun onNoticeClick(position: Int) {
        this.onDownloadClicked(position)
    }

    /**
     * Sends courseId with the id of the item at that position and the chosen status; the result
     * returns through the action LiveData, whose success reloads the list.
     */
    override fun onAcceptRejectClicked(status: Int, position: Int) {
        notices?.let {
            viewModel.acceptRejectNotice(courseId, it[position].id, status)
        }
    }

    /**
     * The restriction applies only when an owner id and co-owner settings are both present. For
     * example, with owner 10, current user 12 and a permission other than YES the result is false;
     * with owner -1 it is true.
     */
    fun canCreateAnnouncement(): Boolean {
        return if (batchOwnerId != -1 && coownerSettings != null) {
            (viewModel.isCurrentUserId(batchOwnerId) || coownerSettings?.announcementPermission == AppConstants.PermissionValue.YES.value)
        } else true
    }

    /**
     * Fetches the next page without resetting the list, then turns the refresh indicator on.
     */
    override fun onLoadNotices() {
        if (isOnlineCourse)
            viewModel.fetchAnnouncements(courseId)
        else
            viewModel.fetchNoticeHistory(batchCode)
        setRefreshing(true)
    }

    /**
     * Only a denial is handled, with a toast; a grant does not resume the download.
     */
    override fun onPermissionResult(requestCode: Int, isGranted: Boolean) {
        if (!isGranted) {
            showToast(R.string.storage_permission_for_announcements)
        }
    }

    companion object {

        /**
         * isOnlineCourse is not set, so it reads as false. A null batchId is left out and later
         * reads as 0.
         */
        fun newBatchInstance(batchCode: String?, batchId: Int?, batchOwnerId: Int, coownerSettings: BatchCoownerSettings?, batchName: String?): AnnouncementFragment {
            val fragment = AnnouncementFragment()
            val bundle = Bundle()
            bundle.putString("PARAM_BATCH_CODE", batchCode)
            if (batchId != null) {
                bundle.putInt("PARAM_BATCH_ID", batchId)
            }
            bundle.putInt("PARAM_BATCH_OWNER_ID", batchOwnerId)
            bundle.putParcelable("param_coowner_settings", coownerSettings)
            bundle.putString("PARAM_BATCH_NAME", batchName)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * No owner id is stored, so it reads as -1 and canCreateAnnouncement always allows
         * creation for these instances.
         */
        fun newCourseInstance(isOnlineCourse: Boolean, courseId: Int): AnnouncementFragment {
            val fragment = AnnouncementFragment()
            val bundle = Bundle()
            bundle.putBoolean("PARAM_IS_ONLINE_COURSE", isOnlineCourse)
            bundle.putInt("PARAM_COURSE_ID", courseId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
