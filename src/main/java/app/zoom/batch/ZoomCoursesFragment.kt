/*
 * A fragment that shows a paged, searchable list of live courses and lets the user select some of
 * them. The view model comes from the host activity and is shared with it. Results reach
 * CourseListAdapter through LiveData observers. Pages are requested on first setup, when the list
 * is scrolled to its end, and after a debounced search. The selected count lives in the view model
 * and is checked against a limit of 10 each time it changes. setupViews uses binding and
 * viewModel, which onCreateView assigns, so it must run after onCreateView.
 */
package app.zoom.batch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.CourseListAdapter
import app.base.mvp.BaseFragment
import app.base.mvp.Resource
import app.online.overview.FragmentZoomCoursesBinding
import app.briterex.ZoomCoursesViewModel
import co.andrea.gmffe.R
import co.valmera.app.data.model.renleRel.courseList.CourseListModel
import co.valmera.app.data.model.renleRel.courseList.LiveCourseModel
import co.valmera.app.ui.base.ResourceStatus
import com.google.gson.JsonArray
import utils.ViewUtils
import java.util.Timer
import java.util.TimerTask

class ZoomCoursesFragment : BaseFragment(), CourseListAdapter.CourseSelectionListener {

    /**
     * Created empty in setupViews; getSelectedCourseIds merges its selected entries with the
     * adapter's selected ids.
     */
    private var liveCourses: ArrayList<LiveCourseModel>? = null

    /**
     * Stays at 1 and is passed unchanged with every fetchCourses call.
     */
    private val page = 1

    private lateinit var binding: FragmentZoomCoursesBinding

    private var courseAdapter: CourseListAdapter? = null

    private lateinit var viewModel: ZoomCoursesViewModel

    /**
     * Handler() takes the looper of the thread that creates the fragment, so timer callbacks can
     * be posted back to it.
     */
    private val handler = Handler()

    /**
     * Replaced on each keystroke, since a cancelled Timer cannot schedule new tasks.
     */
    private var searchTimer = Timer()

    companion object {
        // The type travels in the arguments bundle, so it is still there when the fragment is
        // recreated.
        fun newInstance(type: String): ZoomCoursesFragment {
            val fragment = ZoomCoursesFragment()
            val bundle = Bundle()
            bundle.putString("PARAM_TYPE_VIEW", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentZoomCoursesBinding.inflate(inflater, container, false)
        setRootView(binding.root)
        // Scoped to the activity, so other fragments of the same activity get this same instance
        // and its selected count.
        viewModel = ViewModelProvider(requireActivity()).get(ZoomCoursesViewModel::class.java)
        return binding.root
    }

    override fun setupViews(view: View) {
        arguments?.getString("PARAM_TYPE_VIEW")
        if (this.liveCourses == null)
            this.liveCourses = ArrayList()
        setupSearch()
        setupRecyclerView()
        observeViewModel()
        binding.tvMaxCourses.text = getString(R.string.zoom_max_courses)
    }

    override fun showMessage(messageRes: Int) {
        showToast(getString(messageRes))
    }

    override fun setMaxCourses(max: Int) {
        viewModel.updateSelectedCount(max)
    }

    /**
     * Guarded because this can be called from outside before onCreateView has set viewModel.
     */
    fun submitSelectedCourses() {
        if (::viewModel.isInitialized) {
            val selectedCourses = buildCourseList()
            viewModel.addCourses(selectedCourses, 2)
        }
    }

    private fun loadCourses(isRefresh: Boolean) {
        viewModel.fetchCourses(isRefresh, getSelectedCourseIds(), page)
    }

    /**
     * An id that is selected in both liveCourses and the adapter appears twice in the result.
     */
    private fun getSelectedCourseIds(): ArrayList<Int> {
        val selectedCourseIds = ArrayList<Int>()
        liveCourses?.forEach {
            if (ViewUtils.isTrue(it.isSelected)) {
                it.courseId?.let { courseId -> selectedCourseIds.add(courseId.toInt()) }
            }
        }
        courseAdapter?.let { selectedCourseIds.addAll(it.getSelectedIds()) }
        return selectedCourseIds
    }

    private fun buildCourseList(): JsonArray {
        val courseIds = JsonArray()
        courseAdapter?.getCourseList()?.forEach {
            // A null courseId becomes -1 so that isInvalid can judge it; only ids that pass and
            // belong to selected courses are added.
            if (!ViewUtils.isInvalid(it.courseId ?: -1) && ViewUtils.isTrue(it.isSelected))
                courseIds.add(it.courseId)
        }
        return courseIds
    }

    private fun observeViewModel() {
        viewModel.getCoursesLiveData().observe(viewLifecycleOwner) { resource ->
            handleCourseState(resource)
        }
        viewModel.getSelectedCountLiveData().observe(viewLifecycleOwner) { integer ->
            handleZoomLimit(integer)
        }
    }

    /**
     * On success, data must be a Pair whose first value is the refresh flag and whose second is
     * the CourseListModel; any other shape makes the casts throw ClassCastException.
     */
    private fun handleCourseState(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }
            ResourceStatus.SUCCESS -> {
                hideLoading()
                val data = resource.data as Pair<*, *>
                val courseData = data.second as CourseListModel
                val totalCount = courseData.count
                if (ViewUtils.hasValue(totalCount)) {
                    binding.tvCourseCount.text = getString(R.string.courses_recipientList, totalCount)
                    binding.tvCourseCount.visibility = View.VISIBLE
                }
                val isRefresh = data.first as Boolean
                updateCourseList(isRefresh, courseData)
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                val errorMessage = resource.error?.localizedMessage ?: getString(R.string.some_error_occurred)
                showError(errorMessage)
            }
        }
    }

    /**
     * The loading flag is cleared before the null check, so a page without a course list does not
     * keep later scroll fetches blocked.
     */
    private fun updateCourseList(isRefresh: Boolean, courseListModel: CourseListModel) {
        viewModel.setLoading(false)
        val courses = courseListModel.liveCourseListModel ?: return
        courseAdapter?.updateCourses(isRefresh, courses)
    }

    private fun setupRecyclerView() {
        binding.rvCourses.layoutManager = LinearLayoutManager(activity)
        courseAdapter = CourseListAdapter(ArrayList(), this, -1)
        binding.rvCourses.adapter = courseAdapter
        // The first fetch passes isRefresh false.
        viewModel.fetchCourses(false, getSelectedCourseIds(), page)
        binding.rvCourses.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the bottom is reached. Waiting for
                // SCROLL_STATE_IDLE means one check per scroll gesture, and the isLoading and
                // hasMorePages checks stop duplicate requests and requests past the last page.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!viewModel.isLoading() && viewModel.hasMorePages())
                        loadCourses(false)
                }
            }
        })
    }

    private fun setupSearch() {
        binding.layoutSearch.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Debounce typing: only the last input within 500 ms triggers a search
                searchTimer.cancel()
                // Each Timer runs its tasks on its own background thread.
                searchTimer = Timer()
                searchTimer.schedule(SearchTimerTask(s), 500L)
            }
        })
    }

    /**
     * run() executes on the timer thread, so the work is posted to handler before it touches the
     * view model. It loads with isRefresh true.
     */
    private inner class SearchTimerTask(private val text: CharSequence) : TimerTask() {
        override fun run() {
            handler.post {
                viewModel.setSearchQuery(text.toString())
                loadCourses(true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 10001 is handled; if the PARAM_CODE extra is missing, an
        // error toast is shown instead.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            val code = data?.getStringExtra("PARAM_CODE")
            if (code != null) {
                viewModel.onZoomAuthCode(code)
            } else {
                showToast(getString(R.string.zoom_auth_error))
            }
        }
    }

    /**
     * Stops any pending search and drops posted callbacks, so no delayed search runs after the
     * view is gone.
     */
    override fun onDestroyView() {
        searchTimer.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * A count of 10 passes; 11 shows the limit toast and then calls updateSelectedCount(-1).
     */
    private fun handleZoomLimit(integer: Int) {
        viewModel.syncSelectedCount(integer)
        if (integer > 10) {
            showToastMessage(R.string.zoom_max_courses_error)
            viewModel.updateSelectedCount(-1)
        }
    }

    override fun onCourseSelected(liveCourseModel: LiveCourseModel, position: Int, selected: Boolean) {

    }

    /**
     * Acts only when the fragment is resumed and becoming visible. It resyncs the count and locks
     * selection when the remaining count is 0 or less, for example a remaining count of 0 locks
     * it. The !! throws if the remaining-count LiveData has no value yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed) {
            if (isVisibleToUser) {
                getSelectedCount()?.let {
                    viewModel.syncSelectedCount(it)
                }
                courseAdapter?.let {
                    val hide = viewModel.getRemainingCountLiveData().value!!.toInt() <= 0
                    it.setSelectionLocked(hide)
                }
                courseAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns null until the selected-count LiveData has been given a value.
     */
    override fun getSelectedCount(): Int? {
        return viewModel.getSelectedCountLiveData().value
    }
}
