/*
 * Shows a student's assignments for one profile tab, with a bottom-sheet filter over batches,
 * courses, a date range and test type. initViews injects the presenter, reads the tab's filter
 * keys into availableFilters, builds the sheet and only the sections those keys name, attaches the
 * list adapter and asks the presenter for batch and course lists; the presenter answers through
 * the ContentListener callbacks. Filter state has two stages: edits in the open sheet live in
 * pendingTestTypes, the selection adapters and startDate/endDate, and only Apply copies them into
 * the selected sets and committed dates and calls fetchFilteredAssignments. Closing the sheet
 * without Apply puts the committed values back, and reopening it reloads them into the controls.
 * startCalendar, endCalendar and dateFormat must exist before setupFilters runs, and
 * setupFilterSheet must run before the section setups, because they use filterView and
 * filterBottomSheet.
 */
package assignment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.studentprofile.StudentProfileTabFragment
import co.andrea.gmffe.R
import co.valmera.app.R as AppR
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabFilter
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.utils.DateUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import dialog.DatePickerFragment
import app.util.DateFormatter
import app.util.DeeplinkNavigator
import app.util.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Fragment that takes presenter results through ContentListener and list-adapter events through
 * LoginState.Listener; it keeps all filter state itself.
 */
class StudentAssignmentFragment : StudentProfileTabFragment(), ContentListener, LoginState.Listener {

    /**
     * Maps view ids to views already found by findCachedView; onDestroyView clears it so views
     * from a destroyed layout are not handed back.
     */
    private var findViewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Injected in injectDependencies; every fetch in this fragment goes through it.
     */
    @Inject
    lateinit var presenter: Presenter<@JvmSuppressWildcards ContentListener>

    private var filterApplied = false

    /**
     * Second argument of presenter.fetchBatches.
     */
    private val loadType = 2

    /**
     * Second argument of presenter.fetchCourses.
     */
    private val filterType = 3

    private var offlineTestCheck: CheckBox? = null

    private var onlineTestCheck: CheckBox? = null

    private var batchesRecycler: RecyclerView? = null

    private var coursesRecycler: RecyclerView? = null

    private var testTypeLayout: LinearLayout? = null

    private var dateLayout: LinearLayout? = null

    /**
     * Working start date as a dateFormat string, changed by the radio group and the custom pickers
     * before Apply; null sends no start bound.
     */
    private var startDate: String? = null

    /**
     * Working end date; preset ranges always leave it null, and only the custom picker chain sets
     * it.
     */
    private var endDate: String? = null

    /**
     * Dates last committed by Apply or a custom range. Restored when the sheet closes.
     */
    private var committedStartDate: String? = null

    private var committedEndDate: String? = null

    // Checked date-range radio button id
    private var selectedTimeRangeId = 0

    private var closeIcon: ImageView? = null

    private var applyButton: Button? = null

    private var clearAllButton: Button? = null

    private var headingText: TextView? = null

    private var timeRadioGroup: RadioGroup? = null

    /**
     * Shows the batch selection count; the batches adapter's listener updates it, and
     * onBatchesSheetShown resets it.
     */
    var batchesCountText: TextView? = null

    var coursesCountText: TextView? = null

    private var filterView: View? = null

    /**
     * Created in setupFilterSheet; showFilterSheet or applyFilters before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var filterBottomSheet: BottomSheetDialog

    /**
     * Holds the batch choices being edited in the sheet; applyFilters reads its selected ids.
     */
    private var batchAdapter: FilterSelectionAdapter? = null

    /**
     * Assignment list adapter; it also carries the filter-active flag and opens the sheet through
     * the lambda given in initViews.
     */
    private var assignmentAdapter: LoginState? = null

    private var courseAdapter: FilterSelectionAdapter? = null

    /**
     * Committed batch ids sent to the presenter; only applyFilters and resetFilterState change
     * them.
     */
    private val selectedBatchIds = HashSet<Int>()

    private val selectedCourseIds = HashSet<Int>()

    /**
     * Committed test types: 1 for the online box, 2 for the offline box.
     */
    private val selectedTestTypes = HashSet<Int>()

    /**
     * Gets the batch ids selected at the moment the custom date pickers open.
     */
    private val pendingBatchIds = HashSet<Int>()

    private val pendingCourseIds = HashSet<Int>()

    /**
     * Test types ticked in the open sheet but not yet applied; onFilterSheetDismissed clears it
     * and restoreTestTypeChecks rebuilds it from the committed set.
     */
    private var pendingTestTypes = HashSet<Int>()

    /**
     * Reused for every range calculation and the custom start date; initViews creates it before
     * setupFilters.
     */
    private var startCalendar: Calendar? = null

    private var endCalendar: Calendar? = null

    private var batchViewMoreText: TextView? = null

    private var courseViewMoreText: TextView? = null

    /**
     * Tracks the batches select-all toggle.
     */
    private var allSelected = false

    /**
     * Tracks the courses select-all toggle.
     */
    private var allCoursesSelected = false

    /**
     * Formats every date sent to the presenter, using DateFormatter.DATE_FORMAT in the default
     * locale.
     */
    private var dateFormat: SimpleDateFormat? = null

    /**
     * Stays true until the first onAssignmentsReset; until then a pull-to-refresh does not redraw
     * the empty state.
     */
    private var initialLoad = true

    /**
     * Set by Clear All, which only resets the controls; the next Apply consumes it and wipes the
     * committed state.
     */
    private var clearRequested = false

    /**
     * Holds the keys "Date", "Test", "Batches" and "Course", each mapped to 1; only the presence
     * of a key is ever checked.
     */
    private var availableFilters: HashMap<String, Int>? = null

    /**
     * Requests the batch list for the batches filter; with no metaData the user id sent is -1.
     */
    private fun fetchAssignments() {
        val userId = metaData?.userId ?: -1
        presenter.fetchBatches(userId, loadType)
    }

    /**
     * Requests the course list for the courses filter, with the same -1 fallback for a missing
     * user.
     */
    private fun fetchAssignmentsOfType() {
        val userId = metaData?.userId ?: -1
        presenter.fetchCourses(userId, filterType)
    }

    override fun clearViewCache() {
        findViewCache.clear()
    }

    /**
     * Sends the committed batch, course and test-type sets with the current dates; tab!! throws if
     * the fragment has no tab.
     */
    private fun fetchFilteredAssignments() {
        val userId = metaData?.userId ?: -1
        presenter.fetchFilteredAssignments(
            userId,
            tab!!.tabCategory,
            selectedBatchIds,
            selectedCourseIds,
            startDate,
            endDate,
            selectedTestTypes
        )
    }

    private fun trackEvent(event: String?) {
        val userId = metaData?.userId
    }

    /**
     * Reached from the list adapter's lambda; show() fires the show listener, which expands the
     * sheet and reloads committed selections into it.
     */
    private fun showFilterSheet() {
        trackEvent("ProfileAssignmentFilterClick")
        filterBottomSheet.show()
    }

    /**
     * Resets only the controls; if the sheet is then closed without Apply, dismissal and the next
     * show put the committed filters back.
     */
    private fun clearAllFilters(v: View) {
        clearRequested = true
        resetFilterViews()
    }

    /**
     * Commits the sheet's edits and refetches. Example: after Clear All with no range ticked,
     * checkedRadioButtonId is -1, and because hasActiveFilters tests for a value above 0, that
     * counts as no range.
     */
    private fun applyFilters(v: View) {
        // The committed state is wiped before anything is read, so the selections copied below
        // come only from the current controls.
        if (clearRequested) {
            resetFilterState()
            // A range checked after Clear All keeps its dates.
            timeRadioGroup?.let { onDateRangeChecked(it, it.checkedRadioButtonId) }
        }

        // Reads the boxes directly, so pendingTestTypes matches the screen even if some earlier
        // edits were missed.
        collectTestTypes()
        selectedTestTypes.clear()
        pendingTestTypes.forEach { selectedTestTypes.add(it) }
        filterApplied = true

        selectedTimeRangeId = timeRadioGroup!!.checkedRadioButtonId
        selectedBatchIds.clear()
        batchAdapter?.getSelectedIds()?.let { selectedBatchIds.addAll(it) }
        selectedCourseIds.clear()
        courseAdapter?.getSelectedIds()?.let { selectedCourseIds.addAll(it) }
        // Used here only to update the adapter's filter flag; applyFilterChanges checks again.
        hasActiveFilters()
        applyFilterChanges()
        // Commits the dates after applyFilterChanges so that dates nulled for an empty filter are
        // committed as null.
        committedStartDate = startDate
        committedEndDate = endDate
        // Must follow the commit above, because the dismiss listener copies committed dates back
        // into startDate and endDate.
        filterBottomSheet.dismiss()
    }

    /**
     * Runs on every dismissal, including after Apply, where it changes nothing. The radio check
     * comes before the date restore because checking a preset fires onDateRangeChecked, which
     * recomputes startDate from the current time; the restore that follows keeps the committed
     * string.
     */
    private fun onFilterSheetDismissed(di: DialogInterface) {
        try {
            // Reverts the radio group to the committed range when the sheet closes without Apply.
            timeRadioGroup?.check(selectedTimeRangeId)
        } catch (e: Exception) {
            Logger.logException(e)
        }
        // Discards unapplied date edits.
        startDate = committedStartDate
        endDate = committedEndDate
        // Cleared and then rebuilt: setting isChecked in restoreTestTypeChecks fires the
        // checked-change listeners, which add 1 or 2 back for each committed type.
        pendingTestTypes.clear()
        restoreTestTypeChecks()
    }

    private fun dismissFilterSheet(v: View) {
        filterBottomSheet.dismiss()
    }

    private fun onCloseClick(v: View) {
        filterBottomSheet.dismiss()
    }

    /**
     * Rebuilds the pending set from the two boxes; both boxes must exist, because isChecked!!
     * throws on a missing one.
     */
    private fun collectTestTypes() {
        pendingTestTypes.clear()
        if (onlineTestCheck?.isChecked!!)
            pendingTestTypes.add(1)
        if (offlineTestCheck?.isChecked!!)
            pendingTestTypes.add(2)
    }

    /**
     * Sets the boxes from the committed set; the checked-change listeners pass these changes on to
     * pendingTestTypes.
     */
    private fun restoreTestTypeChecks() {
        onlineTestCheck?.isChecked = selectedTestTypes.contains(1)
        offlineTestCheck?.isChecked = selectedTestTypes.contains(2)
    }

    /**
     * Finds the Material bottom-sheet frame inside the dialog and opens it fully instead of at
     * peek height; if the frame is missing, nothing changes.
     */
    private fun expandBottomSheet(di: DialogInterface) {
        val sheet = (di as BottomSheetDialog).findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        val behavior = if (sheet != null) BottomSheetBehavior.from<FrameLayout>(sheet) else null
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Checks the committed state and sets the adapter flag as it does so. Example: only course 12
     * committed gives true and sets the flag on.
     */
    private fun hasActiveFilters(): Boolean {
        return if (selectedTimeRangeId > 0 || selectedBatchIds.size > 0 || selectedCourseIds.size > 0 || selectedTestTypes.size > 0) {
            setFilterAdapterActive(true)
            true
        } else {
            setFilterAdapterActive(false)
            false
        }
    }

    /**
     * With nothing committed, the dates are nulled so an unselected range sends no bounds; the
     * fetch runs either way.
     */
    private fun applyFilterChanges() {
        if (!hasActiveFilters()) {
            endDate = null
            startDate = null
        }
        fetchFilteredAssignments()
    }

    private fun setFilterAdapterActive(isActive: Boolean) {
        assignmentAdapter?.setFilterApplied(isActive)
    }

    @SuppressLint("SetTextI18n")
    private fun updateEmptyState(hasData: Boolean) {
        if (hasData) {
            (findCachedView(AppR.id.rv_assignment) as RecyclerView).visibility = View.VISIBLE
            findCachedView(AppR.id.empty_view)!!.visibility = View.GONE
        } else {
            findCachedView(AppR.id.empty_view)!!.visibility = View.VISIBLE
            // Each hasActiveFilters call here also refreshes the adapter's filter flag.
            if (hasActiveFilters()) (findCachedView(AppR.id.rv_assignment) as RecyclerView).visibility = View.VISIBLE
            else (findCachedView(AppR.id.rv_assignment) as RecyclerView).visibility = View.GONE
            if (!hasActiveFilters()) {
                (findCachedView(AppR.id.imageView) as ImageView).setImageDrawable(
                    Logger.getDrawable(R.drawable.empty_state_drawable, context)
                )
                // The tutor message puts metaData's name before the string, so a null name yields
                // the text "null" followed by the string.
                if (presenter.isTutor()) {
                    (findCachedView(AppR.id.empty_view_text) as TextView).text =
                        metaData?.name + getString(R.string.has_not_sumitted_any_assignment)
                    (findCachedView(AppR.id.empty_view_text) as TextView).text =
                        metaData?.name + getString(R.string.has_not_assigned_assignment)
                } else {
                    if (presenter.isParent()) (findCachedView(AppR.id.empty_view_text) as TextView).text =
                        getString(R.string.your_ward_has_not_assigned_assignment)
                    else {
                        (findCachedView(AppR.id.empty_view_text) as TextView).text = getString(R.string.studentnotSubmittedAssignment)
                        (findCachedView(AppR.id.empty_view_text) as TextView).text = getString(R.string.studentnotSubmittedAssignments)
                    }
                }
            } else {
                (findCachedView(AppR.id.empty_view_text) as TextView).text = getString(R.string.your_filters_returned_no_results)
                (findCachedView(AppR.id.imageView) as ImageView).setImageDrawable(
                    Logger.getDrawable(R.drawable.filtered_empty_state, context)
                )
            }
        }
    }

    /**
     * Unchecking fires the test-type listeners, which remove 1 and 2 from pendingTestTypes.
     * clearCheck reports -1, which matches no case in onDateRangeChecked, so the dates stay as
     * they are.
     */
    private fun resetFilterViews() {
        batchAdapter?.clearSelection()
        courseAdapter?.clearSelection()
        offlineTestCheck?.isChecked = false
        offlineTestCheck?.isSelected = false
        onlineTestCheck?.isChecked = false
        onlineTestCheck?.isSelected = false
        try {
            timeRadioGroup?.clearCheck()
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Drops every committed filter and both date pairs, and consumes the Clear All request.
     */
    private fun resetFilterState() {
        selectedCourseIds.clear()
        selectedBatchIds.clear()
        selectedTestTypes.clear()
        selectedTimeRangeId = 0
        clearRequested = false
        startDate = null
        endDate = null
        committedStartDate = null
        committedEndDate = null
    }

    /**
     * Matches keys by substring, so one key can enable several sections; a null key makes !!
     * throw. An empty list leaves availableFilters empty, so only the bare sheet is built.
     */
    private fun parseFilters(filters: ArrayList<SubTabFilter>) {
        if (filters.isEmpty()) {
            setFilterAdapterActive(false)
            return
        }
        for (filter: SubTabFilter in filters) {
            if (filter.key?.contains("dateRange")!!) {
                availableFilters?.put("Date", 1)
            }
            if (filter.key?.contains("testType")!!) {
                availableFilters?.put("Test", 1)
            }
            if (filter.key?.contains("batchIdColl")!!) {
                availableFilters?.put("Batches", 1)
            }
            if (filter.key?.contains("courses")!!) {
                availableFilters?.put("Course", 1)
            }
        }
    }

    /**
     * Section order matters for the show listener: courses sets one, and batches replaces it with
     * a listener that also syncs courses when they are available.
     */
    private fun setupFilters() {
        setupFilterSheet()
        if (availableFilters!!.containsKey("Course")) {
            setupCoursesSection()
        }
        if (availableFilters!!.containsKey("Date")) {
            setupDateSection()
        }
        if (availableFilters!!.containsKey("Batches")) {
            setupBatchesSection()
        }
        if (availableFilters!!.containsKey("Test")) {
            setupTestTypeVisibility()
        }
    }

    /**
     * Must come first in initViews; the presenter is used by every fetch that follows.
     */
    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Called by the presenter; the check avoids setting a value the layout already has.
     */
    override fun showRefreshing() {
        val refreshLayout = findCachedView(AppR.id.swipe_refresh_layout) as SwipeRefreshLayout
        if (!refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = true
        }
    }

    /**
     * Tolerates a missing layout, unlike showRefreshing, because the view may be gone by the time
     * a late callback arrives.
     */
    override fun hideRefreshing() {
        val refreshLayout = findCachedView(AppR.id.swipe_refresh_layout) as SwipeRefreshLayout?
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing) {
                refreshLayout.isRefreshing = false
            }
        }
    }

    /**
     * Inflates the sheet with no parent and binds every shared control; context!! throws if the
     * fragment is detached.
     */
    private fun setupFilterSheet() {
        val filterView2 = layoutInflater.inflate(R.layout.layout_bottom_sheet_assignment_filters, null)
        filterView = filterView2
        filterBottomSheet = BottomSheetDialog(context!!)
        dateLayout = filterView?.findViewById(R.id.ll_date)
        timeRadioGroup = filterView?.findViewById(R.id.rg_time_group)
        closeIcon = filterView?.findViewById(R.id.iv_close)
        headingText = filterView?.findViewById(R.id.tv_heading)
        batchesCountText = filterView?.findViewById(R.id.tv_batches_count)
        coursesCountText = filterView?.findViewById(R.id.tv_Courses_count)
        applyButton = filterView?.findViewById(R.id.btn_apply_payment_filter)
        clearAllButton = filterView?.findViewById(R.id.tv_clear_all_button)
        testTypeLayout = filterView?.findViewById(R.id.testTypeHolder)
        offlineTestCheck = filterView?.findViewById(R.id.chk_offlinetest)
        onlineTestCheck = filterView?.findViewById(R.id.chk_onlinetest)
        // A dialog keeps a single show listener. setupBatchesSection and setupCoursesSection
        // replace this one with listeners that also expand the sheet.
        filterBottomSheet.setOnShowListener { di -> expandBottomSheet(di) }
        // Hooked up before any programmatic check change, so every box change reaches
        // pendingTestTypes.
        setupTestTypeListeners()
        clearAllButton?.setOnClickListener { view -> clearAllFilters(view) }
        closeIcon?.setOnClickListener { view -> dismissFilterSheet(view) }
        applyButton?.setOnClickListener { view -> applyFilters(view) }
        // Also fires on Apply and when the custom date pickers open, since both dismiss the sheet.
        filterBottomSheet.setOnDismissListener { di -> onFilterSheetDismissed(di) }
        filterBottomSheet.setContentView(filterView!!)
    }

    @SuppressLint("SetTextI18n")
    private fun setupDateSection() {
        dateLayout?.visibility = View.VISIBLE
        timeRadioGroup?.setOnCheckedChangeListener { radioGroup, i -> onDateRangeChecked(radioGroup, i) }
        val radio1 = filterView?.findViewById<View>(R.id.radio_btn_one) as RadioButton?
        val radio2 = filterView?.findViewById<View>(R.id.radio_btn_two) as RadioButton?
        val radio3 = filterView?.findViewById<View>(R.id.radio_btn_three) as RadioButton?
        val radio4 = filterView?.findViewById<View>(R.id.radio_btn_1_month) as RadioButton?
        val radio5 = filterView?.findViewById<View>(R.id.radio_btn_3_months) as RadioButton?
        headingText?.text = getString(R.string.filter)
        radio1?.text = getString(R.string.last_7_days)
        radio2?.text = getString(R.string.last_14_days)
        radio4?.text = getString(R.string.last_1_month)
        radio5?.text = getString(R.string.last_3_months)
        radio3?.text = getString(R.string.custom_date)
        // A click listener rather than a check, so tapping Custom opens the pickers even when it
        // is already ticked.
        radio3?.setOnClickListener { view -> onCustomDateClicked(view) }
        try {
            // startCalendar and dateFormat exist by now, so a restored preset sets startDate.
            timeRadioGroup?.check(selectedTimeRangeId)
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    // Preset ranges set the start date only; the custom date button is handled by its own click listener
    private fun onDateRangeChecked(group: RadioGroup, checkedId: Int) {
        // Example: the 7-day button sets startCalendar to now minus 7 days and formats it into
        // startDate. Ids with no case, such as the custom button or -1 from clearCheck, leave the
        // dates unchanged.
        when (checkedId) {
            R.id.radio_btn_1_month -> {
                startCalendar?.timeInMillis = System.currentTimeMillis()
                startCalendar?.add(Calendar.DAY_OF_YEAR, -30)
                endCalendar?.timeInMillis = System.currentTimeMillis()
                startDate = dateFormat?.format(startCalendar?.time)
                endDate = null
            }
            R.id.radio_btn_3_months -> {
                startCalendar?.timeInMillis = System.currentTimeMillis()
                startCalendar?.add(Calendar.DAY_OF_YEAR, -90)
                endCalendar?.timeInMillis = System.currentTimeMillis()
                startDate = dateFormat?.format(startCalendar?.time)
                endDate = null
            }
            R.id.radio_btn_one -> {
                startCalendar?.timeInMillis = System.currentTimeMillis()
                startCalendar?.add(Calendar.DAY_OF_YEAR, -7)
                endCalendar?.timeInMillis = System.currentTimeMillis()
                startDate = dateFormat?.format(startCalendar?.time)
                endDate = null
            }
            R.id.radio_btn_two -> {
                startCalendar?.timeInMillis = System.currentTimeMillis()
                startCalendar?.add(Calendar.DAY_OF_YEAR, -14)
                endCalendar?.timeInMillis = System.currentTimeMillis()
                startDate = dateFormat?.format(startCalendar?.time)
                endDate = null
            }
            R.id.radio_btn_zero -> {
                startDate = null
                endDate = null
            }
        }
    }

    /**
     * Dismissing the sheet runs the dismiss listener, so the radio and dates revert to the
     * committed ones until onEndDateSet commits the custom range.
     */
    private fun onCustomDateClicked(view: View) {
        batchAdapter?.getSelectedIds()?.let { pendingBatchIds.addAll(it) }
        showStartDatePicker(view.id)
        filterBottomSheet.dismiss()
    }

    /**
     * Passes the radio id through to onEndDateSet; limits the choice to dates from the epoch up to
     * now.
     */
    private fun showStartDatePicker(radioId: Int) {
        val picker = DatePickerFragment()
        picker.setTitle(getString(R.string.start_date))
        val calendar = Calendar.getInstance()
        picker.setInitialDate(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        picker.setMinDate(0L)
        picker.setMaxDate(System.currentTimeMillis())
        picker.setDateSetListener { year, month, dayOfMonth -> onStartDateSet(radioId, year, month, dayOfMonth) }
        picker.show(fragmentManager!!, DatePickerFragment.TAG)
    }

    /**
     * The month is zero-based as Calendar uses it; the time of day already in startCalendar is
     * kept.
     */
    private fun onStartDateSet(radioId: Int, year: Int, month: Int, dayOfMonth: Int) {
        startCalendar?.set(Calendar.YEAR, year)
        startCalendar?.set(Calendar.MONTH, month)
        startCalendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        showEndDatePicker(radioId)
    }

    /**
     * The minimum is the chosen start, so the end can never come before it; startCalendar!! throws
     * if it was never created.
     */
    private fun showEndDatePicker(radioId: Int) {
        val picker = DatePickerFragment()
        picker.setTitle(getString(R.string.end_date))
        val calendar = Calendar.getInstance()
        picker.setInitialDate(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        picker.setMinDate(startCalendar!!.timeInMillis)
        picker.setMaxDate(System.currentTimeMillis())
        picker.setDateSetListener { year, month, dayOfMonth -> onEndDateSet(radioId, year, month, dayOfMonth) }
        picker.show(fragmentManager!!, DatePickerFragment.TAG)
    }

    /**
     * Commits the custom range without Apply and fetches at once; the batch, course and test-type
     * sets keep their committed values.
     */
    private fun onEndDateSet(radioId: Int, year: Int, month: Int, dayOfMonth: Int) {
        endCalendar?.set(Calendar.YEAR, year)
        endCalendar?.set(Calendar.MONTH, month)
        endCalendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        startDate = dateFormat?.format(startCalendar?.time)
        endDate = dateFormat?.format(endCalendar?.time)
        committedStartDate = startDate
        committedEndDate = endDate
        selectedTimeRangeId = radioId
        setFilterAdapterActive(true)
        fetchFilteredAssignments()
    }

    /**
     * Runs from setupFilters and again on every onBatchesLoaded, each time replacing the
     * select-all, adapter, view-more and show listeners.
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    private fun setupBatchesSection() {
        filterView?.findViewById<LinearLayout>(R.id.batches_layout)!!.visibility = View.VISIBLE
        val selectAll = filterView?.findViewById<TextView>(R.id.tv_select_all)
        if (selectAll != null) {
            selectAll.setOnClickListener { view -> onSelectBatchesToggle(selectAll, view) }
        }
        // Replaces any listener from an earlier call. onBatchesLoaded calls this again on every
        // load when batches are a filter.
        batchAdapter?.setSelectionListener(object : FilterSelectionAdapter.SelectionListener {
            // Called by the adapter when its all-selected state changes, keeping the toggle flag
            // and label in step.
            override fun onAllSelectedChanged(selected: Boolean) {
                allSelected = selected
                if (selected) selectAll?.text = getString(R.string.unselect_all)
                else selectAll?.text = getString(R.string.select_all)
            }

            override fun onSelectionCountChanged(count: Int) {
                // The count text comes from DateUtils.batchesSelectedText.
                batchesCountText?.text = DateUtils.batchesSelectedText(requireContext(), count)
            }
        })
        batchesRecycler = filterView?.findViewById(R.id.rv_Batches)
        batchesRecycler?.setNestedScrollingEnabled(false)
        batchesRecycler?.setAdapter(batchAdapter)
        // !! throws if the layout lacks the view-more text.
        batchViewMoreText = filterView?.findViewById<TextView>(R.id.tv_view_more_less)!!
        batchViewMoreText!!.setOnClickListener { view -> toggleBatchesViewMore(view) }
        // On each show: expand, reload committed courses when that section exists, then reload
        // committed batches and the radio.
        filterBottomSheet.setOnShowListener { di ->
            expandBottomSheet(di)
            if (availableFilters?.containsKey("Course") == true)
                onCoursesSheetShown(filterView?.findViewById<TextView>(R.id.tv_courses_select_all), di)
            onBatchesSheetShown(selectAll, di)
        }
        // Swaps the close handler; both handlers only dismiss the sheet.
        closeIcon?.setOnClickListener { view -> onCloseClick(view) }
    }

    /**
     * The flag and label change at once; the adapter change is posted to this thread's looper and
     * runs after the click finishes.
     */
    private fun onSelectBatchesToggle(selectAll: TextView, view: View) {
        if (allSelected) {
            Handler().post { batchAdapter?.deselectAll() }
            selectAll.text = getString(R.string.select_all)
            allSelected = false
        } else {
            Handler().post { batchAdapter?.selectAll() }
            selectAll.text = getString(R.string.deselect_all)
            allSelected = true
        }
    }

    /**
     * Flips the label by comparing it with the literal "VIEW MORE", and toggles the adapter's
     * expanded state.
     */
    private fun toggleBatchesViewMore(view: View) {
        if (batchViewMoreText!!.text.toString() == "VIEW MORE") {
            batchViewMoreText?.text = getString(R.string.view_less)
        } else {
            batchViewMoreText?.text = getString(R.string.view_more)
        }
        batchAdapter?.toggleExpanded()
    }

    /**
     * Replaces unapplied selections with the committed ids, collapses an expanded list and resets
     * the label and count; isExpanded()!! throws if there is no adapter.
     */
    private fun onBatchesSheetShown(selectAll: TextView?, di: DialogInterface) {
        if (allSelected) {
            selectAll?.text = getString(R.string.deselect_all)
        } else {
            selectAll?.text = getString(R.string.select_all)
        }
        batchAdapter?.clearSelection()
        batchAdapter?.setSelectedIds(selectedBatchIds)
        if (batchAdapter?.isExpanded()!!) {
            batchAdapter?.toggleExpanded()
        }
        try {
            // Same restore as on dismissal.
            timeRadioGroup?.check(selectedTimeRangeId)
        } catch (e: Exception) {
            Logger.logException(e)
        }
        batchViewMoreText?.text = getString(R.string.view_more)
        batchesCountText?.text = DateUtils.batchesSelectedText(requireContext(), selectedBatchIds.size)
    }

    @SuppressLint("SetTextI18n")
    private fun setupCoursesSection() {
        filterView?.findViewById<LinearLayout>(R.id.courses_layout)!!.visibility = View.VISIBLE
        val selectAll = filterView?.findViewById<TextView>(R.id.tv_courses_select_all)
        selectAll?.setOnClickListener { view -> onSelectCoursesToggle(selectAll, view) }
        courseAdapter?.setSelectionListener(object : FilterSelectionAdapter.SelectionListener {
            override fun onAllSelectedChanged(selected: Boolean) {
                allCoursesSelected = selected
                if (selected) selectAll?.text = getString(R.string.unselect_all)
                else selectAll?.text = getString(R.string.select_all)
            }

            override fun onSelectionCountChanged(count: Int) {
                coursesCountText?.text = DateUtils.coursesSelectedText(requireContext(), count)
            }
        })
        coursesRecycler = filterView?.findViewById(R.id.rv_courses)
        coursesRecycler?.setNestedScrollingEnabled(false)
        coursesRecycler?.setAdapter(courseAdapter)
        courseViewMoreText = filterView?.findViewById<TextView>(R.id.tv_courses_view_more_less)!!
        courseViewMoreText!!.setOnClickListener { view -> toggleCoursesViewMore(view) }
        // Replaced by the batches listener when batches are also a filter; that listener then
        // calls onCoursesSheetShown itself.
        filterBottomSheet.setOnShowListener { di -> expandBottomSheet(di); onCoursesSheetShown(selectAll, di) }
    }

    /**
     * Same deferred adapter update as the batches toggle.
     */
    private fun onSelectCoursesToggle(selectAll: TextView?, view: View) {
        if (allCoursesSelected) {
            Handler().post { courseAdapter?.deselectAll() }
            selectAll?.text = getString(R.string.select_all)
            allCoursesSelected = false
        } else {
            Handler().post { courseAdapter?.selectAll() }
            selectAll?.text = getString(R.string.deselect_all)
            allCoursesSelected = true
        }
    }

    /**
     * Same literal-label comparison as the batches toggle.
     */
    private fun toggleCoursesViewMore(view: View) {
        if (courseViewMoreText?.text.toString() == "VIEW MORE") {
            courseViewMoreText?.text = getString(R.string.view_less)
        } else {
            courseViewMoreText?.text = getString(R.string.view_more)
        }
        courseAdapter?.toggleExpanded()
    }

    /**
     * Reloads committed course ids into the adapter, collapses it and resets the label and count.
     */
    private fun onCoursesSheetShown(selectAll: TextView?, di: DialogInterface) {
        if (allCoursesSelected) {
            selectAll?.text = getString(R.string.deselect_all)
        } else {
            selectAll?.text = getString(R.string.select_all)
        }
        courseAdapter?.clearSelection()
        courseAdapter?.setSelectedIds(selectedCourseIds)
        if (courseAdapter?.isExpanded()!!) {
            courseAdapter?.toggleExpanded()
        }
        courseViewMoreText?.text = getString(R.string.view_more)
        coursesCountText?.text = DateUtils.coursesSelectedText(requireContext(), selectedCourseIds.size)
    }

    /**
     * Checked-change listeners also fire on programmatic changes, which keeps pendingTestTypes in
     * step with restores and resets.
     */
    private fun setupTestTypeListeners() {
        onlineTestCheck?.setOnCheckedChangeListener { checkBox, z -> onOnlineTestChecked(checkBox, z) }
        offlineTestCheck?.setOnCheckedChangeListener { checkBox, z -> onOfflineTestChecked(checkBox, z) }
    }

    private fun onOnlineTestChecked(checkBox: CompoundButton, checked: Boolean) {
        if (checked) {
            pendingTestTypes.add(1)
        } else {
            pendingTestTypes.remove(1)
        }
    }

    private fun onOfflineTestChecked(checkBox: CompoundButton, checked: Boolean) {
        if (checked) {
            pendingTestTypes.add(2)
        } else {
            pendingTestTypes.remove(2)
        }
    }

    private fun setupTestTypeVisibility() {
        testTypeLayout?.visibility = View.VISIBLE
        offlineTestCheck?.setOnClickListener { view -> onOfflineCheckClick(view) }
        onlineTestCheck?.setOnClickListener { view -> onOnlineCheckClick(view) }
    }

    /**
     * Runs after the checked-change listener for the same tap; because the pending set is a
     * HashSet, repeating the add or remove changes nothing.
     */
    private fun onOfflineCheckClick(view: View) {
        // User taps update pendingTestTypes. Apply commits them.
        if (offlineTestCheck!!.isChecked) {
            pendingTestTypes.add(2)
        } else {
            pendingTestTypes.remove(2)
        }
    }

    private fun onOnlineCheckClick(view: View) {
        if (onlineTestCheck!!.isChecked) {
            pendingTestTypes.add(1)
        } else {
            pendingTestTypes.remove(1)
        }
    }

    // Overrides

    override fun initViews(view: View) {
        // A null tab stops setup right after injection, leaving no adapters, sheet or refresh
        // listener.
        injectDependencies()
        if (tab == null) {
            return
        }
        (findCachedView(AppR.id.swipe_refresh_layout) as SwipeRefreshLayout).setOnRefreshListener {
            // A refresh reloads the unfiltered list and wipes both the controls and the committed
            // filters.
            presenter.loadAssignments(metaData?.userId ?: -1, tab!!.tabCategory)
            resetFilterViews()
            resetFilterState()
            setFilterAdapterActive(false)
            if (!initialLoad) {
                updateEmptyState(false)
            }
        }
        // Both adapters must exist before setupFilters attaches them to their recyclers.
        batchAdapter = FilterSelectionAdapter()
        courseAdapter = FilterSelectionAdapter()
        availableFilters = HashMap()
        // Tab filters only fill availableFilters; with no filters, every section stays hidden.
        tab?.filters?.let { parseFilters(it) }
        if (tab?.filters == null) {
            setFilterAdapterActive(false)
        }
        // These must exist before setupFilters restores a date range (see setupDateSection).
        startCalendar = Calendar.getInstance()
        endCalendar = Calendar.getInstance()
        dateFormat = SimpleDateFormat(DateFormatter.DATE_FORMAT, Locale.getDefault())
        setupFilters()
        // The lambda lets the list open the filter sheet; the fragment itself receives the
        // adapter's other events.
        assignmentAdapter = LoginState { showFilterSheet() }
        assignmentAdapter?.setListener(this)
        (findCachedView(AppR.id.rv_assignment) as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        (findCachedView(AppR.id.rv_assignment) as RecyclerView).adapter = assignmentAdapter
        // Loads the first page only when the tab is visible and has no data yet.
        if (isUserVisible && !isDataLoaded()) {
            loadMoreAssignments()
        }
        setFilterAdapterActive(false)
        // Fills the batch and course choices for the sheet.
        fetchAssignments()
        fetchAssignmentsOfType()
    }

    override fun onBatchesLoaded(batches: ArrayList<BatchProgressModel>) {
        // Example: 6 batches show the view-more link and 5 hide it; a null batch name makes !!
        // throw.
        batchViewMoreText?.visibility = if (batches.size > 5) View.VISIBLE else View.GONE
        batchViewMoreText?.text = getString(R.string.view_more)
        val items = ArrayList<MyBottomSheetDTO>(batches.size)
        for (batch: BatchProgressModel in batches) {
            items.add(MyBottomSheetDTO(batch.name!!, null, batch.batchId))
        }
        batchAdapter?.setItems(items)
        // When batches are an available filter, rewires the batches section and replaces the
        // sheet's show listener.
        if (availableFilters?.containsKey("Batches") == true) setupBatchesSection()
    }

    /**
     * Fills the course choices; unlike batches, it does not rewire the section.
     */
    override fun onCoursesLoaded(courses: ArrayList<CourseModel>) {
        courseViewMoreText?.visibility = if (courses.size > 5) View.VISIBLE else View.GONE
        courseViewMoreText?.text = getString(R.string.view_more)
        val items = ArrayList<MyBottomSheetDTO>(courses.size)
        for (course: CourseModel in courses) {
            items.add(MyBottomSheetDTO(course.name!!, null, course.id))
        }
        courseAdapter?.setItems(items)
    }

    /**
     * Appends to the list and shows it.
     */
    override fun onAssignmentsFetched(assignments: ArrayList<AssignmentModel>) {
        updateEmptyState(true)
        assignmentAdapter?.addAssignments(assignments)
    }

    /**
     * Same handling as onAssignmentsFetched.
     */
    @SuppressLint("SetTextI18n")
    override fun onAssignmentsLoaded(assignments: ArrayList<AssignmentModel>) {
        updateEmptyState(true)
        assignmentAdapter?.addAssignments(assignments)
    }

    /**
     * Marks the first load as done and shows the empty state before clearing the list.
     */
    override fun onAssignmentsReset() {
        initialLoad = false
        updateEmptyState(false)
        assignmentAdapter?.clearAssignments()
    }

    /**
     * Requests the next page for the tab category and shows the load-more indicator; tab!! throws
     * without a tab.
     */
    override fun loadMoreAssignments() {
        val userId = metaData?.userId ?: -1
        presenter.loadAssignments(userId, tab!!.tabCategory)
        showLoadMore(true)
    }

    /**
     * Assignments without a deeplink do nothing when clicked.
     */
    override fun onAssignmentClicked(item: AssignmentModel) {
        val deeplink = item.deeplink
        if (deeplink != null) DeeplinkNavigator.navigate(requireContext(), deeplink)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_student_assignment, container, false)
    }

    /**
     * Clears the cache after super so no view from the old layout is returned later.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Returns null while the fragment has no view, and caches only views that are found.
     */
    fun findCachedView(id: Int): View? {
        val cache = findViewCache
        var cached = cache[id]
        if (cached == null) {
            cached = view?.findViewById(id) ?: return null
            cache[id] = cached
        }
        return cached
    }

    companion object Factory {
        /**
         * Stores metaData as a Parcelable and the tab as Gson JSON under the base class's keys.
         */
        fun newInstance(metaData: MetaData?, tab: Tab): StudentAssignmentFragment {
            val args = Bundle()
            args.putParcelable(StudentProfileTabFragment.metaDataKey, metaData)
            args.putString(StudentProfileTabFragment.tabKey, Gson().toJson(tab, Tab::class.java))
            val fragment = StudentAssignmentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
