/*
 * Shows a student's dashboard: a total test count, a batch picker, and a chart and list of that
 * batch's tests filtered to offline or online. A call to the presenter's fetchDashboard leads to
 * showDashboard, which refills batchList and chooses a batch; fetchBatchTests for that batch then
 * leads to showBatchTests, which splits the tests into offlineTests and onlineTests. updateChart
 * and updateTestList read the text of tv_sort_type to pick which list to show, so that label is
 * the only record of the current mode. injectDependencies attaches the presenter in onCreateView,
 * before initViews hands it to the adapter and wires the listeners.
 */
package student.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.andrea.gmffe.R
import co.valmera.app.R.id as IdRes
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.data.model.student.dashboard.StudentDashboard
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils

import com.github.mikephil.charting.charts.LineChart

import androidx.core.view.ViewCompat

import javax.inject.Inject

import chart.ChartManager
import app.base.mvp.BaseFragment

class StudentDashboardFragment : BaseFragment(), StudentDashboardMvpView {

    /**
     * Injected in injectDependencies; it must be set before initViews or any lifecycle callback
     * touches it.
     */
    @Inject
    lateinit var presenter: StudentDashboardMvpPresenter<StudentDashboardMvpView>

    private var chartManager: ChartManager? = null
    private var selectedBatch: BatchBaseModel? = null
    private var adapter: TestListAdapter? = null
    private val batchList = ArrayList<BatchBaseModel>()
    /**
     * Both lists stay null until setupSortMenu creates them, so the clear and add calls on them do
     * nothing before initViews has run.
     */
    private var onlineTests: ArrayList<StudentBatchTest>? = null
    private var offlineTests: ArrayList<StudentBatchTest>? = null
    private var sortMenu: PopupMenu? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // With the empty Bundle built by newInstance, the key is absent, so performApiWork
            // becomes false.
            performApiWork = it.getBoolean("TO_PERFORM_API_WORK", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_student_dashboard, container, false)
        // Runs before the view is returned, so the presenter is attached and the root view
        // registered before initViews.
        injectDependencies(rootView)
        return rootView
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    /**
     * Both lists are emptied first, so each response replaces the previous tests rather than
     * adding to them. Null or empty input clears the chart and the list and leaves both lists
     * empty.
     */
    override fun showBatchTests(students: ArrayList<StudentBatchTest>?) {
        offlineTests?.clear()
        onlineTests?.clear()

        if (students != null && students.isNotEmpty()) {
            splitTestsByType(students)
            updateChart()
            updateTestList()
        } else {
            // Uses view? so a result that arrives after the view is gone does nothing here. The
            // chart is cleared directly because chartManager may not have been created yet.
            view?.findViewById<LineChart>(IdRes.lc_performance)?.clear()
            adapter?.setTests(arrayListOf())
        }
    }

    override fun initViews(view: View) {
        // Nested scrolling is turned off on the list, the header blocks and the chart, so none of
        // them takes part in nested scrolling with a scrolling parent.
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<RecyclerView>(IdRes.rv_tests), false)
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<LinearLayout>(IdRes.ll_dashboard_header), false)
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<LinearLayout>(IdRes.ll_test_performance), false)
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<LinearLayout>(IdRes.ll_select_batch), false)
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<LineChart>(IdRes.lc_performance), false)

        // The adapter starts empty and also receives the presenter; showBatchTests later fills it
        // through setTests.
        adapter = TestListAdapter(arrayListOf(), activity, presenter)
        requireView().findViewById<RecyclerView>(IdRes.rv_tests).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(IdRes.rv_tests).adapter = adapter

        requireView().findViewById<SwipeRefreshLayout>(IdRes.swipe_refresh_layout).setOnRefreshListener {
            // A swipe sets isRefreshing to true before this listener runs, so canLoadTests returns
            // false and loadTests proceeds.
            if (!canLoadTests()) loadTests()
        }

        setupSortMenu()
        setClickListeners()

        // Repeats the read done in onAttach, with the same key and default.
        arguments?.let {
            performApiWork = it.getBoolean("TO_PERFORM_API_WORK", false)
        }
    }

    /**
     * A null model sets the count text to null and empties batchList; updateSelectedBatch then
     * returns early unless a batch was already chosen.
     */
    override fun showDashboard(baseModel: StudentDashboard?) {
        requireView().findViewById<TextView>(IdRes.tv_num_tests).text =
            baseModel?.let { DateUtils.formatNumber(it.totalTests) }
        batchList.clear()
        baseModel?.batchList?.let { batchList.addAll(it) }
        updateSelectedBatch()
    }

    /**
     * A batch that is already selected is kept across dashboard reloads; only when there is none
     * does the first entry become the selection. With no selection and no batches, the label is
     * left alone and no tests are fetched.
     */
    private fun updateSelectedBatch() {
        if (selectedBatch == null) {
            if (batchList.size > 0) {
                selectedBatch = batchList[0]
            } else
                return
        }

        requireView().findViewById<TextView>(IdRes.tv_selected_batch).text = selectedBatch?.name

        presenter.fetchBatchTests(selectedBatch?.batchCode)

    }

    /**
     * If refresh is restricted and not allowed at the moment, no request is made and the spinner
     * started by the swipe is stopped here. In every other case the dashboard is fetched again.
     */
    private fun loadTests() {
        if (presenter.isRefreshRestricted()) {
            if (presenter.isRefreshAllowed()) {
                presenter.fetchDashboard()
            } else {
                requireView().findViewById<SwipeRefreshLayout>(IdRes.swipe_refresh_layout).isRefreshing =
                    false
            }
        } else {
            presenter.fetchDashboard()
        }
    }

    /**
     * Only tests whose testType equals the Offline constant go to offlineTests; any other value,
     * including an unknown one, goes to onlineTests.
     */
    private fun splitTestsByType(list: ArrayList<StudentBatchTest>) {
        list.forEach {
            if (it.testType == AppConstants.TestType.Offline.value)
                offlineTests?.add(it)
            else
                onlineTests?.add(it)
        }
    }

    /**
     * The request code 123 must match the check in onActivityResult. The current selection is sent
     * along with the list.
     */
    private fun openBatchSelector() {
        if (batchList.size <= 0)
            return

        val intent = Intent(activity, SelectSingleItemActivity::class.java)
        intent.putParcelableArrayListExtra("param_selectable_list", batchList)
        selectedBatch?.let {
            intent.putExtra("param_selected_item", it)
        }
        startActivityForResult(intent, 123)
    }

    private fun showSortMenu() {
        sortMenu?.show()
    }

    /**
     * The ChartManager is created on the first call and then reused. If the label matches neither
     * sort string, the chart is left unchanged.
     */
    private fun updateChart() {
        if (chartManager == null)
            chartManager =
                ChartManager(requireContext(), requireView().findViewById<LineChart>(IdRes.lc_performance))
        if (requireView().findViewById<TextView>(IdRes.tv_sort_type).text == getString(R.string.sort_by_online)) {
            onlineTests?.let {
                if (it.size > 0)
                    chartManager?.showTests(it)
                else
                    chartManager?.clearChart()
            } ?: chartManager?.clearChart()
        } else if (requireView().findViewById<TextView>(IdRes.tv_sort_type).text == getString(R.string.sort_by_offline)) {
            // A non-empty offline list is drawn and an empty one clears the chart; if offlineTests
            // is null, nothing happens.
            offlineTests?.let {
                (if (it.size > 0)
                    chartManager?.showTests(it)
                else
                    chartManager?.clearChart()) ?: chartManager?.clearChart()
            }
        }
    }

    private fun setClickListeners() {
        requireView().findViewById<LinearLayout>(IdRes.ll_sort_type).setOnClickListener {
            showSortMenu()
        }
        requireView().findViewById<LinearLayout>(IdRes.ll_select_batch).setOnClickListener {
            openBatchSelector()
        }
    }

    private fun injectDependencies(rootView: View) {
        getComponent().inject(this)
        presenter.onAttach(this)
        setRootView(rootView as ViewGroup)
    }

    /**
     * Creates the two lists if they are missing, so showBatchTests can fill them, and sets the
     * mode to offline by default. Picking the mode that is already shown returns true without
     * redrawing. Switching modes updates the label first, because updateChart and updateTestList
     * read it. Any other menu item returns false.
     */
    private fun setupSortMenu() {
        if (offlineTests == null)
            offlineTests = arrayListOf()
        if (onlineTests == null)
            onlineTests = arrayListOf()
        requireView().findViewById<TextView>(IdRes.tv_sort_type).setText(R.string.sort_by_offline)
        sortMenu = PopupMenu(activity, requireView().findViewById<LinearLayout>(IdRes.ll_sort_type))
        val inflater = sortMenu?.menuInflater
        inflater?.inflate(R.menu.menu_test_sort, sortMenu?.menu)
        sortMenu?.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.sort_option_offline -> {
                    if (requireView().findViewById<TextView>(IdRes.tv_sort_type).text == getString(R.string.sort_by_offline)) {
                        return@setOnMenuItemClickListener true
                    }
                    requireView().findViewById<TextView>(IdRes.tv_sort_type).setText(R.string.sort_by_offline)
                    updateChart()
                    updateTestList()
                    return@setOnMenuItemClickListener true
                }
                R.id.sort_option_online -> {
                    if (requireView().findViewById<TextView>(IdRes.tv_sort_type).text == getString(R.string.sort_by_online)) {
                        return@setOnMenuItemClickListener true
                    }
                    requireView().findViewById<TextView>(IdRes.tv_sort_type).setText(R.string.sort_by_online)
                    updateChart()
                    updateTestList()
                    return@setOnMenuItemClickListener true
                }
            }
            return@setOnMenuItemClickListener false
        }
    }

    /**
     * Hands the adapter the list that matches the label; an unmatched label leaves the adapter
     * unchanged.
     */
    private fun updateTestList() {
        if (requireView().findViewById<TextView>(IdRes.tv_sort_type).text == getString(R.string.sort_by_online)) {
            adapter?.setTests(onlineTests)
        } else if (requireView().findViewById<TextView>(IdRes.tv_sort_type).text == getString(R.string.sort_by_offline)) {
            adapter?.setTests(offlineTests)
        }
    }

    /**
     * True only while the view exists and no refresh is in progress.
     */
    override fun canLoadTests(): Boolean {
        return view?.findViewById<SwipeRefreshLayout>(IdRes.swipe_refresh_layout) != null &&
                !requireView().findViewById<SwipeRefreshLayout>(IdRes.swipe_refresh_layout).isRefreshing
    }

    override fun hideLoading() {
        hideProgress()
        requireView().findViewById<SwipeRefreshLayout>(IdRes.swipe_refresh_layout).isRefreshing = false
    }

    /**
     * Calls loadTests, which may decline to fetch when refresh is restricted, and marks the data
     * as loaded either way.
     */
    override fun retryLoad() {
        loadTests()
        setDataLoaded(true)
    }

    override fun showLoading() {
        showProgress()
        requireView().findViewById<SwipeRefreshLayout>(IdRes.swipe_refresh_layout).isRefreshing = true
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /**
     * Only a successful result from the batch picker is handled. The returned item replaces the
     * selection, and its tests are fetched directly, without the first-batch fallback in
     * updateSelectedBatch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            selectedBatch = data?.getParcelableExtra("param_selected_item")
            requireView().findViewById<TextView>(IdRes.tv_selected_batch).text = selectedBatch?.name
            presenter.fetchBatchTests(selectedBatch?.batchCode)
        }
    }

    companion object {
        /**
         * The arguments are an empty Bundle, so both reads of TO_PERFORM_API_WORK fall back to
         * false.
         */
        fun newInstance(): StudentDashboardFragment {
            val args = Bundle()
            val fragment = StudentDashboardFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
