/*
 * Shows a student's test performance list for one profile sub-tab and lets the user narrow it
 * through a bottom-sheet filter of batches, courses, date range and test types. Setup fetches the
 * unfiltered list and builds the sheet, and only the sections named by the sub-tab's filter keys
 * are revealed; batch and course options arrive asynchronously from the presenter and are bound
 * when they load. The sheet edits staged widget state, and only Apply copies that state into the
 * applied sets and dates that fetchPerformance sends. Dismissing without applying puts the widgets
 * back to the applied values. refreshPending marks that the last request was the unfiltered one,
 * which pull-to-refresh also issues, so the sheet opens cleared afterwards.
 */
package app.batch.filter

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.andrea.gmffe.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabFilter
import co.valmera.app.data.model.studentprofile.SubTabs
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import dialog.DatePickerFragment
import extensions.isNotNullOrEmpty
import app.studentprofile.StudentProfileTabFragment
import app.util.DateFormatter
import app.util.Logger
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import javax.inject.Inject

class StudentPerformanceFragment : StudentProfileTabFragment(), PerformanceView {

    companion object FragmentFactory {
        /**
         * Packs the three arguments under StudentProfileTabFragment's keys: metaData and subTab as
         * Parcelables, tab as a Gson JSON string, so whatever reads the tab key must parse JSON
         * back into a Tab.
         */
        fun newInstance(
            metaData: MetaData?,
            tab: Tab,
            subTab: SubTabs
        ): StudentPerformanceFragment {
            val batchSubTabDetailFragment = StudentPerformanceFragment()
            val bundle = Bundle()
            bundle.putParcelable(
                StudentProfileTabFragment.metaDataKey,
                metaData
            )
            bundle.putString(
                StudentProfileTabFragment.tabKey,
                Gson().toJson(tab, Tab::class.java)
            )
            bundle.putParcelable(StudentProfileTabFragment.subTabKey, subTab)
            batchSubTabDetailFragment.arguments = bundle
            return batchSubTabDetailFragment
        }

    }

    /**
     * Injected in initDependencies from onCreateView, which also attaches this fragment as the
     * view that receives the presenter's results; every presenter call below needs that to have
     * run.
     */
    @Inject
    lateinit var presenter: PerformancePresenter<PerformanceView>
    /**
     * Created in setupFilterSheet; showFilterSheet, the custom-date path and Apply all touch it,
     * so reaching them before setupViews built the sheet throws for an uninitialized lateinit.
     */
    lateinit var filterBottomSheet: BottomSheetDialog
    private var performanceAdapter: PerformanceAdapter? = null

    /**
     * Kept per fragment instance. 0 means no date range. Apply can also store -1, the
     * RadioGroup value for nothing checked. hasActiveFilters treats values above 0, other than
     * the no-date radio, as active.
     */
    private var selectedDateRangeId: Int = 0

    /**
     * Test-type codes sent with the filtered fetch. Apply rebuilds them from the staged set, and
     * every dismissal restores the checkboxes from them.
     */
    private val appliedTestTypes: HashSet<Int> = HashSet()
    /**
     * Codes the checkboxes currently show, written by both the click and checked-change listeners;
     * Apply rebuilds it from the boxes anyway, and dismissal empties it before the restore.
     */
    private var stagedTestTypes: HashSet<Int> = HashSet()

    /**
     * True while the latest request is the unfiltered one from fetchFilterOptions, false once a
     * filtered fetch starts. While true, onPerformanceLoaded skips hasActiveFilters and the batch
     * and course on-shown hooks clear the widgets.
     */
    private var refreshPending: Boolean = false
    /**
     * Set by Clear All and reset each time a batch or course section is shown; if still true at
     * Apply, clearFilters wipes the applied date state before the sheet's values are copied in.
     */
    private var filtersChanged: Boolean = false
    /**
     * Receives the batch adapter's selection when the custom-date picker opens; it is only added
     * to here, never cleared. courseIdsSnapshot is only emptied by clearFilters.
     */
    private val batchIdsSnapshot: HashSet<Int> = HashSet()
    private val courseIdsSnapshot: HashSet<Int> = HashSet()

    /**
     * Category argument for presenter.fetchBatches; courses use the literal 3 in loadCourseData.
     */
    private val batchCategory = 2
    /**
     * Applied batch and course ids sent with the filtered fetch, refilled from the adapters on
     * each Apply and pushed back into them each time their section is shown.
     */
    private val selectedBatchIds: HashSet<Int> = HashSet()
    private val selectedCourseIds: HashSet<Int> = HashSet()
    private var batchAdapter: BatchFilterAdapter? = null
    private var courseAdapter: BatchFilterAdapter? = null
    private var batchesCountView: TextView? = null
    private var coursesCountView: TextView? = null
    private var clearAllButton: Button? = null
    private var applyButton: Button? = null
    private var headingView: TextView? = null
    private var closeButton: ImageView? = null
    private var batchesRecyclerView: RecyclerView? = null
    private var batchViewMoreView: TextView? = null
    private var coursesRecyclerView: RecyclerView? = null
    private var courseViewMoreView: TextView? = null
    private var filterSheetView: View? = null
    /**
     * One flag shared by the batch and course select-all controls; each section's listener and
     * select-all tap overwrite it, and both on-shown hooks set their label from its latest value.
     */
    private var allSelected: Boolean = false
    private lateinit var dateFormat: SimpleDateFormat
    /**
     * Formatted with dateFormat and passed to the filtered fetch. Preset ranges set only startDate
     * and leave endDate null; the custom range sets both.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * startCalendar holds the range start for both preset and custom ranges; the end picker reads
     * it for its default and its minimum date.
     */
    private lateinit var startCalendar: Calendar
    private lateinit var endCalendar: Calendar
    private var dateRadioGroup: RadioGroup? = null
    private var dateLayout: LinearLayout? = null
    private var testTypeHolder: LinearLayout? = null
    private var onlineTestBox: CheckBox? = null
    private var offlineTestBox: CheckBox? = null
    private var practiceTestBox: CheckBox? = null

    private var subjectiveTestBox: CheckBox? = null
    /**
     * Section keys Date, Test, Batches and Course found in the sub-tab's filter list; only
     * presence matters, and every stored value is 1. It is null until setupViews creates it.
     */
    private var activeFilters: HashMap<String, Int>? = null

    /**
     * Clicking the box writes the staged set, alongside the checked-change listener.
     */
    private fun onSubjectiveTestClick(subjective: CheckBox, view: View) {

        when (subjective.isChecked) {
            true -> stagedTestTypes.add(AppConstants.TestType.Subjective.value)
            false -> stagedTestTypes.remove(AppConstants.TestType.Subjective.value)
        }
    }

    /**
     * View more appears only past five batches: 6 shows it, 5 hides it. The rows go through
     * presenter.prepareBatchFilterItems, which answers in onBatchFilterItemsLoaded.
     */
    override fun onBatchesLoaded(batches: ArrayList<BatchProgressModel>) {
        val size = batches.size
        batchViewMoreView?.visibility = if (size > 5) View.VISIBLE else View.GONE
        batchViewMoreView?.text = getString(R.string.view_more)
        presenter.prepareBatchFilterItems(batches)
    }

    /**
     * Maps each course to a MyBottomSheetDTO of name, null and id for the course adapter; a course
     * with a null name makes the !! throw. The section is shown on load without checking
     * activeFilters, since loadCourseData only runs when Course is present.
     */
    override fun onCoursesLoaded(coursesData: ArrayList<CourseModel>) {
        val size = coursesData.size
        courseViewMoreView?.visibility = if (size > 5) View.VISIBLE else View.GONE
        courseViewMoreView?.text = getString(R.string.view_more)

        val myBottomSheetDTOList =
            ArrayList<MyBottomSheetDTO>(coursesData.size)
        for (obj in coursesData) {
            myBottomSheetDTOList.add(
                MyBottomSheetDTO(
                    obj.name!!,
                    null,
                    obj.id
                )
            )
        }
        courseAdapter?.setItems(myBottomSheetDTOList)
        showCourseFilters()
    }

    /**
     * Binds the prepared batch rows and reveals the batch section only when the sub-tab's filters
     * include Batches.
     */
    override fun onBatchFilterItemsLoaded(itemlist: List<MyBottomSheetDTO>) {
        batchAdapter?.setItems(itemlist)
        if (activeFilters?.containsKey("Batches") == true) {
            showBatchFilters()
        }
    }

    /**
     * Builds a new adapter on every load. The boolean is true only when the sub-tab id is 2, and
     * showFilterSheet is handed over so the list can open the filter sheet.
     */
    override fun onPerformanceLoaded(performanceResponseModel: PerformanceResponseModel) {

        hideEmptyView()
        performanceAdapter = PerformanceAdapter(
            context, performanceResponseModel.data.performanceData,
            subTabs?.id == 2, ::showFilterSheet
        )
        performanceAdapter?.setPerformanceListener(object :
            PerformanceAdapter.PerformanceListener {
        })
        performanceAdapter?.setTestClickListener(object : PerformanceAdapter.TestClickListener {

            override fun onTestClicked(test: StudentBatchTest?) {
                test?.let {
                    // Offline tests open nothing; online, subjective and practice tests open their
                    // solution in CMSWebviewActivity, and only when solutionUrl is non-empty. Any
                    // other type is ignored.
                    if (it.testType != AppConstants.TestType.Offline.value) {
                        if (it.testType == AppConstants.TestType.Online.value || it.testType == AppConstants.TestType.Subjective.value || it.testType == AppConstants.TestType.Practice.value) {

                            if (it.solutionUrl.isNotNullOrEmpty()) {
                                startActivity(
                                    Intent(
                                        requireContext(), CMSWebviewActivity::class.java
                                    ).putExtra(
                                        "PARAM_CMS_URL", test.solutionUrl
                                    )
                                )
                            }
                        }
                    }
                }
            }

        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = performanceAdapter


        // After an unfiltered fetch the new adapter's filter flag is left untouched; after a
        // filtered fetch it is set from hasActiveFilters.
        if (!refreshPending)
            hasActiveFilters()

        // An empty result clears the adapter and shows an empty state whose wording depends on
        // whether filters are active.
        if (performanceResponseModel.data.performanceData.size <= 0) {
            performanceAdapter?.clearItems()
            showEmptyView()
        }

    }

    @SuppressLint("InflateParams", "SetTextI18n")
    private fun showBatchFilters() {
        val batchesLayout = filterSheetView?.findViewById<LinearLayout>(R.id.batches_layout)
        batchesLayout!!.visibility = View.VISIBLE
        val selectAll = filterSheetView?.findViewById<TextView>(R.id.tv_select_all)
        val rvBatches = filterSheetView?.findViewById<LinearLayout>(R.id.ll_batches_filter)
        selectAll?.setOnClickListener {
            onBatchSelectAllClick(selectAll, it)
        }

        batchAdapter?.setSelectionListener(object : BatchFilterAdapter.SelectionListener {
            override fun onSelectedCountChanged(count: Int) {
                batchesCountView?.text = DateUtils.getBatchesCountText(requireContext(), count)
            }

            override fun onSelectionChanged(isAllSelected: Boolean) {
                if (isAllSelected) {
                    allSelected = isAllSelected
                    selectAll?.text = getString(R.string.unselect_all)
                } else {
                    allSelected = isAllSelected
                    selectAll?.text = getString(R.string.select_all)
                }
            }
        })
        batchesRecyclerView = filterSheetView?.findViewById<RecyclerView>(R.id.rv_Batches)
        batchesRecyclerView?.isNestedScrollingEnabled = false
        batchesRecyclerView?.adapter = batchAdapter

        batchViewMoreView = filterSheetView?.findViewById<TextView>(R.id.tv_view_more_less)
        batchViewMoreView!!.setOnClickListener {
            toggleBatchesViewMore(it)
        }
        filterBottomSheet.setOnShowListener { di -> onFilterSheetShown(di) }
        // Replaces the close listener set in setupFilterSheet; both only dismiss the sheet.
        closeButton?.setOnClickListener {
            onFilterCloseClick(it)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showCourseFilters() {
        val batchesLayout = filterSheetView?.findViewById<LinearLayout>(R.id.courses_layout)
        batchesLayout!!.visibility = View.VISIBLE
        val selectAll = filterSheetView?.findViewById<TextView>(R.id.tv_courses_select_all)
        selectAll?.setOnClickListener {
            onCourseSelectAllClick(selectAll, it)
        }

        courseAdapter?.setSelectionListener(object : BatchFilterAdapter.SelectionListener {
            override fun onSelectedCountChanged(count: Int) {
                coursesCountView?.text = DateUtils.getCoursesCountText(requireContext(), count)
            }

            override fun onSelectionChanged(isAllSelected: Boolean) {
                if (isAllSelected) {
                    allSelected = isAllSelected
                    selectAll?.text = getString(R.string.unselect_all)
                } else {
                    allSelected = isAllSelected
                    selectAll?.text = getString(R.string.select_all)
                }

            }
        })
        coursesRecyclerView = filterSheetView?.findViewById<RecyclerView>(R.id.rv_courses)
        coursesRecyclerView?.isNestedScrollingEnabled = false
        coursesRecyclerView?.adapter = courseAdapter

        courseViewMoreView = filterSheetView?.findViewById<TextView>(R.id.tv_courses_view_more_less)
        courseViewMoreView!!.setOnClickListener {
            onCourseViewMoreClick(it) }
        filterBottomSheet.setOnShowListener { di -> onFilterSheetShown(di) }
    }

    /**
     * A Dialog keeps only one show listener, so whichever of the batch and course sections loads
     * last sets this one, which syncs every section the sheet shows.
     */
    private fun onFilterSheetShown(di: DialogInterface) {
        if (filterSheetView?.findViewById<LinearLayout>(R.id.batches_layout)?.visibility == View.VISIBLE)
            onBatchFilterShown(filterSheetView?.findViewById<TextView>(R.id.tv_select_all), di)
        if (filterSheetView?.findViewById<LinearLayout>(R.id.courses_layout)?.visibility == View.VISIBLE)
            onCourseFilterShown(filterSheetView?.findViewById<TextView>(R.id.tv_courses_select_all), di)
    }

    @SuppressLint("SetTextI18n")
    private fun showDateFilters() {
        dateLayout?.visibility = View.VISIBLE
        dateRadioGroup?.setOnCheckedChangeListener { group, i ->
            onDateRangeChanged(group, i)
        }
        val radioOne = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_one)
        val radioTwo = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_two)

        val radioCustomDate = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_three)
        val radio1Month = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_1_month)
        val radio3Months = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_3_months)
        headingView?.text = getString(R.string.filter)
        radioOne?.text = getString(R.string.last_7_days)
        radioTwo?.text = getString(R.string.last_14_days)
        radio1Month?.text = getString(R.string.last_1_month)
        radio3Months?.text = getString(R.string.last_3_months)
        radioCustomDate?.text = getString(R.string.custom_date)
        radioCustomDate?.setOnClickListener {
            onCustomDateClick(it)
        }

        // check invokes the change listener synchronously, so the logged catch also covers
        // anything that listener throws.
        try {
            dateRadioGroup?.check(selectedDateRangeId)
        } catch (e: Exception) {
            Logger.logException(e)
        }

    }

    /**
     * Reveals the test-type section and adds click listeners that stage each box's code, on top of
     * the checked-change listeners from bindCheckBoxListeners.
     */
    private fun showTestTypeFilters() {
        testTypeHolder?.visibility = View.VISIBLE
        offlineTestBox?.setOnClickListener {
            onOfflineTestClick(it)
        }
        onlineTestBox?.setOnClickListener {
            onOnlineTestClick(it)
        }
        practiceTestBox?.setOnClickListener {
            onPracticeTestClick(it)
        }
        subjectiveTestBox?.let { subjective ->
            subjective.setOnClickListener {
                onSubjectiveTestClick(
                    subjective,
                    it
                )
            }
        }
    }

    /**
     * Checked-change listeners fire on programmatic changes too, so resetFilterViews and
     * restoreTestTypeChecks also update stagedTestTypes through them.
     */
    private fun bindCheckBoxListeners() {
        onlineTestBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onOnlineTestToggled(buttonView, isChecked)
        }
        offlineTestBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onOfflineTestToggled(buttonView, isChecked)
        }
        practiceTestBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onPracticeTestToggled(buttonView, isChecked)
        }
        subjectiveTestBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onSubjectiveTestToggled(buttonView, isChecked)
        }
    }

    private fun onOnlineTestToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            stagedTestTypes.add(1)
        } else {
            stagedTestTypes.remove(1)
        }
    }

    private fun onOfflineTestToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            stagedTestTypes.add(2)
        } else {
            stagedTestTypes.remove(2)
        }
    }

    private fun onPracticeTestToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            stagedTestTypes.add(3)
        } else {
            stagedTestTypes.remove(3)
        }
    }

    private fun onSubjectiveTestToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            stagedTestTypes.add(AppConstants.TestType.Subjective.value)
        } else {
            stagedTestTypes.remove(AppConstants.TestType.Subjective.value)
        }
    }

    /**
     * Rebuilds the staged set from what the boxes show, so at Apply it no longer depends on which
     * listeners ran. Example: Online and Practice checked gives {1, 3}.
     */
    private fun collectTestTypes() {
        stagedTestTypes.clear()
        if (onlineTestBox?.isChecked == true) stagedTestTypes.add(1)
        if (offlineTestBox?.isChecked == true) stagedTestTypes.add(2)
        if (practiceTestBox?.isChecked == true) stagedTestTypes.add(3)
        if (subjectiveTestBox?.isChecked == true) stagedTestTypes.add(AppConstants.TestType.Subjective.value)
    }

    /**
     * Puts the boxes back to the applied codes; each box that flips fires its checked-change
     * listener, so boxes turned on are added to stagedTestTypes again.
     */
    private fun restoreTestTypeChecks() {
        onlineTestBox?.isChecked = appliedTestTypes.contains(1)
        offlineTestBox?.isChecked = appliedTestTypes.contains(2)
        practiceTestBox?.isChecked = appliedTestTypes.contains(3)
        subjectiveTestBox?.isChecked = appliedTestTypes.contains(AppConstants.TestType.Subjective.value)
    }

    /**
     * Presets subtract a fixed day count from now through DAY_OF_YEAR, which rolls over month and
     * year boundaries: one month is 30 days and three months 90, not calendar months. They set
     * only startDate. radio_btn_zero clears both dates; -1 from clearCheck, the custom radio and
     * any other id leave the dates as they are.
     */
    private fun onDateRangeChanged(radioGroup: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.radio_btn_zero -> {
                startDate = null
                endDate = null
            }

            R.id.radio_btn_one -> {
                startCalendar.timeInMillis = System.currentTimeMillis()
                startCalendar.add(Calendar.DAY_OF_YEAR, -7)
                endCalendar.timeInMillis = System.currentTimeMillis()
                startDate = dateFormat.format(startCalendar.time)
                endDate = null
            }

            R.id.radio_btn_two -> {
                startCalendar.timeInMillis = System.currentTimeMillis()
                startCalendar.add(Calendar.DAY_OF_YEAR, -14)
                endCalendar.timeInMillis = System.currentTimeMillis()
                startDate = dateFormat.format(startCalendar.time)
                endDate = null
            }

            R.id.radio_btn_1_month -> {
                startCalendar.timeInMillis = System.currentTimeMillis()
                startCalendar.add(Calendar.DAY_OF_YEAR, -30)
                endCalendar.timeInMillis = System.currentTimeMillis()
                startDate = dateFormat.format(startCalendar.time)
                endDate = null
            }

            R.id.radio_btn_3_months -> {
                startCalendar.timeInMillis = System.currentTimeMillis()
                startCalendar.add(Calendar.DAY_OF_YEAR, -90)
                endCalendar.timeInMillis = System.currentTimeMillis()
                startDate = dateFormat.format(startCalendar.time)
                endDate = null
            }
        }
    }

    /**
     * Starts the custom range: start picker, then end picker, then onEndDateSet applies.
     * Dismissing the sheet runs onFilterDismissed, which re-checks the previously applied radio,
     * so the custom choice is recorded only once an end date is set.
     */
    private fun onCustomDateClick(it: View) {
        batchAdapter?.getSelectedIds()?.let { batchIdsSnapshot.addAll(it) }
        showStartDatePicker(it.id)
        filterBottomSheet.dismiss()
    }

    /**
     * Writes the staged set on click. The !! requires the sheet to be set up.
     */
    private fun onOfflineTestClick(it: View) {
        if (offlineTestBox!!.isChecked)
            stagedTestTypes.add(2)
        else
            stagedTestTypes.remove(2)
    }

    private fun onOnlineTestClick(it: View) {
        if (onlineTestBox!!.isChecked)
            stagedTestTypes.add(1)
        else
            stagedTestTypes.remove(1)
    }

    private fun onPracticeTestClick(it: View) {
        if (practiceTestBox!!.isChecked)
            stagedTestTypes.add(3)
        else
            stagedTestTypes.remove(3)
    }

    /**
     * Inflates the sheet and caches its widgets; sections become visible later through the show
     * methods that setupFilterViews picks. Dismissal routes to onFilterDismissed, which restores
     * the applied state.
     */
    private fun setupFilterSheet() {
        filterBottomSheet = BottomSheetDialog(requireContext())
        filterSheetView =
            layoutInflater.inflate(R.layout.layout_bottom_sheet_assignment_filters, null)
        dateLayout =
            filterSheetView?.findViewById<LinearLayout>(R.id.ll_date)
        dateRadioGroup =
            filterSheetView?.findViewById<RadioGroup>(R.id.rg_time_group)
        closeButton =
            filterSheetView?.findViewById<ImageView>(R.id.iv_close)
        batchViewMoreView =
            filterSheetView?.findViewById<TextView>(R.id.tv_view_more_less)
        courseViewMoreView =
            filterSheetView?.findViewById<TextView>(R.id.tv_courses_view_more_less)
        headingView =
            filterSheetView?.findViewById<TextView>(R.id.tv_heading)
        batchesCountView =
            filterSheetView?.findViewById<TextView>(R.id.tv_batches_count)
        coursesCountView =
            filterSheetView?.findViewById<TextView>(R.id.tv_Courses_count)
        applyButton =
            filterSheetView?.findViewById<Button>(R.id.btn_apply_payment_filter)
        clearAllButton =
            filterSheetView?.findViewById<Button>(R.id.tv_clear_all_button)
        testTypeHolder =
            filterSheetView?.findViewById(R.id.testTypeHolder)
        offlineTestBox =
            filterSheetView?.findViewById(R.id.chk_offlinetest)
        onlineTestBox =
            filterSheetView?.findViewById(R.id.chk_onlinetest)
        practiceTestBox =
            filterSheetView?.findViewById(R.id.chk_practiceTest)
        subjectiveTestBox =
            filterSheetView?.findViewById(R.id.chk_subjectiveTest)
        bindCheckBoxListeners()
        clearAllButton?.setOnClickListener { onClearAllClick(it) }
        closeButton?.setOnClickListener { onFilterDismissClick(it) }
        applyButton?.setOnClickListener { onApplyFilterClick(it) }
        filterBottomSheet.setOnDismissListener { di -> onFilterDismissed(di) }
        filterBottomSheet.setOnCancelListener { di -> onFilterCancelled(di) }
        filterBottomSheet.setContentView(filterSheetView!!)
    }

    /**
     * Sends the applied state, not what the sheet shows. The !! on metaData, tab and subTabs
     * require the fragment arguments to be present; clearing refreshPending first marks the coming
     * result as filtered.
     */
    private fun fetchPerformance() {
        refreshPending = false
        presenter.fetchFilteredPerformance(
            metaData!!.userId,
            tab!!.tabCategory,
            subTabs!!.id,
            selectedBatchIds,
            selectedCourseIds,
            startDate,
            endDate,
            appliedTestTypes
        )
    }

    /**
     * Unfiltered fetch using only the user, tab category and sub-tab id; refreshPending stays true
     * until the next filtered fetch.
     */
    private fun fetchFilterOptions() {
        refreshPending = true
        presenter.fetchPerformance(metaData?.userId, tab?.tabCategory, subTabs?.id)
    }

    /**
     * Matches by substring, so any key containing testType maps to Test, and one key can add
     * several sections. A null key makes the !! throw. An empty list turns the adapter's filter
     * flag off and adds no sections.
     */
    private fun populateFilterKeys(filters: ArrayList<SubTabFilter>) {
        if (filters.isEmpty()) {
            setAdapterEnabled(false)
        } else {
            for (subTabFilter in filters) {
                if (subTabFilter.key?.contains("dateRange")!!) activeFilters?.put(
                    "Date",
                    1
                )
                if (subTabFilter.key?.contains("testType")!!) activeFilters?.put(
                    "Test",
                    1
                )
                if (subTabFilter.key?.contains("batchIdColl")!!) activeFilters?.put(
                    "Batches",
                    1
                )
                if (subTabFilter.key?.contains("courses")!!) activeFilters?.put(
                    "Course",
                    1
                )
            }
        }
    }

    /**
     * The sheet must exist before the section methods run, because they look up views inside it.
     * Course and batch sections appear only once their asynchronous loads return.
     */
    private fun setupFilterViews() {
        setupFilterSheet()
        if (activeFilters?.containsKey("Course") == true) loadCourseData()
        if (activeFilters?.containsKey("Date") == true) showDateFilters()
        if (activeFilters?.containsKey("Batches") == true) loadBatchData()
        if (activeFilters?.containsKey("Test") == true) showTestTypeFilters()
    }
    private fun loadBatchData() {
        presenter.fetchBatches(metaData!!.userId, batchCategory)
    }

    private fun loadCourseData() {
        presenter.fetchCourses(metaData!!.userId, 3)
    }

    /**
     * Clears only the sheet's widgets; the applied sets and dates stay until the next Apply.
     * clearCheck sends -1 to onDateRangeChanged, which leaves the dates alone.
     */
    private fun resetFilterViews() {
        batchAdapter?.clearSelection()
        courseAdapter?.clearSelection()
        offlineTestBox?.isChecked = false
        offlineTestBox?.isSelected = false
        onlineTestBox?.isChecked = false
        onlineTestBox?.isSelected = false
        practiceTestBox?.isChecked = false
        practiceTestBox?.isSelected = false
        subjectiveTestBox?.isChecked = false
        subjectiveTestBox?.isSelected = false
        try {
            dateRadioGroup?.clearCheck()
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Runs at Apply only when Clear All was pressed since a batch or course section last showed.
     * It resets the date id to 0 and nulls both dates before Apply copies the sheet's values in.
     */
    private fun clearFilters() {
        courseIdsSnapshot.clear()
        selectedBatchIds.clear()
        appliedTestTypes.clear()
        selectedDateRangeId = 0
        startDate = null
        endDate = null
    }

    /**
     * Without active filters, leftover dates are dropped so the request carries no range.
     */
    private fun applyFilters() {
        if (!hasActiveFilters()) {
            endDate = null
            startDate = null
        }
        fetchPerformance()
    }

    /**
     * Order matters: activeFilters must exist before populateFilterKeys fills it, and the
     * adapters, calendars and format must exist before the sheet sections and date listeners use
     * them. The unfiltered fetch starts before the sheet is built, and its result arrives through
     * onPerformanceLoaded. A sub-tab without a filter list turns the flag off.
     */
    override fun setupViews(view: View) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener { onRefreshRequested() }
        activeFilters = HashMap()
        courseAdapter = BatchFilterAdapter()
        batchAdapter = BatchFilterAdapter()
        startCalendar = Calendar.getInstance()
        endCalendar = Calendar.getInstance()
        dateFormat = SimpleDateFormat(DateFormatter.DATE_FORMAT, Locale.getDefault())
        fetchFilterOptions()
        subTabs?.filters?.let(::populateFilterKeys)
            ?: setAdapterEnabled(false)
        setupFilterViews()
    }

    private fun initDependencies() {
        getFragmentComponent().inject(this)
        presenter.onAttach(this)
    }

    /**
     * The guard sets the spinner only when it is not already refreshing.
     */
    override fun showRefreshLoader() {
        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                true
    }

    /**
     * The null-safe view lookup comes first so requireView is reached only when a view exists.
     */
    override fun hideRefreshLoader() {
        if (view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout) != null
            && requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing
        ) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                false
        }
    }

    private fun hideEmptyView() {
        view?.findViewById<View>(R.id.empty_view)?.visibility = View.GONE
        view?.findViewById<ViewGroup>(R.id.recyclerView)?.visibility = View.VISIBLE
    }

    /**
     * Without active filters the wording depends on the role: tutors see the student's name with a
     * not-attempted text, parents a ward text, and anyone else the student text. With filters it
     * shows the filtered empty image and a pull-to-refresh hint, since refresh fetches without
     * filters. The list stays visible in both cases.
     */
    @SuppressLint("SetTextI18n")
    override fun showEmptyView() {
        view?.findViewById<View>(R.id.empty_view)?.visibility = View.VISIBLE
        view?.findViewById<ViewGroup>(R.id.recyclerView)?.visibility = View.VISIBLE

        if (!hasActiveFilters()) {
            requireView().findViewById<View>(R.id.empty_view).findViewById<ImageView>(R.id.empty_imageView)
                .setImageDrawable(Logger.getDrawable(R.drawable.empty_performance_tab, context))
            if (presenter.isTutor()) {
                requireView().findViewById<View>(R.id.empty_view).findViewById<TextView>(R.id.empty_title_text).text =
                    metaData?.name + getString(R.string.has_not_attempted_any_test_yet)
            } else {
                if (presenter.isParent()) {
                    requireView().findViewById<View>(R.id.empty_view).findViewById<TextView>(R.id.empty_title_text).text =
                        getString(R.string.your_ward_hasnt_attempted_any_test)
                } else {
                    requireView().findViewById<View>(R.id.empty_view).findViewById<TextView>(R.id.empty_title_text)
                        .setText(R.string.student_title_performance_empty_state)
                }
            }
            requireView().findViewById<View>(R.id.empty_view).findViewById<TextView>(R.id.empty_subtitle_text)
                .setText(R.string.student_subtitle_performance_empty_state)

        } else {
            requireView().findViewById<View>(R.id.empty_view).findViewById<TextView>(R.id.empty_title_text)
                .text = getString(R.string.your_filters_returned_no_results_pull_down_refresh)
            requireView().findViewById<View>(R.id.empty_view).findViewById<TextView>(R.id.empty_subtitle_text)
                .text = ""
            requireView().findViewById<View>(R.id.empty_view).findViewById<ImageView>(R.id.empty_imageView)
                .setImageDrawable(Logger.getDrawable(R.drawable.filtered_empty_state, context))
        }
    }

    /**
     * Forwards the filter-applied flag to the list adapter; before the first performance load
     * creates it, this does nothing.
     */
    private fun setAdapterEnabled(isEnabled: Boolean) {
        performanceAdapter?.setFilterApplied(isEnabled)
    }

    /**
     * Besides answering, it sets the adapter's filter flag to match. Example: no ids, no test
     * types and a date id of 0 or -1 gives false; one batch id or a checked preset radio gives
     * true. radio_btn_zero counts as no date filter.
     */
    private fun hasActiveFilters(): Boolean {
        return if (selectedBatchIds.size > 0 || selectedCourseIds.size > 0 || (selectedDateRangeId > 0 && selectedDateRangeId != R.id.radio_btn_zero) || appliedTestTypes.size > 0) {
            setAdapterEnabled(true)
            true
        } else {
            setAdapterEnabled(false)
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_student_performance_child, container, false)
        initDependencies()
        return view
    }

    /**
     * Opens on the chosen start date and allows only dates from the start through now, so the end
     * cannot precede the start. radioButtonId is carried through to onEndDateSet.
     */
    private fun showEndDatePicker(radioButtonId: Int) {
        val datePickerFragment = DatePickerFragment()
        datePickerFragment.setTitleText(getString(R.string.end_date))
        datePickerFragment.setDefaultDate(
            startCalendar.get(Calendar.YEAR),
            startCalendar.get(Calendar.MONTH),
            startCalendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerFragment.setMinDate(startCalendar.timeInMillis)
        datePickerFragment.setMaxDate(System.currentTimeMillis())
        datePickerFragment.setDateSetListener { year, month, dayOfMonth ->
            onEndDateSet(radioButtonId, year, month, dayOfMonth)
        }
        datePickerFragment.show(requireFragmentManager(), DatePickerFragment.TAG)
    }

    /**
     * Defaults to today and allows any date from the epoch (min 0) up to now.
     */
    private fun showStartDatePicker(radioButtonId: Int) {
        val datePickerFragment = DatePickerFragment()
        datePickerFragment.setTitleText(getString(R.string.start_date))
        val calDefault = Calendar.getInstance()
        datePickerFragment.setDefaultDate(
            calDefault.get(Calendar.YEAR),
            calDefault.get(Calendar.MONTH),
            calDefault.get(Calendar.DAY_OF_MONTH)
        )
        datePickerFragment.setMinDate(0L)
        datePickerFragment.setMaxDate(System.currentTimeMillis())
        datePickerFragment.setDateSetListener { year, month, dayOfMonth ->
            onStartDateSet(radioButtonId, year, month, dayOfMonth)
        }
        datePickerFragment.show(requireFragmentManager(), DatePickerFragment.TAG)
    }

    /**
     * Overwrites only year, month and day on startCalendar, keeping its time of day; month goes
     * straight into Calendar.MONTH, which counts from 0. The end picker opens only after a start
     * is chosen.
     */
    private fun onStartDateSet(radioButtonId: Int, year: Int, month: Int, dayOfMonth: Int) {
        startCalendar.set(Calendar.YEAR, year)
        startCalendar.set(Calendar.MONTH, month)
        startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        showEndDatePicker(radioButtonId)
    }

    /**
     * Completes the custom range: both dates are formatted, the custom radio id is recorded as
     * applied, and the filter is applied. Batch, course and test choices come from the already
     * applied sets, not from the sheet's current widgets.
     */
    private fun onEndDateSet(radioButtonId: Int, year: Int, month: Int, dayOfMonth: Int) {
        endCalendar.set(Calendar.YEAR, year)
        endCalendar.set(Calendar.MONTH, month)
        endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        startDate = dateFormat.format(startCalendar.time)
        endDate = dateFormat.format(endCalendar.time)
        selectedDateRangeId = radioButtonId
        applyFilters()
    }

    /**
     * Clears the sheet's widgets and the adapter flag and refetches unfiltered. The applied sets
     * and dates remain for the next Apply, and refreshPending makes the sheet open cleared.
     */
    private fun onRefreshRequested() {
        refreshPending = true
        resetFilterViews()
        setAdapterEnabled(false)
        fetchFilterOptions()
    }

    /**
     * Clears only the widgets; applied filters change only if Apply follows, through
     * filtersChanged and clearFilters. Closing instead restores the applied choices on dismissal
     * and on the next showing.
     */
    private fun onClearAllClick(view: View) {
        when (subTabs?.name.equals("Batch test", false)) {
            true -> trackEvent("ProfilePerformanceBatchFilterClear")
            false -> trackEvent("ProfilePerformanceCourseFilterClear")
        }
        filtersChanged = true
        resetFilterViews()
    }

    private fun onFilterDismissClick(view: View) {
        filterBottomSheet.dismiss()
    }

    /**
     * Order: optional wipe, test types from the boxes, date id from the radio group, then batch
     * and course ids from the adapters, and only then the fetch. A date id of 0 or -1 nulls both
     * dates. Dismissing last runs onFilterDismissed, which re-syncs the widgets with what was just
     * applied.
     */
    private fun onApplyFilterClick(view: View) {
        when (subTabs?.name.equals("Batch test", false)) {
            true -> trackEvent("ProfilePerformanceBatchFilterApply")
            false -> trackEvent("ProfilePerformanceCourseFilterApply")
        }
        if (filtersChanged) {
            clearFilters()
        }
        collectTestTypes()
        appliedTestTypes.clear()
        stagedTestTypes.forEach { appliedTestTypes.add(it) }
        // The !! requires the radio group; with nothing checked, the id is -1.
        selectedDateRangeId = dateRadioGroup?.checkedRadioButtonId!!
        if (selectedDateRangeId <= 0) {
            startDate = null
            endDate = null
        }
        selectedBatchIds.clear()
        batchAdapter?.getSelectedIds()?.let { selectedBatchIds.addAll(it) }
        selectedCourseIds.clear()
        courseAdapter?.getSelectedIds()?.let { selectedCourseIds.addAll(it) }
        hasActiveFilters()
        applyFilters()
        filterBottomSheet.dismiss()
    }

    /**
     * Discards unapplied edits: the radio goes back to the applied range and the boxes to the
     * applied test types. Batch and course lists are re-synced when the sheet next shows.
     */
    private fun onFilterDismissed(di: DialogInterface) {
        try {
            dateRadioGroup?.check(selectedDateRangeId)
        } catch (e: Exception) {
            Logger.logException(e)
        }
        stagedTestTypes.clear()
        restoreTestTypeChecks()
    }

    private fun onFilterCancelled(di: DialogInterface) {
    }


    /**
     * Decides by the current label text, so label and selection state must stay in step. The
     * adapter change is posted to the current thread's looper to run after this click, while the
     * label and flag change at once.
     */
    private fun onBatchSelectAllClick(selectAll: TextView, cb1: View) {
        if (selectAll.text.toString() == getString(R.string.unselect_all)) {
            Handler().post { deselectAllBatches() }
            selectAll.text = getString(R.string.select_all)
            allSelected = false
        } else {
            Handler().post { selectAllBatches() }
            selectAll.text = getString(R.string.unselect_all)
            allSelected = true
        }
    }

    private fun deselectAllBatches() {
        batchAdapter?.deselectAll()
    }

    private fun selectAllBatches() {
        batchAdapter?.selectAll()
    }

    /**
     * Runs each time the sheet shows with the batch section visible. It rebuilds the adapter
     * selection from the applied ids, rebinds the listener so it updates this label, collapses the
     * list and re-checks the date. After a refresh, refreshPending makes it clear everything
     * again, so the sheet opens empty.
     */
    private fun onBatchFilterShown(selectAll: TextView?, di: DialogInterface) {
        filtersChanged = false
        batchAdapter?.clearSelection()
        batchAdapter?.setSelectedIds(selectedBatchIds)
        batchAdapter?.setSelectionListener(object : BatchFilterAdapter.SelectionListener {
            override fun onSelectedCountChanged(count: Int) {
                batchesCountView?.text = DateUtils.getBatchesCountText(requireContext(), count)
            }

            override fun onSelectionChanged(isAllSelected: Boolean) {
                if (isAllSelected) {
                    allSelected = isAllSelected
                    selectAll?.text = getString(R.string.unselect_all)
                } else {
                    allSelected = isAllSelected
                    selectAll?.text = getString(R.string.select_all)
                }
            }
        })
        if (allSelected) selectAll?.text = getString(R.string.unselect_all)
        else selectAll?.text = getString(R.string.select_all)
        // Collapses so each showing starts at the short list, matching the View more label set
        // below.
        batchAdapter?.isExpanded()?.let {
            if (it) {
                batchAdapter?.toggleExpanded()
            }
        }
        try {
            dateRadioGroup?.check(selectedDateRangeId)
        } catch (e: Exception) {
            Logger.logException(e)
        }
        batchViewMoreView?.text = getString(R.string.view_more)
        batchesCountView?.text = DateUtils.getBatchesCountText(requireContext(), selectedBatchIds.size)
        if (refreshPending) resetFilterViews()
    }

    private fun onFilterCloseClick(it: View) {
        filterBottomSheet.dismiss()
    }

    /**
     * The label text decides the direction: View more becomes View less and the reverse, while the
     * adapter toggles its expansion alongside.
     */
    private fun toggleBatchesViewMore(it: View) {
        if (batchViewMoreView?.text.toString() == getString(R.string.view_more)) {
            batchViewMoreView?.text = getString(R.string.view_less)
        } else {
            batchViewMoreView?.text = getString(R.string.view_more)
        }
        batchAdapter?.toggleExpanded()
    }

    private fun onCourseSelectAllClick(selectAll: TextView, cb1: View) {
        if (selectAll.text.toString() == getString(R.string.unselect_all)) {
            Handler().post { deselectAllCourses() }
            selectAll.text = getString(R.string.select_all)
            allSelected = false
        } else {
            Handler().post { selectAllCourses() }
            selectAll.text = getString(R.string.unselect_all)
            allSelected = true
        }
    }

    private fun deselectAllCourses() {
        courseAdapter?.deselectAll()
    }

    private fun selectAllCourses() {
        courseAdapter?.selectAll()
    }

    /**
     * Course counterpart of onBatchFilterShown, without rebinding the selection listener or
     * re-checking the date radio.
     */
    private fun onCourseFilterShown(selectAll: TextView?, di: DialogInterface) {
        filtersChanged = false
        courseAdapter?.clearSelection()
        courseAdapter?.setSelectedIds(selectedCourseIds)
        if (allSelected) selectAll?.text = getString(R.string.unselect_all)
        else selectAll?.text = getString(R.string.select_all)
        if (courseAdapter?.isExpanded() == true) {
            courseAdapter?.toggleExpanded()
        }
        courseViewMoreView?.text = getString(R.string.view_more)
        coursesCountView?.text = DateUtils.getCoursesCountText(requireContext(), selectedCourseIds.size)

        if (refreshPending) resetFilterViews()
    }

    private fun onCourseViewMoreClick(it: View?) {
        if (courseViewMoreView?.text.toString() == getString(R.string.view_more))
            courseViewMoreView?.text = getString(R.string.view_less)
        else
            courseViewMoreView?.text = getString(R.string.view_more)
        courseAdapter?.toggleExpanded()
    }

    private fun trackEvent(eventName: String) {
        metaData?.userId
    }

    /**
     * Passed to PerformanceAdapter as the callback that opens the filter sheet.
     */
    private fun showFilterSheet(reloadAPI: Int) {
        trackEvent("ProfilePerformanceCourseFilterClick")
        filterBottomSheet.show()
    }

}
