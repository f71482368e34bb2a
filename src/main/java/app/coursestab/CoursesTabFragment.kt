/*
 * Shows one store tab's course list with paging, pull-to-refresh, a sort popup, a filter and
 * category bottom sheet and a debounced text search. Every user action ends in
 * presenter.fetchCourses, which gets the tab category, the selected sort id and the applied id
 * sets. The presenter answers through showCourses or showNoConnection. Filter and category picks
 * go into pending sets while the sheet is open. They are copied into the applied sets only when
 * Apply is pressed. The applied sets are the only ones sent with later fetches, including page
 * loads and searches.
 */
package app.coursestab

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.mvp.BaseFragment
import app.util.DeeplinkNavigator
import app.util.Logger
import butterknife.ButterKnife
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.utils.AppConstants
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_courses_tab.*
import kotlinx.android.synthetic.main.layout_bottom_sheet_n_options.view.*
import analytics.Analytics
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as the view for the presenter and as the click listener for course rows, the sort icon and
 * the filter icon.
 */
class CoursesTabFragment : BaseFragment(), CoursesTabView, CourseClickListener, View.OnClickListener {

    /**
     * Read from the arguments in onAttach; setupFilterOptions dereferences it with !!, so the
     * fragment must be built through newInstance.
     */
    private var tab: TabModel? = null
    private var sortMenu: PopupMenu? = null
    /**
     * Null until the user picks a sort item, so the first pick always refetches, even if it is the
     * item already checked.
     */
    private var selectedSortId: Int? = null
    /**
     * Ids sent with every fetch; only Apply in the filter sheet and pull-to-refresh change them.
     */
    private var appliedFilterIds = HashSet<kotlin.Int>()
    // Selections made in the filter sheet that are not applied yet
    private var pendingFilterIds = HashSet<kotlin.Int>()
    private var appliedCategoryIds = HashSet<kotlin.Int>()
    private var pendingCategoryIds = HashSet<kotlin.Int>()
    private var filterDialog: BottomSheetDialog? = null
    private var subscription: Disposable? = null
    private var searchSubject: PublishSubject<String>? = null
    private var filtersChanged: Boolean = false

    @Inject
    lateinit var presenter: CoursesTabPresenter<CoursesTabView>

    private var courseAdapter: CourseAdapter? = null


    companion object {

        /**
         * Stores the tab under "param_tab", the key onAttach reads back.
         */
        fun newInstance(tab: TabModel): CoursesTabFragment {
            val args = Bundle()
            args.putParcelable("param_tab", tab)
            val fragment = CoursesTabFragment()
            fragment.arguments = args
            return fragment
        }
    }


    @SuppressLint("SetTextI18n")

    override fun onViewCreated(view: View) {

        courseAdapter = CourseAdapter(context!!, ArrayList(), this@CoursesTabFragment)
        rv_courses.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv_courses.adapter = courseAdapter

        // Loads the next page when the last row becomes visible. With 20 rows, a last visible
        // position of 19 gives 19 + 1 == 20 and triggers a non-refreshing fetch, unless one is
        // already running or the presenter reports no more courses.
        rv_courses.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val lastVisiblePosition = layoutManager!!.findLastVisibleItemPosition()
                val adapter = rv_courses.adapter
                if (adapter != null) {
                    if (lastVisiblePosition + 1 == adapter.itemCount && (!presenter.isLoading() && presenter.hasMoreCourses())) {
                        presenter.fetchCourses(
                            false,
                            tab?.tabCategory,
                            sortId = selectedSortId,
                            filterIds = appliedFilterIds,
                            categoryIds = appliedCategoryIds
                        )
                    }
                }
            }
        })

        iv_filter.setOnClickListener(this)
        // Resets the sort to the first menu item and clears both applied sets before reloading
        // from the start. The fetch passes only the tab category, so the presenter's default
        // parameter values apply.
        swipe_refresh_layout.setOnRefreshListener {

            selectedSortId = null
            appliedFilterIds.clear()
            appliedCategoryIds.clear()

            val sortMenuItems = sortMenu?.menu
            if (sortMenuItems != null && sortMenuItems.size() > 0) {
                val item = sortMenuItems.getItem(0)
                item?.isChecked = true
                tv_sort_type.text = item?.title
            }

            // The sets were just cleared, so this branch hides the dot.
            if (appliedFilterIds.isEmpty() && appliedCategoryIds.isEmpty()) {
                dot_view.visibility = View.GONE
            } else {
                dot_view.visibility = View.VISIBLE
            }

            presenter.fetchCourses(true, tab?.tabCategory)
            swipe_refresh_layout.isRefreshing = false
        }

        try {
            // Builds the sort popup from the tab's sort data, using each entry's id as the menu
            // item id so the click handler can use itemId directly as the sort id.
            tab?.sortData?.let { listSortBy ->

                if (listSortBy.isNotEmpty()) {
                    if (listSortBy.size > 0) {
                        iv_sortType.visibility = View.VISIBLE
                        iv_sortType.setOnClickListener(this)
                        sortMenu = PopupMenu(context, iv_sortType)

                        for (i in 0 until listSortBy.size) {
                            val nameId = listSortBy[i]
                            sortMenu?.menu?.add(0, nameId.id!!, 0, nameId.name.toString())
                            // Group 0 is made exclusively checkable, so checking one item unchecks
                            // the others and the popup shows a single active sort.
                            sortMenu?.menu?.setGroupCheckable(0, true, true)
                            if (i == 0) {
                                val item = sortMenu?.menu?.findItem(nameId.id!!)
                                item?.isChecked = true
                            }
                        }

                        sortMenu?.setOnMenuItemClickListener { item ->
                            if (selectedSortId != item?.itemId) {

                                selectedSortId = item?.itemId

                                if (!TextUtils.isEmpty(item?.title)) {
                                    tv_sort_type.text = item?.title
                                    item?.isChecked = true
                                }

                                presenter.fetchCourses(
                                    true,
                                    tab?.tabCategory,
                                    sortId = selectedSortId,
                                    filterIds = appliedFilterIds,
                                    categoryIds = appliedCategoryIds
                                )
                            }
                            // Returning true marks the click as handled.
                            true
                        }

                        // Restores the grey tint that onClick changed to the primary colour when
                        // it opened the popup.
                        sortMenu?.setOnDismissListener { sortMenu ->

                            iv_sortType.setColorFilter(
                                ContextCompat.getColor(
                                    activity!!, R.color.colorSecondaryText
                                )
                            )
                        }
                    }
                } else {

                    iv_sortType.visibility = View.INVISIBLE
                }
            }
        } catch (e: Exception) {
            Logger.logError(e)
        }

        // Runs once here with empty applied sets. showFilterDialog rebuilds the sheet each time it
        // opens.
        setupFilterOptions()
    }

    override fun showCourses(isRefreshFromStart: Boolean, courseList: CourseListModel.CourseList) {
        // Clears the presenter's loading flag first, so the scroll listener can request the next
        // page again.
        presenter.setLoading(false)
        if (isRefreshFromStart) {
            courseAdapter?.clear()
        }
        courseAdapter?.addAll(courseList.courses)
        // The count shows the server's total, not the number of rows loaded so far.
        tv_course_count.text = "%d COURSES".format(courseList.totalCount)

        if ((courseAdapter?.items?.size ?: 0) == 0) {

            // With filters applied, the header stays visible even when the result is empty. It is
            // hidden only when an unfiltered list comes back empty.
            if (appliedFilterIds.isEmpty() && appliedCategoryIds.isEmpty()) {
                ll_header.visibility = View.GONE
            }
            ll_no_content.visibility = View.VISIBLE
            ll_no_connection.visibility = View.GONE
        } else {
            if (ll_header.visibility == View.INVISIBLE || ll_header.visibility == View.GONE) {
                ll_header.visibility = View.VISIBLE
            }
            ll_no_content.visibility = View.GONE
            ll_no_connection.visibility = View.GONE
        }
    }

    private fun showFilterDialog() {
        // Seeds the pending sets from the applied ones, so the sheet opens showing what is
        // currently in force.
        pendingFilterIds.clear()
        pendingFilterIds.addAll(appliedFilterIds)
        pendingCategoryIds.clear()
        pendingCategoryIds.addAll(appliedCategoryIds)
        // Must run before the listeners below, because it replaces filterDialog with a new dialog
        // that has no listeners yet.
        setupFilterOptions()

        filterDialog?.setOnShowListener {

            if (!pendingFilterIds.isEmpty() || !pendingCategoryIds.isEmpty()) {
            }
            iv_filter.setColorFilter(ContextCompat.getColor(activity!!, R.color.colorPrimary))
        }
        // Runs after Apply as well as after close. Apply updates the applied sets before
        // dismissing, so the dot reflects the new state.
        filterDialog?.setOnDismissListener {
            iv_filter.setColorFilter(
                ContextCompat.getColor(
                    activity!!,
                    R.color.colorSecondaryText
                )
            )
            if (appliedFilterIds.isEmpty() && appliedCategoryIds.isEmpty()) {
                dot_view.visibility = View.GONE
            } else {
                dot_view.visibility = View.VISIBLE
            }
        }
        filterDialog?.show()
    }

    /**
     * Does nothing until initView has created the subject. Emissions go through the debounce
     * described in initView.
     */
    fun search(text: String) {
        searchSubject?.onNext(text)
    }


    /**
     * Rebuilds the whole bottom sheet from the tab's filters and categories, including a fresh
     * dialog, a fresh inflated layout and one checkbox row per entry.
     */
    private fun setupFilterOptions() {

        val tabModel = tab!!
        // A tab with neither filters nor categories hides the filter icon and leaves filterDialog
        // as it was.
        if (tabModel.filters.size == 0 && tabModel.categories.size == 0) {
            iv_filter.visibility = View.INVISIBLE
            return
        }

        filterDialog = BottomSheetDialog(activity!!)
        val bottomSheet =
            layoutInflater.inflate(R.layout.layout_bottom_sheet_n_options, null)

        if (appliedFilterIds.isEmpty() && appliedCategoryIds.isEmpty()) {
            bottomSheet.tv_clear_all.visibility = View.GONE
        } else {
            bottomSheet.tv_clear_all.visibility = View.VISIBLE
        }


        if (tabModel.filters.size == 0) {
            bottomSheet.tv_filter.visibility = View.GONE
        }

        if (tabModel.categories.size == 0) {
            bottomSheet.tv_categories.visibility = View.GONE
        }

        bottomSheet.ll_filters.removeAllViews()
        bottomSheet.ll_categories.removeAllViews()
        for (i in 0 until tabModel.filters.size) {

            val filter = tabModel.filters[i]
            val view = layoutInflater.inflate(
                R.layout.layout_filter_item, bottomSheet as ViewGroup, false
            )
            view.findViewById<TextView>(R.id.tv_filter).text = filter.name
            val cb_filter = view.findViewById<CheckBox>(R.id.cb_filter)
            // The tag carries the filter id, which the change listener reads back with a cast to
            // Int.
            cb_filter.tag = filter.id
            // Keeps the pending set and the Clear all link in step with each checkbox change.
            // Clear all is shown only while something is pending.
            cb_filter.setOnCheckedChangeListener { view, checked ->

                val id = view.tag as Int
                if (checked) {
                    pendingFilterIds.add(id)
                } else {
                    pendingFilterIds.remove(id)
                }

                if (pendingFilterIds.isEmpty() && pendingCategoryIds.isEmpty()) {
                    bottomSheet.tv_clear_all.visibility = View.GONE
                } else {
                    bottomSheet.tv_clear_all.visibility = View.VISIBLE
                }

            }
            // The listener is attached before this line, so setting the initial state also fires
            // it. For an id already pending, that adds it again, which has no effect on a set.
            cb_filter.isChecked = pendingFilterIds.contains(filter.id)
            bottomSheet.ll_filters.addView(view)
        }

        // Same as the filter loop, but it writes to the category pending set. Both lists share one
        // row layout and checkbox id.
        for (i in 0 until tabModel.categories.size) {

            val category = tabModel.categories[i]
            val view = layoutInflater.inflate(
                R.layout.layout_filter_item, bottomSheet as ViewGroup, false
            )
            view.findViewById<TextView>(R.id.tv_filter).text = category.name
            val cb_filter = view.findViewById<CheckBox>(R.id.cb_filter)
            cb_filter.tag = category.id
            cb_filter.setOnCheckedChangeListener { view, checked ->

                val id = view.tag as Int
                if (checked) {
                    pendingCategoryIds.add(id)
                } else {
                    pendingCategoryIds.remove(id)
                }

                if (pendingFilterIds.isEmpty() && pendingCategoryIds.isEmpty()) {
                    bottomSheet.tv_clear_all.visibility = View.GONE
                } else {
                    bottomSheet.tv_clear_all.visibility = View.VISIBLE
                }
            }
            cb_filter.isChecked = pendingCategoryIds.contains(category.id)
            bottomSheet.ll_categories.addView(view)
        }

        bottomSheet.iv_close.setOnClickListener {
            // Closing without Apply leaves the applied sets untouched. showFilterDialog re-seeds
            // both pending sets the next time the sheet opens.
            pendingFilterIds.clear()
            filterDialog?.dismiss()
        }

        bottomSheet.tv_heading.text = this.getString(R.string.filters_caps)
        bottomSheet.tv_clear_all.text = this.getString(R.string.clear_all)
        // Unchecks every row in both lists. Each uncheck fires its listener, which then hides
        // Clear all because the pending sets are empty.
        bottomSheet.tv_clear_all.setOnClickListener {
            pendingFilterIds.clear()
            pendingCategoryIds.clear()

            val ll_filters = bottomSheet.ll_filters
            for (i in 0 until ll_filters.childCount) {
                val view = ll_filters.getChildAt(i)
                view.findViewById<CheckBox>(R.id.cb_filter).isChecked = false
            }

            val ll_categories = bottomSheet.ll_categories
            for (i in 0 until ll_categories.childCount) {
                val view = ll_categories.getChildAt(i)
                view.findViewById<CheckBox>(R.id.cb_filter).isChecked = false
            }


            filtersChanged = false
        }

        // Copies pending to applied, dismisses the sheet and reloads from the start with the new
        // ids and the current sort.
        bottomSheet.btn_apply_filter.setOnClickListener {

            appliedFilterIds.clear()
            appliedFilterIds.addAll(pendingFilterIds)
            appliedCategoryIds.clear()
            appliedCategoryIds.addAll(pendingCategoryIds)
            pendingFilterIds.clear()
            pendingCategoryIds.clear()

            filterDialog?.dismiss()
            presenter.fetchCourses(
                true, tab?.tabCategory,
                sortId = selectedSortId,
                filterIds = appliedFilterIds,
                categoryIds = appliedCategoryIds
            )
        }

        filterDialog?.setContentView(bottomSheet)
    }


    fun initView(view: View) {
        // Binding and injection must happen before attachView, because presenter is a lateinit
        // field set by inject.
        this.setUnbinder(ButterKnife.bind(this, view))
        getActivityComponent().inject(this)
        presenter.attachView(this)

        // A 750 ms debounce means quick typing such as "a", "ab", "abc" within the window sends
        // one request, for "abc", with the sort and applied ids kept.
        subscription?.dispose()
        // Any earlier subscription is disposed first, so a recreated view does not leave two
        // search streams running. Once the error callback runs, this subscription ends and later
        // search calls are not delivered.
        searchSubject = PublishSubject.create()
        subscription = searchSubject!!
            .debounce(750, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ queryText ->
                presenter.fetchCourses(true, tab?.tabCategory, selectedSortId, appliedFilterIds, appliedCategoryIds, queryText)
            }, {
                it.printStackTrace()
            })

        // Called from onCreateView, so this setup runs each time the view is inflated.
        setupBaseViews(view as ViewGroup?)
    }

    override fun showNoConnection(message: String) {

        // Clears the rows and hides the header and empty views, so only the no-connection message
        // is shown.
        courseAdapter?.clear()
        ll_header.visibility = View.GONE
        ll_no_connection.visibility = View.VISIBLE
        tv_no_connection_msg.text = message
        ll_no_content.visibility = View.GONE
    }

    /**
     * Requests the next page (not a refresh) with the current sort and applied ids, and marks the
     * data as loaded.
     */
    override fun reloadCourses() {
        presenter.fetchCourses(
            isRefreshFromStart = false,
            tab = tab?.tabCategory,
            sortId = selectedSortId,
            filterIds = appliedFilterIds,
            categoryIds = appliedCategoryIds
        )
        setDataLoaded(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (arguments != null) {
            // Android calls onAttach before onCreateView, so tab is set before initView and
            // setupFilterOptions need it.
            tab = arguments!!.getParcelable("param_tab")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_sortType -> {
                // The icon stays in the primary colour while the popup is open. The popup's
                // dismiss listener restores the grey.
                iv_sortType.setColorFilter(
                    ContextCompat.getColor(
                        activity!!, R.color.colorPrimary
                    )
                )
                sortMenu?.show()
            }
            R.id.iv_filter -> {
                showFilterDialog()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_courses_tab, container, false)
        initView(view)
        return view
    }

    override fun onDestroy() {

        // Completes the search stream and disposes the subscription before detaching the
        // presenter.
        searchSubject?.onComplete()
        subscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        presenter.detachView()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Fetches only while the loaded flag is unset, so returning to the fragment does not
        // reload a list already fetched.
        if (!isDataLoaded()) {
            presenter.fetchCourses(
                false,
                tab?.tabCategory,
                sortId = selectedSortId,
                filterIds = appliedFilterIds,
                categoryIds = appliedCategoryIds
            )
            setDataLoaded(true)
        }
    }

    override fun onCourseClicked(courseItem: CourseBaseModel) {

        try {
            // Any failure while building or sending the analytics event is swallowed, so
            // navigation below still runs.
            val analyticsBundle = HashMap<String, Any?>()
            analyticsBundle["course_id"] = courseItem.id
            if (courseItem.name != null) {
                analyticsBundle["course_name"] = courseItem
                    .name
            }
            analyticsBundle["course_price"] = courseItem.price
            // In the purchase view the status is PURCHASED or NEW. For courses not owned (isOwn ==
            // 0) it is IMPORTED or NON-IMPORTED. Otherwise no status is logged.
            if (presenter.isPurchaseView()) {
                analyticsBundle["course_status"] =
                    if (courseItem.isPurchased == AppConstants.PermissionValue.YES.value) "PURCHASED" else "NEW"
            } else if (courseItem.isOwn == 0) {
                analyticsBundle["course_status"] =
                    if (courseItem.isReselling == AppConstants.PermissionValue.YES.value) "IMPORTED" else "NON-IMPORTED"
            }
            // Divides the payable amount by 100, so 49900 is logged as 499.0.
            analyticsBundle["final_amount"] = courseItem
                .totalPayableAmount.div(100f)

            analyticsBundle["screen_name"] = "course"

            Analytics.logEvent(
                "course_overview_from_listing",
                analyticsBundle, requireContext()
            )
        } catch (e: Exception) {
        }

        // Opens the course details screen through a deeplink carrying the course id and name.
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.screen = "COURSE_DETAILS"
        deeplinkModel.paramOne = courseItem.id.toString()
        deeplinkModel.paramTwo = courseItem.name

        DeeplinkNavigator.navigate(requireContext(), deeplinkModel)
    }
}
