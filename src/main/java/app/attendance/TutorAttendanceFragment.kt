/*
 * Shows a batch's attendance classes for one selected day, with a horizontal day strip, a date
 * picker, a "my/all classes" filter and a debounced search; each of these ends by asking the
 * presenter to fetch events for the host's batch with the current search query. The attaching
 * context must implement BatchHost, which supplies the batch, the attendance switch and the
 * add-students action. Results come back through the ClassEventsView callbacks, which switch
 * between the events list and the empty view and record whether classes and late students exist.
 * Those two flags decide whether a tap opens AttendanceActivity under request code 66, shows an
 * info message or offers the add-students dialog. Bus events only set flags, and onResume acts on
 * them.
 */
package app.attendance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.R.id as IdRes
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.valmera.app.ui.base.Selectable
import co.valmera.app.ui.common.utils.adapter.VerticalDateListAdapter
import co.valmera.app.ui.common.videostore.editCourse.SelectSingleItemAdapterNew
import co.valmera.app.ui.custom.ScrollCenterLayoutManager
import co.valmera.app.ui.tutor.attendance.AttendanceActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.DimensionUtils
import androidx.appcompat.R.id as IdResources
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.otpless.R.color
import dialog.ConfirmDialog
import dialog.DatePickerFragment
import decoration.SpaceItemDecoration
import app.base.mvp.BaseFragment
import events.BatchCodeEvent
import events.BatchUpdateEvent2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class TutorAttendanceFragment : BaseFragment(), ClassEventsView {

    /**
     * Contract the attaching context must fulfil; onAttach throws a RuntimeException for any
     * context that does not implement it.
     */
    interface BatchHost {
        fun isAttendanceEnabled(): Boolean
        fun onAddStudentsRequested()
        fun getBatch(): BatchList?
    }

    /**
     * Injected in onCreateView through injectDependencies, so it is not ready before the view is
     * created; refreshEvents checks isInitialized for that reason.
     */
    @Inject
    lateinit var presenter: AttendancePresenter<ClassEventsView>

    private var eventsAdapter: EventsAdapter? = null
    /**
     * Built by setupFilterDialog during onViewCreated; onFilterLayoutClicked, onFilterSelected and
     * onFilterCloseClicked all assume it already exists.
     */
    private lateinit var filterBottomSheetDialog: BottomSheetDialog
    /**
     * Gate for showMessage; it starts false, so messages are dropped until the host turns them on
     * through setCanShowMessage.
     */
    private var canShowMessage = false
    private var dateAdapter: VerticalDateListAdapter? = null

    /**
     * Gives the short weekday name stored in each VerticalDayModelSelected built here.
     */
    private val dayNameFormat = SimpleDateFormat("EEE", Locale.getDefault())
    /**
     * Gives the dash-separated year-month-day string that is stored as the selected day's date and
     * parsed back in onSelectStartDateClicked with the same pattern.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Set by onBusEvent and consumed once in onResume; while both flags stay false, onResume does
     * nothing.
     */
    private var needsRefresh = false
    private var needsReload = false
    private var listener: BatchHost? = null
    private var coownerSettings: BatchCoownerSettings? = null
    /**
     * Receives every query text change; setupSearch debounces it before any fetch happens.
     */
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposables: CompositeDisposable? = null
    private var busSubscription: Disposable? = null

    /**
     * True only when the last showTimingsPage reported more than zero classes; a null count is
     * read as -1 and so gives false.
     */
    private var isEventMode = false
    /**
     * Starts true, so a tap before any data arrives shows the late-students info rather than the
     * add-students dialog.
     */
    private var showLateStudentsMessage = true
    /**
     * Passed to every fetchEvents call and stored trimmed; empty or null means no search, which
     * also picks the empty-view text.
     */
    private var searchQuery: String? = ""

    companion object {
        /**
         * Stores the settings under the same key that onAttach reads back into coownerSettings.
         */
        fun newInstance(coownerSettings: BatchCoownerSettings): TutorAttendanceFragment {
            val bundle = Bundle()
            bundle.putParcelable("param_coowner_settings", coownerSettings)
            val fragment = TutorAttendanceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setCanShowMessage(canShowMessage: Boolean) { this.canShowMessage = canShowMessage }

    /**
     * Bound to the empty-view button. Checks run in order: host attendance switch, then
     * permission, then mode. Without classes it shows the late-students info or the add-students
     * dialog; with classes it opens AttendanceActivity for the selected day with no specific
     * event.
     */
    fun onMarkAttendanceClicked(v: View) {
        if (listener?.isAttendanceEnabled() != true) return

        if (!canTakeAttendance()) {
            Toast.makeText(context, getString(R.string.you_dont_have_attendance_permission), Toast.LENGTH_SHORT).show()
            return
        }
        if (!isEventMode) {
            if (showLateStudentsMessage) showInfo(getString(R.string.you_added_students_after_this_class))
            else showAddStudentsDialog()
        } else {
            val intent = Intent(context, AttendanceActivity::class.java)
            intent.putExtra("PARAM_NO_EVENT_ATTENDANCE", true)
            intent.putExtra("PARAM_DATE", presenter.getSelectedDay()?.date)
            intent.putExtra("param_batch_details", listener?.getBatch())
            intent.putExtra("param_coowner_settings", coownerSettings)
            // Always true at this point, because the permission check above has already returned
            // for users who lack it.
            intent.putExtra("PARAM_CAN_TAKE_ATTENDANCE", canTakeAttendance())
            // onActivityResult matches this request code and refetches only on RESULT_OK.
            startActivityForResult(intent, 66)
        }
    }

    fun setCoownerSettings(it: BatchCoownerSettings) { coownerSettings = it }

    fun injectDependencies() { activityComponent.inject(this); presenter.attachView(this) }

    /**
     * Always shows the empty view and hides the list, whatever the counts. The text depends on b
     * and searchQuery: b false with no query shows the button and "all empty"; b false with a
     * query hides the button and shows "no class found"; b true or null hides the button.
     */
    override fun setStudentCounts(totalStudentsCount: Int?, totalLateStudentsCount: Int?, b: Boolean?) {
        requireView().findViewById<View>(IdRes.empty_view).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(IdRes.rv_events).visibility = View.GONE
        if (b == false) {
            if (TextUtils.isEmpty(searchQuery)) {
                requireView().findViewById<TextView>(IdRes.empty_button).visibility = View.VISIBLE
                requireView().findViewById<TextView>(IdRes.courses_empty_title_text).text =
                    getString(R.string.all_empty_here)
            } else {
                requireView().findViewById<TextView>(IdRes.empty_button).visibility = View.GONE
                requireView().findViewById<TextView>(IdRes.courses_empty_title_text).text =
                    getString(R.string.no_class_found)
            }
        } else {
            requireView().findViewById<TextView>(IdRes.empty_button).visibility = View.GONE
            requireView().findViewById<TextView>(IdRes.courses_empty_title_text).text =
                getString(R.string.all_empty_here)
        }
        dateAdapter?.notifyDataSetChanged()
    }

    override fun refreshEvents() {
        // May be called before onCreateView has injected the presenter, so the call is skipped
        // until then.
        if (::presenter.isInitialized) {
            // When the host has no batch, -1 is passed as the batch id; the other fetch calls in
            // this class fall back the same way.
            presenter.fetchEvents(
                listener?.getBatch()?.batchId ?: -1, true, true, searchQuery
            )
        }
    }

    override fun showRefreshing() {
        view?.findViewById<SwipeRefreshLayout>(IdRes.swipe_refresh_layout)?.isRefreshing = true
    }

    /**
     * Clears the loading flag first, then pushes the presenter's current events into the adapter.
     * After that it decides list or empty view from the adapter's real item count and stores the
     * class and late-student flags that later taps rely on.
     */
    override fun showTimingsPage(isRefresh: Boolean, totalClassesCount: Int?, totalLateStudentsCount: Int?) {
        presenter.setLoading(false)
        requireView().findViewById<View>(IdRes.empty_view).visibility = View.GONE
        requireView().findViewById<RecyclerView>(IdRes.rv_events).visibility = View.VISIBLE

        eventsAdapter?.updateEvents(presenter.getEvents(), isRefresh)
        // For example, a totalClassesCount of 3 sets event mode, while 0 or null (read as -1)
        // clears it.
        isEventMode = (totalClassesCount ?: -1) > 0
        showLateStudentsMessage = (totalLateStudentsCount ?: -1) > 0

        // Recomputed from the adapter after the update, so these lines decide the final visibility
        // and override the two set at the top.
        val totalItem = eventsAdapter?.itemCount ?: 0
        requireView().findViewById<View>(IdRes.empty_view).visibility = if (totalItem <= 0) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(IdRes.rv_events).visibility = if (totalItem <= 0) View.GONE else View.VISIBLE

        // Redraws the day strip, then marks the presenter's highlighted dates on it.
        dateAdapter?.apply {
            notifyDataSetChanged()
            setHighlightedDates(presenter.getHighlightedDates())
        }
        // These texts only show when the list is empty: the button when no search is active, and
        // "no class found" while one is.
        if (TextUtils.isEmpty(searchQuery)) {
            requireView().findViewById<TextView>(IdRes.empty_button).visibility = View.VISIBLE
            requireView().findViewById<TextView>(IdRes.courses_empty_title_text).text =
                getString(R.string.all_empty_here)
        } else {
            requireView().findViewById<TextView>(IdRes.empty_button).visibility = View.GONE
            requireView().findViewById<TextView>(IdRes.courses_empty_title_text).text =
                getString(R.string.no_class_found)
        }
    }

    override fun showAddStudentsDialog() {
        // Allowed for the batch owner or for a co-owner whose studentManagementPermission equals
        // YES; a missing ownerId is checked as -1.
        if (!(presenter.isBatchOwner(listener?.getBatch()?.ownerId ?: -1) || coownerSettings?.studentManagementPermission == AppConstants.PermissionValue.YES.value)) {
            showInfo(getString(R.string.you_dont_have_permission_to_add_students_ask_owner))
            return
        }
        // Positive choice forwards to the host's onAddStudentsRequested; the negative choice does
        // nothing.
        ConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog, getString(R.string.no_students_added),
            getString(R.string.there_are_no_students_in_batch_please_add),
            getString(R.string.add_students),
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onPositiveClick(actionType: Int) { listener?.onAddStudentsRequested() }
                override fun onNegativeClick(actionType: Int) {}
            }, true,
            getString(R.string.cancel_caps)).show()
    }

    /**
     * Takes a position in the presenter's event list. It applies the same switch and permission
     * checks as onMarkAttendanceClicked, but in event mode it opens AttendanceActivity for the
     * Timing at that position.
     */
    override fun showBatchUnavailable(pos: Int) {
        if (listener?.isAttendanceEnabled() != true) return

        if (!canTakeAttendance()) {
            Toast.makeText(context, R.string.you_dont_have_attendance_permission, Toast.LENGTH_SHORT).show()
            return
        }
        if (isEventMode) {
            // Reads the item at pos from the presenter's list, which is expected to hold a Timing
            // there.
            val timing = presenter.getEvents()[pos] as Timing
            val intent = Intent(context, AttendanceActivity::class.java)
            intent.putExtra("PARAM_EVENT", timing)
            intent.putExtra("PARAM_DATE", presenter.getSelectedDay()?.date)
            intent.putExtra("param_batch_details", listener?.getBatch())
            intent.putExtra("param_coowner_settings", coownerSettings)
            // Passed as a literal true, since callers without permission have already returned
            // above.
            intent.putExtra("PARAM_CAN_TAKE_ATTENDANCE", true)
            startActivityForResult(intent, 66)
        } else {
            if (showLateStudentsMessage) showInfoRes(R.string.you_added_students_after_this_class)
            else showAddStudentsDialog()
        }
    }

    override fun hideRefreshing() {
        view?.findViewById<SwipeRefreshLayout>(IdRes.swipe_refresh_layout)?.isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the screen opened with code 66 refetches; a cancelled screen
        // leaves the list as it is.
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, false, true, searchQuery)
        }
    }

    /**
     * True for the batch owner or for a co-owner whose attendancePermission equals YES; a missing
     * batch or ownerId is checked as -1.
     */
    fun canTakeAttendance(): Boolean {
        return (presenter.isBatchOwner(listener?.getBatch()?.ownerId ?: -1) ||
                coownerSettings?.attendancePermission == AppConstants.PermissionValue.YES.value)
    }

    /**
     * Bound to pull-to-refresh in onViewCreated; hideRefreshing is what clears the spinner.
     */
    fun onRefreshRequested() { presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, false, true, searchQuery) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the host as listener until onDestroy clears it; every batch lookup here goes
        // through it.
        if (context is BatchHost) {
            listener = context
            // Re-reads the settings from arguments on each attach, replacing any value set through
            // setCoownerSettings.
            if (arguments != null) coownerSettings = arguments!!.getParcelable("param_coowner_settings")
        } else throw RuntimeException(context.toString() + " must implement BatchHost")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs before inflation, so the presenter is attached and ready when
        // onViewCreated builds the adapters.
        injectDependencies()
        return inflater.inflate(R.layout.fragment_tutor_attendance, container, false)
    }

    override fun showMessage(message: String) { if (canShowMessage) super<BaseFragment>.showMessage(message) }

    /**
     * The order matters: today's day is set on the presenter before setupDateList reads it, and
     * the events adapter is built from the presenter's list before any fetch fills it.
     */
    override fun onViewCreated(view: View) {
        setupFilterDialog()

        // Defaults the selected day to today.
        val calendar = Calendar.getInstance()
        presenter.setSelectedDay(VerticalDayModelSelected(dayNameFormat.format(calendar.time),
            calendar[Calendar.DAY_OF_MONTH],
            dateFormat.format(calendar.time), false))

        view.findViewById<RecyclerView>(IdRes.rv_events).layoutManager = LinearLayoutManager(context)
        // canTakeAttendance is read once here, so later permission changes do not reach this
        // adapter.
        eventsAdapter = EventsAdapter(requireContext(), presenter.getEvents(), canTakeAttendance()).apply {
            setListener(this@TutorAttendanceFragment)
        }
        view.findViewById<RecyclerView>(IdRes.rv_events).adapter = eventsAdapter
        view.findViewById<RecyclerView>(IdRes.rv_events)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Paging trigger: with 20 items, the last visible index 19 plus one equals the
                    // count. A next page is then fetched, unless a load is running or the
                    // presenter reports no more items.
                    val pastVisiblesItems = layoutManager.findLastVisibleItemPosition()
                    if ((view.findViewById<RecyclerView>(IdRes.rv_events).adapter != null) && (pastVisiblesItems + 1 == view.findViewById<RecyclerView>(IdRes.rv_events).adapter?.itemCount)) {
                        if (!presenter.isLoading() && presenter.hasMoreItems()) {
                            presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, false, false, searchQuery)
                        }
                    }
                }
            })

        view.findViewById<RecyclerView>(IdRes.rv_date_select).setHasFixedSize(true)
        // A horizontal strip whose layout manager comes from ScrollCenterLayoutManager; items are
        // spaced 16 dp apart by the decoration below.
        view.findViewById<RecyclerView>(IdRes.rv_date_select).layoutManager = ScrollCenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<RecyclerView>(IdRes.rv_date_select).addItemDecoration(SpaceItemDecoration(DimensionUtils.dpToPx(16f), LinearLayout.HORIZONTAL))
        // Returns the selected day's index in the strip, or null when it is not found or no strip
        // was built; the scroll only runs when an index exists.
        val currentDatePosition = setupDateList()
        if (currentDatePosition != null) view.findViewById<RecyclerView>(IdRes.rv_date_select).scrollToPosition(
            currentDatePosition
        )

        view.findViewById<LinearLayout>(IdRes.ll_date).setOnClickListener { onDateLayoutClicked(it) }
        view.findViewById<LinearLayout>(IdRes.ll_filter).setOnClickListener { onFilterLayoutClicked(it) }
        view.findViewById<SwipeRefreshLayout>(IdRes.swipe_refresh_layout).setOnRefreshListener { onRefreshRequested() }
        setupSearch()

        view.findViewById<ImageView>(IdRes.courses_empty_imageView).setImageResource(R.drawable.ic_attendance)
        view.findViewById<TextView>(IdRes.courses_empty_title_text).text = getString(R.string.all_empty_here)
        view.findViewById<TextView>(IdRes.courses__empty_subtitle_text).text = getString(R.string.looks_like_you_dont_have_classes)
        // Sets the empty-view button to "mark attendance" and routes its clicks to
        // onMarkAttendanceClicked.
        view.findViewById<TextView>(IdRes.empty_button).apply { text = getString(R.string.mark_attendance); visibility = View.VISIBLE }
            .setOnClickListener { onMarkAttendanceClicked(it) }

        // Subscribes after the view is set up; the subscription is disposed in onDestroy.
        subscribeToBus()

        view.findViewById<LinearLayout>(IdRes.layout_search_container).setOnClickListener { onSearchLayoutContainerClicked(it) }
        view.findViewById<LinearLayout>(IdRes.layout_search).setOnClickListener { onSearchLayoutClicked(it) }
        view.findViewById<SearchView>(IdRes.search_view).setOnSearchClickListener { onSearchIconClicked(it) }
        view.findViewById<SearchView>(IdRes.search_view).setOnQueryTextFocusChangeListener { v, hasFocus -> onSearchFocusChanged(v, hasFocus) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view and drops the host so that later callbacks no longer reach them.
        presenter.detachView(); listener = null
        if (busSubscription?.isDisposed != true) busSubscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Each flag is cleared before it is acted on, so one bus event causes at most one refetch
        // or rebuild.
        if (needsRefresh) { needsRefresh = false; presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, false, true, searchQuery) }
        // Rebuilds the day strip from the batch's creation date.
        if (needsReload) { needsReload = false; setupDateList() }
    }

    /**
     * Opens a date picker preset to the selected day. The max date is now plus one second, so
     * today stays selectable. The min date is the batch creation date, or now if that date lies in
     * the future.
     */
    fun onSelectStartDateClicked() {
        val datePickerFragment = DatePickerFragment()
        val date = presenter.parseCalendar(presenter.getSelectedDay()?.date, "yyyy-MM-dd")
        if (date != null) {
            datePickerFragment.setDate(
                date.get(Calendar.YEAR),
                date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH)
            )
        }
        // The extra 1000 ms keeps the current moment inside the allowed range.
        datePickerFragment.setMaxDate(Calendar.getInstance().timeInMillis + 1000)

        val batchCreatedDate = presenter.parseCalendar(
            listener?.getBatch()?.createdDate,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        )
        if (batchCreatedDate != null) {
            // A batch created earlier than now lets dates back to its creation be picked;
            // otherwise only from now onward.
            if (batchCreatedDate.timeInMillis < Calendar.getInstance().timeInMillis)
                datePickerFragment.setMinDate(batchCreatedDate.timeInMillis)
            else datePickerFragment.setMinDate(Calendar.getInstance().timeInMillis)
        }

        datePickerFragment.setDateSetListener { year, month, dayOfMonth ->
            run {
                onDateSet(year, month, dayOfMonth)
            }
        }
        datePickerFragment.show(childFragmentManager, DatePickerFragment.TAG)
    }

    /**
     * Month is zero-based, as Calendar expects, and the picker callback passes it through
     * unchanged. Builds the new selected day, rebuilds the strip so it highlights that day, and
     * then refetches.
     */
    fun onDateSet(year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        presenter.setSelectedDay(VerticalDayModelSelected(dayNameFormat.format(calendar.time),
            calendar[Calendar.DAY_OF_MONTH],
            dateFormat.format(calendar.time), false))

        val currentDatePosition = setupDateList()
        // Scrolls smoothly to the new day when it is found in the rebuilt strip.
        currentDatePosition?.let { view?.findViewById<RecyclerView>(IdRes.rv_date_select)?.smoothScrollToPosition(it) }

        presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, true, true, searchQuery)
    }

    /**
     * Only these two event types have an effect; everything else on the bus is ignored.
     */
    fun onBusEvent(event: Any) {
        if (event is BatchUpdateEvent2) needsRefresh = true
        if (event is BatchCodeEvent) needsReload = true
    }

    /**
     * Dismisses the sheet, stores the filter id and shows the matching label. The id is a string
     * compared with itemId.toString(), so "1" picks the "my classes" label; with no match the
     * label becomes empty.
     */
    fun onFilterSelected(filterList: ArrayList<Selectable>, id: String) {
        filterBottomSheetDialog.dismiss()
        presenter.setFilterId(id)
        requireView().findViewById<TextView>(IdRes.tv_filter).text =
            filterList.firstOrNull { it.itemId.toString() == id }?.itemName ?: ""
        presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, false, true, searchQuery)
    }

    fun onFilterCloseClicked(v: View) { filterBottomSheetDialog.dismiss() }

    /**
     * Disposes any earlier subscription first, so repeated calls keep only one. The application
     * context must be ValmeraApplication for the cast to succeed.
     */
    fun subscribeToBus() {
        busSubscription?.dispose()
        busSubscription = (requireActivity().applicationContext as ValmeraApplication).bus().toObservable().subscribe {
            onBusEvent(it)
        }
    }

    /**
     * Builds the bottom sheet once with two choices: "my classes" with id 1 and "all classes" with
     * id 0. A pick routes to onFilterSelected along with this list, so the label can be looked up.
     */
    fun setupFilterDialog() {
        filterBottomSheetDialog = BottomSheetDialog(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.layout_attendance_filter_bottom_sheet, null)

        val rvFilterOptions = dialogView.findViewById<RecyclerView>(R.id.rv_categories)
        val ivClose = dialogView.findViewById<ImageView>(R.id.close)
        dialogView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.filter)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val filterList = arrayListOf<Selectable>(
            NameId(getString(R.string.my_classes_caps), 1),
            NameId(getString(R.string.all_classes_caps), 0)
        )

        val adapterFilter = SelectSingleItemAdapterNew(context, filterList,
            false) {id -> onFilterSelected(filterList, id) }

        rvFilterOptions.layoutManager = layoutManager
        rvFilterOptions.adapter = adapterFilter
        ivClose.setOnClickListener { onFilterCloseClicked(it) }

        filterBottomSheetDialog.setContentView(dialogView)
    }

    fun onFilterLayoutClicked(v: View) {
        filterBottomSheetDialog.show()
    }

    fun onDateLayoutClicked(v: View) {
        onSelectStartDateClicked()
    }

    /**
     * Typing pushes each text into searchSubject, which emits only after a 750 ms pause. Typing
     * "ma" and then "mat" within that time fetches once, for "mat". Results are observed on the
     * main thread, so onSearchQueryDebounced can touch views. Errors are only printed.
     */
    fun setupSearch() {
        val searchPlate = requireView().findViewById<SearchView>(IdRes.search_view).findViewById<View>(IdResources.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(color.white))
        requireView().findViewById<LinearLayout>(IdRes.layout_search).setOnClickListener { onSearchPlateClicked(it) }
        searchSubject = PublishSubject.create()
        searchDisposables = CompositeDisposable()
        searchDisposables?.add(searchSubject!!
            .debounce(750, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ onSearchQueryDebounced(it) }, { onSearchError(it) }))
        requireView().findViewById<SearchView>(IdRes.search_view)
            .setOnCloseListener(object : SearchView.OnCloseListener {
                // Shows the search label again; returning false leaves SearchView to collapse as
                // usual.
                override fun onClose() = onSearchClosed()
            })
        requireView().findViewById<SearchView>(IdRes.search_view)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves submit to SearchView's default handling; searching runs
                // only through text changes.
                override fun onQueryTextSubmit(query: String): Boolean = false
                override fun onQueryTextChange(newText: String): Boolean {
                    searchSubject?.onNext(newText)
                    return true
                }
            })
    }

    fun onSearchClosed(): Boolean {
        requireView().findViewById<TextView>(IdRes.tv_search).visibility = View.VISIBLE
        return false
    }

    fun onSearchError(it: Throwable?) { it?.printStackTrace() }

    fun onSearchQueryDebounced(it: String?) {
        // Trimming makes a query of only spaces empty, which counts as no search in the empty-view
        // logic.
        searchQuery = it?.trim()
        presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, false, true, searchQuery)
    }

    fun onSearchIconClicked(view: View) { requireView().findViewById<TextView>(IdRes.tv_search).visibility = View.GONE }
    /**
     * On focus loss, an empty query collapses the search view and brings back the label, while a
     * non-empty query keeps it open.
     */
    fun onSearchFocusChanged(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            val searchView = requireView().findViewById<SearchView>(IdRes.search_view)
            val searchText: String = searchView.query.toString()
            if (searchText.isEmpty()) {
                searchView.onActionViewCollapsed()
                requireView().findViewById<TextView>(IdRes.tv_search).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Expands the search view only while it is iconified, hiding the label first; an open search
     * view is left alone.
     */
    fun onSearchPlateClicked(view: View) {
        val searchView = requireView().findViewById<SearchView>(IdRes.search_view)
        if (searchView.isIconified) {
            requireView().findViewById<TextView>(IdRes.tv_search).visibility = View.GONE
            searchView.isIconified = false
        }
    }

    fun onSearchLayoutClicked(view: View) { onSearchPlateClicked(view) }
    fun onSearchLayoutContainerClicked(view: View) { onSearchPlateClicked(view) }

    /**
     * Updates the date label and rebuilds the strip from the batch creation date to the days the
     * presenter lists. Without a creation date the adapter is null and the strip is cleared.
     * Returns the selected day's index, which is also set as the highlighted position.
     */
    fun setupDateList(): Int? {
        requireView().findViewById<TextView>(IdRes.tv_date_text).text =
            presenter.formatDisplayDate(presenter.getSelectedDay()?.date ?: "")
        val batchCreatedDate = listener?.getBatch()?.createdDate
        dateAdapter = if (batchCreatedDate == null) null else {
            VerticalDateListAdapter(activity, presenter.getDaysFrom(DateUtils.stringToDate(
                batchCreatedDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")))
        }
        val pos: Int? = dateAdapter?.dayList?.let { presenter.getSelectedDayPosition(it) }
        if (pos != null) { dateAdapter?.setSelectedPosition(pos) }
        dateAdapter?.setOnDateClickListener { onDateItemSelected(it) }
        requireView().findViewById<RecyclerView>(IdRes.rv_date_select).adapter = dateAdapter
        return pos
    }

    /**
     * Takes an index into the strip's dayList; the selected day changes only when an item exists
     * there. The strip then scrolls to it, the label updates, and events are fetched for the new
     * day.
     */
    fun onDateItemSelected(it: Int) {
        val selectedDay = dateAdapter?.dayList?.get(it)
        if (selectedDay != null) presenter.setSelectedDay(selectedDay)
        requireView().findViewById<RecyclerView>(IdRes.rv_date_select).smoothScrollToPosition(it)
        requireView().findViewById<TextView>(IdRes.tv_date_text).text =
            selectedDay?.date?.let { presenter.formatDisplayDate(it) }
        presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, false, true, searchQuery)
    }
}
