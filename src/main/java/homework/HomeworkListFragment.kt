/*
 * Shows a batch's homework as a paged, searchable list grouped under category headers, for tutors
 * and students. Arguments from newInstance are copied into HomeworkViewModel in onViewCreated.
 * Fetches are triggered by search text, swipe refresh, scrolling to the bottom, bus events and OK
 * results from launched screens, and each successful state with data passes through
 * addCategoryHeaders before it reaches HomeworkAdapter. Reloads clear the adapter and reset paging
 * first, while scroll fetches append. The host must implement HomeworkListListener, which gates
 * item clicks and add actions and receives toolbar visibility changes.
 */
package homework

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.Analytics
import app.base.mvp.BaseFragment
import app.base.mvp.Resource
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.homework.HomeworkDateItem
import co.valmera.app.data.model.homework.HomeworkList
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity
import co.valmera.app.utils.AppConstants
import app.online.overview.FragmentHomeworkBinding
import dialog.ConfirmDialog
import events.BatchCodeEvent
import events.BatchUpdateEvent2
import app.util.DeeplinkNavigator
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import utils.ViewUtils
import java.util.concurrent.TimeUnit

class HomeworkListFragment : BaseFragment(),
    HomeworkAdapter.HomeworkItemListener {

  companion object {
    private const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
    private const val PARAM_BATCH_NAME = "PARAM_BATCH_NAME"
    private const val PARAM_BATCH_OWNER_ID = "PARAM_BATCH_OWNER_ID"
    private const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
    private const val PARAM_COOWNER_SETTINGS = "param_coowner_settings"

    /**
     * Packs the arguments into a Bundle. batchId and batchOwnerId are read back with -1 as the
     * default, and an owner id of -1 makes hasHomeworkPermission grant access.
     */
    fun newInstance(
      batchCode: String?,
      name: String?,
      batchId: Int,
      batchOwnerId: Int,
      coownerSettings: BatchCoownerSettings?
    ): HomeworkListFragment {
      val bundle = Bundle()
      bundle.putString(PARAM_BATCH_CODE, batchCode)
      bundle.putString(PARAM_BATCH_NAME, name)
      bundle.putInt(PARAM_BATCH_OWNER_ID, batchOwnerId)
      bundle.putInt(PARAM_BATCH_ID, batchId)
      bundle.putParcelable(PARAM_COOWNER_SETTINGS, coownerSettings)
      val fragment = HomeworkListFragment()
      fragment.arguments = bundle
      return fragment
    }
  }

  /**
   * Callbacks the host activity must implement, or onAttach throws. isFragmentActive gates item
   * clicks and add actions, and isTabActive gates scroll handling.
   */
  interface HomeworkListListener {
    fun onAddStudentsRequested()
    fun isFragmentActive(): Boolean
    fun isTabActive(): Boolean
    fun setToolbarVisible(visible: Boolean)
  }

  private lateinit var binding: FragmentHomeworkBinding
  private lateinit var viewModel: HomeworkViewModel

  private var adapter: HomeworkAdapter? = null
  private var searchSubject: PublishSubject<String>? = null
  /**
   * Set by each successful load: true when the batch had at least one student. openAddHomework
   * uses it to choose between opening the add screen and showing the no-students dialog.
   */
  private var hasMorePages = true

  private var batchOwnerId = 0
  /**
   * Student count from the last successful load, forwarded to the add screen as PARAM_TOTAL_STU.
   */
  private var totalStudents = 0
  private var batchName: String? = null
  private var helpVideo: HelpVideoData? = null

  private var listener: HomeworkListListener? = null
  /**
   * Holds the search and bus subscriptions. onDestroyView disposes it and installs a fresh one,
   * because a disposed CompositeDisposable immediately disposes anything added later, which would
   * end the subscriptions made when the view is recreated.
   */
  private var disposables: CompositeDisposable = CompositeDisposable()

  // ---- Activity Result ----
  private val activityLauncher = registerForActivityResult(
    androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
  ) { result ->
    onActivityResult(result)
  }

  // ---- Lifecycle ----

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // setupRoot runs injection before viewModelFactory is read below. The ViewModel is scoped to
    // this fragment, so it outlives view recreation.
    binding = FragmentHomeworkBinding.inflate(inflater, container, false)
    val root = binding.root
    setupRoot(root)
    viewModel = ViewModelProvider(this, viewModelFactory)[HomeworkViewModel::class.java]
    return root
  }

  override fun onViewCreated(view: View) {
    setupSearch()

    // Arguments are copied into the ViewModel before any fetch can be triggered by search,
    // scrolling or the bus, so batchId and batchCode are already set.
    viewModel.batchCode = arguments?.getString(PARAM_BATCH_CODE)
    viewModel.coownerSettings =
      arguments?.getParcelable(PARAM_COOWNER_SETTINGS)
    // A missing argument bundle or a missing key both yield -1.
    viewModel.batchId = arguments?.getInt(PARAM_BATCH_ID, -1) ?: -1
    batchOwnerId = arguments?.getInt(PARAM_BATCH_OWNER_ID, -1) ?: -1
    batchName = arguments?.getString(PARAM_BATCH_NAME)

    binding.apply {

      // Tutor visibility
      addContainer.visibility = ViewUtils.toVisibility(viewModel.isTutor)

      // RecyclerView
      adapter = HomeworkAdapter(this@HomeworkListFragment, viewModel.isTutor, arrayListOf())
      recyclerView.setHasFixedSize(true)
      recyclerView.layoutManager = LinearLayoutManager(requireContext())
      recyclerView.adapter = adapter
      // Nested scrolling is off because paging is driven by the outer NestedScrollView's scroll
      // listener, not by the RecyclerView's own scrolling.
      recyclerView.isNestedScrollingEnabled = false

      // Scroll detection
      nestedScrollView.viewTreeObserver.addOnScrollChangedListener {
        onScrollChanged()
      }

      // Swipe refresh
      swipeRefresh.setOnRefreshListener { onSwipeRefresh() }

      // Help video
      setupHelpVideo()

      // RxBus subscription
      subscribeToBus()

      observeViewModel()

      searchLayout.searchClickArea.setOnClickListener { onSearchViewClick(it) }

      // add new fab click
      fab.setOnClickListener { onFabClick(it) }

      // add new button, shown when the list is empty
      emptyAddButton.setOnClickListener { onEmptyAddClick(it) }

    }

  }

  /**
   * The search and bus subscriptions are disposed with the view (onDestroyView), so neither calls
   * back after it is gone.
   */
  override fun onDestroy() {
    listener = null
    // Disposes the set that onDestroyView created, once the fragment itself is ending.
    if (disposables.isDisposed.not()) {
      disposables.dispose()
    }
    super.onDestroy()
  }

  override fun onDestroyView() {
    disposables.dispose()
    disposables = CompositeDisposable()
    super.onDestroyView()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Fails fast when the host does not implement HomeworkListListener.
    listener = if (context is HomeworkListListener) {
      context
    } else {
      throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }
  }

  /**
   * Ignored unless the host reports the fragment active. Tutors need hasHomeworkPermission to open
   * the detail screen. Students are blocked from items whose category is "upcoming" in any letter
   * case and otherwise open the student detail. Both screens go through activityLauncher, so an OK
   * result reloads the list.
   */
  override fun onItemClick(item: HomeworkDateItem?) {
    if (listener?.isFragmentActive() == true) {
      if (viewModel.isTutor) {
        if (hasHomeworkPermission()) {
          val intent = Intent(activity, HomeworkDetailActivity::class.java)
          intent.putExtra(PARAM_BATCH_CODE, viewModel.batchCode)
          intent.putExtra("PARAM_HOMEWORK_ID", item?.id)
          intent.putExtra(PARAM_BATCH_ID, viewModel.batchId)
          activityLauncher.launch(intent)
        } else {
          showMessageRes(R.string.faculty_access_error)
        }
      } else {
        if (item?.category.equals("upcoming", true)) {
          showMessage(getString(R.string.Assignment_not_started))
          return
        } else {
          val intent = Intent(activity, StudentHomeworkDetailActivity::class.java)
          intent.putExtra(PARAM_BATCH_ID, viewModel.batchId)
          intent.putExtra("PARAM_HOMEWORK_ID", item?.id)
          activityLauncher.launch(intent)
        }

      }
    }
  }

  fun setCoownerSettings(coownerSettings: BatchCoownerSettings?) {
    viewModel.coownerSettings = coownerSettings
  }

  override fun isNotRefreshing(): Boolean {
    return !binding.swipeRefresh.isRefreshing
  }

  override fun showProgress() {
    binding.swipeRefresh.isRefreshing = true
  }

  override fun hideProgress() {
    binding.swipeRefresh.isRefreshing = false
  }

  override fun onRetry() {
    // Guards against a retry arriving before the view setup has created the ViewModel and adapter.
    // When they are ready it does a full reload from the first page.
    if (::viewModel.isInitialized && adapter != null) {
      adapter?.clear()
      viewModel.resetPaging()
      viewModel.fetchHomework()
      showRetry(true)
    }
  }

  /**
   * Rebuilds the incoming page with a header item HomeworkDateItem(true, category) wherever the
   * category changes. With no existing last item, the first element always gets a header.
   * Otherwise the first element is compared with existingLastItem, so a page that continues the
   * same category adds no header at the seam. Example: the last shown item is ongoing and the new
   * page is [ongoing A, completed B, completed C], giving [A, header completed, B, C]. With a null
   * last item the result is [header ongoing, A, header completed, B, C]. A null or empty page
   * returns an empty list.
   */
  private fun addCategoryHeaders(
    existingLastItem: HomeworkDateItem?,
    newItems: ArrayList<HomeworkDateItem>?
  ): java.util.ArrayList<HomeworkDateItem> {
    val list = ArrayList<HomeworkDateItem>()
    newItems?.forEachIndexed { index, it ->
      if (existingLastItem == null && index == 0) {
        list.add(HomeworkDateItem(true, newItems[index].category))
        list.add(newItems[index])
      } else {
        val prev = if (index == 0) existingLastItem else newItems[index - 1]
        if (prev != null && it.category != prev.category) {
          list.add(HomeworkDateItem(true, it.category))
        }
        list.add(it)
      }
    }
    return list
  }

  private fun openAddHomework() {
    // The dialog is built on every call but shown only in the no-students branch below.
    val dialog =
      ConfirmDialog(requireContext(),
        4,
        R.drawable.ic_delete_dialog,
        getString(R.string.no_students_added),
        getString(R.string.no_student_in_batch_to_allot_assignment),
        getString(R.string.add_students),
        object : ConfirmDialog.ConfirmDialogListener {
          override fun onNegativeClick(reqCode: Int) {
          }

          override fun onPositiveClick(reqCode: Int) {
            listener?.onAddStudentsRequested()
          }
        }, true, getString(R.string.cancel_caps), true
      )
    if (listener?.isFragmentActive() == true) {
      // With students in the batch, the click is tracked and, with homework permission, the add
      // screen opens. batch_name is added to the event only when it is known.
      if (hasMorePages) {
        val map = HashMap<String, Any>()
        map["batch_id"] = viewModel.batchId
        if (batchName != null) {
          map["batch_name"] = batchName!!
        }
        map["tutor_id"] = viewModel.user.id
        Analytics.track("batch_assignment_add_click", map, requireContext())

        if (hasHomeworkPermission()) {
          val intent = Intent(activity, AddHomeworkActivity::class.java)
          intent.putExtra(PARAM_BATCH_ID, viewModel.batchId)
          intent.putExtra(PARAM_BATCH_CODE, viewModel.batchCode)
          intent.putExtra(PARAM_BATCH_NAME, batchName)
          intent.putExtra("PARAM_TOTAL_STU", totalStudents)
          activityLauncher.launch(intent)
        } else {
          showMessageRes(R.string.faculty_access_error)
        }
      } else {
        // With no students, only the batch owner or a co-owner whose student management permission
        // is YES gets the dialog, and its positive button asks the host to add students. Here a
        // null coownerSettings means no permission, unlike in hasHomeworkPermission.
        if (!viewModel.isBatchOwner(batchOwnerId) &&
          (viewModel.coownerSettings == null || viewModel.coownerSettings?.studentManagementPermission != AppConstants.PermissionValue.YES.value)
        ) {
          showErrorRes(R.string.faculty_access_error)
        } else {
          if (dialog.isShowing.not()) {
            dialog.show()
          }
        }
      }
    }
  }

  /**
   * Appends a page. When the adapter is empty the page starts with a header; otherwise headers
   * continue from the adapter's last item.
   */
  private fun updateHomeworkList(list: ArrayList<HomeworkDateItem>?, studentsInBatch: Int) {
    if (adapter != null && adapter?.itemCount == 0) {
      val modifiedList = addCategoryHeaders(null, list)
      adapter?.updateList(modifiedList)
    } else {
      val modifiedList = addCategoryHeaders(adapter?.getLastItem(), list)
      adapter?.updateList(modifiedList)
    }

    totalStudents = studentsInBatch

    // An adapter that is still empty after the update means nothing matched. The search area and
    // add container are hidden only when no search query is set, so a search with no hits still
    // leaves the query editable. The title and the tutor's add prompt depend on the text currently
    // in the SearchView.
    if (adapter != null && adapter?.itemCount == 0) {
      binding.emptyLayout.visibility = View.VISIBLE

      if (TextUtils.isEmpty(viewModel.searchQuery)) {
        binding.searchLayout.searchClickArea.visibility = View.GONE
        binding.addContainer.visibility = View.GONE
      }

      val query = requireView().findViewById<SearchView>(co.valmera.app.R.id.search_view).query
      val hasQuery = query.isNotEmpty()

      binding.emptyTitle.text =
        if (hasQuery) getString(R.string.no_assignment_found) else getString(R.string.no_assignment)
      binding.emptySubtitle.visibility = ViewUtils.toVisibility(viewModel.isTutor && !hasQuery)
      binding.emptyAddButton.visibility = ViewUtils.toVisibility(viewModel.isTutor && !hasQuery)
    } else {
      binding.emptyLayout.visibility = View.GONE
      binding.searchLayout.searchClickArea.visibility = View.VISIBLE
      binding.addContainer.visibility = ViewUtils.toVisibility(viewModel.isTutor)
    }

    // Updated after the UI, so the next add click sees this load's student count.
    hasMorePages = studentsInBatch > 0
  }

  /**
   * Grants homework actions when the owner id is unknown (-1), no co-owner settings were given,
   * the user owns the batch, or the co-owner's homework permission is YES.
   */
  private fun hasHomeworkPermission(): Boolean {
    return batchOwnerId == -1 || viewModel.coownerSettings == null
        || viewModel.isBatchOwner(batchOwnerId) || (viewModel.coownerSettings?.homeworkManagementPermission == AppConstants.PermissionValue.YES.value)
  }

  /**
   * Full reload: clearing the adapter makes updateHomeworkList treat the next page as the first
   * and start it with a header.
   */
  private fun reloadHomework() {
    adapter?.clear()
    viewModel.resetPaging()
    viewModel.fetchHomework()
  }

  private fun subscribeToBus() {
    // Every event on the app-wide bus goes to handleBusEvent. The subscription is added to
    // disposables, so onDestroyView ends it.
    disposables.add(
      (requireActivity().applicationContext as ValmeraApplication)
        .rxBus()
        .toObservable()
        .subscribe { handleBusEvent(it) })
  }

  private fun setupRoot(view: View) {
    activityComponent().inject(this)
    bindViews(view as ViewGroup)
  }

  private fun setupHelpVideo() {
    // Without help video data the method returns before setting visibility or the click listener,
    // leaving the container as inflated. Otherwise the first video of the add-assignment type is
    // kept, and the container shows only for tutors when one exists.
    val helpVideos = viewModel.helpVideos ?: return
    helpVideos.find {
      it?.type == AppConstants.HelpVideoType.ADD_ASSIGNMENT.value
    }?.let { helpVideo = it }

    if (helpVideo != null) {
      if (viewModel.isTutor) {
        binding.helpVideoLayout.helpVideoButton.text = helpVideo?.buttonText
      }
    }

    binding.helpVideoLayout.helpVideoContainer.visibility =
      ViewUtils.toVisibility(helpVideo != null && viewModel.isTutor)
    binding.helpVideoLayout.helpVideoContainer.setOnClickListener { onHelpVideoClick(it) }
  }

  private fun setupSearch() {

    binding.searchLayout.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
      .setBackgroundColor(
        androidx.core.content.ContextCompat.getColor(
          requireContext(),
          com.otpless.R.color.white
        )
      )

    searchSubject = PublishSubject.create()

    // Text changes are debounced by 750 ms, so typing "math" quickly yields one search for the
    // final text. Results are delivered on the main thread because onSearchQuery changes the
    // ViewModel's query and the adapter.
    val subscribe = searchSubject
      ?.debounce(750, TimeUnit.MILLISECONDS)
      ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
      ?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      ?.subscribe(
        { onSearchQuery(it) },
        { onSearchError(it) }
      )
    if (subscribe != null) {
      disposables.add(subscribe)
    }

    binding.searchLayout.searchView.setOnCloseListener { onSearchClose() }

    binding.searchLayout.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
      override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves submit to the SearchView's default handling. Searches run only
        // through the debounced text changes.
        return false
      }

      override fun onQueryTextChange(newText: String): Boolean {
        searchSubject?.onNext(newText)
        return true
      }
    })

    binding.searchLayout.searchView.setOnSearchClickListener { onSearchIconClick(it) }
    binding.searchLayout.searchView.setOnQueryTextFocusChangeListener { v, hasFocus ->
      onSearchFocusChange(
        v,
        hasFocus
      )
    }
  }

  private fun onSearchQuery(query: String?) {
    // Characters up to and including space are trimmed, so "  math " searches for "math". Text
    // made only of whitespace clears the query. Both cases do a full reload.
    if (query?.isNotEmpty() == true && query.trim { it <= ' ' }.isNotEmpty()) {
      viewModel.searchQuery = query.trim { it <= ' ' }
      reloadHomework()
    } else {
      viewModel.searchQuery = null
      reloadHomework()
    }
  }

  private fun onSearchError(throwable: Throwable) {
    throwable.printStackTrace()
  }

  private fun onSearchClose(): Boolean {
    binding.searchLayout.searchOverlay.visibility = View.VISIBLE
    return false
  }

  private fun onSearchIconClick(view: View) {
    binding.searchLayout.searchOverlay.visibility = View.GONE
  }

  private fun onSearchFocusChange(v: View, hasFocus: Boolean) {
    // Losing focus with an empty query collapses the SearchView and restores the overlay.
    if (!hasFocus && binding.searchLayout.searchView.query.toString().isEmpty()) {
      binding.searchLayout.searchView.onActionViewCollapsed()
      binding.searchLayout.searchOverlay.visibility = View.VISIBLE
    }
  }

  private fun onScrollChanged() {
    if (listener?.isTabActive() == true) {
      val view = binding.nestedScrollView.findViewById<View>(R.id.rv_homework)
      // diff is zero when the RecyclerView's bottom edge sits exactly at the bottom of the visible
      // scroll area. Example: view.bottom 2400, viewport height 800 and scrollY 1600 give 0, so
      // the next page is requested.
      val diff = view.bottom - (binding.nestedScrollView.height + binding.nestedScrollView.scrollY)

      if (diff == 0) {
        // isLoading is set before fetching, so repeated scroll callbacks at the bottom don't start
        // a second page request.
        if (!viewModel.isLoading && viewModel.canLoadMore) {
          viewModel.isLoading = true
          viewModel.fetchHomework()
        }
      }

      val scrollBounds = Rect()
      binding.nestedScrollView.getHitRect(scrollBounds)
      // The host toolbar is hidden while the add container is visible in the scroll view and shown
      // again once it scrolls out.
      if (binding.addContainer.getLocalVisibleRect(scrollBounds)) {
        listener?.setToolbarVisible(false)
      } else {
        listener?.setToolbarVisible(true)
      }
    }
  }

  private fun onSwipeRefresh() {
    // SwipeRefreshLayout is already refreshing when it calls this listener, so a user swipe passes
    // the check and fully reloads the list.
    if (!isNotRefreshing()) reloadHomework()
  }

  private fun onSearchViewClick(view: View) {
    // Tapping the collapsed search area hides the label and expands the SearchView. An already
    // expanded one is left as it is.
    if (requireView().findViewById<SearchView>(co.valmera.app.R.id.search_view).isIconified) {
      requireView().findViewById<TextView>(co.valmera.app.R.id.tv_search).visibility = View.GONE
      requireView().findViewById<SearchView>(co.valmera.app.R.id.search_view).isIconified = false
    }
  }

  private fun onFabClick(view: View) {
    openAddHomework()
  }

  private fun onEmptyAddClick(view: View) {
    openAddHomework()
  }

  private fun onActivityResult(result: ActivityResult) {
    // Only an OK result from the detail or add screens triggers a reload. Cancelled returns keep
    // the current list.
    if (result.resultCode == Activity.RESULT_OK) {
      reloadHomework()
    }
  }

  private fun onHelpVideoClick(view: View) {
    helpVideo?.let { DeeplinkNavigator.openVideo(requireContext(), it) }
  }

  private fun handleHomeworkState(state: Resource<HomeworkList>) {
    when (state.status) {
      ResourceStatus.LOADING -> {
        showProgress()
      }

      ResourceStatus.ERROR -> {
        hideProgress()
        // Only the HOMEWORK_DATA_ERROR message is shown to the user. Other errors just stop the
        // refresh indicator.
        if (state.error?.message == "HOMEWORK_DATA_ERROR") {
          showMessage(getString(R.string.error_occurred))
        }
      }

      ResourceStatus.SUCCESS -> {
        hideProgress()
        // A success without data only hides progress, leaving the list, totalStudents and
        // hasMorePages unchanged.
        state.data?.let {
          updateHomeworkList(it.homework, it.totalStudentsInBatch)
        }
      }

      else -> {
      }
    }
  }

  private fun observeViewModel() {
    // Observing with viewLifecycleOwner stops updates when the view is destroyed. A new view
    // registers again in onViewCreated.
    viewModel.homeworkState.observe(viewLifecycleOwner) { handleHomeworkState(it) }
  }

  private fun handleBusEvent(event: Any?) {
    // A batch update calls refreshBatchDetails and reloads from the first page. A new batch code
    // only changes what later fetches and launched screens receive. The two checks are
    // independent.
    if (event is BatchUpdateEvent2) {
      refreshBatchDetails()
      adapter?.clear()
      viewModel.resetPaging()
      viewModel.fetchHomework()
    }
    if (event is BatchCodeEvent) {
      viewModel.batchCode = event.batchCode
    }
  }
}
