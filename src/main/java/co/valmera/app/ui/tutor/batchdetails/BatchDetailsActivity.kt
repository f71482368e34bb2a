/*
 * Builds its layout in code: a header, a status line, a scrollable row of tab buttons and a
 * container that holds one fragment at a time. onCreate puts the overview in the container and
 * fetches the batch, plus a video's status when a key is given. showBatchDetail stores the batch
 * and fetches the tab settings, whose visible entries become buttons in showTabSettings. Each
 * button swaps the container's fragment. resourcesFragment and homeworkFragment record which of
 * those two is shown, since the resources and homework callbacks consult them. A bus subscription
 * fetches the batch again on each BatchUpdateEvent.
 */
package co.valmera.app.ui.tutor.batchdetails

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import app.batch.resources.BatchResourcesPresenter
import app.batch.resources.BatchResourcesView
import app.attendance.TutorAttendanceFragment
import app.base.mvp.BaseFragment
import app.batch.resources2.ResourcesFragment
import app.batchdetails.BatchDetailsFragment
import batchdetails.BatchTestsFragment
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.list.ResourceStatusResponseModel
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DimensionUtils.dpToPx
import events.BatchUpdateEvent
import homework.HomeworkListFragment
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * A batch (PARAM_BATCH_CODE): its name, its tabs in the owner's order and, when the organisation has
 * the resources feature, its study resources under the resources tab. Opened with PARAM_VIDEO_KEY it
 * also shows where that video's processing stands. It opens on the batch's overview, or on the tab
 * named by param_open_tab; its overview, tests, attendance and students tabs open those screens, its
 * announcements tab the batch's announcements. A change to the batch (BatchUpdateEvent) loads it again.
 */
class BatchDetailsActivity : BaseActivity(), BatchResourcesView, ResourcesFragment.ResourcesCallback,
    BatchTestsFragment.Listener, TutorAttendanceFragment.BatchHost, StudentsFragment.OnFragmentInteractionListener,
    HomeworkListFragment.HomeworkListListener {

    @Inject
    lateinit var presenter: BatchResourcesPresenter<BatchResourcesView>

    /**
     * Taken from the intent, empty if missing; every batch and tab fetch uses it.
     */
    private lateinit var batchCode: String
    /**
     * Null until the first fetch returns; the tab actions that need it do nothing before then.
     */
    private var batch: BatchList? = null
    private lateinit var header: TextView
    private lateinit var status: TextView
    private lateinit var tabs: LinearLayout
    /**
     * Non-null only while the resources fragment fills the container.
     */
    private var resourcesFragment: ResourcesFragment? = null
    /**
     * True when the settings include a visible attendance tab; isAttendanceEnabled reports it.
     */
    private var attendanceEnabled = false
    private var homeworkFragment: HomeworkListFragment? = null
    /**
     * Kept so onDestroy can dispose of the bus subscription.
     */
    private var busSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        batchCode = intent.getStringExtra(PARAM_BATCH_CODE).orEmpty()
        // 12dp in pixels, shared by the header and the status padding.
        val pad = dpToPx(12f)
        header = TextView(this).apply {
            textSize = 18f
            setPadding(pad, pad, pad, 0)
        }
        status = TextView(this).apply {
            setPadding(pad, 0, pad, 0)
            visibility = View.GONE
        }
        tabs = LinearLayout(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            addView(status)
            addView(HorizontalScrollView(context).apply { addView(tabs) })
            // A height of 0 with weight 1 lets the container fill the space left below the tabs.
            addView(FrameLayout(context).apply { id = R.id.folder_container },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        // After recreation the restored fragment may be the resources one, so the field is read
        // back from the container.
        resourcesFragment = supportFragmentManager.findFragmentById(R.id.folder_container) as? ResourcesFragment
        // Only on first creation; otherwise the fragment manager restores the container's
        // fragment.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.folder_container, BatchDetailsFragment.newInstance(batchCode, false)).commit()
        activityComponent.injectBatchDetailsActivity(this)
        presenter.onAttach(this)
        presenter.fetchBatchDetail(batchCode)
        // Every event on the bus is received, but only a BatchUpdateEvent triggers a reload.
        busSubscription = ValmeraApplication.getInstance().getRxBus().toObservable().subscribe { if (it is BatchUpdateEvent) presenter.fetchBatchDetail(batchCode) }
        // The status is fetched only when a video key was passed.
        intent.getStringExtra(PARAM_VIDEO_KEY)?.let { presenter.loadResourceStatus(it, batchCode) }
    }

    override fun showBatchDetail(batch: BatchList) {
        this.batch = batch
        header.text = batch.batchName
        (supportFragmentManager.findFragmentById(R.id.folder_container) as? StudentsFragment)?.loadData()
        presenter.fetchTabSettings(batchCode)
        // The requested tab opens only on the first batch loaded; the extra is removed so that a
        // reload from the bus does not switch tabs again.
        intent.getStringExtra(PARAM_OPEN_TAB)?.let { openTab(it) }
        intent.removeExtra(PARAM_OPEN_TAB)
    }

    /** The visible tabs, in order; the resources tab opens the batch's study resources. */
    override fun showTabSettings(settings: BatchTabsOrderSettings) {
        tabs.removeAllViews()
        // Worked out from all entries before the visibility filter below.
        attendanceEnabled = settings.data.orEmpty().any { it.key == ATTENDANCE_TAB && it.isVisible == AppConstants.PermissionValue.YES.value }
        val pad = dpToPx(12f)
        // Only visible tabs, in ascending order; for example, orders 3, 1, 2 are laid out as 1, 2,
        // 3.
        settings.data.orEmpty().filter { it.isVisible == AppConstants.PermissionValue.YES.value }.sortedBy { it.order }.forEach { tab ->
            tabs.addView(TextView(this).apply {
                text = tab.name
                setPadding(pad, pad, pad, pad)
                // The resources tab gets its colour and action only when the feature is on;
                // otherwise it shows but does nothing.
                if (tab.key == RESOURCES_TAB && presenter.isResourcesFeatureEnabled()) {
                    setTextColor(getColor(R.color.resources_accent))
                    setOnClickListener { showResources() }
                }
                // A tab whose key matches none of these checks gets no click action.
                if (tab.key in listOf(TESTS_TAB, ATTENDANCE_TAB, StudentsFragment.TAB_STUDENTS)) setOnClickListener { openTab(tab.key) }
                if (tab.key == HOMEWORK_TAB) setOnClickListener { showHomework() }
                if (tab.key == OVERVIEW_TAB) setOnClickListener { showOverview() }
                if (tab.key == ANNOUNCEMENTS_TAB) setOnClickListener { openAnnouncements() }
            })
        }
    }

    override fun showResourceStatus(status: ResourceStatusResponseModel) {
        // The video key and its status, joined by a colon.
        this.status.text = status.youtubeKey + ": " + status.status
        this.status.visibility = View.VISIBLE
    }

    private fun showResources() {
        // Tapping resources while they are already shown does nothing.
        if (resourcesFragment != null) return
        val current = batch ?: return
        val fragment = ResourcesFragment.create(baseModelOf(current), null, false, 0)
        resourcesFragment = fragment
        // Cleared so that isTabActive reports false.
        homeworkFragment = null
        supportFragmentManager.beginTransaction().replace(R.id.folder_container, fragment).commit()
    }

    /** The batch as the resources and tests screens take it. */
    private fun baseModelOf(current: BatchList) = BatchBaseModel().apply {
        batchId = current.batchId
        batchCode = current.batchCode
        name = current.batchName
        ownerId = current.ownerId
    }

    /** Shows the batch's tests, attendance or students in place of what the batch shows, and loads it. */
    private fun openTab(key: String?) {
        val current = batch ?: return
        // Any other key returns without changing the container.
        val fragment = when (key) {
            TESTS_TAB -> BatchTestsFragment.newInstance(baseModelOf(current), current.coownerSettings)
            // Without co-owner settings, a default BatchCoownerSettings is passed.
            ATTENDANCE_TAB -> TutorAttendanceFragment.newInstance(current.coownerSettings ?: BatchCoownerSettings()).apply { setCanShowMessage(true) }
            StudentsFragment.TAB_STUDENTS -> StudentsFragment()
            else -> return
        }
        resourcesFragment = null
        homeworkFragment = null
        // commitNow makes the fragment attached before it is told to load below.
        supportFragmentManager.beginTransaction().replace(R.id.folder_container, fragment).commitNow()
        // The attendance screen loads through refreshEvents; the tests and students screens load
        // through loadData.
        if (fragment is TutorAttendanceFragment) fragment.refreshEvents() else (fragment as BaseFragment).loadData()
    }

    override fun isTutor(): Boolean = hasTutorAccess()

    /**
     * Set by the latest tab settings; false until they arrive.
     */
    override fun isAttendanceEnabled(): Boolean = attendanceEnabled

    override fun getBatch(): BatchList? = batch

    /** The batch's homework; the list loads its first page once shown. */
    private fun showHomework() {
        val current = batch ?: return
        resourcesFragment = null
        val fragment = HomeworkListFragment.newInstance(current.batchCode, current.batchName, current.batchId, current.ownerId, null)
        homeworkFragment = fragment
        supportFragmentManager.beginTransaction().replace(R.id.folder_container, fragment).commitNow()
        // commitNow ensures the fragment is attached before onRetry is called on it.
        fragment.onRetry()
    }

    /** The batch's overview again, in place of the tab shown. */
    private fun showOverview() {
        resourcesFragment = null
        homeworkFragment = null
        // Unlike the other tabs, this commit runs asynchronously.
        supportFragmentManager.beginTransaction().replace(R.id.folder_container, BatchDetailsFragment.newInstance(batchCode, false)).commit()
    }

    private fun openAnnouncements() {
        val current = batch ?: return
        startActivity(Intent(this, AnnouncementPreviewActivity::class.java).putExtra(PARAM_BATCH_CODE, current.batchCode)
            .putExtra("PARAM_BATCH_ID", current.batchId).putExtra("PARAM_BATCH_OWNER_ID", current.ownerId)
            .putExtra("param_coowner_settings", current.coownerSettings).putExtra("PARAM_BATCH_NAME", current.batchName))
    }

    override fun onAddStudentsRequested() {
        startActivity(Intent(this, AddStudentsActivity::class.java).putExtra(PARAM_BATCH_CODE, batchCode))
    }

    /**
     * Active until the activity starts finishing.
     */
    override fun isFragmentActive(): Boolean = !isFinishing

    /**
     * True only while the homework fragment is the one held and it is visible.
     */
    override fun isTabActive(): Boolean = homeworkFragment?.isVisible == true

    override fun setToolbarVisible(visible: Boolean) {
        header.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Tutor access is decided only by the stored user type.
     */
    override fun hasTutorAccess(): Boolean =
        ValmeraApplication.getInstance().getDataManager().getUserType() == AppConstants.UserType.TUTOR.value

    override fun onFilterStateChanged(isVisible: Boolean) {
        // Shares the status line with the video status, so a filter change replaces that text;
        // hiding the line also clears it.
        status.text = if (isVisible) getString(R.string.resources_filtered) else null
        status.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onViewReady() {
        // Loads resources only when the resources fragment is the one shown.
        resourcesFragment?.loadResources()
    }

    override fun onDestroy() {
        // Disposed first, so no bus event fetches again after the presenter detaches.
        busSubscription?.dispose()
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        const val PARAM_VIDEO_KEY = "PARAM_VIDEO_KEY"
        private const val RESOURCES_TAB = "resources"
        const val PARAM_OPEN_TAB = "param_open_tab"
        private const val TESTS_TAB = "tests"
        private const val ATTENDANCE_TAB = "attendance"
        private const val HOMEWORK_TAB = "homework"
        private const val ANNOUNCEMENTS_TAB = "announcements"
        private const val OVERVIEW_TAB = "overview"
    }
}
