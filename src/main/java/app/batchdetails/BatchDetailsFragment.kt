/*
 * Reads the batch code and role from the arguments, wires the buttons, then loads through the view
 * model. The faculty and student fetches report on two LiveData, and both feed onBatchState, which
 * fills the overview through showBatch. Each action (end or delete session, remove material,
 * archive) reports on its own LiveData through onActionState, and a success reloads the overview.
 * showBatch stores the batch that the timings, add-class, end and delete taps read, so those taps
 * do nothing before the first load, and each call restarts the wait for the live class card.
 */
package app.batchdetails

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.mvp.BaseFragment
import app.base.mvp.Resource
import app.ixdetia.BatchTimingsFragment
import app.util.ZoomMeetingManager
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity
import co.valmera.app.ui.tutor.createclass.CreateClassActivity
import co.valmera.app.utils.AppConstants
import events.BatchUpdateEvent2
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A batch's overview (PARAM_BATCH_CODE; PARAM_IS_STUDENT for a student's or parent's view): its
 * schedule (a tap shows its classes day by day), faculty, students, latest announcement, attendance
 * and study material. The batch's faculty can add classes, remove the study material, end or delete
 * the running live class and archive the batch. The live class card appears a moment after the
 * overview; a student joins the batch's running Zoom class from it. A change to the batch's classes
 * or students (BatchUpdateEvent2) loads the overview again.
 */
class BatchDetailsFragment : BaseFragment() {

    private lateinit var viewModel: BatchDetailsViewModel
    /**
     * Null when the arguments carry none; the fetch, remove and archive calls receive it
     * unchanged.
     */
    private var batchCode: String? = null
    private var isStudent = false
    /** The batch the overview shows, once loaded. */
    var batch: BatchList? = null
        private set
    /**
     * The pending wait for the live class card; it is kept so that a newer overview can cancel the
     * older wait.
     */
    private var zoomCardJob: Job? = null
    /**
     * Kept so onDestroyView can dispose it; without that, bus events would keep calling loadData
     * after the view is gone.
     */
    private var busSubscription: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_batch_details, container, false)
        getFragmentComponent().inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[BatchDetailsViewModel::class.java]
        return view
    }

    override fun onViewCreated(view: View) {
        batchCode = arguments?.getString(PARAM_BATCH_CODE)
        // A missing flag means the faculty view.
        isStudent = arguments?.getBoolean(PARAM_IS_STUDENT, false) ?: false
        // Computed once and applied to the three faculty-only controls, so for students they stay
        // GONE.
        val facultyOnly = if (isStudent) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.btn_remove_material).visibility = facultyOnly
        view.findViewById<View>(R.id.ll_session_actions).visibility = facultyOnly
        view.findViewById<View>(R.id.btn_add_class).visibility = facultyOnly

        view.findViewById<View>(R.id.tv_batch_timings).setOnClickListener {
            batch?.let { startActivity(Intent(context, BatchTimingActivity::class.java).putExtra(BatchTimingsFragment.PARAM_BATCH_ID, it.batchId)
                .putExtra(BatchTimingsFragment.PARAM_BATCH_CODE, it.batchCode)) }
        }
        view.findViewById<View>(R.id.btn_add_class).setOnClickListener {
            batch?.let { startActivity(Intent(context, CreateClassActivity::class.java).putExtra(CreateClassActivity.PARAM_BATCH_ID, it.batchId).putExtra(CreateClassActivity.PARAM_BATCH_CODE, it.batchCode)) }
        }
        // Uses batchCode from the arguments, so it works before the overview has loaded.
        view.findViewById<View>(R.id.btn_remove_material).setOnClickListener { viewModel.deleteStudyMaterial(batchCode) }
        view.findViewById<View>(R.id.btn_end_session).setOnClickListener { batch?.liveSession?.let { viewModel.endSession(it) } }
        // This tap only fetches the running session, passing the stream type derived from its
        // stack type; no delete call is made here.
        view.findViewById<View>(R.id.btn_delete_session).setOnClickListener {
            batch?.liveSession?.let { viewModel.fetchSession(it.sessionId, viewModel.streamTypeOf(it.stackType)) }
        }
        view.findViewById<View>(R.id.cv_live_session).setOnClickListener { onLiveClassClicked() }
        // The two status values go to archiveBatches in this order; the button itself is shown
        // only to the batch owner, in showBatch.
        view.findViewById<View>(R.id.btn_archive_batch).setOnClickListener { viewModel.archiveBatches(batchCode, AppConstants.Status.YES.value, AppConstants.Status.NO.value) }

        viewModel.getBatchDetailsLiveData().observe(viewLifecycleOwner) { onBatchState(it) }
        viewModel.getStudentBatchDetailsLiveData().observe(viewLifecycleOwner) { onBatchState(it) }
        viewModel.getSessionStatusLiveData().observe(viewLifecycleOwner) { onActionState(it, R.string.live_class_updated) }
        viewModel.getStudyMaterialStatusLiveData().observe(viewLifecycleOwner) { onActionState(it, R.string.study_material_removed) }
        viewModel.getArchiveStatusLiveData().observe(viewLifecycleOwner) { onActionState(it, R.string.batch_archived) }
        // Every bus event arrives here; only BatchUpdateEvent2 triggers a reload and other events
        // are ignored.
        busSubscription = ValmeraApplication.getInstance().bus().toObservable().subscribe { if (it is BatchUpdateEvent2) loadData() }
        loadData()
    }

    override fun onDestroyView() {
        // Ends the subscription made in onViewCreated, so each new view makes its own and
        // subscriptions don't pile up.
        busSubscription?.dispose()
        super.onDestroyView()
    }

    override fun loadData() {
        // The role picks the endpoint; whichever one answers, its LiveData leads to the same
        // onBatchState.
        if (isStudent) viewModel.fetchStudentBatchDetails(batchCode) else viewModel.fetchBatchDetails(batchCode)
        setDataLoaded(true)
    }

    private fun onBatchState(state: Resource<BatchList?>) {
        when (state.status) {
            ResourceStatus.LOADING -> showRefreshing(true)
            // An error only stops the refresh indicator, and the overview already shown stays.
            ResourceStatus.ERROR -> showRefreshing(false)
            ResourceStatus.SUCCESS -> {
                showRefreshing(false)
                // A success with no data leaves the screen as it was.
                state.data?.let { showBatch(it) }
            }
        }
    }

    /**
     * doneMessage is a string resource id shown on success; the reload that follows makes the
     * action's effect visible.
     */
    private fun onActionState(state: Resource<*>, doneMessage: Int) {
        when (state.status) {
            ResourceStatus.LOADING -> showProgressDialog()
            // On error only the dialog closes; no message is shown and nothing reloads.
            ResourceStatus.ERROR -> hideProgressDialog()
            ResourceStatus.SUCCESS -> {
                hideProgressDialog()
                showMessage(doneMessage)
                loadData()
            }
        }
    }

    private fun showBatch(batch: BatchList) {
        this.batch = batch
        // The batch is stored in the view model as well as in this fragment.
        viewModel.setSelectedBatch(batch)
        val root = requireView()
        root.findViewById<TextView>(R.id.tv_batch_name).text = batch.batchName
        root.findViewById<TextView>(R.id.tv_batch_code).text = getString(R.string.batch_code_label, batch.batchCode)
        // A missing timings list counts as empty. Only days marked selected are listed, one line
        // each, and when there are none the no-classes text shows.
        val days = viewModel.mergeTimingsIntoDays(batch.timings ?: arrayListOf()).filter { it.selected }
        root.findViewById<TextView>(R.id.tv_batch_timings).text =
            if (days.isEmpty()) getString(R.string.no_classes_scheduled)
            else days.joinToString("\n") { getString(R.string.day_timing, it.dayText, it.dayStartTime, it.dayEndTime) }
        root.findViewById<TextView>(R.id.tv_faculty_names).text = viewModel.facultyNames(batch.faculties ?: arrayListOf(), batch.facultyCount)
        root.findViewById<TextView>(R.id.tv_student_names).text =
            viewModel.studentNames(batch.students ?: arrayListOf(), batch.studentsCount) ?: getString(R.string.no_students_added)

        val announcement = batch.lastAnnouncement
        root.findViewById<View>(R.id.ll_announcement).visibility = if (announcement == null) View.GONE else View.VISIBLE
        announcement?.let {
            root.findViewById<TextView>(R.id.tv_announcement).text = it.message
            root.findViewById<TextView>(R.id.tv_announcement_by).text = viewModel.formatAnnouncement(it)
        }

        val present = batch.presentCount
        root.findViewById<View>(R.id.tv_attendance).visibility = if (present == null) View.GONE else View.VISIBLE
        // Attendance shows only when presentCount is set; a missing absent count is shown as 0.
        present?.let { root.findViewById<TextView>(R.id.tv_attendance).text = viewModel.formatAttendance(it, batch.absentCount ?: 0) }

        val material = batch.batchStudyMaterialUrl
        // Hidden when the link is null or empty, though the text is set either way.
        root.findViewById<View>(R.id.ll_study_material).visibility = if (material.isNullOrEmpty()) View.GONE else View.VISIBLE
        root.findViewById<TextView>(R.id.tv_study_material).text = material

        root.findViewById<View>(R.id.btn_archive_batch).visibility =
            if (!isStudent && batch.ownerId == viewModel.dataManager.getUserId()) View.VISIBLE else View.GONE

        // The live class card waits for the overview to settle before it shows.
        root.findViewById<View>(R.id.cv_live_session).visibility = View.GONE
        // Cancelling the older wait leaves only the latest overview's wait running; the job runs
        // in the view's lifecycle scope, so it also ends with the view.
        zoomCardJob?.cancel()
        zoomCardJob = viewLifecycleOwner.lifecycleScope.launch { overviewZoomDelay() }
    }

    /** Shows the live class card once the delay after the overview has passed. */
    fun onZoomCardDelayFinished() {
        val session = batch?.liveSession
        val zoomClass = batch?.zoomClass
        // The wait may end after the view is gone, and then nothing happens.
        val card = view?.findViewById<View>(R.id.cv_live_session) ?: return
        // The card shows when either a running session or a Zoom class exists.
        card.visibility = if (session == null && zoomClass == null) View.GONE else View.VISIBLE
        session?.let {
            view?.findViewById<TextView>(R.id.tv_live_session)?.text = getString(R.string.live_class_running, it.stackType ?: "")
        }
        // This text is set after the session text, so when both exist the card shows the join
        // text.
        zoomClass?.let { view?.findViewById<TextView>(R.id.tv_live_session)?.text = getString(R.string.zoom_class_join) }
    }

    /** A student joins the batch's running Zoom class; otherwise the card tells the session's id. */
    private fun onLiveClassClicked() {
        // Without a Zoom class the tap goes to showSessionId, with a null id when there is no
        // session either.
        val zoomClass = batch?.zoomClass ?: return viewModel.showSessionId(batch?.liveSession?.sessionId)
        val data = viewModel.dataManager
        // The Zoom SDK starts with the token the server gave for this join.
        zoomClass.zAccessToken?.let { data.setZoomAccessToken(it) }
        // The steps run in this order: the token is stored before initZoomSdk, and the user's name
        // and id are put on zoomClass before joinMeeting receives it.
        ZoomMeetingManager.initZoomSdk()
        zoomClass.zoomUserName = data.getUserName()
        zoomClass.zoomUserId = data.getUserId().toString()
        // The lambda passed here is empty, so this fragment does nothing with it.
        ZoomMeetingManager.joinMeeting(requireActivity(), zoomClass) {}
    }

    companion object {
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        const val PARAM_IS_STUDENT = "PARAM_IS_STUDENT"

        /**
         * A null batchCode is stored as a null argument, which onViewCreated reads back as null.
         */
        fun newInstance(batchCode: String?, isStudent: Boolean) = BatchDetailsFragment().apply {
            arguments = Bundle().apply {
                putString(PARAM_BATCH_CODE, batchCode)
                putBoolean(PARAM_IS_STUDENT, isStudent)
            }
        }
    }
}
